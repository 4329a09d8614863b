/*
 * Generates opening vouchers by copying stored year-end vouchers with their debit and credit sides
 * reversed. generatorYearbegin loads the year-end vouchers through the DAO and reads the account
 * system type through the voucher BO. It then clones, adjusts, flips and saves each voucher
 * through the BO. The method returns one map per saved copy. Both collaborators arrive through
 * setters and are shared by every private helper.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FmYearbeginVoucherGenerator 
{
	
	private IFMVchManaGLDAO theFmManaGLDAO;
	private FmVoucherManageBO theFmVoucherManageBO;
	
	/**
	 * Returns an empty list unless vchattr is 2 or 3; otherwise each element is a map holding one
	 * saved copy.
	 */
	public List generatorYearbegin(int acctsystypeid, int vchattr, String acctdate)throws AppException
	{
		List glVchs = new ArrayList();
		if (2 != vchattr 
				&& 3 != vchattr)
		{
			return glVchs;
		}
		
		// Sources are the vouchers the DAO finds with attribute 7 for this account system type; a
		// null or empty result yields an empty list.
		List<GLVoucherDTO> tempList = findGLVoucherYearend(acctsystypeid,
						7);
		if (ValidateFmVoucherUtil.isNullOrEmpty(tempList))
			return glVchs;
		
		FmAccountSystemTypeDTO acctsystype = findAccountSysType(acctsystypeid);
		
		Iterator it = tempList.iterator();
		while (it.hasNext()){
			GLVoucherDTO glVch = (GLVoucherDTO)it.next();
			
			GLVoucherDTO cVoucher = glVch.cloneVoucherAll();
			
			cVoucher.setVchid(0);
			cVoucher.setVchattr(vchattr);
			cVoucher.setTerm(0);
			cVoucher.setAcctdate(acctdate);
			cVoucher.setStatus(GLVoucherDTO.STATUS_CONFIRM);
			cVoucher.setVchno(0);
			Integer acctyear = acctsystype.getCurracctyear();
			// The copy takes the current year only when it is neither null nor zero; otherwise it
			// keeps the source's year.
			if (!ValidateFmVoucherUtil.isNullOrZero(acctyear))
			      cVoucher.setAcctyear(acctyear);
			List glRecs = cVoucher.getRecords();
			Iterator ite = glRecs.iterator();
			// Reverse the debit/credit direction of each copied record
			while (ite.hasNext()){
					GLRecordDTO glrec = (GLRecordDTO)ite.next();
					glrec.setRecid(0);
					int dc = glrec.getDc();
					// Only -1 maps to 1; any other value, such as 1 or 0, becomes -1.
					if (dc == -1)
						glrec.setDc(1);
					else
						glrec.setDc(-1);
				   
			}
			// Saving runs after the flip, so the sub entries built next reflect the reversed
			// records; the returned voucher is ignored.
			createGLVoucher(cVoucher);
			
			// Keys are fully qualified class names.
			Map hm = new HashMap();
			hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO",
						cVoucher);
			String voucherSubName = VoucherSubDTO.class.getName();
			hm.put(voucherSubName,
					setVoucherSubs(cVoucher));
			hm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO",cVoucher.getRecords());
			
			glVchs.add(hm);
			
		}
		return glVchs;
	}
	private List findGLVoucherYearend(int acctsystypeid, int vchattr) throws AppException
	{
		return this.theFmManaGLDAO.findGLVoucherYearend(acctsystypeid, vchattr);
	}
	private GLVoucherDTO createGLVoucher(GLVoucherDTO glVoucher)
	throws AppException {
		return this.theFmVoucherManageBO.saveGLVoucher(glVoucher);
	}
	
	private List setVoucherSubs(GLVoucherDTO glVoucher)throws AppException
	{
		List subs = this.theFmVoucherManageBO.setVoucherSubDTOs(glVoucher);
		return this.theFmVoucherManageBO.sortVoucherSub(subs);
	}
	private FmAccountSystemTypeDTO findAccountSysType(int acctsystypeid)
	{
		return this.theFmVoucherManageBO.findFmAccountSystemType(acctsystypeid);
	}

	/**
	 * Both setters must run before generatorYearbegin, which dereferences both fields.
	 */
	public void setTheFmManaGLDAO(IFMVchManaGLDAO theFmManaGLDAO) {
		this.theFmManaGLDAO = theFmManaGLDAO;
	}
	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherNamageBO) {
		this.theFmVoucherManageBO = theFmVoucherNamageBO;
	}
}
