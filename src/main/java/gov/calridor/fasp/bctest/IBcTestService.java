package gov.calridor.fasp.bctest;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.dto.ParamDTO;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;

public interface IBcTestService {

	/**
	 * 获得经费控制点类型信息
	 * @param plusSQL, "SELECT e.code as BCTYPECODE, e.billname as  BCTYPENAME, E.ID AS BCTYPEID, e.billclass as VCHTYPEID FROM FMS_BD_BCTYPE e WHERE E.STATUS = 0";
	 * @return
	 * @throws AppException
	 */
	public List getBcTypeList(String plusSQL) throws AppException;

    /**
     * 保存记账凭证
     * @param testdatalist
     * @return
     * @throws AppException
     */
    public String saveGLVoucher(List testdatalist) throws AppException;
    
	public String saveGLVouchers(ParamDTO paramDto) throws AppException;

    /**
     * 执行的操作有：控制（新增和修改）、冻结、调整、执行、核拨、删除
     * 除控制一次（追加）只能控制一个凭证明细外，其它批量处理
     * @param testdatalist
     * @throws AppException
     */
    public String doAction(List testdatalist) throws AppException;
    
	public String doActions(ParamDTO paramDto) throws AppException;

    /**
     * 删除记账凭证
     * @param testdatalist
     * @return
     * @throws AppException
     */
    public String deleteGLVoucher(List testdatalist) throws AppException;
    
	public String deleteGLVouchers(ParamDTO paramDto) throws AppException;
    
    public CtrlRecordDTO getCtrlRecord(int ctrlId, int ctrlTypeId) throws AppException;
	/**
	 * 查找经费控制记录（单张凭证下）
	 * @param bcTypeId 经费控制点类型ID
	 * @param plusSQL 根据billid来查询，格式如：" b.billid =1"
	 * @param page
	 * @param sqlColl
	 * @return
	 * @throws AppException
	 */
    public List getCtrlRecords(int bcTypeId, String plusSQL, PaginationDTO page, Collection sqlColl) throws AppException;
    public List findVoucherAndVchSub(int billid, String plusSQL) throws AppException;
    /**
     * 获取会计科目记账节点元素列表
     * @return
     * @throws AppException
     */
    public List findAccountnode() throws AppException;
    /**
     * 获取控制级别元素列表
     * @return
     * @throws AppException
     */
    public List findCtrllevel() throws AppException;

    public List getTestData(String sql) throws AppException;
    
    public List updateTestData(List bdgList) throws AppException;
    
    public int findCtrlPage(int bcTypeId, String plusSQL, PaginationDTO page, Collection sqlColl)  throws AppException;
    
	public void lock(int ctrlId, int bcTypeId) throws AppException;
	
	public void unlock(int ctrlId, int bcTypeId) throws AppException;
	
	public List findTableData(String tableName) throws AppException;
}
