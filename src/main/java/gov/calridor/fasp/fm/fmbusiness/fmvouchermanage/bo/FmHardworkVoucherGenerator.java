/*
 * Builds an unsaved general-ledger voucher from a voucher template for a given term, and returns
 * it together with its records and a list of sub-entries derived from it. The header takes its
 * accounting year from the template's account system type and its date from the current accounting
 * date. Each template entry becomes one record per detail row, or a single record when it has no
 * detail rows. After the records get their account sequence, the voucher-manage collaborator turns
 * the voucher into sub-entry DTOs and sorts them. All three collaborators are injected through
 * setters, which must run before any call.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchtmpRecordDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;

public class FmHardworkVoucherGenerator {

	private FmVoucherManageBO theFmVoucherManageBO;
	private FmVoucherTemplateBO theVoucherTemplateBO;
	private FmAccountBO theFmAccountBO;

	/**
	 * 根据模板，生成凭证 
	 * @param template - 模版数据 ,term - 期间
	 * 
	 * @return 生成的凭证保存在Map中
	 * @throws AppException
	 */
	public Map generatorTemplate(FmVoucherTemplateDTO template,int term) throws AppException {
		// Callers read the result by key. The voucher is under the GLVoucherDTO class name, the
		// sorted sub-entries are under the VoucherSubDTO class name written as a literal string,
		// and the record list is under the GLRecordDTO class name.
		GLVoucherDTO glVch = makeGLVoucher(template,term);

		List subs = setVoucherSubDTOs(glVch);
		Map hm = new HashMap();

		hm.put(GLVoucherDTO.class.getName(), glVch);
		hm.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO",
				subs);
		hm.put(GLRecordDTO.class.getName(), glVch.getRecords());
		return hm;
	}

	private GLVoucherDTO makeGLVoucher(FmVoucherTemplateDTO template,int term)
			throws AppException {
		int acctsystypeid = template.getAcctsystypeid();
		FmAccountSystemTypeDTO acctSysType = findFmAcctSysType(acctsystypeid);
		GLVoucherDTO glVch = new GLVoucherDTO();
		glVch.setVchattr(1);// 记账凭证
		glVch.setVchclsid(template.getVchclsid());
		glVch.setAcctsystype(acctsystypeid);
		glVch.setAcctdate(FmUtil.getCurrAcctDate());
		glVch.setAcctyear(acctSysType.getCurracctyear());
		
		glVch.setVchtypeid(findVchTypeid());
		glVch.setTerm(term);
		// Account sequences are assigned to the record list before it is attached to the voucher,
		// and so before setVoucherSubDTOs reads the voucher.
		List recs = makeGLRecordList(template);
		setRecordAcctSeq(recs);
		glVch.setRecords(recs);
		return glVch;
	}

	private List makeGLRecordList(FmVoucherTemplateDTO template)
			throws AppException {
		List recList = new ArrayList();
		// A template whose entry set is null or empty is rejected with an AppException. Otherwise
		// the records of all entries are concatenated in the set's iteration order.
		Set tmpSubs = template.getListmouldsubacct();
		if (ValidateFmVoucherUtil.isNullOrEmpty(tmpSubs))
			throw new AppException("0", "模板未设置分录信息！", "");
		int acctsystypeid = template.getAcctsystypeid();
		Iterator it = tmpSubs.iterator();
		while (it.hasNext()) {
			FmMouldsubacctDTO sub = (FmMouldsubacctDTO) it.next();
			List recs = makeGLRecord(sub, acctsystypeid);
			recList.addAll(recs);
		}
		return recList;
	}

	private List makeGLRecord(FmMouldsubacctDTO sub, int acctsystypeid)
			throws AppException {
		List recs = new ArrayList();
		// A shared amount that starts at zero. It is used for detail records of this entry whose
		// template amount is missing or negative.
		BigDecimal amt = new BigDecimal(0.0d);

		// A remark that the validator reports as null or empty is replaced by "", and every record
		// of the entry carries this value.
		String remark = sub.getRemark();
		if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(remark))
			remark = "";

		Set details = sub.getListcommsubdetai();
		// An entry with detail rows yields one record per row. An entry without detail rows yields
		// exactly one record for the entry's own account, with a zero amount and with its remark
		// also used as the digest.
		if (!ValidateFmVoucherUtil.isNullOrEmpty(details)) {
			Iterator it = details.iterator();
			while (it.hasNext()) {
				FmVchtmpRecordDTO tmpRecord = (FmVchtmpRecordDTO) it.next();
				GLRecordDTO rec = new GLRecordDTO();
				// Properties are copied from the detail row first, so the explicit setters below
				// override any copied values of the same name; copying afterwards would let the
				// copied values win.
				try {
					BeanUtils.copyProperties(rec, tmpRecord);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				rec.setAcctsystype(acctsystypeid);
				int acctid = tmpRecord.getAccount();
				rec.setAccount(acctid);
				// element20 holds the account that FmAccountBO.findBaseAccount returns for this
				// account system type and account.
				int baseAccountid = findRootAccountid(acctsystypeid, acctid);
				rec.setElement20(baseAccountid);
				// findVchTypeid queries the template BO on every call, so a voucher with n records
				// makes n + 1 voucher-type lookups, counting the one for the header.
				rec.setVchtypeid(findVchTypeid());
				// Every record of an entry takes the entry's debit/credit flag.
				rec.setDc(sub.getDcflag());
				BigDecimal tmpAmt = tmpRecord.getAmt();
				// A null or negative template amount gives zero. For
				// example, detail amounts 5, null, -1 give 5, 0, 0, and a first null gives 0.
				if (tmpAmt == null || (tmpAmt.signum() < 0)) {
					tmpAmt = amt;
				}
				rec.setAmt(tmpAmt);
				rec.setDigest(tmpRecord.getDigest());
				rec.setRemark(remark);
				recs.add(rec);
			}
		} else {
			GLRecordDTO rec = new GLRecordDTO();
			int acctid = sub.getAcctid();
			rec.setAcctsystype(acctsystypeid);
			rec.setAccount(acctid);
			rec.setVchtypeid(findVchTypeid());
			rec.setAmt(amt);
			rec.setDc(sub.getDcflag());
			rec.setRemark(remark);
			rec.setDigest(remark);
			rec.setElement20(findRootAccountid(acctsystypeid, acctid));
			recs.add(rec);
		}
		return recs;
	}

	private int findRootAccountid(int acctsystypeid, int acctid) {
		return theFmAccountBO
				.findBaseAccount(acctsystypeid, acctid);
	}

	private FmAccountSystemTypeDTO findFmAcctSysType(int acctsystypeid) {
		return theFmVoucherManageBO
				.findFmAccountSystemType(acctsystypeid);
	}

	/**
	 * 获取凭证类别id
	 * @return
	 */
	private int findVchTypeid() throws AppException {
		// Looks up the voucher type by a fixed code and returns its id; nothing is cached between
		// calls.
		VoucherTypeDTO vchType = theVoucherTemplateBO
				.findVoucherType("9998");
		return vchType.getVchtypeid();
	}

	private void setRecordAcctSeq(List glrecs) throws AppException {
		theFmVoucherManageBO.setAcctSeq(glrecs);
	}

	private List setVoucherSubDTOs(GLVoucherDTO glVoucher) throws AppException {
		List tempList = theFmVoucherManageBO.setVoucherSubDTOs(glVoucher);
		// Sub-entries are built from the whole voucher, then sorted by the voucher-manage BO
		// before they are returned.
		return sortVoucherSubs(tempList);
	}

	private List sortVoucherSubs(List subs) {
		return theFmVoucherManageBO.sortVoucherSub(subs);
	}

	/**
	 * 设置凭证的科目序号
	 */
	public void setAcctSeq(List glRecs) throws AppException {
		// Does the same delegation as setRecordAcctSeq, but is exposed for callers outside
		// generatorTemplate.
		theFmVoucherManageBO.setAcctSeq(glRecs);
	}

	/**
	 * 保存凭证
	 */
	public GLVoucherDTO createGLVoucher(GLVoucherDTO glVch) throws AppException {
		// Nothing built by generatorTemplate is persisted until the voucher is passed here; this
		// method returns whatever saveGLVoucher returns.
		return theFmVoucherManageBO.saveGLVoucher(glVch);
	}

	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}

	public void setTheVoucherTemplateBO(FmVoucherTemplateBO theVoucherTemplateBO) {
		this.theVoucherTemplateBO = theVoucherTemplateBO;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

}
