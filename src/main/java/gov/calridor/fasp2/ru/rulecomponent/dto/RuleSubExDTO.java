/*
 * Holds one sub-condition nested under a RuleSubDTO row. It has the same bracket, field, table
 * code, data type, accord, logictype, value and and/or entries and an ordering number. In place of
 * a rule guid it keeps the guid of its parent row. Values go through the inherited put under
 * lowercase string keys and come back through getString. It has no details key, so
 * RuleUtil.mapToRuleDTO stops nesting at this level.
 */
package gov.calridor.fasp2.ru.rulecomponent.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.Map;

public class RuleSubExDTO extends FaspDTO {

    private static final long serialVersionUID = 1729598323494777162L;

    /* 主表guid */
    private static final String GUID = "guid";
    
    /*归属明细表*/
    private static final String RULESUBGUID = "rulesubguid";
    
    /*顺序号*/
    private static final String ORDERNUM = "ordernum";
    
    /* 括号 */
    private static final String FRONTBRACKET = "frontbracket";

    /* 字段 */
    private static final String RULEELEMENT = "ruleelement";
   
    private static final String ACCORD = "accord";

    /* 逻辑 */
    private static final String LOGICTYPE = "logictype";

    /* 值 */
    private static final String TEXTVALUE = "textvalue";

    /* 括号 */
    private static final String BACKBRACKET = "backbracket";

    /* 逻辑与或 */
    private static final String LOGICSYMBOL = "logicsymbol";
    
    /*数据类型*/
    private static final String DATATYPE = "datatype";
	
    /*表标识*/
    private static final String TABLECODE = "tablecode";
    
    /**
     * Loads m through the inherited putAll, whereas mapToRuleDTO builds these with the no-argument
     * constructor and setters and turns each map value into a string first.
     */
    public RuleSubExDTO(Map m){
        putAll(m);
    }

    public RuleSubExDTO(){
    }

    @Override
    public void setGuid(String guid) {
        put(GUID, guid);
    }

    public void setOrdernum(String ordernum) {
        put(ORDERNUM, ordernum);
    }

    public void setFrontbracket(String frontbracket) {
        put(FRONTBRACKET, frontbracket);
    }

    public void setLogictype(String logictype) {
        put(LOGICTYPE, logictype);
    }

    /**
     * Stores under textvalue, which getTextvalue reads back despite the different capitalisation
     * of the two names.
     */
    public void setTextValue(String textvalue) {
        put(TEXTVALUE, textvalue);
    }

    public void setBackbracket(String backbracket) {
        put(BACKBRACKET, backbracket);
    }

    public void setLogicsymbol(String logicsymbol) {
        put(LOGICSYMBOL, logicsymbol);
    }

    public String getGuid() {
        return getString(GUID);
    }

    public String getOrdernum() {
        return getString(ORDERNUM);
    }

    public String getFrontbracket() {
        return getString(FRONTBRACKET);
    }

    public String getLogictype() {
        return getString(LOGICTYPE);
    }

    public String getTextvalue() {
        return getString(TEXTVALUE);
    }

    public String getBackbracket() {
        return getString(BACKBRACKET);
    }

    public String getLogicsymbol() {
        return getString(LOGICSYMBOL);
    }

	/**
	 * Links this sub-condition to its parent row by that row's guid; mapToRuleDTO never sets it,
	 * so nesting built there is carried only by the parent's details list.
	 */
	public void setRulesubguid(String rulesub) {
		put(RULESUBGUID, rulesub);
	}

	public String getRulesubguid() {
		 return getString(RULESUBGUID);
	}

	public void setRuleelement(String ruleelement) {
		put(RULEELEMENT, ruleelement);
	}

	public String getRuleelement() {
		return getString(RULEELEMENT);
	}

	public void setDatatype(String datatype) {
		put(DATATYPE, datatype);
	}

	public String getDatatype() {
		return getString(DATATYPE);
	}

	public void setTablecode(String tablecode) {
		 put(TABLECODE, tablecode);
	}

	public String getTablecode() {
		return getString(TABLECODE);
	}

	public void setAccord(String accord) {
		put(ACCORD, accord);
	}

	public String getAccord() {
		 return getString(ACCORD);
	}
    
}
