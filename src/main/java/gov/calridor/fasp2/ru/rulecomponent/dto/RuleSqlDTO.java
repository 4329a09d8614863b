package gov.calridor.fasp2.ru.rulecomponent.dto;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

/**
 * One condition row flattened for SQL assembly, holding brackets, column, operator, value and the
 * and/or joiner as plain fields.
 */
public class RuleSqlDTO extends ReadOnlyDTO {

    private static final long serialVersionUID = 5801795990266080523L;

    private String lbracket;

    /**
     * Filled from the detail row's ruleelement by RuleUtil.toSQLDTO.
     */
    private String ruleelement;

    private String accord;

    private String datatype;

    /**
     * Filled from the detail row's logictype, not from a field named operator.
     */
    private String operator;

    private String textvalue;

    private String rbracket;

    /**
     * Filled from the detail row's logicsymbol unless toSQLDTO is passed an override.
     */
    private String logical;

    /**
     * @return Returns the lbracket.
     */
    public String getLbracket() {
        return lbracket;
    }

    /**
     * @param lbracket
     *            The lbracket to set.
     */
    public void setLbracket(String lbracket) {
        this.lbracket = lbracket;
    }

    /**
     * @return Returns the ruleelement.
     */
    public String getRuleelement() {
        return ruleelement;
    }

    /**
     * @param ruleelement
     *            The ruleelement to set.
     */
    public void setRuleelement(String ruleelement) {
        this.ruleelement = ruleelement;
    }

    /**
     * @return Returns the accord.
     */
    public String getAccord() {
        return accord;
    }

    /**
     * @param accord
     *            The accord to set.
     */
    public void setAccord(String accord) {
        this.accord = accord;
    }

    /**
     * @return Returns the datatype.
     */
    public String getDatatype() {
        return datatype;
    }

    /**
     * @param datatype
     *            The datatype to set.
     */
    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    /**
     * @return Returns the operator.
     */
    public String getOperator() {
        return operator;
    }

    /**
     * @param operator
     *            The operator to set.
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * @return Returns the textvalue.
     */
    public String getTextvalue() {
        return textvalue;
    }

    /**
     * @param textvalue
     *            The textvalue to set.
     */
    public void setTextvalue(String textvalue) {
        this.textvalue = textvalue;
    }

    /**
     * @return Returns the rbracket.
     */
    public String getRbracket() {
        return rbracket;
    }

    /**
     * @param rbracket
     *            The rbracket to set.
     */
    public void setRbracket(String rbracket) {
        this.rbracket = rbracket;
    }

    /**
     * @return Returns the logical.
     */
    public String getLogical() {
        return logical;
    }

    /**
     * @param logical
     *            The logical to set.
     */
    public void setLogical(String logical) {
        this.logical = logical;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Concatenates with no separators and prints "null" for unset parts; brackets and logical
        // are left out.
        return this.ruleelement + operator + this.textvalue;
    }

}
