/*
 * Backs a remote-service configuration screen through an injected IRemoteService. It lists every
 * remote service as maps wrapped in a RecordSet, loads one by key, and saves edits before
 * returning the refreshed list.
 */
package gov.calridor.fasp.client.sec.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.remote.bpo.IRemoteService;
import gov.calridor.fasp.sec.remote.dto.RemoteServiceDTO;
import gov.calridor.framework.util.DTOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

// 远程调用配置组件服务层

public class RemoteServiceCmpService extends AbstractComponentService {

	/**
	 * Set by setRemoteBPO, and every data method goes through getRemoteBPO, so it must be set
	 * first.
	 */
	private IRemoteService remoteBPO;

	// 获得远程服务的列表数据
	public List findMainListSet(HashMap paramMap) throws AppException {

		List al = getRemoteBPO().findAllRemoteService();
		List list = new ArrayList();
		for (int i = 0; i < al.size(); i++) {
			RemoteServiceDTO dto = (RemoteServiceDTO) al.get(i);
			// DTOUtil converts each DTO into a HashMap so the list can be wrapped in a RecordSet.
			HashMap tmpmap = DTOUtil.Object2HashMap(dto);
			list.add(tmpmap);
		}
		return new RecordSet(list);
	}

	// 显示一条数据
	public Object findEditObject(String key) throws AppException {
		return getRemoteBPO().findRemoteServiceById(key);
	}

	// 保存数据
	public Object saveDatas(HashMap paramMap) throws AppException {
		Map saveMap = (Map) paramMap.get("data");
		List secList = new ArrayList();
		RemoteServiceDTO remoteService = new RemoteServiceDTO();

		// id, name, remark, servicetype and url must all be present and non-null; id and
		// servicetype must parse as ints, or a NumberFormatException is thrown.
		remoteService.setId(Integer.parseInt(saveMap.get("id").toString()));

		remoteService.setName(saveMap.get("name").toString());
		remoteService.setRemark(saveMap.get("remark").toString());
		remoteService.setServicetype(Integer.parseInt(saveMap
				.get("servicetype").toString()));

		remoteService.setUrl(saveMap.get("url").toString());
		secList.add(remoteService);
		getRemoteBPO().updateRemoteService(secList);
		// After the update the full list is reloaded; paramMap is passed through, but the listing
		// does not read it.
		return findMainListSet(paramMap);
	}

	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	public IRemoteService getRemoteBPO() {
		return remoteBPO;
	}

	public void setRemoteBPO(IRemoteService remoteBPO) {
		this.remoteBPO = remoteBPO;
	}

}
