/*
 * Declares data access for reports and report types, amount units, parameters, parameter
 * interfaces and spec fields, plus generic entry points that take raw HQL or SQL strings and a
 * flush and refresh. Multi-row results come back as raw Lists, so callers cast each element
 * themselves. Every method declares AppException except find, executeQuery, flush, refresh,
 * deleteAll and executeUpdate, and those six can report failure only through unchecked exceptions.
 */
package gov.calridor.fasp.fm.rpt.rptmanager.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportSpecFieldDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.ReportTypeDTO;
import gov.calridor.fasp.fm.rpt.rptmanager.dto.RptParamInterFaceDTO;

import java.util.Collection;
import java.util.List;

import org.hibernate.LockMode;

/**
 * DAO interface
 *
 */
public interface IRptManagerDAO {
	
	/**
	 * Takes no filter, unlike findAllReportBySystemCode below, so the result covers every system
	 * code.
	 */
	List findAllReport()throws AppException;
	
	List findAllReportBySystemCode(String systemCode)throws AppException;
	
	List findAllReportType()throws AppException;
	
	List findAllReportAmtUnit()throws AppException;
	
	/**
	 * Runs the query text as given, with no separate parameter values; executeQuery below is the
	 * form that takes its values in a List.
	 */
	List find(String hql);
	
	/**
	 * Takes SQL rather than HQL, unlike find, and declares AppException where find declares
	 * nothing.
	 */
	public List findValueInfoBySql(String sql) throws AppException;
	
	List executeQuery(String hql, List paramValues);
	
	/**
	 * Returns a primitive int, so a result can never be null, and the id is passed as a String.
	 */
	public int findMenuid(String id) throws AppException;
	
	void flush();
	
	/**
	 * LockMode is Hibernate's type, so implementations of this interface are tied to Hibernate
	 * sessions.
	 */
	void refresh(Object object,LockMode lockMode);
	
	ReportDTO getRpt(Integer rptId) throws AppException;
	
	ReportTypeDTO getRptType(Integer rptTypeId) throws AppException;

	public ReportDTO createReport(ReportDTO report) throws AppException;

	public ReportTypeDTO createReportType(ReportTypeDTO reportType)  throws AppException;

	public ReportDTO updateReport(ReportDTO report)  throws AppException;

	/**
	 * Takes and returns a List, while createReportType works on one ReportTypeDTO.
	 */
	public List updateReportType(List list)  throws AppException ;

	public void deleteReport(ReportDTO report)  throws AppException;
	
	/**
	 * Declares no AppException, unlike deleteReport and deleteReportType around it.
	 */
	public void deleteAll(Collection collection);

	public void deleteReportType(ReportTypeDTO reportType)  throws AppException;

	public void executeUpdate(String sql,List params);
	
	public List findReporTypeDTOByAcctSysTypeId(Integer acctSysTypeId) throws AppException;
	/**
	 * Both arguments are Strings, while findReporTypeDTOByAcctSysTypeId above takes an Integer id.
	 */
	public List findReportByOtherId(String otherId,String sytemCode) throws AppException;
	
	/**
	 * 创建报表属性
	 * 
	 * @param report
	 * @return
	 * @throws AppException
	 */
	public RptParamInterFaceDTO createRptParamInterFace(RptParamInterFaceDTO report) throws AppException;
	 
	/**
	 * List overload of the method above: the owning ReportDTO is passed with the interfaces and
	 * the result is a List, not one DTO.
	 */
	public List createRptParamInterFace(List paramInterfaces, ReportDTO reportDTO)throws AppException;
	
	/**
	 *删除报表前删除所有接口
	 * @param ids
	 * @throws AppException
	 */
	public void deleteRptParamInterFace(List ids)throws AppException;
	
	/**
	 * 根据ID 获取相应对象
	 * @param rptParamUiid
	 * @return
	 * @throws AppException
	 */
	public RptParamInterFaceDTO findRptParamInterFaceById(String rptParamUiid) throws AppException;
	
	/**
	 * 获取所有RptParamInterFace
	 * @return
	 * @throws AppException
	 */
	public List findAllReportParamInterFace() throws AppException;

	public List findReportByAcctSysType(Integer acctSysTypeId) throws AppException;
	
	/**
	 * Accepts any Object as the id, while getRptType takes an Integer.
	 */
	public ReportTypeDTO findRptTypeById( Object rptTypeId) throws AppException;
	
	public List findAllReportParameter()throws AppException;
	
	public List findReportParameterByReportId(String reportId)throws AppException;
	
	public List findReportParamInterFaceByReportId(String reportId) throws AppException;
	
	public ReportSpecFieldDTO findReportSpecFieldByReportId(Integer reportId) throws AppException;
	
	/**
	 * Overloaded by the single-DTO form below; this one takes and returns a List.
	 */
	public List updateReportSpecField(List specFields)throws AppException;
	
	public ReportSpecFieldDTO updateReportSpecField(ReportSpecFieldDTO specField)throws AppException;
	public  void updateReportParameter(String reportId, List rptParameterDTOs)throws AppException;
	
	/**
	 * Returns an Integer rather than a boolean; checkRecportCodeExistByType below takes the same
	 * three arguments.
	 */
	public Integer checkRecportCodeExist(Integer reportTypeid, String reportCode, Integer reportId)throws AppException;
	
	
	public List findReportByCode(Integer acctSysTypeId, String reportCode)throws AppException;
	public List findReportByTypeAndCode(Integer acctSysTypeId, String reportCode)throws AppException;
	
	public Integer checkRecportCodeExistByType(Integer reportTypeid, String reportCode, Integer reportId)throws AppException;
	
	/**
	 * 从报表中获取参数。
	 * @param reportId
	 * @param menuId
	 */
	public void genParamsFromReport(int reportId,int menuId, int child)throws AppException;
	
	public List findReportByTypeId(Integer reportTypeId) throws AppException;
	
	public List findReportByAcctAndMenu(String accesharpid,String menuid)throws AppException;
	
	/**
	 * 批量复制报表。
	 * @param srcAcctId
	 * @param descAcctId
	 */
	public void batchCopyReport(String srcAcctId ,String descAcctId)throws AppException;
	
	/**
	 * Takes the same pair of account ids as batchCopyReport above.
	 */
	public void batchDeleteReport(String srcAcctId ,String descAcctId)throws AppException;
	public List findReportByReportId(Integer reportId) throws AppException;
	/**
	 * Keyed by a report id, while getRptType is keyed by a report type id.
	 */
	public String getReportTypeName(Integer reportId) throws AppException;
	/**
	 * 
	 * @param dto 报表DTO
	 * @param menuCode 功能菜单的表名
	 */
	public void createLogicTable(ReportDTO dto, String menuCode)throws AppException;
	
	/**
	 * 
	 * @param dto 报表DTO
	 */
	public void deleteLogicTable(ReportDTO dto)throws AppException;
	
	/**
	 * 根据或者规则号，表名称和规则范围删除规则
	 */
	public void deleteRule(String menuCode,String ruleCode, int ruleRangeFlag)throws AppException;
}
