/*
 * Data access for the level table and app root menus; every query maps rows to FaspDTO maps and
 * binds values as parameters.
 */
package gov.calridor.fasp2.buspa.businessmould;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.List;

public class BusinessMouldDAO extends Fasp2DaoSupport {
	
	private static final String TABLECODE = "FASP_T_PABUSINESSMOULD";
	
	/**
	 * 获取所有级次信息
	 * @return
	 * @throws Exception 
	 */
	public List getBusinessMould() throws Exception{
		String sql = "SELECT * FROM FASP_T_PABUSINESSMOULD order by code";
		return query(sql, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 根据应用列表获取级次信息
	 * @return
	 * @throws Exception 
	 */
	public List getBusinessMouldByAppids(String[] appids) throws Exception{
		// Builds one placeholder per app id, for example ",?,?" for two ids, then drops the
		// leading comma to give "?,?"; callers pass at least one id.
		String str = "";
		for(String appid : appids){
			str += ",?";
		}
		String sql = "SELECT * FROM FASP_T_PABUSINESSMOULD where appid in(" + str.substring(1, str.length()) + ") order by code";
		return query(sql, appids, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 根据应用获取级次信息
	 * @return
	 * @throws Exception 
	 */
	public List getBusinessMouldByAppid(String appid) throws Exception{
		String sql = "SELECT * FROM FASP_T_PABUSINESSMOULD where appid = ?";
		return query(sql, new String[]{appid},new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 根据表guid获取级次信息
	 * @param guid
	 * @return
	 * @throws Exception
	 */
	public List getBusinessMouldByGuid(String guid) throws Exception{
		String sql = "select * from FASP_T_PABUSINESSMOULD where guid = ?";
		return query(sql, new String[]{guid}, new FaspDTORowMapper(FaspDTO.class,null));
	}
	
	/**
	 * 获取应用菜单
	 * @param appids
	 * @return
	 */
	public List getAppMenu(String[] appids){
		// The literal first entry keeps the IN list non-empty even when every app id is null; each
		// non-null id then adds ",?".
		String appidStr = "'@@'";
		List<String> params = new ArrayList<String>();
		for(String appid : appids){
			if(appid != null){
				appidStr += ",?";
				// Ids are trimmed and lowercased to match lower(t.appid), so matching ignores case
				// here, unlike the level queries.
				params.add(appid.trim().toLowerCase());
			}
		}
		// Only root menus (parentid '0') are returned.
		String sql = "select * from fasp_t_pubmenu t where t.parentid = '0' and lower(t.appid) in(" + appidStr + ")";
		return query(sql, params.toArray(new String[0]), new FaspDTORowMapper(FaspDTO.class, null));
	}
	
	/**
	 * 获取应用菜单
	 * @param appid
	 * @return
	 */
	public List getAppMenuByAppid(String appid){
		String sql = "select * from fasp_t_pubmenu t where t.parentid = '0' and t.appid = ?";
		return query(sql, new String[]{appid}, new FaspDTORowMapper(FaspDTO.class, null));
	}

}
