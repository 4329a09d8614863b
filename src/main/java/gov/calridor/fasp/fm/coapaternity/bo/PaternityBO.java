/*
 * Holds the business operations for splits, their father records and son records, and passes each
 * request to an injected DAO or to the account-system-type and flex-info services. Batch create,
 * update and delete methods walk a list in order, cast each element to the matching DTO and make
 * one DAO call per element. Son records are tied to a father through the father DTO's ID, and the
 * create and update paths for sons first load the sons already stored for that father. The three
 * collaborators arrive through setters, and every other method needs its collaborator set first.
 */
package gov.calridor.fasp.fm.coapaternity.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.coaflexibility.bpo.IFlexInfoService;
import gov.calridor.fasp.fm.coapaternity.dao.IPaternityDAO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternityFathDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySonDTO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PaternityBO {

	/**
	 * Gives account system types filtered by a user's data purview; only findAcctSysTypeByUserID
	 * uses it.
	 */
	private IFmAccountSystemTypeService theAccountSystemTypeBPO;
	/**
	 * Only findFlexInfoByUserID uses this service.
	 */
	private IFlexInfoService flexInfoBPO;
	/**
	 * Receives every split, father and son read and write made by this class.
	 */
	private IPaternityDAO paternityDAO;

	/**
	 * Each collaborator stays null until its setter runs, so wiring has to finish before any
	 * business method is called.
	 */
	public void setPaternityDAO(IPaternityDAO paternityDAO) {
		this.paternityDAO = paternityDAO;
	}

	public void setFlexInfoBPO(IFlexInfoService flexInfoBPO) {
		this.flexInfoBPO = flexInfoBPO;
	}

	public void setTheAccountSystemTypeBPO(
			IFmAccountSystemTypeService theAccountSystemTypeBPO) {
		this.theAccountSystemTypeBPO = theAccountSystemTypeBPO;
	}

	/**
	 * 方法说明：根据用户ID获得科目表
	 * 
	 * @param iUserID
	 *            方法参数：用户ID
	 * @return 方法返回值：科目表列表集合
	 */
	public List findAcctSysTypeByUserID(Integer iUserID) throws AppException {
		return theAccountSystemTypeBPO.findAccSysTypeByDataPurview(iUserID);
	}

	/**
	 * 方法说明：根据用户ID获得代码规则
	 * 
	 * @param iUserID
	 *            方法参数：用户ID
	 * @return 方法返回值：代码规则列表
	 */
	public List findFlexInfoByUserID(Integer iUserID) throws AppException {
		return flexInfoBPO.findFlexInfoByUserID(iUserID);
	}

	/**
	 * 方法说明：批量添加PaternitySpiltVO信息
	 * 
	 * @param paternitySpilts
	 *            方法参数：PaternitySpiltVO集合
	 */
	public void createPaternitySpilt(List paternitySpilts) throws AppException {
		// Elements go to the DAO in list order; an element that is not a PaternitySpiltDTO raises
		// ClassCastException after the earlier ones have already been sent.
		PaternitySpiltDTO paternity;
		Iterator iterator = paternitySpilts.iterator();
		while (iterator.hasNext()) {
			paternity = (PaternitySpiltDTO) iterator.next();
			paternityDAO.createPaternitySpilt(paternity);
		}
	}

	/**
	 * 方法说明：批量更新PaternitySpiltVO信息
	 * 
	 * @param paternitySpilts
	 *            方法参数：PaternitySpiltVO集合
	 */
	public void updatePaternitySpilt(List paternitySpilts) throws AppException {
		// Same per-element pattern as the create method; an empty list makes no DAO call.
		PaternitySpiltDTO paternity;
		Iterator iterator = paternitySpilts.iterator();
		while (iterator.hasNext()) {
			paternity =  (PaternitySpiltDTO)iterator.next();
			paternityDAO.updatePaternitySpilt(paternity);
		}
	}

	/**
	 * 方法说明：批量删除PaternitySpiltVO信息
	 * 
	 * @param paternitySpilts
	 *            方法参数：PaternitySpiltVO集合
	 */
	public void deletePaternitySpilt(List paternitySpilts) throws AppException {
		PaternitySpiltDTO paternity;
		Iterator iterator = paternitySpilts.iterator();
		while (iterator.hasNext()) {
			paternity =  (PaternitySpiltDTO)iterator.next();
			paternityDAO.deletePaternitySpilt(paternity);
		}
	}

	/**
	 * 方法说明：查询代码规则下的拆分信息集合
	 * 
	 * @param iFlexId
	 *            方法参数：代码规则ID
	 * @return 方法返回值：拆分信息列表集合
	 */
	public List findPaternitySpiltByFlexId(Integer iFlexId) throws AppException {
		return paternityDAO.findPaternitySpiltByFlexId(iFlexId);
	}

	/**
	 * 方法说明：根据拆分信息ID查询拆分信息表的信息
	 * 
	 * @param iPaternityId
	 *            方法参数：拆分ID
	 * @return 方法返回值：拆分信息VO对象
	 */
	public PaternitySpiltDTO findPaternitySpiltById(Integer iPaternityId)
			throws AppException {
		return paternityDAO.findPaternitySpiltById(iPaternityId);
	}

	/**
	 * 方法说明：根据代码规则ID和来源要素取得拆分信息要素
	 * 
	 * @param iFlexId
	 *            方法参数：代码规则ID
	 * @param sourceElement
	 *            方法参数：来源要素
	 * @return 方法返回值：来源要素没有进行过拆分信息的拆分信息VO对象
	 */
	public PaternitySpiltDTO findPaternitySpiltByFlexIDAndElement(
			Integer iFlexId, String sourceElement) throws AppException {
		return paternityDAO.findPaternitySpiltByFlexIDAndElement(iFlexId,
				sourceElement);
	}

	/**
	 * 方法说明：获得所有的拆分列表
	 * 
	 * @return 方法返回值：拆分的列表集合
	 */
	public List findAllPaternitySpilt() throws AppException {
		return paternityDAO.findAllPaternitySpilt();
	}

	/**
	 * 方法说明：批量添加PaternityFathVO信息
	 * 
	 * @param paternityFaths
	 *            方法参数：父亲集合信息
	 */
	public void createPaternityFaths(List paternityFaths) throws AppException {
		// Father records follow the split pattern: one DAO create per element, in list order.
		PaternityFathDTO paternityFath;
		Iterator iterator = paternityFaths.iterator();
		while (iterator.hasNext()) {
			paternityFath = (PaternityFathDTO) iterator.next();
			paternityDAO.createPaternityFath(paternityFath);
		}
	}

	/**
	 * 方法说明：批量更新PaternityFathVO信息
	 * 
	 * @param paternityFaths
	 *            方法参数：父亲集合信息
	 */
	public void updatePaternityFaths(List paternityFaths) throws AppException {
		PaternityFathDTO paternityFath;
		Iterator iterator = paternityFaths.iterator();
		while (iterator.hasNext()) {
			paternityFath = (PaternityFathDTO) iterator.next();
			paternityDAO.updatePaternityFath(paternityFath);
		}
	}

	/**
	 * 方法说明：批量删除PaternityFathVO信息
	 * 
	 * @param paternityFaths
	 *            方法参数：父亲集合信息
	 */
	public void deletePaternityFaths(List paternityFaths) throws AppException {
		PaternityFathDTO paternityFath;
		Iterator iterator = paternityFaths.iterator();
		while (iterator.hasNext()) {
			paternityFath = (PaternityFathDTO) iterator.next();
			paternityDAO.deletePaternityFath(paternityFath);
		}
	}

	/**
	 * 方法说明：根据代码规则ID查询代码规则生成的拆分构成
	 * 
	 * @param flexId
	 *            方法参数：代码规则ID
	 * @return 方法返回值：拆分的列表集合
	 */
	public List findPaternityFathByFlexiId(Integer flexId) throws AppException {
		return paternityDAO.findPaternityFathByFlexiId(flexId);
	}

	/**
	 * 方法说明：根据拆分ID查找拆分信息构成列表
	 * 
	 * @param iPaternitySpiltId
	 *            方法参数：拆分ID
	 * @return 方法返回值：拆分信息组成集合
	 */
	public List findPaternityFathsByPaternitySpiltId(Integer iPaternitySpiltId)
			throws AppException {
		return paternityDAO
				.findPaternityFathsByPaternitySpiltId(iPaternitySpiltId);
	}

	/**
	 * 方法说明：保存拆分信息的组合基本信息
	 * 
	 * @param paternitySons
	 *            方法参数：拆分信息集合
	 */
	public void createPaternitySons(List paternitySons) throws AppException {
		
		// A null or empty list returns before any lookup, so no stored son is deleted.
		if(paternitySons==null||paternitySons.isEmpty()) 
			return;
		// Only the first son's father ID is read, so the stored sons compared against belong to
		// that one father.
		Integer fathId = ((PaternitySonDTO)paternitySons.get(0)).getPaternityfathdto()
				.getPaternityfathid();
		List olds = findElementsByPaternityFathId(fathId);
		
		if(olds!=null&&!olds.isEmpty()){
			PaternitySonDTO theold=null;
			PaternitySonDTO newObj = null;		
			// Each new son equal to a stored son is removed from both lists, which leaves only new
			// sons to save and stale ones to delete; the caller's list is changed in place.
			// Example: new [A, B] and stored [B, C]. At i=1, B matches stored index 0, both are
			// removed, i becomes 0 and j becomes -1 then 0, and B is compared with C. The loop
			// then ends, C is deleted and A is saved.
			for(int i=0;i<paternitySons.size();i++){
				newObj = (PaternitySonDTO)paternitySons.get(i);
				for(int j=0;j<olds.size();j++){
					theold = (PaternitySonDTO)olds.get(j);
					if(newObj.equals(theold) ){
						paternitySons.remove(i);
						olds.remove(j);
						// Stepping i and j back stops the next increments from skipping the
						// elements that shifted down into the removed slots.
						--i;	
						--j;
					}
				}
			}			
		}
						
		// Deletion runs before saving, so unmatched stored sons are gone before the new ones are
		// written.
		deletePaternitySons(olds);		
		savePaternitySons(paternitySons);
		
	}

	/**
	 * Writes each son through the DAO create call; a null or empty list does nothing. Unlike
	 * createPaternitySons, it does no comparison with stored rows.
	 */
	public void savePaternitySons(List paternitySons) throws AppException{
		
		if(paternitySons==null||paternitySons.isEmpty())
				return;
		
		Iterator iterator = paternitySons.iterator();
		PaternitySonDTO paternitySon;
		while (iterator.hasNext()) {
			paternitySon =(PaternitySonDTO)iterator.next();
			paternityDAO.createPaternitySon(paternitySon);
		}
		
		
		
	}
	/**
	 * 方法说明：更新次数据基本信息
	 * 
	 * @param paternitySons
	 *            方法参数：拆分信息集合
	 */
	public void updatePaternitySons(List paternitySons) throws AppException {
		// Every stored son under the first son's father is deleted, and then each given son goes
		// through the DAO update, which merges it: a son whose row was just removed is saved again.
		if(paternitySons!=null&&paternitySons.size()>0){
			Integer fathId = ((PaternitySonDTO)paternitySons.get(0)).getPaternityfathdto()
			.getPaternityfathid();
			List exist = findElementsByPaternityFathId(fathId);
			deletePaternitySons(exist);
		}
				
		PaternitySonDTO paternitySon;
		Iterator iterator = paternitySons.iterator();
		while (iterator.hasNext()) {
			paternitySon = (PaternitySonDTO) iterator.next();
			paternityDAO.updatePaternitySon(paternitySon);
		}
	}

	/**
	 * 方法说明：删除次数据基本信息
	 * 
	 * @param paternitySons
	 *            方法参数：拆分信息集合
	 */
	public void deletePaternitySons(List paternitySons) throws AppException {
		// There is no null check here, so a list must be passed; an empty one makes no DAO call.
		PaternitySonDTO paternitySon;
		Iterator iterator = paternitySons.iterator();
		while (iterator.hasNext()) {
			paternitySon = (PaternitySonDTO) iterator.next();
			paternityDAO.deletePaternitySon(paternitySon);
		}
	}

	/**
	 * 方法说明：根据paterhid删除拆分信息
	 * 
	 * @param fathId
	 *            方法参数：父亲信息ID
	 */
	public void deletePaternitySonsByFathId(Integer fathId) throws AppException{
		// Removes a father's sons in a single DAO call instead of loading and deleting each son.
		paternityDAO.deletePaternitySonsByFathId(fathId);
	}
	
	/**
	 * 方法说明：根据拆分父亲信息ID查询拆分信息的构成列表
	 * 
	 * @param iPaternityFathId
	 *            方法参数：父亲信息ID
	 * @return 方法返回值：拆分信息构成集合
	 */
	public List findElementsByPaternityFathId(Integer iPaternityFathId)
			throws AppException {
		return paternityDAO.findElementsByPaternityFathId(iPaternityFathId);
	}

	/**
	 * 方法说明：根据代码规则ID查找被拆分信息引用的所有拆分信息列表
	 * 
	 * @param iFlexibilityId
	 *            方法参数：代码规则ID
	 * @return 方法返回值：被拆分信息引用的所有信息列表
	 */
	public List findPaternitySpiltUsedByRule(Integer iFlexibilityId)
			throws AppException {
		// A null DAO result becomes an empty ArrayList, so this method never returns null.
		List spilts = paternityDAO.findPaternitySpiltUsedByRule(iFlexibilityId);
		if (spilts == null)
			spilts = new ArrayList();
		return spilts;

	}

	/**
	 * 根据拆分编码和代码规则ID查找来源要素
	 */
	public String findSourceElementByPaternCode(String paternitycode,
			Integer flexibilityId) throws AppException {
		return paternityDAO
				.findSourceElementByPaternCode(paternitycode, flexibilityId);
	}
	/**
	 * Gives the unfiltered list of father records straight from the DAO.
	 */
	public List findAllPaternityFaths() throws AppException{
		return paternityDAO.findAllPaternityFaths();
	}

}
