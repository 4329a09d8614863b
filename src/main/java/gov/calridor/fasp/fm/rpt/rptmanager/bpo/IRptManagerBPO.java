/*
 * Declares the report-management service: reading reports, report types, parameters, parameter
 * interfaces, special fields, flex info and amount units, and creating, updating and deleting
 * reports and report types in lists. It also covers report code checks and lookups, account-range
 * and compages queries, per-user parameter defaults, and batch copy and delete. Most methods take
 * plain ids or codes and return untyped Lists, so callers must know the element types each
 * implementation puts in them. RptManagerBPO implements it by delegating to RptManagerBO and two
 * DAOs.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;

import java.util.List;

public interface IRptManagerBPO {

	public List findAllReport() throws AppException;
	
	public List getAllReport() throws AppException;
	
	public List findAllReportBySystemCode(String systemcode) throws AppException; 
	
	public List findAllReportByFuncRight(String systemcode) throws AppException; 

    public List findRptTypeByFuncRight(Integer iUserId) throws AppException;
    	
	public List findAllReportMaxPurview() throws AppException;
	
	public List findAllReportType() throws AppException;
	
	
	public List findReportTypeBySystemCode(String systemcode) throws AppException;
	
	public List findAllReportAmtUnit() throws AppException;
	
	public List findAllFlexInfo() throws AppException;
	
	/**
	 * Takes query text as given; RptManagerBPO passes it unchanged to
	 * RptManagerBO.findValueInfoBySql.
	 */
	public List findValueInfoBySql(String sql) throws AppException;
	
	public List findReportParameterByReportID(Integer rptid) throws AppException;
	
	public ReportDTO getRpt(Integer rptid) throws AppException;
	
	public List findReportSpecField() throws AppException;
	
	public ReportSpecFieldDTO getReportSpecField(Integer reportid) throws AppException;
	
	public ReportTypeDTO getRptType(Integer rptTypeid) throws AppException;
	
	/**
	 * reports and parames are separate lists passed together; RptManagerBPO forwards both
	 * unchanged, so any pairing between them is decided in RptManagerBO.
	 */
	public List createReport(List reports,List parames) throws AppException;

	public List createReportType(List reporttypes) throws AppException;
	
	public List updateReport(List reports,List parames) throws AppException;
	
	/**
	 * Of the three report update methods, only updateReport receives a parameter list;
	 * updateReportModelAndParam and updateReportOnly take reports alone.
	 */
	public List updateReportModelAndParam(List reports) throws AppException;
	
	public List updateReportOnly(List reports) throws AppException;

	public List updateReportType(List reporttypes) throws AppException;
	
	public void updateReportSpecField(List specs) throws AppException;
	
	public void deleteReport(List reports) throws AppException;
	
	public void deleteReportType(List reporttypes) throws AppException;
	
	
	public List findReporTypeDTOByAcctSysTypeId(Integer iAcctSysTypeId) throws AppException;
	
	public List findReporTypeDTOByUserId(Integer iUserId) throws AppException;
	 
	
	public List findReportByVoucher(String otherid,String systemcode) throws AppException;
	
	public List createRptParamInterFace(List rptParamInterFaces,ReportDTO report)throws AppException;
	
	public List findAccountVCHByAcctSysTypeId(Integer iAcctSysTypeId)throws AppException;
	
	public List findRptTypeByUserId(Integer iUserId) throws AppException;
	
	public List findAllReportParameter() throws AppException;
	
	public List findAllReportParamInterFace()throws AppException;
	
	public List findReportParamInterFaceByReportId(String reportid) throws AppException;
	
	/**
	 * Takes four lists that RptManagerBPO passes unchanged to
	 * RptManagerBO.createReportOnInputReports, and returns nothing.
	 */
	public void createReportOnInputReports(List reports,List parames,List paramInfos,List reportelement) throws AppException;
	
	public List importReports(List reportmaps) throws AppException;
	
	

	
	/**
	 * Both checks receive the report's own id next to the code. One is scoped by acctSystypeId,
	 * the other by reportTypeId, and each returns an Integer rather than a boolean.
	 */
	public Integer checkRecportCodeExist(Integer acctSystypeId, String reportCode, Integer reportId) throws AppException;
	public Integer checkRecportCodeExistByType(Integer reportTypeId, String reportCode, Integer reportId) throws AppException;
	public List findReportByCode(Integer acctSysTypeId, String reportCode)  throws AppException;
	public List findReportByTypeAndCode(Integer reportTypeId, String reportCode)  throws AppException;
	
	/**
	 * RptManagerBPO serves these account-range queries and updates from IRptCOAAccountDAO, not
	 * from RptManagerBO.
	 */
	public List updateRptCOAAccount(int rptId, List rptCOAAccountDTO)  throws AppException;
	public List findRptCoaAccount(int rptId)  throws AppException;

	/**
	 * 根据指定的科目体系ID获取科目的取值范围选择项
	 * @param acctsystemid
	 * @param filterstring
	 */
	public List findRptCoaAccountByAcctSystemID(int acctsystemid, String filterstring)  throws AppException;
	
	/**
	 * findRptCompagesByAcctSystemID and findRptCompagesByParams declare no AppException, while the
	 * two later variants do. In RptManagerBPO all four forward to IRptCOAAccountDAO.
	 */
	public List findRptCompagesByAcctSystemID(int acctsystemid);
	
	public List findRptCompagesByParams(int flexid, int reportid, String filterstring);
	public List findRptCompagesByParams2(int flexid, int reportid, String filterstring) throws AppException;
	public List findRptCompagesByParams3(int acctsystemid, String filterstring) throws AppException;
	
	
	/**
	 * Parameter defaults are addressed by both report id and user id; RptManagerBPO sends both
	 * calls to IRptParamsDefaultDAO.
	 */
	public void updateParamsDefault(int rptId, int userid, List paramsDefaults);
	public List findRptParamsDefault(int reportid, int userid);
	
	/**
	 * 复制报表参数
	 * @param flag
	 * @param sourceid
	 * @param targetid
	 */
    public void genParamsFromReport(int flag, int sourceid, int targetid)  throws AppException;
    
	/**
	 * Declares no AppException; RptManagerBPO answers it from IRptParamsDefaultDAO.
	 */
	public List findRptInformation(String systemcode);	
	
	public List findReportByVoucherWithoutRight(String otherid,String systemcode) throws AppException;
	
	public List findReportByAcctAndMenu(String acctsyscode,String menucode) throws AppException;
	
    public List findReportByAcctsystype(Integer acctsystype) throws AppException;
    
    public List findBigReportByCode(Integer acctSysTypeId, String reportCode)  throws AppException;

    public ReportDTO getBigReportDTO(Integer rptid) throws AppException;

    /**
     * Both batch methods take report ids and acctsystype ids as single strings. RptManagerBPO
     * passes them as received, so RptManagerBO settles their format.
     */
    public void batchCopyReport(String reportids, String acctsystypeids) throws AppException;
    public void batchDeleteReport(String reportids, String acctsystypeids) throws AppException;
    
    public int findMenuId(String menucode)  throws AppException;
    public String findUserDataRightByMenu2(int menuid, int accuser, String tablealias, String tablecode)  throws AppException;
}
