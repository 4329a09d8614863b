/*
 * Prepares the left-hand tree for the workflow list page. Application-type dictionary entries
 * become top-level nodes, and flow-enabled, active voucher types become leaves under them, linked
 * through superguid. The tree and its display options go into the request attribute "leftconfig",
 * and config is returned as given.
 */
package gov.calridor.fasp.client.wf.page;

import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WfServicePage extends AbstractPageService {

	@SuppressWarnings("unchecked")
	public Map<String, Object> wfDescLeft(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "工作流信息列表");
		// Voucher types whose apptypeid equals FASP_VCHTYPE_APPTYPEID are left out of the tree.
		List vchTypeList = ((IVoucherTypeBPO) ServiceFactory
				.getBean("fasp.pa.vouchertype.VoucherTypeBPO"))
				.findList(" where flowtag=1 and status=1 and apptypeid<>"
						+ VoucherTypeDTO.FASP_VCHTYPE_APPTYPEID);

		List vchClass = ((IDictionaryService) ServiceFactory
				.getBean("fasp.dic.dictionaryService"))
				.findElementCodeByElement("APPTYPE", null);

		List treeList = new ArrayList();

		Map map;
		VoucherTypeDTO vchtype;

		for (Iterator iterator = vchClass.iterator(); iterator.hasNext(); ) {
			Map type = (Map) iterator.next();
			map = new HashMap();
			map.put("guid", "" + type.get("itemid"));
			map.put("name", "" + type.get("name"));
			map.put("code", "" + type.get("code"));
			// A superguid of "0" places each application type at the root, marked as a non-leaf
			// category.
			map.put("superguid", "0");
			map.put("isleaf", "0");
			map.put("vchclass", true);
			treeList.add(map);
		}

		for (Iterator iterator = vchTypeList.iterator(); iterator.hasNext();) {
			vchtype = (VoucherTypeDTO) iterator.next();
			map = new HashMap();
			map.put("guid", vchtype.getVchtypeid() + "");
			map.put("name", vchtype.getName() + "");
			map.put("code", vchtype.getVchcode() + "");
			// A leaf finds its parent when its apptypeid, as a string, matches a root's itemid,
			// which is also stored as a string.
			map.put("superguid", vchtype.getApptypeid() + "");
			map.put("isleaf", "1");
			map.put("vchclass",false);
			treeList.add(map);
		}

		Map<String, Object> leftconfig = new HashMap<String, Object>();
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("name", "交易凭证");
		leftconfig.put("datas", treeList);
		leftconfig.put("linkchild", true);
		leftconfig.put("clickexpand", Boolean.TRUE);
		// Nodes show code and name joined by a hyphen, so code 01 with name X displays as "01-X".
		leftconfig.put("outformart", "#code-#name");
		leftconfig.put("showRootNode", Boolean.TRUE);
		request.setAttribute("leftconfig", leftconfig);

		return config;
	}
}
