/*
 * Applies the business rules for transaction voucher types before handing persistence to
 * IVoucherTypeDAO. Single create, update and delete calls check parent links, the business type,
 * workflow descriptions, the serial rule's table and dictionary references. When a rule fails they
 * throw AppException with a code or a message. The batch methods loop over those single calls and
 * then clear the DAO's cached voucher types, so a failure midway stops the loop before the cache
 * is cleared. The DAO, dictionary service, workflow BPO and serial-rule BPO must be injected
 * before the methods that read them.
 */
package gov.calridor.fasp.pa.vouchertype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.pa.vchserialrule.bpo.VchSerialRuleBPO;
import gov.calridor.fasp.pa.vchserialrule.dto.SerialRuleDTO;
import gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.StringUtils;

import java.util.List;

public class VoucherTypeBO {
    public IVoucherTypeDAO theIVoucherTypeDAO;
    
    private IWfDescBPO wfDescBPO = null;
    public IMenuBPO menuBPO = null;
    
    /**
     * checkTableCodeIsEquels is the only method that reads this field; it loads the serial rule a
     * voucher type names.
     */
    private VchSerialRuleBPO vchSerialRuleBPO;
    /**
     * 得到字典操作接口
     */
    private IDictionaryService theDictionaryService;
    
	public void setTheDictionaryService(IDictionaryService theDictionaryService) {
		this.theDictionaryService = theDictionaryService;
	}
    //log helper 
	LogHelper log = new LogHelper(this.getClass().getName());
	
	/**
	 * @param theIVoucherTypeDAO
	 *            The theIVoucherTypeDAO to set.
	 */
	public void setTheIVoucherTypeDAO(IVoucherTypeDAO theIVoucherTypeDAO) {
		this.theIVoucherTypeDAO = theIVoucherTypeDAO;
	}
	/**
	 * @param wfDescBPO The wfDescBPO to set.
	 */
	public void setWfDescBPO(IWfDescBPO wfDescBPO) {
	    this.wfDescBPO = wfDescBPO;
	}
	
	public void setMenuBPO(IMenuBPO menuBPO){
	    this.menuBPO = menuBPO;
	}

	/**
	 * Description:根据SQL查询视图
	 * 
	 * @param plusSQL
	 * @return List 查询结果
	 */
	public List findList(String plusSQL) {
		return this.theIVoucherTypeDAO.findList(plusSQL);
	}

	/**
	 * @param voucherDTO
	 * @throws AppException
	 */
	public VoucherTypeDTO create(VoucherTypeDTO voucherDTO) throws AppException {		
	    // A child type marks its loaded parent as having sub-types, while a top-level type is
	    // stored with havesub 0. The parent object is changed here but not passed to any save
	    // call.
	    if(voucherDTO.getParent() != null) {
	        VoucherTypeDTO parent = theIVoucherTypeDAO.findVchType(voucherDTO.getParent());
	        parent.setHavesub(1);
	    } else {
	        voucherDTO.setHavesub(0);
	    }
	    BctypeDTO bcType=voucherDTO.getBctype();
	    if(bcType!=null){
	    	// A referenced business type must exist, or code 80028 is thrown and nothing is
	    	// created.
	    	checkBcTypeIsExit(bcType);
	    }
	    theIVoucherTypeDAO.create(voucherDTO);
	    // 输出日志LOG
	    LogHelper.log("交易凭证类型", "新增交易凭证");
		return voucherDTO;
	}
	
    /**
     * 
     * Description:[查找交易凭证类型的个数]<p>
     *
     * @param voucherDTO
     * @throws AppException 
     */
    private int voucherEntityNumber(VoucherTypeDTO voucherDTO)
            throws AppException {
     
       return theIVoucherTypeDAO.voucherEntityNumber(voucherDTO);       
    }
    
    /**
	 * Description:根据标识删除交易凭证类型
	 * 
	 * @param id
	 */
	public void delete(String id) throws AppException {
	    // 根据id得到对象
		VoucherTypeDTO vchtype = this.findById(id);
		//判断是否存在
		if (vchtype == null)
        {
            // An unknown id is reported as already deleted rather than ignored.
            throw new AppException("0","记录已经被删除");
        }
		//调用字典的校验
	    String sMessage = theDictionaryService.checkCustomDataRefInTips(vchtype, "Vchtype");
		// Any non-empty message from the dictionary reference check blocks the delete and becomes
		// the exception text.
		if (StringUtils.isNotEmpty(sMessage)){
			throw new AppException("0",sMessage,sMessage);
		}
		theIVoucherTypeDAO.deleteVoucher(id);
	    // 输出日志LOG
	    LogHelper.log("交易凭证类型", "删除交易凭证");
	}
	
	/**
     * Description:根据标识查找交易凭证类型
     * 
     * @param id
     *            Id值
     * @return VoucherTypeDTO
     */
    public VoucherTypeDTO findById(String id) {
        return theIVoucherTypeDAO.findById(id);       
    }

	/**
	 * @param voucherDTO
	 * @throws AppException
	 */
	public VoucherTypeDTO update(VoucherTypeDTO voucherDTO) throws AppException {		
	    if(voucherDTO.getParent() != null) {
	        VoucherTypeDTO parent =theIVoucherTypeDAO.findVchType(voucherDTO.getParent());
	        parent.setHavesub(1);	    	
			  int i=voucherDTO.getApptypeid();
			   // A child must share its parent's application type id. For example, child apptypeid
			   // 2 under parent 3 throws 80004 before the workflow, table and business type checks
			   // run.
			   if(!(i==(parent.getApptypeid()))){
			   throw new AppException("80004");
			   }	
	    } else {
	        voucherDTO.setHavesub(0);
	    }
	    //当交易凭证的“是否流程单据”修改时，进行校验
		if(voucherDTO.getFlowtag()==0){
			List wfDesclist=wfDescBPO.findWfDescByBilltype(voucherDTO.getVchtypeid());
			if(wfDesclist!=null&&wfDesclist.size()>0){
				throw new AppException("80002");
			}
	    }
	    if(!checkTableCodeIsEquels(voucherDTO)){
	    	throw new AppException("0","该交易凭证对应的业务表和单号规则对应的表不一致，请先解决该问题再保存");
	    }
	    
	    BctypeDTO bcType=voucherDTO.getBctype();
	    if(bcType!=null){
	    	checkBcTypeIsExit(bcType);
	    }
	   
		// The table-code update runs first; the DTO returned comes from the later general DAO
		// update.
		this.theIVoucherTypeDAO.updateTableCodeCheckIsRef(voucherDTO);
	    // 输出日志LOG
	    LogHelper.log("交易凭证类型", "修改交易凭证");
		return this.theIVoucherTypeDAO.update(voucherDTO);
	}
	/**
	 * 校验数据表的tablecode是否与单号规则表的一致
	 * @param voucherDTO
	 * @throws AppException
	 */
	private boolean checkTableCodeIsEquels(VoucherTypeDTO voucherDTO) throws AppException{
		// With serialruleid 0 no comparison is made and the result stays true. Otherwise the
		// result is true only when the rule's table code equals the voucher's; for example, rule
		// table T_A against voucher table T_B gives false.
		boolean flag=true;
		String tableCode=voucherDTO.getTablecode();
		int serialruleid=voucherDTO.getSerialruleid();
		SerialRuleDTO serialRuleDTO=vchSerialRuleBPO.getSerialRule(voucherDTO.getSerialruleid());
		if(serialruleid!=0){
			if(serialRuleDTO.getTablecode().equals(tableCode)){
				flag=true;
			}else{
				flag=false;
			}
		}
		return flag;
	}
	/**
	 * 根据凭证编码查询交易凭证
	 * 
	 * @param vchCode
	 *            凭证编码
	 * @return VoucherTypeDTO 交易凭证
	 */
	public VoucherTypeDTO findVchTypeByVchCode(String vchCode) {
		return theIVoucherTypeDAO.findVchTypeByVchCode(vchCode);
	}
	
	/**
	 * Description:
	 * 批量新增
	 * @param voucherTypes
	 *  存储要新增的对象
	 * @return List 批量新增成功的对象集合
	 * @throws AppException:
	 * 如果要新增的对象集合中有一个执行失败，则抛出异常
	 */
	public List createVchType(List voucherTypes) throws AppException {	
		// An empty list runs no creates but still clears the cache and is returned as is; only
		// null returns early.
		if (voucherTypes == null || 0 > voucherTypes.size()) {
			return null;
		}
		
		for(int i = 0; i < voucherTypes.size(); i++)
		{
			VoucherTypeDTO vchType = (VoucherTypeDTO) voucherTypes.get(i);
			
			create(vchType);
		}
		
		// 清除缓存的交易凭证类型
		theIVoucherTypeDAO.clearCachedVoucherTypes();
		
		return voucherTypes;
	}

	/**
	 * Description:
	 * 按条件批量修改
	 * @param voucherTypeDTOs
	 *  存储批量修改的数据对象集合，原则上必须全部为非空
	 * @return List 批量修改成功的对象集合
	 * @throws AppException:
	 * 
	 */
	public List updateVchType(List voucherTypeDTOs) throws AppException {	
		if (voucherTypeDTOs == null || 0 > voucherTypeDTOs.size()) {
			return null;
		}
		
		for(int i = 0; i < voucherTypeDTOs.size(); i++)
		{
			VoucherTypeDTO vchType = (VoucherTypeDTO) voucherTypeDTOs.get(i);
			
			// Each item passes every update check, and the first AppException stops the batch
			// before the cache is cleared.
			update(vchType);
		}
		
		// 清除缓存的交易凭证类型
		theIVoucherTypeDAO.clearCachedVoucherTypes();
		
		return voucherTypeDTOs;
	}

	/**
	 * Description:
	 * 按条件批量删除交易凭证
	 * @param voucherTypeDTOs
	 *  存储删除交易凭证的对象集合
	 * @return void
	 * @throws AppException:
	 */
	
	public void deleteVchType(List voucherTypeDTOs) throws AppException {
		
		if (voucherTypeDTOs == null || 0 > voucherTypeDTOs.size()) {
			return;
		}
		
        for(int i = 0; i < voucherTypeDTOs.size(); i++)
        {
        	VoucherTypeDTO voucherType = (VoucherTypeDTO) voucherTypeDTOs.get(i);
			// Null entries are skipped. For each remaining type, the reference check runs first,
			// then the parent handling, and last the type is deleted through delete(), which
			// re-checks existence and dictionary references.
			if(voucherType != null)
            {
				VoucherTypeDTO parent = voucherType.getParent();
				
				theIVoucherTypeDAO.deleteCheckVoucherTypeIsRef(voucherType);
                if (parent != null) {
                    theIVoucherTypeDAO.findVchType(parent);
                    String isExit = theIVoucherTypeDAO.checkVoucherTypeIsExitParent(voucherType);
                    // When the DAO's parent check returns an empty string, the parent goes through
                    // update(). For a top-level parent this stores havesub 0.
                    if(isExit.equalsIgnoreCase("")){
                    update(parent);
                    }
                }              
				delete(String.valueOf(voucherType.getVchtypeid()));
            }
        }
        
        // 清除缓存的交易凭证类型
 		theIVoucherTypeDAO.clearCachedVoucherTypes();
	}
	
	/**
	 * 校验资金业务类型是否存在
	 * @param bcType
	 * @throws AppException
	 */
	private void checkBcTypeIsExit(BctypeDTO bcType) throws AppException{	
		// The business type is looked up by id only; no other field of the passed BctypeDTO is
		// compared.
		BctypeDTO bcTypeDTO=theIVoucherTypeDAO.findBcType(bcType.getBctypeid());
		if(bcTypeDTO==null){
			throw new AppException("80028");
		}		
	}
	/**
	 * 查询所有的交易凭证信息
	 */
	public List findAllVchType() throws AppException{
		return theIVoucherTypeDAO.findAllVchType();
	}
	public VchSerialRuleBPO getVchSerialRuleBPO() {
		return vchSerialRuleBPO;
	}
	public void setVchSerialRuleBPO(VchSerialRuleBPO vchSerialRuleBPO) {
		this.vchSerialRuleBPO = vchSerialRuleBPO;
	}
	
}
