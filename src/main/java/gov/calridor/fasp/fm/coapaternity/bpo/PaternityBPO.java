/*
 * Service facade for IPaternityService. Each interface method passes its arguments unchanged to
 * the injected PaternityBO and returns its result, so comparison, batching and null handling
 * happen in that business object and the DAO behind it. setPaternityBO must be called before any
 * other method. Only findAcctInfoByUserID maps to a BO method with a different name,
 * findAcctSysTypeByUserID.
 */
package gov.calridor.fasp.fm.coapaternity.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.coapaternity.bo.PaternityBO;
import gov.calridor.fasp.fm.coapaternity.dto.PaternitySpiltDTO;

import java.util.List;

public class PaternityBPO implements IPaternityService {

	/**
	 * This is the only collaborator, and no method checks it for null.
	 */
	private PaternityBO paternityBO;
	/**
	 * 方法说明：根据用户ID获得科目表
	 * 
	 * @param iUserID
	 *            方法参数：用户ID
	 * @return 方法返回值：科目表列表集合
	 */
	public List findAcctInfoByUserID(Integer iUserID) throws AppException {
		// The BO forwards this to the account-system type service and returns its list unchanged.
		return paternityBO.findAcctSysTypeByUserID(iUserID);
	}

	/**
	 * 方法说明：根据用户ID获得代码规则
	 * 
	 * @param iUserID
	 *            方法参数：用户ID
	 * @return 方法返回值：代码规则列表
	 */
	public List findFlexInfoByUserID(Integer iUserID) throws AppException {
		return paternityBO.findFlexInfoByUserID(iUserID);
	}
	
	
	
	public void setPaternityBO(PaternityBO paternityBO) {
		this.paternityBO = paternityBO;
	}

	/**
	 * 方法说明：批量添加PaternitySpiltVO信息
	 * 
	 * @param paternitySpilts
	 *            方法参数：PaternitySpiltVO集合
	 */
	public void createPaternitySpilt(List paternitySpilts) throws AppException {
		// The BO makes one DAO create call per element, in list order. A ClassCastException or
		// AppException stops it partway, with earlier elements already passed on.
		paternityBO.createPaternitySpilt(paternitySpilts);
	}

	/**
	 * 方法说明：批量更新PaternitySpiltVO信息
	 * 
	 * @param paternitySpilts
	 *            方法参数：PaternitySpiltVO集合
	 */
	public void updatePaternitySpilt(List paternitySpilts) throws AppException {
		// Updates follow the same per-element pattern, with one DAO update call per spilt.
		paternityBO.updatePaternitySpilt(paternitySpilts);
	}
	
	/**
	 * 方法说明：批量删除PaternitySpiltVO信息
	 * 
	 * @param paternitySpilts
	 *            方法参数：PaternitySpiltVO集合
	 */
	public void deletePaternitySpilt(List paternitySpilts) throws AppException {
		paternityBO.deletePaternitySpilt(paternitySpilts);
	}
	
	/**
	 * 方法说明：查询代码规则下的拆分信息集合
	 * 
	 * @param iFlexId
	 *            方法参数：代码规则ID
	 * @return 方法返回值：拆分信息列表集合
	 */
	public List findPaternitySpiltByFlexId(Integer iFlexId) throws AppException {
		return paternityBO.findPaternitySpiltByFlexId(iFlexId);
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
		return paternityBO.findPaternitySpiltById(iPaternityId);
	}

	/**
	 * 方法说明：获得所有的拆分列表
	 * 
	 * @return 方法返回值：拆分的列表集合
	 */
	public List findAllPaternitySpilt() throws AppException {
		return paternityBO.findAllPaternitySpilt();
	}

	/**
	 * 方法说明：批量添加PaternityFathVO信息
	 * 
	 * @param paternityFaths
	 *            方法参数：父亲集合信息
	 */
	public void createPaternityFaths(List paternityFaths) throws AppException {
		// Fath batches use the same per-element loop as spilt batches, so a failure leaves earlier
		// faths already sent.
		paternityBO.createPaternityFaths(paternityFaths);
	}

	/**
	 * 方法说明：批量更新PaternityFathVO信息
	 * 
	 * @param paternityFaths
	 *            方法参数：父亲集合信息
	 */
	public void updatePaternityFaths(List paternityFaths) throws AppException {
		paternityBO.updatePaternityFaths(paternityFaths);
	}

	/**
	 * 方法说明 ：批量删除PaternityFathVO信息
	 * 
	 * @param paternityFaths
	 *            方法参数：父亲集合信息
	 */
	public void deletePaternityFaths(List paternityFaths) throws AppException {
		paternityBO.deletePaternityFaths(paternityFaths);
	}

	/**
	 * 方法说明：根据代码规则ID查询代码规则生成的拆分构成
	 * 
	 * @param iFlexId
	 *            方法参数：代码规则ID
	 * @return 方法返回值：拆分的列表集合
	 */
	public List findPaternityFathByFlexiId(Integer iFlexId) throws AppException {
		return paternityBO.findPaternityFathByFlexiId(iFlexId);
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
		return paternityBO.findPaternityFathsByPaternitySpiltId(iPaternitySpiltId);
	}
	
	/**
	 * 方法说明：保存拆分信息的组合基本信息
	 * 
	 * @param paternitySons
	 *            方法参数：拆分信息集合
	 */
	public void createPaternitySons(List paternitySons) throws AppException {
		// The BO compares the list with the sons stored under the first son's fath. Matching sons
		// are skipped, stored sons missing from the list are deleted, and the rest are inserted.
		// The passed list is modified in place, so afterwards it holds only the inserted sons.
		// Null or empty input does nothing.
		paternityBO.createPaternitySons(paternitySons);
	}

	/**
	 * 方法说明：更新次数据基本信息
	 * 
	 * @param paternitySons
	 *            方法参数：拆分信息集合
	 */
	public void updatePaternitySons(List paternitySons) throws AppException {
		// Every stored son of the first son's fath is deleted before each element is sent to the
		// DAO update call.
		paternityBO.updatePaternitySons(paternitySons);
	}
	
	/**
	 * 方法说明：删除次数据基本信息
	 * 
	 * @param paternitySons
	 *            方法参数：拆分信息集合
	 */
	public void deletePaternitySons(List paternitySons) throws AppException {
		// Deletes exactly the listed sons, one DAO call each, without touching other sons of the
		// same fath.
		paternityBO.deletePaternitySons(paternitySons);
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
		return paternityBO.findElementsByPaternityFathId(iPaternityFathId);
	}
	
	/**
	 * 方法说明：根据代码规则ID和来源要素取得拆分信息要素  
	 * @param iFlexId 方法参数：代码规则ID
	 * @param sourceElement  方法参数：来源要素
	 * @return 方法返回值：来源要素没有进行过拆分信息的拆分信息VO对象
	 */
	public PaternitySpiltDTO findPaternitySpiltByFlexIDAndElement(
			Integer iFlexId, String sourceElement) throws AppException{
		// Both arguments go unchanged through the BO to the DAO lookup.
		return paternityBO.findPaternitySpiltByFlexIDAndElement(iFlexId, sourceElement);
	}

	/**
	 * 方法说明：根据paterhid删除拆分信息  
	 * @param fathId 方法参数：父亲信息ID
	 */
	public void deletePaternitySonsByFathId(Integer fathId) throws AppException {
		// The deletion by fath ID happens in one DAO call, without loading the sons first.
		paternityBO.deletePaternitySonsByFathId(fathId);
		
	}

	/**
	 * 方法说明：根据代码规则ID查找被拆分信息引用的所有拆分信息列表
	 * @param iFlexibilityId 方法参数：代码规则ID
	 * @return 方法返回值：被拆分信息引用的所有信息列表
	 */
	public List findPaternitySpiltUsedByRule(Integer iFlexibilityId) throws AppException{
		// This never returns null, because the BO replaces a null DAO result with an empty list.
		return paternityBO.findPaternitySpiltUsedByRule(iFlexibilityId);
		
	}
	
	public String findSourceElementByPaternCode(String paternitycode, Integer flexibilityId) throws AppException{
		return paternityBO.findSourceElementByPaternCode(paternitycode, flexibilityId);
	}

	public List findAllPaternityFaths() throws AppException{
		return paternityBO.findAllPaternityFaths();
	}
}
