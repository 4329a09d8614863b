/*
 * Column dictionary service. Read and reference-check calls go to another IColumnService injected
 * through setFasp1columnservice. Create, update and delete are rejected with an AppException that
 * points to the newer dictionary API. Construction first runs the base class's common-flag lookup.
 * The delegate starts as null, so every delegating method throws NullPointerException until the
 * setter has been called.
 */
package gov.calridor.fasp2.fasp1adpater.dic;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bpo.IColumnService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp2.fasp1adpater.Fasp1Adpater;

import java.util.List;

public class ColumnBPO  extends Fasp1Adpater implements IColumnService {

	/**
	 * This is the single target of all pass-through methods, and only the setter assigns it.
	 */
	private IColumnService fasp1columnservice = null;
	
	public List findAllTable() throws AppException {
		
		return fasp1columnservice.findAllTable();
	}

	/**
	 * All three write methods throw whatever the input is, including null or an empty list, so no
	 * column is ever written through this class.
	 */
	public List createColumn(List columns) throws AppException {
		throw new AppException("000000000", "columnBPO::createColumn has updated, see as fasp2.0 dic API");
	}

	public List updateColumn(List columns) throws AppException {
		throw new AppException("000000000", "columnBPO::updateColumn has updated, see as fasp2.0 dic API");
	}

	public List deleteColumn(List columns) throws AppException {
		throw new AppException("000000000", "columnBPO::deleteColumn has updated, see as fasp2.0 dic API");
	}

	/**
	 * Read methods return the delegate's List unchanged, with no copying, filtering or null
	 * handling here.
	 */
	public List findColumnByTableCode(String tableCode) throws AppException {
		
		return fasp1columnservice.findColumnByTableCode(tableCode);
	}

	public List findColumnBySourceTable(String tableCode) throws AppException {
		
		return fasp1columnservice.findColumnBySourceTable(tableCode);
	}

	/**
	 * The three existRefData overloads identify the referenced data by one code, an integer id or
	 * a list of codes. Each overload passes its arguments through to the matching delegate
	 * overload.
	 */
	public List existRefData(String tableCode, String dataCode) throws AppException {
		
		return fasp1columnservice.existRefData(tableCode, dataCode);
	}

	public List existRefData(String tableCode, int intID) throws AppException {
		
		return fasp1columnservice.existRefData(tableCode, intID);
	}

	public List existRefData(String tableCode, List dataCodeList) throws AppException {
		
		return fasp1columnservice.existRefData(tableCode, dataCodeList);
	}

	/**
	 * The Tips variants return the delegate's String answer for the same three kinds of key
	 * instead of a List.
	 */
	public String existRefDataTips(String tableCode, String dataCode) throws AppException {
		
		return fasp1columnservice.existRefDataTips(tableCode, dataCode);
	}

	public String existRefDataTips(String tableCode, int intID) throws AppException {
		
		return fasp1columnservice.existRefDataTips(tableCode, intID);
	}

	public String existRefDataTips(String tableCode, List dataCodeList) throws AppException {
		
		return fasp1columnservice.existRefDataTips(tableCode, dataCodeList);
	}

	/**
	 * checkCustomDataRef accepts either one object or a list of objects and returns the delegate's
	 * List without changes.
	 */
	public List checkCustomDataRef(Object obj, String tableCode) throws AppException {
		
		return fasp1columnservice.checkCustomDataRef(obj, tableCode);
	}

	public List checkCustomDataRef(List objList, String tableCode) throws AppException {
		
		return fasp1columnservice.checkCustomDataRef(objList, tableCode);
	}

	public String checkCustomDataRefInTips(Object obj, String tableCode) throws AppException {
		
		return fasp1columnservice.checkCustomDataRefInTips(obj, tableCode);
	}

	public String checkCustomDataRefInTips(List objList, String tableCode) throws AppException {
		
		return fasp1columnservice.checkCustomDataRefInTips(objList, tableCode);
	}

	/**
	 * Validation runs entirely in the delegate, and its String result is returned as is.
	 */
	public String validateColumns() throws AppException {
		
		return fasp1columnservice.validateColumns();
	}

	public ColumnDTO findColumnBySourceElement(String tableCode, String elemenCode) throws AppException {
		
		return fasp1columnservice.findColumnBySourceElement(tableCode, elemenCode);
	}
	public IColumnService getFasp1columnservice() {
		return fasp1columnservice;
	}

	/**
	 * Must be called before any read method, because the field is dereferenced without a null
	 * check.
	 */
	public void setFasp1columnservice(IColumnService fasp1columnservice) {
		this.fasp1columnservice = fasp1columnservice;
	}

}
