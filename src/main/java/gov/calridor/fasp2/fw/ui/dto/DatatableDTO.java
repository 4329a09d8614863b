/*
 * Describes one configured table as map entries: page size, total row, locked column count,
 * default sort, custom query, app ID and table code. It also holds the list of DataColumnsDTO
 * columns for the table. Columns can be set as a whole with setColumns or added one at a time with
 * addcols. getCols returns whatever is stored under that same columns entry.
 */
package gov.calridor.fasp2.fw.ui.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * UI配置DTO主表、明细表共用的DTO
 */
public class DatatableDTO extends UIconfigDTO {

    private static final long serialVersionUID = -4565109694314044949L;

    /**
     * 表格所有属性:
     * tablecode : 表格编码
     * 固定显示列index：locknum
     * 每页显示条数：pagenum
     * 是否显示合计行/列：totaltag
     * 默认排序：orderby
     * 字段：colcode
     * 自定义查询条件：defquery
     * 是否显示序号：showserial
     * 是否可编辑：edit
     */
    private Integer pagenum; //每页显示条数

    private Integer totaltag; //是否显示合计行/列

    private Integer locknum; //固定显示列index

    private String orderby; //默认排序

    private String defquery; //自定义查询条件

    private String appid; //应用ID

    private String tablecode; //表格编码

    /**
     * Map key shared by setColumns, getCols and addcols, so all three work on one entry.
     */
    private static final String columns = "columns";


    public void setKey(String key) {
        this.put("key", key);
    }

    public String getKey() {
        return this.getString("key");
    }

    public void setPagenum(Integer pagenum) {
        this.put("pagenum", pagenum);
    }

    public Integer getPagenum() {
        return this.getInt("pagenum");
    }

    public void setTotaltag(Integer totaltag) {
        this.put("totaltag", totaltag);
    }

    public Integer getTotaltag() {
        return this.getInt("totaltag");
    }

    public void setLocknum(Integer locknum) {
        this.put("locknum", locknum);
    }

    public Integer getLocknum() {
        return this.getInt("locknum");
    }

    public void setOrderby(String orderby) {
        this.put("orderby", orderby);
    }

    public String getOrderby() {
        return this.getString("orderby");
    }

    public void setDefquery(String defquery) {
        this.put("defquery", defquery);
    }

    public String getDefquery() {
        return this.getString("defquery");
    }

    public void setAppid(String appid) {
        this.put("appid", appid);
    }

    public String getAppid() {
        return this.getString("appid");
    }

    public void setTablecode(String tablecode) {
        this.put("tablecode", tablecode);
    }

    public String getTablecode() {
        return this.getString("tablecode");
    }

    public void setColumns(List<DataColumnsDTO> columns) {
        this.put(this.columns, columns);
    }

    /**
     * The cast is unchecked. If a value that is not a List was put under the key, the cast throws
     * ClassCastException. Elements of the wrong type fail only when they are used as
     * DataColumnsDTO.
     */
    @SuppressWarnings("unchecked")
    public List<DataColumnsDTO> getCols() {
        return (List<DataColumnsDTO>) this.get(columns);
    }

    public void addcols(DataColumnsDTO columndto) {
        // A null column is ignored rather than appended.
        if (columndto == null) {
            return;
        }
        // Creates the list on first use, so addcols also works when setColumns was never called.
        // Otherwise it appends to the list already found under the key.
        if (this.get(columns) == null) {
            this.put(columns, new ArrayList<DataColumnsDTO>());
        }
        ((List<DataColumnsDTO>) this.get(columns)).add(columndto);
    }

}
