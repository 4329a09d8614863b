/*
 * Backs the automatic bill screens: it saves a bill's header and detail rows, pages through source
 * data that still has no bill for a voucher type, deletes bills, and prepares a page's config.
 * Every database action goes through the injected AutoBillBO. The voucher definition found by
 * vchtypeid decides the business table, source table, grouping and callback bean for both
 * getDataByfilter and initComponent. savebill puts its prepared rows and header in the session as
 * "backdata" and "backeditform", and initComponent later reads them back into the page config.
 */
package gov.calridor.fasp2.bcom.core.autobill;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bc.service.IBCService;
import gov.calridor.fasp2.bcom.com.BcomService;
import gov.calridor.fasp2.bcom.com.IBcomCallBack;
import gov.calridor.fasp2.bcom.com.ParameterDTO;
import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.busfw.ui.UIconfigFactory;
import gov.calridor.fasp2.busfw.ui.busdr.IBusinessDataRight;
import gov.calridor.fasp2.busfw.ui.datatable.DatatableMapperUtil;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.queryform.QueryFormService;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.gl.ctrlelement.service.ICtrlElementService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

public class AutoBillService extends BcomService {
	protected static Logger logger4j = Logger.getLogger(AutoBillService.class);

	/**
	 * Injected by resource name; getBusinessBO returns it, so the save, query, sub-table query and
	 * delete calls all reach the same instance.
	 */
	@Resource(name = "bcom.core.autobill.AutoBillBO")
	private AutoBillBO businessBO;

	/**
	 * 保存数据
	 *
	 * @param params
	 * @return
	 * @throws AppException
	 */
	public Map savebill(HashMap<String, Object> params) throws AppException {

		String mouldId = (String) params.get("mouldid");
		String vchtypeid = (String) params.get("vchtypeid");
		// "billlist" and "editform" must both be present, or the loop or the header read below
		// fails with a NullPointerException.
		List billlist = (List) params.get("billlist"); // 子表信息
		Map editformdata = (Map) params.get("editform"); // 主表信息
		String s = (String) editformdata.get("billcode");
		String docID = (String) params.get("docID");

		// Changes each detail row in place: the incoming guid is kept under billguid, guid and the
		// from/to control ids are blanked, and the voucher type and document id are stamped on.
		// The same row objects then go into the session and to the save.
		for (int i = 0; i < billlist.size(); i++) {
			Map bill = (Map)billlist.get(i);
			bill.put("billguid", bill.get("guid"));
			bill.put("guid", "");
			bill.put("vchtypeid",vchtypeid);
			bill.put("docid",docID);
			bill.put("fromctrlid","");
			bill.put("toctrlid","");
		}

		HttpSession session = this.getSession();

		//wfstatus设为010
		editformdata.put("wfstatus", "010");

		//记录返回数据
		session.setAttribute("backdata", billlist);
		// Stored before the save runs, so the session keeps these rows and this header (already at
		// wfstatus 010) even if saveBill throws.
		session.setAttribute("backeditform", editformdata);

		// The parameter comes from the mould and voucher type; the document id is added
		// afterwards.
		ParameterDTO parameter = getParameter(mouldId, vchtypeid);
		parameter.setDocID(docID);

		// 保存单据
		return this.getBusinessBO().saveBill(editformdata, billlist, parameter);
	}

	public Map getDataByfilter(HashMap<String, Object> params) throws AppException{

		String whereSql = "";
		List querylist = (List)params.get("queryConfig");
		if(querylist!=null){
			// The query form filter is used only when the config holds exactly two entries, the
			// conditions and then the UI config; any other size adds no filter.
			if(querylist.size()==2){
				QueryFormService qfs = (QueryFormService)ServiceFactory.getBean("busfw.queryform");
				HashMap querycondition = (HashMap) querylist.get(0);
				HashMap uiConfig = (HashMap) querylist.get(1);
				String wsql = qfs.convertParam(querycondition,uiConfig);
				if (wsql != null && !"".equals(wsql)) {
					whereSql = whereSql + " and " + wsql;
				}
			}
		}
		String vchtypeid = (String)params.get("vchtypeid");//单据定义ID
		
		List list = (List)params.get("selectedData");

		String tableUiKey = (String)params.get("tableUiKey");
		
		List list1 = (List)params.get("groupby");
		String docID = (String)params.get("docID");
		// 业务表、取数表和回调bean均以单据定义为准
		IBusinessVoucher businessVoucher = (IBusinessVoucher)ServiceFactory.
			getBean("pa.businessvoucher.businessVoucherBO");
		// Takes the first voucher returned for vchtypeid; an empty result throws
		// IndexOutOfBoundsException.
		BusinessVoucherDTO busVoucher = (businessVoucher.
			getBusinessVoucherByGuid(vchtypeid).get(0));
		String businesstable = (String)busVoucher.get("businesstable");
		String linkTalbe = BcomUtil.getBdgLinkTable(businesstable);

		// 单引号转义后再拼入SQL
		String safeVchtypeid = vchtypeid == null ? null : vchtypeid.replace("'", "''");
		// Base condition: keep source rows (alias t) that have no row for this voucher type in the
		// budget link table (alias t1). The query form filter follows it.
		String wheresql = "   not exists(select 1 from "+linkTalbe+" t1 where t1.billguid = t.GUID and t1.vchtypeid = '"+safeVchtypeid+"' )  " + whereSql;
		String sourcetable = busVoucher.getDataSourceInput();
		String beanid = null;
		String docSql = "";
		String docWhere = "";
		String menucode = (String)params.get("submenu");

		// 分页行号范围
		Map pageobj = (Map)params.get("pageobj");
		String rows = pageobj.get("rows").toString();
		String currpage = pageobj.get("currpage").toString();
		// Inclusive row bounds for the page, e.g. rows=20 and currpage=3 give numBegin 41 and
		// numEnd 60. Values that are not numbers throw NumberFormatException.
		String numBegin = Integer.parseInt(rows)*(Integer.parseInt(currpage)-1)+1+"";
		String numEnd = Integer.parseInt(rows)*(Integer.parseInt(currpage))+"";

		//数据权限
		IBusinessDataRight bdr = (IBusinessDataRight) ServiceFactory.getBean("buspa.common.KBusDataRight");
		String appid = SecureUtil.getApp();
		// The datatable config is looked up under "indi" when the app is "bgt".
		if ("bgt".equals(appid)) appid="indi";
		DatatableDTO tabDto = (DatatableDTO)UIconfigFactory.getDatatableConfig(appid).get(tableUiKey).get(0);
		String tablecode = tabDto.getTablecode();
		// The data-right filter is built against the same alias t and joined with AND.
		String whereSql1 = bdr.filterDtByDataRight(vchtypeid, menucode, tablecode, "t", null);
		wheresql = wheresql + " and " + whereSql1;

		//非调试模式则调用接口取传入数据
		if (BcomUtil.getIsdebug()!=1){
			beanid = getCallBackBeanId(busVoucher);
			IBcomCallBack bcomCallBack = (IBcomCallBack)ServiceFactory.getBean(beanid);
			docSql=bcomCallBack.getCurrentTaskSQL(docID);
			docWhere = bcomCallBack.getConditionSQL(docID,sourcetable);
			logger4j.info("+++++++++++++docid+++:"+docID);
			logger4j.info("+++++++++++接口传入sql  01++："+docSql);
			logger4j.info(" +++++++++++接口传入sql  02++ ："+docWhere);
		}

		// A non-blank callback condition is put in front of all other conditions.
		if (docWhere!=null && !"".equals(docWhere) && docWhere.trim().length()!=0){
			wheresql = docWhere + " and " + wheresql;
		}

		//追加列表定义的默认查询条件
		String defquery = tabDto.getDefquery();
		// The default query is wrapped in parentheses so its own ORs cannot bind with the earlier
		// AND terms.
		if (defquery!=null && !"".equals(defquery)){
			wheresql = wheresql + " and (" + defquery + ") ";
		}
		logger4j.info("++++++++++++defquery++++++"+defquery);
		logger4j.info(" +++++++++++++++++++wheresql +++++: "+wheresql);

		String acctsystype = BcomUtil.getAcctsystype();

		// The BO returns the page rows under "dataList" and the total count, as a string, under
		// "countNum".
		Map returndata = this.getBusinessBO().getDataByfilter(vchtypeid, sourcetable, wheresql,acctsystype,docSql,numBegin,numEnd);
		List data = (List)returndata.get("dataList");
		String countNum = (String)returndata.get("countNum");
		Map mapperValue = new HashMap();
		try {
			// If mapping fails, the trace is printed and an empty map is returned in place of the
			// mapper values.
			mapperValue = DatatableMapperUtil.getMapperValue(data,"BCOM_T_BDGSUB");
		} catch (AppException e) {
			e.printStackTrace();
		}

		RecordSet recordSet = new RecordSet();
		recordSet.addAll(data);

		// The total is written into the caller's own pageobj map, which is then returned.
		pageobj.put("totalrows", countNum);

		Map m= new HashMap();
		m.put("datalist", recordSet);
		m.put("pageobj", pageobj);
		m.put("mapperValue",mapperValue);

		return m;
	}

	/**
	 * 根据单据定义的业务类型获取回调beanid
	 */
	private String getCallBackBeanId(BusinessVoucherDTO busVoucher) throws AppException {
		// Two-step lookup: find the dictionary dataset for element code "businesstype", then its
		// range entry whose guid is the voucher's business type. That entry's "beanid" is the
		// callback bean.
		String businesstype = (String)busVoucher.get("businesstype");
		IDataSetService dataSet = (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
		DataSetDTO dsDTO = dataSet.getDataSetByElementCode("businesstype");
		if (dsDTO==null) throw new AppException("01", "ElentmentCode为'businesstype'的业务要素未定义！");
		DicRangeDTO dsrDTO = dataSet.getRangeByGuid(dsDTO.getGuid(), businesstype);
		return (String)dsrDTO.get("beanid");
	}

	@Override
	public AutoBillBO getBusinessBO() {
		return businessBO;
	}

	@Override
	public void initComponent(HttpServletRequest request, HttpServletResponse response,Map config) throws Exception {
		// Fills the page config from the voucher definition. A missing business table (code 02), a
		// missing business type (code 01) or an undefined businesstype dataset stops it with
		// AppException.
		String vchtypeid = (String)config.get("vchtypeid");

		//获取业务单据表等配置信息
		IBusinessVoucher businessVoucher = (IBusinessVoucher)ServiceFactory.
			getBean("pa.businessvoucher.businessVoucherBO");
		BusinessVoucherDTO busVoucher =(businessVoucher.
			getBusinessVoucherByGuid(vchtypeid).get(0));

		String businesstable = (String)busVoucher.get("businesstable");
		if (businesstable==null || "".equals(businesstable)){
			throw new AppException("02","单据定义中业务表不能为空！");
		}

		config.put("businesstable", businesstable);

		String businesstype = (String)busVoucher.get("businesstype");
		if (businesstype==null || "".equals(businesstype)){
			throw new AppException("01","单据定义中业务类型不能为空！");
		}

		config.put("businesstype", businesstype);

		IDataSetService dataSet = (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
		DataSetDTO dsDTO = dataSet.getDataSetByElementCode("businesstype");
		if (dsDTO==null) throw new AppException("01", "ElentmentCode为'businesstype'的业务要素未定义！");
		String dsguid = dsDTO.getGuid();
		DicRangeDTO dsrDTO = dataSet.getRangeByGuid(dsguid, businesstype);
		String beanid = (String)dsrDTO.get("beanid");

		/**
		 * 业务类型对应的回调beanid
		 */
		config.put("beanid", beanid);

		String groupby = busVoucher.getDatagroupby();
		if (groupby!=null && !"".equals(groupby.trim())){
			// Stored as an array split on commas, e.g. "a,b" becomes ["a","b"]. A blank value
			// leaves "groupby" unset.
			config.put("groupby", groupby.split(","));
		}

		//取数的表和字段从业务单据定义获取
		String sourcetable = busVoucher.getDataSourceInput();
		config.put("sourcetable", sourcetable);

		//获取单据关联的bc类型配置
		IBCService iBCService = (IBCService) ServiceFactory.getBean("fasp2.bc.service");
		List bcTypeList = businessVoucher.getBCTypeList(vchtypeid);

		// Builds a quoted, comma-separated id list for an IN clause, e.g. ids A and B give
		// 'A','B'; with no bc types the string is empty.
		StringBuffer wheresql = new StringBuffer();
		for(int i = 0;i<bcTypeList.size();i++) {
			String bgtypeGuid = (String) ((Map)bcTypeList.get(i)).get("bctypeid");
			wheresql.append("'").append(bgtypeGuid).append("'");
			if (i<bcTypeList.size() - 1) wheresql.append(",");
		}

		List bcTypeSub =iBCService.getBCTypesubByWhereSql(wheresql.toString());

		List<String> accountList = new ArrayList<String>();
		// One account per bc sub type, in order; duplicates are kept.
		for (int i=0;i<bcTypeSub.size();i++){
			String accountguid = (String)((Map)bcTypeSub.get(i)).get("account");
			accountList.add(accountguid);
		}
		//获取科目和核算维关系列表
		ICtrlElementService ctrlElementService = (ICtrlElementService) ServiceFactory.getBean("fasp2.gl.ctrlelement.service.CtrlElementService");
		List table2Cols = ctrlElementService.queryElementsByAccount(accountList);

		config.put("table2Cols",table2Cols);

		// Rows that savebill put in the session, if any; they come back as a two-element list,
		// mapper values first, then the records.
		List backdata = (List)getSession().getAttribute("backdata");

		if (backdata!=null){
			Map mapperValue = new HashMap();
			try {
				mapperValue = DatatableMapperUtil.getMapperValue(backdata,"BCOM_T_BDGSUB");
			} catch (AppException e) {
				e.printStackTrace();
			}
			RecordSet recordSet = new RecordSet();
			recordSet.addAll(backdata);

			List list = new ArrayList();
			list.add(mapperValue);
			list.add(recordSet);

			/**
			 * 返回业务数据
			 */
			config.put("backdata", list);
		}

		config.put("backeditform",getSession().getAttribute("backeditform"));
		// Creator shown as "code-name" of the current user.
		config.put("creater", SecureUtil.getCurrentUser().getCode()+"-"+SecureUtil.getCurrentUser().getName());
		//构建发文时间
		String timestamp = BcomUtil.getTimeStamp();
		//重新获取发文日期
		config.put("sendodoctime", BcomUtil.getCreateDate(timestamp));
		Map uikey = null;
		uikey = getBusinessBO().getCommonPage().getUiKey(request);
		String tableUiKey = "";
		// A pagetype of "0" picks the second datatable UI key; any other value, including none,
		// picks the default one.
		if ("0".equals(config.get("pagetype"))){
			tableUiKey = (String) uikey.get("bcomuidatatable2");
		} else {
			tableUiKey = (String) uikey.get("bcomuidatatable");
		}
		config.put("tableUiKey",tableUiKey);
	}

	@Override
	public Map setFile(String guid, Map fileinfo, InputStream is) throws Exception {
		return null;
	}

	/**
	 * Returns the BO's rows under "list" and their mapper values, keyed by the lowercase sub table
	 * name, under "listMapper".
	 */
	public Map querybdgsub(HashMap map) throws AppException {
		Map reap=new HashMap();
		List list=businessBO.querybdgsub(map);
		reap.put("list", list);
		reap.put("listMapper", DatatableMapperUtil.getMapperValue(list, "bcom_t_bdgsub"));
		return reap;
	}

	/**
	 * 删除
	 */
	public void deleteBill(HashMap params) throws AppException {

		String mouldId = (String) params.get("mouldid");   // 单据模版ID
		String vchtypeid = (String) params.get("vchtypeid");

		// The whole request map goes to the BO, together with a parameter built from the mould and
		// voucher type.
		businessBO.deleteBill(params,this.getParameter(mouldId, vchtypeid));
	}
}
