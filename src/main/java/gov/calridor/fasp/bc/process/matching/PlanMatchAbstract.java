/*
 * Turns a voucher change into a list of BcVoucherDTO entries by splitting each voucher into
 * sub-vouchers and handling each one by its billids. preSetting runs first so that detail lines
 * inherit the header's type ids, bill code, control level and account node before they are keyed
 * or matched. onAction pairs old and new sub-vouchers, onSave matches every new one, and onDelete
 * passes them through unmatched, while the subclass does the matching itself in matchNewVoucher.
 * One ctrlMap is shared by all matches of a call, so balances taken by one sub-voucher are seen by
 * the next.
 */
package gov.calridor.fasp.bc.process.matching;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BcVoucherDTO;
import gov.calridor.fasp.bc.process.BcProcess;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;


public abstract class PlanMatchAbstract extends BcProcess {

	public PlanMatchAbstract()
	{
	}
	

	/**
	 * Receives one sub-voucher and the ctrlMap for the whole call; a null result drops that
	 * sub-voucher from the list.
	 */
	public abstract VoucherDTO matchNewVoucher(VoucherDTO newVoucher, Map ctrlMap) throws AppException;
        

	
    public List onAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
		if(newVoucher==null)return null;
		preSetting(oldVoucher);
		preSetting(newVoucher);
		
		VoucherDTO objnew,objold,newv;
		ArrayList vlist = new ArrayList();
		Map oldsMap = this.getObjectsMap(oldVoucher);
		Map newsMap = this.getObjectsMap(newVoucher);
		
		// The key set is the union of old and new billids. A HashSet gives no fixed order, so the
		// order of the result list is not fixed either.
		HashSet keysall = new HashSet((Collection) oldsMap.keySet());
		keysall.addAll((Collection) newsMap.keySet());	
	   
		Iterator it = keysall.iterator();
		boolean hasOld,hasNew;
		
		HashMap ctrlMap = new HashMap();
		
		while(it.hasNext()){
		    String billids = (String) it.next();
		    objnew = (VoucherDTO) newsMap.get(billids);
		    objold = (VoucherDTO) oldsMap.get(billids);

		    hasOld = objold!=null;
	    	hasNew = objnew!=null;
		    // When the key is in both, the parent's modify flag decides whether the line is
		    // matched again or sent through doNotModify with its target flag set; a non-null
		    // result is tagged 3.
		    if(hasOld && hasNew){
		    	boolean isModify = newVoucher.isModify();
		    	objnew.setModify(isModify);
		    	newv = new VoucherDTO();
		    	if(isModify){		    		
		    		newv = this.matchNewVoucher(objnew,ctrlMap);
		    	}else{
		    		objnew.setTo(true);
		    		newv = this.doNotModify(objnew);
		    	}
		    	if(newv==null)continue;
		    	newv.setModify(isModify);
		    	vlist.add(new BcVoucherDTO(newv, 3));
		    	
		    } else if(!hasOld){
		    	newv = this.matchNewVoucher(objnew, ctrlMap);
		    	if(newv==null)continue;
		    	vlist.add(new BcVoucherDTO(newv, 2));

		    }else if(!hasNew){
		    	vlist.add(new BcVoucherDTO(objold, 1));
	
		    }
		}
		return vlist;
    }
    
    /**
     * Subclasses can override this hook for unmodified lines; by default the line is returned
     * unchanged.
     */
    protected VoucherDTO doNotModify(VoucherDTO voucher){
    	return voucher;
    }
    public List onDelete(VoucherDTO voucher) throws AppException {
    	if(voucher==null)return null;
    	preSetting(voucher);
    	// Every sub-voucher is tagged 3 without any matching.
    	List vlist = this.getObjectsALL(voucher);
    	List tmps = new ArrayList();
    	for (Iterator it = vlist.iterator(); it.hasNext();) {
    		VoucherDTO	tmp = (VoucherDTO) it.next();
	    	tmps.add(new BcVoucherDTO(tmp, 3));
		}
		return tmps;
    }
    
    
    public List onSave(VoucherDTO newSpecVch) throws AppException {
    	if(newSpecVch==null)return null;
    	preSetting(newSpecVch);
		VoucherDTO vch;
		List vlist = new ArrayList();
		List newvchlist = this.getObjectsALL(newSpecVch);
	
		if(CollectionUtils.isNotEmpty(newvchlist)){
		    Iterator it = newvchlist.iterator();
		    HashMap ctrlMap = new HashMap();
		    // AppException messages are gathered and joined with newlines, and one exception is
		    // thrown at the end, so a failing match still lets the rest be tried but no partial
		    // list is returned.
		    StringBuffer errMsg = new StringBuffer();
		    while(it.hasNext()){	  
				VoucherDTO newit = (VoucherDTO) it.next();
				try{
					vch = this.matchNewVoucher(newit, ctrlMap);
					if(vch!=null){
						vlist.add(new BcVoucherDTO(vch, 3));
					}
				}catch(AppException e){
					e.printStackTrace();
					if(errMsg.length()>0)errMsg.append("\n");
					errMsg.append(e.getMessageNoCode());
				}
		    }
		    if(errMsg.length()>0) throw  new AppException("0",errMsg.toString());
		}
	
		return vlist;
    }

    /**
     * Returns the detail objects themselves, each stamped with the header's account node, or a
     * list holding only the header when it has no details.
     */
    protected List getObjectsALL(VoucherDTO newSpecVch){
		List newvchlist = new ArrayList();
		if(CollectionUtils.isNotEmpty(newSpecVch.getDetails())){
		    Iterator it = newSpecVch.getDetails().iterator();
		    while (it.hasNext()) {		        
		    	VoucherDTO subVoucher = (VoucherDTO) it.next();
		    	subVoucher.setAccountnode(newSpecVch.getAccountnode());
		    	newvchlist.add(subVoucher);
		    }
		}
		if( CollectionUtils.isEmpty(newvchlist)){
		    newvchlist.add(newSpecVch);
		}
		return newvchlist;
    }
    
    public VoucherDTO preSetting(VoucherDTO newSpecVch){
        if(CollectionUtils.isNotEmpty(newSpecVch.getDetails())){
		    // With details, the header is neither source nor target and each detail becomes a
		    // target; without details, the header itself is the target.
		    newSpecVch.setFrom(false);
		    newSpecVch.setTo(false);
		    VoucherDTO subV;
		    Iterator it = newSpecVch.getDetails().iterator();
		    while (it.hasNext()) {
		        subV = (VoucherDTO) it.next();
		        subV.setBctypeid(newSpecVch.getBctypeid());
		        subV.setVchtypeid(newSpecVch.getVchtypeid());
		        subV.setBillcode(newSpecVch.getBillcode());
		        subV.setCtrlLevel(newSpecVch.getCtrlLevel());
		        subV.setAccountnode(newSpecVch.getAccountnode());
		        subV.setTo(true);
		    }
		}else{
		    newSpecVch.setTo(true);
		    newSpecVch.setFrom(false);
		}
        return newSpecVch;
    }
    
    /**
     * A later detail with the same billids replaces an earlier one, and a voucher without details
     * is keyed by its own billids.
     */
    private Map getObjectsMap(VoucherDTO voucher){
		HashMap objsmap = new HashMap();
		if(CollectionUtils.isNotEmpty(voucher.getDetails())){
		    Iterator it1 = voucher.getDetails().iterator();
		    VoucherDTO subv;
		    while(it1.hasNext()){
		    	subv = (VoucherDTO)it1.next();		    	
				objsmap.put(subv.getBillids(), subv);
		    }
		}
		if(objsmap.isEmpty()){
		    objsmap.put(voucher.getBillids(), voucher);
		}
		return objsmap;
    }

    public List afterAction(VoucherDTO oldVoucher, VoucherDTO newVoucher) throws AppException {
        return null;
    }

    public List afterDelete(VoucherDTO newVoucher) throws AppException {
        return null;
    }

    public List afterSave(VoucherDTO newVoucher) throws AppException {
        return null;
    }
}
