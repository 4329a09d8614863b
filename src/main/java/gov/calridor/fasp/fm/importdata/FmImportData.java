/*
 * Turns staged voucher headers and their detail rows into general-ledger vouchers, saves them and
 * posts them. The DAO returns each row as a HashMap of string values. saveHistoryData2GL drives
 * the work: it reads header rows from tmp_autovoucher_dc and loads each header's account system
 * type. newGLVoucher then reads the matching lines from t_md_truedata4 by type, term and voucher
 * number. A header with no lines is skipped. Otherwise the records are sequenced, and the voucher
 * and a GLVchNoDTO row are saved before keepAccount posts the voucher. The collaborators are
 * looked up by bean name when an instance is built, so the bean container must already be running.
 */
package gov.calridor.fasp.fm.importdata;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo.FmVoucherManageBO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVchNoDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FmImportData implements IFmImportDataService{	
	FmImportDataDAO theFmImportDataDAO = (FmImportDataDAO)DBUtil.getBeanByName("fm.nontax.FmImportDataDAO");
	
	FmVoucherManageBO theFmVoucherManaBO = (FmVoucherManageBO)DBUtil.getBeanByName("fm.FmVoucherManageBO");
	
	FmAccountSystemTypeBO theFmAcctsystypeBO = (FmAccountSystemTypeBO)DBUtil.getBeanByName("fm.FmAccountSystemTypeBO");
	
	IDictionaryService dicService = (IDictionaryService)DBUtil.getBeanByName("fm.IDictionaryService");

	public void saveHistoryData2GL() throws AppException{
		// A null filter is passed, so every staged header row is read.
		List list = findDataByTable("tmp_autovoucher_dc",null);
		if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
			return;
		}
		Iterator it = list.iterator();
		while(it.hasNext()){
			HashMap hm = (HashMap)it.next();
			String sAcctsystype = (String)hm.get("acctsystypeid");
			// parseInt throws on a null or non-numeric id. That stops the loop, and vouchers
			// already saved and posted in earlier passes stay in place.
			int acctsystypeid = Integer.parseInt(sAcctsystype);
			FmAccountSystemTypeDTO acctsystype = theFmAcctsystypeBO.find(acctsystypeid);			
			GLVoucherDTO glVch = newGLVoucher(hm,acctsystype);
			if(glVch == null){
				continue;
			}
			// This runs before saveGLVoucher, so the records are saved with whatever settleAcctSeq
			// sets on them.
			FmUtil.settleAcctSeq(glVch.getRecords(), 0);
			int acctyear = glVch.getAcctyear();
			int vchclsid = glVch.getVchclsid();
			int term = glVch.getTerm();
			saveGLVoucher(glVch);
			// One number row is saved for each voucher. Its curvchno is read from glVch after the
			// voucher has been saved.
			GLVchNoDTO vchno = new GLVchNoDTO();
			vchno.setAcctsystypeid(acctsystypeid);
			vchno.setAcctyear(acctyear);
			vchno.setTerm(term);
			vchno.setVchclsid(vchclsid);
			vchno.setCurvchno(glVch.getVchno());
			saveGLVchno(vchno);
			// Posting comes last, after the voucher and its number row are both saved.
			keepAccount(glVch);
		}
	}

	private List findDataByTable(String tablecode, String sfilter) {
		return theFmImportDataDAO.findDataByTable(tablecode, sfilter);
	}
	
	private GLVoucherDTO newGLVoucher(HashMap hm,FmAccountSystemTypeDTO acctsystype) throws AppException {
		GLVoucherDTO glVch = new GLVoucherDTO();
		int acctsystypeid = acctsystype.getAcctsystypeid();
		// The year comes from the account system type's current year, not from the header row, and
		// it is applied to the voucher and to every record.
		int acctyear = acctsystype.getCurracctyear();
		glVch.setAcctsystype(acctsystypeid);
		
		String sTermno = (String)hm.get("termno");
		// Term and voucher number are parsed strictly, so an empty value throws. The fields that
		// go through getInt turn an empty value into 0 instead.
		int termno = Integer.parseInt(sTermno);
		glVch.setTerm(termno);
		
		String sVchno = (String)hm.get("vchno");
		int vchno = Integer.parseInt(sVchno);
		glVch.setVchno(vchno);

		// For example, type 3, term "5" and vchno "12" give the filter "b_accsystypespec =3 and
		// c_termno =5 and g_v_vchno =12".
		String sfilter = makeSQLs4View(String.valueOf(acctsystype.getAcctsystypeid()),sTermno,sVchno);
		List hmRecs = findDataByTable("t_md_truedata4",sfilter);
		if(ValidateFmVoucherUtil.isNullOrEmpty(hmRecs)){
			 return null;
		}
		
		String acctdate = (String)hm.get("acctdate");
	
		int vchattr = getInt((String)hm.get("vchattr"));
		
		String sVchclsid = (String)hm.get("vchclsid");
		int vchclsid = getInt(sVchclsid);
		
		List recs= new ArrayList();
		Iterator iter = hmRecs.iterator();
		while(iter.hasNext()){
			HashMap hmRec = (HashMap)iter.next();
		    GLRecordDTO rec = new GLRecordDTO();
		    rec.setAcctsystype(acctsystypeid);
		    rec.setTerm(termno);
		    rec.setAcctdate(acctdate);
		    String digest = (String)hmRec.get("h_r_digest");
		    rec.setDigest(digest);
		    // The same h_r_digest text fills both the digest and the remark.
		    rec.setRemark(digest);
		    
		    String dcFlag = (String)hmRec.get("i_r_dc");
			rec.setDc(Integer.parseInt(dcFlag));//1 贷方  -1 借方
			
			
			String sAcctid = (String)hmRec.get("j_cctcode");
			// j_cctcode is parsed strictly because it is also used below to look up the account
			// element by flow number.
			rec.setAccount(Integer.parseInt(sAcctid));//记账科目
			
			String sAgency = (String)hmRec.get("k_code");
			rec.setBdgagency(getInt(sAgency));
			
			String func = (String)hmRec.get("l_code");
			rec.setExpfunc(getInt(func));
			
			String expeconormic = (String)hmRec.get("m_code");
			rec.setExpeconormic(getInt(expeconormic));
			
			String fundtype = (String)hmRec.get("n_code");
			rec.setFundtype(getInt(fundtype));
			
			String paytype = (String)hmRec.get("o_code");
			rec.setPaytype(getInt(paytype));
			
			String departmentdivision = (String)hmRec.get("p_code");
			// When p_code is empty or 0, the division comes from the account's code. Code "501" or
			// "525" (ignoring case) takes the itemid of DEPARTMENTDIVISION element "001", and any
			// other code gives 0.
			int i=getInt(departmentdivision);
			if(i==0){
				CommonElementDTO account = findElementInfoByFlowno("account", Integer.parseInt(sAcctid));
				String acctcode = account.getCode().toString();
				if(acctcode.equalsIgnoreCase("501")||acctcode.equalsIgnoreCase("525")){
					CommonElementDTO common = findElementInfoByCode("DEPARTMENTDIVISION", "001");
					rec.setDepartmentdivision(Integer.parseInt(common.getItemid().toString()));
				}else{
					rec.setDepartmentdivision(0);					
				}
			}else{
				rec.setDepartmentdivision(i);
			}
			
			String sAmt = (String)hmRec.get("r_code");
			// new BigDecimal throws if r_code is null or not a number.
			rec.setAmt(new BigDecimal(sAmt));
	
			String baseAccount = (String)hmRec.get("element20");
			rec.setElement20(Integer.parseInt(baseAccount));//基金科目
	
			String sItemid = (String)hmRec.get("element19");
			rec.setText1(sItemid);//摘要id
	
			// The currency amount is copied from the amount, with a rate of 1.
			rec.setCyamt(rec.getAmt());
			rec.setRate(new BigDecimal(1.0));
			rec.setAcctyear(acctyear);
			recs.add(rec);
		}
	
		glVch.setAcctdate(acctdate);
		glVch.setVchattr(vchattr);
		glVch.setAcctyear(acctyear);	
		glVch.setVchclsid(vchclsid);
		// The voucher is marked with the audit status before it is saved and posted.
		glVch.setStatus(GLVoucherDTO.STATUS_AUDIT);
		glVch.addRecords(recs);
		return glVch;
	}
	
	private void saveGLVoucher(GLVoucherDTO glVch) throws AppException {
		theFmVoucherManaBO.saveGLVoucher(glVch);
	}
	
	private String makeSQLs4View(String acctsystypeid,String termno,String vchno){
		StringBuffer sfilter = new StringBuffer(1000);
		sfilter.append("b_accsystypespec");//会计主体id
		sfilter.append(" =");
		sfilter.append(acctsystypeid);
		sfilter.append(" and");
		
		sfilter.append(" c_termno");//期次
		sfilter.append(" =");
		sfilter.append(termno);		
		sfilter.append(" and");
	
		sfilter.append(" g_v_vchno");//凭证号
		sfilter.append(" =");
		sfilter.append(vchno);
		return sfilter.toString();
	}
	
	/**
	 * Builds a filter on type, term and year, and appends vchclsid only when it is positive. For
	 * example, vchclsid 2 adds " and vchclsid =2". Only the first matching row is converted and
	 * returned, and null is returned when no row matches.
	 */
	public GLVchNoDTO findGLVchno(int acctsystypeid,int vchclsid,int termno,int acctyear){
		StringBuffer sfilter = new StringBuffer(1000);
		sfilter.append("acctsystypeid");
		sfilter.append(" =");
		sfilter.append(acctsystypeid);
		sfilter.append(" and");		
		
		sfilter.append(" term");
		sfilter.append(" =");
		sfilter.append(termno);
		sfilter.append(" and");	
		
		sfilter.append(" acctyear");
		sfilter.append(" =");
		sfilter.append(acctyear);
		if(vchclsid>0){
			sfilter.append(" and");
			sfilter.append(" vchclsid");
			sfilter.append(" =");
			sfilter.append(vchclsid);		
		}
		List list = findDataByTable("t_glvchno",sfilter.toString());
		if(ValidateFmVoucherUtil.isNullOrEmpty(list)){
			return null;
		}
		HashMap hm = (HashMap)list.get(0);
		return (GLVchNoDTO)DTOUtil.HashMap2Object(hm, GLVchNoDTO.class);
	}
	
	/**
	 * Null or empty input (as judged by isNullOrEqualsEmpty) gives 0. Any other non-numeric text
	 * still makes parseInt throw.
	 */
	private int getInt(String value) {
		if(ValidateFmVoucherUtil.isNullOrEqualsEmpty(value)){
			return 0;
		}
		return Integer.parseInt(value);
	}
	
	private void saveGLVchno(GLVchNoDTO vchno) {
		// The number row is written straight through the DAO, not through the voucher BO.
		theFmImportDataDAO.save(vchno);
	}

	public void keepAccount(GLVoucherDTO glVch) throws AppException{
		theFmVoucherManaBO.keepAccount(glVch);
	}

	private CommonElementDTO findElementInfoByCode(String elementcode,String code) throws AppException{
		return dicService.findElementInfoByCode(elementcode, code);
	}
	
	/**
	 * Looks up a dictionary element by its flow number rather than by its code.
	 */
	private CommonElementDTO findElementInfoByFlowno(String elementcode,int flowno) throws AppException{
		return dicService.findElementInfo(elementcode, flowno);
	}
	
}
