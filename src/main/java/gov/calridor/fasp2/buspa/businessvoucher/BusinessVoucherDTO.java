/*
 * Holds one business voucher type record as keyed entries in the inherited FaspDTO storage. Each
 * private field holds a key string, and each accessor pair reads or writes the entry under that
 * key through the inherited put, get, getString and getInt. Text values are stored as given. The
 * int flags and codes are boxed with Integer.valueOf on write and read back through getInt. The
 * save-and-audit flag is kept as text and also exposed as a boolean that is true only for "1".
 */
package gov.calridor.fasp2.buspa.businessvoucher;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

public class BusinessVoucherDTO extends FaspDTO{

    private static final long serialVersionUID = 1L;
    /**
     * Each key field holds its own upper-case name as text and is an instance field, not static.
     * The accessors pass these strings as entry keys, so changing a value changes which entry is
     * read and written.
     */
    private String GUID = "GUID";//PK_T_BCTYPE
    private String CODE = "CODE";//业务编码
    private String NAME = "NAME";//业务名称
    private String REMARK = "REMARK";//业务描述
    private String TYPE = "TYPE";//类型
    private String MOULDID = "MOULDID";//业务类型
    private String ISNEGATIVE = "ISNEGATIVE";//负记账标志
    private String ISWORKFLOW = "ISWORKFLOW";//工作流标志
    private String ISCONFIRM = "ISCONFIRM";//是否在业务类型下追加录入确认方式标志
    private String AMTUNIT = "AMTUNIT";//金额单位
    private String PREGUID = "PREGUID";//前台事件
    private String POSTGUID = "POSTGUID";//后台事件
    private String BGTDOCNOTYPE = "BGTDOCNOTYPE";//单据属性 
    private String APPID = "APPID";//应用模块
    private String ADMDIV = "ADMDIV";//行政区划
    private String ACCTSYSTYPE = "ACCTSYSTYPE";//async_guid
    /**
     * Key for free-form configuration text, read and written only through getCONFIG and setCONFIG.
     */
    private String CONFIG = "CONFIG";
    private String DATASOURCEINPUT = "DATASOURCEINPUT";//数据源类型
    private String DATAGROUPBY = "DATAGROUPBY";//依据纬度
    private String SAVEANDAUDIT = "SAVEANDAUDIT";//保存并记账
    
    public BusinessVoucherDTO(){
        super();
    }
    
    public String getCONFIG() {
        return getString(CONFIG);
    }
    
    public void setCONFIG(String config) {
        put(CONFIG, config);
    }

    /**
     * Overrides the superclass guid accessor so the identifier lives under the "GUID" key
     * alongside the other fields.
     */
    @Override
    public String getGuid() {
        return this.getString(GUID);
    }

    @Override
    public void setGuid(String guid) {
        this.put(GUID, guid);
    }

    public String getCode() {
        return this.getString(CODE);
    }

    public void setCode(String code) {
        this.put(CODE, code);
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
    
    public String getType() {
        return this.getString(TYPE);
    }

    public void setType(String type) {
        this.put(TYPE, type);
    }
    
    public String getMouldid() {
        return this.getString(MOULDID);
    }

    public void setMouldid(String mouldid) {
        this.put(MOULDID, mouldid);
    }
    
    /**
     * The four int flags below, and the document-number type, are written as boxed Integer values
     * and read through getInt. Whatever getInt returns for an absent entry therefore applies to
     * each of them.
     */
    public int getIsnegative() {
        return this.getInt(ISNEGATIVE);
    }

    public void setIsnegative(int isnegative) {
        this.put(ISNEGATIVE, Integer.valueOf(isnegative));
    }
    
    public int getIsworkflow() {
        return this.getInt(ISWORKFLOW);
    }

    public void setIsworkflow(int isworkflow) {
        this.put(ISWORKFLOW, Integer.valueOf(isworkflow));
    }
    
    public int getIsconfirm() {
        return this.getInt(ISCONFIRM);
    }

    public void setIsconfirm(int isconfirm) {
        this.put(ISCONFIRM, Integer.valueOf(isconfirm));
    }
    
    public int getAmtunit() {
        return this.getInt(AMTUNIT);
    }

    public void setAmtunit(int amtunit) {
        this.put(AMTUNIT, Integer.valueOf(amtunit));
    }
    
    public String getPreguid() {
        return this.getString(PREGUID);
    }

    public void setPreguid(String preguid) {
        this.put(PREGUID, preguid);
    }
    
    public String getPostguid() {
        return this.getString(POSTGUID);
    }

    public void setPostguid(String postguid) {
        this.put(POSTGUID, postguid);
    }
    
    /**
     * The accessor name differs from its key: docnotype is stored under "BGTDOCNOTYPE".
     */
    public int getDocnotype(){
        return this.getInt(BGTDOCNOTYPE);
    }
    
    public void setDocnotype(int docnotype){
        this.put(BGTDOCNOTYPE, Integer.valueOf(docnotype));
    }
    
    public String getAppid(){
        return this.getString(APPID);
    }
    
    public void setAppid(String appid){
        this.put(APPID, appid);
    }
    
    public String getAdmdiv(){
        return this.getString(ADMDIV);
    }
    
    public void setAdmdiv(String admdiv){
        this.put(ADMDIV, admdiv);
    }
    
    public String getAcctsystype(){
        return this.getString(ACCTSYSTYPE);
    }
    
    public void setAcctsystype(String acctsystype){
        this.put(ACCTSYSTYPE, acctsystype);
    }
    
    public String getDatagroupby(){
        return this.getString(DATAGROUPBY);
    }
    
    /**
     * The name starts with a capital S, so callers must use SetDatagroupby exactly. JavaBeans
     * introspection looks for a lower-case "set" prefix and so does not pair it with
     * getDatagroupby. The same holds for SetDataSourceInput.
     */
    public void SetDatagroupby(String datagroupby){
        this.put(DATAGROUPBY, datagroupby);
    }
    
    /**
     * Reads the entry written by SetDataSourceInput further down.
     */
    public String getDataSourceInput(){
        return this.getString(DATASOURCEINPUT);
    }
    
    /**
     * True only when the stored entry is the String "1". Because String.equals needs a String
     * argument, "0", null, an absent entry or an Integer 1 all give false.
     */
    public boolean isSaveAndAudit(){
    	if ("1".equals(this.get(SAVEANDAUDIT)))
    		return true;
    	else 
    		return false;
    }
    
    /**
     * Returns the raw entry cast to String. It expects text or null, which is all that
     * setSaveAndAudit stores.
     */
    public String getSaveAndAudit(){
        return (String)this.get(SAVEANDAUDIT);
    }

    public void setSaveAndAudit(String saveandaudit){
        this.put(SAVEANDAUDIT, saveandaudit);
    }
    
    public void SetDataSourceInput(String sourceinput){
        this.put(DATASOURCEINPUT, sourceinput);
    }
    
}
