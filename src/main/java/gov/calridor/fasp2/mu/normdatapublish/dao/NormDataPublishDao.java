/*
 * Reads and writes the publication records of a data standard: per-province version rows in
 * fasp_t_mupublishinfo, the standard's entries in fasp_t_mudatainfo and their fields in
 * fasp_t_mudatadetail. Every statement is built as SQL text, and caller values go through
 * escapeSql before being placed inside quoted literals. addVersion is the central path: it checks
 * queryDataInfoPublishState, numbers the new version, adds one row per province and copies the
 * newest entries and fields into that version. The other methods read versions and provinces or
 * set publish states.
 */
package gov.calridor.fasp2.mu.normdatapublish.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NormDataPublishDao extends Fasp2DaoSupport {

	/**
	 * 转义单引号，防止拼接的SQL字面量被篡改
	 */
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside its literal, e.g. O'Neil becomes O''Neil;
		// null passes through, and a StringBuilder then appends the text null.
		return value == null ? null : value.replace("'", "''");
	}

	public List getVersionMap(){
		// Grouping by version and name yields one row per version and name pair, although each
		// version has one row per province.
		String sql="select t.version,t.name from fasp_t_mupublishinfo t group by version,name order by t.version";

		return this.queryForList(sql);
	}
	/**
	 * @param version
	 * 根据版本号获取省和省对应的状态
	 */
	public List getVersionInfo(String version){
		// The join to the province table adds no selected column; rows come back ordered by
		// province code.
		String sql=new StringBuilder().append("select t.province,t.state from fasp_t_mupublishinfo t  ").append(
		"left join fasp_t_pubprovince d on t.province =d.code ").append("where t.version ='").append(escapeSql(version)).append(
		"' order by t.province ").toString();

		return this.queryForList(sql);
	}

	public boolean addVersion(String name) throws AppException {
		StringBuffer sql = new StringBuffer();
		String countSql = "select count(*) from fasp_t_mupublishinfo";
		int count = this.queryForInt(countSql);
		int version = 0;
		// An empty table starts numbering at 1. Otherwise the next number is max(version)+1, and
		// nothing is added while queryDataInfoPublishState returns false.
		if(count>0){
			if(!queryDataInfoPublishState()){
				return false;
			}
			String maxVersionSql = "select max(version) from fasp_t_mupublishinfo ";
			version = this.queryForInt(maxVersionSql);
		}
		version = version+1;
		sql.append(" insert into fasp_t_mupublishinfo ");
		// Each selected province gets one row with a new sys_guid key, the new version number, the
		// given name and state '00'; e.g. with max version 3 and 30 matching provinces, 30 rows of
		// version 4 are added.
		sql.append("select sys_guid(), '"+version+"', '"+escapeSql(name)+"', '00', code ");
		sql.append("from fasp_t_pubprovince ");
		sql.append("where levelno = '2' ");
		sql.append("and code <> '8700' ");
		this.execute(sql.toString());
		
		// From the second version on, the newest content is copied forward; these statements are
		// collected and sent in one batch at the end, after the province rows were already
		// executed on their own.
		if(version!=1){
			List<String> sqls = new ArrayList<String>();
			//获取上一版本的数据内容
			String sql1="select * from fasp_t_mudatainfo d where d.version = (select max(version) from fasp_t_mudatainfo)";
			List list = this.queryForList(sql1);
			for(Object obj : list){
				StringBuffer sqlInfo = new StringBuffer();
				Map map = (Map)obj;
				// A new key for each copied entry; its copied detail rows point to it through
				// INFOGUID instead of the old guid.
				String guidInfo=StringUtil.createUUID();
				sqlInfo.append("insert into fasp_t_mudatainfo (GUID, TYPEGUID, NAME, VERSION, APPID, TABLECODE, PUBLISHSTATE, CREATTIME, CREATUSER, CODE, DATAFLAG)");  
				sqlInfo.append("values('"+guidInfo+"',");  
				// Every column read with toString() must be non-null, or building the statement
				// throws NullPointerException; only comments is checked for null.
				sqlInfo.append("'"+escapeSql(map.get("typeguid").toString())+"',"); 
				sqlInfo.append("'"+escapeSql(map.get("name").toString())+"',");
				// The quoted old version plus 1 relies on Oracle's implicit number conversion, so
				// '3'+1 is stored as 4.
				sqlInfo.append("'"+escapeSql(map.get("version").toString())+"'+1,");  
				sqlInfo.append("'"+escapeSql(map.get("appid").toString())+"',");  
				sqlInfo.append("'"+escapeSql(map.get("tablecode").toString())+"',");  
				// Copies start unpublished ('00') and record the current time and the current user
				// as creator.
				sqlInfo.append("'"+"00"+"',");  
				sqlInfo.append("to_char(sysdate,'yyyy-mm-dd hh24:mi:ss'),");  
				sqlInfo.append("'"+escapeSql(SecureUtil.getCurrentUser().getName())+"',");  
				sqlInfo.append("'"+escapeSql(map.get("code").toString())+"',");  
				sqlInfo.append("'"+escapeSql(map.get("dataflag").toString())+"')");  
				sqls.add(sqlInfo.toString());
				String sql2 = "select * from fasp_t_mudatadetail where infoguid='"+escapeSql(String.valueOf(map.get("guid")))+"'";
				List list1 = this.queryForList(sql2);
				for(Object obj1 : list1){
					Map map1= (Map)obj1;
					String guidDetail=StringUtil.createUUID();
					StringBuffer sqlDetail = new StringBuffer();
					sqlDetail.append("insert into fasp_t_mudatadetail (GUID, CODE, NAME, DATATYPE, DEID, COMMENTS, INFOGUID, LENGTH, FORMAT, ISLASTVERSION)");
					sqlDetail.append("values('"+guidDetail+"',");
					sqlDetail.append("'"+escapeSql(map1.get("code").toString())+"',"); 
					sqlDetail.append("'"+escapeSql(map1.get("name").toString())+"',");  
					sqlDetail.append("'"+escapeSql(map1.get("datatype").toString())+"',");  
					sqlDetail.append("'"+escapeSql(map1.get("deid").toString())+"',");
					// A null comment is written as an empty literal, which Oracle stores as null.
					if(map1.get("comments")!=null){
						sqlDetail.append("'"+escapeSql(map1.get("comments").toString())+"',");
					}else
						sqlDetail.append("'',");

					sqlDetail.append("'"+guidInfo+"',");
					sqlDetail.append("'"+escapeSql(map1.get("length").toString())+"',");
					sqlDetail.append("'"+escapeSql(map1.get("format").toString())+"',");
					// ISLASTVERSION is set to '1' on every copied field.
					sqlDetail.append("'"+"1')");
					sqls.add(sqlDetail.toString());
				}
			}
			// If the newest version had no entries, the list is empty and the batch has nothing to
			// run.
			this.batchSingleUpdate(sqls);
			return true;
			}
		return true;
	}
	/**
	 * 返回省
	 */
	public List<List<String>> getProvinceMap() {
		String sql = "select * from fasp_t_pubprovince where levelno = '2' and code <> '8700' ";
		List list = this.queryForList(sql);
		List<List<String>> result = new ArrayList<List<String>>();
		for (Object obj : list) {
			Map m = (Map) obj;
			List<String> rs = new ArrayList<String>();
			// Each inner list holds the code and then the name of one province, using the same
			// province filter as addVersion.
			rs.add(m.get("code").toString());
			rs.add(m.get("name").toString());
			result.add(rs);
		}
		return result;
	}
	
	public void updatePublishState() {
		// With no where clause, every entry of every version is marked published ('01').
		String sql = " update fasp_t_mudatainfo t set t.publishstate='01' ";
		this.execute(sql);
	}
	/**
	 * 查询数据标准的发布状态，如有未发布不能新增版本
	 */
	public Boolean queryDataInfoPublishState() throws AppException {
		// Only entries with dataflag '00' are checked; distinct leaves at most one row per state.
		String sql = "select distinct publishstate from fasp_t_mudatainfo where dataflag='00' ";
		List<Map> result = this.queryForList(sql);
		if (result != null && result.size() > 0) {
			for (int i=0;i<result.size();i++) {
				// The column key is read in upper case, as the query returns it.
				String publishstate = (String) result.get(i).get("PUBLISHSTATE");
				if (publishstate.equals("00")||publishstate=="00") {
					// An unpublished entry blocks a new version only while at least one version
					// row exists; otherwise true is returned.
					sql="select count(*) from fasp_t_mupublishinfo";
					if(this.queryForInt(sql)>0){
						return false;
					}
				}
			}
		}
		return true;
	}
	/**
	 * 修改版本信息发布状态
	 */
	public void updatePublishState(String state, String sendProvince, String version){
		// Sets one province's state within one version; if no row matches, nothing changes.
		String sql=new StringBuilder().append("update fasp_t_mupublishinfo t set t.state='").append(escapeSql(state)).append("' ").append(
		"where t.province='").append(escapeSql(sendProvince)).append("' ").append(
		"and t.version='").append(escapeSql(version)).append("'").toString();
		this.execute(sql);
	}
	/**
	 * @param code
	 * 返回省名称
	 */
	public String getProvince(String code) {
		String sql = new StringBuilder().append("select name from ").append(" fasp_t_pubprovince where ").append(
				"code ='").append(escapeSql(code)).append("'").toString();
		// The single name column for the matching code is read as one String value.
		return (String)this.queryForObject(sql, String.class);
	}
	/**
	 * @param version
	 * 查看版本是否下载过数据标准
	 */
	public Boolean checkDatasByVersion(String version){
		// Any entry stored under the version counts; all columns are fetched though only whether a
		// row exists is used.
		String sql = new StringBuilder().append("select *").append(" from fasp_t_mudatainfo where ").append(
				"version='").append(escapeSql(version)).append("'").toString();
		List l = this.queryForList(sql);
		if(l!=null&&l.size()>=1){
			return true;
		}else{
			return false;
		}
	}
}
