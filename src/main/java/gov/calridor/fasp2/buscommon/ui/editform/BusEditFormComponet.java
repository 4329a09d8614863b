/*
 * An edit form page component that runs the base edit form load and then looks up the voucher
 * named by the request's vchtypeid. It records the voucher type, amount unit and negative-value
 * flag for the form.
 */
package gov.calridor.fasp2.buscommon.ui.editform;

import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.busfw.ui.editform.EditFormService;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "buseditform", viewid = "buseditformpanel"
		, jsLib = "/busfw/common/poptree.js,/busfw/common/ui/ui_editpanel.js,/busfw/common/ui/ui_editformpanel.js,/busfw/common/busui/bus_editformpanel.js"
		, jsObjectName = "Ext.lt.bus.ui.editformpanel")
public class BusEditFormComponet extends EditFormService {

	private static final long serialVersionUID = -6689587942413751771L;

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		Map hm = super.loadComponent(request, response, config);
		
		String vchtypeid = request.getParameter("vchtypeid");
		BusinessVoucherDTO dto = (BusinessVoucherDTO) bdr.getBusinessVoucherByVchtypeid(vchtypeid);
		
		// These values go into the caller's config map after the base load has already run, not
		// into the returned map; a null DTO gives a null amtflag and isnegative false.
		config.put("vchtypeid", vchtypeid);
		config.put("amtflag", dto != null ? dto.getAmtunit() : null);
		config.put("isnegative", dto != null ? dto.getIsnegative(): Boolean.valueOf(false));
		
		return hm;
	}
}
