/*
 * Component service that gives the client the BGTDOCNO rule items in two shapes.
 * getBgtdocnoItemValueImp and getBgtdocnoItemImp both read vchtypeid from the request map and call
 * the buspa.specialtype.bgtdocnoImpl bean through IBgtdocnoService; this class's own
 * getBgtdocnoRuleItem delegates to BgtdocnoBO. The first method reshapes the nodes into code-keyed
 * records wrapped in a record set under data; the second returns the nodes unchanged.
 */
package gov.calridor.fasp2.buspa.specialtype.bgtdocno;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(id="buspaBgtdocnoService",serviceid="buspaBgtdocnoService",viewid="buspaBgtdocnoService",jsObjectName="Ext.lt.paserialrule.bgtdocnoloadServiceid")
public class BgtdocnoService extends AbstractComponentService implements IBgtdocnoService{
	
	@Resource(name = "buspa.specialtype.bgtdocno.BgtdocnoBO")
	private BgtdocnoBO  bgtdocnoBO;

	@Override
	public Map<String, Object> loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// There is no per-request setup, and the config map is returned as received.
		return config;
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Map getBgtdocnoItemValueImp(HashMap<String,Object> inParamMap)throws AppException,IOException{
		List<Map> treeList=new ArrayList<Map>();
		IBgtdocnoService bgtdocnoService =
				(IBgtdocnoService)ServiceFactory.getBean("buspa.specialtype.bgtdocnoImpl");
		String vchtypeid = (String) inParamMap.get("vchtypeid");
		List<Map> bgtdocnoList = (List<Map>)bgtdocnoService.getBgtdocnoRuleItem(vchtypeid);
		for(Map bgtdocnoMap:bgtdocnoList){
			Map addMap = new HashMap();
			// guid is taken from code, which is the serial value, not the item guid, so two items
			// with the same serial value would share one guid.
			addMap.put("guid",bgtdocnoMap.get("code"));
			addMap.put("supcode","ROOT");
			addMap.put("name", bgtdocnoMap.get("name"));
			addMap.put("code", bgtdocnoMap.get("code"));
			addMap.put("pinyin",  bgtdocnoMap.get("pinyin"));
			addMap.put("isleaf",bgtdocnoMap.get("isleaf"));
			// levelno is renamed level, and every node hangs under the fixed ROOT parent instead
			// of the BO's superguid.
			addMap.put("level",bgtdocnoMap.get("levelno"));
			treeList.add(addMap);
		}
		Map remap=new HashMap();
		// For example, two rule items give a record set of two rows under the single key data, and
		// no items give an empty record set.
		remap.put("data", JsonUtils.ListToRecordSet(treeList));
		return remap;
	}

	@SuppressWarnings("rawtypes")
	public List getBgtdocnoItemImp(HashMap<String,Object> inParamMap)
			throws AppException{
		IBgtdocnoService bgtdocnoService =
				(IBgtdocnoService)ServiceFactory.getBean("buspa.specialtype.bgtdocnoImpl");
		String vchtypeid = (String) inParamMap.get("vchtypeid");
		return bgtdocnoService.getBgtdocnoRuleItem(vchtypeid);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List getBgtdocnoRuleItem(String vchtypeid) throws AppException {
		return bgtdocnoBO.getBgtdocnoRuleItem(vchtypeid);
	}
	
}
