/*
 * Describes one configured data table in the inherited map, covering paging size, total row,
 * locked columns, default ordering and query, application and table code. It also carries its
 * column definitions as a list of DataColumnsDTO under "columns". Columns can be supplied whole
 * with setColumns or appended one at a time with addcols, which creates the list on first use.
 */
package gov.calridor.fasp2.busfw.ui.dto;

import java.util.ArrayList;
import java.util.List;

public class DatatableDTO extends UIconfigDTO {
	private static final long serialVersionUID = -4565109694314044949L;
    private Integer pagenum; // 分页大小
    
    private Integer totaltag; // 是否显示合计行
    private Integer locknum; // 是否锁定列数
    private String orderby; // 默认排序
    private String defquery; // 关联默认查询条件
    private String appid; // 应用程序

    private String tablecode;
    private static final String COLUMNS = "columns";

	@Override
	public void setKey(String key) {
		this.put("key", key);
		
	}
	
	@Override
	public String getKey() {
		return this.getString("key");
	}

    public void setPagenum(Integer pagenum) {
        this.put("pagenum",pagenum);
       
    }

    public Integer getPagenum() {
        return this.getInt("pagenum");
    }
   

    public void setTotaltag(Integer totaltag) {
        this.put("totaltag",totaltag);
    }

    public Integer getTotaltag() {
        return this.getInt("totaltag");
    }

    public void setLocknum(Integer locknum) {
        this.put("locknum",locknum);
    }

    public Integer getLocknum() {
        return this.getInt("locknum");
    }

    public void setOrderby(String orderby) {
        this.put("orderby",orderby);
    }

    public String getOrderby() {
        return this.getString("orderby");
    }

    public void setDefquery(String defquery) {
        this.put("defquery",defquery);
    }

    public String getDefquery() {
        return this.getString("defquery");
    }

    public void setAppid(String appid) {
        this.put("appid",appid);
    }

    public String getAppid() {
        return this.getString("appid");
    }

    public void setTablecode(String tablecode) {
        this.put("tablecode",tablecode);
    }

    public String getTablecode() {
        return this.getString("tablecode");
    }

    public void setColumns(List<DataColumnsDTO> columns) {
    	this.put("columns",columns);
    }
    
    /**
     * The cast is unchecked: a value under "columns" that is not a List fails here with
     * ClassCastException, and a list holding other types fails only when an element is used as a
     * DataColumnsDTO.
     */
    public List<DataColumnsDTO>getCols() {
    	return (List<DataColumnsDTO>)this.get("columns");
    }
    
    public void addcols(DataColumnsDTO columndto) {
    	if(columndto==null)
    		return ;
    	
    	// The list is created lazily. On a table with no columns, the first call puts a new
    	// ArrayList and then adds to it, giving one column; later calls append to that same list
    	// in call order.
    	if(this.get("columns")==null)
    	{
    	    this.put("columns",new ArrayList<DataColumnsDTO>());
    	}
    	((List<DataColumnsDTO>)this.get("columns")).add(columndto);
    }
  
    
    
    
   
}
