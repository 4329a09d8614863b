/*
 * Passes every version operation unchanged to the injected IVersionDAO, adding no logic of its
 * own; versionDAO must be set through setVersionDAO before any call. VersionBPO uses it as its
 * only data path, so null or empty DAO results reach callers as they are.
 */
package gov.calridor.fasp.mt.version;

import java.util.List;
import java.util.Map;

public class VersionBO {
    private IVersionDAO versionDAO;
    
    public IVersionDAO getVersionDAO() {
        return versionDAO;
    }
    
    public void setVersionDAO(IVersionDAO versionDAO) {
        this.versionDAO = versionDAO;
    }
    
    public List queryUpdatedLog() {
        return versionDAO.queryUpdatedLog();
    }

    public List queryJuiorInfo() {
        return versionDAO.queryJuiorInfo();
    }
    
    public void updateJuiorInfo(List<Map> versionInfo) {
        versionDAO.updateJuiorInfo(versionInfo);
    }
    
    public List queryProductList() {
        return versionDAO.queryProductList();
    }
    
    public Map queryLocalInfo() {
        return versionDAO.queryLocalInfo();
    }
    
	/**
	 * The DAO returns null here when no regionlevel 0 row exists.
	 */
	public String querySuperAreaCode() {
		return versionDAO.querySuperAreaCode();
	}

	public List queryAllExistAdminDiv() {
		return versionDAO.queryAllExistAdminDiv();
	}
    
	public Map queryAdminDivByCode(String code){
		return versionDAO.queryAdminDivByCode(code);
	}
    
    public List queryVersionByAdminDivCode(String codes) {
    	return versionDAO.queryVersionByAdminDivCode(codes);
    }
    
    public void updateLowerVertion(Map versionMap) {
    	versionDAO.updateLowerVertion(versionMap);
    }
    
  
}
