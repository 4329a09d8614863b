/*
 * Prepares request attributes for the manual bill screens, with one public method per page mode:
 * add, modify, send, post to account, query and cancel posting. Each method loads the UI
 * configuration through the inherited getUiKey and copies chosen keys into request attributes
 * without replacing any already present. It registers the appid parameter with SecureUtil and
 * stores a pagetype code. It then fetches the voucher type named by the vchtypeid parameter and
 * saves its account system type in SecureUtil under a key built from that voucher's appid. It also
 * sets SYSTEM_STYLE and returns the config map it was given.
 */
package gov.calridor.fasp2.bcom.core.manualbill;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bcom.com.BcomPage;
import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Every handler takes the same request, response and config triple; the response is never read in
 * these methods, and all output goes onto the request or into SecureUtil.
 */
public class ManualBillPage extends BcomPage{
	
	static Logger logger = Logger.getLogger(ManualBillPage.class); 
	
	/**
	 * Add mode writes pagetype "0". It fills the edit form panel, one toolbar and two data tables,
	 * and reads no docID or selected bill.
	 */
	public Map addPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception{
		//1.获得对象UIKEY
		Map uikey=this.getUiKey(request);
		// An empty UI config stops the page before any request attribute is written, with a
		// message telling the user to configure the page in the UI settings screen.
		if(uikey.isEmpty()) throw new AppException("没有找到该页面配置信息,请在UI设置界面进行配置");
		
		//将uikey放置request
		if(request.getAttribute("bcomuieditformpanel")==null)
			request.setAttribute("bcomuieditformpanel", uikey.get("bcomuieditformpanel"));
		// Each guard keeps a value that an earlier step already set on this request. Only a null
		// attribute is filled from uikey, so a key missing from uikey leaves the attribute null.
		if(request.getAttribute("bcomtoolbuttonbar1")==null)
			request.setAttribute("bcomtoolbuttonbar1", uikey.get("bcomtoolbuttonbar1"));
		if(request.getAttribute("bcomuidatatable1")==null)
			request.setAttribute("bcomuidatatable1", uikey.get("bcomuidatatable1"));
		if(request.getAttribute("bcomuidatatable2")==null)
			request.setAttribute("bcomuidatatable2", uikey.get("bcomuidatatable2"));
		
		//2.获得appid
		String appid = request.getParameter("appid");
		
		//获得业务凭证
		String vchtypeid=request.getParameter("vchtypeid");
		//3.放置Secure
		SecureUtil.setApp(appid);
		
		//设置页面状态
		request.setAttribute("pagetype", "0");//增加的状态
		
		//获得系统样式
		String systemStyle=GlobalConfig.getConfigData("SYSTEM_STYLE");
		// Unlike the guarded UI keys, SYSTEM_STYLE is written on every call, replacing any earlier
		// value.
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		
		// The voucher service is looked up by bean name on each call, not held in a field.
		IBusinessVoucher businessVoucher = (IBusinessVoucher)ServiceFactory.getBean("pa.businessvoucher.businessVoucherBO");
		List<BusinessVoucherDTO> vchlist = businessVoucher.getBusinessVoucherByGuid(vchtypeid);
		// Only the first voucher returned is used. An empty list makes get(0) throw, and a voucher
		// with a null appid fails at toUpperCase, so the page needs a vchtypeid that resolves to a
		// voucher.
		BusinessVoucherDTO dto = vchlist.get(0);
		// The key comes from the voucher's own appid, not from the request parameter. Example: a
		// voucher with appid "gl" stores its acctsystype under "GL_ACCTSYSTYPE".
		SecureUtil.setProperty((dto.getAppid().toUpperCase())+"_ACCTSYSTYPE", dto.getAcctsystype());
		// The config map is returned untouched; this method's effect lies in the request
		// attributes and the SecureUtil calls.
		return config;
	}
	
	/**
	 * 业务凭证修改页面
	 * 业务凭证查询页面 查询 修改
	 */
	@SuppressWarnings({"unchecked" })

	public Map modPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		//1.获得对象UIKEY
		Map uikey=this.getUiKey(request);
		// Modify mode follows the same steps as addPage; only the pagetype written to the request
		// differs, "5" instead of "0".
		if(uikey.isEmpty()) throw new AppException("没有找到该页面配置信息,请在UI设置界面进行配置");
		
		//将uikey放置request
		if(request.getAttribute("bcomuieditformpanel")==null)
			request.setAttribute("bcomuieditformpanel", uikey.get("bcomuieditformpanel"));
		if(request.getAttribute("bcomtoolbuttonbar1")==null)
			request.setAttribute("bcomtoolbuttonbar1", uikey.get("bcomtoolbuttonbar1"));
		if(request.getAttribute("bcomuidatatable1")==null)
			request.setAttribute("bcomuidatatable1", uikey.get("bcomuidatatable1"));
		if(request.getAttribute("bcomuidatatable2")==null)
			request.setAttribute("bcomuidatatable2", uikey.get("bcomuidatatable2"));
		
		//2.获得appid
		String appid = request.getParameter("appid");
		
		//获得业务凭证
		String vchtypeid=request.getParameter("vchtypeid");
		
		
		//3.放置Secure
		SecureUtil.setApp(appid);
		
		String selectbillguid = request.getParameter("selectbillguid");
		
		//设置页面状态
		request.setAttribute("pagetype", "5");
		
		//获得系统样式
		String systemStyle=GlobalConfig.getConfigData("SYSTEM_STYLE");
		// As in addPage, the style is read from GlobalConfig on every request.
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		
		IBusinessVoucher businessVoucher = (IBusinessVoucher)ServiceFactory.getBean("pa.businessvoucher.businessVoucherBO");
		List<BusinessVoucherDTO> vchlist = businessVoucher.getBusinessVoucherByGuid(vchtypeid);
		BusinessVoucherDTO dto = vchlist.get(0);
		// Like the other modes, modPage relies on the first voucher for vchtypeid to set the
		// ACCTSYSTYPE property.
		SecureUtil.setProperty((dto.getAppid().toUpperCase())+"_ACCTSYSTYPE", dto.getAcctsystype());
		return config;
	}
	
	
	/**
	 * 入账
	 */

	public Map auditPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		//获取参数
		String appid = request.getParameter("appid");
		//获得凭证
		String vchtypeid = request.getParameter("vchtypeid");
		// In the list-style pages the appid is registered with SecureUtil before getUiKey runs,
		// whereas addPage and modPage call getUiKey first.
		SecureUtil.setApp(appid);
		Map uikey=this.getUiKey(request);
		if(uikey.isEmpty()) throw new AppException("没有找到该页面配置信息,请在UI设置界面进行配置");
		//将uikey放置request
		if(request.getAttribute("bcomtoolbuttonbar")==null)
			request.setAttribute("bcomtoolbuttonbar", uikey.get("bcomtoolbuttonbar"));
		// List-style pages use bcomtoolbuttonbar, bcomquerypanel and bcomuidatatable instead of
		// the edit form panel and bcomuidatatable2. bcomuidatatable1 is shared by all modes.
		if(request.getAttribute("bcomquerypanel")==null)
			request.setAttribute("bcomquerypanel", uikey.get("bcomquerypanel"));
		if(request.getAttribute("bcomuidatatable1")==null)
			request.setAttribute("bcomuidatatable1", uikey.get("bcomuidatatable1"));
		if(request.getAttribute("bcomuidatatable")==null)
			request.setAttribute("bcomuidatatable", uikey.get("bcomuidatatable"));
		
		//获得docid流程id
		String docID=BcomUtil.getDocID(request);
		
		//设置页面状态
		request.setAttribute("pagetype", "3");
		// Under the servlet API, a null docID passed to setAttribute removes any docID attribute
		// already on the request.
		request.setAttribute("docID", docID);
		
		// tableUiKey is written without a guard and straight from uikey. If bcomuidatatable was
		// already on the request, the two attributes can hold different values.
		request.setAttribute("tableUiKey", uikey.get("bcomuidatatable"));
		
		IBusinessVoucher businessVoucher = (IBusinessVoucher)ServiceFactory.getBean("pa.businessvoucher.businessVoucherBO");
		List<BusinessVoucherDTO> vchlist = businessVoucher.getBusinessVoucherByGuid(vchtypeid);
		BusinessVoucherDTO dto = vchlist.get(0);
		// This mode writes the ACCTSYSTYPE property before setting SYSTEM_STYLE; the two steps do
		// not depend on each other.
		SecureUtil.setProperty((dto.getAppid().toUpperCase())+"_ACCTSYSTYPE", dto.getAcctsystype());
		
		//获得系统样式
		String systemStyle=GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		return config;
	}

	/**
	 * 发送
	 */

	public Map sendauditPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		//获取参数
		String appid = request.getParameter("appid");
		//获得凭证
		String vchtypeid = request.getParameter("vchtypeid");
		// Send mode follows the same steps as auditPage; only the pagetype differs, "2" instead of
		// "3".
		SecureUtil.setApp(appid);
		Map uikey=this.getUiKey(request);
		if(uikey.isEmpty()) throw new AppException("没有找到该页面配置信息,请在UI设置界面进行配置");
		//将uikey放置request
		if(request.getAttribute("bcomtoolbuttonbar")==null)
			request.setAttribute("bcomtoolbuttonbar", uikey.get("bcomtoolbuttonbar"));
		if(request.getAttribute("bcomquerypanel")==null)
			request.setAttribute("bcomquerypanel", uikey.get("bcomquerypanel"));
		if(request.getAttribute("bcomuidatatable1")==null)
			request.setAttribute("bcomuidatatable1", uikey.get("bcomuidatatable1"));
		if(request.getAttribute("bcomuidatatable")==null)
			request.setAttribute("bcomuidatatable", uikey.get("bcomuidatatable"));
		
		//获得docid流程id
		String docID=BcomUtil.getDocID(request);
		
		//设置页面状态
		request.setAttribute("pagetype", "2");
		// docID and tableUiKey are handled as in auditPage: written on every call, whatever the
		// request already holds.
		request.setAttribute("docID", docID);
		
		request.setAttribute("tableUiKey", uikey.get("bcomuidatatable"));
		
		IBusinessVoucher businessVoucher = (IBusinessVoucher)ServiceFactory.getBean("pa.businessvoucher.businessVoucherBO");
		List<BusinessVoucherDTO> vchlist = businessVoucher.getBusinessVoucherByGuid(vchtypeid);
		BusinessVoucherDTO dto = vchlist.get(0);
		SecureUtil.setProperty((dto.getAppid().toUpperCase())+"_ACCTSYSTYPE", dto.getAcctsystype());
		
		//获得系统样式
		String systemStyle=GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		return config;
	}

	/**
	 * 查询
	 */

	public Map queryPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		//获取参数
		String appid = request.getParameter("appid");
		//获得凭证
		String vchtypeid = request.getParameter("vchtypeid");
		// Query mode follows the auditPage steps with pagetype "4". getUiKey is called without
		// this., but it is the same inherited method.
		SecureUtil.setApp(appid);
		Map uikey=getUiKey(request);
		if(uikey.isEmpty()) throw new AppException("没有找到该页面配置信息,请在UI设置界面进行配置");
		//将uikey放置request
		if(request.getAttribute("bcomtoolbuttonbar")==null)
			request.setAttribute("bcomtoolbuttonbar", uikey.get("bcomtoolbuttonbar"));
		if(request.getAttribute("bcomquerypanel")==null)
			request.setAttribute("bcomquerypanel", uikey.get("bcomquerypanel"));
		if(request.getAttribute("bcomuidatatable1")==null)
			request.setAttribute("bcomuidatatable1", uikey.get("bcomuidatatable1"));
		if(request.getAttribute("bcomuidatatable")==null)
			request.setAttribute("bcomuidatatable", uikey.get("bcomuidatatable"));
		
		//获得docid流程id
		String docID=BcomUtil.getDocID(request);
		
		//设置页面状态
		request.setAttribute("pagetype", "4");
		request.setAttribute("docID", docID);
		
		request.setAttribute("tableUiKey", uikey.get("bcomuidatatable"));
		
		IBusinessVoucher businessVoucher = (IBusinessVoucher)ServiceFactory.getBean("pa.businessvoucher.businessVoucherBO");
		List<BusinessVoucherDTO> vchlist = businessVoucher.getBusinessVoucherByGuid(vchtypeid);
		// As in the other modes, an unknown vchtypeid makes get(0) throw after the UI attributes
		// are already set.
		BusinessVoucherDTO dto = vchlist.get(0);
		SecureUtil.setProperty((dto.getAppid().toUpperCase())+"_ACCTSYSTYPE", dto.getAcctsystype());
		
		//获得系统样式
		String systemStyle=GlobalConfig.getConfigData("SYSTEM_STYLE");
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		return config;
	}
	
	/**
	 * 取消入账
	 */

	public Map cancelAuditPage(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		//获取参数
		String appid = request.getParameter("appid");
		//获得凭证
		String vchtypeid = request.getParameter("vchtypeid");
		// Cancel-posting mode follows the auditPage steps with pagetype "6". The request therefore
		// carries the same toolbar, query panel and table keys as the posting page.
		SecureUtil.setApp(appid);
		Map uikey=this.getUiKey(request);
		if(uikey.isEmpty()) throw new AppException("没有找到该页面配置信息,请在UI设置界面进行配置");
		//将uikey放置request
		if(request.getAttribute("bcomtoolbuttonbar")==null)
			request.setAttribute("bcomtoolbuttonbar", uikey.get("bcomtoolbuttonbar"));
		if(request.getAttribute("bcomquerypanel")==null)
			request.setAttribute("bcomquerypanel", uikey.get("bcomquerypanel"));
		if(request.getAttribute("bcomuidatatable1")==null)
			request.setAttribute("bcomuidatatable1", uikey.get("bcomuidatatable1"));
		if(request.getAttribute("bcomuidatatable")==null)
			request.setAttribute("bcomuidatatable", uikey.get("bcomuidatatable"));
		
		//获得docid流程id
		String docID=BcomUtil.getDocID(request);
		
		//设置页面状态
		request.setAttribute("pagetype", "6");//取消入账的状态
		request.setAttribute("docID", docID);
		
		request.setAttribute("tableUiKey", uikey.get("bcomuidatatable"));
		
		IBusinessVoucher businessVoucher = (IBusinessVoucher)ServiceFactory.getBean("pa.businessvoucher.businessVoucherBO");
		List<BusinessVoucherDTO> vchlist = businessVoucher.getBusinessVoucherByGuid(vchtypeid);
		BusinessVoucherDTO dto = vchlist.get(0);
		// The voucher's acctsystype is stored before returning, so a failed lookup here leaves the
		// request half-prepared and the exception goes to the caller.
		SecureUtil.setProperty((dto.getAppid().toUpperCase())+"_ACCTSYSTYPE", dto.getAcctsystype());
		
		//获得系统样式
		String systemStyle=GlobalConfig.getConfigData("SYSTEM_STYLE");
		// Overwrites any SYSTEM_STYLE attribute already on the request, as every mode does.
		request.setAttribute("SYSTEM_STYLE", systemStyle);
		return config;
	}
}
