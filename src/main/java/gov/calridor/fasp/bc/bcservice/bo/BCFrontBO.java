/*
 * Validates and routes general-ledger vouchers for a bctype before they reach BcServiceBO, running
 * an optional preprocessor bean named by the bctype of the first voucher in each batch.
 * saveGLVoucher lets the preprocessor turn each voucher into generated vouchers, keeps those that
 * match the linked bctype and saves them. When the first voucher's extended account node is
 * audited, doActionProcess runs straight after the save. doActionProcess dispatches generated
 * vouchers by action type to save, delete or a batched budget action, then rolls follow-on bctypes
 * back through undoNextBcType or saves them through doNextBcType. Saving, deleting and actions
 * call into one another, so one call can walk a whole chain of linked bctypes. Collaborators are
 * injected through the setters and are used without null checks.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.IBCProcess;
import gov.calridor.fasp.PerformanceTest;
import gov.calridor.fasp.bc.acctseqtpl.bo.IAcctSeqTPLBO;
import gov.calridor.fasp.bc.bcservice.bpo.BcServiceBPO;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dto.BcProcessDTO;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>
 * Description: 前处理之前的外层，对传入的各种交易令进行验证
 * </p>
 */
public class BCFrontBO implements IBCFront
{
    /**
     * Performs the actual voucher saves and budget actions, and supplies the dictionary and GL
     * services used for account node lookup and deletion.
     */
    private BcServiceBO bcServiceBO;

    /**
     * Resolves bctype definitions by id and filters generated vouchers through matchLinkBctype.
     */
    private BctypeBO bctypeBO;

    private LinkBcTypeBO linkBcTypeBO;
    
    /**
     * Used by doNextBcType to find the next bctype id after an audited or back-bill voucher.
     */
    private IAcctSeqTPLBO acctSeqTPLBO;
    
    /*
     * 保存总帐凭证
     */
    @SuppressWarnings("unchecked")
	public List saveGLVoucher(List vouchers) throws AppException
    {
        // The list must hold at least one voucher: the first one's bctype selects the
        // preprocessor, and its account node decides auto-audit for the whole batch.
        VoucherDTO firstVoucher = (VoucherDTO) vouchers.get(0);
        IBCProcess bcprocess = getProcessBean(firstVoucher.getBctypeid());
        if (bcprocess != null) //有前处理存在
        {
            //调用单笔保存前处理多次需要将每次的异常信息组装成一条异常信息
            StringBuffer buffer = new StringBuffer();
            // Collects matched generated vouchers from every input voucher; nothing is saved until
            // all inputs have been preprocessed.
            List arr = new ArrayList();
            for (int i = 0, vouchersSize = vouchers.size(); i < vouchersSize; i++)
            {
                VoucherDTO voucher = (VoucherDTO) vouchers.get(i);
                try {
                    List bcVchList = bcprocess.onSave(voucher);
                    int bcVchListSize = bcVchList.size();
                    for (int j = 0; j < bcVchListSize; j++) {
                        BcVoucherDTO pVch = (BcVoucherDTO) bcVchList.get(j);
                        VoucherDTO matchedVoucher = pVch.getVoucher();
                        // The filter uses the input voucher's bctype, looked up again for each
                        // generated voucher.
                        BctypeDTO bcType = bctypeBO
                                .findBcTypeDTO(voucher.getBctypeid());
                        if (bctypeBO.matchLinkBctype(bcType, matchedVoucher)) {
                            if (Globals.DEBUG) {
                                DTOLogger.debug(matchedVoucher,
                                        BcServiceBPO.class,
                                        "[前处理之后]BcServiceBO.saveGLVoucher()");
                            }
                            arr.add(matchedVoucher);
                        }
                    }
                }
                catch (AppException e)
                {
                	// Failures are gathered rather than thrown, so every voucher is preprocessed
                	// and all messages are reported together; failures with messages A and B give
                	// one message with A and B on separate lines.
                	e.printStackTrace();
                    if (buffer.length() > 0)
                    {
                        buffer.append("\n");
                    }
                    buffer.append(e.getMessageNoCode());
                }
            }
            // Any failure aborts the batch with code "0" before doSave, so no voucher from the
            // batch is stored.
            if (buffer.length() > 0)
            {
                throw new AppException("0",buffer.toString());
            }

            doSave(arr);

            // Auto-audit is judged on the first input voucher but acts on the generated vouchers,
            // passed as both the old and the new list; this branch still returns the input list.
            if(firstVoucher.getAccountnodeEx().isAudit()){
            	//自动确认
           		DTOLogger.log("BC","信息：保存时有一步终审。billids="+firstVoucher.getBillids(),this);
           		doActionProcess(arr, arr);
            }
           
        }
        else
        {
            // Without a preprocessor the input vouchers are saved as given; if the batch is
            // auto-audited, the action result is returned instead of the input list.
            doSave(vouchers);
            
            if(firstVoucher.getAccountnodeEx().isAudit()){
            	//自动确认
            	return doActionProcess(vouchers, vouchers);
            }
        }


        return vouchers;
    }

    /**
     * Saves through BcServiceBO and adds the elapsed time to the shared performance counter.
     */
    private void doSave(List vouchers) throws AppException
    {
        long start = debugPerfTestStart();

        bcServiceBO.saveGLVoucher(vouchers);

        debugPerfTestFinish(start, "saveGLVouche保存总帐凭证");
    }

    /**
     * 方法说明：获取前处理Bean
     * 
     * @param bctypeid
     *            交易令id
     * @return IBCProcess 前处理bean
     */
    private IBCProcess getProcessBean(int bctypeid)
    {
        // Stays null when the bctype is unknown, has no process, or its process has no bean id;
        // otherwise the bean is looked up by that id through DBUtil.getBeanByName.
        IBCProcess procBean = null;

        BctypeDTO bctype = bctypeBO.findBcTypeDTO(bctypeid);

        if (bctype != null)
        {
            BcProcessDTO process = bctype.getBcprocess();
            if ((process != null) && (process.getBeanid() != null))
            {
				procBean = (IBCProcess) DBUtil.getBeanByName(process.getBeanid());    
            }
        }

        return procBean;
    }

    /**
     * Single-voucher variant of doSave, used for generated vouchers with action type 2; returns
     * whatever BcServiceBO reports as saved.
     */
    private List save(VoucherDTO voucher) throws AppException
    {
        long start = debugPerfTestStart();
        List list = new ArrayList();
        list.add(voucher);
        List doneList = bcServiceBO.saveGLVoucher(list);

        debugPerfTestFinish(start, "saveGLVouche保存总帐凭证");

        return doneList;
    }

    /**
     * Returns 0 unless PerformanceTest.Debug_PerfTest is positive, in which case it returns the
     * current time in milliseconds.
     */
    private static long debugPerfTestStart()
    {
        long start = 0;
        if (PerformanceTest.Debug_PerfTest > 0)
        {
            start = System.currentTimeMillis();
        }
        return start;
    }

    private static void debugPerfTestFinish(long start, String msg)
    {
        long exceTime = System.currentTimeMillis() - start;
        // Elapsed time accumulates in a static counter shared across calls; at level 2 the running
        // total is printed, not this call's time.
        PerformanceTest.exceBcTime += exceTime;

        if (PerformanceTest.Debug_PerfTest == 2)
        {
            System.out.println(">>>>>>交易令处理：" + "BcServiceBPO." + msg
                    + "=" + PerformanceTest.exceBcTime + "(毫秒)");
        }
    }

    /**
     * Pairs old and new vouchers by index and loops over oldVouchers, so newVouchers must be at
     * least as long; an empty newVouchers is returned unchanged.
     */
    @SuppressWarnings("unchecked")
	private List doActionProcess(List oldVouchers, List newVouchers)
            throws AppException
    {
        if(CollectionUtils.isEmpty(newVouchers))
        {
            return newVouchers;
        }
        List returnList = new ArrayList();
        VoucherDTO newVoucher = (VoucherDTO) newVouchers.get(0);

        VoucherDTO oldVoucher = new VoucherDTO();
        // The first new voucher's bctype picks the preprocessor for the whole batch.
        IBCProcess bcprocess = getProcessBean(newVoucher.getBctypeid());
        if (bcprocess != null)//有前处理存在
        {
            List actionVouchers = new ArrayList();
            for (int i = 0; i < oldVouchers.size(); i++)
            {
                newVoucher = (VoucherDTO) newVouchers.get(i);
                oldVoucher = (VoucherDTO) oldVouchers.get(i);

                // 前处理
                List bcvlist = bcprocess.onAction(oldVoucher, newVoucher);
            
                // 自动生成关联操作
                if (CollectionUtils.isNotEmpty(bcvlist))
                {
                    // A generated voucher is skipped unless it matches the linked bctype of the
                    // current new voucher.
                    for (Iterator it = bcvlist.iterator(); it.hasNext();)
                    {
                        BcVoucherDTO bcv = (BcVoucherDTO) it.next();
                    
                    	VoucherDTO voucher = bcv.getVoucher();
                    	BctypeDTO bcType = bctypeBO.findBcTypeDTO(newVoucher.getBctypeid());
                    	if(!bctypeBO.matchLinkBctype(bcType,voucher)){
                    		continue;
                    	}

                        if (Globals.DEBUG) {
                        	DTOLogger.debug(voucher,BcServiceBPO.class, 
									"[前处理之后]BCFrontBO.doActionProcess()[actionType="+bcv.getActionType()+"]");
                        }
                        // Action type 2 saves the generated voucher at once and, if it is audited,
                        // runs its action on its own; such a voucher never joins actionVouchers.
                        if(bcv.getActionType()==2){
                            List tmp = save(voucher);
                            if(CollectionUtils.isNotEmpty(tmp)){
                            	returnList.addAll(tmp);
                            }
                            
                            if (voucher.getAccountnodeEx().isAudit()) {
								
								List temp = new ArrayList();
								temp.add(voucher);
								action(temp, temp);
								
							} 
                            continue;
                        }else if(bcv.getActionType()==1){
                        	// Action type 1 deletes the generated voucher; an audited node is
                        	// first changed with setAccountnodeEx("1") before deleteGLVoucher
                        	// runs.
                        	if(voucher.getAccountnodeEx().isAudit()){
                        		voucher.setAccountnodeEx("1");
                        	}
                            List list = new ArrayList();
                            list.add(voucher);
                            deleteGLVoucher(list);
                            continue;
                        }
                    	
                    	// Any other action type first rolls back the next bctype and is then
                    	// queued for one batched action below.
                    	undoNextBcType(voucher);
                        actionVouchers.add(voucher);
                    }
                }
            }
            // The batched action runs only after every pair has been preprocessed; the follow-on
            // bctypes for the batch are saved after it.
            if(!actionVouchers.isEmpty()){
                action(actionVouchers, actionVouchers);
                doNextBcType(actionVouchers);                    
            }
            // afterAction runs for every input pair, including pairs whose generated vouchers were
            // all skipped.
            for (int i = 0; i < newVouchers.size(); i++)
            {
                newVoucher = (VoucherDTO) newVouchers.get(i);
                oldVoucher = (VoucherDTO) oldVouchers.get(i);
                bcprocess.afterAction(oldVoucher, newVoucher);
            }

        }
        else//无前处理
        {
            //单笔业务处理时，先撤销后续交易令
            undoNextBcType(newVoucher);
            
            // Follow-on bctypes are rolled back for the first new voucher only; the whole list is
            // then actioned and its follow-on bctypes saved.
            returnList = action(oldVouchers, newVouchers);

            //立即保存所产生的关联交易令，使其反映到下一个关联交易令的帐套信息中。
            doNextBcType(newVouchers);
        }

        return returnList;
    }

    private static void rejectIfVoucherIsNull(VoucherDTO oldVoucher,
            VoucherDTO newVoucher) throws AppException
    {

        if ((oldVoucher == null) || (newVoucher == null))
        {
            throw new AppException("30013");
        }
    }
    
    /**
     * 方法说明：当第一级交易令是一步终审的时候，后续交易令的业务处理需要先回退
     * @param voucher
     * @throws AppException
     */
    private void undoNextBcType(VoucherDTO voucher) throws AppException {
    	// Does nothing unless the voucher's extended account node is in undo-audit state, or when
    	// no next bctype exists (id 0 or less).
    	if(!voucher.getAccountnodeEx().isUndoAudit()){
    		return;
    	}
    	
    	int nextBcTypeId = bcServiceBO.getAcctSeqTPLBO().findNextBcTypeId(voucher);
    	
    	if(nextBcTypeId <= 0){
    		return;
    	}
    	
		DTOLogger.log("BC","信息：撤销后续交易令的处理。[nextBcTypeId=" + nextBcTypeId 
				+ ",billids=" + voucher.getBillids()
				+"]",this);
    	
    	// The rollback acts on a clone set up for the next bctype through initMutilStep rather
    	// than on the voucher passed in.
    	VoucherDTO cloneVoucher = (VoucherDTO)voucher.clone();

		cloneVoucher.initMutilStep(nextBcTypeId);
		
		AccountNode acctNode = cloneVoucher.getAccountnodeEx();
		// If the clone is still in undo-audit state, it is given the dictionary account-node item
		// with code "2" and deleted; deleteGLVoucher can reach this method again, so the rollback
		// may continue down the chain.
		if (acctNode.isUndoAudit()) {
			//删除业务
			int itemid = bcServiceBO.getDicService().getIDByCode("ACCOUNTNODE", 2+"");
			EnumItemDTO enumItem=new EnumItemDTO();
			enumItem.setItemid(itemid);
			enumItem.setCode("2");		
			cloneVoucher.setAccountnode(enumItem);
			
			List list = new ArrayList();
			list.add(cloneVoucher);
			this.deleteGLVoucher(list);
		}
    }

    /**
     * Runs the budget action in BcServiceBO under the performance timer and returns its vouchers
     * in a new list; a null result yields an empty list.
     */
    @SuppressWarnings("unchecked")
	private List action(List oldVouchers, List newVouchers)
            throws AppException
    {

        List returnList = new ArrayList();

        List bdgVouchers = null;

        List fundVouchers = null;

        long start = debugPerfTestStart();

			bdgVouchers = bcServiceBO.doBdgAction(oldVouchers,
							newVouchers);

        debugPerfTestFinish(start, "doAction执行总帐处理");


        if (bdgVouchers != null)
        {
            returnList.addAll(bdgVouchers);
        }

        if (fundVouchers != null)
        {
            returnList.addAll(fundVouchers);
        }

        return returnList;
    }

    /**
     * 方法说明：立即保存所产生的关联交易令，使其反映到下一个关联交易令的帐套信息中。
     * @param vouchers
     */
    @SuppressWarnings("unchecked")
	private void doNextBcType(List vouchers) throws AppException 
    {
        VoucherDTO voucher = null;
        //查询下一个交易令
        for (int i = 0; i < vouchers.size(); i++)
        {
            voucher = (VoucherDTO)vouchers.get(i);

			AccountNode accountnodeEx = voucher.getAccountnodeEx();
			// Only audited or back-bill vouchers move on; a next bctype id of 0 or less ends the
			// chain for that voucher.
			if (accountnodeEx.isAudit() || accountnodeEx.isBackBill()) {
				int nextBcTypeId = acctSeqTPLBO.findNextBcTypeId(voucher);
				if(nextBcTypeId>0){
					if (Globals.DEBUG) {
						DTOLogger.log("BC", "信息：执行下一个交易令。[nextBcTypeId=" + nextBcTypeId + ",billids=" + voucher.getBillids() + "]", this);
					}
					
					// A clone re-initialised for the next bctype is saved only if it is audited
					// there, after its account node is set to the dictionary item with code "2".
					VoucherDTO cloneVoucher = (VoucherDTO)voucher.clone();

					// 立即保存所产生的关联交易令，使其反映到下一个关联交易令的帐套信息中。
					cloneVoucher.initMutilStep(nextBcTypeId);

					AccountNode acctNode = cloneVoucher.getAccountnodeEx();
					if (acctNode.isAudit()) {
						int itemid = bcServiceBO.getDicService().getIDByCode("ACCOUNTNODE", 2+"");
						EnumItemDTO enumItem=new EnumItemDTO();
						enumItem.setItemid(itemid);
						enumItem.setCode("2");		
						cloneVoucher.setAccountnode(enumItem);
						List list = new ArrayList();
						list.add(cloneVoucher);
						// saveGLVoucher can run doActionProcess, which calls this method again, so
						// saving moves forward through the bctype sequence.
						saveGLVoucher(list);
					}
				}
			}
			
        }

    }

    /*
     * 删除总帐交易令
     */
    public void deleteGLVoucher(List vouchers) throws AppException
    {
        // The first voucher's bctype picks both the preprocessor and the bctype used to filter
        // generated vouchers for the whole list.
        VoucherDTO voucher = (VoucherDTO) vouchers.get(0);
        IBCProcess bcprocess = getProcessBean(voucher.getBctypeid());
        BctypeDTO bcType = bctypeBO.findBcTypeDTO(voucher.getBctypeid());
        if (bcprocess != null)// 有前处理存在
        {
            for (int i = 0; i < vouchers.size(); i++)
            {
                VoucherDTO currentVoucher = (VoucherDTO) vouchers.get(i);
                // Each input voucher is expanded by onDelete; matching generated vouchers are
                // deleted one by one, and afterDelete runs after each of them.
                List glvList = bcprocess.onDelete(currentVoucher);
                if(CollectionUtils.isNotEmpty(glvList)){
                	for (Iterator it = glvList.iterator(); it.hasNext();)
                    {
                        BcVoucherDTO pVch = (BcVoucherDTO) it.next();
                        if(!bctypeBO.matchLinkBctype(bcType, pVch.getVoucher())){
                    		continue;
                    	}
                        if (Globals.DEBUG) {
                            DTOLogger.debug(pVch.getVoucher(),
									BCFrontBO.class,"[前处理之后]BCFrontBO.deleteGLVoucher()");
                        }
                        deleteGLVoucher2(pVch.getVoucher());
                        bcprocess.afterDelete(currentVoucher);
                    }
                }
            }

        }
        else
        //无前处理
        {
            deleteGLVoucher2(voucher);
        }

    }
    
    
    /**
     * Audited or undo-audit vouchers are first actioned on their own through doActionProcess and
     * only then deleted by the GL service.
     */
    private void deleteGLVoucher2(VoucherDTO voucher) throws AppException{
    	//如果处于终审状态、一步终审状态，需要转变成非一步终审，并在删除时删除已终审记录。
    	if(voucher.getAccountnodeEx().isUndoAudit()||voucher.getAccountnodeEx().isAudit()){
			DTOLogger.log("BC","信息：一步处理的业务，先取消终审，然后再删除。deleteGLVoucher() is call."
					+"[billids=" + voucher.getBillids() 
					+ "]",this);
			
			// An audited node is switched to the dictionary item with code "-2" before the action
			// runs.
			if(voucher.getAccountnodeEx().isAudit()){
				int id = bcServiceBO.getDicService().getIDByCode("ACCOUNTNODE", (-2)+"");
				voucher.getAccountnode().setItemid(id);
				voucher.getAccountnode().setCode("-2");
			}
			List tempArr = new ArrayList();
			tempArr.add(voucher);
			doActionProcess(tempArr, tempArr);
		}
    	// Runs for every voucher, whether or not an action ran first.
    	bcServiceBO.getGlService().deleteGLVoucher(voucher, true);
    }

    /*
     * 总帐前处理调用入口，对传入的参数先进行验证，然后判断是否需要进行交易令前处理，并根据交易令类型分类，最后进行总帐预算处理。
     */
    @SuppressWarnings("unchecked")
	public List doAction(List oldVouchers, List newVouchers)
            throws AppException
    {
    	VoucherDTO oldVoucher = new VoucherDTO();
    	VoucherDTO newVoucher = new VoucherDTO();
        // Each pair is validated, the control level is applied to the new voucher, and its account
        // node and control level are copied onto the old one, so doActionProcess sees both sides
        // of the pair at the same stage.
        for (int x = 0; x < oldVouchers.size(); x++)
        {
            oldVoucher = (VoucherDTO) oldVouchers.get(x);
            newVoucher = (VoucherDTO) newVouchers.get(x);
            //校验billid
            oldVoucher.validBillids();
            newVoucher.validBillids();
            //根据用户设置的科目控制级别控制业务模型中最低的业务流程保留到id属性
            bctypeBO.applyCtrlLevel(newVoucher);
            oldVoucher.setAccountnode(newVoucher.getAccountnode());
            oldVoucher.setCtrlLevel(newVoucher.getCtrlLevel());
        }
        doActionProcess(oldVouchers, newVouchers);
        return null;
    }


    public BcServiceBO getBcServiceBO()
    {
        return bcServiceBO;
    }

    public void setBcServiceBO(BcServiceBO bcServiceBO)
    {
        this.bcServiceBO = bcServiceBO;
    }

    public BctypeBO getBctypeBO()
    {
        return bctypeBO;
    }

    public void setBctypeBO(BctypeBO bctypeBO)
    {
        this.bctypeBO = bctypeBO;
    }

    public LinkBcTypeBO getLinkBcTypeBO()
    {
        return linkBcTypeBO;
    }

    public void setLinkBcTypeBO(LinkBcTypeBO linkBcTypeBO)
    {
        this.linkBcTypeBO = linkBcTypeBO;
    }

	public IAcctSeqTPLBO getAcctSeqTPLBO() {
		return acctSeqTPLBO;
	}

	public void setAcctSeqTPLBO(IAcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}


}
