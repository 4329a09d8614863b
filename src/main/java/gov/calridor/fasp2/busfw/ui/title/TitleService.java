/*
 * Supplies the title component's data by merging a title map held in a request attribute into the
 * component config. A name given under titleconfig in config selects the attribute; otherwise the
 * fixed attribute titleconfig is used, and with neither present config is returned unchanged.
 */
package gov.calridor.fasp2.busfw.ui.title;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.busfw.ui.AbstractUIComponentService;
import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;

import java.io.Serializable;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 标题控制器
 * 
 * 标题配置格式
 * imageurl：图标地址,
 * title：标题名称
 * titlename：程序调用名称
 * exto：有序对象,或无序对象
 * {{key:'indi',value:'奖金测算'},{key:'indiAssign',value:'绩效分配'}}
 * 
 * */
@PageComponent(serviceid="busfwtitle",viewid="busfwtitle",
jsLib="/busfw/common/ui/ui_title.js",
jsObjectName="Ext.lt.bus.ui.busfwtitle")
public class TitleService extends AbstractUIComponentService implements Serializable, Cloneable{

	
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response,
			Map config) throws Exception {
		// map is the same object as config, so the merge modifies the caller's map, and request
		// values overwrite config keys of the same name.
		Map map = config;
		//优先在页面引出配置，如果没有找到去内存中找
		if(config.get("titleconfig")!=null)
			map.putAll(((Map)request.getAttribute(config.get("titleconfig").toString())));
		else
		if(request.getAttribute("titleconfig")!=null)
			map.putAll(((Map)request.getAttribute("titleconfig")));
		return map;
	}

	@Override
	public IUIComponetconfig getComponetCfg() throws AppException {
		return null;
	}
}
