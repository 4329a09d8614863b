/*
 * Supplies lookup lists for the log screens: users, dictionary tables and dictionary elements.
 * Each method runs a fixed query through DaoUtil.queryElementBySQL and reads the result as a map
 * from key to row map. Each entry becomes a map with id and name, and user entries also carry
 * code. DaoUtil must be set before any call, and a null or empty result gives an empty list.
 */
package gov.calridor.fasp.client.log.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.client.common.cmpservice.DaoUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PublicLogCmpService extends AbstractComponentService {

	private DaoUtil daoUtil = null;

	/**
	 * Users without a name are excluded by the query; a missing code is kept as null instead of
	 * the text "null".
	 */
	public List findUsernameList() {
		String sql = "select t.userid key,t.code code,t.name name from t_causer t where t.name is not null order by t.name";
		List elementitemsList = new LinkedList();
		Map elementMap = daoUtil.queryElementBySQL(sql);

		if (elementMap != null && elementMap.size() > 0) {
			String key = "";
			for (Iterator it = elementMap.keySet().iterator(); it.hasNext();) {
				key = (String) it.next();

				Map dataMap = new HashMap();
				dataMap.put("id", key);
				dataMap.put("name", ((Map) elementMap.get(key)).get("name")
						.toString());
				Object code = ((Map) elementMap.get(key)).get("code");
				dataMap.put("code", code == null ? null : code.toString());
				elementitemsList.add(dataMap);

			}
			return elementitemsList;

		} else {
			return elementitemsList;
		}
	}

	/**
	 * The query's code column is a constant empty string and is not copied. Only tables that have
	 * a table code are listed.
	 */
	public List findLogtablecodeList() {
		String sql = "select t.tablecode key,'' code,t.name name from t_dictable t where t.tablecode is not null order by t.name";
		List elementitemsList = new LinkedList();
		Map elementMap = daoUtil.queryElementBySQL(sql);

		if (elementMap != null && elementMap.size() > 0) {
			String key = "";
			for (Iterator it = elementMap.keySet().iterator(); it.hasNext();) {
				key = (String) it.next();

				Map dataMap = new HashMap();
				dataMap.put("id", key);
				dataMap.put("name", ((Map) elementMap.get(key)).get("name")
						.toString());
				elementitemsList.add(dataMap);

			}
			return elementitemsList;

		} else {
			return elementitemsList;
		}
	}

	/**
	 * Only elements with a name are listed. Unlike the other two lists, this one is sorted again
	 * in Java after it is reshaped.
	 */
	public List findElementcodeList() {
		String sql = "select t.elementcode key,'' code,t.name name from t_dicelement t where t.name is not null order by t.name";
		List elementitemsList = new LinkedList();
		Map elementMap = daoUtil.queryElementBySQL(sql);

		if (elementMap != null && elementMap.size() > 0) {
			String key = "";
			for (Iterator it = elementMap.keySet().iterator(); it.hasNext();) {
				key = (String) it.next();

				Map dataMap = new HashMap();
				dataMap.put("id", key);
				dataMap.put("name", ((Map) elementMap.get(key)).get("name")
						.toString());
				elementitemsList.add(dataMap);
			}
		}
		Collections.sort(elementitemsList, new Comparator() {
			public int compare(Object o1, Object o2) {
				Collection col = ((Map) o1).values();
				;
				Object[] name1 = col.toArray();
				;
				Collection co2 = ((Map) o2).values();
				Object[] name2 = co2.toArray();
				;
				return (((String) name1[0]).compareTo((String) name2[0]));
			}
		});
		return elementitemsList;
	}

	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		return null;
	}
}
