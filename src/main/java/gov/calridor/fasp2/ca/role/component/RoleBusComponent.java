/*
 * Loads the role-list component in two steps that share one config map. uiComponent puts a toolbar
 * and a checkable, editable data table titled 角色列表 under comps, and MergeComponent loads with
 * that. initPageData then adds the selected province's range as root. Depending on pflag, it also
 * adds that province's agencies, banks or departments under "agency". uiComponent mutates and
 * returns the same map it was given, so both steps write into the map that is finally returned.
 */
package gov.calridor.fasp2.ca.role.component;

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

@PageComponent(serviceid = "ca.rolebus", viewid = "ca.rolebusview",
			   id = "carolebus", 
			   jsLib = "/fasp/ca/role/rolebuscomponent.js", jsObjectName = "Ext.lt.ca.rolecomp")
public class RoleBusComponent extends MergeComponent{
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		super.loadComponent(request, response, uiComponent(config));
		initPageData(config);
		return config;
	}
	
	private Map uiComponent(Map config) {
		Map ret = new HashMap();
		ret.put("common.toolbutton", new HashMap());
		Map cfg1 = new HashMap();
		cfg1.put("title","角色列表");
		cfg1.put("edit",true);
		cfg1.put("checkbox",true);
		ret.put("common.datatable", cfg1);
		config.put("comps", ret);
		UICacheFilterUtil ca = UICacheFilterUtil.getUICacherFilter(this);
		List formList = ca.getUIToolButtonCache("carolemanage");
		List tableList = ca.getUIDataTableCache("carolemanage");
		// The toolbar and table caches read under carolemanage are set back as read.
		ca.setUIToolButtonCache(formList);; 
		ca.setUIdataTableCache(tableList);
		return config;
	}
	
    private Map initPageData(Map config) throws AppException {
		CaUtil caUtil=CaUtil.getInstance();
		String code = SecureUtil.getUserSelectProvince();
		// pflag must be present as an Integer. Unboxing a missing value throws.
		int pageid = (Integer)config.get("pflag");
		// The year is passed as null here, where MenuJointBusComponent passes the selected one.
		DicRangeDTO provincedDto=caUtil.getDrByCode(caUtil.getProvinceElementCode(),code,null);   
		// pflag 1 lists agencies, 3 lists banks and 0 lists departments, each filtered by the
		// province code. All three share the key "agency". Any other pflag leaves it unset.
		if(1 == pageid){//预算单位
			List<DicRangeDTO> list = caUtil.getDrByWhere(caUtil.getAgencyElementCode()," province='"+provincedDto.getCode()+"' ");
			config.put("agency", CaUtil.listToMapper(list));
		} else if(3 == pageid){//银行
			List<DicRangeDTO> list = caUtil.getDrByWhere(caUtil.getBankElementCode()," province='"+provincedDto.getCode()+"' ");
			config.put("agency", CaUtil.listToMapper(list));
		} else if(pageid == 0){//省直单位
			List<DicRangeDTO> list = caUtil.getDrByWhere(caUtil.getDepartmentElementCode()," province='"+provincedDto.getCode()+"' ");
			config.put("agency", CaUtil.listToMapper(list));
		}
		config.put("root", provincedDto);
		return config;
    }
}
