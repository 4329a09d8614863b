/*
 * Builds the configuration for a page tree component that previews the structure of one data set.
 * loadComponent reads a DataSetDTO and a norm version from request attributes, which the caller
 * must set before the component loads. It fetches that data set's ranges through the injected
 * IDataSetSourceService, then merges fixed tree display settings and the ranges into the component
 * config. The result is the config map itself, not a copy.
 */
package gov.calridor.fasp2.dicnorm.dataset.sourceservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(
        serviceid = "fasp2.dicnorm.dataset.source.previewtree",
        viewid = "normpreviewtree",
        jsLib = "/fasp/dicnorm/dataset/previewtree.js",
        jsObjectName = "Ext.lt.dicnormds.previewtree")
public class PreviewTreeService  extends AbstractComponentService implements Serializable, Cloneable{

	/**
	 * Injected through the setter below; loadComponent reads it through the getter, so it must be
	 * set before any request arrives.
	 */
	private IDataSetSourceService dataSetSourceService;
	
	public IDataSetSourceService getDataSetSourceService(){
		return dataSetSourceService;
	}
	
	public void setDataSetSourceService(IDataSetSourceService dataSetSourceService){
		this.dataSetSourceService = dataSetSourceService;
	}	
	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		// The config map passed in is changed in place and returned, so the caller sees the added
		// keys in its own map.
		Map map = config;
		List datas = new ArrayList();		
		DataSetDTO dsdto = (DataSetDTO) request.getAttribute("datasetdto");
		String normversion = (String) request.getAttribute("normversion");
		// A null or empty attribute both fall back to the default version string.
		if(normversion==null||"".equals(normversion)){
			// 未指定规范版本时取最大版本
			normversion = "999999999";
		}		

		// With no datasetdto attribute, datas stays an empty list, so the tree shows only its root
		// and no data nodes.
		if(dsdto!=null){
			datas = getDataSetSourceService().getDataSetRanges(dsdto.getGuid(), normversion);
		}
		
		// Settings for the tree: show the root, allow searching, expand the first two levels, and
		// list the range records as the nodes.
		Map leftconfig = new HashMap();
		leftconfig.put("name", "预览结构");
		leftconfig.put("showRootNode",true);
		leftconfig.put("dosearch", true);
		leftconfig.put("expandlevel",Integer.valueOf(2));
		leftconfig.put("datas",datas);
		
		
		// putAll overwrites any key of the same name already in config, so these tree settings win
		// over anything the caller set.
		map.putAll(leftconfig);
		
		return map;
	}	
}
