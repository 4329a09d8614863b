/*
 * Builds the joint user-bus page component. It first puts table display options into the config
 * and refreshes a cached table template. It then runs the base merged-component load and adds an
 * "upagency" list scoped to the current province, chosen by the page's "pflag".
 */
package gov.calridor.fasp2.ca.user.component;

import com.zenmelin.businessframework.common.defcomponent.MergeComponent;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.ui.UICacheFilterUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "ca.userjointbus", viewid = "ca.userjointbusview",
	id = "causerjointbus", jsLib = "/fasp/ca/user/userjointbus.js",
	jsObjectName = "Ext.lt.ca.userjointbus")
public class UserJointBusComponent extends MergeComponent {

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
	    // uiComponent writes "comps" into the same config map before the base load, so the base
	    // class sees the table settings. initPageData runs afterwards and only adds "upagency".
	    super.loadComponent(request, response, uiComponent(config));
	    initPageData(config);
		return config;
	}
	
	/**
	 * 初始化页面数据
	 * @param config
	 * @throws AppException
	 */
	private void initPageData(Map config) throws AppException{
		CaUtil caUtil = CaUtil.getInstance();
		// The province code comes from the current session. It is resolved to a dictionary range,
		// and that range's guid or code scopes each lookup below.
		String code = SecureUtil.getUserSelectProvince();// 当前用户省级编码
		// "pflag" must be present. Values 0 and -1 both load the ranges above the current
		// province. 1 loads agencies whose province column equals the province code. Any other
		// value leaves "upagency" unset.
		int pageid = (Integer)config.get("pflag");
		DicRangeDTO provincedDto = caUtil.getDrByCode(caUtil.getProvinceElementCode(), code,null); // 省级dto
		if (pageid == 0) { // 单位财务
			List<DicRangeDTO> dList = caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(), provincedDto.getGuid());
			config.put("upagency", CaUtil.listToMapper(dList));
		} else if (1 == pageid) { // 用款单位
			List<DicRangeDTO> list = caUtil.getDrByWhere(caUtil.getAgencyElementCode(), " province='" + provincedDto.getCode() + "' ");
			List ageData = CaUtil.listToMapper(list);
			config.put("upagency", ageData);
		}else if(-1 == pageid){ //区财管用户
			List<DicRangeDTO> dList = caUtil.getSuperDrByGuid(caUtil.getProvinceElementCode(), provincedDto.getGuid());
			config.put("upagency", CaUtil.listToMapper(dList));
		}
	}
	
	/**
	 * ui配置
	 * @param config
	 * @return
	 */
	private Map uiComponent(Map config){
		Integer ufore = (Integer)config.get("ufore");
		Map comps = new HashMap();
		Map tableMap = new HashMap();
		// The title is shown when "istitle" is missing or true; only an explicit false hides it.
		if (config.get("istitle") == null || (Boolean)config.get("istitle")) {
		    tableMap.put("title", "用户列表");
		}
		tableMap.put("edit", false);
		// ufore 0 makes the table single-select with a radio, and 1 makes it multi-select with a
		// checkbox. Any other value sets neither key.
		if(ufore == 0){
			tableMap.put("radio", true);
			tableMap.put("checkbox", false);
		}else if (1 == ufore){
			tableMap.put("radio", false);
			tableMap.put("checkbox", true);
		}
		//重新设置页面表格模板缓存
		UICacheFilterUtil ca = UICacheFilterUtil.getUICacherFilter(this);
		List list = ca.getUIDataTableCache("causerjoint");
		ca.setUIdataTableCache(list);

		comps.put("common.datatable", tableMap);
		config.put("comps", comps);
		return config;
	}
	
	
}
