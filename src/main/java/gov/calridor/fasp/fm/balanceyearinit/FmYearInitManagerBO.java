/*
 * Supports the year-initialization screen: it lists the years other than the currently selected
 * one, reads the account systems of another year, and assembles that year's balance records with
 * account codes for display. getSelectYearAcctsys switches the shared DataSourceManager data
 * source to the chosen year, runs the query, and then switches back to the current year. Both
 * business objects are injected through setters and must be set before the query methods are
 * called.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.fasp.fm.util.DataSourceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FmYearInitManagerBO {

	// Business Objects
	private FmAccountSystemTypeBO fmAccountSystemTypeBO;
	private FmBalYearInitRecBO fmBalYearInitRecBO;
	// Business Objects setter (IoC)

	/**
	 * @param fmBalYearInitRecBO
	 *            the fmBalYearInitRecBO to set
	 */
	public void setFmBalYearInitRecBO(FmBalYearInitRecBO fmBalYearInitRecBO) {
		this.fmBalYearInitRecBO = fmBalYearInitRecBO;
	}

	public void setFmAccountSystemTypeBO(FmAccountSystemTypeBO fmAccountSystemTypeBO) {
		this.fmAccountSystemTypeBO = fmAccountSystemTypeBO;
	}

	/**
	 * 获取可选的初始化年度,即当前年度以外的所有年度
	 * 
	 * @return
	 */
	public List getYears() {
		String currentYear = DataSourceManager.getCurrentSelectYear();
		Set years = DataSourceManager.getYears();
		List list = new ArrayList();
		for (Iterator iter = years.iterator(); iter.hasNext();) {
			String year = (String) iter.next();
			// The current year is excluded by exact string comparison against the whole entry.
			if (!year.equals(currentYear)) {
				// Each entry is a semicolon-separated string. Index 3 becomes the displayed year,
				// so every entry needs at least four fields.
				String[] dataSource = year.split(";");
				Map m = new HashMap();
				m.put("year", dataSource[3]);
				list.add(m);
			}
		}
		return list;
	}

	/**
	 * 获得所选年度的帐套,查询后切回当前年度的数据源
	 * 
	 * @param acctname
	 * @return
	 * @throws AppException
	 */
	public List getSelectYearAcctsys(String acctname) throws AppException {
		
		String currentYear = DataSourceManager.getCurrentSelectYear();
		int acctyear = DataSourceManager.getAcctyearByAcctname(acctname);
		DataSourceManager.changeDataSourceByAcctyear(acctyear);

		List result;
		try {
			result = fmAccountSystemTypeBO.findAllAccountSystemType();
		} finally {
			acctyear = DataSourceManager.getAcctyear(currentYear);
			DataSourceManager.changeDataSourceByAcctyear(acctyear);
		}

		return result;
	}

	/**
	 * @param selectYear
	 * @param selectYearAcctsysid
	 * @param currentYearAcctsysid
	 * @return
	 * @throws AppException
	 */
	public Map findAllFmBalYearInitRecs4UI(String selectYear, int selectYearAcctsysid, int currentYearAcctsysid)
			throws AppException {

		// Element 0 of the returned array holds balance records and element 1 holds account codes.
		List[] list = fmBalYearInitRecBO.findFlexiRecords4Acctyear(selectYear, selectYearAcctsysid,
				currentYearAcctsysid);

		List balrecs = list[0];

		List acctcodes = list[1];

		Map hm = fmBalYearInitRecBO.makeHashMap(balrecs);

		// The account codes share the map built from the balance records, so an existing "account"
		// key would be replaced.
		hm.put("account", acctcodes);

		return hm;
	}

}
