/*
 * Describes one condition on a workflow step or action: a logic byte, a name with an optional
 * parameter, an optional rule id with its scope rule, and custom condition text. getListByRs turns
 * each result-set row into a new instance through getDtoByRs. The scoperule object is not read
 * from the row, so callers such as ConditionRuleCfgBO fill it in.
 */
package gov.calridor.fasp.wf.action;

import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ConditionDescDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = 9222584819068693429L;

	private int id;

    private byte logic;

    private Integer ruleid;
    
    //简单条件的子条件常量
    public static final String ONLYOWNER="onlyowner";  
    /**
     * These constants and ONLYOWNER above are name values for simple sub-conditions. This class
     * only declares them and never compares against them.
     */
    public static final String NOTOWNER="notowner";
    public static final String ONLYPREUSER="onlypreuser";
    public static final String NOTPREUSER="notpreuser";
    public static final String INSTATUS="instatus";
    private String name;
    private String param;

    private String customcondition;

    private RuScopeMainDTO scoperule;
    
    private Integer stepdescid;
    private Integer actiondescid;

    public ConditionDescDTO() {
        super();
    }

	@Override
	public List getListByRs(ResultSet rs) throws SQLException {
		// An empty result set yields an empty list.
		List list = new ArrayList();
		while (rs.next()) {
			ConditionDescDTO conditionDescDTO = new ConditionDescDTO();
			getDtoByRs(conditionDescDTO, rs);
			list.add(conditionDescDTO);
		}
		return list;
	}
	
	public void getDtoByRs(ConditionDescDTO conditionDescDTO,ResultSet rs) throws SQLException{
		conditionDescDTO.setId(rs.getInt("id"));
		conditionDescDTO.setLogic(rs.getByte("logic"));
		conditionDescDTO.setName(rs.getString("name"));
		// stepdescid, actiondescid and ruleid stay null when their columns are NULL, since getInt
		// alone would return 0.
		conditionDescDTO.setStepdescid(rs.getObject("stepdescid")==null?null:new Integer(rs.getInt("stepdescid")));
		conditionDescDTO.setActiondescid(rs.getObject("actiondescid")==null?null:new Integer(rs.getInt("actiondescid")));
		conditionDescDTO.setRuleid(rs.getObject("ruleid")==null?null:new Integer(rs.getInt("ruleid")));
		conditionDescDTO.setParam(rs.getString("param"));
		conditionDescDTO.setCustomcondition(rs.getString("customcondition"));
	}

	public Integer getActiondescid() {
		return actiondescid;
	}

	public void setActiondescid(Integer actiondescid) {
		this.actiondescid = actiondescid;
	}

	public Integer getStepdescid() {
		return stepdescid;
	}

	public void setStepdescid(Integer stepdescid) {
		this.stepdescid = stepdescid;
	}

	public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public byte getLogic() {
        return logic;
    }

    public void setLogic(byte logic) {
        this.logic = logic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getRuleid() {
        return ruleid;
    }

    /**
     * Always stores a non-null Integer, so setRuleid(0) keeps 0 instead of clearing the id.
     * ConditionRuleCfgBO treats null, 0 and -1 alike as no rule. A literal null argument resolves
     * to the Integer overload below.
     */
    public void setRuleid(int ruleid) {
        this.ruleid = new Integer(ruleid);
    }

    public void setRuleid(Integer ruleid) {
        this.ruleid = ruleid;
    }

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public RuScopeMainDTO getScoperule() {
		return scoperule;
	}

	public void setScoperule(RuScopeMainDTO scoperule) {
		this.scoperule = scoperule;
	}

	public String getCustomcondition() {
		return customcondition;
	}

	public void setCustomcondition(String customcondition) {
		this.customcondition = customcondition;
	}
}
