package gov.calridor.fasp.rule.scoperuleparse.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The dictionary metadata the scope rules need (element tables, their columns and code sets),
 * read through the dictionary service. Bean "rule.metaData".
 */
public class MetaDataFactoryForDIC extends CommonHibernateDAOSupport {

	private IDictionaryService dicservice;

	public void setDicservice(IDictionaryService dicservice) {
		this.dicservice = dicservice;
	}

	/** Column of the table that takes its values from the element, or null. */
	public String findColumnBySourceElement(String tableCode, String elementCode) throws AppException {
		ColumnDTO column = dicservice.findColumnBySourceElement(tableCode, elementCode);
		return column == null ? null : column.getColumncode();
	}

	public ColumnDTO findColumnByColumn(String tableCode, String columnCode) throws AppException {
		return dicservice.findColumnByColumnCode(tableCode, columnCode);
	}

	public ElementColumnInfoDTO getElementTableInfo(String elementCode) throws AppException {
		return dicservice.findElementColumnInfoDTOByElementCode(elementCode);
	}

	public String getElementTableName(String elementCode) throws AppException {
		return dicservice.findPhysicalTable(elementCode);
	}

	/** SELECT of the element's code set. */
	public String getElementViewSubSetSQL(String elementCode) throws AppException {
		return dicservice.getElementCodeSql(elementCode, null);
	}

	public CommonElementDTO getElementTableRecord(String elementCode, int itemid) throws AppException {
		return dicservice.findElementInfo(elementCode, itemid);
	}

	public ElementDTO findElementByCode(String elementCode) throws AppException {
		return dicservice.findElementByCode(elementCode);
	}

	/** Rows of the element's table matching the where clause, as maps keyed by lower-case column. */
	public List findElementCodeByElement(String elementCode, String where) throws AppException {
		String table = getElementTableName(elementCode);
		if (table == null) {
			return new ArrayList();
		}
		return executeQuery("SELECT * FROM " + table + (where == null ? "" : " WHERE " + where), null);
	}

	public TableDTO findTableByCode(String tableCode) throws AppException {
		return dicservice.findTableByCode(tableCode);
	}

	public List findElementWithMaxLevel() throws AppException {
		return dicservice.findElementWithMaxLevel();
	}

	/**
	 * A rule that data rights use may not be deleted.
	 */
	public void checkCommonRuleInUse(RuScopeMainDTO rule) throws AppException {
		List params = new ArrayList();
		params.add(new Integer(rule.getScoperuleid()));
		List used = executeQuery("SELECT COUNT(*) cnt FROM T_CADATARIGHT WHERE ruleid = ?", params);
		if (((Number) ((HashMap) used.get(0)).get("cnt")).intValue() > 0) {
			throw new AppException("0", "范围规则[" + rule.getScoperulename() + "]已被数据权限使用，不能删除");
		}
	}
}
