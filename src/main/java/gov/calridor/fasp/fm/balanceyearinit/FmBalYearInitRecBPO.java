/*
 * Service layer for year-opening balance entry. Each interface method forwards to one of two
 * collaborators and returns what it returns. FmBalYearInitRecBO handles lookup, save and delete of
 * headers and details, including the map-based variants used by the UI. FmBalYearInitKeepAccountBO
 * handles the master record and posting. Both are injected through setters and used without null
 * checks, so they must be set before any call.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/**
 * 年初余额录入作业
 * <br>
 */
public class FmBalYearInitRecBPO implements IFmBalYearInitRecBPO {

    private FmBalYearInitRecBO theFmBalYearInitRecBO;
    
    private FmBalYearInitKeepAccountBO theFmBalYearInitKeepAccountBO;
    
    @Override
    public List findAllFmBalYearInitRecs(int acctsystype) {
        return theFmBalYearInitRecBO.findAllFmBalYearInitRecs(acctsystype);
    }

    @Override
    public FmBalYearInitRecDTO findFmBalYearInitRec(int balrecid) {
        return theFmBalYearInitRecBO.findFmBalYearInitRec(balrecid);
    }

    @Override
    public List createFmBalYearInitRecs(List fmBalYearInitRecs) throws AppException {
        this.theFmBalYearInitRecBO.saveFmBalYearInitRecs(fmBalYearInitRecs);
        return fmBalYearInitRecs;
    }

    @Override
    public FmBalYearInitRecDTO createFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec) throws AppException {
        this.theFmBalYearInitRecBO.saveFmBalYearInitRec(fmBalYearInitRec);
        return fmBalYearInitRec;
    }

    @Override
    public void deleteFmBalYearInitRecs(List fmBalYearInitRecs) {
        this.theFmBalYearInitRecBO.deleteFmBalYearInitRecs(fmBalYearInitRecs);
    }

    @Override
    public void deleteFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec) {
        this.theFmBalYearInitRecBO.deleteFmBalYearInitRec(fmBalYearInitRec);
    }

    @Override
    public List findCOAFlexiRecords(int acctsystypeid) throws AppException {
        // Maps the interface's name onto the BO's current-accounting-year lookup of flexible
        // records.
        return this.theFmBalYearInitRecBO.findFlexiRecordsCurrAcctyear(acctsystypeid);
    }

    /**
     * Update and create call the same BO save method, so the two behave identically here; the
     * single-record pair below does the same.
     */
    @Override
    public List updateFmBalYearInitRecs(List fmBalYearInitRecs) throws AppException {
        this.theFmBalYearInitRecBO.saveFmBalYearInitRecs(fmBalYearInitRecs);
        return fmBalYearInitRecs;
    }

    @Override
    public FmBalYearInitRecDTO updateFmBalYearInitRec(FmBalYearInitRecDTO fmBalYearInitRec) throws AppException {
        this.theFmBalYearInitRecBO.saveFmBalYearInitRec(fmBalYearInitRec);
        return fmBalYearInitRec;
    }
    
    
    @Override
    public Map findAllFmBalYearInitRecs4UI(int acctsystype) {
        return theFmBalYearInitRecBO.findAllFmBalYearInitRecs4UI(acctsystype);
    }
    
    /**
     * The UI create and update both call saveFmBalYearInitRecs4UI with the type id, the header
     * list and the detail list, and return its map.
     */
    @Override
    public Map createFmBalYearInitRecs4UI(int acctsystypeid, List fmBalYearInitRecs,List  fmBalYearInitRecDetails) throws AppException {
        return this.theFmBalYearInitRecBO.saveFmBalYearInitRecs4UI(acctsystypeid,fmBalYearInitRecs,fmBalYearInitRecDetails);
    }
    
    @Override
    public Map updateFmBalYearInitRecs4UI(int acctsystypeid,List fmBalYearInitRecs,List  fmBalYearInitRecDetails) throws AppException {
        return this.theFmBalYearInitRecBO.saveFmBalYearInitRecs4UI(acctsystypeid,fmBalYearInitRecs,fmBalYearInitRecDetails);
    }
    
    @Override
    public void deleteFmBalYearInitRecs4UI(List fmBalYearInitRecs,List  fmBalYearInitRecDetails) {
        // Headers and their details are handed to the BO together in one delete call.
        this.theFmBalYearInitRecBO.deleteFmBalYearInitRecs4UI(fmBalYearInitRecs,fmBalYearInitRecDetails);
    }
    
    
    @Override
    public Map findCOAFlexiRecords4UI(int acctsystypeid) throws AppException {
        return this.theFmBalYearInitRecBO.findCOAFlexiRecords4UI(acctsystypeid);
    }

    public void setTheFmBalYearInitRecBO(FmBalYearInitRecBO theFmBalYearInitRecBO) {
        this.theFmBalYearInitRecBO = theFmBalYearInitRecBO;
    }

    /**
     * Returns the type's master record, or null when none exists or the id is not positive.
     */
    @Override
    public FmBalYearInitMasterDTO findYearIniBalMaster(int acctsystypeid)
            throws AppException {
        return this.theFmBalYearInitKeepAccountBO.findFmBalYearInitKeepAccount(acctsystypeid);
    }

    /**
     * Posting and reversal both end in the pkg_coa.KeepAccountByBal procedure, with flag 1 for
     * posting and 0 for reversal.
     */
    @Override
    public void keepAccount(int acctsystypeid) throws AppException {
        this.theFmBalYearInitKeepAccountBO.keepAccount(acctsystypeid);
    }

    @Override
    public void undoKeepAccount(int acctsystypeid) throws AppException {
        this.theFmBalYearInitKeepAccountBO.undoKeepAccount(acctsystypeid);
    }

    public void setTheFmBalYearInitKeepAccountBO(
            FmBalYearInitKeepAccountBO theFmBalYearInitKeepAccountBO) {
        this.theFmBalYearInitKeepAccountBO = theFmBalYearInitKeepAccountBO;
    }

   
}
