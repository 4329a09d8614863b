/*
 * Serves the report-management contract as a thin facade. Most service methods write at most one
 * LogHelper entry, then hand their arguments unchanged to one collaborator and return its result.
 * Report, report type, parameter, special field and batch work goes to RptManagerBO. Account-range
 * and compages lookups go to IRptCOAAccountDAO, and parameter defaults and findRptInformation go
 * to IRptParamsDefaultDAO. The three collaborators are injected through setters and are null until
 * then, so a method's setter must run before that method is called.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.accountrange.IRptCOAAccountDAO;
import gov.calridor.fasp.fm.rpt.rptdefaultvalue.IRptParamsDefaultDAO;
import gov.calridor.fasp.fm.rpt.rptmanager.bo.RptManagerBO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class RptManagerBPO implements IRptManagerBPO {
	/**
	 * Explicitly null until setRptManagerBO runs; any method delegating here throws
	 * NullPointerException before that.
	 */
	RptManagerBO rptManagerBO = null;
	/**
	 * Backs findRptCoaAccount, updateRptCOAAccount, findRptCoaAccountByAcctSystemID and the four
	 * compages lookups; it is set by setRptCOAAccountDAO.
	 */
	IRptCOAAccountDAO rptCOAAccountDAO;
	/**
	 * Backs updateParamsDefault, findRptParamsDefault and findRptInformation; it is set by
	 * setParamsDefaultDAO.
	 */
	IRptParamsDefaultDAO paramsDefaultDAO;

	public List findAllReport() throws AppException {
		// Every logged call passes the same module label first and a short action text second. The
		// entry is written before delegating, so it is recorded even when the delegate then
		// throws.
		LogHelper.log("账务报表设置", "查询报表");
		return rptManagerBO.findAllReport();
	}
	
	public List getAllReport() throws AppException {
		// Unlike findAllReport, no log entry is written; the result comes straight from
		// RptManagerBO.getAllReport.
		return rptManagerBO.getAllReport();
	}
	
	public List findAllReportBySystemCode(String systemcode) throws AppException{
		LogHelper.log("账务报表设置", "查询报表");
		return rptManagerBO.findAllReportBySystemCode(systemcode);
	}
	
	public List findAllReportByFuncRight(String systemcode) throws AppException{
		LogHelper.log("账务报表设置", "查询报表");
		return rptManagerBO.findAllReportByFuncRight(systemcode);
	}

	public int findMenuId(String menucode) throws AppException {
		return rptManagerBO.findMenuId(menucode);
	}

	public List findAllReportType() throws AppException {
		LogHelper.log("账务报表设置", "查询报表类型");
		return rptManagerBO.findAllReportType();
	}
	
	public List findRptTypeByFuncRight(Integer iUserId) throws AppException {
		LogHelper.log("账务报表设置", "查询报表类型");
		return rptManagerBO.findRptTypeByFuncRight(iUserId);
	}	
		
	public List findReportTypeBySystemCode(String systemcode) throws AppException {
		LogHelper.log("账务报表设置", "查询报表类型");
		// Delegates to the one-argument findAllReportType overload of RptManagerBO, not to a
		// method named after this one.
		return rptManagerBO.findAllReportType(systemcode);
	}
	
	public ReportDTO getRpt(Integer rptid) throws AppException {
		LogHelper.log("账务报表设置", "查询报表");
		return rptManagerBO.getRpt(rptid);
	}

	public ReportTypeDTO getRptType(Integer rptTypeid) throws AppException {
		LogHelper.log("账务报表设置", "查询报表类型");
		return rptManagerBO.getRptType(rptTypeid);
	}

	public List createReport(List reports,List parames) throws AppException {
		LogHelper.log("账务报表设置", "新增报表");
		return rptManagerBO.createReport(reports,parames);
	}

	public List createReportType(List reporttypes) throws AppException {
		LogHelper.log("账务报表设置", "新增报表类型");
		return rptManagerBO.createReportType(reporttypes);
	}
	
	public List updateReport(List reports,List parames) throws AppException {
		LogHelper.log("账务报表设置", "修改报表");
		return rptManagerBO.updateReport(reports,parames);
	}
	
	public List updateReportModelAndParam(List reports) throws AppException {
		LogHelper.log("账务报表设置", "修改报表");
		return rptManagerBO.updateReportModelAndParam(reports);
	}
	
	public List updateReportOnly(List reports) throws AppException {
		// No log entry here, unlike updateReport and updateReportModelAndParam.
		return rptManagerBO.updateReportOnly(reports);
	}
	
	public List updateReportType(List reporttypes) throws AppException {
		LogHelper.log("账务报表设置", "新增报表类型");
		return rptManagerBO.updateReportType(reporttypes);
	}
	
	public void deleteReport(List reports) throws AppException {
		LogHelper.log("账务报表设置", "删除报表");
		// Returns nothing; a failure in RptManagerBO reaches the caller as its exception, after
		// the delete log entry has already been written.
		rptManagerBO.deleteReport(reports);
	}

	public void deleteReportType(List reporttypes) throws AppException {
		LogHelper.log("账务报表设置", "删除报表类型");
		rptManagerBO.deleteReportType(reporttypes);
	}

	/**
	 * 业务说明：查询所有特殊报表
	 */
	public List findReportSpecField() throws AppException {
		LogHelper.log("账务报表设置", "查询报表");
		return rptManagerBO.findReportSpecField();
	}

	/**
	 * 业务说明：查询特殊报表BY reportid
	 * @param reportid
	 * @throws AppException
	 * @return ReportSpecFieldDTO
	 */
	public ReportSpecFieldDTO getReportSpecField(Integer reportid) throws AppException {
		LogHelper.log("账务报表设置", "查询报表");
		// Forwards to RptManagerBO.getRepSpecField, whose name differs from this method's.
		return rptManagerBO.getRepSpecField(reportid);
	}

	/**
	 * 业务说明：更新特殊报表字段（总账和平衡表）
	 * @param specs
	 * @throws AppException
	 */
	public void updateReportSpecField(List specs) throws AppException {
		LogHelper.log("账务报表设置", "修改报表");
		rptManagerBO.updateReportSpecField(specs);
	}
    
    /**
     * 业务说明：查询所有弹性域
     * @throws AppException
	 */
    public List findAllFlexInfo() throws AppException {
        LogHelper.log("账务报表设置", "查询弹性域");
        return rptManagerBO.findAllFlexInfo();
    }

    /**
     * 业务说明：获取值的关系列表
     * @throws AppException
	 */
    public List findValueInfoBySql(String sql) throws AppException {
        LogHelper.log("账务报表设置", "查询信息");
        // The query text passes through unchanged after logging; this layer adds no checks of its
        // own.
        return rptManagerBO.findValueInfoBySql(sql);
    }
    
    
    /**
     * 业务说明：查询报表参数信息
     * @param rptid
     * @throws AppException
	 */
    public List findReportParameterByReportID(Integer rptid) throws AppException {
        LogHelper.log("账务报表设置", "查询报表参数");
        return rptManagerBO.findReportParameterByReportID(rptid);
    }

    public List findAllReportMaxPurview() throws AppException {
		LogHelper.log("账务报表设置", "查询报表的最大权限");
    	return rptManagerBO.findAllReportMaxPurview();
    }
    
    
    public List findAllReportAmtUnit() throws AppException {
		LogHelper.log("账务报表设置", "查询报表金额显示单位");
        return rptManagerBO.findAllReportAmtUnit();
    }
    
	public List findReporTypeDTOByAcctSysTypeId(Integer iAcctSysTypeId) throws AppException{
		return rptManagerBO.findReporTypeDTOByAcctSysTypeId(iAcctSysTypeId);
	}
	
	/**
	 * 始终返回 null。
	 */
	public List findReporTypeDTOByUserId(Integer iUserId) throws AppException{
		return null;
	}
	

	public List findReportByVoucher(String otherid,String systemcode) throws AppException{
		LogHelper.log("账务报表设置", "查询某个凭证对应的报表列表");
		return rptManagerBO.findReportByVoucher(otherid,systemcode);
	}

	public List createRptParamInterFace(List rptParamInterFaces, ReportDTO report)
			throws AppException {
		LogHelper.log("账务报表设置", "新增报表参数界面定义");
		// The interface rows and the owning report are passed on together; this layer does not
		// link them.
		return rptManagerBO.createRptParamInterFace(rptParamInterFaces,report);
	}
	
	public List findAccountVCHByAcctSysTypeId(Integer iAcctSysTypeId)throws AppException{
		return rptManagerBO.findAccountVCHByAcctSysTypeId(iAcctSysTypeId);
	}
	
	public List findRptTypeByUserId(Integer iUserId) throws AppException{
		return rptManagerBO.findRptTypeByUserId(iUserId);
		
	}

	public List findAllReportParameter() throws AppException{
		return rptManagerBO.findAllReportParameter();
	}
	
	public List findAllReportParamInterFace()throws AppException{
		return rptManagerBO.findAllReportParamInterFace();
	}
	
	public List findReportParamInterFaceByReportId(String reportid) throws AppException{
		return rptManagerBO.findReportParamInterFaceByReportId(reportid);
	}
	
	/**
	 * 业务说明：通过输入的报表生成报表
	 */
	public void createReportOnInputReports(List reports, List parames,
			List paramInfos, List reportelement) throws AppException {
		// Returns nothing and writes no log entry; all four lists go to RptManagerBO unchanged.
		rptManagerBO.createReportOnInputReports(reports, parames, paramInfos, reportelement);
	}
	/**
	 * 导入报表
	 * @throws AppException
	 */
	public List importReports(List reportmaps) throws AppException{
		// Unlogged; the list of report maps goes to RptManagerBO, and its returned list comes back
		// as is.
		return rptManagerBO.importReports(reportmaps);
	}

	/**
	 * 验证该报表在体系中代码是否存在
	 * @param acctSystypeId
	 * @param reportCode
	 * @param reportId
	 * @throws AppException
	 */
	public Integer checkRecportCodeExist(Integer acctSystypeId, String reportCode, Integer reportId) throws AppException {
		// Delegates the check unchanged; the Integer result, including a null one, is whatever
		// RptManagerBO returns.
		return rptManagerBO.checkRecportCodeExist(acctSystypeId, reportCode, reportId);
	}
	public Integer checkRecportCodeExistByType(Integer reportTypeId, String reportCode, Integer reportId) throws AppException {
		return rptManagerBO.checkRecportCodeExistByType(reportTypeId, reportCode, reportId);
	}
	
	public List findReportByCode(Integer acctSysTypeId, String reportCode) throws AppException {
		return rptManagerBO.findReportByCode(acctSysTypeId, reportCode);
	}
	public List findReportByTypeAndCode(Integer reportTypeId, String reportCode) throws AppException {
		return rptManagerBO.findReportByTypeAndCode(reportTypeId, reportCode);
	}
	public List findRptCoaAccount(int rptId) throws AppException{
		// Goes to IRptCOAAccountDAO rather than RptManagerBO, so it depends on setRptCOAAccountDAO
		// having run.
		return rptCOAAccountDAO.findRptCoaAccount(rptId);
	}
	
	public List updateRptCOAAccount(int rptId, List rptCOAAccountDTO) throws AppException{
		// The whole list is handed over with rptId, and the DAO's returned list is passed back.
		return rptCOAAccountDAO.updateRptCOAAccount(rptId, rptCOAAccountDTO);
	}
	
	/**
	 * 根据指定的科目体系ID获取科目的取值范围选择项
	 * @param acctsystemid
	 * @param filterstring
	 */
	public List findRptCoaAccountByAcctSystemID(int acctsystemid, String filterstring)  throws AppException {
		return rptCOAAccountDAO.findRptCoaAccountByAcctSystemID(acctsystemid, filterstring);
	}

	public List findRptCompagesByAcctSystemID(int acctsystemid) {
		// Declares no AppException here, unlike findRptCompagesByParams2 and
		// findRptCompagesByParams3.
		return rptCOAAccountDAO.findRptCompagesByAcctSystemID(acctsystemid);
	}

	public List findRptCompagesByParams(int flexid, int reportid, String filterstring) {
		return rptCOAAccountDAO.findRptCompagesByParams(flexid, reportid, filterstring);
	}
	
	public void updateParamsDefault(int rptId, int userid, List paramsDefaults){
		// Addressed by both rptId and userid; requires setParamsDefaultDAO to have run.
		paramsDefaultDAO.updateParamsDefault(rptId, userid, paramsDefaults);
	}

	public List findRptParamsDefault(int reportid, int userid){
		return paramsDefaultDAO.findRptParamsDefault(reportid, userid);
	}
	/**
	 * Each injection setter stores the reference with no null check, so passing null makes the
	 * methods that use it fail with NullPointerException.
	 */
	public void setRptCOAAccountDAO(IRptCOAAccountDAO rptCOAAccountDAO) {
		this.rptCOAAccountDAO = rptCOAAccountDAO;
	}
	
	public void setRptManagerBO(RptManagerBO rptManagerBO) {
		this.rptManagerBO = rptManagerBO;
	}

	public void setParamsDefaultDAO(IRptParamsDefaultDAO rptParamsDefaultDAO) {
		this.paramsDefaultDAO = rptParamsDefaultDAO;
	}
	
	
	/**
	 * 复制报表参数
	 * @param flag
	 * @param sourceid
	 * @param targetid
	 */
    public void genParamsFromReport(int flag, int sourceid, int targetid)  throws AppException{
    	// flag, sourceid and targetid reach RptManagerBO as given; this layer does not compare
    	// sourceid with targetid.
    	rptManagerBO.genParamsFromReport(flag, sourceid, targetid);
    }

	public List findRptInformation(String systemcode){
		// Answered by IRptParamsDefaultDAO, not RptManagerBO.
		return paramsDefaultDAO.findRptInformation(systemcode);	
	}
	
	public List findReportByVoucherWithoutRight(String otherid,String systemcode) throws AppException{
		// Unlike findReportByVoucher, writes no log entry before delegating with the same
		// arguments.
		return rptManagerBO.findReportByVoucherWithoutRight(otherid,systemcode);
	}
	
	public List findReportByAcctAndMenu(String acctsyscode,String menucode) throws AppException{
		return rptManagerBO.findReportByAcctAndMenu(acctsyscode,menucode);
	}
	
	/**
	 * 业务说明：按给定账务账类型的所有报表
	 * @param acctsystype
	 * @throws AppException
	 */
	public List findReportByAcctsystype(Integer acctsystype) throws AppException {
		return rptManagerBO.findReportByAcctsystype(acctsystype);
	}
	
	
	public List findRptCompagesByParams2(int flexid, int reportid, String filterstring) throws AppException{
		return rptCOAAccountDAO.findRptCompagesByParams2(flexid, reportid, filterstring);
	}
	
	public List findRptCompagesByParams3(int acctsystemid, String filterstring) throws AppException{
		return rptCOAAccountDAO.findRptCompagesByParams3(acctsystemid, filterstring);
	}
	
	
	/**
	 * 业务说明：按给定报表代码查询报表
	 */
	public List findBigReportByCode(Integer acctSysTypeId, String reportCode)  throws AppException {
		return rptManagerBO.findBigReportByCode(acctSysTypeId, reportCode);
	}


    /**
     * 业务说明：查询大对象字段
     */
	public ReportDTO getBigReportDTO(Integer rptid) throws AppException{
		return rptManagerBO.getBigReportDTO(rptid);
	}
	
	/**
	 * 按科目体系批量复制报表
	 * @throws AppException
	 */
	public void batchCopyReport(String reportids, String acctsystypeids) throws AppException {
		// reportids and acctsystypeids arrive as single strings and are forwarded without being
		// parsed.
		rptManagerBO.batchCopyReport(reportids, acctsystypeids);
	}
	/**
	 * 按科目体系批量删除报表
	 * @throws AppException
	 */
	public void batchDeleteReport(String reportids, String acctsystypeids) throws AppException {
		rptManagerBO.batchDeleteReport(reportids, acctsystypeids);
	}

	
    public String findUserDataRightByMenu2(int menuid, int accuser, String tablealias, String tablecode)  throws AppException{
    	// Forwards all four arguments, including tablealias and tablecode, unchanged and returns
    	// RptManagerBO's string.
    	return rptManagerBO.findUserDataRightByMenu2(menuid, accuser, tablealias, tablecode);
    }
}
