/*
 * Data access for business voucher definitions in FASP_T_PAVOUCHER and their links to accounting
 * treatment models in FASP_T_PAVOUCHERBCTYPE, plus related menu, mapping-rule and mould lookups.
 * Most read methods build a SELECT from the cached column list of a table via getTableColumns,
 * bind parameters and map rows into FaspDTO or BusinessVoucherDTO maps through FaspDTORowMapper.
 * Many queries are scoped by the account system type from BusPAUtils.getAcctsystype() unless an
 * explicit acctsystype is passed. issue and receive form a pair: issue packs the vouchers and
 * model links of one account system type into a one-element list, and receive expects exactly that
 * shape, stamps a province on each row and writes the rows locally.
 */
package gov.calridor.fasp2.buspa.businessvoucher;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buspa.exception.PaAppException;
import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.ca.menu.MenuDTO;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;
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

@SuppressWarnings({ "rawtypes", "unchecked" })
public class BusinessVoucherDAO extends Fasp2DaoSupport {
	// Key of the statement that getMouldisForTableNumber fetches through SqlFactory.getSQL, looked
	// up together with SQLAPPID.
	private String SQL_GETMOULDIDTABLENUMBER = "buspa.businessvoucher.getMouldidForTableNumber";
	private String SQLAPPID = "pa";
	/**
	 * 表名
	 */
	private static final String TABLECODE = "FASP_T_PAVOUCHER";

	/**
	 * 按栏目获取表的所有字段，用在查询语句中
	 */
	private String getTableColumns(String tablecode) {
		Collection<String> columns=null;
		try {
			// Column names come from the cache util's query column list for the given table.
			columns = Fasp2DaoCacheUtil.getTableColumn2Query(tablecode);
		} catch (AppException e) {
			e.printStackTrace();
		}
		// Names are joined as "a,b,c," and the trailing comma is removed below; e.g. columns
		// [GUID, CODE] give "GUID,CODE".
		StringBuffer str = new StringBuffer();
		for (String col : columns) {
			str.append(col).append(",");
		}
		// No columns gives null instead of an empty string.
		if (str.length() == 0) {
			return null;
		}
		str.delete(str.length() - 1, str.length() - 0);
		return str.toString();
	}

	// Packs every voucher row and every model link row for acctsystype into one map under the keys
	// acctsystype, pavoucherList and bctypeList, and returns it as the only element of a list;
	// receive reads exactly these keys from element 0.
	public List<?> issue(String acctsystype) {
		List data = new ArrayList();
		String str = "select * from FASP_T_PAVOUCHER where acctsystype = ?";
		List pavoucherList = this.query(str, new Object[] { acctsystype }, new FaspDTORowMapper(FaspDTO.class, null));
		str = " select * from FASP_T_PAVOUCHERBCTYPE where acctsystype = ? ";
		List bctypeList = this.query(str, new Object[] { acctsystype }, new FaspDTORowMapper(FaspDTO.class, null));
		Map map = new HashMap();
		map.put("acctsystype", acctsystype);
		map.put("pavoucherList", pavoucherList);
		map.put("bctypeList", bctypeList);
		data.add(map);
		return data;
	}

	// Applies a package in the shape built by issue: only meg.get(0) is read, and province is both
	// resolved to an admdiv guid through the PROVINCE dictionary range and written into each
	// incoming row.
	public String receive(List meg, String province) throws AppException {
		Map sendmap = (Map) meg.get(0);
		String acctsystype = (String) sendmap.get("acctsystype");
		IDataSetService dataSetService = (DataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
		DicRangeDTO dicRange = dataSetService.getRangeByElementcode("PROVINCE", province);
		String admdiv = dicRange.getGuid();

		List pavoucherList = (List) sendmap.get("pavoucherList");
		List bctypeList = (List) sendmap.get("bctypeList");

		List saveList = new ArrayList();
		List updatList = new ArrayList();
		List saveBctypeList = new ArrayList();
		// Local vouchers of this acctsystype whose admdiv differs from the target province's guid,
		// or is null, form the lookup of already present rows; rows of the target admdiv itself
		// are not in it.
		String sql = "select guid,province,year from FASP_T_PAVOUCHER where acctsystype=? and (admdiv != ? or admdiv is null)";
		List voucherlist = this.queryForList(sql, new String[] { acctsystype, admdiv });
		List bctypeguids = new ArrayList();
		// Keyed and valued by guid, so it serves only as a membership set.
		HashMap<String, String> voucherMap = new HashMap();
		for (int i = 0; i < voucherlist.size(); i++) {
			Map m = (Map) voucherlist.get(i);
			voucherMap.put(m.get("guid").toString(), m.get("guid").toString());
		}
		// Incoming vouchers are split by that lookup: a guid not found goes to saveList, one found
		// goes to updatList; e.g. incoming A and B with lookup {B} give saveList [A] and updatList
		// [B].
		for (int j = 0; j < pavoucherList.size(); j++) {
			Map n = (Map) pavoucherList.get(j);
			String nGuid = n.get("guid").toString();
			// The incoming maps are changed in place, so the caller's meg content also gains the
			// province key.
			n.put("province", province); // 放入省份
			if (voucherMap.get(nGuid) == null) {// 本地没有改单据
				saveList.add(n);
			} else {
				updatList.add(n);
			}
		}
		/** 账务处理模型 */
		String str = " select * from FASP_T_PAVOUCHERBCTYPE where acctsystype = ? ";
		// Local model links of this acctsystype; each one whose vchtypeid matches an incoming
		// link's vchtypeid is collected for eviction, so replacement works per voucher rather than
		// per link guid.
		List localbctypeList = this.query(str, new Object[] { acctsystype }, new FaspDTORowMapper(FaspDTO.class, null));
		List localbctypeguids = new ArrayList();
		for (int i = 0; i < bctypeList.size(); i++) {
			Map n = (Map) bctypeList.get(i);
			String vchtypeid = n.get("vchtypeid").toString();
			n.put("province", province); // 放入省份
			// A local guid is added once for every incoming row with the same vchtypeid, so the
			// list can hold duplicates.
			for (int j = 0; j < localbctypeList.size(); j++) {
				Map l = (Map) localbctypeList.get(j);
				if (l.get("vchtypeid").toString().equals(vchtypeid)) {
					localbctypeguids.add(l.get("guid").toString());
				}
			}

			// Every incoming link is saved, whether or not a local one matched.
			saveBctypeList.add(n);
		}
		// Vouchers are written first; the eviction of matched local links runs before the incoming
		// links are saved.
		if (saveList != null) {
			this.saveAll(saveList, "FASP_T_PAVOUCHER");
		}
		if (updatList != null) {
			this.updateAll(updatList, "FASP_T_PAVOUCHER");
		}
		if(!localbctypeguids.isEmpty()){
			this.evictAllGUID(localbctypeguids, "FASP_T_PAVOUCHERBCTYPE");
		}
		this.saveAll(saveBctypeList, "FASP_T_PAVOUCHERBCTYPE");
		return "success";
	}

	public List getBusinessVoucher() {
		// Vouchers of the account system type from BusPAUtils.getAcctsystype(), with all cached
		// query columns, ordered by code.
		String sql = new StringBuilder("select ").append(getTableColumns(TABLECODE)).append(" FROM ").append(TABLECODE).append(" WHERE acctsystype = ? order by code").toString();

		return this.query(sql, new String[] { BusPAUtils.getAcctsystype() }, new FaspDTORowMapper(FaspDTO.class, null));
	}

	public List getBusinessVoucherByMouldid(String mouldid) {
		String sql = new StringBuilder("select ").append(getTableColumns(TABLECODE)).append(" FROM ").append(TABLECODE).append(" WHERE mouldid = ? and acctsystype = ? order by code").toString();

		return this.query(sql, new String[] { mouldid, BusPAUtils.getAcctsystype() }, new FaspDTORowMapper(FaspDTO.class, null));
	}

	// Same as the one-argument form but with an explicit acctsystype instead of
	// BusPAUtils.getAcctsystype().
	public List getBusinessVoucherByMouldid(String mouldid,String acctsystype) {
		String sql = new StringBuilder("select ").append(getTableColumns(TABLECODE)).append(" FROM ").append(TABLECODE).append(" WHERE mouldid = ? and acctsystype = ? order by code").toString();

		return this.query(sql, new String[] { mouldid, acctsystype }, new FaspDTORowMapper(FaspDTO.class, null));
	}

	public List<BusinessVoucherDTO> getBusinessVoucherByAppid(String appid) {
		String sql = new StringBuilder("select ").append(getTableColumns(TABLECODE)).append(" FROM ").append(TABLECODE).append(" WHERE appid = ? and acctsystype = ? order by code").toString();

		// Rows are mapped to BusinessVoucherDTO rather than FaspDTO, unlike the mould lookups
		// above.
		return this.query(sql, new String[] { appid, BusPAUtils.getAcctsystype() }, new FaspDTORowMapper(BusinessVoucherDTO.class, null));
	}

	/**
	 * 根据单据guid获取单据对象，通过guid保证查询到的单据为一条
	 */
	public List<BusinessVoucherDTO> getBusinessVoucherByGuid(String guid) throws AppException {
		String sql = new StringBuilder("select ").append(getTableColumns(TABLECODE)).append(" FROM ").append(TABLECODE).append(" WHERE guid = ?").toString();

		List<BusinessVoucherDTO> list = this.query(sql, new String[] { guid }, new FaspDTORowMapper(BusinessVoucherDTO.class, null));
		if (list.size() > 0) {
			// CONFIG is merged into the DTO only when it is non-empty and wrapped in braces, i.e.
			// shaped like a JSON object; e.g. {"a":1} adds key a, while a=1 is ignored.
			BusinessVoucherDTO dto = list.get(0);
			// 将config中的配置放入到dto中
			if (dto.getCONFIG() != null && !dto.getCONFIG().equals("") && dto.getCONFIG().startsWith("{") && dto.getCONFIG().endsWith("}")) {
				Map m = JSONObject.fromObject(dto.getCONFIG());
				dto.putAll(m);
			}

			// preguid comes from the model link with issrc 1; when there is none, getVoucherBcType
			// returns an empty map and preguid is set to null.
			Map<String, String> map = this.getVoucherBcType(dto.getGuid(), 1);
			dto.setPreguid(map.get("preguid"));
		} else {
			// Unlike the two-argument overload, an unknown guid raises AppException with guid and
			// the PROVINCE and YEAR properties from SecureUtil in the message.
			throw new AppException("单据不存在,guid=" + guid + " PROVINCE=" + SecureUtil.getProperty("PROVINCE") + " YEAR=" + SecureUtil.getProperty("YEAR"));
		}
		return list;
	}

	/**
	 * 根据单据guid和bctypeid获取单据对象，通过bctypeid能保证一种事项对应一个账务处理模型
	 */
	public List<BusinessVoucherDTO> getBusinessVoucherByGuid(String guid, String bctypeid) {
		String sql = new StringBuilder("select ").append(getTableColumns(TABLECODE)).append(" FROM ").append(TABLECODE).append(" WHERE guid = ?").toString();

		List<BusinessVoucherDTO> list = this.query(sql, new String[] { guid }, new FaspDTORowMapper(BusinessVoucherDTO.class, null));
		// No CONFIG merging and no exception here: an unknown guid returns the empty list, and
		// preguid comes from the link with the given bctypeid.
		if (list.size() > 0) {
			BusinessVoucherDTO dto = list.get(0);

			Map<String, String> map = this.getVoucherBcType(dto.getGuid(), bctypeid);
			dto.setPreguid(map.get("preguid"));
		}

		return list;
	}

	public Map getVoucherBcType(String vchtypeid, int issrc) {
		// Returns the first link row for the voucher with the given issrc, bound as its string
		// form (1 becomes "1"), or an empty HashMap so callers can call get without a null check.
		String sql = new StringBuilder("select ").append(getTableColumns("fasp_t_pavoucherbctype")).append(" FROM fasp_t_pavoucherbctype WHERE vchtypeid = ? and issrc = ?").toString();

		List list = this.query(sql, new String[] { vchtypeid, issrc + "" }, new FaspDTORowMapper(FaspDTO.class, null));
		if (list.size() > 0) {
			return (Map) list.get(0);
		}
		return new HashMap();
	}

	public Map getVoucherBcType(String vchtypeid, String bctypeid) {
		// Same contract as the issrc form, but selects by bctypeid; the two-argument
		// getBusinessVoucherByGuid relies on it.
		String sql = new StringBuilder("select ").append(getTableColumns("fasp_t_pavoucherbctype")).append(" FROM fasp_t_pavoucherbctype WHERE vchtypeid = ? and bctypeid= ?").toString();

		List list = this.query(sql, new String[] { vchtypeid, bctypeid }, new FaspDTORowMapper(FaspDTO.class, null));
		if (list.size() > 0) {
			return (Map) list.get(0);
		}
		return new HashMap();
	}
    /**
     * 根据单据获取对应账务处理模型
     */
	public List getBCTypeList(String vchtypeid) throws AppException {
		// Inner join: links whose bctypeid has no matching GUID in FASP_T_BCTYPE are left out of
		// the result.
		String sql = "select A.VCHTYPEID,a.BCTYPEID,a.PREGUID,a.ISSRC,B.* from FASP_T_PAVOUCHERBCTYPE A ,FASP_T_BCTYPE B"
				+ " WHERE A.BCTYPEID = B.GUID and a.VCHTYPEID = ?";

		return this.query(sql, new String[] { vchtypeid }, new FaspDTORowMapper(FaspDTO.class, null));
	}

	public List<BusinessVoucherDTO> getBusinessVoucherBySql(String whereSql) {
		// whereSql is appended verbatim after "WHERE 1=1 and", so it must be a complete condition;
		// null or empty returns every voucher of every account system type, ordered by code.
		String sql = new StringBuilder("select ").append(getTableColumns(TABLECODE)).append(" FROM ").append(TABLECODE).append(" WHERE 1=1 ").toString();
		if (whereSql != null && !"".equals(whereSql)) {
			sql += " and " + whereSql;
		}
		sql += " order by code";
		return this.query(sql, new FaspDTORowMapper(BusinessVoucherDTO.class, null));
	}

	public void delBusinessVoucher(String guid) throws AppException {
		// Hands the guid to the inherited evictGUID for FASP_T_PAVOUCHER; no link, rule or menu
		// rows are touched here.
		this.evictGUID(guid, TABLECODE);
	}

	public boolean isdeleteMenu(String guid) {
		// Returns true when at most one row in p#fasp_t_pavoucher has this guid, zero included;
		// only two or more give false.
		String sql = "select count(*) from p#fasp_t_pavoucher t where t.guid=?";
		int count = this.queryForInt(sql, new String[] { guid });
		if (count <= 1) {
			return true;
		}
		return false;
	}

	public List getBusinessMenuByMouldid(String mouldid) {
		// Menu rows of a mould, skipping menutype 5, ordered by menuorder.
		String sql = "select * FROM FASP_T_PABUSINESSMODELMENU WHERE MOULDID = ? and menutype !=5 order by menuorder";

		return this.query(sql, new String[] { mouldid }, new FaspDTORowMapper(FaspDTO.class, null));
	}

	public boolean checkExistsVoucher(String mouldid, String guid, String code, String name) {
		// Reports whether a voucher in the same mould and account system type already uses this
		// code or this name; with a non-empty guid that voucher itself is excluded, so an edit can
		// keep its own code and name. The EXISTS against dual yields a count of 0 or 1.
		String sql = "";
		String strArr[] = (String[]) null;
		if (guid != null && !"".equals(guid)) {
			sql = "SELECT count(*) count FROM dual where exists (select 1 from " + TABLECODE + "  WHERE (code=? or name=?) and guid != ? and mouldid=? and acctsystype=?)";
			strArr = new String[] { code, name, guid, mouldid, BusPAUtils.getAcctsystype() };
		} else {
			sql = "SELECT count(*) count FROM dual where exists (select 1 from " + TABLECODE + " WHERE (code=? or name=?) and mouldid=? and acctsystype=?)";

			strArr = new String[] { code, name, mouldid, BusPAUtils.getAcctsystype() };
		}
		Map map = queryForMap(sql, strArr);
		int count = Integer.parseInt(map.get("count") + "");
		return count > 0;
	}

	public int getVoucherCountByMouldid(String mouldid, String acctsystype) {
		// An aggregate without GROUP BY returns exactly one row, so list.get(0) is always present.
		String sql = "SELECT count(1) count FROM " + TABLECODE + " WHERE mouldid = ? and acctsystype=?";
		List list = this.queryForList(sql, new String[] { mouldid, acctsystype });
		Map map = (Map) list.get(0);
		return Integer.parseInt(map.get("count") + "");
	}

	public int getVoucherCountByMouldid(String mouldid) {
		// Same count as above, with the acctsystype from BusPAUtils.getAcctsystype().
		String sql = "SELECT count(1) count FROM " + TABLECODE + " WHERE mouldid = ? and acctsystype=?";
		List list = this.queryForList(sql, new String[] { mouldid, BusPAUtils.getAcctsystype() });
		Map map = (Map) list.get(0);
		return Integer.parseInt(map.get("count") + "");
	}

	public String getAppidStrByMouldid(String mouldid) {
		String sql = "SELECT appid FROM FASP_T_PABUSINESSMOULD WHERE guid = ?";
		List list = this.query(sql, new String[] { mouldid }, new FaspDTORowMapper(FaspDTO.class, null));
		// Returns "" when the mould is unknown; a null appid column becomes the string "null"
		// through concatenation.
		String appid = "";
		if (list.size() > 0) {
			appid = ((Map) list.get(0)).get("appid") + "";
		}
		return appid;
	}

	public int getMaxMenuOrderByAppid(String appid) {
		// Next menu order for appid is max + 1 with a floor of 11; e.g. max 4 gives 11, max 20
		// gives 21, and no rows (null max) gives 11.
		String sql = "select max(t.menuorder) menuorder from fasp_t_pubmenu t where t.appid = ?";
		Map map = this.queryForMap(sql, new String[] { appid });
		if (map.get("menuorder") == null) {// 为空则设置菜单的默认排序值
			return 11;
		}
		int menuorder = Integer.parseInt(map.get("menuorder") + "") + 1;
		if (menuorder < 11) {
			menuorder = 11;
		}
		return menuorder;
	}

	/**
	 * 根据单据guid获取对应的模型简码
	 */
	public String getBusinessVoucherTablecodeByGuid(String guid) throws AppException {
		// The voucher's mould is found by a scalar subquery; the loop returns on its first pass,
		// so the result is the first tablecode or null when nothing matches.
		String sql = "select tablecode from fasp_t_pabusinessmould t where t.guid =(select a.mouldid from FASP_T_PAVOUCHER a where a.guid = ?)";
		List list = this.queryForList(sql, new String[] { guid });
		for (int i = 0; i < list.size(); i++) {
			Map map = (Map) list.get(i);
			return map.get("tablecode") + "";
		}
		return null;
	}

	public String getMouldidByGuid(String guid) {
		String sql = "select mouldid from " + TABLECODE + " where guid = ?";
		Map map = queryForMap(sql, new String[] { guid });
		return map.get("mouldid").toString();
	}

	public Map getEnabledMpRuleByGuid(String guid) {
		// Collects the voucher's mapping rule ids as keys of a map with empty-string values, used
		// as a set, so duplicate ids collapse.
		String sql = "select mpruleid from fasp_t_pavouchermprule where vchtypeid = ?";
		List<Map> list = this.query(sql, new String[] { guid }, new FaspDTORowMapper(FaspDTO.class, null));
		Map rtMap = new HashMap();
		for (Map map : list) {
			rtMap.put(map.get("mpruleid") + "", "");
		}
		return rtMap;
	}

	public Map getEnabledMpRuleByGuid(String guid, String subelementcode) {
		String sql = "select mpruleid from fasp_t_pavouchermprule where vchtypeid = ? and subelementcode = ?";
		// subelementcode is uppercased in Java before binding, so a null argument throws
		// NullPointerException.
		List<Map> list = this.query(sql, new String[] { guid, subelementcode.toUpperCase() }, new FaspDTORowMapper(FaspDTO.class, null));
		Map rtMap = new HashMap();
		for (Map map : list) {
			rtMap.put(map.get("mpruleid") + "", "");
		}
		return rtMap;
	}

	public List getMappingRuleGuid(String vchtypeid, String mainElementcode, String subElementcode) {
		// Here uppercasing of subElementcode is done in SQL by upper(?), while mainElementcode is
		// compared exactly as given.
		String sql = new StringBuilder("select ").append(getTableColumns("fasp_t_pavouchermprule")).append("  from fasp_t_pavouchermprule where").append(" vchtypeid = ? and mainelementcode = ? and subelementcode = upper(?)").toString();
		return this.query(sql, new String[] { vchtypeid, mainElementcode, subElementcode }, new FaspDTORowMapper(FaspDTO.class, null));
	}

	public int checkPreValid(String preguid, String bctypeid) {
		StringBuffer str = new StringBuffer();
		// Counts distinct accounts in the union of the dc = 1 lines of the model linked to voucher
		// preguid and the dc = -1 lines of model bctypeid; UNION drops duplicates, e.g. {X,Y} and
		// {Y,Z} give 3.
		str.append("select count(1) count from (").append("select  account from Fasp_t_Bctypesub t where t.bctypeid = (").append(" select bctypeid from fasp_t_Pavoucherbctype where vchtypeid = ? ").append(" )  and t.dc = 1  union ")
				.append("select  account from Fasp_t_Bctypesub t where t.bctypeid = ?  and dc = -1)");
		Map map = this.queryForMap(str.toString(), new String[] { preguid, bctypeid });
		return Integer.parseInt(map.get("count") + "");
	}

	public int checkPostValid(String postguid, String bctypeid) {
		StringBuffer str = new StringBuffer();
		// Mirror of checkPreValid: the dc = 1 lines come from bctypeid and the dc = -1 lines from
		// the model linked to postguid, which is why the bind order is bctypeid then postguid.
		str.append("select count(1) count from (").append("select t.account from fasp_t_bctypesub t where t.bctypeid= ?").append(" and dc = 1 union ").append("select account from fasp_t_bctypesub where bctypeid  = (")
				.append(" select bctypeid from fasp_t_pavoucherbctype where vchtypeid = ?) and dc = -1)");
		Map map = this.queryForMap(str.toString(), new String[] { bctypeid, postguid });
		return Integer.parseInt(map.get("count") + "");
	}

	public boolean getIsWorkFlowByGuid(String guid) {
		String sql = "select isworkflow from Fasp_t_Pavoucher where guid=?";
		// Defaults to true when the voucher is missing or isworkflow is null; only a non-null
		// value other than "1" gives false, e.g. "0" gives false.
		List list = this.query(sql, new String[] { guid }, new FaspDTORowMapper(FaspDTO.class, null));
		if (list.size() == 0) {
			return true;
		} else {
			Map map = (Map) list.get(0);
			String isworkflow = map.get("isworkflow") == null ? null : map.get("isworkflow") + "";
			if (isworkflow != null && !"1".equals(isworkflow)) {
				return false;
			} else {
				return true;
			}
		}
	}

	public int getBgtDocnotypeByGuid(String guid) throws AppException {
		String sql = "select bgtdocnotype from Fasp_t_Pavoucher where guid=?";
		// Defaults to 1 when the voucher or its bgtdocnotype is missing; otherwise the value's
		// string form is parsed as an int.
		List list = this.query(sql, new String[] { guid }, new FaspDTORowMapper(FaspDTO.class, null));
		if (list.size() == 0) {
			return 1;
		} else {
			Map map = (Map) list.get(0);
			Object obj = map.get("bgtdocnotype");
			if (obj == null) {
				return 1;
			}
			return Integer.parseInt(obj + "");
		}
	}

	public int getPrePostLevelno(String colname, String guid) {
		// Hierarchical query that starts at guid and moves to the row whose guid equals the
		// current row's colname value, so the count is the chain length including the start; e.g.
		// A pointing to B pointing to C gives 3 from A. colname must be a column of
		// fasp_t_pavoucher.
		String sql = new StringBuilder("select count(1) count from fasp_t_pavoucher t start with t.guid = ? connect by prior t.").append(colname).append(" = t.guid").toString();
		Map map = this.queryForMap(sql, new String[] { guid });
		return Integer.parseInt(map.get("count") + "");
	}

	public boolean isExistBill(String vchtypeid, String appid) throws AppException {
		String bdgsubTable = "";
		int count = 0;
		IAcctSysSetService service = (IAcctSysSetService) ServiceFactory.getBean("fasp2.gl.acctsysset.AcctSysSetService");
		List<Map<String, String>> list = null;
		try {
			service.getGlSysTables(appid, BusPAUtils.getAcctsystype());
			// For appid bgt the name bcom_t_bdgsub_m is passed to getGlSysTables; other appids ask
			// getGlSysTablesByType for type 1.
			if ("bgt".equals(appid))
				list = service.getGlSysTables(appid, BusPAUtils.getAcctsystype(), "bcom_t_bdgsub_m");
			else
				list = service.getGlSysTablesByType(appid, BusPAUtils.getAcctsystype(), 1);
		} catch (AppException e) {
			e.printStackTrace();
			// The service exception is printed and then rethrown, so callers still see the
			// failure.
			throw e;
		}
		if (list == null || list.size() == 0) {
			return false;
		}
		// Each returned table is counted for vchtypeid through the query DAO of appid, stopping at
		// the first table with rows; no tables or all zero counts give false.
		for (int i = 0; i < list.size(); i++) {
			bdgsubTable = list.get(i).get("tablecode");
			String sql = new StringBuilder("select count(1) count from ").append(bdgsubTable).append(" where vchtypeid=?").toString();
			count = this.getFasp2DaoSupport(appid).queryForInt(sql, vchtypeid);
			if (count > 0) {
				break;
			}
		}
		if (count != 0) {
			return true;
		}
		return false;
	}

	public boolean isUsedForPost(String vchtypeid) {
		String sqlpost = "select count(1) count from fasp_t_pavoucher where postguid=?";
		// True when any voucher names vchtypeid as its postguid.
		int count = this.queryForInt(sqlpost, vchtypeid);
		if (count >= 1) {
			return true;
		}
		return false;
	}

	public boolean isUsedForPre(String vchtypeid) {
		String sqlpre = "select count(1) count from fasp_t_pavoucherbctype where preguid=?";
		// True when any model link names vchtypeid as its preguid; pre references are read from
		// the link table, post references from the voucher table.
		int count1 = this.queryForInt(sqlpre, vchtypeid);
		if (count1 >= 1) {
			return true;
		}
		return false;
	}

	public String getMenuUrlByVchtypeid(String vchtypeid, String menucode) {
		// Menu url with the given menucode in the voucher's mould; "" when there is none, and the
		// first row when there are several.
		String sql = "select menuurl from fasp_t_pabusinessmodelmenu t " + " where t.mouldid in( select mouldid from fasp_t_pavoucher where guid=? ) and t.menucode = ?";
		List list = this.queryForList(sql, new String[] { vchtypeid, menucode });
		if (list.size() > 0) {
			Map map = (Map) list.get(0);
			return map.get("menuurl") + "";
		} else {
			return "";
		}
	}

	public Map getExtendByMouldid(String mouldid) {
		String sql = "select mouldid,config,rules from fasp_t_pabusinessmouldconfig where mouldid = ? ";
		// Copies the first config row with lowercased keys; the rules value is split on commas
		// into a String[], e.g. "a,b" gives [a, b], and null rules become "". Returns null when
		// the mould has no config row.
		List list = this.queryForList(sql, new String[] { mouldid });
		if (list != null && !list.isEmpty()) {
			Map remap = new HashMap();
			Map m = (Map) list.get(0);
			Iterator iterator = m.keySet().iterator();
			while (iterator.hasNext()) {
				String obj = (String) iterator.next();
				if (obj.toLowerCase().equals("rules")) {
					String rules = (String) m.get(obj);
					if (rules != null) {
						remap.put(obj.toLowerCase(), rules.split(","));
					} else {
						remap.put(obj.toLowerCase(), "");
					}
				} else {
					remap.put(obj.toLowerCase(), m.get(obj));
				}
			}
			return remap;
		}
		return null;
	}

	public String getTablecode(String guid) {
		String sql = "select tablecode from fasp_t_pabusinessmould where guid = ?";
		// tablecode of the mould with this guid, or null when there is no such mould.
		List list = this.queryForList(sql, new String[] { guid });
		if (list.size() > 0) {
			Map map = (Map) list.get(0);
			return (String) map.get("tablecode");
		}
		return null;
	}

	public List getMouldisForTableNumber(String appid) {
		Map map = new HashMap();
		map.put("appid", appid);
		// appid is the only parameter handed to the named statement.
		return queryForList(SqlFactory.getSQL(SQLAPPID, SQL_GETMOULDIDTABLENUMBER, map));
	}

	public List getBCTypeList(String vchtypeid, String acctsystype) {
		// Unlike the one-argument getBCTypeList, there is no join: only the link table's own
		// columns, filtered by acctsystype as well.
		String sql = new StringBuilder("select ").append(getTableColumns("FASP_T_PAVOUCHERBCTYPE")).append(" FROM FASP_T_PAVOUCHERBCTYPE WHERE vchtypeid = ? and acctsystype = ?")
				.toString();

		return this.query(sql, new String[] { vchtypeid, acctsystype }, new FaspDTORowMapper(FaspDTO.class, null));
	}

	public List getBusinessType(String mouldid) {
		// The argument is bound to the type column of bcom_t_painterface.
		String sql = "select guid,code,name from bcom_t_painterface where type = ?";

		return this.query(sql, new Object[] { mouldid }, new FaspDTORowMapper(FaspDTO.class, null));
	}

	public IFasp2QueryDaoSupport getFasp2DaoSupport(String appid) {
		// A null appid gives the default fasp2.dao bean; any other value gives the
		// fasp2.client.querydao bean for that appid.
		if (appid == null) {
			return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.dao");
		}
		return (IFasp2QueryDaoSupport) ServiceFactory.getBean("fasp2.client.querydao", appid);
	}

	// Builds the next child menu code under parent levelno2Guid in a 3-3-3 scheme: the parent code
	// must have 6 characters and the current largest child code 9, whose last three digits are
	// incremented and left-padded to three. For indi, parent and children sit at levels 2 and 3;
	// for other appids at levels 1 and 2.
	public String getLevelno3Code(String levelno2Guid, String appid) throws PaAppException {
		String levelno2Code = "";
		String returnLevelno3Code = "";
		String sql_code2 = "";
		// appid is lowercased before comparing, so a null appid throws NullPointerException.
		if ("indi".equals(appid.toLowerCase())) {
			sql_code2 = "select t.code from fasp_t_pubmenu t where  t.guid=? and t.levelno='2'";
		} else {
			sql_code2 = "select t.code from fasp_t_pubmenu t where  t.guid=? and t.levelno='1'";
		}
		List list2 = this.query(sql_code2, new String[] { levelno2Guid }, new FaspDTORowMapper(FaspDTO.class, null));
		if (list2.size() > 0) {
			Map map = (Map) list2.get(0);
			levelno2Code = (String) map.get("code");
		}
		if (levelno2Code==null||levelno2Code.equals("")) {
			throw new PaAppException("二级菜单编码为空，不能生成菜单，请联系管理员！");
		}
		char[] levelno2CodeArr = levelno2Code.toCharArray();
		if (levelno2CodeArr.length != 6) {
			throw new PaAppException("二级菜单编码不符合(3,3)编码规范，不能继续生成菜单，请联系管理员！");
		}
		String sql_code3 = "";
		if ("indi".equals(appid.toLowerCase())) {
			sql_code3 = "select max(t.code) as code from fasp_t_pubmenu t where  t.parentid=? and t.levelno='3'";
		} else {
			sql_code3 = "select max(t.code) as code from fasp_t_pubmenu t where  t.parentid=? and t.levelno='2'";
		}
		List list3 = this.query(sql_code3, new String[] { levelno2Guid }, new FaspDTORowMapper(FaspDTO.class, null));
		String maxLevelno3Code = "";
		if (list3.size() > 0) {
			Map map = (Map) list3.get(0);
			maxLevelno3Code = (String) map.get("code");
		}
		// No children yet gives parent code plus "001", e.g. 101002 gives 101002001.
		if (maxLevelno3Code==null||maxLevelno3Code.equals("")) {
			returnLevelno3Code = new StringBuilder(levelno2Code).append("001").toString();
		}else{
			char[] maxLevelno3CodeArr = maxLevelno3Code.toCharArray();
			if (maxLevelno3CodeArr.length != 9) {
				throw new PaAppException("三级菜单编码不符合(3,3,3)编码规范，不能继续生成菜单，请联系管理员！");
			}
			// The last three digits of the largest child are parsed, e.g. 101002041 gives 41; 999
			// is the ceiling and raises PaAppException.
			int lastCode_3 = Integer.parseInt(maxLevelno3Code.substring(6, 9));
			if (lastCode_3==999) {
				throw new PaAppException("已经达到（3，3，3）的顶值，无法继续新增菜单，请联系管理员！");
			}else{
				// Thresholds are checked before incrementing: 99 becomes 100 with no padding, 41
				// becomes 042, 9 becomes 010 and 8 becomes 009.
				if (99 <= lastCode_3) {
					lastCode_3 = lastCode_3 + 1;
					returnLevelno3Code = new StringBuilder(levelno2Code).append(lastCode_3).toString();
				} else if (9 <= lastCode_3) {
					lastCode_3 = lastCode_3 + 1;
					returnLevelno3Code = new StringBuilder(levelno2Code).append("0").append(lastCode_3).toString();
				}else{
					lastCode_3 = lastCode_3 + 1;
					returnLevelno3Code = new StringBuilder(levelno2Code).append("00").append(lastCode_3).toString();
				}
			}
		}
		return returnLevelno3Code;
	}

	public MenuDTO getLevelno3Menu(String vchtypeid) {
		// Finds the level-3 menu whose param3 equals vchtypeid and returns the first match, or
		// null when there is none.
		String sql = "select t.* from fasp_t_pubmenu t where t.param3=? and t.levelno='3'";
		List menuList = this.query(sql, new String[] { vchtypeid }, new FaspDTORowMapper(MenuDTO.class, null));
		return menuList != null && menuList.size() > 0 ? (MenuDTO) menuList.get(0) : null;
	}

}
