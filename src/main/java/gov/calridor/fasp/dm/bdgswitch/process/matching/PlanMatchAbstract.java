/*
 * Drives voucher processing for save, change and delete. Subclasses supply the per-voucher
 * matching in matchNewVoucher. Each entry point first runs preSetting to push header fields down
 * to the detail vouchers. It then works on the details, or on the voucher itself when it has none.
 * The result is a list of BcVoucherDTO wrappers with an integer code. The after hooks return null.
 */
package gov.calridor.fasp.dm.bdgswitch.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class PlanMatchAbstract extends BcProcess {

	public abstract VoucherDTO matchNewVoucher(final VoucherDTO voucher,
			Map ctrlMap) throws AppException;

	@SuppressWarnings("unchecked")
	@Override
	public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		// 按 billids 对比新旧凭证：两边都有为修改，仅新有为新增，仅旧有为删除
		if(newVoucher== null)return null;
				
		this.preSetting(oldVoucher);
		this.preSetting(newVoucher);
		
		ArrayList vlist = new ArrayList();
		
		Map oldsMap = getObjectsMap(oldVoucher);
		Map newsMap = getObjectsMap(newVoucher);
		
		// The key set is a HashSet, so output order does not follow the billids order.
		HashSet keysall = new HashSet(oldsMap.keySet());
		keysall.addAll(newsMap.keySet());
		
		Iterator it = keysall.iterator();
		// One ctrlMap is created per call and passed to every matchNewVoucher call in it.
		HashMap ctrlMap = new HashMap();
		while (it.hasNext()) {
			String billids = (String) it.next();
			VoucherDTO objnew = (VoucherDTO) newsMap.get(billids);
			VoucherDTO objold = (VoucherDTO) oldsMap.get(billids);
			boolean hasOld = objold != null;
			boolean hasNew = objnew != null;

			if (hasOld && hasNew) {
				// 1)有删除 也有新增的 修改关系。
				boolean isModify = newVoucher.isModify();

				objnew.setModify(isModify); 
				VoucherDTO newv = new VoucherDTO();
				if (isModify) {
					newv = this.matchNewVoucher(objnew, ctrlMap);
				} else {
					objnew.setTo(true);
					newv = doNotModify(objnew);
				}
				if (newv == null) {
					continue;
				}
				newv.setModify(isModify);
				vlist.add(new BcVoucherDTO(newv, 3));
			} else if (!hasOld) {
				// 2)保持新插入的保存关系。
				VoucherDTO newv = this.matchNewVoucher(objnew, ctrlMap);
				if (newv == null) {
					continue;
				}
				vlist.add(new BcVoucherDTO(newv, 2));
			}  else if (!hasNew) {
				// 3)保持旧的被删除的关系。
				vlist.add(new BcVoucherDTO(objold, 1));
			}
			
		}

		return vlist;
	}
	
	/** 无需重新匹配时返回同一个对象 */
	protected VoucherDTO doNotModify(VoucherDTO voucher){
		return voucher;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List onDelete(VoucherDTO voucher) throws AppException {
		if(voucher== null)return null;
		this.preSetting(voucher);
		List vlist = this.getObjectsALL(voucher);
		List tmps = new ArrayList();
		Iterator it = vlist.iterator();
		while (it.hasNext()) {
			VoucherDTO tmp = (VoucherDTO) it.next();
			tmps.add(new BcVoucherDTO(tmp, 3));
		}
		return tmps;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List onSave(VoucherDTO newSpecVch) throws AppException {
		// 逐条匹配，汇总所有错误后统一抛出
		if(newSpecVch== null)return null;
		this.preSetting(newSpecVch);
		List vlist = new ArrayList();
		List newvchlist =  getObjectsALL(newSpecVch);
		if(CollectionUtils.isNotEmpty(newvchlist)){
			Iterator it = newvchlist.iterator();
			HashMap ctrlMap = new HashMap();
			StringBuffer errMsg = new StringBuffer();
			while (it.hasNext()) {
				VoucherDTO newit = (VoucherDTO) it.next();
				try {
					VoucherDTO vch = matchNewVoucher(newit, ctrlMap);
					if (vch != null) {
						vlist.add(new BcVoucherDTO(vch, 3));
					}
				} catch (AppException e) {
					e.printStackTrace();
					if(errMsg.length()>0){
						errMsg.append("\n");
					}
					errMsg.append(e.getMessageNoCode());
				}

			}
			if (errMsg.length() > 0) {
				throw new AppException("0",errMsg.toString());
			}

			return vlist;
		}else{
			return  vlist;
		}

	}
	@SuppressWarnings("unchecked")
	protected List getObjectsALL(VoucherDTO newSpecVch) {
		List newvchlist = new ArrayList();
		if(CollectionUtils.isNotEmpty(newSpecVch.getDetails())){
			Iterator it = newSpecVch.getDetails().iterator();
			while (it.hasNext()) {
				VoucherDTO subVoucher = (VoucherDTO) it.next();
				subVoucher.setAccountnode(newSpecVch.getAccountnode());
				newvchlist.add(subVoucher);
			}
		}
		
		if(CollectionUtils.isEmpty(newvchlist)){
			newvchlist.add(newSpecVch);
		}
		return newvchlist;
	}
	
	/**
	 * With details, the parent's to and from flags are cleared. Each child copies bctypeid,
	 * vchtypeid, billcode, ctrlLevel and accountnode and is marked as to. Without details, the
	 * voucher itself is marked as to and not from.
	 */
	public VoucherDTO preSetting(VoucherDTO newSpecVch){
		if(CollectionUtils.isNotEmpty(newSpecVch.getDetails()) ){
			newSpecVch.setFrom(false);
			newSpecVch.setTo(false);
			Iterator it = newSpecVch.getDetails().iterator();
			while (it.hasNext()) {
				VoucherDTO subV = (VoucherDTO) it.next();
				subV.setBctypeid(newSpecVch.getBctypeid());
				subV.setVchtypeid(newSpecVch.getVchtypeid());
				subV.setBillcode(newSpecVch.getBillcode());//主单据号
				subV.setCtrlLevel(newSpecVch.getCtrlLevel());
				subV.setAccountnode(newSpecVch.getAccountnode());
				// 子数据设置 
				subV.setTo(true);
			}
		}else{
			newSpecVch.setTo(true);
			newSpecVch.setFrom(false);
		}
		return newSpecVch;
	}

	private Map getObjectsMap(VoucherDTO voucher) {
		HashMap objsmap = new HashMap();
		if (CollectionUtils.isNotEmpty(voucher.getDetails())) {
			Iterator it1 = voucher.getDetails().iterator();
			while (it1.hasNext()) {
				VoucherDTO subv = (VoucherDTO) it1.next();
				// Details with the same billids overwrite each other, and the last one wins.
				objsmap.put(subv.getBillids(), subv);
			}
		}
		// 无子数据时以凭证本身作为唯一对象
		if (objsmap.isEmpty())
			objsmap.put(voucher.getBillids(), voucher);
		return objsmap;
	}

	@Override
	public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher)
			throws AppException {
		return null;
	}

	@Override
	public List afterDelete(VoucherDTO newVoucher) throws AppException {
		return null;
	}

	@Override
	public List afterSave(VoucherDTO newVoucher) throws AppException {
		return null;
	}

}
