package gov.calridor.fasp2.gl.record.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.gl.dto.IGLRecordDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IGLRecordService {

	/**
	 * 根据账簿ID返回记录IGLRecordDTO列表
	 * 
	 * @param acctsystype
	 *            账套glledger
	 * @param booksid
	 *            账簿ID
	 * @return List<IGLRecordDTO>
	 */
	List<IGLRecordDTO> getGLRecordsByBooksid(String acctsystype, String booksid)
			throws AppException;

	/**
	 * 根据billGuid获取记录 returnList 为IGLRecordDTO 的List
	 * 
	 * @param acctsystype
	 * @param billGuid
	 * @return List<IGLRecordDTO>
	 * @throws AppException
	 */
	List<IGLRecordDTO> getGLRecordsByBillGuid(String acctsystype, String billGuid)
			throws AppException;

	/**
	 * 根据条件sql返回记录IGLRecordDTO列表
	 * 
	 * @param whereSql
	 *            取数据的sql
	 * @return List<IGLRecordDTO>
	 */
	List<IGLRecordDTO> getGLRecordsByWhereSql(String acctsystype,
			String whereSql) throws AppException;

	/**
	 * 根据传入的列表记录分析后登账
	 * 
	 * @param acctsystype
	 *            账套glledger
	 * @param list
	 *            记录List<IVoucherDTO>
	 */
	void addGLRecords(String acctsystype, List<IVoucherDTO> list)
			throws AppException;

	/**
	 * 修改登账单的接口
	 * 
	 * @param list
	 *            List<IVoucherDTO> 登账单列表
	 * @param acctsystype
	 *            登账库对应的账套
	 * @throws AppException
	 */
	void editGLRecords(String acctsystype, List<IVoucherDTO> list)
			throws AppException;

	/**
	 * 保存单据时特修改对应的登账单的接口
	 * 
	 * @param list
	 *            List<IGLRecordDTO> 登账单列表
	 * @param acctsystype
	 *            登账库对应的账套
	 * @throws AppException
	 */
	void directEditGLRecords(String acctsystype, List<IGLRecordDTO> list)
			throws AppException;

	/**
	 * 审核登账单
	 * 
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	void auditGLRecords(String acctsystype, List<IVoucherDTO> list)
			throws AppException;

	/**
	 * 反审核登账单
	 * 
	 * @param acctsystype
	 * @param list
	 * @throws AppException
	 */
	void cancelAuditGLRecords(String acctsystype, List<IVoucherDTO> list)
			throws AppException;

	/**
	 * 保存单据时直接审核对应的登账单的接口
	 * 
	 * @param list
	 *            List<IVoucherDTO> 登账单列表
	 * @param acctsystype
	 *            登账库对应的账套
	 * @throws AppException
	 */
	void directAuditGLRecords(String acctsystype, List<IVoucherDTO> list)
			throws AppException;

	/**
	 * 删除登账单的接口
	 * 
	 * @param list
	 *            List<IVoucherDTO> 登账单列表
	 * @param acctsystype
	 *            登账库对应的账套
	 * @throws AppException
	 */
	void deleteGLRecords(String acctsystype, List<IVoucherDTO> list)
			throws AppException;

	/**
	 * 根据传入的条件 删除登账单的接口
	 * 
	 * @param list
	 *            List<IVoucherDTO> 登账单列表
	 * @param acctsystype
	 *            登账库对应的账套
	 * @throws AppException
	 */
	void deleteGLRecords(String acctsystype, List<IVoucherDTO> list,
			String whereSql) throws AppException;

	/**
	 * 重建内置登账单结构
	 * 
	 * @throws AppException
	 */
	void rebuildGLRecords() throws AppException;

	/**
	 * 获取内置登账单结构所在的账簿类型
	 * 
	 * @return list 账簿xml的节点类型数据
	 * @throws AppException
	 */
	List getGLRecordBooks(String acctsystype) throws AppException;

	/**
	 * 获取登账单数据
	 * 
	 * @param param
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 * @throws IOException
	 */
	Map<String, Object> getGLRecordsData(HashMap param, String acctsystype) throws AppException, IOException;

	/**
	 * 保存登账单
	 * 
	 * @param acctsystype
	 * @param billguid
	 * @param list
	 * @throws AppException
	 */
	void saveGLRecords(String acctsystype, String billguid, ArrayList<Map> list) throws AppException;

	/**
	 * 登账保存
	 * 
	 * @param list
	 * @param acctsystype
	 * @throws AppException
	 */
	void keepGLRecords(List<IVoucherDTO> list, String acctsystype) throws AppException;

	/**
	 * 分页获取登账
	 * 
	 * @param acctsystype
	 * @param userId
	 * @param pageSize
	 * @param pagenum
	 * @param wheresql
	 * @param sortSQL
	 * @return
	 * @throws AppException
	 */
	List<IGLRecordDTO> getGLRecordsByWhereSql(String acctsystype, String userId, int pageSize, int pagenum, String wheresql, String sortSQL)
			throws AppException;

	/**
	 * 获取满足条件的登账记录数
	 * 
	 * @param acctsystype
	 * @param userId
	 * @param wheresql
	 * @return
	 * @throws AppException
	 */
	int getGLCtrlByWhereSqlCount(String acctsystype, String userId, String wheresql) throws AppException;

	/**
	 * 分析后登账
	 * 
	 * @param acctsystype
	 * @param userId
	 * @param list
	 * @throws AppException
	 */
	void addGLRecords(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

	/**
	 * 审核登账单
	 * 
	 * @param acctsystype
	 * @param userId
	 * @param list
	 * @throws AppException
	 */
	void auditGLRecords(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

	/**
	 * 反审核登账单
	 * 
	 * @param acctsystype
	 * @param userId
	 * @param list
	 * @throws AppException
	 */
	void cancelAuditGLRecords(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

	/**
	 * 删除登账单
	 * 
	 * @param acctsystype
	 * @param userId
	 * @param list
	 * @throws AppException
	 */
	void deleteGLRecords(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

	/**
	 * 删除登账单
	 * 
	 * @param acctsystype
	 * @param userId
	 * @param list
	 * @param whereSql
	 * @throws AppException
	 */
	void deleteGLRecords(String acctsystype, String userId, List<IVoucherDTO> list, String whereSql) throws AppException;

	/**
	 * 生成登账单的web地址
	 * 
	 * @param billguid
	 * @param tokenid
	 * @param acctsystype
	 * @return
	 */
	String genWebUrl(String billguid, String tokenid, String acctsystype);

	/**
	 * 获取新增登账
	 * 
	 * @param param
	 * @param acctsystype
	 * @return
	 * @throws AppException
	 * @throws IOException
	 */
	Map<String, Object> getGLRecordsNewData(HashMap param, String acctsystype) throws AppException, IOException;

	/**
	 * 修改登账单
	 * 
	 * @param acctsystype
	 * @param userId
	 * @param list
	 * @throws AppException
	 */
	void editGLRecords(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

	/**
	 * （快速录入时）保存单据时直接审核登账单
	 * 
	 * @param acctsystype
	 * @param userId
	 * @param list
	 * @throws AppException
	 */
	void directAuditGLRecords(String acctsystype, String userId, List<IVoucherDTO> list) throws AppException;

	/**
	 * 删除登账单
	 * 
	 * @param acctsystype
	 *            账套glledger
	 * @param list
	 *            记录List<IVoucherDTO>
	 * @param userId
	 *            用户ID
	 */
	void deleteBGTGLRecords(String acctsystype, List<IVoucherDTO> list,
			String userId) throws AppException;

	void addBGTGLRecords(List<IVoucherDTO> list, String acctsystype,
			String userid) throws AppException;

}
