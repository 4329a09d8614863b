/*
 * Business logic for custom conditions on top of the injected IWfCustomConditionDAO, which must be
 * set before any call. Bulk methods loop over the single-item ones, so each item is handled
 * separately, and delete refuses to remove a condition that a condition description still
 * references.
 */
package gov.calridor.fasp.wf.customcondition;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.action.ConditionDescDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WfCustomConditionBO {

	private IWfCustomConditionDAO customCondDAO;

	public CustomConditionDTO create(CustomConditionDTO entity) throws AppException{
		customCondDAO.create(entity);
		return entity;
	}

	/**
	 * Null or empty input gives a new empty list; otherwise the same list is returned after each
	 * element is saved. updateAll behaves the same way.
	 */
	public List createAll(List entities) throws AppException {
		if (entities != null && !entities.isEmpty()) {
			Iterator it = entities.iterator();
			while (it.hasNext()) {
				CustomConditionDTO cond = (CustomConditionDTO) it.next();
				create(cond);
			}
			return entities;
		}
		return new ArrayList();
	}

	/**
	 * Scans every ConditionDescDTO with a non-null customcondition, which holds
	 * whitespace-separated condition ids; each token must be a plain integer for Integer.parseInt.
	 * If any id equals this entity's id, AppException "100502" is thrown and nothing is deleted,
	 * e.g. "3 7" blocks deleting id 7.
	 */
	public void delete(CustomConditionDTO entity) throws AppException {
		StringBuffer query=new StringBuffer();
		query.append("from ConditionDescDTO cond where cond.customcondition is not null");
		Iterator it=customCondDAO.find(query.toString()).iterator();
		while(it.hasNext()){
			ConditionDescDTO cond=(ConditionDescDTO)it.next();
			String[] result=cond.getCustomcondition().split("\\s"); 
			for(int x=0; x<result.length; x++) {
				if(Integer.parseInt(result[x].trim())==entity.getCustomconditionid())				
					throw new AppException("100502");
			}
		}
		customCondDAO.delete(entity);
	}

	/**
	 * Stops at the first item whose delete throws; earlier items have already been passed to the
	 * DAO delete.
	 */
	public void deleteAll(List entities) throws AppException {
		if (entities != null && !entities.isEmpty()) {
			Iterator it = entities.iterator();
			while (it.hasNext()) {
				CustomConditionDTO cond = (CustomConditionDTO) it.next();
				delete(cond);
			}
		}
	}

	public CustomConditionDTO update(CustomConditionDTO entity) throws AppException {
		customCondDAO.update(entity);
		return entity;
	}

	public List updateAll(List entities) throws AppException {
		List ret=new ArrayList();
		if (entities != null&& !entities.isEmpty()) {
			Iterator it = entities.iterator();
			while (it.hasNext()) {
				CustomConditionDTO cond = (CustomConditionDTO) it.next();
				update(cond);
			}
			return entities;
		}
		return ret;
	}

	public CustomConditionDTO find(int conditionid) throws AppException {
		return customCondDAO.find(conditionid);
	}

	public List findAll() throws AppException {
		return customCondDAO.findAll();
	}

	public List findByConditon(String condition) throws AppException {
		return customCondDAO.findByConditon(condition);
	}

	public IWfCustomConditionDAO getCustomCondDAO() {
		return customCondDAO;
	}

	public void setCustomCondDAO(IWfCustomConditionDAO customCondDAO) {
		this.customCondDAO = customCondDAO;
	}

}
