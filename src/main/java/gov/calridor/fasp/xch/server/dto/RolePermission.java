/*
 * Links one Role to one Permission under a composite RolePermissionPK key. Equality, hashing and
 * toString all look only at comp_id. The Texrole and Texpermission references carry the associated
 * objects but never affect identity.
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class RolePermission implements Serializable {

    /**
     * Stores the three references as passed. comp_id is not derived from the role or permission,
     * so the caller must keep them in step.
     */
    public RolePermission(RolePermissionPK comp_id, Role Texrole, Permission Texpermission) {
        this.comp_id = comp_id;
        this.Texrole = Texrole;
        this.Texpermission = Texpermission;
    }

    public RolePermission() {
    }

    public RolePermission(RolePermissionPK comp_id) {
        this.comp_id = comp_id;
    }

    public RolePermissionPK getComp_id() {
        return comp_id;
    }

    public void setComp_id(RolePermissionPK comp_id) {
        this.comp_id = comp_id;
    }

    public Role getTexrole() {
        return Texrole;
    }

    public void setTexrole(Role Texrole) {
        this.Texrole = Texrole;
    }

    public Permission getTexpermission() {
        return Texpermission;
    }

    public void setTexpermission(Permission Texpermission) {
        this.Texpermission = Texpermission;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("comp_id", getComp_id())
            .toString();
    }

    /**
     * Two links with equal comp_id are equal even if their Texrole or Texpermission differ. Two
     * links whose comp_id is null are also equal, because EqualsBuilder treats two nulls as equal.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof RolePermission) ) return false;
        RolePermission castOther = (RolePermission) other;
        return new EqualsBuilder()
            .append(this.getComp_id(), castOther.getComp_id())
            .isEquals();
    }

    /**
     * Built from comp_id alone to match equals. Changing comp_id after the object is placed in a
     * hash-based collection leaves it unreachable there.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(getComp_id())
            .toHashCode();
    }
    private RolePermissionPK comp_id;
    private Role Texrole;
    private Permission Texpermission;

}
