/*
 * Reads and writes version records for the local system and for lower-level regions by running SQL
 * through the inherited executeQuery and executeUpdate helpers. Read methods re-render stored date
 * text as yyyy-MM-dd and return rows as lists of maps; single-row lookups return the first map, or
 * null when nothing matches. The two sync methods walk a list of maps and skip null or incomplete
 * entries. For each remaining entry they first query by key, then update the existing row or
 * insert a new one.
 */
package gov.calridor.fasp.mt.version;

import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VersionDAO extends CommonHibernateDAOSupport implements IVersionDAO {

    public List queryUpdatedLog() {
        // Only rows with code 'fasp2' are read, newest version first, with ties ordered by latest
        // upgrade date.
        String sql = "select version,to_char(to_date(upgradedate,'yyyy-MM-dd'),'yyyy-MM-dd') upgradedate,operator from t_sysversion_log where code='fasp2' order by version desc,upgradedate desc";
        return executeQuery(sql, null);
    }

    public List queryJuiorInfo() {
        // A correlated subquery joins each code to its province name with a hyphen, so a code and
        // its name come back as a single "code-name" value.
        String sql = "select code||'-'||(select b.name from fasp_t_pubprovince b where b.code=a.code) as code,latestversion,to_char(to_date(launchdate,'yyyy-MM-dd'),'yyyy-MM-dd') as launchdate,to_char(to_date(upgradedate,'yyyy-MM-dd'),'yyyy-MM-dd') as upgradedate,operator from t_sysversion_lowerinf a  order by a.code";
        return executeQuery(sql, null);
    }

    public List queryProductList() {
        String sql = "select version,to_char(to_date(releasedate,'yyyy-MM-dd'),'yyyy-MM-dd') as releasedate,remark from t_sysversion_issue order by version desc";
        return executeQuery(sql, null);
    }

    public Map queryLocalInfo() {
        String sql = "select code,name,latestversion,to_char(to_date(releasedate,'yyyy-MM-dd'),'yyyy-MM-dd') as releasedate,to_char(to_date(upgradedate,'yyyy-MM-dd'),'yyyy-MM-dd') as upgradedate,operator,remark from t_sysversion t where code='fasp2'";
        List list = executeQuery(sql, null);
        // No matching row gives null rather than an empty map, so callers must check for null.
        if (list.isEmpty()) {
            return null;
        }
        return (Map) list.get(0);
    }

	public void updateJuiorInfo(List<Map> versionInfo) {
		for (Map map : versionInfo) {
			if (map == null) {
				continue;
			}
			// The incoming map keys differ from the column names they fill.
			String areaName = (String) map.get("region");
			String updateDate = (String) map.get("updatedate");
			String version = (String) map.get("version");
			String installDate = (String) map.get("installdate");
			String company = (String) map.get("company");
			// Entries with no region or no update date are skipped, while a null version, install
			// date or company is stored as given.
			if (areaName == null || areaName.equals("") || updateDate == null
					|| updateDate.equals("")) {
				continue;
			}
			String sql = "select * from t_sysversion_lower t where t.region=? and t.regionlevel='1'";
			List queryParams = new ArrayList();
			queryParams.add(areaName);
			List tempList = executeQuery(sql, queryParams);
			// The existence check chooses between update and insert, and both branches only touch
			// rows at regionlevel '1'.
			if (tempList != null && tempList.size() > 0) {
				// The last date condition stops an older report from overwriting a newer one: an
				// incoming date earlier than the stored one changes nothing, while an equal date
				// still overwrites.
				sql = "update t_sysversion_lower set version=?,updatedate=?,installdate=?,company=? where region=? and regionlevel='1' and to_date(updatedate,'yyyy-MM-dd')<=to_date(?,'yyyy-MM-dd')";
				List params = new ArrayList();
				params.add(version);
				params.add(updateDate);
				params.add(installDate);
				params.add(company);
				params.add(areaName);
				params.add(updateDate);
				executeUpdate(sql, params);
			} else {
				sql = "insert into  t_sysversion_lower(version,region,updatedate,installdate,company,regionlevel) values(?,?,?,?,?,'1')";
				List params = new ArrayList();
				params.add(version);
				params.add(areaName);
				params.add(updateDate);
				params.add(installDate);
				params.add(company);
				executeUpdate(sql, params);
			}
		}
	}

	public String querySuperAreaCode() {
		// The right outer join keeps every regionlevel 0 row even when no division name matches.
		// For such a row, supercode comes back null, and only the first row's value is returned.
		String sql = "select * from t_pubadmindiv t1 right outer join (select * from t_sysversion_lower t2 where t2.regionlevel=0)t3 on t1.name=t3.region";
		List list = executeQuery(sql, null);
		if (list.isEmpty()) {
			return null;
		}
		return (String) ((Map) list.get(0)).get("supercode");
	}

	public List queryAllExistAdminDiv() {
		String sql = "select code,zhname,supercode from t_xchadmindiv where code in (select paramdata from t_pubsystemset t where t.paramcode='fasp_area') or code in (select code from t_sysversion_lowerinf) order by code";
		List list = executeQuery(sql, null);
		// An empty result is returned as null rather than as an empty list.
		if (list.isEmpty()) {
			return null;
		}
		return list;
	}

	public Map queryAdminDivByCode(String code) {
		String sql = "select code,zhname,supercode from t_xchadmindiv t where t.code=?";
		List params = new ArrayList();
		params.add(code);
		List list = executeQuery(sql, params);

		if (list.isEmpty()) {
			return null;
		}
		return (Map) list.get(0);
	}

	public List queryVersionByAdminDivCode(String conditions) {
		// The conditions text is appended as given, so it must be empty or start with its own
		// clause, such as a where filter.
		String sql = "select code,latestversion,launchdate,upgradedate,operator,remark from t_sysversion_lowerinf "
				+ conditions;
		return executeQuery(sql, null);
	}

	public void updateLowerVertion(Map versionMap) {
		// The map is expected to carry the local area code under "localAreaCode" and the entry
		// list under "data".
		String localAreaCode = (String) versionMap.get("localAreaCode");
		List<Map> versionList = (List) versionMap.get("data");
		for (Map map : versionList) {
			if (map == null) {
				continue;
			}
			String code = (String) map.get("code");
			String upgradedate = (String) map.get("upgradedate");
			String latestversion = (String) map.get("latestversion");
			String launchdate = (String) map.get("launchdate");
			String operator = (String) map.get("operator");
			String remark = (String) map.get("remark");
			// Entries with no code or no version are skipped, and so is the local area's own code,
			// so that it never records itself as a lower region.
			if (code == null || code.equals("") || code.equals(localAreaCode)
					|| latestversion == null || latestversion.equals("")) {
				continue;
			}
			String sql = "select * from t_sysversion_lowerinf t where t.code=?";
			List queryParams = new ArrayList();
			queryParams.add(code);
			List tempList = executeQuery(sql, queryParams);
			if (tempList != null && tempList.size() > 0) {
				// Only a row whose stored version is below the incoming one changes, so a repeated
				// or older version is ignored. Remark is written only on insert.
				sql = "update t_sysversion_lowerinf set latestversion=?,upgradedate=?,launchdate=?,operator=? where code=?  and latestversion <?";
				List params = new ArrayList();
				params.add(latestversion);
				params.add(upgradedate);
				params.add(launchdate);
				params.add(operator);
				params.add(code);
				params.add(latestversion);
				executeUpdate(sql, params);
			} else {
				sql = "insert into  t_sysversion_lowerinf(code,latestversion,launchdate,upgradedate,operator,remark) values(?,?,?,?,?,?)";
				List params = new ArrayList();
				params.add(code);
				params.add(latestversion);
				params.add(launchdate);
				params.add(upgradedate);
				params.add(operator);
				params.add(remark);
				executeUpdate(sql, params);
			}
		}
	}
}
