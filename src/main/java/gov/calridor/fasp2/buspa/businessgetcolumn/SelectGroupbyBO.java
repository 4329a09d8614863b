/*
 * Thin business layer that passes a table code through to the DAO to list that table's dictionary
 * columns.
 */
package gov.calridor.fasp2.buspa.businessgetcolumn;

import java.util.List;

import javax.annotation.Resource;

public class SelectGroupbyBO {
	
	@Resource(name="pa.businessgetcolumn.selectGroupbyDAO")
	private SelectGroupbyDAO selectGroupbyDAO;

	public void setSelectGroupbyDAO(SelectGroupbyDAO selectGroupbyDAO) {
		this.selectGroupbyDAO = selectGroupbyDAO;
	}
	
	/**
	 * Returns whatever list the DAO builds, with no filtering or caching.
	 */
	public List getTableColumns(String tablecode){
		return selectGroupbyDAO.getTableColumns(tablecode);
	}
}
