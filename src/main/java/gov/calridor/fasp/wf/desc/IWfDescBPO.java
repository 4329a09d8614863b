package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 单据管理信息
 * 
 * <p>
 */
public interface IWfDescBPO {

    /**
     * 按主键找出工作流
     * @param wfdescid
     * @return
     * @throws AppException
     */
    public WfDescDTO findWfDescByID(int wfdescid) throws AppException;

    /**
     * 批量增加工作流
     * @param wfDescList
     * @return
     * @throws AppException
     */
    public List createWfDesc(List wfDescList) throws AppException;

    /**
     * 删除工作流
     * @param wfdescid
     * @throws AppException
     */
    public void delete(int wfdescid) throws AppException;

    /**
     * 根据单据类型查找工作流
     * @param vouchertype
     * @return
     * @throws AppException
     */
    public List findWfDescByBilltype(int vouchertype) throws AppException;

    /**
     * 增加一条工作流定义记录
     * @param obj
     * @return
     * @throws AppException
     */
    public WfDescDTO create(Object obj) throws AppException;

    /**
     * 删除工作流定义记录
     * @param obj
     * @throws AppException
     */
    public void delete(Object obj) throws AppException;

    /**
     * 更新一条工作流定义记录
     * @param obj
     * @return
     * @throws AppException
     */
    public WfDescDTO update(Object obj) throws AppException;


    /**
     * 显示所有工作流定义
     * @return
     * @throws AppException
     */
    public List findAll() throws AppException;

    /**
     * 显示所有定义的票据类型
     * @return
     * @throws AppException
     */
    public List findAllVoucherType() throws AppException;
/**
 * 工作流状态检查，并修改为相应状态
 * @throws AppException
 */
    public void updateState() throws AppException;
/**
 * 根据单据类型查找运行中的工作流
 * @param vouchertype
 * @return
 * @throws AppException
 */
    public WfDescDTO findRunWfDescByBilltype(int vouchertype)
            throws AppException;
/**
 * 用事务的方法批量删除工作流
 * @param wfDescList
 * @throws AppException
 */
    public void deleteAll(List wfDescList) throws AppException;
/**
 * 用事务的方法批量修改工作流
 * @param wfDescDTO
 * @return
 * @throws AppException
 */
    public List updateAll(List wfDescDTO) throws AppException;

    /**
     * 将一种凭证类型的工作流复制到另一种凭证类型
     * @param from
     * @param to
     * @throws AppException
     */
    public void copyWfDescForVoucherType(int from, int to) throws AppException;

    /**
     * 按查询语句查找工作流
     * @param queryString
     * @return
     * @throws AppException
     */
    public List find(String queryString) throws AppException;

    /**
     * 同时更新工作流和节点，动作的信息
     * @param stepDesc
     * @param actionDesc
     * @return
     * @throws AppException
     */
    public List createStepdescActiondesc(List stepDesc, List actionDesc)
            throws AppException;
    /**
     * 获取是否显示复制按钮
     * @param boid
     * @param i
     * @return
     * @throws AppException
     */
	public boolean isShowCopyRu(int boid, int i) throws AppException;

	/**
	 * 复制流程到另一种凭证类型
	 * @param from
	 * @param to
	 * @throws AppException
	 */
	public WfDescDTO copyWfDesc(int from,int to,boolean isBak) throws AppException;
	public WfDescDTO copyWfDescNew(int from,int to,boolean isBak) throws AppException;
	
	/**
	 * 按条件查找所有流程
	 * @param condition
	 * @return
	 */
	public  List findWfDescByCondition(String condition);
    
}
