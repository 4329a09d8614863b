package gov.calridor.fasp2.dic.agencydepartment.service;

import com.zenmelin.framework.exception.AppException;

import java.util.List;
import java.util.Map;

public interface IAgencyDepartmentService {
	/**
	 * 增加行政应用单位
	 */
	public boolean addDepartments(List<Map> depts)throws AppException;
	/**
	 * 删除行政应用单位
	 */
	public boolean deleteDepartments(List<Map> depts)throws AppException;
	/**
	 * 修改行政应用单位
	 */
	public boolean updateDepartments(List<Map> depts)throws AppException;
	/**
	 * 获得所有行政应用单位
	 * @return
	 * @throws AppException
	 */
	public List<Map> getAllDepartments()throws AppException;
	/**
	 * 根据行政单位guid唯一获取一条行政应用单位数据
	 * @param deptGuid
	 * @return
	 * @throws AppException
	 */
	public Map<String,Object> getDeptByDeptGuid(String deptGuid)throws AppException;
	/**
	 * 根据行政单位guid获取多条行政应用单位数据
	 * @param agencyGuid
	 * @return
	 * @throws AppException
	 */
	public List<Map> getDeptsByAgencyGuid(String agencyGuid)throws AppException;
	
	/**
	 * 根据单位编码获取一班行政单位
	 * @param code
	 * @return
	 * @throws AppException
	 */
	public List<Map> getDeptsByCode(String code)throws AppException;
	
	/**
	 * 根据agencyGuid、superGuid获取行政应用单位
	 * @param superGuid
	 * @param agencyGuid
	 * @return
	 * @throws AppException
	 */
	public List<Map> getDeptsBySuperGuid(String superGuid,String agencyGuid)throws AppException;
	
	
	/**
	 * 动态条件查询(以'"code"="test1"')作为参数whereSql值  
	 * @param whereSql
	 * @return
	 * @throws AppException
	 */
	public List<Map> getDeptByWhereSql(String whereSql)throws AppException;
	/**
	 * 根据code与agencyGuid唯一检索agencydepartment
	 * @param code
	 * @param agencyGuid
	 * @return
	 * @throws AppException
	 */
	public Map<String,Object> getDeptByCodeAndAgencyGuid(String code,String agencyGuid)throws AppException;
	
	public Map<String,Object> getDeptByDeptGuid(String deptGuid,String fiscal, Integer year)throws AppException;
	
}
