/*
 * Maintains business type records through the DAO and assigns control levels to vouchers. Create
 * and update first replace each datasource's control account with the full record, then validate
 * before writing. Delete refuses while AcctSeqTPL entries or foreign key references exist.
 * applyCtrlLevel gives each voucher line the first control rule whose scope rule matches, or else
 * the default rule. matchLinkBctype uses the same scope rule service to filter vouchers for linked
 * types.
 */
package gov.calridor.fasp.bc.bctype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IScopeRule;
import gov.calridor.fasp.bc.acctseqtpl.bo.AcctSeqTPLBO;
import gov.calridor.fasp.bc.bctype.dao.IBctypeDAO;
import gov.calridor.fasp.bc.bctype.dto.BcControlRuleDTO;
import gov.calridor.fasp.bc.bctype.dto.BcDatasourceDTO;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.gl.ICtrlService;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class BctypeBO {
	private IBctypeDAO theIBctypeDAO;
	private IDictionaryService dicService;
	private AcctSeqTPLBO acctSeqTPLBO;
	private ICtrlService ctrlService;
	private IScopeRule scopeRuleService;

	public List getBcTypeList(String subHQL) {
		return theIBctypeDAO.getBcTypeList(subHQL);
	}

	public List findBcTypes() {
		return theIBctypeDAO.findBctypes();
	}

	/**
	 * 
	 * @param bcType业务类型
	 * @return 业务
	 * @throws AppException 
	 */
	public BctypeDTO createBcType(BctypeDTO bcType) throws AppException {
		//加载数据源的控制账户
		bcType = loadCtrlAccount(bcType);
		// Validation runs after control accounts are loaded and before the DAO write, so a type
		// that fails it is never created.
		checkBcType(bcType);//检查
		bcType = theIBctypeDAO.createBcType(bcType);

		return bcType;
	}
	
	private void checkBcType(BctypeDTO bcType) throws AppException {
		// 检查sql。
		checkSQL(bcType.generateSQL(), bcType.getOrdersql());

		// Rejects absolute 2 together with controltag 1; any other combination passes this check.
		if (bcType.getAbsolute() == 2
				&& bcType.getControltag() == 1) {
			throw new AppException("0", "该交易令来源受控，业务类型不能设置为 '混合'！");
		}
	}

	public BctypeDTO findBcTypeDTO(int id) {
		return theIBctypeDAO.findBcTypeDTO(id);
	}

	public List findBcProcess() {
		return theIBctypeDAO.findBcProcess();
	}

	/***
	 * 删除业务类型。
	 * 如果存在从属账套记账流水配置，那么抛70044异常
	 * 如果外键检测存在子表记录的情况，那么弹出外键检测框提示
	 * 
	 * @param bctypeDTOs 
	 * @throws AppException 
	 */
	public void deleteBctypeCascade(List bctypeDTOs) throws AppException {
		// Every type is checked before any is deleted, so the first failing type aborts the batch
		// and the DAO delete is never called.
		for(Iterator it = bctypeDTOs.iterator(); it.hasNext();)
		{
			BctypeDTO bcType = (BctypeDTO)it.next();
			
			// 如果存在从属账套记账流水配置，那么抛70044异常
			List arrTPL = acctSeqTPLBO.findAcctSeqTPLs(bcType.getBctypeid());
			if(arrTPL != null && !arrTPL.isEmpty())
			{
				throw new AppException("70044");
			}
			
			// 如果存在从属其他主表记录，且主表被引用，那么弹出外键检测框
			String tips = dicService.existRefDataTips("T_BCTYPE", bcType
					.getBctypeid());
			
			// A null tips value and an empty one both mean no references.
			if(tips != null && !"".equals(tips))
			{
				tips = "不能删除该交易令，原因是存在外键引用：" + tips;
				
				throw new AppException("1", tips, tips);	
			}		
		}
		
		//如果没有外键引用，那么执行删除操作
		theIBctypeDAO.deleteBctypeCascade(bctypeDTOs);
	}

	public BctypeDTO updateBcType(BctypeDTO bcType) throws AppException {
		// The reference check runs only when a stored isused of 1 is changed to 0.
		if(bcType.getIsused()==0)
		{
			BctypeDTO oldBcType=theIBctypeDAO.findBcTypeDTO(bcType.getBctypeid());
			if(oldBcType.getIsused()==1)
			{
				String tips = dicService.existRefDataTips("T_BCTYPE".toUpperCase(), oldBcType.getBctypeid()+"");
				if(tips!=null && !tips.equals(""))
				{
					HashMap map = new HashMap();
					// Takes the text between the first ':' and the first '-', so "a:GL-b" gives
					// "GL". Tips must contain ':' before '-', or substring throws.
					String model=tips.substring(tips.indexOf(":")+1, tips.indexOf("-"));
					map.put("m",model);
					throw new AppException("30029",map,"");
					
				}
			}
		}
		
		bcType = loadCtrlAccount(bcType);
		checkBcType(bcType);
		theIBctypeDAO.updateBcType(bcType);

		return bcType;
	}

	/**
	 * 检查SQL语句。如果有语法错误，抛出异常
	 * @param sql 要检查的SQL语句
	 * @param orderSQL 排序语句
	 * @throws AppException 有语法错误的时候抛出异常
	 */
	private void checkSQL(String sql, String orderSQL) throws AppException {
		theIBctypeDAO.checkSql(sql, orderSQL);
	}

	/**
	 * 为每个数据源加载完整的控制账户
	 */
	private BctypeDTO loadCtrlAccount(BctypeDTO bcType) {
		// Each datasource needs a non-null control account whose id is used for the lookup; a null
		// list leaves the type unchanged.
		if (bcType.getDatasourcelist() != null) {

			Iterator it = bcType.getDatasourcelist().iterator();

			while (it.hasNext()) {
				BcDatasourceDTO ds = (BcDatasourceDTO) it.next();
				int ctrlAcctId = ds.getCtrlaccount().getCtrlaccountid();

				CtrlAccountDTO ctrlAcct = ctrlService
						.findCtrlAccountById(ctrlAcctId);

				ds.setCtrlaccount(ctrlAcct);
			}

			return bcType;
		} else {
			return bcType;
		}
	}

	/**
	 * 为凭证的分录设置控制级别
	 * 对于[bctypeid <= 0]的特殊业务类型，不进行控制级别设置
	 * */
	public void applyCtrlLevel(VoucherDTO voucher) throws AppException {
		// A zero or negative bctypeid skips control levels, and an unknown positive id throws.
		if (voucher.getBctypeid() <= 0)
		{
			return;
		}
		BctypeDTO bcType = theIBctypeDAO.findBcTypeDTO(voucher.getBctypeid());
		if (bcType == null) {
			throw new AppException("0", "不存在此交易令，bctypeid=" + voucher.getBctypeid());
		}
		if (CollectionUtils.isEmpty(bcType.getControlrulelist())) {
			return;
		}

		// Rules go onto the details when there are any, otherwise onto the header voucher itself.
		List arrVoucher = new ArrayList();
		if (CollectionUtils.isNotEmpty(voucher.getDetails())) {
			arrVoucher.addAll(voucher.getDetails());
		} else {
			arrVoucher.add(voucher);
		}

		BcControlRuleDTO defaultCtrlRule = bcType.findDefaultRule();
		BcControlRuleDTO foundRule = null;
		for (int i = 0; i < arrVoucher.size(); i++) {
			VoucherDTO aVoucher = (VoucherDTO) arrVoucher.get(i);

			// Each line starts from the default rule. The first rule in list order whose scope
			// rule matches replaces it, and rules with no scope rule are skipped.
			foundRule = defaultCtrlRule;

			for (Iterator it = bcType.getControlrulelist().iterator(); it
					.hasNext();) {
				BcControlRuleDTO aRule = (BcControlRuleDTO) it.next();

				Integer scoperuleid = aRule.getScoperuleid();
				if (scoperuleid == null) {
					continue;
				}

				if (scopeRuleService.isMatchingEx(scoperuleid, aVoucher, "T_GLRECORD")) {
					foundRule = aRule;
					break;
				}
			}
			
			//设置控制规则
			Set ctrlRules = new HashSet();

			// With no match and no default, the line gets an empty rule set and keeps its previous
			// control level.
			if (foundRule != null) {
				loadCtrlLevel(aVoucher, foundRule);
				ctrlRules.add(new Integer(foundRule.getRuleid()));
			}
			
			aVoucher.setCtrlRules(ctrlRules);
		}//end for
		
		//如果抬头分录的控制规则为空，那么取子分录的控制规则
	    if(CollectionUtils.isEmpty(voucher.getCtrlRules())
	    		&& CollectionUtils.isNotEmpty(voucher.getDetails()))
	    {
	    	// When details exist, the header is not matched itself, so if it holds no rules it
	    	// copies the rules and control level of its first detail.
	    	VoucherDTO sub = (VoucherDTO)voucher.getDetails().get(0);
	    	voucher.setCtrlRules(sub.getCtrlRules());
	    	
	    	voucher.setCtrlLevel(sub.getCtrlLevel());
	    }
	}
	
	private void loadCtrlLevel(VoucherDTO voucher, BcControlRuleDTO bcCtrlRule) throws AppException
	{
		//如果控制级别没有设置，那么不设置凭证的控制级别
		if(bcCtrlRule == null || bcCtrlRule.getCtrllevel() == null)
			return;
		
		// A rule with no control level leaves the voucher's level as it was; an id missing from
		// the CTRLLEVEL dictionary throws.
		int ctrlLevelId = bcCtrlRule.getCtrllevel();
		CommonElementDTO common = dicService.findElementInfo("CTRLLEVEL", ctrlLevelId);
		
		if (common == null) {
			throw new AppException("0", "控制级别ID错误，ID是" + ctrlLevelId);
		}
		
		EnumItemDTO item = new EnumItemDTO();
		
		// The item id is parsed from its string form, so a non-numeric value throws
		// NumberFormatException.
		item.setItemid(Integer.parseInt(common.getItemid().toString()));
		item.setCode(common.getCode().toString());
		item.setName(common.getName());
		
		voucher.setCtrlLevel(item);
	}

	public void setTheIBctypeDAO(IBctypeDAO theIBctypeDAO) {
		this.theIBctypeDAO = theIBctypeDAO;
	}

	public void setDicService(IDictionaryService dicService) {
		this.dicService = dicService;
	}

	public void setAcctSeqTPLBO(AcctSeqTPLBO acctSeqTPLBO) {
		this.acctSeqTPLBO = acctSeqTPLBO;
	}

	public void setCtrlService(ICtrlService ctrlService) {
		this.ctrlService = ctrlService;
	}

	public IScopeRule getScopeRuleService() {
		return scopeRuleService;
	}

	public void setScopeRuleService(IScopeRule scopeRuleService) {
		this.scopeRuleService = scopeRuleService;
	}
	
	/**
	 * 凭证是否匹配联动类型的联动规则
	 * */
	public boolean matchLinkBctype(BctypeDTO linkBcType, VoucherDTO voucher) throws AppException {
		// A missing or non-positive toruleid makes every voucher match; otherwise the voucher is
		// tested as a T_GLRECORD row.
		Integer ruleId = linkBcType.getToruleid();
		if(ruleId == null || ruleId.intValue() <= 0)
			return true;
		
		return scopeRuleService.isMatchingEx(ruleId, voucher, "T_GLRECORD");
	}
}
