/*
 * Defines one sub-rule of an input rule: the column it checks, its suggested value, sign and
 * salience, and the ids of its up-context and down-context scope rules. getListByRs walks a JDBC
 * result set, and getDtoByRs copies each row's named columns into a new instance, so the result
 * set must expose every column read there.
 */
package gov.calridor.fasp.pa.InputRule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 录入规则判断子规则定义
 *
 * InputruleSubDTO entity.
 */
public class InputRuleSubDTO extends CommonDTO {
    
    private static final long serialVersionUID = 1L;
	// Fields
    private int inputruleid;
    private int inputrulesubid;
    private String inputrulesubname;
    private int suggestvalue;
    private int downcontext;
    private String columncode;
    private int upcontext;
    private int sign;
    private int salience;

    /**
     * Reads from the cursor's current position to the end and builds a new instance for each row.
     * An empty result gives an empty list, and the cursor is left after the last row.
     */
    public List getListByRs(ResultSet rs) throws SQLException {
    	List list = new ArrayList();
        while (rs.next()) {
        	InputRuleSubDTO dto = new InputRuleSubDTO();
            getDtoByRs(dto, rs);
            list.add(dto);
        }
        return list;
    }
    public void getDtoByRs(InputRuleSubDTO dto,ResultSet rs)throws SQLException{
    	// The parent's handling runs first. Every column below is read by name, and getInt yields
    	// 0 for SQL NULL, so a missing context id reads as 0.
    	super.getDtoByRs(dto, rs);
        dto.setColumncode(rs.getString("columncode"));
        dto.setDowncontext(rs.getInt("downcontext"));
        dto.setInputruleid(rs.getInt("inputruleid"));
        dto.setInputrulesubid(rs.getInt("inputrulesubid"));
        dto.setInputrulesubname(rs.getString("inputrulesubname"));
        dto.setSalience(rs.getInt("salience"));
        dto.setSign(rs.getInt("sign"));
        dto.setSuggestvalue(rs.getInt("suggestvalue"));
        dto.setUpcontext(rs.getInt("upcontext"));
    }
    public int getSalience() {
		return salience;
	}
	public void setSalience(int salience) {
		this.salience = salience;
	}
	public int getSign() {
		return sign;
	}
	public void setSign(int sign) {
		this.sign = sign;
	}
	public String getColumncode() {
		return columncode;
	}
	public void setColumncode(String columncode) {
		this.columncode = columncode;
	}
	public int getDowncontext() {
		return downcontext;
	}
	public void setDowncontext(int downcontext) {
		this.downcontext = downcontext;
	}
	public int getUpcontext() {
		return upcontext;
	}
	public void setUpcontext(int upcontext) {
		this.upcontext = upcontext;
	}
	public int getInputruleid() {
		return inputruleid;
	}

	public void setInputruleid(int inputruleid) {
		this.inputruleid = inputruleid;
	}
	
	public int getInputrulesubid() {
		return inputrulesubid;
	}

	public void setInputrulesubid(int inputrulesubid) {
		this.inputrulesubid = inputrulesubid;
	}

	public String getInputrulesubname() {
		return inputrulesubname;
	}

	public void setInputrulesubname(String inputrulesubname) {
		this.inputrulesubname = inputrulesubname;
	}

	public int getSuggestvalue() {
		return suggestvalue;
	}

	public void setSuggestvalue(int suggestvalue) {
		this.suggestvalue = suggestvalue;
	}
	/**
	 * For example, name Amount, column amt and id 5 give Amount(amt),id=5.
	 */
	public String toString(){
		return inputrulesubname +"(" +columncode+ ")"+",id=" + inputrulesubid;
	}
}
