/*
 * Exports CA user, user-role and role rows as four list beans for the XML import/export framework.
 * queryDatas builds a user filter and a role filter that nests it. It runs one raw SQL query per
 * set through autoQuery and wraps each result with jarList, using table metadata from the
 * dictionary service. Active users (status other than 3), their user-role links and their roles
 * are marked MODIFY, while status-3 users are marked REMOVE. The DAO and the dictionary service
 * are looked up lazily by bean name and cached in static fields shared by all calls.
 */
package gov.calridor.fasp2.ca.util;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.role.dto.RoleDTO;
import gov.calridor.fasp2.ca.user.dto.CaXmlListBeanDto;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.appexception.DaoAppRuntimeException;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

/**
 * 导出对照核心工具类
 */
public class ExportCaDataUtil {

	/**
	 * 数据访问对象
	 */
	private static Fasp2DaoSupport dao = null;
	
	/**
	 * 字典表查询服务
	 */
	private static IDicTableQueryService dtqs = null;
	
	/**
	 * Fetches the "fasp2.dao" bean on first use and reuses the cached instance afterwards.
	 */
	private static Fasp2DaoSupport getDao() {
		if (null == dao) {
			dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		}
		return dao;
	}
	
	/**
	 * Same lazy lookup as getDao, for the dictionary table query service that jarList needs.
	 */
	public static IDicTableQueryService getDtqs() {
		if (null == dtqs) {
			dtqs = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		}
		return dtqs;
	}
	
	
	/**
	 * 导出所有的对照数据
	 * @param wsql
	 * @return
	 * @throws DicTableAppException
	 * @throws DaoAppRuntimeException
	 * @throws AppException
	 */
	public static List<XmlListBeanDTO> queryDatas(String wsql) throws DicTableAppException, DaoAppRuntimeException, AppException {
		List<XmlListBeanDTO> dataList = new ArrayList<XmlListBeanDTO>();
		
		// userWhere becomes a subquery over active users; roleWhere wraps it so only roles linked
		// to those users are selected.
		StringBuilder userWhere = new StringBuilder();
		StringBuilder roleWhere = new StringBuilder();
		roleWhere.append(" guid in ( select roleguid from ").append("FASP_T_CAUSERROLE")
				.append(" where ");
		userWhere.append(" userguid in (select guid from ").append("FASP_T_CAUSER").append(" where status<>3 ");
		
		// The caller's condition narrows only the user subquery; for example "orgguid='X'" yields
		// " userguid in (select guid from FASP_T_CAUSER where status<>3  and orgguid='X')".
		if(wsql != null && !"".equals(wsql.trim())) {
			userWhere.append(" and ").append(wsql);
		}
		
		userWhere.append(")");
		
		// Must run after userWhere has its closing parenthesis, so roleWhere gets the complete
		// nested subquery followed by its own closing parenthesis.
		roleWhere.append(userWhere).append(")");
		
		// The list order is fixed: active users, status-3 users, user-role links, then roles. The
		// remove set is filtered by the raw wsql, not by userWhere.
		dataList.add(jarList(getUserDTOs(wsql, true), "FASP_T_CAUSER", true, "fasp2.ca.imptrans.service"));
		dataList.add(jarList(getUserDTOs(wsql, false), "FASP_T_CAUSER", false, "fasp2.ca.imptrans.service"));
		dataList.add(jarList(getUserRoleDTOs(userWhere.toString()), "FASP_T_CAUSERROLE", true, "fasp2.ca.imptrans.service"));
		dataList.add(jarList(getRoleDTOs(roleWhere.toString()), "FASP_T_CAROLE", true, "fasp2.ca.imptrans.service"));
		return dataList;
	}
	
	/**
	 * 封装成列表数据
	 * @param list
	 * @param tabcode
	 * @param isOk
	 * @return
	 * @throws AppException
	 */
	private static CaXmlListBeanDto jarList(List list, String tabcode, boolean isOk, String beanid) throws AppException {
		// Both user lists read the same dictionary entry, so they carry identical appid, province,
		// year and tablecode and differ only in type and value.
		DicTableDTO dicDto = getDtqs().getDicTable(tabcode);
		CaXmlListBeanDto dto = new CaXmlListBeanDto();
		dto.setAppid(dicDto.getAppid());
		dto.setProvince(dicDto.getProvince());
		dto.setYear(dicDto.getYear());
		dto.setTablecode(dicDto.getTablecode());
		
		dto.setSpringbean(beanid);
		
		
		// isOk true marks rows to be modified on import, and false marks them for removal.
		dto.setType(isOk ? XmlImpEnum.MODIFY : XmlImpEnum.REMOVE);
		dto.setValue(list);
		return dto;
	}
	
	/**
	 * 获取角色信息表信息
	 * @param wsql
	 * @return
	 * @throws AppException
	 */
	private static List<RoleDTO> getRoleDTOs(String wsql) throws AppException {
		StringBuilder sb = new StringBuilder();
		sb.append(" select * from ").append("FASP_T_CAROLE");
		// A null or blank condition selects the whole table.
		if(wsql!=null && !"".equals(wsql.trim())) {
			sb.append(" where ").append(wsql);
		}
		return autoQuery(sb.toString());
	}
	
	/**
	 * 获取用户角色关系信息表
	 * @param wsql
	 * @return
	 * @throws AppException
	 */
	private static List<UserDTO> getUserRoleDTOs(String wsql) throws AppException {
		StringBuilder sb = new StringBuilder();
		sb.append(" select * from ").append("FASP_T_CAUSERROLE");
		if(wsql!=null && !"".equals(wsql.trim())) {
			sb.append(" where ").append(wsql);
		}
		return autoQuery(sb.toString());
	}
	
	/**
	 * 如果等于true、则获取状态不等于3的用户信息表
	 * @param wsql
	 * @param isOk
	 * @return
	 * @throws AppException
	 */
	private static List getUserDTOs(String wsql, boolean isOk) throws AppException {
		StringBuilder sb = new StringBuilder();
		sb.append(" select * from ").append("FASP_T_CAUSER").append(" where status ");
		// isOk true gives "status <>3" and false gives "status =3"; any wsql is added after it
		// with "and".
		sb.append(isOk ? "<>" : "=").append(3);
		if(wsql!=null && !"".equals(wsql.trim())) {
			sb.append(" and ").append(wsql);
		}
		return autoQuery(sb.toString());
	}
	
	/**
	 * 自动查询
	 * @param sql
	 */
	private static List autoQuery(String sql){
		// Each row becomes a CommonDTO keyed by lower-cased column name, so the returned list
		// holds CommonDTO maps whatever element type the caller declares.
		return getDao().query(sql,new RowMapper() {

			@Override
			public Object mapRow(ResultSet rs, int rowNum)
					throws SQLException {
				CommonDTO dto = new CommonDTO();
				ResultSetMetaData rsmd = rs.getMetaData();
				int len = rsmd.getColumnCount();
				for(int j=1;j<=len;j++){
					String name = rsmd.getColumnName(j).toLowerCase();
					// TIMESTAMP columns are stored as epoch milliseconds (a Long) or as null, and
					// every other column is read as a string.
					if("TIMESTAMP".equals(rsmd.getColumnTypeName(j))){
						Timestamp ts = rs.getTimestamp(name);
						if(ts==null){
							dto.put(name,null);
						}else{
							dto.put(name,ts.getTime());
						}
					} else{
						dto.put(name,rs.getString(name));
					}
				}
				return dto;
			}
		});
	}

}
