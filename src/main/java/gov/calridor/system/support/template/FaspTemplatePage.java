/*
 * Registers page handlers under appid fasp with the zenmelin page framework, all rendering
 * template_fasp.jsp. The four layout handlers list the components to build, a config string
 * mapping layout slots such as title, btn and ep to component ids, and a shared drawing function.
 * Each of them calls hashLeft before returning the incoming map. hashLeft adds a left entry only
 * when the request already carries a leftconfig attribute, so whether the left slot is set depends
 * on request state present before the handler runs.
 */
package gov.calridor.system.support.template;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FaspTemplatePage  extends AbstractPageService {

	@PageConsole(appid="fasp", url="/fasp/default",page="/fasp/template/template_fasp.jsp")
	public Map defaultTemplate(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Base page with no components, slots or drawing function; the map is returned unchanged.
		return config;
	}
	
	private void hashLeft(HttpServletRequest request, Map config) {
		// Any non-null value of the leftconfig attribute counts. When it is absent the map is not
		// touched, so an existing left entry is kept.
		if(request.getAttribute("leftconfig") != null){
			// The value matches the id of the tree component each layout declares.
			config.put("left", "lefttree");
		}
	}
	
	/**
	 * 页面布局
	 * 页面的左侧为树形列表
	 * 右边主体区域分为二个部分
	 * 上面为标题
	 * 下面为主要内容
	 */
	@PageConsole(appid="fasp", url="/fasp/title",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.fasp.template.titleBtnEp"),	
			page="/fasp/template/template_fasp.jsp", config="{title:fasp_title}", component={ 
			@PageComponent(serviceid="fasp.uilefttree",id="lefttree"),
			@PageComponent(serviceid="fasp.title", id="fasp_title")
			})
	public Map titleTemplate(HttpServletRequest request,
					HttpServletResponse response, Map config) throws Exception {
		// The tree component is always declared in the annotation, but the left entry is set only
		// when the request asks for it.
		hashLeft(request, config);
		return config;
	}
	
	/**
	 * 页面布局
	 * 页面的左侧为树形列表
	 * 右边主体区域分为三部分
	 * 第一部分为标题
	 * 第二部分为选项卡按钮
	 * 第三部分为显示内容
	 */
	@PageConsole(appid="fasp", url="/fasp/titlebtn",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.fasp.template.titleBtnEp"),	
			page="/fasp/template/template_fasp.jsp", config="{title:fasp_title,btn:toolbutton}", component={ 
					@PageComponent(serviceid="fasp.title",id="fasp_title"),
					@PageComponent(serviceid="fasp.uilefttree",id="lefttree"),
					@PageComponent(serviceid="toolbutton", id="toolbutton")
						})
	public Map titleBtnTemplate(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// Same tree check as the title layout; its config string adds btn, bound to the toolbutton
		// component.
		hashLeft(request, config);
		return config;
	}
	
	/**
	 * 页面布局
	 * 页面的左侧为树形列表
	 * 右边主体区域分为四部分
	 * 第一部分为标题
	 * 第二部分为选项卡按钮
	 * 第三部分为查询表单
	 * 第四部分为显示内容
	 */
	@PageConsole(appid="fasp", url="/fasp/titlebtnquery",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.fasp.template.titleBtnEp"),	
			page="/fasp/template/template_fasp.jsp", config="{title:fasp_title,btn:toolbutton,ep:queryform}", component={ 
					@PageComponent(serviceid="fasp.title",id="fasp_title"),
					@PageComponent(serviceid="toolbutton", id="toolbutton"),
					@PageComponent(serviceid="fasp.uilefttree",id="lefttree"),
					@PageComponent(serviceid="queryform", id="queryform")
						})
	public Map titleBtnQueryTemplate(HttpServletRequest request,
					HttpServletResponse response, Map config) throws Exception {
		// Here the ep slot is bound to the queryform component, added as a fourth component.
		hashLeft(request, config);
		return config;
	}
	
	/**
	 * 页面布局
	 * 页面的左侧为树形列表
	 * 右边主体区域分为四部分
	 * 第一部分为标题
	 * 第二部分为选项卡按钮
	 * 第三部分为编辑表单
	 * 第四部分为显示内容
	 */
	@PageConsole(appid="fasp", url="/fasp/titlebtnedit",
			pageTempltate=@PageTemplate(funcShow="Ext.lt.fasp.template.titleBtnEp"),	
			page="/fasp/template/template_fasp.jsp", config="{title:fasp_title,btn:toolbutton,ep:editform}", component={ 
					@PageComponent(serviceid="fasp.title",id="fasp_title"),
					@PageComponent(serviceid="toolbutton", id="toolbutton"),
					@PageComponent(serviceid="fasp.uilefttree",id="lefttree"),
					@PageComponent(serviceid="editform", id="editform")
						})
	public Map titleBtnEditTemplate(HttpServletRequest request,
					HttpServletResponse response, Map config) throws Exception {
		// Matches the query layout except that ep points to editform, so only the annotation
		// differs.
		hashLeft(request, config);
		return config;
	}
	
}
