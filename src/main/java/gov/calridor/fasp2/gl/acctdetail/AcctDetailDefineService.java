/*
 * Page component that exposes the detail-account operations to the page script. Most methods pass
 * straight to AcctDetailDefineBO. getInitData supplies the first screen's data, and loadComponent
 * adds the current administrative division to the component config.
 */
package gov.calridor.fasp2.gl.acctdetail;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.gl.acctsystype.AcctsystypeBO;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "acctdetaildefineservice", viewid = "acctdetaildefineservice", jsLib = "/fasp/gl/acctdetail/acctdetaildefineservice.js", jsObjectName = "Ext.lt.gl.acctdetaildefineservice")
public class AcctDetailDefineService extends AbstractComponentService {
	@Resource(name = "fasp2.gl.acctdetail.AcctDetailDefineBO")
	private AcctDetailDefineBO accountDetailBO;

	public AcctDetailDefineBO getAccountDetailBO() {
		return accountDetailBO;
	}

	public void setAccountDetailBO(AcctDetailDefineBO accountDetailBO) {
		this.accountDetailBO = accountDetailBO;
	}

	public List getAccountDetail(String acctsystype) throws AppException {
		return accountDetailBO.getAccountDetail(acctsystype);
	}

	public Map<String, Object> addAccountDetail(HashMap<String, Object> dto,
			String acctsystype) throws AppException {
		return accountDetailBO.addAccountDetail(dto, acctsystype);
	}

	/**
	 * The result is "" on success or a message to show; the business layer turns errors into
	 * messages rather than throwing.
	 */
	public String deleteAccountDetail(HashMap<String, Object> dtos)
			throws Exception {
		return accountDetailBO.deleteAccountDetail(dtos);
	}

	public Map<String, Object> editAccountDetail(
			ArrayList<HashMap<String, Object>> dtos, String acctsystype)
			throws AppException {

		return accountDetailBO.editAccountDetail(dtos, acctsystype);
	}


	public List searchAccountDetail(String value, String acctsystype)
			throws AppException {
		return accountDetailBO.searchAccountDetail(value, acctsystype);
	}

	/**
	 * Loads all account system types and returns them with the detail rows of the first one.
	 * accountcodemode is added when that type has a non-empty value. With no types the map is
	 * empty, so the page gets neither key.
	 */
	public Map getInitData() throws AppException {
		AcctsystypeBO acctsystypeBO = (AcctsystypeBO) ServiceFactory
				.getBean("fasp2.gl.acctsystype.AcctsystypeBO");
		List acctsystypes = acctsystypeBO.queryAcctsystype(null);
		Map retMap = new HashMap();
		if (acctsystypes == null || acctsystypes.isEmpty()) {
			return retMap;
		}
		retMap.put("acctsystypes", acctsystypes);
		Map map = (Map) acctsystypes.get(0);
		String acctsystype = (String) map.get("guid");
		List accountdetail = this.getAccountDetail(acctsystype);
		if (accountdetail != null) {
			retMap.put("accountdetail", accountdetail);
			if (map.get("accountcodemode") != null
					&& !"".equals(map.get("accountcodemode"))) {
				String accountcodemode = (String) map.get("accountcodemode");
				retMap.put("accountcodemode", accountcodemode);
			}
		}
		return retMap;
	}

	/**
	 * 为组件配置列表传入输所对应的行政分区
	 * 
	 * @return
	 * @throws Exception
	 */
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {

		// The division is placed in the same config map that the framework receives back.
		String admdiv = GLUtil.getAdmdiv();
		config.put("admdiv", admdiv);
		return config;
	}

}
