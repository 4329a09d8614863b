/*
 * Serves the manual-bill screens: it builds the list-query SQL, hands reads and deletes to a DAO,
 * and audits or un-audits bills. The DAO is fetched once and cached. The app id "bgt" is mapped to
 * "indi" both for the DAO bean and for the UI table config. Audit and cancel-audit both rewrite
 * the main rows with a new wfstatus by deleting and then reinserting them. Audit then books
 * general-ledger vouchers built from the matching sub-table rows, and cancel-audit deletes those
 * vouchers and their records.
 */
package gov.calridor.fasp2.bcom.core.manualbill;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.bcom.com.BcomBO;
import gov.calridor.fasp2.bcom.com.ParameterDTO;
import gov.calridor.fasp2.bcom.utils.BcomUtil;
import gov.calridor.fasp2.busfw.ui.UIconfigFactory;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.busfw.ui.queryform.QueryFormService;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.dto.impl.VoucherDTO;
import gov.calridor.fasp2.gl.record.service.IGLRecordService;
import gov.calridor.fasp2.gl.service.IGLService;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ManualBillBO extends BcomBO implements Serializable{
	private IManualBillDAO businessDAO;

	/**
	 * 获取BO使用的DAO
	 * @return 业务处理DAO
	 */
	@Override
	public IManualBillDAO getBusinessDAO() {
		// The DAO is resolved only on the first call, so a later change of the current app does
		// not switch the cached DAO.
		if(businessDAO == null){
			if("bgt".equals(SecureUtil.getApp())){
				businessDAO = (IManualBillDAO) ServiceFactory.getBean("bcom.core.manualbill.ManualBillDAO", "indi");
			}else{
				businessDAO = (IManualBillDAO) ServiceFactory.getBean("bcom.core.manualbill.ManualBillDAO", SecureUtil.getApp());
			}
		}
		
		return businessDAO;
	}
	
	@Override
	public String getVodSql(Map sqlmap) throws AppException{
		String whereSql = "1=1";//默认条件
		String docID = (String)sqlmap.get("docid");
		// A missing key gives the text "null" rather than null, because null + "" yields "null".
		String businesstable = (String)sqlmap.get("businesstable")+"";
		String vchtypeid = (String)sqlmap.get("vchtypeid")+"";
		String tableUiKey = (String)sqlmap.get("tableUiKey");
		String pagetype = sqlmap.get("pagetype")+"";
		String issub = sqlmap.get("issub")+"";
		String mainguid = sqlmap.get("mainguid")+"";
		List list = (List)sqlmap.get("queryConfig");
		// Form conditions apply only when queryConfig holds exactly two entries: the condition map
		// first, then the UI config.
		if(list!=null&&list.size()==2){
		QueryFormService qfs = (QueryFormService)ServiceFactory.getBean("busfw.queryform");
		HashMap querycondition = (HashMap)list.get(0);
		HashMap uiConfig = (HashMap)list.get(1);
		String wsql = qfs.convertParam(querycondition, uiConfig);
		if(wsql!=null&&!"".equals(wsql)){
			whereSql = whereSql+" and "+wsql;
		   }
		}
		String appid = SecureUtil.getApp();
		if("bgt".equals(appid)){
			appid = "indi";
		}
		// Only the first table config registered under tableUiKey is used, and its default query
		// is ANDed in parentheses.
		DatatableDTO tabDto = (DatatableDTO)UIconfigFactory.getDatatableConfig(appid).get(tableUiKey).get(0);
		String defquery = tabDto.getDefquery();
		if(defquery!=null&&!"".equals(defquery)){
			whereSql = whereSql +" and ("+defquery+")";
		}

		String pageSql = " 1=1 ";
		// The status filter applies only to main-table queries. For example, pagetype "4" or "6"
		// (the audit pages) gives " wfstatus ='010' ", and any other pagetype excludes '010' rows.
		if(!"1".equals(issub)){
			if ("4".equals(pagetype)||"6".equals(pagetype)){//审核
				pageSql = " wfstatus ='010' ";
			}else{
				pageSql = " wfstatus  !='010' ";
			}	
		}
		String orderSql = "";
		String orderby = tabDto.getOrderby();
		if(orderby!=null&&!"".equals(orderby)){
			// createtime desc is added as a tiebreak only when an orderby is configured; otherwise
			// the SQL has no ORDER BY.
			orderSql = " order by "+orderby+",createtime desc";
		}
		// In sub mode the rows of the sub table for one mainguid are returned, and pageSql is not
		// applied.
		if("1".equals(issub)){
			return "select * from "+BcomUtil.getBdgsubTable(businesstable)+" where mainguid = '" +escapeLiteral(mainguid)+"'" +
					"  and  "+whereSql+orderSql;
		}
		StringBuilder s=new StringBuilder();
		// Main rows are selected when any of their sub rows matches the docid and the filters, and
		// the main row also matches vchtypeid and the page status.
		s.append("select * from ").append(BcomUtil.getBdgmainTable(businesstable)).append(" t where t.guid in ( select t1.mainguid from "
						+BcomUtil.getBdgsubTable(businesstable)+" t1 where t1.docid = '"+escapeLiteral(docID)+"' and "+whereSql+" ) and vchtypeid = '"+escapeLiteral(vchtypeid)+"'" +
								" and "+pageSql+orderSql
						);
		return s.toString();
	}

	private static String escapeLiteral(String value){
		// Doubling single quotes lets a value sit inside a quoted SQL literal, e.g. O'Neil becomes
		// O''Neil. A null value passes through and is concatenated as "null".
		return value == null ? null : value.replace("'", "''");
	}

	
	public List querybdgsub(HashMap map){
		return getBusinessDAO().querybdgsub(map);
	}

    public List<String> deleteBill(HashMap map) throws AppException{
		// The DAO returns the deleted vouchers, and only their guids are passed back, in the same
		// order.
		List<IVoucherDTO> subdata = getBusinessDAO().deleteBill(map);
		List subdataGuid = new ArrayList();
		for(int i=0;i<subdata.size();i++){
       	 IVoucherDTO dto = subdata.get(i);
       	 subdataGuid.add(dto.getGuid());
		}
		return subdataGuid;
	}
	
	public Map queryDataByGuid(HashMap map){
		return getBusinessDAO().queryDataByGuid(map);
	}
	
    public List queryDataByMainGuid(String mainguid,String businesstable){
		return getBusinessDAO().queryDataByMainGuid(mainguid,businesstable);
	}

    @Override
    public void auditBill(List maindata,ParameterDTO parameter) throws AppException{
		List guidList = new ArrayList();
		for(int i=0;i<maindata.size();i++){
			Map m = (Map)maindata.get(i);
			guidList.add(m.get("guid"));
			// '010' is the status that getVodSql treats as audited.
			m.put("wfstatus", "010");
		}
		// Deleting by guid and then reinserting replaces each stored main row with the caller's
		// map, so each map must carry the complete row.
		getBusinessDAO().deleteByPK(parameter.getTableCode(), "guid", guidList);
		getBusinessDAO().insertDatas(parameter.getTableCode(), maindata);
		String insql = getBusinessDAO().parseInSql(" mainguid",guidList);
		// The sub rows of these bills are wrapped as VoucherDTOs and booked through addGLVouchers.
		List billList = getBusinessDAO().queryTableForList(parameter.getSubTableCode(), insql, new Object[0]);
		List list = new ArrayList();
		for (int i = 0; i < billList.size(); i++) {
			VoucherDTO dto=new VoucherDTO((Map) billList.get(i));
			list.add(dto);
		}
		addGLVouchers(list, parameter);
	}
	

    public List<String> cancelauditBill(List maindata,ParameterDTO parameter) throws AppException{
		List guidList = new ArrayList();
		for(int i=0;i<maindata.size();i++){
			Map m = (Map)maindata.get(i);
			guidList.add(m.get("guid"));
			// '000' moves the bill back out of the audited set.
			m.put("wfstatus", "000");
		}
		getBusinessDAO().deleteByPK(parameter.getTableCode(), "guid", guidList);
		getBusinessDAO().insertDatas(parameter.getTableCode(), maindata);
		String insql = getBusinessDAO().parseInSql(" mainguid",guidList);
		List billList = getBusinessDAO().queryTableForList(parameter.getSubTableCode(), insql, new Object[0]);
		//删除凭证
		List subdata = new ArrayList();
		List subdataGuid = new ArrayList();
		for (int i = 0; i < billList.size(); i++) {
			VoucherDTO dto=new VoucherDTO((Map) billList.get(i));
			subdata.add(dto);
			subdataGuid.add(dto.getGuid());
		}
		IGLService glService = (IGLService)ServiceFactory.getBean("fasp2.gl.service");
		// Vouchers and GL records for the current account system type are removed, and the sub-row
		// guids are returned to the caller.
		glService.delKeepGLVoucher(subdata, BcomUtil.getAcctsystype());
		IGLRecordService glRecordService = (IGLRecordService)ServiceFactory.getBean("fasp2.gl.record.service");
		glRecordService.deleteGLRecords(BcomUtil.getAcctsystype(), subdata);
		return subdataGuid;
	}

}
