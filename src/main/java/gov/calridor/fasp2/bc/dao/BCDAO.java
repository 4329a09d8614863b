/*
 * Stores and reads business types: main rows in FASP_T_BCTYPE and their debit and credit lines in
 * FASP_T_BCTYPESUB, through the query, save and delete helpers inherited from Fasp2DaoSupport. The
 * single-type reads either fold the sub rows into flat keys on the main DTO or attach them raw as
 * "sublist". The list reads run that single read once per guid of an accounting system. issue
 * packs every type of an accounting system, with its sub rows and the rules they use, into a
 * one-element list holding a map. receive takes that same shape, replaces the rules, then deletes
 * and re-saves the local main and sub rows.
 */
package gov.calridor.fasp2.bc.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bc.appexception.BCAppException;
import gov.calridor.fasp2.bc.dto.BCTypeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.ru.appexception.RuAppException;
import gov.calridor.fasp2.ru.rulecomponent.server.IRuleService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *业务类型业务处理
 */
public class BCDAO extends Fasp2DaoSupport {

    /**
     * Table code of the main table, passed to each inherited save, update, delete and evict call
     * aimed at it.
     */
    private final static String tabcode="FASP_T_BCTYPE";

	/**
	 * 写入单个业务
	 * @param bcTypeDto  BCTypeDTO对象
	 * @return 成功返回true，失败返回false
	 * @throws AppException 
	 */
	public boolean addBCType(BCTypeDTO bcTypeDto) throws AppException{
		// True only when the helper reports exactly one affected row; a count of 0 or of 2 both
		// give false.
		if(save(bcTypeDto,tabcode) == 1){
			return true;
		}else{
			return false;
		}
		
	}
	
	/**
	 * 更新单个业务
	 * @param bcTypeDto  BCTypeDTO对象
	 * @return 成功返回true，失败返回false
	 * @throws AppException 
	 */
	public boolean updateBCType(BCTypeDTO bcTypeDto) throws AppException{
		if(update(bcTypeDto,tabcode) == 1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 删除单个业务
	 * @param bcguid  业务GUID
	 * @return 成功返回true，失败返回false
	 * @throws AppException 
	 */
	public boolean deleteBCType(String bcguid) throws AppException{
		// Deletes by primary guid only; the sub rows of that type stay in FASP_T_BCTYPESUB.
		if(this.deleteGUID(bcguid,tabcode) == 1){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 读取单个业务--含主表和从表
	 * @param bcdefinedcode  业务类型定义主键ID
	 * @return  返回BCTypeDTO对象
	 * @throws BCAppException,AppException 
	 */
	public BCTypeDTO getBCTypeById(String bcdefinedcode) throws BCAppException,AppException{
		String bcTypeSql = "select guid, code, name, remark from"
			 +	" FASP_T_BCTYPE where guid = ?";
		
		// The rule table is outer-joined, so a line with no rule still comes back with a null
		// WHERESQL. The account join is inner, so a line whose account has no pubaccount row is
		// dropped. NVL turns a missing overdraft flag into 0.
		String sql = "select t1.DC, t1.ACCOUNT, t1.ISSOURCE, t2.WHERESQL,NVL(PA.ISOVERDRAFT,0) AS ISOVERDRAFT " +
				" from fasp_t_bctypesub t1, fasp_t_rurule t2," +
				"fasp_t_pubaccount pa " +
				" where t1.BCTYPEID = ? and t1.RULEGUID = t2.GUID(+) " +
				"and t1.account=pa.guid";
		
		// The literal text "null" is treated like null or empty, and all three return null before
		// any query runs.
		if (bcdefinedcode ==null || "null".equals(bcdefinedcode) || "".equals(bcdefinedcode))
			return null;
		List list = this.query(bcTypeSql, bcdefinedcode, new FaspDTORowMapper(BCTypeDTO.class, null));
		List sublist = this.query(sql, bcdefinedcode,new FaspDTORowMapper(BCTypeDTO.class, null));
		Map map = null;
		// Only the first row of the main query is used as the result.
		BCTypeDTO BCTypeDTO = (BCTypeDTO)list.get(0);
		int size = sublist.size();
		for(int i = 0; i < size; i++){
			map = (Map)sublist.get(i);
			// Keys are read in lower case. Appending "" makes Integer 1, BigDecimal 1 and "1"
			// compare alike, while a null value becomes "null" and matches no branch.
			if("1".equals(map.get("dc")+"")){
				// dc 1 is the debit line and dc -1 the credit line. Traced: dc 1 with issource 1
				// gives sourcedirection 1, dc 1 with issource 0 gives -1, dc -1 with issource 1
				// gives -1, and dc -1 with issource 0 gives 1. A later row overwrites keys set by
				// an earlier one.
				BCTypeDTO.put("debitaccount", map.get("account"));
				if("1".equals(map.get("issource")+""))
					BCTypeDTO.put("sourcedirection", 1);
				else if("0".equals(map.get("issource")+""))
					BCTypeDTO.put("sourcedirection", -1);
			}else if("-1".equals(map.get("dc")+"")){
				BCTypeDTO.put("creditaccount", map.get("account"));
				if("1".equals(map.get("issource")+""))
					BCTypeDTO.put("sourcedirection", -1);
				else if("0".equals(map.get("issource")+""))
					BCTypeDTO.put("sourcedirection", 1);
			}
			// The source line supplies the source account, its rule condition and the overdraft
			// flag. The non-source line's account is stored under "sourcedc".
			if("1".equals(map.get("issource")+"")){
				BCTypeDTO.put("sourceaccount", map.get("account"));
				BCTypeDTO.put("sourcewheresql", map.get("wheresql"));
				BCTypeDTO.put("isoverdraft", map.get("isoverdraft"));
			}else if("0".equals(map.get("issource")+"")){
				BCTypeDTO.put("sourcedc", map.get("account"));
			}
			
		}
		return BCTypeDTO;
	}
	/**
	 * 读取单个业务--含主表和从表
	 * @param bcdefinedcode  业务类型定义主键ID
	 * @return  返回BCTypeDTO对象
	 * @throws BCAppException,AppException 
	 */
	public BCTypeDTO getBCTypeByIdAndSubList(String bcdefinedcode) throws BCAppException,AppException{
		String bcTypeSql = "select guid, code, name, remark from"
			 +	" FASP_T_BCTYPE where guid = ?";
		
		// No join to pubaccount here, so every sub line is returned, with nothing derived from it.
		String sql = "select t1.DC, t1.ACCOUNT, t1.ISSOURCE, t2.WHERESQL from fasp_t_bctypesub t1, fasp_t_rurule t2" +
				"  where t1.BCTYPEID = ? and t1.RULEGUID = t2.GUID(+)";
		if (bcdefinedcode ==null || "null".equals(bcdefinedcode) || "".equals(bcdefinedcode))
			return null;
		
		List list = this.query(bcTypeSql, bcdefinedcode,new FaspDTORowMapper(BCTypeDTO.class, null));
		List sublist = this.query(sql, bcdefinedcode,new FaspDTORowMapper(BCTypeDTO.class, null));
		BCTypeDTO BCTypeDTO = (BCTypeDTO)list.get(0);
		BCTypeDTO.put("sublist", sublist);
		return BCTypeDTO;
	}
	
	/**
	 * 根据acctsystype读取业务--含主表和从表
	 * 
	 * @return  返回 BCTypeDTO对象集 list
	 * @throws BCAppException,AppException 
	 */
	public List<BCTypeDTO> getBCTypesByAcctsystype(String acctsystype) throws BCAppException,AppException{
		String bcTypeSql = "select guid from"
			 +	" FASP_T_BCTYPE where acctsystype = ? order by code";
		
		// The guids come ordered by code, and each one then costs the two queries of
		// getBCTypeById, so n types take 1 + 2n queries.
		List list = this.queryForList(bcTypeSql, acctsystype);
		
		List<BCTypeDTO> acct = new ArrayList<BCTypeDTO>();
		BCTypeDTO BCTypeDTO = null;
		int size = list.size();
		for(int i = 0; i < size; i++){
			String guid = (String) ((Map)list.get(i)).get("guid");
			// A null guid makes getBCTypeById return null, and that null is still added to the
			// list.
			BCTypeDTO = this.getBCTypeById(guid);
			acct.add(BCTypeDTO);
		}
		return acct;
	}
	
	/**
	 * 根据acctsystype读取业务--含主表和从表
	 * 
	 * @return  返回 BCTypeDTO对象集 list
	 * @throws BCAppException,AppException 
	 */
	public List<BCTypeDTO> getBCTypesByAcctsystypeAndSubList(String acctsystype) throws BCAppException,AppException{
		String bcTypeSql = "select guid from"
			 +	" FASP_T_BCTYPE where acctsystype = ? order by code";
		
		List list = this.queryForList(bcTypeSql, acctsystype);
		
		List<BCTypeDTO> acct = new ArrayList<BCTypeDTO>();
		BCTypeDTO BCTypeDTO = null;
		int size = list.size();
		for(int i = 0; i < size; i++){
			String guid = (String) ((Map)list.get(i)).get("guid");
			BCTypeDTO = this.getBCTypeByIdAndSubList(guid);
			acct.add(BCTypeDTO);
		}
		return acct;
	}
	
	/**
	 * 业务类型单据下发(按会计体系下发)
	 * @param acctsystype 传入的会计体系guid
	 * @return  成功返回一个父表返回List集合，没有业务类型时返回null
	 * @throws RuAppException 
	 */
	public List<?> issue(String acctsystype) throws RuAppException, AppException{
		//业务类型下发报文
		List sendlist = new ArrayList();
		//查询主表
		String bcTypeSql = "select * from FASP_T_BCTYPE where acctsystype = ?";
		//查询子表
		String sql = "select * from FASP_T_BCTYPESUB where ";
		
		List list = this.query(bcTypeSql,new Object[]{acctsystype}, new FaspDTORowMapper(BCTypeDTO.class, null));
		List details = new ArrayList();
		List guids = new ArrayList();
		Map map = null;
		int size = list.size();
		for(int i = 0 ; i < size ; i++){
			map = (Map)list.get(i);
			String guid = (String)map.get("guid");
			guids.add(guid);
		}
		// Returns null rather than an empty list when the accounting system has no types, so no IN
		// clause is built over nothing; callers must check for null.
		if(guids.isEmpty()){//避免为空
			return null;
		}
		// Adds one condition matching bctypeid against every collected guid, so all sub rows come
		// back in a single query.
		sql = sql + this.createInSql("bctypeid", guids);
		
		details = this.query(sql, new FaspDTORowMapper(BCTypeDTO.class, null));
		
		List ruleguids = new ArrayList();//创建一个规则的集合collection
		// Each matched detail is removed, so later scans get shorter. Walking details from the end
		// puts each sublist in reverse query order.
		for(int i = list.size() -1 ; i >= 0 ; i--){
			map = (Map)list.get(i);
			String guid = (String)map.get("guid");
			List sublist = new ArrayList();
			Map m;
			
			for(int k = details.size() -  1 ; k >= 0 ; k--){
				m = (Map)details.get(k);
				// Detail rows without a bctypeid belong to no type and are skipped.
				if(m.get("bctypeid") == null)
					continue;
				if(guid.equals(m.get("bctypeid"))){
					// Rule guids are collected per line, so a rule used by two lines is listed
					// twice.
					if(m.get("ruleguid") != null && !"".equals(m.get("ruleguid").toString()))
						ruleguids.add(m.get("ruleguid").toString());
					sublist.add(m);
					details.remove(k);
				}
			}
			// The map is the element held in list, so "bclist" carries these nested sublists.
			map.put("sublist", sublist);
		}

		//规则
		Map sendmap = new HashMap();
		sendmap.put("bclist", list);
		// "rulemap" is present only when some line references a rule, and receive keys its rule
		// handling on that entry.
		if(ruleguids.isEmpty() == false){
		     // The rule service is looked up by bean name on each call.
		     IRuleService iRuleService = (IRuleService)ServiceFactory.getBean("fasp2.ru.rulecomponent.RuleService");
		     Map rulemap = iRuleService.getRules(ruleguids);//获取子表所用的规则
		     sendmap.put("rulemap", rulemap);
		}
		
		sendlist.add(sendmap);
		return sendlist;
	}
	
	/**
	 * 业务类型单据的接收(修改为按会计体系省地同步下发)
	 * @param meg 业务类型集合
	 * @param province 省份
	 * @return  总是返回success
	 * @throws AppException 
	 */
	public String receive(List meg,String province ) throws AppException{
		//自己本地的重发

         //需要保存的一个孙表
         List sublist = new ArrayList();
         //需要保存的一个父表
         List mainlist = new ArrayList();
         Map map = null;
         List guids = new ArrayList();
         // Null or empty input changes nothing and still reports success.
         if(meg == null || meg.isEmpty()){//检测
        	 return "success";
         }
         Map sendmap = (Map)meg.get(0);
         if(sendmap.get("bclist") == null || "".equals(sendmap.get("bclist").toString())){//检测父表是否为空
        	 return "success";
         }
         List bclist = (List)sendmap.get("bclist");//父表
         BCTypeDTO bcmain;
         BCTypeDTO bcsub;
         List ruleguids = new ArrayList();
         int size = bclist.size();
         for(int i = 0 ; i < size ; i++){
        	 map = (Map)bclist.get(i);
        	 //父表
        	 bcmain = new BCTypeDTO(map);
        	 guids.add(bcmain.get("guid"));
        	 bcmain.setProvince(province);
        	 if(bcmain.get("sublist")!=null){
        		 List subl = (List)bcmain.get("sublist");
        		 // The sublist is walked from the end, reversing again the order that issue
        		 // produced.
        		 for(int idx = subl.size() -1;idx>= 0;idx--){
        			 bcsub = new BCTypeDTO((Map)subl.get(idx));
        			 bcsub.setProvince(province);
        			 if(bcsub.get("ruleguid") != null && !"".equals(bcsub.get("ruleguid").toString())){
        				 ruleguids.add(bcsub.get("ruleguid").toString());
        			 }
        			 sublist.add(bcsub);
        		 }
        	 }
        	 // The nested list is removed, so the record handed to saveAll carries only the main
        	 // row's own entries.
        	 bcmain.remove("sublist");
        	 mainlist.add(bcmain);
         }
         /**
          * 接收规则：先删除子表所引用的规则，再保存下发的规则
          */
         if(sendmap.get("rulemap") != null) {	//检测规则
     		IRuleService iRuleService = (IRuleService)ServiceFactory.getBean("fasp2.ru.rulecomponent.RuleService");
     		Map rulemap = (Map)sendmap.get("rulemap");//规则
     		// Rules are first deleted by the guids referenced in the received lines, then the sent
     		// rules are saved, so a rule that is still referenced is replaced rather than
     		// duplicated.
     		iRuleService.deleteRules(ruleguids);
     		// An entry for ruleExList whose text is empty is swapped for an empty list before
     		// saving.
     		if(rulemap.get("ruleExList") != null && "".equals(rulemap.get("ruleExList").toString())){
     			List rexlist = new ArrayList();
     			rulemap.put("ruleExList", rexlist);
     		}
     		iRuleService.saveRules(rulemap);
          }
         
         //删除本地父表和子表后重新保存
         this.evictBySql(this.createInSql("bctypeid", guids), "FASP_T_BCTYPESUB");//删除所有ID
         this.evictAllGUID(guids,this.tabcode);
         this.saveAll(mainlist, this.tabcode);
         this.saveAll(sublist, "FASP_T_BCTYPESUB");
         return "success";
	}
	
	/**
	 * 业务类型加时获取查询结果(主表)
	 * @param accountSystype 会计体系
	 * @param wheresql 查询语句
	 * @return  返回BCTypeDTO类型List列表
	 * @throws BCAppException,AppException
	 */
	public List<BCTypeDTO> getBCTypesByWhereSql(String accountSystype, String wheresql) 
	throws BCAppException,AppException {
		// Blank or "null" conditions are ignored; any other condition text is ANDed after the
		// accounting-system filter exactly as given.
		String strSql = " acctsystype = ?";
		if(wheresql != null && !wheresql.trim().equals("") && !wheresql.equals("null")) {
			strSql += " and " + wheresql;
		}
		return this.query(null, strSql, "FASP_T_BCTYPE", new Object[] {accountSystype}, null,null,BCTypeDTO.class);
	}
	
	/**业务类型详细获取会计体系的数据**/
	public List<Map> getAcctsystypeData()throws AppException{
		// Rows with status 3 are left out.
		String sql = "select guid, code, name,appid from FASP_T_PUBACCTSYSTYPE where status != 3"
			 +	" order by code";	 
		return  this.queryForList(sql);
	}
	//业务类型详细加载左树
	public List getBCTree(String acctsystype) {
		// Raw rows for the left tree, ordered by code within one accounting system.
		String sql = "select guid, code, name, remark,admdiv from FASP_T_BCTYPE"
			 +	" where acctsystype = ? order by code";
		return this.queryForList(sql, acctsystype);
	}
	
	/**业务类型加时数据保存**/
	public void saveData(String id,Map createMap, List data)throws AppException{
		String str = "guid = ?";
		String sql = "bctypeid = ?";
		// Replaces one type: the main row and all its lines are deleted by id, then createMap and
		// data are inserted as given.
		this.evictBySql(str, new String[]{id}, tabcode);
		this.evictBySql(sql, new String[]{id}, "FASP_T_BCTYPESUB");
		this.save(createMap, tabcode);
		this.saveAll(data, "FASP_T_BCTYPESUB");
	}
	
	//业务类型加时获取数据
	public List getBCtypesub(String bctypeid )throws AppException{
		// The account outer join only serves ordering: debit lines (dc 1) come before credit lines
		// (dc -1), then lines are sorted by account code.
		String sql ="select a.dc, a.account ,a.issource , a.ruleguid from fasp_t_bctypesub a ,fasp_t_pubaccount b where a.ACCOUNT = b.GUID(+)" +
				" and a.bctypeid = ? order by a.DC desc,b.CODE";
		return this.queryForList(sql, bctypeid);	
	}
	
	
	//业务类型加时数据删除
	public void delData(String id) throws AppException {
		String str = "guid = ?";
		String sql = "bctypeid = ?";
		// Removes the type together with all its lines.
		this.evictBySql(str, new String[]{id}, tabcode);
		this.evictBySql(sql, new String[]{id}, "FASP_T_BCTYPESUB");	
	}

	/**获取已叶子科目**/
	public List getAccount(String acctsystypeid) {
		// Only leaf accounts are offered.
		String sql = "select guid, code, name from fasp_t_pubaccount" +
				" where isleaf = 1 and acctsystype = ? order by code";
		return this.query(sql, acctsystypeid, new FaspDTORowMapper(FaspDTO.class,null));
	}

	/**
	 * 业务子类型读取单个业务--含子表
	 */
	public List<Map> getBCTypeSubByGuid(String guid) throws BCAppException,
			AppException {
		//子表
		String sql = "select * from fasp_t_bctypesub where bctypeid=? order by dc desc,ordernum";
		// Debit lines come first, then the stored order number.
		return this.query(sql, guid, new FaspDTORowMapper(FaspDTO.class,null));
	}

	public List getRuleIdById(String guid)throws AppException {
		String sql = "select t.ruleguid from [Fasp_t_Bctypesub] t " +
		" where t.bctypeid = ?";
		// One row per line of the type, holding only its ruleguid, which may be null.
		return this.query(sql, guid, new  FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * 根据科目id和会计体系id获取业务类型
	 * @param accountGuid 科目id
	 * @param acctSysType 会计体系id
	 * @return 一个集合List
	 */
	public List getDataByAccIdAndAcctsystype(String accountGuid, String acctSysType) {
		String sql = "select * from [FASP_T_BCTYPESUB] where acctsystype = ?" +
				" and account = ?";
		// Parameters bind in order: accounting system first, then account.
		return this.query(sql, new Object[]{acctSysType, accountGuid}, new FaspDTORowMapper(FaspDTO.class,null));
	}

	public List getBCTypesubByWhereSql(String wheresql) {
        // The text is placed inside IN (...), so it must yield bctypeid values, as a list or a
        // subquery; debit lines sort first.
        String sql = "select * from [FASP_T_BCTYPESUB] where bctypeid in ("+wheresql+" ) order by DC desc";
        return this.query(sql, new FaspDTORowMapper(FaspDTO.class,null));
	}


}
