/*
 * Holds one account with its category, currency and account-system objects on top of the base
 * account fields. copyProperties loads the base fields and element codes from another account,
 * cloneFmAccount makes a copy whose element set is no longer shared, and checkPorperties decides
 * whether another account carries the same attributes and element codes.
 */
package gov.calridor.fasp.fm.account.dto;

import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 科目
 */
public class FmAccountDTO extends FmAccountBaseDTO implements Cloneable{
	private static final long serialVersionUID = 493627589639230722L;

    private FmAccountClsDTO fmaccountcls;

    private FmCurrencyDTO fmcurrency;

    private FmAccountSystemTypeDTO fmacctsystype;

    public FmAccountClsDTO getFmaccountcls() {
        return fmaccountcls;
    }

    public void setFmaccountcls(FmAccountClsDTO fmaccountcls) {
        this.fmaccountcls = fmaccountcls;
    }

    public FmAccountSystemTypeDTO getFmacctsystype() {
        return fmacctsystype;
    }

    public void setFmacctsystype(FmAccountSystemTypeDTO fmacctsystype) {
        this.fmacctsystype = fmacctsystype;
    }

    public FmCurrencyDTO getFmcurrency() {
        return fmcurrency;
    }

    public void setFmcurrency(FmCurrencyDTO fmcurrency) {
        this.fmcurrency = fmcurrency;
    }


    /**
     * 复制属性
     * @param base FmAccountBaseDTO
     */
    public void copyProperties(FmAccountBaseDTO base) {
        // Only base fields are copied; the category, currency and account-system objects of this
        // instance stay as they were.
        setAcctid(base.getAcctid());
        setAcctcode(base.getAcctcode());
        setAcctname(base.getAcctname());
        setWholename(base.getWholename());
        setTypeitemno(base.getTypeitemno());
        setDc(base.getDc());
        setConbal(base.getConbal());
        setIsnegative(base.getIsnegative());
        setStartdate(base.getStartdate());
        setLevelno(base.getLevelno());
        setIsleaf(base.getIsleaf());
        setEnddate(base.getEnddate());
        setSuperid(base.getSuperid());
        setStatus(base.getStatus());
        setGuid(base.getGuid());
        setBuilddatamodel(base.getBuilddatamodel());
        // The existing set object is refilled rather than replaced, so anyone holding it sees the
        // new codes; base must supply a non-null element set for addAll.
        Set hs = getElementset();
        if (hs == null) {
            hs = new HashSet();
            setElementset(hs);
        } else {
            hs.clear();
        }
        hs.addAll(base.getElementset());
    }
    
    public FmAccountDTO cloneFmAccount(){
    	FmAccountDTO fmAccountDTO = null;
    	try {
    		// Object.clone copies fields shallowly, so the element set is rebuilt from per-element
    		// clones below; the category, currency and account-system objects stay shared with
    		// this account.
    		fmAccountDTO =(FmAccountDTO) this.clone();
    		Set acctEles = fmAccountDTO.getElementset();
    		if (acctEles != null) {
    			Iterator it = acctEles.iterator();
				Set cAcctEles = new HashSet();
    			while (it.hasNext()) {
    				FmAcctElementDTO acctEle = (FmAcctElementDTO) it.next();
					FmAcctElementDTO cAcctEle = acctEle.getClone();
    				cAcctEles.add(cAcctEle);
    			}
    			fmAccountDTO.setElementset(cAcctEles);
    		}
        } catch (CloneNotSupportedException e) {
			// If cloning fails, the method returns null.
			e.printStackTrace();
		}
        return fmAccountDTO;
    }
    
    /**
     * Returns false at the first differing attribute; code, name, whole name, end date, parent and
     * status are not compared.
     */
    public boolean checkPorperties(FmAccountDTO target) {
		if (!FmUtil.checkElement(this.getTypeitemno(),target.getTypeitemno()))
			return false;
		if (!FmUtil.checkElement(this.getDc(),target.getDc()))
			return false;
		if (!FmUtil.checkElement(this.getConbal(),target.getConbal()))
			return false;
		if (!FmUtil.checkElement(this.getIsnegative(),target.getIsnegative()))
			return false;
		String cDate = FmUtil.format(this.getStartdate());
		String tDate = FmUtil.format(target.getStartdate());
		if (!FmUtil.checkElement(cDate, tDate))
			return false;
		if (!FmUtil.checkElement(this.getLevelno(),target.getLevelno()))
			return false;
		// Currency counts as equal when either side has no currency id.
		if(this.getCyid()!=null && target.getCyid()!=null){
			if (!FmUtil.checkElement(this.getCyid().intValue(), target.getCyid().intValue()))
				return false;
		}
		if (!ValidateFmVoucherUtil.isNullOrEmpty(this.getElementset())) {
			if (ValidateFmVoucherUtil.isNullOrEmpty(target.getElementset())) {
				return false;
			}			
			// Maps element code to its level as text; if a code occurs twice, the later level
			// wins.
			Map hm = new HashMap();
			for (Iterator it = this.getElementset().iterator(); it.hasNext();) {
				FmAcctElementDTO acctEle = (FmAcctElementDTO) it.next();
				hm.put(acctEle.getElementcode(),String.valueOf(acctEle.getElementlevel()));
			}
			// Each target code must exist here with the same level, but extra codes here are
			// allowed: this {A:1, B:2} against target {A:1} gives true.
			for (Iterator it = target.getElementset().iterator(); it.hasNext();) {
				FmAcctElementDTO acctEle = (FmAcctElementDTO) it.next();
				String elementcode = acctEle.getElementcode();
				if (!hm.containsKey(elementcode)){
					return false;
				}
				String level = String.valueOf(acctEle.getElementlevel());
				if (!FmUtil.checkElement(level, hm.get(elementcode).toString()))
					return false;
				}
		}else if(!ValidateFmVoucherUtil.isNullOrEmpty(target.getElementset())){
			return false;
		}
		return true;
	}
}
