package gov.calridor.fasp.client.system.ui.taglib;

import gov.calridor.fasp.client.system.configspace.ConfigElement;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 页面TAB页，基于智源TABPAGE
 */
public class TabPageTag extends CommonTag {
    private ConfigElement configElement = null;
    private String onclick = null;       //TAB可执行外部函数
    private String selectedTabIndex = "-1";   //选中TAB
    private String datatable = null;   //TAB翻页刷新hiddendiv
    private String allTabDTPageNum = null;   //TAB翻页刷新hiddendiv
    private String tabPageType = "1";   //数据动态(0); 静态
    private String id = null;

    public TabPageTag() {
    }

    
    public int doStartTag()  {
        return EVAL_PAGE;
    }

    /**
     * Renders a placeholder div and then a script that builds a tabpage object named by id. id is
     * used as a JavaScript variable name, so it must be a valid identifier.
     */
    public int doEndTag() {
 
    configElement = (ConfigElement) request.getAttribute("UIConfigElement");

    if (configElement == null) {
        return EVAL_PAGE;
    }
    //得到柱JSP选中数据
    String tabIndex = selectedTabIndex;
    if(tabIndex==null|| tabIndex.equalsIgnoreCase("-1")) {
            if(request.getParameter("selectedTabIndex")!=null)
            tabIndex = request.getParameter("selectedTabIndex").toString();
            else
            tabIndex = "0";
    }
    //得到TAB翻页组件ID
    String tabDTPageNum = allTabDTPageNum;
    if(tabDTPageNum==null  && request.getParameter("allTabDTPageNum")!=null)
        tabDTPageNum = request.getParameter("allTabDTPageNum").toString();
    //改拼写div及JS函数
    String outHTML = buildDIV();
    String js = "<script>\n";
    js += "	var " +id+" =new tabpage();\n";
    js += "	 "+id +".id =\""+id+"\";\n";
    //外部函数
    if(onclick!=null)
    js +="	"+id +".onTabClick ="+this.onclick+";\n";
    //TABPAGE数据JS
    String[] results = buildTabInfo();
    // buildTabInfo returns null only when TABPAGECONFIG is missing, and then no tab data is set.
    if(results!=null ){
    js+="	"+id +".setTabNames ("+results[0]+");\n";
    js+="	"+id +".setTabIndexs ("+results[1]+");\n";
    js+="	"+id +".setTabFilters ("+results[2]+");\n";
    }
    //选中数据js
        js+="	 "+id +".setSelectedTabIndex(\""+escapeJs(tabIndex)+"\");\n";
    //翻页
        if(datatable!=null)
        js+="	 "+id +".datatable =\""+this.datatable+"\";\n";
        
        if(tabDTPageNum!=null)
            js+="	 "+id +".setAllTabDTPageNum(\""+escapeJs(tabDTPageNum)+"\");\n";
        js+="	 "+id +".show();\n";
    js +="</script>\n";

    try {
        out.println(outHTML+js);
        } catch (IOException e) {
    e.printStackTrace();
        }

    return EVAL_PAGE;
}

    // 转义写入JS字符串的值，防止请求参数跳出字符串或脚本块
    private String escapeJs(String value) {
        if (value == null) { return null; }
        return value.replace("\\", "\\\\").replace("\"", "\\\"").replace("<", "\\u003c")
                .replace("\r", "\\r").replace("\n", "\\n");
    }

    /**
     * Returns the names, indexes and SQL of the tabs whose TABPAGETYPE matches tabPageType, as
     * JavaScript array literals, in that order.
     */
    private String[] buildTabInfo() {
        List fields = null;
        ConfigElement mainListConfig = (ConfigElement) configElement.get("TABPAGECONFIG");
        if (mainListConfig == null) { return null; }
        fields = mainListConfig.getAttributeList(new String[]{"TABPAGETYPE","TABNAME", "ORDERNUM","TABINDEX","SQLTEXT"});
        String[] result = new String[3];
        String names = "";
        String indexs = "";
        String sqls = "";
        for (int i = 0; i < fields.size(); i++) {
            Map m = (Map) fields.get(i);
            // A row with a null TABPAGETYPE throws NullPointerException here.
            if(((String)m.get("TABPAGETYPE")).equalsIgnoreCase(this.tabPageType)){
            names += ",\"" + (m.get("TABNAME")==null?"":m.get("TABNAME")) + "\"" ;
            indexs += ",\"" + (m.get("TABINDEX")==null?"":m.get("TABINDEX")) + "\"" ;
            sqls += ",\"" + (m.get("SQLTEXT")==null?"":m.get("SQLTEXT")) + "\"" ;
            }
        }
         // The leading comma is dropped when wrapping. For example, ",\"a\",\"b\"" becomes
         // ["a","b"]. With no matching rows each value stays an empty string, and it is written as
         // is into the setter call.
         if(names.length()>0) names = "["+names.substring(1)+"]";
         if(indexs.length()>0) indexs = "["+indexs.substring(1)+"]";
         if(sqls.length()>0) sqls = "["+sqls.substring(1)+"]";
         result[0] = names;
         result[1] = indexs;
         result[2] = sqls;
         return result;
    }

   
    private String buildDIV() {
        return "<div id='"+id+"_tabpage' class='yq_onemore'></div>\n";
    }

    /**
     * Getter for property selectedTabIndex.
     * @return Value of property selectedTabIndex.
     */
    public String getSelectedTabIndex() {
        return this.selectedTabIndex;
    }

    /**
     * Setter for property selectedTabIndex.
     * @param selectedTabIndex New value of property selectedTabIndex.
     */
    public void setSelectedTabIndex(String selectedTabIndex) {
        this.selectedTabIndex = selectedTabIndex;
    }


    /**
     * Getter for property datatable.
     * @return Value of property datatable.
     */
    public String getDatatable() {
        return this.datatable;
    }

    /**
     * Setter for property datatable.
     * @param datatable New value of property datatable.
     */
    public void setDatatable(String datatable) {
        this.datatable = datatable;
    }

    /**
     * Getter for property allTabDTPageNum.
     * @return Value of property allTabDTPageNum.
     */
    public String getAllTabDTPageNum() {
        return this.allTabDTPageNum;
    }

    /**
     * Setter for property allTabDTPageNum.
     * @param allTabDTPageNum New value of property allTabDTPageNum.
     */
    public void setAllTabDTPageNum(String allTabDTPageNum) {
        this.allTabDTPageNum = allTabDTPageNum;
    }

    /**
     * Getter for property tabPageType.
     * @return Value of property tabPageType.
     */
    public String getTabPageType() {
        return this.tabPageType;
    }

    /**
     * Setter for property tabPageType.
     * @param tabPageType New value of property tabPageType.
     */
    public void setTabPageType(String tabPageType) {
        this.tabPageType = tabPageType;
    }

    /**
     * Getter for property onclick.
     * @return Value of property onclick.
     */
    public String getOnclick() {
        return this.onclick;
    }

    /**
     * Setter for property onclick.
     * @param onclick New value of property onclick.
     */
    public void setOnclick(String onclick) {
        this.onclick = onclick;
    }

    /**
     * Getter for property id.
     * @return Value of property id.
     */
    public String getId() {
        return this.id;
    }

    /**
     * Setter for property id.
     * @param id New value of property id.
     */
    public void setId(String id) {
        this.id = id;
    }

}
