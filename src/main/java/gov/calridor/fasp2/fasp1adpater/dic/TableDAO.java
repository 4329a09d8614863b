/*
 * Serves the table data-access contract by forwarding reads, cache refreshes and init to
 * fasp1tabledao. The four write methods, including the single TableDTO overload, always throw
 * RuntimeException. Because these methods declare no checked exception, the rejection is
 * unchecked. fasp1tabledao starts null and must be set through its setter first.
 */
package gov.calridor.fasp2.fasp1adpater.dic;

import gov.calridor.fasp.dic.table.dao.ITableDAO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp2.fasp1adpater.Fasp1Adpater;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class TableDAO extends Fasp1Adpater implements ITableDAO {
	
	/**
	 * Has package access, unlike the private delegates in TableBPO, and is only assigned through
	 * setFasp1tabledao.
	 */
	ITableDAO fasp1tabledao = null;
	public List findAllTable() {
		return fasp1tabledao.findAllTable();
	}

	public List findAllCachedTable() {
		return fasp1tabledao.findAllCachedTable();
	}

	/**
	 * Every write path ends in this same kind of unchecked rejection, so callers must not expect
	 * any rows back.
	 */
	public List createTable(List tables) 
	{
		throw new RuntimeException("TableDAO::createTable has updated, see as fasp2.0 dic API");
	}

	public List updateTable(List tables) {
		throw new RuntimeException("TableDAO::createTable has updated, see as fasp2.0 dic API");
	}

	/**
	 * This TableDTO overload is rejected just like the list form above.
	 */
	public TableDTO updateTable(TableDTO tableDTO) {
		throw new RuntimeException("TableDAO::createTable has updated, see as fasp2.0 dic API");
	}

	public List deleteTable(List tables) {
		throw new RuntimeException("TableDAO::createTable has updated, see as fasp2.0 dic API");
	}

	public TableDTO findTableByCode(String tableCode) {
		return fasp1tabledao.findTableByCode(tableCode);
	}

	public ElementColumnInfoDTO findElementColumnInfoDTOByTableCode(
			String tableCode) {
		return fasp1tabledao.findElementColumnInfoDTOByTableCode(tableCode);
	}

	public List findTableByTableClass(int tableClass) {
		return fasp1tabledao.findTableByTableClass(tableClass);
	}

	/**
	 * This class holds no cache of its own, so both refresh calls act only on the delegate's
	 * cache.
	 */
	public void refreshCache() {
		fasp1tabledao.refreshCache();
		
	}

	public void refreshTable(String tableCode) {
		fasp1tabledao.refreshTable(tableCode);
	}

	public Map findColumnsMap() {
		return fasp1tabledao.findColumnsMap();
	}

	/**
	 * The set of table codes is passed to the delegate unchanged, and the delegate builds the
	 * returned map.
	 */
	public Map findTableMap(Set tableCodes) {
		return fasp1tabledao.findTableMap(tableCodes);
	}
	
	public String getPKColumnName(String tableCode)
	{
		return fasp1tabledao.getPKColumnName(tableCode);
	}
	public List getColumnByTableCode(String tableCode)
	{
		return fasp1tabledao.getColumnByTableCode(tableCode);
	}
	
	/* Setter/Getter. */
	
	/**
	 * 获取属性 fasp1tabledao.
	 * 
	 * @return the fasp1tabledao
	 */
	public ITableDAO getFasp1tabledao() {
		return fasp1tabledao;
	}
	
	/**
	 * 设置属性 fasp1tabledao.
	 * 
	 * @param fasp1tabledao
	 *            the fasp1tabledao to set
	 */
	public void setFasp1tabledao(ITableDAO fasp1tabledao) {
		this.fasp1tabledao = fasp1tabledao;
	}

	/**
	 * Shared-table init is left entirely to the delegate.
	 */
	public void initDBTableShare() {
		fasp1tabledao.initDBTableShare();
	}

}
