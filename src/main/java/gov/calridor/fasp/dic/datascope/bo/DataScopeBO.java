/*
 * Maintains each external system's data scope, which is a set of elements each carrying
 * restriction codes, and turns those codes into SQL conditions. updateDataScope first loads the
 * stored scope into oldExternalSystem and deletes its elements. It then saves the new scope and
 * strips codes that appear in both old and new. Finally, for each new element it builds a
 * condition of the form "new and not old" and sends the matching codes with the element's table to
 * DataSyncBO. The old scope must be loaded before FilterSameDataScope and recordSyncVersion run,
 * because both read it from the shared field.
 */
package gov.calridor.fasp.dic.datascope.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datascope.dao.IDataScopeDAO;
import gov.calridor.fasp.dic.datascope.dto.DataScopeCodeDTO;
import gov.calridor.fasp.dic.datascope.dto.DataScopeElementDTO;
import gov.calridor.fasp.dic.datascope.dto.ExternalSystemDTO;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.element.bo.ElementBO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.table.bo.TableBO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.systemset.bo.SystemSetBO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/** 
 * <p>Description:数据范围维护</p>
 */

public class DataScopeBO {
	/**
	 * Set by updateDataScope to the scope loaded before deletion, and read later in the same call
	 * by FilterSameDataScope and recordSyncVersion; being instance state, it keeps whatever the
	 * most recent update loaded.
	 */
	private ExternalSystemDTO oldExternalSystem = null;
	private TableBO tableBO;
	private ElementCodeBO elementCodeBO;
	private IDataScopeDAO dataScopeDAO;
	private DataSyncBO dataSyncBO;
	private SystemSetBO systemSetBO;
	private ElementBO elementBO;
	
	
	public ElementBO getElementBO() {
		return elementBO;
	}
	public void setElementBO(ElementBO elementBO) {
		this.elementBO = elementBO;
	}
	public TableBO getTableBO() {
		return tableBO;
	}
	public void setTableBO(TableBO tableBO) {
		this.tableBO = tableBO;
	}
	public IDataScopeDAO getDataScopeDAO() {
		return dataScopeDAO;
	}
	public void setDataScopeDAO(IDataScopeDAO dataScopeDAO) {
		this.dataScopeDAO = dataScopeDAO;
	}
	public List findAllDataScope() {
		return dataScopeDAO.findAllDataScope();
	}
	
	/**
	 * 
	 * 查找某一外围系统的数据范围
	 * 
	 * @param sysId
	 * @return
	 */
	public ExternalSystemDTO findDataScopeBySysId(int sysId) {
		return getDataScopeDAO().findDataScopeBySysId(sysId);
	}
	
	/**
	 * 查找主系统下端支持的要素
	 * @return
	 */
	public List findMainSysElementScope(){
		ExternalSystemDTO systemDTO=findMainSysDataScope();
		// Returns null rather than an empty list when the main system has no scope elements, so
		// callers must check for null.
		if (systemDTO==null || systemDTO.getDatascopeelements()==null || systemDTO.getDatascopeelements().size()==0)
			return null;
		List result=new ArrayList();
		SystemSetDTO systemSetDTO=getSystemSetBO().findSystemSetByCode("ele_limit");
		// Unless the ele_limit setting's paramdata is exactly "1" (missing setting or null
		// included), every physical element with a table gets the full level range 1 to 99, the
		// main system's own per-element levels are ignored, and no uploadlevel key is added.
		if (systemSetDTO==null || systemSetDTO.getParamdata()==null || !systemSetDTO.getParamdata().equals("1")){
			List list=elementBO.findPhysicalElementWithTable();
			ElementDTO elementDTO;
			HashMap row;
			Iterator ir=list.iterator();
			while (ir.hasNext()){
				elementDTO=(ElementDTO)ir.next();
				row=new HashMap();
				row.put("elementcode", elementDTO.getElementcode());
				row.put("highestexpandlevel", "99");
				row.put("highestmaintencelevel", "99");
				row.put("lowestexpandlevel", "1");
				row.put("lowestmaintencelevel", "1");
				result.add(row);
			}
		}else{
			// With ele_limit set to "1", each main-system scope element's levels are copied as
			// strings, with uploadlevel added.
			Iterator ir=systemDTO.getDatascopeelements().iterator();
			DataScopeElementDTO scopeElementDTO;
			HashMap row;
			while (ir.hasNext()){
				scopeElementDTO=(DataScopeElementDTO)ir.next();
				row=new HashMap();
				row.put("elementcode", scopeElementDTO.getElementcode());
				row.put("highestexpandlevel", Short.toString(scopeElementDTO.getHighestexpandlevel()));
				row.put("highestmaintencelevel", Short.toString(scopeElementDTO.getHighestmaintencelevel()));
				row.put("lowestexpandlevel", Short.toString(scopeElementDTO.getLowestexpandlevel()));
				row.put("lowestmaintencelevel", Short.toString(scopeElementDTO.getLowestmaintencelevel()));
				row.put("uploadlevel", Short.toString(scopeElementDTO.getUploadlevel()));
				result.add(row);
			}
		}
		return result;
	}
	
	/**
	 * 查找主系统对应的数据范围
	 * @return
	 */
	public ExternalSystemDTO findMainSysDataScope(){
		return getDataScopeDAO().findMainSysDataScope();
	}
	
	/*
	 * 修改数据范围 此方法中包括先删除原数据范围，再修改新数据
	 */ 
	public void updateDataScope(ExternalSystemDTO externalSystem) throws AppException {
		// Loading must come before the delete, since the filtering and sync steps compare against
		// this old scope.
		oldExternalSystem = findDataScopeBySysId(externalSystem.getSysid());//查询修改前的同内容
		deleteDataScope(oldExternalSystem);//先删除旧数据范围
		getDataScopeDAO().updateDataScope(externalSystem);
		// Runs after the DAO save and removes every code present in both old and new from both
		// sets, so the sync step only sees codes that differ.
		FilterSameDataScope(externalSystem);//去除与老数据相同的范围
		recodeElementSyncVersion(externalSystem);
		recordSyncVersion(externalSystem);//记录本次数据变动，产生数据同步中数据
	}
	private void recodeElementSyncVersion(ExternalSystemDTO externalSystem) throws AppException{
		
		Set allElement=externalSystem.getDatascopeelements();//要素数据范围
		List allElementList= new ArrayList();
		if(allElement!=null){
			for(Iterator it=allElement.iterator();it.hasNext();){
				allElementList.add(it.next());
			}
		}
	}
	
	private void recordSyncVersion(ExternalSystemDTO externalSystem)
			throws AppException {
		String elementCode;
		DataScopeElementDTO dataScopeElement;
		DataScopeElementDTO oldDataScopeElement;
		Set dataScopeElements = externalSystem.getDatascopeelements();
		List elementCodes;
		String newSql, oldSql;
		Iterator ir;
		if (dataScopeElements != null) {
			ir = dataScopeElements.iterator();
			while (ir.hasNext()) {
				dataScopeElement = (DataScopeElementDTO) ir.next();
				elementCode = dataScopeElement.getElementcode();
				// The element's physical table is what createSyncVersion is told about.
				String tablecode = elementBO.findPhysicalTable(elementCode);
				oldDataScopeElement = findSameDataScopeElement(oldExternalSystem
						.getDatascopeelements(), elementCode);
				oldSql = oldDataScopeElement == null ? "" : getSqlScope(oldDataScopeElement);
				newSql = getSqlScope(dataScopeElement);
				// Example: new " a = 'X' " and old " a = 'Y' " give "( a = 'X' ) And (not ( a =
				// 'Y' ))". If the new element has no remaining codes, the condition becomes "(not
				// ( a = 'Y' ))".
				if (oldSql != null && oldSql.length() > 0) {
					if (!newSql.trim().equals(""))
						newSql = new StringBuilder("(").append(newSql).append(
								") And (not (").append(oldSql).append("))")
								.toString();
					else
						newSql = new StringBuilder("(not (").append(oldSql)
								.append("))").toString();
				}
				// When both old and new codes are empty after filtering, the condition is empty
				// and no sync version is created for that element.
				if (newSql != null && newSql.length() > 0) {
					// Loads the element's codes that satisfy the combined condition and records
					// them as a sync version against the element's table.
					elementCodes = getElementCodeBO().findCodeByElementCode(
							elementCode, newSql);
					dataSyncBO.createSyncVersion(tablecode, elementCodes);
				}
			}
		}

	}
	
	/**
	 * 生成sql
	 * @param dataScopeElement
	 * @param dataScopeElement.getDatascopecodes() 单个数据范围对应的值
	 * @return
	 * @throws AppException
	 */
	public String getSqlScope(DataScopeElementDTO dataScopeElement)
			throws AppException {
		Set scopeCodes = dataScopeElement.getDatascopecodes();
		// An empty code set means the element's column is unrestricted, and an empty string tells
		// callers to add no condition.
		if(scopeCodes==null || scopeCodes.size()==0){//列非限制
			return "";
		}
		
		String tablecode="";
		Iterator ir;
		DataScopeCodeDTO dataScopeCodeDTO = null;
		StringBuffer result = new StringBuffer("");
		// 子表名称
		TableDTO subTableDTO = null;
		tablecode = elementBO.findPhysicalTable(dataScopeElement.getElementcode());
		// The code column and table code of this table are used by match rule 2 below.
		subTableDTO = tableBO.findTableByCode(tablecode);

		ir = scopeCodes.iterator();
		while (ir.hasNext()) {
			dataScopeCodeDTO = (DataScopeCodeDTO) ir.next();
			// Rule 1 yields " keycolumn = 'value' or ". Match rule ids other than 1 and 2 add
			// nothing.
			if (dataScopeCodeDTO.getMatchruleid() == 1) {// 1为专用
				result.append(new StringBuilder(" ").append(dataScopeCodeDTO.getKeycolumn()).append(" = '")
						.append(escapeLiteral(dataScopeCodeDTO.getKeyvalue())).append("' ")
						.toString());
				result.append("or ");
			} else if (dataScopeCodeDTO.getMatchruleid() == 2) {// 2 为对照
				// Rule 2 matches codes that start with the code found by looking up the key in the
				// same table: " codecolumn like  (select codecolumn||'%'  from table where
				// keycolumn = 'value')  or ".
				result.append(" ");
				result.append(new StringBuilder(
						String.valueOf(subTableDTO.getCodecolumn()))
						.append(" like ").toString());
				result.append(new StringBuilder(" (select ").append(
						subTableDTO.getCodecolumn()).append("||'%' ")
						.toString());
				result.append(new StringBuilder(" from ").append(
						subTableDTO.getTablecode()).toString());
				result.append(new StringBuilder(" where ").append(dataScopeCodeDTO.getKeycolumn()).append(" = '")
						.append(escapeLiteral(dataScopeCodeDTO.getKeyvalue())).append("')  ")
						.toString());
				result.append("or ");
			}
		}
		// 去掉末尾多余的 "or "
		if (result.length() > 3)
			result.replace(result.length() - 3, result.length(), "");

		return result.toString();
	}

	/**
	 * 转义sql字符串常量中的单引号
	 * @param value
	 * @return
	 */
	private static String escapeLiteral(String value) {
		// Doubles each single quote, so O'Hara becomes O''Hara. A null value passes through
		// String.valueOf and becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * 根据表名查找sql
	 * 
	 * 传输表下每个表对应的sql语句
	 * 
	 * @param system
	 * @param tableCode
	 * @return
	 * @throws AppException
	 */
	public String getScopeSqlByTable(ExternalSystemDTO system, String tableCode)
			throws AppException {
		DataScopeElementDTO element;
		Set elements=system.getDatascopeelements();
		if (elements==null || elements.size()==0)
			return "1=2";
		StringBuffer result=new StringBuffer(100);
		boolean found=false;
		for (Iterator ir=elements.iterator();ir.hasNext();){
			element=(DataScopeElementDTO)ir.next();
			// Table codes are compared without regard to case, and several elements can map to one
			// table; their conditions are joined with " or ".
			if (tableCode.equalsIgnoreCase(elementBO.findPhysicalTable(element.getElementcode()))){
				found=true;
				String sql=getSqlScope(element);
				if (sql.length()>0){
					result.append(sql);
					result.append(" or ");
				}
			}
		}
		// Cutting three characters of the trailing " or " leaves one space at the end. If the
		// table matches but every matching element is unrestricted, the result is "" (no
		// restriction) rather than "1=2".
		if (result.length() > 4)
			result.replace(result.length() - 3, result.length(), "");

		if (!found)
			return "1=2";
		return result.toString();
	}

	/**
	 * 按倒序删除数据范围要素
	 * 
	 * @param externalSystem
	 */
	private void deleteDataScope(ExternalSystemDTO externalSystem) {
		// The set is copied into a list and walked to its end, so the elements are deleted in the
		// reverse of the set's iteration order.
		ListIterator ir = SetToList(externalSystem.getDatascopeelements())
				.listIterator();
		while (ir.hasNext())
			ir.next();

		while (ir.hasPrevious())
			getDataScopeDAO().deleteDataScopeElement((DataScopeElementDTO) ir.previous());
	}

	/**
	 * 过滤相同的数据范围
	 * 
	 * @param externalSystem
	 */
	private void FilterSameDataScope(ExternalSystemDTO externalSystem) {
		Set oldDataScope = oldExternalSystem.getDatascopeelements();
		// With no old elements there is nothing to compare, and the new codes stay as given.
		if (oldDataScope == null || oldDataScope.size() == 0)
			return;

		DataScopeElementDTO oldDataScopeElement;
		DataScopeElementDTO newDataScopeElement;
		Iterator ir;
		ir = oldDataScope.iterator();
		while (ir.hasNext()) {
			oldDataScopeElement = (DataScopeElementDTO) ir.next();
			newDataScopeElement = findSameDataScopeElement(externalSystem
					.getDatascopeelements(), oldDataScopeElement
					.getElementcode());
			if (newDataScopeElement != null)
				removeSameDataScope(oldDataScopeElement.getDatascopecodes(),
						newDataScopeElement.getDatascopecodes());
		}
	}

	/**
	 * 查找在OldExternalSystem和NewExternalSystem中相同的dataScopeElement
	 * 
	 * @param dataScopeElements
	 * @param elementCode
	 * @return
	 */
	private DataScopeElementDTO findSameDataScopeElement(Set dataScopeElements,
			String elementCode) {
		DataScopeElementDTO dataScopeElement;
		if (dataScopeElements == null)
			return null;
		Iterator ir = dataScopeElements.iterator();
		do {
			if (!ir.hasNext())
				break;
			dataScopeElement = (DataScopeElementDTO) ir.next();
			// Element codes are compared without regard to case, and the first match in iteration
			// order is returned.
			if (elementCode.equalsIgnoreCase(dataScopeElement.getElementcode()))
				return dataScopeElement;
		} while (true);
		return null;
	}

	/**
	 * 去除oldScopeCodes和newScopeCodes中相同的ScopeCode
	 * 
	 * @param oldScopeCodes
	 * @param newScopeCodes
	 */
	private void removeSameDataScope(Set oldScopeCodes, Set newScopeCodes) {
		DataScopeCodeDTO oldScopeCode;
		DataScopeCodeDTO newScopeCode;
		Iterator ir = oldScopeCodes.iterator();
		while (ir.hasNext()) {
			oldScopeCode = (DataScopeCodeDTO) ir.next();
			newScopeCode = findSameDataScopeCode(newScopeCodes, oldScopeCode);
			if (newScopeCode != null) {
				// Removal goes through the iterator so the old set can shrink while it is walked;
				// each old code removes at most one matching new code.
				ir.remove();
				newScopeCodes.remove(newScopeCode);
			}
		}
	}

	/**
	 * 查找相同的dataScopeCode
	 * 
	 * @param dataScopeCodes
	 * @param dataScopeCode
	 * @return
	 */
	private DataScopeCodeDTO findSameDataScopeCode(Set dataScopeCodes,
			DataScopeCodeDTO dataScopeCode) {
		String oldValue;
		String newValue;
		DataScopeCodeDTO newCode;
		DataScopeCodeDTO oldCode = dataScopeCode;
		for (Iterator ir = dataScopeCodes.iterator(); ir.hasNext();) {
			newCode = (DataScopeCodeDTO) ir.next();
			oldValue = oldCode.getKeyvalue();
			newValue = newCode.getKeyvalue();
			// Null key values count as "", and codes match on the same match rule id and a
			// case-insensitive key value, with keycolumn not compared; for example old (1, "abc")
			// matches new (1, "ABC").
			if (oldValue == null)
				oldValue = "";
			if (newValue == null)
				newValue = "";
			if (newCode.getMatchruleid() == oldCode.getMatchruleid()
					&& newValue.equalsIgnoreCase(oldValue))
				return newCode;
		}

		return null;
	}

	public ElementCodeBO getElementCodeBO() {
		return elementCodeBO;
	}

	public void setElementCodeBO(ElementCodeBO elementCodeBO) {
		this.elementCodeBO = elementCodeBO;
	}

	private static List SetToList(Set set) {
		// Copies the set in its iteration order, which sets the order deleteDataScope reverses.
		Iterator it = set.iterator();
		List returnList = new ArrayList();
		while (it.hasNext()) {
			returnList.add(it.next());
		}
		return returnList;
	}

	/**
	 * 根据编码 查找 dataScopeElementDTO
	 * 
	 * @param elementCode
	 * @return DataScopeElementDTO
	 */
	public DataScopeElementDTO findDataScopeElementByCode(String elementCode) {
		return dataScopeDAO.findDataScopeElementByCode(elementCode);
	}

	/**
	 * 复制数据范围
	 * 
	 * @param srcSysId -
	 *            来源系统id
	 * @param destSys -
	 *            目标系统
	 * @throws AppException
	 */
	public void copyDataScope(int srcSysId, List destSys) throws AppException {
		ExternalSystemDTO sys = findDataScopeBySysId(srcSysId);
		dataScopeDAO.evictObject(sys);
		// Fails with code "0" when the source system has no stored scope; an empty destSys list
		// then updates nothing.
		if (sys == null) throw new AppException("0", new StringBuilder("找不到外围系统: ").append(
				srcSysId).append("的数据范围!").toString(), "");
		ExternalSystemDTO dest;
		// The source scope is loaded again for each target and given that target's sysid, and then
		// updateDataScope runs, which is the loop's update step, so every target is saved from an
		// object that filtering has not yet pruned.
		for (Iterator ir = destSys.iterator(); ir.hasNext(); updateDataScope(sys)) {
			dest = (ExternalSystemDTO) ir.next();
			sys = findDataScopeBySysId(srcSysId);
			dataScopeDAO.evictObject(sys);
			// Giving the reloaded source the target's sysid makes updateDataScope load and delete
			// the target's old scope and save the source's elements under the target.
			sys.setSysid(dest.getSysid());
		}
	}
	/**
	 * Receives the table code and code list for each element whose scope changed during an update.
	 */
	public DataSyncBO getDataSyncBO() {
		return dataSyncBO;
	}
	public void setDataSyncBO(DataSyncBO dataSyncBO) {
		this.dataSyncBO = dataSyncBO;
	}
	/**
	 * Provides the ele_limit setting that findMainSysElementScope reads.
	 */
	public SystemSetBO getSystemSetBO() {
		return systemSetBO;
	}
	public void setSystemSetBO(SystemSetBO systemSetBO) {
		this.systemSetBO = systemSetBO;
	}
}
