/*
 * Validates, stores, looks up and deletes business element (data set) rules per region, and
 * decides whether a new range value may be added under rules set by superior regions.
 * addDataSetRule checks each rule against its range, the user's selected province and the data
 * set's sharing settings, stamps version, CRC, year and province, saves it, and sends one
 * asynchronous message. Lookups build where clauses and delegate to DataSetDaoSupport.
 * validateDataSetRangeIsLegal with a DicRangeDTO collects the rules of every superior region and
 * tries the NOEDIT, PEEREXP and LOWEREXP checks in that order. Deletes send a synchronous message
 * first and delete only when it succeeds. dao and dataSetService must be injected through their
 * setters before any call.
 */
package gov.calridor.fasp2.dic.dataset.ruleservice;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRuleDTO;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.List;

public class DataSetRuleService implements IDataSetRuleService {

	/**
	 * Saves, loads and deletes rule rows; injected through setDao.
	 */
	private DataSetDaoSupport dao = null;
	
	/**
	 * Supplies data set and range lookups for every check here; injected through
	 * setDataSetService.
	 */
	private DataSetService dataSetService=null;
	
	private DicUtil dicUtil = new DicUtil();
	public DataSetDaoSupport getDao() {
		return dao;
	}

	public void setDao(DataSetDaoSupport dao) {
		this.dao = dao;
	}

	public DataSetService getDataSetService() {
		return dataSetService;
	}

	public void setDataSetService(DataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}
	
	@Override
	public boolean addDataSetRule(String dataSetGuid, List<DataSetRuleDTO> dataSetRules) throws AppException {
		
		if(DicUtil.checkIsNull(dataSetGuid)){
			throw new DataSetAppException("11003200","业务要素对象主键guid含有特殊字符");
		}
		if(DicUtil.checkIsNull(dataSetRules)){
			throw new DataSetAppException("11003500","业务要素规则对象不能为空对象");
		}
	
		// Rules are checked and saved one at a time in list order, so an exception on a later rule
		// comes after earlier rules were already saved, and a failed save returns false without
		// sending the message.
		for(DataSetRuleDTO dto:dataSetRules){
			String dsRangeGuid = dto.getDsrangeguid();
			//校验：“直接使用”时，值域必须是末级对象
			if(DataSetEnum.DS_RULE_NOEDIT.equals(dto.getDsruletypeguid())){
				List<DicRangeDTO> subranges =
					dataSetService.getSubRangesByGuid(dataSetGuid, dsRangeGuid);
				// Zero or one sub range passes; two or more throws 11003515.
				if(subranges!=null && subranges.size()>1){
					throw new DataSetAppException("11003515","'直接使用'规则,值域不是末级对象");
				}
			}
			
			//校验：规则对象不可以为空值域GUID
			DicRangeDTO rsrdto =dataSetService.getRangeByGuid(dataSetGuid, dsRangeGuid);
			if(DicUtil.checkIsNull(rsrdto)){
				throw new DataSetAppException("11003513","业务要素规则没有指定值域的GUID");
			}										
			//校验：值域关联的地区代码必须与当前地区代码一致
			if(!rsrdto.getProvince().equals(SecureUtil.getUserSelectProvince())){
				throw new DataSetAppException("11003513","业务要素规则没有指定值域的GUID");
			}
			
			//Dataset中的GUID必须与Rule中的datasetGUID一致
			if(!dataSetGuid.equals(dto.getDsguid())){
				throw new DataSetAppException("11003501","业务要素规则中的dsguid和业务要素主键guid不一致");
			}
			
			DataSetDTO ds = dataSetService.getDataSetByGuid(dataSetGuid);
			//上下级不共享，不能新增规则；
			if(ds.getPublic()==DataSetEnum.DIC_ISPUBLIC_NO){
				throw new DataSetAppException("11003517","业务要素上下级不共享,不能新增规则");
			}			
			//上下级共享，应用范围为“中央、地方共用”不能新增规则
			if(ds.getPublic()==DataSetEnum.DIC_ISPUBLIC_YES&&DataSetEnum.DS_APPLY_SHARE.toString().equals(ds.getApply())){
				throw new DataSetAppException("11003516","业务要素上下级共享,应用范围为'中央、地方共用'不能新增规则");
			}
						
			//取得上级地区
			
			String curentProvinceGuid = 
				dataSetService.getRangeByElementcode("ADMDIV", SecureUtil.getUserSelectProvince()).getGuid();
			
			List<DicRangeDTO> superProvinces = dataSetService.getSuperRangesByGuid("87MKpHC2cI", curentProvinceGuid);
			
			//没有上级地区时直接返回
			if(superProvinces==null||superProvinces.isEmpty()){
				// With no superior region the method returns true at the current rule, before that
				// rule is saved and before the change message is sent.
				return true;
			}
			// A guid is generated only when the caller left it null or blank; a supplied guid is
			// kept.
			if(dto.getGuid()==null||"".equals(dto.getGuid().trim())){
				dto.setGuid(dto.loadSysGuid8());
			}
			dto.setVersion(1l);
			dto.setCreatetime();
			// The CRC is taken from the DTO as it stands here: after version and create time are
			// set, and before year, province and status are filled.
			dto.setCrc(DicUtil.generateCRC(dto));
			dto.setYear(SecureUtil.getUserSelectYear());
			dto.setProvince(SecureUtil.getUserSelectProvince());
			dto.put("status", DicEnum.DIC_WORK);
			if(!dao.saveDataSetRule(dto)){
				return false;
			}
		}
		// One message covering the whole list is sent only after every rule has been saved.
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASETRULE_ADD, dataSetRules);
		DicUtil.sendAsyncMessage(ms);
		return true;
	}
	 @Override
	 public List<DataSetRuleDTO> getDsRulesByDsGuid(String dsGuid) throws DataSetAppException, AppException{
		 //非空，字符过滤
		 if(DicUtil.checkIsNull(dsGuid)){
			 throw new DataSetAppException("11003200","业务要素对象主键guid含有特殊字符");
		 }
		 //取得条件
		 StringBuilder whereSql = new StringBuilder(" dsguid = ");
		 // Rules are ordered by the levelno of their province in fasp_t_pubprovince, then by
		 // indexnum; validateDataSetRangeIsLegal relies on this order when it takes the first
		 // rule.
		 whereSql.append("'").append(dsGuid).append("' order by (select u.levelno from fasp_t_pubprovince u where u.code = t.province) ,t.indexnum");
		 //执行并返回结果
		 return dao.getDataSetRulesByWhereSql(whereSql.toString());
	 }

	@Override
	public List<DataSetRuleDTO> getDataSetRulesByDsElementcode(String dsElementcode) throws DataSetAppException, AppException {
		if(DicUtil.checkIsNull(dsElementcode)){
			 throw new DataSetAppException("11003201","业务要素对象英文编码elementcode为空对象或空字符串");
		 }
		// The element code is first resolved to its data set guid; the ordering matches
		// getDsRulesByDsGuid.
		StringBuilder whereSql = new StringBuilder("dsguid = '").append(dataSetService.getDataSetByElementCode(dsElementcode).getGuid()).append("' order by (select u.levelno from fasp_t_pubprovince u where u.code = t.province) ,t.indexnum");
		 return dao.getDataSetRulesByWhereSql(whereSql.toString());
	}

	@Override
	public DataSetRuleDTO getDataSetRuleByGuid(String dataSetRuleGuid) throws AppException {
		 //校验
		if(DicUtil.checkIsNull(dataSetRuleGuid)){
			throw new DataSetAppException("11003504","业务要素规则对象的主键guid为空对象或空字符串");
		}
		StringBuilder whereSql=new StringBuilder("guid='").append(dataSetRuleGuid).append("'");//设置查询条件
		List<DataSetRuleDTO> ret=dao.getDataSetRulesByWhereSql(whereSql.toString());//执行
		// Exactly one row must match: none throws 11003505, more than one throws 11003506.
		if(ret==null||ret.isEmpty()||ret.size()==0){
			throw new DataSetAppException("11003505","业务要素规则对象不存在");
		}else if(ret.size()!=1){
			throw new DataSetAppException("11003506","业务要素规则对象存在多个");
		}else 
			return ret.get(0);
	}	
	
	
	@Override
	public boolean validateDataSetRangeIsLegal(String dsGuid,String dsRangeGuid)throws DataSetAppException, AppException{
	
		DataSetDTO ds=null;
		/**
		 * 对数据集的非空、数据集是否存在、是否上下级共享三个场景的校验
		 */
		if(DicUtil.checkIsNull(dsGuid)){
			throw new DataSetAppException("11003200","业务要素对象主键guid含有特殊字符");		
		}else if((ds=dataSetService.getDataSetByGuid(dsGuid))==null){
			// A missing data set gives false rather than an exception, and a non-shared one gives
			// true without its rules being read.
			return false;
		}else if(DataSetEnum.DIC_ISPUBLIC_NO.equals(ds.getPublic())){
			return true;
		}
		/**
		 * 取得数据集的所有规则
		 */
		List rules = getDsRulesByDsGuid(dsGuid);
		
		if(rules==null||rules.isEmpty()){
				/**
				 * 不存在规则时，直接返回true
				 */
				return true;
		}else{
			/**
			 * 存在规则时，取得第一条规则。
			 * 如果其规则类型为【直接使用】，且其范围为空或者范围为当前值域guid，则抛出错误
			 */
			DataSetRuleDTO rule = (DataSetRuleDTO) rules.get(0);
			// Only the first rule in the sorted order is tested; all other rules are ignored.
			String dsrGuid = rule.getDsrangeguid();
			if(rule.getDsruletypeguid()==DataSetEnum.DS_RULE_NOEDIT
					&&(dsrGuid==null||dsrGuid.equals(dsRangeGuid))){
				throw new DataSetAppException("11002016","新增操作失败，违反第一规则【直接使用】");
			}else{
				return true;
			}			
		}		
	}
	
	
	
	/**
	 * Decides whether rangedto may be added, by checking its parent guid against the rules of
	 * every superior region of the user's province.
	 */
	public boolean validateDataSetRangeIsLegal(String dsGuid,DicRangeDTO rangedto)throws DataSetAppException, AppException {
		/**
		 * 校验dsGuid是否合理。
		 */
		if(DicUtil.checkIsNull(dsGuid)){
			throw new DataSetAppException("11003200","业务要素对象主键guid含有特殊字符");
		}		
		/**
		 * 校验值域对象是否为空
		 */
		if(DicUtil.checkIsNull(rangedto)){
			throw new DataSetAppException("11003608","业务要素值域对象为NULL");
		}
		String sql =new StringBuilder(" code = '").append(SecureUtil.getUserSelectProvince()).append("'").toString();
		List<DicRangeDTO> userProvinceList =  dataSetService.getRangesByWhereSql(dataSetService.getDataSetByElementCode("ADMDIV").getElementcode(), sql);
		String curentProvinceGuid = "";
		// If no ADMDIV range matches the user's code, the guid stays empty and is still passed to
		// the superior-region lookup.
		if(userProvinceList.size()>0){
			DicRangeDTO userProvince = userProvinceList.get(0);
			curentProvinceGuid = userProvince.getGuid();
		}
		List<DicRangeDTO> superProvinces = dataSetService.getSuperRangesByGuid("87MKpHC2cI", curentProvinceGuid);
		if(superProvinces==null||superProvinces.isEmpty()){
			/**
			 * 没有上级地区时，直接返回true
			 */
			return true;
		}
		/**
		 * 抛出新增值域的上级guid
		 */
		String superrangeguid = rangedto.getSuperguid();
		
		/**
		 * 取得上级地区的规则
		 */
		List<DataSetRuleDTO> superRules = getSuperRules(dsGuid, superProvinces);  
		
		// Superior regions that hold no rules for this data set let the range through.
		if(superRules.size()==0){
				/**
				 * 不存在规则时，直接返回true
				 */
				return true;
		}
		
		/**
		 * 依次校验【直接使用】、【可细化】、【可扩展】规则，
		 * 没有可放行的规则时，抛出异常
		 */
		if(!checkDsRulesForNOEDIT(dsGuid, superRules,superrangeguid)
				&&!checkDsRulesForPEEREXP(dsGuid, superRules, superrangeguid)
				&&!checkDsRulesForLOWEREXP(dsGuid, superRules, superrangeguid)){
			throw new DataSetAppException("11003617","新增该值域在上级财政中没有找到'可细化'和'可扩展'的规则");
		}	
		
		/**
		 * 成功后返回true
		 */
		return true;
	}
	/**
	 * Gathers rules in the order of superProvinces; each province triggers a full rule query for
	 * the data set, which is then filtered.
	 */
	private List<DataSetRuleDTO> getSuperRules(String dsGuid,
			List<DicRangeDTO> superProvinces) throws DataSetAppException, AppException {
		List<DataSetRuleDTO> rules = new ArrayList<DataSetRuleDTO>();
		for(DicRangeDTO superprovincedto : superProvinces){
			String code = superprovincedto.getCode();
			List<DataSetRuleDTO> superRules = getDsRulesByDsGuidAndProvince(dsGuid,code);			
			rules.addAll(superRules);
		}		
		return rules;
	}
	/**
	 * 校验【直接使用】规则
	 */
	private boolean checkDsRulesForNOEDIT(String dsGuid, List<DataSetRuleDTO> superRules,String rangeguid) throws DataSetAppException, AppException{
		// Throws if the new range's guid is a direct sub range of any NOEDIT rule's range;
		// otherwise the result is false.
		for(DataSetRuleDTO superruledto:superRules){
			if(DataSetEnum.DS_RULE_NOEDIT.equals(superruledto.getDsruletypeguid())){
				if(hasSubRanges(dsGuid,superruledto.getDsrangeguid(),rangeguid)){
					throw new DataSetAppException("11003616","上级财政对该值域的上级设置了'直接使用'规则");
				}
			}
		}
		return false;
	}
	/**
	 * 校验【可细化】规则
	 */
	private boolean checkDsRulesForPEEREXP(String dsGuid, List<DataSetRuleDTO> superRules,String superrangeguid) throws DataSetAppException, AppException {
		for(DataSetRuleDTO superruledto:superRules){
			// Passes when the rule's range has the same parent as the new range, meaning the new
			// range would sit beside it.
			if(DataSetEnum.DS_RULE_PEEREXP.equals(superruledto.getDsruletypeguid()))
				if(hasSameLevelRanges(dsGuid,superrangeguid,superruledto.getDsrangeguid())){
					return true;
				}
		}
		return false;
	}
	/**
	 * 校验【可扩展】规则
	 */
	private boolean checkDsRulesForLOWEREXP(String dsGuid, List<DataSetRuleDTO> superRules,String superrangeguid) throws DataSetAppException, AppException {
		for(DataSetRuleDTO superruledto:superRules){
			if(DataSetEnum.DS_RULE_LOWEREXP.equals(superruledto.getDsruletypeguid())){
				// Passes when the rule's range is the new range's direct parent; a rule with a
				// null range guid throws a NullPointerException.
				if(superruledto.getDsrangeguid().equals(superrangeguid)){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * 在给出的上级值域下，是否存在指定的值域
	 * @param dsGuid
	 * @param superRangeguid
	 * @param rangeGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException 
	 */
	private boolean hasSubRanges(String dsGuid, String superRangeguid, String rangeGuid) throws DataSetAppException, AppException{
		List<DicRangeDTO> subRanges = dataSetService.getSubRangesByGuid(dsGuid, superRangeguid);
		// Linear scan of the sub ranges for an exact guid match.
		for(DicRangeDTO subrange:subRanges){
			if(subrange.getGuid().equals(rangeGuid)){
				return true;
			}
		}
		return false;
	}
	/**
	 * 校验指定值域的上级值域是否为给出的上级值域，查询失败时返回false
	 * @param dsGuid
	 * @param superRangeguid
	 * @param rangeGuid
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	private boolean hasSameLevelRanges(String dsGuid, String superRangeguid, String rangeGuid) throws DataSetAppException, AppException{
		// Any failure in the lookup, including a null DTO or a null superguid, is turned into
		// false.
		try {
			DicRangeDTO dicRangeDTO = dataSetService.getRangeByGuid(dsGuid, rangeGuid);
			if(!dicRangeDTO.getSuperguid().equals(superRangeguid))	
				return false;
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	
	
	
	/**
	 * 获得指定业务要素在指定地区内所有的规则
	 * @param dsGuid
	 * @param province
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public List<DataSetRuleDTO> getDsRulesByDsGuidAndProvince(String dsGuid,String province) throws DataSetAppException, AppException{
		
		List<DataSetRuleDTO> rules = getDsRulesByDsGuid(dsGuid);
		List<DataSetRuleDTO> provinceRules =new ArrayList<DataSetRuleDTO>();
		if(rules==null||rules.isEmpty()){
			return provinceRules;
		}
		for(DataSetRuleDTO rule:rules){			
			// Exact match on the province code; a rule with a null province throws a
			// NullPointerException.
			if(rule.getProvince().equals(province)){
				provinceRules.add(rule);
			}
		}
		return provinceRules;
	}
	
	@Override
	public boolean deleteDataSetRuleByGuid(String dsRuleGuid) throws AppException {
		if(DicUtil.checkIsNull(dsRuleGuid)){
			throw new DataSetAppException("11003504","业务要素规则对象的主键guid为空对象或空字符串");
		} 
		String currentProvince=SecureUtil.getUserSelectProvince();//地区号
		DataSetRuleDTO  dsrdto=getDataSetRuleByGuid(dsRuleGuid);//取得规则
		// Only rules that belong to the user's selected province can be deleted.
		if(!currentProvince.equals(dsrdto.getProvince())){
			throw new DataSetAppException("11003518","当前登录财政区划与删除的规则财政区划不一致");
		}
		
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASETRULE_DEL, dsrdto);
		// The rule is deleted only if the synchronous message reports success; otherwise false is
		// returned and nothing is deleted.
		if(DicUtil.sendSyncMessage(ms))
			return dao.deleteDataSetRuleByGuid(dsRuleGuid);
		return false;
	}
	
	/**
	 * 删除业务要素对应的规则
	 * 1.判断业务要素主键guid是否为空。
	 */
	@Override
	public boolean deleteDataSetRulesByDataSetGuid(String dataSetGuid)
			throws AppException {
		//校验语句
		if(DicUtil.checkIsNull(dataSetGuid)){
			throw new DataSetAppException("11003200","业务要素对象主键guid含有特殊字符");
		}
		
		/**
		 * currentProvince,当前地区号
		 * 
		 */
		String currentProvince=SecureUtil.getUserSelectProvince();//地区号
		// The message carries every rule of the data set across all provinces, while the DAO
		// delete is limited to currentProvince.
		List<DataSetRuleDTO> ls = getDsRulesByDsGuid(dataSetGuid);
		Message ms = DicUtil.getDicMessage(DicKeyEnum.KEY_DATASETRULE_DEL, ls);
		if(DicUtil.sendSyncMessage(ms))
			return dao.deleteDataSetRuleByDsGuid(dataSetGuid,currentProvince);
		return false;		
	}
}
