/*
 * Stores service methods in one table and keeps their parameter rows, in a second table, in step
 * through the injected serviceParamDAO. Creating a method saves the method row first. It then
 * stamps each parameter with the method guid and a new guid and inserts them as a batch. Updating
 * matches incoming parameters to stored ones by parameter name: matches are updated, new names are
 * created and stored names that are no longer present are deleted. Reads rebuild a method together
 * with its parameter list, so serviceParamDAO must be set before create, update or read calls.
 */
package gov.calridor.fasp2.fsb.service.servemanage.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceMethodDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceParamDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;

/**
 * <br>
 * <p>
 * 功能: 服务方法Dao访问层.
 */
public class ServiceMethodDAO extends Fasp2DaoSupport implements
		IServiceMethodDAO {
	/**
	 * Method table; every read and write in this class targets it, including the raw delete in
	 * deleteServiceMethod.
	 */
	String tablecode = "FASP_T_FSBSERVICERMETHOD";

	/**
	 * Parameter table; used here only in raw delete statements, while parameter inserts and
	 * updates go through serviceParamDAO.
	 */
	String paramtablecode = "FASP_T_FSBSERVICERPARAM";

	/**
	 * Set through the setter; createServiceMethod, updateServiceMethod and getServiceMethodByGuid
	 * all call it.
	 */
	private IServiceParamDAO serviceParamDAO;

	public IServiceParamDAO getServiceParamDAO() {
		return serviceParamDAO;
	}

	public void setServiceParamDAO(IServiceParamDAO serviceParamDAO) {
		this.serviceParamDAO = serviceParamDAO;
	}

	/**
	 * 新增一个serviceMethod.
	 * 
	 * @param serviceMethodDTO
	 *            serviceMethodDTO.
	 */
	@Override
	public void createServiceMethod(ServiceMethodDTO serviceMethodDTO)
			throws AppException {
		// The method row is saved before its guid is read, and that guid is copied into each
		// parameter's methodid so the parameter rows point at this method.
		this.save(serviceMethodDTO, tablecode);
		String guid = serviceMethodDTO.getGuid();
		List paramList = serviceMethodDTO.getParamList();
		// A null list skips parameter handling, and an empty list also skips the batch insert
		// because of the size check.
		if (paramList != null) {
			int size = paramList.size();
			ServiceParamDTO dto;
			for (int i = 0; i < size; i++) {
				dto = (ServiceParamDTO) paramList.get(i);
				dto.setMethodid(guid);
				// Every parameter gets a fresh guid even if it already has one, so a reused DTO
				// list inserts new rows.
				dto.setGuid(dto.loadSysGuid());
			}
			if (size > 0)
				serviceParamDAO.createAllServiceParam(paramList);
		}
	}

	/**
	 * 修改一个serviceMethod.
	 * 
	 * @param serviceMethodDTO
	 *            serviceMethodDTO.
	 */
	@Override
	public void updateServiceMethod(ServiceMethodDTO serviceMethodDTO)
			throws AppException {
		this.update(serviceMethodDTO, tablecode);
		// A null list leaves stored parameters untouched. An empty list does not return here, and
		// because no incoming name matches, every stored parameter is deleted.
		if(serviceMethodDTO.getParamList()==null){
			return ;
		}
		String guid = serviceMethodDTO.getGuid();
		// quote doubles single quotes, so guid a'b becomes the condition methodid='a''b'.
		List oldParamlist = serviceParamDAO
				.findServiceParamByCondition("methodid=" + quote(guid));
		int oldsize = oldParamlist.size();
		Map oldParamMap = new HashMap();
		for (int i = 0; i < oldsize; i++) {
			ServiceParamDTO ParamDto = (ServiceParamDTO) oldParamlist.get(i);
			// The map is keyed by parameter name, so if two stored rows share a name, the later
			// one replaces the earlier and only that one can be updated or deleted below.
			oldParamMap.put(ParamDto.getParam(), ParamDto);
		}
		List paramList = serviceMethodDTO.getParamList();
		List updateList = new ArrayList();
		List createList = new ArrayList();
		// 已有参数更新,新参数初始化guid后新增
		int size = paramList.size();
		for (int i = 0; i < size; i++) {
			ServiceParamDTO dto = (ServiceParamDTO) paramList.get(i);
			String param = dto.getParam();
			ServiceParamDTO newdto = new ServiceParamDTO();
			// A match reuses the stored DTO, keeping its guid and methodid and copying only
			// ordernum, paramtype and remark. Its map entry is then set to null so the delete loop
			// skips it.
			if (oldParamMap.containsKey(param)) {
				newdto = (ServiceParamDTO) oldParamMap.get(param);
				newdto.setOrdernum(dto.getOrdernum());
				newdto.setParamtype(dto.getParamtype());
				newdto.setRemark(dto.getRemark());
				updateList.add(newdto);
				oldParamMap.put(param, null);
			} else {
				newdto.setOrdernum(dto.getOrdernum());
				newdto.setParamtype(dto.getParamtype());
				newdto.setRemark(dto.getRemark());
				newdto.setParam(param);
				newdto.setMethodid(guid);
				newdto.setGuid(newdto.loadSysGuid());
				createList.add(newdto);
			}
		}
		if (updateList.size() > 0)
			serviceParamDAO.updateAllServiceParam(updateList);
		if (createList.size() > 0)
			serviceParamDAO.createAllServiceParam(createList);
		// Entries still non-null are stored parameters missing from the incoming list. Example:
		// stored a,b and incoming b,c gives b updated, c created and a deleted.
		Iterator it = oldParamMap.keySet().iterator();
		String key;
		String sql = "delete from " + paramtablecode + " t where t.guid=?";
		while (it.hasNext()) {
			key = it.next().toString();
			if (oldParamMap.get(key) != null) {
				ServiceParamDTO dto = (ServiceParamDTO) oldParamMap.get(key);
				this.update(sql, new Object[] { dto.getGuid() });
			}
		}
	}

	/**
	 * String.valueOf turns null into the text null, so a null value produces the literal 'null'
	 * and not SQL NULL.
	 */
	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * 取得所有serviceMethod.
	 * 
	 * @return serviceMethod List.
	 */
	@Override
	public List<ServiceMethodDTO> getAllServiceMethods() throws AppException {
		return query(null,null, tablecode, null, null, ServiceMethodDTO.class);
	}

	/**
	 * 取得一个serviceMethod.
	 * 
	 * @param guid
	 *            表ID.
	 */
	@Override
	public ServiceMethodDTO getServiceMethodByGuid(String guid)
			throws AppException {
		String wheresql = " guid=? ";
		List list = query(null,wheresql, tablecode, new Object[] { guid },
				null, null, ServiceMethodDTO.class);
		// The new DTO is either replaced by the row found or discarded, because no match returns
		// null.
		ServiceMethodDTO dto = new ServiceMethodDTO();
		if (list != null && list.size() > 0) {
			dto = (ServiceMethodDTO) list.get(0);
			List paramlist = serviceParamDAO
					.findServiceParamByCondition("methodid="
							+ quote(dto.getGuid()));
			// The returned method always carries a non-null parameter list.
			if (paramlist != null) {
				dto.setParamList(paramlist);
			} else {
				dto.setParamList(new ArrayList());
			}
			return dto;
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
	public List findServiceMethodByCondition(String condition)
			throws AppException {
		StringBuffer sqlsb = new StringBuffer();
		sqlsb.append("select * from ").append(tablecode);
		// A null or blank condition selects every row; otherwise the condition is appended as raw
		// SQL text.
		if (condition != null && condition.trim().length() > 0) {
			sqlsb.append(" where ").append(condition);
		}
		RowMapper rowMapper = getRowMapper(ServiceMethodDTO.class,Fasp2DaoCacheUtil.getTableColumn(tablecode));
		List list = query(sqlsb.toString(), rowMapper);
		// Never returns null; a null query result becomes an empty list.
		if (list != null) {
			return list;
		}
		return new ArrayList();
	}

	@Override
	public List<ServiceMethodDTO> getServiceMethodByServiceGuid(
			String serviceguid) throws AppException {
		List list = this.findServiceMethodByCondition("serviceid="
				+ quote(serviceguid));
		List resulist = new ArrayList();
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Map map = (HashMap) list.get(i);
				// Each matching row is read again through getServiceMethodByGuid, which costs two
				// queries per method, so that each result carries its parameter list.
				ServiceMethodDTO dto = this.getServiceMethodByGuid(String.valueOf(map.get(
						"guid")));
				if (dto != null)
					resulist.add(dto);
			}
			return resulist;
		}
		return resulist;
	}

	/**
	 * 删除服务方法
	 */
	@Override
	public void deleteServiceMethod(String[] guids) throws AppException {
		// For each id, the parameter rows are removed by methodid, then the method row is removed
		// by guid; an id with no rows deletes nothing.
		String paramsql = "delete from " + paramtablecode + " t where t.methodid=?";
		String sql = "delete from " + tablecode + " t where t.guid=?";
		for (String id : guids) {
			// 先删除方法的参数,再删除方法
			this.update(paramsql, new Object[] { id });
			this.update(sql, new Object[] { id });
		}
	}
}
