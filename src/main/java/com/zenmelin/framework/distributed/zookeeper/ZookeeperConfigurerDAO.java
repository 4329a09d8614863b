/*
 * Keeps ZooKeeper server settings in table T_COMMONZKCONFIG, one row per server. Rows are inserted
 * from a map and listed with leaders first. Their enable and leader flags are set either for rows
 * matched by address and port or for the whole table.
 */
package com.zenmelin.framework.distributed.zookeeper;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;
import java.util.Map;

/**
 * zookeeper配置管理DAO
 */
public class ZookeeperConfigurerDAO extends Fasp2DaoSupport {
	private final static String TABCODE = "T_COMMONZKCONFIG";
	
	/**
	 * ZK服务器增加
	 * @param serverConfig
	 * @throws AppException
	 */
	public void addServerTOList(Map serverConfig) throws AppException{
		// Values are read by upper-case keys; a missing key inserts null.
		update("insert into "+TABCODE+" (SERVERID, CLIENTADDRESS, CLIENTPORT, PORT1, PORT2, ENABLE, SERVERPORT, LEADER)"+
				"values (?, ?, ?, ?, ?, ?, ?, ?)",
				new Object[]{serverConfig.get("SERVERID"),serverConfig.get("CLIENTADDRESS"),serverConfig.get("CLIENTPORT"),
				serverConfig.get("PORT1"),serverConfig.get("PORT2"),serverConfig.get("ENABLE"),
				serverConfig.get("SERVERPORT"),serverConfig.get("LEADER")});
	}
	public List findServerList() {
		// Sorts leader rows first, then by serverid.
		return this.queryForList("select * from "+TABCODE+" order by leader desc,serverid asc");
	}
	/**
	 * Matches on clientaddress and clientport; the first parameter is the client address.
	 */
	public void disabledServer(String clientPortAddress,String clientPort) {
		this.update("update "+TABCODE+" t set enable=0 where t.clientaddress = ? and t.clientport=?",new String[]{clientPortAddress,clientPort});
	}
	public void enabledServer(String clientPortAddress,String clientPort) {
		this.update("update "+TABCODE+" t set enable=1 where t.clientaddress = ? and t.clientport=?",new String[]{clientPortAddress,clientPort});
	}
	/**
	 * These no-argument overloads change every row in the table.
	 */
	public void disabledServer() {
		this.update("update "+TABCODE+" t set enable=0");
	}
	public void enabledServer() {
		this.update("update "+TABCODE+" t set enable= 1 ");
	}
	public void enabledLeader(String clientPortAddress,String serverPort) {
		// Clears leader on all rows first, so afterwards only rows matching this address and
		// serverPort (not clientport) have leader=1.
		this.disabledLeader();
		this.update("update "+TABCODE+" t set leader=1 where t.clientaddress = ? and t.serverPort=?",new String[]{clientPortAddress,serverPort});
	}
	public void disabledLeader() {
		this.update("update "+TABCODE+" t set leader= 0 ");
	}
}
