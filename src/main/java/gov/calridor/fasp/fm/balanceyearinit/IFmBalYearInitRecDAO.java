/*
 * Declares persistence operations for year-opening balance records, their detail rows and master
 * records, keyed mostly by account system id. Unlike the business-process interface, none of these
 * methods declares a checked exception. saveFmBalYearInitMaster has two overloads: one saves a
 * single DTO and returns nothing, the other takes a list and returns a list.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import java.util.List;

public interface IFmBalYearInitRecDAO {

	List findAllFmBalYearInitRecs(int acctsysid);

	FmBalYearInitRecDTO findFmBalYearInitRec(int id);

	void saveFmBalYearInitRecs(List recs);

	void saveFmBalYearInitRec(FmBalYearInitRecDTO rec);

	void updateFmBalYearInitRec(FmBalYearInitRecDTO rec);

	void deleteFmBalYearInitRecs(List recs);

	void deleteFmBalYearInitRec(FmBalYearInitRecDTO rec);

	List findCOAFlexiRecords(int acctsysid);

	void saveFmBalYearInitMaster(FmBalYearInitMasterDTO fmBalYearInitMasterDTO);

	List saveFmBalYearInitMaster(List masters);

	List findFmBalYearInitKeepAccount(int acctsysid);

	FmBalYearInitMasterDTO findordFmBalYearInitKeepAccount(int acctsysid);

	void updateCOARecord(int acctsysid, int id);

	void deleteFmBalYearInitRecDetails(FmBalYearInitRecDTO dto);

	void createYearStartBal_SC(int acctsysid, int fromAcctsysid, int cascadeLevel);

	List findFmBalYearInitRecDetails(int id);

	List findFmBalYearInitRecDetailsByAcctsystypeid(int acctsystypeid);
}
