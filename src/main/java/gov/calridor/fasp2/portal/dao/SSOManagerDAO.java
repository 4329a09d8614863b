/*
 * Manages single-sign-on application settings and a user mapping table. Most statements are
 * fetched from SqlFactory by key under "portal". saveAllApps replaces the whole application set by
 * deleting every row before inserting each map in list order.
 */
package gov.calridor.fasp2.portal.dao;

import com.zenmelin.businessframework.common.sql.SqlFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.portal.appexception.SSOAppException;

import java.util.List;
import java.util.Map;

/**
 * SSO 数据库操作类
 *
 */
public class SSOManagerDAO extends Fasp2DaoSupport{

	/**
	 * 获取所有的应用
	 *
	 */
	public List getAllSSOApps () {
		return queryForList(SqlFactory.getSQL("portal","sso.allapps"));
	}
	
	/**
	 * 获取可配置的应用
	 *
	 */
	public List getAppdata () {
		return queryForList(SqlFactory.getSQL("portal", "sso.queryallapps"));
	}

	/**
	 * 获取可用（单点）的应用
	 */
	public List<Map<String, String>> getUseableAppdata() {
		return queryForList(SqlFactory.getSQL("portal", "sso.queryuseableapps"));
	}
	
	/**
	 * 批量删除应用
	 * @param ids 需要删除的原始数据guid
	 */
	public void deleteApp (List ids) throws SSOAppException {
		// More than 1000 ids are refused with code PORTAL_SSO_1000. An empty list throws
		// IndexOutOfBoundsException at ids.get(0).
		if(ids.size() > 1000){
			throw new SSOAppException("PORTAL_SSO_1000", "删除超过1000条");
		}
		
		StringBuilder sb = new StringBuilder();
		int i = 0;
		// Builds one placeholder per id, comma-separated; 3 ids give "?,?,?", bound in order from
		// ids.toArray().
		do {
			ids.get(i++);
			sb.append("?");
			if(i < ids.size()){
				sb.append(",");
			}else{
				break;
			}
		} while (true);
		update(new StringBuilder(SqlFactory.getSQL("portal", "sso.deleteallapps")).append(" where guid in (").append(sb).append(")").toString(), ids.toArray());
	}
	
	/**
	 * 保存应用中心内所有数据的配置信息
	 * @param list 保存所有更改的数据
	 * @throws SSOAppException
	 */
	public void saveAllApps (List<Map<String, String>> list) throws SSOAppException {
		Map app = null;
		execute(SqlFactory.getSQL("portal", "sso.deleteallapps"));
		for (int i = 0; i < list.size(); i ++) {
			app = list.get(i);
			// Values are passed in the column order the "sso.saveapps" statement expects, taken
			// from each map by key.
			update(SqlFactory.getSQL("portal", "sso.saveapps"), new Object[] {app .get("guid"), app.get("appid"), app.get("name"), 
					app.get("apptype"), app.get("url"), app.get("param1"), app.get("param2"),
					app.get("param3"), app.get("isuseable") });
		}
	}

	public List getThiUser(String userguid) {
		String sql = "SELECT * FROM FASP_T_USERMAP WHERE USERGUID = ?";
		return queryForList(sql, new Object[]{userguid});
	}
	
}
