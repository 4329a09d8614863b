/*
 * Column data-access adapter. Reads go to the concrete column DAO injected through
 * setFasp1columndao. Write operations are refused. createColumn and deleteColumn throw an
 * unchecked RuntimeException, while updateColumn and updateOtherColumn throw the checked
 * AppException. The delegate starts as null, so each read throws NullPointerException until the
 * setter has been called.
 */
package gov.calridor.fasp2.fasp1adpater.dic;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dao.IColumnDAO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp2.fasp1adpater.Fasp1Adpater;

import java.util.List;

public class ColumnDAO  extends Fasp1Adpater implements IColumnDAO {

	private gov.calridor.fasp.dic.column.dao.ColumnDAO fasp1columndao =null;
	public List findColumnByTableCode(String tableCode) {
		return fasp1columndao.findColumnByTableCode(tableCode);
	}

	/**
	 * This is unchecked, so callers that catch only AppException will not catch it.
	 */
	public List createColumn(List columns) {
		throw new RuntimeException("ColumnDAO::createColumn has updated, see as fasp2.0 dic API");
	}

	/**
	 * Unlike create and delete, this rejection is a checked AppException that carries a code.
	 */
	public List updateColumn(List columns) throws AppException {
		throw new AppException("000000000", "ColumnDAO::updateColumn has updated, see as fasp2.0 dic API");
	}

	public List deleteColumn(List columns) {
		throw new RuntimeException("ColumnDAO::deleteColumn has updated, see as fasp2.0 dic API");
	}

	public ColumnDTO verifyColumns(String columnCode, String tableCode) {
		
		return fasp1columndao.verifyColumns(columnCode, tableCode);
	}

	/**
	 * The SQL text goes to the delegate unchanged, and the delegate's boolean is returned.
	 */
	public boolean doCustomCheck(String sql) {
		
		return fasp1columndao.doCustomCheck(sql);
	}

	public List findAllCustomDataRef() {
		
		return fasp1columndao.findAllCustomDataRef();
	}

	/**
	 * The table definition is built by the delegate from the given column list.
	 */
	public TableDTO loadTableDTO(List columns) {
		
		return fasp1columndao.loadTableDTO(columns);
	}

	public void updateOtherColumn(ColumnDTO templateColumn) throws AppException {
		throw new AppException("000000000", "ColumnDAO::updateOtherColumn has updated, see as fasp2.0 dic API");
	}

	public ColumnDTO findColumnBySourceElement(String tableCode, String elemenCode) throws AppException {
		
		return fasp1columndao.findColumnBySourceElement(tableCode, elemenCode);
	}

	public boolean checkPhysicalTable(String tableCode) {
		
		return fasp1columndao.checkPhysicalTable(tableCode);
	}

	public gov.calridor.fasp.dic.column.dao.ColumnDAO getFasp1columndao() {
		return fasp1columndao;
	}

	/**
	 * The parameter type is the concrete DAO class rather than the IColumnDAO interface.
	 */
	public void setFasp1columndao(gov.calridor.fasp.dic.column.dao.ColumnDAO fasp1columndao) {
		this.fasp1columndao = fasp1columndao;
	}

}
