/*
 * A concrete table metadata object that can build itself from JDBC rows. getListByRs walks a
 * ResultSet and calls getDtoByRs for each row, which copies the labelled columns into the
 * inherited properties. It also carries a columns set, which the row mapping never touches.
 */
package gov.calridor.fasp.dic.table.dto;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TableDTO extends AbstractTableDTO 
{
	private static final long serialVersionUID = -2699187512094007285L;
	/**
	 * Starts as an empty HashSet in each instance. setColumns replaces it and accepts null.
	 */
	private Set columns = new HashSet();

	/**
	 * Reads from the cursor's current position to its end and neither resets nor closes rs, so
	 * rows already consumed are skipped. An empty result gives an empty list. The receiving
	 * instance acts only as a factory, and its own fields are not changed.
	 */
	public List getListByRs(ResultSet rs) throws SQLException
	{
		List list = new ArrayList();
		while(rs.next()){
			TableDTO tableDTO = new TableDTO();
			getDtoByRs(tableDTO, rs);
			list.add(tableDTO);
		}
		return list;
	}
	
	/**
	 * Every label read here must exist in the row, or JDBC throws SQLException. getInt and
	 * getShort turn SQL NULL into 0, so a null readway maps to 0 and isReadCache then returns
	 * true.
	 */
	public void getDtoByRs(TableDTO tableDTO, ResultSet rs) throws SQLException{
		tableDTO.setTablecode(rs.getString("tablecode"));
		tableDTO.setVersion(rs.getInt("version"));
		tableDTO.setName(rs.getString("name"));
		tableDTO.setTabletype(rs.getShort("tabletype"));
		tableDTO.setSyncpriority(rs.getInt("syncpriority"));
		tableDTO.setTemplatetable(rs.getString("templatetable"));
		tableDTO.setSynctag(rs.getShort("synctag"));
		tableDTO.setCachetag(rs.getShort("cachetag"));
		tableDTO.setKeycolumn(rs.getString("keycolumn"));
		tableDTO.setCodecolumn(rs.getString("codecolumn"));
		tableDTO.setNamecolumn(rs.getString("namecolumn"));
		tableDTO.setSupercolumn(rs.getString("supercolumn"));
		tableDTO.setRemark(rs.getString("remark"));
		tableDTO.setClassname(rs.getString("classname"));
		
		tableDTO.setIsleafcolumn(rs.getString("isleafcolumn"));
		tableDTO.setLevelnocolumn(rs.getString("levelnocolumn"));
		tableDTO.setStatuscolumn(rs.getString("statuscolumn"));
		tableDTO.setStartdatecolumn(rs.getString("startdatecolumn"));
		tableDTO.setEnddatecolumn(rs.getString("enddatecolumn"));
		tableDTO.setGuidcolumn(rs.getString("guidcolumn"));//GUID
		
		tableDTO.setGuid(rs.getString("guid"));
		tableDTO.setStandardcode(rs.getString("standardcode"));
		tableDTO.setTableclass(rs.getInt("tableclass"));
		tableDTO.setPredefine(rs.getInt("predefine"));
		tableDTO.setDbtable(rs.getString("dbtable"));
		tableDTO.setReadway(rs.getShort("readway"));
	}

	public Set getColumns() {
		return columns;
	}

	public void setColumns(Set columns) {
		this.columns = columns;
	}
}
