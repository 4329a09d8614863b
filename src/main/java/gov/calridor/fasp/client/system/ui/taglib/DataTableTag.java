/*
 * Renders a configurable client-side data table as a JSP custom tag; doStartTag does nothing, and
 * all output is written in doEndTag. doEndTag finds a ConfigElement, either by linkname in the
 * request's configContext or from the UIConfigElement attribute. It then writes a container div
 * followed by a script block that builds a JavaScript dataTable object named by id. The object
 * gets its options, head columns, column rules, data and, for main lists, paging settings. The
 * request comes from CommonTag, and setData, setDataList and setUseThisHead read request
 * attributes as soon as they are called. The amount unit is resolved from the config and the
 * session, and the unit labels in the emitted text are rewritten to match it.
 */
package gov.calridor.fasp.client.system.ui.taglib;

import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.bo.VoucherUtil;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.system.configspace.ConfigContext;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.framework.util.PaginationDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 表格组件标签类
 */
public class DataTableTag extends CommonTag {
	
	private static final long serialVersionUID = 3475029602379366501L;

	/**
	 * Matched case-insensitively against MainList, DetailList and SecDetailList to choose the
	 * child config that buildColumn, buildDataTableRule and createColumnDefine read; a MainList
	 * also gets the pagination div and the paging script.
	 */
	private String tabletype = null; 				//列表类型，MainList是主列表，DetailList是明细列表
	/**
	 * When set, the config is looked up in the configContext request attribute, the
	 * voucher-explanation step runs, and the paging block in buildDataTable is skipped.
	 */
	private String linkname = null;					//属性列表的名称
	
	/**
	 * Used unquoted as the JavaScript variable name and as the prefix of the container div id (id
	 * + "_div"), so it must be a valid script identifier.
	 */
	private String id = null;		
	private String height = "100%";					//列表高度
	private String width = "100%";					//列表宽度，不含%时单位为px
	private String classname = null;				//样式类
	private String sumamtrow = null;				//合计行设置
	/**
	 * Kept as text and parsed as an integer only when totalConfig is set; buildDataTable
	 * overwrites this field with the reduced value.
	 */
	private String maxline = null;					//列表最大显示行数
	
	private String display = null;					//列表显示模式

	private String onclick = null;					//行单击事件调用函数	
	private String postaction = null;				//属性列表时分页post函数
	private boolean showserial = true;				//是否显示行号列	
	private boolean showcheckbox = false;			//是否显示多选框
	private boolean createAmtColumn = true;			//是否生成金额列
	private String sumColumnList = null;			//求和字段
	private boolean showradio = false;				//是否显示单选框
	private String data = null;						//列表显示数据
	/**
	 * The list also feeds a DataTableBuffer whose first JSON chunk becomes json.
	 */
	private List dataList = null; 					// List 版的数据源，在生成数据时仍然是转换成JSON
	
	private ConfigElement configElement = null; 	//属性列表内容
	/**
	 * Comma-separated; each item becomes a quoted string element of the script's totalConfig
	 * array, and its presence takes one row off maxline.
	 */
	private String totalConfig = null;
	private boolean init = true;					//初始化或数据改变
	/**
	 * Holds a JavaScript data literal. When present it takes priority over the data attribute in
	 * buildDataTable, and with linkname it is rewritten with voucher explanations.
	 */
	private String json = null;
	/**
	 * Holds the value of the request attribute named by the setter's argument, not the name
	 * itself.
	 */
	private String useThisHead = null;
	
	/**
	 * The setter narrows it to "true" or "false", and it is emitted unquoted as a boolean literal.
	 */
	private String showstatus = "false";	//是否显示标志列

	/**
	 * Any value other than "false" (ignoring case) makes createColumnDefine emit the configured
	 * column scripts.
	 */
	private String columndefine = "false";	//是否使用自定义的动态列定义
	private String tabPage = null;

	private boolean wrap = false;			//表体，表头内容是否换行
	private boolean autocomplete=false;	//设置输入下拉列表扩展的自动提示
	private boolean showHorizontalSB = true;
	/**
	 * The 22 defaults for headHeight and trHeight are never emitted; setHeadHeight or setTRHeight
	 * is called only for other values.
	 */
	private int headHeight = 22;
	private int trHeight = 22;
	private boolean bodyColResize = true;//是否可以调整列宽(true|false)
	/**
	 * Only affects SecDetailList columns: a column is kept only when its DETAILNUM parses to this
	 * number.
	 */
	private int detailnum = -1;			//-1为全部显示
	
	private boolean negative = false;	//是否允许负数
	
	public DataTableTag() {

	}


	/**
	 * Rendering waits until doEndTag, when every attribute setter has run.
	 */
	public int doStartTag() {
		return EVAL_PAGE;
	}

	public int doEndTag() {
		//全部属性显示
		if (linkname != null){
			// Requires the configContext request attribute whenever linkname is set.
			ConfigContext configContext = (ConfigContext)request.getAttribute("configContext");
			configElement = configContext.find(linkname);
			//将凭证选择对话框勾选的摘要添加到凭证摘要后
			if (linkname != null && json != null && json.indexOf("[") >-1 && json.indexOf("]") >0){
				try {
					List jsonList = JsonUtils.JsonToMap(json);
					VoucherUtil voucherUtil = (VoucherUtil)ServiceFactory.getBean("client.VoucherUtil");
					String vouchTypeCode = (String)configElement.get("vouchTypeCode");
					jsonList = voucherUtil.appendVoucherExplain(vouchTypeCode, jsonList);
					json = JsonUtils.ObjectToJson(jsonList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}else	
			configElement = (ConfigElement)request.getAttribute("UIConfigElement");
		
		// Without a config nothing is written and the page continues.
		if (configElement == null)
			return EVAL_PAGE;
		
		//金额的显示控制
		String amtflag = null;
		// Resolution order: a one-shot session "amtunit" wins; otherwise the per-list key LINKNAME
		// + "_amtunit"; otherwise the config's amtFlag; otherwise "1". The one-shot value is
		// removed and copied to the per-list key here, so the same lookup in buildDataTable then
		// reads the per-list key and gets the same flag.
		amtflag = (configElement.get("amtFlag") != null ? configElement.get("amtFlag") : "1").toString();
		if(request.getSession().getAttribute("amtunit") != null){
			amtflag =(String) request.getSession().getAttribute("amtunit");		
			//设置完后马上清空
			request.getSession().removeAttribute("amtunit");
			//使用session保留本次的金额单位，供后续显示沿用
			request.getSession().setAttribute(configElement.get("LINKNAME")+"_amtunit", amtflag);
		}else{		
			if(request.getSession().getAttribute(configElement.get("LINKNAME")+"_amtunit") != null){
				amtflag = (String)request.getSession().getAttribute(configElement.get("LINKNAME")+"_amtunit");
			}
		}
	
		String amtunit ="";
		String oldamtunit = null;
		
		/*
		 * 如果和当前的不同，则替换表格中的金额单位。
		 */
		if (amtflag != null && !amtflag.equals(configElement.get("AMTFLAG"))){
			if ("10000".equals(configElement.get("AMTFLAG"))){
				oldamtunit = "(万元)";
			}else{
				oldamtunit = "(元)";
			}
			
			if ("1".equals(amtflag)){
				amtunit = "(元)";
			}else if ("10000".equals(amtflag)){
				amtunit = "(万元)";
			}else if ("1000000".equals(amtflag)){
				amtunit = "(百万元)";
			}else if ("10000000".equals(amtflag)){
				amtunit = "(千万元)";
			}
		}
		
		// The unit replacement below covers only the div, the table config string and the custom
		// column script. The dataTable script is appended afterwards and carries its own amtflag.
		String outHTML = buildDIV();
		outHTML += "<script>\n" + createColumnDefine() + "\n";
		if (oldamtunit != null){
			outHTML = StringUtils.replace(outHTML, oldamtunit, amtunit);
			// Rewrites col.amtflag assignments inside the custom column script so that they carry
			// the resolved flag.
			outHTML = StringUtils.replace(outHTML, "col.amtflag = '" + configElement.get("AMTFLAG") + "';", "col.amtflag = '" + amtflag + "';");
		}
		String dataTableScript = "\n"+buildDataTable();
		outHTML += dataTableScript;
		outHTML += "</script>\n";
		try {
			// A write failure is only printed; the tag still returns EVAL_PAGE.
			out.println(outHTML);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return EVAL_PAGE;
	}
	/**
	 * 生成表格的控制代码
	 */
	private String buildDataTable(){
		//金额的显示控制
		String amtflag = null;
		// Same resolution as in doEndTag; by this point the one-shot session value has normally
		// been moved to the per-list key.
		amtflag = (configElement.get("amtFlag") != null ? configElement.get("amtFlag") : "1").toString();
		if(request.getSession().getAttribute("amtunit") != null){
			amtflag =(String) request.getSession().getAttribute("amtunit");
			request.getSession().removeAttribute("amtunit");
			//使用session保留本次的金额单位，供后续显示沿用
			request.getSession().setAttribute(configElement.get("LINKNAME")+"_amtunit", amtflag);
		}else{
			if(request.getSession().getAttribute(configElement.get("LINKNAME")+"_amtunit") != null){
				amtflag = (String)request.getSession().getAttribute(configElement.get("LINKNAME")+"_amtunit");
			}
		}
		
		//有合计配置时，最大显示行数减一
		if (totalConfig != null){
			// The field itself is changed. Example: with totalConfig set and maxline unset it
			// becomes "15" and then "14". Non-numeric text throws NumberFormatException.
			if (maxline == null) maxline = "15";
			maxline = String.valueOf((Integer.parseInt(maxline) - 1));
		}
		String js = "";
		// Each appended string is one script statement on the variable named by id.
		js += "\t var " + id + " =new dataTable();\n";
		js += id + ".id ='" + id + "';\n";
		js += id + ".isWrap =" + wrap + ";\n";
		js += id + ".autocomplete =" + autocomplete + ";\n";
		// Option statements are collected here and inserted after isShowSerial is set.
		String tableOptionsJs = "";
		if (isCreateAmtColumn()){
			tableOptionsJs += id + ".isCreateAmtColumn= " + isCreateAmtColumn() + ";\n";
		}else{
			tableOptionsJs += id + ".isCreateAmtColumn = false ;\n";
		}
		if (isShowHorizontalSB() == false){
			tableOptionsJs += id + ".showHorizontalSB= " + false + ";\n";
		}
		if (isBodyColResize() == false){
			tableOptionsJs += id + ".bodyColResize= " + false + ";\n";
		}
		if (headHeight != 22){
			js += id + ".setHeadHeight(" + headHeight + ");\n";
		}
		if (trHeight != 22){
			js += id + ".setTRHeight(" + trHeight + ");\n";
		}
		
		
		js += id + ".isShowRadio = " + showradio + " ;\n";
		js += id + ".isShowCheckBox = " + showcheckbox + " ;\n";		
		js += id + ".isShowSerial = " + showserial + " ;\n";
		// Example: "amt,tax" becomes ['amt','tax']; a null or empty list falls back to ['amt'].
		if (getSumColumnList() != null && !getSumColumnList().equals("")){
			String[] list = getSumColumnList().split(",");
			tableOptionsJs += id + ".columnList = [";
			for (int i = 0; i < list.length; i ++){
				tableOptionsJs += "'" + list[i] + "'";
				if (i != list.length - 1)
					tableOptionsJs += ",";
			}
			tableOptionsJs += "];\n";
		}else{
			tableOptionsJs += id + ".columnList = ['amt'];\n";
		}
		
		String calsumamtrow = getSumamtrow();
		//使用自定义合计行
		if (calsumamtrow != null && !calsumamtrow.equals("")){
			tableOptionsJs += id + ".sumamtrow = '" + calsumamtrow + "';\n";
		}	
		tableOptionsJs += id + ".tabletype = '" + getTabletype() + "';\n";
		js += tableOptionsJs;
		js += id + ".parent = document.getElementById('" + id + "_div');\n";
		if (useThisHead != null && !useThisHead.equals("")){
			js += id + ".useThisHead = '" + useThisHead	+ "';\n";
		}
		// For a MainList with allflag 0, a filter containing ':' is emitted as an object literal
		// of all-page totals; otherwise an empty object is used.
		PaginationDTO page = (PaginationDTO)request.getAttribute("Pagination");
		if ("MainList".equalsIgnoreCase(tabletype))
		{
			if (page != null && page.getAllflag() ==0){ 
				if (page.getFilter() != null && page.getFilter().indexOf(":") >-1){
					js += id + ".allpage_totaljson = " + page.getFilter() + ";\n";
				}else{
					js += id + ".allpage_totaljson = {};\n";
				}
			}
		}
		// The rule array's indices 0 to 4 are fixed by buildDataTableRule's return order.
		js += id + ".setTableHead([" + buildColumn() + "]);\n";
		String[] rules = buildDataTableRule();
		js += id + ".inputRuleConfig =[" +  rules[0] + "];\n";
		js += id + ".showLevelConfig =[" +  rules[1] + "];\n";
		js += id + ".filterConfig =[" +  rules[2] + "];\n";
		js += id + ".actionConfig =[" +  rules[3] + "];\n";
		js += id + ".actionRule =[" +  rules[4] + "];\n";
		// Data priority: json, then the request attribute named by data, then an empty array.
		if (json == null){	
			js += id + ".data = new Array();\n";
			if (data == null)
				js += id + ".data = new Array();\n";
			else if (request.getAttribute(data) == null)
				js += id + ".data = new Array();\n";
			else
				js += id + ".data = " + request.getAttribute(data) +";\n";			
		}else{
			js += id + ".data = " + json + ";\n";
		}
		// The request attribute "maxline" is emitted later and so overrides this value in the
		// script.
		if (maxline != null)
			js += id +".maxline = " + maxline + ";\n";
		
		if (onclick != null)
			js += id + ".onrowclick = " + onclick + ";\n";
		if (display != null) 
			js += id + ".display = '" + display +"';\n";
		
		js += id + ".negative = " + negative +";\n";
		if (totalConfig != null){
			String[] totalConfigs = totalConfig.split(",");
			js += id + ".totalConfig = new Array();\n";
			for (int i = 0; i < totalConfigs.length; i++){
				String s = totalConfigs[i];
				js += id + ".totalConfig[" + i +"] = '" + s + "';\n";
			}
		}
		// Request parameters are escaped for a JavaScript string; request attributes are written
		// as they are.
		if (request.getParameter("mainmenu") != null)
			js += id + ".mainmenu = '" + StringEscapeUtils.escapeJavaScript(request.getParameter("mainmenu")) + "';\n";
		else if (request.getAttribute("mainmenu") != null)
			js += id + ".mainmenu = '" + request.getAttribute("mainmenu") + "';\n";
		if (request.getParameter("submenu") != null)
			js += id + ".submenu = '" + StringEscapeUtils.escapeJavaScript(request.getParameter("submenu")) + "';\n";
		else if (request.getAttribute("submenu") != null)
			js += id + ".submenu = '" + request.getAttribute("submenu") + "';\n";
		String vouchTypeCode = configElement.get("vouchTypeCode") != null ? configElement.get("vouchTypeCode").toString() : null;
		if (vouchTypeCode != null)
			js += id + ".vchtypecode = '" + vouchTypeCode + "';\n";
		js += id + ".showstatus = " + showstatus +";\n";		
		// Emitted unquoted, so the flag appears as a numeric literal.
		js += id + ".amtflag = " + amtflag +";\n";	
		js += id + ".tagPage = " + getTabPage() +";\n";	
		if (request.getAttribute("maxline") != null)
			js += id + ".maxline = " + request.getAttribute("maxline") +";\n";
		// Delays show() until the current script block has finished running.
		js += "setTimeout(function(){" + id +".show();},1);\n";
		//添加分页设置
		if ("MainList".equalsIgnoreCase(tabletype) && linkname == null)
		{
			// Paging applies only to a MainList without linkname and with allflag other than 1.
			if (page != null && page.getAllflag() != 1){				
				//分页按钮标志位
		   	boolean hasPreviousPage = false;
		   	// Example: page 3 of 5 gives previous true, next true, previousPage 2 and nextPage 4.
		   	// Page 1 gives previous false and previousPage 1. nextPage is not capped, so page 5 of
		   	// 5 gives 6 with hasNextPage false.
		   	if (page.getCurrpage() != 1){
		   		hasPreviousPage = page.getTotalpages() > 1;
		   	}   	
		   	boolean hasNextPage = page.getCurrpage() < page.getTotalpages();
		   	
		   	//分页参数
		   	int previousPage = page.getCurrpage() > 1 ? page.getCurrpage() - 1 : 1;
		   	int nextPage = page.getCurrpage() + 1;
		   	
			js += "\t" + id +".allflag = true ;\n";
			js += "\t" + id +".page_page = " + page.getCurrpage() +";\n";
			js += "\t" + id +".page_pageSize = " + page.getRows() +";\n";
			js += "\t" + id +".page_pageCount = " + page.getTotalpages() +";\n";
			js += "\t" + id +".page_totalRecord = " + page.getTotalrows() +";\n";
			// postaction is written unquoted, as a script expression such as a function reference.
			js += "\t" + id +".page_postUrl = " + postaction +";\n";	
			js += "\t" + id +".page_hasPreviousPage = " + hasPreviousPage +";\n";	
			js += "\t" + id +".page_hasNextPage = " + hasNextPage +";\n";	
			js += "\t" + id +".page_previousPage = " + previousPage +";\n";	
			js += "\t" + id +".page_nextPage = " + nextPage +";\n";	
			js += "\t" + id +".paginationdiv = document.getElementById('paginationdiv');\n";
			js += "\t" + id +".createPagination();\n";
			// A null string1 becomes empty. Apostrophes become the full-width ＇ and CR/LF are
			// removed before JavaScript escaping inside double quotes.
			if (page.getString1() == null) page.setString1("");			
			js += "\t" + id +".exportsql = \"" + StringEscapeUtils.escapeJavaScript(page.getString1().replaceAll("'", "＇").replaceAll("\r", "").replaceAll("\n", "")) +"\";\n";
			
			// Tells the object named by tabPage the current page number.
			if (getTabPage() != null){
				js += "\t" + getTabPage() + ".setDatatablePage(" + page.getCurrpage() + ");\n";
			}
			}else{
				js += "\t" + id +".allflag = false ;\n";
			}
			
			
		}

		return js;
	}
	
	/**
	 * 生成表头
	 */
	private String buildColumn(){
		// Column order: serial, checkbox, radio, then the configured columns in config order.
		List colnames = new ArrayList();	//控件对应的列名列表
		List fields = null; //列配置信息列表
		// fields stays null unless tabletype names one of the three lists, so the loop below needs
		// one of them.
		if ("MainList".equalsIgnoreCase(tabletype)){
			ConfigElement mainListConfig = (ConfigElement)configElement.get("MainList");
			fields = mainListConfig.getAttributeList(new String[]{"COLID", "ISVISIBLE", "ISEDIT", "ISSOURCE"});
		}else if ("DetailList".equalsIgnoreCase(tabletype)){
			ConfigElement detailListConfig = (ConfigElement)configElement.get("DetailList");
			fields = detailListConfig.getAttributeList(new String[]{"COLID", "ISVISIBLE", "ISEDIT", "ISSOURCE"});
		}if ("SecDetailList".equalsIgnoreCase(tabletype)){
			ConfigElement secdetailListConfig = (ConfigElement)configElement.get("SecDetailList");
			fields = secdetailListConfig.getAttributeList(new String[]{"COLID", "ISVISIBLE", "ISEDIT", "ISSOURCE","DETAILNUM"});
		}
		
		//序列列
		if (showserial)
			colnames.add("serial");
			
		//多选框列
		if (showcheckbox)
			colnames.add("checkbox");
		//单选框列
		if (showradio)
				colnames.add("radio");
		
		Map global = new HashMap();
		
		// Skips columns already listed, columns with ISVISIBLE "0" and, for SecDetailList,
		// mismatched DETAILNUM. Example: COLID "amt" with ISEDIT "1" becomes "amt.input", or
		// "amt.file" when ISSOURCE is "10".
		for (int i = 0; i < fields.size(); i++){
				Map m = (Map)fields.get(i);
				if (colnames.contains(m.get("COLID")))
					continue;
				if ("0".equals(m.get("ISVISIBLE")))
					continue;
				if (detailnum != -1 && "SecDetailList".equalsIgnoreCase(tabletype)){
					if (m.get("DETAILNUM") == null)
						continue;
					// A missing or non-numeric DETAILNUM drops the column.
					try{
						int num = Integer.parseInt((String)m.get("DETAILNUM"));
						if (detailnum != num)
							continue;
					}catch(Exception e){
						continue;
					}
				}
				if ("1".equals(m.get("ISEDIT"))){
					if ("10".equals(m.get("ISSOURCE"))) //字段来源为上传文件
						colnames.add(m.get("COLID") + ".file");
					else
						colnames.add(m.get("COLID") + ".input");
				}else
					colnames.add(m.get("COLID"));
		}
		 
		 String col = null;
		 // Example: [serial, amt.input] yields "serial","amt.input". An empty list still yields
		 // "serial".
		 if (colnames.size() > 0){
			 col = "\"" + colnames.get(0) + "\"";
			 for (int i = 1; i < colnames.size(); i++)
				 col += ",\"" + colnames.get(i) + "\"";
			 
			 return col;
		 }
		 col = "\"serial\"";
		 return col;		 
	}

	/**
	 * 生成表格的输入、显示、过滤及关联规则
	 */
	private String[] buildDataTableRule(){
		List fields = null; //列配置信息列表
		// Reads the same child config as buildColumn, adding the rule attributes.
		if ("MainList".equalsIgnoreCase(tabletype)){
			ConfigElement mainListConfig = (ConfigElement)configElement.get("MainList");
			fields = mainListConfig.getAttributeList(new String[]{"COLID", "ISVISIBLE", "ISEDIT", "INPUTRULE", "SHOWLEVELCONFIG", "FILTERFIELD", "INITIATIVE", "PASSIVE"});
		}else if ("DetailList".equalsIgnoreCase(tabletype)){
			ConfigElement detailListConfig = (ConfigElement)configElement.get("DetailList");
			fields = detailListConfig.getAttributeList(new String[]{"COLID", "ISVISIBLE", "ISEDIT", "INPUTRULE", "SHOWLEVELCONFIG", "FILTERFIELD", "INITIATIVE", "PASSIVE"});
		}else if ("SecDetailList".equalsIgnoreCase(tabletype)){
			ConfigElement secdetailListConfig = (ConfigElement)configElement.get("SecDetailList");
			fields = secdetailListConfig.getAttributeList(new String[]{"COLID", "ISVISIBLE", "ISEDIT", "INPUTRULE", "SHOWLEVELCONFIG", "FILTERFIELD", "INITIATIVE", "PASSIVE"});
		}
		String activeRule = "";
		String inputRule = "";
		String showLevelConfig = "";
		String filterField = "";
		String activeField = "";
		
		for (int i = 0; i < fields.size(); i++){
				Map m = (Map)fields.get(i);
						
				// Example: COLID "amt" with INPUTRULE "num,notnull" yields
				// ['amt','num'],['amt','notnull'].
				if (m.get("INPUTRULE") != null){
					String ir = (String)m.get("INPUTRULE");
					String[] irs = ir.split(",");
					for (int j = 0; j < irs.length; j++){	
						inputRule += ",['" + m.get("COLID") + "','" + irs[j] + "']"; 
					}
				}

				if (m.get("SHOWLEVELCONFIG") != null){
					String ir = (String)m.get("SHOWLEVELCONFIG");
					showLevelConfig += ",['" + m.get("COLID") + "','" + ir + "']"; 
				}

				if (m.get("FILTERFIELD") != null){
					String ir = (String)m.get("FILTERFIELD");
					filterField += ",['" + m.get("COLID") + "','" + ir + "']"; 
				}
				
				// An INITIATIVE column is added to the active list. PASSIVE splits on ';' into
				// groups, and empty groups are skipped. Example: COLID "x" with "a,b;c" yields
				// ['x',['a','b']],['x',['c']]. Without PASSIVE the column links to itself.
				if (m.get("INITIATIVE") != null){
					activeField += ",'" + m.get("COLID") + "'";
					if (m.get("PASSIVE") != null){
						String ir = (String)m.get("PASSIVE");
						String[] rias = ir.split(";");
						for (int k = 0; k < rias.length; k++){
							if (rias[k].length() == 0)
								continue;
							String ruls = "";
							String[] irs = rias[k].split(",");
							for (int j = 0; j < irs.length; j++){
								ruls += ",'" + irs[j] + "'";	
							}
							if (ruls.length() > 0) ruls = ruls.substring(1);
							activeRule += ",['" + m.get("COLID") + "',[" + ruls + "]]"; 
						}
					}else{
						activeRule += ",['" + m.get("COLID") + "',['" + m.get("COLID") + "']]"; 
					}
				}
	  }
		  // Each list was built with a leading comma, which is dropped here.
		  if (!activeRule.equalsIgnoreCase("")) 
			  activeRule = activeRule.substring(1);
  		if (!inputRule.equalsIgnoreCase("")) 
	  		inputRule = inputRule.substring(1);
  		if (!showLevelConfig.equalsIgnoreCase("")) 
  			showLevelConfig = showLevelConfig.substring(1);
  		if (!filterField.equalsIgnoreCase("")) 
  			filterField = filterField.substring(1);
  		if (!activeField.equalsIgnoreCase("")) 
  			activeField = activeField.substring(1);
  		
		  // The order must match the indices buildDataTable reads.
		  String[] rules = new String[5];
		  rules[0] = inputRule;	//输入规则
		  rules[1] = showLevelConfig;	//显示方式
		  rules[2] = filterField;	//过滤字段
		  rules[3] = activeField;	//主动关联字段列表
		  rules[4] = activeRule;	//被动关联规则
		  
		  return rules;
	}

	
	private String buildDIV(){
		// The behavior:url(#default#userData) style is always present. A classname replaces the
		// inline height and width.
		String div = "<div id='" + id + "_div' ";
		if (classname != null ){
			div += "style='behavior:url(#default#userData);' class='" + classname +"' ";
		}
		else{
			div += "style='behavior:url(#default#userData);";
			div += "height:" + height +";";
			if (width.indexOf('%') > 0)
				div += "width:" + width +";";
			else
				div += "width:" + width +"px;";
			div += "' ";
		}
		// Any tabletype other than MainList or DetailList gets the SecDetailList config function.
		String functionName = null;
		String title = null;
		if ("MainList".equalsIgnoreCase(tabletype)) {
			functionName = "configMainSet";
			title = "配置主列表";
		} else if ("DetailList".equalsIgnoreCase(tabletype)) {
			functionName = "configDetailSet";
			title = "配置明细列表";
		} else {
			functionName = "configSecDetailSet";
			title = "配置明细列表";
		}
		div += " > </div>" + getTableConfigString(configElement, request,
				functionName, title);
		if ("MainList".equalsIgnoreCase(tabletype)){
			// The fixed id is the one buildDataTable looks up for the pagination bar.
			div += "\n<div id=\"paginationdiv\" style=\"position:relative;height:22px;\" ></div>\n";
		}
		return div;
	}
	

	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMaxline() {
		return maxline;
	}
	public void setMaxline(String maxline) {
		this.maxline = maxline;
	}
	public String getTabletype() {
		return tabletype;
	}
	public void setTabletype(String tabletype) {
		this.tabletype = tabletype;
	}
	public String getLinkname() {
		return linkname;
	}
	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}
	public void setWidth(String width) {
		this.width = width;
	}
	
	public boolean isShowcheckbox() {
		return showcheckbox;
	}

	public void setShowcheckbox(boolean showcheckbox) {
		this.showcheckbox = showcheckbox;
	}
	
	public boolean isShowradio() {
		return showradio;
	}

	public void setShowradio(boolean showradio) {
		this.showradio = showradio;
	}
	
	public boolean isShowserial() {
		return showserial;
	}

	public void setShowserial(boolean showserial) {
		this.showserial = showserial;
	}
	
	public String getData() {
		return data;
	}

	/**
	 * Reads the named request attribute right away, so the request must be set first; a missing
	 * attribute gives an empty array literal, and the value is cast to String.
	 */
	public void setData(String data) {
		this.data = data;
		//从request属性中取出数据
		if (request.getAttribute(this.data) == null)
			json = "new Array()";
		else 
			json  = (String)request.getAttribute(this.data);
	}
	
	//使用数据源List获取数据
	public void setDataList(String dataListName)
	{
		// A found list is registered with DataTableBufferManager, and json takes the buffer's
		// first nextJSON result; a missing list gives an empty array literal.
		dataList = (List)(request.getAttribute(dataListName));
		if (request.getAttribute(dataListName) == null)
			json = "new Array()";
		else {
			DataTableBuffer buffer = new DataTableBuffer(request);
			buffer.setDataList(dataList);
			DataTableBufferManager.addBuffer(buffer);
			
			json = buffer.nextJSON();
		}
	}

	public void setOnclick(String onclick) {
		this.onclick = onclick;
	}

	public String getShowstatus() {
		return showstatus;
	}

	public void setShowstatus(String showstatus) {
		// Any value other than "true" (ignoring case) becomes "false".
		if ("true".equalsIgnoreCase(showstatus))
			this.showstatus = "true";
		else
			this.showstatus = "false";
	}
	
	public boolean isCreateAmtColumn() {
		return createAmtColumn;
	}

	public void setCreateAmtColumn(boolean createAmtColumn) {
		this.createAmtColumn = createAmtColumn;
	}

	public String getTotalConfig() {
		return totalConfig;
	}

	public void setTotalConfig(String totalConfig) {
		this.totalConfig = totalConfig;
	}
	
	public String getUseThisHead() {
		return useThisHead;
	}


	public void setUseThisHead(String useThisHead) {
		// A null or empty name leaves the field unchanged; otherwise the field takes the named
		// request attribute's value.
		if (useThisHead != null && !useThisHead.equals("")){
			String tempHeadHtml = (String)(request.getAttribute(useThisHead));
			if (useThisHead != null && !useThisHead.equals(""))
				this.useThisHead = tempHeadHtml;
			else
				this.useThisHead = null;
		}
	}

	public String getPostaction() {
		return postaction;
	}

	public void setPostaction(String postaction) {
		this.postaction = postaction;
	}
	
	public String getSumColumnList() {
		return sumColumnList;
	}


	public void setSumColumnList(String sumColumnList) {
		this.sumColumnList = sumColumnList;
	}

    public String getColumndefine() {
        return columndefine;
    }

    public void setColumndefine(String columndefine) {
        this.columndefine = columndefine;
    }

  
	/**
	 * 输出属性列表中配置的自定义列定义脚本
	 */
	private String createColumnDefine(){

		// Concatenates the DEFINECOLUMN values of the tabletype child config in order; a null list
		// gives an empty string.
		if ("false".equalsIgnoreCase(columndefine))
			return "";
		ConfigElement defineColumn = (ConfigElement)configElement.get(tabletype);
		ArrayList list =(ArrayList) defineColumn.getAttributeList("DEFINECOLUMN");
		StringBuffer js = new StringBuffer(200);
		for (int i = 0; (list != null) && i < list.size(); i ++)
			js.append(list.get(i).toString());
		
		return js.toString();
	}
	
	 public String getSumamtrow() {
			return sumamtrow;
		}

		public void setSumamtrow(String sumamtrow) {
			this.sumamtrow = sumamtrow;
		}
		public String getTabPage() {
			return tabPage;
		}
		public void setTabPage(String tabPage) {
			this.tabPage = tabPage;
		}
		public boolean isWrap() {
			return wrap;
		}
		public void setWrap(boolean wrap) {
			this.wrap = wrap;
		}


		public boolean isAutocomplete() {
			return autocomplete;
		}


		public void setAutocomplete(boolean autocomplete) {
			this.autocomplete = autocomplete;
		}


		public boolean isShowHorizontalSB() {
			return showHorizontalSB;
		}


		public void setShowHorizontalSB(boolean showHorizontalSB) {
			this.showHorizontalSB = showHorizontalSB;
		}


		public int getHeadHeight() {
			return headHeight;
		}


		public void setHeadHeight(int headHeight) {
			this.headHeight = headHeight;
		}


		public int getTrHeight() {
			return trHeight;
		}


		public void setTrHeight(int trHeight) {
			this.trHeight = trHeight;
		}


		public boolean isBodyColResize() {
			return bodyColResize;
		}


		public void setBodyColResize(boolean bodyColResize) {
			this.bodyColResize = bodyColResize;
		}


		public int getDetailnum() {
			return detailnum;
		}


		public void setDetailnum(int detailnum) {
			this.detailnum = detailnum;
		}

		public boolean isNegative() {
			return negative;
		}

		public void setNegative(boolean negative) {
			this.negative = negative;
		}
}
