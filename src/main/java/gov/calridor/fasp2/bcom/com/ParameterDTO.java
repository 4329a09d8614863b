/*
 * Parameter object for processing one voucher type that doubles as a Map. Every Map method
 * forwards to the internal businessParas map, so extra values such as "tableUiKey" or "table2Cols"
 * live there. The typed bean properties (tables, bean id, flags, merge rules) are held separately
 * in fields. The Map methods never see those fields, and the bean getters never see map entries.
 * Callers fill both parts, as AutoAuditBGTBill.getParameter does, then pass the object along.
 */
package gov.calridor.fasp2.bcom.com;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Raw Map implementation, so keys and values are plain Object and reads from get need a cast at
 * the call site.
 */
public class ParameterDTO  implements Map{
	
	private String businessTable;
	
	private String beanid;
	
	public String getBusinessTable() {
		return businessTable;
	}
	
	public void setBusinessTable(String businessTable) {
		this.businessTable = businessTable;
	}
	
	public String getBeanid() {
		return beanid;
	}
	
	public void setBeanid(String beanid) {
		this.beanid = beanid;
	}
	private String acctsystype;
	
	private String vchTypeId;
	
	private String tableCode;
	
	private String subTableCode;
	
	private String tmpTableCode;
	
	/**
	 * Stays null until setDocID is called; AutoAuditBGTBill sets it right after building the
	 * parameters.
	 */
	private String docID = null;
	
	/**
	 * 单据的数据来源
	 */
	private String sourcetable;
	
	
	public String getSourcetable() {
		return sourcetable;
	}

	
	public void setSourcetable(String sourcetable) {
		this.sourcetable = sourcetable;
	}
    
	private String businessType;
	
	
	public String getBusinessType() {
		return businessType;
	}

	
	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}
    
	
	public String getSubTableCode() {
		return subTableCode;
	}

	
	public void setSubTableCode(String subTableCode) {
		this.subTableCode = subTableCode;
	}
	/**
	 * Text form of a merge setting; getParameter fills it with busVoucher.get("iscddetails")+"",
	 * so an absent setting arrives as the string "null".
	 */
	private String debitmerger;
	
	
	public String getDebitmerger() {
		return debitmerger;
	}
	
	private String creditmerger;
	
	public void setDebitmerger(String debitmerger) {
		this.debitmerger = debitmerger;
	}
	
	public String getCreditmerger() {
		return creditmerger;
	}
	
	public void setCreditmerger(String creditmerger) {
		this.creditmerger = creditmerger;
	}

	/**
	 * INSERT数据库列数范围
	 */
	private Collection<String> tableInsertColumns = null;
	
	/**
	 * UPDATE数据库列数范围
	 */
	private Collection<String> tableUpdateColumns = null;
	
	/**
	 * 业务表主键列名
	 */
	private String primaryKey = "guid";
	
	/**
	 *  order by
	 */
	private String oderby = "" ;
	
	/**
	 *  是否需要走流程
	 */
	private boolean wf = false;
	
	/**
	 * Starts false; getParameter switches it on for the automatic run.
	 */
	private boolean keepAccounts = false;
	
	/**
	 * 保存并提交审核
	 */
	private boolean saveAndSendAudit = false;

	/**
	 * Backing store for the whole Map view; replacing it through setBusinessParas swaps every
	 * entry the Map methods see, and a null here makes each Map method throw NullPointerException.
	 */
	private Map businessParas = new HashMap();
	
	private String bcTypeID = null;
	private String appid;
	private int bgtdocnotype;

	public String getAppid() {
		return appid;
	}

	
	public void setAppid(String appid) {
		this.appid = appid;
	}

	public int getBgtdocnotype() {
		return bgtdocnotype;
	}

	
	public void setBgtdocnotype(int bgtdocnotype) {
		this.bgtdocnotype = bgtdocnotype;
	}

	public String getBcTypeID() {
		return bcTypeID;
	}

	public void setBcTypeID(String bcTypeID) {
		this.bcTypeID = bcTypeID;
	}

	public String getAcctsystype() {
		return acctsystype;
	}

	public void setAcctsystype(String acctsystype) {
		this.acctsystype = acctsystype;
	}

	public boolean isKeepAccounts() {
		return keepAccounts;
	}

	public void setKeepAccounts(boolean keepAccounts) {
		this.keepAccounts = keepAccounts;
	}

	public String getVchTypeId() {
		return vchTypeId;
	}

	public void setVchTypeId(String vchTypeId) {
		this.vchTypeId = vchTypeId;
	}

	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	public Collection<String> getTableInsertColumns() {
		return tableInsertColumns;
	}

	public void setTableInsertColumns(Collection<String> tableInsertColumns) {
		this.tableInsertColumns = tableInsertColumns;
	}

	public Collection<String> getTableUpdateColumns() {
		return tableUpdateColumns;
	}

	public void setTableUpdateColumns(Collection<String> tableUpdateColumns) {
		this.tableUpdateColumns = tableUpdateColumns;
	}

	public String getPrimaryKey() {
		return primaryKey;
	}

	public void setPrimaryKey(String primaryKey) {
		this.primaryKey = primaryKey;
	}

	public String getOderby() {
		return oderby;
	}

	public void setOderby(String oderby) {
		this.oderby = oderby;
	}

	public boolean isWf() {
		return wf;
	}

	public void setWf(boolean wf) {
		this.wf = wf;
	}

	public boolean isSaveAndSendAudit() {
		return saveAndSendAudit;
	}

	public void setSaveAndSendAudit(boolean saveAndSendAudit) {
		this.saveAndSendAudit = saveAndSendAudit;
	}

	public Map getBusinessParas() {
		return businessParas;
	}

	public void setBusinessParas(Map businessParas) {
		this.businessParas = businessParas;
	}

	/**
	 * Empties only businessParas; the typed fields keep their values.
	 */
	@Override
	public void clear() {
		this.businessParas.clear();
		
	}

	@Override
	public boolean containsKey(Object key) {
		return this.businessParas.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return this.businessParas.containsValue(value);
	}

	/**
	 * Returns the backing map's own view rather than a copy, so changes through it alter
	 * businessParas.
	 */
	@Override
	public Set entrySet() {
		return this.businessParas.entrySet();
	}

	@Override
	public Object get(Object key) {
		// Looks only in businessParas; for example get("tableCode") does not return the tableCode
		// field, only an entry put under that key.
		return this.businessParas.get(key);
	}

	@Override
	public boolean isEmpty() {
		return this.businessParas.isEmpty();
	}

	@Override
	public Set keySet() {
		return this.businessParas.keySet();
	}

	/**
	 * Returns the value previously stored under the key, or null, as HashMap.put does.
	 */
	@Override
	public Object put(Object key, Object value) {
		return this.businessParas.put(key, value);
	}

	@Override
	public void putAll(Map map) {
		this.businessParas.putAll(map);
		
	}

	@Override
	public Object remove(Object key) {
		return this.businessParas.remove(key);
	}

	@Override
	public int size() {
		// Counts only businessParas entries, so a fresh instance reports 0 even after its bean
		// setters are called.
		return this.businessParas.size();
	}

	@Override
	public Collection values() {
		return this.businessParas.values();
	}


	public String getDocID() {
		return docID;
	}


	public void setDocID(String docID) {
		this.docID = docID;
	}
	
}
