/*
 * Renders the advanced-query popup for a configured page as HTML and script written to the JSP
 * output. doEndTag reads the page configuration from the request attribute UIConfigElement and
 * turns each entry of its QueryConditions into an option of an element selector. For the
 * tree-reference types m and s it also adds a hidden div holding a selection tree from
 * buildMultiTreeForQuery. The markup is written in three buffers, before, outHTML and after, whose
 * div tags only balance when all three are printed in that order. Hidden inputs carry the query
 * mode, generated SQL and paging state back with the form, and a saved condition area is restored
 * from the request attribute queryconhtml.
 */
package gov.calridor.fasp.client.system.ui.taglib;

import gov.calridor.fasp.client.system.configspace.ConfigElement;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.tagext.Tag;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <br>
 * 类功能说明：生成高级查询条件标签
 */

@SuppressWarnings("unchecked")
public class AdvancedQueryFormTag extends CommonTag {

	private static Log logger = LogFactory.getLog(AdvancedQueryFormTag.class);

	// 表现层表单名称(form标签里的name值)
	private String formid = "";
	
	private String actionid = "";
	/**
	 * Reassigned from the request at the start of every doEndTag, so a value from an earlier
	 * render is never reused.
	 */
	private ConfigElement configElement = null;
	/**
	 * <p>标签结束时被调用</p>
	 *
	 * @see javax.servlet.jsp.tagext.Tag#doEndTag()
	 */
	public int doEndTag() {
		// outHTML collects the condition table and hidden fields; outHidden collects the tree
		// divs, which are appended to outHTML only after the table has been closed.
		StringBuffer outHTML = new StringBuffer();
		StringBuffer outHidden = new StringBuffer();
		configElement = (ConfigElement)request.getAttribute("UIConfigElement");
		// Without a page configuration, a voucher type or query conditions the tag writes nothing
		// and the page continues normally.
		if(configElement==null){
			logger.warn("没有配置页面");
			return Tag.EVAL_PAGE;}
		Object vouchType = configElement.get("vouchTypeCode");
		if(vouchType==null){
			logger.warn("没有执行交易凭证类型");
			return Tag.EVAL_PAGE;
		}
		String vouchTypeCode = vouchType.toString();
		
		ConfigElement conditions = (ConfigElement)configElement.get("QueryConditions");
		if(conditions==null){
			logger.debug("该页面没有配置查询条件");
			return Tag.EVAL_PAGE;}
		
		// Each condition comes back as a Map with these four keys; every entry needs TYPE, and
		// tree types also need COLID, because toString is called on them below.
		List fields = conditions.getAttributeList(new String[]{"COLID","COLNAME","ISVISIBLE","TYPE"});
		StringBuffer sb = new StringBuffer();
		sb.append("<select id='selectElement' name='selectElement' onChange='toSetOtherElement(this);'>");
		sb.append("<option value=''>请选择</option>\n");
		for(int i = 0;i<fields.size();i++){
			Map m = (Map)fields.get(i);
			// The option value joins column id and type with three underscores, e.g. COLID AGENCY
			// with TYPE m gives AGENCY___m, which matches the hidden div id divAGENCY___m built
			// below.
			sb.append("<option value='"+m.get("COLID")+"___"+m.get("TYPE")+"'>" +  m.get("COLNAME") + "</option>\n");			
			// 树参照类型的要素需要额外输出隐藏的选择树
			if(m.get("TYPE").toString().toLowerCase().equals("m") || m.get("TYPE").toString().toLowerCase().equals("s")){
				// TYPE is lowercased for the test, so M and S also get a tree, but the div id
				// keeps the original case.
				String element = m.get("COLID").toString();
				outHidden.append("<div id='div"+element+ "___"+m.get("TYPE")+"' style='display:none'>\n");
				outHidden.append("<input name='hidden_"+element+"' id='hidden_"+element+"' type='hidden'>\n");
				// The tree is built for the page's voucher type code, which is why a page without
				// vouchTypeCode returns before reaching this loop.
				outHidden.append(buildMultiTreeForQuery(vouchTypeCode,element,element,null));
				outHidden.append("</div>\n");
			}
		}
		sb.append("</select>");
		
		// before opens div_setymOpposition and the pop_advancequery div; after closes both, so the
		// three buffers must be printed together and in this order.
		StringBuffer before = new StringBuffer();
		before.append("<div id ='maskquery'></div>\n");
		before.append("   <div id=div_setymOpposition>\n");
		before.append("   <div id='advance_table_title'>\n");
		before.append("\t\t<div style='float:right; text-align:right; height:25px; vertical-align:baseline;'>\n");
		before.append("\t\t<a style='height:16px; margin-right:10px;' title='增行'>\n");
		before.append("\t\t<img src='/fasp/images/done_btn/addrow.gif' style='cursor:pointer;' onclick='addR()'/></a>\n");
		before.append("\t\t<a style='height:16px;' title='减行'><img src='/fasp/images/done_btn/jianrow.gif' style='cursor:pointer;' onclick='delR()'/></a></div>\n");
		before.append("\t\t<ul><li class='top'><div>高级查询</div></li></ul>\n");
		before.append("\t</div>\n");
		before.append("<div class='pop_advancequery' style='margin-left:10px; margin-right:10px;'>\n");
		
		// The ttt div wraps the whole condition table; its innerHTML is what a saved queryconhtml
		// replaces at the end.
		outHTML.append("<div id=\"ttt\" >\n");
		outHTML.append("<table width='100%'  cellspacing='0' cellpadding='1'>\n");
		outHTML.append("<tbody id='tb'>\n");
		
	      outHTML.append("<tr>\n");
	      outHTML.append("<th nowrap='nowrap' width='10px'><input type='checkbox' name='allbox' onclick='checkAll()'/></th>\n");
	      outHTML.append(" <th nowrap='nowrap' width='100px'>运算符</th>\n");
	      outHTML.append(" <th nowrap='nowrap' width='150px'>要素</th>\n");
	      outHTML.append("<th nowrap='nowrap' width='150px'>关系符</th>\n");
	      outHTML.append("<th nowrap='nowrap' width='240px'>条件</th>\n");
	      outHTML.append(" </tr>\n");

	     //高级查询表格复制原型
	      outHTML.append("<tr id='advancedQueryBaseTr' > \n");
	      

	      outHTML.append("<td nowrap='nowrap' align='center'><input type='checkbox' name='theId' disabled='disabled'/></td>\n");
	      outHTML.append("<td nowrap='nowrap'></td>\n");
	      outHTML.append("<td nowrap='nowrap' align='center' id='advElementName'>"+ sb.toString()+"</td>\n");
	      outHTML.append("<td nowrap='nowrap' align='center' id ='relationstd'><select name='relations' onChange='toSetRelation(this);'><option  value='like'>部份包含(like)</option><option  value='in'>全包含(in)</option><option  value='between'>介于(between)</option><option value='='>等于(=)</option><option  value='>'>大于等于(&gt;=)</option><option value='<'>小于等于(&lt;=)</option></select></td>\n");
	      outHTML.append("<td nowrap='nowrap' align='center' id='conditiontd'><input name='conditioninput' type='text' class='one'/></td>\n");

	      outHTML.append("</tr>\n");

	      outHTML.append("</table>\n");
	    
	      outHTML.append("</div>\n");//ttt end
	      outHTML.append("<input type=\"hidden\" name=\"allflag\"/><input type=\"hidden\" name=\"totalrows\" /><input type=\"hidden\" name=\"totalpages\" /><input type=\"hidden\" name=\"rows\"/><input type=\"hidden\" name=\"currpage\" value=\"1\"/>");	
			outHTML.append(outHidden);
				//控制器判断此次查询为普通查询还是高级查询
			if(request.getParameter("advancedQuery")==null && request.getAttribute("advancedQuery")==null){
				// The flag stays empty for a plain query and is set to advancedQuery whenever the
				// request already carries it as a parameter or an attribute, so a page re-rendered
				// after an advanced query keeps that mode.
				outHTML.append("<input id='advancedQuery' name='advancedQuery' type='hidden' />\n");
			}else{
				outHTML.append("<input id='advancedQuery' name='advancedQuery' type='hidden' value='advancedQuery'/>\n");
			}
			//存放高级查询语句
			outHTML.append("<input  id='advancedQuerySql' name='advancedQuerySql' type='hidden' value=''/>\n");
			//查询 的时候用到，平台方法中根据此判断是不是从高级查询
			outHTML.append("<input type='hidden' name='fromquery' value='yes'/>\n");
	      //获取页面条件字条串
			outHTML.append("<input id='queryconhtml' name='queryconhtml' type='hidden' value='' />\n");
			//下面的是用来保存弹出的高级查询选择的时候用的
			outHTML.append("<input type=\"hidden\" name=\"ad_allflag\"/><input type=\"hidden\" name=\"ad_totalrows\" /><input type=\"hidden\" name=\"ad_totalpages\" /><input type=\"hidden\" name=\"ad_rows\"/><input type=\"hidden\" name=\"ad_currpage\" value=\"1\"/>");	
		
		StringBuffer after = new StringBuffer();
		after.append("</div>\n");
		after.append("<CENTER>\n");
		after.append("<INPUT type='button' class='button_style' onmouseover=\"this.className='OverBtn'\" onmouseout=\"this.className='button_style'\" \n");
		after.append("onmousedown=\"this.className='down'\" value='确定' onclick='query();'/>\n");
		after.append("<INPUT type='button' class='button_style' onmouseover=\"this.className='OverBtn'\" onmouseout=\"this.className='button_style'\"\n");
		after.append("onmousedown=\"this.className='down'\" onclick='javascript:closeDivQuery()' value='关闭' />\n");
		after.append("</CENTER>\n<br/>\n");
		after.append(" </div>\n");
		after.append("<script type='text/javascript' src='/js/advancedQuery.js'></script>\n");
		// 恢复之前保存的查询条件区域
		if(request.getAttribute("queryconhtml")!=null){
			// Line breaks are removed so the text fits in one JavaScript string; backslashes are
			// doubled before quotes are escaped so the added backslashes are not doubled again,
			// and </ becomes <\/ so the text cannot end the script element. For example <b>"x"</b>
			// becomes <b>\"x\"<\/b>.
			String divHTML = request.getAttribute("queryconhtml").toString().replaceAll("\r\n","").replaceAll("\n","").replace("\\","\\\\").replace("\"","\\\"").replace("</","<\\/");
			after.append("<script type='text/javascript'> document.getElementById(\"ttt\").innerHTML=\"" + divHTML + "\"</script>\n");
		}
		// An IOException is only printed; the tag still returns EVAL_PAGE with whatever had been
		// written.
		try {
			out.println(before);
			out.println(outHTML);
			out.println(after);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return Tag.EVAL_PAGE;
	}
	
	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	public String getActionid() {
		return actionid;
	}

	public void setActionid(String actionid) {
		this.actionid = actionid;
	}

}
