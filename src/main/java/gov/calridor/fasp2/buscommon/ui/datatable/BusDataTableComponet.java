/*
 * A data table page component that runs the base datatable load and then adds the request's
 * voucher type to the returned map. It also adds that voucher's amount unit and its negative-value
 * flag to the same map.
 */
package gov.calridor.fasp2.buscommon.ui.datatable;

import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.busfw.ui.datatable.DatatableService;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "busuidatatable", viewid = "busuidatatable"
		, jsLib = "/busfw/ltext/datatable3.0.js,/busfw/ltext/editdatatable.js,/busfw/common/busui/bus_datatable.js"
		, jsObjectName = "Ext.lt.bus.ui.datatable")
public final class BusDataTableComponet extends DatatableService {

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		Map hm = super.loadComponent(request, response, config);
		
		String vchtypeid = request.getParameter("vchtypeid");
		// When the DTO is null, amtflag is set to null and isnegative defaults to false.
		BusinessVoucherDTO dto = (BusinessVoucherDTO)bdr.getBusinessVoucherByVchtypeid(vchtypeid);
		hm.put("vchtypeid", vchtypeid);
		hm.put("amtflag", dto!=null?dto.getAmtunit():null);
		hm.put("isnegative", dto!=null?dto.getIsnegative():Boolean.valueOf(false));
		
		return hm;
	}
	
	
}
