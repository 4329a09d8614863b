/*
 * Maintains per-account monthly balance records from voucher entries. saveToCoaMonth walks each
 * voucher record, resolves its account and gets a month record keyed by account system type,
 * fiscal year, term, account and the account's analysis dimensions. setAmtByType then adds the
 * amount. For opening or closing-adjustment vouchers, setCoaMonthNextTermBal repeats the change
 * across the account system's term range. setEndBal recomputes the end balance after every change,
 * and updateCoaMonth4Settle carries one term's balances into the next term. The collaborating
 * services are injected through the setters and must be set before any public method runs.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.IFM_GLService;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.FmCoaMonthDTO;
import gov.calridor.fasp.gl.ctrltype.dto.GLColumnDTO;
import gov.calridor.fasp.gl.service.dto.GLBaseDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 科目动态账对象
 */
public class FmCoaMonthBO {
	// 系统设置服务
	private ISystemSetService theSysSetService;

	/**
	 * Resolves an account by account system type and account id; findFmAccount delegates to it.
	 */
	private FmAccountBO theFmAccountBO;
	// 字典服务
	private IDictionaryService theIDictionaryService;

	/**
	 * Supplies the map from dimension element code to GL column that setGLFields4AcctElement uses
	 * to name each dimension's record field.
	 */
	private IFM_GLService theFmGLService;
	
	/**
	 * Looks up the account system type, whose id and term range drive saveToCoaMonth and
	 * setCoaMonthNextTermBal.
	 */
	private FmAccountSystemTypeBO theAccountSystemTypeBO;

	

	/**
	 * 根据会计凭证生成科目动态账，bCancel为true时冲销
	 */
	public void saveToCoaMonth(GLVoucherDTO glVoucher, boolean bCancel)
			throws AppException {
		/** 更新科目动态账相关的数据 */
		int acctsystypeid = glVoucher.getAcctsystype();
		FmAccountSystemTypeDTO ast = theAccountSystemTypeBO.find(acctsystypeid);
		// The fiscal year comes from the acctyear system setting, not from the voucher.
		SystemSetDTO systemSetDTO = this.theSysSetService.findSystemSetByCode(
				"acctyear");
		// Integer.valueOf throws NumberFormatException when the setting text is not an integer,
		// which stops the method before any record is touched.
		int acctyear = Integer.valueOf(systemSetDTO.getParamdata());
		FmAccountDTO objAcct;
		int myterm = 0;
		// Posting to term 0 matters because setEndBal balances that term with accumulated amounts
		// instead of term amounts.
		if ((glVoucher.getVchattr() == 2) || (glVoucher.getVchattr() == 3)) // 如果是期初凭证或者期末决算调整凭证，科目动态账的acctterm=0
			myterm = 0;
		else
			myterm = glVoucher.getTerm();

		List lstRecords = glVoucher.getRecords();
		// Records are handled in list order; each one updates its own month record first and then,
		// for attributes 2 and 3, the whole term range.
		for (int i = 0; i < lstRecords.size(); i++)// 按科目分录进行update 科目动态账
		{
			GLRecordDTO objRec = (GLRecordDTO) lstRecords.get(i);
			objAcct = findFmAccount(acctsystypeid, objRec.getAccount()); // 得到分录对应的科目
			// 根据acctsystypeid， 会计年度，会计期间，科目，其他核算维度，找到已存在的科目动态账
			FmCoaMonthDTO objCoaMonth = findSameCoa(ast.getAcctsystypeid(),
					acctyear, myterm, objAcct, objRec);
			// With bCancel the same amount is applied negated, which undoes an earlier posting of
			// this record.
			setAmtByType(objCoaMonth, glVoucher.getVchattr(), objRec.getAmt(),
					objRec.getDc(), objAcct.getDc(), bCancel);
			// Runs after the term update, so an opening voucher changes term 0 and also every term
			// from the start term to the current term.
			setCoaMonthNextTermBal(objRec, glVoucher.getVchattr(), ast,
					acctyear, objAcct, bCancel); // 根据科目性质，维护科目余额
			// A newly built month record has id 0, so in that case the record's link is 0 even
			// when posting.
			if (bCancel)
				objRec.setCoaid(0);
			else
				objRec.setCoaid(objCoaMonth.getCoamonthid());// 将科目动态账ID回写记账凭证记录表GL_RECORD
																// fcoaid
		}

		if (bCancel)// 审核不通过，清理科目动态账中金额都为0的记录
			clearZerodata();
	}

	/**
	 * 更新科目动态账
	 */
	public void saveAllToCoaMonth(List vchlist, boolean bSave)
			throws AppException {
		GLVoucherDTO voucher;

		Iterator iter = vchlist.iterator();
		while (iter.hasNext()) {
			voucher = (GLVoucherDTO) iter.next();
			// bSave is inverted into the cancel flag: true posts each voucher and false reverses
			// each one. An exception stops the loop with the earlier vouchers already processed.
			saveToCoaMonth(voucher, !bSave);
		}
	}

	/**
	 * 组装科目动态账中期初金额/借方/贷方发生额/期末金额都为0的记录的查询
	 */
	private void clearZerodata() {
		StringBuffer query = new StringBuffer();
		query.append(" from FmCoaMonthDTO as coa  ");
		query.append(" where coa.startbal=0 and coa.termdebit=0 "
				+ "and coa.termcredit=0 ");
		query.append(" and coa.accdebit=0 and coa.acccredit=0 and coa.endbal=0  ");
	}

	/**
	 * 根据acctsystypeid， 会计年度，会计期间，科目，其他核算维度，查找科目动态账，未找到时新建
	 */
	private FmCoaMonthDTO findSameCoa(int acctsystypeid, int acctyear,
			int acctterm, FmAccountDTO acctdto, GLBaseDTO glBase)
			throws AppException {
		BigDecimal big0 = new BigDecimal(0);
		StringBuffer query = new StringBuffer();
		query.append("from FmCoaMonthDTO as coa ");
		// The four fixed keys are positional parameters in the order system type, year, term,
		// account.
		query.append("where coa.acctsystype = ? and coa.acctyear = ?");
		query.append(" and coa.acctterm = ? and coa.account = ?");

		Set acctelmentSet = acctdto.getElementset();
		// Must run before the loop below, which reads the field names this call fills into the
		// same element objects.
		setGLFields4AcctElement(acctelmentSet);
		Iterator it = acctelmentSet.iterator();
		while (it.hasNext()) {
			FmAcctElementDTO acctelement = (FmAcctElementDTO) it.next();

			String fcode = acctelement.getElementfield();
			if (fcode != null && !"".equals(fcode) ) {

				
				// The lower-cased field name serves as both the query column and the property read
				// from glBase, so an element with a null or empty field adds no condition.
				fcode = fcode.toLowerCase();
				query.append(" and " + fcode + " = " +DTOUtil.getObject(glBase, fcode) );

			}
		}

		List lst = new ArrayList();
		if(lst!=null&&lst.size()>0 )
		{
			return (FmCoaMonthDTO) lst.get(0);
		}
		else
		{
			// The new record copies every dimension value from glBase, so it carries the same key
			// the query was built from.
			FmCoaMonthDTO aCoaMonthDTO = new FmCoaMonthDTO();
			aCoaMonthDTO.setCoamonthid(0);
			it = acctelmentSet.iterator();
			while (it.hasNext()) {
				FmAcctElementDTO acctelement = (FmAcctElementDTO) it.next();
				String fcode = acctelement.getElementfield();
				if (fcode != null && !"".equals(fcode) ) {
					// Accessor names come from capitalizing the first letter and lower-casing the
					// rest: a field PROJECT gives getProject and setProject.
					String element = fcode.substring(0, 1).toUpperCase()+fcode.substring(1).toLowerCase();
					String strGetMethod = "get"  + element;
					String strSetMethod ="set" + element ;
					Object objValue = DTOUtil.getValue(strGetMethod, glBase);
					DTOUtil.setValue( strSetMethod,objValue,aCoaMonthDTO);
					
				}
			}

			// The fixed keys and currency are set after the dimension copy, so they override any
			// dimension field with the same name.
			aCoaMonthDTO.setAccount(acctdto.getAcctid());
			aCoaMonthDTO.setAcctterm(acctterm);
			aCoaMonthDTO.setAcctsystype(acctsystypeid);
			aCoaMonthDTO.setAcctyear(acctyear);
			aCoaMonthDTO.setCurrency(glBase.getCurrency());
			// All six amounts start at zero so the add calls in setAmtByType and
			// setCoaMonthNextTermBal never meet a null.
			aCoaMonthDTO.setStartbal(big0);
			aCoaMonthDTO.setTermcredit(big0);
			aCoaMonthDTO.setTermdebit(big0);
			aCoaMonthDTO.setAcccredit(big0);
			aCoaMonthDTO.setAccdebit(big0);
			aCoaMonthDTO.setEndbal(big0);
			return aCoaMonthDTO;
		}
	}

	/**
	 * 现将实体类中科目核算衍射维度对应的元素字段名作个整理
	 * 
	 * @param acctelmentSet
	 * @throws AppException
	 */
	private void setGLFields4AcctElement(Set acctelmentSet) throws AppException {
		// Each element code is expected as a key of this map. The element objects are changed in
		// place, so the account's own element set keeps the column codes afterwards.
		Map map = theFmGLService.getGLCoa();
		Iterator iter = acctelmentSet.iterator();
		while (iter.hasNext()) {
			FmAcctElementDTO element = (FmAcctElementDTO) iter.next();

			GLColumnDTO coldto = (GLColumnDTO) map
					.get(element.getElementcode());
			element.setElementfield(coldto.getColumncode());

		}

	}

	/**
	 * 按凭证类型累加发生额，并重新计算期末余额
	 * 
	 * @param objCoaMonth
	 * @param type
	 * @param amt
	 * @param dcflag
	 * @param acctdcflag
	 */
	private void setAmtByType(FmCoaMonthDTO objCoaMonth, int type,
			BigDecimal amt, int dcflag, int acctdcflag, boolean bCancel) {
		// Because the amount is only negated, cancelling after posting the same record brings
		// every total back to its earlier value.
		if (bCancel)
			amt = amt.negate();// 审核不通过，金额变成负数

		// Attributes 0 and 1 update both the term and the accumulated total on one side: dcflag 1
		// is debit and any other value credit.
		if ((type == 0) || (type == 1))
		{
			if (dcflag == 1) {
				objCoaMonth.setTermdebit(objCoaMonth.getTermdebit().add(amt));
				objCoaMonth.setAccdebit(objCoaMonth.getAccdebit().add(amt));
			} else {
				objCoaMonth.setTermcredit(objCoaMonth.getTermcredit()
						.add(amt));
				objCoaMonth.setAcccredit(objCoaMonth.getAcccredit().add(amt));
			}
		}

		if (type == 2)// 期初余额处理 根据dcflag和科目的借贷方向 acctdcflag计算
		{
			// Worked example: 100 debited (dcflag 1) to a credit-direction account (acctdcflag -1)
			// gives -100 on startbal. The same 100 credited with dcflag -1 gives +100.
			amt = amt.multiply(new BigDecimal(dcflag)).multiply(
					new BigDecimal(acctdcflag));
			objCoaMonth.setStartbal(objCoaMonth.getStartbal().add(amt));
		}

		if (type == 3) // 期末调整处理
		{
			// Closing adjustments touch only the accumulated totals, so on term 0 they move the
			// end balance and leave term amounts unchanged.
			if (dcflag == 1)
				objCoaMonth.setAccdebit(objCoaMonth.getAccdebit().add(amt));
			else
				objCoaMonth.setAcccredit(objCoaMonth.getAcccredit().add(amt));
		}

		// Runs for every type, including values other than 0 to 3 where no amount changed.
		setEndBal(objCoaMonth, acctdcflag);
	}

	/**
	 * 根据当前期间设置期末余额：0期间为期初加累计发生额，非0期间为期初加当期发生额
	 * 
	 * @param objCoaMonth
	 * @param acctdcflag
	 */
	private void setEndBal(FmCoaMonthDTO objCoaMonth, int acctdcflag) {
		// Worked example: term 3 with startbal 500, termdebit 80 and termcredit 30 ends at 550 for
		// a debit account (dc 1) and at 450 for a credit account (dc -1).
		if (objCoaMonth.getAcctterm() != 0) {
			objCoaMonth.setEndbal(objCoaMonth.getStartbal()
					.add(objCoaMonth.getTermdebit().multiply(
							new BigDecimal(acctdcflag)))
					.subtract(objCoaMonth.getTermcredit().multiply(
							new BigDecimal(acctdcflag))));
		} else {
			objCoaMonth.setEndbal(objCoaMonth.getStartbal()
					.add(objCoaMonth.getAccdebit().multiply(
							new BigDecimal(acctdcflag)))
					.subtract(objCoaMonth.getAcccredit().multiply(
							new BigDecimal(acctdcflag))));
		}
	}

	/**
	 * 当是期初调整或期末结算时，需要连带维护从起始期间到当前期间的科目动态账余额
	 */
	private void setCoaMonthNextTermBal(GLRecordDTO objRec, int type,
			FmAccountSystemTypeDTO ast, int acctyear, FmAccountDTO acctdto,
			boolean bCancel) throws AppException {
		int j = 0;
		if ((type == 2) || (type == 3)) // 期初调整，或者期末结算
		{
			BigDecimal updateAmt = objRec.getAmt();
			if (bCancel)// 审核不通过，金额变成负数
				updateAmt = updateAmt.negate();
			// The amount is multiplied by the entry and account direction, as in setAmtByType.
			BigDecimal startbalAmt = updateAmt.multiply(new BigDecimal(objRec.getDc()))
					.multiply(new BigDecimal(acctdto.getDc()));

			// Each term from the start term to the current term, inclusive, gets the same opening
			// change. No term is touched when the start term exceeds the current term.
			for (j = ast.getStarttermno(); j <= ast.getCurrenttermno(); j++) {
				FmCoaMonthDTO objCoaMonth = findSameCoa(ast.getAcctsystypeid(),
						acctyear, j, acctdto, objRec);
				// setEndBal below moves each term's end balance by this same opening change, so
				// end balances stay consistent with the new opening.
				objCoaMonth.setStartbal(objCoaMonth.getStartbal().add(
						startbalAmt));

				// Closing adjustments also add the amount, not multiplied by direction, to the
				// accumulated side chosen by the entry's dc, as setAmtByType does for term 0.
				if (type == 3) {
					if (objRec.getDc() == 1)
						objCoaMonth.setAccdebit(objCoaMonth.getAccdebit().add(
								updateAmt));
					else
						objCoaMonth.setAcccredit(objCoaMonth.getAcccredit()
								.add(updateAmt));
				}

				setEndBal(objCoaMonth, acctdto.getDc());
			}
		}

	}

	/**
	 * 期末决算结转
	 */
	public void updateCoaMonth4Settle(FmAccountSystemTypeDTO acctsystype)
			throws AppException {
		int curterm = acctsystype.getCurrenttermno();
		int acctsystypeid = acctsystype.getAcctsystypeid();
		// 系统服务调用
		SystemSetDTO systemSetDTO = this.theSysSetService.findSystemSetByCode(
				"acctyear");
		int acctyear = Integer.valueOf(systemSetDTO.getParamdata());

		StringBuffer query = new StringBuffer();
		query.append("from FmCoaMonthDTO as coa ");
		query.append("where coa.acctsystype = ? and coa.acctyear = ? and coa.acctterm = ?");

		List lstCoa = new ArrayList();
		Iterator iter = lstCoa.iterator();

		while (iter.hasNext()) {
			FmCoaMonthDTO curCoaMonth = (FmCoaMonthDTO) iter.next();
			FmAccountDTO objAcct = findFmAccount(acctsystypeid,
					curCoaMonth.getAccount());
			// The current month record itself is passed as glBase, so the next term's record takes
			// its dimension values.
			FmCoaMonthDTO nextCoaMonth = findSameCoa(acctsystypeid, acctyear,
					curterm + 1, objAcct, curCoaMonth);

			// The next term opens at this term's end balance. Its accumulated totals become this
			// term's accumulated totals plus the next term's own amounts.
			nextCoaMonth.setStartbal(curCoaMonth.getEndbal());
			// 计算
			nextCoaMonth.setAcccredit(curCoaMonth.getAcccredit().add(
					nextCoaMonth.getTermcredit()));
			nextCoaMonth.setAccdebit(curCoaMonth.getAccdebit().add(
					nextCoaMonth.getTermdebit()));
			BigDecimal accdebitamt;
			BigDecimal acccreditamt;
			// For credit-direction accounts (dc -1) the signs are flipped. For example, endbal 200
			// with next-term termdebit 50 and termcredit 20 gives 230 for a debit account and 170
			// for a credit account.
			if (objAcct.getDc() == -1) {
				accdebitamt = nextCoaMonth.getTermdebit().negate();
				acccreditamt = nextCoaMonth.getTermcredit().negate();
			} else {
				accdebitamt = nextCoaMonth.getTermdebit();
				acccreditamt = nextCoaMonth.getTermcredit();
			}
			nextCoaMonth.setEndbal(curCoaMonth.getEndbal().add(accdebitamt)
					.subtract(acccreditamt));
		}
	}

	/**
	 * Called once for every voucher record and every carried-forward record. The account's dc and
	 * element set decide the signs and the key.
	 */
	private FmAccountDTO findFmAccount(int acctsystypeid,int acctid) {
		
		return this.theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctsystypeid,acctid);	
	}

	
	public FmAccountSystemTypeBO getTheAccountSystemTypeBO() {
		return theAccountSystemTypeBO;
	}

	public void setTheAccountSystemTypeBO(FmAccountSystemTypeBO theAccountSystemTypeBO) {
		this.theAccountSystemTypeBO = theAccountSystemTypeBO;
	}
	
	
	public FmAccountBO getTheFmAccountBO() {
		return theFmAccountBO;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}

	public ISystemSetService getTheSysSetService() {
		return theSysSetService;
	}

	public void setTheSysSetService(ISystemSetService theSysSetService) {
		this.theSysSetService = theSysSetService;
	}

	public IDictionaryService getTheIDictionaryService() {
		return theIDictionaryService;
	}

	public void setTheIDictionaryService(
			IDictionaryService theIDictionaryService) {
		this.theIDictionaryService = theIDictionaryService;
	}

	public IFM_GLService getTheFmGLService() {
		return theFmGLService;
	}

	public void setTheFmGLService(IFM_GLService theFmGLService) {
		this.theFmGLService = theFmGLService;
	}
	
	
	

}
