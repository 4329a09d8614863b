/*
 * Reads lists of applications and dictionary tables through a shared DAO bean that is looked up on
 * first use, and registers a table by calling the stored procedure synTableToRpt through this
 * instance's own JdbcTemplate. queryAppid shapes each application row as a top-level leaf tree
 * node, getTablecodeList filters tables by application id, and saveRegister passes an application
 * id and table code to the procedure.
 */
package gov.calridor.fasp2.buspa.register;

import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ConnectionCallback;

public class RegisterDAO extends Fasp2DaoSupport {
	
	/**
	 * Cached bean; stays null until the first getFasp2DaoSupport call fills it.
	 */
	private Fasp2DaoSupport fasp2Dao = null;
	
	protected static final Logger logger = Logger.getLogger(RegisterDAO.class);
	
	private Fasp2DaoSupport getFasp2DaoSupport() {
		if (null == fasp2Dao)
			fasp2Dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		return fasp2Dao;
	}

	public List<?> queryAppid() {
		// Every row gets levelno 1, isleaf 1 and superitemid 0, so the applications form a flat
		// list of top-level leaves; guid and code both carry appid.
		String selectAppSQL = "select t.appid as guid, t.APPID as code, t.APPNAME as name,1 levelno,1 isleaf, 0 superitemid from fw_t_sysapp t ";
		return getFasp2DaoSupport().queryForList(selectAppSQL);
	}

	public List<?> getTablecodeList(String appid) {
		StringBuffer sb = new StringBuffer();
		sb.append("select t.tablecode,t.name,t.appid from fasp_t_dictable t ");
		// "0" selects both gl and indi; any other value, null included, adds no filter and returns
		// every table.
		if("0".equals(appid))
			sb.append(" where t.appid in ('gl','indi')");
		else if("gl".equals(appid))
			sb.append(" where t.appid ='gl'");
		else if("indi".equals(appid))
			sb.append(" where t.appid ='indi'");
		return getFasp2DaoSupport().queryForList(sb.toString());
	}

	public void saveRegister(final String appid, final String tablecode) {
		// Runs on the inherited JdbcTemplate rather than on the looked-up bean.
		this.getJdbcTemplate().execute(new ConnectionCallback(){
			@Override
			public Object doInConnection(Connection conn) throws SQLException,DataAccessException {
				String sql = "{call synTableToRpt(?,?)}";
				CallableStatement cstmt = conn.prepareCall(sql);
				try {
					cstmt.setString(1, appid);
					cstmt.setString(2, tablecode);
					cstmt.execute();
				} finally {
					cstmt.close();
				}
				return null;
			}
		});
	}
}
