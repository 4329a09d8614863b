/*
 * Runs a forced data set sync through an injected ISynDataSetService and turns its boolean result
 * into a status and message map for the page.
 */
package gov.calridor.fasp2.dic.synds.componentservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp2.dic.synds.service.ISynDataSetService;

import java.util.HashMap;
import java.util.Map;

@PageComponent(serviceid = "fasp2.dic.dataset.syncdatacomponentservice")
public class SynDataSetComponentService extends AbstractComponentService {
	/**
	 * 同步数据集服务
	 */
	private ISynDataSetService synDataSetService;
	
	public ISynDataSetService getSynDataSetService() {
		return synDataSetService;
	}

	public void setSynDataSetService(ISynDataSetService synDataSetService) {
		this.synDataSetService = synDataSetService;
	}

	/**
	 * The setter must be called before this method. Status 200 means syncDsForce returned true,
	 * and 300 means it returned false. Exceptions from the service reach the caller unchanged.
	 */
	public Map<String,Object> syncDS(HashMap<String,Object> parammap) throws Exception{
		Map<String,Object> map = new HashMap<String,Object>();
		if(synDataSetService.syncDsForce(parammap)){
			map.put("status", 200);
			map.put("msg", "数据同步成功!");
		}else{
			map.put("status", 300);
			map.put("msg", "没有业务系统被启动!");
		}
		return map;
	}
}
