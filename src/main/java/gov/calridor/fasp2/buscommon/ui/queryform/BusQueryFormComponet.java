/*
 * Extends the inherited query-form loading with voucher-type settings. After the parent builds its
 * result map, the vchtypeid request parameter is looked up through the inherited bdr field. The
 * voucher's amount unit and negative flag are then written into config, not into the returned map.
 */
package gov.calridor.fasp2.buscommon.ui.queryform;

import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.busfw.ui.queryform.QueryFormService;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="busqueryform",viewid="busqueryformpanel",
		jsLib="/js/poptree.js,/busfw/common/ui/ui_editpanel.js,/busfw/common/ui/ui_querypanel.js," +
			  "/busfw/common/busui/bus_querypanel.js",
		jsObjectName="Ext.lt.bus.ui.querypanel")
public class BusQueryFormComponet extends QueryFormService {

	private static final long serialVersionUID = -6436472311885804938L;

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		Map hm = super.loadComponent(request, response, config);
		String vchtypeid = request.getParameter("vchtypeid");
		
		BusinessVoucherDTO dto = (BusinessVoucherDTO)bdr.getBusinessVoucherByVchtypeid(vchtypeid);
		config.put("vchtypeid", vchtypeid);
		// Without a matching voucher, amtflag falls back to 1 and isnegative to false.
		config.put("amtflag", (dto!=null ? dto.getAmtunit() : 1));
		config.put("isnegative", (dto!=null ? dto.getIsnegative() : false));
		
		return hm;
	}
	
}
