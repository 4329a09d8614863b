/*
 * Holds the SQL for record rules: main rows in fasp_t_glctrlrulemain, element rows in
 * fasp_t_glctrlrulesub, and link rows in fasp_t_glctrlrulelink that tie a rule and book to a sort
 * rule. Sort conditions are read and written through ICustomsortService. saveCtrlRule is the
 * central write. It splits rules into inserts and updates, saves each rule's sort conditions
 * through saveSortRuleData, deletes the book's '02' sub-rows for the submitted rules, and then
 * inserts the main rows, updates, and selected elements. Writes are scoped to the admdiv from
 * GLUtil, and values built into SQL text pass through escapeSql.
 */
package gov.calridor.fasp2.gl.recordelement;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.customsort.ICustomsortService;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * <b>类 描 述：</b>记账规则规则元素<br>
 * <b>功能模块：</b>记账规则<br>
 * <b>系统模块：</b>总账<br>
 */
@SuppressWarnings({"rawtypes","unchecked"})
public class RecordElementDAO extends Fasp2DaoSupport {

	// Sort-rule service used by getSortRuleData and saveSortRuleData to read and store sort
	// conditions.
	@Resource(name = "fasp2.gl.customsort.CustomsortBO")
	private ICustomsortService ruleService = null;
	public ICustomsortService getRuleService() {
		return ruleService;
	}
	public void setRuleService(ICustomsortService ruleService) {
		this.ruleService = ruleService;
	}
	/**
	 * 根据会计体系获取会计要素 
	 * @param acctsystype
	 * @return
	 */
	public List getAcctDetailDatas(String acctsystype) {
		String sql = "select guid,code,name from Fasp_t_Acctsysdetail where acctsystype = ?";
		List list = new ArrayList();
		list = queryList(sql,new Object[]{acctsystype},FaspDTO.class);
		return list;
	}
	
	/**
	 * 根据会计体系、会计科目获取规则
	 * @param acctsystype
	 * @param account
	 * @return
	 */
	public List getRuleList(String acctsystype,String account){
		StringBuilder s = new StringBuilder();
		String columns = null;
		try {
			// The column list comes from the table's metadata; an AppException here is printed and
			// not rethrown.
			columns = GLUtil.getTableColumns("fasp_t_glctrlrulemain");
		} catch (AppException e) {
			e.printStackTrace();
		}
		s.append("select ").append(columns);
		s.append(" from fasp_t_glctrlrulemain c ");
		s.append("where c.acctsystype = ? ");
		s.append(" and c.account = ? order by ORDERNUM");
		return queryList(s.toString(), new Object[]{acctsystype,account}, FaspDTO.class);
	}
	
	/**
	 * 获取选定规则下对应的规则元素
	 * @param ruleguid
	 * @param ctrlTable
	 * @param booksid
	 * @return
	 */
	public List getRuleElements(String ruleguid,String ctrlTable,String booksid) {
		// Lists every type 3 or 4 system column of the record table, with its datatype and
		// data-source codemode. Each column is outer-joined to this rule's sub-rows that match the
		// book or have classify '01'. isuse is 1 where such a sub-row exists.
		StringBuilder s = new StringBuilder();
		s.append("select t.columncode, ")
		.append("t.datatype,")
		.append("t.columncode code, ")
		.append("t.name, ")
		.append("a.codemode,t.tablecode,t.csid,")	
		.append("b.guid, ").append("b.mergetype, ").append("b.admdiv admdiv,b.booksid,b.ruleguid,")
		.append("case when b.guid is null then 0 else 1 end isuse,")
		.append("b.acctsysclassify ")
		.append("from (select a.*,b.datatype from (select * from fasp_t_glsyscolumns where tablecode = ? and type in(3,4)) a ")
		.append(" left join fasp_t_diccolumn b on a.tablecode = b.tablecode and a.columncode = b.columncode) t, ")
		.append("     fasp_t_dicds a, ")
		.append("     (select * from fasp_t_glctrlrulesub b1 where b1.ruleguid=? and (b1.booksid = ? or b1.acctsysclassify = '01')) b ")
		.append("where t.csid = a.guid(+) ").append("  and t.columncode = b.columncode(+) and t.tablecode=? order by acctsysclassify, t.ordernum");
		// The bind order must follow the placeholders: table, rule guid, book, table again.
		return queryList(s.toString(), new Object[] { ctrlTable, ruleguid, booksid, ctrlTable }, FaspDTO.class);
	}	
	//获得排序规则guid
	public String getSortRuleGuid(String booksid,String ruleguid){
		String sql = "select sortruleguid,ruleguid,booksid from FASP_T_GLCTRLRULELINK where booksid = ? and ruleguid = ?";
		List data = queryForList(sql,new Object[]{booksid,ruleguid});
		// Only the first link row is used; null means the rule has no sort rule in this book.
		if(data.size()>0){
			return (String)((Map)data.get(0)).get("sortruleguid");
		}
		return null;
	}
	//获得排序规则内容
	public List getSortRuleData(String sortruleguid) throws AppException{
		return getRuleService().getSortVaule("fasp_t_acctsyssortrule",sortruleguid);		
	}
	
	public List queryList(String sql, Object[] args, Class type) {
		// Logs the SQL at info level, then maps each row into the given type.
		if(logger.isInfoEnabled()){
			logger.info(new StringBuilder("sql=").append(sql).append(";args=").append(args).toString());
		}
		return query(sql, args, new FaspDTORowMapper(type, null));
	}
	
	/**
	 * 保存规则
	 * @param acctsystype
	 * @param account
	 * @param booksid
	 * @param rulelist
	 * @throws AppException 
	 */
	public void saveCtrlRule(String acctsystype, String account, String booksid, List rulelist) throws AppException {
		String admdiv = GLUtil.getAdmdiv();
		List insertlist = new ArrayList();
		List updateList = new ArrayList();
		List sublist = new ArrayList();
		
		Map m = null;
		Map sm = null;
		String guid = null;
		StringBuilder guids = new StringBuilder();
		// Seeded with '-1' so the IN list below is never empty. For example, existing rules a and
		// b give ('-1','a','b').
		guids.append("'-1'");
		//-----------获取sub数据-----------
		List elements = null;
		//-----------获取排序规则数据-----------
		List<Map> conditiondata = null;
		
		for (int i = 0, size = rulelist.size(); i < size; i++) {
			m = (Map) rulelist.get(i);
			m.put("acctsystype", acctsystype);
			m.put("account", account);
			guid = (String)m.get("guid");
			// A guid of "-1", null or empty marks a new rule, which gets a fresh GUID and the
			// local admdiv. Any other guid is queued for update.
			if (!"-1".equals(guid) && guid != null && !"".equals(guid)) {
				guids.append(",'").append(escapeSql(guid)).append("'");
				updateList.add(new FaspDTO(m));
			} else {
				guid = createGUID();
				m.put("guid", guid);
				m.put("admdiv", admdiv);
				insertlist.add(new FaspDTO(m));
			}
			
			//-----------排序规则-----------
			//获取排序规则数据
			conditiondata =  (List)m.get("conditiondata");
			if(conditiondata!=null){	
				//保存排序规则设置数据
				saveSortRuleData(conditiondata,booksid,(String)m.get("guid"),acctsystype);
			}
			
			//-----------保存subList-----------
			elements = (List) m.get("elements");
			if(elements!=null){
				for(int j = 0 ; j < elements.size() ; j ++){
					sm = (Map)elements.get(j);
					// Keeps an element only when isuse reads "1" (compared as text, so 1 and "1"
					// both match) and its admdiv is local, "0" or absent. All other elements are
					// dropped.
					if("1".equals(""+sm.get("isuse")) && (admdiv.equals(sm.get("admdiv"))|| "0".equals(sm.get("admdiv")) || sm.get("admdiv") == null)){
						sm.put("guid", createGUID());
						// For new rules this is the GUID created above, which keeps sub-rows tied
						// to the inserted main row.
						sm.put("ruleguid", guid);
						sm.put("account", account);
						sm.put("admdiv", admdiv);
						sm.put("acctsystype", acctsystype);
						sm.put("booksid", booksid);
						//记账主要素
						sm.put("acctsysclassify", "02");
						sublist.add(new FaspDTO(sm));
					}
				}
			}
			
		}
		StringBuilder s = new StringBuilder();
		// Clears this book's '02' rows for the submitted rules in the local admdiv before
		// re-inserting, so a resubmit replaces rows instead of duplicating them. New rules are not
		// in the list, but they have no rows yet.
		s.append("delete from fasp_t_glctrlrulesub s where  s.ruleguid in (").append(guids).append(")");
		s.append(" and s.acctsysclassify = '02' and booksid = '").append(escapeSql(booksid)).append("' and admdiv='").append(admdiv).append("' ");
		execute(s.toString());

		// Main rows are written before sub-rows, in this order: inserts, updates, then sub-row
		// inserts.
		insertRuleMainList(insertlist, admdiv);
		// updateList holds the existing rules whose main rows are updated.
		updateRuleMainList(updateList, admdiv);
		insertRuleSubList(sublist, admdiv);
	}

	// Only ordernum, rulename and conditionid change, matched by guid within the local admdiv.
	private void updateRuleMainList( List updateList, String admdiv) throws AppException {
		List columns = new ArrayList();
		columns.add("ordernum");
		columns.add("rulename");
		columns.add("conditionid");
		List arrkey = new ArrayList();
		arrkey.add("guid");
		String sql = new StringBuilder(" guid = ? and admdiv='").append(admdiv).append("'").toString();
		updateAllByCondition(columns, updateList, sql, arrkey, "fasp_t_glctrlrulemain");
	}

	// Builds "update T set c1=?,c2=? where condition" with one parameter list per map: the column
	// values in column order, then the arrkey values. For example, ordernum, rulename, conditionid
	// with key guid gives [ordernum, rulename, conditionid, guid]. Returns the number of maps.
	public int updateAllByCondition(Collection<String> columns, Collection<? extends Map> dto, String condition, List arrkey,String tabcode) throws AppException {
		if (tabcode == null) {
			throw new AppException("11000200","tablecode不存在");
		}
		StringBuilder sb = new StringBuilder("update ");
		sb.append(getTableName(tabcode));
		List<List> arr = new ArrayList<List>();
		int index = 0;
		sb.append(" set ");
		for (String c : columns) {
			sb.append(" ").append(c).append("=?,");
			index = 0;
			for (Map m : dto) {
				// The first column's pass creates one list per map; later columns append to the
				// same lists by position.
				if (arr.size() == index) {
					arr.add(new ArrayList());
				}
				List l = arr.get(index);

				// Values are looked up by lowercased column name, and enum values are bound as
				// their toString text.
				Object o = m.get(c.toLowerCase());
				if (o instanceof Enum) {
					l.add(o.toString());
				} else {
					l.add(o);
				}
				index++;
			}
		}

		// Drops the trailing comma left by the last "=?,".
		sb.delete(sb.length() - 1, sb.length());
		sb.append(new StringBuilder(" where ").append(condition).toString());

		index = 0;
		for (Map m : dto) {
			List l = arr.get(index++);
			for (int i = 0; i < arrkey.size(); i++) {
				l.add(m.get(arrkey.get(i)));
			}
		}
		batchSingnalUpdate(sb.toString(), arr);
		return arr.size();
	}
	

	
	// Inserts these columns from each new rule map into fasp_t_glctrlrulemain.
	private void insertRuleMainList(List insertlist, String admdiv) throws AppException {
		List columns = new ArrayList();
		columns.add("guid");
		columns.add("account");
		columns.add("ordernum");
		columns.add("rulename");
		columns.add("conditionid");
		columns.add("admdiv");
		columns.add("acctsystype");
		insertDatas("fasp_t_glctrlrulemain", insertlist, columns);
	}
	
	// One link row per rule and book, pointing to its sort rule with status 1.
	private void insertRuleLinkList(List rulelinklist, String admdiv)
			throws AppException {
		List columns = new ArrayList();
		columns.add("ruleguid");
		columns.add("booksid");
		columns.add("sortruleguid");
		columns.add("admdiv");
		columns.add("guid");
		columns.add("status");	
		insertDatas("fasp_t_glctrlrulelink", rulelinklist, columns);
		
	}
	
	private void insertRuleSubList(List sublist, String admdiv) throws AppException {
		List columns = new ArrayList();
		columns.add("guid");
		columns.add("ruleguid");
		columns.add("columncode");
		columns.add("mergetype");
		columns.add("admdiv");
		columns.add("acctsysclassify");
		columns.add("acctsystype");
		columns.add("booksid");	
		insertDatas("fasp_t_glctrlrulesub", sublist, columns);
	}
	
	/**
	 * 保存排序规则设置数据
	 * @param conditiondata
	 * @param booksid
	 * @param ruleguid
	 * @param acctsystype
	 * @throws AppException
	 */
	
	public void saveSortRuleData(List<Map> conditiondata,String booksid,String ruleguid,String acctsystype) throws AppException{
		// Every condition map is stamped with acctsystype and status 1 before it is saved.
		String admdiv = GLUtil.getAdmdiv();
		String sortruleguid = "";
		StringBuffer guids = new StringBuffer("'-1'");	
		//-----------用于保存-----------
		sortruleguid = getSortRuleGuid(booksid,ruleguid);
		for(Map map:conditiondata){
			map.put("acctsystype", acctsystype);
			map.put("status", 1);
		}
		//---------------若规则有排序规则，先删除再添加；无排序规则，需添加规则排序设置--------------
		if(sortruleguid != ""&&sortruleguid != null){
			List sortruledata = getSortRuleData(sortruleguid);
			for(int i = 0 ,size = sortruledata.size() ; i < size ; i ++){
				Map m = (Map)sortruledata.get(i);
				guids .append(",'").append(escapeSql(String.valueOf(m.get("guid")))).append("'");
			}
			StringBuffer sql = new StringBuffer();
			sql.append("delete from fasp_t_acctsyssortrule where guid in (").append(guids.toString()).append(")");
			execute(sql.toString());
			
			sql = new StringBuffer();
			// Values are keyed by orderguid, the guid of a sort-rule row.
			sql.append("delete from fasp_t_acctsyssortrulevalues where orderguid in ( ").append(guids.toString()).append(")");
			execute(sql.toString());
			
			//若无排序规则设置，则将link表中的数据也删除掉
			if(conditiondata.size() ==0){
				sql = new StringBuffer();
				sql.append("delete from p#Fasp_t_Glctrlrulelink where sortruleguid ='").append(escapeSql(sortruleguid)).append("'");
				execute(sql.toString());
				return ;
			}
			//将新排序条件表入
			getRuleService().savesort("fasp_t_acctsyssortrule", conditiondata, sortruleguid,GLUtil.getRecordTable(acctsystype),acctsystype);
		}else{
			// Without a link, a new sort-rule GUID and link row are created, and savesort is
			// called even when conditiondata is empty.
			sortruleguid = createGUID();
			//将规则排序link表插入
			List linkList = new ArrayList();
			java.util.Map map = new HashMap(); 
			map.put("ruleguid",ruleguid);//规则guid
			map.put("booksid", booksid);//帐簿id
			map.put("sortruleguid",sortruleguid);//排序规则guid
			map.put("admdiv",admdiv);
			map.put("guid",GLUtil.createGUID());
			map.put("status", 1);
			linkList.add(map);
			insertRuleLinkList(linkList,admdiv);
			//将排序表入
			getRuleService().savesort("fasp_t_acctsyssortrule", conditiondata, sortruleguid,GLUtil.getRecordTable(acctsystype),acctsystype);
		}
	}
	
	public int insertDatas(String tablecode, Collection<? extends IVoucherDTO> dtos, Collection<String> columns) throws AppException {
		// Same as saveAll, with the arguments passed in saveAll's order.
		return saveAll(columns, dtos, tablecode);
	}
	
	/**
	 * 获取发送数据
	 * @param acctsystype
	 * @return
	 */
	public List getSendData(String acctsystype){
		// Returns every '02' row for the accounting system, whatever its admdiv.
		String sql = "select  * from fasp_t_glctrlrulesub where acctsystype = ? and acctsysclassify = '02'";
		return query(sql, new Object[]{acctsystype}, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 清除接收到的原有的记账规则类设置数据
	 * @param acctsystype
	 * @param admdiv 数据来源
	 * @throws AppException 
	 */
	public boolean deleteReceiveData(String acctsystype,String admdiv) throws AppException{
		//清除 record console设置数据
		evictBySql("  acctsystype = ? and acctsysclassify = '02' and admdiv != ? ",new Object[]{acctsystype,admdiv} , "fasp_t_glctrlrulesub");
		// Returns false in every case.
		return false;
	}
	
	public void saveReceiveData(List receiveData) throws AppException{
		// Inserts received rows with the sub-row column set.
		insertRuleSubList(receiveData, getAdmdiv());
	}
	
	public String createGUID() {
		return StringUtil.createUUID();
	}

	public String getAdmdiv() throws AppException {
		return GLUtil.getAdmdiv();
	}

	//转义单引号，防止拼接SQL时被注入
	private static String escapeSql(String value) {
		// Doubles each single quote, so a'b becomes a''b; null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	public  List<Map> getRuleIdByAcctsystype(String acctsystype){
		String sql = "select t.* from [Fasp_t_Glctrlrulesub] t where t.acctsystype = ? and t.acctsysclassify ='02'";
		return  query(sql, new Object[]{acctsystype}, new FaspDTORowMapper(FaspDTO.class,null));
		
	}
	
	public void deleteCtrlElement(String sortruleguid) throws AppException{
		
		
		StringBuffer guids = new StringBuffer("'-1'");
		// A null guid skips everything. Otherwise the sort rows, their values and the link row are
		// deleted unconditionally.
		if(sortruleguid != ""&&sortruleguid != null){
			List sortruledata = getSortRuleData(sortruleguid);
			for(int i = 0 ,size = sortruledata.size() ; i < size ; i ++){
				Map m = (Map)sortruledata.get(i);
				guids .append(",'").append(escapeSql(String.valueOf(m.get("guid")))).append("'");
			}
			StringBuffer sql = new StringBuffer();
			sql.append("delete from fasp_t_acctsyssortrule where guid in (").append(guids.toString()).append(")");
			execute(sql.toString());
			
			sql = new StringBuffer();
			sql.append("delete from fasp_t_acctsyssortrulevalues where orderguid in ( ").append(guids.toString()).append(")");
			execute(sql.toString());
			
			//将link表中的数据也删除掉
			sql = new StringBuffer();
			sql.append("delete from Fasp_t_Glctrlrulelink where sortruleguid ='").append(escapeSql(sortruleguid)).append("'");
			execute(sql.toString());
			
			
		}
	}
	
}
