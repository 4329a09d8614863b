/*
 * Models one budget type with its control rules, data-source rules and standard attributes, and
 * builds SQL filter fragments from them. Rows enter through getListByRs and getDtoByRs, which fill
 * scalar columns only. Child collections and the ctrl and bcprocess objects are attached later
 * through the setters or add methods. The collection setters point each child's bctype back to
 * this instance, but the add methods do not. generateSQL ORs one condition per data source, ANDs
 * the type's own sql filter onto that, and its overload puts a caller's condition in front.
 */
package gov.calridor.fasp.bc.bctype.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.framework.dto.CommonDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unchecked")
/***
 * 对应表t_bcbctype
 */
public class BctypeDTO extends CommonDTO {
	
    	
    /**
	 * 值在预算方式表中不存在，业务发生控制时要控制到末级的情况
	 */
	public static final int AMT_POSITIVE=0;

    /**
	 * 值在预算方式表中不存在，业务发生控制时不需要控制到末级的情况
	 */
	public static final int AMT_NEGATIVE=1;
	
	/**
	 * 值在预算方式表中存在的数据
	 */
	public static final int AMT_EXACT=2;
	
	private static final long serialVersionUID = 8207955512529820525L;

    private String sqlremark;// sql注释 
    
    private String code;// 预算方式编码 
    
    private String sql;// 预算来源过滤sql  
	
	private int ctrltypeid;
	
	private Integer linkbctype;
	
    /**
     * @see getter, setter of [数据状态 (初始、待确认、已确认、已执行、过期)]
     */  
	
	private String recordtag;
    
	private int isused; //当前有效标志 0=无效 1=有效
	
	private int apptypeid;// 应用类型 bcdim.gldimcode.codeclasscode=90 
    
	/**
     * @see getter, setter of [业务名称]
     */ 
	private String name;
	
	/**
	 * standardlist and controlrulelist start as empty HashSets, but datasourcelist starts null, so
	 * getDatasourcelist returns null until a data source is set or added.
	 */
	private Collection standardlist=new HashSet();//标准表属性列表
    
	/**
     * @see getter, setter of [是否绝对数 0=相对可控 1=绝对可控]
     */  
    
	private int absolute;
    
	private Integer toruleid; // 联动规则
    
	private int controltag;// 控制标志 0=非控制 1=控制 
    
	/**
     * @see getter, setter of [控制方式列表]
     */  
	private Collection controlrulelist=new HashSet();
    
	/**
     * @see getter, setter of [备注]
     */
    private String remark;
    
    private int deletetag;//删除标志
    
    /**
     * @see getter, setter of [控制方案]
     */  
    private CtrlTypeDTO ctrl;
    
    /**
     * @see getter, setter of [数据来源列表]
     */  
    private Collection datasourcelist;
    
    /**
     * @see getter, setter of [预算方式id bcctrl.bcbctype.id]
     */  
    private int bctypeid;
	
    private BcProcessDTO bcprocess;
    
    private Integer toruletype;//类型 1：基本 2：集团数 3：冗余

    /**
     * Raw process id from the row; the bcprocess object is separate and getDtoByRs does not fill
     * it.
     */
    private int bcprocessid;
    
    
    private String ordersql;//排序sql

    /**
     * Reads from the current cursor position to the end with a fresh object per row; no rows gives
     * an empty list.
     */
    public List getListByRs(ResultSet rs) throws SQLException{
		List list= new ArrayList();
		while(rs.next()){
			BctypeDTO bctypeDTO = new BctypeDTO();
			this.getDtoByRs(bctypeDTO,rs);
			list.add(bctypeDTO);			
		}
		return list;		
}

    /**
     * 把结果集中的信息塞入dto对象中
     * 
     * @param bctypeDTO
     * @param rs
     * @throws SQLException
     */
    public void getDtoByRs(BctypeDTO bctypeDTO, ResultSet rs)
		throws SQLException {
	bctypeDTO.setBctypeid(rs.getInt("bctypeid"));
	bctypeDTO.setCtrltypeid(rs.getInt("ctrltypeid"));
	bctypeDTO.setBcprocessid(rs.getInt("bcprocessid"));
	bctypeDTO.setSql(rs.getString("sql"));
	bctypeDTO.setSqlremark(rs.getString("sqlremark"));
	bctypeDTO.setCode(rs.getString("code"));
	// The isactive column is stored in isused.
	bctypeDTO.setIsused(rs.getInt("isactive"));
	bctypeDTO.setName(rs.getString("name"));
	bctypeDTO.setRecordtag(rs.getString("recordtag"));// 数据状态
	bctypeDTO.setRemark(rs.getString("remark"));
	bctypeDTO.setControltag(rs.getInt("controltag"));
	bctypeDTO.setApptypeid(rs.getInt("apptypeid"));
	bctypeDTO.setAbsolute(rs.getInt("absolute")); // 是否绝对数 0=相对可控
	// 1=绝对可控
	// 2=不控制
	bctypeDTO.setLinkbctype((rs.getObject("linkbctype")) == null ? null
			: (new Integer(rs.getInt("linkbctype"))));// 联动预算方式
	// As with linkbctype, getObject is checked first so a NULL column stays null instead of
	// becoming 0.
	bctypeDTO.setToruleid((rs.getObject("toruleid")) == null ? null
			: (new Integer(rs.getInt("toruleid"))));// 联动控制方式
	bctypeDTO
			.setToruletype((rs.getObject("toruletype")) == null ? null
					: (new Integer(rs.getInt("toruletype"))));// 联动控制类型
	bctypeDTO.setOrdersql(rs.getString("ordersql")); // 排序
}

    /**
     * 增加控制方式对象
     * 
     * @param bcControlRuleDTO
     */
    public void addControlrulelist(BcControlRuleDTO bcControlRuleDTO) {
	// Creates the set lazily because a setter may have stored null; unlike setControlrulelist,
	// this does not set the rule's bctype back-reference.
	if (controlrulelist == null)
	    controlrulelist = new HashSet();
	controlrulelist.add(bcControlRuleDTO);
    }

    /**
     * 获得该预算方式的数据来源
     * 
     * @return 数据来源科目列表
     */
    public List getSrcAccountList() {
	// Type 1 makes getSrcAccount return the CtrlAccountDTO objects themselves.
	return getSrcAccount(1);
    }

    public List getSrcAccountIDList() {
	// Any type other than 1 makes getSrcAccount return account ids boxed as Integer.
	return getSrcAccount(0);
    }

    /**
     * 取数据来源科目：type为1时取科目对象，否则取科目ID
     * 
     * @param type
     */
    private List getSrcAccount(int type) {
	// Empty list when datasourcelist is null or empty; order follows the collection's iterator.
	// Each data source needs its ctrlaccount attached, or the id branch throws
	// NullPointerException.
	List srcAccts = new ArrayList();
	if (CollectionUtils.isNotEmpty(datasourcelist)) {
	    for (Iterator itSrcAcct = datasourcelist.iterator(); itSrcAcct
		    .hasNext();) {
		BcDatasourceDTO bcDS = (BcDatasourceDTO) itSrcAcct.next();
		if (type == 1)
		    srcAccts.add(bcDS.getCtrlaccount());
		else
		    srcAccts.add(new Integer(bcDS.getCtrlaccount().getAccount()
			    .getAcctid()));
	    }
	    return srcAccts;
	}
	return srcAccts;
    }

    /**
     * 增加数据来源
     * 
     * @param bcDatasourceDTO
     */
    public void addDatasourcelist(BcDatasourceDTO bcDatasourceDTO) {
	if (datasourcelist == null)
	    datasourcelist = new HashSet();
	datasourcelist.add(bcDatasourceDTO);
    }

    /**
     * 增加标准化属性表信息
     * 
     * @param bcStandardInfoItemDTO
     */
    public void addStandardlist(BcStandardInfoItemDTO bcStandardInfoItemDTO) {
	if (standardlist == null)
	    standardlist = new HashSet();
	standardlist.add(bcStandardInfoItemDTO);
    }

    /**
     * 预算会计数据来源规则的SQL过滤条件
     * 
     * @return 非控制或无数据来源时为null
     * @throws AppException
     */
    public String generateSQL() throws AppException {

	// Returns null before calling generateSQLByDataSrcList when controltag is 0 or there are no
	// data sources, so that method's empty-list exception cannot be reached from here.
	if (controltag == 0 || CollectionUtils.isEmpty(datasourcelist)) {
	    return null;
	}
	String sqlBuf = generateSQLByDataSrcList();
	if (StringUtils.isNotEmptyTrim(sql)) {
	    // With both parts present, a data-source fragment F and sql "AMT>0" become " ( F ) AND (
	    // AMT>0 ) ".
	    if (StringUtils.isNotEmptyTrim(sqlBuf))
		sqlBuf = StringUtils.format(" ( {0} ) AND ( {1} )", sqlBuf,
			this.sql);
	    else
		sqlBuf = StringUtils.format("( {1} )", this.sql);
	}
	return sqlBuf;
    }

    /**
     * 根据不同的预算方式和或者预算数据来源规则 来确定业务的 SQL 条件
     * 
     * @param plusSQL
     * @return ( ) AND ( ( ACCOUNT = 12012 OR ACCOUNT = 12013 OR ACCOUNT = 12014
     *         ) )
     * @throws AppException
     */
    public String generateSQL(String plusSQL) throws AppException {
    	// A null or blank plusSQL returns this type's own filter unchanged, which may itself be
    	// null.
    	String generateSQL = this.generateSQL();
    	if ( (plusSQL == null) || ("".equals(plusSQL.trim())) )
    		return generateSQL;
    	// With no own filter, plusSQL is returned as given, without added parentheses.
    	if (generateSQL == null) {
    		return plusSQL;
    	} else {
    		// For example, plusSQL "STATUS=1" and own filter X give " (STATUS=1) AND (X) ".
    		return new StringBuilder(" (").append(plusSQL).append(") AND (").append(generateSQL).append(") ").toString();
    	}
    }

    /**
	 * 数据来源生成SQL sqlbuf = (ACCOUNT='11001001' and (sql1)) or (ACCOUNT='11001001'
	 * and (sql2))
	 * 
	 * @return
	 * @throws AppException
	 */
    public String generateSQLByDataSrcList() throws AppException {
	// Null or empty data sources throw AppException with code 30023.
	if (CollectionUtils.isEmpty(datasourcelist)) {
	    throw new AppException("30023");
	}
	// The array has one slot per data source, and each loop pass fills exactly one.
	String[] arrSql = new String[datasourcelist.size()];
	int i = 0;
	for (Iterator it = datasourcelist.iterator(); it.hasNext();) {
	    BcDatasourceDTO ds = (BcDatasourceDTO) it.next();
	    // The account id is inserted as an unquoted number, and the ctrlaccount must be attached.
	    String acctId = "" + ds.getCtrlaccount().getAccount().getAcctid();
	    String dsSql = ds.getSql();
	    // For account 12012, sql "AMT>0" gives " ( ACCOUNT = 12012 AND ( AMT>0 ) ) "; with no sql
	    // it gives " ( ACCOUNT = 12012 ) ".
	    if (StringUtils.isNotEmpty(dsSql))
		arrSql[i++] = StringUtils.format(
			" ( ACCOUNT = {0} AND ( {1} ) ) ", acctId, dsSql);
	    else
		arrSql[i++] = StringUtils
			.format(" ( ACCOUNT = {0} ) ", acctId);
	}
	// Two sources A and B give "A OR B", which the next line wraps as " ( A OR B ) ".
	String orSql = StringUtils.linkString(arrSql, " OR ");
	String rtSql = StringUtils.format(" ( {0} ) ", orSql);

	return rtSql;
    }

    /**
	 * 是否绝对数 0=相对可控 1=绝对可控
	 */
    public int getAbsolute() {
	return absolute;
    }

    /**
	 * 应用类型字段（90）
	 */
    public int getApptypeid() {
	return apptypeid;
    }

    /**
	 * 预算方式流程定义(该预算方式所使用预算流程)
	 */
    public BcProcessDTO getBcprocess() {
	return bcprocess;
    }

    /**
	 * 预算方式ID
	 */
    public int getBctypeid() {
	return bctypeid;
    }

    /**
	 * 预算方式编码
	 */
    public String getCode() {
	return code;
    }

    /**
	 * 联动预算方式ID
	 */
    public Integer getLinkbctype() {
	return linkbctype;
    }

    /**
	 * 联动控制方式
	 */
    public Integer getToruleid() {
	return toruleid;
    }

    /**
	 * 返回联动类型
	 */
    public Integer getToruletype() {
	return toruletype;
    }

    /**
	 * 控制方式
	 * 
	 * @return
	 */
    public Set getControlRule() {
	// Collects ruleid values (not the row id), skipping null entries; duplicate ruleids collapse
	// because the result is a Set. No rules gives an empty set.
	Set ruleSet = new HashSet();
	if (CollectionUtils.isNotEmpty(controlrulelist)) {
	    for (Iterator ruleIt = controlrulelist.iterator(); ruleIt.hasNext();) {
		BcControlRuleDTO controlRule = (BcControlRuleDTO) ruleIt.next();
		if (null != controlRule) {
		    ruleSet.add(new Integer(controlRule.getRuleid()));
		}
	    }
	    return ruleSet;
	}
	return ruleSet;
    }

    /**
	 * 控制方式（Getter）
	 */
    public Collection getControlrulelist() {
	return controlrulelist;
    }

    /**
	 * 找到默认的控制类型
	 * 
	 * @return
	 */
    public BcControlRuleDTO findDefaultRule() {
	// The default is the first rule, in iterator order, whose scoperuleid is null; returns null
	// when the list is null, empty or has no such rule.
	if (controlrulelist == null || controlrulelist.isEmpty())
	    return null;
	for (Iterator it = controlrulelist.iterator(); it.hasNext();) {
	    BcControlRuleDTO aRule = (BcControlRuleDTO) it.next();
	    Integer scoperuleid = aRule.getScoperuleid();
	    if (scoperuleid == null)
		return aRule;
	}
	return null;
    }

    /**
	 * 业务控制标志 0=非控制 1=控制
	 */
    public int getControltag() {
	return controltag;
    }

    /**
	 * 预算级次方案
	 */
    public CtrlTypeDTO getCtrl() {
	return ctrl;
    }

    /**
     * Returns 0 when no ctrl object is attached. This reads the attached object, unlike
     * getCtrltypeid, which returns the value getDtoByRs read from the row.
     */
    public int getCtrlTypeId() {
	if (ctrl == null)
	    return 0;
	return ctrl.getCtrltypeid();
    }

    /**
	 * 数据来源规则
	 */
    public Collection getDatasourcelist() {
	return datasourcelist;
    }

    /**
     * @see 删除标识.
     */
    public int getDeletetag() {
	return deletetag;
    }

    /**
     * @see 当前有效标志.
     */
    public int getIsused() {
	return isused;
    }

    /**
     * @see 业务名称.
     */
    public String getName() {
	return name;
    }

    /**
     * @see 数据状态.
     */
    public String getRecordtag() {
	return recordtag;
    }

    /**
	 * 备注
	 */
    public String getRemark() {
	return remark;
    }

    /**
	 * sql过滤
	 */
    public String getSql() {
	return sql;
    }

    public String getSqlremark() {
	return sqlremark;
    }

    /**
	 * 标准表属性列表
	 */
    public Collection getStandardlist() {
	return standardlist;
    }

    /**
	 * 是否绝对数 0=相对可控 1=绝对可控
	 */
    public void setAbsolute(int absolute) {
	this.absolute = absolute;
    }

    /**
	 * 应用类型字段（90）
	 */
    public void setApptypeid(int apptypeid) {
	this.apptypeid = apptypeid;
    }

    /**
	 * 预算方式流程定义(该预算方式所使用预算流程)
	 */
    public void setBcprocess(BcProcessDTO bcprocess) {
	this.bcprocess = bcprocess;
    }

    /**
	 * 预算方式ID
	 */
    public void setBctypeid(int bctypeid) {
	this.bctypeid = bctypeid;
    }

    /**
	 * 预算方式编码
	 */
    public void setCode(String code) {
	this.code = code;
    }

    /**
	 * 控制方式（Setter）
	 */
    public void setControlrulelist(Collection ctrlRuleList) {
	// Keeps the caller's collection itself, so later changes to it show here. Each non-null rule
	// gets its bctype pointed back to this instance.
	this.controlrulelist = ctrlRuleList;
	if (CollectionUtils.isNotEmpty(controlrulelist)) {
	    for (Iterator it = this.controlrulelist.iterator(); it.hasNext();) {
		BcControlRuleDTO bcControlRuleDTO = (BcControlRuleDTO) it
			.next();
		if (bcControlRuleDTO != null) {
		    bcControlRuleDTO.setBctype(this);
		}
	    }
	}
    }

    /**
	 * 业务控制标志 0=非控制 1=控制
	 */
    public void setControltag(int controltag) {
	this.controltag = controltag;
    }

    /**
	 * 预算级次方案
	 */
    public void setCtrl(CtrlTypeDTO ctrl) {
	this.ctrl = ctrl;
    }

    /**
	 * 数据来源规则(Setter)
	 */
    public void setDatasourcelist(Collection dataSrcList) {
	// Stores the caller's collection and points each non-null data source back to this instance.
	// These are the entries generateSQL later turns into ACCOUNT conditions.
	this.datasourcelist = dataSrcList;
	if (CollectionUtils.isNotEmpty(datasourcelist)) {
	    for (Iterator it = this.datasourcelist.iterator(); it.hasNext();) {
		BcDatasourceDTO bcDatasourceDTO = (BcDatasourceDTO) it.next();
		if (bcDatasourceDTO != null) {
		    bcDatasourceDTO.setBctype(this);
		}
	    }
	}
    }

    /**
     * @see 删除标识.
     */
    public void setDeletetag(int deletetag) {
	this.deletetag = deletetag;
    }

    /**
     * @see 当前有效标志.
     */
    public void setIsused(int isactive) {
	// The parameter is named isactive because getDtoByRs fills it from the isactive column.
	this.isused = isactive;
    }

    /**
     * @see 业务名称.
     */
    public void setName(String name) {
	this.name = name;
    }

    /**
     * @see 数据状态.
     */
    public void setRecordtag(String recordtag) {
	this.recordtag = recordtag;
    }

    /**
	 * 备注
	 */
    public void setRemark(String remark) {
	this.remark = remark;
    }

    /**
	 * sql过滤
	 */
    public void setSql(String sql) {
	this.sql = sql;
    }

    public void setSqlremark(String sqlremark) {
	this.sqlremark = sqlremark;
    }

    public void setLinkbctype(Integer subBctypeid) {
	this.linkbctype = subBctypeid;
    }

    public void setToruleid(Integer subRuleid) {
	this.toruleid = subRuleid;
    }

    public void setToruletype(Integer subRuletype) {
	this.toruletype = subRuletype;
    }

    /**
	 * 标准表属性列表(Setter)
	 */
    public void setStandardlist(Collection stdList) {
	// Stores the caller's collection and points each non-null standard attribute's bctype back to
	// this instance.
	this.standardlist = stdList;
	if (CollectionUtils.isNotEmpty(standardlist)) {
	    for (Iterator it = this.standardlist.iterator(); it.hasNext();) {
		BcStandardInfoItemDTO bcStandardInfoItemDTO = (BcStandardInfoItemDTO) it
			.next();
		if (bcStandardInfoItemDTO != null) {
		    bcStandardInfoItemDTO.setBctype(this);
		}
	    }
	}
    }

    /**
     * Row value from the ctrltypeid column, independent of the attached ctrl object that
     * getCtrlTypeId reads.
     */
    public int getCtrltypeid() {
	return ctrltypeid;
    }

    public void setCtrltypeid(int ctrltypeid) {
	this.ctrltypeid = ctrltypeid;
    }

    public int getBcprocessid() {
	return bcprocessid;
    }

    public void setBcprocessid(int bcprocessid) {
	this.bcprocessid = bcprocessid;
    }

    public String getOrdersql() {
	return ordersql;
    }

    public void setOrdersql(String ordersql) {
	this.ordersql = ordersql;
    }
}
