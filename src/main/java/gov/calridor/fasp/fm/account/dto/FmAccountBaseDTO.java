/*
 * Carries the stored columns of one account row, from id, code and names through balance
 * direction, level, leaf flag, dates, parent id and status, together with the set of
 * FmAcctElementDTO links that tie the account to element codes. FmAccountDTO extends it with
 * related objects and reloads these fields through copyProperties. The int fields read 0 until
 * set, while builddatamodel, acctsystypeid, cyid and fmacctclsid are Integer and stay null until
 * set, so code that unboxes them needs a null check, as FmAccountDTO.checkPorperties does for
 * cyid.
 */
package gov.calridor.fasp.fm.account.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 科目基本信息
 */
public class FmAccountBaseDTO extends CommonDTO implements Cloneable {
    private static final long serialVersionUID = 2008962674729612960L;
    /**
     * 科目流水号
     */
    private int acctid;
    /**
     * 科目的代码
     */
    private String acctcode;
    /**
     * 科目名称
     */
    private String acctname;
    /**
     * 科目全称
     */
    private String wholename;
    /**
     * 科目属性
     */
    private int typeitemno;
    /**
     * 余额方向
     */
    private int dc;
    /**
     * 结平控制
     */
    private int conbal;
    /**
     * 能否为负值
     */
    private int isnegative;
    /**
     * 启动日期
     */
    private Date startdate;
    /**
     * 该项的级次
     */
    private int levelno;
    /**
     * 是否最末级
     */
    private int isleaf;
    /**
     * 注销日期
     */
    private Date enddate;
    /**
     * 上级流水号
     */
    private int superid;
    /**
     * 是否启用
     */
    private int status;
    /**
     * 会计科目唯一标识
     */
    private String guid;
    /**
     * 是否建立数据模型
     */
    private Integer builddatamodel;
    /**
     * 账套流水号
     */
    private Integer acctsystypeid;
    /**
     * 币种流水号
     */
    private Integer cyid;

    /**
     * 科目类别流水号
     */
    private Integer fmacctclsid;

    /**
     * 科目对应的会计代码
     */
    private Set elementset = new HashSet();

    /**
     * Returns the live set rather than a copy, so adding or removing entries changes this account;
     * it starts as an empty HashSet and is null only after setElementset(null).
     */
    public Set getElementset() {
        return elementset;
    }

    /**
     * Stores the caller's set by reference; FmAccountDTO.copyProperties later calls clear() and
     * addAll on whatever set is held here, so an unmodifiable set would make those calls throw
     * UnsupportedOperationException.
     */
    public void setElementset(Set elementset) {
        this.elementset = elementset;
    }
    /**
     * Builds a one-line label and value dump for logging; unset references such as startdate or
     * enddate print as the text null through StringBuilder.append, and guid, builddatamodel,
     * acctsystypeid, cyid, fmacctclsid and the element set are not included.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("科目流水号 : < ").append(acctid);
        sb.append(" > 科目代码 : < ").append(acctcode);
        sb.append(" > 科目名称 : < ").append(acctname);
        sb.append(" > 科目全称 : < ").append(wholename);
        sb.append(" > 余额方向 : < ").append(dc);
        sb.append(" > 结平控制 : < ").append(conbal);
        sb.append(" > 启用日期 : < ").append(startdate);
        sb.append(" > 该项的级次 : < ").append(levelno);
        sb.append(" > 是否最末级 : < ").append(isleaf);
        sb.append(" > 科目属性 : < ").append(typeitemno);
        sb.append(" > 注销日期 : < ").append(enddate);
        sb.append(" > 状态 : < ").append(status);
        sb.append(" > 能否为负值 : < ").append(isnegative);
        sb.append(" > 上级流水号 : < ").append(" ");
        sb.append(" > ");
        return sb.toString();
    }

    public String getAcctcode() {
        return acctcode;
    }

    public void setAcctcode(String acctcode) {
        this.acctcode = acctcode;
    }

    public int getAcctid() {
        return acctid;
    }

    public void setAcctid(int acctid) {
        this.acctid = acctid;
    }

    public String getAcctname() {
        return acctname;
    }

    public void setAcctname(String acctname) {
        this.acctname = acctname;
    }

    public Integer getBuilddatamodel() {
        return builddatamodel;
    }

    public void setBuilddatamodel(Integer builddatamodel) {
        this.builddatamodel = builddatamodel;
    }

    public int getConbal() {
        return conbal;
    }

    public void setConbal(int conbal) {
        this.conbal = conbal;
    }

    /**
     * Balance direction; the class constants DC_DEBIT (1) and DC_CREDIT (-1) name the two
     * directions, and a field never set reads 0, which matches neither.
     */
    public int getDc() {
        return dc;
    }

    public void setDc(int dc) {
        this.dc = dc;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getIsleaf() {
        return isleaf;
    }

    public void setIsleaf(int isleaf) {
        this.isleaf = isleaf;
    }

    public int getIsnegative() {
        return isnegative;
    }

    public void setIsnegative(int isnegative) {
        this.isnegative = isnegative;
    }

    public int getLevelno() {
        return levelno;
    }

    public void setLevelno(int levelno) {
        this.levelno = levelno;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Parent account id as a plain int, reading 0 when never set;
     * IFmAccountDAO.findFmAccountBySuperId and findChildAccount take a value of this kind to look
     * up children.
     */
    public int getSuperid() {
        return superid;
    }

    public void setSuperid(int superid) {
        this.superid = superid;
    }

    public int getTypeitemno() {
        return typeitemno;
    }

    public void setTypeitemno(int typeitemno) {
        this.typeitemno = typeitemno;
    }

    public String getWholename() {
        return wholename;
    }

    public void setWholename(String wholename) {
        this.wholename = wholename;
    }

    
    /**
     * Null when unset; FmAccountDTO.copyProperties copies neither this field nor cyid or
     * fmacctclsid, so the target of a copy keeps its own values for all three.
     */
    public Integer getAcctsystypeid() {
        return acctsystypeid;
    }

    public void setAcctsystypeid(Integer acctsystypeid) {
        this.acctsystypeid = acctsystypeid;
    }

    
    /**
     * Currency id as Integer; FmAccountDTO.checkPorperties compares it only when both accounts
     * hold a non-null value.
     */
    public Integer getCyid() {
        return cyid;
    }

    public void setCyid(Integer cyid) {
        this.cyid = cyid;
    }

    
    /**
     * Account class id kept next to the FmAccountClsDTO reference held by FmAccountDTO; nothing
     * shown here keeps the two in step.
     */
    public Integer getFmacctclsid() {
        return fmacctclsid;
    }

    
    public void setFmacctclsid(Integer fmacctclsid) {
        this.fmacctclsid = fmacctclsid;
    }

    /** 借方向 */
    public static final int DC_DEBIT = 1;
    /** 贷方向 */
    public static final int DC_CREDIT = -1;
}
