/*
 * Adds the owning table link to the column properties and turns JDBC rows into column objects.
 * getListByRs reads the result set from its current position to the end, building one object per
 * row through getDtoByRs, which reads each property by column label, so the query must select
 * every label used there, tablecode included.
 */
package gov.calridor.fasp.dic.column.dto;

import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ColumnDTO extends AbstractColumnDTO {

    private static final long serialVersionUID = 6167610651565016567L;

    private TableDTO table;
    
	/**
	 * Only meaningful when no table is linked; filled from result sets.
	 */
	private String tablecode;
	
	public ColumnDTO() {
		
	}
	
	/**
	 * Consumes the result set; the receiver is not filled, only new objects are.
	 */
	public List getListByRs(ResultSet rs) throws SQLException{
		List list = new ArrayList();
		while(rs.next()) {
			ColumnDTO columnDTO = new ColumnDTO();
			getDtoByRs(columnDTO, rs);
			list.add(columnDTO);
		}
		return list;
	}

	/**
	 * Fills the object passed in, not this one; a missing label throws SQLException.
	 */
	public void getDtoByRs(ColumnDTO columnDTO, ResultSet rs)
			throws SQLException {
		columnDTO.setColumnid(rs.getInt("columnid"));
		columnDTO.setVersion(rs.getInt("version"));
		columnDTO.setColumncode(rs.getString("columncode"));
		columnDTO.setName(rs.getString("name"));
		columnDTO.setDatatype(rs.getString("datatype"));
		columnDTO.setDatalength(rs.getInt("datalength"));
		columnDTO.setScale(rs.getShort("scale"));
		columnDTO.setCodetype(rs.getShort("codetype"));
		columnDTO.setCodeformat(rs.getString("codeformat"));
		columnDTO.setSourceelement(rs.getString("sourceelement"));
		columnDTO.setSourcetable(rs.getString("sourcetable"));
		columnDTO.setFilter(rs.getString("filter"));
		columnDTO.setNullable(rs.getShort("nullable"));
		columnDTO.setDboprflag(rs.getShort("dboprflag"));
		columnDTO.setDefaulttype(rs.getShort("defaulttype"));
		columnDTO.setDefaultvalue(rs.getString("defaultvalue"));
		columnDTO.setUsed(rs.getShort("used"));
		columnDTO.setTemplatetable(rs.getString("templatetable"));
		columnDTO.setSystempretag(rs.getShort("systempretag"));
		columnDTO.setGuid(rs.getString("guid"));
		columnDTO.setStandardcode(rs.getString("standardcode"));
		columnDTO.setTablecode(rs.getString("tablecode"));
	}

    public TableDTO getTable() {
        return table;
    }

    public void setTable(TableDTO table) {
        this.table = table;
    }

	/**
	 * Prefers the linked table's code and falls back to the stored string only when table is null.
	 */
	public String getTablecode() {
		if (table != null) {
			return table.getTablecode();
		}
		return this.tablecode;
	}

	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

}
