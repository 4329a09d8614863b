/*
 * Persists and reads server status log records in Oracle tables, converting between
 * ServerStatusLogDTO objects and row maps or positional value lists. The constructor fills a
 * column list whose order matches createLogTable and getList, so the names from getTableColumn
 * line up by position with each value list. queryByServerIp builds one UNION ALL query over
 * whichever monthly log tables exist. It then lets delUselessList drop rows whose identify occurs
 * two or more times across those tables, and converts what remains with map2Dto.
 */
package com.zenmelin.framework.log.dao.server;

import com.zenmelin.framework.log.dao.AbstractOrclLogDao;
import com.zenmelin.framework.log.service.ILogDaoService;

import gov.calridor.fasp2.fw.log.server.dto.ServerStatusLogDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServerLogDao extends AbstractOrclLogDao<ServerStatusLogDTO> implements ILogDaoService<ServerStatusLogDTO> {

	/**
	 * Field initializers run before a constructor body, so columns already holds an empty list
	 * here even though it is declared below; the fourteen names keep the same order as
	 * createLogTable and getList.
	 */
	@SuppressWarnings("unused")
	public ServerLogDao(){
		columns.add("guid");
		columns.add("identify");
		columns.add("serverip");
		columns.add("serverport");
		columns.add("domainname");
		columns.add("serverstatus");
		columns.add("currentdate");
		columns.add("appid");
		columns.add("iszkserverstarted");
		columns.add("zkserverip");
		columns.add("zkserverport");
		columns.add("dubboport");
		columns.add("nestversion");
		columns.add("faspversion");
	}
	private List<String> columns = new ArrayList<String>();
	
	/**
	 * The table name is upper-cased and appended as is, so it must already be a valid identifier;
	 * serverstatus and iszkserverstarted are single-digit numbers, which map2Dto reads back as
	 * Integer.
	 */
	public void createLogTable(String tableName) {
		String sql = new StringBuilder("create table ").append(tableName.toUpperCase()).append("(")
				.append("guid varchar2(32) primary key,")
				.append("identify varchar2(32),")
				.append("serverip varchar2(255),")
				.append("serverport varchar2(255),")
				.append("domainname varchar2(255),")
				.append("serverstatus number(1),")
				.append("currentdate varchar2(17),")
				.append("appid varchar2(255),")
				.append("iszkserverstarted number(1),")
				.append("zkserverip varchar2(255),")
				.append("zkserverport varchar2(255),")
				.append("dubboport varchar2(255),")
				.append("nestversion varchar2(255),")
				.append("faspversion varchar2(255))")
				.toString();
		execute(sql);
	}

	/**
	 * Each absent or null key yields a null field; the two numeric flags go through toString then
	 * Integer.valueOf, so a stored 1 becomes Integer 1, while text that is not an integer throws
	 * NumberFormatException.
	 */
	@Override
	public ServerStatusLogDTO map2Dto(Map<String, Object> mapt) {
		String guid = mapt.get("guid") != null ? mapt.get("guid").toString() : null;
		String identify = mapt.get("identify") != null ? mapt.get("identify")
				.toString() : null;
		String serverip = mapt.get("serverip") != null ? mapt.get("serverip")
				.toString() : null;
		String serverport = mapt.get("serverport") != null ? mapt.get(
				"serverport").toString() : null;
		String domainname = mapt.get("domainname") != null ? mapt.get(
				"domainname").toString() : null;		
		String currentdate = mapt.get("currentdate") != null ? mapt.get(
				"currentdate").toString() : null;
		String appid = mapt.get("appid") != null ? mapt.get("appid").toString()
				: null;
		String zkserverip = mapt.get("zkserverip") != null ? mapt.get(
				"zkserverip").toString() : null;
		String zkserverport = mapt.get("zkserverport") != null ? mapt.get(
				"zkserverport").toString() : null;
		String dubboport = mapt.get("dubboport") != null ? mapt.get("dubboport")
				.toString() : null;
		Integer serverstatus = mapt.get("serverstatus") != null ? Integer.valueOf(mapt.get("serverstatus")
				.toString()) : null;
		Integer iszkserverstarted = mapt.get("iszkserverstarted") != null ? Integer
				.valueOf(mapt.get("iszkserverstarted").toString()) : null;
		String nestversion = mapt.get("nestversion") != null ? mapt.get(
				"nestversion").toString() : null;
		String faspversion = mapt.get("faspversion") != null ? mapt.get(
				"faspversion").toString() : null;
		ServerStatusLogDTO log = new ServerStatusLogDTO();
		log.setGuid(guid);
		log.setIdentify(identify);
		log.setServerip(serverip);
		log.setServerport(serverport);
		log.setDomainname(domainname);
		log.setCurrentdate(currentdate);
		log.setAppid(appid);
		log.setZkserverip(zkserverip);
		log.setZkserverport(zkserverport);
		log.setDubboport(dubboport);
		log.setServerstatus(serverstatus);
		log.setIszkserverstarted(iszkserverstarted);
		log.setNestversion(nestversion);
		log.setFaspversion(faspversion);
		return log;
	}

	@Override
	public List<String> getTableColumn() {
		return columns;
	}

	/**
	 * Values are positional and keep the columns order; the two flags are added as Integer
	 * objects, and a null getter result stays null in the list.
	 */
	@Override
	public List getList(ServerStatusLogDTO dto) {
		List list = new ArrayList();
		list.add(dto.getGuid());
		list.add(dto.getIdentify());
		list.add(dto.getServerip());
		list.add(dto.getServerport());
		list.add(dto.getDomainname());
		list.add(dto.getServerstatus());
		list.add(dto.getCurrentdate());
		list.add(dto.getAppid());
		list.add(dto.getIszkserverstarted());
		list.add(dto.getZkserverip());
		list.add(dto.getZkserverport());
		list.add(dto.getDubboport());
		list.add(dto.getNestversion());
		list.add(dto.getFaspversion());
		return list;
	}

	/**
	 * Builds one inner value list per DTO, in the collection's iteration order.
	 */
	@Override
	public List getBatchList(Collection<ServerStatusLogDTO> dtos) {
		List list = new ArrayList();
		for (ServerStatusLogDTO dto:dtos){
			List listDto = getList(dto);
			list.add(listDto);
		}
		return list;
	}

	/**
	 * Returns an empty list when FASP_T_LOGMIDDLE is absent, when none of the monthly tables
	 * exist, or when the query finds no rows; operateid and appid only feed getMiddleName, whose
	 * result becomes the table-name infix.
	 */
	public Collection<ServerStatusLogDTO> queryByServerIp(String operateid, String appid,
			String serverIp, Integer zkStatus, String identify) {
		List<ServerStatusLogDTO> listAll = new ArrayList<ServerStatusLogDTO>();
		boolean logmiddle = isExistTable("FASP_T_LOGMIDDLE");
		if(logmiddle){
			String middleName = getMiddleName(operateid, appid);
			Collection<String> months = getLast3Month();
			StringBuilder s = new StringBuilder();
			String sql = null;
			List<Object> params = new ArrayList<Object>();
			List<String> tables = new ArrayList<String>();
			for (String month:months){
				// For example a middle name X and month M give fasp_t_logX_M; a month whose table
				// is missing is skipped and adds no SQL and no parameters.
				String tableName = new StringBuilder("fasp_t_log").append(middleName).append("_").append(month).toString();
				boolean flag = isExistTable(tableName);
				if (flag){
					tables.add(tableName);
					s.append("select t1.* from ");
					s.append(tableName);
					// The correlated subquery counts rows in the same monthly table that share
					// t1's identify, and the unqualified filters below bind to t2; t1 is kept when
					// exactly one such row passes the filters and t1's own serverstatus is 0.
					s.append(" t1 where (select count(t1.identify) from  ");
					s.append(new StringBuilder(tableName).append(" t2 where t1.IDENTIFY = t2.IDENTIFY").toString());
					// Placeholders and params are appended together for each table, so with
					// serverIp and zkStatus set over two tables, params reads ip, zk, ip, zk in
					// placeholder order.
					if (serverIp!=null){
						s.append(" and serverip = ?");
						params.add(serverIp);
					}
					if (zkStatus!=null){
						s.append(" and ISZKSERVERSTARTED = ?");
						params.add(zkStatus);
					}
					if (identify!=null){
						s.append(" and IDENTIFY = ?");
						params.add(identify);
					}
					s.append(" )=1");
					s.append(" and serverstatus = 0 union all ");
				}
			}
			// strip the trailing "union all "
			if (s != null && s.length()>0){
				sql = s.toString().substring(0,s.length()-10);
			}
			List<Map> list = null;
			// A null sql means no monthly table exists, so no query runs and listAll is returned
			// empty.
			if (sql != null)
				list = (List) this.getJdbcTemplate().queryForList(sql, params.toArray());
			if (list != null && list.size()>0){
				// Deduplication uses the same table list as the main query and runs before
				// conversion, so removed rows never become DTOs.
				list = delUselessList(list,tables);
				for (int i=0;i<list.size();i++){
					Map<String, Object> mapt = list.get(i);
					ServerStatusLogDTO log = map2Dto(mapt);
					listAll.add(log);
				}
				return listAll;
			}
			
			return listAll;
		}else{
			return listAll;
		}
	}
	
	// drops entries whose identify appears at least twice across the given tables
	public List delUselessList(List<Map> list,List<String> tables){
		StringBuilder sqlb = new StringBuilder();
		for (String table:tables){
			sqlb.append("select * from ");
			sqlb.append(table);
			sqlb.append(" where identify = ? union all ");
		}
		String sql = null;
		if (sqlb.length()>0)
			sql = sqlb.substring(0, sqlb.length()-10).toString();
		Iterator<Map> it = list.iterator();
		// With no tables sql stays null and the list comes back unchanged.
		if (sql != null && sql.length()>0){
			while (it.hasNext()){
				Map map = it.next();
				String id = (String)map.get("identify");
				// Each union branch has one placeholder, so every argument is the same identify;
				// with three tables the arguments are id, id, id.
				Object[] args = new Object[tables.size()];
				for (int i=0;i<args.length;i++){
					args[i] = id;
				}
				List nl = this.getJdbcTemplate().queryForList(sql, args);
				// Two or more matches, such as the same identify in two monthly tables or twice in
				// one, remove the row from the caller's list in place through the iterator, and
				// the returned list is that same object.
				if (nl != null && nl.size()>=2){
					it.remove();
				}
			}
			return list;
		}else{
			return list;
		}
	}

}
