/*
 * Serves the list, delete, load and save requests for workflow status records. It turns request
 * maps into SQL conditions or DTOs and passes them to the injected IWfStatusBPO. findMainListSet
 * builds a where clause from the optional status and name filters and returns the rows as a
 * RecordSet under "recordSet". delete and saveDatas report their outcome through a "success"
 * entry. The status value doubles as the record key: list rows carry it as "billid", and delete
 * matches the given billids against the status column.
 */
package gov.calridor.fasp.client.wf.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.wf.status.IWfStatusBPO;
import gov.calridor.fasp.wf.status.WfStatusDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WfStatusCmpService extends AbstractComponentService {

	private IWfStatusBPO wfStatusBPO;

	public IWfStatusBPO getWfStatusBPO() {
		return wfStatusBPO;
	}

	public void setWfStatusBPO(IWfStatusBPO wfStatusBPO) {
		this.wfStatusBPO = wfStatusBPO;
	}

	@SuppressWarnings("unchecked")
	public Object findMainListSet(HashMap paramMap) throws AppException {

		// 构造查询条件
		StringBuffer sqlWhere = new StringBuffer();

		if (paramMap.size() > 0) {

			if (paramMap.get("status") != null
					&& !"".equals(paramMap.get("status"))) {
				// Only the length test decides anything here: a non-empty buffer means an earlier
				// filter was added, so " and " joins the two conditions.
				if (sqlWhere != null && !"".equals(sqlWhere)
						&& sqlWhere.length() > 0) {
					sqlWhere.append(" and ");
				}
				sqlWhere.append("status like '%");
				// The status is upper-cased and its single quotes are doubled, so "ab'c" becomes
				// status like '%AB''C%'.
				sqlWhere.append(paramMap.get("status").toString().toUpperCase().replace("'", "''"));
				sqlWhere.append("%'");
			}

			if (paramMap.get("name") != null
					&& !"".equals(paramMap.get("name"))) {
				if (sqlWhere != null && !"".equals(sqlWhere)
						&& sqlWhere.length() > 0) {
					sqlWhere.append(" and ");
				}
				sqlWhere.append("name like '%");
				sqlWhere.append(paramMap.get("name").toString().replace("'", "''"));
				sqlWhere.append("%'");
			}

		}

		// If no filter has a value, an empty string is passed as the condition.
		List wfStatusList = wfStatusBPO.findWfStatusByCondition(sqlWhere
				.toString());
		List resultList = new ArrayList();
		for (int i = 0; i < wfStatusList.size(); i++) {

			WfStatusDTO wfStatusDTO = (WfStatusDTO) wfStatusList.get(i);
			Map wfStatusMap = new HashMap();
			wfStatusMap.put("billstatus", wfStatusDTO.getBillstatus());
			wfStatusMap.put("name", wfStatusDTO.getName());
			wfStatusMap.put("status", wfStatusDTO.getStatus());
			wfStatusMap.put("billid", wfStatusDTO.getStatus());
			wfStatusMap.put("systemtag", wfStatusDTO.getSystemtag().toString());
			resultList.add(wfStatusMap);
		}
		Map m = new HashMap();
		RecordSet rs = new RecordSet();
		rs.addAll(resultList);
		m.put("recordSet", rs);
		return m;
	}

	public Object delete(HashMap paramMap) throws AppException {
		String keys = (String) paramMap.get("billids");
		String[] keyArr = keys.split(",");
		StringBuffer condition = new StringBuffer();
		// The leading '-1' keeps the IN list non-empty, and each key is preceded by a comma;
		// billids "A,B" gives status in ('-1','A','B').
		condition.append("status in ('-1'");
		for (int i = 0; i < keyArr.length; i++) {
			condition.append(",");
			condition.append("'");
			condition.append(keyArr[i].replace("'", "''"));
			condition.append("'");
		}
		condition.append(")");
		Map m = new HashMap();
		try {
			wfStatusBPO.deleteAll(wfStatusBPO.findWfStatusByCondition(condition
					.toString()));
			// Any exception from the lookup or the deletion is swallowed, so the caller then gets
			// a map without "success".
			m.put("success", true);
		} catch (Exception e) {
		}
		return m;
	}

	/**
	 * 获取编辑对象
	 * 
	 * @throws AppException
	 */
	public Object findEditObject(String key) throws AppException {
		return wfStatusBPO.findWfStatus(key);
	}

	public Object saveDatas(HashMap paramMap) throws AppException {
		String operate = paramMap.get("operate").toString();
		Map mainobj = (Map) paramMap.get("data");

		WfStatusDTO wfStatus = new WfStatusDTO();

		wfStatus.setStatus(mainobj.get("status").toString());
		wfStatus.setName(mainobj.get("name").toString());
		// Every record saved here gets systemtag 0.
		wfStatus.setSystemtag(new Byte((byte) 0));

		Map m = new HashMap();
		if (mainobj != null && mainobj.size() > 0) {
			// "domod" updates an existing record. Any other operate value creates one and writes
			// billid and systemtag back into the caller's data map.
			if ("domod".equals(operate)) {
				wfStatusBPO.update(wfStatus);
				m.put("success", true);
				return m;
			} else {
				wfStatusBPO.create(wfStatus);
				mainobj.put("billid", wfStatus.getStatus());
				mainobj.put("systemtag", wfStatus.getSystemtag().toString());
				m.put("success", true);
				return m;
			}

		}
		return m;
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Returns null; this service only answers the data calls above.
		return null;
	}
}
