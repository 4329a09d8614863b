/*
 * Reads and flags data item records in fasp_t_mudatainfo, along with the type hierarchy in
 * fasp_t_mudatatype. The listing queries use rank() to keep the highest version of each code, and
 * limit rows to the types reached by a connect-by walk down from a given type guid. Other methods
 * return counts used as yes/no checks, mark a record deleted by setting dataflag to '01', or read
 * the latest version. Values placed in SQL literals go through escapeSql first.
 */
package gov.calridor.fasp2.mu.datainfo.dao;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 
 * ClassName:DataInfoDao <br/> 
 * Function: 最新版本的数据信息dao. <br/> 
*/  
public class DataInfoDao extends Fasp2DaoSupport {
	
	//转义SQL字符串字面量中的单引号
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}
	
	/***
	 * 加载左侧树中所有的数据类型的列表信息
	 */
	public List getAllDataInfoTree(){
		// Returns a new empty list without querying.
		List list=new ArrayList();
	    return list;
	}
	
	
	/***
	 * 根据数据类型的guid加载该类型下面的所有信息
	 */
	public List getAllTableInfo(String typeGuid){
		List<Map<String, Object>> list=new ArrayList();
		StringBuffer sql1=new StringBuffer();
		sql1.append(" select info.* ");
        sql1.append(" from fasp_t_mudatainfo info ");
        // rank() numbers each code's rows by version, highest first, so rn = 1 keeps the highest
        // version. Ties at that version all rank 1 and all appear; for example, versions 3, 2, 2
        // of one code rank 1, 2, 2.
        sql1.append(" left join (select rank() over(partition by t.code order by t.version desc) rn, ");
        sql1.append(" t.guid ");
        sql1.append(" from fasp_t_mudatainfo t) a ");
        sql1.append(" on info.guid = a.guid ");
        sql1.append(" where a.rn = 1 ");
        sql1.append(" and info.typeguid in ");
        sql1.append(" (select t.guid ");
        sql1.append(" from fasp_t_mudatatype t ");
        sql1.append(" where dataflag = '00' ");
        // The walk starts at the given type and follows superguid links downward, so items of the
        // type and of all its descendants are included.
        sql1.append(" connect by prior guid = superguid ");
        sql1.append(" start with guid = '" + escapeSql(typeGuid) + "') ");
        // Only undeleted, unpublished rows are listed.
        sql1.append(" and dataflag = '00' and publishstate='00' ");
        sql1.append(" order by code ");

		list=queryForList(sql1.toString());
		return list;
	}
	
	/**
	 * 查出所有数据，不判断数据大类
	 * @return
	 */
	public List getAllInfo(){
		
		StringBuffer sql = new StringBuffer();
		sql.append(" select info.* ");
        sql.append(" from fasp_t_mudatainfo info ");
        sql.append(" left join (select rank() over(partition by t.code order by t.version desc) rn, ");
        sql.append(" t.guid ");
        sql.append(" from fasp_t_mudatainfo t) a ");
        sql.append(" on info.guid = a.guid ");
        sql.append(" where a.rn = 1 ");
        // There is no type filter and no publishstate condition, so this lists the newest version
        // of every undeleted code.
        sql.append(" and dataflag = '00' ");
        sql.append(" order by code ");
        return queryForList(sql.toString());
		
	}
	

	/**
	 * 获取数据项信息用于树结构 
	 * @return
	 */
	public List getTableInfoForTree(){
		//查询最大的已发布版本
		String sql="select max(version) from fasp_t_mudatainfo where dataflag='00' and publishstate='01'";
		// The max is read as an int and put back inside quotes, so version 5 is matched as '5'.
		int version=queryForInt(sql);
		sql="select * from fasp_t_mudatainfo where version='"+version+"' and dataflag='00' and publishstate='01'";
		return queryForList(sql);
	}
	
	/**
	 * 根据查询条件获取数据信息
	 * @param typeguid
	 * @param condition
	 * @return
	 */
	public List getAllTableInfoByCondition(String typeguid, Map condition){
		List list=new ArrayList();
		StringBuffer sql=new StringBuffer();
		sql.append(" select info.* ");
        sql.append(" from fasp_t_mudatainfo info ");
        sql.append(" left join (select rank() over(partition by t.code order by t.version desc) rn, ");
        sql.append(" t.guid ");
        sql.append(" from fasp_t_mudatainfo t) a ");
        sql.append(" on info.guid = a.guid ");
        sql.append(" where a.rn = 1 ");
        sql.append(" and info.typeguid in ");
        sql.append(" (select t.guid ");
        sql.append(" from fasp_t_mudatatype t ");
        sql.append(" where dataflag = '00' ");
        sql.append(" connect by prior guid = superguid ");
        sql.append(" start with guid = '" + escapeSql(typeguid) + "') ");
		// 组装条件
		if (condition.get("code") != null) {
			String code = condition.get("code").toString();
			sql.append(" and code like '%" + escapeSql(code) + "%' ");
		}
		if (condition.get("name") != null) {
			String name = condition.get("name").toString();
			sql.append(" and name like '%" + escapeSql(name) + "%' ");
		}
        sql.append(" and dataflag = '00' and publishstate='00' ");
        sql.append(" order by code ");
        
        list=queryForList(sql.toString());
		
		return list;
	}

	
	/***
	 * 加载该数据类型的详细信息
	 */
	public Map getTableDetail(String guid){
		// Returns a new empty map without querying.
		Map map=new HashMap();
		return map;
	}
	
	//给数据类型打上删除标识
	public void updateByFlag(String guid){
		// dataflag '01' hides the record from every query that requires '00', but the row stays in
		// the table.
		String sql="update fasp_t_mudatainfo set dataflag='01' where guid='"+escapeSql(guid)+"'";
		update(sql);
	}
	
	//查询最新版本
	public List<FaspDTO> findVersion(){
		String sql ="select max(t.version) lastversion from fasp_t_mudatainfo t where t.publishstate='00'";//最新版本只取未发布(00)的数据，不考虑已发布(01)的状态
		return queryForList(sql);
	}
	
	//判读是否有数据项
	public Boolean isDatainfoNull(){
		String sql ="SELECT COUNT(*) FROM FASP_T_MUDATAINFO";
		// Counts all rows, including deleted and published ones.
		int count = queryForInt(sql);
		if(count>0)
			return false;
		return true;
	}
	
	//返回last版本中没有提交的数据项
	public int checkDatainfos(){
		String sql ="SELECT COUNT(*) FROM FASP_T_MUDATAINFO T WHERE PUBLISHSTATE ='00' AND T.DATAFLAG='00' ";
		return queryForInt(sql);
	}
	
	public int checkDataTypeCanAdd(String superguid){
		// Counts direct children only, not deeper descendants.
		String sql ="SELECT COUNT(*) FROM FASP_T_MUDATATYPE T WHERE T.SUPERGUID='"+escapeSql(superguid)+"'";
		return queryForInt(sql);
	}
	
	

}
