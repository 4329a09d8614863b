package gov.calridor.fasp.gl;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 功能：指标台账服务接口
 * </p>
 */
public interface ICtrlService {

    /**
     * 功能：获取已启用的指标类型列表
     * 
     * @return List
     */
    List getEnabledCtrlTypes() throws AppException;

    /**
     * 功能：获取指标类型DTO对象
     * 
     * @param id
     *            int型
     * @return CtrlTypeDTO
     */
    CtrlTypeDTO getCtrlType(int id) throws AppException;

    /**
     * 功能：查询指标账户信息
     * 
     * @param ctrlTypeId
     *            int型
     */
    List getCtrlAccounts(int ctrlTypeId) throws AppException;

    /**
     * 功能：得到指标账户详细信息
     * 
     * @param ctrlAccountId
     *            int型
     * @return CtrlAccountDTO
     */
    CtrlAccountDTO findCtrlAccountById(int ctrlAccountId);

    /**
     * 功能：获取指标记录
     * 
     * @param ctrlTypeId
     *            int型
     * @param id
     *            int型
     * @return CtrlRecordDTO
     */
    CtrlRecordDTO getCtrlRecord(int ctrlTypeId, int id, boolean forUpdate)
            throws AppException;

    /**
     * 功能：查询指标记录
     * 
     * @param ctrlTypeId
     *            int型
     * @param condition
     *            String型
     * @param pagination
     *            PaginationDTO型
     * @return PaginationDTO
     */
    PaginationDTO getCtrlRecords(int ctrlTypeId, String condition,
            PaginationDTO pagination, Collection params) throws AppException;
    
    /**
     * Same as the four-argument form, plus orgCodeCond as an extra organisation condition string.
     */
    PaginationDTO getCtrlRecords(int ctrlTypeId, String condition,
            PaginationDTO pagination, Collection params, String orgCodeCond) throws AppException;
   
    /**
     * 功能：查询目标指标记录
     * 
     * @param ctrlTypeId
     *            int型
     * @return List
     */
    List findTargetCtrlRecordsByAccount(int ctrlTypeId, int accountId,
            String vchType) throws AppException;

    /**
     * 功能：查询源指标记录
     * 
     * @param ctrlTypeId
     *            int型
     * @return List
     */
    List findSourceCtrlRecordsByAccount(int ctrlTypeId, int accountId,
            String vchType) throws AppException;

    /**
     * 功能：查询源指标记录
     * 
     * @param ctrlTypeId
     *            int型
     * @return List
     */
    List findSourceCtrlRecordsBySourceCtrl(int ctrlTypeId, String sourceCtrlCode)
            throws AppException;
    

    /**
     * Looks up total-ledger records, not control records, for the given control type, control
     * account and voucher type.
     */
    List findTargetGlRecordsByVchType(int ctrlTypeId, int cAcctId, String vchType)
    		throws AppException;
    
    /**
     * Source-side counterpart of findTargetGlRecordsByVchType, taking the same arguments.
     */
    List findSourceGlRecordsByVchType(int ctrlTypeId, int cAcctId, String vchType)
    		throws AppException;
    
    /**
	 * 功能：查询来源与去向指标台账
	 * 
	 * @param baseGlRecordId
	 *            int型
	 * @return List
	 */
    List findSourceAndTargetCtrlRecord(int baseGlRecordId)
			throws AppException;

    /**
	 * 功能：查询来源于去向指标台账并分段放到相应的Map中
	 * 
	 * @param baseGlRecordId
	 *            int型
	 * @return Map
	 */
    Map findSourceAndTargetCtrlRecord(int baseGlRecordId, int vchTypeId) throws AppException;
    
    /**
     * 功能: 更新指标元素
     * @param record
     * @return
     * @throws AppException
     */
    CtrlRecordDTO updateCtrlRecordElement(CtrlRecordDTO record) throws AppException;

    /**
     * 功能：保存指标台账记录(指定指标台账来源)
     * 
     * @param toSaveDto
     *            CtrlRecordDTO型
     */
    void updateCtrlRecord(CtrlRecordDTO toSaveDto) throws AppException;
 
    /**
	 * 查询所有总账科目信息
	 *
	 * @return List
	 */
	List getGLColumns()throws AppException;

    /**
     * 功能：得到子指标记录
     * 
     * @param ctrlTypeId
     *            int型
     * @param parentId
     *            int型
     * @return List
     */
    List findSubRecords(int ctrlTypeId, int parentId) throws AppException;

    /**
     * 功能：查询满足条件的指示控制记录
     * 
     * @param ctrlTypeId
     *            int型
     * @param condition
     *            String型
     * @param pagination
     *            PaginationDTO型
     * @param orderby
     *            Collection型
     * @return PaginationDTO
     */
    PaginationDTO findCtrlRecords(int ctrlTypeId, String condition,
            PaginationDTO pagination, Collection params, Collection orderby)
            throws AppException;

    /**
     * Adds orderString beside the orderby collection; callers of the shorter overload pass no such
     * string.
     */
    PaginationDTO findCtrlRecords(int ctrlTypeId, String condition,
            PaginationDTO pagination, Collection params, Collection orderby, String orderString)
            throws AppException;

    /**
     * 功能：查询满足条件的指示控制记录ID
     * 
     * @param ctrlTypeId
     *            int型
     * @param condition
     *            String型
     * @param params
     *            Collection型
     * @return List
     */
    List findCtrlRecordIDs(int ctrlTypeId, String condition, Collection params)
            throws AppException;

    /**
     * 功能：查询指标执行情况数据
     * 
     * @param vchType
     *            String型
     * @param macctTypeId
     *            String型
     * @param macctCode
     *            String型
     * @param groupBy
     *            String型
     * @param pagination
     *            PaginationDTO型
     */
    void findStatDataOfCurMonth(String vchType, String macctTypeId,
            String macctCode, int startPeriodId, int endPeriodId,
            String groupBy, PaginationDTO pagination) throws AppException;

    /**
     * 功能：查询指标的交易实时数据
     * 
     * @param vchTypeId
     *            int型
     * @param macctCode
     *            String型
     * @param macctType
     *            String型
     * @param periodId
     *            int型
     * @param ctrlRecordId
     *            int型
     * @return List
     */
    List findStatDataOfCurMonth(int vchTypeId, String macctCode,
            String macctType, String periodId, int startPeriodId, int ctrlRecordId)
            throws AppException;

    /**
     * 功能:找出控制记录的关联记录
     * 
     * @param baseDto
     *            CtrlRecordDTO型
     * @param ctrlType
     *            CtrlTypeDTO型
     */
    void findCtrlRelationRecord(CtrlRecordDTO baseDto,
            CtrlTypeDTO ctrlType);

    /**
     * 功能：找出符合条件的指标台账
     * 
     * @param ctrlTypeId
     *            int型
     * @param baseDto
     *            BaseDTO型
     * @return CtrlRecordDTO
     */
    CtrlRecordDTO findMatchCtrlRecord(int ctrlTypeId, BaseDTO baseDto)
            throws AppException;

    /**
     * 功能：根据id查找指标类型的DTO对象
     * 
     * @param id
     *            int型
     * @return CtrlTypeDTO
     */
    CtrlTypeDTO findCtrltypeByID(int id) throws AppException;
    
    /**
     * 当前组织在控制台账中的记录
     * 
     * @param bctype
     * @return
     * @throws AppException
     */
    PaginationDTO findCtrlRecordsByBctype(BctypeDTO bctype, String condition,
            PaginationDTO pagination, Collection params, Collection orderby)
            throws AppException;
    
    /**
     * Unlike findGLColumnsMapColumnKey, declares no AppException, so failures can only surface as
     * unchecked exceptions.
     */
    Map findGLColumnsMapElementKey();
    
    /**
     * Same ledger columns as findGLColumnsMapElementKey, keyed by column rather than by element.
     */
    Map findGLColumnsMapColumnKey() throws AppException;
    
    /**
     * 功能 : 返回指标账户
     * @param accountid
     * @return
     */
    CtrlAccountDTO findCtrlAccountByAcctid(int accountid);
    
    /**
     * Returns the child records whose parent is superId.
     */
    List findSubCtrlRecordBySuperId(int superId) throws AppException;

    /**
     * Declares no checked exception, unlike most lookups in this interface.
     */
    List findCtrlRelationBySuperId(int id, CtrlTypeDTO glType);

    /**
     * 功能 : 根据superID与superType的不同来分类归集指标台账记录对象
     * @param baseDTO
     * @param ctrlType
     * @return map key - superId, superType的组合key
     * value - CtrRecordDTO的列表
     */
    Map findCtrlRecordMap(Collection baseDTO, int ctrlType);
}
