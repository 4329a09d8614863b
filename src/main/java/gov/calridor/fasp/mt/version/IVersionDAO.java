/*
 * Declares the SQL access for version data: log, release and local version reads, lower-site
 * version reads and writes, and administrative division lookups by code.
 */
package gov.calridor.fasp.mt.version;

import java.util.List;
import java.util.Map;

public interface IVersionDAO {
    public List queryUpdatedLog();
    public List queryJuiorInfo();
    public void updateJuiorInfo(List<Map> versionInfo);
    public List queryProductList();
    public Map queryLocalInfo();
	public String querySuperAreaCode();
	public List queryAllExistAdminDiv();
	public Map queryAdminDivByCode(String areaCode);
	public List queryVersionByAdminDivCode(String conditions);
	public void updateLowerVertion(Map map);
}
