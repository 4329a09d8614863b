/*
 * Reads and writes the control-rule main table (one row per rule of an account) and the sub table
 * (one row per element column of a rule, class '01' for these settings). Condition rules
 * referenced by conditionid are kept in IRuleService. saveCtrlRule replaces an account's settings
 * in a fixed order: sync condition rules, delete old sub rows, delete dropped main rows, insert
 * and update main rows, insert sub rows, then purge '02' sub rows that duplicate '01' ones.
 * getSendData, deleteReceiveData, checkData and saveReceiveData serve the send/receive exchange,
 * and the remaining queries back the BO's checks and deletes.
 */
package gov.calridor.fasp2.gl.ctrlelement.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.ru.appexception.RuAppException;
import gov.calridor.fasp2.ru.rulecomponent.server.IRuleService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 控制要素设置DAO
 */

public class CtrlElementDAO extends Fasp2DaoSupport {
	
	@Resource(name="fasp2.ru.rulecomponent.RuleService")
	private IRuleService ruleService = null;
	
	public IRuleService getRuleService() {
		return ruleService;
	}

	public void setRuleService(IRuleService ruleService) {
		this.ruleService = ruleService;
	}

	/**
	 * 获取控制要素设置规则主表数据
	 * @param acctsystype
	 * @param account
	 * @return List
	 */
	public List getRuleList(String acctsystype,String account){
		StringBuilder s = new StringBuilder();
		String columns = null;
		try {
			// The select list is every column GLUtil reports for the main table. If that lookup
			// throws, the error is only printed and columns stays null.
			columns = GLUtil.getTableColumns("fasp_t_glctrlrulemain");
		} catch (AppException e) {
			e.printStackTrace();
		}
		
		s.append("select ").append(columns);
		s.append(" from fasp_t_glctrlrulemain c ");
		s.append("where c.acctsystype = ? ");
		s.append(" and c.account = ? order by ORDERNUM");
		
		List rulelist = this.queryList(s.toString(),
										new Object[]{acctsystype,account},
										FaspDTO.class);
		
		return rulelist;
	}

	/**
	 * 获取控制要素设置帐务要素数据
	 * @param ruleguid
	 * @param ctrlTable
	 * @return List
	 */
	public List getRuleElements(String ruleguid,String ctrlTable){
		StringBuilder s = new StringBuilder();
		// Lists every type 3 or 4 column of the control table with its dictionary data type and
		// code mode, outer-joined to this rule's '01' sub rows. isuse is 1 where a sub row exists,
		// and admdiv falls back to '0' for unused columns. Used columns sort first, then by
		// ordernum.
		s.append("select t.columncode, t.datatype,t.columncode code, t.name, a.codemode,t.tablecode,t.csid,b.guid, b.mergetype, nvl(b.admdiv,'0') admdiv,b.ruleguid,case when b.guid is null then 0 else 1 end isuse ");
		s.append("from (select a.*,b.datatype from (select * from fasp_t_glsyscolumns where tablecode = ? and type in(3,4)) a  left join fasp_t_diccolumn b on a.tablecode = b.tablecode and a.columncode = b.columncode) t, ");
		s.append("     fasp_t_dicds a, ");
		s.append("     (select * from fasp_t_glctrlrulesub b1 where b1.ruleguid=? and b1.acctsysclassify = '01') b ");
		s.append("where t.csid = a.guid(+) ");
		s.append("  and t.columncode = b.columncode(+) and t.tablecode=? order by isuse desc,t.ordernum");
		// ctrlTable is bound twice, once in the inner column subquery and once in the outer
		// filter.
		List elements = this.queryList(s.toString(),
										new Object[]{ctrlTable,ruleguid,ctrlTable},
										FaspDTO.class);
		
		return elements;
	}
	
	
	/**
	 * 动态查询数据
	 * @param sql String
	 * @param args Object[]
	 * @param cl Class 
	 * @return List
	 */
	public List queryList(String sql,Object[] args,Class cl) {
		
		if (logger.isInfoEnabled()) {
			logger.info(new StringBuilder("sql=").append(sql).append(";").append("args=").append(args).toString());
		}
		
		return query(sql, args, new FaspDTORowMapper(cl, null));
	}

    
	/**
	 * 保存记账规则
	 * @param acctsystype String
	 * @param account String
	 * @param rulelist List
	 * @return void
	 */
	public void saveCtrlRule(String acctsystype,String account,List rulelist) throws AppException{
		String admdiv = GLUtil.getAdmdiv();
		
		List insertlist = new ArrayList();
		List updateList = new ArrayList();
		List sublist = new ArrayList();
		
		Map m = null;
		Map sm = null;
		String guid = null;
		// guids starts with one placeholder bound to "-1", so the NOT IN list is never empty. Each
		// kept rule adds ",?" and its guid; for two existing rules g1 and g2 the clause becomes
		// not in(?,?,?) with the args -1, g1, g2.
		StringBuilder guids = new StringBuilder();
		guids.append("?");
		List guidArgs = new ArrayList();
		guidArgs.add("-1");
		List  elements = null;
		
		Object conditionid = null;
		Object conditiondata = null;
		
		for(int i=0;i<rulelist.size();i++){
			m = (Map) rulelist.get(i);
			m.put("acctsystype", acctsystype);
			m.put("account", account);
			conditionid = m.get("conditionid");
			conditiondata = m.get("conditiondata");
			// conditiondata "0" with a conditionid deletes that rule-service rule and blanks the
			// id. A map whose "details" is not "0" is saved through the rule service and the
			// returned id is stored. Null conditiondata or details "0" leaves conditionid as it
			// is.
			if(conditiondata!=null && "0".equals(conditiondata) && conditionid != null){
				this.getRuleService().deleteRule((String)conditionid);
				m.put("conditionid", "");
			}else if(!(conditiondata==null || "0".equals(conditiondata) || "0".equals(((HashMap)conditiondata).get("details")+""))){
				conditionid = this.getRuleService().saveRule((HashMap) conditiondata, (String)conditionid);
				m.put("conditionid", conditionid);
			}
			guid = (String) m.get("guid");
			
			// A guid of "-1" (the BO's default rule), null or empty marks a new rule: it gets a
			// fresh UUID and the current admdiv and is queued for insert. Any other rule is queued
			// for update, and its guid is kept out of the delete below.
			if("-1".equals(guid) || guid == null || "".equals(guid)){
				guid = createGUID();
				m.put("guid", guid);
				m.put("admdiv", admdiv);
				insertlist.add(new FaspDTO(m));
			}else{
				updateList.add(new FaspDTO(m));
				guids.append(",?");
				guidArgs.add(guid);
			}
				
			elements = (List) m.get("elements");
			if(elements != null){
				for(int j=0;j<elements.size();j++){
					sm = (Map) elements.get(j);
					// Only elements flagged isuse "1" whose admdiv is the current one or '0'
					// become sub rows. Each gets a new guid and the rule's guid, which for a new
					// rule is the one just created, so its sub rows point at the inserted main
					// row.
					if("1".equals(sm.get("isuse")+"") && (admdiv.equals(sm.get("admdiv")) || "0".equals(sm.get("admdiv"))) ){
						sm.put("guid", createGUID());
						sm.put("ruleguid", guid);
						sm.put("account", account);
						sm.put("admdiv", admdiv);
						sm.put("acctsystype", acctsystype);
						sm.put("acctsysclassify", "01");
						sublist.add(new FaspDTO(sm));
					}
				}
			}
		}

		//删除该科目原有的要素设置数据
		StringBuilder s = new StringBuilder();
		// All existing '01' sub rows of this account's rules in this admdiv are deleted before the
		// re-insert, so the element list is replaced rather than merged.
		s.append("delete from fasp_t_glctrlrulesub s where exists (select 1 from fasp_t_glctrlrulemain m where m.account=? and m.acctsystype=?");
		s.append(" and m.guid= s.ruleguid) and s.acctsysclassify = '01' and admdiv=? ");
		List subArgs = new ArrayList();
		subArgs.add(account);
		subArgs.add(acctsystype);
		subArgs.add(admdiv);
		List<List> subBatch = new ArrayList<List>();
		subBatch.add(subArgs);
		this.batchSingnalUpdate(s.toString(), subBatch);
		
		//删除未选中的规则数据
		s = new StringBuilder();
		// Main rows of this account missing from the submitted list are removed. New rules' guids
		// are not in this list, so this delete must run before insertRuleMainList, or it would
		// remove the rows just inserted.
		s.append("delete from fasp_t_glctrlrulemain m where m.guid not in(").append(guids);
		s.append(") and admdiv=?");
		s.append(" and m.account=? and m.acctsystype=?");
		List mainArgs = new ArrayList(guidArgs);
		mainArgs.add(admdiv);
		mainArgs.add(account);
		mainArgs.add(acctsystype);
		List<List> mainBatch = new ArrayList<List>();
		mainBatch.add(mainArgs);
		this.batchSingnalUpdate(s.toString(), mainBatch);
		
		this.insertRuleMainList(insertlist,admdiv);
		this.updateRuleMainList(updateList,admdiv);
		
		this.insertRuleSubList(sublist,admdiv);
		
        //删除与'01'类要素重复的'02'类要素数据
		s = new StringBuilder();
		// This purge covers the whole sub table, not just this account: any '02' row whose rule
		// and column also have a '01' row is deleted.
		s.append("delete from fasp_t_glctrlrulesub t4 where exists  ");
		s.append("( ");
		s.append("  select 1 from  ");
		s.append("  ( ");
		s.append("    select distinct t2.guid from  ");
		s.append("    (select * from fasp_t_glctrlrulesub t where t.acctsysclassify='01') t1, ");
		s.append("    (select * from fasp_t_glctrlrulesub t where t.acctsysclassify='02') t2  ");
		s.append("    where t1.ruleguid = t2.ruleguid and t1.columncode = t2.columncode ");
		s.append("  ) t3 where t3.guid = t4.guid ");
		s.append(") "); 
		this.execute(s.toString());
	}
	
	private void updateRuleMainList(List updateList,String admdiv) throws AppException {
		List columns = new ArrayList();
		columns.add("ordernum");
		columns.add("rulename");
		columns.add("conditionid");
		List arrkey = new ArrayList();
		arrkey.add("guid");
		// admdiv is written into the condition as a literal, while guid stays a placeholder bound
		// from each dto.
		String sql = new StringBuilder(" guid = ? and admdiv='").append(admdiv).append("'").toString();
		this.updateAllByCondition(columns, updateList, sql, arrkey,"fasp_t_glctrlrulemain");
	}

	
	public int updateAllByCondition(Collection<String> columns, Collection<? extends Map> dto, String condition,List arrkey,String tabcode) throws AppException {
		// Builds one UPDATE with a placeholder per column and runs it once per dto as a batch. arr
		// holds one argument list per dto: the column values in column order, then the key values.
		// For columns [ordernum, rulename, conditionid] and key [guid], each list is [ordernum,
		// rulename, conditionid, guid]. Values are looked up by lower-cased column name, and enums
		// are passed as their toString. The return value is the number of dtos, 0 for an empty
		// collection.
		if(tabcode == null){
			throw new AppException("11000200","tablecode不存在");
		}
		StringBuilder sb = new StringBuilder("update ");
        sb.append(this.getTableName(tabcode));
		List<List> arr = new ArrayList<List>();
		int index = 0;

		sb.append(" set ");
		for (String c : columns) {
			sb.append(" ").append(c).append("=?,");
			index = 0;
			for (Map m : dto) {
				if (arr.size() == index) {
					arr.add(new ArrayList());
				}
				List l = arr.get(index);
				Object o = m.get(c.toLowerCase());
				if (o instanceof Enum) {
					l.add(o.toString());
				} else {
					l.add(o);
				}
				index++;
			}
		}

		// Drops the trailing comma left by the last "col=?,".
		sb.delete(sb.length() - 1, sb.length());
		sb.append(new StringBuilder(" where ").append(condition).toString());

		index = 0;
		for (Map m : dto) {
			List l = arr.get(index++);
			for (int i = 0; i < arrkey.size(); i++) {
				l.add(m.get(arrkey.get(i)));
			}
		}

		this.batchSingnalUpdate(sb.toString(), arr);
		return arr.size();

	}
	
	private void insertRuleMainList(List insertlist,String admdiv) throws AppException {
		// The admdiv column value comes from each map, where saveCtrlRule set it for new rules.
		List columns = new ArrayList();
		columns.add("guid");
		columns.add("account");
		columns.add("ordernum");
		columns.add("rulename");
		columns.add("conditionid");
		columns.add("admdiv");
		columns.add("acctsystype");
		
		this.insertDatas("fasp_t_glctrlrulemain",insertlist,columns);
		
	}
	
	private void insertRuleSubList(List sublist,String admdiv) throws AppException {
		List columns = new ArrayList();
		columns.add("guid");
		columns.add("ruleguid");
		columns.add("columncode");
		columns.add("mergetype");
		columns.add("admdiv");
		columns.add("acctsysclassify");
		columns.add("acctsystype");
		
		this.insertDatas("fasp_t_glctrlrulesub",sublist,columns);
		
	}

	
	public int insertDatas(String tablecode, Collection<? extends IVoucherDTO> dtos, Collection<String> columns) throws AppException{
		return this.saveAll(columns, dtos, tablecode);
	}

	public String createGUID(){
		return StringUtil.createUUID();
	}
	
	public String getAdmdiv() throws AppException{
		return GLUtil.getAdmdiv();
	}

	public List<?> getSendData(String acctsystype) throws AppException {
		// Collects every main row of the accounting system across admdivs, plus its '01' sub rows.
		// It then fetches from the rule service the condition rules named by non-empty
		// conditionids. Those ids go both as a list for the lookup and as comma-joined text, for
		// example "c1,c2", which receiveData splits back. The result is a one-element list holding
		// a map, the shape receiveData reads.
		List ctrlRuleMain = new ArrayList();
		List ctrlRuleSub = new ArrayList();
		Map rules = new HashMap();
		
		String sql = "select * from Fasp_t_Glctrlrulemain where acctsystype = ?";
		ctrlRuleMain=this.query(sql, new Object[] { acctsystype }, new FaspDTORowMapper(
				FaspDTO.class, null));
		sql = "select  * from fasp_t_glctrlrulesub t where acctsystype = ? and acctsysclassify = '01' and exists (select 1 from p#fasp_t_glctrlrulemain a where a.GUID = t.RULEGUID) ";
		ctrlRuleSub=this.query(sql, new Object[] { acctsystype }, new FaspDTORowMapper(
				FaspDTO.class, null));
		List<String> ruleguids = new ArrayList<String>();
		StringBuffer guidsbuf = new StringBuffer();
		for(int i=0;i<ctrlRuleMain.size();i++){
			Map ctrlRule = (Map) ctrlRuleMain.get(i);
			String guid = (String) ctrlRule.get("conditionid");
			if(guid != null && !"".equals(guid)){
				ruleguids.add(guid);
				if(guidsbuf.length() > 0){
					guidsbuf.append(",");
				}
				guidsbuf.append(guid);
			}
		}
		
		rules = this.ruleService.getRules(ruleguids);
        
		List backData = new ArrayList();
		Map m = new HashMap();
		m.put("ctrlRuleMain", ctrlRuleMain);
		m.put("ctrlRuleSub", ctrlRuleSub);
		m.put("ruleguids", guidsbuf.toString());
		m.put("rules", rules);
		m.put("acctsystype", acctsystype);
		backData.add(m);

		return backData;
	}

	public boolean saveReceiveData(List ctrlRuleMain,List ctrlRuleSub,List ruleguids,Map rules,String province) throws AppException {
		// i and j start at 1, so an empty main or sub list does not count as a failed save. Every
		// saved row is first stamped with the given province.
		int i=1,j=1,ii=0;
		Map m = null;		
		if(ctrlRuleMain.size()>0){
			for(ii = 0;ii<ctrlRuleMain.size();ii++){
				m = (Map) ctrlRuleMain.get(ii);
				m.put("province", province);
			}
			i = this.saveAll(ctrlRuleMain,"Fasp_t_Glctrlrulemain");
		}
		
		if(ctrlRuleSub.size()>0){
			for(ii = 0;ii<ctrlRuleSub.size();ii++){
				m = (Map) ctrlRuleSub.get(ii);
				m.put("province", province);
				String acctsysclassify = m.get("acctsysclassify")+"";
				if(!"01".equals(acctsysclassify)){
				}
			}
			j = this.saveAll(ctrlRuleSub,"fasp_t_glctrlrulesub");
		}
		
		// When rules is null, the table saves above stand and true is returned.
		if(rules == null){
			return true;
		}
		
		Object ruleExList = rules.get("ruleExList");
		Object ruleSubList = rules.get("ruleSubList");
		Object ruleList = rules.get("ruleList");
		
		// An entry equal to "" is replaced in rules by a new empty list, so saveRules gets a list
		// for each key. Otherwise the entry is cast to a list and each map is stamped with
		// province.
		if(!"".equals(ruleExList)){
			List tl = (List) ruleExList;
			for(ii = 0;ii<tl.size();ii++){
				m = (Map) tl.get(ii);
				m.put("province", province);
			}
		}else{
			ruleExList = new ArrayList<Map>();
			rules.put("ruleExList",ruleExList);
		}
		
		if(!"".equals(ruleSubList)){
			List tl = (List) ruleSubList;
			for(ii = 0;ii<tl.size();ii++){
				m = (Map) tl.get(ii);
				m.put("province", province);
			}
		}else{
			ruleSubList = new ArrayList<Map>();
			rules.put("ruleSubList",ruleSubList);
		}
		
		if(!"".equals(ruleList)){
			List tl = (List) ruleList;
			for(ii = 0;ii<tl.size();ii++){
				m = (Map) tl.get(ii);
				m.put("province", province);
			}
		}else{
			ruleList = new ArrayList<Map>();
			rules.put("ruleList",ruleList);
		}
		
		// Rule-service rules with the received ids are deleted before saving. Returns true only
		// when both table saves reported rows and saveRules succeeded.
		this.ruleService.deleteRules(ruleguids);
		boolean f = this.ruleService.saveRules(rules);
		
		if(i>0 && j>0 && f) return true;
		
		return false;
	
	
	}

	public boolean deleteReceiveData(String acctsystype,String admdiv) throws AppException {
		// Selects main rows of the accounting system whose admdiv differs from the current one or
		// is null, then evicts them together with their '01' sub rows. Returns true when there was
		// nothing to remove or at least one main row was evicted; receiveData only proceeds on
		// true.
		String sql = "select guid,account from Fasp_t_Glctrlrulemain where acctsystype = ?  and (admdiv != ? or admdiv is null)";
		List ctrlRuleMain = this.query(sql,new Object[]{acctsystype,admdiv},new FaspDTORowMapper(FaspDTO.class,null));
		
		List<String> guids = new ArrayList<String>();
		
		for(int i=0;i<ctrlRuleMain.size();i++){
			Map map = (Map) ctrlRuleMain.get(i);
			String guid = (String) map.get("guid");
			guids.add(guid);
		}
		
		if(guids.size() == 0){
			return true;
		}
		
		int l = this.evictAllGUID(guids, "Fasp_t_Glctrlrulemain");
		
		this.evictBySql(new StringBuilder(String.valueOf(this.createInSql("ruleguid", guids))).append(" and acctsysclassify = '01' ").toString(), "fasp_t_Glctrlrulesub");
		
		if(l>0){
			return true;
		}
		
		return false;
	}

	public boolean checkData(List ruleMainReceive, List ruleMainLocal) {
		
		// Returns true as soon as any received account equals a local one; received [A, B] against
		// local [B] gives true. Local rows need a non-null account, since equals is called on it.
		for(int i = 0;i<ruleMainReceive.size();i++){
			Map receiveData = (Map) ruleMainReceive.get(i);
			String account = (String) receiveData.get("account");
			for(int j=0;j<ruleMainLocal.size();j++){
				Map localData = (Map) ruleMainLocal.get(j);
				String localAccount = (String) localData.get("account");
				if(localAccount.equals(account)){
					return true;
				}
			}
		}
		
		return false;
	}

	public List getRuleIdByAcctsystype(String acctsystype){
		// Only main rows with a conditionid are returned; the BO reads that column from each row.
		String sql = "select t.* from [fasp_t_Glctrlrulemain] t where t.acctsystype = ? and t.conditionid is not null ";
		return this.query(sql, new Object[]{acctsystype}, new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	public void deleteRuleById(List<String> ruleguidlist) throws RuAppException, AppException {
		this.getRuleService().deleteRules(ruleguidlist);
		
	}

	public void deleteRule(String ruguid) throws RuAppException, AppException {
		this.getRuleService().deleteRule(ruguid);
	}
	
	public List getDataListByAccId(String accountguid,String acctsystype){
		// Matches sub rows of any classification and any admdiv whose rule belongs to the account
		// in this accounting system.
		String sql = "select * from [fasp_t_glctrlrulesub] t where  t.ruleguid in (select t1.guid from fasp_t_glctrlrulemain t1 where t1.account = ? and t1.acctsystype = ?) ";
		return this.query(sql, new Object[]{accountguid, acctsystype}, new FaspDTORowMapper(FaspDTO.class, null));
	}
 
	public void deleteAccountingElements(String acctsystype){
		// Deletes sub rows of every classification and admdiv for the accounting system.
		String sql = "delete from FASP_T_GLCTRLRULESUB where acctsystype = ?";
		this.update(sql, acctsystype);
	}

	public void deleteAccountingRules(String acctsystype){
		String sql = "delete from fasp_t_glctrlrulemain where acctsystype = ?";
		this.update(sql, acctsystype);
	}

	public List<Map> queryRule(String accountGuid) {
		// Unlike getDataListByAccId, this ignores the accounting system, so the account's rules
		// under every system contribute column codes.
		String sql = "select t.columncode from [fasp_t_glctrlrulesub] t where t.ruleguid in(select t1.guid from fasp_t_Glctrlrulemain t1 where t1.account = ?)";
		return this.query(sql, new Object[]{accountGuid}, new FaspDTORowMapper(FaspDTO.class, null));
	}
}
