/*
 * Reads and writes rows of the service parameter table for single DTOs and for batches by handing
 * the DTO or list and the table code to the inherited save, update, saveAll, updateAll and query
 * methods. findServiceParamByCondition is the lookup that ServiceMethodDAO calls with methodid
 * conditions. getServiceParamDtos fetches the parameters of several methods in one query and
 * groups them by methodid.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceParamDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * <br>
 * <p>
 * 功能: 服务参数Dao访问层.
 */
public class ServiceParamDAO extends Fasp2DaoSupport implements
		IServiceParamDAO {
	/**
	 * Parameter table used by every statement in this class.
	 */
	String tablecode = "FASP_T_FSBSERVICERPARAM";

	/**
	 * 新增一个serviceParam.
	 * 
	 * @param serviceParamDTO
	 *            serviceParamDTO.
	 */
	@Override
	public void createServiceParam(ServiceParamDTO serviceParamDTO)
			throws AppException {
		this.save(serviceParamDTO, tablecode);
	}

	/**
	 * 修改一个serviceParam.
	 * 
	 * @param serviceParamDTO
	 *            serviceParamDTO.
	 */
	@Override
	public void updateServiceParam(ServiceParamDTO serviceParamDTO)
			throws AppException {
		this.update(serviceParamDTO, tablecode);
	}

	/**
	 * 取得所有serviceParam.
	 * 
	 * @return serviceParam List.
	 */
	@Override
	public List<ServiceParamDTO> getAllServiceParams() throws AppException {
		return query(null,null, tablecode, null, null, ServiceParamDTO.class);
	}

	/**
	 * 取得一个serviceParam.
	 * 
	 * @param guid
	 *            表ID.
	 */
	@Override
	public ServiceParamDTO getServiceParamByGuid(String guid)
			throws AppException {
		String wheresql = " guid=? ";
		List list = query(null,wheresql, tablecode, new Object[] { guid }, null,
				null, ServiceParamDTO.class);
		// Returns the first row matching the guid, or null when nothing matches.
		if (list != null && list.size() > 0) {
			return (ServiceParamDTO) list.get(0);
		}
		return null;
	}

	/**
	 * 根据SQL语句查询代码表.
	 * 
	 * @param condition
	 *            SQL语句.
	 */
	@Override
	public List findServiceParamByCondition(String condition)
			throws AppException {
		StringBuffer sqlsb = new StringBuffer();
		sqlsb.append("select * from ").append(tablecode);
		// A null or blank condition reads the whole table; otherwise the text is appended as raw
		// SQL.
		if (condition != null && condition.trim().length() > 0) {
			sqlsb.append(" where ").append(condition);
		}
		RowMapper rowMapper = getRowMapper(ServiceParamDTO.class,Fasp2DaoCacheUtil.getTableColumn(tablecode));
		List list = query(sqlsb.toString(), rowMapper);
		// Never returns null, so callers can take size() directly, as updateServiceMethod does.
		if (list != null) {
			return list;
		}
		return new ArrayList();
	}

	/**
	 * 批量保存ServiceParamDTO
	 * 
	 * @param serviceParamList
	 * @throws AppException
	 */
	@Override
	public void createAllServiceParam(List serviceParamList)
			throws AppException {
		// The list is passed on without checks; ServiceMethodDAO calls this only with non-empty
		// lists.
		this.saveAll(serviceParamList, tablecode);
	}

	/**
	 * 修改多个ServiceParam.
	 * 
	 * @param serviceParamList
	 *            serviceParam List.
	 */
	@Override
	public void updateAllServiceParam(List serviceParamList) throws AppException {
		// Each DTO should carry the guid of an existing row; updateServiceMethod supplies stored
		// DTOs so their guids are kept.
		this.updateAll(serviceParamList, tablecode);
	}

    /**
     * 通过methodids查询方法列表里面的所有参数信息,按methodid分组
     * @param methodIds
     * @return 无数据时返回null
     * @throws AppException
     */
	@Override
	public Map<String, List<ServiceParamDTO>> getServiceParamDtos(List<String> methodIds)
			throws AppException {
        StringBuffer sqlsb = new StringBuffer();
        sqlsb.append("select * from ").append(tablecode);
        // A null or empty methodIds list adds no where clause, so every parameter row is read and
        // grouped.
        if (methodIds != null && !methodIds.isEmpty()) {
            sqlsb.append(" where ").append(createInSql("methodid", methodIds));
        }
        RowMapper rowMapper = getRowMapper(ServiceParamDTO.class, Fasp2DaoCacheUtil.getTableColumn(tablecode));
        List<ServiceParamDTO> list = query(sqlsb.toString(), rowMapper);
        // An empty or null result returns null rather than an empty map, so callers must check for
        // null.
        if (list != null && !list.isEmpty()) {
            String meid = null;
            List<ServiceParamDTO> dataList = null;
        	Map<String,List<ServiceParamDTO>> dataMap = new HashMap<String,List<ServiceParamDTO>>();
        	// Groups rows in query order: rows (m1,p1),(m2,p2),(m1,p3) give m1 -> [p1,p3] and m2
        	// -> [p2]. A null methodid is grouped under a null key, which HashMap allows.
        	for (ServiceParamDTO dto : list) {
        		meid = dto.getMethodid();
        		if (dataMap.get(meid) != null) {
        			dataMap.get(meid).add(dto);
        		} else {
        			dataList = new ArrayList<ServiceParamDTO>();
        			dataList.add(dto);
        			dataMap.put(meid, dataList);
        		}
        	}
            return dataMap;
        }
        return null;
	}
}
