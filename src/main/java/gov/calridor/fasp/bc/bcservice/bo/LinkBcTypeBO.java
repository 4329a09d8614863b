/*
 * Wraps another IBCFront so that saving, deleting or modifying general-ledger vouchers is first
 * passed to the wrapped bcFront and then repeated for every linked business type found for the
 * main type. Each repeat uses cloned vouchers re-tagged with that linked type. Control levels are
 * applied through bctypeBO before the wrapped call. The collaborators bctypeBO, bctypeDAO and
 * bcFront are injected through setters and must all be set before any voucher method runs.
 */
package gov.calridor.fasp.bc.bcservice.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.bc.bctype.bo.BctypeBO;
import gov.calridor.fasp.bc.bctype.dao.IBctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkBcTypeBO implements IBCFront
{
	private BctypeBO bctypeBO;
	private IBctypeDAO bctypeDAO;
	private IBCFront bcFront;
	
	/**
	 * 为联动业务类型VO生成凭证VO
	 * */
	public VoucherDTO createVoucher4LinkBcType(BctypeDTO linkBcType, VoucherDTO originVoucher) throws AppException
	{
		// Only the clone is re-tagged. The details are taken from the clone's list and changed in
		// place. validBillids runs before the suffix is added, so billids "B7" with link type 12
		// becomes "B7_12".
		VoucherDTO objClone = (VoucherDTO)originVoucher.clone();
		objClone.setBctypeid(linkBcType.getBctypeid());
		objClone.validBillids();
		objClone.setBillids(objClone.getBillids() + "_" + linkBcType.getBctypeid());
		// Resetting billid to 0 on the header and on each detail stops the link voucher from
		// carrying the original bill id.
		objClone.setBillid(0);
		
		List details = objClone.getDetails();
		// Both branches return the same clone. With null or empty details, only the header is
		// re-tagged.
		if(details != null && details.size() > 0)
		{
			for(int i = 0; i < details.size(); i++)
			{
				VoucherDTO detail = (VoucherDTO)details.get(i);
				
				detail.setBctypeid(linkBcType.getBctypeid());
				detail.validBillids();
				detail.setBillids(detail.getBillids() + "_" + linkBcType.getBctypeid());
				detail.setBillid(0);
			}
			
			return objClone;
		}
		else
		{
			return objClone;
		}
	}
	/**
	 * 找出联动业务类型，其主业务类型的id为mainBcTypeId。
	 */
	public List findLinkBcType(int mainBcTypeId) throws AppException
	{
		return bctypeDAO.findLinkBcType(mainBcTypeId);
	}
	
	public IBctypeDAO getBctypeDAO()
	{
		return bctypeDAO;
	}
	public void setBctypeDAO(IBctypeDAO bctypeDAO)
	{
		this.bctypeDAO = bctypeDAO;
	}
	/**
	 * 联动登记业务流水的处理
	 * 1. 先调动基本前置保存业务流水
	 * 2. 判断一下，是否有联动业务类型
	 * 3. 如果有的话，为每一个联动业务类型，生成一个凭证VO，然后保存
	 * */
	@Override
	public List saveGLVoucher(List vouchers) throws AppException
	{
		List arrBackup = new ArrayList();
		// The link types are looked up with the first voucher's type for the whole batch. An empty
		// list leaves this at 0.
		int bctypeid = 0;
		
		for(int i = 0; i < vouchers.size(); i++)
		{
			VoucherDTO voucher = (VoucherDTO)vouchers.get(i);
					
			if (i == 0) {
				bctypeid = voucher.getBctypeid();
			}
			
			voucher.validBillids();
			
			if (Globals.DEBUG)
			{
				DTOLogger.debug(voucher, BCFrontBO.class, "[oldVoucher]BCFrontBO.saveGLVoucher()");
			}
			
			bctypeBO.applyCtrlLevel(voucher);
			
			// The backup is taken after applyCtrlLevel and before the wrapped save. Link vouchers
			// are built from the state at this point, not from the list handed to bcFront.
			VoucherDTO backupVch = (VoucherDTO)voucher.clone();
			arrBackup.add(backupVch);
		}
		
		// This first result is what the caller gets back. Results of the link saves are discarded.
		List result = bcFront.saveGLVoucher(vouchers);

		
		List arrLinkBcType = findLinkBcType(bctypeid);    //查找联动类型
		if (CollectionUtils.isEmpty(arrLinkBcType) ) {
			return result;
		}
		
		for(int i = 0; i < arrLinkBcType.size(); i++)
		{
			BctypeDTO linkBcType = (BctypeDTO)arrLinkBcType.get(i);
			List arrCloneVch = new ArrayList();
			
			for (int j = 0; j < arrBackup.size(); j++)
			{
				VoucherDTO backupVch = (VoucherDTO)arrBackup.get(j);
				// Only backups that bctypeBO accepts for this link type are cloned. If none match,
				// no save is made for that type.
				if (!bctypeBO.matchLinkBctype(linkBcType, backupVch))
				{
					continue;
				}
				
				VoucherDTO objClone = createVoucher4LinkBcType(linkBcType, backupVch);
				arrCloneVch.add(objClone);
			}
			
			if (!arrCloneVch.isEmpty())
			{
				bcFront.saveGLVoucher(arrCloneVch);
			}
		}

		// Returns the result of the first bcFront.saveGLVoucher call.
		return result;
	}
	public IBCFront getBcFront()
	{
		return bcFront;
	}
	public void setBcFront(IBCFront bcFront)
	{
		this.bcFront = bcFront;
	}
	public BctypeBO getBctypeBO()
	{
		return bctypeBO;
	}
	public void setBctypeBO(BctypeBO bctypeBO)
	{
		this.bctypeBO = bctypeBO;
	}
	/**
	 * 联动删除，链条上的所有业务，全部都删除！*/
	@Override
	public void deleteGLVoucher(List vouchers) throws AppException
	{
		// After the loop this holds the last voucher, and its type drives the link lookup. With an
		// empty list, the freshly constructed VoucherDTO's type is used instead.
		VoucherDTO voucher = new VoucherDTO();
		
		for(int i = 0; i < vouchers.size(); i++)
		{
			voucher = (VoucherDTO)vouchers.get(i);
			voucher.validBillids();
		}
		
		bcFront.deleteGLVoucher(vouchers);
		
		List arrLinkBcType = findLinkBcType(voucher.getBctypeid());
		if (CollectionUtils.isEmpty(arrLinkBcType))
		{
			return;
		}
		
		for(int i = 0; i < arrLinkBcType.size(); i++)
		{
			BctypeDTO linkBcType = (BctypeDTO)arrLinkBcType.get(i);
			List linkVouchers = new ArrayList();
			
			for(int j = 0; j < vouchers.size(); j++)
			{
				// Delete clones are built from the caller's vouchers, after the wrapped delete has
				// already run.
				voucher = (VoucherDTO)vouchers.get(j);
				
				if (!bctypeBO.matchLinkBctype(linkBcType, voucher) )
				{
					continue;
				}
				
				VoucherDTO objClone = createVoucher4LinkBcType(linkBcType, voucher);
				linkVouchers.add(objClone);
			}
			
			if (!linkVouchers.isEmpty())
			{
				bcFront.deleteGLVoucher(linkVouchers);
			}
		}
	}
	/**
	 * 联动修改
	 * */
	@Override
	public List doAction(List oldVouchers, List newVouchers) throws AppException
	{
		//应用控制级别和控制规则
		for(int i = 0; i < newVouchers.size(); i++)
		{
			VoucherDTO newVoucher = (VoucherDTO)newVouchers.get(i);
			// oldVouchers is read by the same index, so it must be at least as long as
			// newVouchers. The old voucher is given the new account node and control level so that
			// both sides reach the wrapped call alike.
			VoucherDTO oldVoucher = (VoucherDTO)oldVouchers.get(i);
			
			bctypeBO.applyCtrlLevel(newVoucher);
			
			oldVoucher.setAccountnode(newVoucher.getAccountnode());
			oldVoucher.setCtrlLevel(newVoucher.getCtrlLevel());
		}
		
		List result = bcFront.doAction(oldVouchers, newVouchers);

		// The link lookup uses the first new voucher's type. An empty newVouchers list throws
		// IndexOutOfBoundsException here.
		VoucherDTO voucher = (VoucherDTO)newVouchers.get(0);
		List arrLinkBcType = findLinkBcType(voucher.getBctypeid());
		if (CollectionUtils.isEmpty(arrLinkBcType))
		{
			return result;
		}
		
		for(int i = 0; i < arrLinkBcType.size(); i++)
		{
			BctypeDTO linkBcType = (BctypeDTO)arrLinkBcType.get(i);
			List linkDoActionNew = new ArrayList();
			List linkDoActionOld = new ArrayList();
			List linkSave = new ArrayList();
			List linkDelete = new ArrayList();
			
			for(int j = 0; j < newVouchers.size(); j++)
			{
				VoucherDTO  newVoucher = (VoucherDTO)newVouchers.get(j);
				VoucherDTO  oldVoucher = (VoucherDTO)oldVouchers.get(j);
				
				boolean oldVoucherMatched = bctypeBO.matchLinkBctype(linkBcType, oldVoucher);
				boolean newVoucherMatched = bctypeBO.matchLinkBctype(linkBcType, newVoucher);
				// Clones are made for every pair, then sorted by match result. Both matched goes
				// to modify, only new goes to save, only old goes to delete. Pairs where neither
				// matches are dropped.
				VoucherDTO newVoucherClone = createVoucher4LinkBcType(linkBcType, newVoucher);
				VoucherDTO oldVoucherClone = createVoucher4LinkBcType(linkBcType, oldVoucher);
				
				if(newVoucherMatched && oldVoucherMatched) //修改
				{
					linkDoActionNew.add(newVoucherClone);
					linkDoActionOld.add(oldVoucherClone);
				}
				
				if (newVoucherMatched && !oldVoucherMatched)//保存
				{
					linkSave.add(newVoucherClone);
				}
				
				if (oldVoucherMatched && !newVoucherMatched)
				{
					// The delete entry is the new voucher's clone, marked with accountnodeEx "1".
					newVoucherClone.setAccountnodeEx("1");//删除
					linkDelete.add(newVoucherClone);
				}
			}
	
			// For each link type, calls run in a fixed order: modify first, then save, then
			// delete. Empty lists are skipped.
			if( !linkDoActionNew.isEmpty())
			{
				bcFront.doAction(linkDoActionOld, linkDoActionNew);
			}
			
			if( !linkSave.isEmpty())
			{
				bcFront.saveGLVoucher(linkSave);
			}
			
			if(!linkDelete.isEmpty())
			{
				bcFront.deleteGLVoucher(linkDelete);
			}
		}

		return result;
	}
}
