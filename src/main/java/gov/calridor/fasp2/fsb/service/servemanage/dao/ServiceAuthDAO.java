/*
 * Stores service authorization records in one table through the inherited save, update and query
 * helpers. It also reads province guids and service-register fields with hand-built SQL, where
 * caller values pass through escapeSql before being placed inside quotes. A separate per-service
 * counter table is raised by addConcurrent, lowered by delConcurrent and read by
 * getConcurrentcount; addConcurrent creates the row with count 1 on first use.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceAuthDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceConcurrent;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

public class ServiceAuthDAO extends Fasp2DaoSupport implements
		IServiceAuthDAO {

	/**
	 * Table name passed to every generic helper and embedded in the hand-built SQL for auth
	 * records.
	 */
	String tablecode = "FASP_T_FSBSERVICEAUTH";

	@Override
	public void createServiceAuth(ServiceAuthDTO serviceAuthDTO)
			throws AppException {
		save(serviceAuthDTO, tablecode);
	}

	@Override
	public void updateServiceAuth(ServiceAuthDTO serviceAuthDTO)
			throws AppException {
		update(serviceAuthDTO, tablecode);
	}

	@Override
	public List<ServiceAuthDTO> getAllServiceAuths() throws AppException {
		return (List<ServiceAuthDTO>) query(null, null, tablecode, null, null,
				ServiceAuthDTO.class);
	}

	@Override
	public ServiceAuthDTO getServiceAuthByGuid(String guid) throws AppException {

		String wheresql = " guid=? ";

		List list = query(null, wheresql, tablecode, new Object[] { guid },
				null, null, ServiceAuthDTO.class);

		// Only the first match is returned; a null or empty result gives null.
		if (list != null && list.size() > 0) {
			return (ServiceAuthDTO) list.get(0);
		}
		return null;
	}

	@Override
	public List findServiceAuthByCondition(String condition)
			throws AppException {
		StringBuffer sqlsb = new StringBuffer();
		sqlsb.append("select * from ").append(tablecode);

		// A null or blank condition selects every row; otherwise the condition text is appended as
		// the WHERE clause exactly as given, without escaping.
		if (condition != null && condition.trim().length() > 0) {
			sqlsb.append(" where ").append(condition);
		}

		// Rows are mapped onto ServiceAuthDTO using the column list cached for this table.
		RowMapper rowMapper = getRowMapper(ServiceAuthDTO.class,
				Fasp2DaoCacheUtil.getTableColumn(tablecode));
		return query(sqlsb.toString(), rowMapper);
	}

	@Override
	public void createAllServiceAuth(List serviceAuthList) throws AppException {
		saveAll(serviceAuthList, tablecode);
	}

	@Override
	public void deleteServiceAuth(String[] id) throws AppException {
		StringBuffer sbHQL = new StringBuffer();
		for (String s : id) {
			// Each id becomes a guid equality followed by "or"; ids a and b build "guid='a' or
			// guid='b' or ".
			sbHQL.append("guid='" + escapeSql(s) + "' or ");
		}
		// Dropping the final "or " leaves a valid clause, so the example becomes "guid='a' or
		// guid='b' ".
		String hql = sbHQL.substring(0, sbHQL.length() - "or ".length());
		String sql = new StringBuilder("delete from ").append(tablecode).append(" t where ").append(hql).toString();
		update(sql);
	}

    /**
     * 删除serviceid=serviceId的数据，isIn为true时限定provinces中的省份，否则限定不在provinces中的省份
     */
	@Override
	public void deleteServiceAuthByProvince(String serviceId, List<String> provinces, boolean isIn) throws AppException {
		
		// A null or blank serviceId deletes nothing.
		if(serviceId != null && !"".equals(serviceId.trim())){
			StringBuilder sb = new StringBuilder();
			sb.append("delete from ").append(tablecode).append(" where ");
			sb.append(" serviceid='").append(escapeSql(serviceId)).append("' ");
			// With a null or empty province list, every row for the service is deleted whatever
			// isIn is.
			if(provinces != null && !provinces.isEmpty()){
				String wsql = this.createInSql("provinceid", provinces);
				// The negation works only if createInSql's output contains the exact text
				// "provinceid in"; otherwise replace leaves the clause unchanged.
				if(isIn == false){
					wsql = wsql.replace("provinceid in", " provinceid not in ");
				}
				sb.append(" and ").append(wsql);
			}

			update(sb.toString());
		}
	}

	@Override
	public void updateAllServiceAuth(List serviceAuthList) throws AppException {
		updateAll(serviceAuthList, tablecode);
	}

	@Override
	public List getServiceAuth(String serviceId, String provinces,
			String appid) throws AppException {
		// The province code is resolved to its guid; when there is no row or the guid is null, "0"
		// is used instead.
		List list2 = this.getProvinceGuid(provinces);
		String guid=null;
		if(list2!=null&&list2.size()>0){
			Map map2=(Map)list2.get(0);
			guid=(String)map2.get("guid");
		}
		guid=(guid==null)?"0":guid;
		
		// Counts rows for this service and app whose provinceid is '0' or the resolved guid, so an
		// unknown province matches only '0' rows.
		String sql="select count(*) from "+tablecode+" where serviceId in('"+
		escapeSql(serviceId)+"') and provinceid in( '0' ,'"+escapeSql(guid)+"')and appid in( '"+escapeSql(appid)+"')";
		
		// Each row becomes a map holding the count as a string under the key "count(*)".
		return query(sql,new RowMapper(){
			@Override
			public Object mapRow(ResultSet rs, int arg1) throws SQLException {
				Map map=new HashMap();
				map.put("count(*)", rs.getString("count(*)"));
				return map;
			}});
	}

	@Override
	public List getProvinceGuid(String provinces) throws AppException {
		String sql="select guid  from fasp_t_pubprovince where code='"+escapeSql(provinces)+"'";
		return query(sql,new RowMapper(){
			@Override
			public Object mapRow(ResultSet rs, int arg1) throws SQLException {
				Map map=new HashMap();
				map.put("guid", rs.getString("guid"));
				return map;
			}});
	}

	@Override
	public List getServicesynonum(String servicename) throws AppException {
		String sql="select servicesynonum,serviceovertime  from Fasp_t_fsbserviceregister where servicename ='"+escapeSql(servicename)+"'";
		// Each matching register row becomes a map of its servicesynonum and serviceovertime, both
		// read as strings.
		return query(sql,new RowMapper(){
			@Override
			public Object mapRow(ResultSet rs, int arg1) throws SQLException {
				Map map=new HashMap();
				map.put("servicesynonum", rs.getString("servicesynonum"));
				map.put("serviceovertime", rs.getString("serviceovertime"));
				return map;
			}});
	}

	@Override
	public int getConcurrentcount(String servicename) throws AppException {
		int nowCount=0;
		String sql="select count from Fasp_t_fsbconcurrentnumber where servicename ='"+escapeSql(servicename)+"' ";
		// Any exception from the query is swallowed, and 0 is returned.
		try {
			nowCount= queryForInt(sql);
		} catch (Exception e) {}
		return nowCount;
	}

	@Override
	public void addConcurrent(String servicename)throws AppException{
		int rownum=update("update Fasp_t_fsbconcurrentnumber set count=count+1 where servicename='"+escapeSql(servicename)+"'");
		// Zero updated rows means no counter row exists for this name yet, so one is saved with
		// count 1.
		if(rownum==0){
			ServiceConcurrent con=new ServiceConcurrent();
			con.setGuid(con.loadSysGuid());
			con.setServicename(servicename);
			con.setCount(1);
			save(con,"FASP_T_FSBCONCURRENTNUMBER");
		}
	}

	@Override
	public void delConcurrent(String servicename)throws AppException{
		// No row is created here; if the name has no counter row, nothing changes.
		update("update Fasp_t_fsbconcurrentnumber set count=count-1 where servicename='"+escapeSql(servicename)+"'");
	}

	// SQL字符串值中的单引号转义
	private static String escapeSql(Object value){
		// String.valueOf turns null into the text "null", and each single quote is doubled, so a'b
		// becomes a''b.
		return String.valueOf(value).replace("'", "''");
	}
}
