package gov.calridor.fasp.client.common.bo;

import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.dao.EditFormByLableDAO;
import gov.calridor.fasp.client.system.ui.taglib.CommonTag;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.DBUtil;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds form-label HTML, JavaScript and auto-complete helpers for the edit form.
 */
public class EditFormByLableBO extends CommonTag{

	private EditFormByLableDAO editFormByLableDAO ;

	/*----form---*/
	private String formid="";
	private String pagetype="";
	/**
	 * Passed verbatim as the eleventh argument of the generated bindAutoComplete call, so it
	 * reaches the page as a quoted string.
	 */
	private String parsetype="";
	
	//参数是否自动补齐
	private boolean autocomplete = false;
	// 是否负值标志
	private boolean negative = false;

	public void setEditFormByLableDAO(EditFormByLableDAO editFormByLableDAO) {
		this.editFormByLableDAO = editFormByLableDAO;
	}
	
	
	/**
	 * @category 处理预算表格形式，判断是否需要使用浮动窗口
	 * @return 需要使用时返回js的引用，否则返回空串
	 */
	private String outPubprogram(List fields,String vouchTypeCode)
	{ 
		// Only a field whose DBCOLUMNNAME trims to "program" and whose column source element is
		// PROGRAM sets these flags; the last matching field wins for the add element.
		boolean isPubProgram = false;
		boolean isAddProgram = false;
		String progamAddElement ="";
		CommonBo commonBo = ServiceFactory.getCommonBo();
		for(int i = 0 ;i<fields.size();i++)
		{
			Map m = (Map)fields.get(i);
			// Every map must carry DBCOLUMNNAME, and a "program" field must resolve to a column
			// with a source element, or this loop throws a NullPointerException.
			String element = m.get("DBCOLUMNNAME").toString();
			
			if("program".equals(element.trim()))
			{
				ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vouchTypeCode, element);
				String sourceElement = elementcolumn.getSourceelement();
				if("PROGRAM".equalsIgnoreCase(sourceElement.trim()))
				{
					// The flag is matched only when the stored value equals the String "1"; a
					// number 1 does not count.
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
		// Three outputs share the tree script and differ by edit: 1 when adding is allowed, 0
		// otherwise; progamAddElement is emitted only with adding allowed and a non-blank value.
		if(isPubProgram && isAddProgram && (!progamAddElement.equals("") ))
		{
			// progamAddElement is inserted without quotes, so it is read as a JavaScript
			// expression or identifier rather than a string.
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
		StringBuffer buf=new StringBuffer();
		buf.append("<script>");
		// Binds only to editable text inputs inside #edittable once the document is ready, so
		// read-only inputs keep normal focus behaviour.
		buf.append("JQ(document).ready(function(){JQ('#edittable').find('input').each(function(i){if(this.type=='text' && !this.readOnly)JQ(this).bind('focus',function(){this.select();});});});");
		
		buf.append("</script>");
		return buf.toString();
	}
	
	/**
	 * @category 检查函数名的有效性
	 */
	private boolean chkfuncName(String str){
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
		StringBuffer outHTML = new StringBuffer();
	
		outHTML.append(" <script>\n function "+element+"_bindAutoComplete(inputObj){\n");
		outHTML.append("    var vouObj = new Object();\n");
		outHTML.append("    var defaultValue = \"\";\n");
		//个性化编码规则从这个字段读值
		outHTML.append("    var anyvaluetag = "+anyvaluetag+";\n");
		outHTML.append("    var rowObj;\n");
		outHTML.append("    try{\n");
		// The lookup sits in try/catch so a page without a tmain datatable leaves rowObj undefined
		// instead of stopping the function.
		outHTML.append(" var tObj = eval(\"tmain\");\n ");
		outHTML.append(" if(typeof(tObj) == \"object\" && tObj.objecttype == \"datatable\"){ \n");
		outHTML.append("   var selectRows = tObj.getSelectedRow();\n");
		outHTML.append("   if(selectRows.length>0){\n");
		outHTML.append("\t   rowObj = selectRows[0];\n");
		outHTML.append("    }\n}\n");
		outHTML.append("    }catch(e){\n}\n");
		if(srcElement!=null && !"".equals(srcElement)){
			String srcelement = String.valueOf(srcElement);
			
			// A source beginning with "tmain" is read from the selected row after the "tmain."
			// prefix, preferring its _code property; e.g. "tmain.agency" reads rowObj.agency_code,
			// else rowObj.agency.
			if(srcelement.startsWith("tmain")){
				outHTML.append(" if("+expressions+"){\n");
				// A row value of "0" is treated as empty, so the default stays "".
				outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+"tmain.".length()) +") !=\"undefined\"&&\"0\"!=rowObj." + srcelement.substring(srcelement.indexOf("tmain.")+"tmain.".length())+"){\n" );
				outHTML.append("\t    if(typeof(rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+"tmain.".length())+"_code)!=\"undefined\")\n");
				outHTML.append("\t    \tdefaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+"tmain.".length())+"_code;\n");
				outHTML.append("        else ");
				outHTML.append("\t    \tdefaultValue = rowObj."+srcelement.substring(srcelement.indexOf("tmain.")+"tmain.".length())+";\n");
				outHTML.append("    } \n}\n");
			}else{
			  outHTML.append(" \tif("+expressions+"){\n");
			  // Any other source is emitted as a literal default inside single quotes.
			  outHTML.append("\t \tdefaultValue = '" + srcelement + "';\n");
			  outHTML.append("    } \n");
			}
		}else{
			outHTML.append(" if("+expressions+"){\n");
			outHTML.append("    if(typeof(rowObj) == \"object\"&&typeof(rowObj."+element +") !=\"undefined\"&&\"0\"!=rowObj." + element+"){\n" );
			outHTML.append("\t    defaultValue = rowObj."+element+"_code;\n");
			// Without a row value, the default falls back to the last comma-separated part of
			// inputObj.valuecode; "a,b,c" gives "c".
			outHTML.append("    } else { \n if(inputObj.valuecode != undefined && inputObj.valuecode!=''){\n");
			outHTML.append("       var defv = inputObj.valuecode.split(','); \n  ");
			outHTML.append("       defaultValue =defv[defv.length-1];\n}\n }\n }\n ");
		}
		
		if(showLevelList.size()>0){
			for(int j=0;j<showLevelList.size();j++){
				String elementname = (String) showLevelList.get(j);
				
				// Level names containing "tmain" copy from the selected row; the rest read valueid
				// from the form, dropping the first "main" from the property name.
				if(elementname.indexOf("tmain")!=-1){
					outHTML.append(" if(typeof(rowObj) == \"object\"){\n");
				  	outHTML.append(" vouObj."+elementname.substring(elementname.indexOf("tmain.")+"tmain.".length())+"=rowObj."+elementname.substring(elementname.indexOf("tmain.")+"tmain.".length())+";\n}\n");
				}else{	
					outHTML.append("if($(\""+formid+"\")."+elementname+".valueid!=null && $(\""+formid+"\")."+elementname+".valueid!='')\n");
					outHTML.append("vouObj."+elementname.replaceFirst("main", "")+" = $(\""+formid+"\")."+elementname+".valueid;\n");
				}
			}
		}
		// formid, parsetype and the other settings are read when this string is built, so setters
		// must run before generation.
		outHTML.append("bindAutoComplete(inputObj,"+menuid+",\""+vouchTypeCode+"\",\""+element+"\",true,true,true,vouObj,defaultValue,anyvaluetag,\""+parsetype+"\",\""+elementfilter+"\",\""+selectBottom+"\");\n");
		outHTML.append(" }</script>");
		
		return outHTML.toString();
	}
	

	private String getClearFunctionName(String element,String clearJsFunction)
	{
		if(clearJsFunction !=null && !clearJsFunction.equals(""))
		{
	        // Any non-empty clear list yields the same name clear_<element>(), which
	        // getClearFunctionContent also uses to declare the function.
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
		StringBuffer jsContent = new StringBuffer();
		if(clearJsFunction !=null && !clearJsFunction.equals(""))
		{
			jsContent.append("function ").append(getClearFunctionName(element, clearJsFunction)).append("{\n");
			// Each semicolon-separated entry is cleared and then synchronised; a trailing
			// semicolon adds no entry because split drops trailing empty strings.
			String[] elements = clearJsFunction.split(";");
			jsContent.append("  try {\n");
			for(int i=0;i<elements.length; i++)
			{
				jsContent.append("     clearInput(").append("$(\"").append(formId).append("\").").append(elements[i]).append(");\n");
				jsContent.append("     datasynch(").append("$(\"").append(formId).append("\").").append(elements[i]).append(");\n");
			}
			// Errors raised while clearing are swallowed so the rest of the page script keeps
			// running.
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
	    StringBuffer checks = new StringBuffer();
	    //如果是负数且长度为1
	    checks.append("                 if(obj.value.indexOf(\"-\")== 0 && obj.value.length ==1){return ; }\n");
	    //如果是负数且长度大于1
        checks.append("                 if((obj.value.indexOf(\"-\") == 0) && obj.value.length >1) {\n");
        //判断是否有多个减号
        checks.append("                 var tempvalue =obj.value.substring(1,obj.value.length);\n");
        // Cuts the value at the second minus sign, keeping the leading one; "-12-3" becomes "-12".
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
		CommonBo commonBo = ServiceFactory.getCommonBo();
		ColumnDTO elementcolumn = commonBo.getVoucherTypeField(vchtypecode, elementfield);
		// Returns true only when both the source element and the table are non-empty; the column
		// itself must not be null.
		if(elementcolumn.getSourceelement()!=null&&!elementcolumn.getSourceelement().equals("")&&elementcolumn.getTable()!=null&&!elementcolumn.getTable().equals("")){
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
	
	/**
	 * 获取节点树的类型
	 */
	private String getProgramTreeType()
	{
        ISystemSetService systemSetService = (ISystemSetService) DBUtil.getBeanByName("fasp.systemset.systemSetBPO");
        SystemSetDTO programSystemSetDTO = systemSetService.findSystemSetByCode("ifmis_programtree_type");
        // Returns the stored value of the ifmis_programtree_type setting and throws if that
        // setting is not found.
        return programSystemSetDTO.getParamdata();
	}
}
