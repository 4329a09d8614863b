package gov.calridor.fasp.client.system.ui.taglib;

import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.bo.CommonBo;
import gov.calridor.fasp.client.system.configspace.ConfigContext;
import gov.calridor.fasp.client.system.configspace.ConfigElement;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class EditFormTag extends CommonTag{
	private static Log logger = LogFactory.getLog(EditFormTag.class);
	protected String formid="";
    protected String pagetype="";
    protected String parsetype="";
    protected List elementList=new ArrayList();  ///编辑区内容集合
    protected List requirementList=new ArrayList();  ///需求
    protected String tableName=null;
    protected ConfigElement configElement=null;
    protected String amtFlag="";

    protected boolean autocomplete = false;
    protected boolean negative=false;
    protected String linkname = null; ///环节名称用于指定编辑区域名称

    protected String EDITFORM="editform";
    protected String ENABLEEDITFORMINPUT="enableeditforminput";
    protected String DISENABLEEDITFORMINPUT="disEnableEditFormInput";
    protected String CLEAREDITFORMINPUT="clearEditFormInput";
    protected String ADDEDITFORMINPUT="addEditFormInput";
    protected String DATASYNCHFROMTABLE="datasynchfromtable";
    protected String DATASYNCHTOOBJ="datasynchtoObj";
    protected String DATASYNCHDATA="datasynchdata";
    protected String SUBDATA="subdata";
    protected String SETDEFAULTVALUE="setDefaultValue";
    protected String SUBEDITDATA="subeditData";
    protected String CHKSELFINPUT="chkSelfInput";
    protected String CONFIGEDITFORM="configEditForm";
    /**
     * 根据配置获取字段，获取其对应的字段组ID
     * 如果未配置字段组ID，则为默认字段组，默认为基本信息
     * @param fields
     * @return
     */
	public List createGroup(List fields){
    	List mapGroupIds = new ArrayList();
    	for(int i=0;i<fields.size();i++){
    		Map groupData = (Map)fields.get(i);
    		// Fields with no GROUPID, or an empty one, share the group "9000000", which is added
    		// once at the place of its first such field. Order follows the first appearance of
    		// each id, so with GROUPIDs [null, "2", "", "2"] the result is ["9000000", "2"].
    		if(groupData.get("GROUPID")==null || groupData.get("GROUPID").toString().equals("")){ //未配置，默认放到一个分组中
    			if(!mapGroupIds.contains("9000000")){
    				mapGroupIds.add("9000000");//默认名为基本  
    			}
    		}else{
    			if(!mapGroupIds.contains(groupData.get("GROUPID"))){
    				mapGroupIds.add(groupData.get("GROUPID"));
    			}
    		}
    	}
    	return mapGroupIds;
    }
    /**
     * 当登记表中的已录数据，需要显示编辑输入框时会从rowObj中获得编辑对象。
     */
    public void appendFuncBodyRowObj(StringBuffer datasynch,StringBuffer datasynchdata,StringBuffer defaultValueString){
    	// datasynchdata always gets an opened try, even when tableName is null, so the caller must
    	// always close it; datasynch and defaultValueString only get a try when tableName is set.
    	datasynchdata.append(" var rowObj;\n");
        datasynchdata.append(" try{\n");
        datasynch.append(" var rowObj;\n");
        defaultValueString.append(" var rowObj;\n");
    	// With no tableName the three buffers only declare rowObj, which stays undefined, so
    	// generated code must tolerate a missing row.
    	if(this.tableName!=null){
			// This try is left open here: the caller must append the matching catch after the body
			// that follows the if( rowObj!=null ...) block, or the generated script will not
			// parse.
			datasynch.append(" try{\n");
    		datasynch.append(new StringBuilder(" var tObj = eval(\"").append(this.tableName).append("\");\n ").toString());
    		datasynch.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
    		datasynch.append("   var selectRows = tObj.getSelectedRow();\n");
    		datasynch.append("   if(selectRows.length>0){\n");
    		datasynch.append("	   rowObj = selectRows[0];\n");
    		datasynch.append("    }\n}\n");
    		datasynch.append(" if( rowObj!=null && typeof(rowObj) == \"object\"){\n");
    		datasynchdata.append(new StringBuilder(" var tObj = eval(\"").append(this.tableName).append("\");\n ").toString());
    		// The generated datasynchdata body returns early when no row is selected, so the sync
    		// code appended after it only runs against a real row object. Unlike datasynch and
    		// defaultValueString, this block opens no try of its own; it relies on the try
    		// appended at the top of the method, which callers must close.
    		datasynchdata.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
    		datasynchdata.append("   var selectRows = tObj.getSelectedRow();\n");
    		datasynchdata.append("   if(selectRows.length>0){\n");
    		datasynchdata.append("	   rowObj = selectRows[0];\n");
    		datasynchdata.append("    }\n}\n");
    		datasynchdata.append(" if(typeof(rowObj) != \"object\" || rowObj==null){\n");
    		datasynchdata.append(" return;\n}\n");
    		
    		// Only defaultValueString is closed here, so a failed eval or lookup leaves rowObj
    		// undefined instead of breaking the default-value function.
    		defaultValueString.append(" try{\n");
    		defaultValueString.append(new StringBuilder(" var tObj = eval(\"").append(this.tableName).append("\");\n ").toString());
    		defaultValueString.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
    		defaultValueString.append("   var selectRows = tObj.getSelectedRow();\n");
    		defaultValueString.append("   if(selectRows.length>0){\n");
    		defaultValueString.append("	   rowObj = selectRows[0];\n");
    		defaultValueString.append("    }\n}\n");
    		defaultValueString.append("    }catch(e){\n}\n");
    	}
    }
    /**
     * 设置编辑区金额单位
     */
    public String setAmtUnit(){
	    // Reads amtFlag from config, defaulting to "1". A one-shot "amtunit" session value wins
	    // and is then stored per LINKNAME, so later requests for the same link keep that unit
	    // until a new one-shot value arrives.
	    amtFlag = (configElement.get("amtFlag")!=null?configElement.get("amtFlag"):"1").toString();
		if(request.getSession().getAttribute("amtunit")!=null){
			amtFlag = (String)request.getSession().getAttribute("amtunit");
			request.getSession().removeAttribute("amtunit");
			request.getSession().setAttribute(configElement.get("LINKNAME")+"_amtunit",amtFlag);
		}else if(request.getSession().getAttribute(configElement.get("LINKNAME")+"_amtunit")!=null){
			amtFlag = (String)request.getSession().getAttribute(configElement.get("LINKNAME")+"_amtunit");
		}

		String	amtunit = "";
		if(amtFlag!=null){
			if("1".equals(amtFlag)){
				amtunit = "(元)";
			}else if("10000".equals(amtFlag)){
				amtunit = "(万元)";
			}else if("1000000".equals(amtFlag)){
				amtunit = "(百万元)";
			}else if("10000000".equals(amtFlag)){
				amtunit = "(千万元)";
			}else if("2".equals(amtFlag)){
				amtunit = "";
				amtFlag = "1";
			}
		}
		return amtunit;
	}
    protected List getEditFormElements() throws Exception{
    	ConfigElement conditions=null;
    	//根据linkname优先获取到指定的编辑区
    	if(this.linkname != null){
    		ConfigContext configContext = (ConfigContext)request.getAttribute("configContext");
    		this.configElement = configContext.find(linkname);
    		conditions=(ConfigElement)configElement.get("EditFormListForLink");
    	}else{
	    	//从编辑对象上获得各种配置的信息，这些信息将用于在页面上生成调用的脚本
	    	if(parsetype.equalsIgnoreCase("vchcode")){
	    		//凭证配置
	    		configElement = (ConfigElement)request.getAttribute("editFormContextElement");
	    		conditions=(ConfigElement)configElement.get("EditFormListForVchCode");
	    	}else if(parsetype.equalsIgnoreCase("link")){
	    		configElement = (ConfigElement)request.getAttribute("UIConfigElement");
	    		conditions=(ConfigElement)configElement.get("EditFormListForLink");
	    	}
    	}
	    // The list is put in the session before the empty check, so a null or empty configuration
	    // still replaces any earlier value.
	    request.getSession().setAttribute("EditFormList",conditions);
	    if(conditions!=null&&!conditions.isEmpty()){
	    	// Each returned Map holds only these keys; any code that reads another key from a
	    	// field gets null.
	    	List fields = conditions.getAttributeList(
	    	new String[]{"ITEMID","LINKNAME","VCHCODE","ITEMTYPE","ISMONEY","ELEMENTNAME","DBCOLUMNNAME",
	    				 "ISVISIABLE","SHOWLEVEL","SHOWLEVELCONFIG","INPUTRULE","FROMSOURCE","REQUIREMENT",
	    				 "REQUIREMENTCOMMENT","DEFAULTVALUE",
	    				 "MODIFIABLE","ADDMODIFIABLE","ADDVISIABLE","UPDMODIFIABLE","UPDVISIABLE",
	    				 "AUDITMODIFIABLE","AUDITVISIABLE",
	    				 "ONPROPERTYCHANGE","ONKEYUP","ONATTRIBUTE","ORDERNUM","JSFUNCTION","EXPRESSIONS","ALLFIELD",
	    				 "SRCELEMENT","ELEMENTFILTER","CHEKINPUTSTR","INITIATIVE","COLSPANNUM","MAXLENGTH","CLEARJSFUNCTION",
	    				 "ISADDPROGAM","REPEATPROGRAM","ISNEGATIVE","GROUPID","PROGAMADDELEMENT","INPUTSTYLE","TEXTAREAROWS"});
	    	return fields;
	    }else {
	    	logger.error("没有配置页面编辑区配置");
	    	throw new Exception("没有配置页面编辑区配置");
	    }
    }

    protected void initName(){
        EDITFORM="editform";
        ENABLEEDITFORMINPUT="enableeditforminput";
        DISENABLEEDITFORMINPUT="disEnableEditFormInput";
        CLEAREDITFORMINPUT="clearEditFormInput";
        ADDEDITFORMINPUT="addEditFormInput";
        DATASYNCHFROMTABLE="datasynchfromtable";
        DATASYNCHTOOBJ="datasynchtoObj";
        DATASYNCHDATA="datasynchdata";
        SUBDATA="subdata";
        SETDEFAULTVALUE="setDefaultValue";
        SUBEDITDATA="subeditData";
        CHKSELFINPUT="chkSelfInput";
        CONFIGEDITFORM="configEditForm";
    }

    /**
     * Only fields whose DBCOLUMNNAME is "program" and whose voucher-type column has source element
     * PROGRAM count. If several match, the last non-empty PROGAMADDELEMENT and REPEATPROGRAM win,
     * and ISADDPROGAM only turns isAddProgram on, never off.
     */
    private String outPubprogram(List fields,String vouchTypeCode){
    	 boolean isPubProgram=false;
    	 boolean isAddProgram = false;
    	 String progamAddElement = "";
    	 String repeatProgram = "";
 		 CommonBo commonBo = ServiceFactory.getCommonBo();
         for(int i=0;i<fields.size();i++){
             Map m = (Map)fields.get(i);
             String element = m.get("DBCOLUMNNAME").toString();
             if("program".equals(element.trim())){
	    		 ColumnDTO elementcolumn =  commonBo.getVoucherTypeField(vouchTypeCode,element);
				 String sourceElement = elementcolumn.getSourceelement();
		    	 if("PROGRAM".equalsIgnoreCase(sourceElement.trim())){
					if(m.get("ISADDPROGAM") != null && m.get("ISADDPROGAM").equals("1")){
						isAddProgram = true;
					}
					if(m.get("PROGAMADDELEMENT") != null && !m.get("PROGAMADDELEMENT").toString().trim().equals("")){
						progamAddElement = m.get("PROGAMADDELEMENT").toString();
					}
					if(m.get("REPEATPROGRAM") != null && !m.get("REPEATPROGRAM").toString().trim().equals("")){
						repeatProgram = m.get("REPEATPROGRAM").toString();
					}
		    		 isPubProgram = true;
		    	 }
             }
         }
         if(isPubProgram && isAddProgram && !progamAddElement.equals("")){
        	 // progamAddElement is written unquoted, so it must already be a valid script literal,
        	 // while repeatProgram is wrapped in single quotes.
        	 return (new StringBuilder("<script>var progamAddElement=")).append(progamAddElement).append(";var repeatProgram = '").append(repeatProgram).append("'; var edit =1;</script>")
                   .append("<script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ").toString();
         }else if(isPubProgram && isAddProgram){
        	 return (new StringBuilder("<script>var edit =1;var repeatProgram = '")).append(repeatProgram).append("';</script>")
             .append("<script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ").toString();
         }else if(isPubProgram){
        	 return "<script>var edit =0;</script><script type=\"text/javascript\" src=\"/common/jump/program_selecttree.js\"></script>\n ";
         }else{
        	 return "";
         }
    }

    private  String addFocus(){
    	StringBuffer buf = new StringBuffer();
    	buf.append("<script>");
    	buf.append("$(document).ready(function(){$('#edittable').find(\'input\').each(function(i){if(this.type==\'text\' && !this.readOnly)$(this).bind(\'focus\',function(){this.select();});});});");
    	buf.append("</script>");
    	return buf.toString();
    }

    private boolean chkfuncName(String str){
    	try{
	    	// The pattern has to match the whole string, so only names made entirely of ASCII
	    	// letters pass. An empty string fails, and null ends in the catch and returns false.
	    	Pattern compiler = Pattern.compile("[a-zA-Z]+$");
			Matcher m = compiler.matcher(str);
			return m.matches();
    	}catch(Exception e){
    		e.printStackTrace();
    		return false;
    	}
    }

    private String buildAutoComplete(String element,String anyvaluetag,Object srcElement,String expressions,List showLevelList,String vouchTypeCode,String elementfilter,String menuid,String selectBottom){
        StringBuffer outHTML = new StringBuffer();
        outHTML.append(" <script>\n function ").append(element).append("_bindAutoComplete(inputObj){\n");
        outHTML.append("    var vouObj = new Object();\n");
        outHTML.append("    var defaultValue = \"\";\n");
        outHTML.append(new StringBuilder("    var anyvaluetag = ").append(anyvaluetag).append(";\n").toString());
        outHTML.append("    var rowObj;\n");
        outHTML.append("    try{\n");
        outHTML.append(" var tObj = eval(\"tmain\");\n ");
        outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
        outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
        outHTML.append("   if(selectRows.length>0){\n");
        outHTML.append("	   rowObj = selectRows[0];\n");
        outHTML.append("    }\n}\n");
        outHTML.append("    }catch(e){\n}\n");
        if(srcElement!=null&&!"".equals(srcElement)){
        	String srcelement = String.valueOf(srcElement);
        	// For a "tmain..." source, the property name is the text after "tmain.". If the value
        	// starts with "tmain" but has no "tmain.", indexOf gives -1 and the substring starts
        	// at index 5.
        	if(srcelement.startsWith("tmain")){
        		outHTML.append(" if(").append(expressions).append("){\n");
		        // A row value of "0" is treated as unset. The "_code" property is preferred when
		        // it is defined.
		        outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("){\n");
		        //如果有code值取code值，否则程序错
		        outHTML.append("\t    if(typeof(rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code)!=\"undefined\")\n");
		        outHTML.append("\t    	defaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append("_code;\n");
		        outHTML.append("        else ");
		        outHTML.append("\t    	defaultValue = rowObj.").append(srcelement.substring(srcelement.indexOf("tmain.")+6)).append(";\n");
		        outHTML.append("    } \n}\n");
        	}else{
        		outHTML.append(" \tif(").append(expressions).append("){\n");
        		outHTML.append("\t 	defaultValue = '").append(srcelement).append("';\n");
		       outHTML.append("    } \n");
        	}
        }else{
        	 outHTML.append(" if(").append(expressions).append("){\n");
             outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj.").append(element).append(") !=\"undefined\"&&\"0\"!=rowObj.").append(element).append("){\n");
             //如果有code值取code值，否则程序错
             outHTML.append("\t    defaultValue = rowObj.").append(element).append("_code;\n");
             // With no row value, the last comma-separated entry of inputObj.valuecode becomes the
             // default; for example "a,b,c" gives "c".
             outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
           outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
           outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
        }
          if(showLevelList.size()>0){
             for(int j = 0;j < showLevelList.size(); j++){
                 String elementname = (String)showLevelList.get(j);
                 // Level names containing "tmain" are copied from the selected row. Others are
                 // read from the edit form's valueid, and the first "main" is dropped from the
                 // key, so "mainX" becomes vouObj.X.
                 if(elementname.indexOf("tmain")!=-1){
                     outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
                     outHTML.append(" vouObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append("=rowObj.").append(elementname.substring(elementname.indexOf("tmain.")+6)).append(";\n}\n");
                 }else{
                     outHTML.append(new StringBuilder("if(").append(EDITFORM).append(".").toString()).append(elementname).append(
                    		 new StringBuilder(".valueid!=null && ").append(EDITFORM).append(".").toString()).append(elementname).append(".valueid!=\'\')\n");
                     outHTML.append("vouObj.").append(elementname.replaceFirst("main","")).append(new StringBuilder(" = ").append(
                    		 EDITFORM).append(".").toString()).append(elementname).append(".valueid;\n");
                 }
             }
         }
         outHTML.append("bindAutoComplete(inputObj,").append(menuid).append(",\"").append(vouchTypeCode).append("\",\"").append(element).append("\",true,true,true,vouObj,defaultValue,anyvaluetag,\"").append(parsetype).append("\",\"").append(elementfilter).append("\",\"").append(selectBottom).append("\");\n");
         outHTML.append(" }</script>");
         return outHTML.toString();
    }

    /**
     * An empty or null clearJsFunction gives "" from all three clear helpers, so callers can
     * append the results without checking first.
     */
    private String getClearFunctionName(String element,String clearJsFunction){
    	if (clearJsFunction == null||clearJsFunction.equals(""))return "";
    	return (new StringBuilder("clear_")).append(element).append("()").toString();
    }

    private String getClearFunctionNameExecute(String element,String clearJsFunction){
    	if (clearJsFunction==null||clearJsFunction.equals(""))return "";
    	return (new StringBuilder(String.valueOf(getClearFunctionName(element,clearJsFunction)))).append(";").toString();
    }

    private String getClearFunctionContent(String formId,String element,String clearJsFunction){
    	StringBuffer jsContent =new StringBuffer();
    	if (clearJsFunction == null||clearJsFunction.equals(""))return "";
    	jsContent.append("function ").append(getClearFunctionName(element,clearJsFunction)).append("{\n");
    	// clearJsFunction is a ';'-separated list of edit-form input names. Each one is cleared
    	// and then re-synced, and the try means one failing input stops the rest without raising
    	// an error.
    	String [] elements = clearJsFunction.split(";");
    	jsContent.append("  try {\n");
    	for(int i=0;i<elements.length;i++){
    		jsContent.append("     clearInput(").append(EDITFORM+"."+elements[i]).append(");\n");
    		jsContent.append("     datasynch(").append(EDITFORM+"."+elements[i]).append(");\n");
    	}
    	jsContent.append("  }catch(e){\n}\n");
    	jsContent.append("}\n");
    	return jsContent.toString();
    }
    
    private String getProgramTreeType(){
    	ISystemSetService systemSetService= (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
    	SystemSetDTO programSystemSetDTO=systemSetService.findSystemSetByCode("ifmis_programtree_type");
    	String treeType = programSystemSetDTO.getParamdata();
    	return treeType;
    }
    
    private boolean checkSource(String vchtypecode,String elementfield){
    	CommonBo commonBo = ServiceFactory.getCommonBo();
    	ColumnDTO elementcolumn =  commonBo.getVoucherTypeField(vchtypecode,elementfield);
    	// This is true only when the voucher-type column exists and has both a non-empty source
    	// element and a non-empty table.
    	if(elementcolumn!=null && elementcolumn.getSourceelement()!=null &&
    			!elementcolumn.getSourceelement().equals("")&&
    			elementcolumn.getTable()!=null&&!elementcolumn.getTable().equals("")){
    		return true;
    	}else{
    		return false;
    	}
    	
    }

	public String getFormid() {
		return formid;
	}

	public void setFormid(String formid) {
		this.formid = formid;
	}

	public List getElementList() {
		return elementList;
	}

	public void setElementList(List elementList) {
		this.elementList = elementList;
	}

	public List getRequirementList() {
		return requirementList;
	}

	public void setRequirementList(List requirementList) {
		this.requirementList = requirementList;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getPagetype() {
		return pagetype;
	}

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


	public void setAutocomplete(boolean autocomplete) {
		this.autocomplete = autocomplete;
	}

	public boolean isNegative() {
		return negative;
	}


	public void setNegative(boolean negative) {
		this.negative = negative;
	}


	public String getLinkname() {
		return linkname;
	}


	public void setLinkname(String linkname) {
		this.linkname = linkname;
	}
}
