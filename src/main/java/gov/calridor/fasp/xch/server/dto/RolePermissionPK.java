/*
 * Composite key value made of a role id and a permission id, both BigDecimal. Equality and hash
 * use both fields in that order, so the key (1, 2) differs from (2, 1).
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;
import java.math.BigDecimal;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class RolePermissionPK implements Serializable {

    public RolePermissionPK(BigDecimal roleid, BigDecimal permissionid) {
        this.roleid = roleid;
        this.permissionid = permissionid;
    }

    public RolePermissionPK() {
    }

    public BigDecimal getRoleid() {
        return roleid;
    }

    public void setRoleid(BigDecimal roleid) {
        this.roleid = roleid;
    }

    public BigDecimal getPermissionid() {
        return permissionid;
    }

    public void setPermissionid(BigDecimal permissionid) {
        this.permissionid = permissionid;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("roleid", getRoleid())
            .append("permissionid", getPermissionid())
            .toString();
    }

    /**
     * EqualsBuilder compares each BigDecimal with equals, which also compares scale. A roleid of 5
     * and a roleid of 5.0 therefore make different keys even though they are numerically equal;
     * two null fields compare equal.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof RolePermissionPK) ) return false;
        RolePermissionPK castOther = (RolePermissionPK) other;
        return new EqualsBuilder()
            .append(this.getRoleid(), castOther.getRoleid())
            .append(this.getPermissionid(), castOther.getPermissionid())
            .isEquals();
    }

    /**
     * Combines roleid, then permissionid. The hash matches equals because both use exactly these
     * two fields, and a null field contributes a fixed value rather than throwing.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(getRoleid())
            .append(getPermissionid())
            .toHashCode();
    }
    private BigDecimal roleid;
    private BigDecimal permissionid;

}
