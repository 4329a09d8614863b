/*
 * Builds reversing vouchers in the current year from last year's posted virtual vouchers that have
 * not yet been reversed. generatorFmDummyVoucher switches the shared data source to last year to
 * read and back to the current year to save. Each source voucher is reloaded with its records and
 * cloned. Its entries are flipped and its account and dimension ids are mapped through the
 * dictionary service before saving. The remaining public methods delegate to the voucher
 * management service, and all four collaborators arrive through setters before use.
 */
package gov.calridor.fasp.fm.dummy;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.fm.account.bo.FmAccountBO;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.fm.account.dto.FmAcctElementDTO;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.fmbusiness.fmvouchermanage.bpo.IFmVoucherManageService;
import gov.calridor.fasp.fm.util.DataSourceManager;
import gov.calridor.fasp.fm.util.FmUtil;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.fasp.gl.service.dto.GLVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.SQLDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmDummyVoucherBO {
	private IFmVoucherManageService theFmVoucherManaBPO;
	private FmAccountSystemTypeBO theFmAccountSystemTypeBO;
	private FmAccountBO theFmAccountBO;
	private IDictionaryService theDicService;
	
	/**
	 * Returns an empty map when no source vouchers exist and null after saving, so callers must
	 * handle both. Any failure is rethrown as AppException with the original message.
	 */
	public Map generatorFmDummyVoucher(int acctsystypeid) throws AppException {
		//获取当前年
		String currAcctyear = DataSourceManager.getCurrentSelectYear();
		
		// The account-set id is converted while the current year's data source is still active,
		// and then used to read last year's account set.
		int lastAstypeid = this.convertIdToLastYear("acctsystype", acctsystypeid);
		
		try {
			//切换到上一年数据源
			DataSourceManager.setLastAcctyear();
			
			//获取上一年当前账套
			FmAccountSystemTypeDTO acctsystype = this.findFmAcctsystype(lastAstypeid);
			//查询上一年虚拟凭证
			List glVouchers = this.findLastyearDummyGLVoucher(acctsystype);
			
			//如果不存在上一年虚拟凭证则直接返回
			if (ValidateFmVoucherUtil.isNullOrEmpty(glVouchers)) {
				// Returning here still runs the finally block, so the data source goes back to the
				// current year.
				return new HashMap();
			}
			
			//切换到当前年数据源
			DataSourceManager.changeDataSourceToYear(currAcctyear);
			
			//保存虚拟反向凭证
			this.saveVoucherDummyCountervail(acctsystypeid, glVouchers);
		} catch (Exception e) {
			e.printStackTrace();
			
			throw new AppException(e.getMessage());
		} finally {
			// 切换到当前年
			DataSourceManager.changeDataSourceToYear(currAcctyear);
		}
		return null;
	}
	
	/**
	 * For each source voucher, builds and saves one reversal voucher. A voucher whose clone has no
	 * records is skipped without saving.
	 */
	private void saveVoucherDummyCountervail(int acctsystypeid, List glVouchers) throws AppException {
		Iterator it = glVouchers.iterator();
		
		while(it.hasNext()) {
			//获取上一年虚拟凭证
			GLVoucherDTO glVch = (GLVoucherDTO)it.next();
			//重新获取上一年虚拟凭证及其分录信息
			GLVoucherDTO all = findGLVoucher(acctsystypeid, glVch.getVchid());
			
			//克隆虚拟凭证，生成虚拟反向凭证
			GLVoucherDTO cGLVch = all.cloneVoucher();
			// Id and number are zeroed so the save assigns new ones. Attribute 14 marks the clone
			// as a carry-over reversal.
			cGLVch.setVchid(0);
			//科目结转生成的凭证
			cGLVch.setVchattr(14);
			cGLVch.setStatus(GLVoucherDTO.STATUS_OPEN);
			cGLVch.setAcctsystype(acctsystypeid);
			cGLVch.setVchno(0);
			
			int vchclsid = this.convertIdToLastYear("VOUCHERCLS", cGLVch.getVchclsid());
			cGLVch.setVchclsid(vchclsid);
			
			// billid points back to the source voucher. findLastyearDummyGLVoucher reads it to
			// exclude vouchers already reversed.
			cGLVch.setBillid(glVch.getVchid());
			
			List recs = cGLVch.getRecords();
			if (ValidateFmVoucherUtil.isNullOrEmpty(recs)) {
				continue;
			}

			List cRecs = new ArrayList();
			Iterator ite = recs.iterator();
			while(ite.hasNext()) {
				//克隆分录信息
				GLRecordDTO rec = (GLRecordDTO)ite.next();
				//主键置零，保存时重新生成
				GLRecordDTO cRec = rec.cloneRecord();
				cRec.setRecid(0);
				int dc= cRec.getDc();
				// Negating the direction flag reverses the entry, e.g. a dc of 1 becomes -1.
				cRec.setDc(dc*-1);
				
				//转换科目ID
				int acctid = cRec.getAccount();
				int currAcctid = this.convertIdToLastYear("account", acctid);
				
				// Entries whose account maps to no id (0 or less) are dropped from the reversal.
				if (currAcctid <= 0) {
					continue;
				} 
				cRec.setAccount(currAcctid);
				
				//包含多核算维科目转换
				FmAccountDTO account = this.findFmAccount(acctsystypeid, currAcctid);
				// An account with no dimension elements keeps its entry as cloned, apart from the
				// account id.
				Set accteles = account.getElementset();
				if (ValidateFmVoucherUtil.isNullOrEmpty(accteles)) {
					cRecs.add(cRec);
					continue;
				}

				Iterator iter = accteles.iterator();
				while(iter.hasNext()) {
					FmAcctElementDTO acctele = (FmAcctElementDTO)iter.next();
					
					String columncode = acctele.getElementcode();
					String value = FmUtil.getPropery(cRec, columncode);
					// Empty or "0" dimension values carry no item, so they are left unchanged.
					if (ValidateFmVoucherUtil.isNullOrEqualsEmpty(value) || value.equals("0")) {
						continue;
					}
					
					// The column name gives the element code used to convert the item id. For
					// example, a value "57" is parsed to 57, converted, and written back as a
					// string.
					String elementcode = this.findSourceElementByCOAColumn(columncode);
					int itemid = this.convertIdToLastYear(elementcode, Integer.parseInt(value));
					
					FmUtil.setProperty(cRec, columncode, String.valueOf(itemid));
				}

				cRecs.add(cRec);	
			}
			
			// Exactly one save per voucher, made after all its surviving entries are collected.
			cGLVch.addRecords(cRecs);
			//保存虚拟反向凭证
			this.saveGLVoucher(cGLVch);
		}
	}

	/**
	 * 查询虚拟反向凭证
	 * 
	 * @param acctsystypeid
	 * @param vchid
	 * @return
	 * @throws AppException
	 */
	public Map findFmVoucher(int acctsystypeid, int vchid) throws AppException {
		Map hm = theFmVoucherManaBPO.findFmVoucher(acctsystypeid, vchid);
		
		return hm;
	}
	
	/**
	 * 查询所有息虚拟反向凭证
	 * 
	 * @param acctsystypeid
	 * @param conditions
	 * @param pagin
	 * @return
	 * @throws AppException
	 */
	public Map findAllFmVoucher(int acctsystypeid, List conditions, PaginationDTO pagin) throws AppException {
		return findAllGLVoucher(acctsystypeid, conditions, pagin);
	}
	
	/**
	 * 更新虚拟反向凭证
	 * @param glVoucher
	 * @param glVoucherSubs
	 * @param glRecords
	 * @return
	 * @throws AppException 
	 */
	public HashMap updateFmVoucher(GLVoucherDTO glVoucher, List glVoucherSubs, List glRecords) throws AppException {
		return theFmVoucherManaBPO.updateFmVoucher(glVoucher, glVoucherSubs, glRecords);
	}
	
	/**
	 * 删除反向虚拟凭证
	 * @param glVoucher
	 * @throws AppException 
	 */
	public void deleteFmVoucher(GLVoucherDTO glVoucher) throws AppException {
		theFmVoucherManaBPO.deleteFmVoucher(glVoucher);
	}
	
	/* ************************************内部调用*********************************** */
	//凭证管理BPO接口
	private GLVoucherDTO findGLVoucher(int acctsystypeid, int vchid) {
		return theFmVoucherManaBPO.findGLVoucher(acctsystypeid, vchid);
	}
	
	//凭证管理BPO接口
	private Map findAllGLVoucher(int acctsystypeid, List conditions, PaginationDTO pagin) throws AppException {
		return theFmVoucherManaBPO.findAllFmVoucher(acctsystypeid, conditions, pagin);
	}

	/**
	 * 根据账套Id，获取当前账套信息
	 * @param acctsystypeid
	 * @return
	 */
	private FmAccountSystemTypeDTO findFmAcctsystype(int acctsystypeid) {
		return theFmAccountSystemTypeBO.find(acctsystypeid);
	}
		
	private void saveGLVoucher(GLVoucherDTO glVch) throws AppException {
		theFmVoucherManaBPO.saveGLVoucher(glVch); 
	}
	
	/**
	 * Queries virtual vouchers (vchattr 13) with status 3, which the comment marks as posted, then
	 * reversal vouchers (vchattr 14). Returns the first set minus any voucher whose id appears as
	 * a reversal's billid. Ids are compared as strings, so a reversal with billid 42 excludes
	 * voucher 42.
	 */
	private List findLastyearDummyGLVoucher(FmAccountSystemTypeDTO acctsystype) throws AppException {
		List sqls = new ArrayList();
		SQLDTO sql = new SQLDTO();
		
		sql.setItem("vchattr");
		sql.setOperator("=");
		sql.setMinvalue("13");
		sql.setDatatype("N");
		
		//虚拟凭证且过账
		sql.setLogical("and");
		sqls.add(sql);
		
		sql = new SQLDTO();
		sql.setItem("status");
		sql.setOperator("=");
		sql.setMinvalue("3");
		sql.setDatatype("N");
		sqls.add(sql);
		
		List allList = this.findGLVouvhers(acctsystype, sqls);
		if (ValidateFmVoucherUtil.isNullOrEmpty(allList)) {
			return new ArrayList();
		}

		sqls = new ArrayList();
		sql = new SQLDTO();
		sql.setItem("vchattr");
		sql.setOperator("=");
		sql.setMinvalue("14");
		sql.setDatatype("N");
		sqls.add(sql);
		
		List list = this.findGLVouvhers(acctsystype, sqls);	
		// With no reversals yet, every posted virtual voucher is still pending.
		if (ValidateFmVoucherUtil.isNullOrEmpty(list)) {
			return allList;
		}
		
		//结转凭证回写编号(billid)拼串
		Set hsVchid = new HashSet();
		Iterator it = list.iterator();
		while(it.hasNext()) {
			GLVoucherDTO glVch = (GLVoucherDTO)it.next();
			hsVchid.add(glVch.getBillid() + "");
		}
		
		//检查已生成结转反向凭证的虚拟凭证
		List glVchs = new ArrayList();
		Iterator it1 = allList.iterator();
		while(it1.hasNext()) {
			GLVoucherDTO glVch = (GLVoucherDTO)it1.next();
			if (hsVchid.contains(glVch.getVchid() + "")) {
				continue;
			}
			glVchs.add(glVch);
		}
		
		return glVchs;
	}
	
	private List findGLVouvhers(FmAccountSystemTypeDTO acctsystype, List sqls) throws AppException { 
		return theFmVoucherManaBPO.findAllGLVoucherByAcctsystype(acctsystype, sqls);
	}

	/**
	 * 根据Id查找科目
	 * @param acctsystypeid
	 * @param acctid
	 * @return
	 */
	private FmAccountDTO findFmAccount(int acctsystypeid, int acctid) { 
		// The callee takes the account id first, the reverse of this method's parameter order.
		return theFmAccountBO.findFmAccountByAcctIdAndAcctSysTypeId(acctid, acctsystypeid);
	}

	/**  
	 * 转换Id,将当前选择年份的ID转化为上一年对应的ID
	 * @param elementcode
	 * @param itemid
	 * 
	 * @return
	 * @throws AppException
	 */
	private int convertIdToLastYear(String elementcode, int itemid) throws AppException {
		// The element code selects which dictionary the id is mapped in, e.g. "account" or
		// "VOUCHERCLS".
		return theDicService.convertIdToLastYear(elementcode, itemid);
	}
	
	/**
	 *根据科目字段名获取维度代码
	 * @param column
	 * 
	 * @return
	 * @throws AppException
	 */
	public String findSourceElementByCOAColumn(String column) throws AppException {
		return theFmVoucherManaBPO.findSourceElementByCOAColumn(column);
	}

	/** IoC ------setDAO------------*/
	public void setTheDicService(IDictionaryService theDicService) {
		this.theDicService = theDicService;
	}

	public void setTheFmAccountBO(FmAccountBO theFmAccountBO) {
		this.theFmAccountBO = theFmAccountBO;
	}
	
	public void setTheFmAccountSystemTypeBO(
			FmAccountSystemTypeBO theFmAccountSystemTypeBO) {
		this.theFmAccountSystemTypeBO = theFmAccountSystemTypeBO;
	}

	public void setTheFmVoucherManaBPO(IFmVoucherManageService theFmVoucherManaBPO) {
		this.theFmVoucherManaBPO = theFmVoucherManaBPO;
	}

}
