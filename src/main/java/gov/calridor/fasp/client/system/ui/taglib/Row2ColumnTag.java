/*
 * Renders the controls of a row-to-column view for a page's main list: a button that toggles the
 * layout and two buttons that step to the next or previous row, followed by an include of
 * row2column.js. Every onclick passes dataid, showdivname and the detail settings as literals to
 * client functions, and the button ids combine the same two values. Nothing is drawn when the
 * request has no UIConfigElement.
 */
package gov.calridor.fasp.client.system.ui.taglib;

import gov.calridor.fasp.client.system.configspace.ConfigElement;

import java.io.IOException;

/**
 * 页面主列表抓换画多行变多列功能
 */
public class Row2ColumnTag extends CommonTag {
    private ConfigElement configElement = null;
    private String dataid = null; //数据区id
    private String showdivname = null; //主列表显示区域
    
    boolean drawDetail = false;//是否画行转列从表功能的左右按钮
    private String tdetailName = null;//行转列，显示从表名称
    /**
     * Written unquoted into the toggle button's call, so the default -1 reaches the client as the
     * number -1.
     */
    private int columnNum = -1;//从表展示时默认显示的每行数据
    private String tdetailShowDivName = null;//从表显示基层的div名字


    public String getTdetailShowDivName() {
        return tdetailShowDivName;
    }

    public void setTdetailShowDivName(String tdetailShowDivName) {
        this.tdetailShowDivName = tdetailShowDivName;
    }

    public String getShowdivname() {
        return showdivname;
    }

    public void setShowdivname(String showdivname) {
        this.showdivname = showdivname;
    }

    public Row2ColumnTag() {
    }

    public int doStartTag() {
        return EVAL_PAGE;
    }

    public int doEndTag() {

        // The element is only checked for presence; nothing is read from it.
        configElement = (ConfigElement) request.getAttribute("UIConfigElement");

        if (configElement == null) { return EVAL_PAGE; }
        // Detail drawing is switched off unless both the detail name and its div name are set, so
        // the client never receives true together with a missing name.
        if (this.isDrawDetail() && (this.getTdetailName() == null || this.getTdetailShowDivName()==null)) this.setDrawDetail(false);
        
         //行转列的转换按钮
        String row2columnImgId = "img_row2column_"+dataid + showdivname;//行转列按钮
        // Each id joins a fixed prefix with dataid and showdivname, e.g. dataid list1 and
        // showdivname main give img_column2row_list1main; a null value is appended as the text
        // null.
        String column2rowImgId = "img_column2row_" + dataid + showdivname;//列转行
        String showNextRowImgId = "img_showNextRow_" + dataid + showdivname;//下翻
        String showBeforRow = "img_showBeforRow_"+ dataid + showdivname;//上翻
        
        StringBuffer outHTML = new StringBuffer();
        
        outHTML.append("<div id =\"tmainpaginationdiv\" style=\"color:#000000 ; margin-right:5px; height:23px;\">");
        //转换按钮
        outHTML.append("\n<img id='"+ row2columnImgId+"' src='" + request.getContextPath() + "/images/done_btn/edit_style.gif' style='float:left;margin-right:5px;cursor:pointer;'" );
        outHTML.append("onclick=\"doShowEditSimpleWithTitle('"+dataid+"','"+showdivname+"',"+this.columnNum+",this)\" title='行转列' />\n");       
        //下翻
        outHTML.append(" <img id='"+showNextRowImgId +"' src='" + request.getContextPath() + "/images/done_btn/bottom_c.gif' title='下翻' style='float:left;cursor:pointer;margin-right:5px;'");
        outHTML.append(" onclick=\"showNextRow('"+dataid+"','"+showdivname+"',"+this.isDrawDetail()+",'"+this.getTdetailName()+"','"+this.getTdetailShowDivName()+"')\"/>\n");
        //上翻
        outHTML.append("<img id='"+showBeforRow+"' src='" + request.getContextPath() + "/images/done_btn/top_c.gif' title='上翻' style='float:left;cursor:pointer;' ");
        outHTML.append("onclick=\"showBeforRow('"+dataid+"','"+showdivname+"',"+this.isDrawDetail()+",'"+this.getTdetailName()+"','"+this.getTdetailShowDivName()+"')\"/>\n");

        outHTML.append("<script type='text/javascript' src='" + request.getContextPath() + "/js/row2column.js'></script>\n" );
        outHTML.append("<a id='pageTagDiv' ></a></div>");
        
        
        
        // A write failure is only printed and the page continues.
        try {
            out.println(outHTML);
        } catch (IOException e) {
            e.printStackTrace();
        }
        
        
        return EVAL_PAGE;
    }

    public String getDataid() {
        return this.dataid;
    }

    /**
     * The parameter is named detailid but sets dataid, which feeds every button id and call.
     */
    public void setDataid(String detailid) {
        this.dataid = detailid;
    }
    public int getColumnNum() {
        return columnNum;
    }

    public void setColumnNum(int columnNum) {
        this.columnNum = columnNum;
    }



    public boolean isDrawDetail() {
        return drawDetail;
    }

    public void setDrawDetail(boolean drawDetail) {
        this.drawDetail = drawDetail;
    }

    public String getTdetailName() {
        return tdetailName;
    }

    public void setTdetailName(String tdetailName) {
        this.tdetailName = tdetailName;
    }
}
