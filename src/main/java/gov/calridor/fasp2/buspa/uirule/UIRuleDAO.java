/*
 * Reads and writes voucher definitions in FASP_T_PAVOUCHER and related tables: their business
 * types, mapping rules, menus and mould settings. Most reads select an explicit column list built
 * from the table-column cache, and bind the caller's account system type from BusPAUtils when none
 * is passed. issue and receive form a pair. issue packs one account system's voucher rows and
 * business-type rows into a single map. receive unpacks that same map on another side and stores
 * its rows under a given province. Everything else is a single query that callers combine, such as
 * counts for validation and lookups of preguid, tablecode or menu URLs.
 */
package gov.calridor.fasp2.buspa.uirule;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.acctsysset.IAcctSysSetService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

/**
 * Relies on the inherited query, queryForList, queryForMap, saveAll, updateAll and evict helpers
 * for all database access.
 */
public class UIRuleDAO extends Fasp2DaoSupport{
	
	/**
	 * Key of a named SQL statement that getMouldisForTableNumber resolves through SqlFactory
	 * together with SQLAPPID.
	 */
	private String SQL_GETMOULDIDTABLENUMBER = "buspa.businessvoucher.getMouldidForTableNumber";
	private String SQLAPPID = "pa";
	/**
	 * Voucher definition table, concatenated directly into most SQL strings in this class.
	 */
	private static final String TABLECODE = "FASP_T_PAVOUCHER";
	
	/**
	 * 获取表结构所有字段的字段名，用逗号分隔
	 * @param tablecode
	 * @return
	 */
	private String getTableColumns(String tablecode){
		//从缓存获取字段
		Collection<String> columns = null;
		// If the cache lookup throws, the exception is only printed and columns stays null.
		try {
			columns = Fasp2DaoCacheUtil.getTableColumn2Query(tablecode);
		} catch (AppException e) {
			e.printStackTrace();
		}
		// Each column gets a trailing comma, and the last one is cut off afterwards; for columns
		// GUID and CODE the buffer becomes "GUID,CODE," and then "GUID,CODE".
		StringBuffer buffer = new StringBuffer();
		for (String col : columns) {
			buffer.append(col).append(",");
		}
		// An empty column collection returns null rather than an empty string.
		if(buffer.length() == 0)
			return null;
		buffer.delete(buffer.length()-1, buffer.length()-0);
		return buffer.toString();
	}
	
	/**
	 * 判断列名是否为表结构中的字段
	 * @param tablecode
	 * @param colname
	 * @return
	 */
	private boolean isTableColumn(String tablecode, String colname){
		// Compares trimmed names case-insensitively, so " Preguid " matches a cached PREGUID
		// column; a null name or a failed cache lookup gives false.
		if(colname == null)
			return false;
		Collection<String> columns = null;
		try {
			columns = Fasp2DaoCacheUtil.getTableColumn2Query(tablecode);
		} catch (AppException e) {
			e.printStackTrace();
		}
		if(columns == null)
			return false;
		for (String col : columns) {
			if(col != null && col.trim().equalsIgnoreCase(colname.trim()))
				return true;
		}
		return false;
	}
	

	/**
	 * 下发获取单据头表和BCTypeList
	 */
	public List<?> issue(String acctsystype) {
		// Returns a one-element list whose map holds the keys acctsystype, pavoucherList and
		// bctypeList, the exact shape receive reads back from meg.get(0).
		List data = new ArrayList();
		String sql = "select * from FASP_T_PAVOUCHER where acctsystype = ?";
		List pavoucherList = query(sql,new Object[]{acctsystype}, new FaspDTORowMapper(FaspDTO.class, null));
		
		sql = " select * from FASP_T_PAVOUCHERBCTYPE where acctsystype = ? ";
		List bctypeList = query(sql, new Object[]{acctsystype}, new FaspDTORowMapper(FaspDTO.class, null));
		
		Map map = new HashMap();
		map.put("acctsystype", acctsystype);
		map.put("pavoucherList", pavoucherList);
		map.put("bctypeList", bctypeList);
		
		data.add(map);
		return data;
	}

	/**
	 * 
	 * 根据所传的省份获取行政区划；本地已存在且行政区划不同（或为空）的单据进行更新，其余插入。
	 * 单据对应的业务类型先删除本地记录再插入。
	 * 
	 */
	public String receive(List meg, String province) throws AppException{
		// Expects the structure built by issue: the first list element is a map with acctsystype,
		// pavoucherList and bctypeList.
		Map sendmap = (Map) meg.get(0);
		String acctsystype = (String) sendmap.get("acctsystype");
		IDataSetService dataSetService = (DataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
		// The province code is resolved to its PROVINCE range, and that range's guid is compared
		// with the admdiv column.
		DicRangeDTO dicRange = dataSetService.getRangeByElementcode("PROVINCE", province);
		String admdiv = dicRange.getGuid();
		List pavoucherList = (List) sendmap.get("pavoucherList");
		List bctypeList = (List) sendmap.get("bctypeList");
		List saveList = new ArrayList();
		List updatList = new ArrayList();
		List saveBctypeList = new ArrayList();
		// Local vouchers of this account system whose admdiv differs from the resolved one or is
		// null; their guids decide update versus insert below.
		String sql = "select guid,province,year from FASP_T_PAVOUCHER where acctsystype=? and (admdiv != ? or admdiv is null)";
		List voucherlist = this.queryForList(sql, new String[]{acctsystype, admdiv});// 所有非此省的单据
		List guidList = new ArrayList();
		Map voucherMap= new HashMap();// 所有非此省份的单据guid
		// voucherMap is used as a set of guids, with each key mapped to itself.
		for(int i = 0 ; i<voucherlist.size() ; i++){
			Map m = (Map) voucherlist.get(i);
			voucherMap.put(m.get("guid").toString() , m.get("guid").toString());
		}
		
		// Each incoming voucher is stamped with the province before routing. A guid found in
		// voucherMap goes to updatList and any other guid goes to saveList. For example, with
		// incoming A and B where only A is local with another admdiv, A is updated and B is
		// inserted.
		for(int j = 0 ; j < pavoucherList.size() ; j++){
			Map n = (Map) pavoucherList.get(j);
			String nGuid = n.get("guid").toString();
			n.put("province", province);
			
			if(voucherMap.get(nGuid)==null){
				saveList.add(n);
			}else{
				updatList.add(n);
			}
		}
		
		String bctypeSql = " select * from FASP_T_PAVOUCHERBCTYPE where acctsystype = ? ";
		List localbctypeList = query(bctypeSql, new Object[]{acctsystype}, new FaspDTORowMapper(FaspDTO.class, null));
		List localbctypeguids = new ArrayList();
		// For every incoming business-type row, the guids of all local rows sharing its vchtypeid
		// are collected for removal. Every incoming row is then queued for insert, so local rows
		// are replaced by the sender's rows for those vouchers.
		for(int i = 0 ; i< bctypeList.size() ; i++){
			Map n = (Map) bctypeList.get(i);
			String vchtypeid = n.get("vchtypeid").toString();
			n.put("province", province);
			for(int j = 0 ; j < localbctypeList.size();j++){
				Map l = (Map) localbctypeList.get(j);
				if(l.get("vchtypeid").toString().equals(vchtypeid)){
					localbctypeguids.add(l.get("guid").toString());
				}
			}
			saveBctypeList.add(n);
		}
		
		if(saveList!=null) saveAll(saveList, TABLECODE);
		if(updatList!=null) updateAll(updatList,TABLECODE);
		// Eviction runs before the insert so the local rows for these vchtypeids are removed
		// before the incoming rows are saved.
		if(!localbctypeguids.isEmpty()) evictAllGUID(localbctypeguids, "FASP_T_PAVOUCHERBCTYPE");
		saveAll(saveBctypeList,"FASP_T_PAVOUCHERBCTYPE");
		
		return "success";
	}

	
	/**
	 * @description 获取界面定义表
	 * @return
	 */
	public List getBusinessVoucher() {
		// Lists every voucher definition of the current user's account system, ordered by code.
		String sql = new StringBuilder().append(
				"select ").append(getTableColumns(TABLECODE)).append(
				" FROM ").append(TABLECODE).append(" WHERE acctsystype = ? order by code").toString();
		return query(sql, new String[] { BusPAUtils.getAcctsystype() }, new FaspDTORowMapper(
				FaspDTO.class, null));
	}
	
	/**
	 * @description 根据模型id，获取界面定义表
	 * @param mouldid
	 *            BusinessVoucherDTO.mouldid
	 * @return
	 */
	public List getBusinessVoucherByMouldid(String mouldid) {
		String sql = new StringBuilder().append(
				"select ").append(getTableColumns(TABLECODE)).append(
				" FROM ").append(TABLECODE).append(" WHERE mouldid = ? and acctsystype = ? order by code").toString();

		return query(sql, new String[] { mouldid ,BusPAUtils.getAcctsystype() }, new FaspDTORowMapper(
				FaspDTO.class, null));
	}
	
	/**
	 * @description 根据模型id,会计核算类型，获取界面定义表
	 * @param mouldid
	 *            BusinessVoucherDTO.mouldid
	 * @param acctsystype 会计核算类型
	 * @return
	 */
	public List getBusinessVoucherByMouldid(String mouldid,String acctsystype) {
		
		// Same query as the single-argument overload, but the caller supplies the account system
		// type instead of BusPAUtils.
		String sql = new StringBuilder().append(
				"select ").append(getTableColumns(TABLECODE)).append(
				" FROM ").append(TABLECODE).append(" WHERE mouldid = ? and acctsystype = ? order by code").toString();

		return query(sql, new String[] { mouldid ,acctsystype }, new FaspDTORowMapper(
				FaspDTO.class, null));
	}

	/**
	 * @description 根据appid，获取界面定义表
	 * @param appid
	 *            BusinessVoucherDTO.appid
	 * @return
	 */
	public List<BusinessVoucherDTO> getBusinessVoucherByAppid(String appid) {
		String sql = new StringBuilder().append(
				"select ").append(getTableColumns(TABLECODE)).append(
				" FROM ").append(TABLECODE).append(" WHERE appid = ? and acctsystype = ? order by code").toString();
		// Rows are mapped to BusinessVoucherDTO instead of the generic FaspDTO.
		return query(sql, new String[] { appid ,BusPAUtils.getAcctsystype() }, new FaspDTORowMapper(
				BusinessVoucherDTO.class, null));
	}
	
	/**
	 * @description 根据单据业务标识,获取界面定义表
	 * @param guid
	 *            BusinessVoucherDTO.guid
	 * @return
	 * @throws AppException
	 */
	public List<BusinessVoucherDTO> getBusinessVoucherByGuid(String guid) throws AppException{
		String sql = new StringBuilder().append(
				"select ").append(getTableColumns(TABLECODE)).append(
				" FROM ").append(TABLECODE).append(" WHERE guid = ?").toString();
		List<BusinessVoucherDTO> list = query(sql, new String[] { guid }, new FaspDTORowMapper(
				BusinessVoucherDTO.class, null));
		if(list.size() >0){
			BusinessVoucherDTO dto = list.get(0);
			// CONFIG is parsed only when it is non-empty and both starts with "{" and ends with
			// "}"; its keys are then merged into the DTO itself.
			if(dto.getCONFIG() != null && !dto.getCONFIG().equals("") && dto.getCONFIG().startsWith("{") && dto.getCONFIG().endsWith("}")){
				Map m = JSONObject.fromObject(dto.getCONFIG());
				dto.putAll(m);
			}
			// preguid comes from the business-type row marked issrc = 1; when there is none, the
			// empty map yields a null preguid.
			Map<String,String> map = getVoucherBcType(dto.getGuid(),1);
			dto.setPreguid( map.get("preguid"));
		}else{
			// A missing voucher is an error here, and the message carries the session's PROVINCE
			// and YEAR properties.
			throw new AppException("单据不存在,guid=" + guid + " PROVINCE" + SecureUtil.getProperty("PROVINCE") + " YEAR=" +SecureUtil.getProperty("YEAR")  );
		}
		return list;
	}

	/**
	 * Unlike the single-argument overload, this one leaves CONFIG unmerged, looks up preguid by a
	 * specific business type, and returns an empty list instead of throwing when the guid is
	 * unknown.
	 */
	public List<BusinessVoucherDTO> getBusinessVoucherByGuid(String guid,String bctypeid) {
		String sql = new StringBuilder().append(
				"select ").append(getTableColumns(TABLECODE)).append(
				" FROM ").append(TABLECODE).append(" WHERE guid = ?").toString();
		List<BusinessVoucherDTO> list = query(sql, new String[] { guid }, new FaspDTORowMapper(
				BusinessVoucherDTO.class, null));
		if(list.size() >0){
			BusinessVoucherDTO dto = list.get(0);
			Map<String,String> map = getVoucherBcType(dto.getGuid(),bctypeid);
			dto.setPreguid( map.get("preguid"));
		}
		return list;
	}
	
	public Map getVoucherBcType(String vchtypeid,int issrc){
		String sql = new StringBuilder().append(
				"select ").append(getTableColumns("fasp_t_pavoucherbctype")).append(
				" FROM fasp_t_pavoucherbctype WHERE vchtypeid = ? and issrc = ?").toString();
		// issrc is bound as text by appending an empty string, so 1 becomes "1".
		List list = query(sql, new String[] { vchtypeid,issrc+"" }, new FaspDTORowMapper(
				FaspDTO.class, null));
		// Only the first matching row is used; no match gives a new empty map, so callers can call
		// get without a null check.
		if(list.size() >0){
			return (Map) list.get(0);
		}else{
			return new HashMap();
		}
	}
	public Map getVoucherBcType(String vchtypeid,String bctypeid){
		String sql = new StringBuilder().append(
				"select ").append(getTableColumns("fasp_t_pavoucherbctype")).append(
				" FROM fasp_t_pavoucherbctype WHERE vchtypeid = ? and bctypeid= ?").toString();
		List list = query(sql, new String[] { vchtypeid,bctypeid }, new FaspDTORowMapper(
				FaspDTO.class, null));
		if(list.size() >0){
			return (Map) list.get(0);
		}else{
			return new HashMap();
		}
	}

	/**
	 * 根据单据定义表guid获取 业务类型集合
	 * @param vchtypeid
	 * @return
	 * @throws AppException
	 */
	public List getBCTypeList(String vchtypeid) throws AppException {
		// Joins each voucher-to-business-type link with its business type row; ordernum sets the
		// order of the result.
		String sql = "select A.VCHTYPEID,a.BCTYPEID,a.PREGUID,a.ISSRC,a.ordernum,B.* from FASP_T_PAVOUCHERBCTYPE A ,FASP_T_BCTYPE B WHERE A.BCTYPEID = B.GUID and a.VCHTYPEID = ? order by a.ordernum";
		return query(sql, new String[]{vchtypeid}, new FaspDTORowMapper(FaspDTO.class, null));
	}


	/**
	 * @description 根据查询条件,获取界面定义表
	 * @param whereSql
	 *            查询条件
	 * @return
	 */
	public List<BusinessVoucherDTO> getBusinessVoucherBySql(String whereSql){
		// "WHERE 1=1" lets the optional condition always be joined with " and ". whereSql is
		// appended exactly as given.
		String sql = new StringBuilder().append(
				"select ").append(getTableColumns(TABLECODE)).append(
				" FROM ").append(TABLECODE).append(" WHERE 1=1 ").toString();
		if(whereSql != null && !"".equals(whereSql))
			sql += " and " + whereSql;
		sql += " order by code";
		return query(sql, new FaspDTORowMapper(BusinessVoucherDTO.class, null));
	}

	/**
	 * @description 根据单据业务标识，删除界面定义表一条记录
	 * @param guid
	 *            BusinessVoucherDTO.guid
	 * @throws AppException
	 */
	public void delBusinessVoucher(String guid) throws AppException {
		// Removes the voucher definition by its guid through the inherited evictGUID.
		evictGUID(guid, TABLECODE);
	}

	/**
	 * @description 根据模型id获取功能按钮菜单
	 * @param mouldid
	 *            BusinessVoucherDTO.mouldid
	 * @return
	 */
	public List getBusinessMenuByMouldid(String mouldid) {
		// Returns every menu row of the mould except those with menutype 5.
		String sql = "select * FROM FASP_T_PABUSINESSMODELMENU WHERE MOULDID = ?"+"and menutype !=5";
		return query(sql, new String[] { mouldid }, new FaspDTORowMapper(FaspDTO.class, null));
	}

	/**
	 * @description 判断是否已存在相同code或name的记录
	 * @param mouldid 模型id
	 * @param guid 单据id
	 * @param code 单据代码
	 * @param name 单据名称
	 * @return true|存在 false|不存在
	 */
	public boolean checkExistsVoucher(String mouldid,String guid,String code,String name){
		String sql = "";
		String [] strArr=null;
		// With a guid (editing), the record itself is excluded so it does not clash with its own
		// code or name; without a guid (creating), any record in the mould and account system
		// counts.
		if(guid!=null && !"".equals(guid)){
			// "exists" against dual makes the count either 0 or 1.
			sql = "SELECT count(*) count FROM dual where exists (select 1 from "+TABLECODE+"  WHERE (code=? or name=?) and guid != ? and mouldid=? and acctsystype=?)";
			strArr = new String[]{code,name,guid,mouldid,BusPAUtils.getAcctsystype()};
		}else{
			sql = "SELECT count(*) count FROM dual where exists (select 1 from "+TABLECODE+" WHERE (code=? or name=?) and mouldid=? and acctsystype=?)";
			strArr = new String[]{code,name,mouldid,BusPAUtils.getAcctsystype()};
		}
		Map map = queryForMap(sql,strArr);
		// The count is read through its string form so any numeric type the driver returns can be
		// parsed.
		int count = Integer.parseInt(map.get("count") + "");
		return count>0;
	}
	
	/**
	 * @description 获取当前模型下的单据定义数量
	 * @param mouldid 模型id
	 * @param acctsystype 会计核算类型
	 * @return 单据定义数量
	 */
	public int getVoucherCountByMouldid(String mouldid, String acctsystype){
		String sql = "SELECT count(1) count FROM "+TABLECODE+" WHERE mouldid = ? and acctsystype=?";
		// An aggregate count always yields one row, so list.get(0) exists.
		List list = queryForList(sql,new String[]{mouldid, acctsystype});
		Map map = (Map) list.get(0);
		return Integer.parseInt(map.get("count") + "");
	}
	
	/**
	 * @description 获取当前模型下的单据定义数量，根据用户会计核算类型筛选
	 * @param mouldid 模型id
	 * @return 单据定义数量
	 */
	public int getVoucherCountByMouldid(String mouldid){
		String sql = "SELECT count(1) count FROM "+TABLECODE+" WHERE mouldid = ? and acctsystype=?";
		List list = queryForList(sql,new String[]{mouldid,BusPAUtils.getAcctsystype()});
		Map map = (Map) list.get(0);
		return Integer.parseInt(map.get("count") + "");
	}

	/**
	 * @description 根据模型id，获取模块id
	 * @param mouldid 模型id
	 * @return
	 */
	public String getAppidStrByMouldid(String mouldid) {
		String sql = "SELECT appid FROM FASP_T_PABUSINESSMOULD WHERE guid = ?";
		List list = query(sql, new String[] { mouldid }, new FaspDTORowMapper(FaspDTO.class, null));
		String appid = "";
		// Returns the first mould's appid, or "" when the mould guid is not found.
		if(list.size() >0){
			appid=((Map)list.get(0)).get("appid")+"";
		}
		return appid;
	}
	
	/**
	 * @description 获取模块最大菜单排序
	 * @param appid 模块id
	 * @return
	 */
	public int getMaxMenuOrderByAppid(String appid){
		String sql = "";
		sql = "select max(t.menuorder) menuorder from fasp_t_pubmenu t where t.appid = ?";
		
		Map map = queryForMap(sql,new String[]{appid});
		// The next free menu order is at least 11. With no menus the max is null and 11 is
		// returned. A max of 5 gives 6, which is raised to 11, and a max of 20 gives 21.
		if(map.get("menuorder") == null) return 11;
		int menuorder=Integer.parseInt(map.get("menuorder") + "")+1;
		if(menuorder < 11){
			menuorder = 11;
		}
		return menuorder;
	}
	
	/**
	 * @description 根据单据guid,获取界面定义表的tablecode
	 * @param guid
	 * @return
	 * @throws AppException
	 */
	public String getBusinessVoucherTablecodeByGuid(String guid) throws AppException{
		// Goes from the voucher guid to its mould and returns that mould's tablecode.
		String sql = "select tablecode from fasp_t_pabusinessmould t where t.guid =(select a.mouldid from "+TABLECODE+" a where a.guid = ?)";
		List list = queryForList(sql,new String[]{guid});
		// The loop returns on its first pass, so only the first row matters; null means no row
		// matched.
		for(int i = 0 ; i < list.size() ; i ++){
			Map map = (Map) list.get(i);
			return map.get("tablecode") + "";
		}
		return null;
	}
	
	/**
	 * @description 根据单据定义GUID,找到对应的模型GUID
	 * @param guid
	 * @return
	 */
	public String getMouldidByGuid(String guid){
		String sql = "select mouldid from "+TABLECODE+" where guid = ?";
		Map map = queryForMap(sql,new String[]{guid});
		return map.get("mouldid").toString();
	}
	
	/**
	 * @description 根据单据定义GUID,找到对应的业务规则
	 * @param guid
	 * @return
	 */
	public Map getEnabledMpRuleByGuid(String guid){
		String sql = "select mpruleid from fasp_t_pavouchermprule where vchtypeid = ?";
		List<Map> list = query(sql,new String[]{guid},new FaspDTORowMapper(FaspDTO.class, null));
		Map rtMap = new HashMap();
		// The map works as a set: each mpruleid becomes a key with an empty string value.
		for (Map map : list) {
			rtMap.put(map.get("mpruleid") + "","");
		}
		return rtMap;
	}
	
	/**
	 * @description 根据单据定义GUID,找到对应的业务规则
	 * @param guid
	 * @param subelementcode
	 * @return
	 */
	public Map getEnabledMpRuleByGuid(String guid,String subelementcode){
		String sql = "select mpruleid from fasp_t_pavouchermprule where vchtypeid = ? and subelementcode = ?";
		// subelementcode is upper-cased in Java, so a null subelementcode throws
		// NullPointerException.
		List<Map> list = query(sql,new String[]{guid,subelementcode.toUpperCase()},new FaspDTORowMapper(FaspDTO.class, null));
		Map rtMap = new HashMap();
		for (Map map : list) {
			rtMap.put(map.get("mpruleid") + "","");
		}
		return rtMap;
	}
	
	/**
	 * @description 获取启用的业务规则
	 * @param vchtypeid
	 * @param mainElementcode
	 * @param subElementcode
	 * @return
	 */
	public List getMappingRuleGuid( String vchtypeid ,String mainElementcode, String subElementcode ){
		// Here the upper-casing of subElementcode happens in SQL instead of in Java.
		String sql = "select " +getTableColumns("fasp_t_pavouchermprule")+"  from fasp_t_pavouchermprule where" +
					" vchtypeid = ? and mainelementcode = ? and subelementcode = upper(?)";
	
		return query( sql ,new String[]{vchtypeid,mainElementcode,subElementcode}, new FaspDTORowMapper(FaspDTO.class, null) );
	}
	
	/**
	 * @description 业务类型是否有效验证
	 * @param preguid 单据类型GUID
	 * @param bctypeid 业务类型GUID
	 * @return
	 */
	public int checkPreValid(String preguid,String bctypeid){
		// Counts distinct accounts in a union. The first part takes debit accounts (dc = 1) of the
		// business type linked to preguid, and the second takes credit accounts (dc = -1) of
		// bctypeid. For example, debit {1001, 1002} with credit {1002} gives 2, because union
		// drops the duplicate.
		StringBuffer sql =  new StringBuffer();
		sql.append("select count(1) count from (")
		.append("select  account from Fasp_t_Bctypesub t where t.bctypeid = (")
		.append( " select bctypeid from fasp_t_Pavoucherbctype where vchtypeid = ? " )
		.append( " )  and t.dc = 1  union "  )
		.append( "select  account from Fasp_t_Bctypesub t where t.bctypeid = ?  and dc = -1)" );
		
		Map map = queryForMap(sql.toString() ,new String[]{preguid,bctypeid});
		return Integer.parseInt(map.get("count") +"");
	}
	
	/**
	 * @description 业务类型是否有效验证
	 * @param postguid 单据类型GUID
	 * @param bctypeid 业务类型GUID
	 * @return
	 */
	public int checkPostValid(String postguid, String bctypeid){
		StringBuffer sql =  new StringBuffer();
		// Mirror of checkPreValid: debit accounts (dc = 1) of bctypeid are combined with credit
		// accounts (dc = -1) of the business type linked to postguid, and binding order is
		// bctypeid first, then postguid.
		sql.append("select count(1) count from (")
		.append("select t.account from fasp_t_bctypesub t where t.bctypeid= ?" ).append(" and dc = 1 union ")
		.append("select account from fasp_t_bctypesub where bctypeid  = (")
		.append(" select bctypeid from fasp_t_pavoucherbctype where vchtypeid = ?)" ).append(" and dc = -1)" );
		
		Map map = queryForMap(sql.toString() ,new String[]{bctypeid,postguid});
		return Integer.parseInt(map.get("count") +"");
	}
	
	/**
	 * @description 是否审核工作流判断
	 * @param guid 单据类型GUID
	 * @return
	 */
	public boolean getIsWorkFlowByGuid(String guid){
		String sql = "select isworkflow from Fasp_t_Pavoucher where guid=?";
		List list = query(sql,new String[]{guid},new FaspDTORowMapper(FaspDTO.class, null));
		// Workflow is on by default. A missing voucher or a null isworkflow gives true, "1" gives
		// true, and any other value such as "0" gives false.
		if(list.size() == 0) return true;
		Map map = (Map) list.get(0);
		String isworkflow = map.get("isworkflow") == null ? null : map.get("isworkflow") + "";
		if(isworkflow == null || "1".equals(isworkflow)){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * @description 根据单据定义的guid获取单据对应的指标树类型
	 * @param guid 单据定义多guid
	 * @return int
	 */
	public int getBgtDocnotypeByGuid(String guid) throws AppException{
		// Falls back to 1 when the voucher is missing or its bgtdocnotype is null; any other value
		// must parse as an integer.
		int bgtdocnotype = 1;//指标树类型，默认为1
		String sql = "select bgtdocnotype from Fasp_t_Pavoucher where guid=?";
		List list = query(sql,new String[]{guid},new FaspDTORowMapper(FaspDTO.class, null));
		if(list.size() == 0) return bgtdocnotype;
		Object obj = ((Map) list.get(0)).get("bgtdocnotype");
		if(obj == null) return bgtdocnotype;
		bgtdocnotype = Integer.parseInt(obj + "");
		return bgtdocnotype;
	}
	
	/**
	 * @description 获取级次
	 * @param colname 关联上级记录的列名
	 * @param guid
	 * @return
	 */
	public int getPrePostLevelno(String colname, String guid){
		// colname is concatenated into the SQL, so it must be one of the cached columns of the
		// voucher table or an IllegalArgumentException is thrown.
		if(!isTableColumn(TABLECODE, colname)){
			throw new IllegalArgumentException("colname=" + colname);
		}
		// Walks from the start row to the row whose guid equals the current row's colname value,
		// and counts the rows in the chain. For example, A pointing to B, with B's colname empty,
		// gives 2.
		String sql = new StringBuilder().append("select count(1) count from fasp_t_pavoucher t start with t.guid = ? connect by prior t.").append(colname.trim()).append(" = t.guid").toString();

		Map map = queryForMap(sql,new String[]{guid});
		return Integer.parseInt(map.get("count") + "");
	}
	
	/**
	 * 该业务类型是否拥有单据
	 * @param vchtypeid
	 * @return
	 */
	public boolean isExistBill(String vchtypeid){
		
		String bdgsubTable = "";
		
		// Looks up the physical table that stands for indi_t_bdgsub in the current account system.
		IAcctSysSetService service = (IAcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
		
		try {
			List<Map<String,String>> list = service.getGlSysTables("indi", BusPAUtils.getAcctsystype(), "indi_t_bdgsub");
			if(list.size()>0){
				bdgsubTable = list.get(0).get("tablecode");
			}
		} catch (AppException e) {
			// A lookup failure is only printed; bdgsubTable stays "" and the method then reports
			// false.
			e.printStackTrace();
		}
		
		if("".equals(bdgsubTable)){
			return false;
		}
		
		// Counts rows in the resolved table that reference the business type; any nonzero count
		// means bills exist.
		String sql = new StringBuilder().append("select count(1) count from ").append(bdgsubTable).append(" where vchtypeid=?").toString();
		
		Map map = queryForMap(sql, new String[]{vchtypeid});
		
		if(Integer.parseInt(map.get("count") + "") != 0 ){
			return true;
		}
		
		return false;
	}
	
	/**
	 * @description 获取单据对应的菜单访问地址
	 * @param vchtypeid
	 * @param menucode
	 * @return
	 */
	public String getMenuUrlByVchtypeid(String vchtypeid ,String menucode){
		// Goes from the voucher to its mould's menus and picks the one with the given menucode; ""
		// when none matches.
		String sql = "select menuurl from fasp_t_pabusinessmodelmenu t  where t.mouldid in( select mouldid from fasp_t_pavoucher where guid=? ) and t.menucode = ?";
		List list = queryForList(sql,new String[]{vchtypeid,menucode});
		if(list.size() > 0 ){
			Map map = (Map) list.get(0);
			return map.get("menuurl")+"";
		}else{
			return "";
		}
	}
	
	/**
	 * @description 获取模型的自定义配置
	 * @param mouldid
	 * @return
	 */
	public Map getExtendByMouldid(String mouldid){
		String sql = "select mouldid,config,rules from fasp_t_pabusinessmouldconfig where mouldid = ? ";
		List list = queryForList(sql,new String[]{mouldid});
		if(list!=null && !list.isEmpty()){
			Map remap = new HashMap();
			Map m = (Map) list.get(0);
			// Keys are lower-cased whatever case the driver returns them in. rules is split on
			// commas into a String[], so "a,b" becomes ["a","b"], while a null rules value becomes
			// "". A mould without a config row gives null rather than an empty map.
			Iterator iterator = m.keySet().iterator();
			while (iterator.hasNext()) {
				String obj = (String) iterator.next();
				
				if(obj.toLowerCase().equals("rules")){
					String rules = (String) m.get(obj);
					if(rules != null){
						remap.put(obj.toLowerCase(), rules.split(","));
					}else{
						remap.put(obj.toLowerCase(), "");
					}
				}else{
					remap.put(obj.toLowerCase(), m.get(obj));
				}
			}
			return remap;
		}else{
			return null;
		}
	}
	
	/**
	 * 根据模型Guid 获取模型的数据表
	 * @param guid
	 * @return
	 */
	public String getTablecode(String guid){
		// Returns null when the mould guid is unknown.
		String sql = "select tablecode from fasp_t_pabusinessmould where guid = ?";
		List list = queryForList(sql,new String[]{guid});
		if(list.size() >0 ){
			Map map = (Map) list.get(0);
			return (String) map.get("tablecode");
		}
		return null;
	}
	
	/**
	 * 根据应用模块ID，查询应用模块下的模型和表
	 * @param appid 应用模块ID
	 * @return List
	 */
	public List getMouldisForTableNumber(String appid){
		Map map = new HashMap();
		map.put("appid", appid);
		// The statement text comes from SqlFactory under app id "pa", with appid passed as its
		// parameter map.
		return queryForList(SqlFactory.getSQL(SQLAPPID,SQL_GETMOULDIDTABLENUMBER, map));
	}
	
	/**
	 * @description 根据单据定义guid和acctsystype，获取BCTypeList
	 * @param vchtypeid
	 * @param acctsystype
	 * @return
	 */
	public List getBCTypeList(String vchtypeid,String acctsystype) {
		
		// Unlike the one-argument getBCTypeList, this reads only the link table, without the
		// FASP_T_BCTYPE join, and also filters by account system type.
		String sql = new StringBuilder().append(
				"select ").append(getTableColumns("FASP_T_PAVOUCHERBCTYPE")).append(
				" FROM FASP_T_PAVOUCHERBCTYPE WHERE vchtypeid = ? and acctsystype = ?").toString();
		return query(sql, new String[] { vchtypeid, acctsystype }, new FaspDTORowMapper(
				FaspDTO.class, null));
	}
	
	/**
	 * @description 根据模型获取接口业务类型
	 * @return
	 */
	public List getBusinessType(String mouldid) {
		// mouldid is bound against the type column of the interface table.
		String sql = "select guid,code,name from bcom_t_painterface where type = ?";
		return query(sql, new Object[]{mouldid}, new FaspDTORowMapper(FaspDTO.class, null));
	}
}
