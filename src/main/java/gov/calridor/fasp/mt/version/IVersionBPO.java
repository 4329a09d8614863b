/*
 * Declares the version service: update logs, lower-site versions, product releases, local version
 * details, message-based version exchange up and down, administrative division lookups, and
 * acceptance of version lists reported by lower sites.
 */
package gov.calridor.fasp.mt.version;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public interface IVersionBPO {
    public List queryUpdatedLog();
    public List queryJuiorInfo();
    public List queryProductList();
    public Map queryLocalInfo();
    public void upVersion() throws AppException;
    public void downVersion() throws AppException;
	public List queryAllExistAdminDiv();
	public Map queryAdminDivByCode(String areaCode);
	public Map queryVersionByAdminDivCode(String conditions);
	public boolean updateLowerVertion(Map map);
}
