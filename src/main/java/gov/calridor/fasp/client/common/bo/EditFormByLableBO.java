/*
 * Renders a configurable edit form as one HTML string. Field definitions come from the injected
 * DAO and are laid out in a table six cells wide, with one block of rows per field group, and each
 * field type gets its own markup plus per-field script such as a _selecttree, _bindAutoComplete or
 * clear_ function. While the fields are walked, several StringBuffers collect page-level
 * JavaScript. That script is emitted after the table as datasynch, datasynchdata,
 * datasynchfromtable, datasynchtoObj, subeditData, setDefaultValue, chkSelfInput and related
 * functions. The private helpers return script fragments that getEditformHtml splices in:
 * auto-complete binding, clear functions, the program-tree include and focus handling. Call the
 * DAO, pagetype, parsetype and negative setters before getEditformHtml, which itself overwrites
 * formid, configElement, amtFlag and autocomplete.
 */
package gov.calridor.fasp.client.common.bo;
import gov.calridor.fasp.client.common.dao.EditFormByLableDAO;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.client.system.ui.taglib.CommonTag;
import gov.calridor.fasp.client.system.ui.taglib.EditFormTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds the edit-form HTML and its accompanying script for a label-driven
 * form, working from the configured field list.
 * Builds form-label HTML, JavaScript and auto-complete helpers for the edit form.
 */
public class EditFormByLableBO extends CommonTag {

    /**数据访问对象*/
    private EditFormByLableDAO editFormByLableDAO;

	/**
	 * The log category is the EditFormTag class, so this class's errors appear under that name.
	 * These include a missing voucher type code, empty field configuration, a malformed default
	 * value and bad select option lists.
	 */
	private static Log logger = LogFactory.getLog(EditFormTag.class);
	
	/*----form---*/
	private String formid="";// id of the html form

	/**
	 * Page mode, compared case-insensitively with "add", "mod" and "audit", selects which
	 * visibility and modifiability columns of each field apply. Any other value, including the
	 * default empty string, renders every configured field and leaves it editable.
	 */
	private String pagetype="";

	/**
	 * Passed unchanged as a quoted string into the generated lookup calls:
	 * selectElementTreeForEditWithFieldCTRL, divShow and bindAutoComplete. This class never
	 * inspects its value.
	 */
	private String parsetype="";
	
	/**
	 * Page configuration taken from the request attribute UIConfigElement at the start of
	 * getEditformHtml. It supplies vouchTypeCode, amtFlag and LINKNAME, and receives elementvalue
	 * before it is handed to getEditConfigString.
	 */
	private ConfigElement configElement = null;

	/**
	 * Holds the same letters-only pattern text that chkfuncName compiles from its own literal, so
	 * changing this field does not change that check.
	 */
	public final String chkFunctionName ="[a-zA-Z]+$"; 

	/**
	 * Money scale for the current render. It is matched against "1", "10000", "1000000",
	 * "10000000" and "2" to pick the label unit, and written as a factor into the generated money
	 * scripts. Each getEditformHtml call resolves it again from the configuration, then the
	 * session.
	 */
	private String amtFlag="";
	
	//参数是否自动补齐
	private boolean autocomplete = false;
	
	// 是否负值标志
	private boolean negative = false;
	
	
	private static String toScriptValue(String value) {
		// The pattern is an optional minus, digits and an optional fraction. "12" and "-3.5" match
		// and are returned as they are, while ".5", "1e3" and "+7" fall through to quoting.
		// String.valueOf on a null String yields the text null.
		if (value == null || value.matches("-?\\d+(\\.\\d+)?")) {
			return String.valueOf(value);
		}
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			// Only ASCII letters and digits stay literal. Character.isLetterOrDigit alone would
			// also accept non-ASCII letters such as CJK characters; the c < 128 test sends those
			// to the escape branch instead.
			if (c < 128 && Character.isLetterOrDigit(c)) {
				sb.append(c);
			} else {
				String hex = Integer.toHexString(c);
				sb.append("\\u").append("0000".substring(hex.length())).append(hex);
			}
		}
		return sb.append("\"").toString();
	}

	/**
	 * Builds the full edit-area markup and script for one link. linkname and elementValue select
	 * the field configuration. tableName names a client-side datatable whose selected row
	 * datasynch writes back to; null leaves that write-back out. autocomplete switches tree-style
	 * inputs to typed auto-complete. The method logs and returns an empty string when the voucher
	 * type code or the field definitions are missing.
	 */
	public String getEditformHtml(HttpServletRequest requesttemp,String formidtemp ,String linkname,String elementValue,String tableName,boolean autocomplete) {
		HttpServletRequest request = requesttemp;
		// The attribute must be present, because configElement.get is called on it a few lines
		// below without a null check.
		configElement = (ConfigElement) request.getAttribute("UIConfigElement");
		
		
		setFormid(formidtemp);
	    List elementList = new ArrayList();/**需要输入可修改的元素列表主要为后续置灰使用*/
	    List requirementList = new ArrayList();/**必输入元素*/
		StringBuffer outHTML = new StringBuffer("");
		ConfigElement conditions = null;
		// Field definitions for this link and element value. The result is tested for null or
		// empty only after the amount-unit session handling below, so that session work happens
		// even when this returns nothing.
		conditions = editFormByLableDAO.editFormConfig(linkname,elementValue);
		String vouchTypeCode = configElement.get("vouchTypeCode") != null ? configElement.get("vouchTypeCode").toString() : null;
		
		// A voucher type code is required because it is written into the lookup calls the
		// generated script makes, such as checkLevel, selectElementTreeForEditWithFieldCTRL,
		// divShow, getSelect and bindAutoComplete. Without it the method logs and returns an empty
		// string.
		if ((vouchTypeCode == null)) {
			logger.error("该页面没有配置编辑区交易凭证编码");
			return "";
		} 
		// Configured scale, defaulting to "1" when amtFlag is absent from the page configuration.
		amtFlag =  configElement.get("amtFlag")!=null?configElement.get("amtFlag").toString():"1";
		
		
		// A session attribute amtunit overrides the configured scale once. It is removed and
		// stored again under LINKNAME + "_amtunit", so later renders of the same link keep the
		// chosen unit while other links are unaffected. Example: session amtunit "10000" on link L
		// makes amtFlag "10000" and leaves L_amtunit = "10000" in the session.
		if(request.getSession().getAttribute("amtunit")!=null){
			amtFlag = (String) request.getSession().getAttribute("amtunit");
			request.getSession().removeAttribute("amtunit");
			request.getSession().setAttribute(configElement.get("LINKNAME")+"_amtunit",amtFlag);
		}else{
			// With no fresh choice in the session, a unit stored earlier for this link wins over
			// the configured value.
			if(request.getSession().getAttribute(configElement.get("LINKNAME")+"_amtunit")!=null){
				amtFlag = (String) request.getSession().getAttribute(configElement.get("LINKNAME")+"_amtunit");
			}
		}
		String amtunit = "";
		
		
		// Maps the scale to the unit suffix shown after money field labels. "2" shows no suffix
		// and resets amtFlag to "1", so the money scripts use a factor of one. Any unlisted value
		// keeps an empty suffix but still goes into the scripts unchanged.
		if(amtFlag!=null){
			if("1".equals(amtFlag)){
				amtunit = "(元)";
			}else if ("10000".equals(amtFlag)){
				amtunit = "(万元)";
			}else if ("1000000".equals(amtFlag)){
				amtunit = "(百万元)";
			}else if ("10000000".equals(amtFlag)){
				amtunit = "(千万元)";
			}else if ("2".equals(amtFlag)){
				amtunit = "";
				amtFlag = "1";
			}
		}
		String submenu = "";
		// submenu becomes a script literal through toScriptValue. The inherited hiddenmenuid wins
		// when set; otherwise the request parameter submenu is used, and a missing parameter
		// yields the bare word null.
		if(hiddenmenuid != null){
        	submenu = toScriptValue(hiddenmenuid);
        }else{
        	submenu = toScriptValue(request.getParameter("submenu"));
        }
		
		// An empty or null configuration ends rendering here. By this point the session amount
		// unit handled above has already been moved.
		if (conditions == null || conditions.size() == 0) {
			logger.error("配置存在问题,无法获取数据");
			return "";
		} 
		// The parameter replaces the field value, so an earlier setAutocomplete call has no effect
		// on this render. The tree and singlediv branches below read this field.
		this.autocomplete = autocomplete;
		// Holds every field rendered under the current page mode, plus the _hid boxes of editable
		// money fields. clearEditFormInput later blanks the text inputs among them.
		List allElementList = new ArrayList();/**所有元素列表主要为后续置灰使用*/
		// Maps an element to the names in its SHOWLEVELCONFIG, with tmain. prefixes stripped.
		// chkSelfInput later uses it to clear the element when one of those source fields is
		// edited.
		Map eleMap = new HashMap();

		// Script bodies collected field by field and emitted after the table. datasynch writes
		// form values into the selected row of tableName, and datasynchdata copies that row into
		// the form. datasynchfromtable and datasynchtoobj do the same against a row passed by the
		// caller. submitData fills editformobj for subeditData, and defaultValueString becomes
		// setDefaultValue.
		StringBuffer datasynch = new StringBuffer("");// 同步ROW方法
		StringBuffer datasynchdata = new StringBuffer("");// 数据同步
		StringBuffer datasynchfromtable = new StringBuffer("");// 数据同步
		StringBuffer datasynchtoobj = new StringBuffer("");// 同步ROW方法
		StringBuffer submitData = new StringBuffer("");// 提交数据
		StringBuffer defaultValueString = new StringBuffer("");// 默认值设置方法
		// These three start as "[" and gain a quoted lower-case element name plus a comma for each
		// matching field. The trailing comma is trimmed before "]" is added after the loop.
		StringBuffer defaultKey = new StringBuffer("[");//默认值关键字
		StringBuffer showconfigKey = new StringBuffer("[");//显示级次关键字
		StringBuffer fromsourceKey = new StringBuffer("[");//来源关键字
		// datasynchdata and datasynch both start with text, so the length tests on them in the
		// field branches always pass. datasynch's collected lines reach the page only when
		// tableName is non-null.
		datasynchdata.append(" var rowObj;\n");
		datasynchdata.append(" try{\n");
		datasynch.append(" var rowObj;\n");
		
		// With a table name, both buffers open a try block that takes the first selected row of
		// that datatable as rowObj. The matching catch is appended after the field loop, when the
		// functions are closed.
		if(tableName != null){
			datasynch.append(" try{\n");
			// The table name is evaluated as a script expression, so it has to name a global
			// datatable object. Anything else leaves rowObj unset.
			datasynch.append(" var tObj = eval(\"" + tableName + "\");\n ");
			datasynch.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
			datasynch.append("   var selectRows = tObj.getSelectedRow();\n");
			datasynch.append("   if(selectRows.length>0){\n");
			datasynch.append("\t   rowObj = selectRows[0];\n");
			datasynch.append("    }\n");
			datasynch.append("}\n");
			datasynch.append(" if( rowObj!=null && typeof(rowObj) == \"object\"){\n");
			
			datasynchdata.append(" var tObj = eval(\"" + tableName + "\");\n ");
			datasynchdata.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
			datasynchdata.append("   var selectRows = tObj.getSelectedRow();\n");
			datasynchdata.append("   if(selectRows.length>0){\n");
			datasynchdata.append("\t   rowObj = selectRows[0];\n");
			datasynchdata.append("    }\n");
			datasynchdata.append("}\n");
			// datasynchdata gives up when no row is selected, leaving the form inputs untouched.
			datasynchdata.append(" if(typeof(rowObj) != \"object\" || rowObj==null){\n");
			datasynchdata.append(" return;\n");
			datasynchdata.append("}\n");

		}
		// setDefaultValue always reads the selected row of the datatable named tmain, whatever
		// tableName is. The default rules appended below refer to that rowObj and to the orerowobj
		// argument.
		defaultValueString.append(" var rowObj;\n");
		defaultValueString.append(" try{\n");
		defaultValueString.append(" var tObj = eval(\"" + "tmain" + "\");\n ");
		defaultValueString.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
		defaultValueString.append("   var selectRows = tObj.getSelectedRow();\n");
		defaultValueString.append("   if(selectRows.length>0){\n");
		defaultValueString.append("\t   rowObj = selectRows[0];\n");
		defaultValueString.append("    }\n");
		defaultValueString.append("}\n");
		defaultValueString.append("    }catch(e){\n");
		defaultValueString.append("}\n");

		//需要输出字段
		List fields = conditions.getAttributeList(new String[]{"ITEMID","LINKNAME","VCHCODE","ITEMTYPE","ISMONEY","ELEMENTNAME","DBCOLUMNNAME","ISVISIABLE","SHOWLEVEL","SHOWLEVELCONFIG","INPUTRULE","FROMSOURCE","REQUIREMENT","REQUIREMENTCOMMENT","DEFAULTVALUE","MODIFIABLE","ADDMODIFIABLE","ADDVISIABLE","UPDMODIFIABLE","UPDVISIABLE","AUDITMODIFIABLE","AUDITVISIABLE","ONPROPERTYCHANGE","ONKEYUP","ONATTRIBUTE","ORDERNUM","JSFUNCTION","EXPRESSIONS","ALLFIELD","SRCELEMENT","ELEMENTFILTER","CHEKINPUTSTR","INITIATIVE","COLSPANNUM","MAXLENGTH","CLEARJSFUNCTION","ISADDPROGAM","ISNEGATIVE","GROUPID","PROGAMADDELEMENT","INPUTSTYLE", "TEXTAREAROWS"});
		//动态输出函数
		StringBuffer jsFunctionString = new StringBuffer("");
		//输出编辑区
		outHTML.append("<div id=\"editform\" onkeydown = \"switchFocus()\"> \n");
		// Fixed table layout, six cells per row. A field normally takes a label cell and a value
		// cell, so three ordinary fields fit on a row.
		outHTML.append("    <table id =\"edittable\" width=\"100%\" border=\"0\" cellspacing=\"0\" style= \"TABLE-LAYOUT:fixed\" cellpadding=\"0\"> \n");
		//获取Id的数组
		List mapGroupIds = new ArrayList();
		// Collects the distinct group ids in first-seen order. A field with no GROUPID or an empty
		// one is put under the fixed id "9000000".
		for (int i = 0; i < fields.size(); i++) {
            Map groupData = (Map) fields.get(i);
            if(groupData.get("GROUPID") != null && !groupData.get("GROUPID").toString().equals("")){
            	if(!mapGroupIds.contains(groupData.get("GROUPID"))){
            		mapGroupIds.add(groupData.get("GROUPID"));
            	}
            }else{
            	if(!mapGroupIds.contains("9000000")){
            		mapGroupIds.add("9000000");
            	}
            }
           
		}
		//得到分组的数组
		int groupIdSize = mapGroupIds.size();
		// Counts finished groups from 1, so the divider row is written after each group except the
		// last.
		int increase = 1;
		//排序分组数据
		int[] sortGroupIds = super.getSortedHashtableByKey(mapGroupIds);
		//开始循环整个组
		for(int groupId = 0;groupId<sortGroupIds.length;groupId++){
			// Each group starts its own table row, and the layout counters below restart for every
			// group.
			outHTML.append("      <tr> \n");
			outHTML.append(" \n");
			// Layout counters for this group. hidden counts skipped fields so they take no cells;
			// additional counts extra cells from colspans and an image's columns;
			// outnotCotentValue counts padding cells; rows counts the table rows opened.
			int hidden = 0;	
			int s = 0;
			int rows = 1;
			int additional = 0;
			int colspanvalue = 1;
			int spacevalue = 0;
			int outnotCotentValue = 0;
			// An img field spans this many rows and two columns. havaImg records that one has been
			// placed, so later rows reserve its columns.
			int imgheight = 8;
			boolean havaImg = false;
			// Default CSS classes for a single-span field; COLSPANNUM below swaps in wider
			// variants.
			String styletext = "textmin";
			String styletextpop = "text_popmin";
			String styletextno = "text_nomin";
			String styletextnopop = "text_nopopmin";
			String styleselect = "selectmin";
            String inputStyle = "text-align:left";
	        //获取分组的数据
			List resultByGroupId = super.getListByGroupId(fields, String.valueOf(sortGroupIds[groupId]));
	        for (int i = 0; i < resultByGroupId.size(); i++) {
	            Map m = (Map) resultByGroupId.get(i);
	            // Start cell of this field within a six-cell row: two cells per visible field so
	            // far, plus extra colspan and padding cells. It is computed before this field's
	            // own span is added. Example: the second visible field (i=1, nothing hidden) gets
	            // s=2, and the fourth gets 6%6=0, which starts a new row below.
	            s = ((i-hidden)*2+additional+outnotCotentValue) % 6;
	            // Cells used once this field is placed, counted from the start of the group. It is
	            // compared with 6*rows to see whether a wide field overflows the current row.
	            // Example: the third visible field gives (2+1)*2=6.
	            int checkcolvalue = ((i-hidden)+1)*2+additional+outnotCotentValue;
	            // A span above 1 widens the value cell. COLSPANNUM 3 adds 2 to additional, sets
	            // colspan 3 and leaves spacevalue at 2 for the overflow test further down.
	            if(m.get("COLSPANNUM") != null && Integer.parseInt(m.get("COLSPANNUM").toString())>1){
	            	spacevalue = Integer.parseInt(m.get("COLSPANNUM").toString()); 
	            	additional += spacevalue-1;
	            	colspanvalue = spacevalue;
	            	spacevalue = spacevalue-1;
	            	// Class suffix by span: spans 2 and 3 have their own styles, and any larger
	            	// span uses the max classes.
	            	if(m.get("COLSPANNUM").toString().equals("2")){
	            		styletext = "textm2d";
	            		styletextpop = "text_popm2d";
	            		styletextno = "text_nom2d";
	            		styletextnopop = "text_nopopm2d";
	            		styleselect = "selectm2d";
	            	}else if(m.get("COLSPANNUM").toString().equals("3")){
	            		styletext = "textmid";
	            		styletextpop = "text_popmid";
	            		styletextno = "text_nomid";
	            		styletextnopop = "text_nopopmid";
	            		styleselect = "selectmid";
	            	}else{
	            		styletext = "textmax";
	            		styletextpop = "text_popmax";
	            		styletextno = "text_nomax";
	            		styletextnopop = "text_nopopmax";
	            		styleselect = "selectmax";
	            	}
	            	
	            }else{
	            	styletext = "textmin";
	            	styletextpop = "text_popmin";
	            	styletextno = "text_nomin";
	            	styletextnopop = "text_nopopmin";
	            	spacevalue = 0;
	            	colspanvalue = 1;
	            }
	            // INPUTSTYLE M centres and R right-aligns the text in plain input fields; other
	            // values keep the alignment already held.
	            if(m.get("INPUTSTYLE") != null && !"".equals(m.get("INPUTSTYLE"))){
	            	if("M".equals(m.get("INPUTSTYLE"))){
	            		inputStyle = "text-align:center";
	            	}else if("R".equals(m.get("INPUTSTYLE"))){
	            		inputStyle = "text-align:right";
	            	}
	            }
	           
	            // DBCOLUMNNAME is required for every field. It becomes the input id and name, the
	            // form property used by the generated script, and the row property synchronised
	            // with the table.
	            String element = m.get("DBCOLUMNNAME").toString();
	            String requirement ="";//是否不允许为空
	            String onpropertychange = "";//propertychange 事件
	            String fromsource = "";//获取内容方法
	            String selectBottom = "";//回车跳转
	            String onkeyup = "";//触发事件发法
	            String onattribute = "";//其他属性
	            String modifytag = "1";//是否可以修改
	            String disabledtag = "";//修改标签
	            String defaultvalue = "";//默认值
	            String anyvaluetag = "0";//是否可以自由输入标签
	            String expressions = "1==1";//是否可以点击
	            String maxlength = "250";//默认长度
	            String textarearows = "";//TEXTAREA的rows
	            // The rows attribute of a textarea comes from TEXTAREAROWS and is written empty
	            // when that key is absent.
	            if("textarea".equals(m.get("ITEMTYPE").toString()) && m.get("TEXTAREAROWS")!=null){
	            	textarearows = m.get("TEXTAREAROWS").toString();
	            }
	            // ALLFIELD defaults to "0", and ELEMENTFILTER and CHEKINPUTSTR default to empty.
	            // They are forwarded as text into the generated lookup calls and input attributes.
	            String allField = m.get("ALLFIELD")==null?"0":m.get("ALLFIELD").toString();
	            String elementfilter = m.get("ELEMENTFILTER")==null?"":m.get("ELEMENTFILTER").toString();
	            String chekinputstr = m.get("CHEKINPUTSTR")==null?"":m.get("CHEKINPUTSTR").toString();
	            String clearDefaultValue = "0";//是否清空默认值
	            String clearJsFunction = ""; //清空的方法
	            String isnegative = m.get("ISNEGATIVE")==null?"0":m.get("ISNEGATIVE").toString();//是否可以输入负数
	            //是否外层已经设置了只能输入正数
	            if(!isNegative()){
	            	isnegative = "0";
	            }
	            // In add mode a field is shown only when ADDVISIABLE is "1". Otherwise it only
	            // increments hidden, and the whole rendering block in the else branch is skipped.
	            if("add".equalsIgnoreCase(pagetype) && ((m.get("ADDVISIABLE")==null) || ((m.get("ADDVISIABLE")!=null) && !"1".equalsIgnoreCase(m.get("ADDVISIABLE").toString())))){
	                hidden++;
	            }else{
	            	// In mod and audit modes, UPDVISIABLE or AUDITVISIABLE must be "1". Other
	            	// fields are counted as hidden and the loop moves on.
	            	if("mod".equalsIgnoreCase(pagetype)){
		            	if((m.get("UPDVISIABLE")==null) || ((m.get("UPDVISIABLE")!=null) && !"1".equalsIgnoreCase(m.get("UPDVISIABLE").toString()))){
		                    hidden++;
		                    continue;
		                }
		            }else if("audit".equalsIgnoreCase(pagetype)){
		            	if((m.get("AUDITVISIABLE")==null) || ((m.get("AUDITVISIABLE")!=null) && !"1".equalsIgnoreCase(m.get("AUDITVISIABLE").toString()))){
		                    hidden++;
		                    continue;
		                }
		            }
	                // Only visible fields reach this point, so clearEditFormInput covers exactly
	                // what was rendered.
	                allElementList.add(element);
	                // Modifiable flag for each mode: "1" keeps the field editable, and a missing
	                // flag or "0" disables it. Any other value leaves the defaults, which are
	                // modifytag "1" and no disabled attribute.
	                if("add".equalsIgnoreCase(pagetype)){
	                	if((m.get("ADDMODIFIABLE")!=null) && "1".equalsIgnoreCase(m.get("ADDMODIFIABLE").toString())){
		                     modifytag = "1";
		                     disabledtag = " ";
		                }else if((m.get("ADDMODIFIABLE")==null) || "0".equalsIgnoreCase(m.get("ADDMODIFIABLE").toString())){
		                     modifytag = "0";
		                     disabledtag = " disabled=\"disabled\" ";
		                }
	                }
	                if("mod".equalsIgnoreCase(pagetype)){
	                	if((m.get("UPDMODIFIABLE")!=null) && "1".equalsIgnoreCase(m.get("UPDMODIFIABLE").toString())){
		                     modifytag = "1";
		                     disabledtag = " ";
		                }else if((m.get("UPDMODIFIABLE")==null) || "0".equalsIgnoreCase(m.get("UPDMODIFIABLE").toString())){
		                     modifytag = "0";
		                     disabledtag = " disabled=\"disabled\" ";
		                }
	                }else if("audit".equalsIgnoreCase(pagetype)){
		                if((m.get("AUDITMODIFIABLE")!=null) && "1".equalsIgnoreCase(m.get("AUDITMODIFIABLE").toString())){
		                     modifytag = "1";
		                     disabledtag = " ";
		                }else if((m.get("AUDITMODIFIABLE")==null) || "0".equalsIgnoreCase(m.get("AUDITMODIFIABLE").toString())){
		                     modifytag = "0";
		                     disabledtag = " disabled=\"disabled\" ";
		                }
		            }
		
	                // MODIFIABLE "1" sets anyvaluetag, which the generated selection functions
	                // receive as their anyvaluetag variable.
	                if((m.get("MODIFIABLE")!=null) && "1".equalsIgnoreCase(m.get("MODIFIABLE").toString())){
		                     anyvaluetag = "1";
		           }
	                // When the start cell wraps to 0, the current row is closed and a new one
	                // opened.
	                if (i != 0 && s == 0) {//如果超过
	    	                outHTML.append("     </tr> \n");
	   	                // 奇数还是偶数行的表格
	   	              rows++;
	   	                outHTML.append("     <tr> \n");
	   	                // While rows is within the image's rowspan of 8, each new row starts two
	   	                // cells further in, because the image cell from an earlier row still
	   	                // occupies those columns.
	   	                if(imgheight>=rows&&havaImg){
	   	                	checkcolvalue+=2;
	   	                	additional+=2;
	   	                }
	                }
	                // A wide field that would run past the end of the current row is pushed to the
	                // next row after padding. Example: a third field with span 3 has checkcolvalue
	                // 6 and spacevalue 2. Since 8 > 6, the loop runs from (6-2)%6=4 to 5, adding
	                // two blank cells and 2 to outnotCotentValue, and the field starts the next
	                // row.
	                if(i != 0&& checkcolvalue+spacevalue>6*rows){
	                	for(int ii=(checkcolvalue-2)%6;ii<6;ii++){
	                		outHTML.append("      <td nowrap=nowrap class = 'thwidth'>&nbsp;</td>\n");
	                		outnotCotentValue++;
	                	}
	                	outHTML.append("     </tr> \n");  	
   	                    rows++;
   	                    outHTML.append("     <tr> \n");
	                }
	                // Only noted here; the image cell itself is written in the img branch, with no
	                // label cell.
	                if("img".equalsIgnoreCase(m.get("itemtype").toString())){
	                	havaImg = true;
                	}
	                // A required field gets the asterisk marker and a one-entry map of element to
	                // label. addEditFormInput and subdata later read that map's only key.
	                if(m.get("REQUIREMENT")!=null && "1".equalsIgnoreCase(m.get("REQUIREMENT").toString())){
	     	                requirement ="<span>*</span>";
	     	               Map haMap = new HashMap();
	     	               haMap.put(element, m.get("ELEMENTNAME").toString());
	     	              requirementList.add(haMap);
	     	          }
	                
	                if(m.get("onpropertychange")!=null){
	     	                onpropertychange =  m.get("onpropertychange").toString();
	     	          }
	                // The row map is treated as a ConfigElement so that the dotted key
	                // INPUTRULE.OnlySelectBottom can be read. When that key is present, defaults
	                // are cleared instead of applied and the selection buttons carry
	                // OnlySelectBottom=true.
	                ConfigElement configElements = (ConfigElement)m;
					if(configElements.get("INPUTRULE.OnlySelectBottom")!=null){//是否只能选择叶子节点
						
						//是否需要默认清空默认值
						clearDefaultValue = "1";
						selectBottom = " OnlySelectBottom=true ";
					}
	                List showLevelList = new ArrayList();
	                // SHOWLEVELCONFIG is a comma-separated list of fields whose values are passed
	                // to the lookup, for example "tmain.agency,fund". Each entry goes into
	                // showLevelList, and the element goes into showconfigKey.
	                if(m.get("SHOWLEVELCONFIG")!=null){//展示的级次
	                	String[] strings  = m.get("SHOWLEVELCONFIG").toString().split(",");
	                	showconfigKey.append("\"").append(element.toLowerCase()).append("\",");
	                	for(int j = 0;j<strings.length;j++){
	                		showLevelList.add(strings[j]);
	                	}
	
				    }
					
	                // FROMSOURCE "1" lists the element in fromsourceKey and also makes its default
	                // clear the field rather than fill it.
	                if(m.get("FROMSOURCE")!=null && "1".equalsIgnoreCase(m.get("FROMSOURCE").toString())){
		                	fromsourceKey.append("\"").append(element.toLowerCase()).append("\",");
		                	clearDefaultValue = "1";
					}
	                // A non-empty DEFAULTVALUE lists the element in defaultKey and chooses how
	                // setDefaultValue fills the field. Without one, the else branch below copies
	                // the value from a row instead.
	                if(m.get("DEFAULTVALUE")!=null && !"".equals(m.get("DEFAULTVALUE"))){
	                		
	     						defaultvalue = m.get("DEFAULTVALUE").toString();
	     						defaultKey.append("\"").append(element.toLowerCase()).append("\",");
	     						// A default containing "tmain" names a property of the selected
	     						// row, and the text after "tmain." is used. So "tmain.agency"
	     						// reads rowObj.agency, rowObj.agency_code and rowObj.agency_name.
	     						if(defaultvalue.indexOf("tmain")!=-1){
	     							// A tree default is taken only when the row property exists
	     							// and is not "0". The form shows code-name or name depending
	     							// on checkCodeShowFlag and keeps the id in valueid.
	     							if("tree".equalsIgnoreCase(m.get("itemtype").toString())){
	         		   					defaultValueString.append(" if(typeof(rowObj)==\"object\"&&typeof(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(") !=\"undefined\"&&rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(" !=\"0\"){\n");
										if("0".equals(clearDefaultValue)){
											defaultValueString.append(" if(checkCodeShowFlag(").append("\"").append(element).append("\"").append(")){ \n");
		         		   					defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_code + \"-\" +").append(" rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_name;\n");
		         		   					defaultValueString.append(" } else { \n");
											defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_name; }\n");
											defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".valueid= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(";\n");
											if(!"".equals(selectBottom)){
												// With OnlySelectBottom set, a checkLevel call is
												// emitted as well. It receives the submenu, voucher
												// type, form id, element, selectBottom text and
												// source property name.
												defaultValueString.append("checkLevel('").append(submenu).append("','").append(vouchTypeCode).append("','").append(formid).append("','").append(element).append("','").append(selectBottom).append("','").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("');\n");
											}
										}else if("1".equals(clearDefaultValue)){
											// When defaults are to be cleared, a row value is
											// still copied if its _isleaf flag is '1'. A value
											// that is not a leaf empties value, valueid and
											// valuecode.
											defaultValueString.append("  if(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_isleaf!=''&&rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_isleaf=='1') {\n");
											defaultValueString.append(" if(checkCodeShowFlag(").append("\"").append(element).append("\"").append(")){ \n");
											defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_code + \"-\" +").append(" rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_name;\n");
		         		   					defaultValueString.append(" } else { \n");
											defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_name; }\n");
											defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(";\n   } else {\n");
											defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n");
											defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valuecode=\"\";\n");
											defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value=\"\";\n      }\n");
										}
										// If rowObj is an object but the first test failed, the
										// property is missing or "0", so this branch empties the
										// visible value.
										defaultValueString.append("}else if(typeof(rowObj)==\"object\"&&(typeof(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(") ==\"undefined\"||rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(" ==\"0\" || typeof(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_code) ==\"undefined\"||typeof(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("_name) ==\"undefined\")){\n");
										defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value= \"\";\n");
	     								defaultValueString.append("}\n");
	     							}else{
	     								// Non-tree fields copy the row property directly, or clear
	     								// the field when defaults are to be cleared.
	     								defaultValueString.append(" if(typeof(rowObj)==\"object\"&&typeof(rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(") !=\"undefined\"){\n");
										if("0".equals(clearDefaultValue)){
											defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append(";\n");
											if(!"".equals(selectBottom)){
												defaultValueString.append("checkLevel('").append(submenu).append("','").append(vouchTypeCode).append("','").append(formid).append("','").append(element).append("','").append(selectBottom).append("','").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("');\n");
											}
										}else if("1".equals(clearDefaultValue)){
											defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n");
										}
										defaultValueString.append("}\n");
	     							}
								}else{
									// Defaults not tied to tmain. Plain types are handled here,
									// while tree, divtree, singlediv and inputtips fall to the
									// id,name form in the else branch.
									if(!"tree".equalsIgnoreCase(m.get("itemtype").toString())&&!"divtree".equalsIgnoreCase(m.get("itemtype").toString())&&!"singlediv".equalsIgnoreCase(m.get("itemtype").toString())&&!"inputtips".equalsIgnoreCase(m.get("itemtype").toString())){
										if("select".equalsIgnoreCase(m.get("itemtype").toString())){
											if("0".equals(clearDefaultValue)){
												try {
		    										// The option value is the text before the first '-':
		    										// default "01-Cash" selects the option whose value
		    										// is '01'.
		    										String[] selectString =  defaultvalue.split("-");
		    										if(selectString != null && selectString.length > 0){
		    											defaultValueString.append(" for(var i=0;i< ")
		    				    						.append("$(\"").append(formid).append("\").").append(element).append(".options.length;i++){ \n");
			  							            defaultValueString.append("   if(").append("$(\"").append(formid).append("\").").append(element).append(".options[i].value ==")
			  							            .append("'").append(selectString[0]).append("'){\n");
			  							            defaultValueString.append("   $(\"").append(formid).append("\").").append(element).append(".options[i].selected = true;\n");
			  										defaultValueString.append(" }}\n");
		    										}
												} catch (Exception ex) {
													if (logger.isErrorEnabled()) {
														logger.error(ex);
													}
	                                            }

											}
			                    			
	  							            
										}else{
											if("0".equals(clearDefaultValue)){
												// A default made only of letters is treated as the
												// name of a script function, and its return value is
												// used behind a typeof guard, so "getToday" emits
												// value = getToday(). A default containing a single
												// quote is written as a raw script expression. Any
												// other text is wrapped in single quotes, so 100
												// becomes '100'.
												if(chkfuncName(defaultvalue)){
			  								      	defaultValueString.append(" if(typeof(").append(defaultvalue).append(")==\"function\"){\n ");
			  								      	defaultValueString.append("    $(\"").append(formid).append("\").").append(element).append(".value = ").append(defaultvalue).append("();\n");
			  								      	defaultValueString.append("  }\n");
			  							      		}else if (defaultvalue.indexOf("'")>-1){
			  							      			defaultValueString.append("    $(\"").append(formid).append("\").").append(element).append(".value = ").append(defaultvalue).append(";\n");
			  							      		}else{
			  							      			defaultValueString.append("    $(\"").append(formid).append("\").").append(element).append(".value = '").append(defaultvalue).append("';\n");
			  							      		}
											}else if("1".equals(clearDefaultValue)){
												// With clearing in force, the plain field is emptied
												// rather than given its default.
												defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".value = \"\";\n");
											}
											
										}
									}else{
										// Tree-style defaults must have the form "id,display".
										// "001,001-Finance" sets valueid to 001. It shows
										// 001-Finance when checkCodeShowFlag is true, and
										// otherwise Finance, the part after the first '-'.
										if("0".equals(clearDefaultValue)){
											 try{
			  								       String[] devString =  defaultvalue.split(","); 
			  								       if(devString!=null && devString.length==2){
			  								    	    defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".valueid = \"").append(devString[0]).append("\";\n");
			  								    	    defaultValueString.append(" if(checkCodeShowFlag(").append("\"").append(element).append("\"").append(")){ \n");
			  											defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".value = \"").append(devString[1]).append("\";\n");
			  											if(!"".equals(selectBottom)){
			  												defaultValueString.append("checkLevel('").append(submenu).append("','").append(vouchTypeCode).append("','").append(formid).append("','").append(element).append("','").append(selectBottom).append("','").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("')").append(";\n");
					    			            }
			  											defaultValueString.append("} else {\n");
			  											// Only the second '-' part is shown: "001-Fin-X"
			  											// displays Fin. With no '-' the whole display text
			  											// is used.
			  											String[] devCodeName =  devString[1].split("-"); 
			  											defaultValueString.append(" $(\"").append(formid).append("\").").append(element).append(".value = \"").append(devCodeName.length>1?devCodeName[1]:devString[1]).append("\";\n");
			  											if(!"".equals(selectBottom)){
			  												defaultValueString.append("checkLevel('").append(submenu).append("','").append(vouchTypeCode).append("','").append(formid).append("','").append(element).append("','").append(selectBottom).append("','").append(defaultvalue.substring(defaultvalue.indexOf("tmain.")+6)).append("')").append(";\n");
					    			            }
			  											defaultValueString.append("}");
			  								       }else{
			  								    	// Any other number of comma parts is logged, and the
			  								    	// field's value, valueid and valuecode are emptied.
			  								    	if (logger.isErrorEnabled()) {
			  								    		logger.error(element+"默认值不正确,这里将清空！");
			  								       }
			  								    	defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".valueid = \"\";\n");
					    							defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".valuecode = \"\";\n");
					    							defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".value = \"\";\n");
			  								       }
			  								      }
			  								      catch (Exception e) {
			  								    	if (logger.isErrorEnabled()) {
			  								    		logger.error(e);
			  								       }
			  								      }
			  						      	}else if ("1".equals(clearDefaultValue)){
			  						      		
			  						      	    // With clearing in force, tree-style fields start
			  						      	    // empty whatever the default says.
			  						      	    defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".valueid = \"\";\n");
			  								defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".valuecode = \"\";\n");
			  								defaultValueString.append("$(\"").append(formid).append("\").").append(element).append(".value = \"\";\n");
			  						      	}
			  						      	
									}
	     						}
								
						}
	     				else{
	     					// No configured default: for plain types setDefaultValue copies from
	     					// the selected tmain row when orerowobj is null. It copies from
	     					// orerowobj when one is passed, and empties the field otherwise.
	     					if(!"tree".equalsIgnoreCase(m.get("itemtype").toString())&&!"divtree".equalsIgnoreCase(m.get("itemtype").toString())&&!"singlediv".equalsIgnoreCase(m.get("itemtype").toString())&&!"inputtips".equalsIgnoreCase(m.get("itemtype").toString())){
			     						// Textareas also fill the hidden _hid copy, which is what
			     						// datasynch and subeditData read.
			     						if("textarea".equalsIgnoreCase(m.get("itemtype").toString())){
			     							defaultValueString.append(" if(orerowobj ==null&&typeof(rowObj)==\"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"){\n");
				       						defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(element).append(";\n");
				       					    defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append("_hid.value= rowObj.").append(element).append(";\n");
				       						defaultValueString.append("} else if(orerowobj !=null&&typeof(orerowobj)==\"object\"&&typeof(orerowobj.").append(element).append(") !=\"undefined\"){\n");
				       						defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= orerowobj.").append(element).append(";\n");
				       						defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append("_hid.value= orerowobj.").append(element).append(";\n");
				       						defaultValueString.append("} else {\n");
				       						defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n");
				       						defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append("_hid.value=\"\";\n");
				       						defaultValueString.append(" }\n");
			     						}else if(!"file".equalsIgnoreCase(m.get("itemtype").toString())){
			     	 						defaultValueString.append(" if(orerowobj ==null&&typeof(rowObj)==\"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"){\n");
			       							defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(element).append(";\n");
			       							defaultValueString.append("} else if(orerowobj !=null&&typeof(orerowobj)==\"object\"&&typeof(orerowobj.").append(element).append(") !=\"undefined\"){\n");
			       							defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= orerowobj.").append(element).append(";\n");
			       							defaultValueString.append("} else {\n");
			       							defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n");
				       						defaultValueString.append(" }\n");
			     						}
			     						
	     						
			     					}else{
										// Tree-like fields take rowObj.<element>_code and _name
										// for display and the id for valueid, skipping rows whose
										// value is "0". When neither row is usable the field is
										// left as it was.
										defaultValueString.append(" if(orerowobj==null&&typeof(rowObj)==\"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=\"0\"){\n");
										if("0".equals(clearDefaultValue)){
											defaultValueString.append(" if(checkCodeShowFlag(").append("\"").append(element).append("\"").append(")){ \n");
		         		   					defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(element).append("_code + \"-\" +").append(" rowObj.").append(element).append("_name;\n");
		         		   					defaultValueString.append(" } else { \n ");
											defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(element).append("_name; }\n");
											defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".valueid= rowObj.").append(element).append(";\n");
											if(!"".equals(selectBottom)){
												defaultValueString.append("checkLevel('").append(submenu).append("','").append(vouchTypeCode).append("','").append(formid).append("','").append(element).append("','").append(selectBottom).append("','").append("rowObj").append("');\n");
											}
										}else if("1".equals(clearDefaultValue)){
											// With clearing in force, a field that has
											// SHOWLEVELCONFIG is emptied outright. Otherwise only
											// a leaf value from the row, with _isleaf '1', is
											// kept.
											if(m.get("SHOWLEVELCONFIG")!=null){//展示的级次
												defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n");
												defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valuecode=\"\";\n");
												defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value=\"\";\n");
											}else{
												defaultValueString.append("  if(rowObj.").append(element).append("_isleaf!=''&&rowObj.").append(element).append("_isleaf=='1') {\n");
												defaultValueString.append(" if(checkCodeShowFlag(").append("\"").append(element).append("\"").append(")){ \n");
			         		   					defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(element).append("_code + \"-\" +").append(" rowObj.").append(element).append("_name;\n");
			         		   					defaultValueString.append(" } else { \n ");
				     							defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(element).append("_name; }\n");
			         		   					defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid= rowObj.").append(element).append(";\n   } else {\n");
				     							defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n");
			         		   					defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valuecode=\"\";\n");
				     							defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value=\"\";\n      }\n");
											}
										}
										// Applies the same rules to the orerowobj argument when
										// setDefaultValue is called with a row.
										defaultValueString.append("}else if(orerowobj !=null&& typeof(orerowobj)==\"object\"&&typeof(orerowobj.").append(element).append(") !=\"undefined\"&&orerowobj.").append(element).append(" !=\"0\"){\n");
										if("0".equals(clearDefaultValue)){
											defaultValueString.append(" if(checkCodeShowFlag(").append("\"").append(element).append("\"").append(")){ \n");
		         		   					defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= orerowobj.").append(element).append("_code + \"-\" +").append(" orerowobj.").append(element).append("_name;\n");
		         		   					defaultValueString.append(" } else { \n ");
											defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".value= orerowobj.").append(element).append("_name; }\n");
											defaultValueString.append("  $(\"").append(formid).append("\").").append(element).append(".valueid= orerowobj.").append(element).append(";\n  }\n");
											if(!"".equals(selectBottom)){
												defaultValueString.append("checkLevel('").append(submenu).append("','").append(vouchTypeCode).append("','").append(formid).append("','").append(element).append("','").append(selectBottom).append("',").append("orerowobj").append(");\n");
											}
										}else if("1".equals(clearDefaultValue)){
											if(m.get("SHOWLEVELCONFIG")!=null){//展示的级次
												defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n");
												defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valuecode=\"\";\n");
												defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value=\"\";\n      }\n");
											}else{
												defaultValueString.append("  if(orerowobj.").append(element).append("_isleaf!=''&&orerowobj.").append(element).append("_isleaf=='1') {\n");
												defaultValueString.append(" if(checkCodeShowFlag(").append("\"").append(element).append("\"").append(")){ \n");
			         		   					defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value= orerowobj.").append(element).append("_code + \"-\" +").append(" orerowobj.").append(element).append("_name;\n");
			         		   					defaultValueString.append(" } else{ \n");
				     							defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value= orerowobj.").append(element).append("_name;}\n");
			         		   					defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid= orerowobj.").append(element).append(";\n   } else {\n");
				     							defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n");
			         		   					defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".valuecode=\"\";\n");
				     							defaultValueString.append("  \t$(\"").append(formid).append("\").").append(element).append(".value=\"\";\n      }\n     }\n");
											}
										}
									}
	     						
	     				}
	     				
	                 // ONKEYUP and ONATTRIBUTE are raw script or attribute text, inserted into the
	                 // input markup exactly as configured.
	                 if(m.get("ONKEYUP")!=null){
	                         onkeyup =  m.get("ONKEYUP").toString();
	                   }
	                 if(m.get("ONATTRIBUTE")!=null){
	                         onattribute =  m.get("ONATTRIBUTE").toString();
	                   }
	                
	                 
	                
	                 // Per-field JSFUNCTION text is gathered in field order and emitted verbatim
	                 // after subeditData in the page script.
	                 if(m.get("JSFUNCTION")!=null){
	                     jsFunctionString.append(m.get("JSFUNCTION").toString()).append("\n");
	                 }
	                    
	                 // EXPRESSIONS is a script condition that defaults to 1==1. The generated
	                 // selection functions compute a default search value only when it is true.
	                 if(m.get("EXPRESSIONS")!=null){
	                         expressions =  m.get("EXPRESSIONS").toString();
	                    }
	
	                 boolean setInputValue = false;
	                 // INITIATIVE "1" adds a setInputRuleDefaultValue call to the field's click or
	                 // change handler.
	                 if(m.get("INITIATIVE")!=null&&((String)m.get("INITIATIVE")).equalsIgnoreCase("1")){
		                	 setInputValue = true;
		                }
	                 // MAXLENGTH overrides the 250 default for inputs that use maxlength. Money,
	                 // date and fallback text inputs write a fixed 250.
	                 if(m.get("MAXLENGTH")!=null){
	                         maxlength =  m.get("MAXLENGTH").toString();
	                    }
	                 // A non-empty CLEARJSFUNCTION makes getClearFunctionContent emit a
	                 // clear_<element> function, which the clear image calls before datasynch.
	                 if(m.get("CLEARJSFUNCTION")!=null){
	                         clearJsFunction =  m.get("clearJsFunction").toString();
	                    }
	     			// tree: a text box and a button that open the tree picker through
	     			// <element>_selecttree, plus a script block defining that picker. Editable
	     			// boxes also get a clear image when a modifiable flag allows it.
	     			if ("tree".equalsIgnoreCase(m.get("itemtype").toString())) {

	     				   outHTML.append("      <th class = 'thwidth'><div align=left>").append(m.get("ELEMENTNAME")).append(requirement)
	     							.append("</div></th>\n");
	     				   outHTML.append("      <td nowrap=nowrap colspan=\"").append(colspanvalue).append("\"  align=\"left\">");
	     				   // modifytag only ever holds the literals "1" or "0", which Java
	     				   // interns, so this reference comparison gives the same result as
	     				   // equals.
	     				   if (modifytag == "1") {
	     				       // With auto-complete on, the box can be typed in and binds
	     				       // <element>_bindAutoComplete on focus. Without it, the box is
	     				       // read-only and a click opens the tree.
	     				       outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=\"").append(styletextpop).append("\" ")
	     				       .append(this.autocomplete?"":"readonly");
	     				       if(this.autocomplete){
	     				    	   outHTML.append(" onfocus=\"").append(element).append("_bindAutoComplete(this)\"");
	     				       }
	     				       outHTML.append(" onclick='chkSelfInput(this);");
	     				       if(!this.autocomplete){
	     				       outHTML.append(element).append("_selecttree(this);");
	     				       }
	     				      // INITIATIVE fields also run setInputRuleDefaultValue on click. The
	     				      // voucher type code is written without quotes, and submenu is
	     				      // already a script literal.
	     				      if(setInputValue){
			    			       			outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
		    			       	 }
		    		     		outHTML.append(onpropertychange).append("datasynch(this);'");
		    		     		outHTML.append(fromsource).append(disabledtag).append(" />");
	    		     		   outHTML.append("<button id=\"").append(element).append("_btn").append("\" style='margin-left:8px;' onclick='chkSelfInput(this.form.").append(element).append(");")
	     				       .append(element).append("_selecttree(this.form.").append(element).append(");");
	     				      if(setInputValue){
				  			       			outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
			   			       	 }
			   			   	   outHTML.append("datasynch(this.form.").append(element).append(");").append(onpropertychange).append("' ").append(selectBottom).append(disabledtag).append(" ></button>\n");
	     				    
	     					// The clear image is shown when any of the three mode-specific
	     					// modifiable flags is "1", regardless of the current page mode. It
	     					// clears the box, runs clear_<element> if defined, then calls
	     					// datasynch.
	     					if (m.get("AUDITMODIFIABLE")!=null&&m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1") || (m.get("ADDMODIFIABLE")!=null&&m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1")) 
	     						||(m.get("UPDMODIFIABLE")!=null&&m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1"))) {
	     						outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput(")
	     							.append("  $(\"").append(formid).append("\").").append(element).append(");").append(getClearFunctionNameExecute(element, clearJsFunction)).append("datasynch(")
	     							.append("$(\"").append(formid).append("\").").append(element)
	     							.append(");'").append(">\n");
	     					}
	     				}else{
	     					   // Not editable: the same picker wiring, but with the no-pop style
	     					   // class and a darker button image.
	     					   outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=\"").append(styletextnopop).append("\" readonly title=\"\" onclick='chkSelfInput(this);")
	     				       .append(element).append("_selecttree(this);");
	     				      if(setInputValue){
				    			       			outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
			    			       	 }
			    		     	   outHTML.append(onpropertychange).append("datasynch(this);'");
			    		     	  outHTML.append(fromsource).append(disabledtag).append(" />");
		    		     	  outHTML.append("<button id=\"").append(element).append("_btn").append("\" style='margin-left:8px;background-image: url(").append(request.getContextPath()).append("/images/bg/dot_pop_black6.gif);' onclick='chkSelfInput(this.form.").append(element).append(");")
	     				       .append(element).append("_selecttree(this.form.").append(element).append(");");
	     				      if(setInputValue){
				  			       			outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
			   			       	 }
			   			   	  outHTML.append("datasynch(this.form.").append(element).append(");").append(onpropertychange).append("' ").append(selectBottom).append(disabledtag).append(" ></button>\n");
	     				}
	     				// buildAutoComplete emits the <element>_bindAutoComplete function that the
	     				// focus handler above calls.
	     				if(this.autocomplete){
	     					   outHTML.append(buildAutoComplete(element, anyvaluetag, m
				                             .get("SRCELEMENT"), expressions, showLevelList, vouchTypeCode,elementfilter,submenu,selectBottom));
	     				}
	                      outHTML.append("<script>\n ");
	        
	                  	 // For the element named program, the first SHOWLEVELCONFIG entry is
	                  	 // stored on the input as the program_showLevel attribute.
	                  	 if(element.equals("program") && showLevelList.size()>0){
	                   		  outHTML.append(" JQ('#").append(element).append("').").append("attr('program_showLevel','").append(showLevelList.get(0)).append("');\n");
	 				 	 } 
	                     // <element>_selecttree gathers a default value and the dependent-field
	                     // object vouObj, then opens the tree lookup.
	                     outHTML.append(" function ").append(element).append("_selecttree(inputObj){\n");
	                     outHTML.append("    var vouObj = new Object();\n");
	                     outHTML.append("    var defaultValue = \"\";\n");
	 				 	 outHTML.append("    var anyvaluetag = ").append(anyvaluetag).append(";\n");
	     	 				 	outHTML.append("    var rowObj;\n");
		     				outHTML.append("    try{\n");
		     				// rowObj is the first selected row of tmain. Errors, such as no table
		     				// by that name, are swallowed and rowObj stays undefined.
		     				outHTML.append(" var tObj = eval(\"" + "tmain" + "\");\n ");
		     				outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
	     					outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
	     					outHTML.append("   if(selectRows.length>0){\n");
	     					outHTML.append("\t   rowObj = selectRows[0];\n");
	     					outHTML.append("    }\n");
	     					outHTML.append("}\n");
	     				   outHTML.append("    }catch(e){\n");
	     				   outHTML.append("}\n");

	 				 	// SRCELEMENT picks where the default search value comes from. A
	 				 	// tmain.<prop> reference reads that row property, preferring its _code
	 				 	// when defined; any other text is used as a literal value.
	 				 	if (m.get("SRCELEMENT")!=null&&!"".equals(m.get("SRCELEMENT").toString())) {
	 				 			String srcelement = String.valueOf(m.get("SRCELEMENT"));
	 				 		if(srcelement.startsWith("tmain")){
	 				 			outHTML.append(" if(").append(expressions).append("){\n");
	 				 			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("){\n");
	 				 			outHTML.append("\t    if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code)!=\"undefined\")\n");
	 				 			outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code;\n");
	 				 			outHTML.append("        else ");
	 				 			outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(";\n");
	 				 			outHTML.append("    } \n");
	 				 			outHTML.append("}\n");
	 				 		}else {
	 				 			outHTML.append(" \tif(").append(expressions).append("){\n");
	 				 			outHTML.append("\t \tdefaultValue = '").append(srcelement).append("';\n");
	 				 			outHTML.append("    } \n");
	 				 		}
	 				 	}else{
	 				 			// Without SRCELEMENT the default is the row's <element>_code, or
	 				 			// else the last comma-separated part of the input's valuecode, so
	 				 			// "01,0101,010102" gives 010102.
	 				 			outHTML.append(" if(").append(expressions).append("){\n");
	 				 			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
	 				 			outHTML.append("\t    defaultValue = rowObj.").append(element).append("_code;\n");
	 				 			outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
	 				 			outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
	 				 			outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
	 				 	}
	     				// Each SHOWLEVELCONFIG entry fills vouObj. A tmain.<prop> entry copies the
	     				// row's property, and any other name copies that form field's valueid. The
	     				// names also go into eleMap for chkSelfInput.
	     				if(showLevelList.size()>0){
	     					List detailsKey = new ArrayList();
     						for(int j = 0;j<showLevelList.size();j++){
		 						String elementname = (String)showLevelList.get(j);
		 						if(elementname.indexOf("tmain") != -1){
		 							outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
		 							outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append(";\n}\n");
		 						
		 							detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
		 						}else{
		 							outHTML.append("if($(\"").append(formid).append("\").").append(elementname).append(".valueid!=null && $(\"").append(formid).append("\").").append(elementname).append(".valueid!='')\n");
		 							// The vouObj key drops the first "main" in the name, so
		 							// mainagency becomes agency; names without "main" stay as they
		 							// are.
		 							outHTML.append("vouObj.").append(elementname.replaceFirst("main","")).append(" = $(\"").append(formid).append("\").").append(elementname).append(".valueid;\n");
		 							detailsKey.add(elementname);
		 						}
	     					}
	     				eleMap.put(element, detailsKey);
	     				}
	                    // mainmenu is escaped by toScriptValue, and submenu is already a literal.
	                    // vouchTypeCode, element, parsetype, allField and elementfilter are
	                    // written inside plain double quotes.
	                    outHTML.append(" selectElementTreeForEditWithFieldCTRL(").append(toScriptValue(request.getParameter("mainmenu")))
	                    .append(",").append(submenu).append(",\"")
	                    .append(vouchTypeCode).append("\",\"").append(element).append("\",inputObj,vouObj,defaultValue,anyvaluetag,\"").append(parsetype).append("\",\"")
	                    .append(allField).append("\",\"").append(elementfilter).append("\");\n");
	                    
	                    outHTML.append(" }\n");
	                    // Defines clear_<element> when CLEARJSFUNCTION is set; otherwise this adds
	                    // nothing.
	                    outHTML.append(getClearFunctionContent(formid, element, clearJsFunction));
	                    outHTML.append("</script>\n");
	     				outHTML.append("</td> \n");
	     				// Tree-like values are written back through setElementValueToRow and read
	     				// through setElementValueToInput. These client helpers take the whole
	     				// input element rather than its value.
	     				if(datasynch.length()>0){
	     				datasynch.append("  setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
	     				}
	     				if(datasynchdata.length()>0){
	     					datasynchdata.append("  setElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
	     				}
	      				// datasynchfromtable empties value, valueid and valuecode when the row
	      				// property is missing, null, empty or "0".
	      				datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
	      				datasynchfromtable.append("     setElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
	      				datasynchfromtable.append(" } else {\n");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n ");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valuecode=\"\";\n ");
	      				datasynchfromtable.append(" }\n");
	      				// datasynchtoObj skips any element whose lower-case name appears in the
	      				// caller's expAry list.
	      				datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
	     				datasynchtoobj.append("     setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
	     				datasynchtoobj.append(" }\n");
	     				// Tree-like fields submit their valueid, not the text shown in the box.
	     				submitData.append("   editformobj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".valueid;\n");
	     				// Editable tree fields register both the box and its _btn button for
	     				// enable and disable. The _btn entries are left out of inpueleList.
	     				if(("1".equalsIgnoreCase(modifytag))){
	     					elementList.add(element);
	                         elementList.add(element+"_btn");
	 				    }
	                }else if ("inputtreeWithCode".equalsIgnoreCase(m.get("itemtype").toString())) {

    				   // inputtreeWithCode: the same read-only box and button as tree, but the
    				   // picker calls selectElememtByOnlyElementcode with the element, input,
    				   // allField and filter. It passes no vouObj and no voucher code.
    				   outHTML.append("      <th class = 'thwidth'><div align=left>").append(m.get("ELEMENTNAME")).append(requirement)
    							.append("</div></th>\n");
    				   outHTML.append("      <td nowrap=nowrap  colspan=\"").append(colspanvalue).append("\"  align=\"left\">");
    				       outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=\"").append(styletextpop).append("\" readonly title=\"\" onclick='chkSelfInput(this);")
    				       .append(element).append("_selecttree(this);");
    				      if(setInputValue){
			    			       			outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
		    			       	 }
		    		     	   outHTML.append(onpropertychange).append("datasynch(this);'");
		    		     	  outHTML.append(fromsource).append(disabledtag).append(" />");
	 		     		   outHTML.append("<button id=\"").append(element).append("_btn").append("\" style='margin-left:8px;' onclick='chkSelfInput(this.form.").append(element).append(");")
    				       .append(element).append("_selecttree(this.form.").append(element).append(");");
    				      if(setInputValue){
			  			       			outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
		   			       	 }
		   			   	   outHTML.append(";datasynch(this.form.").append(element).append(");").append(onpropertychange).append("' ").append(selectBottom).append(disabledtag).append(" ></button>\n");
    				       

    					if (m.get("AUDITMODIFIABLE")!=null&&m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1") || (m.get("ADDMODIFIABLE")!=null&&m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1")) 
    						||(m.get("UPDMODIFIABLE")!=null&&m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1"))) {
    						outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput(")
    							.append("  $(\"").append(formid).append("\").").append(element).append(");").append(getClearFunctionNameExecute(element, clearJsFunction)).append("datasynch(")
    							.append("$(\"").append(formid).append("\").").append(element)
    							.append(")'").append(">\n");
    					}

	 				 	outHTML.append(" <script>\n function ").append(element).append("_selecttree(inputObj){\n");
	     				outHTML.append("    var rowObj;\n");
	     				outHTML.append("    try{\n");
	     				outHTML.append(" var tObj = eval(\"" + "tmain" + "\");\n ");
	     				outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
     					outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
     					outHTML.append("   if(selectRows.length>0){\n");
     					outHTML.append("\t   rowObj = selectRows[0];\n");
     					outHTML.append("    }\n");
     					outHTML.append("}\n");
     				   outHTML.append("    }catch(e){\n");
     				   outHTML.append("}\n");
	     				 	outHTML.append(" if(").append(expressions).append("){\n");
				 			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
				 			outHTML.append("\t    defaultValue = rowObj.").append(element).append("_code;\n");
				 			outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
				 			outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
				 			outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
	     				// Dependent names are still recorded in eleMap for chkSelfInput, even
	     				// though this picker builds no vouObj.
	     				if(showLevelList.size()>0){
	     					List detailsKey = new ArrayList();
     						for(int j = 0;j<showLevelList.size();j++){
		 						String elementname = (String)showLevelList.get(j);
		 						if(elementname.indexOf("tmain") != -1){
		 			
		 							detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
		 						}else{
		 							detailsKey.add(elementname);
		 						}
	     					}
	     				eleMap.put(element, detailsKey);
	     				}
	                    // This lookup is keyed only by the element code, unlike the voucher-type
	                    // lookups of the other tree types.
	                    outHTML.append(" selectElememtByOnlyElementcode(\"").append(element).append("\",inputObj,\"").append(allField).append("\",\"").append(elementfilter).append("\");\n");
	                  
	                    outHTML.append(" }\n");
	                    outHTML.append(getClearFunctionContent(formid, element, clearJsFunction));
	                    outHTML.append("</script>\n");
	     				outHTML.append("</td> \n");
	     				if(datasynch.length()>0){
	     				datasynch.append("  setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
	     				}
	     				if(datasynchdata.length()>0){
	     					datasynchdata.append("  setElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
	     				}
	      				datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
	      				datasynchfromtable.append("     setElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
	      				datasynchfromtable.append(" } else {\n");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n ");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valuecode=\"\";\n ");
	      				datasynchfromtable.append(" }\n");
	      				datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
	     				datasynchtoobj.append("     setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
	     				datasynchtoobj.append(" }\n");
	     				submitData.append("   editformobj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".valueid;\n");
	     				if(("1".equalsIgnoreCase(modifytag))){
	     					elementList.add(element);
	                         elementList.add(element+"_btn");
	 				    }
                }else if ("inputtree".equalsIgnoreCase(m.get("itemtype").toString())) {

    				   // inputtree: a text box that can be typed in, with a button and an optional
    				   // clear image. Its value, not its valueid, is what gets synchronised and
    				   // submitted.
    				   outHTML.append("      <th class = 'thwidth'><div align=left>").append(m.get("ELEMENTNAME")).append(requirement)
    							.append("</div></th>\n");
    				   outHTML.append("      <td nowrap=nowrap colspan=\"").append(colspanvalue).append("\"  align=\"left\">");
    				   
    				   // With CHEKINPUTSTR set, keystrokes go through checkValid, and blur runs
    				   // convertStrForObj then datasynch. The CHEKINPUTSTR text itself is appended
    				   // as extra attributes.
    				   if(chekinputstr!= null && chekinputstr!=""){
    					   outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" title=\"\" maxlength=\"").append(maxlength)
    						.append("\" type=\"text\" class=\"").append(styletextpop)
    						.append("\" onpaste=\"this.fireEvent('onkeyup')\" onblur='convertStrForObj(this);datasynch(this);' onkeyup='return checkValid(this);'")
    						.append(onkeyup)	.append(chekinputstr);
    					   	outHTML.append(fromsource).append(disabledtag).append(onattribute)
    						.append(" />");
                      }else{
                      	   outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" title=\"\" maxlength=\"").append(maxlength)
   						.append("\" type=\"text\" class=\"").append(styletextpop)
   						.append("\" onpaste=\"this.fireEvent('onkeyup')\" onkeyup=\"").append(onkeyup)
   						.append("\" onchange='datasynch(this);'");

   					   outHTML	.append(fromsource).append(disabledtag).append(onattribute)
   					    .append(" />");

                      }
    				  // Editable boxes get a button whose click runs chkSelfInput; other boxes get
    				  // a button with the darker background image.
    				  if (modifytag == "1") {
    					  outHTML.append("<button id=\"").append(element).append("_btn").append("\" style='margin-left:8px;' onclick=\"chkSelfInput(this.form.").append(element).append(");");
    				  }else{
    					  outHTML.append("<button id=\"").append(element).append("_btn").append("\" style='margin-left:8px;background-image: url(").append(request.getContextPath()).append("/images/bg/dot_pop_black6.gif);' ");
    				  }
	    		      if(setInputValue){
			    			outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
	    			  }
	    			  outHTML.append(onpropertychange).append(";datasynch(this.form.").append(element).append(");\" ").append(selectBottom).append(disabledtag).append(" ></button>\n");

    					if (m.get("AUDITMODIFIABLE")!=null&&m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1") || (m.get("ADDMODIFIABLE")!=null&&m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1")) 
    						||(m.get("UPDMODIFIABLE")!=null&&m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1"))) {
    						outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput(")
    							.append("  $(\"").append(formid).append("\").").append(element).append(");").append(getClearFunctionNameExecute(element, clearJsFunction)).append("datasynch(")
    							.append("$(\"").append(formid).append("\").").append(element)
    							.append(")'").append(">\n");
    					}
	    		      
	     				outHTML.append("</td> \n");
		 				if(datasynch.length()>0){
		 					// inputtree copies .value straight to and from the row, unlike the
		 					// helper calls used by the tree types.
		 					datasynch.append("  rowObj.").append(element).append("=$(\"").append(formid).append("\").").append(element).append(".value;\n");
	     				 }
	     				if(datasynchdata.length()>0){
	     					datasynchdata.append("  $(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(element).append(";\n ");
	     				}
	      				datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
	      				datasynchfromtable.append(" \t$(\"").append(formid).append("\").").append(element).append(".value= rowObj.").append(element).append(";\n ");
	      				datasynchfromtable.append(" } else {\n");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n ");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valuecode=\"\";\n ");
	      				datasynchfromtable.append(" }\n");
	      				datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
	     				datasynchtoobj.append("     rowObj.").append(element).append(" = $(\"").append(formid).append("\").").append(element).append(".value;\n ");
	     				datasynchtoobj.append(" }\n");
	     				submitData.append("   editformobj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
	     				if(("1".equalsIgnoreCase(modifytag))){
	     					elementList.add(element);
	                         elementList.add(element+"_btn");
	 				    }
	     			
	     				
	     				// Only the clear function is emitted for inputtree; it has no _selecttree
	     				// picker.
	     				outHTML.append(" <script>\n");
	     			    outHTML.append(getClearFunctionContent(formid, element, clearJsFunction));
	     			    outHTML.append(" </script>\n");
	 				
                }
	     			else if ("divtree".equalsIgnoreCase(m.get("itemtype")
	     					.toString())) {

	     				// divtree: the picker opens through divShow in mode "ds". Editable fields
	     				// get the box, a nav image and a clear image; others get a read-only box
	     				// and a different image.
	     				outHTML.append(" <th class = 'thwidth'><div align=left>").append(m.get("ELEMENTNAME"))
	     						.append(requirement).append("</div></th>\n");
	 					outHTML.append("<td nowrap=nowrap colspan=\"").append(colspanvalue).append("\"  align=\"left\"> ");
		 					if (modifytag == "1") {
		 						outHTML.append("<input class=\"").append(styletext).append("\" height:16px; vertical-align:middle;' type=\"text\" readonly  name=\"").append(element)
		 						.append("\" id=\"").append(element).append("\" onclick='").append(element).append("_selecttree(\"").append(formid).append("\",\"").append(element).append("\")'");
	 					       outHTML.append("/><img id='").append(element).append("_btn' style='vertical-align:middle;' src='/images/bg/nav.png' onclick='chkSelfInput($(\"").append(formid).append("\").").append(element).append(");").append(element).append("_selecttree(\"").append(formid).append("\",\"").append(element).append("\")");
	 					       outHTML.append("'/>");
	 							outHTML.append("&nbsp;<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput(document.getElementById(\"")
	 							.append(element).append("\"));").append(getClearFunctionNameExecute(element, clearJsFunction)).append("datasynch(document.getElementById(\"").append(element).append("\"))'")
	 							.append(">\n");
	 					}
	 					else
	 						{
	 					 outHTML.append("<input  type=\"text\" readonly class=\"").append(styletextnopop).append("\" name=\"").append(element)
						.append("\" id=\"").append(element).append("\"");
	 					 outHTML.append("/><img id='").append(element).append("_btn' style='vertical-align:middle;' src='/images/bg/nav_n1.png' ");
	 					 outHTML.append("'/>");
	 						}
					        outHTML.append(" <script>\n function ").append(element).append("_selecttree(formid,element){\n");
						    // The input is looked up from the form id and element name that the
						    // click handler passes.
						    outHTML.append("    var inputObj= eval(\"$(\"+formid+\").\"+element); var vouObj = new Object();\n");
						    outHTML.append("    var defaultValue = \"\";\n");
						    outHTML.append("    var anyvaluetag = ").append(anyvaluetag).append(";\n");
	     				outHTML.append("    var rowObj;\n");
						outHTML.append("    try{\n");
						outHTML.append(" var tObj = eval(\"" + "tmain" + "\");\n ");
						outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
						outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
						outHTML.append("   if(selectRows.length>0){\n");
						outHTML.append("\t   rowObj = selectRows[0];\n");
						outHTML.append("    }\n");
						outHTML.append("}\n");
					   outHTML.append("    }catch(e){\n");
					   outHTML.append("}\n");
					     	
						  if (m.get("SRCELEMENT")!=null&&!"".equals(m.get("SRCELEMENT").toString())) {
				 				String srcelement = String.valueOf(m.get("SRCELEMENT"));
				 			if(srcelement.startsWith("tmain")){
				 			outHTML.append(" if(").append(expressions).append("){\n");
				 			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("){\n");
				 			outHTML.append("\t    if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code)!=\"undefined\")\n");
				 			outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code;\n");
				 			outHTML.append("        else ");
				 			outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(";\n");
				 			outHTML.append("    } \n");
				 			outHTML.append("}\n");
				 		 }  else {
				 			outHTML.append(" \tif(").append(expressions).append("){\n");
				 			outHTML.append("\t \tdefaultValue = '").append(srcelement).append("';\n");
				 			outHTML.append("    } \n");
				 		}
				 	}else{
				 			outHTML.append(" if(").append(expressions).append("){\n");
				 			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
				 			outHTML.append("\t    defaultValue = rowObj.").append(element).append("_code;\n");
				 			outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
				 			outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
				 			outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
				 	}
						if(showLevelList.size()>0){
	     					List detailsKey = new ArrayList();
     						for(int j = 0;j<showLevelList.size();j++){
		 						String elementname = (String)showLevelList.get(j);
		 						if(elementname.indexOf("tmain") != -1){
		 							outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
		 							outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append(";\n}\n");
		 						
		 							detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
		 						}else{
		 							outHTML.append("if($(\"").append(formid).append("\").").append(elementname).append(".valueid!=null && $(\"").append(formid).append("\").").append(elementname).append(".valueid!='')\n");
		 							outHTML.append("vouObj.").append(elementname.replaceFirst("main","")).append(" = $(\"").append(formid).append("\").").append(elementname).append(".valueid;\n");
		 							detailsKey.add(elementname);
		 						}
	     					}
	     				eleMap.put(element, detailsKey);
	     				}
						   // divShow receives mode "ds", the menus, voucher type, element, form
						   // id, filter, vouObj, input, default value, anyvaluetag and parsetype.
						   // The INITIATIVE flag is passed as a bare true or false.
						   outHTML.append("  divShow(").append("\"ds\",").append(toScriptValue(request.getParameter("mainmenu"))).append(",").append(submenu).append(",\"")
		                    .append(vouchTypeCode).append("\",\"").append(element).append("\",\"").append(formid).append("\",\"").append(elementfilter).append("\",vouObj,inputObj,defaultValue,anyvaluetag,\"").append(parsetype).append("\",").append(setInputValue).append(");\n");
						   
	 					outHTML.append(" }\n");
	 					outHTML.append(getClearFunctionContent(formid, element, clearJsFunction));
						outHTML.append("</script>\n");
	     				outHTML.append("</td> \n");
	     				if(datasynch.length()>0){
	     				datasynch.append(" setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
	     				}
	     				if(datasynchdata.length()>0){
	     					datasynchdata.append("  setElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
	     				}
	      				datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
	      				datasynchfromtable.append("     setElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
	      				datasynchfromtable.append(" } else {\n");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n ");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valuecode=\"\";\n ");
	      				datasynchfromtable.append(" }\n");
	      				datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
	     				datasynchtoobj.append("     setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
	     				datasynchtoobj.append(" }\n");
	     				submitData.append("   editformobj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".valueid;\n");
	     				if(("1".equalsIgnoreCase(modifytag))){
	     					elementList.add(element);
	                         elementList.add(element+"_btn");
	 				    }
	 				
	     			}else if ("singlediv".equalsIgnoreCase(m.get("itemtype")
	     					.toString())) {

	     				// singlediv: like divtree, but in mode "sds". With auto-complete on, the
	     				// box can be typed in, and both it and the nav image call
	     				// <element>_bindAutoComplete instead of a picker.
	     				outHTML.append(" <th class = 'thwidth'><div align=left>").append(m.get("ELEMENTNAME"))
	     						.append(requirement).append("</div></th>\n");
	 					outHTML.append("<td nowrap=nowrap colspan=\"").append(colspanvalue).append("\"  align=\"left\">  ");
		 					if (modifytag == "1") {
		 						if(!this.autocomplete){
		 						outHTML.append("<input class=\"").append(styletext)
		 						.append("\" type=\"text\" readonly  name=\"").append(element)
		 						.append("\" id=\"").append(element).append("\" onclick='").append(element).append("_selecttree(\"").append(formid).append("\",\"").append(element).append("\")'")
		 								.append("/>");
	 					       outHTML.append("<img id='").append(element).append("_btn' style='vertical-align:middle;' src='/images/bg/nav.png' onclick='chkSelfInput($(\"").append(formid).append("\").").append(element).append(");").append(element).append("_selecttree(\"").append(formid).append("\",\"").append(element).append("\")'");
	 					       outHTML.append("/>");
	 							outHTML.append("&nbsp;<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput(document.getElementById(\"")
	 							.append(element).append("\"));").append(getClearFunctionNameExecute(element, clearJsFunction)).append("datasynch(document.getElementById(\"").append(element).append("\"))'")
	 							.append("/>\n");
	 						}else{
	 							outHTML.append("<input class=\"").append(styletext)
		 						.append("\" type=\"text\"  name=\"").append(element)
		 						.append("\" id=\"").append(element).append("\" onfocus='").append(element).append("_bindAutoComplete(this);'");
	 					       outHTML.append("/>");
	 					      outHTML.append("<img id='").append(element).append("_btn' style='vertical-align:middle;' src='/images/bg/nav.png' onclick='chkSelfInput($(\"").append(formid).append("\").").append(element).append(");").append(element).append("_bindAutoComplete(this);'");
	 					      
	 							outHTML.append("/>");
	 							outHTML.append("&nbsp;<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput(document.getElementById(\"")
	 							.append(element).append("\"));").append(getClearFunctionNameExecute(element, clearJsFunction)).append("datasynch(document.getElementById(\"").append(element).append("\"))'")
	 							.append("/>\n");
	 							outHTML.append(buildAutoComplete(element, anyvaluetag, m
			                             .get("SRCELEMENT"), expressions, showLevelList, vouchTypeCode,elementfilter,submenu,selectBottom));
	 						}
	 					}else
	 						{
	 					 outHTML.append("<input  type=\"text\" readonly class=\"").append(styletextnopop).append("\" name=\"").append(element)
						.append("\" id=\"").append(element).append("\"");
	 					 outHTML.append("/><img id='").append(element).append("_btn' style='vertical-align:middle;' src='/images/bg/nav_n1.png' ");
	 					 outHTML.append("'/>");
	 						}
	 					// With auto-complete on, no _selecttree or clear function script is
	 					// written for singlediv; only the bindAutoComplete script above is.
	 					if(!this.autocomplete){
					      outHTML.append(" <script>\n function ").append(element).append("_selecttree(formid,element){\n");
						    outHTML.append("    var inputObj= eval(\"$(\"+formid+\").\"+element); var vouObj = new Object();\n");
						    outHTML.append("    var defaultValue = \"\";\n");
						    outHTML.append("    var anyvaluetag = ").append(anyvaluetag).append(";\n");
	     				outHTML.append("    var rowObj;\n");
						outHTML.append("    try{\n");
						outHTML.append(" var tObj = eval(\"" + "tmain" + "\");\n ");
						outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
						outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
						outHTML.append("   if(selectRows.length>0){\n");
						outHTML.append("\t   rowObj = selectRows[0];\n");
						outHTML.append("    }\n");
						outHTML.append("}\n");
					   outHTML.append("    }catch(e){\n");
					   outHTML.append("}\n");
					     	
						  if (m.get("SRCELEMENT")!=null&&!"".equals(m.get("SRCELEMENT").toString())) {
				 				String srcelement = String.valueOf(m.get("SRCELEMENT"));
				 			if(srcelement.startsWith("tmain")){
				 			outHTML.append(" if(").append(expressions).append("){\n");
				 			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("){\n");
				 			outHTML.append("\t    if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code)!=\"undefined\")\n");
				 			outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code;\n");
				 			outHTML.append("        else ");
				 			outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(";\n");
				 			outHTML.append("    } \n");
				 			outHTML.append("}\n");
				 		 }  else {
				 			outHTML.append(" \tif(").append(expressions).append("){\n");
				 			outHTML.append("\t \tdefaultValue = '").append(srcelement).append("';\n");
				 			outHTML.append("    } \n");
				 		}
				 	}else{
				 			outHTML.append(" if(").append(expressions).append("){\n");
				 			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
				 			outHTML.append("\t    defaultValue = rowObj.").append(element).append("_code;\n");
				 			outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
				 			outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
				 			outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
				 	}
						if(showLevelList.size()>0){
	     					List detailsKey = new ArrayList();
     						for(int j = 0;j<showLevelList.size();j++){
		 						String elementname = (String)showLevelList.get(j);
		 						if(elementname.indexOf("tmain") != -1){
		 							outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
		 							outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append(";\n}\n");
		 						
		 							detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
		 						}else{
		 							outHTML.append("if($(\"").append(formid).append("\").").append(elementname).append(".valueid!=null && $(\"").append(formid).append("\").").append(elementname).append(".valueid!='')\n");
		 							outHTML.append("vouObj.").append(elementname.replaceFirst("main","")).append(" = $(\"").append(formid).append("\").").append(elementname).append(".valueid;\n");
		 							detailsKey.add(elementname);
		 						}
	     					}
	     				eleMap.put(element, detailsKey);
	     				}
						   // Same divShow call as divtree, differing only in the mode text "sds".
						   outHTML.append("  divShow(").append("\"sds\",").append(toScriptValue(request.getParameter("mainmenu"))).append(",").append(submenu).append(",\"")
		                    .append(vouchTypeCode).append("\",\"").append(element).append("\",\"").append(formid).append("\",\"").append(elementfilter).append("\",vouObj,inputObj,defaultValue,anyvaluetag,\"").append(parsetype).append("\",").append(setInputValue).append(");\n");
						   
	 					outHTML.append(" }\n");
	 					outHTML.append(getClearFunctionContent(formid, element, clearJsFunction));
						outHTML.append("</script>\n");
	     				outHTML.append("</td> \n");
	 					}
	     				if(datasynch.length()>0){
	     				datasynch.append(" setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
	     				}
	     				if(datasynchdata.length()>0){
	     					datasynchdata.append("  setElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
	     				}
	      				datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
	      				datasynchfromtable.append("     setElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
	      				datasynchfromtable.append(" } else {\n");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n ");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valuecode=\"\";\n ");
	      				datasynchfromtable.append(" }\n");
	      				datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
	     				datasynchtoobj.append("     setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
	     				datasynchtoobj.append(" }\n");
	     				submitData.append("   editformobj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".valueid;\n");
	     				if(("1".equalsIgnoreCase(modifytag))){
	     					elementList.add(element);
	                         elementList.add(element+"_btn");
	 				    }
	 				
	     			}
	            else if ("input".equalsIgnoreCase(m.get("itemtype").toString())) {
	            	  // Money fields keep two decimals; len is passed to formatMoneyInput and to
	            	  // toFixed.
	            	  int len = 2;
	                  // Money fields add the amount unit, such as the ten-thousand suffix, to the
	                  // label.
	                  if ("1".equalsIgnoreCase(m.get("ismoney")+"")) {
	    					outHTML.append("      <th class = 'thwidth'><div align=left>").append(m.get("ELEMENTNAME")).append(amtunit).append(requirement).append("</div></th>\n");
	    				} else {
	    					outHTML.append("      <th class = 'thwidth'><div align=left>").append(m.get("ELEMENTNAME")).append(requirement).append("</div></th>\n");
	    				}
	                  
	    				if ("1".equalsIgnoreCase(m.get("ismoney") + "")) {
	    					outHTML.append("      <td nowrap=nowrap colspan=\"").append(colspanvalue).append("\"  align=\"left\">");
	    					if (modifytag == "1") {
	    						// The visible box is <element>_hid and holds the amount in the
	    						// display unit. The hidden input named <element> carries the value
	    						// that datasynch and subeditData read.
	    						outHTML.append("<input  class=\"")
	    								.append(styletext)
	    								.append(
	    										"\" style= \"text-align:right\"  name=\"")
	    								.append(element).append("_hid").append(
	    										"\" id=\"")
	    								.append(element).append("_hid").append(
	    										"\" type=\"text\" onkeyup=\"if(formatMoneyInput(this,").append(len).append(",").append(isnegative).append(")){")
	    								.append(element)
	    								.append("_onkeyup(this);}\" onpaste=\"this.fireEvent('onkeyup')\" onblur=\"").append(element).append("_onblur(this)").append(
	    										"\" maxlength=\"250\" ").append(
	    										disabledtag).append(" />");
	    					} else {
	    						outHTML.append(
	    								"<input class=\"")
	    								.append(styletextno)
	    								.append(
	    										"\" style= \"text-align:right\" name=\"")
	    								.append(element).append("_hid").append(
	    										"\" id=\"")
	    								.append(element).append("_hid").append(
	    										"\" type=\"text\" onkeyup=\"if(formatMoneyInput(this,").append(len).append(",").append(isnegative).append(")){")
	    								.append(element)
	    								.append("_onkeyup(this);}\"  onpaste=\"this.fireEvent('onkeyup')\" onblur=\"").append(element).append("_onblur(this)").append(
	    										"\" maxlength=\"250\" ").append(
	    										disabledtag).append(" />");
	    					}
	    					// Hidden carrier of the money value. Its onpropertychange handler
	    					// rewrites the visible box when the value is set by script.
	    					outHTML.append("<input name=").append(element).append(
	    							" id=").append(element).append(
	    									" type=\"hidden\" maxlength=\"250\"  class=\"").append(styletext).append(
	    									"\" value =\"\" onpropertychange=\"").append(element).append("_propertychange(this)\" title=\"\" onkeyup=\"").append(onkeyup).append(
	    											";datasynch(this);\" ").append(
														onattribute).append(" />\n");
	    					
	    					// Keystrokes in the visible box recompute the hidden value through
	    					// formatAmt with the negative flag and amtFlag. They then fire the
	    					// hidden input's onkeyup, so its ONKEYUP text and datasynch run.
	    					outHTML.append(" <script>\n function ").append(element).append("_onkeyup(obj){\n");
	    					outHTML.append("\tif(event.srcElement==obj){\n");
	    					outHTML.append("\t\t$('").append(element).append("').value= formatAmt(obj.value,").append(isnegative).append(",").append(amtFlag).append("); \n\t\t$('").append(element).append("').fireEvent(\"onkeyup\");\n");
	    					outHTML.append("\t}\n}\n ");
	    					outHTML.append("  \t\t function ").append(element).append("_onblur(obj){\n");
							// 只录入“-”时清空
	    			        outHTML.append("           if(obj.value ==\"-\"){obj.value =\"\";}");
	    					outHTML.append("   \t\t  if(event.srcElement==obj){\n");
	    					outHTML.append("   \t       $('").append(element).append("').value= formatAmt(obj.value,").append(isnegative).append(",").append(amtFlag).append("); \n\t\t$('").append(element).append("').fireEvent(\"onblur\");\n");
	    					outHTML.append(" \t\t}\n }\n ");
	    					outHTML.append("  \t\t function ").append(element).append("_propertychange(obj){\n");
	    					// The visible box is rewritten only when the two values disagree after
	    					// removing commas and scaling. With amtFlag 10000, display "1.5" and
	    					// hidden "15000" give 1.5*10000 = 15000, so nothing changes.
	    					outHTML.append("   \t\t  if(event.propertyName==\"value\"&&($('").append(element).append("_hid').value.replace(/,/g,\"\"))*").append(amtFlag).append("!=obj.value.replace(/,/g,\"\")){\n");
	    					outHTML.append("  $('").append(element).append("_hid').value= formatAmt(obj.value,").append(isnegative).append(",").append(amtFlag).append(").toFixed(").append(len).append(");\n");
	    					outHTML.append(" \t\t}\n }\n</script> ");
	    					outHTML.append("</td> \n");

	    				}else{
	    					// Non-money input: the value is stored and submitted as typed.
	    					// Read-only variants are greyed and show their text in a tip on click.
	    					outHTML.append("      <td nowrap=nowrap colspan=\"").append(colspanvalue).append("\" align=\"left\"><input name=")
								.append(element).append(" id=").append(element);
		    					 if(chekinputstr!= null && chekinputstr!=""){
		    						
		    						 if (modifytag == "1") {
		    					         outHTML.append(" type=\"text\" style=\"").append(inputStyle).append("\" maxlength=\"").append(maxlength)
		    					        .append("\" onblur=\"").append(onkeyup).append("convertStrForObj(this);datasynch(this);\" ")
		    					        .append("onkeyup = 'return checkValid(this); '")
		    					        .append(chekinputstr)	.append(" class=\"").append(styletext)
		    							.append("\" title=\"\" onpaste=\"this.fireEvent('onkeyup')\"")
		    							.append(onattribute).append(disabledtag)
		    							.append(" />\n");
		    						 }else{
		    							 outHTML.append(" type=\"text\" style=\"color:#808080;")
		    							 	.append(inputStyle)
		    							 	.append("\" readOnly style=\"color:#808080\" onclick='return showOverlibTips(this.value,this);' onmouseout=\"nd();\" onblur=\"").append(onkeyup).append("convertStrForObj(this);datasynch(this);\" ")
			    					        .append("onkeyup = 'return checkValid(this) '")
			    					        .append(chekinputstr)	.append("maxlength=\"250\" class=\"").append(styletextno)
			    							.append("\" title=\"\" onpaste=\"this.fireEvent('onkeyup')\" ")
			    							.append(onattribute)
			    							.append(" />\n");
		    						 }
		    					 }else{
		    						 if (modifytag == "1") {
		    	    					 outHTML.append(" type=\"text\" style=\"").append(inputStyle).append("\"  maxlength=\"").append(maxlength).append("\"  class=\"").append(styletext)
		    	    					 .append("\" title=\"\" onblur=\"").append(onkeyup).append(";convertStrForObj(this);datasynch(this);\" ").append(onattribute).append(disabledtag)
		    					         .append(" />\n");
		    	    				 }else{
		    	    					 outHTML.append(" type=\"text\"  style=\"color:#808080;").append(inputStyle).append("\" readOnly onclick='return showOverlibTips(this.value,this);' onmouseout=\"nd();\" maxlength=\"")
			    	    				 .append(maxlength).append("\" class=\"").append(styletextno)
			    					     .append("\" title=\"\"  onblur=\"").append(onkeyup).append(";convertStrForObj(this);datasynch(this);\" ").append(onattribute)
			    					     .append(" />\n");
		    	    				 }
		    					}   
		    				    outHTML.append("</td> \n");
	    				}
	    			     // datasynch writes money amounts to the row with commas removed from the
	    			     // hidden value.
	    			     if ((datasynch.length()>0)&&!"1".equalsIgnoreCase(m.get("ismoney")+""))
	                	 {
	                          datasynch.append("  rowObj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
	                     }else if ((datasynch.length()>0)&&"1".equalsIgnoreCase(m.get("ismoney").toString())){
	                    	 datasynch.append("  var tempamt = ($(\"").append(formid).append("\").").append(element).append(".value +\"\").replace(/,/g,\"\");\n");
	                    	 datasynch.append("  rowObj.").append(element).append("= tempamt").append(";\n");
	                     }
	                    if((datasynchdata.length()>0)&&!"1".equalsIgnoreCase(m.get("ismoney")+""))
	                      {
	                         datasynchdata.append("$(\"").append(formid).append("\").").append(element).append(".value =  rowObj.").append(element).append(";\n");
	                         datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"){\n");
	                         datasynchfromtable.append("\t\t$(\"").append(formid).append("\").").append(element).append(".value =  rowObj.").append(element).append(";\n");
	                         datasynchfromtable.append(" } else {\n");
	                         datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
	                         datasynchfromtable.append(" }\n");
	                      }else if ((datasynchdata.length()>0)&&"1".equalsIgnoreCase(m.get("ismoney").toString())){
	                    	 // datasynchdata copies the row amount into the hidden input with
	                    	 // commas removed.
	                    	 datasynchdata.append("  var tempamt = rowObj.").append(element).append(".replace(/,/g,\"\");\n"); 
	                    	 datasynchdata.append("   $(\"").append(formid).append("\").").append(element).append(".value = tempamt").append(";\n");
	                    	 datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n"); 
	                    	 datasynchfromtable.append("  \tvar tempamt = (rowObj.").append(element).append(" +\"\").replace(/,/g,\"\");\n"); 
	                    	 datasynchfromtable.append("   \t$(\"").append(formid).append("\").").append(element).append(".value = tempamt;\n"); 
	                    	 // The shown amount is the raw amount divided by amtFlag and rounded
	                    	 // to two decimals. 123456 with amtFlag 10000 gives 12.3456, times 100
	                    	 // is 1234.56, rounded to 1235, divided by 100 is 12.35, and then it
	                    	 // is money-formatted.
	                    	 datasynchfromtable.append("   \tvar moneyformat = Math.round((tempamt/").append(amtFlag).append(")*100)/100; \n");
	                    	 datasynchfromtable.append("   \t$(\"").append(formid).append("\").").append(element).append("_hid.value = (moneyformat+\"\").toMoneyFormat();\n"); 
	                    	 datasynchfromtable.append(" } else {\n");
		                     // A missing, empty or "0" amount sets both the hidden and visible
		                     // inputs to "0" rather than empty.
		                     datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"0\";\n ");
		                     datasynchfromtable.append("   \t$(\"").append(formid).append("\").").append(element).append("_hid.value=\"0\";\n ");
		                     datasynchfromtable.append(" }\n"); 
	                    	 
	                     } 
	                    
	                     // Money fields submit and write back the hidden value stripped of commas,
	                     // so "1,234.50" becomes 1234.50.
	                     if("1".equalsIgnoreCase(m.get("ismoney")+""))
	                     {
	                    	 submitData.append("  var tempamt = ($(\"").append(formid).append("\").").append(element).append(".value+\"\").replace(/,/g,\"\");\n");
	                    	 submitData.append("   editformobj.").append(element).append("= tempamt").append(";\n");
	                    	 datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
		                	  datasynchtoobj.append("  var tempamt = ($(\"").append(formid).append("\").").append(element).append(".value+\"\").replace(/,/g,\"\");\n");
			                  datasynchtoobj.append("   rowObj.").append(element).append("= tempamt").append(";\n");
			                  datasynchtoobj.append(" }\n");  
	                     }else{
	                    	 submitData.append("   editformobj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
	                    	 datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
		                	 datasynchtoobj.append("   rowObj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
			                 datasynchtoobj.append(" }\n");  
	                     }
	                     if(("1".equalsIgnoreCase(modifytag))){
	     					elementList.add(element);
	     					 // For editable money fields the visible _hid box is the one a user
	     					 // types into, so it joins both the enable/disable list and the clear
	     					 // list.
	     					 if("1".equalsIgnoreCase(m.get("ismoney")+""))
		                     {
		     					elementList.add(element+"_hid");
		     					allElementList.add(element+"_hid");
		                     }
	 				    }
	                     
	     			} else if ("textarea".equalsIgnoreCase(m.get("itemtype")
	     					.toString())) {

	     				// textarea: the text area is what the user edits, while a hidden
	     				// <element>_hid holds the value that datasynch and subeditData read. The
	     				// blur handler calls datasynchTohid before datasynch.
	     				outHTML.append("      <th class = 'thwidth'><div align=left>").append(m.get("ELEMENTNAME"))
	     						.append(requirement).append("</div></th>\n");
	 					outHTML.append("      <td nowrap=nowrap colspan=\"").append(colspanvalue).append("\" align=\"left\">").append("<textarea   name=\"")
	 							.append(element).append("\" rows=\"").append(textarearows).append("\" id=\"").append(element).append("\"");
	 					 if(chekinputstr!= null && chekinputstr!=""){
							   if (modifytag == "1") {
								     outHTML.append(" onblur=\"").append(onkeyup).append("convertStrForObj(this);datasynchTohid(this);datasynch(this);\" ")
								        .append(" class=\"").append(styletext)
										.append("\"  onpaste=\"this.fireEvent('onblur')\" ")
										.append(onattribute).append(disabledtag)
										.append(" ></textarea>\n");
							   }else{
								  outHTML.append(" style=\"color:#808080\" readOnly style=\"color:#808080\" class=\"").append(styletextno).append("\" ").append("></textarea>");
							   }
							 }else{
								 if (modifytag == "1") {
									 outHTML.append(" class=\"").append(styletext)
									 .append("\"  onblur=\"").append(onkeyup).append(";convertStrForObj(this);datasynchTohid(this);datasynch(this);\"  onpaste=\"this.fireEvent('onblur')\" ")
									 .append(onattribute).append(disabledtag)
									 .append(" ></textarea>\n");
								 }else{
									 outHTML.append(" style=\"color:#808080\" readOnly  class=\"").append(styletextno).append("\"")
									 .append("></textarea>\n");
								 }
							 }
						 // The hidden copy starts empty; datasynchdata, datasynchfromtable and
						 // setDefaultValue fill it together with the text area.
						 outHTML.append("<input name=").append(element).append("_hid").append(" id=").append(element).append("_hid").append(
									" type=\"hidden\" maxlength=\"250\"  class=\"").append(styletext).append(
									"\" value =\"\"  title=\"\"").append(onattribute).append(" />\n");	   
	     				outHTML.append("</td> \n");
	     				if(datasynch.length()>0){
		                          datasynch.append("rowObj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append("_hid.value;\n");
		                         
		                     }
	                     if(datasynchdata.length()>0){
	                         datasynchdata.append("$(\"").append(formid).append("\").").append(element).append(".value =  rowObj.").append(element).append(";\n");
	                         datasynchdata.append("$(\"").append(formid).append("\").").append(element).append("_hid.value =  rowObj.").append(element).append(";\n");
	                         datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"){\n");
	                         datasynchfromtable.append("\t\t$(\"").append(formid).append("\").").append(element).append(".value =  rowObj.").append(element).append(";\n");
	                         datasynchfromtable.append("\t\t$(\"").append(formid).append("\").").append(element).append("_hid.value =  rowObj.").append(element).append(";\n");
	                         datasynchfromtable.append(" } else {\n");
	                         datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
	                         datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append("_hid.value=\"\";\n ");
	                         datasynchfromtable.append(" }\n");
	                     }
	                      // A textarea submits its hidden copy, not the text area itself.
	                      submitData.append("   editformobj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append("_hid.value;\n");
	                      datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
	                	  datasynchtoobj.append("   rowObj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append("_hid.value;\n");
		                  datasynchtoobj.append(" }\n"); 
	                     
	                     if(("1".equalsIgnoreCase(modifytag))){
	     					elementList.add(element);
	 				    }
	     			} else if ("inputtips".equalsIgnoreCase(m.get("itemtype")
	     					.toString())) {

	     				// inputtips: editable boxes bind auto-complete on click and also get a
	     				// tree button and a conditional clear image. Non-editable boxes get a
	     				// read-only box and an empty button.
	     				outHTML.append("      <th class = 'thwidth'><div align=left>").append(m.get("ELEMENTNAME")).append(requirement)
	     						.append("</div></th>\n");
	 					outHTML.append("      <td nowrap=nowrap colspan=\"").append(colspanvalue).append("\"  align=\"left\">");
		 					if (modifytag == "1") {
		 						outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=\"").append(styletextpop).append("\" ");
		 					  outHTML.append(" onclick='chkSelfInput(this);").append(element).append("_bindAutoComplete(this);");
								if(setInputValue){
			    			       			outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
		    			       	  }
		    		     	   outHTML.append(onpropertychange).append("datasynch(this);'");
		    		     	  outHTML.append(fromsource).append(disabledtag).append(" />");
	    		     	  outHTML.append("<button id=\"").append(element).append("_btn").append("\"  onclick='chkSelfInput(this.form.").append(element).append(");")
	 					       .append(element).append("_selecttree(this.form.").append(element).append(");");
							 if(setInputValue){
						  			  outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).append(",").append(submenu).append(");");
				   			  }
				   			   	   outHTML.append("datasynch(this.form.").append(element).append(");").append(onpropertychange).append("' ").append(selectBottom).append(disabledtag).append(" ></button>\n");
							 if (m.get("AUDITMODIFIABLE")!=null&&m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1") || (m.get("ADDMODIFIABLE")!=null&&m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1")) 
		    						||(m.get("UPDMODIFIABLE")!=null&&m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1"))) {
		    					outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick='clearInput(")
								.append("  $(\"").append(formid).append("\").").append(element).append(");").append(getClearFunctionNameExecute(element, clearJsFunction)).append("datasynch(")
								.append("$(\"").append(formid).append("\").").append(element)
								.append(");'").append(">\n");
		    					}
	     				}else{
	     					   outHTML.append("<input id=\"").append(element).append("\" name=\"").append(element).append("\" type=text class=\"").append(styletextnopop).append("\" readonly title=\"\"")
	     		   				.append(disabledtag)
	     						.append(" />");
		     					   outHTML.append("<button id=\"").append(element).append("_btn").append("\" ").append(disabledtag)
	    				       .append(" ></button>\n");
	     				}
	     				     // buildAutoComplete runs for editable and non-editable inputtips
	     				     // alike, whatever the auto-complete setting.
	     				     outHTML.append(buildAutoComplete(element, anyvaluetag, m
		                             .get("SRCELEMENT"), expressions, showLevelList, vouchTypeCode,elementfilter,submenu,selectBottom));
	                      outHTML.append("<script>\n ");
	        
	                  	 if(element.equals("program") && showLevelList.size()>0){
	                   		  outHTML.append(" JQ('#").append(element).append("').").append("attr('program_showLevel','").append(showLevelList.get(0)).append("');\n");
	 				 	 } 
	                     outHTML.append(" function ").append(element).append("_selecttree(inputObj){\n");
	                     outHTML.append("    var vouObj = new Object();\n");
	                     outHTML.append("    var defaultValue = \"\";\n");
	 				 	 outHTML.append("    var anyvaluetag = ").append(anyvaluetag).append(";\n");
	     	 				 	outHTML.append("    var rowObj;\n");
		     				outHTML.append("    try{\n");
		     				outHTML.append(" var tObj = eval(\"" + "tmain" + "\");\n ");
		     				outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
	     					outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
	     					outHTML.append("   if(selectRows.length>0){\n");
	     					outHTML.append("\t   rowObj = selectRows[0];\n");
	     					outHTML.append("    }\n");
	     					outHTML.append("}\n");
	     				   outHTML.append("    }catch(e){\n");
	     				   outHTML.append("}\n");

	 				 	if (m.get("SRCELEMENT")!=null&&!"".equals(m.get("SRCELEMENT").toString())) {
	 				 			String srcelement = String.valueOf(m.get("SRCELEMENT"));
	 				 		if(srcelement.startsWith("tmain")){
	 				 			outHTML.append(" if(").append(expressions).append("){\n");
	 				 			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("){\n");
	 				 			outHTML.append("\t    if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code)!=\"undefined\")\n");
	 				 			outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code;\n");
	 				 			outHTML.append("        else ");
	 				 			outHTML.append("\t    \tdefaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(";\n");
	 				 			outHTML.append("    } \n");
	 				 			outHTML.append("}\n");
	 				 		}else {
	 				 			outHTML.append(" \tif(").append(expressions).append("){\n");
	 				 			outHTML.append("\t \tdefaultValue = '").append(srcelement).append("';\n");
	 				 			outHTML.append("    } \n");
	 				 		}
	 				 	}else{
	 				 			outHTML.append(" if(").append(expressions).append("){\n");
	 				 			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
	 				 			outHTML.append("\t    defaultValue = rowObj.").append(element).append("_code;\n");
	 				 			outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
	 				 			outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
	 				 			outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
	 				 	}
	     				if(showLevelList.size()>0){
	     					List detailsKey = new ArrayList();
     						for(int j = 0;j<showLevelList.size();j++){
		 						String elementname = (String)showLevelList.get(j);
		 						if(elementname.indexOf("tmain") != -1){
		 							outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
		 							outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append(";\n}\n");
		 						
		 							detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
		 						}else{
		 							outHTML.append("if($(\"").append(formid).append("\").").append(elementname).append(".valueid!=null && $(\"").append(formid).append("\").").append(elementname).append(".valueid!='')\n");
		 							outHTML.append("vouObj.").append(elementname.replaceFirst("main","")).append(" = $(\"").append(formid).append("\").").append(elementname).append(".valueid;\n");
		 							detailsKey.add(elementname);
		 						}
	     					}
	     				eleMap.put(element, detailsKey);
	     				}
	                    outHTML.append(" selectElementTreeForEditWithFieldCTRL(").append(toScriptValue(request.getParameter("mainmenu")))
	                    .append(",").append(submenu).append(",\"")
	                    .append(vouchTypeCode).append("\",\"").append(element).append("\",inputObj,vouObj,defaultValue,anyvaluetag,\"").append(parsetype).append("\",\"")
	                    .append(allField).append("\",\"").append(elementfilter).append("\");\n");
	                    
	                    outHTML.append(" }\n");
	                    outHTML.append(getClearFunctionContent(formid, element, clearJsFunction));
	                    outHTML.append("</script>\n");
	     				outHTML.append("</td> \n");
	     				if(datasynch.length()>0){
	     				datasynch.append("  setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
	     				}
	     				if(datasynchdata.length()>0){
	     					datasynchdata.append("  setElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
	     				}
	      				datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
	      				datasynchfromtable.append("     setElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
	      				datasynchfromtable.append(" } else {\n");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n ");
	      				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valuecode=\"\";\n ");
	      				datasynchfromtable.append(" }\n");
	      				datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
	     				datasynchtoobj.append("     setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
	     				datasynchtoobj.append(" }\n");
	     				submitData.append("   editformobj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".valueid;\n");
	     				if(("1".equalsIgnoreCase(modifytag))){
	     					elementList.add(element);
	                         elementList.add(element+"_btn");
	 				    }
	     			} else if ("select".equalsIgnoreCase(m.get("itemtype")
	     					.toString())) {

	     				// select: options come from the request or, failing that, are loaded by
	     				// getSelect when the page is ready. The empty first option lets the field
	     				// stay unset.
	     				outHTML.append("      <th class = 'thwidth'><div align=\"left\">").append(m.get("ELEMENTNAME")).append(requirement)
	     						.append("</div></th>\n");
	 					outHTML.append("      <td nowrap=nowrap colspan=\"").append(colspanvalue).append("\"  align=\"left\">").append("<select  class=\"").append(styleselect).append("\"  name=\"")
	 							.append(element).append("\" id=\"").append(element).append("\"  width=\"20\" title=\"\" onchange=\"");
	 					if(setInputValue){
							outHTML.append("setInputRuleDefaultValue(this.form,\"").append(element).append("\",").append(vouchTypeCode).
									append(",").append(submenu).append(");");
	                     }
	     				outHTML.append(onpropertychange).append(";datasynch(this)\"").append(onattribute).append(disabledtag).append(" >\n");
	     				outHTML.append(" <option id =\"kong\" value =\"\" />\n");
	     				// A list stored under the request attribute <element>List takes
	     				// precedence. Each entry is a map whose first key is the option value and
	     				// whose mapped value is the label.
	     				List elementitemsList = (List) request.getAttribute(element+"List");

		                if (elementitemsList != null) {
		                	try{
		                         for (int j = 0; j < elementitemsList.size(); j++) {
		                        	 Map tempMap = (Map)elementitemsList.get(j);
		     				        Set keyset = tempMap.keySet();
		     				        String[] elementKeys = new String[keyset.size()];
		     				        int p= 0;
		     				        for (Iterator k = tempMap.keySet().iterator(); k.hasNext();) {
		     				        	elementKeys[p++] = (String)k.next();
		     				        	}
	                               // Example: {"01":"Cash"} gives <option id="01"
	                               // value="01">Cash</option>; extra keys in a map are ignored.
	                               outHTML.append("<option id =\"").append(elementKeys[0]).append("\" value=\"").append(elementKeys[0]).append("\">\n");
			     					 outHTML.append(tempMap.get(elementKeys[0]).toString()).append("\n");
	                            outHTML.append("  </option> \n");
	                         	}
		                     }catch (Exception e) {
		                    	 // A malformed entry, such as one that is not a map, an empty map
		                    	 // or a non-string key, stops option output at that point. Options
		                    	 // already written stay.
		                    	 logger.error("下拉框元素："+element+"，内容出错，getAttribute("+element+"List),"+element+"List里为Map结构");
		                     }
		                 }else{
		                	 // Without a request list, options are fetched on the client only when
		                	 // the voucher field has both a source element and a table configured.
		                	 if(checkSource(vouchTypeCode, element)){
								 outHTML.append("<script>\n");
		                      // getSelect takes the request's submenu parameter here, not
		                      // hiddenmenuid.
		                      outHTML.append("JQ(document).ready(function(){getSelect(").append(toScriptValue(request.getParameter("mainmenu"))).append(",").append(toScriptValue(request.getParameter("submenu")))
							    	.append(",'").append(vouchTypeCode).append("','").append(element).append("',").append("$('").append(formid).append("').").append(element).append(",'").append(elementfilter)
							    	.append("','','").append("')})\n");
		    					if(showLevelList.size()>0){
			     					List detailsKey = new ArrayList();
		     						for(int j = 0;j<showLevelList.size();j++){
				 						String elementname = (String)showLevelList.get(j);
				 						if(elementname.indexOf("tmain") != -1){
				 							outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
				 							outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append(";\n}\n");
				 						
				 							detailsKey.add(elementname.substring(elementname.indexOf("tmain.")+6));
				 						}else{
				 							outHTML.append("if($(\"").append(formid).append("\").").append(elementname).append(".valueid!=null && $(\"").append(formid).append("\").").append(elementname).append(".valueid!='')\n");
				 							outHTML.append("vouObj.").append(elementname.replaceFirst("main","")).append(" = $(\"").append(formid).append("\").").append(elementname).append(".valueid;\n");
				 							detailsKey.add(elementname);
				 						}
			     					}
			     				eleMap.put(element, detailsKey);
			     				}
			                	outHTML.append("</script>\n");

		                	 }
						}
	                     outHTML.append(" </select>\n </td>\n");
	                     if((datasynch.length()>0))
	                     {
	                    	
		                     datasynch.append("  setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
	                    
	                      }
	                     if((datasynchdata.length()>0))
	                     {
		                     datasynchdata.append("  setElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n");
	                    	
	                     }
	                   datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
	     				datasynchfromtable.append("     setElementValueToInput(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
	     				datasynchfromtable.append(" } else {\n");
	     				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
	     				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valueid=\"\";\n ");
	     				datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".valuecode=\"\";\n ");
	     				datasynchfromtable.append(" }\n");
	                     // Select fields submit the selected option's value.
	                     submitData.append("   editformobj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
	                     datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
		                	 datasynchtoobj.append("     setElementValueToRow(rowObj,$(\"").append(formid).append("\").").append(element).append(");\n ");
		                 datasynchtoobj.append(" }\n");
	                      
	                     if(("1".equalsIgnoreCase(modifytag))){
	     					elementList.add(element);
	 				    }
	 				
	     			} else if ("img".equalsIgnoreCase(m.get("itemtype")
	     					.toString())) {
				    //不需要对齐
	     				outHTML.append("<td colspan=\"2\" rowspan=\"").append(imgheight).append("\" valign=\"middle\" align=\"center\">");
	     				// img: a two-column cell spanning imgheight rows, with no label cell. It
	     				// shows a placeholder image and upload, download and delete links keyed by
	     				// DBCOLUMNNAME, and it is not synchronised or submitted.
	     				outHTML.append("<div class=\"imgdiv\">");
	     				outHTML.append("<div>").append(m.get("ELEMENTNAME")).append("</div>");
	     				outHTML.append("<img src=\"/ifmis_images/bg/phere.jpg\" id=\"").append(m.get("DBCOLUMNNAME")).append("\"/>");
	     				outHTML.append("<div><a  href='#' id=\"").append(m.get("DBCOLUMNNAME")).append("_uplaod\"  onclick=\"openUpload(this);\">上传</a>&nbsp;&nbsp;<a href='#' id=\"").append(m.get("DBCOLUMNNAME")).append("_download\" onclick=\"downloadImg(this);\">下载</a>&nbsp;&nbsp;<a href='#' id=\"").append(m.get("DBCOLUMNNAME")).append("_delete\" onclick=\"deleteImg(this);\">删除</a></div>");
	     				outHTML.append("</div>");
	     				outHTML.append("</td>");
	     			} else if ("date".equalsIgnoreCase(m.get("itemtype")
	     					.toString())) {
	     				outHTML.append("      <th class = 'thwidth'><div align=left>").append(m.get("ELEMENTNAME")).append(requirement)
	     						.append("</div></th>\n");
	     				// date: a text box checked by checkDate on blur, and a calendar icon that
	     				// opens showCalendar in %Y%m%d format. Changes call datasynch.
	     				outHTML.append("      <td nowrap=nowrap colspan=\"").append(colspanvalue).append("\"  align=\"left\">")
	     						.append("<input name=").append(element).append(" type=\"text\" class=\"").append(styletext)
	     						.append("\" maxlength=\"250\" title=\"\" id=").append(element)
	     						.append(" size=10 onblur= 'checkDate(this);'").append(onattribute).append(disabledtag)
	     						.append(" onchange=\"datasynch(document.getElementById('").append(element).append("'));\" /><img src=\"").append(request.getContextPath()).append("/images/calendar/date.gif\" alt=\"选择日期\" id = \"").append(element).append("_img\" onclick=\"showCalendar('").append(element).append("', '%Y%m%d', null, true);\" style=\"cursor:hand; border:0;\" onmouseover=\"this.style.background='red';\" ")
	     						.append(" onmouseout=\"this.style.background=''\" ").append(disabledtag).append("/>");
	     				outHTML.append("</td> \n");
	                     // The calendar icon is registered with the input so that enable and
	                     // disable cover both.
	                     if(("1".equalsIgnoreCase(modifytag))){
	     					elementList.add(element);
	     					elementList.add(element+"_img");
	 				    }
	                     if(datasynch.length()>0){
	                         datasynch.append("  rowObj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
	                         }
	                     if(datasynchdata.length()>0){
	                         datasynchdata.append("  $(\"").append(formid).append("\").").append(element).append(".value = rowObj.").append(element).append(";\n");
	                         }
	                     datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
	      				 datasynchfromtable.append("  \t$(\"").append(formid).append("\").").append(element).append(".value = rowObj.").append(element).append(";\n");
	      				 datasynchfromtable.append(" } else {\n");
	      				 datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
	      			     datasynchfromtable.append(" }\n");
	                     submitData.append("   editformobj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
	                     datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
	                	 datasynchtoobj.append("   rowObj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
		                 datasynchtoobj.append(" }\n");
	     			}else if ("file".equalsIgnoreCase(m.get("itemtype")
	     					.toString())) {
	     				// file: every file input is named uploadfile, so only the element id tells
	     				// them apart. File inputs are not synchronised or submitted.
	     				outHTML.append("      <th class = 'thwidth'><div align=left>").append(m.get("ELEMENTNAME")).append(requirement)
	     						.append("</div></th>\n");
	     				outHTML.append("      <td nowrap=nowrap colspan=\"").append(colspanvalue).append("\"  align=\"left\">")
	     						.append("<INPUT TYPE=\"FILE\" id=\"").append(element).append("\" ")
	     						.append(" NAME=\"uploadfile\" size=\"20\" class=\"textmax\" onpropertychange=\"").append(onpropertychange)
	     						.append("\"/>");
	     				if (m.get("AUDITMODIFIABLE")!=null&&m.get("AUDITMODIFIABLE").toString().equalsIgnoreCase("1") || (m.get("ADDMODIFIABLE")!=null&&m.get("ADDMODIFIABLE").toString().equalsIgnoreCase("1")) 
	    						||(m.get("UPDMODIFIABLE")!=null&&m.get("UPDMODIFIABLE").toString().equalsIgnoreCase("1"))) {
	    					// The clear image defines clear_<element> as a cleanFile call on first
	    					// use, unless a function of that name already exists, then runs it.
	    					outHTML.append("<img align=middle type ='image' value='清空' src='/images/done_btn/clear_qry2.gif' onclick=\"if(typeof(clear_").append(element).append(")!='function') clear_").append(element).append(" = function(){cleanFile('").append(element).append("');};clear_").append(element).append("();\"")
							.append(">\n");
	    					}
	     				outHTML.append("</td> \n");

	                     
	     			} else{
	     				// Any other item type renders as a plain text box that calls datasynch on
	     				// every keyup.
	     				outHTML.append("      <th class = 'thwidth'><div align=left>").append(m.get("ELEMENTNAME")).append(requirement)
	     						.append("</div></th>\n");
	     				outHTML.append("      <td nowrap=nowrap colspan=\"").append(colspanvalue).append("\"  align=\"left\">")
	     						.append("<input name=").append(element).append(" id=").append(element)
	     						.append(" type=\"text\" title=\"\" maxlength=\"250\" class=\"").append(styletext)
	     						.append("\" onpaste=\"this.fireEvent('onkeyup')\" onkeyup=\"").append(onkeyup)
	     						.append(";datasynch(this);\"  ").append(onattribute).append(disabledtag)
	     						.append("/>");
	     				outHTML.append("</td> \n");
	                     if(("1".equalsIgnoreCase(modifytag))){
	     					elementList.add(element);
	 				    }
	                     if(datasynch.length()>0){
	                         datasynch.append("  rowObj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
	                         }
	                     if(datasynchdata.length()>0){
	                         datasynchdata.append("  $(\"").append(formid).append("\").").append(element).append(".value = rowObj.").append(element).append(";\n");
	                         }
	                     datasynchfromtable.append(" if(typeof(rowObj.").append(element).append(") !=\"undefined\"&&rowObj.").append(element).append(" !=null&&rowObj.").append(element).append(" !=\"\"&&rowObj.").append(element).append(" !=\"0\"){\n");
	      				 datasynchfromtable.append("  \t$(\"").append(formid).append("\").").append(element).append(".value = rowObj.").append(element).append(";\n");
	      				 datasynchfromtable.append(" } else {\n");
	      				 datasynchfromtable.append("     $(\"").append(formid).append("\").").append(element).append(".value=\"\";\n ");
	      			     datasynchfromtable.append(" }\n");
	                     submitData.append("   editformobj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
	                     datasynchtoobj.append(" if(expAry.indexOf(\"").append(element.toLowerCase()).append("\") ==-1){\n");
	                	 datasynchtoobj.append("   rowObj.").append(element).append("= $(\"").append(formid).append("\").").append(element).append(".value;\n");
		                 datasynchtoobj.append(" }\n");
				}  
	
	        }
	        
	       
	        }
	        resultByGroupId.clear();
	        // Padding for very short configurations, tested against the total field count. The
	        // loop runs from s up to 1, so a single visible field (s 0) gets two blank label/value
	        // pairs, filling the six-cell row.
	        if (fields.size() <3) {
	            for (int i = s; i < 2; i++) {
					outHTML.append("      <td nowrap=nowrap style='width:12%'>&nbsp;</td>\n");
					outHTML.append("      <td nowrap=nowrap style='width:20%'>&nbsp;</td>\n");
	            }
	        }
	        
	
	        outHTML.append("    </tr> \n");
	        // A divider row follows every group except the last; with three groups it is written
	        // after groups 1 and 2.
	        if(groupIdSize>increase){
	        	outHTML.append("    <tr class='linestyle'><td colspan='6' valign='middle'><p class='linstyle_p'></p></td></tr> \n");
	        }
	        increase++;
		}
		outHTML.append("  </table> \n");
		// elementvalue is stored in the shared configElement before a fresh CommonTag builds the
		// configEditForm section from it.
		configElement.put("elementvalue", elementValue);
		outHTML.append(new CommonTag().getEditConfigString(configElement, request, "configEditForm", "配置编辑区"));
		outHTML.append("</div> \n");
		// Removes the trailing comma: ["a","b", becomes ["a","b" and then ["a","b"]. With no
		// entries the buffer is just [ and becomes [].
		if(defaultKey.length()>1){
			defaultKey = new StringBuffer(defaultKey.substring(0,defaultKey.length()-1));
		}
		defaultKey.append("]");
		if(showconfigKey.length()>1){
			showconfigKey = new StringBuffer(showconfigKey.substring(0,showconfigKey.length()-1));
		}
		showconfigKey.append("]");
		if(fromsourceKey.length()>1){
			fromsourceKey = new StringBuffer(fromsourceKey.substring(0,fromsourceKey.length()-1));
		}
		fromsourceKey.append("]");
		outHTML.append(" <script>\n ");
		 outHTML.append(" var editformobj = new Object();\n ");
		 // defaultKey, showconfigKey and fromsourceKey become global arrays of lower-case element
		 // names for client scripts.
		 outHTML.append(" var defaultKey =").append(defaultKey.toString()).append(";\n ");
		 outHTML.append(" var showconfigKey =").append(showconfigKey.toString()).append(";\n ");
		 outHTML.append(" var fromsourceKey =").append(fromsourceKey.toString()).append(";\n ");
		 
		
		// inpueleList names the editable inputs without their _btn and _img companions; money _hid
		// boxes are kept. [a, a_btn, b] gives "a","b". [a, a_btn] gives "a", because the last
		// entry is a _btn and only the trailing comma is removed.
		outHTML.append(" var inpueleList = [");
		StringBuffer elementsb = new StringBuffer();
		for(int i = 0;i<elementList.size();i++){
			
			if(i<elementList.size()-1){
				
				if((elementList.get(i)==null || elementList.get(i).toString().indexOf("_btn")==-1) && elementList.get(i).toString().indexOf("_img")==-1){//不是_btn结束的
					elementsb.append("\"").append(elementList.get(i)).append("\",");
				}
			}else if(i==elementList.size()-1){
				if(elementList.get(i) !=null && elementList.get(i).toString().indexOf("_btn")!=-1 || elementList.get(i).toString().indexOf("_img")!=-1){//是_btn的结束
					 outHTML.append(elementsb.substring(0, elementsb.length()-1));	
				}else{
					 elementsb.append("\"").append(elementList.get(i)).append("\"");
					 outHTML.append(elementsb);
				}
			}
		}
		outHTML.append("];\n");
		// enableEditFormInput and disEnableEditFormInput toggle disabled on every registered
		// editable element, including buttons and calendar icons.
		outHTML.append(" function enableEditFormInput(){\n");
		for(int i = 0;i<elementList.size();i++){
			outHTML.append("$(\"").append(formid).append("\").").append(elementList.get(i)).append(".disabled=\"\";\n");
		} 
		outHTML.append(" }\n");
		outHTML.append(" function disEnableEditFormInput(){\n");
		for(int i = 0;i<elementList.size();i++){
			outHTML.append("$(\"").append(formid).append("\").").append(elementList.get(i)).append(".disabled=\"disabled\";\n");
		} 
		outHTML.append(" }\n");
		// clearEditFormInput blanks only the text inputs among the rendered elements; selects,
		// textareas and hidden inputs keep their values.
		outHTML.append(" function clearEditFormInput(){\n");
		outHTML.append("    var obj;\n");
		for(int i = 0;i<allElementList.size();i++){
			outHTML.append("  obj = $(\"").append(formid).append("\").").append(allElementList.get(i)).append(";\n");
			outHTML.append("  if(obj.tagName == \"INPUT\" && obj.type==\"text\"){\n");
			outHTML.append("     obj.value = \"\";\n obj.valueid = null;\n obj.valuecode = null;\n  } \n");
		} 
		outHTML.append(" }\n");
		// 存在必录项时，调用此函数进行验证
		outHTML.append(" function addEditFormInput(){\n");
		outHTML.append("    var obj;\n");
		// addEditFormInput alerts with the field label and returns false at the first required
		// field whose trimmed value is empty.
		for(int i = 0;i<requirementList.size();i++){
			Map tempMap = (Map)requirementList.get(i);
	        Set keyset = tempMap.keySet();
	        String[] elementKeys = new String[keyset.size()];
	        int p= 0;
	        for (Iterator j = tempMap.keySet().iterator(); j.hasNext();) {
	        	elementKeys[p++] = (String)j.next();
	        	}
			outHTML.append("  obj = $(\"").append(formid).append("\").").append(elementKeys[0]).append(";\n");
			outHTML.append("  if(trim(obj.value) == \"\"){\n");
			outHTML.append("     alert(\"").append(tempMap.get(elementKeys[0]).toString()).append("不能为空!\");\n return false;\n   } \n");
			// An element named amt, in any letter case, also may not be 0.
			if("amt".equalsIgnoreCase(elementKeys[0])){
				outHTML.append("  if(obj.value == 0){\n");
				outHTML.append("     alert(\"").append(tempMap.get(elementKeys[0]).toString()).append("不能为0!\");\n return false;\n   } \n");
			}
		} 
		outHTML.append(" return true;\n }\n");
		// datasynchfromtable(rowObj) does nothing unless it is given an object; with no fields it
		// is an empty function.
		outHTML.append(" function datasynchfromtable(rowObj){\n");
		if(datasynchfromtable.length()>0){
			outHTML.append(" if(typeof(rowObj)==\"object\"){\n");
			outHTML.append(datasynchfromtable).append("\n");
		    outHTML.append(" }\n");
		}
		outHTML.append(" }\n");
		outHTML.append(" function datasynchtoObj(rowObj,expAry){\n");
		// expAry defaults to an empty array, so indexOf works when the caller passes null or an
		// empty string.
		outHTML.append("  if(expAry==null||expAry==\"\"){\n  expAry=new Array();\n }\n");
		outHTML.append("  if(typeof(rowObj)==\"object\"){\n");
		outHTML.append(datasynchtoobj).append("\n");
		outHTML.append("  }\n");
		outHTML.append(" }\n");
		// datasynch(obj) runs on field changes. It calls the optional bfselffunc hook, then, when
		// a table is set, writes every field back to the selected row, calls userFunction and
		// redraws the table. It ends with the optional afselffunc hook.
		outHTML.append(" function datasynch(obj){\n");
		
		// start, mid and end are readings in milliseconds within the current minute, taken around
		// the write-back.
		outHTML.append(" var odate = new Date();\n");
    	outHTML.append(" var start = odate.getMilliseconds() + odate.getSeconds() * 1000;\n");
    	outHTML.append(" if(typeof(bfselffunc)==\"function\"){\n");
    	outHTML.append("    bfselffunc(obj);\n");
    	outHTML.append("  }\n");
	
	 		// The closing brace ends the if(rowObj) block opened when tableName was set. The try
	 		// then also wraps userFunction and the table redraw, so their errors are swallowed.
	 		if(tableName != null){
	 			datasynch.append(" }\n");
	 			datasynch.append("if(typeof(userFunction)==\"function\"){\n");
	 			datasynch.append("  userFunction(rowObj);\n");
	 			datasynch.append(" }\n    ");
	 			datasynch.append(tableName).append(".draw();\n");
	            datasynch.append("    }catch(e){\n \n");
	            datasynch.append("}\n");
	 			outHTML.append(datasynch);
	 		}
		 		
	 	outHTML.append(" var odate = new Date();\n");
	 	outHTML.append(" var mid = odate.getMilliseconds() + odate.getSeconds() * 1000;\n");
	 	outHTML.append(" if(typeof(afselffunc)==\"function\"){\n");
	 	outHTML.append("    afselffunc(obj);\n");
	 	outHTML.append("  }\n");
	 	outHTML.append(" var odate = new Date();\n");
	 	outHTML.append(" var end = odate.getMilliseconds() + odate.getSeconds() * 1000;\n");
		outHTML.append(" }\n");
		
		
		// datasynchdata() closes its try here. With tableName unset, its body still runs inside
		// the try with rowObj undefined.
		outHTML.append(" function datasynchdata(){\n");
		datasynchdata.append("    }catch(e){\n");
		datasynchdata.append("}\n");
	 	outHTML.append(datasynchdata);
		outHTML.append(" }\n");
		
		
		// subdata(obj) checks a plain object instead of the form. A required property that is
		// undefined or empty, or an amt of 0, returns false.
		outHTML.append(" function subdata(obj){\n");
		for(int i = 0;i<requirementList.size();i++){
			Map tempMap = (Map)requirementList.get(i);
	        Set keyset = tempMap.keySet();
	        String[] elementKeys = new String[keyset.size()];
	        int p= 0;
	        for (Iterator j = tempMap.keySet().iterator(); j.hasNext();) {
	        	elementKeys[p++] = (String)j.next();
	        	}
			outHTML.append("  if(typeof(obj.").append(elementKeys[0]).append(") != \"undefined\"){\n");
			if("amt".equalsIgnoreCase(elementKeys[0])){
				outHTML.append("  if(obj.").append(elementKeys[0]).append(" == 0){\n");
				outHTML.append("    return false;\n   } \n");
			}
			outHTML.append("  if(obj.").append(elementKeys[0]).append(" == \"\"){\n");
			
			
			outHTML.append("     return false;\n   }\n }else{return false;}\n");
		} 
		
		
		outHTML.append(" return true;\n");
		outHTML.append("}\n");
		//设置默认值方法
		outHTML.append(" function setDefaultValue(orerowobj){\n ");
		// setDefaultValue(orerowobj) runs the per-field default rules built above. Passing a row
		// makes fields without a configured default copy from that row instead of the selected
		// tmain row.
		outHTML.append(defaultValueString);
		outHTML.append(" }\n");
		// chkSelfInput(obj) clears a dependent field when obj is one of its SHOWLEVELCONFIG
		// sources, then returns.
		outHTML.append(" function chkSelfInput(obj){\n");
		outHTML.append(" var keyname =new Array();\n");
		  Set keyset = eleMap.keySet();
	        String[] elementKeys = new String[keyset.size()];
	        int p= 0;
	        for (Iterator j = eleMap.keySet().iterator(); j.hasNext();) {
	        	elementKeys[p++] = (String)j.next();
	        	List detaList = (List)eleMap.get(elementKeys[p-1]);
	        	if(detaList!=null){
	        		// The lists in eleMap are never empty, because entries are added only when
	        		// showLevelList has items, so the generated array literal always closes.
	        		outHTML.append(" keyname =[\"");
	        		for(int i =0;i<detaList.size();i++){
	        			if(i!=detaList.size()-1){
	        				outHTML.append(detaList.get(i)+"\",\"");
	        			}else if(i==detaList.size()-1){
	        				outHTML.append(detaList.get(i)+"\"];\n");
	        			}
	        			
	        		}
	        		outHTML.append(" for(var i=0;i<keyname.length;i++){\n ");
	        		outHTML.append("     if(obj.name==keyname[i]){\n");
	        		// The dependent field loses value, valueid and valuecode together so that no
	        		// stale id is submitted.
	        		outHTML.append("       $(\"").append(formid).append("\").").append(elementKeys[p-1]).append(".valuecode =\"\"; $(\"").append(formid).append("\").").append(elementKeys[p-1]).append(".valueid =\"\";$(\"").append(formid).append("\").").append(elementKeys[p-1]).append(".value =\"\";\n");
             		   outHTML.append("         return;\n");
             		  outHTML.append("     }\n }\n");
	        	}
				
	        }
		outHTML.append("}\n");
		outHTML.append(" \n");
		// subeditData() calls addEditFormInput, which may alert, then fills editformobj from the
		// form and returns it.
		outHTML.append(" function subeditData(){\n");
		outHTML.append(" addEditFormInput();\n");
		outHTML.append(submitData);
		outHTML.append("  return editformobj;\n");
		outHTML.append(" }\n");
		outHTML.append(jsFunctionString);
		outHTML.append(" \n");
		outHTML.append(" </script>\n ");
		
		// Adds the program tree script when a program field sourced from PROGRAM is configured.
		outHTML.append(outPubprogram(fields,vouchTypeCode));
		
		// Makes editable text boxes select their content when focused.
		outHTML.append(addFocus());
		
		// The system setting text is inserted as raw script, so it must be a valid script value.
		outHTML.append("<script> var programtreetype = ").append(getProgramTreeType()).append(";</script>\n");
		outHTML.append("<script>\n //编辑区标题处插入回车切换方向图标 \n ");
		// Once the page is ready, an icon that toggles the Enter-key direction is inserted into
		// the title bar just before the edit table's form.
		outHTML.append("var detailkeyhtml = \"<li><div><img id='detailkey' src='/ifmis_images/bg/toright.gif' onclick='changeKeyDirection(this);' style='cursor:pointer;' title='回车切换方向'/></div></li>\"; \n");
		outHTML.append("JQ(document).ready(function(){JQ('#edittable').parents('form').prev('#form_table_title_edit').find('li.top').after(detailkeyhtml);});\n</script>\n");

		return outHTML.toString();
		
	}

	




	/**
	 * Must be called before getEditformHtml, which uses the DAO without a null check.
	 */
	public void setEditFormByLableDAO(EditFormByLableDAO editFormByLableDAO) {
		this.editFormByLableDAO = editFormByLableDAO;
	}
	
	
	/**
	 * @category 处理预算表格形式，判断是否需要使用浮动窗口
	 * @return 需要使用时返回js的引用，否则返回空串
	 */
	private String outPubprogram(List fields,String vouchTypeCode)
	{ 
		// Scans every configured field, hidden ones included, for a column named program whose
		// voucher field source is PROGRAM. ISADDPROGAM and PROGAMADDELEMENT on that field choose
		// the variant.
		boolean isPubProgram = false;
		boolean isAddProgram = false;
		String progamAddElement ="";
		CommonBo commonBo = ServiceFactory.getCommonBo();
		for(int i = 0 ;i<fields.size();i++)
		{
			Map m = (Map)fields.get(i);
			String element = m.get("DBCOLUMNNAME").toString();
			
			if("program".equals(element.trim()))
			{
				// Looks up the field definition for the voucher type. Its source element is
				// trimmed without a null check, so it must be set.
				ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vouchTypeCode, element);
				String sourceElement = elementcolumn.getSourceelement();
				if("PROGRAM".equalsIgnoreCase(sourceElement.trim()))
				{
					if(m.get("ISADDPROGAM")!=null && m.get("ISADDPROGAM").equals("1"))
					{
						isAddProgram = true;
					}
					if(m.get("PROGAMADDELEMENT")!=null && !m.get("PROGAMADDELEMENT").toString().trim().equals(""))
					{
						progamAddElement = m.get("PROGAMADDELEMENT").toString();
					}
					isPubProgram = true;
				}	
			}
		}
		// Three variants, all including program_selecttree.js. With adding allowed and an add
		// element, progamAddElement is emitted as raw script and edit is 1. Adding allowed alone
		// gives edit 1, and otherwise edit is 0.
		if(isPubProgram && isAddProgram && (!progamAddElement.equals("") ))
		{
			return "<script>var progamAddElement="+progamAddElement+"; var edit =1;</script><script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ";
		}else if(isPubProgram  && isAddProgram)
		{
			return "<script>var edit =1;</script><script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ";	
		}else if(isPubProgram )
		{
			return "<script>var edit =0;</script><script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ";	
	    }else{
			return "";
		}
		    
	}
	
	
	/**
	 * 输入框获得焦点时全选其内容
	 */
	private String addFocus(){
		// addFocus binds the select-on-focus handler when the page is ready, skipping read-only
		// boxes and inputs that are not text.
		StringBuffer buf=new StringBuffer();
		buf.append("<script>");
		buf.append("JQ(document).ready(function(){JQ('#edittable').find('input').each(function(i){if(this.type=='text' && !this.readOnly)JQ(this).bind('focus',function(){this.select();});});});");
		
		buf.append("</script>");
		return buf.toString();
	}
	
	/**
	 * @category 检查函数名的有效性
	 */
	private boolean chkfuncName(String str){
		// True only when the whole string is ASCII letters: "getToday" passes, while "getToday()"
		// and "x1" fail. A null string makes the matcher throw, which is caught and gives false.
		try{
		    // 创建 Pattern 对象
		    Pattern compiler=Pattern.compile("[a-zA-Z]+$");
		    Matcher m=compiler.matcher(str);
		    return m.matches();
	    }catch(Exception e){
	    	e.printStackTrace();
	    	return false;
	    }
	}
	
	
	
	/**
	 * @category 自动补充模块绑定某个字段
	 * @return string 返回字段绑定的相关逻辑语句
	 */
	private String buildAutoComplete(
			String element,//字段id
			String anyvaluetag,//字段数据，数据表取到的配置值
			Object srcElement, //源字段
			String expressions, //来源表达式
			List showLevelList,//显示级次
			String vouchTypeCode,//跳转控制模块配置信息
			String elementfilter,//字段的过滤条件，例如：币种为人民币并且次要科目显示
			String menuid,//模块ID
			String selectBottom //是否选择最底层科目标志  1-选择最底层科目
	)
	{
		// Emits <element>_bindAutoComplete(inputObj). It computes the default search value and
		// vouObj the same way as the tree pickers and hands them to bindAutoComplete.
		StringBuffer outHTML = new StringBuffer();
	
		outHTML.append(" <script>\n function "+element+"_bindAutoComplete(inputObj){\n");
		outHTML.append("    var vouObj = new Object();\n");
		outHTML.append("    var defaultValue = \"\";\n");
		//个性化编码规则从这个字段读值
		outHTML.append("    var anyvaluetag = "+anyvaluetag+";\n");
		outHTML.append("    var rowObj;\n");
		outHTML.append("    try{\n");
		outHTML.append(" var tObj = eval(\"tmain\");\n ");
		outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
		outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
		outHTML.append("   if(selectRows.length>0){\n");
		outHTML.append("\t   rowObj = selectRows[0];\n");
		outHTML.append("    }\n}\n");
		outHTML.append("    }catch(e){\n}\n");
		// srcElement is compared with "" as an object, so only a String equal to "" counts as
		// empty.
		if(srcElement!=null && !"".equals(srcElement)){
			String srcelement = String.valueOf(srcElement);
			
			if(srcelement.startsWith("tmain")){
				outHTML.append(" if("+expressions+"){\n");
				// The "tmain.".length() offset strips the prefix, so tmain.fund reads rowObj.fund
				// and prefers rowObj.fund_code when that is defined.
				outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+"tmain.".length()) +") !=\"undefined\"&&\"0\"!=rowObj." + srcelement.substring(srcelement.indexOf("tmain.")+"tmain.".length())+"){\n" );
				outHTML.append("\t    if(typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+"tmain.".length())+"_code)!=\"undefined\")\n");
				outHTML.append("\t    \tdefaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+"tmain.".length())+"_code;\n");
				outHTML.append("        else ");
				outHTML.append("\t    \tdefaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+"tmain.".length())+";\n");
				outHTML.append("    } \n}\n");
			}else{
			  outHTML.append(" \tif("+expressions+"){\n");
			  outHTML.append("\t \tdefaultValue = '" + srcelement + "';\n");
			  outHTML.append("    } \n");
			}
		}else{
			outHTML.append(" if("+expressions+"){\n");
			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+element +") !=\"undefined\"&&\"0\"!=rowObj." + element+"){\n" );
			outHTML.append("\t    defaultValue = rowObj."+element+"_code;\n");
			outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
			outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
			outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
		}
		
		if(showLevelList.size()>0){
			for(int j=0;j<showLevelList.size();j++){
				String elementname = (String) showLevelList.get(j);
				
				if(elementname.indexOf("tmain")!=-1){
					outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
				  	outHTML.append(" vouObj."+elementname.substring(elementname.indexOf("tmain.")+"tmain.".length())+"=rowObj."+elementname.substring(elementname.indexOf("tmain.")+"tmain.".length())+";\n}\n");
				}else{	
					// Reads the formid field, so this only gives the right form when
					// getEditformHtml has set formid for the current render.
					outHTML.append("if($(\""+formid+"\")."+elementname+".valueid!=null && $(\""+formid+"\")."+elementname+".valueid!='')\n");
					outHTML.append("vouObj."+elementname.replaceFirst("main", "")+" = $(\""+formid+"\")."+elementname+".valueid;\n");
				}
			}
		}
		// menuid is inserted unquoted, and callers pass the already-escaped submenu. The three
		// true flags and selectBottom are passed as given.
		outHTML.append("bindAutoComplete(inputObj,"+menuid+",\""+vouchTypeCode+"\",\""+element+"\",true,true,true,vouObj,defaultValue,anyvaluetag,\""+parsetype+"\",\""+elementfilter+"\",\""+selectBottom+"\");\n");
		outHTML.append(" }</script>");
		
		return outHTML.toString();
	}
	

	/**
	 * Returns the call text clear_<element>() only when a clear list is configured; otherwise it
	 * returns empty, so callers append nothing.
	 */
	private String getClearFunctionName(String element,String clearJsFunction)
	{
		if(clearJsFunction !=null && !clearJsFunction.equals(""))
		{
	        return new StringBuilder("clear_").append(element).append("()").toString();
		}else{
			return "";
		}
	}
	/**
	 * 获取清空函数函数执行的的脚本
	 * @param element
	 * @param clearJsFunction
	 * @return
	 */
	private String getClearFunctionNameExecute(String element,String clearJsFunction)
	{
		// Adds a semicolon so the call can be chained inside an onclick attribute; the result is
		// empty when no clear list is configured.
		if(getClearFunctionName(element,clearJsFunction)!=null && !getClearFunctionName(element,clearJsFunction).equals(""))
		{
	        return new StringBuilder(String.valueOf(getClearFunctionName(element, clearJsFunction))).append(";").toString();
		}else{
			return "";
		}
	}
	/**
	 * 获取清空函数的内容
	 * @param formId
	 * @param element
	 * @param clearJsFunction
	 * @return
	 */
	private String getClearFunctionContent(String formId,String element,String clearJsFunction)
	{
		// Builds function clear_<element>(), which calls clearInput then datasynch on each
		// ';'-separated form field. "a;b" clears a and b, and a trailing ';' adds no empty entry
		// because split drops trailing empty strings.
		StringBuffer jsContent = new StringBuffer();
		if(clearJsFunction !=null && !clearJsFunction.equals(""))
		{
			jsContent.append("function ").append(getClearFunctionName(element, clearJsFunction)).append("{\n");
			String[] elements = clearJsFunction.split(";");
			jsContent.append("  try {\n");
			for(int i=0;i<elements.length; i++)
			{
				jsContent.append("     clearInput(").append("$(\"").append(formId).append("\").").append(elements[i]).append(");\n");
				jsContent.append("     datasynch(").append("$(\"").append(formId).append("\").").append(elements[i]).append(");\n");
			}
			jsContent.append("  }catch(e){\n}\n");
			jsContent.append("}\n");
			return jsContent.toString();
		}else return "";
	}
	
	/**
	 * 判断输入的值是否合法(可输入负号)
	 */
	private String getCheckNumber()
	{
	    // Script snippet for money inputs. A lone "-" is left alone, and a second minus cuts the
	    // value short.
	    StringBuffer checks = new StringBuffer();
	    //如果是负数且长度为1
	    checks.append("                 if(obj.value.indexOf(\"-\")== 0 && obj.value.length ==1){return ; }\n");
	    //如果是负数且长度大于1
        checks.append("                 if((obj.value.indexOf(\"-\") == 0) && obj.value.length >1) {\n");
        //判断是否有多个减号
        checks.append("                 var tempvalue =obj.value.substring(1,obj.value.length);\n");
        // tempvalue drops the leading '-'. For "-12-3" it is "12-3" with its '-' at index 2, so
        // the value becomes "-" plus substring(1,3), giving "-12".
        checks.append("                   if(tempvalue.indexOf(\"-\") >= 0) {obj.value =(obj.value.substring(0,1))+(obj.value.substring(1,(tempvalue.indexOf(\"-\")+1))); if(obj.value ==(\"-\")){return;}}\n");
        checks.append("                 } \n");
	    return checks.toString();
	}
	
	/**
	 * 检查控制表中配置的元素是否有源
	 * @param vchtypecode
	 * @param elementfield
	 * @return
	 */
	private boolean checkSource(String vchtypecode,String elementfield)
	{
		// True when the voucher field has both a source element and a table. The looked-up field
		// must exist, since it is used without a null check.
		CommonBo commonBo = ServiceFactory.getCommonBo();
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vchtypecode, elementfield);
		if(elementcolumn.getSourceelement()!=null&&!elementcolumn.getSourceelement().equals("")&&elementcolumn.getTable()!=null&&!elementcolumn.getTable().equals("")){
			return true;
		}else{
			return false;
		}
	}
	
	public String getFormid() {
		return formid;
	}
	/**
	 * getEditformHtml overwrites this with its formidtemp argument, so setting it beforehand does
	 * not affect a render.
	 */
	public void setFormid(String formid) {
		this.formid = formid;
	}
	public String getPagetype() {
		return pagetype;
	}
	/**
	 * Set before getEditformHtml; add, mod and audit select which column sets govern visibility
	 * and editing.
	 */
	public void setPagetype(String pagetype) {
		this.pagetype = pagetype;
	}


	public String getParsetype() {
		return parsetype;
	}


	public void setParsetype(String parsetype) {
		this.parsetype = parsetype;
	}


	public boolean isAutocomplete() {
		return autocomplete;
	}


	/**
	 * getEditformHtml replaces this with its own autocomplete argument.
	 */
	public void setAutocomplete(boolean autocomplete) {
		this.autocomplete = autocomplete;
	}

	public boolean isNegative() {
		return negative;
	}

	/**
	 * When false, every money field's script gets isnegative 0, whatever its ISNEGATIVE flag says.
	 */
	public void setNegative(boolean negative) {
		this.negative = negative;
	}
	
	/**
	 * 获取节点树的类型
	 */
	private String getProgramTreeType()
	{
        // Looks up the system-setting service bean by name on each call and returns the parameter
        // data of the ifmis_programtree_type setting.
        ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
        SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_programtree_type");
        return programSystemSetDTO.getParamdata();
	}
}
