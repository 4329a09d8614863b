/*
 * Service logic for rule sort groups that hands create, read, update, delete and query calls to an
 * injected DAO, and imports a list of sort DTOs as upserts. The DAO setter must run before any
 * other method, since each one dereferences the DAO. The import sorts the list, looks each DTO up
 * by id, creates it if absent or copies its properties onto the stored one and updates it, then
 * records the result in a shared map keyed by the id string.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dao.IScopeRuleSortDAO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;

public class ScopeRuleSortBO {

	private IScopeRuleSortDAO scopeRuleSortDAO;

	public void setScopeRuleSortDAO(IScopeRuleSortDAO scopeRuleSortDAO) {
		this.scopeRuleSortDAO = scopeRuleSortDAO;
	}

	/**
	 * 根据DTO保存数据
	 * @param rusort
	 * @return
	 */
	public int createScopeRuleSort(RuSortDTO rusort) {
		RuSortDTO dtoReturn = scopeRuleSortDAO.createScopeRuleSort(rusort);
		// The id comes from the DTO the DAO returns, not from the argument.
		return dtoReturn.getRusortid();
	}

	/**
	 * 根据Id删除
	 * @param rusortid
	 */
	public void deleteScopeRuleSort(int rusortid) {
		// The row is loaded first because the DAO delete takes a DTO rather than an id.
		RuSortDTO dto = findOneScopeRuleSort(rusortid);
		scopeRuleSortDAO.deleteScopeRuleSort(dto);
	}

	/**
	 *修改规则分组信息
	 */
	public void updateScopeRuleSort(RuSortDTO rusort) {
		scopeRuleSortDAO.updateScopeRuleSort(rusort);
	}

	/**
	 * 根据Id返回该对象
	 * @param rusortid
	 * @return
	 */
	public RuSortDTO findOneScopeRuleSort(int rusortid) {
		return scopeRuleSortDAO.findOneScopeRuleSort(rusortid);
	}

	/**
	 * 获取全部规则分组信息
	 * @return
	 */
	public List findAllScopeRuleSort() {
		return scopeRuleSortDAO.findAllScopeRuleSort();
	}

	/**
	 * 查询规则分类下的所有规则
	 */
	public List findAllScopeRuleBySort() {
		return scopeRuleSortDAO.findAllScopeRuleBySort();
	}

	/**
	 * 当选中一分组时查询该分组下的所有规则
	 * @param rusortid
	 * @return
	 */
	public List findScopeRuleBySort(Integer rusortid) {
		return scopeRuleSortDAO.findScopeRuleBySort(rusortid);
	}

	/**
	 * 根据规则类型取分组*/
	public List findAllScopeRuleByRuleType(Integer ruletypeid) throws AppException {
		return scopeRuleSortDAO.findAllScopeRuleByRuleType(ruletypeid);
	}

	/**
	 * 根据用户类型取分组*/
	public List findAllScopeRuleByUsercls(Integer rusortid) throws AppException {
		return scopeRuleSortDAO.findAllScopeRuleByUsercls(rusortid);
	}

	/**
	 * 导入比对数据
	 * @param ruSortList
	 * @param objectMap
	 * @throws AppException
	 */
	public void importRuSortList(List ruSortList, Map objectMap) throws AppException {
		// Sorts the caller's list in place by the elements' natural order, so the elements must be
		// comparable RuSortDTO instances.
		Collections.sort(ruSortList);
		// objectMap must already hold a map under the RuSortDTO class name, or the put below
		// fails.
		Map ruSortMap = (Map) objectMap.get(RuSortDTO.class.getName());

		Iterator it = ruSortList.iterator();
		while (it.hasNext()) {
			RuSortDTO ruSortDTO = (RuSortDTO) it.next();

			//查询数据库是否存在
			RuSortDTO newRuSortDTO = findOneScopeRuleSort(ruSortDTO.getRusortid());
			String key = String.valueOf(ruSortDTO.getRusortid());

			if (newRuSortDTO == null) {
				// Reloads by the id that create returns, which may differ from the incoming id.
				newRuSortDTO = findOneScopeRuleSort(this.createScopeRuleSort(ruSortDTO));
			} else {
				try {
					// Argument order is destination then source, so the incoming values overwrite
					// the stored row's values.
					BeanUtils.copyProperties(newRuSortDTO, ruSortDTO);
					this.updateScopeRuleSort(newRuSortDTO);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					throw new AppException("0", "导入文件结构错误！");
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					throw new AppException("0", "导入文件结构错误！");
				}
			}
			// For a newly created row this stores the row loaded again after creation; later
			// import steps reading the map by rusortid see that value.
			ruSortMap.put(key, newRuSortDTO);
		}
	}

}
