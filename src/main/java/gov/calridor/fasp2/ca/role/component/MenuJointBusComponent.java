/*
 * Puts under "fiscal" the guid of the province dictionary range that matches the user's selected
 * province and year. It returns config without calling super.loadComponent.
 */
package gov.calridor.fasp2.ca.role.component;

import com.zenmelin.businessframework.common.defcomponent.MergeComponent;
import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "ca.menujointbus", viewid = "ca.menujointbusview", id = "camenujointbus", 
				jsLib = "/fasp/ca/role/menujointbus.js", jsObjectName = "Ext.lt.ca.menujointbus")
public class MenuJointBusComponent extends MergeComponent {
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
        CaUtil caUtil=CaUtil.getInstance();      
        String province = SecureUtil.getUserSelectProvince();
        // The selected year is turned into a string by concatenating it with "".
        String year = SecureUtil.getUserSelectYear()+"";
        DicRangeDTO dto=caUtil.getDrByCode(caUtil.getProvinceElementCode(),province,year);
		config.put("fiscal", dto.getGuid());
		return config;
	}
}
