/*
 * Serves system parameter rows from a shared cache, loading every SystemSetDTO on first use into
 * one map keyed by lower-cased parameter code. findAll and findByCode both read through
 * loadSystemSets, so code lookups ignore case. updateSystemSet saves the given rows and then
 * rebuilds the cached map.
 */
package gov.calridor.fasp.systemset.dao;

import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.exceptions.AppRuntimeException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SystemSetDAO extends CommonHibernateDAOSupport implements ISystemSetDAO {

	/**
	 * Key of the single cache entry that holds the whole code-to-DTO map.
	 */
	private final String CACHE_KEY = "gov.calridor.fasp.systemset.dto.SystemSetDTO";

	/**
	 * 查询业务需要的系统参数
	 * @return List<SystemSetDTO>
	 */
	public List findAll() {
		HashMap systemSets = loadSystemSets();
		return new ArrayList(systemSets.values());
	}
	
	/**
	 * 根据CODE来进行查询
	 * @param  code
	 * @return SystemSetDTO
	 */
	public SystemSetDTO findByCode(String code) {
		HashMap systemSets = loadSystemSets();
		// Lower-cased to match the stored keys, so "TaxYear" finds the row stored under "taxyear".
		Object systemSetDTO = systemSets.get(code.toLowerCase());
		if (systemSetDTO == null) {
			// An unconfigured code is treated as an error rather than returning null.
			throw new AppRuntimeException(new StringBuilder("系统参数表缺少").append(code).append("参数的配置！").toString());
		} else {
			return (SystemSetDTO) systemSetDTO;
		}
	}

	/**
	 * 获取系统参数配置
	 * @return HashMap
	 */
	private HashMap loadSystemSets() {
		HashMap hmSystemSets = (HashMap) getCache().get(
				CACHE_KEY);
		if (hmSystemSets == null) {

			// On a cache miss every row is read, and a row whose code differs only in case
			// overwrites an earlier one.
			List listSystemSets = super.find("From SystemSetDTO");

			hmSystemSets = new HashMap();
			for (Iterator iter = listSystemSets.iterator(); iter.hasNext();) {
				SystemSetDTO systemSetDTO = (SystemSetDTO) iter.next();
				hmSystemSets.put(systemSetDTO.getParamcode().toLowerCase(),
						systemSetDTO);
			}
			getCache().put(CACHE_KEY, hmSystemSets);

			return hmSystemSets;
		} else {
			return hmSystemSets;
		}
	}
	
	/**
	 * 更新系统参数表
	 * @param  systemSetList
	 */
	public void updateSystemSet(List systemSetList) {
		// Flushing and clearing the session first detaches loaded copies, so the passed objects
		// can be attached without clashing with them.
		super.flush();
		super.clear();
		saveOrUpdateAll(systemSetList);
		refreshSystemSet();
	}

	/**
	 * 刷新系统参数表
	 */
	private synchronized void refreshSystemSet() {
		// Nulling the entry makes loadSystemSets see a miss and reload from the database.
		getCache().put(CACHE_KEY, null);
		loadSystemSets();
	}
	
	/**
	 * 判定数据权限设置必须设置管理员字段是否已经被使用过
	 * @param elemendCode 机构代码
	 * @return  true：存在数据被使用过，false：此机构代码没有被使用过
	 */
	public boolean findOganDataRightHasUsed(String elemendCode){
		List list = getHibernateTemplate().find("select count(*) from UserDTO as u where u.organtype = ?", elemendCode);
		// The count query always yields one row; the count is read as a Number, which accepts
		// either count type.
		Number num = (Number)list.get(0);
		if(null != num){
			int count = num.intValue();
			if(count > 0){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}
}
