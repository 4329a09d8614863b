/*
 * Implements the agency-department service over AgencyDepartmentDao. Writes take lists of row maps
 * and return false for a list DicUtil.checkIsNull rejects; otherwise they return true. Reads
 * return null for a null or empty key. Adds and deletes also keep the parent row's leaf flag in
 * step: 0 while it has children, 1 once none remain.
 */
package gov.calridor.fasp2.dic.agencydepartment.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.agencydepartment.dao.AgencyDepartmentDao;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.List;
import java.util.Map;

public class AgencyDepartmentService implements IAgencyDepartmentService {

	private final DicUtil dicUtil = new DicUtil();
	/**
	 * Set through setAgencyDepartmentDao; every service method uses it without a null check, so it
	 * must be set before any call.
	 */
	private AgencyDepartmentDao agencyDepartmentDao;
	
	public AgencyDepartmentDao getAgencyDepartmentDao() {
		return agencyDepartmentDao;
	}

	public void setAgencyDepartmentDao(AgencyDepartmentDao agencyDepartmentDao) {
		this.agencyDepartmentDao = agencyDepartmentDao;
	}

	public boolean addDepartments(List<Map> depts) throws AppException {
		if(DicUtil.checkIsNull(depts)){
			return false;
		}
		// Each map needs a superguid entry, because its toString is called. After the row is
		// inserted, its parent gets leaf flag 0.
		for(Map map:depts){
			agencyDepartmentDao.addRangeValue(map);
			agencyDepartmentDao.updateSuperIsLeaf(map.get("superguid").toString(),0);
		}
		return true;
	}

	public boolean deleteDepartments(List<Map> depts) throws AppException {
		if(DicUtil.checkIsNull(depts)){
			return false;
		}
		for(Map map:depts){
			// The row is deleted first so the child query that follows no longer counts it. A
			// parent whose only child is deleted gets an empty list and is set back to leaf flag
			// 1.
			agencyDepartmentDao.delAgencyInfoByGuid(map.get("guid").toString());
			List<Map> list=agencyDepartmentDao.getDataInfoBySuperGuid(map.get("superguid").toString());
			if(list.size()==0){
			agencyDepartmentDao.updateSuperIsLeaf(map.get("superguid").toString(),1);
			}
		}
		return true;
	}

	public boolean updateDepartments(List<Map> depts) throws AppException {
		if(DicUtil.checkIsNull(depts)){
			return false;
		}
		for(Map map:depts){
			agencyDepartmentDao.updateAgencyInfoByGuid(map);
		}
		return true;
	}

	public List<Map> getAllDepartments() throws AppException {
		List<Map> list = agencyDepartmentDao.getAllDepts();
		return list;
	}

	/**
	 * A null or empty guid yields null rather than an empty list, so callers must check for null.
	 */
	public List<Map> getDeptsByAgencyGuid(String agencyGuid) throws AppException {
		if(agencyGuid==null || "".equals(agencyGuid)){
			return null;
		}
		List<Map> list = agencyDepartmentDao.queryAgencyDeptDatas(agencyGuid);
		return list;
	}

	public Map<String, Object> getDeptByDeptGuid(String deptGuid)
			throws AppException {
		if(deptGuid==null || "".equals(deptGuid)){
			return null;
		}
		// Only the first matching row is returned; no match gives null.
		List<Map> list= agencyDepartmentDao.getDataInfoByGuid(deptGuid);
		if(list.size()==0){
			return null;
		}
		return list.get(0);
	}

	public List<Map> getDeptsByCode(String code) throws AppException {
		if(code==null || "".equals(code)){
			return null;
		}
		List<Map> list= agencyDepartmentDao.getDataInfobyCode(code);
		return list;
	}

	public List<Map> getDeptsBySuperGuid(String superGuid, String agencyGuid)
			throws AppException {
		if(superGuid==null || "".equals(superGuid)){
			return null;
		}
		List<Map> list= agencyDepartmentDao.getDataInfoBySuperGuid(superGuid,agencyGuid);
		return list;
	}

	public List<Map> getDeptByWhereSql(String whereSql) throws AppException {
		if(whereSql==null || "".equals(whereSql)){
			return null;
		}
		List<Map> list= agencyDepartmentDao.getInfoByWhereSql(whereSql);
		return list;
	}

	public Map<String, Object> getDeptByCodeAndAgencyGuid(String code,
			String agencyGuid) throws AppException {
		if(code==null || "".equals(code)){
			return null;
		}
		if(agencyGuid==null || "".equals(agencyGuid)){
			return null;
		}
		// Both code and agencyGuid are required; if either is missing, null is returned before any
		// query. Only the first match is returned.
		List<Map> list= agencyDepartmentDao.getInfobyCodeAndAguid(code,agencyGuid);
		if(list.size()==0){
			return null;
		}
		return list.get(0);
	}
	/**
	 * Same lookup as getDeptByDeptGuid(String), but fiscal and year are also passed to the DAO.
	 */
	public Map<String, Object> getDeptByDeptGuid(String deptGuid,
			String fiscal, Integer year)
			throws AppException {
		if(deptGuid==null || "".equals(deptGuid)){
			return null;
		}
		List<Map> list= agencyDepartmentDao.getDataInfoByGuid(deptGuid,fiscal,year);
		if(list.size()==0){
			return null;
		}
		return list.get(0);
	}
}
