/*
 * Builds a query-condition form from the parameters of a report object kept as a request
 * attribute. Each parameter becomes a map of column id, title and type code, and each map then
 * yields a label cell and an input cell, three conditions to a table row. A closing script calls
 * ExForm on the element whose id is formid. convertType decides the input kind: date parameters
 * get a text box with a calendar icon, all others a tree built by the inherited buildEementTree.
 */
package gov.calridor.fasp.client.system.ui.taglib;

import com.jiuqi.ezReport.report.Parameter;
import com.jiuqi.ezReport.report.Parameters;
import com.jiuqi.ezReport.report.Report;

import gov.calridor.fasp.client.system.configspace.ConfigElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 按报表参数显示查询条件
 */
public class ReportQueryFormTag extends CommonTag {
	private static Log logger = LogFactory.getLog(ReportQueryFormTag.class);
	private String formid = "";
	private String reportname = "";
	private ConfigElement configElement = null;

	public ReportQueryFormTag() {
	}

	/**
	 * If no Report is stored under reportname, or getting it fails, nothing is rendered and the
	 * page continues.
	 */
	public int doEndTag() {
		Report report = null;
		String outHTML = "";
		try {
			report = (Report) request.getAttribute(reportname);
		} catch (Exception e) {
			logger.info("获取报表对象时出错！", e);
			return EVAL_PAGE;
		}
		if (report == null)
			return EVAL_PAGE;

		Parameters ps = report.getParameters();
		List fields = new ArrayList();
		for (int i = 0; i < ps.size(); i++) {
			Parameter param = ps.get(i);
			// Upper-cased so the name and id of the generated input are the parameter name in
			// capitals.
			String elementcode = param.getName().toUpperCase();
			String title = param.getTitle();
			param.getDataType();
			String defaultValue = param.getDefaultValue();
			Map m = new HashMap();
			m.put("COLID", elementcode);// 向MAP中添加数据
			m.put("COLNAME", title);
			m.put("TYPE", convertType(param.getDataType()));
			m.put("defaultValue", defaultValue);
			fields.add(m);
		}

		outHTML += "<div id= querylist style='display:block;'> \n";
		outHTML += "    <table width=100% border=0 cellspacing=0 cellpadding=0  class=main_lookup_input> \n";
		outHTML += "      <tr> \n";
		outHTML += " \n";

		int s = 0;
		for (int i = 0; i < fields.size(); i++) {
			// s is the position within the row; when i reaches 3, 6 and so on, the current row is
			// closed and a new one opened before the next label.
			s = i % 3;
			// 每行三个查询条件
			if (i != 0 && s == 0) {
				outHTML += "     </tr> \n";
				outHTML += "     <tr> \n";
			}

			Map m = (Map) fields.get(i);
			String element = m.get("COLID").toString();

			if ("m".equalsIgnoreCase(m.get("TYPE").toString())) {// 字典类型
				outHTML += "      <td nowrap=nowrap>" + m.get("COLNAME") + "</td>\n";
				outHTML += ("      <td nowrap=nowrap>"
								+ this.buildEementTree(element, null) + "</td> \n");
			} else if ("t".equalsIgnoreCase(m.get("TYPE").toString())) {// 文本框
				outHTML += "      <td nowrap=nowrap>" + m.get("COLNAME") + "</td>\n";
				outHTML += "      <td nowrap=nowrap><input name=" + element
						+ " id=" + element + " type=text " + "class=main_lookup_input/></td> \n";
			} else if ("d".equalsIgnoreCase(m.get("TYPE").toString())) {// 日期类型
				outHTML += "      <td nowrap=nowrap>" + m.get("COLNAME") + "</td>\n";
				// The img follows the input with no whitespace between them, so
				// this.previousSibling in the calendar call is the input that receives the chosen
				// date.
				outHTML += "      <td nowrap=nowrap><input name="
						+ element
						+ " type=text id="
						+ element
						+ " size=10/>"
						+ "<img src=\""
						+ request.getContextPath()
						+ "/images/calendar/date.gif\" alt=\"选择日期\" onclick=\"return showCalendar(this.previousSibling, '%Y-%m-%d', null, true);\" style=\"cursor:hand; border:0;\" onmouseover=\"this.style.background='red';\" onmouseout=\"this.style.background=''\"/></td> \n";
			} else {// 未定义类型默认为文本框
				outHTML += "      <td nowrap=nowrap>" + m.get("COLNAME") + "</td>\n";
				outHTML += "      <td nowrap=nowrap><input name=" + element
						+ " id=" + element + " type=text "
						+ "class=main_lookup_input/></td> \n";
			}
		}

		// 补全剩余的空列
		for (int i = s; i < 3; i++) {
			outHTML += "      <td nowrap=nowrap>&nbsp;</td>\n";
			outHTML += "      <td nowrap=nowrap>&nbsp;</td> \n";
		}
		
		outHTML += "    </tr> \n";
		outHTML += "  </table> \n";
		outHTML += "</div> \n";
		
		// formid is written inside $('...') as given, so the script acts on the element with that
		// id.
		outHTML += ("<script> ExForm($('" + formid + "')) </script> \n");
		
		// A write failure is only printed; the tag still returns EVAL_PAGE.
		try {
			out.println(outHTML);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return EVAL_PAGE;
	}

	/**
	 * Data type 2 maps to the date code d; every other value, including unknown ones, maps to m
	 * and thus to a tree input.
	 */
	private String convertType(int dataType) {
		if (2 == dataType)
			return "d";
		else
			return "m";

	}

	/**
	 * Getter for property formid.
	 * 
	 * @return Value of property formid.
	 */
	public String getFormid() {
		return this.formid;
	}

	/**
	 * Setter for property formid.
	 * 
	 * @param formid
	 *            New value of property formid.
	 */
	public void setFormid(String formid) {
		this.formid = formid;
	}

	/**
	 * Getter for property report.
	 * 
	 * @return Value of property report.
	 */
	public String getReport() {
		// The report property holds the request-attribute key under which the Report is stored,
		// not the Report itself.
		return this.reportname;
	}

	/**
	 * Setter for property report.
	 * 
	 * @param reportname
	 *            New value of property report.
	 */
	public void setReport(String reportname) {
		this.reportname = reportname;
	}

}
