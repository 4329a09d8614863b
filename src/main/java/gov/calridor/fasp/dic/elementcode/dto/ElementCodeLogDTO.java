/*
 * Carries one element code log row: the SystemLog fields plus the sub-log id, previous log id,
 * element code, key value, code, name and table code. getListByRs turns a result set into a list
 * of these and fills each one through getDtoByRs. tableDTO and data are never read from rows. They
 * only supply the column list and the record when detail logs are written.
 */
package gov.calridor.fasp.dic.elementcode.dto;

import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.log.systemlog.SystemLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ElementCodeLogDTO extends SystemLog {
	private static final long serialVersionUID = -6391463776477070168L;
	private int logsubid;
	private int prevlogid;
	private String elementcode;
	private int keyvalue;
	private String code;
	private String name;
	private String tablecode;
	/**
	 * Table definition whose columns decide which detail rows are written. data holds the record
	 * whose properties give the values.
	 */
	private TableDTO tableDTO;
	private Object data;
		
    /**
     * Reads rows until the result set is exhausted, each into a new instance, so an empty result
     * gives an empty list.
     */
    public List getListByRs(ResultSet rs)throws SQLException{
    	List list = new ArrayList();
        while (rs.next()) {
        	ElementCodeLogDTO logDTO=new ElementCodeLogDTO();
        	getDtoByRs(logDTO,rs);        		         			
            list.add(logDTO);
        }
        return list;
    }

    public void getDtoByRs(ElementCodeLogDTO logDTO,ResultSet rs)throws SQLException{
    	// The inherited SystemLog fields are filled first. Integer columns that are SQL NULL come
    	// back as 0 under the JDBC getInt rule.
    	super.getDtoByRs(logDTO,rs);        		
    	logDTO.setLogsubid(rs.getInt("logsubid"));
    	logDTO.setPrevlogid(rs.getInt("prevlogid"));
    	logDTO.setElementcode(rs.getString("elementcode"));
    	logDTO.setKeyvalue(rs.getInt("keyvalue"));
    	logDTO.setCode(rs.getString("code"));
    	logDTO.setName(rs.getString("name"));
    	logDTO.setTablecode(rs.getString("tablecode"));
    }
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getElementcode() {
		return elementcode;
	}
	public void setElementcode(String elementcode) {
		this.elementcode = elementcode;
	}
	public int getKeyvalue() {
		return keyvalue;
	}
	public void setKeyvalue(int keyvalue) {
		this.keyvalue = keyvalue;
	}
	public int getLogsubid() {
		return logsubid;
	}
	public void setLogsubid(int logsubid) {
		this.logsubid = logsubid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPrevlogid() {
		return prevlogid;
	}
	public void setPrevlogid(int prevlogid) {
		this.prevlogid = prevlogid;
	}
	public String getTablecode() {
		return tablecode;
	}
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public TableDTO getTableDTO() {
		return tableDTO;
	}
	public void setTableDTO(TableDTO tableDTO) {
		this.tableDTO = tableDTO;
	}
}
