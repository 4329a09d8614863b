/*
 * Declares the year-initialization operations used by the UI: list the other years, read the
 * account systems of a selected year, and load balance records with account codes into a map.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public interface IFmYearInitManagerBPO {

	List getYears() throws AppException;

	List getSelectYearAcctsys(String year) throws AppException;

	Map findAllFmBalYearInitRecs4UI(String selectYear, int selectYearAcctsysid, int currentYearAcctsysid) throws AppException;

}
