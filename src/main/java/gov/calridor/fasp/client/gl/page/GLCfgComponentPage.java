/*
 * Prepares the left-tree configuration for two list pages. Each public method sets a title and a
 * "leftconfig" request attribute, then returns config unchanged. getFieldTreeConfig loads rows
 * from GLCfgComponentService, turns each GlExpTypeDTO into a map through DTOUtil, and adds the
 * guid, superguid and level keys the tree reads. getAcctsystypeConfig builds a one-level tree from
 * all account system types. Both set the same display options with the "#code-#name" output
 * format.
 */
package gov.calridor.fasp.client.gl.page;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;
import gov.calridor.framework.util.DTOUtil;

import gov.calridor.fasp.client.gl.componentservice.GLCfgComponentService;
import gov.calridor.fasp.fm.acctsystype.bpo.IFmAccountSystemTypeService;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.gl.ctrlrule.incomeexp.GlExpTypeDTO;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GLCfgComponentPage extends AbstractPageService {
	/**
	 * 总账域信息页面显示
	 */
	public Map<String, Object> porpertyIndex(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		
		// 设置标题
		request.setAttribute("fasp.title", "总账域信息列表");
		
		//设置树:总账域
		request.setAttribute("leftconfig", getFieldTreeConfig());
		
		return config;
	}

private Map<String,Object> getFieldTreeConfig() throws DataSetAppException, AppException{
		
		Map<String,Object> leftconfig = new HashMap<String,Object>();
		
		GLCfgComponentService glcofgservice = (GLCfgComponentService)ServiceFactory.getBean("fasp.client.gl.componentservice.GLCfgComponentService");
		
		// An empty parameter map is passed, and every returned element is cast to GlExpTypeDTO, so
		// an element of any other type throws ClassCastException.
		List listData = glcofgservice.getLeftTreeJson(new HashMap());
		
		List<Object> list = new ArrayList<Object>();
		// The size check only skips the loop; an empty result still yields an empty "datas" list.
		if(listData.size()>0){
			for (int i = 0; i < listData.size(); i++) {
				
				GlExpTypeDTO dto =(GlExpTypeDTO) listData.get(i);
				// The converted map keeps its own keys, and the puts below add aliases, so a row
				// with itemid 12 also carries guid 12.
				Map map = DTOUtil.Object2HashMap(dto);
				map.put("guid", map.get("itemid"));
				map.put("superguid", map.get("superitemid"));
				map.put("level", map.get("levelno"));
				list.add(map);
			}
		}
		
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("name", "总账域信息");
		leftconfig.put("datas", list);
		leftconfig.put("linkchild", true);
		leftconfig.put("clickexpand", Boolean.TRUE);
		leftconfig.put("outformart", "#code-#name");
		leftconfig.put("showRootNode", true);
		return leftconfig;
	}
	/**
	 * 获取总账科目树
	 */
	public Map<String, Object> getAcctsystypeTree(HttpServletRequest request,
		HttpServletResponse response, Map config) throws Exception {
		
		// 设置标题
		request.setAttribute("fasp.title", "总账科目列表");
		
		//设置树:总账科目
		request.setAttribute("leftconfig", getAcctsystypeConfig());
		
		return config;
	}
	
	
private Map<String,Object> getAcctsystypeConfig() throws AppException, gov.calridor.fasp.AppException{
		
		Map<String,Object> leftconfig = new HashMap<String,Object>();
		
		IFmAccountSystemTypeService accountSystemType = (IFmAccountSystemTypeService)ServiceFactory.getBean("fm.FmAccountSystemTypeBPO");
		
		List listData = accountSystemType.findAllAccountSystemType();
		
		List<Object> list = new ArrayList<Object>();
		if(listData.size()>0){
			for (int i = 0; i < listData.size(); i++) {
				
				FmAccountSystemTypeDTO dto =(FmAccountSystemTypeDTO) listData.get(i);
				Map map = new HashMap();
				// Each value is joined with "", so a null field becomes the text "null", not null.
				map.put("guid", dto.getAcctsystypeid()+"");
				map.put("name", dto.getAccsystypespec()+"");
				map.put("code", dto.getAccsystypecode()+"");
				// Every entry gets superguid "0" and isleaf "0", so all types sit on one level
				// under the root and each is marked non-leaf.
				map.put("superguid", "0");
				map.put("isleaf", "0");
				list.add(map);
			}
		}
		
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("name", "账套信息");
		leftconfig.put("datas", list);
		leftconfig.put("linkchild", true);
		leftconfig.put("clickexpand", Boolean.TRUE);
		leftconfig.put("outformart", "#code-#name");
		leftconfig.put("showRootNode", true);
		return leftconfig;
	}
}
