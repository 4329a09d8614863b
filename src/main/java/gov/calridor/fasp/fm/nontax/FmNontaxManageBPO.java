/*
 * Implements IFmNontaxManageBPO as a thin layer that forwards each call to one of two business
 * objects. Resultant-record work and the base-info export go to FmNontaxReultantBO, and data
 * generation, code mappings, sync and shares go to FmNontaxManageBO. It adds no logic of its own,
 * and exceptions from the business objects pass through unchanged. Both collaborators are set by
 * setters and must be present before the methods that use them run.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;

import java.util.List;
import java.util.Map;

/**
 * 非税管理
 */
public class FmNontaxManageBPO implements IFmNontaxManageBPO {
    /**
     * Target for resultant find, save and delete calls and for the base-info export.
     */
    private FmNontaxReultantBO theFmNontaxResultantBO;
    
    /**
     * Target for data generation, code mapping, sync and share calls.
     */
    private FmNontaxManageBO theFmNontaxManageBO;

    @Override
    public List findAllFmNontaxResultant() throws AppException {
        return theFmNontaxResultantBO.findAllFmNontaxResultant();
    }
    
    @Override
    public List saveFmNontaxResultant(List resultants) throws AppException {
        // Returns the list that was passed in rather than a result from the save call.
        theFmNontaxResultantBO.saveFmNontaxResultant(resultants);
        return resultants;
    }
    
    @Override
    public void deleteFmNontaxResultant(List resultants) throws AppException {
        theFmNontaxResultantBO.deleteFmNontaxResultant(resultants);
    }
    
    @Override
    public void exportNontaxBaseInfo() throws AppException {
        theFmNontaxResultantBO.exportNontaxBaseInfo();
    }

    @Override
    public List generatorNontaxData(int acctsystypeid, int status) throws AppException {
        // acctsystypeid is passed on, but only status drives the query in FmNontaxManageBO.
        return theFmNontaxManageBO.generatorNontaxData(acctsystypeid, status);
    }
    

    public void setTheFmNontaxResultantBO(
            FmNontaxReultantBO theFmNontaxResultantBO) {
        this.theFmNontaxResultantBO = theFmNontaxResultantBO;
    }

    public void setTheFmNontaxManageBO(FmNontaxManageBO theFmNontaxManageBO) {
        this.theFmNontaxManageBO = theFmNontaxManageBO;
    }

    @Override
    public List saveCodeMapping(List ElementMappingList, String sourcecord,
            int type) throws AppException {
        return theFmNontaxManageBO.saveCodeMapping(ElementMappingList, sourcecord, type);
    }

    @Override
    public List findCodeMapping(String sourcecord, int type)
            throws AppException {
        return theFmNontaxManageBO.findCodeMapping(sourcecord,type);
    }

    @Override
    public void synFmNontaxData(int acctsystypeid) throws AppException {
        theFmNontaxManageBO.synFmNontaxData(acctsystypeid);
    }

    @Override
    public Map generatorNontaxDataByPagin(int status, String datacode, PaginationDTO pagin) throws AppException {
        // This variant checks that receipt "99" is registered and bound to an account-system type;
        // generatorNontaxDataByPagin2 does not.
        return theFmNontaxManageBO.generatorNontaxDataByPagin(status, datacode, pagin);
    }

    @Override
    public List createNontaxShare(List nontaxShares) throws AppException {
        return theFmNontaxManageBO.createNontaxShare(nontaxShares);
    }

    @Override
    public List deleteNontaxShare(Integer itemid) throws AppException {
        // Returns the share list that remains after the item's shares are deleted.
        return theFmNontaxManageBO.deleteNontaxShare(itemid);
    }

    @Override
    public List findAllNontaxShare() throws AppException {
        return theFmNontaxManageBO.findAllNontaxShare();
    }

    @Override
    public List findNontaxShareByitemid(Integer itemid) throws AppException {
        return theFmNontaxManageBO.findNontaxShareByitemid(itemid);
    }

    @Override
    public List updateNontaxShare(Integer itemid, List nontaxShares) throws AppException {
        // Replaces all of the item's shares and returns every share, not only the item's.
        return theFmNontaxManageBO.updateNontaxShare(itemid,nontaxShares);
    }

	@Override
	public Map generatorNontaxDataByPagin2(int status, String datacode,
			PaginationDTO pagin, List sqls) throws AppException {
		return theFmNontaxManageBO.generatorNontaxDataByPagin2(status, datacode, pagin, sqls);
	}

}
