/*
 * Describes one dictionary table, keeping its scalar properties as named entries in the inherited
 * ReadOnlyDTO store and its columns in a HashMap held under the columns key. Whichever column
 * method runs first creates that map. addCol keys each column by its upper-cased code and stamps
 * it with the table's upper-cased tablecode, so the table code must be set before any column is
 * added. setListCol, addCols, getListCol, getCol and the delete methods all work on that one map.
 * putExpObj stores extra string entries while refusing keys that belong to typed properties.
 */
package gov.calridor.fasp2.dic.table.dto;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.enumclass.TablePartEnum;
import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DicTable DTO<br>
 * DicTableDTO的DTO<br>
 *
 */
public class DicTableDTO extends ReadOnlyDTO {

	private static final long serialVersionUID = 8129215011458911782L;

	/**
	 * Keys into the inherited store; the columns entry holds the column map, which each column
	 * method below casts back to Map<String, DicColumnDTO>.
	 */
	private static final String TABLECODE = "tablecode";
	private static final String NAME = "name";
	private static final String REMARK = "remark";
	private static final String TABLETYPE = "tabletype";
	private static final String VERSION = "version";
	private static final String DBTABNAME = "dbtabname";
	private static final String APPID = "appid";
	private static final String EXP = "exp";
	private static final String TABLEPART = "tablepart";
	private static final String ISSHOW = "isshow";
	private static final String DBIMPFLAG = "dbimpflag";
	private static final String ISSYS = "issys";
	private static final String VIEWTABLENAME = "viewtablename";
	private static final String ISUSES = "isuses";
	private static final String TRIGGERTYPE = "triggertype"; // 触发器类型
	private static final String INDEXNAME = "indexname";// 字段索引
	private static final String DATASYNC = "datasync";// 是否同步
	private static final String HASTRIGGER = "hastrigger";//是否启用触发器
	private static final String COLUMNS = "columns";

	public DicTableDTO() {
		super();
	}
	// set/get方法
	public String getTablecode() {
		return this.getString(TABLECODE);		
	}
		
	public void setTablecode(String tablecode) {		
	    this.put(TABLECODE, tablecode);		
	}
		
	public String getName() {		
	    return this.getString(NAME);		
	}
		
	public void setName(String name) {		
	    this.put(NAME, name);		
	}
		
	public String getRemark() {		
	    return this.getString(REMARK);		
	}
		
	public void setRemark(String remark) {		
	    this.put(REMARK, remark);		
	}
		
	/**
	 * Reads the same entry as getTabletype, but as a raw int with 0 when absent, for callers that
	 * need the number rather than the enum.
	 */
	public int getTabletype2Int() {		
	    return this.getInt(TABLETYPE) == null ? 0 : this.getInt(TABLETYPE);		
	}
    
	/**
	 * Passes getInt's result straight to TableTypeEnum.getEnum; that result is null when no table
	 * type has been set.
	 */
	public TableTypeEnum getTabletype() {		
	    return TableTypeEnum.getEnum(this.getInt(TABLETYPE));		
	}
		
	/**
	 * A null argument throws 11001003 before anything is stored. Otherwise the enum's toString is
	 * parsed into an Integer, so it must be decimal text, or NumberFormatException is thrown here.
	 */
	public void setTabletype(TableTypeEnum tabletype) throws DicTableAppException {	
		if(tabletype == null || "".equals(tabletype)){
			throw new DicTableAppException("11001003","tabletype为null");
		}		
	    this.put(TABLETYPE, new Integer(tabletype.toString()));		
	}
		
	/**
	 * version, dbimpflag, issys and isuses have readers but no setters in this class, and
	 * putExpObj refuses all four keys.
	 */
	public int getVersion() {		
	    return this.getInt(VERSION) == null ? 0 : this.getInt(VERSION);		
	}
		
	public String getDbtabname() {		
	    return this.getString(DBTABNAME);		
	}
		
	public void setDbtabname(String dbtabname) {		
		this.put(DBTABNAME, dbtabname);
	}
		
	public String getAppid() {		
	    return this.getString(APPID);		
	}
		
	public void setAppid(String appid) {		
	    this.put(APPID, appid);		
	}
		
	public String getExp() {		
	    return this.getString(EXP);		
	}
		
	public void setExp(String exp) {		
	    this.put(EXP, exp);		
	}
		
	/**
	 * Reads the entry through getString and matches it against the toString of four constants.
	 * Because setTablepart stores an Integer built from that same text, reading a stored value
	 * back depends on getString producing that decimal text. An absent or unmatched value gives
	 * null.
	 */
	public TablePartEnum getTablepart() {		
		if(TablePartEnum.NOPATITION.toString().equals(this.getString(TABLEPART))){
			return TablePartEnum.NOPATITION;		
		}else if(TablePartEnum.PROVINCESINGLEPATITION.toString().equals(this.getString(TABLEPART))){
			return TablePartEnum.PROVINCESINGLEPATITION;		
		}else if(TablePartEnum.YEARSINGLEPATITION.toString().equals(this.getString(TABLEPART))){
			return TablePartEnum.YEARSINGLEPATITION;		
		}else if(TablePartEnum.DOUBLEPATITION.toString().equals(this.getString(TABLEPART))){
			return TablePartEnum.DOUBLEPATITION;		
		}else {
			return null;
		}
	    		
	}
		
	/**
	 * Stores an Integer built from the enum's toString; a registered table has none (null).
	 */
	public void setTablepart(TablePartEnum tablepart) {		
	    this.put(TABLEPART, tablepart == null ? null : new Integer(tablepart.toString()));		
	}
		
	public boolean isShow() {
		return this.getBoolean(ISSHOW);		
	}
	public String getTriggerType() {		
		return this.getString(TRIGGERTYPE);
	}
	public void setTriggerType(String triggerType) {		
		this.put(TRIGGERTYPE, triggerType);
	}
	public void hasShow(boolean isshow) {		
	    this.setBoolean(ISSHOW, isshow);		
	}
		
	public String getDbimpflag() {		
	    return this.getString(DBIMPFLAG);		
	}
		
	public boolean isSys() {
		return this.getBoolean(ISSYS);		
	}
		
	public String getViewtablename() {		
	    return this.getString(VIEWTABLENAME);		
	}
		
	public void setViewtablename(String viewtablename) {		
	    this.put(VIEWTABLENAME, viewtablename);		
	}
	
	public String getIndexName() {
		return this.getString(INDEXNAME);
	}
	public void setIndexName(String indexName) {
		this.put(INDEXNAME, indexName);
	}
		
	public boolean isUses() {
		return this.getBoolean(ISUSES);		
	}
		
	/**
	 * Replaces the whole column set: the map is cleared first, then each column goes through
	 * addCol with all its checks. If one column fails, the exception propagates and the map keeps
	 * only the columns accepted before it, because the earlier contents are not restored. A null
	 * list fails in addCols only after the clear.
	 */
	public void setListCol(List<DicColumnDTO> ilistColstCol) throws DicTableAppException, AppException {
		if(this.get(COLUMNS) == null){
			this.put(COLUMNS, new HashMap<String, DicColumnDTO>());
		}		
		@SuppressWarnings("unchecked")
		Map<String,DicColumnDTO> columns = (Map<String,DicColumnDTO>)this.get(COLUMNS);
		columns.clear();
		addCols(ilistColstCol);	
	}
		
	/**
	 * The checks run in a fixed order: null column (11001004), blank column code (11001034), code
	 * already present (11001023), blank table code (11001002). The column is changed and stored
	 * only when all of them pass.
	 */
	public void addCol(DicColumnDTO columndto) throws DicTableAppException, AppException {
		if(columndto == null){
			throw new DicTableAppException("11001004","DicColumnDTO对象为null",columndto);
		}
		String columncode=columndto.getColumncode();
		if(DicUtil.checkIsNull(columncode)){
			throw new DicTableAppException("11001034","columnCode为空或null");
		}
		if(this.get(COLUMNS) == null){
			this.put(COLUMNS, new HashMap<String, DicColumnDTO>());
		}		
		@SuppressWarnings("unchecked")
		Map<String,DicColumnDTO> columns = (Map<String,DicColumnDTO>)this.get(COLUMNS);
		// The duplicate lookup uses the upper-cased code, matching storage; "id" is therefore
		// found as a duplicate of a stored "ID".
		if(columns.get(columncode.toUpperCase()) != null){
			throw new DicTableAppException("11001023",columndto+"列已经存在");
		}
		if(DicUtil.checkIsNull( getTablecode() )){
			throw new DicTableAppException("11001002",columncode+"tablecode为空或空字符串");
		}
		// Overwrites any tablecode the column carried with this table's code in upper case; for
		// example, table code "t_emp" gives the column the tablecode "T_EMP".
		columndto.setTablecode(this.getTablecode().toUpperCase());
		// Stored under the upper-cased code, while getCol and deleteCol use the code exactly as
		// passed. After addCol with "id", getCol("id") returns null and getCol("ID") returns the
		// column.
		columns.put(columncode.toUpperCase(), columndto);
	}
		
	public void addCols(List<DicColumnDTO> ilistColstCol) throws DicTableAppException, AppException {
		// Adds the columns in list order and stops at the first one that fails; the columns before
		// it stay in the map.
		for(DicColumnDTO column : ilistColstCol){
			this.addCol(column);
		}		
	}
	/**
	 * An absent entry reads as 0, as with the other int getters; getHasTrigger below does the
	 * same.
	 */
	public int getDataSync() {
		return this.getInt(DATASYNC) == null ? 0 : this.getInt(DATASYNC);
	}
	
	public void setDataSync(int dataSync) {
		this.put(DATASYNC, dataSync);
	}
	public int getHasTrigger() {
		return this.getInt(HASTRIGGER) == null ? 0 : this.getInt(HASTRIGGER);
	}
	
	public void setHasTrigger(int hasTrigger) {
		this.put(HASTRIGGER, hasTrigger);
	}

	/**
	 * Returns HashMap.values(), a live view in no particular order. Removing from it removes the
	 * column from this table, and later addCol calls show up in it.
	 */
	public Collection<DicColumnDTO> getListCol() {
		if(this.get(COLUMNS) == null){
			this.put(COLUMNS, new HashMap<String, DicColumnDTO>());
		}		
		@SuppressWarnings("unchecked")
		Map<String,DicColumnDTO> columns = (Map<String,DicColumnDTO>)this.get(COLUMNS);
		return columns.values();
	}
	
	/**
	 * Looks up the key exactly as passed, without upper-casing, and returns null for an unknown
	 * code. Calling it before any column exists creates the empty map as a side effect.
	 */
	public DicColumnDTO getCol(String columncode){
		if(this.get(COLUMNS) == null){
			this.put(COLUMNS, new HashMap<String, DicColumnDTO>());
		}		
		@SuppressWarnings("unchecked")
		Map<String,DicColumnDTO> columns = (Map<String,DicColumnDTO>)this.get(COLUMNS);
		return columns.get(columncode);
	}
		
	/**
	 * If no map exists yet there is nothing to remove, so it only installs an empty map and
	 * returns. Otherwise the removal uses the exact key, so a lower-case code misses an
	 * upper-cased entry.
	 */
	public void deleteCol(String columncode) throws AppException {
		if(this.get(COLUMNS) == null){
			this.put(COLUMNS, new HashMap<String, DicColumnDTO>());
			return;
		}		
		@SuppressWarnings("unchecked")
		Map<String,DicColumnDTO> columns = (Map<String,DicColumnDTO>)this.get(COLUMNS);
		columns.remove(columncode);		
	}
		
	/**
	 * Empties the existing map in place rather than replacing it, so a view obtained earlier from
	 * getListCol becomes empty too.
	 */
	public void deleteAllCols() throws AppException {
		if(this.get(COLUMNS) == null){
			this.put(COLUMNS, new HashMap<String, DicColumnDTO>());
			return;
		}		
		@SuppressWarnings("unchecked")
		Map<String,DicColumnDTO> columns = (Map<String,DicColumnDTO>)this.get(COLUMNS);
		columns.clear();		
	}
	
    /**
     * Refuses the fourteen keys listed with code 11001018, the first six as DicTableAppException
     * and the rest as AppException; matching is exact and case-sensitive. triggertype, indexname,
     * datasync and hastrigger have setters here but are not listed, so they fall through and are
     * written with a string value.
     */
    public void putExpObj( String key, String value ) throws DicTableAppException, AppException{
        if(TABLECODE.equals(key)){
            throw  new DicTableAppException("11001018","tablecode不允许修改");
        }
        else if(NAME.equals(key)){
            throw  new DicTableAppException("11001018","tablecode不允许修改");
        }
        else if(REMARK.equals(key)){
            throw  new DicTableAppException("11001018","tablecode不允许修改");
        }
        else if(TABLETYPE.equals(key)){
            throw  new DicTableAppException("11001018","tablecode不允许修改");
        }
        else if(VERSION.equals(key)){
            throw  new DicTableAppException("11001018","tablecode不允许修改");
        }
        else if(DBTABNAME.equals(key)){
            throw  new DicTableAppException("11001018","tablecode不允许修改");
        }
        else if(APPID.equals(key)){
            throw  new AppException("11001018","tablecode不允许修改");
        }
        else if(EXP.equals(key)){
            throw  new AppException("11001018","tablecode不允许修改");
        }
        else if(TABLEPART.equals(key)){
            throw  new AppException("11001018","tablecode不允许修改");
        }
        else if(ISSHOW.equals(key)){
            throw  new AppException("11001018","tablecode不允许修改");
        }
        else if(DBIMPFLAG.equals(key)){
            throw  new AppException("11001018","tablecode不允许修改");
        }
        else if(ISSYS.equals(key)){
            throw  new AppException("11001018","tablecode不允许修改");
        }
        else if(VIEWTABLENAME.equals(key)){
            throw  new AppException("11001018","tablecode不允许修改");
        }
        else if(ISUSES.equals(key)){
            throw  new AppException("11001018","tablecode不允许修改");
        }
        // Any key that passes the checks, including one not present so far, is stored with the
        // value as given.
        this.put(key, value);
    }
	
	public void getExpObj(String key) throws AppException {
		this.getString(key);
	}
}
