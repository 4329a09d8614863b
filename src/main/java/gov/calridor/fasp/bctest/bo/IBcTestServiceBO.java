package gov.calridor.fasp.bctest.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.IBcService;
import gov.calridor.fasp.bctest.dao.IBusinessDAO;
import gov.calridor.fasp.bctest.dto.ParamDTO;
import gov.calridor.fasp.bctest.dto.TestDataDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.CtrlRecordDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Collection;
import java.util.List;

public interface IBcTestServiceBO {

	/**
	 * 获得经费控制点类型信息
	 * @param plusSQL, "SELECT e.code as BCTYPECODE, e.billname as  BCTYPENAME, E.ID AS BCTYPEID, e.billclass as VCHTYPEID FROM FMS_BD_BCTYPE e WHERE E.STATUS = 0";
	 * @return
	 * @throws AppException
	 */
	public List getBcTypeList(String plusSQL) throws AppException;

    /**
     * 保存记账凭证
     * @param testdata 凭证
     * @return
     * @throws AppException
     */
    public List saveGLVoucher(List testdata) throws AppException;
    public void saveGLVoucher(TestDataDTO testdata) throws AppException;

    /**
     * 执行的操作有：控制（新增和修改）、冻结、调整、执行、核拨、删除
     * @param testdata 凭证
     * @throws AppException
     */
    public List doAction(List testdata) throws AppException;
    
    public void doAction(TestDataDTO testdata, boolean isModified) throws AppException;

    /**
     * 删除记账凭证
     * @param testdata
     * @throws AppException
     */
    public void deleteGLVoucher(List testdata) throws AppException;
    public void deleteGLVoucher(TestDataDTO testdata) throws AppException;

    public CtrlRecordDTO getCtrlRecord(int ctrlId, int ctrlTypeId) throws AppException;
	/**
	 * 查找经费控制记录（单张凭证下）
	 * @param bcTypeId 经费控制点类型ID
	 * @param plusSQL
	 * @param page
	 * @param sqlColl
	 * @return 查询结果，在page中。
	 * @throws AppException
	 */
    public PaginationDTO getCtrlRecords(int bcTypeId, String plusSQL, PaginationDTO page, Collection sqlColl) throws AppException;
	/**
	 * 按单据ID查找凭证及明细
	 * @param billid 单据ID
	 * @param sFilter 附加条件
	 * @return
	 * @throws AppException
	 */
    public List findVoucherAndVchSub(int billid, String sFilter) throws AppException;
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

    public List findTestData(String sql) throws AppException;
    

    public List loadTestData(ParamDTO paramDto) throws AppException;
    public List updateTestDataAuto(List bdgList) throws AppException;   
    public List updateTestData(List bdgList) throws AppException;
    
	public void lock(int ctrlId, int bcTypeId) throws AppException;
	
	public void unlock(int ctrlId, int bcTypeId) throws AppException;
	
	public void setParameters(List testData, boolean calAcctSysType) throws AppException;
	
    public void setBcService(IBcService bc);
        
    public void setBusinessDAO(IBusinessDAO businessDAO);
    
    public void setGlService4FM(IGLService4FM glService4FM);
    
    public void setDicService(IDictionaryService dicService);	

	public List findTableData(String tableName) throws AppException;
}
