/*
 * Holds the metadata of one data table as plain properties: its code, name and type, sync and
 * cache settings, a set of column-name strings (key, code, name, parent, level, leaf, status,
 * start and end dates, GUID), and the db table, standard code, class and predefine values. It is
 * abstract and adds no behavior beyond accessors and the cache test isReadCache. Subclasses decide
 * how the fields get filled. Every numeric field is 0 until it is set.
 */
package gov.calridor.fasp.dic.table.dto;

import gov.calridor.framework.dto.CommonDTO;

public abstract class AbstractTableDTO extends CommonDTO {
	private static final long serialVersionUID = -2699187512094007284L;
	private String tablecode;
	private String name;	
	/**
	 * These short codes are stored as given, and this class applies no range check to them.
	 */
	private short tabletype;
	private int syncpriority;
	private String templatetable;
	private short synctag;
	private short cachetag;
	private String keycolumn;
	private String codecolumn;
	private String namecolumn;
	private String supercolumn;
	private String classname;
	private String remark;
	
	/**
	 * A plain int that is copied in and out; no method here increments or compares it.
	 */
	private int version;
	private String levelnocolumn;
	private String isleafcolumn;
	private String statuscolumn;
	private String startdatecolumn;
	private String enddatecolumn;
	private String guidcolumn;//GUID列
	
	private String guid;
	private String standardcode;
	private int tableclass;
	private String dbtable;
	/**
	 * Of all the fields, only readway affects behavior in this class, through isReadCache.
	 */
	private short readway;//读取方式 0缓存
	private int predefine;
	
	
	/**
	 * Each getter and setter stores or returns its field unchanged with no validation, so null
	 * strings and any short or int value pass straight through.
	 */
	public String getDbtable() {
		return dbtable;
	}
	public void setDbtable(String dbtable) {
		this.dbtable = dbtable;
	}
	public int getPredefine() {
		return predefine;
	}
	public void setPredefine(int predefine) {
		this.predefine = predefine;
	}
	public int getTableclass() {
		return tableclass;
	}
	public void setTableclass(int tableclass) {
		this.tableclass = tableclass;
	}
	public String getStandardcode() {
		return standardcode;
	}
	public void setStandardcode(String standardcode) {
		this.standardcode = standardcode;
	}
	public String getGuid() {
		return guid;
	}
	public void setGuid(String guid) {
		this.guid = guid;
	}
	public String getGuidcolumn() {
		return guidcolumn;
	}
	public void setGuidcolumn(String guidcolumn) {
		this.guidcolumn = guidcolumn;
	}
	public String getEnddatecolumn() {
		return enddatecolumn;
	}
	public void setEnddatecolumn(String enddatecolumn) {
		this.enddatecolumn = enddatecolumn;
	}
	public String getIsleafcolumn() {
		return isleafcolumn;
	}
	public void setIsleafcolumn(String isleafcolumn) {
		this.isleafcolumn = isleafcolumn;
	}
	public String getLevelnocolumn() {
		return levelnocolumn;
	}
	public void setLevelnocolumn(String levelnocolumn) {
		this.levelnocolumn = levelnocolumn;
	}
	public String getStartdatecolumn() {
		return startdatecolumn;
	}
	public void setStartdatecolumn(String startdatecolumn) {
		this.startdatecolumn = startdatecolumn;
	}
	public String getStatuscolumn() {
		return statuscolumn;
	}
	public void setStatuscolumn(String statuscolumn) {
		this.statuscolumn = statuscolumn;
	}
	public int getVersion() {
		return version;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public short getCachetag() {
		return cachetag;
	}
	public void setCachetag(short cachetag) {
		this.cachetag = cachetag;
	}
	public String getCodecolumn() {
		return codecolumn;
	}
	public void setCodecolumn(String codecolumn) {
		this.codecolumn = codecolumn;
	}
	public String getKeycolumn() {
		return keycolumn;
	}
	public void setKeycolumn(String keycolumn) {
		this.keycolumn = keycolumn;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getNamecolumn() {
		return namecolumn;
	}
	public void setNamecolumn(String namecolumn) {
		this.namecolumn = namecolumn;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getSupercolumn() {
		return supercolumn;
	}
	public void setSupercolumn(String supercolumn) {
		this.supercolumn = supercolumn;
	}
	public int getSyncpriority() {
		return syncpriority;
	}
	public void setSyncpriority(int syncpriority) {
		this.syncpriority = syncpriority;
	}
	public short getSynctag() {
		return synctag;
	}
	public void setSynctag(short synctag) {
		this.synctag = synctag;
	}
	public String getTablecode() {
		return tablecode;
	}
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}
	public short getTabletype() {
		return tabletype;
	}
	public void setTabletype(short tabletype) {
		this.tabletype = tabletype;
	}
	public String getTemplatetable() {
		return templatetable;
	}
	public void setTemplatetable(String templatetable) {
		this.templatetable = templatetable;
	}
	public short getReadway() {
		return readway;
	}
	/**
	 * Any value other than 0 stored here makes isReadCache return false.
	 */
	public void setReadway(short readway) {
		this.readway = readway;
	}
	
	/**
	 * Returns true exactly when readway is 0. A freshly built object therefore reports cache
	 * reading, because its readway defaults to 0, and keeps doing so until setReadway stores
	 * another value. For example, readway 1 or -1 gives false.
	 */
	public boolean isReadCache(){
		if(this.readway == 0)
			return true;
		return false;
	}
	
}
