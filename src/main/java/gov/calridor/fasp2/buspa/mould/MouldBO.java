/*
 * Reads and saves per-mould column settings for three kinds of page component (data tables, query
 * forms and edit forms) through MouldDAO. getInidPaSetFieldList resolves a menu to its page and
 * parent console, merges their components and returns the qualifying ones, keeping the menu guid
 * in p_guid. getInidPaSetNameList lists one component's columns, flags those already chosen and
 * marks which can be deleted; it uses p_guid and keeps the mould id it receives in mould.
 * saveInidPaCode splits submitted columns into updates of stored rows and inserts of new ones, and
 * its data-table branch reads mould. Both fields persist across calls on one instance, so each
 * later call depends on the earlier ones having run there.
 */
package gov.calridor.fasp2.buspa.mould;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import net.sf.json.JSONObject;

public class MouldBO {
	/**
	 * Injected by resource name; every query and write in this class goes through getMouldDAO()
	 * rather than the field, so a DAO set through setMouldDAO is what every method uses.
	 */
	@Resource(name = "buspa.mould.MouldDAO")
	private MouldDAO mouldDAO;

	public MouldDAO getMouldDAO() {
		return mouldDAO;
	}

	public void setMouldDAO(MouldDAO mouldDAO) {
		this.mouldDAO = mouldDAO;
	}

	/**
	 * Mould id stored by the last getInidPaSetNameList call; it is passed to isDelete and compared
	 * with three fixed ids in the data-table branch of saveInidPaCode, and stays null until that
	 * method has run on this instance.
	 */
	private String mould;
	/**
	 * Menu guid stored by the last getInidPaSetFieldList call and passed to isDelete by
	 * getInidPaSetNameList; it stays null if that method has not run first.
	 */
	private String p_guid;

	/**
	 * Returns one map per data-table, query-form or edit-form component on the menu's page, each
	 * holding name and key taken from the component's JSON config plus its conponentid and id.
	 */
	public List<Map> getInidPaSetFieldList(String guid) throws Exception {
		p_guid = guid;
		String t_menuurl = "";
		List<Map> list_s = new ArrayList<Map>();
		// If several rows come back only the last menuurl is kept; with none, t_menuurl stays
		// empty and the empty string is used for the console lookup.
		List<Map> addMenuurl = getMouldDAO().getManuurlByManuguid(guid);
		for (Map f_url : addMenuurl) {
			t_menuurl = (String) f_url.get("menuurl");
		}
		List<Map> menuurl = getMouldDAO().getPageconsoleByUrl(t_menuurl);
		String url1 = "";
		String url2 = "";
		// Same last-row-wins rule: url is the page itself and supconsole its parent console, each
		// fed to getInidPaByUrl below.
		for (Map url : menuurl) {
			url1 = (String) url.get("url");
			url2 = (String) url.get("supconsole");
		}
		Map temp_s = new HashMap();
		List list = getMouldDAO().getInidPaByUrl(url2);
		List list_z = getMouldDAO().getInidPaByUrl(url1);
		// components of the page itself override those of its parent console with the same id
		for (int i = 0; i < list.size(); i++) {
			Map temp = (Map) list.get(i);
			temp_s.put(temp.get("id"), list.get(i));
		}
		// Example: parent ids A and B with page ids B and C leave A from the parent and B and C
		// from the page.
		for (int i = 0; i < list_z.size(); i++) {
			Map temp = (Map) list_z.get(i);
			temp_s.put(temp.get("id"), list_z.get(i));
		}
		List<Map> inidSetList = new ArrayList<Map>();
		String f_config = null;
		String f_id = null;
		String tw_id = null;
		// Output order follows HashMap iteration over the ids, not the order the DAO returned the
		// rows.
		list_s.addAll(temp_s.values());
		for (Map k_id : list_s) {
			Map rt = new HashMap();
			f_config = (String) k_id.get("config");
			f_id = (String) k_id.get("id");
			tw_id = (String) k_id.get("conponentid");
			// The config is parsed before the component type is checked, so every merged component
			// needs a config that JSONObject.fromObject accepts, including the ones skipped below.
			Map m = JSONObject.fromObject(f_config);
			// Only the three component types handled by the other two methods pass, compared
			// ignoring case; any other conponentid is dropped.
			if (!"busuidatatable".equalsIgnoreCase(tw_id) && !"busqueryform".equalsIgnoreCase(tw_id) && !"buseditform".equalsIgnoreCase(tw_id)) {
				continue;
			}
			rt.put("name", m.get("name"));
			rt.put("key", m.get("key"));
			rt.put("conponentid", tw_id);
			rt.put("id", f_id);
			inidSetList.add(rt);
		}
		return inidSetList;
	}

	/**
	 * Builds the column list for one component: each entry copies the stored column fields and
	 * adds names, code_f and admdiv from the config, isdelete, guid and code_s. The result holds
	 * that list under configmap, and the list is empty when conponentid matches none of the three
	 * types; conponentid must be non-null.
	 */
	public Map getInidPaSetNameList(String key, String conponentid, String id, String mouldid) throws AppException {
		mould = mouldid;
		List inidSetList = new ArrayList();
		String t_config = null;
		Map rt = new HashMap();
		if (conponentid.equalsIgnoreCase("busuidatatable")) {
			String tableName = "fw_t_uicolumn";
			String tablecode = getMouldDAO().getTablecodeByKey(key);
			List<Map> f_inidList_ = getMouldDAO().getUitablecolumn(key, tablecode);
			for (Map _map : f_inidList_) {
				// A non-null columncodes marks a column already chosen for this key; the flags are
				// written into the DAO rows themselves and read back by the copy loop below.
				if (_map.get("columncodes") != null) {
					_map.put("pa_isuses", 1);
					_map.put("is_save", true);
				}
			}
			// For this one table code an extra CURBAL row is built and added ahead of the ordinary
			// columns; its defaults hold unless a stored column with code CURBAL is found below.
			if ("fasp_t_glctrl".equalsIgnoreCase(tablecode)) {
				Map map = new HashMap();
				map.put("isuses", null);
				map.put("issys", new Integer(0));
				map.put("datatype", "N");
				map.put("columncode", "CURBAL");
				map.put("name", "余额");
				map.put("names", "余额");
				map.put("type", null);
				map.put("config", null);
				map.put("guid_c", null);
				// guid comes from GLUtil.getAdmdiv and code_s from the selected province; code_f
				// also starts as the province and is replaced only when the matching stored column
				// is found.
				String province = SecureUtil.getUserSelectProvince();
				String admdiv = GLUtil.getAdmdiv();
				map.put("guid", admdiv);
				map.put("code_s", province);
				map.put("code_f", province);
				map.put("isdelete", "0");
				// Scans every stored column of the key; each row needs a non-null columncode for
				// the comparison below.
				List<Map> columnList = getMouldDAO().gettablecolumn(key);
				for (Map columns : columnList) {
					if(((String) columns.get("columncode")).equalsIgnoreCase("CURBAL")) {
						map.put("pa_isuses", 1);
						map.put("is_save", true);
						map.put("type", columns.get("type"));
						map.put("config", columns.get("config"));
						t_config = (String) columns.get("config");
						Map mk = JSONObject.fromObject(t_config);
						// An empty JSON object such as {} gives the default code_f 87 with a null
						// admdiv, as does a config without admdiv; otherwise the admdiv guid is
						// turned into a code through getQueryCode.
						if (mk.size() != 0) {
							String guid_s = (String) mk.get("admdiv");
							if (guid_s == null) {
								map.put("code_f", "87");
								map.put("admdiv", guid_s);
							} else {
								String code_f = getMouldDAO().getQueryCode(guid_s);
								map.put("code_f", code_f);
								map.put("admdiv", guid_s);
							}
						} else {
							map.put("code_f", "87");
							map.put("admdiv", null);
						}
						// isDelete receives the mould, the menu guid from p_guid, the component
						// type, the column code and the UI table name; any count other than "0"
						// sets isdelete to "1", so "0" gives "0" and "2" gives "1".
						String count = getMouldDAO().isDelete(mould, this.p_guid, conponentid, columns.get("columncode"), tableName);
						if(!count.equals("0")){
							map.put("isdelete", "1");
						}else {
							map.put("isdelete", "0");
						}
					}
				}
				// Added even when no stored CURBAL column exists; then pa_isuses and is_save stay
				// unset and code_f stays the province.
				inidSetList.add(map);
			}
			for (Map column : f_inidList_) {
				FaspDTO tmap = new FaspDTO();
				tmap.put("name", (String) (column.get("name")));
				// names falls back to name when it is missing or empty, so a column without its
				// own label shows its base name; the other two branches use the same rule.
				if((String) column.get("names") == null || "".equals((String) column.get("names")))
				{tmap.put("names", (String) (column.get("name")));}
				else{
				tmap.put("names", (String) column.get("names"));
				}
				tmap.put("isuses", (String) (column.get("isuses")));
				tmap.put("issys", column.get("issys"));
				tmap.put("datatype", (String) (column.get("datatype")));
				tmap.put("columncode", column.get("columncode"));
				tmap.put("pa_isuses", column.get("pa_isuses"));
				tmap.put("is_save", column.get("is_save"));
				tmap.put("type", column.get("type"));
				tmap.put("csid", column.get("csid"));
				tmap.put("config", column.get("config"));
				tmap.put("guid_c", column.get("guid"));
				t_config = (String) column.get("config");
				// With no config only code_f 87 is written, while a config without admdiv writes
				// code_f 87 and an explicit null admdiv.
				if (t_config == null) {
					tmap.put("code_f", "87");
				} else {
					Map mk = JSONObject.fromObject(t_config);
					String guid_s = (String) mk.get("admdiv");
					if (guid_s == null) {
						tmap.put("code_f", "87");
						tmap.put("admdiv", guid_s);
					} else {
						String code_f = getMouldDAO().getQueryCode(guid_s);
						tmap.put("code_f", code_f);
						tmap.put("admdiv", guid_s);
					}
				}
				// One isDelete call per column, with fw_t_uicolumn as the table name for data
				// tables.
				String count = getMouldDAO().isDelete(mould, this.p_guid, conponentid, column.get("columncode"), tableName);
				if(!count.equals("0")){
					tmap.put("isdelete", "1");
				}else {
					tmap.put("isdelete", "0");
				}
				// Province and admdiv are read again for every column rather than once per call.
				String province = SecureUtil.getUserSelectProvince();
				String admdiv = GLUtil.getAdmdiv();
				tmap.put("guid", admdiv);
				tmap.put("code_s", province);
				inidSetList.add(tmap);
			}
		} else if (conponentid.equalsIgnoreCase("busqueryform")) {
			String tableName = "Fw_t_Uiqueryform";
			String tablecode = getMouldDAO().getQueryFormByKey(key);
			List<Map> f_inidList_ = getMouldDAO().getQueryformDate(tablecode, key);
			for (Map _map : f_inidList_) {
				if (_map.get("columncodes") != null) {
					_map.put("pa_isuses", 1);
					_map.put("is_save", true);
				}
			}
			for (Map column : f_inidList_) {
				FaspDTO tmap = new FaspDTO();
				tmap.put("name", (String) (column.get("name")));
				if((String) column.get("names") == null || "".equals((String) column.get("names")))
				{tmap.put("names", (String) (column.get("name")));}
				else{
				tmap.put("names", (String) column.get("names"));
				}
				tmap.put("isuses", (String) (column.get("isuses")));
				tmap.put("issys", column.get("issys"));
				tmap.put("datatype", (String) (column.get("datatype")));
				tmap.put("columncode", column.get("columncode"));
				tmap.put("pa_isuses", column.get("pa_isuses"));
				tmap.put("is_save", column.get("is_save"));
				tmap.put("type", column.get("type"));
				tmap.put("csid", column.get("csid"));
				tmap.put("datatype", column.get("datatype"));
				tmap.put("config", column.get("config"));
				tmap.put("guid_c", column.get("guid"));
				t_config = (String) column.get("config");
				if (t_config == null) {
					tmap.put("code_f", "87");
				} else {
					Map mk = JSONObject.fromObject(t_config);
					String guid_s = (String) mk.get("admdiv");
					if (guid_s == null) {
						tmap.put("code_f", "87");
						tmap.put("admdiv", guid_s);
					} else {
						String code_f = getMouldDAO().getQueryCode(guid_s);
						tmap.put("code_f", code_f);
						tmap.put("admdiv", guid_s);
					}
				}
				String count = getMouldDAO().isDelete(mould, this.p_guid, conponentid, column.get("columncode"), tableName);
				if(!count.equals("0")){
					tmap.put("isdelete", "1");
				}else {
					tmap.put("isdelete", "0");
				}
				String province = SecureUtil.getUserSelectProvince();
				String admdiv = GLUtil.getAdmdiv();
				tmap.put("guid", admdiv);
				tmap.put("code_s", province);
				inidSetList.add(tmap);
			}
		} else if (conponentid.equalsIgnoreCase("buseditform")) {
			String tableName = "Fw_t_Uieditform";
			String tablecode = getMouldDAO().getEdirformByKey(key);
			List<Map> f_inidList_ = getMouldDAO().getEditfromData(tablecode, key);
			for (Map _map : f_inidList_) {
				if (_map.get("columncodes") != null) {
					_map.put("pa_isuses", 1);
					_map.put("is_save", true);
				}
			}
			for (Map column : f_inidList_) {
				FaspDTO tmap = new FaspDTO();
				tmap.put("name", (String) (column.get("name")));
				if((String) column.get("names") == null || "".equals((String) column.get("names")))
				{tmap.put("names", (String) (column.get("name")));}
				else{
				tmap.put("names", (String) column.get("names"));
				}
				tmap.put("isuses", (String) (column.get("isuses")));
				tmap.put("issys", column.get("issys"));
				tmap.put("datatype", (String) (column.get("datatype")));
				tmap.put("columncode", column.get("columncode"));
				tmap.put("pa_isuses", column.get("pa_isuses"));
				tmap.put("is_save", column.get("is_save"));
				tmap.put("type", column.get("type"));
				tmap.put("csid", column.get("csid"));
				tmap.put("datatype", column.get("datatype"));
				tmap.put("config", column.get("config"));
				tmap.put("guid_c", column.get("guid"));
				t_config = (String) column.get("config");
				if (t_config == null) {
					tmap.put("code_f", "87");
				} else {
					Map mk = JSONObject.fromObject(t_config);
					String guid_s = (String) mk.get("admdiv");
					if (guid_s == null) {
						tmap.put("code_f", "87");
						tmap.put("admdiv", guid_s);
					} else {
						String code_f = getMouldDAO().getQueryCode(guid_s);
						tmap.put("code_f", code_f);
						tmap.put("admdiv", guid_s);
					}
				}
				String count = getMouldDAO().isDelete(mould, this.p_guid, conponentid, column.get("columncode"), tableName);
				if(!count.equals("0")){
					tmap.put("isdelete", "1");
				}else {
					tmap.put("isdelete", "0");
				}
				String province = SecureUtil.getUserSelectProvince();
				String admdiv = GLUtil.getAdmdiv();
				tmap.put("guid", admdiv);
				tmap.put("code_s", province);
				inidSetList.add(tmap);
			}
		}
		rt.put("configmap", inidSetList);
		return rt;
	}

	/**
	 * Saves the submitted columns of one component; inDataMap supplies code, conponentid, key and
	 * savedata, a list of column maps with columncode, name, names, type, csid, config and guid. A
	 * submitted column that matches a stored row by columncode becomes an update that keeps most
	 * stored settings but takes type and name from the submission, and an unmatched one becomes an
	 * insert under a new UUID. Returns "1" when a branch ran, or null when conponentid matches
	 * none of the three types or savedata is empty.
	 */
	@SuppressWarnings("unchecked")
	public String saveInidPaCode(HashMap<String, Object> inDataMap) throws AppException {
		String retStr = null;
		int i = 0;
		String code = (String) inDataMap.get("code");
		String s = (String) inDataMap.get("codeid");
		List<Map> savedata = (List<Map>) inDataMap.get("savedata");
		List datalist = new ArrayList();
		List updatalist = new ArrayList();
		String c_id = (String) inDataMap.get("conponentid");
		String key = (String) inDataMap.get("key");
		// conponentid must be non-null because equalsIgnoreCase is called on it; savedata is only
		// touched once the type matches.
		if (c_id.equalsIgnoreCase("busqueryform") && savedata.size() > 0) {
			List<Map> column_s = getMouldDAO().getQueryByCode_q(key);
			String tablecode = getMouldDAO().getQueryFormByKey(key);
			for (Map coumn_f : savedata) {
				boolean flage = false;
				for (Map coumn_s : column_s) {
					// Linear scan of the stored rows for each submitted row, ignoring case; the
					// first match wins, and the submitted columncode must be non-null.
					if (((String) coumn_f.get("columncode")).equalsIgnoreCase((String) coumn_s.get("columncode"))) {
						Map updatas = new HashMap();
						updatas.put("GUID", coumn_s.get("guid"));
						updatas.put("KEY", key);
						updatas.put("COLUMNCODE", coumn_s.get("columncode"));
						updatas.put("ORDERNUM", coumn_s.get("ordernum"));
						updatas.put("ISVISIABLE", coumn_s.get("isvisiable"));
						updatas.put("DEFAULTVALUE", coumn_s.get("defaultvalue"));
						updatas.put("LINKCHILD", coumn_s.get("linkchild"));
						updatas.put("LINKPARENT", coumn_s.get("linkparent"));
						updatas.put("APPID", "indi");
						updatas.put("TABLECODE", tablecode);
						updatas.put("CONFIG", coumn_s.get("config"));
						updatas.put("TYPE", coumn_f.get("type"));
						// Later checks override earlier ones: PROGUID gets the popup type, a csid
						// of 10103 then forces tree, and an AMT type replaces the stored CONFIG
						// with one carrying region 1 and the submitted guid as admdiv.
						if ("PROGUID".equalsIgnoreCase((String) coumn_f.get("columncode"))) {
							updatas.put("TYPE", "Ext.lt.popupui.proguid_query");
						}
						if ("10103".equalsIgnoreCase((String) coumn_f.get("csid"))) {
							updatas.put("TYPE", "tree");
						}
						if ("AMT".equalsIgnoreCase((String) coumn_f.get("type"))) {
							updatas.put("CONFIG", "{region:1,admdiv:'" + coumn_f.get("guid") + "'}");
						}
						if(coumn_f.get("names")== null || "".equals(coumn_f.get("names")))
						{updatas.put("NAME", coumn_f.get("name"));}
						else {
						updatas.put("NAME", coumn_f.get("names"));
						}
						flage = true;
						updatalist.add(updatas);
						break;
					}
				}
				// New query-form columns start hidden (ISVISIABLE 0) with no links, under APPID
				// indi.
				if (!flage) {
					i++;
					String guid = StringUtil.createUUID();
					Map datas = new HashMap();
					// Every insert in one call gets the same ORDERNUM, one past the number of
					// submitted rows; with 4 rows submitted, each new row gets 5.
					datas.put("ORDERNUM", savedata.size() + 1);
					datas.put("GUID", guid);
					datas.put("KEY", key);
					datas.put("COLUMNCODE", coumn_f.get("columncode"));
					datas.put("ISVISIABLE", 0);
					datas.put("DEFAULTVALUE", null);
					datas.put("LINKCHILD", 0);
					datas.put("LINKPARENT", 0);
					datas.put("APPID", "indi");
					datas.put("TABLECODE", tablecode);
					datas.put("CONFIG", coumn_f.get("config"));
					datas.put("TYPE", coumn_f.get("type"));
					if ("PROGUID".equalsIgnoreCase((String) coumn_f.get("columncode"))) {
						datas.put("TYPE", "Ext.lt.popupui.proguid_query");
					}
					// A 10103 csid writes a list-viewmodel config, but an AMT type checked next
					// replaces that CONFIG again.
					if ("10103".equalsIgnoreCase((String) coumn_f.get("csid"))) {
						datas.put("CONFIG", "{viewmodel:'list',admdiv:'" + coumn_f.get("guid") + "'}");
						datas.put("TYPE", "tree");
					}
					if ("AMT".equalsIgnoreCase((String) coumn_f.get("type"))) {
						datas.put("CONFIG", "{region:1,admdiv:'" + coumn_f.get("guid") + "'}");
					}
					if(coumn_f.get("names")== null || "".equals(coumn_f.get("names")))
					{datas.put("NAME", coumn_f.get("name"));}
					else {
					datas.put("NAME", coumn_f.get("names"));
					}
					datalist.add(datas);
				}
			}
			// Updates are written before inserts, and both lists go to the DAO even when empty.
			getMouldDAO().updateData_q(updatalist);
			getMouldDAO().saveQueryData(datalist);
			retStr = "1";
		}
		// These three branches are separate ifs, but only one can match a given conponentid.
		if (c_id.equalsIgnoreCase("busuidatatable") && savedata.size() > 0) {
			List<Map> column_s = getMouldDAO().getQueryByCode_d(key);
			getMouldDAO().getTablecodeByKey(key);
			for (Map coumn_f : savedata) {
				boolean flage = false;
				for (Map coumn_s : column_s) {
					if (((String) coumn_f.get("columncode")).equalsIgnoreCase((String) coumn_s.get("columncode"))) {
						Map updatas = new HashMap();
						updatas.put("GUID", coumn_s.get("guid"));
						updatas.put("KEY", key);
						updatas.put("COLUMNCODE", coumn_s.get("columncode"));
						updatas.put("ORDERNUM", coumn_s.get("ordernum"));
						updatas.put("ISVISIABLE", coumn_s.get("isvisiable"));
						updatas.put("ISEDIT", coumn_s.get("isedit"));
						updatas.put("TOTALTAG", coumn_s.get("totaltag"));
						updatas.put("SHOWLEVEL", coumn_s.get("showlevel"));
						updatas.put("REQUIREMENT", coumn_s.get("requirement"));
						updatas.put("COLTYPE", coumn_s.get("coltype"));
						updatas.put("HEAD", coumn_s.get("head"));
						updatas.put("FORMAT", coumn_s.get("format"));
						updatas.put("DEFAULTVALUE", coumn_s.get("defaultvalue"));
						updatas.put("LEVELCONTROL", coumn_s.get("levelcontrol"));
						updatas.put("COLWIDTH", coumn_s.get("colwidth"));
						updatas.put("ISSOURCE", coumn_s.get("issource"));
						updatas.put("CONFIG", coumn_s.get("config"));
						updatas.put("TYPE", coumn_f.get("type"));
						// Only when code is add and mould is one of three fixed ids does BILLCODE
						// become a tree with #name format and source flags; here code, and mould
						// when code is add, must be non-null, unlike the edit-form branch, which
						// checks code.
						if ((code.equalsIgnoreCase("add"))) {
							if (((mould.equals("50BA2350F9AD4563B4BFE939A6A05186")) || (mould.equals("EE7683C01AAF4C80A0BFD635DEFFE3AE")) || (mould
									.equals("8BF1398494804CC6AFBCF30387CA8E4F")))) {
								if (("BILLCODE".equalsIgnoreCase((String) coumn_f.get("columncode")))) {
									updatas.put("TYPE", "tree");
									updatas.put("FORMAT", "#name");
									updatas.put("COLTYPE", "6");
									updatas.put("ISSOURCE", "1");
								}
							}
						}
						// PROGUID and then a 10103 csid override TYPE in that order, so a PROGUID
						// column with csid 10103 ends as list.
						if ("PROGUID".equalsIgnoreCase((String) coumn_f.get("columncode"))) {
							updatas.put("TYPE", "tree");
						}
						if ("10103".equalsIgnoreCase((String) coumn_f.get("csid"))) {
							updatas.put("TYPE", "list");
						}
						if(coumn_f.get("names")== null || "".equals(coumn_f.get("names")))
						{updatas.put("NAME", coumn_f.get("name"));}
						else {
						updatas.put("NAME", coumn_f.get("names"));
						}
						updatalist.add(updatas);
						flage = true;
						break;
					}
				}
				if (!flage) {
					i++;
					String guid = StringUtil.createUUID();
					int issource = 0;
					String format = "";
					String coltype = "";
					// A non-empty csid makes the new column a sourced one with ISSOURCE 1, format
					// #code-#name and COLTYPE 6; otherwise these stay 0 and empty strings.
					if ((coumn_f.get("csid") != null) && !"".equals(coumn_f.get("csid"))) {
						issource = 1;
						format = "#code-#name";
						coltype = "6";
					}
					Map datas = new HashMap();
					datas.put("GUID", guid);
					datas.put("KEY", key);
					datas.put("COLUMNCODE", coumn_f.get("columncode"));
					datas.put("ORDERNUM", savedata.size() + 1);
					// New table columns start visible, while new query-form and edit-form columns
					// start hidden.
					datas.put("ISVISIABLE", 1);
					datas.put("ISEDIT", 0);
					datas.put("TOTALTAG", 0);
					datas.put("SHOWLEVEL", 0);
					datas.put("REQUIREMENT", 0);
					datas.put("HEAD", null);
					datas.put("DELAULTVALUE", null);
					datas.put("LEVELCONTROL", 0);
					datas.put("COLWIDTH", 0);
					datas.put("TYPE", coumn_f.get("type"));
					datas.put("FORMAT", format);
					datas.put("ISSOURCE", issource);
					datas.put("COLTYPE", coltype);
					if ((code.equalsIgnoreCase("add"))) {
						if (((mould.equals("50BA2350F9AD4563B4BFE939A6A05186")) || (mould.equals("EE7683C01AAF4C80A0BFD635DEFFE3AE")) || (mould
								.equals("8BF1398494804CC6AFBCF30387CA8E4F")))) {
							if (("BILLCODE".equalsIgnoreCase((String) coumn_f.get("columncode")))) {
								datas.put("TYPE", "tree");
								datas.put("FORMAT", "#name");
								datas.put("COLTYPE", "6");
								datas.put("ISSOURCE", "1");
							}
						}
					}
					// Override order for inserts is BILLCODE under add, then PROGUID, then
					// FINYEAR, then a 10103 csid. Example: a PROGUID column with csid 10103 ends
					// with FORMAT #name-#code, COLTYPE 6, ISSOURCE "1" and TYPE list.
					if ("PROGUID".equalsIgnoreCase((String) coumn_f.get("columncode"))) {
						datas.put("FORMAT", "#name-#code");
						datas.put("COLTYPE", "6");
						datas.put("ISSOURCE", "1");
						datas.put("TYPE", coumn_f.get("type"));
					}
					if ("FINYEAR".equalsIgnoreCase((String) coumn_f.get("columncode"))) {
						datas.put("FORMAT", "#name");
					}
					if ("10103".equalsIgnoreCase((String) coumn_f.get("csid"))) {
						datas.put("TYPE", "list");
					}
					if(coumn_f.get("names")== null || "".equals(coumn_f.get("names")))
					{datas.put("NAME", coumn_f.get("name"));}
					else {
					datas.put("NAME", coumn_f.get("names"));
					}
					datas.put("CONFIG", coumn_f.get("config"));
					datalist.add(datas);
				}
			}
			getMouldDAO().updateData_d(updatalist);
			getMouldDAO().saveUicolumnData(datalist);
			retStr = "1";
		}
		// Reads the table code before the stored rows; unlike the data-table branch this one
		// accepts a null code.
		if (c_id.equalsIgnoreCase("buseditform") && savedata.size() > 0) {
			String tablecode = getMouldDAO().getEdirformByKey(key);
			List<Map> column_s = getMouldDAO().getQueryByCode_e(key);
			for (Map coumn_f : savedata) {
				boolean flage = false;
				for (Map coumn_s : column_s) {
					if (((String) coumn_f.get("columncode")).equalsIgnoreCase((String) coumn_s.get("columncode"))) {
						Map updatas = new HashMap();
						updatas.put("GUID", coumn_s.get("guid"));
						updatas.put("KEY", key);
						updatas.put("COLUMNCODE", coumn_s.get("columncode"));
						updatas.put("ISVISIABLE", coumn_s.get("isvisiable"));
						updatas.put("SHOWLEVEL", coumn_s.get("showlevel"));
						updatas.put("REQUIREMENT", coumn_s.get("requirement"));
						updatas.put("DEFAULTVALUE", coumn_s.get("defaultvalue"));
						updatas.put("ORDERNUM", coumn_s.get("ordernum"));
						updatas.put("COLSPANNUM", coumn_s.get("colspannum"));
						updatas.put("TEXTAREAROWS", coumn_s.get("textarearows"));
						updatas.put("APPID", coumn_s.get("appid"));
						updatas.put("ISEDIT", coumn_s.get("isedit"));
						updatas.put("LEVELCONTROL", coumn_s.get("levelcontrol"));
						updatas.put("TABLECODE", tablecode);
						updatas.put("CONFIG", coumn_s.get("config"));
						updatas.put("TYPE", coumn_f.get("type"));
						if ("PROGUID".equalsIgnoreCase((String) coumn_f.get("columncode"))) {
							updatas.put("TYPE", "Ext.lt.popupui.proguid_edit");
						}
						// BILLCODE under add gets a #name format config with the submitted guid as
						// admdiv and becomes a tree; a 10103 csid checked next also sets tree.
						if ((code != null) && code.equalsIgnoreCase("add")) {
							if (("BILLCODE".equalsIgnoreCase((String) coumn_f.get("columncode")))) {
								updatas.put("CONFIG", "{format:'#name',admdiv:'" + coumn_f.get("guid") + "'}");
								updatas.put("TYPE", "tree");
							}
						}
						if ("10103".equalsIgnoreCase((String) coumn_f.get("csid"))) {
							updatas.put("TYPE", "tree");
						}
						if(coumn_f.get("names")== null || "".equals(coumn_f.get("names")))
						{updatas.put("NAME", coumn_f.get("name"));}
						else {
						updatas.put("NAME", coumn_f.get("names"));
						}
						flage = true;
						updatalist.add(updatas);
						break;
					}
				}
				// Inserts start hidden, with most layout fields null and APPID indi.
				if (!flage) {
					String guid = StringUtil.createUUID();
					Map datas = new HashMap();
					datas.put("GUID", guid);
					datas.put("KEY", key);
					datas.put("TABLECODE", tablecode);
					datas.put("COLUMNCODE", coumn_f.get("columncode"));
					datas.put("ISVISIABLE", 0);
					datas.put("SHOWLEVEL", null);
					datas.put("REQUIREMENT", null);
					datas.put("DEFAULTVALUE", null);
					datas.put("ORDERNUM", savedata.size() + 1);
					datas.put("COLSPANNUM", null);
					datas.put("TEXTAREAROWS", null);
					datas.put("APPID", "indi");
					datas.put("ISEDIT", 0);
					datas.put("LEVELCONTROL", null);
					datas.put("TYPE", coumn_f.get("type"));
					datas.put("CONFIG", coumn_f.get("config"));
					if ((code != null) && code.equalsIgnoreCase("add")) {
						if (("BILLCODE".equalsIgnoreCase((String) coumn_f.get("columncode")))) {
							datas.put("CONFIG", "{format:'#name',admdiv:'" + coumn_f.get("guid") + "'}");
							datas.put("TYPE", "tree");
						}
					}
					if ("PROGUID".equalsIgnoreCase((String) coumn_f.get("columncode"))) {
						datas.put("TYPE", "Ext.lt.popupui.proguid_edit");
					}
					// Checked after BILLCODE, so a BILLCODE column with csid 10103 ends with the
					// list-viewmodel config instead of the #name format one.
					if ("10103".equalsIgnoreCase((String) coumn_f.get("csid"))) {
						datas.put("CONFIG", "{viewmodel:'list',admdiv:'" + coumn_f.get("guid") + "'}");
						datas.put("TYPE", "tree");
					}
					if(coumn_f.get("names")== null || "".equals(coumn_f.get("names")))
					{datas.put("NAME", coumn_f.get("name"));}
					else {
					datas.put("NAME", coumn_f.get("names"));
					}
					datalist.add(datas);
				}
			}
			getMouldDAO().updateData_e(updatalist);
			getMouldDAO().saveEditformData(datalist);
			retStr = "1";
		}
		return retStr;
	}
}
