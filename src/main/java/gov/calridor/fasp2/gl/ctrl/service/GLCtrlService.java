/*
 * Service layer that picks the ledger control tables for an account-system type through GLUtil and
 * passes queries and voucher operations on to the GLCtrlDAO held in its single dao field. Query
 * methods mostly add defaults to their arguments. Some append an account='...' condition to the
 * caller's where clause before delegating. Voucher operations follow a fixed order: stage the
 * voucher list in a temporary table, call a DAO operation that takes no list and so works on what
 * was staged, throw AppException when the GLResultDTO reports failure, then copy control and rule
 * ids from the result's back-write map onto the same DTOs by guid. Overloads without a userId take
 * the current user's guid from SecureUtil.
 */
package gov.calridor.fasp2.gl.ctrl.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.gl.ctrl.dao.GLCtrlDAO;
import gov.calridor.fasp2.gl.dto.IGLCtrlDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.GLResultDTO;
import gov.calridor.fasp2.gl.dto.impl.VoucherDTO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class GLCtrlService {
	private static Logger logger = Logger.getLogger(GLCtrlService.class);
	
	/**
	 * Set through setDao before any other method is used. getDao() returns it without a null
	 * check, so an unset dao fails with a NullPointerException at the first delegation.
	 */
	private GLCtrlDAO dao = null;

	public GLCtrlDAO getDao() {
		return dao;
	}

	public void setDao(GLCtrlDAO dao) {
		this.dao = dao;
	}
	
	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles every single quote so the value can sit inside a quoted SQL literal, for example
		// A'1 becomes A''1. A null value stays null, and the callers' string concatenation then
		// writes the text null into the literal.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * 根据条件获取SQL
	 * @param acctsystype
	 * @param account
	 * @param wheresql
	 * @param isFrozenAmt
	 * @return
	 * @throws AppException
	 */
	public String getSQLGLCtrlByWhereSql(String acctsystype, String account, String wheresql, boolean isFrozenAmt)
			throws AppException {
		// The account filter either becomes the whole clause or is ANDed onto it. For example,
		// status=1 with account A'1 gives status=1 and account='A''1'. A null or empty wheresql
		// with the same account gives account='A''1'.
		if (wheresql == null || "".equals(wheresql)) {
			wheresql = "account='" + escapeSql(account) + "'";
		} else {
			wheresql += " and account='" + escapeSql(account) + "'";
		}
		// Hands the extended clause to the three-argument overload, which resolves the control
		// table and has the DAO build the SQL text.
		return getSQLGLCtrlByWhereSql(acctsystype, wheresql, isFrozenAmt);
	}

	/**
	 * 根据条件生产sql
	 * @param acctsystype
	 * @param wheresql
	 * @param isFrozenAmt
	 * @return
	 * @throws AppException
	 */
	public String getSQLGLCtrlByWhereSql(String acctsystype, String wheresql, boolean isFrozenAmt) throws AppException {
		// The control table name depends only on acctsystype, so every query against the same type
		// goes to the same table.
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		return getDao().getSQLGLCtrlByWhereSql(ctrlTable, wheresql, isFrozenAmt);
	}
	/**
	 * 根据条件生产sql
	 * @param acctsystype
	 * @param wheresql
	 * @param isFrozenAmt
	 * @param isHaveZeroBal 是否带出0余额的项目代码
	 * @return
	 * @throws AppException
	 */
	public String getGLCtrlSQLByWhereSql(String acctsystype, String wheresql, boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException {
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		// Same as the overload above, but forwards isHaveZeroBal so the DAO decides whether
		// zero-balance codes stay in the SQL.
		return getDao().getSQLGLCtrlByWhereSql(ctrlTable, wheresql, isFrozenAmt,isHaveZeroBal);
	}
	
	/**
	 * 根据条件获取项目代码list
	 * @param acctsystype
	 * @param wheresql
	 * @param isFrozenAmt
	 * @param isHaveZeroBal 是否需要0余额的
	 * @return
	 * @throws AppException
	 */
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,String wheresql,boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException {
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);		
		// The DAO takes wheresql before the table name here, which is the reverse of the method's
		// own parameter order.
		return getDao().getGLCtrlsByWhereSql(wheresql,ctrlTable,isFrozenAmt,isHaveZeroBal);
	}

	
	
	
	/**
	 * 根据条件获取项目代码list
	 * @param acctsystype
	 * @param wheresql
	 * @param isFrozenAmt
	 * @return
	 * @throws AppException
	 */
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String wheresql, boolean isFrozenAmt)
			throws AppException {	
		// Defaults isHaveZeroBal to false.
		return this.getGLCtrlsByWhereSql(acctsystype, wheresql, isFrozenAmt, false);
	}

	/**
	 * 根据条件获取项目代码list(账户过滤)
	 * @param acctsystype
	 * @param acctguid
	 * @param wheresql
	 * @param isFrozenAmt
	 * @return
	 * @throws AppException
	 */
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String acctguid, String wheresql,
			boolean isFrozenAmt) throws AppException {
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		// Unlike the userId variant further down, this one does not call
		// GLUtil.getAndSetGlobalYearAndProvince before querying.
		return getDao().getGLCtrlsByWhereSql(acctguid, wheresql, ctrlTable, isFrozenAmt);
	}
	
	/**
	 * Each of these two-list-argument wrappers reads the current user's guid from SecureUtil and
	 * forwards to the overload with an explicit userId. They therefore require a logged-in user in
	 * the calling context.
	 */
	public List<IVoucherDTO> addGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException{
		return addGLVouchers(acctsystype, SecureUtil.getCurrentUser().getGuid(), list);
	}
	
	public List<IVoucherDTO> editGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException{
		return editGLVouchers(acctsystype,SecureUtil.getCurrentUser().getGuid(), list);
	}
	
	public List<IVoucherDTO> deleteGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException{
		return deleteGLVouchers(acctsystype, SecureUtil.getCurrentUser().getGuid(), list);
	}
	
	public List<IVoucherDTO> auditGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException{
		return auditGLVouchers(acctsystype, SecureUtil.getCurrentUser().getGuid(), list);
	}
	
	public List<IVoucherDTO> cancelAuditGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException{
		return cancelAuditGLVouchers(acctsystype, SecureUtil.getCurrentUser().getGuid(), list);
	}
	
	public List<IVoucherDTO> addAndAuditGLVouchers(String acctsystype, List<IVoucherDTO> list) throws AppException{
		return addAndAuditGLVouchers(acctsystype, SecureUtil.getCurrentUser().getGuid(), list);
	}
	
	public List<IVoucherDTO> ajustGLVoucher(String acctsystype, List<IVoucherDTO> list) throws AppException{
		return ajustGLVoucher(acctsystype, SecureUtil.getCurrentUser().getGuid(), list);
	}
	
	/**
	 * 核销审核记录
	 */
	public List<IVoucherDTO> cancelAfterVerificationAudit(String acctsystype,List<IVoucherDTO> list,String cancelctrlguid,String ctrlguid) throws AppException{
		if(cancelctrlguid == null || "".equals(cancelctrlguid)){			
			// Both guids are checked before any table is touched, so a missing id fails without
			// staging anything.
			throw new AppException("0","被核销控制记录guid不存在！");	
		}
		if(ctrlguid == null || "".equals(ctrlguid)){			
			throw new AppException("0","核销控制记录guid不存在！");	
		}
		// Four tables are needed here: the control table, its temp table, the business table and
		// the link table, all derived from acctsystype.
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);
		String ctrlBusTable = GLUtil.getCtrlBusTable(acctsystype);
		String linkBusTable = GLUtil.getCtrlLinkTable(acctsystype);
		
		// Staging must come first, because the DAO call below receives table names and guids but
		// not the voucher list.
		getDao().saveBillsToTempTable(list, ctrlTable, ctrlTempTable);
	
		GLResultDTO glrt = getDao().cancelAfterVerificationAudit(ctrlTable, ctrlTempTable,ctrlBusTable,linkBusTable, cancelctrlguid, ctrlguid);
		
		// Any failure reported in the result becomes an AppException with code 0 and the DAO's
		// error message. No voucher is updated in that case.
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}
 		// The back-write map is keyed by voucher guid. Each value is a row map with lower-case
 		// column keys.
 		Map m = glrt.getBackWirteMap();
		IVoucherDTO dto = null;
		Map row = null;
		for(int i=0;i<list.size();i++){
			dto = list.get(i);
			// Every voucher guid must have an entry in the map. Otherwise row is null and the
			// following get throws NullPointerException, which leaves earlier vouchers in the list
			// already updated.
			row = (Map)m.get(dto.getGuid());
			dto.setToCtrlID((String)row.get("toctrlid"));
			dto.setFromCtrlID((String)row.get("fromctrlid"));
			dto.setDebitCtrlid((String)row.get("debitctrlid"));
			dto.setCreditCtrlid((String)row.get("creditctrlid"));
			dto.setRuleGuid((String)row.get("ruleguid"));
		}		
		
		return list;
	}
	
	/**
	 * 源头互转
	 */
	public void sourceSwh(String acctsystype,int swhtype,String fromctrlid,String swhfromctrlid,BigDecimal amt,String guid) throws AppException{

		String ctrlTable = GLUtil.getCtrlTable(acctsystype);	
		String linkBusTable = GLUtil.getCtrlLinkTable(acctsystype);
		// The transfer amount and both control ids go straight to the DAO. Nothing is returned,
		// and success is signalled only by the absence of an exception.
		GLResultDTO	glrt = getDao().sourceSwh(ctrlTable,linkBusTable,swhtype, fromctrlid, swhfromctrlid, amt, guid);
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}	
	}

	
	/**
	 * 暂留功能
	 */
	public List<IVoucherDTO> keepGLVoucher(List<IVoucherDTO> list,String acctsystype) throws AppException{

		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);	
		String linkBusTable = GLUtil.getCtrlLinkTable(acctsystype);
		
		// Uses the three-argument staging call that also receives the control table, as the
		// audit-verification method does.
		getDao().saveBillsToTempTable(list, ctrlTable, ctrlTempTable);
		// The DAO gets the three table names and works from the staged rows.
		GLResultDTO glrt = getDao().keepGLVoucher(ctrlTable,ctrlTempTable,linkBusTable);
		
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}
 		// Writes back the same five ids as the verification method. The rule ids set by the add
 		// and audit methods are not copied here.
 		Map m = glrt.getBackWirteMap();
		IVoucherDTO dto = null;
		Map row = null;
		for(int i=0;i<list.size();i++){
			dto = list.get(i);
			row = (Map)m.get(dto.getGuid());
			dto.setToCtrlID((String)row.get("toctrlid"));
			dto.setFromCtrlID((String)row.get("fromctrlid"));
			dto.setDebitCtrlid((String)row.get("debitctrlid"));
			dto.setCreditCtrlid((String)row.get("creditctrlid"));
			dto.setRuleGuid((String)row.get("ruleguid"));
		}		
		
		return list;
	}

	/**
	 * 撤销暂留功能
	 */
	public List<IVoucherDTO> delKeepGLVoucher(List<IVoucherDTO> list,String acctsystype) throws AppException{

		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);
		String linkBusTable = GLUtil.getCtrlLinkTable(acctsystype);
		
		// Staged like keepGLVoucher, but no back-write follows. The list is returned as received.
		getDao().saveBillsToTempTable(list, ctrlTable, ctrlTempTable);
		GLResultDTO glrt = getDao().delKeepGLVoucher(ctrlTable,ctrlTempTable,linkBusTable);
		
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}
		// The DTOs are returned without any fields changed by this method.
		return list;
	}

	/**
	 * 根据条件获取项目代码list
	 * @param acctsystype
	 * @param userId
	 * @param wheresql
	 * @param isFrozenAmt
	 * @param isHaveZeroBal true:是否需要0余额的,false:对余额过滤
	 * @return
	 * @throws AppException
	 */
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,String userId, String wheresql, boolean isFrozenAmt,boolean isHaveZeroBal)
			throws AppException {
		
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		return getDao().getGLCtrlsByWhereSql(acctsystype, userId, wheresql, ctrlTable, isFrozenAmt,isHaveZeroBal);
	}
	
	/**
	 * 根据条件获取项目代码list
	 * @param acctsystype
	 * @param wheresql
	 * @param isFrozenAmt
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String wheresql, boolean isFrozenAmt, String userId)
			throws AppException {	
		return this.getGLCtrlsByWhereSql(acctsystype, userId, wheresql, isFrozenAmt, false);
	}

	/**
	 * 根据条件获取项目代码list(账户过滤)
	 * @param acctsystype
	 * @param userId
	 * @param acctguid
	 * @param wheresql
	 * @param isFrozenAmt
	 * @return
	 * @throws AppException
	 */
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,String userId,String acctguid, String wheresql,boolean isFrozenAmt)throws AppException {	
		
		// This call runs before the control table is resolved, so any global year and province it
		// sets are in place for the DAO query.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		return getDao().getGLCtrlsByWhereSql(acctguid, wheresql, ctrlTable, isFrozenAmt);
	}
	
	public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype,String userId,String account, int pageSize,
			int pagenum, String wheresql, boolean isFrozenAmt) throws AppException {
		// Same account-filter construction as getSQLGLCtrlByWhereSql, with the same null handling
		// through escapeSql.
		if (wheresql == null || "".equals(wheresql)) {
			wheresql = "account='" + escapeSql(account) + "'";
		} else {
			wheresql += " and account='" + escapeSql(account) + "'";
		}
		
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);

		// account is passed both inside wheresql and as its own argument, and isHaveZeroBal is
		// fixed at false.
		return getDao().getGLCtrlByWhereSql(acctsystype, userId, ctrlTable, account, pageSize, pagenum, wheresql,
				isFrozenAmt,false);
	}
	
	public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype,int pageSize,
			int pagenum, String wheresql, boolean isFrozenAmt,String userId) throws AppException {
		
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);

		// Paged query without an account filter. Paging values pass through unchecked.
		return getDao().getGLCtrlByWhereSql(acctsystype, userId, ctrlTable,pageSize, pagenum, wheresql, isFrozenAmt);
	}
	
	public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, String userId, int pageSize,
			int pagenum, String wheresql, boolean isFrozenAmt,
			boolean isHaveZeroBal) throws AppException {
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		// Paged variant that lets the caller choose whether zero-balance codes are included.
		return getDao().getGLCtrlByWhereSql(acctsystype, userId, ctrlTable, pageSize, pagenum, wheresql, isFrozenAmt, isHaveZeroBal);
	}
	
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype, String userId, int pageSize,
			int pagenum, String wheresql, boolean isFrozenAmt,
			boolean isHaveZeroBal) throws AppException {
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		return getDao().getGLCtrlsByWhereSql(acctsystype, userId, wheresql, ctrlTable, pageSize, pagenum, isFrozenAmt, isHaveZeroBal);
	}
	
	
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,int pageSize,
			int pagenum, String wheresql, boolean isFrozenAmt,String userId) throws AppException {
	    // Defaults isHaveZeroBal to false and reorders the arguments for the seven-argument
	    // overload.
	    return getGLCtrlsByWhereSql(acctsystype, userId, pageSize, pagenum, wheresql, isFrozenAmt, false);
	}
	
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,String userId,String acctguid,int pageSize,
			int pagenum, String wheresql, boolean isFrozenAmt) throws AppException {
		
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);

		return getDao().getGLCtrlsByWhereSql(acctsystype, userId,acctguid, wheresql, ctrlTable,pageSize, pagenum, isFrozenAmt);
	}	
	
	
	public List<IVoucherDTO> addGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException{
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);
		// The two-argument staging call fills only the temp table. addGLVouchers receives just
		// acctsystype and userId, so it must run after this staging to see the list.
		getDao().saveBillsToTempTable(list, ctrlTempTable);
		// The DAO result carries the success flag, the error message and the back-write map used
		// below.
		GLResultDTO glrt = getDao().addGLVouchers(acctsystype, userId);	
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}
 		// The caller's own DTOs are updated in place, and the same list object is returned.
 		Map m = glrt.getBackWirteMap();
		IVoucherDTO dto = null;
		Map row = null;
		for(int i=0;i<list.size();i++){
			dto = list.get(i);
			// A voucher whose guid is absent from the map makes row null and throws on the next
			// line.
			row = (Map)m.get(dto.getGuid());
			dto.setToCtrlID((String)row.get("toctrlid"));
			dto.setFromCtrlID((String)row.get("fromctrlid"));
			dto.setDebitCtrlid((String)row.get("debitctrlid"));
			dto.setCreditCtrlid((String)row.get("creditctrlid"));
			dto.setRuleGuid((String)row.get("ruleguid"));
			
			// The add, edit, audit, cancel-audit, add-and-audit and batch paths also copy the from
			// and to rule ids, which the keep path does not.
			dto.setFromRuleId((String)row.get("fromruleid"));
			dto.setToRuleId((String)row.get("toruleid"));
		}		
		return list;
	}
	
	public List<IVoucherDTO> editGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException{
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);
		// Edit follows the same stage, call, check and write-back order as add.
		getDao().saveBillsToTempTable(list, ctrlTempTable);
		GLResultDTO glrt = getDao().editGLVouchers(acctsystype, userId);	
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}
		// Same seven-field write-back as addGLVouchers, keyed by each DTO's guid.
		Map m = glrt.getBackWirteMap();
		IVoucherDTO dto = null;
		Map row = null;
		for(int i=0;i<list.size();i++){
			dto = list.get(i);
			row = (Map)m.get(dto.getGuid());
			dto.setToCtrlID((String)row.get("toctrlid"));
			dto.setFromCtrlID((String)row.get("fromctrlid"));
			dto.setDebitCtrlid((String)row.get("debitctrlid"));
			dto.setCreditCtrlid((String)row.get("creditctrlid"));
			dto.setRuleGuid((String)row.get("ruleguid"));
			
			dto.setFromRuleId((String)row.get("fromruleid"));
			dto.setToRuleId((String)row.get("toruleid"));
		}		
		return list;
	}
	
	public List<IVoucherDTO> deleteGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException{
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);
		getDao().saveBillsToTempTable(list, ctrlTempTable);
	    // The DAO's return value is not inspected here, so this method reports no failure of its
	    // own. It returns the same list it received.
	    getDao().deleteGLVouchers(acctsystype, userId);
	    return list;
	}
	
	public List<IVoucherDTO> auditGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException{
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);
		// Audit stages the list, audits the staged rows, then writes ids back as add does.
		getDao().saveBillsToTempTable(list, ctrlTempTable);
		GLResultDTO glrt = getDao().auditGLVouchers(acctsystype, userId);
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}
		// Each audited voucher gets its control and rule ids from the row stored under its guid.
		Map m = glrt.getBackWirteMap();
		IVoucherDTO dto = null;
		Map row = null;
		for(int i=0;i<list.size();i++){
			dto = list.get(i);
			row = (Map)m.get(dto.getGuid());
			dto.setToCtrlID((String)row.get("toctrlid"));
			dto.setFromCtrlID((String)row.get("fromctrlid"));
			dto.setDebitCtrlid((String)row.get("debitctrlid"));
			dto.setCreditCtrlid((String)row.get("creditctrlid"));
			dto.setRuleGuid((String)row.get("ruleguid"));
			dto.setFromRuleId((String)row.get("fromruleid"));
			dto.setToRuleId((String)row.get("toruleid"));
		}		
		return list;
	}
	
	public List<IVoucherDTO> cancelAuditGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException{
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);
		// Cancel-audit uses the identical stage, call, check and write-back order.
		getDao().saveBillsToTempTable(list, ctrlTempTable);
		GLResultDTO glrt = getDao().cancelAuditGLVouchers(acctsystype, userId);
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}
		Map m = glrt.getBackWirteMap();
		IVoucherDTO dto = null;
		Map row = null;
		for(int i=0;i<list.size();i++){
			dto = list.get(i);
			row = (Map)m.get(dto.getGuid());
			dto.setToCtrlID((String)row.get("toctrlid"));
			dto.setFromCtrlID((String)row.get("fromctrlid"));
			dto.setDebitCtrlid((String)row.get("debitctrlid"));
			dto.setCreditCtrlid((String)row.get("creditctrlid"));
			dto.setRuleGuid((String)row.get("ruleguid"));
			dto.setFromRuleId((String)row.get("fromruleid"));
			dto.setToRuleId((String)row.get("toruleid"));
		}		
		return list;
	}
	
	public List<IVoucherDTO> addAndAuditGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException{
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);
		// Also called from ajustGLVoucher, where this restaging replaces the caller's context with
		// the adjusted vouchers before they are added and audited.
		getDao().saveBillsToTempTable(list, ctrlTempTable);		
		GLResultDTO glrt = getDao().addAndAuditGLVouchers(acctsystype, userId);
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}
		Map m = glrt.getBackWirteMap();
		IVoucherDTO dto = null;
		Map row = null;
		for(int i=0;i<list.size();i++){
			dto = list.get(i);
			row = (Map)m.get(dto.getGuid());
			dto.setToCtrlID((String)row.get("toctrlid"));
			dto.setFromCtrlID((String)row.get("fromctrlid"));
			dto.setDebitCtrlid((String)row.get("debitctrlid"));
			dto.setCreditCtrlid((String)row.get("creditctrlid"));
			dto.setRuleGuid((String)row.get("ruleguid"));
			dto.setFromRuleId((String)row.get("fromruleid"));
			dto.setToRuleId((String)row.get("toruleid"));
		}		
		return list;
	}
	
	public List<IVoucherDTO> ajustGLVoucher(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException{
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);
		getDao().saveBillsToTempTable(list, ctrlTempTable);
		// The adjust call runs on the staged list. Its back-write rows describe the records being
		// replaced, not the new ones.
		GLResultDTO glrt = getDao().ajustGLVoucher(acctsystype, userId);
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}
		// oldList holds fresh VoucherDTO objects, so the caller's DTOs are not touched by this
		// pass.
		List<IVoucherDTO> oldList = new ArrayList<IVoucherDTO>();
		Map m = glrt.getBackWirteMap();
		IVoucherDTO olddto = null;
		Map row = null;
		for(int i=0;i<list.size();i++){
			// Each old record keeps only its to and from control ids and its guid, looked up under
			// the incoming voucher's guid.
			olddto = new VoucherDTO();
			row = (Map)m.get(list.get(i).getGuid());
			olddto.setToCtrlID((String)row.get("toctrlid"));
			olddto.setFromCtrlID((String)row.get("fromctrlid"));				
			olddto.setGuid((String)row.get("guid"));
			// The row's bctypeid value is stored in the ToRuleId field of the old record.
			olddto.setToRuleId((String)row.get("bctypeid"));
			oldList.add(olddto);
		}
		
		// The adjusted vouchers are then added and audited through the public method, which
		// restages them and writes their new ids back.
		list = addAndAuditGLVouchers(acctsystype, userId, list);		
		
		// The old records are staged only after the add and audit, because checkcurbalGLVoucher
		// takes no list and works from what was staged just before it.
		getDao().saveBillsToTempTable(oldList, ctrlTempTable);
		// A failed balance check throws after the add and audit step has already run.
		GLResultDTO checkGlrt = getDao().checkcurbalGLVoucher(acctsystype, userId);
		if(!checkGlrt.isSuccess()){
			throw new AppException("0",checkGlrt.getErrormsg());
		}
		
		return list;
	}
	
	/**
	 * 匹配发生控制id
	 * @param acctsystype
	 * @param userId
	 * @param dto
	 * @return
	 * @throws AppException
	 */
	public List<IGLCtrlDTO> matchFromCtrlIDS(String acctsystype, String userId, IVoucherDTO dto) throws AppException{
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);
		GLUtil.getCtrlTable(acctsystype);
		// A one-element list lets the single voucher use the same staging call as the batch path.
		List<IVoucherDTO> list = new ArrayList<IVoucherDTO>();
		list.add(dto);
		
		getDao().saveBillsToTempTable(list, ctrlTempTable);
		// Matching works from the staged voucher. Its matches come back in the back-write map, not
		// on the DTO.
		GLResultDTO glrt = getDao().matchFromCtrlIDS(acctsystype, userId);
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}
		Map m = glrt.getBackWirteMap();
		// The matches are read from the matchfromctrlids key with an unchecked cast. A missing key
		// returns null.
		return (List<IGLCtrlDTO>) m.get("matchfromctrlids");
	}
	
	/**
	 * 批量匹配发生控制id
	 * @param acctsystype
	 * @param userId
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public List<IVoucherDTO> batchMatchFromCtrlIDS(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException{
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);
		// Batch matching stages the whole list, and each voucher then receives its matched ids by
		// guid.
		getDao().saveBillsToTempTable(list, ctrlTempTable);
		GLResultDTO glrt = getDao().batchMatchFromCtrlIDS(acctsystype, userId);
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}
 		Map m = glrt.getBackWirteMap();
		IVoucherDTO dto = null;
		Map row = null;
		for(int i=0;i<list.size();i++){
			dto = list.get(i);
			// As in the other write-back loops, every guid must appear in the map.
			row = (Map)m.get(dto.getGuid());
			dto.setToCtrlID((String)row.get("toctrlid"));
			dto.setFromCtrlID((String)row.get("fromctrlid"));
			dto.setDebitCtrlid((String)row.get("debitctrlid"));
			dto.setCreditCtrlid((String)row.get("creditctrlid"));
			dto.setRuleGuid((String)row.get("ruleguid"));
			dto.setFromRuleId((String)row.get("fromruleid"));
			dto.setToRuleId((String)row.get("toruleid"));
		}		
		return list;
	}
	
	
	/**
	 * 批量新增数据
	 * @param acctsystype
	 * @param userId
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public List<IVoucherDTO> batchAddGLVouchers(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException{
		String ctrlTempTable = GLUtil.getCtrlTempTable(acctsystype);
		getDao().saveBillsToTempTable(list, ctrlTempTable);
		GLResultDTO glrt = getDao().batchAddGLVouchers(acctsystype, userId);
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}
 		Map m = glrt.getBackWirteMap();
		IVoucherDTO dto = null;
		Map row = null;
		for(int i=0;i<list.size();i++){
			dto = list.get(i);
			row = (Map)m.get(dto.getGuid());
			dto.setToCtrlID((String)row.get("toctrlid"));
			dto.setFromCtrlID((String)row.get("fromctrlid"));
			dto.setDebitCtrlid((String)row.get("debitctrlid"));
			dto.setCreditCtrlid((String)row.get("creditctrlid"));
			dto.setRuleGuid((String)row.get("ruleguid"));
			dto.setFromRuleId((String)row.get("fromruleid"));
			dto.setToRuleId((String)row.get("toruleid"));
		}		
		return list;
	}
	
	
	public int getGLCtrlByWhereSqlCount(String acctsystype, String userId, String wheresql, boolean isFrozenAmt) throws AppException{	
		// Defaults isHaveZeroBal to false for the count.
		return getGLCtrlByWhereSqlCount(acctsystype, userId, wheresql, isFrozenAmt, false);
	}
	public int getGLCtrlByWhereSqlCount(String acctsystype, String userId, String wheresql, boolean isFrozenAmt,boolean isHaveZeroBal) throws AppException{
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		
		// Count query using the same table resolution as the list queries, so counts and pages use
		// the same table.
		return getDao().getGLCtrlByWhereSqlCount(acctsystype, userId, ctrlTable, wheresql, isFrozenAmt,isHaveZeroBal);
	}
	
	public int getGLCtrlByWhereSqlCount(String acctsystype, String userId, String account, String wheresql,boolean isFrozenAmt) throws AppException{
		// Account filter built the same way as in the list queries, so the count matches the
		// equivalent account-filtered page.
		if (wheresql == null || "".equals(wheresql)) {
			wheresql = "account='" + escapeSql(account) + "'";
		} else {
			wheresql += " and account='" + escapeSql(account) + "'";
		}
		
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		
		// Like the paged account query, this passes account separately as well as inside wheresql.
		return getDao().getGLCtrlByWhereSqlCount(acctsystype, userId, ctrlTable, account, wheresql, isFrozenAmt,false);
	}
	
	public List<IGLCtrlDTO> getGLCtrlsByWhereSql(String acctsystype,String userId,int pageSize,
			int pagenum, String wheresql, boolean isFrozenAmt,String sortSQL) throws AppException {
		
		// Delegates to the sorted single-name variant with isHaveZeroBal false. sortSQL is
		// forwarded unchanged.
		return getGLCtrlByWhereSql(acctsystype, userId, pageSize, pagenum, wheresql, isFrozenAmt, false,sortSQL);
	}
	
	public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype, String userId, int pageSize,
			int pagenum, String wheresql, boolean isFrozenAmt,
			boolean isHaveZeroBal,String sortSQL) throws AppException {
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);
		return getDao().getGLCtrlByWhereSql(acctsystype, userId, ctrlTable, pageSize, pagenum, wheresql, isFrozenAmt, isHaveZeroBal,sortSQL);
	}
	
	public List<IGLCtrlDTO> getGLCtrlByWhereSql(String acctsystype,String userId,String account, int pageSize,
			int pagenum, String wheresql, boolean isFrozenAmt,String sortSQL) throws AppException {
		// Same account-filter construction as above. sortSQL is passed on without escaping.
		if (wheresql == null || "".equals(wheresql)) {
			wheresql = "account='" + escapeSql(account) + "'";
		} else {
			wheresql += " and account='" + escapeSql(account) + "'";
		}
		
		String ctrlTable = GLUtil.getCtrlTable(acctsystype);

		// Sorted version of the account-filtered page, with zero-balance codes excluded.
		return getDao().getGLCtrlByWhereSql(acctsystype, userId, ctrlTable, account, pageSize, pagenum, wheresql,
				isFrozenAmt,false,sortSQL);
	}
	
	//保存暂留临时数据并按交易令过滤
	private void saveTmpData(String acctsystype, String userId, String bctypeid, List<IVoucherDTO> list) throws AppException{
		//临时表名称
		String ctrlTempTable = "FASP_TMP_GLCTRL688768";
		// Uses the keep-specific staging call against the literal table name, not a name derived
		// from acctsystype.
		getDao().saveBillsToKeepTempTable(list, ctrlTempTable);
		// Filtering by bctypeid works on the rows just staged. A failure throws, and nothing is
		// returned either way.
		GLResultDTO glrt = getDao().getDataByFilter(acctsystype, userId, bctypeid);
		if(!glrt.isSuccess()){
			throw new AppException("0",glrt.getErrormsg());
		}		
	}
	
	public List<IVoucherDTO> keepGLVoucher(List<IVoucherDTO> list,String acctsystype, String userId, String bctypeid) throws AppException{
		//临时表名称
		String ctrlTempTable = "FASP_TMP_GLCTRL688768";
		// Global year and province are set before staging, so they are in place for the keep call.
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		//保存数据到临时表
		getDao().saveBillsToKeepTempTable(list, ctrlTempTable);	
		// acctsystype and bctypeid must both be non-blank after trimming. The check runs after the
		// staging above.
		if(acctsystype != null && !"".equals(acctsystype.trim()) && bctypeid!= null && !"".equals(bctypeid.trim())){			
			GLResultDTO glrt = getDao().keepGLVoucher(acctsystype,bctypeid);
			if(!glrt.isSuccess()){
				throw new AppException("0",glrt.getErrormsg());
			}
	 		Map m = glrt.getBackWirteMap();
			IVoucherDTO dto = null;
			Map row = null;
			for(int i=0;i<list.size();i++){
				dto = list.get(i);
				row = (Map)m.get(dto.getGuid());	
				// A dc value of * clears the from control id to an empty string. Otherwise a
				// non-null fromctrlid replaces it, and a null one leaves the DTO's value as it
				// was.
				if(row.get("dc") != null && "*".equals((String)row.get("dc"))){
					dto.setFromCtrlID("");
				}else if(row.get("fromctrlid") != null){
					dto.setFromCtrlID((String)row.get("fromctrlid"));
				}	
				// Unlike the other write-back loops, each field here is overwritten only when the
				// row has a non-null value, so existing DTO values survive gaps in the result.
				if(row.get("toctrlid") != null){
					dto.setToCtrlID((String)row.get("toctrlid"));
				}
				if(row.get("debitctrlid") != null){
					dto.setDebitCtrlid((String)row.get("debitctrlid"));
				}
				if(row.get("creditctrlid") != null){
					dto.setCreditCtrlid((String)row.get("creditctrlid"));
				}
				if(row.get("ruleguid") != null){
					dto.setRuleGuid((String)row.get("ruleguid"));
				}				
				if(row.get("debitaccount") != null){
					dto.setDebitAccount((String)row.get("debitaccount"));
				}
				if(row.get("creditaccount") != null){
					dto.setCreditAccount((String)row.get("creditaccount"));
				}
			}
			return list;
		}else{
			// Reached when acctsystype or bctypeid is null or blank.
			throw new AppException("0","账套或交易令不能为空！");
		}	
		
		
		
	}
	
	/**
	 * 对于账户、项目代码不需要加锁时直接删除
	 * @param list
	 * @param acctsystype
	 * @param userId
	 * @return
	 * @throws AppException
	 */
	public List<IVoucherDTO> cancelGLNoLock(List<IVoucherDTO> list,String acctsystype,String userId) throws AppException {
		// Only acctsystype is validated, and no account or code lock is checked before the delete.
		if(acctsystype != null && !"".equals(acctsystype.trim())){
			//保存传入临时数据
			getDao().saveBillsToTempTable(list, "", "FASP_TMP_GLCTRL688768");	
			// This DAO overload takes acctsystype and userId rather than table names, and works on
			// the rows just staged.
			GLResultDTO glrt = getDao().delKeepGLVoucher(acctsystype,userId);
			
			if(!glrt.isSuccess()){
				throw new AppException("0",glrt.getErrormsg());
			}
				
		}else{
			throw new AppException("0","账套不能为空！");
		}	
		return list;
	}
}
