/*
 * Renders a JSP query form from the page configuration held in the UIConfigElement request
 * attribute, and prints it in one piece when the tag ends. doEndTag walks the QueryConditions
 * entries and turns each into a label cell and an input cell, laid out three pairs to a table row,
 * while hidden fields are gathered separately. Tree, select and enum widgets take their markup
 * from builder methods of the superclass. While it walks, it fills per-render lists of required
 * fields, range pairs, dependent-clear rules and data-source fields, and then turns them into the
 * client functions addQueryFormInput, queryCheckIdata, clearInputRule and clearValueofIsDataSouce.
 * Earlier values come back through small script blocks, read from request parameters when
 * fromquery=yes and otherwise from request attributes, and each value passes through escapeJs.
 */
package gov.calridor.fasp.client.system.ui.taglib;

import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class QueryFormTag extends CommonTag{

	private static Log logger = LogFactory.getLog(QueryFormTag.class);

	/**
	 * Form name used by the generated $E(...) lookups and clearInput calls to reach the inputs;
	 * with the empty default, those lookups use an empty name.
	 */
	private String formid = "";
	
	/**
	 * Calendar format string given to every showCalendar call of the date and date-range fields;
	 * it goes as it is into a single-quoted script argument.
	 */
	private String dateformat = "%Y%m%d";
	
	/**
	 * Required-field entries gathered during one render, each a one-key map from an input name to
	 * its display label; a range field adds two entries, start_/end_ or min_/max_. The list
	 * becomes addQueryFormInput.
	 */
	private List requirementList = new ArrayList();

	/**
	 * Reloaded from the UIConfigElement request attribute at the start of each doEndTag, so a
	 * value left by an earlier render is never used.
	 */
	private ConfigElement configElement = null;

	/**
	 * Builds the whole form as one string and prints it once; if any of the three early checks
	 * returns, nothing is written. It always returns EVAL_PAGE, so the rest of the JSP still runs
	 * even when the configuration is missing.
	 */
	public int doEndTag(){
		String outHTML = "";
		configElement = (ConfigElement)request.getAttribute("UIConfigElement");	
		boolean getFromReq = false;
		// fromquery=yes is the hidden input this tag writes at the end of the form, so a
		// resubmitted query form restores its values from request parameters; any other request
		// restores them from request attributes set by server code.
		if( (request.getParameter("fromquery")!=null) && request.getParameter("fromquery").equalsIgnoreCase("yes")){
			getFromReq = true;
		}
		// With no page configuration, rendering is skipped entirely and only a warning is logged.
		if( configElement== null){			
			logger.warn("没有配置页面");			
			return this.EVAL_PAGE;		
		}
		// A config without vouchTypeCode is logged and the page goes on.
		if(configElement.get("vouchTypeCode") == null){
			logger.warn("没有执行交易凭证类型");
			return this.EVAL_PAGE;
		}		
		// Passed to getSelect and to every tree builder except those of the me and se types.
		String vouchTypeCode = configElement.get("vouchTypeCode").toString();
		
		// Without a QueryConditions node there is nothing to lay out, so the tag returns before
		// any markup is built.
		ConfigElement conditions = (ConfigElement)configElement.get("QueryConditions");
		if( conditions== null){			
			logger.debug("该页面没有配置查询条件");			
			return this.EVAL_PAGE;		
		}
		// Optional; only the date-range branch reads it, looking up start_<COLID> and end_<COLID>
		// children for initial values.
		ConfigElement defaultQueryConditions = (ConfigElement)configElement.get("DefaultQueryConditions");
		// Each returned entry is cast to a Map below and read by these names. DEFAULTVAL,
		// ELEMENTFILTER, FUNCTION, INPUTRULE and JSFUNCTION may be absent and are null-checked,
		// while COLID, COLNAME and the type are dereferenced directly.
		List fields = conditions.getAttributeList(new String[]{"COLID","COLNAME","ISVISIBLE","TYPE","FUNCTION","DEFAULTVAL","ISREQUIRED","SHOWLEVELCONFIG","ELEMENTFILTER","FILTERFIELD","INPUTRULE", "JSFUNCTION","BELONGTYPE"});
		Map m;
		String outHidden = "";
		// The table is wrapped in a div that starts hidden; the closing </div> is appended after
		// the configured-condition block near the end.
		outHTML += "<div id='query_list' style='display:none;'>";
		outHTML += "    <table width=97% border=0 cellspacing=0 cellpadding=0> \n";		
		outHTML += "      <tr> \n";
		outHTML += " \n";
		// Two client helpers: createOption turns an array into option tags and returns undefined
		// for a missing or empty array, and checkDef alerts when a value has no '|' separator.
		outHTML += " <script>";
		outHTML += " function createOption(optList){";
		outHTML += " \tif(optList==undefined||optList==null ||optList.length==0)";
		outHTML += " \t\treturn;";
		outHTML += " \tvar htmlStr ='';";
		outHTML += " \tfor(var i=0; i<optList.length;i++){";
		outHTML += " \t\tvar opt = optList[i];";
		outHTML += " \t\thtmlStr += '<option value ='+opt+'>'+opt+'</option>'";
		outHTML += " \t}";
		outHTML += " return htmlStr;";
		outHTML += " }";
		outHTML += " function checkDef(def){";
		outHTML += " \tif(def.indexOf('|')<0||def==undefined ||def==null)";
		outHTML += " \t\talert('您输入的菜单选项格式不对！');";
		outHTML += " }";
		outHTML += " </script>";  
		
		//页面配置的查询条件的循环		
		int hidden = 0;
		// Layout counters. total counts the label/input pairs written so far; a belong-type
		// selector or the second half of a start/end tree pair counts as a pair of its own. s is
		// the column in the current row (0, 1 or 2), and hidden counts the fields written only as
		// hidden inputs.
		int s = 0;
		int total = 0;
		int additional = 0;
		String function = null;
		// Collectors for the range checks written into queryCheckIdata: dateChecked holds date
		// ranges (di), numChecked holds min/max number ranges (ni) and numberChecked holds
		// start/end tree pairs (si). Each entry is a map with name (the label) and id (the COLID).
		List dateChecked = new ArrayList();
		List numChecked = new ArrayList();
		List numberChecked = new ArrayList();
		// COLIDs of tree, data-source and input-tip fields, whose visible text
		// clearValueofIsDataSouce blanks when no code was picked.
		List isSourceData = new ArrayList();
		// Maps a trigger field name to the list of fields to clear when that trigger changes.
		// Example: INPUTRULE "a,b" on field X gives a->[X] and b->[X]; a belong-type selector XK
		// on X adds XK->[X]. The map drives the generated clearInputRule.
		HashMap ruleActive = new HashMap();
		for(int i=0; i<fields.size(); i++){
			
			m = (Map)fields.get(i);
			String isRequired = "";
			// A missing default value or filter becomes an empty string, so it can be joined into
			// markup and filters.
			String defaultval = m.get("DEFAULTVAL")==null?"":m.get("DEFAULTVAL").toString(); 
			String elementfilter = m.get("ELEMENTFILTER")==null?"":m.get("ELEMENTFILTER").toString();
			String element = m.get("COLID").toString();
			
			
			// Visibility 0 or 2 writes only a hidden input, added after the table, and skips
			// required-field handling and layout, so hidden fields never change the column count.
			if("0".equalsIgnoreCase(m.get("isvisible").toString())||
					"2".equalsIgnoreCase(m.get("isvisible").toString())){
				hidden++;
				outHidden += "<input name="+element+" id="+element+" type=hidden />";
				continue;
			}
			
			// A new row starts when the previous row holds three pairs. The test i != hidden means
			// at least one visible pair has been written; when every earlier field was hidden,
			// total is still 0 and the row opened above is still empty. Example: fields 0 and 1
			// hidden and field 2 visible give i=2 and hidden=2, so there is no break.
			s = total % 3;				
			if(i != 0 && s ==0 && i != hidden){
				outHTML += "     </tr> \n";
				outHTML += "     <tr> \n";
			}
			
			
			//必须录入项
			
			if(m.get("ISREQUIRED")!=null && "1".equalsIgnoreCase(m.get("ISREQUIRED").toString())){
				
				// Range types add two required entries, one per bound: di and si use the input
				// names start_/end_, and ni and ti use min_/max_, matching the names the branches
				// below give their inputs. Any other type adds its COLID directly.
				if("di".equalsIgnoreCase(m.get("type").toString())|| "si".equalsIgnoreCase(m.get("type").toString())){
					isRequired = "<span style='color:red'>*</span>";
					Map haMapstart = new HashMap();
					haMapstart.put("start_"+element, "起始"+m.get("COLNAME").toString());
					requirementList.add(haMapstart);
					Map haMapend = new HashMap();
					haMapend.put("end_"+element, "终止"+m.get("COLNAME").toString());
					requirementList.add(haMapend);
				}else if("ni".equalsIgnoreCase(m.get("type").toString())|| "ti".equalsIgnoreCase(m.get("type").toString())){
					isRequired = "<span style='color:red'>*</span>";
					Map haMapstart = new HashMap();
					haMapstart.put("min_"+element, "最小"+m.get("COLNAME").toString());
					requirementList.add(haMapstart);
					Map haMapend = new HashMap();
					haMapend.put("max_"+element, "最大"+m.get("COLNAME").toString());
					requirementList.add(haMapend);
				}else{
					isRequired = "<span style='color:red'>*</span>";
					Map haMap = new HashMap();
					haMap.put(element, m.get("COLNAME").toString());
					requirementList.add(haMap);
				}
			}
			
			// Optional client function name; it is passed to the tree and input-tip builders, and
			// for selects it is hooked to onchange and its body is written by jsFunctionContent.
			String jsFunction = "";
			//用于配置下拉框、多选树和单选树定制相应js方法
			if (m.get("JSFUNCTION")!=null){
				jsFunction = m.get("JSFUNCTION").toString().trim();
			}
			
			String belongType = "";
			String elementTable = "";
			String belongFilter = "";
			// BELONGTYPE is a '|'-separated value of table, type column and optional filter, and
			// at least two parts are expected. Example: "T|K|f" gives elementTable T, belongType K
			// and belongFilter f.
			if(m.get("belongType")!=null && !m.get("belongType").toString().equals("")){
				String[] belongTypes = m.get("belongType").toString().split("\\|");
				belongType = belongTypes[1];
				elementTable = belongTypes[0];
				if(belongTypes.length>2){
					belongFilter = belongTypes[2];
				}
			}	
				
			//多选树
			if("m".equalsIgnoreCase(m.get("type").toString())){
				m.get("FILTERFIELD");
				List showInputRuleList = new ArrayList();
				if(m.get("INPUTRULE")!=null){
					showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
					doActiveFiled(ruleActive,element,showInputRuleList);
				}
				// The belong-type selector takes a pair of its own, so total moves on and a row
				// break may be needed before the main field's pair. The main field's filter refers
				// to the selector's choice, and the selector is listed as a trigger that clears
				// the main field.
				if(belongType!=null && !belongType.equals("")){
					outHTML += getBelongTypeHtml(elementTable, belongType,m.get("COLNAME").toString(), element, belongFilter);
					outHTML += inputObjC(getFromReq,element+belongType);
					elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
					doActiveFiled(ruleActive,element,getInputRuleBelongType(element,belongType));
					total++;
					s = total % 3;
					if(s==0){
						outHTML += "     </tr> \n";
						outHTML += "     <tr> \n";
					}
				}
				outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
				outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:20%'><input name=\"hidden_" + element + "\" id=\"hidden_" + element + "\" type=\"hidden\"><input name=\"" + element + "_valuecode" + "\" id=\"" + element + "_valuecode" + "\" type=\"hidden\">" +buildMultiTree(vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction);					
				outHTML += inputObjC(getFromReq,element);
				outHTML += "</td> \n";
				// Recorded so clearValueofIsDataSouce can blank text that was typed without a
				// picked code.
				isSourceData.add(element);
				total++;
			}else if("me".equalsIgnoreCase(m.get("type").toString())){
				if(belongType!=null && !belongType.equals("")){
					outHTML += getBelongTypeHtml(elementTable, belongType,m.get("COLNAME").toString(), element, belongFilter);
					outHTML += inputObjC(getFromReq,element+belongType);
					elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
					doActiveFiled(ruleActive,element,getInputRuleBelongType(element,belongType));
					total++;
					s = total % 3;
					if(s==0){
						outHTML += "     </tr> \n";
						outHTML += "     <tr> \n";
					}
				}
				outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
				outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:20%'><input name=\"hidden_" + element + "\" id=\"hidden_" + element + "\" type=\"hidden\"><input name=\"" + element + "_valuecode" + "\" id=\"" + element + "_valuecode" + "\" type=\"hidden\">" +buildMultiTreeWithCode(element,element, null,0,elementfilter,jsFunction);					
				outHTML += inputObjC(getFromReq,element);
				outHTML += "</td> \n";
				isSourceData.add(element);
				total++;
			 }else if("se".equalsIgnoreCase(m.get("type").toString())){
				 if(belongType!=null && !belongType.equals("")){
						outHTML += getBelongTypeHtml(elementTable, belongType,m.get("COLNAME").toString(), element, belongFilter);
						outHTML += inputObjC(getFromReq,element+belongType);
						elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
						doActiveFiled(ruleActive,element,getInputRuleBelongType(element,belongType));
						total++;
						s = total % 3;
						if(s==0){
							outHTML += "     </tr> \n";
							outHTML += "     <tr> \n";
						}
					}
				 outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
				 outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:20%'><input name=\"hidden_" + element + "\" id=\"hidden_" + element + "\" type=\"hidden\"><input name=\"" + element + "_valuecode" + "\" id=\"" + element + "_valuecode" + "\" type=\"hidden\">" +buildTreeWithCode(element,element, null,0,elementfilter,jsFunction);					
				 outHTML += inputObjC(getFromReq,element);
				 outHTML += "</td> \n";
				 isSourceData.add(element);
				 total++;
			 }else if("t".equalsIgnoreCase(m.get("type").toString())){	//文本框输入
					outHTML += "  <td nowrap=nowrap style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap style = 'width:20%'><input name="+element+" value=\""+ defaultval + "\" id="+element+" type=text maxlength=255 onblur=\"this.value=convertStr(this.value);\"/><input name=\"hidden_" + element + "\" value=\"" + defaultval + "\" id=\"hidden_" + element + "\" type=\"hidden\">"+"</td> \n";
					if(getFromReq && request.getParameter(element)!=null && request.getParameter("hidden_"+element)!=null){
						outHTML += " <script>$E('"+element+"').value='"+escapeJs(request.getParameter(element))+"';</script>";
					}
					if(!getFromReq && request.getAttribute(element)!=null && request.getAttribute("hidden_"+element)!=null){
						outHTML += " <script>$E('"+element+"').value='"+escapeJs(request.getAttribute(element))+"';</script>";
					}
					total++;
			 }else if("dm".equalsIgnoreCase(m.get("type").toString())){
					m.get("FILTERFIELD");
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE")!=null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive,element,showInputRuleList);
					}
					if(belongType!=null && !belongType.equals("")){
						outHTML += getBelongTypeHtml(elementTable, belongType,m.get("COLNAME").toString(), element, belongFilter);
						outHTML += inputObjC(getFromReq,element+belongType);
						elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
						doActiveFiled(ruleActive,element,getInputRuleBelongType(element,belongType));
						total++;
						s = total % 3;
						if(s==0){
							outHTML += "     </tr> \n";
							outHTML += "     <tr> \n";
						}
					}
					outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:20%'><input name=\"hidden_" + element + "\" id=\"hidden_" + element + "\" type=\"hidden\"><input name=\"" + element + "_valuecode" + "\" id=\"" + element + "_valuecode" + "\" type=\"hidden\">" +buildDivTree("dm",vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction);					
					outHTML += inputObjC(getFromReq,element);
					outHTML += "</td> \n";
					isSourceData.add(element);
					total++;
			 }else if("ds".equalsIgnoreCase(m.get("type").toString())){
					m.get("FILTERFIELD");
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE")!=null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive,element,showInputRuleList);
					}
					if(belongType!=null && !belongType.equals("")){
						outHTML += getBelongTypeHtml(elementTable, belongType,m.get("COLNAME").toString(), element, belongFilter);
						outHTML += inputObjC(getFromReq,element+belongType);
						elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
						doActiveFiled(ruleActive,element,getInputRuleBelongType(element,belongType));
						total++;
						s = total % 3;
						if(s==0){
							outHTML += "     </tr> \n";
							outHTML += "     <tr> \n";
						}
					}
					outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap id='td_"+element+"_2' style = 'width:20%'><input name=\"hidden_" + element + "\" id=\"hidden_" + element + "\" type=\"hidden\"><input name=\"" + element + "_valuecode" + "\" id=\"" + element + "_valuecode" + "\" type=\"hidden\">" +buildDivTree("ds",vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction);					
					outHTML += inputObjC(getFromReq,element);
					outHTML += "</td> \n";
					isSourceData.add(element);
					total++;
			}else if("inputtips".equalsIgnoreCase(m.get("type").toString())){
				m.get("FILTERFIELD");
				List showInputRuleList = new ArrayList();
				if(m.get("INPUTRULE")!=null){
					showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
					doActiveFiled(ruleActive,element,showInputRuleList);
				}
				if(belongType!=null && !belongType.equals("")){
					outHTML += getBelongTypeHtml(elementTable, belongType,m.get("COLNAME").toString(), element, belongFilter);
					outHTML += inputObjC(getFromReq,element+belongType);
					elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
					doActiveFiled(ruleActive,element,getInputRuleBelongType(element,belongType));
					total++;
					s = total % 3;
					if(s==0){
						outHTML += "     </tr> \n";
						outHTML += "     <tr> \n";
					}
				}
				outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
				outHTML += "  <td nowrap=nowrap id='td_"+element+"_2' style = 'width:20%'><input name=\"hidden_" + element + "\" id=\"hidden_" + element + "\" type=\"hidden\"><input name=\"" + element + "_valuecode" + "\" id=\"" + element + "_valuecode" + "\" type=\"hidden\">" + buildInputTips(vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction);					
				outHTML += inputObjC(getFromReq,element);
				outHTML += "</td> \n";
				isSourceData.add(element);
				total++;
			 }else if("sdm".equalsIgnoreCase(m.get("type").toString())){
					m.get("FILTERFIELD");
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE")!=null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive,element,showInputRuleList);
					}
					if(belongType!=null && !belongType.equals("")){
						outHTML += getBelongTypeHtml(elementTable, belongType,m.get("COLNAME").toString(), element, belongFilter);
						outHTML += inputObjC(getFromReq,element+belongType);
						elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
						doActiveFiled(ruleActive,element,getInputRuleBelongType(element,belongType));
						total++;
						s = total % 3;
						if(s==0){
							outHTML += "     </tr> \n";
							outHTML += "     <tr> \n";
						}
					}
					outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:20%'><input name=\"hidden_" + element + "\" id=\"hidden_" + element + "\" type=\"hidden\"><input name=\"" + element + "_valuecode" + "\" id=\"" + element + "_valuecode" + "\" type=\"hidden\">" +buildDivTabTree("sdm",vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction);					
					outHTML += inputObjC(getFromReq,element);
					outHTML += "</td> \n";
					isSourceData.add(element);
					total++;
			 }else if("sds".equalsIgnoreCase(m.get("type").toString())){
						m.get("FILTERFIELD");
						List showInputRuleList = new ArrayList();
						if(m.get("INPUTRULE")!=null){
							showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
							doActiveFiled(ruleActive,element,showInputRuleList);
						}
						if(belongType!=null && !belongType.equals("")){
							outHTML += getBelongTypeHtml(elementTable, belongType,m.get("COLNAME").toString(), element, belongFilter);
							outHTML += inputObjC(getFromReq,element+belongType);
							elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
							doActiveFiled(ruleActive,element,getInputRuleBelongType(element,belongType));
							total++;
							s = total % 3;
							if(s==0){
								outHTML += "     </tr> \n";
								outHTML += "     <tr> \n";
							}
						}
						outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
						outHTML += "  <td nowrap=nowrap id='td_"+element+"_2' style = 'width:20%'><input name=\"hidden_" + element + "\" id=\"hidden_" + element + "\" type=\"hidden\"><input name=\"" + element + "_valuecode" + "\" id=\"" + element + "_valuecode" + "\" type=\"hidden\">" +buildDivTabTree("sds",vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction);					
						outHTML += inputObjC(getFromReq,element);
						outHTML += "</td> \n";
						isSourceData.add(element);
						total++;
				}else if("e".equalsIgnoreCase(m.get("type").toString())){//枚举
					function = m.get("FUNCTION")==null?"":m.get("FUNCTION").toString();
					outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap id='td_"+element+"_2' style = 'width:20%'><select name=\""+ element + "\" id=\"" + element + "\" >";					
					if(function!=null && !function.equals("")){
						outHTML += buildEnumerate(element,function,defaultval, getFromReq);
					}					
					outHTML += "</select>" +
							"<img align=middle type ='image' value='清空' src='"+request.getContextPath()+"/fasp/images/done_btn/clear_qry2.gif' onclick=\"clearInput($E('"+ formid +"')."+ element +")\""+
							"</td> \n" ;
					total++;
			 }else if("s".equalsIgnoreCase(m.get("type").toString())){
					m.get("FILTERFIELD");
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE")!=null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive,element,showInputRuleList);
					}
					if(belongType!=null && !belongType.equals("")){
						outHTML += getBelongTypeHtml(elementTable, belongType,m.get("COLNAME").toString(), element, belongFilter);
						outHTML += inputObjC(getFromReq,element+belongType);
						elementfilter = getFilterAddBelongtype(elementfilter,belongType,element);
						doActiveFiled(ruleActive,element,getInputRuleBelongType(element,belongType));
						total++;
						s = total % 3;
						if(s==0){
							outHTML += "     </tr> \n";
							outHTML += "     <tr> \n";
						}
					}					
					outHTML += "  <td nowrap=nowrap id='td_"+element+"_1' style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap id='td_"+element+"_2' style = 'width:20%'><input name=\"hidden_" + element + "\" id=\"hidden_" + element + "\" type=\"hidden\"><input name=\"" + element + "_valuecode" + "\" id=\"" + element + "_valuecode" + "\" type=\"hidden\">" +buildSingleTree(vouchTypeCode,element,element,null,0,elementfilter,showInputRuleList,jsFunction);					
					outHTML += inputObjC(getFromReq,element);
					outHTML += "</td> \n";
					total++;		
			 }else if("si".equalsIgnoreCase(m.get("type").toString())){
				 	Map elementObj = new HashMap();
				 	elementObj.put("name", m.get("COLNAME"));
				 	elementObj.put("id",element);
				 	numberChecked.add(elementObj);
					outHTML += "  <td nowrap=nowrap id='td_start_"+element+"_1' style = 'width:7%'>"+"起始"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap id='td_start_"+element+"_2' style = 'width:20%'><input name=\"hidden_start_" + element + "\" id=\"hidden_start_" + element + "\" type=\"hidden\"><input name=\"" + "start_" + element + "_valuecode" + "\" id=\"" + "start_" + element + "_valuecode" + "\" type=\"hidden\">" +buildSingleTree(vouchTypeCode,"start_"+element,element,null,0,elementfilter,new ArrayList(),jsFunction);					
					outHTML += inputObjC(getFromReq,"start_"+element);
					outHTML += "</td> \n";
					
					// Counting the start half here lets the end half wrap onto a new row when the
					// start half filled column 3. Example: with total 2 before the field, the
					// start half takes column 3, total becomes 3, s is 0 and the row is closed.
					total++;
					s = total % 3;
					if(s==0){
						outHTML += "     </tr> \n";
						outHTML += "     <tr> \n";
					}
					outHTML += "  <td nowrap=nowrap id='td_end_"+element+"_1' style = 'width:7%'>"+"终止"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap id='td_end_"+element+"_2' style = 'width:20%'><input name=\"hidden_end_" + element + "\" id=\"hidden_end_" + element + "\" type=\"hidden\"><input name=\"" + "end_" + element + "_valuecode" + "\" id=\"" + "end_" + element + "_valuecode" + "\" type=\"hidden\">" +buildSingleTree(vouchTypeCode,"end_"+element,element,null,0,elementfilter,new ArrayList(),jsFunction);					
					outHTML += inputObjC(getFromReq,"end_"+element);
					outHTML += "</td> \n";
					
					total++;
			 }else if("date".equalsIgnoreCase(m.get("type").toString())){	
					outHTML += "  <td nowrap=nowrap style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap style = 'width:20%'><input name="+element+" type=text id="+element+" size=10 readonly onblur= 'checkDate(this);'/>"+
					"<img src=\""+request.getContextPath()+"/fasp/images/calendar/date.gif\" alt=\"选择日期\" onclick=\"return showCalendar(this.previousSibling, '"+dateformat+"', null, true);\" style=\"cursor:hand; border:0;\" onmouseover=\"this.style.background='red';\" onmouseout=\"this.style.background=''\"/>"+
							"<img align=middle type ='image' value='清空' src='"+request.getContextPath()+"/fasp/images/done_btn/clear_qry2.gif' onclick=\"clearInput($E('"+ formid +"')."+ element +")\""+
							"</td> \n" ;
					// The restore uses the raw value; unlike text fields, no hidden_ companion is
					// needed.
					if(getFromReq && request.getParameter(element)!=null){
						outHTML += " <script> $E('"+element+"').value=\""+escapeJs(request.getParameter(element))+"\";</script>";
					}
					if(!getFromReq && request.getAttribute(element)!=null){
						outHTML += " <script> $E('"+element+"').value=\""+escapeJs(request.getAttribute(element))+"\";</script>";
					}
					total++;
			 }else if("d".equalsIgnoreCase(m.get("type").toString())){	
					outHTML += "  <td nowrap=nowrap style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap style = 'width:20%'><input name="+element+" type=text id="+element+" size=10 onblur= 'checkDate(this);'/>"+
					"<img src=\""+request.getContextPath()+"/fasp/images/calendar/date.gif\" alt=\"选择日期\" onclick=\"return showCalendar(this.previousSibling, '"+dateformat+"', null, true);\" style=\"cursor:hand; border:0;\" onmouseover=\"this.style.background='red';\" onmouseout=\"this.style.background=''\"/>"+
					"<img align=middle type ='image' value='清空' src='"+request.getContextPath()+"/fasp/images/done_btn/clear_qry2.gif' onclick=\"clearInput($E('"+ formid +"')."+ element +")\""+
					"</td> \n" ;
					if(getFromReq && request.getParameter(element)!=null){
						outHTML += " <script> $E('"+element+"').value=\""+escapeJs(request.getParameter(element))+"\";</script>";
					}
					if(!getFromReq && request.getAttribute(element)!=null){
						outHTML += " <script> $E('"+element+"').value=\""+escapeJs(request.getAttribute(element))+"\";</script>";
					}
					total++;
			 }else if("n".equalsIgnoreCase(m.get("type").toString())){	
					outHTML += "  <td nowrap=nowrap>"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap><input name=\"hidden_" + element + "\" id=\"hidden_" + element + "\" type=\"hidden\"><input name="+element+" type=text id="+element+" size=10/>";
					if(getFromReq && request.getParameter(element)!=null && request.getParameter(element).length() >0 && request.getParameter("hidden_"+element)!=null){
						outHTML += " <script> $E('"+element+"').value=\""+escapeJs(request.getParameter(element))+"\";</script>";
					}
					if(!getFromReq && request.getAttribute(element)!=null && request.getAttribute(element).toString().length() >0 && request.getAttribute("hidden_"+element)!=null){
						outHTML += " <script> $E('"+element+"').value=\""+escapeJs(request.getAttribute(element))+"\";</script>";
					}
					total++;
			 }else if("di".equalsIgnoreCase(m.get("type").toString())){
				 	additional++;
				 	Map elementObj = new HashMap();
				 	elementObj.put("name", m.get("COLNAME"));
				 	elementObj.put("id",element);
					dateChecked.add(elementObj);
					outHTML += "  <td nowrap=nowrap style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";
					ConfigElement startdv = null;
					ConfigElement enddv = null;
					if(defaultQueryConditions!=null){
						startdv = (ConfigElement)defaultQueryConditions.get("start_"+element);
						enddv = (ConfigElement)defaultQueryConditions.get("end_"+element);
					}
					outHTML += "  <td nowrap=nowrap style = 'width:20%'><input name=start_"+element+" type=text id=start_"+element+(startdv==null?"":" value="+startdv.get("itemvalue"))+" size=10  onblur= 'checkDate(this,$E(\"end_"+element+"\"));'/>"+
							"<img src=\""+request.getContextPath()+"/fasp/images/calendar/date.gif\" alt=\"选择日期\" onclick=\"return showCalendar(this.previousSibling, '"+dateformat+"', null, true);\" style=\"cursor:hand; border:0;\" onmouseover=\"this.style.background='red';\" onmouseout=\"this.style.background=''\"/>" +
							    "至"+
							   "<input name=end_"+element+" type=text id=end_"+element+(enddv==null?"":" value="+enddv.get("itemvalue"))+" size=10 terminal=1 onblur= 'checkDate(this,$E(\"start_"+element +"\"));'/>"+
							"<img src=\""+request.getContextPath()+"/fasp/images/calendar/date.gif\" alt=\"选择日期\" onclick=\"return showCalendar(this.previousSibling, '"+dateformat+"', null, true);\" style=\"cursor:hand; border:0;\" onmouseover=\"this.style.background='red';\" onmouseout=\"this.style.background=''\"/>"+
							"</td> \n" ;
					// One script block holds all four possible assignments; when none applies, the
					// block is written empty.
					outHTML += " <script>";
					if(getFromReq && request.getParameter("start_"+element)!=null){
						outHTML += "$E('start_"+element+"').value=\""+escapeJs(request.getParameter("start_"+element))+"\";";
					}
					if(!getFromReq && request.getAttribute("start_"+element)!=null){
						outHTML += " $E('start_"+element+"').value=\""+escapeJs(request.getAttribute("start_"+element))+"\";";
					}
					if(getFromReq && request.getParameter("end_"+element)!=null){
						outHTML += "$E('end_"+element+"').value=\""+escapeJs(request.getParameter("end_"+element))+"\";";
					}
					if(!getFromReq && request.getAttribute("end_"+element)!=null){
						outHTML += " $E('end_"+element+"').value=\""+escapeJs(request.getAttribute("end_"+element))+"\";";
					}
					outHTML += " </script>";
					total++;
			 }else if("ti".equalsIgnoreCase(m.get("type").toString())){
				 	additional++;
					outHTML += "  <td nowrap=nowrap style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap style = 'width:20%'><input name=min_"+element+" id=min_"+element+" type=text  size=10 onblur=\"this.value=convertStr(this.value);\"/>"+
							"&nbsp;至&nbsp;"+
							   "<input name=max_"+element+" id=max_"+element+" type=text  size=10 onblur=\"this.value = convertStr(this.value);\"/>"+
							"</td> \n" ;
					if(getFromReq && request.getParameter("min_"+element)!=null){
						outHTML += " <script> $E('min_"+element+"').value=\""+escapeJs(request.getParameter("min_"+element))+"\";</script>";
					}
					if(!getFromReq && request.getAttribute("min_"+element)!=null){
						outHTML += " <script> $E('min_"+element+"').value=\""+escapeJs(request.getAttribute("min_"+element))+"\";</script>";
					}
					if(getFromReq && request.getParameter("max_"+element)!=null){
						outHTML += " <script> $E('max_"+element+"').value=\""+escapeJs(request.getParameter("max_"+element))+"\";</script>";
					}
					if(!getFromReq && request.getAttribute("max_"+element)!=null){
						outHTML += " <script> $E('max_"+element+"').value=\""+escapeJs(request.getAttribute("max_"+element))+"\";</script>";
					}
					total++;
			 }else if("ni".equalsIgnoreCase(m.get("type").toString())){
				 	additional++;
				 	Map elementObj = new HashMap();
				 	elementObj.put("name", m.get("COLNAME"));
				 	elementObj.put("id",element);
					numChecked.add(elementObj);
					outHTML += "  <td nowrap=nowrap style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap style = 'width:20%'><input name=min_"+element+" id=min_"+element+" type=text size=10 onblur=\"checkNumber(this,$E('max_"+element +"'))\"/>"+
							"&nbsp;至&nbsp;"+
							   "<input name=max_"+element+" id=max_"+element+" type=text terminal=1 size=10 onblur=\"checkNumber(this,$E('min_"+element +"'))\"/>"+
							"</td> \n" ;
					if(getFromReq && request.getParameter("min_"+element)!=null){
						outHTML += " <script> $E('min_"+element+"').value=\""+escapeJs(request.getParameter("min_"+element))+"\";</script>";
					}
					if(!getFromReq && request.getAttribute("min_"+element)!=null){
						outHTML += " <script> $E('min_"+element+"').value=\""+escapeJs(request.getAttribute("min_"+element))+"\";</script>";
					}
					if(getFromReq && request.getParameter("max_"+element)!=null){
						outHTML += " <script> $E('max_"+element+"').value=\""+escapeJs(request.getParameter("max_"+element))+"\";</script>";
					}
					if(!getFromReq && request.getAttribute("max_"+element)!=null){
						outHTML += " <script> $E('max_"+element+"').value=\""+escapeJs(request.getAttribute("max_"+element))+"\";</script>";
					}	
					// Marks both bounds with valuetype and elementname expando properties; when
					// the field is required, elementname includes the required-marker HTML.
					outHTML += " <script> $E('min_"+element+"').valuetype=\"number\";"+
					"$E('min_"+element+"').elementname=\"最小"+m.get("COLNAME")+isRequired+"\";\n"+
				    " $E('max_"+element+"').valuetype=\"number\";"+
					"$E('max_"+element+"').elementname=\"最大"+m.get("COLNAME")+isRequired+"\";"+
					"</script>";	
					total++;
			 } else if("select".equalsIgnoreCase(m.get("type").toString())){
					//下拉框输入
					
					List showInputRuleList = new ArrayList();
					if(m.get("INPUTRULE")!=null){
						showInputRuleList = getInputRule(m.get("INPUTRULE").toString());
						doActiveFiled(ruleActive,element,showInputRuleList);
					}
				
					outHTML += "     <td nowrap=nowrap style = 'width:7%'><div align=\"left\">"+m.get("COLNAME")+isRequired+"</div></td>\n" +
					"     <td nowrap=nowrap style = 'width:20%' align=\"left\"><select style=\"width:196px;\" name=\""+element+"\" id=\""+element+"\"  width=\"20\" title=\"\"" ;
					if(jsFunction!=null && !"".equals(jsFunction)){
						outHTML += "onchange= \"query_" + element + "()\";"  + ">\n" + "\"" ;
					}else{
						outHTML += ">\n";
					}
					String fromjava = "";
					if (request.getAttribute("fromjava") != null){
						fromjava = request.getAttribute("fromjava").toString();
					}
					// Value to preselect: the request parameter or attribute chosen by getFromReq,
					// falling back to DEFAULTVAL when that value is missing or empty.
					String selectedValue = "";
					if (getFromReq && request.getParameter(element) != null){
						selectedValue = request.getParameter(element);
					}else if (!getFromReq && request.getAttribute(element) != null){
						selectedValue = request.getAttribute(element).toString();
					}
					if("".equals(selectedValue)){
						selectedValue = defaultval;
					}
					// A leading blank option, so that no choice is the default.
					outHTML += " <option id =\"kong\" value =\"\" />\n";
					// With fromjava=1, the request attribute <COLID>List holds Maps. For a one-key
					// map, the key is the option value and its mapped value is the label, and the
					// option is selected when either matches selectedValue, ignoring case.
					// Example: {"A1"->"Alpha"} gives value A1 and label Alpha, selected for "a1"
					// or "alpha". A failure while reading entries is logged, and the options
					// already added are kept.
					if(fromjava.equals("1")){
						//配置的下拉框根据swicth传过来的值生成
						List elementitemsList = (List)request.getAttribute(element+"List");
						if(elementitemsList!=null){
							try{
							for(int j=0; j<elementitemsList.size(); j++){
								Map tempMap = (Map)elementitemsList.get(j);
								//根据map的key值生成<option></option>格式
								Set keyset = tempMap.keySet();
								String[] elementKeys = new String[keyset.size()];
								int p=0;
								for(Iterator k=tempMap.keySet().iterator(); k.hasNext();){
									elementKeys[p++] = (String)k.next();
								}
								//配置的下拉框<option value="上岗员">上岗员</option>
								outHTML += "<option id =\""+elementKeys[0]+"\" value=\""+elementKeys[0]+"\" "+((elementKeys[0].equalsIgnoreCase(selectedValue)
										|| tempMap.get(elementKeys[0]).toString().equalsIgnoreCase(selectedValue))?" selected ":"")+">\n"+tempMap.get(elementKeys[0]).toString()+"\n"+
								"  </option> \n";
								
							}
							}catch(Exception e){
								logger.error("下拉框元素："+element+"，内容出错，getAttribute("+element+"List),"+element+"List里为Map结构");
							}
						}
					}else{
						// Here the current value is read from the request parameter first and the
						// attribute second, whatever getFromReq says, and becomes getSelect's last
						// argument.
						String val = "";
						if (request.getParameter(element) != null){
							val = request.getParameter(element);
						}else if (request.getAttribute(element) != null){
							val = request.getAttribute(element).toString();
						}
						
						// getSelect is deferred to document ready. It receives the mainmenu and
						// submenu parameters (a bare null when absent), vouchTypeCode, the COLID,
						// the select element, the filter, an empty default, the function name from
						// jsFunctionName and the current value.
						outHTML += "<script> \n" +
						"$(document).ready(function(){" +
						"getSelect(" +
							new StringBuffer()
								.append(jsStringOrNull(request.getParameter("mainmenu")))
								.append(",")
								.append(jsStringOrNull(request.getParameter("submenu")))
								.append(",'")
								.append(vouchTypeCode)//交易凭证类型编码
								.append("','")
								.append(element)
								.append("',") 		
								.append("$E('"+element+"'),")
								.append("'"+elementfilter)//过滤条件
								.append("','','")//默认值
								.append(jsFunctionName(element,jsFunction))//js方法名
								.append("','"+escapeJs(val)+"')});</script>")
								.toString();  
						
					} 
					
					outHTML += " </select>\n";
					outHTML += inputObjC(getFromReq,element);
					outHTML += "</td>\n" ;
					// Appends the client function body for the onchange hook, which the superclass
					// builds from the COLID and JSFUNCTION.
					outHTML += super.jsFunctionContent(element,jsFunction);
					total ++;
			 }else{//文本框插入					
					outHTML += "  <td nowrap=nowrap style = 'width:7%'>"+m.get("COLNAME")+isRequired+"</td>\n";					
					outHTML += "  <td nowrap=nowrap style = 'width:20%'><input name=hidden_"+element+" id=hidden_"+element+" type=hidden><input name="+element+" id="+element+" type=text class=text onblur=\"this.value=convertStr(this.value);\"/>"+"</td> \n";
					if(getFromReq && request.getParameter(element)!=null){
						outHTML += " <script> $E('"+element+"').value=\""+escapeJs(request.getParameter(element))+"\";</script>";
					}
					if(!getFromReq && request.getAttribute(element)!=null){
						outHTML += " <script> $E('"+element+"').value=\""+escapeJs(request.getAttribute(element))+"\";</script>";
					}				
					total++;
			 }
		}

		// Pads the last row to three pairs with empty cells. Example: total 7 gives s=1, so two
		// empty pairs are added; total 6 adds none.
		s = total % 3;
		if(s>0&& s<3){
			for(int i=3-s;i>=1;i--){
				outHTML += "  <td nowrap=nowrap style = 'width:7%' >&nbsp;</td>\n";					
				outHTML += "  <td nowrap=nowrap style = 'width:20%'>&nbsp;</td> \n";	
			}
		}
		
		
		outHTML += "    </tr> \n";
		outHTML += "  </table> ";
		// Appends the configured-condition block from the superclass, then closes the div opened
		// before the table.
		outHTML += getQueryConfigString(configElement,request,"configCondition","配置查询条件",formid,vouchTypeCode)+"</div>";
		// Hidden fields go after the div, outside the visible layout.
		outHTML += outHidden;
		// Paging state inputs sent with the query; currpage starts at 1.
		outHTML += "<input type=\"hidden\" name=\"allflag\"/><input type=\"hidden\" name=\"totalrows\" /><input type=\"hidden\" name=\"totalpages\" /><input type=\"hidden\" name=\"rows\"/><input type=\"hidden\" name=\"currpage\" value=\"1\"/>";

		// addQueryFormInput alerts and returns false on the first empty required field, checked in
		// the order the fields were added, and a value of a single space also counts as empty. The
		// input named amt is also rejected when it equals 0.
		outHTML += "<script> ExForm($E('"+formid+"')); ";
		outHTML += " function addQueryFormInput(){";
		outHTML += " var obj;";
		// Each entry is a one-key map, so elementKeys[0] is its only key.
		for(int i=0;i<requirementList.size();i++){
			Map tempMap = (Map)requirementList.get(i);
			Set keyset = tempMap.keySet();
			String[] elementKeys = new String[keyset.size()];
			int p=0;
			for(Iterator j=tempMap.keySet().iterator(); j.hasNext();){
				elementKeys[p++] = (String)j.next();
			}
			outHTML += "  obj = $E("+formid+")."+elementKeys[0]+";";
			outHTML += "  if(obj.value == ''||obj.value == ' '){";
			outHTML += "     alert('【"+tempMap.get(elementKeys[0]).toString()+"】不能为空!'); return false;   } ";
			if("amt".equalsIgnoreCase(elementKeys[0])){
				outHTML += "  if(obj.value == 0){";
				outHTML += "     alert('【"+tempMap.get(elementKeys[0]).toString()+"】不能为0!');return false;  } ";
			}
		}
		outHTML += " return true; }\n";
		// The other collectors are locals of this call and need no reset.
		requirementList = new ArrayList();
		
		//校验起始小于终止
		outHTML += " function queryCheckIdata(){";
		for(int i = 0;i<dateChecked.size();i++){
			Map elementObj =(Map)dateChecked.get(i);
			String element = (String)elementObj.get("id");
			String name = (String)elementObj.get("name");
			outHTML += " if($E("+formid+").start_"+element+".value.trim()!='' && $E("+formid+").end_"+element+".value.trim()!=''){";
			outHTML += " if(Number($E("+formid+").start_"+element+".value.trim())>Number($E("+formid+").end_"+element+".value.trim())){";
			outHTML += "  alert('起始"+ name+"不能大于终止"+ name+"');return false;" ;
			outHTML += " }";
			outHTML += " }";
		}
		// Tree start/end pairs are compared on valueid, the picked code, not on the displayed
		// text.
		for(int i = 0;i<numberChecked.size();i++){
			Map elementObj =(Map)numberChecked.get(i);
			String element = (String)elementObj.get("id");
			String name = (String)elementObj.get("name");
			outHTML += " if($E("+formid+").start_"+element+".valueid.trim()!='' && $E("+formid+").end_"+element+".valueid.trim()!=''){";
			outHTML += " if(Number($E("+formid+").start_"+element+".valueid.trim())>Number($E("+formid+").end_"+element+".valueid.trim())){";
			outHTML += "  alert('起始"+ name+"不能大于终止"+ name+"');return false;" ;
			outHTML += " }";
			outHTML += " }";
		}
		for(int i = 0;i<numChecked.size();i++){
			Map elementObj =(Map)numChecked.get(i);
			String element = (String)elementObj.get("id");
			String name = (String)elementObj.get("name");
			outHTML += " if($E("+formid+").min_"+element+".value.trim()!='' && $E("+formid+").max_"+element+".value.trim()!=''){";
			outHTML += " if(Number($E("+formid+").min_"+element+".value.trim())>Number($E("+formid+").max_"+element+".value.trim())){";
			outHTML += "  alert('最小"+ name+"不能大于最大"+ name+"');return false;" ;
			outHTML += " }";
			outHTML += " }";
		}
		outHTML += "return true;}\n";
		// clearInputRule(element) clears each field registered as dependent on that trigger.
		// Example: with ruleActive a->[X,Y] it writes if(element=='a'){ clearInput(...X);
		// clearInput(...Y);}.
		outHTML += "function clearInputRule(element){ \n";
		Set ruleSet = ruleActive.keySet();
		for(Iterator code = ruleSet.iterator();code.hasNext();){			
			String codekey = (String)code.next();
			outHTML += "if(element=='"+codekey+"'){ \n";
			List needclear = (List)ruleActive.get(codekey);
			for(int k = 0;k<needclear.size();k++){
				outHTML += " clearInput($E(queryform)."+needclear.get(k)+");";
			}
			outHTML += "}";
		}
		outHTML += "} \n";
		// For each field in isSourceData, a visible value that has no valueid (typed but not
		// picked) is blanked.
		outHTML += " function clearValueofIsDataSouce(){";
		outHTML += " var obj;";
		for(int i = 0 ; i < isSourceData.size() ; i++){
			outHTML += "  obj = $E("+formid+")."+isSourceData.get(i)+";\n";
			outHTML += "  if(typeof(obj.valueid) == 'undefined' || obj.valueid == null || obj.valueid == ''){\n";
			outHTML += "    obj.value = '';\n";
			outHTML += " } \n";
		}
		outHTML += "} \n";

		outHTML += "</script> \n";
		// Marks the next submit as a resubmitted query, which switches restoring to request
		// parameters.
		outHTML += "<input type='hidden' name='fromquery' value='yes'/>";
		outHTML += "<script> ExForm($E('"+formid+"')); </script> \n";
		
		// The systemSet request attribute is expected to be present as a Map.
		// loadhiddenquery(true) is written only when the PARAMDATA of the
		// ifmis_queryconditiondisplay entry equals "1".
		Map map = (Map)request.getAttribute("systemSet");
		if(map.get("ifmis_queryconditiondisplay")!=null && ((Map)map.get("ifmis_queryconditiondisplay")).get("PARAMDATA").equals("1")){
			outHTML += "<script>  loadhiddenquery(true);</script> \n";
		}
		outHTML += "<script> $(document).ready(function() {loadselectquery();});  </script> \n";
		// The program tree type setting is written as a bare script expression, not quoted.
		outHTML += "<script> var programtreetype = "+getProgramTreeType() +";</script>\n";
		// Output happens in a single println; an IOException is rethrown as a RuntimeException
		// that carries the exception's toString text.
		try{
			out.println(outHTML);
		}catch(IOException e){
			throw new RuntimeException(e.toString());
		}
		return this.EVAL_PAGE;  
	}
	
	/**
	 * Builds option tags from a ';'-separated list of 'code-label' items, preceded by an empty
	 * option. The value attribute is the part before the first '-' and the text is the whole item;
	 * the option whose code matches the current value, ignoring case, is selected. Example:
	 * "1-Open;2-Closed" with value "2" selects the second option, shown as "2-Closed". The current
	 * value comes from the parameter or attribute named param, chosen by getFromReq, and falls
	 * back to defaultValue when empty.
	 */
	public String buildEnumerate(String param, String enumerate, String defaultValue, boolean getFromReq){
		StringBuffer bufferContent = new StringBuffer("");
		String value = null;
		if (getFromReq && request.getParameter(param) != null){
			value = request.getParameter(param);
		}
		if (!getFromReq && request.getAttribute(param) != null){
			value = request.getAttribute(param).toString();
		}
		if(value==null) value = "";
		
		if (value.equalsIgnoreCase("")){
			value = defaultValue;
		}
		if(enumerate !=null){
			String[] items = enumerate.split(";");
			String[] subItems = null;
			bufferContent.append("<option value=''></option>");
			for (int i = 0; i < items.length; i++){
				subItems = items[i].split("-");
				if (value.equalsIgnoreCase(subItems[0]))
					bufferContent.append("<option value='" + subItems[0] + "' selected >" + items[i] + "</option>");
				else
					bufferContent.append("<option value='" + subItems[0] + "'>" + items[i] + "</option>");
			}
		}			
		return bufferContent.toString();
	}

	/**
	 * Splits a comma-separated INPUTRULE into trigger names, kept as written with no trimming;
	 * null gives an empty list. Example: "a,b" gives [a, b].
	 */
	public List getInputRule(String showInputRule){
		List showLevelList = new ArrayList();
		if(showInputRule!=null){
			String[] strings = showInputRule.split(",");
			for (int j = 0 ; j < strings.length ; j++){
				showLevelList.add(strings[j]);
			}
			return showLevelList;
		}else{
			return showLevelList;
		}
	}
	/**
	 * Adds element to the dependent list of each rule name in rules, creating the list on first
	 * use; duplicates are kept, so a field added twice is cleared twice.
	 */
	private void doActiveFiled(HashMap fileds,String element, List rules){
		for(int i = 0 ; i < rules.size() ; i++){
			if(fileds.containsKey(rules.get(i))){
				((List)fileds.get(rules.get(i))).add(element);
		}else{
				List rule = new ArrayList();
				rule.add(element);
				fileds.put(rules.get(i), rule);
		}
		}
	}
	/**
	 * Restore script for tree-like fields, written only when the code value is non-empty and its
	 * hidden_ display text exists. It sets valueid to the code and title to the display text, sets
	 * valuecode when that is neither empty nor the string undefined, and sets value from
	 * defaultQueryCodeShow over the display text. The source is parameters or attributes, chosen
	 * by getFromReq; otherwise it returns an empty string.
	 */
	private String inputObjC(boolean getFromReq, String element){
		String outHTML = "";
		if(getFromReq && request.getParameter(element)!=null
				&& request.getParameter(element).length() >0 
				&& request.getParameter("hidden_"+element)!=null){
			outHTML += " <script>  $E('"+element+"').valueid=\""+escapeJs(request.getParameter(element))+"\"; $E('"+element+"').title=\""+escapeJs(request.getParameter("hidden_"+element))+"\";";
			if(request.getParameter(element+"_valuecode")!=null && !request.getParameter(element+"_valuecode").equalsIgnoreCase("") 
					&& !request.getParameter(element+"_valuecode").equalsIgnoreCase("undefined")){
				outHTML += " $E('"+element+"').valuecode=\""+escapeJs(request.getParameter(element+"_valuecode"))+"\"; ";
			}
			outHTML +=	"$E('"+element+"').value=" +
						"defaultQueryCodeShow('"+element+"','"+escapeJs(request.getParameter("hidden_"+element))+"')";
			outHTML +=	"</script>";
		}
		if(!getFromReq && request.getAttribute(element)!=null
				&& request.getAttribute(element).toString().length() >0 
				&& request.getAttribute("hidden_"+element)!=null){
			outHTML += " <script>  $E('"+element+"').valueid=\""+escapeJs(request.getAttribute(element))+"\"; $E('"+element+"').title=\""+escapeJs(request.getAttribute("hidden_"+element))+"\";";
			if(request.getAttribute(element+"_valuecode")!=null && !request.getAttribute(element+"_valuecode").toString().equalsIgnoreCase("") 
					&& !request.getAttribute(element+"_valuecode").toString().equalsIgnoreCase("undefined")){
				outHTML += " $E('"+element+"').valuecode=\""+escapeJs(request.getAttribute(element+"_valuecode"))+"\"; ";
			}
			outHTML +=	"$E('"+element+"').value=" +
						"defaultQueryCodeShow('"+element+"','"+escapeJs(request.getAttribute("hidden_"+element))+"')";
			outHTML +=	"</script>";
		}
		return outHTML;
	}
	static String escapeJs(Object value){
		String str = String.valueOf(value);
		StringBuffer buf = new StringBuffer(str.length());
		for(int i = 0; i < str.length(); i++){
			char c = str.charAt(i);
			switch(c){
				case '\\': buf.append("\\\\"); break;
				case '\'': buf.append("\\'"); break;
				case '"': buf.append("\\\""); break;
				case '\n': buf.append("\\n"); break;
				case '\r': buf.append("\\r"); break;
				case '<': buf.append("\\u003C"); break;
				case '>': buf.append("\\u003E"); break;
				case '&': buf.append("\\u0026"); break;
				case '\u2028': buf.append("\\u2028"); break;
				case '\u2029': buf.append("\\u2029"); break;
				default: buf.append(c);
			}
		}
		return buf.toString();
	}
	/**
	 * Null becomes the bare JavaScript literal null; any other value becomes a single-quoted,
	 * escaped string.
	 */
	private static String jsStringOrNull(String value){
		return value == null ? "null" : "'" + escapeJs(value) + "'";
	}
	/**
	 * Label/input pair for the belong-type selector, named <COLID><belongType>, with hidden_ and
	 * _valuecode companions of its own; the tree comes from buildBelongTypeTree in the superclass.
	 */
	private String getBelongTypeHtml(String elementTable,String belongType,String elementName,String element, String belongFilter){
		String outHTML = "";
		outHTML += "  <td nowrap=nowrap id='td_"+element+belongType+"_1' style = 'width:7%'>"+elementName+"类型"+"</td>\n";					
		outHTML += "  <td nowrap=nowrap id='td_"+element+belongType+"_2' style = 'width:20%'><input name=\"hidden_" + element + belongType + "\" id=\"hidden_" + element  + belongType + "\" type=\"hidden\"><input name=\"" + element + belongType + "_valuecode" + "\" id=\"" + element + belongType + "_valuecode" + "\" type=\"hidden\">" +buildBelongTypeTree(element,elementTable,belongType,belongFilter);					
		return outHTML;
	}
	/**
	 * Limits the main field's filter to the chosen belong type, joined to any existing filter with
	 * "and". Example: belongType K, element X and an empty filter give "K =
	 * [$E(queryform).XK.valueid]"; a filter f gives "f and K = [...]".
	 */
	private String getFilterAddBelongtype(String elementfilter,String belongType,String element){
		String fommatFilter = (belongType+" = [$E(queryform)."+element+belongType+".valueid]");
		if(elementfilter!=null && !elementfilter.equals("")){
			return elementfilter+" and "+fommatFilter;
		}else{
			return fommatFilter;
		}
	}
	
	/**
	 * A single trigger name, <element><belongType>, so choosing a belong type clears the main
	 * field through clearInputRule.
	 */
	public List getInputRuleBelongType(String element, String belongType){
		List showLevelList = new ArrayList();
		showLevelList.add(element+belongType);
		return showLevelList;
	}
	/**
	 * Reads the ifmis_programtree_type system setting through the systemSetBPO bean on every
	 * render; doEndTag writes the returned paramdata unquoted.
	 */
	private String getProgramTreeType(){
		ISystemSetService systemSetService = (ISystemSetService)DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
		SystemSetDTO programSystemSetDTO
			= systemSetService.findSystemSetByCode("ifmis_programtree_type");
		return programSystemSetDTO.getParamdata();
	}
	
	public String getFormid() {
		return formid;
	}
	public void setFormid(String formid) {
		this.formid = formid;
	}
	public String getDateformat() {
		return dateformat;
	}
	public void setDateformat(String dateformat) {
		this.dateformat = dateformat;
	}
	/**
	 * requirementList is an instance field that the tag fills while rendering. It is replaced by an
	 * empty list once addQueryFormInput is written, so a reused tag instance starts empty.
	 */
	public List getRequirementList() {
		return requirementList;
	}
	public void setRequirementList(List requirementList) {
		this.requirementList = requirementList;
	}
}
