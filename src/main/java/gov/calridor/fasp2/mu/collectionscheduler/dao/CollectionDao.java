/*
 * Queries and moves data-collection tables. It looks up published table definitions in
 * fasp_t_mudatainfo, maps table codes to per-province table names, and lists level-2 provinces.
 * insertCollectionData copies rows flagged ISCOLLECT='0' from a source table into a target table,
 * then flags the copied source rows '1'. getDatasourceDao chooses which DAO reads the source rows.
 */
package gov.calridor.fasp2.mu.collectionscheduler.dao;

import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dsmanager.factory.DataSourceFactory;
import gov.calridor.fasp2.fw.dsmanager.service.DataSourceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据采集DAO
 */
public class CollectionDao extends Fasp2DaoSupport {
	
	/**
	 * The subquery takes the highest version over all rows with publishstate '01' and does not
	 * filter by code. If that version has no row for the code, the list is empty.
	 */
	public List getCollectionDataInfo(String code){
		// 根据作业编号在版本实体中查出版本信息
		StringBuffer sqlBuffer = new StringBuffer();
		sqlBuffer.append(" select * ");
		sqlBuffer.append(" from fasp_t_mudatainfo t ");
		sqlBuffer.append(" where t.code = ? ");
		sqlBuffer.append(" and version = (select max(version) ");
		sqlBuffer.append(" from fasp_t_mudatainfo d ");
		sqlBuffer.append(" where d.publishstate = '01') ");
		return this.queryForList(sqlBuffer.toString(), new Object[] { code });
	}

	/**
	 * Returns the first matching row's tablepro. An empty result makes get(0) throw
	 * IndexOutOfBoundsException.
	 */
	public String getProvinceTableName(String tablename,String sendProvince) {
		String sql="select * from fasp_t_muprovincetable where tablecode=? AND PROVINCE=?";
		List list=this.queryForList(sql, new Object[] { tablename, sendProvince });
		Map map=(Map)list.get(0);
		return map.get("tablepro").toString();
	}
	/**
	 * 获取所有的省份编码
	 * @return List<String>
	 */
	public List<String> getProvinceMap(){
		// Returns the level-2 province codes except 8700, in query order.
		String sql="select * from fasp_t_pubprovince where levelno = '2' and code <> '8700' ";
		List list=this.queryForList(sql);
		List<String> result=new ArrayList<String>();
		for(Object obj:list){
			Map m=(Map)obj;
			result.add(m.get("code").toString());
		}
		return result;
	}
	/*
	 * 获取省份编码到省份名称的映射,放在列表的第一个元素中
	 */
	public List<Map> getAllProvince(){
		// Uses the same filter as getProvinceMap. The result is a one-element list whose map goes
		// from code to name, so with no provinces it still holds one empty map. A repeated code
		// keeps the last name read.
		String sql="select * from fasp_t_pubprovince where levelno = '2' and code <> '8700' ";
		List<Map> list=this.queryForList(sql);
		List<Map> result=new ArrayList<Map>();
		Map tem=new HashMap();
		for(Map m:list){
			tem.put(m.get("code").toString(), m.get("name").toString());
		}
		result.add(tem);
		return result;
	}
	public List<String> getTableList(){
		// Finds the latest version across every row, whatever its publishstate. The number is then
		// concatenated into the next query as a quoted literal.
		String sql="select max(version) from fasp_t_mudatainfo";
		int version=this.queryForInt(sql);
		String sql1="select * from fasp_t_mudatainfo where version='"+version+"'";
		List l=this.queryForList(sql1);
		List<String> list=new ArrayList<String>();
		for(Object obj:l){
			Map m=(Map)obj;
			list.add(m.get("tablecode").toString());
		}
		return list;
	}
	public void updateTableDataState(List<String> tablelist){
		List sqls=new ArrayList();
		for(String name:tablelist){
			// Each table name becomes its own UPDATE that flags all uncollected rows as collected
			// with the database time. Because names are concatenated, each must be a valid table
			// identifier.
			String sql="update "+name+" t set t.iscollect='1',t.COLLECTTIME=SYSDATE where iscollect='0'";
			sqls.add(sql);
		}
		this.batchUpdate(sqls);
	}
	public void insertCollectionData(String tableName,String code) throws AppException{
		// The scheduler row for the code gives the source table (tablename) and its data source
		// guid (schsource). With no row, get(0) throws.
		String sql="select * from fasp_t_mudatascheduler where code =?";
		List tl= this.queryForList(sql, new Object[] { code });
		Map tm=(Map)tl.get(0);
		String tname=tm.get("tablename").toString();
		String datasource=tm.get("schsource").toString();
		CommonJdbcDaoSupport dao=this.getDatasourceDao(datasource);
		// rowidtochar returns each source row's rowid as text under collect_rowid, so exactly
		// these rows can be flagged afterwards.
		sql="select rowidtochar(t.rowid) collect_rowid, t.* from "+tname+" t where ISCOLLECT ='0' ";
		List list=dao.queryForList(sql);
		sql=" select * from fasp_t_mudatainfo where code=? ";
		List l=this.queryForList(sql, new Object[] { code });
		Map m=(Map)l.get(0);
		String tName = m.get("tablecode").toString();
		List<String> sqls=new ArrayList<String>();
		List rowids=new ArrayList();
		for(Object obj:list){
			Map map=(Map)obj;
			rowids.add(map.get("collect_rowid"));
			StringBuffer sql1=new StringBuffer();
			StringBuffer sql2=new StringBuffer();
			sql1.append("insert into "+tName+"(");
			sql2.append(" values ( ");
			Set s = map.keySet();
			Iterator it=s.iterator();
			while(it.hasNext()){
				String key=(String)it.next();
					// Skips the two flag columns, the rowid helper and null values. The iscollect
					// and collecttime checks are case-sensitive; the collect_rowid check is not.
					// Every kept value is written as a string literal.
					if(!"iscollect".equals(key)&& !"collecttime".equals(key) && !"collect_rowid".equalsIgnoreCase(key) && map.get(key)!=null){
						sql1.append(key+", ");
						// 转义单引号,避免数据中的引号破坏SQL
						sql2.append("'"+map.get(key).toString().replace("'", "''")+"', ");	
					}
			}
			// Trims the trailing ", " from both buffers and adds INSERTTIME. For example, keys A
			// and B give "insert into T(A, B,INSERTTIME) values ( 'x', 'y',to_char(sysdate,...))".
			String insertSql=sql1.delete(sql1.length()-2, sql1.length()).toString()+",INSERTTIME) ";
			insertSql+=sql2.delete(sql2.length()-2, sql2.length()).toString()+",to_char(sysdate,'YYYY-MM-DD HH24:MI:SS')) ";
			sqls.add(insertSql);
		}
		
		// Target rows are inserted first. The source rows are flagged afterwards, one batch entry
		// per collected rowid and only while still '0', so rows that arrived after the select stay
		// uncollected.
		this.batchUpdate(sqls);
		dao.batchUpdate("update "+tname+" set ISCOLLECT ='1',COLLECTTIME=to_char(sysdate,'YYYY-MM-DD HH24:MI:SS') WHERE ISCOLLECT='0' and rowid=?",rowids);
	}
	/**
	 * Resolves a data source guid. No matching row, or a stored guid of "0", gives the default
	 * fasp2.dao bean; any other guid gives the DAO of the data source the service finds.
	 */
	public CommonJdbcDaoSupport getDatasourceDao(String dataSource) throws AppException{
		CommonJdbcDaoSupport dao =null;
		DataSourceService dsService = (DataSourceService) ServiceFactory.getBean("fasp2.fw.sysdatasourceserivce");
		String sql="select * from fw_t_sysdatasource where guid=?";
		List dataresult=this.queryForList(sql, new Object[] { dataSource });
		if(dataresult.size()==0){
			dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		}else{
			Map m=(Map) dataresult.get(0);
			String datasource=m.get("guid").toString();
			if ("0".equals(datasource)) {
				dao=(Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
			}else{
				dao=DataSourceFactory.getDataSource(dsService.findDataSourceByGuid(datasource)).getDao();
				}
		}
		return dao;
	}
	
}
