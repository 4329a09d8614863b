/*
 * Rebuilds the database view t_causer so that local users from fasp_t_causer appear with the user
 * ids, class ids and organisation ids of one connected platform, chosen by a join guid. The
 * current t_causer is renamed to t_causer_del first, and a failed rename is only printed. The view
 * is then created or replaced by one SQL statement run through the shared DAO bean. Organisation
 * ids are looked up in fasp_t_firangecompare by join guid, element code and the user's agency.
 */
package gov.calridor.fasp2.fi.fiusercontrast.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.List;
import java.util.Map;

public class FiUserDDLService implements IFiUserDDLService
{
	/**
	 *  刷新用户视图数据
	 */
	@Override
	public boolean syncPlatFormUsers(String joinguid)throws AppException{
		// The DAO bean is fetched from the framework on every call; nothing is kept between calls.
		Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		// Renames the existing t_causer before creating the view. If a t_causer_del already
		// exists from an earlier sync, the rename fails and the existing view is replaced below.
		String sql =" rename t_causer to t_causer_del ";
		// The rename error is caught and printed to standard output so that view creation still
		// runs.
		try {
			dao.execute(sql);
		} catch (Exception e) {
			System.out.println("t_causer 未重命名: " + e.getMessage());
		}
		// 视图定义中无法绑定参数，对单引号转义
		String safeJoinguid = joinguid == null ? null : joinguid.replace("'", "''");
		StringBuilder sb = new StringBuilder();
		sb.append(" create or replace view t_causer ");
		// admintype 0, 1 or 2 gives type 2; any other value, including null, gives 0.
		sb.append(" as select case when t.admintype in (0, 1, 2) then 2 else 0 end as type,");
		sb.append(" case when t.usertype = 0 then 'AGENCY' when t.usertype = 2 then 'BDGMANAGEDIVISION' ");
		// There is no else branch, so a usertype outside the listed values, such as 4, gives a
		// null organtype.
		sb.append(" when t.usertype in(-3,-2,-1,1) then 'PROVINCE' when t.usertype = 3 then 'BANK' when t.usertype is null then null end as organtype, ");
		sb.append(" 0 as onlinenum, 1 as managerid,");
		// usertype picks the element code: 0 or 2 gives AGENCY, -3 to -1 or 1 gives PROVINCE, and
		// 3 gives BANK. If no comparison row matches, organid is null.
		sb.append(" case when t.usertype in (0,2) then (select rangeitemid from fasp_t_firangecompare where joinguid='"+safeJoinguid+"' and ");
		sb.append(" elementcode='AGENCY' and rangeguid=t.agency) ");
		sb.append(" when t.usertype in (-3,-2,-1,1) then (select rangeitemid from fasp_t_firangecompare where joinguid='"+safeJoinguid+"' ");
		sb.append(" and elementcode='PROVINCE' and rangeguid=t.agency) ");
		sb.append(" when t.usertype = 3 then (select rangeitemid from fasp_t_firangecompare where joinguid='"+safeJoinguid+"' and ");
		sb.append(" elementcode='BANK' and rangeguid=t.agency) ");
		sb.append(" when t.agency is null then null end as organid, ");
		sb.append(" m.joinuseritemid as userid,");
		sb.append("to_number(t.status) as state,");
		// Only the first 14 characters of each stored date string are passed to to_date, so any
		// text after them is ignored.
		sb.append(" to_date(substr(t.createdate,1,14),'yyyy-mm-dd hh24:mi:ss') as createdate,");
		sb.append(" to_date(substr(t.updatedate,1,14),'yyyy-mm-dd hh24:mi:ss') as updatedate, ");
		sb.append(" to_date(substr(t.overduedate,1,14),'yyyy-mm-dd hh24:mi:ss') as overduedate,");
		sb.append("t.remark as remark,t.password as password,t.loginmode as loginmode,");
		sb.append("t.idcode as cardcode,t.code as code,t.name as name,t.guid as guid,0 as govid,");
		sb.append("0 as govyear,m.joinuserclsid as USERCLSID");
		// The left join keeps local users that have no mapping for this join, with a null userid and USERCLSID.
		sb.append(" from fasp_t_causer t left join fasp_t_fiusercontrast m on t.guid = m.localuserguid");
		sb.append(" and m.joinguid = '"+safeJoinguid+"'");
		sql = sb.toString();
		// Unlike the rename, this statement is not wrapped in a catch, so its failure reaches the
		// caller.
		dao.execute(sql);
		System.out.println("刷新用户视图完成");
		return true;
	}
	
	@Override
	public List<Map<String,Object>> getPlatePubMenu()throws AppException{
		return null;
	}
}
