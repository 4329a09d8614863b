/*
 * Renders lookup widgets for JSP pages as HTML strings. Each widget is an input box and a pop-up
 * button, plus a clear image in most builders, and their click handlers call page-side JavaScript
 * selectors. Those calls pass the menu parameters, a voucher type code, the element name, a target
 * field and a filter. setPageContext must run before any builder, because the builders read the
 * request it caches. When a builder gets a non-empty filter list, its controls call a generated
 * <element>_selecttree function from one of the FilterConfig methods instead of calling the
 * selector directly; that function first collects the current ids of the listed query fields. The
 * rest of the class adds optional query_<element> callbacks, configuration buttons shown only to
 * some user types, and grouping and sorting of field rows by group id.
 */
package gov.calridor.fasp.client.system.ui.taglib;

import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.client.system.configspace.ConfigElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Holds the page objects copied in setPageContext, so the protected builders and subclasses can
 * read request parameters, request attributes and the session without passing them in.
 */
public class CommonTag extends TagSupport {
	private static final long serialVersionUID = -5319072209983110458L;
	protected JspWriter out;
	protected ServletContext servletContext;
	protected HttpServletRequest request;
	protected HttpServletResponse response;
	protected HttpSession session;
	/**
	 * When set, this value replaces the submenu request parameter as the second selector argument.
	 * It is appended as is, not quoted or escaped, so it must already be valid JavaScript, such as
	 * a number.
	 */
	protected String hiddenmenuid = null;
	// 主表
	protected static final String mainType = "MainList";
	// 一级明细
	protected static final String detailType = "DetailList";
	// 二级明细
	protected static final String secdetailType = "SecDetailList";
	// 组ID默认值
	protected static final String sortNumberDefault = "9000000";

	/**
	 * The container calls this before the tag's start method. The page objects are null until it
	 * runs, so any builder called earlier fails with a NullPointerException. super is called so
	 * that TagSupport keeps its own pageContext too.
	 */
	public void setPageContext(PageContext pageContext) {
		this.out = pageContext.getOut();
		this.request = ((HttpServletRequest) pageContext.getRequest());
		this.response = ((HttpServletResponse) pageContext.getResponse());
		this.session = pageContext.getSession();
		this.servletContext = pageContext.getServletContext();
		super.setPageContext(pageContext);
	}

	/**
	 * Turns a request parameter into a JavaScript literal for the generated onclick code. A
	 * missing parameter becomes the bare word null, an integer such as -12 stays a bare number,
	 * and any other text becomes a double-quoted string.
	 */
	private String menuParameter(String name) {
		String value = request.getParameter(name);
		// The pattern needs the whole value to be an optional minus sign followed by digits, so
		// "12a" or "" goes on to the quoted branch. String.valueOf turns a null value into the
		// text "null", which JavaScript reads as null.
		if (value == null || value.matches("-?\\d+")) {
			return String.valueOf(value);
		}
		StringBuilder literal = new StringBuilder("\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < 128 && Character.isLetterOrDigit(c)) {
				literal.append(c);
			} else {
				literal.append(String.format("\\u%04x", Integer.valueOf(c)));
			}
		}
		return literal.append('"').toString();
	}

	/**
	 * Builds a read-only code lookup. Clicking the input calls selectElememtByOnlyElementcode with
	 * the element code, filter, maximum level and show-all flag. The button instead calls
	 * selectMutlElememt with the menu parameters and this.form.<id>, so the input must sit inside
	 * a form. Callers supply id, element and the other arguments, which are inserted into the
	 * markup unescaped.
	 */
	String buildMultiTreeWithCode(String elementCode, String elementFilter, String maxlevel, String showAll,
			String vouchTypeCode, String id, String element, String onpropertychange, String jsFunction) {
		StringBuffer outHTML = new StringBuffer("");
		outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append(
				"\" type=text class=main_lookup_input readonly onclick='clearInputRule(\"").append(element).append("\");");
		outHTML.append("selectElememtByOnlyElementcode(\"").append(elementCode).append("\",");
		outHTML.append("\"").append(elementFilter).append("\",\"").append(maxlevel).append("\",\"").append(showAll).append("\"");

		// The callback name is empty unless jsFunction is non-blank; jsFunctionContent at the end
		// defines the query_<element> function it names. onpropertychange is raw script appended
		// after the selector call inside the same handler.
		outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",this,\"").append(jsFunctionName(element, jsFunction))
				.append("\");").append(onpropertychange).append("'");
		outHTML.append(" />");
		outHTML.append(
				"<button class='pop' onmousedown='doAnimation(this)' onmouseup='doBack(this)' onclick='clearInputRule(\"")
				.append(element).append("\");selectMutlElememt(").append(menuParameter("mainmenu")).append(",");
		// Second selector argument: hiddenmenuid when set, otherwise the submenu request parameter
		// passed through menuParameter.
		if (hiddenmenuid != null) {
			outHTML.append(hiddenmenuid);
		} else {
			outHTML.append(menuParameter("submenu"));
		}
		outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",")
				.append("this.form.").append(id).append(",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");")
				.append(onpropertychange).append("'></button>");

		outHTML.append(jsFunctionContent(element, jsFunction));
		return outHTML.toString();
	}

	/**
	 * Builds a read-only multi-select lookup with a clear image. showInputRuleList holds the names
	 * of other query fields whose current values filter the tree. It must not be null, because its
	 * size is read first.
	 */
	String buildMultiTree(String vouchTypeCode, String id, String element, String onpropertychange, int allField,
			String elementfilter, List showInputRuleList, String jsFunction) {
		StringBuffer outHTML = new StringBuffer("");
		// With filter fields, both controls call the generated <element>_selecttree function,
		// which gathers the filter values and then calls selectMutlElememt. Without them, the
		// controls call selectMutlElememt directly.
		if (showInputRuleList.size() > 0) {
			outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append(
					"\" type=text class=text_pop readonly onclick='clearInputRule(\"").append(element).append("\");")
					.append(element).append("_selecttree(this);'/>");
			outHTML.append(
					"  <button class='pop' onmousedown='doAnimation(this)' onmouseup='doBack(this)' onclick='clearInputRule(\"")
					.append(element).append("\");").append(element).append("_selecttree(this);'></button>");
			outHTML.append(buildShowFilterConfig(vouchTypeCode, id, element, onpropertychange, elementfilter,
					showInputRuleList, allField, "selectMutlElememt", jsFunction));
			outHTML.append(jsFunctionContent(element, jsFunction));
		} else {
			// Direct call order: mainmenu, submenu or hiddenmenuid, vouchTypeCode, element, target
			// field, allField, elementfilter, two empty strings, callback name. The input passes
			// itself (this), and the button passes this.form.<id>.
			outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append(
					"\" type=text class=text_pop readonly onclick='clearInputRule(\"").append(element)
					.append("\");selectMutlElememt(").append(menuParameter("mainmenu")).append(",");
			if (hiddenmenuid != null) {
				outHTML.append(hiddenmenuid);
			} else {
				outHTML.append(menuParameter("submenu"));
			}
			outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",").append("this,\"")
					.append(allField).append("\",\"").append(elementfilter).append("\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange)
					.append("'");
			outHTML.append(" />");
			outHTML.append(
					"  <button class='pop' onmousedown='doAnimation(this)' onmouseup='doBack(this)' onclick='clearInputRule(\"")
					.append(element).append("\");selectMutlElememt(").append(menuParameter("mainmenu"))
					.append(",");
			if (hiddenmenuid != null) {
				outHTML.append(hiddenmenuid);
			} else {
				outHTML.append(menuParameter("submenu"));
			}
			outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",").append("this.form.")
					.append(id).append(",\"").append(allField).append("\",\"").append(elementfilter).append("\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");")
					.append(onpropertychange).append("'></button>");
		}

		// The clear image first calls clearInputRule, then calls clearInput on the page element
		// whose id equals the element name, not the id argument.
		outHTML.append(
				"<img align=middle type ='image' value='清空' src='/fasp/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"")
				.append(element).append("\");").append("clearInput(document.getElementById(\"").append(element)
				.append("\"));'").append(">\n");
		outHTML.append(jsFunctionContent(element, jsFunction));
		return outHTML.toString();
	}

	/**
	 * Builds a drop-down (divShow) lookup. The input's name and id are both the element name, not
	 * the id argument. type is passed through as the first divShow argument. Without filter
	 * fields, the input and the nav image carry the same divShow call, so the two must be changed
	 * together.
	 */
	String buildDivTree(String type, String vouchTypeCode, String id, String element, String onpropertychange,
			int allField, String elementfilter, List showInputRuleList, String jsFunction) {
		StringBuffer outHTML = new StringBuffer("");
		if (showInputRuleList.size() > 0) {
			outHTML.append("<input style='width:63%;' type=\"text\" readonly  name=\"").append(element)
					.append("\" id=\"").append(element).append("\" onclick='clearInputRule(\"").append(element)
					.append("\");").append(element).append("_selecttree(this);'/>");

			outHTML.append(
					"<img style='vertical-align:middle;' src='/fasp/images/bg/nav.png' onclick='clearInputRule(\"")
					.append(element).append("\");").append(element).append("_selecttree(this);'/>");

			outHTML.append("<img align=middle type ='image' value='清空' src='");
			request.getContextPath();
			outHTML.append("/fasp/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element)
					.append("\");").append("clearInput(document.getElementById(\"").append(element)
					.append("\"));'").append(">\n");
			// With filter fields, the input and nav image call <element>_selecttree, generated by
			// buildDivFilterConfig with divShow as the method.
			outHTML.append(buildDivFilterConfig(type, vouchTypeCode, id, element, onpropertychange, elementfilter,
					showInputRuleList, allField, "divShow", jsFunction));
			outHTML.append(jsFunctionContent(element, jsFunction));
		} else {
			outHTML.append("<input style='width:63%;'  type=\"text\" readonly  name=\"").append(element)
					.append("\" id=\"").append(element).append("\" onclick='clearInputRule(\"").append(element)
					.append("\");divShow(\"").append(type).append("\",");
			outHTML.append(menuParameter("mainmenu")).append(",");
			// When hiddenmenuid is set, this input emits the HIDDEN_MENU_DATARIGHT request
			// attribute rather than hiddenmenuid. That attribute must then be present, or toString
			// throws a NullPointerException. The nav image below uses hiddenmenuid itself.
			if (hiddenmenuid != null) {
				outHTML.append(request.getAttribute("HIDDEN_MENU_DATARIGHT").toString());
			} else {
				outHTML.append(menuParameter("submenu"));
			}
			outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",")
					.append("this,\"").append(elementfilter).append("\"");
			// The six empty strings fill the divShow positions after the filter, so the callback
			// name lands in the position the selector reads last.
			outHTML.append(",\"\",\"\",\"\",\"\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");'/>");

			outHTML.append(
					"<img style='vertical-align:middle;' src='/fasp/images/bg/nav.png' onclick='clearInputRule(\"")
					.append(element).append("\");divShow(\"").append(type).append("\",");
			outHTML.append(menuParameter("mainmenu")).append(",");
			if (hiddenmenuid != null) {
				outHTML.append(hiddenmenuid);
			} else {
				outHTML.append(menuParameter("submenu"));
			}
			outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",")
					.append("this,\"").append(elementfilter).append("\"");
			outHTML.append(",\"\",\"\",\"\",\"\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction))
					.append("\");'/>");

			outHTML.append("<img align=middle type ='image' value='清空' src='");
			request.getContextPath();
			outHTML.append("/fasp/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element)
					.append("\");").append("clearInput(document.getElementById(\"").append(element)
					.append("\"));'").append(">\n");
			outHTML.append(jsFunctionContent(element, jsFunction));
		}
		return outHTML.toString();
	}

	/**
	 * Same layout as buildDivTree, but the input is editable with browser autocomplete off. Typing
	 * (onkeyup) opens the tree, while a click only calls clearInputRule. The nav image opens the
	 * tree by click.
	 */
	String buildDivTabTree(String type, String vouchTypeCode, String id, String element, String onpropertychange,
			int allField, String elementfilter, List showInputRuleList, String jsFunction) {
		StringBuffer outHTML = new StringBuffer("");
		if (showInputRuleList.size() > 0) {
			// With filter fields, every key release reruns <element>_selecttree, so the filter
			// values are gathered again on each keystroke.
			outHTML.append("<input style='width:63%;' autocomplete=\"off\"  type=\"text\"   name=\"").append(element)
					.append("\" id=\"").append(element).append("\" onclick='clearInputRule(\"").append(element)
					.append("\");'").append(" onkeyup='").append(element)
					.append("_selecttree(this);'/>");
			outHTML.append("<img style='vertical-align:middle;' src='/fasp/images/bg/nav_edit.png' onclick='clearInputRule(\"")
					.append(element).append("\");").append(element).append("_selecttree(this);'/>");

			outHTML.append("<img align=middle type ='image' value='清空' src='");
			request.getContextPath();
			outHTML.append("/fasp/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element)
					.append("\");").append("clearInput(document.getElementById(\"").append(element)
					.append("\"));'").append(">\n");
			outHTML.append(buildDivFilterConfig(type, vouchTypeCode, id, element, onpropertychange, elementfilter,
					showInputRuleList, allField, "divShow", jsFunction));
			outHTML.append(jsFunctionContent(element, jsFunction));
		} else {
			// Without filter fields, onkeyup calls divShow directly with the same arguments as the
			// nav image, apart from the second menu argument when hiddenmenuid is set.
			outHTML.append("<input style='width:63%;' autocomplete=\"off\"  type=\"text\"   name=\"").append(element)
					.append("\" id=\"").append(element).append("\" onclick='clearInputRule(\"")
					.append(element).append("\");' onkeyup='divShow(\"").append(type).append("\",");
			outHTML.append(menuParameter("mainmenu")).append(",");
			if (hiddenmenuid != null) {
				outHTML.append(request.getAttribute("HIDDEN_MENU_DATARIGHT").toString());
			} else {
				outHTML.append(menuParameter("submenu"));
			}
			outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",")
					.append("this,\"").append(elementfilter).append("\"");
			outHTML.append(",\"\",\"\",\"\",\"\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");'/>");

			outHTML.append("<img style='vertical-align:middle;' src='/fasp/images/bg/nav_edit.png' onclick='clearInputRule(\"")
					.append(element).append("\");divShow(\"").append(type).append("\",");
			outHTML.append(menuParameter("mainmenu")).append(",");
			if (hiddenmenuid != null) {
				outHTML.append(hiddenmenuid);
			} else {
				outHTML.append(menuParameter("submenu"));
			}
			outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",")
					.append("this,\"").append(elementfilter).append("\"");
			outHTML.append(",\"\",\"\",\"\",\"\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction))
					.append("\");'/>");

			outHTML.append("<img align=middle type ='image' value='清空' src='");
			request.getContextPath();
			outHTML.append("/fasp/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element)
					.append("\");").append("clearInput(document.getElementById(\"").append(element)
					.append("\"));'").append(">\n");
			outHTML.append(jsFunctionContent(element, jsFunction));
		}
		return outHTML.toString();
	}

	/**
	 * Builds an editable single-select input with type-ahead. Clicking the input calls
	 * selectQueryAuto, and the button calls selectElememtWithAllField.
	 */
	String buildInputTips(String vouchTypeCode, String id, String element, String onpropertychange, int allField,
			String elementfilter, List showInputRuleList, String jsFunction) {
		StringBuffer outHTML = new StringBuffer("");
		if (showInputRuleList.size() > 0) {
			outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append(
					"\" type=text class=text_pop  onclick='clearInputRule(\"").append(element).append("\");").append(element)
					.append("_inputtips(this);'/>");
			outHTML.append(
					"  <button  class='pop' onmousedown='doAnimation(this)' onmouseup='doBack(this)'  onclick='clearInputRule(\"")
					.append(element).append("\");").append(element).append("_selecttree(this);'></button>");
			// With filter fields, two script functions are emitted. <element>_selecttree serves
			// the button and <element>_inputtips serves the input, and both gather the same filter
			// values.
			outHTML.append(buildShowFilterConfig(vouchTypeCode, id, element, onpropertychange, elementfilter,
					showInputRuleList, allField, "selectElememtWithAllField", jsFunction));
			outHTML.append(buildInputtipsFilterConfig(vouchTypeCode, id, element, onpropertychange, elementfilter,
					showInputRuleList, allField, "selectQueryAuto", jsFunction));
			outHTML.append(jsFunctionContent(element, jsFunction));
		} else {
			outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append(
					"\" type=text class=text_pop  onclick='clearInputRule(\"").append(element)
					.append("\");selectQueryAuto(").append(menuParameter("mainmenu")).append(",");
			if (hiddenmenuid != null) {
				outHTML.append(hiddenmenuid);
			} else {
				outHTML.append(menuParameter("submenu"));
			}
			outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",").append("this,\"")
					.append(allField).append("\",\"").append(elementfilter).append("\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange)
					.append("'");
			outHTML.append(" />");
			// The button passes this.form.<id> as the target field, so the input must sit inside a
			// form.
			outHTML.append(
					"  <button class='pop' onmousedown='doAnimation(this)' onmouseup='doBack(this)' style='margin-left:8px;);' onclick='clearInputRule(\"")
					.append(element).append("\");selectElememtWithAllField(").append(menuParameter("mainmenu"))
					.append(",");
			if (hiddenmenuid != null) {
				outHTML.append(hiddenmenuid);
			} else {
				outHTML.append(menuParameter("submenu"));
			}
			outHTML.append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",").append("this.form.")
					.append(id).append(",\"").append(allField).append("\",\"").append(elementfilter).append("\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");")
					.append(onpropertychange).append("'></button>");
		}

		outHTML.append("<img align=middle type ='image' value='清空' src='").append(request.getContextPath())
				.append("/fasp/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element)
				.append("\");").append("clearInput(document.getElementById(\"").append(element)
				.append("\"));'").append(">\n");
		outHTML.append(jsFunctionContent(element, jsFunction));
		return outHTML.toString();
	}

	/**
	 * Multi-select variant keyed only by element. It needs no menu parameters or voucher type. The
	 * input passes itself, and the button finds the input with document.getElementById(id), so no
	 * enclosing form is needed.
	 */
	String buildMultiTreeWithCode(String id, String element, String onpropertychange, int allField, String elementfilter, String jsFunction) {
		StringBuffer outHTML = new StringBuffer("");
		outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append(
				"\" type=text class=text_pop readonly onclick='clearInputRule(\"").append(element).append("\");");
		outHTML.append("selectMutElememtByOnlyElementcode(\"").append(element).append("\",").append("this,\"");
		outHTML.append(allField).append("\",\"").append(elementfilter).append("\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange)
				.append("'/>");
		outHTML.append(
				"  <button  class='pop' onmousedown='doAnimation(this)' onmouseup='doBack(this)' onclick='clearInputRule(\"")
				.append(element).append("\");");
		// Both controls call selectMutElememtByOnlyElementcode with the same arguments apart from
		// the target field: element, target, allField, elementfilter, callback name.
		outHTML.append("selectMutElememtByOnlyElementcode(\"").append(element).append("\",").append("document.getElementById(\"")
				.append(id).append("\"),\"");
		outHTML.append(allField).append("\",\"").append(elementfilter).append("\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange)
				.append("'></button>");

		outHTML.append("<img align=middle type ='image' value='清空' src='").append(request.getContextPath())
				.append("/fasp/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element)
				.append("\");").append("clearInput(document.getElementById(\"").append(element)
				.append("\"));'").append(">\n");
		outHTML.append(jsFunctionContent(element, jsFunction));
		return outHTML.toString();
	}

	/**
	 * Single-select twin of the six-argument buildMultiTreeWithCode. The markup is the same except
	 * that the controls call selectElememtByOnlyElementcode.
	 */
	String buildTreeWithCode(String id, String element, String onpropertychange, int allField, String elementfilter, String jsFunction) {
		StringBuffer outHTML = new StringBuffer("");
		outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append(
				"\" type=text class=text_pop readonly onclick='clearInputRule(\"").append(element).append("\");");
		outHTML.append("selectElememtByOnlyElementcode(\"").append(element).append("\",").append("this,\"");
		outHTML.append(allField).append("\",\"").append(elementfilter).append("\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange)
				.append("'/>");
		outHTML.append(
				"  <button class='pop' onmousedown='doAnimation(this)' onmouseup='doBack(this)' onclick='clearInputRule(\"")
				.append(element).append("\");");
		outHTML.append("selectElememtByOnlyElementcode(\"").append(element).append("\",").append("document.getElementById(\"")
				.append(id).append("\"),\"");
		outHTML.append(allField).append("\",\"").append(elementfilter).append("\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange)
				.append("'></button>");

		outHTML.append(
				"<img align=middle type ='image' value='清空' src='").append(request.getContextPath())
				.append("/fasp/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element)
				.append("\");").append("clearInput(document.getElementById(\"").append(element)
				.append("\"));'").append(">\n");
		outHTML.append(jsFunctionContent(element, jsFunction));
		return outHTML.toString();
	}

	/**
	 * Query-form variant: always uses the submenu parameter, ignores hiddenmenuid, and passes
	 * allField as "0" with an empty filter. It emits neither a clear image nor a callback.
	 */
	String buildMultiTreeForQuery(String vouchTypeCode, String id, String element, String onpropertychange) {
		StringBuffer outHTML = new StringBuffer("");
		outHTML.append("<input id=\"").append(id).append("\" name=\"").append(id).append(
				"\" type=text class=third readonly onclick='clearInputRule(\"").append(element).append("\");").append(
				"selectMutlElememt(").append(menuParameter("mainmenu")).append(",");
		outHTML.append(menuParameter("submenu")).append(",\"").append(vouchTypeCode).append("\",");
		outHTML.append("\"").append(element).append("\",this,\"0\",\"\");").append(onpropertychange).append("'");
		outHTML.append(" />");
		// Every button built here gets the fixed id selectButton, so a page with several of these
		// lookups has repeated ids.
		outHTML.append(
				"<button class='pop' onmousedown='doAnimation(this)' onmouseup='doBack(this)' id = 'selectButton' onclick='clearInputRule(\"")
				.append(element).append("\");").append("selectMutlElememt(").append(menuParameter("mainmenu"))
				.append(",");
		outHTML.append(menuParameter("submenu")).append(",\"").append(vouchTypeCode).append("\",");
		// this.form.<id>[0] picks the first field of that name, so the form must hold more than
		// one field named id; with a single field, the lookup returns no [0] entry.
		outHTML.append("\"").append(element).append("\",this.form.").append(id).append("[0],\"0\",\"\");").append(
				onpropertychange).append("'></button>");
		return outHTML.toString();
	}

	/**
	 * Single-select lookup whose behaviour can be tuned by per-field settings that a request
	 * attribute supplies.
	 */
	String buildSingleTree(String vouchTypeCode, String id, String element, String onpropertychange, int allField,
			String elementfilter, List showInputRuleList, String jsFunction) {
		StringBuffer outHTML = new StringBuffer("");
		StringBuffer inputProp = new StringBuffer("");
		// The InputConfigElement attribute is optional. When present, it is looked up with keys
		// prefixed by the field id, such as <id>.INPUTRULE.OnlySelectBottom.
		ConfigElement inputConfigElement = (ConfigElement) request.getAttribute("InputConfigElement");
		if (inputConfigElement != null) {
			// Presence alone matters: any non-null value for either key adds the extra attribute
			// to the markup.
			if (inputConfigElement.get(id + ".INPUTRULE.OnlySelectBottom") != null) {
				inputProp.append(" OnlySelectBottom=true");
			}
			if (inputConfigElement.get(id + ".SHOWRULE.ScopeLimit") != null) {
				// The ScopeLimit.DataTable value is appended unquoted. String concatenation turns
				// a missing value into the text null.
				inputProp.append(" scopelimit=" + inputConfigElement.get(id + ".SHOWRULE.ScopeLimit.DataTable"));
			}
		}
		if (showInputRuleList.size() > 0) {
			outHTML.append("<input width:63%; nowrap=nowrap id=\"").append(id).append("\" name=\"").append(id).append(
					"\" type=text class=text_pop readonly onclick='clearInputRule(\"").append(element).append("\");")
					.append(element).append("_selecttree(this);'/>");
			outHTML.append(
					"<button class='pop' onmousedown='doAnimation(this)' onmouseup='doBack(this)' id=\"").append(element)
					.append("_btn").append(
							"\" style='margin-left:8px' onclick='clearInputRule(\"").append(element).append("\");")
					.append(element).append("_selecttree(this);'/>").append("</button>");
			// With filter fields, inputProp goes to buildSingleFilterConfig instead of onto the
			// input tag.
			outHTML.append(buildSingleFilterConfig(vouchTypeCode, id, element, onpropertychange, elementfilter,
					showInputRuleList, allField, inputProp, "selectElememtWithAllField", jsFunction));
		} else {
			outHTML.append("<input width:63%; nowrap=nowrap id=\"").append(id).append("\" name=\"").append(id).append(
					"\" type=text class=text_pop readonly onclick='clearInputRule(\"").append(element).append(
					"\");selectElememtWithAllField(").append(menuParameter("mainmenu")).append(",");
			if (hiddenmenuid != null) {
				outHTML.append(hiddenmenuid);
			} else {
				outHTML.append(menuParameter("submenu"));
			}
			outHTML.append(",\"").append(vouchTypeCode).append("\",");
			outHTML.append("\"").append(element).append("\",this,\"").append(allField).append("\",\"").append(
					elementfilter).append("\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange).append("'");
			// Without filter fields, inputProp is added to both the input tag and the button tag.
			outHTML.append(inputProp).append(" />");
			outHTML.append(
					"<button class='pop' onmousedown='doAnimation(this)' onmouseup='doBack(this)' id=\"").append(
					element).append("_btn").append(
					"\" style='margin-left:8px' onclick='clearInputRule(\"").append(element).append(
					"\");selectElememtWithAllField(").append(menuParameter("mainmenu")).append(",");
			if (hiddenmenuid != null) {
				outHTML.append(hiddenmenuid);
			} else {
				outHTML.append(menuParameter("submenu"));
			}
			outHTML.append(",\"").append(vouchTypeCode).append("\",");
			outHTML.append("\"").append(element).append("\",this.form.").append(id).append(",\"").append(allField)
					.append("\",\"").append(elementfilter).append("\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange)
					.append("'").append(inputProp).append("></button>");
		}
		// Unlike the other builders, this clear image targets the id argument, matching the
		// input's id here.
		outHTML.append(
				"<img align=middle type ='image' value='清空' src='").append(request.getContextPath())
				.append("/fasp/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element)
				.append("\");").append("clearInput(document.getElementById(\"").append(id).append("\"));'").append(">\n");
		outHTML.append(jsFunctionContent(element, jsFunction));
		return outHTML.toString();
	}

	/**
	 * Report-element lookup: the input and button both call selectReportElememt(mainmenu, submenu,
	 * element, field). The input's name and id are the element name, and the button reaches the
	 * input through this.form.<element>. No clear image or callback is emitted.
	 */
	String buildEementTree(String element, Object object) {
		StringBuffer outHTML = new StringBuffer("");
		outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append(
				"\" type=text class=main_lookup_input readonly onclick='selectReportElememt(").append(
				menuParameter("mainmenu")).append(",").append(menuParameter("submenu")).append(",\"")
				.append(element).append("\",this)'");
		outHTML.append(" />");
		outHTML.append(
				"<button class='pop' onmousedown='doAnimation(this)' onmouseup='doBack(this)' onclick='selectReportElememt(")
				.append(menuParameter("mainmenu")).append(",").append(menuParameter("submenu"))
				.append(",\"").append(element).append("\",this.form.").append(element).append(")'></button>");
		return outHTML.toString();
	}

	/**
	 * Emits a script defining <element>_selecttree(inputObj). It copies the current id of each
	 * listed filter field into an object Obj, then calls the named method with Obj in the
	 * filter-object position. inputProp text follows onpropertychange inside the function body.
	 */
	public String buildSingleFilterConfig(String vouchTypeCode, String id, String element, String onpropertychange,
			String filter, List showInputRuleList, int allField, StringBuffer inputProp, String method,
			String jsFunction) {
		StringBuffer outHTML = new StringBuffer("");
		/**
		 * 添加层次树的过滤的内容
		 */
		outHTML.append("\n<script  type='text/javascript'>\n ");
		outHTML.append("function ").append(element).append("_selecttree(inputObj){\n");
		outHTML.append(" var Obj = new Object();\n var elementfilter ='';\n");
		/**
		 * 如果showInputRuleList>0表示有过滤条件，则会将当前的输入的过滤条件发至后台
		 */
		if (showInputRuleList.size() > 0) {
			// The list entries must be Strings, or the cast throws ClassCastException. Each name
			// becomes both a property of Obj and a field of the queryform form. For example,
			// valueid "001,002" leaves Obj.X = "001", and a null valueid becomes undefined.
			Iterator it = showInputRuleList.iterator();
			while (it.hasNext()) {
				String ele = (String) it.next();
				outHTML.append("Obj.").append(ele).append("=\"\";\n");
				outHTML.append("Obj.").append(ele).append("= $(queryform).").append(ele).append(".valueid;\n");
				outHTML.append("if (Obj.").append(ele).append("!=undefined && ").append("Obj.").append(ele).append(".indexOf(',')>-1)\n");
				outHTML.append("Obj.").append(ele).append("=Obj.").append(ele).append(".split(',')[0];\n");
				outHTML.append("if (Obj.").append(ele).append("==null)\n");
				outHTML.append("Obj.").append(ele).append("=undefined ;\n");
			}
		}
		// The menu argument rules here match the builders: HIDDEN_MENU_DATARIGHT is used when
		// hiddenmenuid is set, and the submenu parameter otherwise.
		outHTML.append(method).append("(").append(menuParameter("mainmenu")).append(",");
		if (hiddenmenuid != null) {
			outHTML.append(request.getAttribute("HIDDEN_MENU_DATARIGHT").toString());
		} else {
			outHTML.append(menuParameter("submenu"));
		}
		outHTML.append(",\"").append(vouchTypeCode).append("\",");
		// inputObj.form.<id> means the control passed in must belong to the form that holds the
		// input named id.
		outHTML.append("\"").append(element).append("\",").append("inputObj.form.").append(id).append(",");
		outHTML.append("\"").append(allField).append("\",\"").append(filter).append("\",Obj").append(",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(
				onpropertychange);
		outHTML.append(inputProp).append("}\n </script>\n");
		return outHTML.toString();
	}

	/**
	 * Same script as buildSingleFilterConfig, without inputProp. It passes one extra empty string
	 * between Obj and the callback name, which matches the argument positions used by
	 * selectMutlElememt and selectElememtWithAllField in the direct calls.
	 */
	public String buildShowFilterConfig(String vouchTypeCode, String id, String element, String onpropertychange,
			String filter, List showInputRuleList, int allField, String method, String jsFunction) {
		StringBuffer outHTML = new StringBuffer("");
		/**
		 * 添加层次树的过滤的内容
		 */
		outHTML.append("\n<script  type='text/javascript'>\n ");
		outHTML.append("function ").append(element).append("_selecttree(inputObj){\n");
		outHTML.append(" var Obj = new Object();\n var elementfilter ='';\n");
		/**
		 * 如果showInputRuleList>0表示有过滤条件，则会将当前的输入的过滤条件发至后台
		 */
		if (showInputRuleList.size() > 0) {
			Iterator it = showInputRuleList.iterator();
			while (it.hasNext()) {
				String ele = (String) it.next();
				outHTML.append("Obj.").append(ele).append("=\"\";\n");
				outHTML.append("Obj.").append(ele).append("= $(queryform).").append(ele).append(".valueid;\n");
				outHTML.append("if (Obj.").append(ele).append("!=undefined && ").append("Obj.").append(ele).append(".indexOf(',')>-1)\n");
				outHTML.append("Obj.").append(ele).append("=Obj.").append(ele).append(".split(',')[0];\n");
				outHTML.append("if (Obj.").append(ele).append("==null)\n");
				outHTML.append("Obj.").append(ele).append("=undefined ;\n");
			}
		}
		outHTML.append(method).append("(").append(menuParameter("mainmenu")).append(",");
		if (hiddenmenuid != null) {
			outHTML.append(request.getAttribute("HIDDEN_MENU_DATARIGHT").toString());
		} else {
			outHTML.append(menuParameter("submenu"));
		}
		outHTML.append(",\"").append(vouchTypeCode).append("\",");
		outHTML.append("\"").append(element).append("\",").append("inputObj.form.").append(id).append(",");
		outHTML.append("\"").append(allField).append("\",\"").append(filter).append("\",Obj").append(",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange).append("}\n </script>\n");
		return outHTML.toString();
	}

	/**
	 * Same body as buildShowFilterConfig, but the function is named <element>_inputtips, so a page
	 * can hold both functions for one element.
	 */
	public String buildInputtipsFilterConfig(String vouchTypeCode, String id, String element, String onpropertychange,
			String filter, List showInputRuleList, int allField, String method, String jsFunction) {
		StringBuffer outHTML = new StringBuffer("");
		/**
		 * 添加层次树的过滤的内容
		 */
		outHTML.append("\n<script  type='text/javascript'>\n ");
		outHTML.append("function ").append(element).append("_inputtips(inputObj){\n");
		outHTML.append(" var Obj = new Object();\n var elementfilter ='';\n");
		/**
		 * 如果showInputRuleList>0表示有过滤条件，则会将当前的输入的过滤条件发至后台
		 */
		if (showInputRuleList.size() > 0) {
			Iterator it = showInputRuleList.iterator();
			while (it.hasNext()) {
				String ele = (String) it.next();
				outHTML.append("Obj.").append(ele).append("=\"\";\n");
				outHTML.append("Obj.").append(ele).append("= $(queryform).").append(ele).append(".valueid;\n");
				outHTML.append("if (Obj.").append(ele).append("!=undefined && ").append("Obj.").append(ele).append(".indexOf(',')>-1)\n");
				outHTML.append("Obj.").append(ele).append("=Obj.").append(ele).append(".split(',')[0];\n");
				outHTML.append("if (Obj.").append(ele).append("==null)\n");
				outHTML.append("Obj.").append(ele).append("=undefined ;\n");
			}
		}
		outHTML.append(method).append("(").append(menuParameter("mainmenu")).append(",");
		if (hiddenmenuid != null) {
			outHTML.append(request.getAttribute("HIDDEN_MENU_DATARIGHT").toString());
		} else {
			outHTML.append(menuParameter("submenu"));
		}
		outHTML.append(",\"").append(vouchTypeCode).append("\",");
		outHTML.append("\"").append(element).append("\",").append("inputObj.form.").append(id).append(",");
		outHTML.append("\"").append(allField).append("\",\"").append(filter).append("\",Obj").append(",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\");").append(onpropertychange).append("}\n </script>\n");
		return outHTML.toString();
	}

	/**
	 * divShow flavour of the filter script. The type argument comes first, and the
	 * fourth-from-last argument is this instead of inputObj.form.<id>. The id parameter is not
	 * used in the output.
	 */
	public String buildDivFilterConfig(String type, String vouchTypeCode, String id, String element,
			String onpropertychange, String filter, List showInputRuleList, int allField, String method,
			String jsFunction) {
		StringBuffer outHTML = new StringBuffer("");
		/**
		 * 添加层次树的过滤的内容
		 */
		outHTML.append("\n<script  type='text/javascript'>\n ");
		outHTML.append("function ").append(element).append("_selecttree(inputObj){\n");
		outHTML.append("var Obj = new Object();\n var elementfilter ='';\n");
		/**
		 * 如果showInputRuleList>0表示有过滤条件，则会将当前的输入的过滤条件发至后台
		 */
		if (showInputRuleList.size() > 0) {
			Iterator it = showInputRuleList.iterator();
			while (it.hasNext()) {
				String ele = (String) it.next();
				outHTML.append("Obj.").append(ele).append("=\"\";\n");
				outHTML.append("Obj.").append(ele).append("= $(queryform).").append(ele).append(".valueid;\n");
				outHTML.append("if (Obj.").append(ele).append("!=undefined && ").append("Obj.").append(ele).append(".indexOf(',')>-1)\n");
				outHTML.append("Obj.").append(ele).append("=Obj.").append(ele).append(".split(',')[0];\n");
				outHTML.append("if (Obj.").append(ele).append("==null)\n");
				outHTML.append("Obj.").append(ele).append("=undefined ;\n");
			}
		}
		outHTML.append(method).append("(\"").append(type).append("\",");
		outHTML.append(menuParameter("mainmenu")).append(",");
		if (hiddenmenuid != null) {
			outHTML.append(request.getAttribute("HIDDEN_MENU_DATARIGHT").toString());
		} else {
			outHTML.append(menuParameter("submenu"));
		}
		outHTML.append(",\"").append(vouchTypeCode).append("\",");
		// Five empty strings separate Obj from the callback name, matching the six placeholder
		// positions in buildDivTree's direct divShow call.
		outHTML.append("\"").append(element).append("\",this,\"").append(filter).append(
				"\",Obj,\"\",\"\",\"\",\"\",\"\",\"").append(jsFunctionName(element, jsFunction)).append("\"").append(");");
		outHTML.append(onpropertychange).append("}\n </script>\n");
		return outHTML.toString();
	}

	/**
	 * 获得查询条件的保存和记忆功能的显示配置按钮
	 */
	public String getQueryConfigString(ConfigElement configElement, HttpServletRequest request, String functionName,
			String title, String formObj, String vouchTypeCode) {
		// The query form uses the vouchTypeCode overload, which passes the voucher type code to
		// the click function and adds a save-as-default button.
		return this.getConfigString(configElement, request, functionName, title, formObj, 1, vouchTypeCode);
	}

	public String getEditConfigString(ConfigElement configElement, HttpServletRequest request, String functionName,
			String title) {
		// The numeric type picks how the button is shown: 2 (edit), 3 (table) and 4 (func) render
		// the block hidden, while 1 (query) and 5 (base) render it visible.
		return this.getConfigString(configElement, request, functionName, title, null, 2);
	}

	public String getTableConfigString(ConfigElement configElement, HttpServletRequest request, String functionName,
			String title) {
		return this.getConfigString(configElement, request, functionName, title, null, 3);
	}

	public String getFuncConfigString(ConfigElement configElement, HttpServletRequest request, String functionName,
			String title) {
		return this.getConfigString(configElement, request, functionName, title, null, 4);
	}
	
	public String getBaseConfigString(ConfigElement configElement, HttpServletRequest request, String functionName,
			String title) {
		return this.getConfigString(configElement, request, functionName, title, null, 5);
	}

	/**
	 * Same output as getEditConfigString.
	 */
	public String getConfigString(ConfigElement configElement, HttpServletRequest request, String functionName,
			String title) {
		return this.getConfigString(configElement, request, functionName, title, null, 2);

	}

	/**
	 * 获得配置按钮
	 */
	private String getConfigString(ConfigElement configElement, HttpServletRequest request, String functionName,
			String title, String formObj, int type) {
		// Returns an empty string unless the session user has type 1 or 2 and LINKNAME is
		// configured. The session must hold a currentuser, or the user check throws
		// NullPointerException.
		String configString = "";
		String scope = "";
		String elementvalue = "";


		// btscope and elementvalue are optional; when missing, the click call receives empty
		// strings in those positions.
		if (configElement.get("btscope") != null) {
			scope = configElement.get("btscope").toString();
		}
		if (configElement.get("elementvalue") != null) {
			elementvalue = configElement.get("elementvalue").toString();
		}
		// 仅用户类型为1或2且配置了LINKNAME时显示
		UserDTO user = (UserDTO) request.getSession().getAttribute("currentuser");
		if (user.getType() == 2 || user.getType() == 1) {
			if (configElement.get("LINKNAME") != null) {
				String linkname = configElement.get("LINKNAME").toString();
				String display = "display:blank;width:40px; height:20px; z-index:1000; position:relative; float:right; vertical-align:top;";
				// For types 2, 3 and 4, the block is still emitted but hidden with display:none,
				// so page scripts can still find the image by its id, <functionName>Func.
				if(type == 2 || type == 3 ||type == 4) {
					display = "display:none;";
				}
				configString = new StringBuilder("<div style='")
				.append(display).append("'><img id='")
						.append(functionName).append("Func' title='").append(title).append(
								"' src='/fasp/images/done_btn/setOnpage.gif'  ").append(
								"align='absmiddle' style='cursor:pointer;' ")
						.append("onclick='").append(functionName).append("(\"").append(
								linkname).toString();
				// The click handler becomes functionName("<LINKNAME>","<scope>","<elementvalue>").
				// None of these values are escaped.
				configString += "\",\"" + scope;
				configString += "\",\"" + elementvalue;
				configString += "\")'/>";
				// Only query panels (type 1) get the save button, which calls saveQuery with the
				// link name and the form name supplied by the caller.
				if (type == 1) {
					//增加保存查询条件的按钮
					configString += "<img  title='保存为默认条件' src='/fasp/images/done_btn/save.gif'  "
							+ "align='absmiddle' style='cursor:pointer;' " + "onclick='saveQuery(\""
							+ linkname + "\",\"" + formObj + "\")'/>";
				} 
				configString += "</div>";
			}
		}
		return configString;
	}

	/**
	 * Differs from the six-argument overload: the block is always visible, the image has no id,
	 * and the handler gets the LINKNAME and vouchTypeCode instead of scope and element value. The
	 * save button has the fixed id savedefault.
	 */
	private String getConfigString(ConfigElement configElement, HttpServletRequest request, String functionName,
			String title, String formObj, int type, String vouchTypeCode) {
		String configString = "";
		// 仅用户类型为1或2且配置了LINKNAME时显示
		UserDTO user = (UserDTO) request.getSession().getAttribute("currentuser");
		if (user.getType() == 2 || user.getType() == 1) {
			if (configElement.get("LINKNAME") != null) {
				String linkname = configElement.get("LINKNAME").toString();
				configString = new StringBuilder("<div style='width:40px; height:20px; z-index:1000; position:relative; float:right; vertical-align:top;'><img title='").append(
						title).append("' src='/fasp/images/done_btn/setOnpage.gif'  ")
						.append(
								"align='absmiddle' style='cursor:pointer;' ").append(
								"onclick='").append(functionName).append("(\"")
						.append(linkname).append("\",\"").append(vouchTypeCode).append("\")'/>").toString();
				if (type == 1) {
					configString += "<img title='保存为默认条件' id='savedefault' src='/fasp/images/done_btn/save.gif'  "
							+ "align='absmiddle' style='cursor:pointer;' " + "onclick='saveQuery(\""
							+ linkname + "\",\"" + formObj + "\")'/>";
				} 
				configString += "</div>";
			}
		}
		return configString;
	}

	/**
	 * Wraps the caller's script in function query_<element>(), inside a try/catch whose empty
	 * handler swallows any error at run time. A null or blank script gives an empty string, so no
	 * function is defined.
	 */
	public String jsFunctionContent(String element, String jsfunction) {
		StringBuffer outHTMLbuf = new StringBuffer("");
		if (jsfunction == null || jsfunction.trim().equals("")) {
			return "";
		}
		outHTMLbuf.append("<script  type='text/javascript'>\n ");
		outHTMLbuf.append("function query_").append(element).append(" (){ \n");
		outHTMLbuf.append("try{\n");
		outHTMLbuf.append(jsfunction);
		outHTMLbuf.append("}catch(e){\n");
		outHTMLbuf.append("}\n");
		outHTMLbuf.append("}\n");
		outHTMLbuf.append("</script>\n");
		return outHTMLbuf.toString();
	}

	/**
	 * Must stay in step with jsFunctionContent: both treat null or blank scripts as absent. A name
	 * is only returned when that function is emitted, so the selectors never get the name of an
	 * undefined function.
	 */
	public String jsFunctionName(String element, String jsFuntion) {
		if (jsFuntion == null || jsFuntion.trim().equals("")) {
			return "";
		}
		return new StringBuilder("query_").append(element).toString();
	}

	/**
	 * 创建区分类别及款级科目的弹出框
	 */
	String buildBelongTypeTree(String element, String elementTable, String belongType, String belongFilter) {
		// The field's id and name are element followed by belongType; for example, element "EN"
		// with belongType "1" gives "EN1". The button and the clear image use the same joined
		// name, and the button reaches the input through this.form.<joined name>.
		StringBuffer outHTML = new StringBuffer("");
		outHTML.append("<input id=\"").append(element).append(belongType).append("\" name=\"").append(element).append(
				belongType).append("\" type=text class=text_pop readonly onclick='clearInputRule(\"").append(element)
				.append(belongType).append("\");selectElememtBelongType(\"").append(elementTable).append("\",\"")
				.append(belongType).append("\",this.form.").append(element).append(belongType).append(",this,\"")
				.append(belongFilter).append("\")'/>");
		outHTML.append(
				"<button class='pop' onmousedown='doAnimation(this)' onmouseup='doBack(this)' id=\"").append(element)
				.append(belongType).append("_btn").append("\" style='margin-left:8px' onclick='clearInputRule(\"")
				.append(element).append(belongType).append("\");selectElememtBelongType(\"").append(elementTable)
				.append("\",\"").append(belongType).append("\",this.form.").append(element).append(belongType).append(
						",this,\"").append(belongFilter).append(
						"\")'></button>");
		outHTML.append("<img align=middle type ='image' value='清空' src='");
		request.getContextPath();
		outHTML.append("/fasp/images/done_btn/clear_qry2.gif' onclick='clearInputRule(\"").append(element).append(
						belongType).append("\");").append("clearInput(document.getElementById(\"").append(element)
				.append(belongType).append("\"));'").append(">\n");
		return outHTML.toString();
	}

	public String getHiddenmenuid() {
		return hiddenmenuid;
	}

	/**
	 * Tag attribute setter; see the field for how a non-null value changes the generated calls.
	 */
	public void setHiddenmenuid(String hiddenmenuid) {
		this.hiddenmenuid = hiddenmenuid;
	}

	/**
	 * 根据groupid获得列表中相同groupid的元素
	 */
	public List getListByGroupId(List fields, String groupId) {
		// Keeps the rows, in input order, whose group id equals groupId. Each entry of fields must
		// be a Map.
		List result = new ArrayList();
		for (int i = 0; i < fields.size(); i++) {
			Map row = (Map) fields.get(i);
			String compareGroupId = "";
			// 没有GROUPID时使用默认组ID
			if (row.get("GROUPID") == null || row.get("GROUPID").toString().equals("")) {
				// Rows with a missing or empty GROUPID are grouped under 9000000. Asking for that
				// id therefore returns these rows together with any whose GROUPID really is
				// 9000000.
				compareGroupId = sortNumberDefault;
			} else {
				compareGroupId = row.get("GROUPID").toString();
			}
			if (compareGroupId.equals(groupId)) {
				result.add(row);
			}
		}
		return result;
	}

	/**
	 * Parses the group id strings into ints and returns them in ascending numeric order, not
	 * string order: ["9000000","12","3"] gives [3, 12, 9000000]. Duplicates are kept.
	 */
	public int[] getSortedHashtableByKey(List keys) {
		int[] values = new int[keys.size()];
		int i = 0;
		for (Iterator iterator = keys.iterator(); iterator.hasNext(); i++) {
			String groupId = (String) iterator.next();
			// Each key must be a String holding a decimal int. Other text, or a value too large
			// for an int, throws NumberFormatException, and a non-String key throws
			// ClassCastException.
			values[i] = Integer.parseInt(groupId);
		}
		Arrays.sort(values);
		return values;
	}
}
