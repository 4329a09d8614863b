/*
 * Serves report definitions and report types: it reads them with permission filtering and creates,
 * updates, deletes and imports them while keeping a matching tree of menu ("operation list")
 * entries in step. For writes, the report type's account system type decides the path: if its
 * isctrlright flag is on, report types get a chain of menu nodes built root first, and each
 * non-child report gets a leaf menu under its type's menu. The menu is made before the DAO insert
 * so that the new menu id is saved on the row, and updateMenuTableCode then copies the table code
 * into that menu. Read paths either trust the DAO as is, or filter by creator and granted rights,
 * by function rights, or by the current user's account system types, all taken from
 * SecureUtil.getCurrentUser().
 */
package gov.calridor.fasp.fm.rpt.rptmanager.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.func.IFuncRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.rpt.accountrange.IRptCOAAccountDAO;
import gov.calridor.fasp.fm.rpt.author.bpo.IRptAuthorBPO;
import gov.calridor.fasp.fm.rpt.author.dto.RptAuthorDTO;
import gov.calridor.fasp.fm.rpt.rptdefaultvalue.IRptParamsDefaultDAO;
import gov.calridor.fasp.fm.rpt.rptdisplayset.RptElementBO;
import gov.calridor.fasp.fm.rpt.rptmanager.dao.IRptManagerDAO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParameterDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.cache.CacheManagerDAO;
import gov.calridor.framework.util.DTOUtil;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RptManagerBO {

	/**
	 * Every collaborator starts out null and is filled through the setters below; each method
	 * assumes the ones it touches have been set before it is called.
	 */
	IRptManagerDAO rptManagerDAO = null;

	IFlexInfoService flexInfoBPO = null;

	IRptAuthorBPO rptAuthor = null;
	
	IDataRightBPO dataRightBPO = null;

	IRptCOAAccountDAO rptCOAAccountDAO = null;

	IRptParamsDefaultDAO rptParamsDefaultDAO = null;
	
	IMenuBPO menuBPO = null;
	
	IFuncRightBPO funcRightBPO = null;
	
	RptElementBO rptElementBO = null;
	
	IDictionaryService dicService = null;
	
	CacheManagerDAO cache = null;
	
	ISystemSetService sysSetService = null;
	
	public void setSysSetService(ISystemSetService sysSetService) {
		this.sysSetService = sysSetService;
	}

	public void setRptManagerDAO(IRptManagerDAO rptManagerDAO) {
			this.rptManagerDAO = rptManagerDAO;
	}

	public void setFlexInfoBPO(IFlexInfoService flexInfoBPO) {
		this.flexInfoBPO = flexInfoBPO;
	}

	public void setRptAuthor(IRptAuthorBPO rptAuthor) {
		this.rptAuthor = rptAuthor;
	}
	
	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}

	public void setRptParamsDefaultDAO(IRptParamsDefaultDAO rptParamsDefaultDAO) {
		this.rptParamsDefaultDAO = rptParamsDefaultDAO;
	}

	public void setRptCOAAccountDAO(IRptCOAAccountDAO rptCOAAccountDAO) {
		this.rptCOAAccountDAO = rptCOAAccountDAO;
	}
	
	public void setMenuBPO(IMenuBPO menuBPO){
		this.menuBPO = menuBPO;
	}
	
	public void setFuncRightBPO(IFuncRightBPO funcRightBPO){
		this.funcRightBPO = funcRightBPO;
	}
	
	/**
	 * Used to look up an account system type, either to read its isctrlright flag or to list the
	 * types the current user may reach under data rights.
	 */
	private FmAccountSystemTypeBO theFmAccountSysTypeBO;

	public void setTheFmAccountSysTypeBO(
			FmAccountSystemTypeBO theFmAccountSysTypeBO) {
		this.theFmAccountSysTypeBO = theFmAccountSysTypeBO;
	}

	
	
	public void setRptElementBO(RptElementBO rptElementBO) {
		this.rptElementBO = rptElementBO;
	}
	
	

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setCache(CacheManagerDAO cache) {
		this.cache = cache;
	}
	
	/**
	 * 查出所有用户能操作的报表(其权限值大于等于1),且数据权限控制(编制权限)
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReport() throws AppException {
		// Returns null rather than an empty list when the DAO finds nothing. Otherwise the list
		// goes through dataFilterByPurview, which keeps the user's own reports and any that were
		// granted to the user.
		List reports = rptManagerDAO.findAllReport();
		if (reports != null && !reports.isEmpty()) {
			//报表编制权限数据控制
			return dataFilterByPurview(reports);
		}
		return null;
	}

	/**
	 * Unfiltered counterpart of findAllReport: it applies no rights check and passes through
	 * whatever the DAO returns, empty list included.
	 */
	public List getAllReport() throws AppException {
		return rptManagerDAO.findAllReport();
	}
	
	/**
	 * 查出所有报表,只和系统编号相关
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReportBySystemCode(String systemcode) throws AppException {
		// An empty DAO result is turned into null, so callers must check for null and not for an
		// empty list.
		List reports = rptManagerDAO.findAllReportBySystemCode(systemcode);
		if (reports != null && !reports.isEmpty()) {
			return reports;
		}
		return null;
	}
	
	/**
	 * 根据功能权限查询出所有报表
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReportByFuncRight(String systemcode) throws AppException{
		List reports = rptManagerDAO.findAllReportBySystemCode(systemcode);
		if (reports != null && !reports.isEmpty()) {
			UserDTO user = SecureUtil.getCurrentUser();
			int userid = user.getUserid();
			if (user.getType() == 2){
				//如果是超级用户,则不进行权限控制
				return reports;
			} else {
				// Non-super users go through filterRerportByFuncRight, which may still return the
				// full list when no report's account system type enforces rights.
				return filterRerportByFuncRight(reports, userid);
			}
		}
		return null;
	}
	
	/**
	 * 根据功能权限查询出所有报表
	 * 
	 * @return
	 * @throws AppException
	 */
	public List filterRerportByFuncRight(List reports, int userid) throws AppException{
		List list = new ArrayList();
		List funcs = new ArrayList();
		// The user's valid function list is fetched once and reused for every report. Each report
		// then costs two more lookups, one for its type and one for the account system type's
		// flag.
		funcs = funcRightBPO.findVaildFuncByUser(userid);
		Iterator it = reports.iterator();
		while(it.hasNext()){
			ReportDTO rep = (ReportDTO) it.next();
			//查询出对应的账务系统类型的功能权限控制标记
			Integer acctsystype = this.findAcctSystypeByRpttype(rep.getReporttypeid());
			//权限控制标记为不控制,则无需功能权限检查
			if (getIsCtrlRight(acctsystype)){
				// A report passes only if its menu id is in the user's function list. A report
				// whose type is not found is checked under account system type 0.
				if (funcs.contains(rep.getMenuid())){
					list.add(rep);
				}
			} else {
				list.add(rep);
			}
		}
		return list;
	}
	
	/**
	 * 得到otherid的报表<br>
	 * 报表编制权限数据控制
	 * 
	 * @param otherid
	 *            报表其他唯一ID
	 * @return
	 * @throws AppException
	 */
	public List findReportByVoucher(String otherid, String systemcode)
			throws AppException {
		// Uses the same null-on-empty convention and creator and grant filtering as findAllReport,
		// but limited to the reports matched by otherid and systemcode.
		List reports = rptManagerDAO.findReportByOtherId(otherid, systemcode);
		if (reports != null && !reports.isEmpty()) {
			//报表编制权限数据控制
			return dataFilterByPurview(reports);
		}
		return null;
	}
	
	/**
	 * 报表编制权限数据控制
	 * @param reports
	 * @return
	 * @throws AppException
	 */
	private List dataFilterByPurview(List reports) throws AppException{
		// Splits the reports into those created by the current user and all others. The result
		// lists the user's own reports first, then the granted ones that survive
		// getCurrUseConferRpt. It writes authorvalue onto the passed DTOs, so the caller's objects
		// are changed.
		List list = new ArrayList();		
		// 分类存放 当前用户创建与其他用户创建的报表
		List arrCurrUserCreateRep = new ArrayList();
		List arrConferCurrUserRep = new ArrayList();
		// 当前用户对象
		UserDTO user = SecureUtil.getCurrentUser();
		if (reports != null && !reports.isEmpty()) {
			Iterator ite = reports.iterator();
			while (ite.hasNext()) {
				ReportDTO rpt = (ReportDTO) ite.next();
				// Creator ids are compared as ints, so a report whose creater is 7 counts as the
				// user's own when the current user id is 7, and it gets the write value without
				// any rptAuthor lookup.
				if (rpt.getCreater().intValue() == user.getUserid()){
					// 当前用户创建报表默认为越权限值（写权限）
					rpt.setAuthorvalue(new Integer(RptAuthorDTO.AUTHORVAL_WRITE));
					arrCurrUserCreateRep.add(rpt);
				} else{
					arrConferCurrUserRep.add(rpt);
				}
			}
			// 重新组织报表
			list.addAll(arrCurrUserCreateRep);
			if (arrConferCurrUserRep != null && !arrConferCurrUserRep.isEmpty()){
				// Only reports not created by the current user reach the per-report permission
				// lookup, which saves one rptAuthor call for each of the user's own reports.
				list.addAll(getCurrUseConferRpt(arrConferCurrUserRep));
			}			
			return list;
		}
		return null;
	}
	
	/**
	 * 取得指定报表列表集中当前用户被授予的的权限值为最大的报表
	 * 
	 * @return
	 * @throws AppException
	 */
	private List getCurrUseConferRpt(List  conferRpts) throws AppException{
		// Makes one rptAuthor.getCurrUserPurviewVal call per report and keeps the input order. The
		// returned list is a fresh one, but it holds the same DTOs, which now carry their granted
		// authorvalue.
		List arrRetu = new ArrayList();
		List arrRpt = new ArrayList();
		if (conferRpts != null && !conferRpts.isEmpty()){
			Iterator ite = conferRpts.iterator();
				while (ite.hasNext()){
					ReportDTO rpt = (ReportDTO) ite.next();
					// 取得报表被授予的最大权限值
					int maxPurviewVal = rptAuthor.getCurrUserPurviewVal(rpt.getReportid());
					// 过滤掉越权限值为无权限的报表
					if (maxPurviewVal > RptAuthorDTO.AUTHORVAL_NONE) {
						// 把权限填充到报表中
						rpt.setAuthorvalue(new Integer(maxPurviewVal));
						// Any report whose highest granted value is not above AUTHORVAL_NONE is
						// left out, so a report with no grant never reaches the caller.
						arrRpt.add(rpt);
					}
				}
				arrRetu.addAll(arrRpt);
				return arrRetu;
		}
		return null;	
	}

	/**
	 * 查询出当前用户权限最大的报表
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReportMaxPurview() throws AppException {
		// Unlike the other finders, this returns RptAuthorDTO objects and not ReportDTO. Reports
		// with no grant for the current user (a null author) are skipped, and null is returned
		// only when there are no reports at all.
		List arrMaxRptAuthor = new ArrayList();
		List rpts = rptManagerDAO.findAllReport();
		if (rpts != null && !rpts.isEmpty()) {
			Iterator ite = rpts.iterator();
			while (ite.hasNext()) {
				ReportDTO rpt = (ReportDTO) ite.next();
				Integer rptid = rpt.getReportid();
				RptAuthorDTO author = rptAuthor.getCurrUserPurview(rptid);
				if (author != null) {
					// 如果为空,说明该用户不具该权限，过滤掉
					arrMaxRptAuthor.add(author);
				}
			}
			return arrMaxRptAuthor;
		}
		return null;
	}

	/**
	 * 查出所有报表类型
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReportType() throws AppException {
		return rptManagerDAO.findAllReportType();
	}
	
	/**
	 * 查出相关系统下的所有报表类型
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReportType(String systemcode) throws AppException {
		List list = new ArrayList();
		// Keeps only the types whose systemcode equals the argument exactly. A null or empty
		// systemcode on a type never matches, and a null argument matches nothing. The result is
		// an empty list when nothing matches, but null when the DAO returns no types at all.
		List rpttypes = rptManagerDAO.findAllReportType();
		if (rpttypes != null && !rpttypes.isEmpty()){
			Iterator it = rpttypes.iterator();
			while(it.hasNext()){
				ReportTypeDTO type = (ReportTypeDTO) it.next();
				if (type.getSystemcode() != null && !type.getSystemcode().equals("") && type.getSystemcode().equals(systemcode)){
					list.add(type);
				}
			}
			return list;
		}
		return null;
	}

	/**
	 * 查出所有报表特殊字段(打印模板和取数sql)
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findReportSpecField() throws AppException {
		// Reads the two large model columns for every row of t_rptmanager with raw SQL. The result
		// maps are read with String casts, so reportid arrives as text and is parsed below.
		String sql = "select r.reportid,r.reportdatamodel,r.reportprintmodel "
				+ "from t_rptmanager r ";
		List specs = rptManagerDAO.executeQuery(sql, null);
		if (specs != null && !specs.isEmpty()) {
			List arrSpecs = new ArrayList();
			Iterator ite = specs.iterator();
			while (ite.hasNext()) {
				Map specMap = (Map) ite.next();
				String repid = (String) specMap.get("reportid");
				String repDm = (String) specMap.get("reportdatamodel");
				String repPm = (String) specMap.get("reportprintmodel");
				ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
				// A null id stays null. A non-numeric text id would throw NumberFormatException
				// out of this method.
				spec.setReportid(repid == null ? null : Integer.valueOf(repid));
				spec.setRptdatamodel(repDm);
				spec.setRptprintmodel(repPm);
				arrSpecs.add(spec);
			}
			return arrSpecs;
		}
		return null;
	}

	/**
	 * 查出所有报表金额单位
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReportAmtUnit() throws AppException {
		return rptManagerDAO.findAllReportAmtUnit();
	}

	/**
	 * 查出所有报表辅助核算信息
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllFlexInfo() throws AppException {
		return flexInfoBPO.findAllFlexInfos();
	}

	/**
	 * 通过数据信息sql查询出数据信息
	 * 
	 * @param sql
	 * @return
	 * @throws AppException
	 */
	public List findValueInfoBySql(String sql) throws AppException {
		return rptManagerDAO.findValueInfoBySql(sql);
	}

	/**
	 * 通过报表ID查询该报表的所有参数
	 * 
	 * @param rptid
	 * @return
	 * @throws AppException
	 */
	public List findReportParameterByReportID(Integer rptid) throws AppException {
		return rptManagerDAO.findReportParameterByReportId(
				String.valueOf(rptid));
	}

	/**
	 * 根据报表ID得到相关表信息;
	 * 
	 * @param rptid
	 * @return
	 * @throws AppException
	 */
	public ReportDTO getRpt(Integer rptid) throws AppException {
		// Assembles the full report from three reads: the base row, the spec field row (data model
		// and print model), and the parameter list turned into the DTO's set. When no spec row
		// exists, the two model fields keep whatever getRpt loaded.
		ReportDTO rpt = rptManagerDAO.getRpt(rptid);
		if (rpt == null) {
			return null;
		}
		ReportSpecFieldDTO spec = this.getRepSpecField(rptid);
		if (spec != null){
			rpt.setRptdatamodel(spec.getRptdatamodel());
			rpt.setRptprintmodel(spec.getRptprintmodel());
		}		
		// Parameters are read by the report id converted to text, through
		// findReportParameterByReportID.
		rpt.paramesList2Set(this.findReportParameterByReportID(rptid));
		return rpt;
	}
	
	public ReportSpecFieldDTO getRepSpecField(Integer reportid) throws AppException {	
		return rptManagerDAO.findReportSpecFieldByReportId(reportid);
	}
	
	/**
	 * 根据报表类型的ID得到相关表信息;
	 * 
	 * @param rptTypeid
	 * @return
	 * @throws AppException
	 */
	public ReportTypeDTO getRptType(Integer rptTypeid) throws AppException {
		return rptManagerDAO.getRptType(rptTypeid);
	}

	/**
	 * 添加一个或多个报表 同时加入报表参数
	 * 
	 * @param reports
	 * @return 返回插入的所有dto
	 * @throws AppException
	 */
	public List createReport(List reports, List parames) throws AppException {
		// Checks each report for a code already used in its report type, attaches the parameters,
		// stamps a missing createdate, creates its menu entry, inserts it, then syncs the menu's
		// table code. Returns the inserted DTOs in input order, or null for an empty input.
		if (reports != null && !reports.isEmpty()) {
			List list = new ArrayList();
			Set temps = new HashSet();
			if (parames != null && !parames.isEmpty()){
				// A single HashSet is built here and assigned to every report in the batch, so all
				// of them share the same parameter set instance.
				temps.addAll(parames);
			}
			ReportDTO report = null;
			Iterator it = reports.iterator();
			while (it.hasNext()) {
				report = (ReportDTO) it.next();
				//同一个套类型下的不能出现重复的报表代码
				if (this.checkRecportCodeExistByType(
						report.getReporttypeid(), report.getReportcode(),report.getReportid())
						.intValue() > 0) {
					HashMap errMap = new HashMap();
					errMap.put("<reportCode>", report.getReportcode());
					// Stops with error code 62007 at the first duplicate code. Reports earlier in
					// the list have already been passed to rptManagerDAO.createReport during this
					// call.
					throw new AppException("62007", errMap, "I");
				}
				report.setParames(temps);
				// 创建时间为当前时间
				if (report.getCreatedate() == null) {
					report.setCreatedate(this.getCurrentTime());
				}
				//添加报表的操作列表
				report = this.addReportAuthor(report);
				// addReportAuthor must run before createReport so that the menu id it sets is
				// saved with the new row. updateMenuTableCode needs that id afterwards.
				rptManagerDAO.createReport(report);
				//更新操作列表的表代码
				this.updateMenuTableCode(report);
				list.add(report);
			}
				return list;
		}
		return null;
	}
	
	/**
	 * 新增报表时为其操作列表创建记录
	 * @param report
	 * @return
	 * @throws AppException 
	 */
	private ReportDTO addReportAuthor(ReportDTO report) throws AppException{
		// Returns the report unchanged when a menu already exists, when it is a child report
		// (ischild 1), or when its account system type does not enforce rights. Otherwise it makes
		// sure the type's menu chain exists and creates a leaf menu coded with the report code and
		// named with reportspec. The menu id is set on the same report object that is returned.
		int menuid = this.findReportMenuid(report.getMenuid());
		// 无论是否功能权限控制,操作列表的记录均已存在,则直接返回
		if (menuid != 0){
			MenuDTO menudto = menuBPO.findMenubyMenuid(menuid);
			if (menudto != null){
				return report;
			}
		}
		// 如果是子报表,则不需要添加操作列表
		int Ischild = 0;
		if (report.getIschild() != null){
			Ischild = report.getIschild();
		}
		//查询出对应的账务系统类型的功能权限控制标记
		Integer acctsystype = this.findAcctSystypeByRpttype(report.getReporttypeid());
		//权限控制标记为控制且非子报表则需添加操作列表
		if (Ischild == 1 || !getIsCtrlRight(acctsystype)){
			return report;
		}
		// 同时根据报表类型找到其所属于系统,如果不存在则先生成
		ReportTypeDTO reporttype = this.getRptType(report.getReporttypeid());
		// addReportTypeAuthor returns the same type object with its menuid filled in, and that id
		// becomes the parent of the report's new menu node.
		reporttype = addReportTypeAuthor(reporttype);
		int parentmenudid = reporttype.getMenuid();
		String menuCode = report.getReportcode();
		String menuName = report.getReportspec();
		MenuDTO menu = this.addReportToMenu(menuCode, menuName, parentmenudid, 0);
		if (menu != null){
			report.setMenuid(new Integer(menu.getMenuid()));
		}
		return report;		
	}
	
	/**
	 * Walks parenttype links up to the root through fresh DAO reads, then reverses the list so it
	 * runs root first. Example: type C with parent B, whose parent is A, collects [C, B, A] and
	 * returns [A, B, C]. The passed object itself is the last element.
	 */
	private List findSuperReportType(ReportTypeDTO rptType) throws AppException{
		List supers = new ArrayList();
		List list = new ArrayList();
		supers.add(rptType);
		while (rptType.getParenttype() != null){
			rptType = rptManagerDAO.findRptTypeById(rptType.getParenttype().getReporttypeid());
			supers.add(rptType);
		}
		//重新顺序排列
		for (int i = 1; i < supers.size() + 1;i++){
			list.add(supers.get(supers.size() - i));
		}		
		return list;	
	}

	
	/**
	 * 添加报表类型操作列表
	 * @param reporttype
	 * @return
	 * @throws AppException
	 */
	private ReportTypeDTO addReportTypeAuthor(ReportTypeDTO reporttype) throws AppException{
		// Creates menu nodes root first, so each parent's menu exists before its child needs the
		// parent's menu id. Nodes whose menuid already points at an existing menu are skipped.
		// Returns the last element of the chain, which is the type that was passed in.
		if (!getIsCtrlRight(reporttype.getAcctsystypeid())){
			return reporttype;
		}
		// 先找到所有的父节点
		List supers = this.findSuperReportType(reporttype);
		ReportTypeDTO rpt = new ReportTypeDTO();
		Iterator it = supers.iterator();
		while (it.hasNext()){
			rpt = (ReportTypeDTO)it.next();
			// 操作节点已存在
			if (rpt.getMenuid() != null){
				if (menuBPO.findMenubyMenuid(rpt.getMenuid()) != null){
					continue;
				}
			}
			this.addSingeReportTypeAuthor(rpt);
		}
		// Because the chain ends with the passed type, this returns the caller's own object, now
		// carrying its menu id.
		return rpt;
	}
	/** 
	 * 添加单个报表类型操作列表
	 * @param reporttype
	 * @return
	 * @throws AppException
	 */
	private ReportTypeDTO addSingeReportTypeAuthor(ReportTypeDTO reporttype) throws AppException{
		// Creates one menu node for a type and writes the new menu id back onto that type. A root
		// type hangs under the main report menu for its systemcode. A non-root type hangs under
		// its parent's menuid, which is read from a fresh DAO lookup and not from the object
		// handled in the previous loop step.
		int parentmenuid = 0;
		MenuDTO menu = new MenuDTO();
		ReportTypeDTO superType = new ReportTypeDTO();
		String menuCode = "";
		// A type that has not been saved yet gets an empty menu code. createReportType rewrites
		// the code to the type id after the insert.
		if (reporttype.getReporttypeid() != null){
			menuCode = reporttype.getReporttypeid().toString();
		}
		String menuName = reporttype.getReporttypename();
		if (reporttype.getParenttype() == null) {
			// 无父节点,则应该挂在功能目录下,首先需要找到功能目录
			parentmenuid = this.getMainMenuid(reporttype);
		} else {
			// 非末级节点则无需考虑表名,只需找到其上级的菜单id
			superType = rptManagerDAO.findRptTypeById(reporttype
					.getParenttype().getReporttypeid());
			// Unboxes the parent's menuid, so a parent whose menu id is still null in the stored
			// row would throw NullPointerException here.
			parentmenuid = superType.getMenuid();
		}
		menu = this.addReportToMenu(menuCode, menuName, parentmenuid, 0);
		reporttype.setMenuid(new Integer(menu.getMenuid()));
		return reporttype;
				
	}
	
	/**
	 * 添加操作时得到该报表表名表代码
	 * @param report
	 * @return
	 * @throws AppException
	 */
	private String getMenuTablecode(ReportDTO report) throws AppException{
		String tablecode = "";
		if (report.getReportid() != null){
		}
		tablecode = report.getTablecode();
		return tablecode;
	}
	
	/**
	 * 找到报表按的主功能节点ID
	 * @param rpttype
	 * @return
	 * @throws AppException
	 */
	private int getMainMenuid(ReportTypeDTO rpttype) throws AppException {
		// Maps systemcode "01" and "02" to the system setting keys RPTMENUCODE_ACCT and
		// RPTMENUCODE_BDG, reads the menu code stored under that key, and resolves it to a menu
		// id. Any other systemcode looks up the empty code.
		int menuid = 0;
		String syscode = rpttype.getSystemcode();
		String menucode = "";
		// 总账
		if (syscode.equals("01")){
			menucode = this.findMainMenucode("RPTMENUCODE_ACCT");
		}
		// 预算
		if (syscode.equals("02")){
			menucode = this.findMainMenucode("RPTMENUCODE_BDG");
		}
		// The menu code comes from the system setting found above; it is empty when systemcode
		// matched neither value or the setting is missing.
		menuid = rptManagerDAO.findMenuid(menucode);
		return menuid;
	}
	
	/**
	 * 根据报表的操作列表主节点编码找到主节点数据
	 * @param paramcode
	 * @return
	 */
	private String findMainMenucode(String paramcode){
		// Returns the setting's paramdata, or an empty string when no setting exists with that
		// code.
		SystemSetDTO sysdto = sysSetService.findSystemSetByCode(paramcode);
		if (sysdto != null){
			return sysdto.getParamdata();
		}
		return "";
	}
	
	/**
	 * 添加一个操作列表
	 * @param menuCode
	 * @param menuName
	 * @param parentid
	 * @param menuorder
	 * @return
	 * @throws AppException
	 */
	private MenuDTO addReportToMenu(String menuCode, String menuName, int parentid, int menuorder) throws AppException{
		// Builds a menu with deploy and right flags both set to 1 and appsystem 12, attached under
		// parentid. Callers read the new menu id from the returned object after menuBPO.create.
		byte beploytag = 1;
		byte righttag = 1;
		byte appsystem = 12;
		MenuDTO menu = new MenuDTO();
		menu.setParentid(parentid);
		menu.setCode(menuCode);
		menu.setName(menuName);
		menu.setDeploytag(beploytag);
		menu.setAppsystem(appsystem);
		menu.setRighttag(righttag);
		// Callers such as addSingeReportTypeAuthor call getMenuid() on this object right away, so
		// create must leave the generated id on it.
		menuBPO.create(menu);
		return menu;
	}
	
	/**
	 * 删除一个报表的操作列表
	 * @param report
	 * @return
	 * @throws AppException
	 */
	private ReportDTO clearReportAuthor(ReportDTO report) throws AppException{
		// 没有必要删除操作列表
		Integer acctsystype = this.findAcctSystypeByRpttype(report.getReporttypeid());
		// Only account system types that enforce rights have menus to remove. Otherwise the report
		// is returned untouched.
		if (!getIsCtrlRight(acctsystype)){
			return report;
		}
		MenuDTO menu = null;
		// The menu id is read from the stored t_rptmanager row for this report id, not from the
		// DTO. A missing row gives 0.
		int menuid = findReportMenuid(report.getReportid());
		menu = menuBPO.findMenubyMenuid(menuid);
		if (menu != null){
			menuBPO.delete(menu);
			report.setMenuid(null);
		}
		return report;
	}
	

	/**
	 * 更新或某个报表的特殊字段(报表打印模板和取数sql)
	 * 
	 * @param specs
	 * @throws AppException
	 */
	public void updateReportSpecField(List specs) throws AppException {
		// For each new spec, loads the stored spec row, overwrites only its data model and print
		// model, and sends all rows to the DAO in one batch at the end. A report id with no stored
		// spec row makes oldspec null, which throws NullPointerException.
		if (specs != null && !specs.isEmpty()) {
			List list = new ArrayList();
			Iterator ite = specs.iterator();
			while (ite.hasNext()) {
				ReportSpecFieldDTO newspec = (ReportSpecFieldDTO) ite.next();
				// The stored row is reused so that any columns it holds beyond the two models keep
				// their stored values.
				ReportSpecFieldDTO oldspec = rptManagerDAO.findReportSpecFieldByReportId(newspec.getReportid());
				oldspec.setRptdatamodel(newspec.getRptdatamodel());
				oldspec.setRptprintmodel(newspec.getRptprintmodel());
				list.add(oldspec);
			}
			rptManagerDAO.updateReportSpecField(list);
		}
	}

	/**
	 * 添加或多个报表类型
	 * 
	 * @param reporttypes
	 * @throws AppException
	 */
	public List createReportType(List reporttypes) throws AppException {
		if (reporttypes != null && !reporttypes.isEmpty()) {
			Iterator it = reporttypes.iterator();
			while (it.hasNext()) {
				ReportTypeDTO rptType = (ReportTypeDTO) it.next();
				// Every type's createdate is overwritten with the current time, even one that
				// already has a value.
				rptType.setCreatedate(this.getCurrentTime());
				// 添加操作列表
				rptType = addReportTypeAuthor(rptType);
				// The menu chain is made before the insert, so a new type's own menu is created
				// with an empty code because the type has no id yet.
				rptManagerDAO.createReportType(rptType);
				// 更新其对应操作列表的代码
				if (rptType.getMenuid() != null){
					MenuDTO menu = new MenuDTO();
					menu = menuBPO.findMenubyMenuid(rptType.getMenuid());
					if (menu != null){
						menu.setCode(rptType.getReporttypeid().toString());
						menuBPO.update(menu);
					}				
				}
			}
			return reporttypes;
		}
		return null;
	}
	
	
	/**
	 * 更新一个或多个报表<br>
	 * 需要同时更新报表参数
	 * 
	 * @param reports
	 * @throws AppException
	 */
	public List updateReport(List reports, List parames) throws AppException {
		// For each report this checks the code for duplicates, syncs its menu entry, updates the
		// row and the menu's table code, and replaces its parameters. The spec fields of all
		// reports are then written in one batch. The returned reports have their two models
		// cleared.
		if (reports != null && !reports.isEmpty()) {
			List arrRpt = new ArrayList();
			List list = new ArrayList();
			Iterator it = reports.iterator();
			while (it.hasNext()) {
				ReportDTO rep = (ReportDTO) it.next();
				// 同一个套类型下的不能出现重复的报表代码
				if (this.checkRecportCodeExistByType(
						rep.getReporttypeid(), rep.getReportcode(),rep.getReportid())
						.intValue() > 0) {
					HashMap errMap = new HashMap();
					errMap.put("<reportCode>", rep.getReportcode());
					throw new AppException("62007", errMap, "I");
				}				
				// 检查报表的操作列表是否存在并更新其相关数据
				rep = updateReportRight(rep.getReportid(), rep);
				// updateReportRight runs first because it compares the new values against the row
				// still in the database. After updateReport that row would already hold the new
				// values.
				rptManagerDAO.updateReport(rep);
				// 同时更新操作列表的表代码
				this.updateMenuTableCode(rep);
				// The same parames list is written for every report in the batch.
				rptManagerDAO.updateReportParameter(String.valueOf(rep.getReportid()),
						parames);
				// 维护报表特殊字段模型
				ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
				spec.setReportid(rep.getReportid());
				spec.setRptdatamodel(rep.getRptdatamodel());
				spec.setRptprintmodel(rep.getRptprintmodel());
				list.add(spec);
				// 返回报表树时不返回报表特殊字段(打印模板和取数sql)
				rep.setRptdatamodel(null);
				rep.setRptprintmodel(null);
				arrRpt.add(rep);
			}
			// Written once after the loop. An exception inside the loop therefore leaves these
			// spec fields unwritten, although the earlier report rows were already updated.
			rptManagerDAO.updateReportSpecField(list);
			return arrRpt;

		}
		return null;
	}
	
	/**
	 * 修复报表的操作列表
	 * 如果不存在则新建
	 * 存在则更新对应数据
	 * @param rep
	 * @return
	 */
	private ReportDTO fixReportMenu(ReportDTO rep) throws AppException{
		// 无需控制权限则无需以下的检测
		Integer acctsystype = this.findAcctSystypeByRpttype(rep.getReporttypeid());
		// Makes sure a report has a live menu: it creates one through addReportAuthor when menuid
		// is null, 0, or points at a menu that no longer exists, and only when the account system
		// type enforces rights.
		if (!getIsCtrlRight(acctsystype)) {
			return rep;
		}
		// 如果为空,说明无该节点,需新建
		if (rep.getMenuid() == null || rep.getMenuid() == 0){
			rep = addReportAuthor(rep);
		}
		else{
			int menuid = rep.getMenuid();
			MenuDTO menu = menuBPO.findMenubyMenuid(menuid);
			if (menu == null){
				rep = addReportAuthor(rep);
			}
		}
		return rep;
	}
	
	/**
	 * A null id gives false without any lookup. For any other id, the FmAccountSystemTypeBO.find
	 * result is used directly, so find must return a non-null DTO for that id.
	 */
	public boolean getIsCtrlRight(Integer acctSystypeid) throws AppException{
		if (acctSystypeid == null){
			return false;
		}
		FmAccountSystemTypeDTO fmAccountSystemType = new FmAccountSystemTypeDTO();
		fmAccountSystemType = this.theFmAccountSysTypeBO
				.find(acctSystypeid);
		// Only RPT_ISCTRLRIGHT_YES turns rights control on. Every other flag value gives false.
		if (fmAccountSystemType.getIsctrlright() == FmAccountSystemTypeDTO.RPT_ISCTRLRIGHT_YES) {
			return true;
		}
		return false;
	}
	
	/**
	 * 根据报表类型找到其账务系统类型
	 * @param reporttypeid
	 * @return
	 * @throws AppException
	 */
	private Integer findAcctSystypeByRpttype(Integer reporttypeid) throws AppException{
		// Gives 0 when the report type is not found, and passes a null acctsystypeid through
		// unchanged, so getIsCtrlRight may receive 0 or null from here.
		Integer acctsystype = new Integer(0);
		ReportTypeDTO rpttype = this.getRptType(reporttypeid);
		if (rpttype != null){
			acctsystype = rpttype.getAcctsystypeid();
		}
		return acctsystype;
	}
	/**
	 * 更新报表时检查其操作列表是否存在并更新其相关数据
	 * @param oldReportId
	 * @param report
	 * @return
	 * @throws AppException 
	 */
	private ReportDTO updateReportRight(Integer oldReportId, ReportDTO report) throws AppException{
		// 无需控制权限则无需以下的检测
		Integer acctsystype = this.findAcctSystypeByRpttype(report.getReporttypeid());
		// Nothing is synced for types that do not enforce rights, or for a report with no id (not
		// yet saved).
		if (!getIsCtrlRight(acctsystype) || oldReportId == null) {
			return report;
		}
		List reps = new ArrayList();
		//取出新报造型更新前的相关属性
		String sql = new StringBuilder(
				"select nvl(ischild,0) as ischild, reportcode, nvl(reportspec,'') as reportspec, reporttypeid ")
				.append("  from t_rptmanager ").append("  where reportid=")
				.append(String.valueOf(oldReportId)).toString();		
		// nvl keeps ischild at 0 and reportspec non-null when those columns are empty, so the
		// parsing and the equals calls below do not see null from those fields.
		reps = rptManagerDAO.executeQuery(sql, null);
		if (reps == null || reps.isEmpty()){
			return report;
		}
		Map repMap = (Map) reps.get(0);
		int newIschild = report.getIschild();
		// The stored ischild arrives as text and is parsed. The report's own ischild is unboxed,
		// so it must not be null.
		int oldIschild = Integer.parseInt((String) repMap.get("ischild"));
		//若该报表由子改为主则需重新建立其操作列表
		if (getChildChange(newIschild, oldIschild) == 1) {
			report = addReportAuthor(report);
		}
		//若该报表从主改为子则需删除其操作列表
		if (getChildChange(newIschild, oldIschild) == 0){
			report = clearReportAuthor(report);
		}
		// 对应的操作名称是否发生改变
		boolean nameIsChange = false;
		// 对应的父报表类型是否发生改变(类型改变对应的操作列表的父操作节点也会改变)
		boolean typeIsChange = false;
		// 对应的操作代码是否发生改变
		boolean codeIsChange = false;
		Integer parentid = new Integer(0);		
		// 比较报表类型是否发生变化(则对应的操作列表也会发生相应的变化)
		Integer oldTypeid = Integer.valueOf((String)repMap.get("reporttypeid"));
		Integer newTypeid = report.getReporttypeid();
		// A changed type moves the menu node under the new type's menu, creating that type's menu
		// chain first when the type has no menu id.
		if (!oldTypeid.equals(newTypeid)){
			typeIsChange = true;
			//找到报表类型对应的操作列表
			ReportTypeDTO rpttype = rptManagerDAO.getRptType(newTypeid);
			// Only a null or 0 menuid triggers creation. A menuid pointing at a deleted menu is
			// used as the parent as is.
			if (rpttype.getMenuid() == null || rpttype.getMenuid() == 0){
				// 如果不存在,则新建一个
				rpttype = addReportTypeAuthor(rpttype);
			}
			parentid = rpttype.getMenuid();
		}
		
		// 比较报表代码是否发生变化(则对应的操作列表也相应变化)
		String oldReportCode = (String) repMap.get("reportcode");
		// A stored null or empty code is treated as "", so a new null code still counts as a
		// change because "".equals(null) is false.
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(oldReportCode)){
			oldReportCode = "";
		}
		String newReportCode = report.getReportcode();
		if (!oldReportCode.equals(newReportCode)){
			codeIsChange = true;
		}			
		// 比较报表名称是否发生变化(则对应的操作列表也相应变化)
		String oldReportName = (String) repMap.get("reportspec");
		String newReportName = report.getReportspec();
		// A null new name also counts as a change, so the menu name can be set to null.
		if (!oldReportName.equals(newReportName)) {
			nameIsChange = true;
		}
		//只有在上述情况之一发生改变的情况下才更新其操作列表
		if (typeIsChange || nameIsChange || codeIsChange) {
			MenuDTO menu = null;
			if (report.getMenuid() != null && report.getMenuid() != 0){
				menu = menuBPO.findMenubyMenuid(report.getMenuid());
			}
			if (menu != null){
				if (nameIsChange){
					menu.setName(newReportName);
				}
				if (typeIsChange){
					menu.setParentid(parentid);
				}
				if (codeIsChange){
					menu.setCode(newReportCode);
				}
				menuBPO.update(menu);
			}
		}
		return report;		
	}
	
	/**
	 * 根据报表ID得到报表对应的操作ID
	 * @param reportid
	 * @return
	 */
	public int findReportMenuid(Integer reportid){
		// Reads the menu id straight from t_rptmanager by report id. It returns 0 when no row
		// exists, and nvl makes a null menu id read as 0.
		List reps = new ArrayList();
		int menuid = 0;
		//查询出报表对应的操作ID
		String sql = new StringBuilder(
				"select nvl(menuid,0) as menuid from t_rptmanager ").append(
				"where reportid=").append(String.valueOf(reportid)).toString();
		// The report id is put into the SQL as text. A null argument becomes the word null in the
		// query, which matches no row, so the result is 0.
		reps = rptManagerDAO.executeQuery(sql, null);
		if (reps == null || reps.isEmpty()){
			return menuid;
		}
		Map repMap =(Map) reps.get(0);
		// The value arrives as text and is parsed, so the stored menu id must be numeric.
		menuid = Integer.parseInt((String) repMap.get("menuid"));
		return menuid;
	}

	/**
	 * 更新一个或多个报表的参数和Model
	 * 
	 * @param reports
	 * @return
	 * @throws AppException
	 */
	public List updateReportModelAndParam(List reports) throws AppException {
		// Writes only parameters (taken from each report's own parameter set) and spec models. It
		// does not touch the report row or its menu. Model fields are cleared on the returned DTOs
		// after being copied into the spec batch.
		if (reports != null && !reports.isEmpty()) {
			List arrRpt = new ArrayList();
			List list = new ArrayList();
			Iterator it = reports.iterator();
			while (it.hasNext()) {
				ReportDTO rep = (ReportDTO) it.next();
				// 维护报表与取数接口的对应关系
				rptManagerDAO.updateReportParameter(String.valueOf(rep
						.getReportid()), rep.paramesSet2List());
				// 维护报表特殊字段模型
				ReportSpecFieldDTO spec = new ReportSpecFieldDTO();
				spec.setReportid(rep.getReportid());
				spec.setRptdatamodel(rep.getRptdatamodel());
				spec.setRptprintmodel(rep.getRptprintmodel());
				list.add(spec);
				// 返回报表树时不返回报表特殊字段(打印模板和取数sql)
				rep.setRptdatamodel(null);
				rep.setRptprintmodel(null);
				arrRpt.add(rep);
			}
			rptManagerDAO.updateReportSpecField(list);
			return arrRpt;

		}
		return null;
	}
	
	/**
	 * 单表更新一个或多个报表
	 * @param reports
	 * @return
	 * @throws AppException
	 */
	public List updateReportOnly(List reports) throws AppException {
		// Updates the report row and syncs its menu and the menu's table code, but does not touch
		// parameters or spec fields. The two models are still cleared on the returned DTOs.
		if (reports != null && !reports.isEmpty()) {
			List arrRpt = new ArrayList();
			Iterator it = reports.iterator();
			while (it.hasNext()) {
				ReportDTO rep = (ReportDTO) it.next();
				// 检查报表的操作列表是否存在并更新其相关数据
				rep = updateReportRight(rep.getReportid(), rep);
				rptManagerDAO.updateReport(rep);
				// 同时更新操作列表的表代码
				this.updateMenuTableCode(rep);
				// 返回报表树时不返回报表特殊字段(打印模板和取数sql)
				rep.setRptdatamodel(null);
				rep.setRptprintmodel(null);
				arrRpt.add(rep);
			}
			return arrRpt;

		}
		return null;
	}
	
	/**
	 * 更新一个或多个报表类型
	 * @param reporttypes
	 * @throws AppException
	 */
	public List updateReportType(List reporttypes) throws AppException {
		// Makes two passes. The first repairs the menu of saved types and renames the menu when
		// the type name changed. The second creates menu chains for unsaved types (id null or 0).
		// All types are then saved in one DAO update.
		if (reporttypes != null && !reporttypes.isEmpty()) {
			Iterator it = reporttypes.iterator();
			while (it.hasNext()) {
				ReportTypeDTO rpttype = (ReportTypeDTO) it.next();
				// 新建的报表类型未保存至数据库，无需操作其操作列表节点
				if (rpttype.getReporttypeid() == null){
					continue;
				}
				int menuid = 0;
				// 不存在或非法性检查
				// 如果不存在或非法,则需新建操作列表节点
				if (rpttype.getMenuid() == null || rpttype.getMenuid() == 0) {
					rpttype = addReportTypeAuthor(rpttype);
					// A null menuid can remain when the type's account system type does not
					// enforce rights. It is then treated as 0, which the menu lookup below will
					// not find.
					menuid = rpttype.getMenuid() == null ? 0 : rpttype.getMenuid();
				} else {
					menuid = rpttype.getMenuid();
					MenuDTO menu = menuBPO.findMenubyMenuid(menuid);
					if (menu == null) {
						rpttype = addReportTypeAuthor(rpttype);
						menuid = rpttype.getMenuid();
					}
				}
				//如果名称变化,则需要更新对应的操作列表的名称					
				String newName = rpttype.getReporttypename();
				String oldName = rptManagerDAO.getReportTypeName(rpttype.getReporttypeid());
				// The new name is compared with the stored one, so a null new name throws
				// NullPointerException here.
				if (!newName.equals(oldName)) {
					MenuDTO menu = menuBPO.findMenubyMenuid(menuid);
					if (menu != null) {
						menu.setName(rpttype.getReporttypename());
						menuBPO.update(menu);
					}
				}
			}
			// 新增的报表类型单独处理
			Iterator it1 = reporttypes.iterator();
			// For a new type, addReportTypeAuthor fills in menuid on the same object held in
			// reporttypes, so the bulk update below saves that id.
			while (it1.hasNext()) {
				ReportTypeDTO reporttype = (ReportTypeDTO) it1.next();
				//新建的报表类型之前未保存至数据库
				if (reporttype.getReporttypeid() == null
						|| reporttype.getReporttypeid() == 0) {
					reporttype = addReportTypeAuthor(reporttype);
				}
			}
			//刷新操作列表后,再次保存数据
			rptManagerDAO.updateReportType(reporttypes);
			return reporttypes;
		}
		return null;

	}

	/**
	 * 删除一个或多个报表
	 * 
	 * @param reports
	 * @throws AppException
	 */
	public void deleteReport(List reports) throws AppException {
		// For each report, re-reads the stored row, removes its elements, account ranges,
		// parameter defaults and the row itself, and then its menu. The stored row must exist,
		// because its id is unboxed.
		if (reports != null && !reports.isEmpty()) {
			Iterator it = reports.iterator();
			while (it.hasNext()) {
				ReportDTO rep = (ReportDTO) it.next();
				// The stored copy is what gets deleted. The caller's DTO is used only for the
				// isreplace flag and the menu cleanup.
				ReportDTO rpt = rptManagerDAO.getRpt(rep.getReportid());
				//删除报表元素、科目范围和参数默认值
				int rptid = rpt.getReportid();
				rptElementBO.deleteRptElementByRptid(rptid);
				rptCOAAccountDAO.deleteRptCOAAccount(rptid);
				rptParamsDefaultDAO.deleteRptInfomation(rptid);
				rptManagerDAO.deleteReport(rpt);
				// 同时删除相关操作
				if (rep.getIsreplace() != ReportDTO.IS_REPLACE){
					this.clearReportAuthor(rep);
				}
			}
		}

	}

	/**
	 * 删除一个或多个报表类型
	 * 
	 * @param reporttypes
	 * @throws AppException
	 */
	public void deleteReportType(List reporttypes) throws AppException {
		// Each type's menu is deleted before the type itself. The menu cleanup is skipped when
		// menuid is null or 0, or when the menu no longer exists.
		if (reporttypes != null && !reporttypes.isEmpty()) {
			Iterator it = reporttypes.iterator();
			while (it.hasNext()) {
				ReportTypeDTO rptType = (ReportTypeDTO) it.next();
				//首先删除其对应的操作列表
				MenuDTO menu = null;
				if (rptType.getMenuid() != null && rptType.getMenuid() != 0){
					menu = menuBPO.findMenubyMenuid(rptType.getMenuid());				
				}
				if (menu != null){
					menuBPO.delete(menu);
				}
				// Only the type row is deleted here; the reports and child types under it are not
				// touched in this method.
				rptManagerDAO.deleteReportType(rptType);
			}
		}

	}

	/**
	 * 当前时间辅助函数
	 * 
	 * @return
	 */
	private Date getCurrentTime() {
		// Builds a java.sql.Date from the current time, as used for createdate fields.
		return new Date(System.currentTimeMillis());
	}
	
	/**
	 * 根据账务系统类型查找指定注册用户的所有报表类别对象
	 * 
	 * @param iAcctSysTypeId
	 *            账务系统类型ID
	 * @return
	 */
	public List findReporTypeDTOByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException {
		return rptManagerDAO.findReporTypeDTOByAcctSysTypeId(iAcctSysTypeId);
	}	

	/**
	 * 
	 * 按注册用户查找报表类别,当前始终返回null
	 * 
	 * @param iUserId
	 *            iUserId 注册用户的Id号
	 * 
	 * @return List 报表类别集合
	 * 
	 */
	public List findReporTypeDTOByUserId(Integer iUserId) throws AppException {
		return null;
	}
	
	public List createRptParamInterFace(List rptParamInterFaces)
			throws AppException {
		if (rptParamInterFaces != null && !rptParamInterFaces.isEmpty()) {
			Iterator it = rptParamInterFaces.iterator();
			while (it.hasNext()) {
				RptParamInterFaceDTO rptParamInterFace = (RptParamInterFaceDTO) it
						.next();
				rptManagerDAO.createRptParamInterFace(rptParamInterFace);
			}
			return rptParamInterFaces;
		}
		return null;
	}
	
	/**
	 * The report is updated first through updateReportOnly, so its menu is synced, and then the
	 * interfaces are stored through the DAO. The same list is returned.
	 */
	public List createRptParamInterFace(List rptParamInterFaces, ReportDTO report)
			throws AppException {
		List reports = new ArrayList();
		reports.add(report);
		// The report's two model fields are cleared by updateReportOnly as a side effect.
		updateReportOnly(reports);
		rptManagerDAO.createRptParamInterFace(rptParamInterFaces,report);
		return rptParamInterFaces;
	}
	/**
	 * 根据账务系统类型查询报表
	 * @param iAcctSysTypeId
	 * @return
	 */
	public List findAccountVCHByAcctSysTypeId(Integer iAcctSysTypeId)
			throws AppException {
		// Copies the DAO result into a new list and blanks both models to "" through getReports.
		// It returns null when the DAO finds nothing.
		List reports = this.rptManagerDAO
				.findReportByAcctSysType(iAcctSysTypeId);
		// 去掉摸板
		if (reports != null && !reports.isEmpty()) {
			List list = new ArrayList();
			Iterator it = reports.iterator();
			while (it.hasNext()) {
				ReportDTO rep = (ReportDTO) it.next();
				list.add(rep);
			}
			return getReports(list);
		}
		return null;
	}
	/**
	 * 设置报表打印摸板和取数sql为空
	 * 
	 * @param reps
	 * @return
	 */
	
	private List getReports(List reps) {
		// Sets both models to "" (not null as in the update methods). Returns an empty list for
		// null or empty input, and otherwise the same DTOs in order.
		List arrRep = new ArrayList();
		if (reps != null && !reps.isEmpty()) {
			Iterator it = reps.iterator();
			while (it.hasNext()) {
				ReportDTO rpt = (ReportDTO) it.next();
				rpt.setRptdatamodel("");
				rpt.setRptprintmodel("");
				arrRep.add(rpt);
			}
			return arrRep;
		} else {
			return arrRep;
		}
	}

	public List findRptTypeByUserId(Integer iUserId) throws AppException {
		List RptType = new ArrayList();
		RptType=rptManagerDAO.findAllReportType();
		return RptType;
	}

	public List findRptTypeByFuncRight(Integer iUserId) throws AppException {
		// Super users (type 2) get every type. Other users get types whose account system type
		// does not enforce rights, plus types that hold at least one report whose menu id is in
		// the user's valid function list. Each accepted type also brings in its direct parent
		// through addReportType.
		List Rpttypes = rptManagerDAO.findAllReportType();
		//如果是超级用户,不进行权限控制
		UserDTO user = SecureUtil.getCurrentUser();
		if(user.getType() == 2){
			return Rpttypes;
		}
		//存放报表类型
		Map hmRptType = new HashMap();
		//取用户的功能权限
		List funcs = funcRightBPO.findVaildFuncByUser(iUserId);
		//遍历报表类型
		Iterator types = Rpttypes.iterator();
		while(types.hasNext()){
			ReportTypeDTO rpttype = (ReportTypeDTO) types.next();
			Integer acctsystypeid = rpttype.getAcctsystypeid();
			//账务系统类型为空则不予处理
			if (acctsystypeid == null || acctsystypeid == 0){
				continue;
			}
			// Unlike getIsCtrlRight, a null lookup result here just skips the type.
			FmAccountSystemTypeDTO fmAcctSysType = this.theFmAccountSysTypeBO.find(acctsystypeid);
			if (fmAcctSysType == null){
				continue;
			}
			//账务系统类别不控制功能权限
			if(fmAcctSysType.getIsctrlright() == FmAccountSystemTypeDTO.RPT_ISCTRLRIGHT_NO){
				addReportType(hmRptType,rpttype);
			}
			//账务系统类别控制功能权限
			if(fmAcctSysType.getIsctrlright() == FmAccountSystemTypeDTO.RPT_ISCTRLRIGHT_YES && funcs != null){
				List reps = rptManagerDAO.findReportByTypeId(rpttype.getReporttypeid());
				Iterator it = reps.iterator();
				while (it.hasNext()){
					ReportDTO rep = (ReportDTO) it.next();
					if (funcs.contains(rep.getMenuid())){
						addReportType(hmRptType,rpttype);
						break;
					}
				}
			}			
		}
		// Values come from a HashMap, so the order of the returned types is not defined.
		return new ArrayList(hmRptType.values());
	}
	
	/**
	 * 根据操作代码查找操作ID
	 * @param menucode
	 * @return
	 * @throws AppException
	 */
	public int findMenuId(String menucode) throws AppException{
		// Returns 0 for a null or empty code without querying.
		if (menucode == null || menucode.equals("")){
			return 0;
		}
		return rptManagerDAO.findMenuid(menucode);
	}
	
	/**
	 * 添加报表类型时需要同时添加其上报表类型
	 * @param hmRptType
	 * @param rpttype
	 */
	private void addReportType(Map hmRptType, ReportTypeDTO rpttype){
		//报表类型
		int rptTypeid = rpttype.getReporttypeid();
		// Types are keyed by their id as text, so adding the same type twice keeps the first DTO.
		// Only the immediate parent is added, not the ancestors above it.
		String sRptTypeid = String.valueOf(rptTypeid);
		if (!hmRptType.containsKey(sRptTypeid)){
			hmRptType.put(sRptTypeid, rpttype);
		}		
		//上级报表类型
		ReportTypeDTO superRptType = rpttype.getParenttype();
		//顶层节点则无需操作
		if (superRptType == null){
			return;
		}
		// The parent's id is unboxed, so a parent DTO without an id would throw
		// NullPointerException.
		int superRptTypeid = superRptType.getReporttypeid();
		String sSuperRptTypeid = String.valueOf(superRptTypeid);
		if (!hmRptType.containsKey(sSuperRptTypeid)){
			hmRptType.put(sSuperRptTypeid, superRptType);
		}		
	}

	public ReportTypeDTO findRptTypeById(Object iRptTypeId) throws AppException {
		return rptManagerDAO.findRptTypeById(iRptTypeId);
	}
	
	/**
	 * 查询出所有报表取数接口
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReportParameter() throws AppException {
		return rptManagerDAO.findAllReportParameter();
	}
	
	/**
	 * 查询出所有报表内部接口
	 * 
	 * @return
	 * @throws AppException
	 */
	public List findAllReportParamInterFace() throws AppException{
		return rptManagerDAO.findAllReportParamInterFace();
	}


	public List findReportParamInterFaceByReportId(String reportid)
			throws AppException {
		return rptManagerDAO.findReportParamInterFaceByReportId(reportid);
	}
	
	/**
	 * Imports reports from the given list. Each one gets its matching parameters and interfaces,
	 * looked up by the report id it carried in the input, and is then inserted as a new row owned
	 * by the current user. When isreplace is set, the stored report with the same code is removed
	 * first, while its menu is kept and reused. All created DTOs then get their parameters and
	 * models written by updateReportModelAndParam.
	 */
	public void createReportOnInputReports(List reports, List parames, List paramInfos, List reportelement) throws AppException {
		
		List list = new ArrayList();
		List parameList = new ArrayList();
		if (reports != null && !reports.isEmpty()) {
			Iterator it = reports.iterator();
			while (it.hasNext()) {
				 // The list is reused across reports. Clearing it is harmless because each report
				 // gets its own HashSet copy below.
				 parameList.clear();
				 ReportDTO report = (ReportDTO) it.next();
				 if (report.getReportcode() == null || report.getReportcode().equals("")){
					 throw new AppException("62009");
				 }	
				 //导入时需要验证表代码的合法性,不合法则清空表代码
				this.setReportTableCode(report);
				 //保留原来的报表ID
				 ReportDTO nRpt = report.getClone();
				 // The id the report had in the input is kept here, because parameters and
				 // interfaces are matched against it, and the new row gets a new id.
				 Integer rptid = nRpt.getReportid();			
				 //需要替换则先删除原报表(注意操作列表不能删除)
				 if (report.getIsreplace() == ReportDTO.IS_REPLACE){
					// The existing report is looked up by the type's account system type and the
					// report code, so a same-coded report under any type of that account system
					// type can be replaced.
					ReportTypeDTO reportType = this.findRptTypeById(report.getReporttypeid());
					List reportToReplace = this.findReportByCode(reportType.getAcctsystypeid(),report.getReportcode());
					if (reportToReplace != null && reportToReplace.size() > 0){						
						//需要替换时将原报表对应的操作ID复制给当前报表
						ReportDTO rep = (ReportDTO) reportToReplace.get(0);
						rep.setIsreplace(ReportDTO.IS_REPLACE);
						this.deleteReport(reportToReplace);
						// The old menu id is moved onto the new report, and updateReportRight then
						// renames or moves that menu to match the new code, name and type.
						report.setMenuid(rep.getMenuid());
						//修复报表的数据
						report = this.updateReportRight(rep.getReportid(), report);
					}
				}
				 //取当前报表的参数
				 if (parames != null && parames.size() > 0){
					 Iterator t = parames.iterator();
					 while(t.hasNext()){
						 RptParameterDTO rptparameter= (RptParameterDTO) t.next();
						 //首先获取当前的报表的参数
						 if (rptparameter.getRptid() != null && rptparameter.getRptid().intValue() == rptid.intValue()){
							 // Clearing rptid and parameterid lets the parameters be stored as new
							 // rows tied to the new report.
							 rptparameter.setRptid(null);							
							 rptparameter.setParameterid(null);
							 parameList.add(rptparameter);
						 }
					 }
					 
				 }
				 Set temps = new HashSet();
				 // A fresh set per report, so later clears of parameList do not empty it.
				 temps.addAll(parameList);
				 report.setParames(temps);
				
				 // 创建时间为当前时间
				if (report.getCreatedate() == null) {
					report.setCreatedate(this.getCurrentTime());
				}
				ReportDTO rpt = new ReportDTO();
				DTOUtil.copyObject(report, rpt);
				rpt.setParames(temps);
				UserDTO user = SecureUtil.getCurrentUser();
				// The inserted copy always gets the current user as creator, whatever creator the
				// input carried.
				rpt.setCreater(new Integer(user.getUserid()));

				//添加报表的操作列表
				if (rpt.getIsreplace() != ReportDTO.IS_REPLACE){
					// A replacing report already holds the old menu id, so no new menu is created
					// for it.
					rpt = this.addReportAuthor(rpt);
				}
				ReportDTO dto = rptManagerDAO.createReport(rpt);
				//更新操作列表的表代码
				this.updateMenuTableCode(rpt);
				list.add(dto);
				// 取当前报表的取数接口
				if (paramInfos != null && paramInfos.size() > 0) {
					ArrayList paramInters = new ArrayList();
					Iterator info = paramInfos.iterator();
					while (info.hasNext()) {
						RptParamInterFaceDTO temp = (RptParamInterFaceDTO) info
								.next();
						// Interfaces are matched on the input report id and then re-pointed at the
						// newly created id before being stored.
						if (rptid.intValue() == temp.getReportid().intValue()) {
							temp.setReportid(dto.getReportid());
							rptManagerDAO.createRptParamInterFace(temp);
							paramInters.add(temp);
						}
					}
				}				
			}
			
		}		
		// Runs once after the loop with the DTOs returned by createReport, writing their parameter
		// sets and spec models.
		this.updateReportModelAndParam(list);
	}
	
	/**
	 * 导入时设定表代码
	 * @param report
	 */
	private void setReportTableCode(ReportDTO report) throws AppException{
		// Empty or null table codes are left as they are. A code that the dictionary does not know
		// is cleared to "" and not rejected.
		if (report.getTablecode() == null || report.getTablecode().equals("")){
			return;
		}
		//验证表代码的有效性
		TableDTO table = this.dicService.findTableByCode(report.getTablecode());
		// Clearing the code means updateMenuTableCode will later write an empty table code into
		// the menu.
		if (table == null){
			report.setTablecode("");
		}
	}
	/**
	 * 更新操作列表中的表代码
	 * @param report
	 */
	private void updateMenuTableCode(ReportDTO report) throws AppException{
		// Does nothing when the report has no menu id, or when that menu no longer exists.
		if(report.getMenuid() != null){
			MenuDTO menu = menuBPO.findMenubyMenuid(report.getMenuid());
			if (menu != null){
				menu.setTablecode(report.getTablecode());
				menuBPO.update(menu);
			}
		}
	}
	
	/**
	 * 报表子表标志变化辅助函数
	 * @param newIschild
	 * @param oldIschild
	 * @return 1 由子表变为主表
	 * 		   0 由主表变为子表
	 * 		   -1 没有发生变化
	 */
	private int getChildChange(int newIschild, int oldIschild){
		// 从0变为1
		if (newIschild == 1 && oldIschild == 0){
			// Example: old 0 and new 1 returns 0, which in updateReportRight removes the menu
			// because the report became a child.
			return 0;
		}
		// 从1变为0
		if (newIschild == 0 && oldIschild == 1){
			return 1;
		}
		return -1;
	}	
	/**
	 * 导入报表
	 * @param reports
	 * @return
	 * @throws AppException
	 */
	public List importReports(List reports) throws AppException {
		// For each report it stamps a missing createdate and sets the current user as creator. If
		// a report with the same code exists under the type's account system type, that report is
		// deleted while its menu is kept, and its table code and menu id are taken over. Otherwise
		// a new menu is created. The report and its interfaces are then inserted, and finally
		// parameters and models are written in one pass.
		if (reports != null && !reports.isEmpty()) {
			List list = new ArrayList();
			Iterator it = reports.iterator();
			while (it.hasNext()) {
				ReportDTO report = (ReportDTO) it.next();
				//由于是导入,创建人变更为当前用户
				if (report.getCreatedate() == null) {
					report.setCreatedate(this.getCurrentTime());
				}
				UserDTO user = SecureUtil.getCurrentUser();
				report.setCreater(new Integer(user.getUserid()));
				// 获取报表类型
				ReportTypeDTO rpttype = rptManagerDAO.findRptTypeById(report
						.getReporttypeid());

				List rptList = new ArrayList();
				if (report.getReportcode() != null
						&& !report.getReportcode().equals("")) {
					// Without a code nothing is looked up, so the report is always handled as new.
					rptList = rptManagerDAO.findReportByCode(rpttype
							.getAcctsystypeid(), report.getReportcode());
					// 如果存在则需要替换其表代码及相关数据
				}					
				// 如果已经存在,则更新其相关数据
				if (rptList != null && rptList.size() > 0) {
					// Only the first match is read for table code and menu id, but every match in
					// rptList is deleted.
					ReportDTO rep = (ReportDTO) rptList.get(0);
					if (rep != null) {
						rep.setIsreplace(ReportDTO.IS_REPLACE);
						deleteReport(rptList);
						// 新报表应继承旧报表的表代码
						if (rep.getTablecode() != null
								&& !rep.getTablecode().equals("")) {
							// The old table code replaces the incoming one only when the old one
							// is non-empty.
							report.setTablecode(rep.getTablecode());
						}
						//新报表应等于旧报表的操作id
						if (rep.getMenuid() != null && rep.getMenuid() != 0){
							// When the old report had no menu, addReportAuthor sets the new menu
							// id on the same report object, so its return value is not needed.
							report.setMenuid(rep.getMenuid());
						}
						else{
							//如果是新报表,则需要添加一个操作节点
							this.addReportAuthor(report);
						}
						// Its return value is not kept. Any menu change it makes through
						// addReportAuthor or clearReportAuthor lands on this same report object.
						this.updateReportRight(rep.getReportid(), report);
					}
				} else {
					//添加报表对应的操作代码
					report = addReportAuthor(report);
				}				
				// 新增报表
				rptManagerDAO.createReport(report);
				// 更新操作列表的表代码
				this.updateMenuTableCode(report);
				// 保存接口
				List plist = new ArrayList();
				// Every imported report must carry a non-null paraminterfaces set. Each entry is
				// re-pointed at the report's id after createReport.
				Set paraminterfaces = report.getParaminterfaces();
				Iterator ite = paraminterfaces.iterator();
				while (ite.hasNext()) {
					RptParamInterFaceDTO paraminterface = (RptParamInterFaceDTO) ite
							.next();
					paraminterface.setReportid(report.getReportid());
					plist.add(paraminterface);
				}
				rptManagerDAO.createRptParamInterFace(plist, report);
				list.add(report);
			}
			// Writes each report's parameter set and models after all inserts. It clears the two
			// models on the DTOs that are returned.
			this.updateReportModelAndParam(list);			
			return list;
		}
		return null;
	}
	
	/**
	 * 验证相同账务系统类型下是否有相同的报表代码
	 * 
	 * @param acctSystypeId
	 * @param reportCode
	 * @param reportId
	 * @return
	 * @throws AppException
	 */
	public Integer checkRecportCodeExist(Integer acctSystypeId,
			String reportCode, Integer reportId) throws AppException {
		// The report's own id is passed along so the DAO check can tell an update of that report
		// apart from a second report using the same code.
		return rptManagerDAO.checkRecportCodeExist(acctSystypeId, reportCode,
				reportId);
	}
	
	/**
	 * 验证相同报表类型下是否有相同的报表代码
	 * 
	 * @param reportTypeId
	 * @param reportCode
	 * @param reportId
	 * @return
	 * @throws AppException
	 */
	public Integer checkRecportCodeExistByType(Integer reportTypeId,
			String reportCode, Integer reportId) throws AppException {
		// Used by createReport and updateReport. A result greater than 0 there raises error 62007.
		return rptManagerDAO.checkRecportCodeExistByType(reportTypeId, reportCode,
				reportId);
	}
	
	/**
	 * 根据报表代码查询相关表代码机的相关数据
	 * 
	 * @param acctSysTypeId
	 * @param reportCode
	 * @return
	 * @throws AppException
	 */
	public List findReportByCode(Integer acctSysTypeId, String reportCode)
			throws AppException {
		return rptManagerDAO.findReportByCode(acctSysTypeId, reportCode);
	}
	
	/**
	 * 根据报表类别和报表代码查询相关表代码机的相关数据
	 * 
	 * @param reportTypeId
	 * @param reportCode
	 * @return
	 * @throws AppException
	 */
	public List findReportByTypeAndCode(Integer reportTypeId, String reportCode) throws AppException{
		return rptManagerDAO.findReportByTypeAndCode(reportTypeId, reportCode);
	}

	public void genParamsFromReport(int flag, int sourceid, int targetid)
			throws AppException {
		rptManagerDAO.genParamsFromReport(flag, sourceid, targetid);
	}
	
	/**
	 * 根据当前用户过滤报表
	 * 1.过滤报表所属账务系统类型
	 * 2.过滤报表所属套类型
	 * @return
	 * @throws AppException
	 */
	private List filterReportByCurrUser(List reports) throws AppException{
		//过滤后的报表列表
		List filterReports = new ArrayList();
		// 过滤后报表为空
		if (ValidateFmVoucherUtil.isNullOrEmpty(reports)){
			// Keeps the reports whose type belongs to an account system type the current user can
			// reach under data rights. Null or empty input gives an empty list, not null.
			return filterReports;
		}
		//当前用户能访问的账务系统类型
		Set hsAcctsystypeid = this.filterCurrUserAcctSysType();
		//当前用户能访问的套类型
		Set hsRptType = this.filterReportType(hsAcctsystypeid);
		Iterator it = reports.iterator();
		while (it.hasNext()){
			ReportDTO rpt = (ReportDTO) it.next();
			Integer rptTypeid = rpt.getReporttypeid();
			// Type ids are compared as text because filterReportType stores them with
			// String.valueOf. A report with a null type id throws NullPointerException here.
			if (hsRptType.contains(String.valueOf(rptTypeid.intValue()))){
				filterReports.add(rpt);
			}
		}
		return filterReports;
	}
	
	/**
	 * 取出当前用户能操作的账务系统类型
	 * 
	 * @return
	 * @throws AppException
	 */
	private Set filterCurrUserAcctSysType() throws AppException{
		//当前用户的账务系统类型集
		Set hsAcctsystypeid = new HashSet();
		// The set holds Integer ids, which filterReportType then passes one by one to the DAO.
		UserDTO user = SecureUtil.getCurrentUser();
		int userid = user.getUserid();
		//当前用户能访问的账务系统类型
		List acctsystypes = this.theFmAccountSysTypeBO
			.findAccSysTypeByDataPurview(userid);
		// An empty set is returned when the user has no account system types, so every report is
		// filtered out.
		if (ValidateFmVoucherUtil.isNullOrEmpty(acctsystypes)){
			return hsAcctsystypeid;
		}
		Iterator it = acctsystypes.iterator();
		while (it.hasNext()){
			FmAccountSystemTypeDTO acctsystype = (FmAccountSystemTypeDTO) it.next();
			hsAcctsystypeid.add(new Integer(acctsystype.getAcctsystypeid()));
		}
		return hsAcctsystypeid;
	}
	
	/**
	 * 过滤当前用户能访问的套类型
	 * 
	 * @param hsAcctsystypeid
	 * @return
	 * @throws AppException
	 * @throws NumberFormatException
	 */
	private Set filterReportType(Set hsAcctsystypeid) throws NumberFormatException,
		AppException{
		//过滤后的当前用户能操作的套类型
		Set hsReportType = new HashSet();
		// An empty input gives an empty set, which then matches no report.
		if (ValidateFmVoucherUtil.isNullOrEmpty(hsAcctsystypeid)){
			return hsReportType;
		}
		//遍历当前用户能操作的账务系统
		Iterator it = hsAcctsystypeid.iterator();
		while (it.hasNext()){
			Integer acctsystypeid = (Integer) it.next();
			List rptTypes = this.findReporTypeDTOByAcctSysTypeId(acctsystypeid);
			if (ValidateFmVoucherUtil.isNullOrEmpty(rptTypes)){
				continue;
			}
			Iterator ite = rptTypes.iterator();
			while (ite.hasNext()){
				ReportTypeDTO rptType = (ReportTypeDTO) ite.next();
				// Example: type id 15 is stored as "15". The callers convert report type ids the
				// same way before calling contains.
				hsReportType.add(String.valueOf(rptType.getReporttypeid()));
			}
		}
		return hsReportType;
	}
	
	
	/**
	 * 得到otherid的报表<br>
	 * 没有报表编制权限数据控制
	 * 
	 * @param otherid
	 *            报表其他唯一ID
	 * @return
	 * @throws AppException
	 */
	public List findReportByVoucherWithoutRight(String otherid, String systemcode)
			throws AppException {
		return rptManagerDAO.findReportByOtherId(otherid, systemcode);
	}
	
	/**
	 * 根据账务系统和操作代码查询报表
	 * @param acctsyscode
	 * @param menucode
	 * @return
	 * @throws AppException
	 */
	public List findReportByAcctAndMenu(String acctsyscode, String menucode) throws AppException {
		return rptManagerDAO.findReportByAcctAndMenu(acctsyscode, menucode);
	}
	
	/**
	 * 取出某个账务系统类型下的所有报表
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 */
	public List findReportByAcctsystype(Integer acctsystype) throws AppException{
		//过滤后的报表列表
		List filterReports = new ArrayList();
		// A null or non-positive id gives an empty list without any query.
		if (acctsystype == null
				|| acctsystype.intValue() <= 0){
			return filterReports;
		}
		Set hsAcctsystypeid = new HashSet();
		hsAcctsystypeid.add(acctsystype);
		//过滤后的套类型
		Set hsRptType = this.filterReportType(hsAcctsystypeid);
		//查出所有的报表
		List reports = rptManagerDAO.findAllReport();
		// Every report is loaded and then filtered in memory by the type ids of this one account
		// system type. A null DAO result or a report with a null type id would throw.
		Iterator it = reports.iterator();
		while (it.hasNext()){
			ReportDTO rpt = (ReportDTO) it.next();
			Integer rptTypeid = rpt.getReporttypeid();
			if (hsRptType.contains(String.valueOf(rptTypeid.intValue()))){
				filterReports.add(rpt);
			}
		}
		return filterReports;
	}
	/**
	 * 根据报表ID得到相关表信息（含有取数接口内部接口 信息）
	 * @param rptid
	 * @return
	 * @throws AppException
	 */
	public ReportDTO getBigReportDTO(Integer rptid) throws AppException{
		// Same assembly as getRpt, plus the report's interface list read by its id as text.
		ReportDTO rpt = rptManagerDAO.getRpt(rptid);
		if (rpt == null) {
			return null;
		}
		ReportSpecFieldDTO spec = this.getRepSpecField(rptid);
		if (spec != null){
			rpt.setRptdatamodel(spec.getRptdatamodel());
			rpt.setRptprintmodel(spec.getRptprintmodel());
		}		
		rpt.paramesList2Set(this.findReportParameterByReportID(rptid));
		rpt.setParaminterfacelist(this.findReportParamInterFaceByReportId(String.valueOf(rptid)));
		return rpt;
	}
	
	/**
	 * 根据套类型和报表代码得到相关表信息（含有取数接口内部接口 信息）
	 * @param acctSysTypeId
	 * @param reportCode
	 * @return
	 * @throws AppException
	 */
	public List findBigReportByCode(Integer acctSysTypeId, String reportCode)
			throws AppException{
		List list = rptManagerDAO.findReportByCode(acctSysTypeId, reportCode);
		// Each report is filled with its spec models, parameters and interfaces in place. The list
		// is returned either way, so a null DAO result comes back as null.
		if (list != null && list.size() > 0){
			for (int i = 0; i < list.size(); i++) {
				ReportDTO rpt = (ReportDTO) list.get(i);
				Integer rptid = rpt.getReportid();
				ReportSpecFieldDTO spec = this.getRepSpecField(rptid);
				if (spec != null) {
					rpt.setRptdatamodel(spec.getRptdatamodel());
					rpt.setRptprintmodel(spec.getRptprintmodel());
				}
				rpt.paramesList2Set(this.findReportParameterByReportID(rptid));
				rpt.setParaminterfacelist(this.findReportParamInterFaceByReportId(String.valueOf(rptid)));
				
			}

			return list;
			
		}
		return list;
	}
	
	/**
	 * 根据报表ID复制报表到指定的套类型
	 * @param reportids
	 * @param acctsystypeids
	 * @throws AppException
	 */
	public void batchCopyReport(String reportids, String acctsystypeids)
		throws AppException{
		rptManagerDAO.batchCopyReport(reportids, acctsystypeids);
	}
	
	
	/**
	 * 根据报表ID批量删除指定套类型下的报表
	 * @param reportids
	 * @param acctsystypeids
	 * @throws AppException
	 */
	public void batchDeleteReport(String reportids, String acctsystypeids)
		throws AppException{
		rptManagerDAO.batchDeleteReport(reportids, acctsystypeids);
	}


	/**
	 * 查询用户在指定操作下的数据权限
	 * @param menuid
	 * @param accuser
	 * @param tablealias
	 * @param tablecode
	 * @throws AppException
	 */
	public String findUserDataRightByMenu2(int menuid, int accuser, String tablealias, String tablecode) throws AppException{
		return dataRightBPO.findUserDataRightByMenu2(menuid, accuser,tablealias, tablecode);
	}

	/**
	 * 返回逻辑表中和操作相关的参数
	 * @param params
	 */
	private String getParamsForLogicTable(List params){
		// Joins the datasoure of every reference parameter with commas. Example: parameters A
		// (type 3), B (type 1) and C (type 3) give "A,C". Null params gives "".
		String paramStr = "";		
		if (params != null){
			Iterator it = params.iterator();
			while (it.hasNext()){
				RptParamInterFaceDTO param = (RptParamInterFaceDTO) it.next();
				if (!this.paramIsElement(param)){
					continue;
				}
				// The first match starts the string without a leading comma.
				if (paramStr.equals("")){
					paramStr = param.getDatasoure();
					continue;
				}
				paramStr = new StringBuilder(paramStr).append(",")
												.append(
														param.getDatasoure())
												.toString();
			}
			return paramStr;
		}
		return paramStr;
	}
	
	/**
	 * 在新的参数中查找对应的引用参数
	 * @return
	 */
	public boolean findParamDatasoure(List newParams, String paramds){
		// 查找新数据源中是否含有对应元素
		boolean found = false;
		// Scans the list and stops at the first match. Every entry must have a non-null datasoure,
		// otherwise equals throws NullPointerException.
		Iterator itnew = newParams.iterator();
		while(itnew.hasNext()){
			RptParamInterFaceDTO newParam = (RptParamInterFaceDTO) itnew.next();
			// The comparison is exact and case sensitive.
			if (newParam.getDatasoure().equals(paramds)){
				found = true;
				break;
			}
		}
		return found;
	}
	
	/**
	 * 当前参数是否为引用参数
	 * @param param
	 * @return
	 */
	public boolean paramIsElement(RptParamInterFaceDTO param){
		//数源类型为空说明为非引用元素,无需参与数据权限控制
		if (param.getDatasouretype() == null){
			return false;
		}
		// Only source type 3 with a non-empty datasoure counts. Any other type, or a null type, is
		// treated as not a reference.
		int sourcetype = param.getDatasouretype();
		//需参与数据权限的为引用元素(数源类型3)
		if (sourcetype == 3
				&& param.getDatasoure() != null
				&& !param.getDatasoure().equals("")){
			return true;
		}
		return false;
	}
	
	/**
	 * 修改原始参数时需要同时更改操作对应的逻辑表的数据权限
	 * 
	 * @param oldReport
	 * @param newReport
	 * @throws AppException
	 */
	public void overrideDataright(ReportDTO oldReport, ReportDTO newReport)
			throws AppException {

		// Returns with no change when either report is null, when the old report has no menu id,
		// or when that menu has no table code. Otherwise it passes the table code and the new
		// report's reference data sources to rptManagerDAO.deleteRule.
		if (oldReport == null || newReport == null) {
			return;
		}
		// 取出原来报表的操作ID
		if (oldReport.getMenuid() == null || oldReport.getMenuid() == 0) {
			return;
		}
		// 取出报表对应的逻辑表
		String tablecode = this.getMenuTableCode(oldReport.getMenuid());
		if (tablecode == null || tablecode.equals("")) {
			return;
		}

		// 取出新数据权限的值
		List newParams = new ArrayList();
		// The new report must have a non-null paraminterfaces set. It is copied into a list so
		// getParamsForLogicTable can scan it.
		newParams.addAll(newReport.getParaminterfaces());
		// 引用字段的数据源
		String parmstr = this.getParamsForLogicTable(newParams);
		//需要更新其对应的父权限
		rptManagerDAO.deleteRule(tablecode, parmstr, 0);
	}
	
	
	
	/**
	 * Returns "" when the menu is missing, otherwise the menu's table code, which may be null.
	 */
	private String getMenuTableCode(int menuid) throws AppException{
		String tablecode = "";
		MenuDTO menu = null;
		menu = menuBPO.findMenubyMenuid(menuid);
		if (menu != null){
			tablecode = menu.getTablecode();
		}
		return tablecode;
	}
}
