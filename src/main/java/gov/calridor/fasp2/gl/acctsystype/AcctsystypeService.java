/*
 * Serves the acctsystype page as the gl.acctsystype.acctsystypeservice component: each public
 * method takes the parameter map sent by the page script and delegates to the injected
 * AcctsystypeBO. loadComponent prepares lookup data, the query methods return record sets or
 * detail and ledger lists, and checkcode and checkname look for another row with the same code or
 * name through the BO's query. saveData deletes the rows listed in delGuid, then uses those checks
 * to hold back an update or insert batch when any row clashes. checkAcctsystype gates deleting one
 * row by checking it and its child rows.
 */
package gov.calridor.fasp2.gl.acctsystype;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

@PageComponent(viewid="gl.acctsystype.acctsystypeservice",serviceid="gl.acctsystype.acctsystypeservice",jsLib="/gl/acctsystype/acctsystypeservice.js",
jsObjectName="Ext.lt.gl.acctsystypeService")
public class AcctsystypeService extends AbstractPageService{
	
	protected static final Logger logger = Logger.getLogger(AcctsystypeService.class);
	/**
	 * Set by the setter below under the resource name fasp2.gl.acctsystype.AcctsystypeBO; every
	 * endpoint uses it, so it must be injected before any call.
	 */
	private AcctsystypeBO acctsystypeBO;

	public AcctsystypeBO getAcctsystypeBO() {
		return acctsystypeBO;
	}

	@Resource(name = "fasp2.gl.acctsystype.AcctsystypeBO")
	public void setAcctsystypeBO(AcctsystypeBO acctsystypeBO) {
		this.acctsystypeBO = acctsystypeBO;
	}

	/**
	 * Fills the page config with three lookups and returns that same map: getSysAppData from the
	 * BO's DAO under sysappdata, the ACCTSYSCLS data set's datasource under acctsyscls, and
	 * GLUtil.getAdmdiv under admdiv.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception{
		IDataSetService dataSetService = (IDataSetService) ServiceFactory
		   .getBean("fasp2.dic.datasetmanagerange.service");
		List list = acctsystypeBO.getAcctsystypeDAO().getSysAppData();
		DataSetDTO dto = dataSetService.getDataSetByElementCode("ACCTSYSCLS");
		String admdiv = GLUtil.getAdmdiv();
		config.put("admdiv",admdiv);
		config.put("sysappdata", list);
		config.put("acctsyscls", dto.get("datasource"));
		return config;
	}

	/**
	 * Returns null when the request has no deldatas entry, and otherwise returns the BO's result
	 * for those guids.
	 */
	public List delData(HashMap<String,Object> params) throws AppException {
		List relist = null;
		if(params.get("deldatas")!= null){
			List<String> deldatas = (List) params.get("deldatas");
			relist = getAcctsystypeBO().delData(deldatas);
		}
		return relist;
	}

	/**
	 * condition goes to the BO as SQL text; JsonUtils.ListToRecordSet turns the result into a
	 * record set for the page script.
	 */
	public List queryData(HashMap<String,Object> params) throws IOException {
		String condition = (String) params.get("condition");
		List relist = getAcctsystypeBO().queryAcctsystype(condition);
		return JsonUtils.ListToRecordSet(relist);
	}

	/**
	 * Returns a one-element list whose only map holds acctsysdetailList and ledgerList, both read
	 * for the acctsystype passed as guid.
	 */
	public List queryDetailALedger(HashMap<String,Object> params) throws IOException, AppException {
		String acctsystype = (String) params.get("guid");
		List relist = new ArrayList();
		List acctsysdetailList = getAcctsystypeBO().queryAcctdetail(acctsystype);
		List ledgerList = getAcctsystypeBO().queryledger(acctsystype);
		Map map = new HashMap();
		map.put("acctsysdetailList",acctsysdetailList);
		map.put("ledgerList",ledgerList);
		relist.add(map);
		return relist;
	}

	public List queryDataByCodeName(HashMap<String,Object> params) throws IOException {
		String condition = (String) params.get("condition");
		List relist = getAcctsystypeBO().queryAcctsystypeByCodeName(condition);
		return JsonUtils.ListToRecordSet(relist);
	}

	/**
     * 判断账套编码不能重复
     */
	public Map checkcode(HashMap params) throws AppException {
		String code = (String)params.get("code");
		String guid = (String)params.get("guid");
		String condition = new StringBuilder().append("code='").append(String.valueOf(code).replace("'", "''")).append("'").toString();
		if(guid != null && !guid.equals("")) {
			condition += new StringBuilder().append(" and guid != '").append(guid.replace("'", "''")).append("'").toString();
		}
		List relist = getAcctsystypeBO().queryAcctsystype(condition);
		if(!relist.isEmpty()) {
			Map remap = new HashMap();
			remap.put("status","1");
			remap.put("errorinfo",new StringBuilder().append("账套").append(code).append("编码重复,请重新输入!").toString());
			return remap;
		}
		else {
			return null;
		}
	}

    /**
     * 判断账套名称不能重复
     */
	public Map checkname(HashMap params) throws AppException {
		String name = (String)params.get("name");
		String code = (String)params.get("code");
		String guid = (String)params.get("guid");
		String condition = new StringBuilder().append("name='").append(String.valueOf(name).replace("'", "''")).append("'").toString();
		if(guid != null && !guid.equals("")) {
			condition += new StringBuilder().append(" and guid != '").append(guid.replace("'", "''")).append("'").toString();
		}
		List relist = getAcctsystypeBO().queryAcctsystype(condition);
		if(!relist.isEmpty()) {
			Map remap = new HashMap();
			remap.put("status","1");
			remap.put("errorinfo",new StringBuilder().append("账套").append(code).append("名称重复, 请重新输入!").toString());
			return remap;
		}
		else {
			return null;
		}
	}

	/**
     * 保存账套定义
     */
	public Map saveData(HashMap map) throws AppException {
		Map returnMap = new HashMap();
		List updateList = (List)map.get("updateData");
		List insertList = (List)map.get("insertData");
		List delGuidList = (List)map.get("delGuid");
		List updateReturn = new ArrayList();
		List insertReturn = new ArrayList();
		// Runs before any validation, so the listed rows are deleted even when a batch is later
		// rejected.
		acctsystypeBO.delData(delGuidList);

//	    批量插入时,对账套定义编码和账套定义名称进行校验
		if(updateList != null && updateList.size() > 0) {
			Map tempcode = new HashMap();
			Map tempname = new HashMap();
			for(int i = 0;i < updateList.size();i++) {
				HashMap temp = (HashMap)updateList.get(i);
				// checkcode is tried first, so a row that clashes on both code and name reports
				// only its code error.
				if(checkcode(temp) != null) {
					tempcode = checkcode(temp);
					break;
				}
				else if(checkname(temp) != null) {
					tempname = checkname(temp);
					break;
				}
			}
			if((tempcode != null && tempcode.size() != 0) || (tempname != null && tempname.size() != 0)) {
				updateReturn.add(tempcode);
				updateReturn.add(tempname);
			}
			else {
				updateReturn = acctsystypeBO.modifyData(updateList);
			}
		}
		if(insertList != null && insertList.size() > 0) {
			Map tempcode = new HashMap();
			Map tempname = new HashMap();
			for(int i = 0;i < insertList.size();i++) {
				HashMap temp = (HashMap)insertList.get(i);
				if(checkcode(temp) != null) {
					tempcode = checkcode(temp);
					break;
				}
				else if(checkname(temp) != null) {
					tempname = checkname(temp);
					break;
				}
			}
			if((tempcode != null && tempcode.size() != 0) || (tempname != null && tempname.size() != 0)) {
				insertReturn.add(tempcode);
				insertReturn.add(tempname);
			}
			else {
				insertReturn = acctsystypeBO.saveData(insertList);
			}
		}
		returnMap.put("updateReturn",updateReturn);
		returnMap.put("insertReturn",insertReturn);
		if(returnMap != null && returnMap.size() > 0) {
			return returnMap;
		}
		else {
			return null;
		}
	}

    /**
     * 判断是否存在账套明细账科目
     */
	public Map checkLedger(HashMap map) throws AppException {
		List guids = (List)map.get("ledgerguids");
		String acctsystype = (String)map.get("acctsystype");
		return acctsystypeBO.checkLedger(guids, acctsystype);
	}

    /**
     * 判断是否存在账套明细账科目
     */
	public Map checkAccountDetail(HashMap map) throws AppException {
		List guids = (List)map.get("detailGuids");
		String acctsystype = (String)map.get("acctsystype");
		return acctsystypeBO.checkAccountDetail(guids, acctsystype);
	}

    /**
     * 检查父母账套是否被引用
     */
	public Map checkAcctsystype(HashMap delData) throws AppException {
		String guid = (String)delData.get("guid");
		String appid = (String)delData.get("appid");
		List acctsystypeinfor = new ArrayList();
		Map acctsystypeMap = new HashMap();
		acctsystypeMap.put("guid", guid);
		acctsystypeMap.put("appid",appid);
		acctsystypeinfor.add(acctsystypeMap);
		// The BO takes a list, so the one guid and appid are wrapped in a single map; a null
		// result means the row itself passed.
		List errorAcctsystype = acctsystypeBO.checkAcctsystype(acctsystypeinfor);
		Map errorMap = new HashMap();
		if(errorAcctsystype == null) {
			List acctdetailList = (List)delData.get("acctdetailList");
			List ledgerList = (List)delData.get("ledgerList");
			List acctdetailGuids = new ArrayList();
			List ledgerGuids = new ArrayList();
			if(acctdetailList != null && acctdetailList.size() > 0) {
				for(int i = 0;i < acctdetailList.size();i++) {
					Map map = (Map)acctdetailList.get(i);
					acctdetailGuids.add(map.get("guid"));
				}
				Map errorDetail = acctsystypeBO.checkAccountDetail(acctdetailGuids, guid);
				if(errorDetail != null) {
					// The BO's text is read from the messaage key, and the prefixed text is stored
					// under message in the same map.
					String message = (String)errorDetail.get("messaage");
					errorDetail.put("message", new StringBuilder().append("【").append(delData.get("name"))
							.append("】下的明细账").append(message).toString());
					return errorDetail;
				}
			}
			if(ledgerList != null && ledgerList.size() > 0) {
				for(int i = 0;i < ledgerList.size();i++) {
					Map map = (Map)ledgerList.get(i);
					ledgerGuids.add(map.get("guid"));
				}
				Map errorLedger = acctsystypeBO.checkLedger(ledgerGuids, guid);
				if(errorLedger != null) {
					String message = (String)errorLedger.get("messaage");
					errorLedger.put("message", new StringBuilder().append("【").append(delData.get("name"))
						.append("】下的明细账").append(message).toString());
					return errorLedger;
				}
				else return null;
			}
			else return null;
		}
		else {
			String message = new StringBuilder().append("【").append(delData.get("name"))
				.append("】").append((String)errorAcctsystype.get(0)).toString();
			errorMap.put("message", message);
			return errorMap;
		}
	}
}
