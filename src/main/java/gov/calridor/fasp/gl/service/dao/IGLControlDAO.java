package gov.calridor.fasp.gl.service.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
* IGLControlDAO 总帐执行控制DAO
*/
public interface IGLControlDAO {

    /**
     * 查询对应的执行控制
     * @param ctrlId int
     * @param ctrlType CtrlTypeDTO
     * @return CtrlRecordDTO
     */
    public CtrlRecordDTO findCtrlRecord(
            int ctrlId, CtrlTypeDTO ctrlType, boolean isIncludeOpen);

    /**
     * 查询对应的执行控制
     * @param ctrlIds Set
     * @param ctrlType CtrlTypeDTO
     * @return Map
     */
    public Map findCtrlRecords(Set ctrlIds, CtrlTypeDTO ctrlType, boolean isIncludeOpen);

    /**
     * 查询对应的执行控制
     * @param ctrlType CtrlTypeDTO
     * @return PaginationDTO
     */
    public PaginationDTO findCtrlRecords(CtrlTypeDTO ctrlType, String sFilter,PaginationDTO pageQo,
            Collection contidions, String orderFilter) throws AppException;

    /**
     * 查询对应的执行控制
     * @param ctrlType CtrlTypeDTO
     * @return List
     */
    public List findCtrlRecordIDs(CtrlTypeDTO ctrlType, String sFilter) throws AppException;

    /**
     * 查询对应的执行控制
     * @param ctrlType CtrlTypeDTO
     * @return int
     */
    public int findCtrlRecordId(CtrlTypeDTO ctrlType, String orderFilter) throws AppException;

    /**
    * 根据科目查找对应的执行控制记录
    * @param acctId int 科目
    * @param acctYear int 会计年
    * @return List
    */
   public List findTargetCtrlRecordsByAccount(int acctId,int acctYear,String AcctName);

   /**
    * 根据科目查找对应的执行控制记录
    * @param acctId int 科目
    * @param acctYear int 会计年
    * @return List
    */
   public List findSourceCtrlRecordsByAccount(int acctId,int acctYear,String AcctName);

   /**
    * 根据上级执行控制查找科目对应的执行控制记录
    * @param superCtrlId int 源执行控制id
    * @return List
    */
   public List findSourceCtrlRecordsBySourceCtrl(int superCtrlId,String AcctName);

   /**
    * 根据GLVchType查找GLVchType对应的执行控制
    * @param vchCls int 凭证类型ID
    * @param acctYear int 会计年
    * @param vchValue String 凭证元素的值
    * @return List
    */
   public List findTargetGlRecordsByVchType(int vchCls,int acctYear,String vchValue);

   /**
    * 根据GLVchTypeDTO查找GLVchType对应的执行控制
    * @param vchclsId int 凭证类型ID
    * @param acctYear int 会计年
    * @param vchValue String 凭证元素的值
    * @return List
    */
   public List findSourceGlRecordsByVchType(int vchclsId,int acctYear,String vchValue);

   /**
    * 查询对应的执行控制关联关系
    * @param ctrlId int 执行控制ID
    * @return List
    */
   public List findSourceAndTargetCtrlRecord(int ctrlId) throws AppException;

   /**
    * 查询对应的执行控制关联关系
    * @param ctrlId int 执行控制ID
    * @return Map
    */
   public Map findSourceAndTargetCtrlRecord(int ctrlId, int acctYear) throws AppException;

   /**
     * 新建合计/明细执行控制
     * @param ctrlRec CtrlRecordDTO
     * @throws AppException
     */
    void createCtrlRecord(CtrlRecordDTO ctrlRec, CtrlTypeDTO ctrlType) throws AppException;

    /**
      * 更新合计/明细执行控制
      * @param ctrlRec CtrlRecordDTO
      * @throws AppException
      */
     void updateCtrlRecord(CtrlRecordDTO ctrlRec, CtrlTypeDTO ctrlType) throws AppException;

     /**
      * 更新合计/明细执行控制余额
      * @param ctrlRecs List
      * @param ctrlType CtrlTypeDTO
      */
      public void updateBal(List ctrlRecs,CtrlTypeDTO ctrlType);

     /**
      * 删除合计/明细执行控制
      * @param ctrlRec CtrlRecordDTO
      * @throws AppException
      */
     void deleteCtrlRecord(CtrlRecordDTO ctrlRec, CtrlTypeDTO ctrlType) throws AppException;

    /**
     * 新建关联关系
     * @param ctrlRelList List
     * @param ctrlType CtrlTypeDTO
     * @throws AppException
     */
    void createCtrlRelation(List ctrlRelList, CtrlTypeDTO ctrlType) throws AppException;

    /**
    * 根据上级执行控制id查出的下级执行控制DTO
    * @param ctrlId int
    * @param ctrlType CtrlTypeDTO
    * @return List<CtrlRecordDTO>
    */
   public List findSubRecords(int ctrlId, CtrlTypeDTO ctrlType)throws AppException;

   /**
    * 根据上级执行控制id取指定版本的下级执行控制DTO
    * @param ctrlId int
    * @param ctrlType CtrlTypeDTO
    * @param glDBVerInt int
    * @return List<CtrlRecordDTO>
    */
   public List findSubRecords(int ctrlId, CtrlTypeDTO ctrlType,int glDBVerInt) throws AppException;

   /**
    * 查询执行控制某会计期间的预算发生情况汇总
    * @param ctrlType String
    * @param glColumn String
    * @param beginValue String
    * @param beginYear int
    * @param endYear int
    * @param strFields String
    * @param pageDTO PaginationDTO
    */
   public void findStatDataOfCurMonth(String ctrlType, String glColumn, String beginValue, int beginYear, int endYear,String strFields, PaginationDTO pageDTO);
	/**
	 * 查询执行控制某会计期间的预算发生情况汇总-明细
	 * @param ctrlType int
	 * @param glColumn String
	 * @param beginValue String
	 * @param endValue String
	 * @param bximterm int
	 * @param bzbase int
	 * @param pageDTO List
	 */
	public void findStatDataOfCurMonth(int ctrlType, String glColumn, String beginValue, String endValue, int bximterm, int bzbase,List pageDTO);

    /**
     * 取执行控制的关联记录
     * @param ctrlRec CtrlRecordDTO
     * @param ctrlType CtrlTypeDTO
     */
    public void findCtrlRelationRecord(CtrlRecordDTO ctrlRec,CtrlTypeDTO ctrlType);
    public List findSubCtrlRecordBySuperId(int ctrlId)throws AppException;

    /**
     * 锁表
     * @param table String
     * @throws AppException
     */
    public void lockTable(String table)throws AppException;

    /**
     * 锁住执行控制对应科目记录
     * @param ctrlRec int
     */
    public void lockCtrlAccount(int ctrlRec);

    /**
     * 锁住执行控制
     * @param ctrlRec int
     * @param bdgversion int
     */
    public void lockControlBdg(int ctrlRec,int bdgversion)throws AppException;

    /**
     * 根据上级执行控制id取下级关联关系
     * @param superctrlId int
     * @param ctrlType CtrlTypeDTO
     */
	public List findCtrlRelationBySuperId(int superctrlId, CtrlTypeDTO ctrlType);

	public void deleteRelation(int ctrlId, CtrlTypeDTO ctrlType);

	public void update(Object o);

	public Map findCtrlRecordMap(Collection ctrlRecs, CtrlTypeDTO ctrlTypeDTO);

}
