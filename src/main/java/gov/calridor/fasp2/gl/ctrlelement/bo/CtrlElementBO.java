/*
 * Manages control-element settings. For each accounting system and account there is a list of
 * rules, and each rule has chosen element columns and an optional condition rule. Reads go through
 * the accounting-system and account BOs, and all persistence goes through CtrlElementDAO.
 * saveDatas hands each account's edited rule list to saveCtrlRule. As an ISendReceive, sendData
 * packs the local rules into a one-element list, and receiveData unpacks that list on the
 * receiving side, clearing rows of other admdivs before storing. deleteCtrlElement removes the
 * rule-service condition rules first, then the sub and main rows.
 */
package gov.calridor.fasp2.gl.ctrlelement.bo;

import com.zenmelin.framework.exception.AppException;

import edu.emory.mathcs.backport.java.util.Arrays;

import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.account.bo.AccountBO;
import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;
import gov.calridor.fasp2.gl.ctrlelement.dao.CtrlElementDAO;
import gov.calridor.fasp2.gl.sendreceive.service.ISendReceive;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

/**
 * 控制要素设置BO
 */
public class CtrlElementBO implements ISendReceive {

	@Resource(name="fasp2.gl.ctrlelement.dao.CtrlElementDAO")
	private CtrlElementDAO dao = null;

	@Resource(name="fasp2.gl.acctsystype.AcctsystypeBO")
	private AcctsystypeBO acctsystypeBO = null;
	
	@Resource(name="fasp2.gl.service.AccountBO")
	private AccountBO accountBO = null;
	
	public AcctsystypeBO getAcctsystypeBO() {
		return acctsystypeBO;
	}

	public void setAcctsystypeBO(AcctsystypeBO acctsystypeBO) {
		this.acctsystypeBO = acctsystypeBO;
	}

	public AccountBO getAccountBO() {
		return accountBO;
	}

	public void setAccountBO(AccountBO accountBO) {
		this.accountBO = accountBO;
	}

	public CtrlElementDAO getDao() {
		return dao;
	}

	public void setDao(CtrlElementDAO dao) {
		this.dao = dao;
	}
	
	/**
	 * 会计制度
	 * @throws AppException
	 */
	public List getAcctsystypeDatas() throws AppException {
		return this.getAcctsystypeBO().queryAcctsystypeForTree(null);
	}

	/**
	 * 科目信息
	 * @param acctsystype
	 * @throws AppException
	 */
	public List getAccountDatas(String acctsystype) throws AppException {
		return this.getAccountBO().queryAccountByAcctsystype(acctsystype);
	}
	
	/**
	 * 规则数据列表
	 * @param acctsystype
	 * @param account
	 * @throws AppException
	 */
	public List getRuleDatas(String acctsystype,String account) throws AppException {
		List list = this.getDao().getRuleList(acctsystype,account);
		if(list == null ){
			list = new ArrayList();
		}
		// When no rule is stored, one unsaved default rule is returned, with guid "-1" and
		// isreceive "0", so the screen always has a rule to edit. saveCtrlRule treats guid "-1" as
		// new and inserts it.
		if(list.size() ==0){
			FaspDTO dto = new FaspDTO();
			dto.put("rulename","默认规则");
			dto.put("isreceive","0");
			dto.put("guid","-1");
			dto.put("admdiv",GLUtil.getAdmdiv());
			list.add(dto);
		}
		
		return list;
	}
	
	
	public List getRuleElements(String acctsystype,String ruleguid) throws AppException {
		// The element catalogue comes from the control table that GLUtil picks for the accounting
		// system. The DAO marks which of those columns this rule already uses.
		return this.getDao().getRuleElements(ruleguid,GLUtil.getCtrlTable(acctsystype));
	}

	/**
	 * 保存控制要素设置数据
	 * @param datas
	 */	
	public Map saveDatas(HashMap datas)throws AppException{
		// datas maps each accounting-system code to a list of account maps. Each account's guid is
		// passed as the account key and its "rulelist" is saved. Accounts without a rulelist are
		// left untouched, and the method always returns null.
		Iterator iterator = datas.entrySet().iterator();
		String acctsystype = null;
		List accountlist = null;
		Map.Entry me = null;
		
		Map m = null;
		List rules = null;
		
		while (iterator.hasNext()){
			me = (Map.Entry)iterator.next();
			acctsystype = (String) me.getKey();
			accountlist = (List) me.getValue();
			for(int i=0;i<accountlist.size();i++){
				m = (Map) accountlist.get(i);
				rules = (List) m.get("rulelist");
				if(rules != null){
					this.getDao().saveCtrlRule(acctsystype,m.get("guid")+"",rules);
				}
			}
		}
		return null;
	}


	@Override
	public List<?> sendData(String acctsystype) throws AppException {
		return this.dao.getSendData(acctsystype);
	}	
	
	@Override
	public String receiveData(List<?> list, String province)
			throws AppException {
		// Only the first list element is read. It is the map built by getSendData, with the keys
		// ctrlRuleMain, ctrlRuleSub, ruleguids, rules and acctsystype.
		Map map = (Map) list.get(0); 
		List ctrlRuleMain = (List)map.get("ctrlRuleMain");
		// With no main rules nothing is changed and null is returned.
		if(ctrlRuleMain == null){
			return null;
		}
		List ctrlRuleSub = (List)map.get("ctrlRuleSub");
		if(ctrlRuleSub == null){
			ctrlRuleSub = new ArrayList();
		}
		String ruleguidsstr = (String) map.get("ruleguids");
		Map rules = (Map) map.get("rules");  
		String acctsystype = (String) map.get("acctsystype");
		List<String> ruleguids = new ArrayList<String>();
		// ruleguids arrives as comma-joined text; for example "a,b" becomes [a, b]. Empty or
		// missing text leaves an empty list.
		if(ruleguidsstr != null && !ruleguidsstr.equals("") ){   
			ruleguids = Arrays.asList(ruleguidsstr.split(","));
		} 
		
	    String admdiv = GLUtil.getAdmdiv();
	    
	    // Main rows of other admdivs, or with none, are cleared first, and only when that returns
	    // true are this admdiv's rows read and compared. If any received account already has a
	    // local rule, nothing is saved, so local settings stay as they are.
	    if(this.dao.deleteReceiveData(acctsystype,admdiv)){
		    String sql = "select guid,account from Fasp_t_Glctrlrulemain where acctsystype = ? and admdiv = ? ";
	    	List ctrlRule = this.dao.query(sql,new Object[]{acctsystype,admdiv},new FaspDTORowMapper(FaspDTO.class,null));
	    	if(!this.dao.checkData(ctrlRuleMain,ctrlRule)){
	    		this.dao.saveReceiveData(ctrlRuleMain,ctrlRuleSub,ruleguids,rules,province);
	    	}
	    } 
		return null;
	}

	public void deleteCtrlElement(String acctsystype) throws AppException{
		// Condition rules referenced by main rows are removed from the rule service first, in one
		// batch when there are several and singly when there is one. Their ids are read from the
		// main rows deleted below.
		List<Map> conditionidList = this.getDao().getRuleIdByAcctsystype(acctsystype);
		List<String> ruleguidlist = new ArrayList<String>();
		String ruguid = null;
		if(conditionidList.size()>1){
			for (Map map : conditionidList) {
				ruleguidlist.add(map.get("conditionid")+"");
			}
			this.dao.deleteRuleById(ruleguidlist);
		}else if(conditionidList.size() == 1 ){
			ruguid = conditionidList.get(0).get("conditionid")+"";
			this.dao.deleteRule(ruguid);
		}
		
		// Sub rows are deleted before main rows; both deletes cover the whole accounting system
		// across all admdivs.
		this.dao.deleteAccountingElements(acctsystype);
		this.dao.deleteAccountingRules(acctsystype);
	}
	
	public String checkAccount(String accountguid, String acctsystype) {
		// Returns the text "true" when any element row exists for the account's rules in this
		// accounting system, otherwise "false".
		List dataList = this.getDao().getDataListByAccId(accountguid, acctsystype);
		if(dataList.size()>0){
			return "true";
		}
		return "false";
	}

	public List<String> queryElementsByAccount(List<String> list) {
		// The set drops column codes shared by several accounts. The result follows the set's
		// iteration order, not the input order.
		Set<String> set = new HashSet<String>();
		List<String> elist = new ArrayList<String>();
		
		// An empty input list gives null rather than an empty list.
		if(list.size()>0){
			for(String accountGuid : list){
				List<Map> elementList = this.getDao().queryRule(accountGuid);
				for(int i=0;i<elementList.size();i++){
					set.add(elementList.get(i).get("columncode")+"");
				}
			}
			
			for(int i=0;i<set.size();i++){
				String element = (String)set.toArray()[i];
				elist.add(element);
			}
			
			return elist;
		}
		
		return null;
	}
	
}
