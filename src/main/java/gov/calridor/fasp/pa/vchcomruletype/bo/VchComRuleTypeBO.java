/*
 * Business rules for merge rule types, built on IVchComRuleTypeDAO. Create and update compare each
 * incoming name with the stored types and throw AppException 80008, with the name under
 * <typename>, on a clash. Delete first asks IVchComRuleBPO for the rules of each type and throws
 * 80007 if any exist. A null or empty input list writes nothing, and in that case create and
 * update return null. Both collaborators are set through setters before use.
 */
package gov.calridor.fasp.pa.vchcomruletype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomrule.bpo.IVchComRuleBPO;
import gov.calridor.fasp.pa.vchcomruletype.dao.IVchComRuleTypeDAO;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VchComRuleTypeBO  {
	
	
	IVchComRuleTypeDAO typeDAO = null;
	IVchComRuleBPO vchcomBPO = null;
	
    public void setTypeDAO(IVchComRuleTypeDAO typeDAO) {
		this.typeDAO = typeDAO;
	}

 
    public void setVchcomBPO(IVchComRuleBPO vchcomBPO) {
		this.vchcomBPO = vchcomBPO;
	}

	/**
     * 查询所有交易凭证合并规则类型信息
     * @return
     * @throws AppException
     */
	public List findAllVchComRuleType() throws AppException {
		return typeDAO.findAllVchComRuleType();
	}

	/**
	 * 根据交易凭证合并规则类型ID查询交易凭证合并规则类型信息
	 * @param comruletypeid 交易凭证合并规则类型ID
	 * @return
	 * @throws AppException
	 */
	public VchComRuleTypeDTO findVchComRuleTypeByID(int comruletypeid)throws AppException {
		return typeDAO.findVchComRuleTypeByID(comruletypeid);
	}
	
	/**
	 * 创建交易凭证合并规则类型
	 * @param comruletypeS
	 * @return
	 * @throws AppException
	 */
    public List createVchComRuleType(List comruletypeS) throws AppException {
    	HashMap hm = new HashMap();
		if (comruletypeS != null && comruletypeS.size() > 0) {
			for (int j = 0; j < comruletypeS.size();j++)
			{
				VchComRuleTypeDTO newtype = (VchComRuleTypeDTO) comruletypeS.get(j);
				// The stored list is reloaded for every incoming entry. Names are compared only
				// with stored types, not with other entries in the same batch, and the DAO create
				// runs only after every entry has passed.
				List oldtypes = this.findAllVchComRuleType();
				if (oldtypes != null && !oldtypes.isEmpty()) {
					for (int i = 0; i < oldtypes.size(); i++) {
						VchComRuleTypeDTO oldType = (VchComRuleTypeDTO) oldtypes.get(i);
						if (oldType.getComruletypename().equals(newtype.getComruletypename())) {
							hm.put("<typename>", newtype.getComruletypename());
							throw new AppException("80008",hm,"");
						}
					}
				}
			}  
			LogHelper.log("交易凭证合并规则类型", "新增交易凭证合并规则类型");
			return typeDAO.createVchComRuleType(comruletypeS);
		}
    	return null;
	}

    /**
     * 更新交易凭证合并规则类型
     * @param comruletypeS
     * @return
     * @throws AppException
     */
	public List updateVchComRuleType(List comruletypeS) throws AppException {
		HashMap hm = new HashMap();
		List arrComRuleType = new ArrayList();
		if (comruletypeS != null && comruletypeS.size() > 0) {
			for ( int j = 0; j < comruletypeS.size(); j++)
			{
				VchComRuleTypeDTO newType = (VchComRuleTypeDTO) comruletypeS.get(j);			
				// Inside the inner loop, a stored type with the same id is updated at once, and
				// only types with other ids get the name check, so a type may keep its own name.
				// Example: stored 1 is named A and stored 2 is named B, and incoming id 1 is
				// renamed to B. Stored 1 is copied and updated, then stored 2 matches the name and
				// the exception is thrown after that update was already issued.
				List arrOldComRuleType = this.findAllVchComRuleType();
				if ( arrOldComRuleType != null && !arrOldComRuleType.isEmpty() ) {
					for ( int i = 0; i < arrOldComRuleType.size(); i++ ) {
						VchComRuleTypeDTO oldtype = (VchComRuleTypeDTO) arrOldComRuleType.get(i);
						if ( oldtype.getComruletypeid() == newType.getComruletypeid() ) {
							newType.copyTo(oldtype);
							typeDAO.update(oldtype);
	 						arrComRuleType.add(oldtype);
						}else  if (oldtype.getComruletypename().equals(newType.getComruletypename())) {
							hm.put("<typename>", newType.getComruletypename());
							throw new AppException("80008",hm,"");
						}
					}
				}
			}
			LogHelper.log("交易凭证合并规则类型", "修改交易凭证合并规则类型!");
			// Holds the stored DTOs after copyTo. Incoming entries whose id matches no stored type
			// are left out.
			return arrComRuleType;
		}
		return null;
	}

	/**
	 * 删除交易凭证合并规则类型
	 * @param comruletypeS
	 * @throws AppException
	 */
	public void deleteVchComRuleType(List comruletypeS) throws AppException {
		Iterator it;
		if (comruletypeS != null && comruletypeS.size() > 0) {
			VchComRuleTypeDTO comruletype;
			it = comruletypeS.iterator();
			while (it.hasNext()) {
				comruletype = (VchComRuleTypeDTO) it.next();
				// The predicate is built without the cr alias, for example comruletypeid=5 for
				// type 5. A single referenced type stops the whole batch before any row is
				// deleted.
				Collection comrules = vchcomBPO.findComRuleByCond(" comruletypeid="+comruletype.getComruletypeid());
				if(comrules!=null&&comrules.size()>0)
					throw new AppException("80007");
			}
			LogHelper.log("交易凭证合并规则类型", "删除交易凭证合并规则类型!");
			typeDAO.deleteVchComRuleType(comruletypeS);
		}
	}
	
    /**
     * 根据源交易凭证类型和目标交易凭照类型查询交易凭证合并规则类型信息
     * @param iSourceVchType 源交易凭证ID
     * @param iTargetVchType 目标交易凭证ID
     * @return
     * @throws AppException
     */
    public List findVchComRuleType( int iSourceVchType,int iTargetVchType ) throws AppException {
    	return typeDAO.findVchComRuleType(iSourceVchType,iTargetVchType);
    }
}
