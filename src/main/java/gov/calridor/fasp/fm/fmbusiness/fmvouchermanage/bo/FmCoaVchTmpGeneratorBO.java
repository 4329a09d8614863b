/*
 * Builds general-ledger transfer vouchers from voucher templates. It reads account balances,
 * subtracts what is already posted, and turns the remainder into outgoing records plus matching
 * incoming records. The generators generatorCOATemplate, generatorIrrTemplate, generatorCoaVoucher
 * and generatorIrrVoucher each collect GLRecordDTO lists and have account sequence set on them by
 * the voucher manage BO. Each then fills a GLVoucherDTO, saves it, and returns a map holding the
 * voucher, its sorted UI sub rows and its records. Multi-dimensional accounts work by mapping
 * balance-table columns to dictionary elements and converting element codes to item ids and back,
 * while further public methods copy, check, recreate and update vouchers selected by voucher
 * attribute.
 */
package gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.account.dto.FmCurrencyDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.acctterm.bo.FmTermBO;
import gov.calridor.fasp.fm.acctterm.dto.FmTermDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dao.IFMVchManaGLDAO;
import gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempBO;
import gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempDTO;
import gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempDetailDTO;
import gov.calridor.fasp.fm.irrvchtemplate.IrrVchTempSubDTO;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVchTmpSingleNoRuleBO;
import gov.calridor.fasp.fm.vouchertemplate.bo.FmVoucherTemplateBO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubacctDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmMouldsubdetailDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchTemplateRelationDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVchtmpRecordDTO;
import gov.calridor.fasp.fm.vouchertemplate.dto.FmVoucherTemplateDTO;
import gov.calridor.fasp.gl.IGLService4FM;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds no state besides the injected services; every intermediate list and map is local to one
 * call.
 */
public class FmCoaVchTmpGeneratorBO {
	
	// 凭证DAO
	private IFMVchManaGLDAO	theFmVchManaGLDAO;

	// 账套类型服务
	private FmAccountSystemTypeBO theFmAccountSysTypeBO;

	// 总账服务
	private IGLService4FM	theGLService;

	// 凭证服务
	private FmVoucherManageBO theFmVoucherManageBO;

	// 数据字典服务
	private IDictionaryService theDicService;

	// 期间服务
	private FmTermBO theFmTermBO;

	// IRR模板BO
	private IrrVchTempBO		theIrrvchtmpBO;

	// 摘要BO
	private FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO;

	//模板BO
	private FmVoucherTemplateBO theVoucherTemplateBO;
	
	/**
	 * 多维科目类型凭证
	 * 
	 * @param template
	 * @param term
	 * @return
	 * @throws AppException
	 */
	public Map generatorCOATemplate(FmVoucherTemplateDTO template,int term) throws AppException {

		// 打包GLVoucher数据
		GLVoucherDTO glVch = generatorGLVoucherList(template,term);

		// generatorGLVoucherList never returns null, so a template with no subs still reaches the
		// save step with an empty voucher; the UI rows are built from the same glVch object after
		// it has gone through saveGLVoucher.
		Map hm = new HashMap();
		
		// 创建凭证，保存到数据库
		this.createGLVoucher(glVch);

		// 临时分录表体，用于界面维护
		List tempSubs = setVoucherSubDTOs(glVch);
		List subs = this.sortVoucherSubs(tempSubs);

		// Every method here that returns a voucher map uses these same three fully qualified class
		// names as keys.
		hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVch);
		hm.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", subs);
		hm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", glVch.getRecords());
				
		return hm;
	}
	
	
	/**
	 * 生成GLVoucherDTO报文，及凭证分录
	 * @param template
	 * @param term
	 * @return
	 * @throws AppException
	 */
	private GLVoucherDTO generatorGLVoucherList(FmVoucherTemplateDTO template,int term) throws AppException{
		// When the template has no subs this voucher is returned without year, term, attribute or
		// records set.
		GLVoucherDTO glVch = new GLVoucherDTO();
		//凭证模板子表
		Set subs = template.getListmouldsubacct();
		//检查设置是否正确
		if( ValidateFmVoucherUtil.isNullOrEmpty(subs) ){
			return glVch;
		}
		List glRecs = new ArrayList();
		//按分组编号，分成多组
		Map hmGroupSub = groupSubs(subs);
		// Groups are visited in HashMap order, so records of different groups do not follow
		// template order; only the order inside one group is set, by makeGLRecordListByGroup.
		for( Iterator it = hmGroupSub.keySet().iterator(); it.hasNext(); ){
			String groupid = (String)it.next();
			List groupSubs = (List)hmGroupSub.get(groupid);
			//生成分录信息
			List tmpGLRecordList = makeGLRecordListByGroup(template,term,groupSubs);
			//合并分录
			glRecs.addAll(tmpGLRecordList);
		}
		int acctsystypeid = template.getAcctsystypeid();
		//设置分录的帐序
		setRecordAcctSeq(glRecs);
		// Sequence numbers are assigned to the whole merged list before the header is filled;
		// findAcctsystype throws for an unknown id, which stops the call before anything is saved.
		FmAccountSystemTypeDTO acctSysType = this.findAcctsystype(acctsystypeid);
		//设置客户账套年度
		glVch.setAcctyear(acctSysType.getCurracctyear());
		glVch.setAcctsystype(acctsystypeid);
		glVch.setAcctdate(getCurrAcctDate());
		glVch.setVchclsid(template.getVchclsid());		
		glVch.setTerm(term);
		//设置凭证附加信息
		glVch.setVchattr(9);
		glVch.setVchtypeid(this.findVchTypeid());
		//设置凭证分录信息
		glVch.setRecords(glRecs);
		return glVch;
	}
	
	/**
	 * 按组号，将模板分录分组
	 * @param subs
	 * @return
	 */
	private Map groupSubs(Collection subs) throws AppException{
		// Builds group number to list of subs in encounter order. Example: subs with group numbers
		// A, B, A give {A: [first, third], B: [second]}; a null group number is an ordinary
		// HashMap key, so all subs without one share a group.
		Map hmGroup = new HashMap();
		for( Iterator it = subs.iterator(); it.hasNext(); ){
			FmMouldsubacctDTO sub = (FmMouldsubacctDTO)it.next();
			String groupno = sub.getGroupno();
			List groups = (List)hmGroup.get(groupno);		
			// The empty check also covers a missing key, so the list is created the first time a
			// group number appears.
			if( ValidateFmVoucherUtil.isNullOrEmpty(groups)){
				groups = new ArrayList();
				groups.add(sub);
				hmGroup.put(groupno, groups);
			}else{
				groups.add(sub);
			}
		}
		return hmGroup;
	}
	
	/**
	 * 整理模板设置
	 * @param acctsystypeid 账套oid
	 * @param subs 模板分录
	 * @return Map 模板按转入，转出分组
	 * @throws AppException 异常对象
	 */
	private Map tidySubs(int acctsystypeid,Collection subs) throws AppException{
		// Flags are kept as the strings "true" and "false", not Booleans; makeGLRecordListByGroup
		// reads them back with equalsIgnoreCase, so both keys must always exist, which these
		// defaults guarantee even when no branch below sets them.
		Map initSubs = new HashMap();
		boolean haveReadamt = false;
		boolean readAcctele = false;
		List readAmtList = new ArrayList();
		List transOutList = new ArrayList();
		List transInList  = new ArrayList();
		
		initSubs.put("haveReadamt","false");
		initSubs.put("readAcctele","false");		
		initSubs.put("readAmtList",readAmtList);	
		initSubs.put("transOutList",transOutList);
		initSubs.put("transInList",transInList);
		
		//一次循环，将转入，转出，只读金额分离３组
		for( Iterator it = subs.iterator(); it.hasNext(); ){
			FmMouldsubacctDTO sub  = (FmMouldsubacctDTO)it.next();
			// Only transfer ways 3, 1 and -1 are sorted into the read-amount, incoming and
			// outgoing lists; a sub with any other value lands in none of them and takes no part
			// in its group.
			int   transway = sub.getTransferway();
			if( transway == 3 ){
				readAmtList.add(sub);
			}else if( transway == 1 ){
				transInList.add(sub);
			}else if( transway == -1 ){
				transOutList.add(sub);
			}
		}
		//检查是否有只读金额的分录
		if( ValidateFmVoucherUtil.isNullOrEmpty(readAmtList) ){
			readAcctele = checkReadAcctele(acctsystypeid,transOutList,transInList);
			if( readAcctele ){
				initSubs.put("readAcctele",String.valueOf(readAcctele));
			}
		}else{
			haveReadamt = true;
			initSubs.put("haveReadamt",String.valueOf(haveReadamt));
			//先在只读金额与转入之间查找，不是，就在只读金额与转出之间查找。
			readAcctele = checkReadAcctele(acctsystypeid,readAmtList,transInList);
			if( readAcctele ){
				initSubs.put("readAcctele",String.valueOf(readAcctele));
			}else{
				readAcctele = checkReadAcctele(acctsystypeid,readAmtList,transOutList);
				if( readAcctele ){
					initSubs.put("readAcctele",String.valueOf(readAcctele));
				}
			}
		}
		return initSubs;
	}
    
	/**
	 * 检查科目凭证模板中，科目是否具备读取明细的条件
	 * @param acctsystypeid
	 * @param subs
	 * @param subs1
	 * @return
	 * @throws AppException
	 */
	private boolean checkReadAcctele(int acctsystypeid,List subs,List subs1) throws AppException{
		// Returns true at the first sub in subs that uses deal mode 2, has no detail rows and
		// whose account has an element set, unless the first entry of subs1 has detail rows, in
		// which case that sub is skipped and the search goes on.
		boolean readAcctele = false;
		for( Iterator it = subs.iterator(); it.hasNext(); ){
			FmMouldsubacctDTO sub = (FmMouldsubacctDTO)it.next();
			int dealmode = sub.getDealmode();
			//是否是科目要素转账
			if( dealmode == 2 ){
				//判断表体是否维护了分录明细数据
				if( ValidateFmVoucherUtil.isNullOrEmpty(sub.getListcommsubdetai()) ){
					// The account is looked up only for deal-mode-2 subs without details, so subs
					// of other modes never touch the account service here.
					FmAccountDTO account = this.findFmAccount(acctsystypeid, sub.getAcctid());
					//是否是多维科目
					if( !ValidateFmVoucherUtil.isNullOrEmpty(account.getElementset()) ){
						//判断表体是否维护了分录明细数据
						if( ValidateFmVoucherUtil.isNullOrEmpty(sub.getListcommsubdetai()) ){
							// Reads subs1.get(0), so subs1 needs at least one entry whenever a
							// matching sub reaches this point; only that first entry is consulted.
							FmMouldsubacctDTO sub1 = (FmMouldsubacctDTO)subs1.get(0);
							if( !ValidateFmVoucherUtil.isNullOrEmpty(sub1.getListcommsubdetai())){
								continue;
							}
						}
						readAcctele = true;
						break;
					}
				}
			}
		}
		return readAcctele;
	}
	  
	/**
	 * 按组，生成分录
	 * @param template
	 * @param term
	 * @param groupSubs
	 * @return
	 * @throws AppException
	 */
	private List makeGLRecordListByGroup(FmVoucherTemplateDTO template,int term,List groupSubs) throws AppException{
		// All list entries from tidySubs are non-null, possibly empty, so the branches below
		// iterate them without checks.
		List glRecs = new ArrayList();
		//生成转入被转出记录
		int acctsystypeid = template.getAcctsystypeid();
		int vchclsid = template.getVchclsid();
		Map tidySubs = tidySubs(acctsystypeid,groupSubs);
		String readAcctele = (String)tidySubs.get("readAcctele");			//是否只读科目明细
		String haveReadamt = (String)tidySubs.get("haveReadamt");			//是否只读金额
		List transOutList = (List)tidySubs.get("transOutList");				//转出记录
		// Without read-amount subs, outgoing records are built from balances first because the
		// incoming records are derived from them.
		List transInList  = (List)tidySubs.get("transInList");				//转入记录
		//没有只读金额分录
		if( haveReadamt.equalsIgnoreCase("false") ){
			//生成转出记录
			List transOutRecordList = makeTransOutGLRecordList(transOutList,acctsystypeid,vchclsid,term,readAcctele);
			//生成转入记录
			List transInRecordList  = makeTransInGLRecordList(transInList,transOutRecordList,acctsystypeid,readAcctele);
			// Incoming records are added ahead of outgoing ones, so inside one group the incoming
			// side comes first in the voucher.
			glRecs.addAll(transInRecordList);
			glRecs.addAll(transOutRecordList);
		}else{
			//查找只读金额的记录
			List readAmtList = (List)tidySubs.get("readAmtList"); 	//只读金额
			// Read-amount records carry amounts and element fields only; both incoming and
			// outgoing subs are expanded against them, each sub supplying its own account and
			// direction.
			List recReadamtList = findGLRecordTransReadamt(acctsystypeid,term,readAmtList,readAcctele);
			//先根据只读金额的基数，生成这些分录对应的分项
			List transInRecordList = makeTransInGLRecordList(transInList,recReadamtList,acctsystypeid,readAcctele);
			// Outgoing subs go through the incoming builder here, so their records copy the read
			// amounts and take direction from each sub's dcflag.
			List transOutRecordList  = makeTransInGLRecordList(transOutList,recReadamtList,acctsystypeid,readAcctele);
			glRecs.addAll(transInRecordList);
			glRecs.addAll(transOutRecordList);
		}
		
		return glRecs;
	}
	
	/**
	 * 生成转入记录
	 * @param transInList 转入记录
	 * @param transOutRecordList 转出记录生成的凭证分录
	 * @param acctsystypeid 账套id
	 * @param readAcctele 是否读取科目明细
	 * @return List　转入记录生成的凭证分录
	 * @throws AppException
	 */
	private List makeTransInGLRecordList(List transInList, List transOutRecordList, int acctsystypeid,
			String readAcctele) throws AppException {
		// For each incoming sub, records come from the source list. Deal mode 1 yields one summed
		// record. Other modes yield one record per source record, cloned from the source when
		// element detail is read, or from the sub's detail template with the source's amount and
		// rate.
		List transInRecordList = new ArrayList();
		GLRecordDTO glRec = new GLRecordDTO();
		for (Iterator it = transInList.iterator(); it.hasNext();) {
			FmMouldsubacctDTO sub = (FmMouldsubacctDTO) it.next();
			int acctid = sub.getAcctid();
			BigDecimal amt = new BigDecimal(0);
			BigDecimal cyAmt = new BigDecimal(0);
			BigDecimal rate = new BigDecimal(0);
			int dealmode = sub.getDealmode();
			int dc = sub.getDcflag();
			String remark = "";
			Integer remarkRule = sub.getDigest();
			//设置转账摘要
			if( remarkRule != null ){
				int relationid = remarkRule.intValue();
				// The digest is computed from glRec before this sub's account and direction are
				// written into it, so the summary rule sees whatever the record holds at that
				// moment.
				remark = getDigest(glRec,acctsystypeid,relationid);
			}
			//设置转入科目分录信息
			glRec.setAccount(acctid);
			glRec.setDc(dc);
			glRec.setAcctsystype(acctsystypeid);
			glRec.setVchtypeid(findVchTypeid());
			glRec.setRemark(remark);
			FmAccountDTO account = findFmAccount(acctsystypeid, acctid);
			//设置币种
			int cyid = this.findFmCurrecy(account.getFmcurrency());
			glRec.setCurrency(cyid);
			//要素转账
			if (dealmode == 1) {
				//累加分录金额
				for( Iterator iter = transOutRecordList.iterator(); iter.hasNext(); ){
					// Sums both amounts over all source records. Example: sources 600/100 and
					// 400/50 give amt 1000 and cyAmt 150.
					GLRecordDTO rec = (GLRecordDTO)iter.next();
					amt = amt.add(rec.getAmt());
					cyAmt = cyAmt.add(rec.getCyamt());
				}
				//比率，
				if (cyAmt.signum() > 0) {
					// Rate is amt over cyAmt to four places, half up: 1000 / 150 = 6.6667. A zero
					// or negative cyAmt total skips the division and writes zero amount, foreign
					// amount and rate.
					rate = amt.divide(cyAmt, 4, BigDecimal.ROUND_HALF_UP);
					glRec.setAmt(amt);
					glRec.setCyamt(cyAmt);
					glRec.setRate(rate);
				} else {
					glRec.setAmt(new BigDecimal(0));
					glRec.setCyamt(new BigDecimal(0));
					glRec.setRate(new BigDecimal(0));
				}
				//设置分录的摘要
				glRec.setDigest(remark);
				//此处，放入转入记录的表体数据

				transInRecordList.add(glRec);
			} else {
				//是否读取科目明细
				if( readAcctele.equalsIgnoreCase("true") ){
					//生成转入记录
					for( Iterator iter = transOutRecordList.iterator(); iter.hasNext(); ){
						GLRecordDTO rec = (GLRecordDTO)iter.next();
						// Each source record is cloned whole, keeping its amounts and element
						// fields; only account, direction, remark, digest, voucher type and
						// currency are replaced.
						glRec = rec.cloneRecord();
						glRec.setAccount(acctid);
						glRec.setDc(dc);
						glRec.setRemark(remark);
						glRec.setDigest(remark);
						glRec.setVchtypeid(findVchTypeid());
						glRec.setCurrency(cyid);
						transInRecordList.add(glRec);
					}
				}else{
					//设置表体内容
					for (Iterator iter = sub.getListcommsubdetai()
							.iterator(); iter.hasNext();) {
						FmVchtmpRecordDTO record = (FmVchtmpRecordDTO) iter
								.next();
						// copyTo writes every detail row into the same glRec, so fields set by a
						// later detail overwrite those of an earlier one; a detail digest rule
						// above 0 replaces the digest computed so far.
						record.copyTo(glRec);
						int relationid = record.getDigestrule();
						if( relationid > 0 ){
							String digest = getDigest(glRec,acctsystypeid,relationid);
							glRec.setDigest(digest);
						}
					}
					//生成转入分项
					for( Iterator ite = transOutRecordList.iterator(); ite.hasNext(); ){
						GLRecordDTO rec = (GLRecordDTO)ite.next();
						// One clone of the detail-shaped record is made per source record, taking
						// the source's amount and rate.
						GLRecordDTO cRec = glRec.cloneRecord();
						cRec.setAmt(rec.getAmt());
						cRec.setCyamt(cyAmt);
						cRec.setRate(rec.getRate());
						transInRecordList.add(cRec);
					}
				}
			}
		}
		return transInRecordList;
	}
	
	/**
	 * 生成转出记录GL
	 * @param transOutList
	 * @param acctsystypeid
	 * @param vchclsid
	 * @param term
	 * @param readAcctele 只读科目明细
	 * @return
	 * @throws AppException
	 */
	private List makeTransOutGLRecordList(List transOutList, int acctsystypeid,int vchclsid, int term,
			String readAcctele) throws AppException {
		// Builds outgoing records per sub from account balances: deal mode 1 uses the plain
		// balance path, other modes the element path with a column list and a map from balance
		// column to source element.
		List glRecs = new ArrayList();
		for( Iterator it = transOutList.iterator(); it.hasNext(); ){
			FmMouldsubacctDTO sub = (FmMouldsubacctDTO)it.next();
			//查找模板中的科目
			FmAccountDTO account  = this.findFmAccount(acctsystypeid, sub.getAcctid());
			int dc              = sub.getDcflag();
			//要素转账
			if( sub.getDealmode().intValue() ==  1 ){
				glRecs = makeGLRecordList(acctsystypeid,term,dc,vchclsid,account);
			}else{
				Map hmParam = new HashMap();
				StringBuffer cln = new StringBuffer(500);
				for( Iterator ite = account.getElementset().iterator(); ite.hasNext(); ){
					FmAcctElementDTO acctEle = (FmAcctElementDTO)ite.next();
					String column = acctEle.getElementcode();
					// Throws when a balance column has no source element, so every key in hmParam
					// maps to a non-empty element name.
					String element = this.findSourceElementByCOAColumn(column);
					// A separator precedes every column, e.g. columns X and Y give ",X,Y", ready
					// to be appended to a select list.
					cln.append(",").append(column);
					hmParam.put(column, element);
				}
				Set details = sub.getListcommsubdetai();
				if( ValidateFmVoucherUtil.isNullOrEmpty(details) ){
					// Passing the column list asks for balances broken down by element; passing an
					// empty list asks for totals per account.
					if( readAcctele.equalsIgnoreCase("true") ){
						glRecs = makeGLRecordList2(acctsystypeid,vchclsid,term,dc,account,cln.toString(),"",hmParam);
					}else{
						glRecs = makeGLRecordList2(acctsystypeid,vchclsid,term,dc,account,"","",hmParam);
					}
				}else{
					for( Iterator iter = details.iterator(); iter.hasNext(); ){
						FmVchtmpRecordDTO record = (FmVchtmpRecordDTO)iter.next();
						// Each detail row becomes its own filter; a detail with no element values
						// set gives an empty filter and so matches every balance row of the
						// account.
						String filter = buildFilter2(record,hmParam);
						
						List recs = null;
						
						if( readAcctele.equalsIgnoreCase("true") ){
							recs = makeGLRecordList2(acctsystypeid,vchclsid,term,dc,account,cln.toString(),filter,hmParam);
						}else{
							recs = makeGLRecordList2(acctsystypeid,vchclsid,term,dc,account,"",filter,hmParam);
						}
						
						recs = makeGLRecordList2(acctsystypeid,vchclsid,term,dc,account,cln.toString(),filter,hmParam);
						
						if( ValidateFmVoucherUtil.isNullOrEmpty(recs) ){
							continue;
						}
						for( Iterator ite = recs.iterator(); ite.hasNext(); ){
							GLRecordDTO rec = (GLRecordDTO)ite.next();
							//设置摘要
							int digestrule =  record.getDigestrule();
							if( digestrule > 0 ){
								String digest = getDigest(rec,acctsystypeid,digestrule);
								rec.setDigest(digest);
							}
						}
						glRecs.addAll(recs);
					}
				}
			}
		}
		return glRecs;
	}
	
	/**
	 * 生成GLRecord
	 * @param acctsystypeid 账套id
	 * @param term 期间
	 * @param dc 借贷
	 * @param vchclsid 凭证类别
	 * @param account 科目
	 * @return List GLRecordDTO
	 * @throws AppException
	 */
	private List makeGLRecordList(int acctsystypeid,int term,int dc,int vchclsid,FmAccountDTO account) throws AppException{
		// One record per balance row; each row's remainder is its balance minus what is already
		// posted for the same account, direction and voucher class in this term.
		List glRecords = new ArrayList();
		List tempCOAList = findGLRecord4Coa(acctsystypeid,account.getAcctcode(),term);
		Map hmCOA = null;
		int acctid = account.getAcctid();
		//设置分录
		for( Iterator it = tempCOAList.iterator(); it.hasNext(); ){
			hmCOA = (Map)it.next();
			String sAmt = (String)hmCOA.get("amt");
			StringBuffer filter = new StringBuffer(200);
			filter.append(" A.ACCOUNT=").append(account.getAcctid());
			filter.append(" AND A.DC=").append(dc);
			filter.append(" AND TV.VCHCLSID=").append(vchclsid);
			// The posted amount arrives as "0.0" when nothing is posted, so the subtraction below
			// always has a number.
			String rAmt = findGLRecordAmt(acctsystypeid,term,filter.toString());
			// Example: balance 500, cyamt 100, already posted 200 gives tmpAmt 300.
			BigDecimal amt = new BigDecimal(sAmt);
			// tmpAmt is the balance minus what is already posted; the record takes this remainder.
			BigDecimal tmpAmt = amt.subtract(new BigDecimal(rAmt));
			//填入分录项
			GLRecordDTO glRec = new GLRecordDTO();
			glRec.setAcctsystype(acctsystypeid);
			glRec.setAccount(acctid);
			glRec.setDc(dc);
			glRec.setVchtypeid(this.findVchTypeid());
			int baseAccount = findBaseAccount(acctsystypeid,acctid);
			glRec.setElement20(baseAccount);
			int cyid = this.findFmCurrecy(account.getFmcurrency());
			glRec.setCurrency(cyid);
			
			// A zero remainder still yields a record, with zero amounts and rate 1, so fully
			// posted accounts stay in the list.
			if (tmpAmt.signum() == 0){
				glRec.setAmt(new BigDecimal(0));
				glRec.setCyamt(new BigDecimal(0));
				glRec.setRate(new BigDecimal(1));
			} else {
				String sCyAmt = (String) hmCOA.get("cyamt");
				if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(sCyAmt)){
					throw new AppException("0","数据异常：原币金额为空或为零！","");
				}
				BigDecimal cyAmt = new BigDecimal(sCyAmt);
				// The rate uses the full balance, not the remainder: 500 / 100 = 5.0000 while the
				// record amount is 300.
				BigDecimal rate = amt.divide(cyAmt, 4, BigDecimal.ROUND_HALF_UP);		
				glRec.setAmt(tmpAmt);
				glRec.setCyamt(cyAmt);
				glRec.setRate(rate);
			}
			glRecords.add(glRec);
		}
		return glRecords;
	}
	
	//多维科目结转
	private List makeGLRecordList2(int acctsystypeid,int vchclsid,int term,int dc,
			FmAccountDTO account,String cln,String filter,Map hmParam) throws AppException{
		// Unlike makeGLRecordList, a zero remainder throws instead of giving a zero record, so
		// every returned record has a non-zero amount.
		List glRecords = new ArrayList();
		List tempCOAList = findGLRecord4Coa2(acctsystypeid,account.getAcctcode(),term,cln,filter);
		
		Map hmCOA = null;
		int acctid = account.getAcctid();
		//设置分录
		for( Iterator it = tempCOAList.iterator(); it.hasNext(); ){
			hmCOA = (Map)it.next();
			String sAmt = (String)hmCOA.get("amt");
			StringBuffer sfilter = new StringBuffer(200);
			sfilter.append(" A.ACCOUNT=").append(acctid);
			sfilter.append(" AND A.DC=").append(dc);
			sfilter.append(" AND TV.VCHCLSID=").append(vchclsid);
			// Element conditions join the posted-amount query only when the caller passed a
			// filter; without one the posted amount is summed over the whole account, direction
			// and class.
			if( !ValidateFmVoucherUtil.isNullOrEqualsEmpty(filter) ){
				sfilter.append(this.buildFilter(hmCOA,hmParam));
			}
			String rAmt = findGLRecordAmt(acctsystypeid,term,sfilter.toString());
			BigDecimal amt = new BigDecimal(sAmt);
			BigDecimal tmpAmt = amt.subtract(new BigDecimal(rAmt));
			if( tmpAmt.signum() == 0 ){
				throw new AppException("0","科目已结平，不需要转账！","");
			}
			//填入分录项
			GLRecordDTO glRec = new GLRecordDTO();
			glRec.setAcctsystype(acctsystypeid);
			glRec.setAccount(acctid);
			int baseAccount = findBaseAccount(acctsystypeid,acctid);
			glRec.setElement20(baseAccount);
			glRec.setDc(dc);
			glRec.setVchtypeid(this.findVchTypeid());
			String sCyAmt = (String)hmCOA.get("cyamt");
			if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(sCyAmt)){
				throw new AppException("0","数据异常：原币金额为空或为零！","");
			}
			BigDecimal cyAmt = new BigDecimal(sCyAmt);
			BigDecimal rate = amt.divide(cyAmt, 4, BigDecimal.ROUND_HALF_UP);
			glRec.setAmt(tmpAmt);
			glRec.setCyamt(cyAmt);
			glRec.setRate(rate);
			
			
			//设置币种
			int cyid = this.findFmCurrecy(account.getFmcurrency());
			glRec.setCurrency(cyid);
			//填入字段信息
			for( Iterator ite = hmParam.keySet().iterator(); ite.hasNext(); ){
				String column = (String)ite.next();
				String element = (String)hmParam.get(column);
				String code = (String)hmCOA.get(column.toLowerCase());
				//如果数据项未空，或code为空，或code为0,则不需要赋值
				if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(element) 
						|| ValidateFmVoucherUtil.isNullOrEqualsEmpty(code)
						|| code.equals("0") ){
					continue;
				}
				String flowno = this.findElementFlowNo(element,code);
				FmUtil.setProperty(glRec, column, flowno);
			}
			
			glRecords.add(glRec);
		} 
		return glRecords;
	}
	
	
	/**
	 * Turns the element codes of one balance row into item-id conditions, one " AND
	 * A.COLUMN=itemid" clause per hmParam key; it does not skip empty or "0" codes, so
	 * findElementFlowNo has to resolve every column or the call throws.
	 */
	private String buildFilter( Map hmCOA,Map hmParam) throws AppException{
		StringBuffer sfilter = new StringBuffer(500);
		for( Iterator ite = hmParam.keySet().iterator(); ite.hasNext(); ){
			String column = (String)ite.next();
			String element = (String)hmParam.get(column);	
			String code = (String)hmCOA.get(column.toLowerCase());
			String flowno = this.findElementFlowNo(element,code);
			sfilter.append(" AND A.").append(column).append("=");
			sfilter.append(flowno);
		}
		return sfilter.toString();
	}
	
	
	/**
	 * 建立查询条件
	 * @param record 分录明细
	 * @param hmParam 查询的数据项
	 * @return String 查询条件
	 * @throws AppException 抛出异常
	 */
	private String buildFilter2( FmVchtmpRecordDTO record,Map hmParam) throws AppException{
		// Works the other way from buildFilter: it reads item ids from the detail record by
		// reflection, turns each into its element code and emits " AND COLUMN=code" without the A.
		// prefix. Example: item id 5 whose code is 0103 emits " AND COLUMN=0103".
		StringBuffer filter = new StringBuffer(500);
		for( Iterator it = hmParam.keySet().iterator(); it.hasNext(); ){
			String column = (String)it.next();
			String element = (String)hmParam.get(column);
			String flowno = FmUtil.getPropery(record, column);
			// Empty or "0" item ids are skipped, so that element puts no restriction on the query.
			if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(flowno) || 
					flowno.equals("0") ){
				continue;
			}
			// parseInt needs the property to be a decimal integer; anything else throws
			// NumberFormatException.
			String code = this.findElementCode(element,Integer.parseInt(flowno));
			filter.append(" AND ").append(column).append("=");
			filter.append(code);
		}
		return filter.toString();
	}
	
	
	/**
	 * 查找只读金额的记录
	 * @param acctsystypeid 账套oid
	 * @param term 期间
	 * @param transReadamtList 只读金额分录
	 * @param readAcctele 是否读取科目明细
	 * @return List 查找到的金额分录
	 * @throws AppException
	 */
	private List findGLRecordTransReadamt(int acctsystypeid,int term,List transReadamtList,String readAcctele) throws AppException {
		// Collects base records for read-amount subs: deal mode 1 adds one summed record per
		// account, deal mode 2 one record per element combination of the balance; other deal modes
		// add nothing.
		List glRecordTransReadamtList = new ArrayList();
		GLRecordDTO glRec = null;
		for( Iterator it = transReadamtList.iterator(); it.hasNext(); ){
			FmMouldsubacctDTO sub = (FmMouldsubacctDTO)it.next();
			Set details = sub.getListcommsubdetai();
			int acctid = sub.getAcctid();
			FmAccountDTO account = this.findFmAccount(acctsystypeid,acctid);
			int dealmode = sub.getDealmode();
			if( dealmode == 1 ){
				glRec = findGLRecordByTransReadamt(acctsystypeid,term,account.getAcctcode());
				if( glRec != null ){
					glRecordTransReadamtList.add(glRec);
				}
			}else if( dealmode == 2 ){
				//取出数据项字段
				Set elementset = account.getElementset();
				Map hmParam = new HashMap();
				StringBuffer cln = new StringBuffer(200);
				for( Iterator iter = elementset.iterator(); iter.hasNext(); ){
					FmAcctElementDTO acctEle = (FmAcctElementDTO)iter.next();
					String column = acctEle.getElementcode();
					String element = this.findSourceElementByCOAColumn(column);
					hmParam.put(column, element);
					// Separators here are " ," rather than ","; either way a separator precedes
					// every column.
					cln.append(" ,").append(column);
				}
				
				// With no detail rows and readAcctele false, a deal-mode-2 sub contributes no
				// records at all.
				if( ValidateFmVoucherUtil.isNullOrEmpty(details) ){
					if( readAcctele.equalsIgnoreCase("true") ){
						List tempList = makeGLRecordListByCOA(acctsystypeid,term,account.getAcctcode(),cln.toString(),"",hmParam);
						glRecordTransReadamtList.addAll(tempList);
					}
				}else{
					for( Iterator ite = details.iterator(); ite.hasNext(); ){
						FmVchtmpRecordDTO record = (FmVchtmpRecordDTO)ite.next();
						String filter = buildFilter2(record,hmParam);
						if( readAcctele.equalsIgnoreCase("true") ){
							List tempList = makeGLRecordListByCOA(acctsystypeid,term,account.getAcctcode(),cln.toString(),filter,hmParam);
							glRecordTransReadamtList.addAll(tempList);
						}else{
							List tempList = makeGLRecordListByCOA(acctsystypeid,term,account.getAcctcode(),"",filter,hmParam);
							glRecordTransReadamtList.addAll(tempList);
						}
					}
				}
			}
		}
		return glRecordTransReadamtList;
	}

	/**
	 * 通过科目code查询分录信息
	 * @param acctsystypeid 账套oid
	 * @param term 期间
	 * @param acctcode 科目code
	 * @return GLRecordDTO 分录信息
	 * @throws AppException 抛出异常
	 */
	private GLRecordDTO findGLRecordByTransReadamt(int acctsystypeid,int term,String acctcode) throws AppException{
		// Sums amount and foreign amount over all balance rows and derives one rate. Example: rows
		// 300/50 and 200/50 give 500/100 and rate 5.0000. The returned record has only amount,
		// foreign amount and rate set.
		GLRecordDTO  rec = new GLRecordDTO();
		BigDecimal bAmt = new BigDecimal(0);
		BigDecimal bCyAmt   = new BigDecimal(0);
		BigDecimal bRate = new BigDecimal(0);
		String sAmt = null;
		String sCyAmt = null;
		//找科目余额
		List coaList = findGLRecord4Coa(acctsystypeid,acctcode,term);
		if( ValidateFmVoucherUtil.isNullOrEmpty(coaList) ){
			return null;
		}
		for( Iterator ite = coaList.iterator(); ite.hasNext(); ){
			Map hmCOA = (Map)ite.next();
			sAmt = (String)hmCOA.get("amt");
			sCyAmt = (String)hmCOA.get("cyamt");
			//累计金额
			bAmt = bAmt.add(new BigDecimal(sAmt));
			bCyAmt = bCyAmt.add(new BigDecimal(sCyAmt));
		}
		//计算汇率
		bRate = bAmt.divide(bCyAmt,4,BigDecimal.ROUND_HALF_UP);
		//amt,cyamt,rate
		rec.setAmt(bAmt);
		rec.setCyamt(bCyAmt);
		rec.setRate(bRate);
		return rec;
	}
	
	
	/**
	 * 根据科目余额表生成科目凭证科目分录
	 * @param term
	 * @return
	 */
	private List makeGLRecordListByCOA(int acctsystypeid,int term,String acctcode,String cln,String filter,Map hmParam) throws AppException{
		// One record per balance row, carrying element item ids, amount, foreign amount and a
		// four-place half-up rate; account and direction are left for makeTransInGLRecordList to
		// set on its clones.
		List glRecordList = new ArrayList();
		List coaList = findGLRecord4Coa2(acctsystypeid,acctcode,term,cln,filter);
		if( ValidateFmVoucherUtil.isNullOrEmpty(coaList) ){
			return glRecordList;
		}
		for( Iterator ite = coaList.iterator(); ite.hasNext(); ){
			Map hmCOA = (Map)ite.next();
			String sAmt = (String)hmCOA.get("amt");
			String sCyAmt = (String)hmCOA.get("cyamt");
			BigDecimal bAmt = new BigDecimal(sAmt);
			BigDecimal bCyAmt   = new BigDecimal(sCyAmt);
			// Each row's own amounts give its rate, e.g. 900 / 300 = 3.0000; no posted amount is
			// subtracted on this path.
			BigDecimal bRate = bAmt.divide(bCyAmt,4,BigDecimal.ROUND_HALF_UP);
			GLRecordDTO  rec = new GLRecordDTO();
			for( Iterator iter = hmParam.keySet().iterator(); iter.hasNext(); ){
				String column = (String)iter.next();
				String element = (String)hmParam.get(column);					//数据项名
				String code = (String)hmCOA.get(column.toLowerCase());			//数据项code
				String flowno = this.findElementFlowNo(element,code);			//数据项顺序号
				//反射技术，将多维的顺序号复制到分录中
				FmUtil.setProperty(rec,column,flowno);
			}
			//amt,cyamt,rate
			rec.setAmt(bAmt);
			rec.setCyamt(bCyAmt);
			rec.setRate(bRate);
			glRecordList.add(rec);
		}
		return glRecordList;
	}
	
	/**
	 * 生成多维科目凭证
	 * @param template 凭证模板
	 * @param term 期间
	 * @return 凭证服务需要的数据
	 * @throws AppException 抛出异常
	 */
	public Map generatorIrrTemplate(FmVoucherTemplateDTO template,int term) throws AppException{
		// An empty map is returned, with nothing saved, when generatorIrrGLVoucher yields null,
		// which happens for a template with no subs or with no outgoing records.
		Map hm = new HashMap();
		//根据模板信息，组成GLVoucher
		GLVoucherDTO glVch = this.generatorIrrGLVoucher(template,term);
		if( glVch == null ){
			return hm;
		}
		// 创建凭证，保存到数据库
		this.createGLVoucher(glVch);
		// 临时分录表体，用于界面维护
		List tempSubs = setVoucherSubDTOs(glVch);
		List subs = this.sortVoucherSubs(tempSubs);
		hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVch);
		hm.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", subs);
		hm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", glVch.getRecords());
		return hm;
	}
	
	/**
	 * 组成GLVoucher数据
	 * @param template 凭证模板
	 * @param term 期间
	 * @return GLVoucherDTO,凭证信息
	 * @throws AppException 抛出异常
	 */
	private GLVoucherDTO generatorIrrGLVoucher(FmVoucherTemplateDTO template,int term) throws AppException{
		//凭证模板子表
		Set subs = template.getListmouldsubacct();
		//检查设置是否正确
		if( ValidateFmVoucherUtil.isNullOrEmpty(subs) ){
			return null;
		}
		int acctsystypeid = template.getAcctsystypeid();
		//整理分录数据
		Object[] obj = tidyIrr(subs);
		//转入分录
		List transInSubs = (List)obj[0];
		//转出分录
		List transOutSubs = (List)obj[1];
		//生成转出记录
		List transOutRecs = this.makeIrrTransOutRecs(transOutSubs,template,term);
		if( ValidateFmVoucherUtil.isNullOrEmpty( transOutRecs )){
			return null;
		}
		//生成转入记录
		List transInRecs = this.makeIrrTransInGLRecordList(transInSubs,transOutRecs,acctsystypeid);
		List glRecs = new ArrayList();
		// Outgoing records are placed before incoming ones here, the reverse of the order in
		// makeGLRecordListByGroup.
		glRecs.addAll(transOutRecs);
		glRecs.addAll(transInRecs);
		//设置分录的帐序
		setRecordAcctSeq(glRecs);
		GLVoucherDTO glVch = new GLVoucherDTO();
		glVch.setRecords(glRecs);
		FmAccountSystemTypeDTO acctSysType = findAcctsystype(acctsystypeid);
		//设置客户账套年度
		glVch.setAcctyear(acctSysType.getCurracctyear());
		glVch.setAcctsystype(acctsystypeid);
		glVch.setAcctdate(getCurrAcctDate());
		glVch.setVchclsid(template.getVchclsid());		
		glVch.setTerm(term);
		//设置凭证附加信息
		glVch.setVchattr(8);
		glVch.setVchtypeid(this.findVchTypeid());
		return glVch;
	}
	
	/**
	 * 生成转出记录
	 * @param transOutSubs 转出记录
	 * @param template 凭证模板
	 * @param term 期间
	 * @return 转出记录生成的GLRecord
	 * @throws AppException 抛出异常
	 */
	private List makeIrrTransOutRecs(List transOutSubs,FmVoucherTemplateDTO template,
			int term) throws AppException{
		// Collects outgoing records for all subs into one list; per sub it takes the element path
		// when the account has an element set and the plain balance path otherwise, then applies
		// the sub's remark rule.
		List recs = new ArrayList();
		int acctsystypeid = template.getAcctsystypeid();
		int vchclsid      = template.getVchclsid();
		for( Iterator ite = transOutSubs.iterator(); ite.hasNext(); ){
			FmMouldsubacctDTO sub = (FmMouldsubacctDTO)ite.next();
			int acctid = sub.getAcctid();
			int dc = sub.getDcflag();
			FmAccountDTO account = findFmAccount(acctsystypeid,acctid);			
			//取上一期间
			if( sub.getMonths() == -1 ){
				// term is decremented in place, so the lower term applies to this sub and to every
				// later sub in the loop.
				term--;
			}
			
			//多维科目
			Set acctEles = account.getElementset();
			if( !ValidateFmVoucherUtil.isNullOrEmpty(acctEles) ){
				HashMap hmParam = new HashMap();
				StringBuffer cln = new StringBuffer(200);
				for( Iterator it = acctEles.iterator(); it.hasNext(); ){
					FmAcctElementDTO acctEle = (FmAcctElementDTO)it.next();
					String column = acctEle.getElementcode();
					String element = this.findSourceElementByCOAColumn(column);
					cln.append(",").append(column);
					hmParam.put(column, element);
				}
				
				
				Set details = sub.getListcommsubdetai();
				if( ValidateFmVoucherUtil.isNullOrEmpty(details) ){
					//生成irr记录
					for( Iterator iter = details.iterator(); iter.hasNext(); ){
						FmVchtmpRecordDTO irrRec = (FmVchtmpRecordDTO)iter.next();
						List glRecs = this.makeIrrGLRecordList(acctsystypeid,term,dc,vchclsid,account,cln.toString(),"",hmParam,irrRec);

						int digestrule =  irrRec.getDigestrule();
						if( digestrule > 0 ){
							for( Iterator iterator = glRecs.iterator(); iterator.hasNext(); ){
								GLRecordDTO rec = (GLRecordDTO)iterator.next();
								String digest = getDigest(rec,acctsystypeid,digestrule);
								rec.setDigest(digest);
							}
						}
						recs.addAll(glRecs);
					}
				}else{
					//生成irr记录
					for( Iterator iter = details.iterator(); iter.hasNext(); ){
						FmVchtmpRecordDTO irrRec = (FmVchtmpRecordDTO)iter.next();
						// Each detail row adds its element filter and yields records scaled by
						// that row's percentage and checked against its upper limit.
						String filter = buildFilter2(irrRec,hmParam);
						List glRecs = this.makeIrrGLRecordList(acctsystypeid,term,dc,vchclsid,account,cln.toString(),filter,hmParam,irrRec);

						// A positive digest rule on the detail sets the digest of the records that
						// detail produced.
						int digestrule =  irrRec.getDigestrule();
						if( digestrule > 0 ){
							for( Iterator iterator = glRecs.iterator(); iterator.hasNext(); ){
								GLRecordDTO rec = (GLRecordDTO)iterator.next();
								String digest = getDigest(rec,acctsystypeid,digestrule);
								rec.setDigest(digest);
							}
						}
						
						recs.addAll(glRecs);
					}
				}
			}else{	//普通科目
				// Plain accounts ignore detail rows and take the remainder of the whole balance.
				List glRecs = this.makeGLRecordList(acctsystypeid,term,dc,vchclsid,account);
				recs.addAll(glRecs);
			}
			
			//设置转账摘要
			Integer remarkRule = sub.getDigest();
			// The remark rule runs over all of recs, including records from earlier subs, so a
			// later sub's rule rewrites their remarks; the digest is filled only where it is still
			// empty.
			if( !ValidateFmVoucherUtil.isNullOrZero(remarkRule)){
				for( Iterator it = recs.iterator(); it.hasNext(); ){
					GLRecordDTO rec = (GLRecordDTO)it.next();
					String remark = this.getDigest(rec,acctsystypeid,remarkRule.intValue());
					rec.setRemark(remark);
					if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(rec.getDigest()) ){
						rec.setDigest(remark);
					}
					
				}
			}
		}
		return recs;
	}
	
	/**
	 * 生成转入记录,平均金额
	 * @param transInList 转入记录
	 * @param transOutRecordList 转出分录
	 * @param acctsystypeid
	 * @return
	 * @throws AppException
	 */
	private List makeIrrTransInGLRecordList(List transInList, List transOutRecordList, int acctsystypeid)
			throws AppException {
		// Builds a template record per incoming sub. Plain accounts clone every outgoing record
		// under this sub's account and direction. Element accounts clone the detail-shaped
		// template once per outgoing record, copying amount, foreign amount and rate. Either way
		// each incoming record mirrors one outgoing record's amount.
		List transInRecordList = new ArrayList();
		for (Iterator it = transInList.iterator(); it.hasNext();) {
			FmMouldsubacctDTO sub = (FmMouldsubacctDTO) it.next();
			int acctid = sub.getAcctid();
			int dc = sub.getDcflag();
			GLRecordDTO glRec = new GLRecordDTO();
			String remark = "";
			//设置转账摘要
			Integer remarkRule = sub.getDigest();
			if( remarkRule != null ){
				int relationid = remarkRule.intValue();
				// The digest is computed before any field is set on the new glRec, so the summary
				// rule sees a record with no account yet.
				remark = getDigest(glRec,acctsystypeid,relationid);
			}
			//设置转入科目分录信息	
			glRec.setAccount(acctid);
			int baseAccount = findBaseAccount(acctsystypeid,acctid);
			glRec.setElement20(baseAccount);
			glRec.setDc(dc);
			glRec.setAcctsystype(acctsystypeid);
			glRec.setVchtypeid(findVchTypeid());
			glRec.setRemark(remark);
			FmAccountDTO account = findFmAccount(acctsystypeid, acctid);
			//设置币种
			int cyid = this.findFmCurrecy(account.getFmcurrency());
			glRec.setCurrency(cyid);
			//普通转账
			if (ValidateFmVoucherUtil.isNullOrEmpty(account.getElementset())) {
				//生成转入分项
				for( Iterator iter = transOutRecordList.iterator(); iter.hasNext(); ){
					GLRecordDTO rec = (GLRecordDTO)iter.next();
					glRec = rec.cloneRecord();
					glRec.setAccount(acctid);
					glRec.setDc(dc);
					glRec.setRemark(remark);
					glRec.setDigest(remark);
					glRec.setVchtypeid(findVchTypeid());
					glRec.setCurrency(cyid);
					transInRecordList.add(glRec);
				}
			} else {
				//设置表体内容
				for (Iterator iter = sub.getListcommsubdetai()
						.iterator(); iter.hasNext();) {
					FmVchtmpRecordDTO record = (FmVchtmpRecordDTO) iter.next();
					record.copyTo(glRec);
					// Account is set again after each copyTo so the sub's account is what the
					// record keeps.
					glRec.setAccount(acctid);
					int relationid = record.getDigestrule();
					if( relationid > 0 ){
						String digest = getDigest(glRec,acctsystypeid,relationid);
						glRec.setDigest(digest);
					}
				}
				//生成转入分项	
				for( Iterator ite = transOutRecordList.iterator(); ite.hasNext(); ){
					GLRecordDTO rec = (GLRecordDTO)ite.next();
					GLRecordDTO cRec = glRec.cloneRecord();
					cRec.setAmt(rec.getAmt());
					cRec.setCyamt(rec.getCyamt());
					cRec.setRate(rec.getRate());
					transInRecordList.add(cRec);
				}
			}
		}
		return transInRecordList;
	}
	
	/**
	 * 根据科目余额表生成科目凭证科目分录GLRecord
	 * @param term 期间
	 * @return 按比例生成的分录对象
	 * @throws AppException 抛出异常
	 */
	private List makeIrrGLRecordList(int acctsystypeid,int term,int dc,int vchclsid,
			FmAccountDTO account,String cln,String filter,Map hmParam,FmVchtmpRecordDTO irrRec) throws AppException{
		// Turns each balance row into an accrual record: the row amount times the detail's
		// percentage is checked, together with what is already posted, against the detail's upper
		// limit, and only positive results become records.
		List glRecords = new ArrayList();
		List tempCOAList = findGLRecord4Coa2(acctsystypeid,account.getAcctcode(),term,cln,filter);
		Map hmCOA = null;
		int acctid = account.getAcctid();
		//设置分录
		for( Iterator it = tempCOAList.iterator(); it.hasNext(); ){
			hmCOA = (Map)it.next();
			//累加金额
			String sAmt = (String)hmCOA.get("amt");
			StringBuffer sfilter = new StringBuffer(200);
			sfilter.append(" A.ACCOUNT=").append(account.getAcctid());
			sfilter.append(" AND A.DC=").append(dc);
			sfilter.append(" AND TV.VCHCLSID=").append(vchclsid);
			if( !ValidateFmVoucherUtil.isNullOrEqualsEmpty(filter) ){
				sfilter.append(this.buildFilter(hmCOA,hmParam));
			}
			String rAmt = findGLRecordAmt(acctsystypeid,term,sfilter.toString());
			
			BigDecimal amt = new BigDecimal(sAmt);
			//按提取基数计算提取金额
			amt = amt.multiply(irrRec.getPercents().multiply(new BigDecimal(0.01)));
			BigDecimal tmpAmt = amt.add(new BigDecimal(rAmt));
			BigDecimal uplimit = irrRec.getUplimit();
			//是否超过上限
			if( uplimit.subtract(tmpAmt).signum() <= 0 ){
				throw new AppException("0", "累计提取金额：" + rAmt + "+当前提取金额" + amt + "超出上限"
								+ uplimit + "，不能再做提取！","");

			}
			// Rows whose computed amount is zero or negative are skipped, after the limit check.
			if( amt.signum() != 1 ){
				continue;
			}
			//填入分录项
			GLRecordDTO glRec = new GLRecordDTO();
			glRec.setAcctsystype(acctsystypeid);
			glRec.setAccount(acctid);
			int baseAccount = findBaseAccount(acctsystypeid,acctid);
			glRec.setElement20(baseAccount);
			glRec.setDc(dc);
			glRec.setVchtypeid(this.findVchTypeid());
			String sCyAmt = (String)hmCOA.get("cyamt");
			if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(sCyAmt)){
				throw new AppException("0","数据异常：原币金额为空或为零！","");
			}
			BigDecimal cyAmt = new BigDecimal(sCyAmt);
			// Rate here rounds down, not half up: 100 / 30 gives 3.3333, and the record amount is
			// the scaled amount, not a remainder.
			BigDecimal rate = amt.divide(cyAmt, 4, BigDecimal.ROUND_DOWN );
			glRec.setAmt(amt);
			glRec.setCyamt(cyAmt);
			glRec.setRate(rate);
			
			//设置币种
			int cyid = this.findFmCurrecy(account.getFmcurrency());
			glRec.setCurrency(cyid);
			//填入字段信息
			for( Iterator ite = hmParam.keySet().iterator(); ite.hasNext(); ){
				String column = (String)ite.next();
				String element = (String)hmParam.get(column);
				String code = (String)hmCOA.get(column.toLowerCase());
				//如果数据项未空，或code为空，或code为0,则不需要赋值
				if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(element) 
						|| ValidateFmVoucherUtil.isNullOrEqualsEmpty(code)
						|| code.equals("0") ){
					continue;
				}
				String flowno = this.findElementFlowNo(element,code);
				FmUtil.setProperty(glRec, column, flowno);

			}

			glRecords.add(glRec);
		} 
		return glRecords;
	}
	
	
	/**
	 * 整理irr模板分录，将分录分为转入转出两组
	 * @param subs 模板表体数据
	 * @return Object[2] 分录信息
	 */
	private Object[] tidyIrr(Collection subs){
		// Index 0 holds incoming subs, index 1 outgoing; only transfer way -1 counts as outgoing,
		// and every other value, including 3, goes to the incoming list.
		List transOutSubs = new ArrayList();
		List transInSubs = new ArrayList();
		Object[] obj = new Object[2];
		obj[0] = transInSubs;
		obj[1] = transOutSubs;
		for( Iterator it = subs.iterator(); it.hasNext(); ){
			FmMouldsubacctDTO sub = (FmMouldsubacctDTO)it.next();
			if( sub.getTransferway().intValue() == -1 ){
				transOutSubs.add(sub);
			}else{
				transInSubs.add(sub);
			}
		}
		return obj;
		
	}
	
	/**
	 * 多维科目类型凭证
	 * 1、先找转出分录，再找转入分录
	 * 2、转出分录分两种：多维科目和普通科目分录
	 * 3、如果是多维科目分录，步骤如下：先找分录明细，如果明细的数据项在科目的
	 *    数据项中没有，按取出记录数据
	 * 		
	 * @param template 凭证模板
	 * @param term 期间
	 * @return Map 模板信息
	 * @throws AppException 抛出异常
	 */
	public Map generatorCoaVoucher(FmVoucherTemplateDTO template,int term) throws AppException {

		// Returns an empty map without saving when the template has no subs.
		Map hm = new HashMap();
		
		//取分录数据
		Set coaSubs = template.getListmouldsubacct();
		if( ValidateFmVoucherUtil.isNullOrEmpty(coaSubs) ){
			return hm;
		}
		List recs = new ArrayList();
		int acctsystypeid = template.getAcctsystypeid();
		//先找转出分录,通过科目余额找到合适的凭证
		for( Iterator it = coaSubs.iterator(); it.hasNext(); ){
			FmMouldsubacctDTO acctSub = (FmMouldsubacctDTO)it.next();
			Integer transWay = acctSub.getTransferway();
			// Only subs with transfer way -1 produce balance records here; a null transfer way is
			// skipped, not treated as an error.
			if( transWay != null && transWay.intValue() == -1  ){
				//创建此科目的凭证,全部借方
				List glRecs = buildGLRecord4Coa(acctsystypeid,acctSub,term);
				//生成转账摘要
				Integer remark = acctSub.getDigest();
				if( remark != null && remark.intValue() > 0 ){
					// The digest field holds a template relation id; findSingleNo turns it into
					// the rule number that setRemark applies to every record of this sub.
					int singleNo = this.findSingleNo(acctsystypeid,remark);
					setRemark(glRecs,singleNo);
				}
				recs.addAll(glRecs);
			}
		}
		//在找转入分录，如果是科目＋多维要素，找到匹配的相应余额+要素，如果是科目，就的分录明细中找同贷方相同的记录组中找转出的合计金额
		Object[] obj = this.makeGLRecordByTransWay(coaSubs,1);
		// makeGLRecordByTransWay takes the first incoming sub and throws if there is none;
		// buildGLRecord then derives the incoming side from all outgoing records collected above.
		List inGLRecList = buildGLRecord(obj,recs);
		
		List recList = new ArrayList();
		recList.addAll(recs);
		recList.addAll(inGLRecList);
		// Outgoing records come first, then incoming, and sequence numbers are assigned over that
		// combined order.
		setRecordAcctSeq(recList);
		
		//根据模板信息，组成GLVoucher
		FmAccountSystemTypeDTO acctSysType = this.findAcctsystype(acctsystypeid);
		GLVoucherDTO glVch = new GLVoucherDTO();
		glVch.setAcctsystype(acctsystypeid);
		glVch.setVchclsid(template.getVchclsid());
		glVch.setTerm(term);
		//设置客户账套年度
		Integer acctyear = acctSysType.getCurracctyear();
		// The year is set only when the account system type has one; findAcctsystype has already
		// thrown if the type itself is missing.
		if( acctyear != null ){
			glVch.setAcctyear(acctyear);
		}
		glVch.setAcctdate(getCurrAcctDate());	
		glVch.setRecords(recList);
		glVch.setVchattr(9);
		glVch.setVchtypeid(this.findVchTypeid());
		this.createGLVoucher(glVch);
		
		// 临时分录表体，用于界面维护
		List tempSubs = setVoucherSubDTOs(glVch);
		List subs = this.sortVoucherSubs(tempSubs);

		hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVch);
		hm.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", subs);
		hm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", glVch.getRecords());
				
		return hm;
	}
	
	
	/**
	 * IRR,多维科目类型凭证
	 * 		
	 * @param vchTmpId IRR模板id
	 * @param termno 计提期间
	 * @return Map 凭证信息
	 * @throws AppException 抛出异常
	 */
	public Map generatorIrrVoucher(Integer vchTmpId, int termno) throws AppException{
		
		Map hm = new HashMap();
		
		// findIrrvchtmp throws for an unknown template id, so irrvchtmp is never null below.
		IrrVchTempDTO irrvchtmp=this.findIrrvchtmp(vchTmpId);
		//取模板子表
		Set subs = irrvchtmp.getListsub();
		if( ValidateFmVoucherUtil.isNullOrEmpty(subs) ){
			return hm;
		}
		int acctsystypeid = irrvchtmp.getAcctsystypeid();
		List recs = new ArrayList();
		//先找转出分录
		for( Iterator it = irrvchtmp.getListsub().iterator(); it.hasNext(); ){
			IrrVchTempSubDTO irrtmpsub = (IrrVchTempSubDTO)it.next();
			//创建此科目的凭证,全部借方
			List debitRecords = buildGLRecord4Irr(acctsystypeid,irrtmpsub,termno);
			// A sub whose details yield no debit records adds nothing, not even a credit;
			// otherwise its debits are followed directly by one credit that balances them.
			if( !ValidateFmVoucherUtil.isNullOrEmpty(debitRecords) ){
				//生成贷方分录
				GLRecordDTO creditRecord = makeCreditGLRecord(irrtmpsub,termno,debitRecords);
				recs.addAll(debitRecords);
				recs.add(creditRecord);
			}
		}
		//生成key
		FmAccountSystemTypeDTO acctSysType = this.findAcctsystype(acctsystypeid);
		// Sequence numbers are set on the full debit-and-credit list before the voucher header is
		// filled.
		this.setRecordAcctSeq(recs);
		//根据模板信息，组成GLVoucher
		GLVoucherDTO glVch = new GLVoucherDTO();
		glVch.setAcctsystype(acctsystypeid);
		glVch.setVchclsid(irrvchtmp.getVchclsid());
		glVch.setAcctdate(getCurrAcctDate());
		glVch.setVchattr(8);
		glVch.setRecords(recs);
		glVch.setVchtypeid(this.findVchTypeid());
		//设置客户账套年度
		Integer acctyear = acctSysType.getCurracctyear();
		if( acctyear != null ){
			glVch.setAcctyear(acctyear);
		}
		this.createGLVoucher(glVch);
		// 临时分录表体，用于界面维护
		List tempSubs = setVoucherSubDTOs(glVch);
		List vchSubs = this.sortVoucherSubs(tempSubs);
		hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", glVch);
		hm.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", vchSubs);
		hm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", glVch.getRecords());
		return hm;
	}
	
	
	/**
	 * 根据模板设置科目取得余额表的信息,character
	 * @param acctSub 模板分录表体
	 * @param term 期间
	 * @return List GLRecordDTO
	 * @throws AppException 抛出异常
	 */
	private List buildGLRecord4Coa(int acctsystypeid,
			FmMouldsubacctDTO acctSub,int term) throws AppException{
		// Picks one of three balance queries. Template detail rows give an element-filtered query.
		// An account with an element set gives a plain query mapped by element. A plain account
		// gives a plain query with no element mapping. An empty result throws, so callers always
		// get at least one record.
		List coaList = null;
		List glRecs  = null;
		Map hmParams = new HashMap();
		//找科目
		int acctId = acctSub.getAcctid();
		FmAccountDTO account = findFmAccount(acctsystypeid,acctId);
		//取出分录明细
		Set details = acctSub.getListmouldsubdetai();
		//设置了分录明细
		if( !ValidateFmVoucherUtil.isNullOrEmpty(details) ){
			StringBuffer cln = new StringBuffer(1000);
			StringBuffer filter = new StringBuffer(1000);
			for( Iterator ite = details.iterator(); ite.hasNext(); ){
				FmMouldsubdetailDTO detail = (FmMouldsubdetailDTO)ite.next();
				String column = detail.getElementcode();
				Integer eleVal = detail.getElementvalue();
				//从数据字典中，取出elementcode,和code
				String elementcode = this.findSourceElementByCOAColumn(column);
				// Detail values are item ids; findElementCode turns each into the element code the
				// balance filter compares against.
				String code = this.findElementCode(elementcode,eleVal);
				//放入待转换的数据项中
				hmParams.put(column, elementcode);
				// cln and filter gain one entry per detail, e.g. two details give ",A.X,A.Y" and "
				// AND X=c1 AND Y=c2".
				cln.append(",").append("A.").append(column);
				filter.append(" AND ");
				filter.append(column).append("=").append(code);
			}
			coaList = this.findGLRecord4Coa2(acctsystypeid,account.getAcctcode(),term,cln.toString(),filter.toString());
			// The detail path maps only the detail columns, so records carry only those elements,
			// not the account's full element set.
			glRecs = makeCoaGLRecordList(acctsystypeid,term,acctId,coaList,hmParams); 
		}else{
			Set acctEles = account.getElementset();
			//是多维科目
			if( !ValidateFmVoucherUtil.isNullOrEmpty(acctEles) ){
				//找数据项字段
				for( Iterator it = acctEles.iterator(); it.hasNext(); ){
					FmAcctElementDTO acctEle = (FmAcctElementDTO)it.next();
					String column = acctEle.getElementcode();
					String element = this.findSourceElementByCOAColumn(column); 
					hmParams.put(column, element);
				}
				// Element accounts without details query per-account rows but still convert every
				// element column of each row.
				coaList = findGLRecord4Coa(acctsystypeid,account.getAcctcode(),term);
				glRecs = makeCoaGLRecordList(acctsystypeid,term,acctId,coaList,hmParams); 
			}else{
				coaList = this.findGLRecord4Coa(acctsystypeid,account.getAcctcode(),term);
				glRecs = makeCoaGLRecordList(acctsystypeid,term,acctId,coaList,null);
			}
		}
		if( ValidateFmVoucherUtil.isNullOrEmpty(glRecs) ){
			throw new AppException("0","该模板不存在需要结转的余额！","");
		}
		return glRecs;
	}
	
	
	/**
	 * 根据模板设置科目取得余额表的信息,irr
	 * @param acctsystypeid 账套id
	 * @param irrVchTmpSub irr模板分录表体
	 * @param termno 计提期间
	 * @return List 借方记录列表
	 * @throws AppException 抛出异常
	 */
	private List buildGLRecord4Irr(
			int acctsystypeid,
			IrrVchTempSubDTO irrVchTmpSub,int termno) throws AppException{
		// Builds one debit record per detail row; an empty detail set returns an empty list, which
		// the caller treats as nothing to post.
		List recs = new ArrayList();
		//取出分录明细
		Set details = irrVchTmpSub.getDetails();
		if( ValidateFmVoucherUtil.isNullOrEmpty(details) ){
			return recs;
		}
		for( Iterator it = details.iterator(); it.hasNext(); ){
			IrrVchTempDetailDTO irrDetail = (IrrVchTempDetailDTO)it.next();
			int isCurrTerm = irrDetail.getMonths();
			int iTermno = 0;
			// Months -1 reads the previous term: termno 5 reads term 4; getTerm rejects terms
			// below 1, so termno 1 with months -1 throws.
			if( isCurrTerm == -1 ){
				iTermno = termno - 1;
			}else{
				iTermno = termno;
			}
			FmTermDTO term = this.getTerm(iTermno);
			int acctId = irrDetail.getAcctid();
			Map hmParams = new HashMap();
			// The balance lookup is filtered only by the term number, under the key acctterm.
			hmParams.put("acctterm", String.valueOf(term.getTermno()));
			// Passing -1 as term makes setAmt4GLRecord mark the record with dc 1, the debit side.
			GLRecordDTO glRec = setAmt4GLRecord(null,hmParams,acctId,-1,acctsystypeid,irrDetail);
			recs.add(glRec);
		}
		return recs;
	}
	
	/**
	 * 通过IRR模板信息设置GLRecord的科目及金额，并检查提取超限金额
	 * @param glRec
	 * @param hmParams
	 * @param acctId
	 * @param term 期间
	 * @param acctsystypeid
	 * @param irrtmpdetail
	 * @return
	 * @throws AppException
	 */
	private GLRecordDTO setAmt4GLRecord(GLRecordDTO glRec,Map hmParams,int acctId,
			int term,int acctsystypeid,IrrVchTempDetailDTO irrtmpdetail) throws AppException{
		// The account id is turned into its code through the ACCOUNT element before the balance
		// lookup.
		String acctCode = this.findElementCode("ACCOUNT",acctId);
		//取出科目余额表的金额
		String amt = this.findCoaAccountAmt(acctsystypeid,acctCode,hmParams);
		if( FmUtil.checkString(amt) ){
			throw new AppException("0","科目：" + acctCode + "的科目余额不存在，请刷新缓存或与管理员联系！","");
		}
		// The balance string is parsed as is; a non-numeric value throws NumberFormatException.
		BigDecimal tmp = new BigDecimal(amt);
		//如果比例不管控，不需要做校验
		if( irrtmpdetail != null && irrtmpdetail.getPercents() != null ){
			int vchattr = 8;
			//取已使用金额
			BigDecimal userAmt = this.findVoucherAmt(vchattr,acctsystypeid);
			// Percents are divided by 100 to a fraction before scaling the balance.
			BigDecimal pre = irrtmpdetail.getPercents().divide(new BigDecimal(100));
			// Throws only when used amount plus scaled amount strictly exceeds the limit: used 80,
			// balance 1000 at 5 percent adds 50, limit 120 gives 130 and throws; a sum exactly at
			// the limit passes, unlike makeIrrGLRecordList, which throws on equality.
			if( this.checkVoucherAmt(userAmt,tmp.multiply(pre),irrtmpdetail.getUplimit()) == 1 ){
				throw new AppException("0", "科目余额大于水利基金模板金额上限！", "");
			}
		}
		if( glRec == null ){
			glRec = new GLRecordDTO();
		}
		glRec.setAccount(acctId);
		// The record keeps the full balance as its amount, not the scaled share used in the limit
		// check.
		glRec.setAmt(tmp);
		if( term == -1 ){
			glRec.setDc(1);
		}else{
			glRec.setDc(-1);
		}
		return glRec;
	}
	
	
	/**
	 * 查找科目余额
	 * @param acctsystypeid 账套id
	 * @param acctCode 科目code
	 * @param hmParams 多维数据项信息
	 * @return String 科目余额
	 * @throws AppException 抛出异常
	 */
	private String findCoaAccountAmt(int acctsystypeid,String acctCode,Map hmParams) throws AppException{
		// An empty amount throws here, so callers always receive a non-empty string.
		String amt = theFmVchManaGLDAO.findCoaVoucherAmt(acctsystypeid,acctCode,hmParams);
		if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(amt) ){
			throw new AppException("0", "多维科目不存在该科目余额，请刷新缓存或与管理员联系！", "");
		}
		return amt;
	}
	
	
	/**
	 * 取出当前业务日期
	 */
	public String getCurrAcctDate(){
		// Formats today's date on the server clock as eight digits, year then month then day.
		SimpleDateFormat format= new SimpleDateFormat("yyyyMMdd");
		Calendar cal = Calendar.getInstance();
		return format.format(cal.getTime());
	}
	
	/**
	 * 根据参数，查找年初或年终凭证
	 * @param acctSysTypeId 账套oid
	 * @param vchAttr 凭证附加信息
	 * @return Map subs, records
	 * @throws AppException
	 */
	public Map findVoucherByVchattr(int acctSysTypeId,int vchAttr) throws AppException {
		// Maps a year-begin attribute to year-end and the reverse; any other attribute leaves attr
		// 0.
		int attr = 0;
		if( GLVoucherDTO.VCH_ATTR_YEAR_BEGIN == vchAttr ){
			attr = GLVoucherDTO.VCH_ATTR_YEAR_END;
		}else if( GLVoucherDTO.VCH_ATTR_YEAR_END == vchAttr ){
			// Existence is checked for vchAttr itself first, so a duplicate throws before the
			// source voucher is read; findGLVoucherByAttr then throws if no source voucher with
			// attr exists.
			attr = GLVoucherDTO.VCH_ATTR_YEAR_BEGIN;
		}
		//先找本期凭证是否存在
		checkVoucherIsExist(acctSysTypeId,vchAttr);
		//找对应属性的凭证
		GLVoucherDTO	voucher = findGLVoucherByAttr(acctSysTypeId,attr).cloneVoucher();
		
		//清空记录id，实现新增的目的
		clearId(voucher);
		//设置新的附加信息
		voucher.setVchattr(attr);
		// The source voucher is cloned and its ids cleared so saving it later inserts new rows;
		// nothing is saved here, only the map is built.
		Map hm = new HashMap();
		List subs = theFmVoucherManageBO.setVoucherSubDTOs(voucher);
		
		hm.put("gov.calridor.fasp.gl.service.dto.GLVoucherDTO", voucher);
		hm.put("gov.calridor.fasp.gl.service.dto.GLRecordDTO", voucher.getRecords());
		hm.put("gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.dto.VoucherSubDTO", subs);
		
		return hm;
	}
	
	
	/**
	 * 检查凭证是否存在，如果已经存在抛出异常
	 * @param acctSysTypeId 账套oid
	 * @param vchattr 凭证附加信息：年初：2,年末：7
	 * @throws AppException 抛出异常
	 */
	public void checkVoucherIsExist(int acctSysTypeId,int vchattr) throws AppException{
		//先找本期凭证是否存在
		List glVouchers = findGLVoucher(acctSysTypeId,vchattr);
		// The exception fires when a voucher with this attribute already exists.
		if( !ValidateFmVoucherUtil.isNullOrEmpty(glVouchers) ){
			// Only attributes 2 and 7 raise an error; for any other attribute existing vouchers
			// pass silently.
			if( 2 == vchattr ){
				throw new AppException("0", "年初凭证已经存在!", "");
			}else if( 7 == vchattr ){
				throw new AppException("0", "年终凭证已经存在!", "");
			}
		}
	}
	
	
	/**
	 * 通过账套ID和凭证附加信息，查找凭证
	 * @param acctSysTypeId 账套oid
	 * @param vchattr 凭证附加信息
	 * @return List GLVoucherDTO
	 * @throws AppException
	 */ 
	public List findGLVoucher(int acctSysTypeId,int vchattr) throws AppException {
		FmAccountSystemTypeDTO acctSysType = findAcctsystype(acctSysTypeId);
		// The two ints are concatenated into the where-clause text passed to the GL service.
		String filter = " acctsystype =" + acctSysTypeId + " AND vchattr=" + vchattr;

		return theGLService.findGLVoucher4FM(acctSysType, filter);
	}
	
	/**
	 * 通过账套oid取出账套类型对象
	 * @param acctSysTypeId 账套oid
	 * @return FmAccountSystemTypeDTO 账套类型对象
	 * @throws AppException 抛出异常
	 */
	private FmAccountSystemTypeDTO findAcctsystype(int acctSysTypeId) throws AppException {
		// Throws rather than returning null, so every caller can dereference the result.
		FmAccountSystemTypeDTO acctSysType = theFmAccountSysTypeBO.find(acctSysTypeId);
		if( acctSysType == null ){
			throw new AppException("0", "账套不存在，请刷新缓存与管理员联系！", "");
		}
		return acctSysType;
	}
	
	/**
	 * 删除已经存在的凭证，并重新创建新的凭证
	 * @param glVch 凭证信息
	 * @param subs 分录表体数据
	 * @param glRecs 分录记录
	 * @return Map 刷新界面的数据
	 * @throws AppException
	 */
	public Map createVoucher4YearBeforeOrEnd(GLVoucherDTO glVch,List subs,List glRecs) throws AppException {
		//先刪除已經存在該屬性的凭证
		int acctSysTypeId = glVch.getAcctsystype();
		int attr = glVch.getVchattr();
		// Finds the existing voucher with the same attribute, which throws if none exists, and
		// deletes it before creating the new one.
		GLVoucherDTO oldVoucher = this.findGLVoucherByAttr(acctSysTypeId,attr);
		//刪除凭证
		theFmVoucherManageBO.deleteFmVoucher(oldVoucher);
		//创建凭证
		return theFmVoucherManageBO.createFmVoucher(glVch,subs,glRecs);
	}
	
	/**
	 * 修改年初（年末）凭证
	 * @param glVch
	 * @param subs
	 * @param glRecs
	 * @return
	 * @throws AppException
	 */
	public HashMap updateVoucher4YearBeforeOrEnd(GLVoucherDTO glVch,List subs,List glRecs) throws AppException{
		// Delegates straight to the voucher manage BO with no attribute or existence check.
		return theFmVoucherManageBO.updateFmVoucher(glVch,subs,glRecs);
	}
	
	/**
	 * 通过账套ID和凭证附加信息，查找凭证
	 * @param acctSysTypeId 账套oid
	 * @param attr 凭证附加信息
	 * @return GLVoucherDTO 凭证
	 * @throws AppException
	 */
	public GLVoucherDTO findGLVoucherByAttr(int acctSysTypeId,int attr) throws AppException {
		
		List 			glVouchers = this.findGLVoucher(acctSysTypeId,attr);
		//凭证不存在
		if( ValidateFmVoucherUtil.isNullOrEmpty(glVouchers) ){
			// Throws with an empty message when nothing matches; with several matches only the
			// first in the service's order is returned.
			throw new AppException("0","","");

		}
		return (GLVoucherDTO)glVouchers.get(0);
	}
	
	/**
	 * 清空glVch中所有的记录ID
	 * @param glVch 凭证对象
	 */
	public void clearId( GLVoucherDTO glVch ){
		if( glVch == null ){
			return;
		}
		// Zeroing the voucher id and every record id makes a cloned voucher look unsaved; a null
		// voucher or empty record list returns early.
		glVch.setVchid(0);

		List recs = glVch.getRecords();
		if( ValidateFmVoucherUtil.isNullOrEmpty(recs) ){
			return;
		}
		for( Iterator it = recs.iterator(); it.hasNext(); ){
			GLRecordDTO rec = (GLRecordDTO)it.next();
			rec.setRecid(0);
			
		}
	}
	
	/**
	 * 查找数据项code
	 * @param elementcode
	 * @param itemid
	 * @return 数据项code
	 * @throws AppException
	 */
	private String findElementCode(String elementcode,int itemid) throws AppException{
		// Inverse of findElementFlowNo: item id in, element code out; throws when the dictionary
		// has no such item.
		CommonElementDTO element = theDicService.findElementInfo(elementcode, itemid);
		if( element == null ){
			throw new AppException("0", "数据项：" + elementcode + "id为" + itemid + "不存在，请刷新缓存或与管理员联系！","");
		}
		return element.getCode().toString();
	}
	
	/**
	 * Rejects term numbers below 1 before asking the term BO, and rejects adjustment terms after;
	 * callers use the returned term only for its number.
	 */
	private FmTermDTO getTerm( int termno ) throws AppException{
		if( termno < 1 )
			throw new AppException("0", "不存在0期科目余额！","");
		FmTermDTO term = this.theFmTermBO.getTerm(termno);
		// An adjustment term is refused even when the number is valid, and the message names the
		// term.
		if( term.getIsadjust() == FmTermDTO.FMTERM_ADJUST ){
			throw new AppException("0", "期间" + term.getTermspec() + "为调整期！", "");
		}
		return term;
	}
	
	//取出模板数据
	private IrrVchTempDTO findIrrvchtmp(Integer irrtmpid) throws AppException {
		IrrVchTempDTO irrvchtmp = theIrrvchtmpBO.findIrrvchtmp(irrtmpid);
		if( irrvchtmp == null ){
			throw new AppException("0", "该模板不存在，请刷新缓存或与管理员联系！", "");
		}
		return irrvchtmp;
	}
	
	
	/**
	 * 产生贷方记录
	 * @param irrvchtmpsub
	 * @param termno
	 * @param glRecs 借方记录
	 * @throws AppException 
	 */
	private GLRecordDTO makeCreditGLRecord(IrrVchTempSubDTO irrvchtmpsub,int termno,List glRecs) throws AppException{
		// Sums debit amounts into one credit: debits 120 and 80 give a credit of 200. The credit's
		// element comes from the sub's element code and value, set by reflection.
		BigDecimal amt = new BigDecimal(0);
		for( Iterator it = glRecs.iterator(); it.hasNext(); ){
			GLRecordDTO rec = (GLRecordDTO)it.next();
			amt = amt.add(rec.getAmt());
		}
		GLRecordDTO glRec = new GLRecordDTO();
		glRec.setAccount(irrvchtmpsub.getAcctid());
		glRec.setAmt(amt);
		FmUtil.setProperty(glRec, irrvchtmpsub.getElementcode(), irrvchtmpsub.getElementvalue());
		glRec.setDc(-1);
		return glRec;
	}
	
	/**
	 * 取得账套的余额信息
	 * @param vchattr 凭证附加信息
	 * @param acctsystypeid 账套oid
	 * @return BigDecimal 余额
	 * @throws AppException 抛出异常
	 */
	private BigDecimal findVoucherAmt(int vchattr,int acctsystypeid) throws AppException{
		FmAccountSystemTypeDTO acctsystype = this.findAcctsystype(acctsystypeid);
		return theFmVchManaGLDAO.findVoucherAmtByParam(vchattr,acctsystype);
	}
	
	
	/**
	 * 判断分录金额+已经使用的金额与基金模板金额上限的大小
	 * @param usedAmt 已使用金额
	 * @param amt 分录金额
	 * @param uplimitAmt 上限金额
	 * @return result,-1为小于上限金额，0为等于，1为大于上限金额
	 */
	private int checkVoucherAmt(
			BigDecimal usedAmt,
			BigDecimal amt,
			BigDecimal uplimitAmt){
		// A null used amount counts as zero; compareTo ignores scale, so 100 and 100.00 compare
		// equal and return 0.
		if( usedAmt == null ){
			usedAmt = new BigDecimal(0);
		}
		BigDecimal sum = usedAmt.add(amt);
		return sum.compareTo(uplimitAmt);
	}
	
	
	/**
	 * 创建凭证记录
	 * @param glVch
	 * @throws AppException 抛出异常
	 */
	private GLVoucherDTO createGLVoucher(GLVoucherDTO glVch) throws AppException {
		// Callers in this class ignore the returned voucher and keep using the object they passed
		// in.
		return theFmVoucherManageBO.saveGLVoucher(glVch);
	}
	
	/**
	 * 设置分录的帐序
	 * @param glrecs List 分录对象
	 * @throws AppException 抛出异常
	 */
	private void setRecordAcctSeq( List glrecs ) throws AppException{
		// Each generator calls this once, on the complete merged list of one voucher.
		theFmVoucherManageBO.setAcctSeq(glrecs);
	}
	
	/**
	 * 设置VoucherSubDTOs
	 * @param glVoucher GLVoucherDTO 凭证
	 * @return List VoucherSubDTO的集合
	 * @throws AppException 抛出异常
	 */
	private List setVoucherSubDTOs(GLVoucherDTO glVoucher) 
		throws AppException{

		return theFmVoucherManageBO.setVoucherSubDTOs(glVoucher);
	}
	
	/**
	 * 排序VoucherSubDTOs
	 * @param subs 界面需要的表体数据
	 * @return List VoucherSubDTO的集合
	 */
	private List sortVoucherSubs(List subs){
		return theFmVoucherManageBO.sortVoucherSub(subs);
	}
	
	/**
	 * 设置摘要
	 * @param recs
	 * @param singleNo
	 * @throws AppException 抛出异常
	 */
	private void setRemark(List recs,int singleNo) throws AppException{
		for( Iterator iter = recs.iterator(); iter.hasNext(); ){
			GLRecordDTO rec = (GLRecordDTO)iter.next();
			// makeSingleNo takes a VoucherDTO, so each record is copied into a fresh one; the
			// voucher type is set on the copy, not on the record.
			VoucherDTO voucher = new VoucherDTO();
			rec.copyTo(voucher);
			voucher.setVchtypeid(findVchTypeid());
			String remark = this.getDigest(voucher, singleNo);
			rec.setRemark(remark);
		}
	}
	
	/**
	 * 产生摘要
	 * @param rec
	 * @param acctsystypeid
	 * @param relationid
	 * @return
	 * @throws AppException 抛出异常
	 */
	private String getDigest(GLRecordDTO rec,int acctsystypeid,int relationid) throws AppException{
		// Two lookups per call: the relation id becomes a rule number, then the record is copied
		// to a VoucherDTO for the rule BO.
		int singleRule = findSingleNo(acctsystypeid, new Integer(relationid));
		VoucherDTO vch = new VoucherDTO();
		rec.copyTo(vch);
		vch.setVchtypeid(findVchTypeid());
		return this.getDigest(vch,singleRule);
	}
	
	/**
	 * 产生摘要
	 * @param voucher
	 * @param singleNo
	 * @return
	 * @throws AppException 抛出异常
	 */
	private String getDigest( VoucherDTO voucher,int singleNo ) throws AppException{
		return theFmVchTmpSingleNoRuleBO.makeSingleNo(voucher, singleNo);
	}
	
	/**
	 * 查找模板关系中的摘要编号
	 * @param acctsysypeid 账套oid
	 * @param relationid 关系编号
	 * @return int 摘要编号
	 * @throws AppException抛出异常
	 */
	private int findSingleNo(int acctsysypeid,Integer relationid) throws AppException{
		// The relation's data id is returned as the rule number for this account system type.
		FmVchTemplateRelationDTO relation = theVoucherTemplateBO.findTmpRelation(acctsysypeid,relationid);
		return relation.getDataid();
	}
	
	/**
	 * 查找凭证类型oid
	 * @return
	 * @throws AppException 抛出异常
	 */                     
	private int findVchTypeid() throws AppException{
		// Looks the voucher type up by a fixed type code on every call; this class keeps no cached
		// value.
		VoucherTypeDTO vchType = theVoucherTemplateBO.findVoucherType("9998");
		return vchType.getVchtypeid();
		
	}
	
	/**
	 * Callers read the element set, code and currency straight off the returned account.
	 */
	private FmAccountDTO findFmAccount(int acctsystypeid,int acctid) throws AppException{
		return theFmVoucherManageBO.findFmAccount(acctsystypeid, acctid);
	}
	
	/**
	 * 生成gl记录
	 * @param subs 模板表体
	 * @param transWay 转账方式
	 * @return Object[] 转入分录，记录
	 * @throws AppException 抛出异常
	 */
	private Object[] makeGLRecordByTransWay(
			Set subs,
			int transWay ) throws AppException
	{
		// Takes the first sub with transfer way 1 in set iteration order; resetting sub to null
		// after each miss leaves it null when no such sub exists, which is then reported.
		FmMouldsubacctDTO sub = null;
		//找转入记录
		for( Iterator it = subs.iterator(); it.hasNext(); ){
			sub = (FmMouldsubacctDTO)it.next();
			Integer subTransWay = sub.getTransferway();
			if( subTransWay != null && subTransWay.intValue() == 1 ){
				break;
			}
			sub = null;
		}
		if( sub == null ){
			throw new AppException("0", "当前模板未设置转入分录！","");
		}
		GLRecordDTO glRec = new GLRecordDTO();
		glRec.setAccount(sub.getAcctid());
		glRec.setVchtypeid(this.findVchTypeid());
		//移动多维科目信息
		Set details = sub.getListmouldsubdetai();
		if( !ValidateFmVoucherUtil.isNullOrEmpty(details) ){
			for( Iterator it1 = details.iterator(); it1.hasNext(); ){
				FmMouldsubdetailDTO detail = (FmMouldsubdetailDTO)it1.next();
				// Copies each detail's element value onto the incoming record by reflection, so
				// the incoming side carries its elements before amounts are known.
				FmUtil.setProperty(glRec, detail.getElementcode(), detail.getElementvalue());
			}
		}
		Object[] obj = new Object[2];
		obj[0] = sub;
		obj[1] = glRec;
		return obj;
	}
	
	/**
	 * 根据科目编号和期间查找余额信息
	 * @param acctsystypeid 账套类型
	 * @param acctcode 科目编号
	 * @param term 期间
	 * @param cln 查询的字段
	 * @param filter 条件
	 * @return List 余额信息
	 * @throws AppException 抛出异常
	 */
	private List findGLRecord4Coa2(int acctsystypeid,String acctcode,int term,String cln,String filter) throws AppException{
		// Both balance finders throw on an empty result, so callers always get row maps, which
		// they read with keys such as amt, cyamt and lower-cased column names.
		List coaList = theFmVchManaGLDAO.findGLRecord4Coa(acctsystypeid,acctcode,term,cln,filter);
		if( ValidateFmVoucherUtil.isNullOrEmpty(coaList) ){
			throw new AppException("0","科目：" + acctcode + "的科目余额不存在，请刷新缓存或与管理员联系！","");
		}
		return coaList;
	}
	
	/**
	 * Same as findGLRecord4Coa2 but with no column list or filter; the two wrappers each call the
	 * DAO method bearing the other wrapper's name.
	 */
	private List findGLRecord4Coa(int acctsystypeid,String acctcode,int term) throws AppException{
		List coaList = theFmVchManaGLDAO.findGLRecord4Coa2(acctsystypeid,acctcode,term);
		if( ValidateFmVoucherUtil.isNullOrEmpty(coaList) ){
			throw new AppException("0","科目：" + acctcode + "的科目余额不存在，请刷新缓存或与管理员联系！","");
		}
		return coaList;
	}
	
	/**
	 * 通过余额信息生成凭证分录
	 * @param acctsystypeid 账套类型
	 * @param term 期间
	 * @param acctid 科目id
	 * @param coaList 余额表动态列
	 * @param hmColumn 字段与数据项的对应
	 * @return List 凭证分录
	 * @throws AppException 抛出异常
	 */
	private List makeCoaGLRecordList(int acctsystypeid,
			int term,
			int acctid,
			List coaList,
			Map hmColumn) throws AppException{
		// Builds one record per balance row with a positive remainder; rows with no amount build a
		// record that is not added, and rows at or below zero are dropped.
		List glRecs = new ArrayList();
		for( Iterator it = coaList.iterator(); it.hasNext(); ){
			Map hmCoa = (Map)it.next();
			GLRecordDTO rec = new GLRecordDTO();
			FmUtil.setProperty(rec, "account", String.valueOf(acctid));
			String coaAmt = (String)hmCoa.get("amt");
			String coaCyAmt = (String)hmCoa.get("cyamt");
			String dc = (String)hmCoa.get("dc");
			if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(dc)){
				throw new AppException("0","科目已结平，不需要转账！","");
			}
			// The record's direction is the opposite of the balance's: a balance dc of "1" gives
			// record dc -1, and the posted-amount filter uses that reversed direction.
			int i = Integer.parseInt(dc) * -1;
			FmUtil.setProperty(rec, "dc", String.valueOf(i));
			StringBuffer filter = new StringBuffer(1000);
			filter.append(" A.ACCOUNT=").append(acctid);
			filter.append(" AND dc=").append(i);
			
			
			//设置数据项code的顺序号
			if( !ValidateFmVoucherUtil.isNullOrEmpty(hmColumn) ){
			Set hsColumn = hmColumn.keySet();
				for( Iterator iter = hsColumn.iterator(); iter.hasNext(); ){
					String column = (String)iter.next();
					String element = (String)hmColumn.get(column);
					String code = (String)hmCoa.get(column.toLowerCase());
					// Every element column is converted and also added to the posted-amount
					// filter, so the remainder is per element combination.
					String flowno = this.findElementFlowNo(element,code);
					FmUtil.setProperty(rec, column, flowno);
					filter.append(" AND ").append(column).append("=");
					filter.append(flowno);
				}
			}
			String recAmt = findGLRecordAmt(acctsystypeid,term,filter.toString());
			BigDecimal amt = new BigDecimal(0);
			//原币
			
			if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(coaAmt) ){
				FmUtil.setProperty(rec, "amt", "0.0");
				FmUtil.setProperty(rec, "cyamt", "0.0");
				FmUtil.setProperty(rec, "rate", "1.00");
			}else{
				// Example: balance 700 with 250 already posted leaves 450, which is positive, so a
				// record with amount 450 is kept.
				amt = amt.add(new BigDecimal(coaAmt));
				amt = amt.subtract(new BigDecimal(recAmt));
				//是否存在余额
				if( amt.signum() == 1 ){
					FmUtil.setProperty(rec, "amt", amt);
					BigDecimal bCoaAmt = new BigDecimal(coaAmt);
					BigDecimal bCoaCyAmt = new BigDecimal(coaCyAmt);
					BigDecimal rate = new BigDecimal(1.0);
					// The rate uses the full balance: 700 / 100 = 7.0000; the foreign amount
					// written is cyamt times that rate, 700.0000 here.
					rate = bCoaAmt.divide(bCoaCyAmt, 4, BigDecimal.ROUND_HALF_UP);
					FmUtil.setProperty(rec, "cyamt", bCoaCyAmt.multiply(rate));
					rec.setRate(rate);
					glRecs.add(rec);
				}
			}
		}
		return glRecs;
	}
	
	
	/**
	 * 查找维护数据项　顺序号
	 * @param elementCode 数据项名
	 * @param code 数据项code
	 * @return String 数据项顺序号
	 * @throws AppException 抛出异常
	 */
	private String findElementFlowNo(String elementCode,String code) throws AppException{
		// Maps an element code to its dictionary item id as a string; throws when the dictionary
		// has no item with that code.
		CommonElementDTO element = this.theDicService.findElementInfoByCode(elementCode, code);
		if( element == null ){
			throw new AppException("0", "数据项" + elementCode + "code为" + code
					+ "不存在，请刷新缓存或与管理员联系！", "");
		}
		return String.valueOf(element.getItemid());
	}
	
	/**
	 * 根据转出分录生成转入分录
	 * @param obj 转入模板分录及分录记录
	 * @param glRecs 转出分录
	 * @return List glrecordDTO
	 * @throws AppException 抛出异常
	 */
	private List buildGLRecord(Object[] obj,List glRecs) throws AppException{
		List recList = new ArrayList();
		// With no detail rows on the incoming sub, each outgoing record is mirrored with the
		// incoming account and the opposite direction, keeping its amounts and elements.
		FmMouldsubacctDTO sub = (FmMouldsubacctDTO)obj[0];
		GLRecordDTO glRec = (GLRecordDTO)obj[1];
		Set details = sub.getListmouldsubdetai();
		//全部借贷取反
		if( ValidateFmVoucherUtil.isNullOrEmpty(details) ){
			for( Iterator it = glRecs.iterator(); it.hasNext(); ){
				GLRecordDTO rec = (GLRecordDTO)it.next();
				GLRecordDTO cRec = rec.cloneRecord();
				cRec.setAccount(glRec.getAccount());
				if( cRec.getDc() == -1 ){
					cRec.setDc(1);
				}else{
					cRec.setDc(-1);
				}
				recList.add(cRec);
			}
			return recList;
		}
		
		//按借方方向汇总金额
		int iDC = 1;
		// Nets outgoing amounts as debit-positive: a record counts plus when its direction is 1
		// and minus otherwise, and a negative amount flips that sign. Example: debit 300, credit
		// 100 and debit -50 give 300 - 100 - 50 = 150.
		BigDecimal iAmt = new BigDecimal(0);
		for( Iterator it = glRecs.iterator(); it.hasNext(); ){
			GLRecordDTO rec1 = (GLRecordDTO)it.next();	
			BigDecimal amt = rec1.getAmt();
			if( amt.signum() == -1 ){
				amt = amt.abs();
				if( iDC == rec1.getDc() ){
					iAmt = iAmt.subtract(amt);
				}else{
					iAmt = iAmt.add(amt);
				}
			}else{
				if( iDC == rec1.getDc() ){
					iAmt = iAmt.add(amt);
				}else{
					iAmt = iAmt.subtract(amt);
				}
			}
		}
		// A positive net becomes one credit for that amount, a negative net one debit for its
		// absolute value, and a zero net throws, so this path always ends in a single balancing
		// record.
		if( iAmt.signum() == 1 ){
			glRec.setAmt(iAmt);
			glRec.setDc(-1);
		}else if( iAmt.signum() == 0 ){
			throw new AppException("0", "该科目余额不存在借贷方向！", "");
		}else{
			glRec.setAmt(iAmt.abs());
			glRec.setDc(1);
		}
	
		recList.add(glRec);
		
		return recList;
	}
	
	/**
	 * 查找已经填入到本期，或下期凭证的金额
	 * @param acctsystypeid 账套类型
	 * @param term 期间
	 * @param filter 条件
	 * @return String 已使用金额
	 */
	private String findGLRecordAmt(int acctsystypeid,int term,String filter){
		// Nothing posted comes back empty and is replaced by "0.0" so callers can build a
		// BigDecimal from it directly.
		String amt = theFmVchManaGLDAO.findGLRecordAmt(acctsystypeid,term,filter);
		if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(amt) ){
			amt = "0.0";
		}
		return amt;
	}
	
	/**
	 * Maps a balance-table column to its source dictionary element and throws when the column has
	 * none.
	 */
	private String findSourceElementByCOAColumn(String column) throws AppException{
		String element = theFmVchManaGLDAO.findSourceElementByCOAColumn(column);
		if( ValidateFmVoucherUtil.isNullOrEqualsEmpty(element) ){
			throw new AppException("0", "字段" + column + "未对应数据项！", "");
		}
		return element;
	}
	
	/**
	 * 查找币种id
	 * @param currency
	 * @return
	 * @throws AppException 抛出异常
	 */
	private int findFmCurrecy(FmCurrencyDTO currency) throws AppException{
		// A missing currency, or one with id 0, falls back to the default currency; only a missing
		// default throws.
		if( currency == null || currency.getCyid() == 0 ){
			currency = theFmVoucherManageBO.findDefaultCurr();
		}
		if( currency == null ){
			throw new AppException("0","本位币不存在，请与管理员联系！","");
		}
		return currency.getCyid();
	}
	
	/**
	 * 查找总账科目id
	 * @param acctsystypeid
	 * @param acctid
	 * @return
	 */
	private int findBaseAccount(int acctsystypeid,int acctid){
		// Its result goes into element20 of records built from balances and of IRR incoming
		// records.
		return theFmVoucherManageBO.findBaseAccount(acctsystypeid, acctid);
	}

	
	/**
	 * Nine collaborators are injected through these setters and none is checked for null, so each
	 * must be set before the generator methods that use it run.
	 */
	public void setTheFmAccountSysTypeBO(FmAccountSystemTypeBO theFmAccountSysTypeBO) {
		this.theFmAccountSysTypeBO = theFmAccountSysTypeBO;
	}


	public void setTheFmVchManaGLDAO(IFMVchManaGLDAO theFmVchManaGLDAO) {
		this.theFmVchManaGLDAO = theFmVchManaGLDAO;
	}


	public void setTheFmVoucherManageBO(FmVoucherManageBO theFmVoucherManageBO) {
		this.theFmVoucherManageBO = theFmVoucherManageBO;
	}


	public void setTheGLService(IGLService4FM theGLService) {
		this.theGLService = theGLService;
	}


	public void setTheDicService(IDictionaryService theDicService) {
		this.theDicService = theDicService;
	}


	public void setTheFmTermBO(FmTermBO theFmTermBO) {
		this.theFmTermBO = theFmTermBO;
	}


	public void setTheIrrvchtmpBO(IrrVchTempBO theIrrvchtmpBO) {
		this.theIrrvchtmpBO = theIrrvchtmpBO;
	}


	public void setTheFmVchTmpSingleNoRuleBO(
			FmVchTmpSingleNoRuleBO theFmVchTmpSingleNoRuleBO) {
		this.theFmVchTmpSingleNoRuleBO = theFmVchTmpSingleNoRuleBO;
	}

	public void setTheVoucherTemplateBO(FmVoucherTemplateBO theVoucherTemplateBO) {
		this.theVoucherTemplateBO = theVoucherTemplateBO;
	}	
}
