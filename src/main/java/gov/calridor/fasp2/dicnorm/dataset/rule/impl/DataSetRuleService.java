/*
 * Stores and reads per-version detailed rules attached to a data set, keeping rules in one DAO and
 * checking ranges through another. Reads, adds and the whole-set delete first load the data set
 * through the data set service and reject a missing one. Adding fills defaults into every rule,
 * sorts their range guids by rule type, runs the range checks, and only then saves the batch.
 */
package gov.calridor.fasp2.dicnorm.dataset.rule.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dicnorm.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dicnorm.dataset.dao.DataSetRangeDaoSupport;
import gov.calridor.fasp2.dicnorm.dataset.dao.DataSetRuleDaoSupport;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRuleDTO;
import gov.calridor.fasp2.dicnorm.dataset.rule.IDataSetRuleService;
import gov.calridor.fasp2.dicnorm.dataset.service.IDataSetService;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSetRuleService implements IDataSetRuleService {
	
	/**
	 * Set through setDao; every operation goes through it, so it must be set before any call.
	 */
	private DataSetRuleDaoSupport dao = null;
	/**
	 * Set through setRdao and used only by addDataSetRule for the range checks.
	 */
	private DataSetRangeDaoSupport rdao = null;
	private final DicUtil dicUtil = new DicUtil();
	
	public DataSetRuleDaoSupport getDao() {
		return dao;
	}

	public void setDao(DataSetRuleDaoSupport dao) {
		this.dao = dao;
	}
	
	public IDataSetService getDataSetService(){
		return (IDataSetService) ServiceFactory.getBean("fasp2.dicnorm.dataset.service");
	}

	@Override
	public boolean addDataSetRule(String dsguid,Collection<DataSetRuleDTO> dataSetRules, String bizversion)throws AppException {
		if(DicUtil.checkIsNull(dsguid))throw new  DataSetAppException("11003200", "业务要素对象主键guid为空对象或空字符串");
		if(DicUtil.checkIsNull(dataSetRules))throw new DataSetAppException("11003500", "业务要素规则对象不能为空对象");
		DataSetDTO ds = getDataSetService().getDataSetByGuid(dsguid, bizversion);
		if(ds == null) throw new DataSetAppException("11003202", "业务要素对象不存在");
		//先判断上下级关系	并初始化部分字段
		List<String> leafguid = new ArrayList<String>();	//末级节点
		List<String> notleafguid = new ArrayList<String>();	//非末级节点
		List<String> allguid = new ArrayList<String>();		
		// A data set with no code mode is refused with the same code and message as a non-shared
		// one.
		if(ds.getCodemode()==null)throw new DataSetAppException("11003517", "业务要素上下级不共享,不能新增规则");
		//上下级不共享的业务要素,以及上下级共享且中央、地方共用的业务要素,不允许新增规则
		if(ds.getPublic()==DataSetEnum.DIC_ISPUBLIC_NO)throw new DataSetAppException("11003517", "业务要素上下级不共享,不能新增规则");
		else if(ds.getPublic()==DataSetEnum.DIC_ISPUBLIC_YES && DataSetEnum.DS_APPLY_SHARE.toString().equals(ds.getApply()))throw new DataSetAppException("11003516", "业务要素上下级共享,应用范围为'中央、地方共用'不能新增规则");
		
		for(DataSetRuleDTO dto : dataSetRules){
			String guid = dto.getDsrangeguid();
			dto.loadSysGuid8();
			// Lower-level rules add their range guid to the leaf check and peer-level rules to the
			// non-leaf check; other types only get the existence check. For example, a
			// DS_RULE_LOWEREXP rule on range A and a DS_RULE_PEEREXP rule on range B give allguid
			// [A, B], leafguid [A] and notleafguid [B].
			if(DataSetEnum.DS_RULE_LOWEREXP.equals(dto.getDsruletypeguid())){
				leafguid.add(guid);
			}else if(DataSetEnum.DS_RULE_PEEREXP.equals(dto.getDsruletypeguid())){
				notleafguid.add(guid);
			}
			allguid.add(guid);
			//填充默认值
			if(dto.getGuid() == null || "".equals(dto.getGuid().trim())) dto.setGuid(dto.loadSysGuid8());
			// Creation time is reset on every rule, and dsguid and normversion are always
			// overwritten from the arguments, while year and province come from the user's
			// selection only when absent.
			dto.setCreatetime();
			if(dto.getYear() == null) dto.setYear(SecureUtil.getUserSelectYear());
			if(dto.getProvince() == null) dto.setProvince(SecureUtil.getUserSelectProvince());
			dto.setDsguid(dsguid);
			dto.setNormversion(bizversion);
		}
		// The defaults above are already written into the caller's objects, so a batch rejected
		// below still comes back changed.
		Map<String, Boolean> check = new HashMap<String,Boolean>(); 
		if(allguid.size() > 0){
			check = rdao.checkguid(ds,allguid);
			// The batch passes only when the map's 'exist' entry is Boolean.TRUE.
			if(Boolean.TRUE != check.get("exist"))throw new AppException("","值域不存在或不在当前财政");
		}
		if(leafguid.size() > 0){
			check = rdao.checksuperguid(ds,leafguid);	
			if(Boolean.TRUE != check.get("noexist"))throw new AppException("","值域存在非末级节点");
		}
		// The same DAO check is read the other way here: peer-level ranges are rejected when it
		// reports 'noexist' as true.
		if(notleafguid.size() > 0){
			check = rdao.checksuperguid(ds,notleafguid);
			if(Boolean.TRUE == check.get("noexist"))throw new AppException("","值域存在末级节点");
		}
		// Saving is a single call made after all checks pass, so a rejected batch writes nothing
		// through this method.
		dao.saveRule(dataSetRules);
		return true;
	}

	@Override
	public boolean deleteDataSetRuleByGuid(Collection<String> guid, String bizversion)throws AppException {
		return dao.deleteRuleByGuid(guid, bizversion);
	}

	@Override
	public boolean deleteDataSetRulesByDataSetGuid(String dsguid, String bizversion)throws AppException {
		if(DicUtil.checkIsNull(dsguid))throw new  DataSetAppException("11003200", "业务要素对象主键guid为空对象或空字符串");
		DataSetDTO ds = getDataSetService().getDataSetByGuid(dsguid, bizversion);
		if(ds == null) throw new DataSetAppException("11003202", "业务要素对象不存在");
		return dao.deleteRuleByDSGuid(dsguid, bizversion);
	}


	@Override
	public List<DataSetRuleDTO> getDsRulesByDsGuid(String dsguid, String bizversion) throws DataSetAppException, AppException {
		if(DicUtil.checkIsNull(dsguid))throw new  DataSetAppException("11003200", "业务要素对象主键guid为空对象或空字符串");
		DataSetDTO ds = getDataSetService().getDataSetByGuid(dsguid, bizversion);
		if(ds == null) throw new DataSetAppException("11003202", "业务要素对象不存在");
		return dao.geRulesByDS(dsguid, bizversion);
	}

	@Override
	public DataSetRuleDTO getDataSetRuleByGuid(String guid, String bizversion)throws AppException {
		if(DicUtil.checkIsNull(guid))throw new  DataSetAppException("11003504", "业务要素规则对象的主键guid为空对象或空字符串");
		return dao.getRule(guid, bizversion);
	}

	public DataSetRangeDaoSupport getRdao() {
		return rdao;
	}

	public void setRdao(DataSetRangeDaoSupport rdao) {
		this.rdao = rdao;
	}

	/**
	 * Unlike the two-argument overload, this neither checks dsGuid nor loads the data set before
	 * deleting.
	 */
	@Override
	public boolean deleteDataSetRulesByDataSetGuid(String dsGuid,Collection<String> rangeGuidlist, String version)throws DataSetAppException, AppException {
		return dao.deleteDataSetRulesByDataSetGuid(dsGuid, rangeGuidlist, version);
	}
	
}
