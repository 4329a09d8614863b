/*
 * Returns status-1 rows of P#FASP_T_PUPAGENCY for one province and year, ordered by code, by
 * passing a built SQL string to the inherited queryForList.
 */
package gov.calridor.fasp2.dic.agencytoapp.dao;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;

public class AgencyToAppDao extends Fasp2DaoSupport {

	public List<FaspDTO> getAllDataTree(String province, Integer year) {
		// escape single quotes so the value cannot break out of the SQL literal
		String safeProvince = province == null ? null : province.replace("'", "''");
		StringBuilder sbSql = new StringBuilder();
		sbSql.append("SELECT * FROM P#FASP_T_PUPAGENCY")
				.append(" where  ")
				.append(" status=1 and province='")
				.append(safeProvince)
				.append("' and year='").append(year).append("' order by code");
		return queryForList(sbSql.toString());
	}
}
