/*
 * Serializable holder for five string values, actiondescname, callername, enddate, status and
 * auditOpinion, each with a plain getter and setter. All start as null, and enddate is kept as
 * text, so no date parsing or checking happens here.
 */
package gov.calridor.fasp.client.common.dto;

import java.io.Serializable;

public class AuditInfoDTO implements Serializable {

    /**
     * A fixed value keeps serialized copies readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 127423332631026981L;

    private String            actiondescname;
    private String            callername;
    private String            enddate;
    private String            status;
    private String            auditOpinion;

    public String getActiondescname() {
        return actiondescname;
    }

    public void setActiondescname(String actiondescname) {
        this.actiondescname = actiondescname;
    }

    public String getAuditOpinion() {
        return auditOpinion;
    }

    public void setAuditOpinion(String auditOpinion) {
        this.auditOpinion = auditOpinion;
    }

    public String getCallername() {
        return callername;
    }

    public void setCallername(String callername) {
        this.callername = callername;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
