/*
 * Maintains rule categories through the injected RuleCmpService. It lists them as a RecordSet
 * converted by ObjectReader and rejects a save whose name already belongs to another category. It
 * inserts or updates depending on whether an id was posted, and it deletes by id. Save results are
 * maps whose result is success or fail, with data holding the saved DTO or the duplicate message.
 */
package gov.calridor.fasp.client.ru.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.rpcfw.mapper.ObjectReader;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuSortDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RUSortDefineCmpService extends AbstractComponentService {

	private static final Log LOGGER = LogFactory.getLog(RUSortDefineCmpService.class);

	private RuleCmpService service = null;

	public RuleCmpService getService() {
		return service;
	}

	public void setService(RuleCmpService service) {
		this.service = service;
	}

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	public Object getRuSort() throws Exception {
		List rusort = service.getRuleSort();
		ObjectReader reader = new ObjectReader(new RecordSet(rusort));
		return reader.getObjectValue();
	}

	public Object saveRuSort(HashMap param) throws Exception {
		String rusortname = (String) param.get("rusortname");
		List rusorts = service.getRuleSort();
		Map map = new HashMap();
		for (int i = 0; i < rusorts.size(); i++) {
			// A name clash counts as a duplicate when the request has no rusortid, meaning a new
			// category, or when the clashing category's rusortid differs from the posted one. For
			// a new category named A, any existing A fails, and the check runs before any write.
			if (rusortname.equals(((Map) rusorts.get(i)).get("rusortname"))
					&& (param.get("rusortid") == null || (!param.get("rusortid").toString().equals(((Map) rusorts
							.get(i)).get("rusortid"))))) {
				map.put("result", "fail");
				map.put("data", "规则类别名称“" + rusortname + "”重复！");
				return map;
			}
		}
		RuSortDTO rusort = new RuSortDTO();
		rusort.setRusortname((String) param.get("rusortname"));
		rusort.setRemark((String) param.get("remark"));
		// A posted rusortid selects update; it is parsed with Integer.parseInt, so it must be
		// numeric text. Without one the DTO is inserted.
		if (param.get("rusortid") == null) {
			service.saveScopeSort(rusort);
		} else {
			service.updateScopeSort(Integer.parseInt((String) param.get("rusortid")), (String) param.get("rusortname"),
					(String) param.get("remark"));
		}

		map.put("result", "success");
		map.put("data", rusort);
		return map;
	}

	public Object deleteRuSort(String sortid) throws Exception {
		// A null or empty id returns null without calling the service.
		if (sortid == null || "".equals(sortid))
			return null;
		Map map = new HashMap();
		service.deleteScopeSort(Integer.parseInt(sortid));
		map.put("result", "删除成功");
		return map;
	}
}
