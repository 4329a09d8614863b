/*
 * Log copy of a scope item: every RuScopeItemDTO field plus logid, logsubid and prevlogid. It
 * loads from JDBC rows, takes data from a live item through copyData and rebuilds a live item with
 * genRuScopeItemDTO. Unlike RuScopeItemDTO, its row reader also reads filter and scopesubid.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RuScopeItemLogDTO extends CommonDTO{
    private static final long serialVersionUID = 8731075096036243193L;
    private int logid;
    private int logsubid;
    private int prevlogid;
    private int scopeitemid;
    private String elementcode;
    private int isinclude;
    private int sequenceno;
    private int matchtypeid;
    private String basevalue;
    /**
     * Not filled by getDtoByRs or copyData and not passed on by genRuScopeItemDTO, so child base
     * values do not travel through this record; it stays empty unless setBasevalueset is called.
     */
    private Set basevalueset = new HashSet();
    private String condition;
    private String filter;

    private int scopesubid;
    
    /**
     * Each row becomes a new RuScopeItemLogDTO; the receiver only acts as a factory, and an empty
     * result gives an empty list.
     */
    public List getListByRs(ResultSet rs) throws SQLException{
        List list = new ArrayList();
        while (rs.next()) {
            RuScopeItemLogDTO logDTO = new RuScopeItemLogDTO();
            getDtoByRs(logDTO, rs);
            list.add(logDTO);
        }  
        return list;    
    }
    
    /**
     * Reads twelve columns, so the query must select filter, scopesubid and the three log columns;
     * a missing label makes getInt or getString throw SQLException, and the string columns may
     * come back null.
     */
    public void getDtoByRs(RuScopeItemLogDTO logDTO, ResultSet rs) throws SQLException{
        logDTO.setLogsubid(rs.getInt("logsubid"));
        logDTO.setPrevlogid(rs.getInt("prevlogid"));
        logDTO.setLogid(rs.getInt("logid"));
        logDTO.setBasevalue(rs.getString("basevalue"));
        logDTO.setCondition(rs.getString("condition"));
        logDTO.setElementcode(rs.getString("elementcode"));
        logDTO.setIsinclude(rs.getInt("isinclude"));
        logDTO.setMatchtypeid(rs.getInt("matchtypeid"));
        logDTO.setScopeitemid(rs.getInt("scopeitemid"));
        logDTO.setSequenceno(rs.getInt("sequenceno"));
        logDTO.setScopesubid(rs.getInt("scopesubid"));
        logDTO.setFilter(rs.getString("filter"));
    }
    
    /**
     * Copies the nine item fields and leaves logid, logsubid, prevlogid and basevalueset
     * untouched; returns this so a new record can be built and filled in one expression, and a
     * null rsi throws NullPointerException.
     */
    public RuScopeItemLogDTO copyData(RuScopeItemDTO rsi) {
        this.basevalue = rsi.getBasevalue();
        this.condition = rsi.getCondition();
        this.elementcode = rsi.getElementcode();
        this.filter = rsi.getFilter();
        this.isinclude = rsi.getIsinclude();
        this.matchtypeid = rsi.getMatchtypeid();
        this.scopeitemid = rsi.getScopeitemid();
        this.scopesubid = rsi.getScopesubid();
        this.sequenceno = rsi.getSequenceno();
        return this;
    }
    
    /**
     * Creates a fresh RuScopeItemDTO from the nine item fields; its basevalueset stays empty, so
     * callers who need the children must attach them through one of its setBasevalueset overloads.
     */
    public RuScopeItemDTO genRuScopeItemDTO() {
        RuScopeItemDTO rsi = new RuScopeItemDTO();
        rsi.setBasevalue(this.basevalue);
        rsi.setCondition(this.condition);
        rsi.setElementcode(this.elementcode);
        rsi.setFilter(this.filter);
        rsi.setIsinclude(this.isinclude);
        rsi.setMatchtypeid(this.matchtypeid);
        rsi.setScopeitemid(this.scopeitemid);
        rsi.setScopesubid(this.scopesubid);
        rsi.setSequenceno(this.sequenceno);
        return rsi;
    }
    
    public int getLogid() {
        return logid;
    }
    public void setLogid(int logid) {
        this.logid = logid;
    }
    public int getLogsubid() {
        return logsubid;
    }
    public void setLogsubid(int logsubid) {
        this.logsubid = logsubid;
    }
    public int getPrevlogid() {
        return prevlogid;
    }
    public void setPrevlogid(int prevlogid) {
        this.prevlogid = prevlogid;
    }
    public String getBasevalue() {
        return basevalue;
    }
    public void setBasevalue(String basevalue) {
        this.basevalue = basevalue;
    }
    public Set getBasevalueset() {
        return basevalueset;
    }
    public void setBasevalueset(Set basevalueset) {
        this.basevalueset = basevalueset;
    }
    public String getCondition() {
        return condition;
    }
    public void setCondition(String condition) {
        this.condition = condition;
    }
    public String getElementcode() {
        return elementcode;
    }
    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }
    public String getFilter() {
        return filter;
    }
    public void setFilter(String filter) {
        this.filter = filter;
    }
    public int getIsinclude() {
        return isinclude;
    }
    public void setIsinclude(int isinclude) {
        this.isinclude = isinclude;
    }
    public int getMatchtypeid() {
        return matchtypeid;
    }
    public void setMatchtypeid(int matchtypeid) {
        this.matchtypeid = matchtypeid;
    }
    public int getScopeitemid() {
        return scopeitemid;
    }
    public void setScopeitemid(int scopeitemid) {
        this.scopeitemid = scopeitemid;
    }
    public int getScopesubid() {
        return scopesubid;
    }
    public void setScopesubid(int scopesubid) {
        this.scopesubid = scopesubid;
    }
    public int getSequenceno() {
        return sequenceno;
    }
    public void setSequenceno(int sequenceno) {
        this.sequenceno = sequenceno;
    }
     
}
