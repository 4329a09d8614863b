/*
 * Serves the table dictionary contract by forwarding every query, validation and init call to
 * fasp1tableservice. createTable, updateTable and deleteTable always throw AppException instead of
 * writing. fasp2tableservice is only stored and returned by its accessors, and no method here
 * calls it. fasp1tableservice starts null, so it must be injected before any forwarding call.
 */
package gov.calridor.fasp2.fasp1adpater.dic;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.fasp1adpater.Fasp1Adpater;

import java.util.List;
import java.util.Map;

public class TableBPO extends Fasp1Adpater implements ITableService {

	/**
	 * Receives every read and init call; none of them check for null.
	 */
	private ITableService fasp1tableservice = null;
	/**
	 * Is kept only for its getter and setter.
	 */
	private IDicTableService fasp2tableservice = null;

	public List findAllTable() throws AppException {
		return fasp1tableservice.findAllTable();
	}

	public List findTableByTableClass(String tableClass) throws AppException {
		return fasp1tableservice.findTableByTableClass(tableClass);
	}

	public List findElementTable() throws AppException {
		return fasp1tableservice.findElementTable();
	}

	/**
	 * All three write methods reject every input with the same error code, so callers never reach
	 * a table write through this class.
	 */
	public List createTable(List tables) throws AppException {
		throw new AppException("000000000","columnBPO::createTable has updated, see as fasp2.0 dic API");
	}

	public List updateTable(List tables) throws AppException {
		throw new AppException("000000000","columnBPO::updateTable has updated, see as fasp2.0 dic API");
	}

	public List deleteTable(List tables) throws AppException {
		throw new AppException("000000000","columnBPO::deleteTable has updated, see as fasp2.0 dic API");
	}

	public TableDTO findTableByCode(String tableCode) throws AppException {
		return fasp1tableservice.findTableByCode(tableCode);
	}

	public Map findTableByCodes(List tableCodes) throws AppException {
		return fasp1tableservice.findTableByCodes(tableCodes);
	}

	public ElementColumnInfoDTO findElementColumnInfoDTOByTableCode(
			String tableCode) {
		return fasp1tableservice.findElementColumnInfoDTOByTableCode(tableCode);
	}

	/**
	 * This int overload forwards to the delegate's int overload, while the String overload above
	 * forwards separately and may throw AppException.
	 */
	public List findTableByTableClass(int tableClass) {
		return fasp1tableservice.findTableByTableClass(tableClass);
	}

	/**
	 * The result string comes straight from the delegate, which alone decides what is checked.
	 */
	public String validateTables() throws AppException
	{
		return fasp1tableservice.validateTables();
	}
	/**
	 * 获取表主键字段名
	 * @param tableCode 表代码
	 * @return 主键字段名
	 */
	public String getPKColumnName(String tableCode)
	{
		return fasp1tableservice.getPKColumnName(tableCode);
	}
	/**
	 * 获取表字段
	 * @return 表字段
	 */
	public List getColumnByTableCode(String tableCode)
	{
		return fasp1tableservice.getColumnByTableCode(tableCode);
	}
	
	/* Setter/Getter. */
	
	/**
	 * 获取属性 fasp2tableservice.
	 * 
	 * @return the fasp2tableservice
	 */
	public IDicTableService getFasp2tableservice() {
		return fasp2tableservice;
	}
	/**
	 * 设置属性 fasp2tableservice.
	 * 
	 * @param fasp2tableservice
	 *            the fasp2tableservice to set
	 */
	public void setFasp2tableservice(IDicTableService fasp2tableservice) {
		this.fasp2tableservice = fasp2tableservice;
	}
	/**
	 * 获取属性 fasp1tableservice.
	 * 
	 * @return the fasp1tableservice
	 */
	public ITableService getFasp1tableservice() {
		return fasp1tableservice;
	}
	/**
	 * 设置属性 fasp1tableservice.
	 * 
	 * @param fasp1tableservice
	 *            the fasp1tableservice to set
	 */
	public void setFasp1tableservice(ITableService fasp1tableservice) {
		this.fasp1tableservice = fasp1tableservice;
	}

	/**
	 * Init is delegated like everything else, so any shared-table setup happens in
	 * fasp1tableservice.
	 */
	public void initDBTableShare() throws AppException {
		fasp1tableservice.initDBTableShare();
	}

}
