/*
 * Turns voucher records, either DTOs or maps, into maps and adds display fields such as key_code,
 * key_name and key_isleaf for each column whose value comes from a dictionary element or from SQL
 * configured in the UI. Request-based entry points read the UIConfigElement request attribute to
 * get the voucher type code and the column lists. They then call appendVoucherExplain, which
 * converts the records, finds each column's source, loads or reuses a per-data-source dictionary
 * cache, and fills the fields in place. The by-code variant uses a separate code-keyed cache,
 * overwrites codes with ids, and throws on lookup misses. A second path builds parent/child trees
 * and checkbox-tree JSON from element code lists. The four service fields must be injected through
 * setters before any of this runs.
 */
package gov.calridor.fasp.client.common.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.system.configspace.ConfigContext;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.client.system.ui.dao.UIConfigCacheDAO;
import gov.calridor.fasp.client.system.ui.dao.UIConfigDAO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DTOUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 用于原始单据转Map加上各属性值code与name；
 */
public class VoucherUtil {
	/**
	 * Both caches are keyed by the current data source name. Each value is a ConcurrentHashMap from
	 * a column key, or from "tablecode_key" for SQL-sourced columns, to that column's dictionary map.
	 */
	private static Log logger = LogFactory.getLog(VoucherUtil.class);
	/**
	 * Resolves a voucher type code to its VoucherTypeDTO, whose table supplies the column
	 * metadata; both setVoucherType and setVoucherTypeBo write this field.
	 */
	IVoucherTypeBPO voucherTypeBo = null;
	/**
	 * Supplies the raw code rows for an element when an id-keyed or code-keyed dictionary is
	 * built.
	 */
	IElementCodeService elementCodeService = null;
	/**
	 * Resolves physical tables, table metadata and element metadata for dictionary building and
	 * tree building.
	 */
	IDictionary dictionary = null;
	/**
	 * Only used to run the UI-configured SQL behind columns that have no source element.
	 */
	UIConfigDAO uiconfig = null;

	@SuppressWarnings("rawtypes")
	public static Map _elements = new CacheHashMap("_elements");
	@SuppressWarnings("rawtypes")
	public static Map _elementsbycode = new CacheHashMap("_elementsbycode");

	/**
	 * Uses the "MainList" config section with no DETAILNUM filtering.
	 */
	public List appendMainVouchExplain(HttpServletRequest request, List vouchers) {
		return appendMainVouchExplain(request,
				"MainList", vouchers);
	}
	
	/**
	 * Finds the UI config context cached under "<yearGov>;UI_CONFIG_CONTEXT" and returns the SQL
	 * registered for this table and column under UICOLUMNSOURCE. It returns null when the table
	 * has no entry there. The context must already be in the UIConfigCacheDAO cache.
	 */
	public String getUIColumnSource(String tablecode, String columncode){
		String key = MultiDataSource.getYearGov();
		// When no year and government is selected, the lookup falls back to the key
		// "0;0;UI_CONFIG_CONTEXT".
		if (key == null) key = "0;0";
		
		ICache cache = UIConfigCacheDAO.getCache();
		ConfigContext configContext = (ConfigContext)cache.get(key + ";" + "UI_CONFIG_CONTEXT");
 		ConfigElement uicolumnsource = configContext.getElement("UICOLUMNSOURCE");
		if (uicolumnsource.containsKey(tablecode)) {
			return (String)((ConfigElement)uicolumnsource.get(tablecode)).get(columncode);
		}
		return null;
	}
	/**
	 * Same request handling as appendMainVouchExplain, but it routes to the code-keyed
	 * translation, so AppException reaches the caller instead of being swallowed. A missing
	 * vouchTypeCode raises a RuntimeException.
	 */
	public List appendMainVouchExplainByCode(HttpServletRequest request,
			List vouchers) throws AppException {
		String url = request.getRequestURI();
		ConfigElement configElement = (ConfigElement) request
				.getAttribute("UIConfigElement");
		if (configElement.get("vouchTypeCode") == null) {
			throw new RuntimeException("无法获取单据编码");
		}
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		ConfigElement mainListConfig = (ConfigElement) configElement
				.get("MainList");
		if (mainListConfig == null) {
			logger.warn(url + "没有配置显示规则，将转换全部数据");
			// With no MainList rules, fields and detailfields are null, so every property of every
			// record is converted.
			return this.appendVoucherExplainByCode(vouchTypeCode, vouchers,
					null, null);
		}
		List fields = mainListConfig.getAttributeList("COLID");

		// When MainList is configured, DetailList is read as well; its COLIDs drive the conversion
		// of nested list properties.
		List detailfields = ((ConfigElement) configElement
				.get("DetailList"))
				.getAttributeList("COLID");
		return this.appendVoucherExplainByCode(vouchTypeCode, vouchers, fields,
				detailfields);
	}
	
	
	public List appendSecDetailVouchExplain(HttpServletRequest request,
			List vouchers) {
		return appendMainVouchExplain(request,
				"SecDetailList", vouchers);
	}
	
	/**
	 * Restricts the converted properties to SecDetailList columns whose DETAILNUM equals
	 * detailnum.
	 */
	public List appendSecDetailVouchExplain(HttpServletRequest request,
			List vouchers, int detailnum) {
		return appendMainVouchExplain(request,
				"SecDetailList", vouchers, detailnum);
	}

	public List appendDetailVouchExplain(HttpServletRequest request,
			List vouchers) {
		return appendMainVouchExplain(request,
				"DetailList", vouchers);
	}

	@SuppressWarnings("unchecked")
	public List appendMainVouchExplain(HttpServletRequest request, String type,
			List vouchers) {
		// The value -1 means no DETAILNUM filter is applied.
		return appendMainVouchExplain(request, type, vouchers, -1);
	}

	// 增加指定显示单据数据删选条件
	@SuppressWarnings("unchecked")
	public List appendMainVouchExplain(HttpServletRequest request, String type,
			List vouchers, int detailnum) {
		// Any exception here is printed and turns into a null return. Callers therefore see null
		// both for failures and for the null or empty-conversion cases in appendVoucherExplain.
		String url = request.getRequestURI();
		ConfigElement configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		if (configElement.get("vouchTypeCode") == null) {
			throw new RuntimeException("无法获取单据编码");
		}
		String vouchTypeCode = (String) configElement.get("vouchTypeCode");
		ConfigElement mainListConfig = (ConfigElement) configElement.get(type);

		try {
			if (mainListConfig == null) {
				logger.warn(url + "没有配置显示规则，将转换全部数据");
				return this.appendVoucherExplain(vouchTypeCode, vouchers);
			}
			List fields = null;
			if (detailnum != -1) {
				List colids = new ArrayList();
				// With two attribute names, each entry is a map holding COLID and DETAILNUM,
				// unlike the single-name call below, which yields plain COLIDs.
				fields = mainListConfig.getAttributeList(new String[] { "COLID", "DETAILNUM" });
				for (int i = 0; i < fields.size(); i++) {
					Map field = (Map) fields.get(i);
					// DETAILNUM is compared as a string. For example, detailnum 2 matches only
					// "2". Columns without DETAILNUM are dropped.
					if (field.get("DETAILNUM") != null && ((String) field.get("DETAILNUM")).equals(detailnum + "")) {
						colids.add(field.get("COLID"));
					}
				}
				fields = colids;
			} else {
				fields = mainListConfig.getAttributeList("COLID");
			}
			List detailfields = ((ConfigElement) configElement
					.get("DetailList"))
					.getAttributeList("COLID");
			return this.appendVoucherExplain(vouchTypeCode, vouchers, fields,
					detailfields);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 补充单据翻译后的信息
	 * 
	 * @param voucherTypeCode
	 * @param vouchers
	 * @return vouchers List类型,每个元素都是Map类型,里边保存着一条单据数据,如果这条数据中存在明细数据,则包含所有明细数据
	 * @Warring
	 *          带有_code与_name后缀的属性用于生成枚举展示，不要用于保存用
	 */
	public List appendVoucherExplain(String voucherTypeCode, List vouchers) {
		return appendVoucherExplain(voucherTypeCode, vouchers, null, null);
	}
	/**
	 * Returns null for a null list, a new empty list for an empty one, and null if conversion
	 * produces nothing. Otherwise it returns the converted list with translated fields added in
	 * place. Errors after conversion are logged, and the records are returned as far as they were
	 * processed.
	 */
	public List appendVoucherExplain(String voucherTypeCode, List vouchers,
			List fields, List detailfields) {
		long start = System.currentTimeMillis();

		if (vouchers == null) {
			return null;
		}
		if (vouchers.size() == 0) {
			return new ArrayList();
		}

		vouchers = convertVoucherToMap(vouchers, fields, detailfields);
		if (vouchers.size() == 0) {
			return null;
		}
		if (logger.isDebugEnabled())
			logger.debug("转Map用了 " + (System.currentTimeMillis() - start)
					+ "ms");

		try {
			TableDTO table = null;
			String keycolumn = null;
			// A code starting with "t_" or "v_", in any case, is used as a table code directly
			// (for example "T_PAY"). Any other code is looked up as a voucher type and its table
			// is used.
			if (voucherTypeCode.toLowerCase().startsWith(
					"t_")
					|| voucherTypeCode.toLowerCase().startsWith(
							"v_")) {
				table = dictionary.findTableByCode(voucherTypeCode);
			} else {
				VoucherTypeDTO vouchertype = voucherTypeBo
						.findVchTypeByVchCode(voucherTypeCode);
				table = vouchertype.getTable();
			}
			keycolumn = table.getKeycolumn();
			if (keycolumn != null) {
				// The key column name is lowercased before the lookup. For example, a key column
				// "PAYID" copies map.get("payid") into "billid", so records must use the lowercase
				// property name.
				keycolumn = keycolumn.toLowerCase();
				if (!"billid".equals(keycolumn)) {
					for (int i = 0; i < vouchers.size(); i++) {
						Map map = (Map) vouchers.get(i);
						map.put("billid", map.get(keycolumn));
					}
				}
			}

			// temp maps each upper-cased column code to its ColumnDTO when the column has a source
			// element, or otherwise to its UI SQL if one is configured. Columns with neither are
			// absent and stay untranslated.
			Set cols = table.getColumns();
			Map temp = new HashMap();
			Iterator iterator = null;
			// Only the first record's keys decide which properties get dictionaries, so all
			// records are expected to share the same key set.
			Map m = (Map) vouchers.get(0);
			iterator = cols.iterator();

			while (iterator.hasNext()) {
				ColumnDTO column = (ColumnDTO) iterator.next();
				if (column.getSourceelement() != null) {
					temp.put(column.getColumncode().toUpperCase(), column);
				} else {
					String sourceelement = getUIColumnSource(column.getTablecode(), column.getColumncode());
					if (sourceelement != null) {
						temp.put(column.getColumncode().toUpperCase(), sourceelement);
					}
				}
			}
			iterator = m.keySet().iterator();
			Map elementDic = new HashMap();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				Object o = temp.get(key.toUpperCase());
				// Creates the current data source's cache map under a lock, so two threads cannot
				// each install a fresh map and lose the other's entries; reads after this point
				// happen outside the lock.
				synchronized (_elements) {
					if (_elements.get(MultiDataSource.getCurrentDSName()) == null) {
						_elements.put(MultiDataSource.getCurrentDSName(), new ConcurrentHashMap());
					}
				}
				Object cachObj = null;

				// SQL-sourced dictionaries are cached as "tablecode_key", so the same column name
				// in different tables does not collide. Element-sourced ones use the bare key and
				// are shared across tables.
				if (o instanceof String) {
					cachObj = ((Map) _elements.get(MultiDataSource.getCurrentDSName())).get(table.getTablecode() + "_" + key);
				} else {
					cachObj = ((Map) _elements.get(MultiDataSource.getCurrentDSName())).get(key);
				}

				// Only a non-empty cached Map is reused. An empty map, or the ArrayList stored for
				// "details", falls through and is rebuilt or re-put.
				if (cachObj != null
						&& cachObj instanceof Map
						&& !((Map) cachObj).isEmpty()) {
					elementDic.put(key, cachObj);
					continue;
				}
				
				// A "details" property without a column gets an empty list entry, so the later
				// pass visits it and recurses into the detail records.
				if (o == null && key.equalsIgnoreCase("details")) {
					((Map) _elements.get(MultiDataSource.getCurrentDSName())).put(key, new ArrayList());
					elementDic.put(key, new ArrayList());
				}
				
				if (o != null) {
					if (o instanceof ColumnDTO) {
						ColumnDTO column = (ColumnDTO) o;
						if (column != null
								&& column.getSourceelement() != null) {
							Map elementMap = getColumnElementDicById(key, column.getSourceelement());
							if (elementMap != null) {
								elementDic.put(key, elementMap);
							}
						}
					} else {
						Map elementMap = getColumnElementDicBySQL(
								table.getTablecode() + "_" + key, (String) o);
						if (elementMap != null) {
							elementDic.put(key, elementMap);
						}
					}
				}
			}
			if (logger.isDebugEnabled())
				logger.debug("替换用了 " + (System.currentTimeMillis() - start)
						+ "ms");
			// The per-record pass mutates the maps in vouchers directly, which is why vouchers
			// itself is returned afterwards.
			appendVoucherExplain(vouchers, elementDic, voucherTypeCode,
					detailfields, temp);
			if (logger.isDebugEnabled())
				logger.debug("转" + vouchers.size() + "条 用了 "
						+ (System.currentTimeMillis() - start) + "ms");
		} catch (AppException e) {
			// Application errors are logged using the message without its code, and the caller
			// still gets the records.
			logger.error(e.getMessageNoCode(), e);
		} catch (Exception e) {
			e.printStackTrace();
			logger.error("补充单据信息时出错！", e);
		}

		return vouchers;
	}

	private Map getColumnElementDicBySQL(String key, String sql) {
		// Caches the SQL result under key in _elements for the current data source. That
		// per-source map must already exist; appendVoucherExplain creates it before calling here.
		Map elementMap = getUiconfig().queryElementBySQL(sql);
		((Map) _elements.get(MultiDataSource.getCurrentDSName())).put(key, elementMap);
		return elementMap;
	}

	/**
	 * Takes the SQL dictionary for key from _elements, building it if absent, and re-keys it by
	 * each row's "code" entry. The re-keyed map is written back under the same key, so from then
	 * on the _elements entry for this key is keyed by code.
	 */
	private Map getColumnElementDicByCodeSQL(String key, String sql) {
		Map cachObj = (Map) ((Map) _elements.get(MultiDataSource.getCurrentDSName())).get(key);
		if (cachObj == null) {
			cachObj = getColumnElementDicBySQL(key, sql);
		}
		Map elementMap = new HashMap();
		Iterator iterator = cachObj.keySet().iterator();
		while (iterator.hasNext()) {
			String id = (String) iterator.next();
			Map map = (Map) cachObj.get(id);
			String code = (String) map.get("code");
			// If two rows share a code, the row iterated last wins.
			elementMap.put(code, map);
		}
		((Map) _elements.get(MultiDataSource.getCurrentDSName())).put(key, elementMap);
		return elementMap;
	}

	@SuppressWarnings("unchecked")
	private Map getColumnElementDicById(String key, String elementcode) throws AppException {

		if (elementcode != null) {
			String tablecode = dictionary.findPhysicalTable(elementcode);
			if (tablecode != null) {
				TableDTO tabledto = dictionary.findTableByCode(tablecode);
				String keyColumn = tabledto.getKeycolumn().toLowerCase();
				String codeColumn = tabledto.getCodecolumn().toLowerCase();
				String nameColumn = tabledto.getNamecolumn().toLowerCase();
				// If the table has no leaf column, isleaf stays "" and each row's "isleaf" becomes
				// whatever the row holds under the empty key.
				String isleaf = "";
				if (tabledto.getIsleafcolumn() != null) {
					isleaf = tabledto.getIsleafcolumn().toLowerCase();
				}
				List elementList = elementCodeService.findCodeByElementCode(elementcode, null);
				Map elementMap = new HashMap();
				for (int n = 0; n < elementList.size(); n++) {
					Map map = (Map) elementList.get(n);
					// Rows are modified in place, so the list returned by the service gains these
					// extra entries.
					map.put("code", map.get(codeColumn));
					map.put("name", map.get(nameColumn));
					map.put("isleaf", map.get(isleaf));
					// For example, key column "ITEMID" and a row whose itemid is 101 give
					// elementMap["101"] = that row; the voucher value must stringify to "101" to
					// match.
					elementMap.put(map.get(keyColumn).toString(), map);
				}

				((Map) _elements.get(MultiDataSource.getCurrentDSName())).put(key, elementMap);
				return elementMap;
			}
		}

		return null;
	}

	@SuppressWarnings("unchecked")
	public List appendVoucherExplainByCode(String voucherTypeCode,
			List vouchers, List fields, List detailfields) throws AppException {
		long start = System.currentTimeMillis();

		if (vouchers == null) {
			return null;
		}
		if (vouchers.size() == 0) {
			return new ArrayList();
		}
		vouchers = convertVoucherToMap(vouchers, fields, detailfields);
		if (vouchers.size() == 0) {
			return null;
		}
		if (logger.isDebugEnabled())
			logger.debug("转Map用了 " + (System.currentTimeMillis() - start)
					+ "ms");

		try {
			VoucherTypeDTO vouchertype = voucherTypeBo
					.findVchTypeByVchCode(voucherTypeCode);

			TableDTO table = vouchertype.getTable();
			Set cols = table.getColumns();
			Map temp = new HashMap();
			Iterator iterator = null;
			Map m = (Map) vouchers.get(0);

			iterator = cols.iterator();
			while (iterator.hasNext()) {
				ColumnDTO column = (ColumnDTO) iterator.next();
				if (column.getSourceelement() != null) {
					temp.put(column.getColumncode().toUpperCase(), column);
				}
			}
			iterator = m.keySet().iterator();
			Map elementDic = new HashMap();
			while (iterator.hasNext()) {
				String key = (String) iterator.next();
				Object o = temp.get(key.toUpperCase());

				synchronized (_elementsbycode) {
					if (_elementsbycode.get(MultiDataSource.getCurrentDSName()) == null) {
						_elementsbycode.put(MultiDataSource.getCurrentDSName(), new ConcurrentHashMap());
					}
				}
				Object cachObj = null;

				if (o instanceof String) {
					cachObj = ((Map) _elementsbycode.get(MultiDataSource
							.getCurrentDSName())).get(table.getTablecode()
							+ "_" + key);
				} else {
					cachObj = ((Map) _elementsbycode.get(MultiDataSource
							.getCurrentDSName())).get(key);
				}

				// Unlike the id-keyed path, any cached object is reused here, including an empty
				// map.
				if (cachObj != null) {
					elementDic.put(key, cachObj);
					continue;
				}
				if (o != null) {
					if (o instanceof ColumnDTO) {
						ColumnDTO column = (ColumnDTO) o;
						if (column != null
								&& column.getSourceelement() != null) {
							Map elementMap = this.getColumnElementDicByCode(
									key, column.getSourceelement());
							if (elementMap != null) {
								elementDic.put(key, elementMap);
							}
						}
					} else {
						Map elementMap = this.getColumnElementDicByCodeSQL(
								table.getTablecode() + "_" + key, (String) o);
						if (elementMap != null) {
							elementDic.put(key, elementMap);
						}
					}

				}
			}
			if (logger.isDebugEnabled())
				logger.debug("替换用了 " + (System.currentTimeMillis() - start)
						+ "ms");
			// Throws when any record value has no dictionary entry; by then, earlier records have
			// already been modified.
			appendVoucherExplainByCode(vouchers, elementDic, temp);
			if (logger.isDebugEnabled())
				logger.debug("转" + vouchers.size() + "条 用了 "
						+ (System.currentTimeMillis() - start) + "ms");
		} catch (AppException e) {
			throw new AppException("0", e.getMessageNoCode());
		} catch (Exception e) {
			logger.error("补充单据信息时出错！", e);
		}

		return vouchers;
	}

	@SuppressWarnings("unchecked")
	private Map getColumnElementDicByCode(String key, String elementcode)
			throws AppException {

		if (elementcode != null) {
			String tablecode = dictionary.findPhysicalTable(elementcode);
			if (tablecode != null) {
				TableDTO tabledto = dictionary.findTableByCode(tablecode);
				String keyColumn = tabledto.getKeycolumn().toLowerCase();
				String codeColumn = tabledto.getCodecolumn().toLowerCase();
				String nameColumn = tabledto.getNamecolumn().toLowerCase();
				List elementList = elementCodeService.findCodeByElementCode(
						elementcode, null);
				Map elementMap = new HashMap();
				for (int n = 0; n < elementList.size(); n++) {
					Map map = (Map) elementList.get(n);
					map.put("code", map.get(codeColumn));
					map.put("name", map.get(nameColumn));
					map.put("id", map.get(keyColumn));
					// For example, a row with code "0101" and key value 55 is stored as
					// elementMap["0101"], with "id" set to 55.
					elementMap.put(map.get(codeColumn).toString(), map);
				}
				((Map) _elementsbycode.get(MultiDataSource
						.getCurrentDSName())).put(key, elementMap);
				return elementMap;
			}
		}

		return null;
	}

	/**
	 * Returns 0 when vchcode is null or the lookup throws an AppException, so 0 signals "not
	 * found" to callers.
	 */
	public int gainVoucherIDByCode(String vchcode) {
		int vchtypeid = 0;
		if (vchcode != null) {
			try {
				VoucherTypeDTO vouchertype = voucherTypeBo
						.findVchTypeByVchCode(vchcode);
				vchtypeid = vouchertype.getVchtypeid();
			} catch (AppException e) {
				e.printStackTrace();
			}
		}
		return vchtypeid;
	}

	/**
	 * 如果单据是DTO，则将其转成HashMap;
	 * 
	 * @param vouchers
	 * @param fields
	 *            只转换指定属性
	 * @return List 单据对象列表
	 */
	@SuppressWarnings("unchecked")
	private List convertVoucherToMap(List vouchers, List fields,
			List detailfields) {
		List result = new LinkedList();
		Map methods = new HashMap();
		if (vouchers.size() == 0) {
			return result;
		}
		try {

			Object o = vouchers.get(0);
			boolean isMap = o instanceof Map;

			if (fields != null && !isMap) {
				// 只转指定字段
				for (int i = 0; i < fields.size(); i++) {
					String methodName = (String) fields.get(i);
					if (methodName == null
							|| methodName.trim().length() == 0) 
						continue;
					// Builds a getter name from the field. For example, "billcode" becomes
					// "getBillcode"; a field with no matching getter is logged and left out.
					methodName = "get"
							+ methodName.substring(0, 1).toUpperCase()
							+ methodName.substring(1);
					try {
						Method m = o.getClass().getMethod(methodName);
						if (m != null) {
							// Keyed by the configured field name, so the output map keys match the
							// COLIDs rather than the getter names.
							methods.put(fields.get(i), m);
						}
					} catch (Exception e) {
						logger.warn("DTO里没" + methodName + "有这个属性！");
					}
				}
			}

			for (int i = 0; i < vouchers.size(); i++) {
				Object obj = vouchers.get(i);
				Map m = null;

				if (fields == null) {
					if (isMap) {
						m = (Map) obj;
					} else {
						m = DTOUtil.Object2HashMap(obj);
					}
					result.add(m);
				} else {
					if (!isMap) {
						m = new HashMap();
						Iterator it = methods.keySet().iterator();
						while (it.hasNext()) {
							String field = (String) it.next();
							Method method = (Method) methods.get(field);
							Object r = method.invoke(obj);

							if (r != null) {
								// Dates become yyyyMMdd strings, for example 20240105 style
								// values. Nested lists are converted with detailfields, and the
								// level below that gets null fields, so it is converted in full.
								// Everything else is stringified.
								if (r instanceof Date) {
									SimpleDateFormat df = new SimpleDateFormat(
											"yyyyMMdd");
									Date d = (Date) r;
									m.put(field, df.format(d));
								} else if (r instanceof List) {
									List detetlsList = this.convertVoucherToMap(
											(List) r, detailfields, null);
									m.put(field, detetlsList);
								} else {
									m.put(field, String.valueOf(r));
								}
							} else {
								// A null getter result becomes "", so every configured field is
								// present in each output map.
								m.put(field, "");
							}
						}
					} else {
						m = (Map) obj;
					}
					result.add(m);
				}
			}
			return result;
		} catch (Exception ex) {
			logger.error("", ex);
		}

		return result;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List appendVoucherExplainByCode(List vouchers, Map elements,
			Map Elementcodes) throws AppException {

		StringBuffer sfBuffer = new StringBuffer();
		Set keyset = elements.keySet();
		String[] elementKeys = new String[keyset.size()];
		int p = 0;
		Iterator i = elements.keySet().iterator();
		while (i.hasNext()) {
			elementKeys[p++] = (String) i.next();
		}
		for (int i1 = 0; i1 < vouchers.size(); i1++) {
			Map map = (Map) vouchers.get(i1);
			for (int j = 0; j < elementKeys.length; j++) {
				String elementKey = elementKeys[j];
				// A null value becomes "" and is skipped. Non-string values are matched by their
				// text, for example Integer 101 matches "101".
				String value = String.valueOf(map.get(elementKey) == null ? ""
						: map.get(elementKey));
				if (value == null || value.equals("")) {
					continue;
				}
				Map m = (Map) ((Map) elements.get(elementKey)).get(value);
				if (m == null) {
					ColumnDTO column = (ColumnDTO) Elementcodes
							.get(elementKey.toUpperCase());
					if (column != null && column.getSourceelement() != null) {
						Map elementMap = this.getColumnElementDicByCode(
								elementKey, column.getSourceelement());
						if (elementMap != null) {
							elements.put(elementKey, elementMap);
							m = (Map) elementMap.get(value);
						}
					}
				}
				if (m != null) {
					map.put(elementKey + "_code", m.get("code"));
					map.put(elementKey + "_name", m.get("name"));
					map.put(elementKey + "_isleaf", m.get("isleaf"));
					// The code stored in the record is overwritten by the dictionary id, for
					// example "0101" becomes 55.
					map.put(elementKey, m.get("id"));
				} else {
					sfBuffer.append("在" + elementKey + "中找不到 CODE=" + value
							+ " 的数据！#");
				}
			}
		}
		if (sfBuffer.length() > 0) {
			throw new AppException("0", sfBuffer.toString());
		}
		return vouchers;
	}

	/**
	 * @param vouchers
	 *            DTO集合
	 * @param elements
	 *            字典列表 各个件的名称对应的字典内容
	 * @param voucherTypeCode 
	 * @param detailfields 
	 * @return
	 * @Description：替换代码为明文
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private List appendVoucherExplain(List vouchers, Map elements, String voucherTypeCode, List detailfields, Map Elementcodes) throws AppException {
		StringBuffer sfBuffer = new StringBuffer();
		// 先将要处理的属性取出
		Set keyset = elements.keySet();
		String[] elementKeys = new String[keyset.size()];
		int p = 0;
		Iterator i = elements.keySet().iterator();
		while (i.hasNext()) {
			elementKeys[p++] = (String) i.next();
		}
		Map reloadElement = new HashMap();
		// 循环set对值进一步处理
		for (int i1 = 0; i1 < vouchers.size(); i1++) {
			Map map = (Map) vouchers.get(i1);
			for (int j = 0; j < elementKeys.length; j++) {
				String elementKey = elementKeys[j];
				if (!elementKey.equalsIgnoreCase("details")) {
					String value = String.valueOf(map.get(elementKey) == null ? "" : map.get(elementKey));
					// Values "0" and "" count as unset and are not translated.
					if (value == null || value.equals("0") || value.equals("")) {
						continue;
					}

					Map m = (Map) ((Map) elements.get(elementKey)).get(value);
					// The column's ColumnDTO, or its UI SQL when it has no source element.
					Object columnSource = Elementcodes.get(elementKey.toUpperCase());
					// reloadElement allows at most one rebuild per key per call. For example, 100
					// records holding the same unknown value cause one reload and 100 warnings.
					if (m == null && reloadElement.get(elementKey) == null) {
						ColumnDTO column = null;
						logger.info("开始构造" + elementKey + "的缓存数据");
						// For a SQL-sourced column, a new ColumnDTO is used instead of the SQL
						// string, so any rebuild depends on that DTO's source element.
						if (columnSource instanceof String) {
							column = new ColumnDTO();
						} else {
							column = (ColumnDTO) columnSource;
						}
						if (column != null && column.getSourceelement() != null) {
							Map elementMap = this.getColumnElementDicById(elementKey, column.getSourceelement());
							if (elementMap != null) {
								elements.put(elementKey, elementMap);
								reloadElement.put(elementKey, "");
								m = (Map) elementMap.get(value);
							}
						}else {
							System.out.println(elementKey.toUpperCase());
						}
					}
					if (m != null) {
						// 在已有的属性中存在属性(键)为code的，所属性名为键+_code
						if (m.keySet().contains("code")) {
							map.put(elementKey + "_code", m.get("code"));
						} else if (columnSource instanceof ColumnDTO) {
							ColumnDTO column = (ColumnDTO) columnSource;
							TableDTO table = dictionary.findTableByCode(column.getSourcetable());
							if (table.getCodecolumn() != null && !table.getCodecolumn().equals(table.getNamecolumn())){
								map.put(elementKey + "_code", m.get(table.getCodecolumn().toLowerCase()));
							}
						}
						if (m.keySet().contains("name")) {
							map.put(elementKey + "_name", m.get("name"));
						} else if (columnSource instanceof ColumnDTO) {
							ColumnDTO column = (ColumnDTO) columnSource;
							TableDTO table = dictionary.findTableByCode(column.getSourcetable());
							if (table.getNamecolumn() != null) {
								map.put(elementKey + "_name", m.get(table.getNamecolumn().toLowerCase()));
							}
						}
						if (m.get("isleaf") != null) {
							map.put(elementKey + "_isleaf", m.get("isleaf"));
						}
					} else {
						logger.warn("在" + elementKey + "中找不到 itemid=" + value+ " 的数据！");
						sfBuffer.append("在" + elementKey + "中找不到 CODE=" + value+ " 的数据！#");
					}
				} else {
					// A null or empty details value is left as it is.
					if (map.get("details") == null || "".equals(map.get("details")) || "".equals(map.get("details")) ) {
						
					} else {
						// Detail records are converted with detailfields as their field list and
						// translated recursively; the returned list replaces the original details
						// value.
						List list = this.appendVoucherExplain(voucherTypeCode, (List)map.get("details"), detailfields, null);
						map.put(elementKey, list);
					}
				}
			}
		}
		if (sfBuffer.length() > 0) {
		}
		return vouchers;
	}

	/**
	 * 将sourceelement生成JsonData数据(格式数据)
	 * 
	 * @param sourceElement
	 * @return
	 * @throws IOException
	 */
	public String getElementMzTreeView(String sourceElement, String checkedIds)
			throws IOException {
		// Builds the element's code tree with no condition and renders it as the checkbox-tree
		// JSON map.
		List treeElements = getElementCode(sourceElement);
		return setEelementMzTreeView(checkedIds, treeElements);
	}

	public String getElementMzTreeViewByCondition(String sourceElement,
			String checkedIds, String condition) throws IOException {
		List treeElements = getElementCodeByCondition(sourceElement, condition);
		return setEelementMzTreeView(checkedIds, treeElements);
	}

	/**
	 * 生成JsonData数据(格式数据)
	 * 
	 * @param checkedIds
	 * @param treeElements
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private String setEelementMzTreeView(String checkedIds, List treeElements)
			throws IOException {
		List checkedIdList = new ArrayList();
		if (checkedIds != null) {
			// Ids are split on commas with no trimming, so "1, 2" yields "1" and " 2"; a node is
			// checked only on an exact string match.
			String[] ids = checkedIds.split(",");
			checkedIdList.addAll(Arrays.asList(ids));
		}
		// Top-level nodes are written with the parent id "0".
		Map MzTreeMap = this.getTreeChildNodes("0", treeElements, checkedIdList);

		return JsonUtils.ObjectToJson(MzTreeMap);
	}

	/**
	 * 生成JsonData数据(格式数据)
	 * 
	 * @param parentId
	 * @param treeElements
	 * @param checkedIdList
	 * @return
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map getTreeChildNodes(String parentId, List treeElements,
			List checkedIdList) {
		Map MzTreeMap = new LinkedHashMap();
		Iterator iterator = treeElements.iterator();

		while (iterator.hasNext()) {
			Map nodeMap = (Map) iterator.next();
			// Node ids are cast to String here, so the nodes must carry String ids.
			String key = (String) nodeMap.get("id");
			String code = (String) nodeMap.get("code");
			if (code != null) {
				code = code + "-";
			} else {
				code = "";
			}
			String checked = "";
			if (checkedIdList.contains(key))
				checked = "checked:true;";
			String value = "ctrl:MzSel;" + checked + "text:" + code + nodeMap.get("name") + ";"; 
			MzTreeMap.put(parentId + "_" + key, value);
			List childrens = (List) nodeMap.get("children");
			if (childrens != null && childrens.size() > 0) {
				// Children are keyed by their own parent's id, and putAll overwrites any entry
				// with an identical key.
				MzTreeMap.putAll(getTreeChildNodes(key, childrens, checkedIdList));
			}
		}
		return MzTreeMap;
	}
	
	public List getElementCode(String sourceElement) {
		String condition = "";
		return getElementCodeByCondition(sourceElement, condition);
	}

	/**
	 * 将sourceelement生成移动简单树图,根据不同的 condition 条件生成不同内容
	 * 
	 * @param sourceElement
	 * @param condition
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private List getElementCodeByCondition(String sourceElement, String condition) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		try {
			String tablecode = dictionary.findPhysicalTable(sourceElement);
			TableDTO tabledto = dictionary.findTableByCode(tablecode);
			ElementDTO element = dictionary.findElementByCode(sourceElement);
			List result = new ArrayList();
			result = dictionary.findElementCodeByElement(sourceElement,condition);
			if (result == null) {
				logger.warn("指定的单据属性域(" + sourceElement + ")中没有授权数据！");
				return elements;
			}
			String key = tabledto.getKeycolumn().toLowerCase();
			String name = tabledto.getNamecolumn().toLowerCase();
			String code = tabledto.getCodecolumn().toLowerCase();
			String superid = tabledto.getSupercolumn() == null ? null : tabledto.getSupercolumn().toLowerCase();
			String isleaf = tabledto.getIsleafcolumn() == null ? null : tabledto.getIsleafcolumn().toLowerCase();
			// Table type 4, or a table without a parent column, gives a flat list in which every
			// node is a root.
			if (4 == tabledto.getTabletype() || tabledto.getSupercolumn() == null) {
				superid = null;
			}
			boolean ismutillevel = false;
			// Element code type 2 marks the element as multi-level, so each row's own leaf value
			// is copied into the tree rows.
			if (element.getCodetype() == 2) {
				ismutillevel = true;
			}	
			treeElements = this.toTreeMap(result, key, name, code, superid,isleaf, ismutillevel);
		} catch (Exception e) {
			logger.error("查找要素时出现了不知名的错误，错误如下：", e);
		}
		return treeElements;
	}

	/**
	 * 将结果列表的指定列生成JsonData数据(格式数据)
	 * 
	 * @param result
	 * @param key
	 * @param name
	 * @param code
	 * @param superid
	 * @param isleaf
	 * @param ismutillevel
	 * @param checkedIds
	 * @return
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public String getElementMzTreeView(List result, String key, String name,
			String code, String superid, String isleaf, boolean ismutillevel,
			String checkedIds) throws IOException {
		List fields = new ArrayList();
		fields.add(key);
		fields.add(name);
		fields.add(code);
		fields.add(superid);
		fields.add(isleaf);
		result = this.convertVoucherToMap(result, fields, null);
		List treeElements = this.toTreeMap(result, key, name, code, superid,isleaf, ismutillevel);
		return setEelementMzTreeView(checkedIds, treeElements);
	}

	/**
	 * 设置树
	 * 
	 * @param result
	 * @param key
	 * @param name
	 * @param code
	 * @param superid
	 * @param isleaf
	 * @param ismutillevel
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	public List toTreeMap(List result, String key, String name, String code, String superid,String isleaf, boolean ismutillevel) {
		List elements = new ArrayList();
		List treeElements = new ArrayList();
		Map clonMap = null;
		for (int i = 0; i < result.size(); i++) {
			Map m = (Map) result.get(i);
			clonMap = new HashMap();
			clonMap.put("id", m.get(key));
			clonMap.put("name", m.get(name));
			clonMap.put("code", m.get(code));
			clonMap.put("label", m.get(code) + "-" + m.get(name));
			String superitemid = "0";
			if (superid != null) {
				superitemid = String.valueOf(m.get(superid));
				if (superitemid == null) {
					superitemid = "0";
				}
			}
			clonMap.put("superid", superitemid);
			// toTreeElements resets isleaf to "1" and sets "0" on parents, so the value chosen
			// here is replaced there.
			if (ismutillevel) {
				clonMap.put("isleaf", m.get(isleaf));
			}else {
				clonMap.put("isleaf","1");
			}
			elements.add(clonMap);
		}
		// 设置树的层次关系
		treeElements = toTreeElements(elements);

		return treeElements;
	}

	/**
	 * 设置树的层次关系 (将用superid值来设置上下层关系)
	 * 
	 * @param elements
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	public List toTreeElements(List elements) {
		// Links nodes by their "superid" entry.
		return toTreeElements(elements, "superid");
	}

	/**
	 * 设置树的层次关系
	 * 
	 * @param elements
	 * @return
	 */
	@SuppressWarnings({ "unchecked" })
	public List toTreeElements(List elements, String parentcolumn) {
		List treeElements = new ArrayList();
		Map treeElementMap = new HashMap();

		for (int i = 0; i < elements.size(); i++) {
			Map m = (Map) elements.get(i);
			// Every node starts as a leaf; a node is turned into a parent only when its first
			// child attaches to it.
			m.put("isleaf", "1");

			if (m.get(parentcolumn) == null
					) {
				treeElements.add(m);
				treeElementMap.put(m.get("id"), m);
			} else if (("0"
					.equals(m.get(parentcolumn)))) {
				treeElements.add(m);
				treeElementMap.put(m.get("id"), m);
			} else {
				Map superm = (Map) treeElementMap.get(m.get(parentcolumn));
				if (superm != null) {
					List childrens = (List) superm.get("children");
					if (childrens == null) {
						superm.put("isleaf", "0");
						childrens = new ArrayList();
						superm.put("children", childrens);
					}
					childrens.add(m);
					treeElementMap.put(m.get("id"), m);
				} else {
					treeElements.add(m);
					treeElementMap.put(m.get("id"), m);
				}
			}
		}
		return treeElements;
	}

	public IVoucherTypeBPO getVoucherType() {
		return voucherTypeBo;
	}

	/**
	 * Writes the same field as setVoucherTypeBo.
	 */
	public void setVoucherType(IVoucherTypeBPO voucherType) {
		this.voucherTypeBo = voucherType;
	}

	public IElementCodeService getElementCodeService() {
		return elementCodeService;
	}

	public void setElementCodeService(IElementCodeService elementCodeService) {
		this.elementCodeService = elementCodeService;
	}

	public IVoucherTypeBPO getVoucherTypeBo() {
		return voucherTypeBo;
	}

	public void setVoucherTypeBo(IVoucherTypeBPO voucherTypeBo) {
		this.voucherTypeBo = voucherTypeBo;
	}

	public IDictionary getDictionary() {
		return dictionary;
	}

	public void setDictionary(IDictionary dictionary) {
		this.dictionary = dictionary;
	}

	public UIConfigDAO getUiconfig() {
		return uiconfig;
	}

	public void setUiconfig(UIConfigDAO uiconfig) {
		this.uiconfig = uiconfig;
	}

	@SuppressWarnings("unchecked")
	public static void clear() {
		_elements.put(MultiDataSource.getCurrentDSName(), new ConcurrentHashMap());
		_elementsbycode.put(MultiDataSource.getCurrentDSName(), new ConcurrentHashMap());
	}

	@SuppressWarnings("rawtypes")
	public static void clear(String key) {
		if (_elements.get(MultiDataSource.getCurrentDSName()) != null) {
			((Map) _elements.get(MultiDataSource.getCurrentDSName()))
					.remove(key);
		}
		if (_elementsbycode.get(MultiDataSource.getCurrentDSName()) != null) {
			((Map) _elementsbycode.get(MultiDataSource.getCurrentDSName()))
					.remove(key);
		}

	}
}
