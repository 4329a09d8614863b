/*
 * Reads and writes accounting-entity rows in FASP_T_PUBACCOUNT. Most queries fetch a named SQL
 * template from SqlFactory under application id GL and run it through a Fasp2DaoSupport bean,
 * which is fetched lazily and then reused. Some methods place a caller-supplied condition into a
 * template or query text as raw SQL. Others build SQL text directly and quote values through
 * escapeLiteral. insertData stamps each DTO with the session's user, year, province and division
 * before saving, and the check and delete methods build quoted IN lists from account GUIDs to find
 * or remove rows in other tables that refer to them.
 */
package gov.calridor.fasp2.gl.account.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bc.service.IBCService;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.account.dto.AccountDTO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * 供使用的帐务主体DAO
 */
public class AccountDAO extends Fasp2DaoSupport {
	/**
	 * Used as the target table by insertData and updateAccounts; the other write methods spell out
	 * the same table name literally.
	 */
	private static final String TABLE_NAME = "FASP_T_PUBACCOUNT";
	protected static final Logger logger = Logger.getLogger(AccountDAO.class);
	/**
	 * Application id passed to every SqlFactory.getSQL call; the string constants below are the
	 * template keys looked up under it.
	 */
	private final String APPID_NAME = "GL";
	private final String QueryAccountByGuidSQL = "fasp2.gl.account.queryAccountByGuidSQL";
	private final String QueryAccountByCodeSQL = "fasp2.gl.account.queryAccountByCodeSQL";
	private final String QueryAccountByNameSQL = "fasp2.gl.account.queryAccountByNameSQL";
	private final String QueryAccountByAcctsystype = "fasp2.gl.account.queryAccountByAcctsystypeSQL";
	private final String QueryAccountByAccountcls = "fasp2.gl.account.queryAccountByAccountclsSQL";
	private final String QueryAccountSQL = "fasp2.gl.account.queryAccountSQL";
	private final String QueryAccountForTreeSQL = "fasp2.gl.account.queryAccountForTreeSQL";
	private final String QueryAccountclsForTreeSQL2 =  "fasp2.gl.account.queryAccountclsForTreeSQL2";
	private final String QueryForLeftTree = "fasp2.gl.account.queryForLeftTree";

	/**
	 * Filled on first use by getFasp2DaoSupport; it stays null until that method has run.
	 */
	private Fasp2DaoSupport fasp2Dao = null;

	/**
	 * Looks up the "fasp2.dao" bean only while the cached field is null, so later calls reuse the
	 * same instance.
	 */
	private Fasp2DaoSupport getFasp2DaoSupport() {
		if (fasp2Dao == null)
			fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		return fasp2Dao;
	}

	/**
	 * Doubles every single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
	 * becomes O''Neil; null is returned unchanged, and concatenating it yields the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Keeps the input order and size; a null list throws NullPointerException.
	 */
	private static List<String> escapeLiterals(List<String> values) {
		List<String> result = new ArrayList<String>(values.size());
		for (String value : values) {
			result.add(escapeLiteral(value));
		}
		return result;
	}

	/**
	 * The four getters below read the session through SecureUtil or GLUtil; insertData uses them
	 * to stamp new rows.
	 */
	public Integer getCurYear() {
		return SecureUtil.getUserSelectYear();
	}

	public String getCurrentUserGuid() {
		return SecureUtil.getCurrentUser().getGuid();
	}

	public String getCurrentAdmdiv() throws AppException {
		return GLUtil.getAdmdiv();
	}

	public String getProvince() {
		return SecureUtil.getUserSelectProvince();
	}

	public List queryAllAccount(){
		// Called only to fill the fasp2Dao field, because the next line reads the field directly;
		// without it the first call would hit a null field.
		getFasp2DaoSupport();
		List result = fasp2Dao.queryForList("select * from FASP_T_PUBACCOUNT");
		
		return result;
	}

	/**
	 * 获取帐务主体信息
	 * 
	 * @return List 返回帐务主体信息列表
	 */
	public List queryAccountByGUID(String guid) {
		// No template parameters are needed, since the guid is passed as a bind argument.
		String sql = SqlFactory.getSQL(APPID_NAME, QueryAccountByGuidSQL, null);
		Object[] params = { guid };
		return getFasp2DaoSupport().query(sql, params,
				new FaspDTORowMapper(AccountDTO.class, null));
	}
	/**
	 * @Description:帐务主体分级树使用
	 * @param condition
	 * @return List
	 */
	public List queryAccountData(String condition)
	{
		// The condition text is substituted raw into the template, so it must be a valid SQL
		// fragment.
		Map map = new HashMap();
		map.put("condition", condition);
		String sql = SqlFactory.getSQL(APPID_NAME, QueryAccountSQL,map);
		return getFasp2DaoSupport().query(sql,new Object[]{},new FaspDTORowMapper(AccountDTO.class, null));
	}
	/**
	 * @Description: 在此方法中为向帐务主体右树添加数据做处理。
	 * @param condition
	 * @return List
	 * @throws AppException
	 */
	public List getAccountData(String condition) throws AppException {
		// Collects the first sub-entry account of each budget type reachable from the user's
		// permitted "indi" menus, then returns those accounts plus any account that is their
		// direct parent.
		List accountList = new ArrayList();
		List bcTypeList = new ArrayList();
		String wheresql = "";

		// 获得当前用户标识
		String userGuid = SecureUtil.getCurrentUser().getGuid();
		// 获得用户权限下的 预算类型。
		IUserService userService = (IUserService) ServiceFactory
				.getBean("fasp2.ca.user.service");
		// Menus granted to the current user under application "indi"; param3 of each menu is
		// treated as a business voucher guid.
		List<MenuDTO> list = userService.getFunctions(userGuid, "indi");
		
		IBusinessVoucher bsvoucher = (IBusinessVoucher) ServiceFactory
				.getBean("pa.businessvoucher.businessVoucherBO");
		// The caller's condition is ANDed with appid = 'indi' to pick the business vouchers.
		java.lang.String whereSql = "(appid = 'indi' and " + condition + ")";
		List<BusinessVoucherDTO> dtoList = bsvoucher.getBusinessVoucherBySql(whereSql);
		// list为用户权限下的 预算类型。
		for (int i = 0; i < list.size(); i++) {
			MenuDTO menudto = list.get(i);
			boolean isexist = false;
			for (BusinessVoucherDTO voudto : dtoList){
				if (menudto.getParam3() == null || menudto.getParam3().equals(voudto.getGuid())) {
					isexist = true;
					break;
				}
			}
			
			if( isexist == false)
			{
				list.remove(i);
				// Steps back after removal so the element that shifted into slot i is not skipped;
				// e.g. removing index 2 moves index 3 to 2.
				i--;
			}
		}
		
		// For each kept menu, the voucher type's budget-type rows give a bctypeid, and each
		// bctypeid is expanded into its list of sub entries.
		for (int i = 0; i < list.size(); i++) {
			MenuDTO menudto = list.get(i);
			String vchtypeid = menudto.getParam3();
			IBCService iBCService = (IBCService) ServiceFactory
					.getBean("fasp2.bc.service");
			List bcTypeInfoList = bsvoucher.getBCTypeList(vchtypeid);
			for (int j = 0; j < bcTypeInfoList.size(); j++) {
				Map mapx = (Map) bcTypeInfoList.get(j);
				bcTypeList.add(iBCService.getBCTypeSubByGuid(mapx.get("bctypeid")
						.toString()));
			}
		}
		// 每个预算类型只取第一个预算子节点的预算科目
		for (int m = 0; m < bcTypeList.size(); m++) {
			List temp = (List) bcTypeList.get(m);
			// Each sub-entry list must have at least one row; an empty list throws
			// IndexOutOfBoundsException here.
			Map firstSub = (Map) temp.get(0);
			String account = (String) firstSub.get("account");
			accountList.add(account);
		}

		// No accounts means no query is run at all.
		if (accountList.isEmpty()) {
			return new ArrayList();
		}
		// Builds a quoted, comma-separated list; accounts A and B give 'A', 'B'. A null entry
		// becomes the literal text 'null'.
		for (int n = 0; n < accountList.size() - 1; n++) {
			wheresql += "'" + escapeLiteral(String.valueOf(accountList.get(n))) + "', ";
		}
		wheresql += "'" + escapeLiteral(String.valueOf(accountList.get(accountList.size() - 1))) + "'";

		StringBuffer sbuffer = new StringBuffer();
		
		// Selects accounts that match the condition and are either in the list or are the
		// superguid of a list member that matches the same condition in p#fasp_t_pubaccount. The
		// condition is followed directly by "and" with no space, so it must end in a space or a
		// closing parenthesis.
		sbuffer
			.append("select * from fasp_t_pubaccount a where ")
			.append(condition)
			.append(
					"and (guid in (" + wheresql + " )"
							+ " or exists ( select 1 from p#fasp_t_pubaccount b where ").append(
							condition).append("").append("and guid in (")
			.append(wheresql + " )").append(
					" and a.guid = b.superguid ) " + ")");

		return getFasp2DaoSupport().queryForList(sbuffer.toString());

	}
	/**
	 * @Description:根据帐务主体编码，帐套查询帐务主体信息
	 * @param code
	 * @param acctsystype
	 * @return List
	 */
	public List queryAccountByCode(String code ,String acctsystype ){
		// Binds code then acctsystype, in the order the template expects.
		return getFasp2DaoSupport().queryForList(SqlFactory.getSQL(APPID_NAME, QueryAccountByCodeSQL,null),
				new Object[]{code,acctsystype});
	}
	/**
	 * @Description:根据帐务主体名称，帐套查询帐务主体信息
	 * @param name
	 * @param acctsystype
	 * @return List
	 */
	public List queryAccountByName(String name,String acctsystype){
		return getFasp2DaoSupport().queryForList(SqlFactory.getSQL(APPID_NAME, QueryAccountByNameSQL,null),
				new Object[]{name,acctsystype});
	}
	/**
	 * @Description:按条件查询帐务主体树数据
	 * @param condition
	 * @return List
	 */
	public List queryAccountForTree(String condition){
		Map map = new HashMap();
		map.put("condition", condition);
		String sql = SqlFactory.getSQL(APPID_NAME, QueryAccountForTreeSQL,map);
		return getFasp2DaoSupport().query(sql,new Object[]{},new FaspDTORowMapper(AccountDTO.class, null));
	}
	/**
	 * @Description:递归查询指定帐务主体下的所有下级帐务主体
	 * @param guid
	 * @return List
	 */
	public List queryAccountBySuperguid(String guid){
		// Walks the hierarchy depth-first. It first adds all direct children of guid, then adds
		// the descendants of each child whose isleaf is not 1. For example, A with children B
		// (isleaf 0) and C (isleaf 1) yields [B, C, B's descendants].
		String condtion = "";
		// The guid is quoted through escapeLiteral because queryAccount places the condition into
		// SQL text.
		condtion = " superguid = '"+escapeLiteral(guid)+"'";
		List<AccountDTO> returnData = new ArrayList<AccountDTO>();
		List<AccountDTO> list = new ArrayList<AccountDTO>();
		list = this.queryAccount(condtion);

		returnData.addAll(list);
		if(!list.isEmpty()){
			for(AccountDTO dto : list){
				if(dto.getIsleaf()!=1){
					String id = dto.getGuid();
					List data = new ArrayList();
					data = queryAccountBySuperguid(id);
					returnData.addAll(data);
				}

			}
			// Both branches return the same list; with no children it is empty.
			return returnData;
		}else{
			return returnData;
		}

	}
    /**
	 * @Description:前台根据当前选择节点查询数据
	 * @param condition
	 * @return List
	 */
	public List queryAccount(String condition){
		Map map = new HashMap();
		map.put("condition", condition);
		String sql = SqlFactory.getSQL(APPID_NAME, QueryAccountSQL, map);
		return getFasp2DaoSupport().query(sql,new Object[]{},new FaspDTORowMapper(AccountDTO.class, null));
	}
	/**
	 * @Description:按帐套类型查询帐务主体
	 * @param acctsystype
	 * @return List
	 */
	public List queryAccountByAcctsystype(String acctsystype)
	{
		String sql = SqlFactory.getSQL(APPID_NAME, QueryAccountByAcctsystype, null);
		return getFasp2DaoSupport().query(sql,new Object[]{acctsystype},new FaspDTORowMapper(AccountDTO.class, null));
	}
	/**
	 * @Description:按帐务主体分类查询帐务主体
	 * @param accountcls
	 * @return List
	 */
	public List queryAccountByAccountcls(String accountcls)
	{
		String sql = SqlFactory.getSQL(APPID_NAME, QueryAccountByAccountcls, null);
		// Runs through the inherited query method rather than the fasp2.dao bean, and maps rows to
		// plain FaspDTO instead of AccountDTO.
		return query(sql,new Object[]{accountcls},new FaspDTORowMapper(FaspDTO.class, null));
	}
	public List queryAccountclsForTree(String condition){
		// Binds the same condition value to both parameters of the left-tree template.
		return getFasp2DaoSupport().queryForList(SqlFactory.getSQL(APPID_NAME,QueryForLeftTree,null),new Object[]{condition,condition});
	}
   public List queryAccountclsForTree2(String condition){
		Map map = new HashMap();
		map.put("condition", condition);
		String sql = SqlFactory.getSQL(APPID_NAME, QueryAccountclsForTreeSQL2, map);
		return getFasp2DaoSupport().query(sql,new Object[]{},new FaspDTORowMapper(AccountDTO.class, null));
   }
	
	/**
	 * Overwrites audit and scope fields on every DTO before a single batch save, so any
	 * caller-supplied values for these fields are replaced. New rows start as leaves (isleaf 1)
	 * with status "1".
	 */
	public void insertData(List<AccountDTO> list) throws AppException
	{
		for (AccountDTO dto : list) {
			dto.setIsleaf(Integer.parseInt("1"));
			dto.setTimestamp(GLUtil.getTimeStamp());
			dto.setCreatetime(GLUtil.getCreatedate());
			dto.setCreater(this.getCurrentUserGuid());
			dto.setAdmdiv(this.getCurrentAdmdiv());
			dto.setYear(this.getCurYear());
			dto.setProvince(this.getProvince());
			dto.setStatus("1");
		}
		getFasp2DaoSupport().saveAll(list, TABLE_NAME);		
	}
	/**批量保存接受数据
	 * @param list 接收数据列表（每条数据为接收端数据表字段名与值的map）
	 */
	public void addReceiveData(List<Map> list) throws AppException{
		// Saves the maps as given, with none of the stamping that insertData applies.
		getFasp2DaoSupport().saveAll(list, "FASP_T_PUBACCOUNT");
	}
	public void updateData(List<Map> datas) throws AppException
	{
		for(Map m: datas){
			// Each map must contain province and year, or toString throws NullPointerException.
			// The map's own keys name the columns to update, guid is the key column, and the row
			// is also restricted to that province and year.
			String where = "province ='"+escapeLiteral(m.get("province").toString())+"' and year = '"+escapeLiteral(m.get("year").toString())+"'";
			updateByPK(m.keySet(), m, "guid","FASP_T_PUBACCOUNT",where);
		}
	
	}
	 public void deleteData(List<String> guids)throws AppException
	{      
	  // An empty list skips the call entirely.
	  if(guids.size()>0){
	   getFasp2DaoSupport().evictAllGUID(guids, "FASP_T_PUBACCOUNT");
	  }
	}
    /**
     * @Description:校验帐务主体是否被保存在现金流量模型
     * @param guids
     * @return boolean
     * @throws AppException
     */
	public boolean checkAccountInCash(List<String> guids)throws AppException{

		DicTableQueryService dicTableQueryService = (DicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		IDataSetService datasetService = (IDataSetService)ServiceFactory.getBean("fasp2.dic.datasetmanagerange.service");
		// The guid of the dataset for element code ACCOUNT is the csid that marks dictionary
		// columns as holding account references.
		DataSetDTO dto = datasetService.getDataSetByElementCode("ACCOUNT");
		String accountCsid = dto.getGuid();
		StringBuffer guid = new StringBuffer();
		for(String s : escapeLiterals(guids)){
			
			guid.append("'").append(s).append("',");
		}
		// Drops the trailing comma; an empty guid list makes this substring(0, -1) and throws
		// StringIndexOutOfBoundsException.
		String accountGuid = guid.toString().substring(0, guid.length()-1);
		
		
		// Lists this schema's physical tables whose names contain FASP_T, so dictionary tables
		// without a real table are skipped below.
		String sqltable = "select t.TABLE_NAME from user_tables t where t.TABLE_NAME  like '%FASP_T%' ";
		List tableList = getFasp2DaoSupport().queryForList(sqltable);
		List tablecode = new ArrayList();
		for(int i = 0;i<tableList.size();i++){
			Map map = (Map)tableList.get(i);
			tablecode.add(map.get("table_name"));
		}
		
		StringBuffer sql = new StringBuffer();
		Set tableset = (Set) dicTableQueryService.getAllDicTable();
		Iterator iterator = tableset.iterator();
		while(iterator.hasNext()){
			DicTableDTO dicTableDTO = (DicTableDTO)iterator.next();
			Collection<DicColumnDTO> col = dicTableDTO.getListCol();
			for(DicColumnDTO colDto : col){
				// A subquery is added only for a column bound to the ACCOUNT dataset that belongs
				// to a table that physically exists.
				if(accountCsid.equals(colDto.getCsid())&&tablecode.contains(dicTableDTO.getTablecode())){
					// Each match appends "select col from table where col in (...) union all"; the
					// trailing union all is stripped afterwards.
					sql.append(" select ").append(colDto.getDbcolumncode()).append(" from ").append(dicTableDTO.getTablecode()).append(" where ").append(colDto.getDbcolumncode()).append("  in (").append(accountGuid).append(") union all");
				}
			}
		}
		if(sql.length()>0){
			String querySql = sql.toString();
			// Cuts off the last "union all" so the combined text is a valid union.
			int begin = querySql.lastIndexOf("union all"); 
			querySql = querySql.substring(0,begin);
			// Counts all referencing rows across every matched table; any count above zero means
			// at least one guid is still in use.
			int i = getFasp2DaoSupport().queryForInt("select count(1) from (" + querySql+")");
			if(i>0){
				return true;
			}else{
				return false ;
			}
			
		}else{
			return false;
		}
	
	}
	public void updateAccounts(Collection<Map> dtos) throws AppException
	{
		for (Map dto : dtos) {
			
             String where = "province ='"+escapeLiteral(dto.get("province").toString())+"' and year = '"+escapeLiteral(dto.get("year").toString())+"'";
			
			// Unlike updateData, passes the full column list cached for the table rather than the
			// map's own keys. Province and year still come from the map and must be present.
			updateByPK(Fasp2DaoCacheUtil.getTableColumn("FASP_T_PUBACCOUNT"), dto, "guid", TABLE_NAME, where);

		}
	}
	/**
	 * @Description:判断相应的帐务主体是否在预算类型中被使用
	 * @param guids
	 * @return Boolean
	 * @throws AppException
	 */
	public Boolean checkAccountIsUsedByVchtype(List<String> guids)throws AppException{
		StringBuffer guid = new StringBuffer();
		for(String s : escapeLiterals(guids)){
			guid.append("'").append(s).append("',");
		}
		String accountGuid = guid.toString().substring(0, guid.length()-1);
		// Counts budget-type sub entries whose account column holds any of the guids; an empty
		// list throws at the substring above.
		String sql = "select count(1) from fasp_t_bctypesub where account in ("+accountGuid+")";
		int count = queryForInt(sql);
		return count>0;
		
	}
	/**
	 * @Description:删除与帐务主体相关的控制规则主表数据
	 * @param guids
	 * @throws AppException
	 */
	public void delRelateRuleMain(List<String> guids)throws AppException{
		StringBuffer guid = new StringBuffer();
		for(String s : escapeLiterals(guids)){
			guid.append("'").append(s).append("',");
		}
		String accountGuid = guid.toString().substring(0, guid.length()-1);
		// Removes all control-rule main rows for these accounts through the inherited update
		// method; an empty guid list throws before any SQL runs.
		String sql = "delete from fasp_t_glctrlrulemain where account in ("+accountGuid+")";
		update(sql);

	}
}
