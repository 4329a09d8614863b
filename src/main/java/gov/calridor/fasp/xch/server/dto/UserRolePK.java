/*
 * Composite key of a role id and a user id, both held as BigDecimal. Two keys are equal only when
 * both fields are equal under BigDecimal.equals.
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class UserRolePK implements Serializable {

    public UserRolePK(BigDecimal roleid, BigDecimal userid) {
        this.roleid = roleid;
        this.userid = userid;
    }

    public UserRolePK() {
    }

    public BigDecimal getRoleid() {
        return roleid;
    }

    public void setRoleid(BigDecimal roleid) {
        this.roleid = roleid;
    }

    public BigDecimal getUserid() {
        return userid;
    }

    public void setUserid(BigDecimal userid) {
        this.userid = userid;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("roleid", getRoleid())
            .append("userid", getUserid())
            .toString();
    }

    /**
     * BigDecimal.equals compares scale too, so a roleid of 7 and a roleid of 7.00 produce
     * different keys; two null fields compare equal.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof UserRolePK) ) return false;
        UserRolePK castOther = (UserRolePK) other;
        return new EqualsBuilder()
            .append(this.getRoleid(), castOther.getRoleid())
            .append(this.getUserid(), castOther.getUserid())
            .isEquals();
    }

    /**
     * roleid is appended before userid, so swapping the two values gives a different hash. This
     * matches equals, which treats (1, 2) and (2, 1) as different keys.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(getRoleid())
            .append(getUserid())
            .toHashCode();
    }
    private BigDecimal roleid;
    private BigDecimal userid;

}
