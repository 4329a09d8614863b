/*
 * Supplies the settings for a page component that previews a dynamic code set as a tree.
 * loadComponent reads the DataSetDTO stored under the request attribute datasetdto, asks the
 * injected source service for that set's ranges by its guid, and merges fixed tree options and
 * those ranges into the config map. The source service must be set before loadComponent runs.
 */
package gov.calridor.fasp2.dic.dataset.sourceservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 
 * 显示动态代码集树结构
 * 
 *
 */
@PageComponent(serviceid="fasp2.dic.dataset.source.previewtree",viewid="previewtree",jsLib="/fasp/dic/dataset/previewtree.js",jsObjectName="Ext.lt.dicds.previewtree")
public class PreviewTreeService extends AbstractComponentService implements Serializable,Cloneable
{
	private IDataSetSourceService dataSetSourceService;

	public IDataSetSourceService getDataSetSourceService() {
		return dataSetSourceService;
	}

	public void setDataSetSourceService(IDataSetSourceService dataSetSourceService) {
		this.dataSetSourceService = dataSetSourceService;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception 
	{
		// map is the caller's config object itself, so the config passed in is altered and then
		// returned.
		Map map = config;

		List datas = new ArrayList();
		DataSetDTO dsdto=(DataSetDTO)request.getAttribute("datasetdto");
		// With no datasetdto attribute, datas stays an empty list instead of null.
		if(dsdto != null)
		{
			datas = this.getDataSetSourceService().getDataSetRanges(dsdto.getGuid());

		}
		Map leftconfig=new HashMap();
		leftconfig.put("name","预览结构");
		leftconfig.put("showRootNode",Boolean.TRUE);
		leftconfig.put("dosearch",Boolean.TRUE);
		leftconfig.put("expandlevel",new Integer(2));
		leftconfig.put("datas",datas);

		// Keys in config that share these names, such as name or datas, are overwritten.
		map.putAll(leftconfig);
		return map;
	}
}
