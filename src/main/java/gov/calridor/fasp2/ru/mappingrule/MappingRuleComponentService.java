/*
 * Serves the mapping-rule page component: it gives the page its first data and answers calls that
 * read dictionary ranges and create, edit, check, load or delete mapping rules. Nearly every
 * method hands off to the IMappingRuleService bean held in mappingRuleService, while the two range
 * lookups cast that same bean name to MappingRuleService to reach its data set service.
 * loadComponent reads the "dataSets" list that MappingRulePage.index stores on the request. Saving
 * turns tree selections, posted as loose maps, into MappingRuleSubDTO and MappingRuleDTO objects
 * before calling the service.
 */
package gov.calridor.fasp2.ru.mappingrule;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.ru.appexception.RuAppException;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 对照规则_组件
 */
@PageComponent(serviceid="fasp2.ru.mappingRule.mpservice",viewid="fasp_ru_mp_service",id="fasp_ru_mp_service",componentid="fasp_ru_mp_service",jsLib="/ru/mapping/mprule.js",jsObjectName="Ext.lt.mapping.index")
public class MappingRuleComponentService  extends AbstractComponentService {
	/**
	 * Resolved once per instance from the bean registry; every rule read and write below goes
	 * through this reference.
	 */
	private IMappingRuleService mappingRuleService = (IMappingRuleService)ServiceFactory.getBean("fasp2.ru.server.mappingRuleServer");
	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// If MappingRulePage.index has not set this attribute on the request, the value is null
		// and inputData is sent as null.
		List<Object> list = (List<Object>) request.getAttribute("dataSets");
		config.put("inputData", list);
		// Uses the same service call that getAppData exposes, so the page receives the application
		// list together with the data sets.
		List appdata = getAppData();
		config.put("appdata", appdata);
		
		return config;
	}
	
	/**
	 * 获取左侧树字典范围数据
	 * @param columncode
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map<String, List<DicRangeDTO>> getMainDicRangeData(String columncode)
			throws DataSetAppException, AppException {
		// A null, empty or whitespace-only code such as "  " skips the lookup, and the method
		// returns null rather than an empty map.
		if (null != columncode && columncode.trim().length() != 0) {
			// Cast to the concrete class because getDataSetService is not declared on
			// IMappingRuleService.
			MappingRuleService mrservice = (MappingRuleService) ServiceFactory
					.getBean("fasp2.ru.server.mappingRuleServer");
			IDataSetService dataSetService = mrservice.getDataSetService();
			List<DicRangeDTO> dataSetRanges = dataSetService.getRangesByElementcode(columncode);
			Map<String, List<DicRangeDTO>> data = new HashMap<String, List<DicRangeDTO>>();
			data.put("mainDicRangeData", dataSetRanges);

			return data;
		} else {
			return null;
		}

	}

	/**
	 * 获取右侧树字典范围数据
	 * @param columncode
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	public Map getSubDicRangeData(String columncode)
			throws DataSetAppException, AppException {
		// Same lookup and blank-code rule as getMainDicRangeData; only the key of the returned map
		// differs.
		if (null != columncode && columncode.trim().length() != 0) {
			MappingRuleService mrservice = (MappingRuleService) ServiceFactory
					.getBean("fasp2.ru.server.mappingRuleServer");
			IDataSetService dataSetService = mrservice.getDataSetService();
			List<DicRangeDTO> dataSetRanges = dataSetService
					.getRangesByElementcode(columncode);
			Map<String, List<DicRangeDTO>> data = new HashMap<String, List<DicRangeDTO>>();
			data.put("subDicRangeData", dataSetRanges);

			return data;
		} else {
			return null;
		}

	}

	/**
	 * 保存编辑后的内容
	 * @param dicRangeData
	 * @return
	 * @throws RuAppException
	 * @throws AppException
	 */
	public MappingRuleDTO saveDicRangeData(HashMap dicRangeData)
			throws RuAppException, AppException {
		//如果是新建
		if("add".equals((String)dicRangeData.get("method"))){
			// Create path: every field comes from the posted map, and any method value other than
			// "add", including null, takes the edit branch below.
			String name = (String)dicRangeData.get("name");
			String mainelementcode = (String)dicRangeData.get("mainelementcode");
			String subelementcode = (String)dicRangeData.get("subelementcode");
			
			List relationArrayData = (List)dicRangeData.get("relationArrayData");
			List<MappingRuleSubDTO> mappingRuleSubs = new ArrayList<MappingRuleSubDTO>() ;
			// Each left-tree item is paired with every right-tree item chosen for it. For example,
			// leftSelectItemid A with rightSelectArrayItemid [X, Y] gives two subs, A-X and A-Y,
			// so the count is the sum of the right-list sizes.
			for (int i = 0; i < relationArrayData.size(); i++) {
				HashMap selectData = (HashMap)relationArrayData.get(i);	
				String mainrangeguid = (String)selectData.get("leftSelectItemid");
				List<String> subrangeguids = (List<String>)selectData.get("rightSelectArrayItemid");
				for (String subrangeguid : subrangeguids) {
					MappingRuleSubDTO mappingRuleSub = new MappingRuleSubDTO();
					mappingRuleSub.setMainrangeguid(mainrangeguid);
					mappingRuleSub.setSubrangeguid(subrangeguid);
					mappingRuleSubs.add(mappingRuleSub);
				}
			}
			
			MappingRuleDTO mappingRule = new MappingRuleDTO();
			mappingRule.setName(name);
			mappingRule.setMainelementcode(mainelementcode);
			mappingRule.setSubelementcode(subelementcode);
			mappingRule.setDetails(mappingRuleSubs);
			// New rules are always created with status "1" and issys "0", and the appid value is
			// stored in its string form.
			mappingRule.setStatus("1");
			mappingRule.setIssys("0");
			mappingRule.put("appid", dicRangeData.get("appid")+"");		
			return mappingRuleService.addMappingRule(mappingRule);
		}
		//编辑
		else{
			List<MappingRuleSubDTO> mappingRuleDelSubs = new ArrayList<MappingRuleSubDTO>();//拖拽后删除的关系子项列表
			List<MappingRuleSubDTO> mappingRuleAddSubs = new ArrayList<MappingRuleSubDTO>();//拖拽后新增的关系子项列表
			// Edit path: only the changes are posted, as separate delete and add lists of main/sub
			// range pairs, together with the rule guid.
			String mappingruleguid = (String)dicRangeData.get("guid");
			List<HashMap> delRelationData = (ArrayList<HashMap>)dicRangeData.get("delRelationArray");
			List<HashMap> addRelationData = (ArrayList<HashMap>)dicRangeData.get("addRelationArray");
			//处理删除关系，封装成DTO
			if(null!=delRelationData&&!delRelationData.isEmpty()){
				for (int i = 0; i < delRelationData.size(); i++) {
					Map delRelationMap = (HashMap)delRelationData.get(i);
					String mainrangeguid = (String)delRelationMap.get("mainrangeguid");
					String subrangeguid = (String)delRelationMap.get("subrangeguid");
					
					MappingRuleSubDTO mappingRuleSub = new MappingRuleSubDTO();
					mappingRuleSub.setMainrangeguid(mainrangeguid);
					mappingRuleSub.setSubrangeguid(subrangeguid);
					mappingRuleSub.setMappingruleguid(mappingruleguid);
					// Each sub is stamped with the rule guid and with the current user's admdiv,
					// which is read again for every item.
					mappingRuleSub.put("admdiv", SecureUtil.getCurrentUser().getAdmdiv());
					
					mappingRuleDelSubs.add(mappingRuleSub);
				}
			}
			//处理新增关系，封装成DTO
			if(null!=addRelationData&&!addRelationData.isEmpty()){
				for (int i = 0; i < addRelationData.size(); i++) {
					Map addRelationMap = (HashMap)addRelationData.get(i);
					String mainrangeguid = (String)addRelationMap.get("mainrangeguid");
					String subrangeguid = (String)addRelationMap.get("subrangeguid");
					
					MappingRuleSubDTO mappingRuleSub = new MappingRuleSubDTO();
					mappingRuleSub.setMainrangeguid(mainrangeguid);
					mappingRuleSub.setSubrangeguid(subrangeguid);
					mappingRuleSub.setMappingruleguid(mappingruleguid);
					mappingRuleSub.put("admdiv", SecureUtil.getCurrentUser().getAdmdiv());
					
					mappingRuleAddSubs.add(mappingRuleSub);
				}
			}
			//更新数据库
			if(mappingRuleService.editMappingRuleSub(mappingRuleAddSubs, mappingRuleDelSubs)){
				String name = (String)dicRangeData.get("name");
				String mainelementcode = (String)dicRangeData.get("mainelementcode");
				String subelementcode = (String)dicRangeData.get("subelementcode");
				String code = (String)dicRangeData.get("code");
				
				MappingRuleDTO mappingRule = new MappingRuleDTO();
				mappingRule.setName(name);
				mappingRule.setMainelementcode(mainelementcode);
				mappingRule.setSubelementcode(subelementcode);
				mappingRule.setGuid(mappingruleguid);
				// issys is taken from the posted "code" field, not fixed as it is on create.
				mappingRule.setIssys(code);
				mappingRule.setStatus("1");
				if(mappingRuleService.editMappingRule(mappingRule)){
					// The returned DTO is the one built here, not reloaded from storage, so it
					// carries no details list.
					return mappingRule;
				}else{
					return null;
				}
			}
			return null;
			
		}
	}

	public Map<String, MappingRuleDTO> getMappingRuleData(
			String mappingRuleGuid) throws RuAppException, AppException {
		// The service result is wrapped under "mappingRuleData"; a null rule is still wrapped in
		// the map.
		MappingRuleDTO mappingRule = mappingRuleService.getMappingRuleByGuid(mappingRuleGuid);
		Map<String, MappingRuleDTO> map = new HashMap<String, MappingRuleDTO>();
		map.put("mappingRuleData", mappingRule);
		return map;
	}
	
	public boolean deleteMappingRule(
			String mappingRuleGuid) throws RuAppException, AppException {
		return mappingRuleService.deleteMappingRuleByGuid(mappingRuleGuid);
	}
	
	public boolean checkDeleteMappingRule(
			String mappingRuleGuid) throws RuAppException, AppException{
		return mappingRuleService.checkDeleteMappingRule(mappingRuleGuid);
	}
	
	public boolean checkMappingRule(HashMap map) throws RuAppException,
			AppException {
		String method = (String) map.get("method");
		String name = (String) map.get("name");
		// Only the exact method "update" passes the guid along with the name; any other value,
		// including null, checks the name alone.
		if ("update".equals(method)) {
			String guid = (String) map.get("guid");
			return mappingRuleService.checkMappingRule(guid, name);
		} else {
			return mappingRuleService.checkMappingRule(name);
		}

	}
	
	//根据应用获取所有该应用的对照规则
	public List getMappingRuleByAppid(String appid) throws AppException {
		return mappingRuleService.getMappingRuleByAppid(appid);
	}
	
	//获得应用数据
	public List getAppData() throws AppException {
		return mappingRuleService.getAppData();
	}
}
