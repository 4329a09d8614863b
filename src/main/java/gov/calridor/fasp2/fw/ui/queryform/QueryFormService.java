/*
 * Backs a query-panel page component with two services. showElementQTreeService resolves a
 * dictionary column for an entity element and returns that element's code set as a record set.
 * convertParam reads the cached element configuration for a panel key and turns the submitted
 * values into an SQL condition string, with one clause per element chosen by its type, joined with
 * " and ". The cacheconfig field must be set through its setter before getComponetCfg runs, since
 * that method initialises it for the current application id.
 */
package gov.calridor.fasp2.fw.ui.queryform;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.fw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.fw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.fw.ui.dto.QueryFormDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 功能描述：查询区组件.
 */
@PageComponent(serviceid = "queryform", viewid = "querypanel", jsLib = "/fasp/public/poptree.js,/fasp/public/ui_editpanel.js,/fasp/public/ui_querypanel.js", jsObjectName = "Ext.lt.ui.querypanel")
public class QueryFormService extends AbstractUIComponentService implements Serializable, Cloneable {
	/**
	 * 默认序列化号.
	 */
	private static final long serialVersionUID = -6869467253224626737L;
	/**
	 * 日志.
	 */
	private static Log logger = LogFactory.getLog(QueryFormService.class);
	/**
	 * 查询区配置信息.
	 */
	private IQueryformUIconfig cacheconfig = null;

	/**
	 * 获取可选代码集.
	 * 如果是数据元,其基本传的参数应该是colcode,如UADD000001.
	 * 如果是其他类型,其基本传的参数应该是colname汉语.
	 * 
	 * @param hm
	 *            参数集.
	 *            <pre>
	 *            解释:
	 *            tablecode实体,
	 *            element代码或汉字 子节点中的colcode或colname
	 *            vchtypeid 事电类型Id  
	 *            voucher 当前选中行信息
	 *            submenu 根目录.
	 *            </pre>
	 * @return 包含代码集数据(data)及错误标识(iserror)的Map
	 * @throws Exception
	 *             实体要素未配置数据元或代码集、数据库操作失败
	 */
	@SuppressWarnings("unchecked")
	public Map showElementQTreeService(HashMap hm) throws Exception {
		// Start time for the elapsed-time warning logged just before returning.
		long t1 = System.currentTimeMillis();
		Map m = new HashMap();
		String vchtypeid = (String) (hm.get("vchtypeid") == null ? null : hm
				.get("vchtypeid"));
		
		String entitycode = (String) hm.get("tablecode");// 实体
		String elementname = (String) hm.get("element");// 子节点colcode
		String menucode = (String) hm.get("submenu");// 根目录
		Map voucher = (Map) (hm.get("voucher") == null ? null : hm.get("voucher"));

		// 首先查找当前colcode，然后去查询该colcode的代码集
		List elements = new ArrayList();
		// When no dictionary column is found, a warning is logged and AppException 10050008 is
		// thrown, so callers get no map at all.
		DicColumnDTO elementcolumn = getDicColumn(entitycode, elementname);
		if (elementcolumn != null) {
			elements = getQtreeElementCodeWithpinyin(elementcolumn, menucode,
					voucher, vchtypeid, null, elementname);
			// On success the map always carries the record set under data and iserror set to
			// false.
			m.put("data", JsonUtils.ListToRecordSet(elements));
			m.put("iserror", new Boolean(false));
		} else {
			logger
					.warn("实体" + entitycode + "的要素(" + elementname
							+ ")没有配置数据元或代码集！");
			throw new AppException("10050008","查询业务要素异常!");
		}
		// Elapsed time uses integer division, so a 1999 ms lookup logs 1 second and a 999 ms
		// lookup logs 0.
		logger.warn("\n>>>>>查询区要素" + elementname + "查询耗时:"
				+ ((System.currentTimeMillis() - t1) / 1000) + "秒");
		return m;
	}

	/**
	 * 将查询提交的参数处理成SQL条件串.
	 * 
	 * @param querycondition
	 *            查询提交的参数
	 * @param hm
	 *            参数集
	 *            <pre>
	 *            amtflag 是否金额查询
	 *            key 查询区主键，取该查询区的配置信息
	 *            </pre>
	 * @return 查询条件字串
	 */
	public String convertParam(HashMap querycondition, HashMap hm) {
		if (hm.get("amtflag") != null) {
			String cz = hm.get("amtflag") + "";
		}

		// A missing key returns an empty string before any cache lookup is attempted.
		if (hm.get("key") == null)
			return "";

		String key = (String) hm.get("key");
		List<QueryFormDTO> element = new ArrayList<QueryFormDTO>();
		// A failed lookup is printed and element stays an empty list, which makes the check below
		// return an empty string.
		try {
			element = (List) this.getConfigFromCache(key);
		} catch (AppException e1) {
			e1.printStackTrace();
		}

		// No submitted values or no configured elements both yield an empty condition.
		if (querycondition == null || querycondition.size() == 0)
			return "";

		if (element == null || element.size() == 0)
			return "";

		String sqlCondition = "";
		List conditionList = new ArrayList(); // 该组件所对应实体的事电数据所包含的所有条件。
		// Reassigned for each date or amount element, so no earlier element's setting carries
		// over.
		boolean region = false;
		ObjectWriter writer = new ObjectWriter();

		int k = element.size();

		for (int i = 0; i < k; i++) {
			QueryFormDTO m = element.get(i);
			// The element's config text is parsed into a map; when it is absent or fails to parse,
			// cm stays empty, so region reads as false and tree elements count as multi-select.
			Object obj = m.getConfig();
			HashMap cm = new HashMap();

			if (obj != null) {
				try {
					Object object = writer.getObjectWithOutStructure(obj
							.toString());

					if (object != null) {
						cm = (HashMap) object;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// The trimmed code goes into the SQL, and its lower-case form is the key into
			// querycondition; " UADD01 " gives UADD01 in SQL and uadd01 as the key.
			String colidU = m.getColcode().toString().trim();
			String colid = colidU.toLowerCase();
			String elementType = m.getType().toString();

			// Date elements strip dashes, so 12-34 becomes 1234, and double single quotes so the
			// value stays inside the SQL literal.
			if ("d".equalsIgnoreCase(elementType)) {
				// Region mode holds only when the config's region is the Integer 1.
				region = (cm.get("region") != null && ((Integer) cm
						.get("region")).equals(1));

				if (region) {
					String date = "";

					if (querycondition.get("start_" + colid) != null) {
						date = querycondition.get("start_" + colid).toString()
								.replaceAll("-", "").replace("'", "''");
					}

					// Each bound is added only when it is non-blank, so a single start or end
					// gives an open-ended range.
					if (date != null && date.trim().length() > 0) {
						conditionList.add("(" + colidU + ">='" + date + "')");
					}

					date = "";
					if (querycondition.get("end_" + colid) != null) {
						date = querycondition.get("end_" + colid).toString()
								.replaceAll("-", "").replace("'", "''");
					}

					if (date != null && date.trim().length() > 0) {
						conditionList.add("(" + colidU + "<='" + date + "')");
					}
				} else {
					// Without region mode the value becomes an equality on the dash-stripped text.
					if (querycondition.get(colid) != null) {
						String param = querycondition.get(colid)
								.toString();

						if ((param != null) && (param.length() > 0)) {
							conditionList.add("(" + colidU + "='"
									+ param.replaceAll("-", "").replace("'", "''") + "')");
						}
					}
				}
			} else if ("amt".equalsIgnoreCase(elementType)) {
				region = (cm.get("region") != null && ((Integer) cm
						.get("region")).equals(1));

				if (region) {
					String data = "";

					if (querycondition.get("min_" + colid) != null) {
						data = querycondition.get("min_" + colid).toString();
					}

					// The parsed Double is appended in its own text form, so 1000 becomes
					// >=1000.0; an unparsable bound is dropped without error.
					if (data != null && data.trim().length() > 0) {
						try {
							conditionList.add("(" + colidU + ">="
									+ Double.parseDouble(data) + ")");
						} catch (NumberFormatException e) {
						}
					}

					data = "";
					if (querycondition.get("max_" + colid) != null) {
						data = querycondition.get("max_" + colid).toString();
					}

					if (data != null && data.trim().length() > 0) {
						try {
							conditionList.add("(" + colidU + "<="
									+ Double.parseDouble(data) + ")");
						} catch (NumberFormatException e) {
						}
					}
				} else {
					// Commas are removed and the result must parse as a number, so 1,234 gives
					// =1234 and abc adds nothing; the stripped text, not the Double, goes into the
					// SQL.
					if (querycondition.get(colid) != null) {
						String param = querycondition.get(colid).toString();

						if ((param != null) && (param.trim().length() > 0)) {
							try {
								param = param.replaceAll(",", "");
								// 仅接受数值
								Double.parseDouble(param);
								conditionList.add("(" + colidU + "=" + param
										+ ")");
							} catch (NumberFormatException e) {
							}
						}
					}
				}
			} else {
				// Other element types are skipped when no value was submitted for them.
				if (querycondition.get(colid) == null) {
					continue;
				}

				String param = querycondition.get(colid).toString();

				// The first clause matches the whole text and each comma piece adds an OR; ab,cd
				// on column C gives ((C like '%ab,cd%') or (C like '%ab%') or (C like '%cd%')).
				if ("s".equalsIgnoreCase(elementType)) {
					if (param != null && param.trim().length() > 0) {

						StringBuffer sqlbuf = new StringBuffer();
						sqlbuf.append("((" + colidU + " like '%"
								+ param.replace("'", "''").trim()
								+ "%')");
						String[] params = param.split(",");

						for (int j = 0; j < params.length; j++) {
							sqlbuf.append(" or (" + colidU + " like '%"
									+ params[j].replace("'", "''").trim()
									+ "%')");
						}

						sqlbuf.append(")");
						conditionList.add(sqlbuf.toString());
					}
				} else if ("i".equalsIgnoreCase(elementType)) {
					if (param != null && param.trim().length() > 0) {

						if (param != null && param.trim().length() > 0) {
							try {
								param = param.replaceAll(",", "");
								// 仅接受数值
								Double.parseDouble(param);
								conditionList.add("(" + colidU + "=" + param
										+ ")");
							} catch (NumberFormatException e) {
							}
						}
					}
				} else if ("tree".equalsIgnoreCase(elementType)) {
					// Multi-select holds when multi is unset or is the Integer 1.
					boolean multi = cm.get("multi") == null
							|| (cm.get("multi") != null && ((Integer) cm
									.get("multi")).equals(1));

					if (multi) {
						if (param != null && param.trim().length() > 0) {

							// One trailing and one leading comma are removed, then each remaining
							// comma becomes an OR; 01,02, on COL gives (COL= '01' or COL='02').
							if (param.lastIndexOf(',') == param.length() - 1) {
								param = param.substring(0, param
										.lastIndexOf(','));
							}

							if (param.startsWith(",")) {
								param = param.substring(1);
							}

							conditionList
									.add("("
											+ colidU
											+ "= '"
											+ param.replace("'", "''").replaceAll(",", "' or "
													+ colidU + "='") + "')");
						}
					} else {
						// In single-select mode a value containing a comma produces no clause.
						if (param != null && param.trim().length() > 0) {
							if (param.indexOf(",") == -1)
								conditionList.add("(" + colidU + "= '" + param.replace("'", "''")
										+ "')");
						}
					}
				}
			}
		}

		// Clauses are joined with " and " and no WHERE or leading AND is added; two clauses give
		// (A>='x') and (B=1).
		for (int l = 0; l < conditionList.size(); l++) {
			sqlCondition = sqlCondition + conditionList.get(l).toString();

			if (l < conditionList.size() - 1) {
				sqlCondition = sqlCondition + " and ";
			}
		}
		return sqlCondition;

	}

	public IQueryformUIconfig getCacheconfig() {
		return cacheconfig;
	}

	public void setCacheconfig(IQueryformUIconfig cacheconfig) {
		this.cacheconfig = cacheconfig;
	}
	
	@Override
	public IUIComponetconfig getComponetCfg() throws AppException {
		// The same config instance is initialised for the current application id on every call and
		// then returned.
		cacheconfig.initCachserver(this.getAppid());
		return cacheconfig;
	}
}
