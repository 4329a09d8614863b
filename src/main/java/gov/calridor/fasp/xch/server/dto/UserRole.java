/*
 * Links one User to one Role under a UserRolePK key. equals, hashCode and toString depend only on
 * comp_id, so the Texrole and Texuser references are carried without affecting identity.
 */
package gov.calridor.fasp.xch.server.dto;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * 用户角色
 */
public class UserRole implements Serializable {

    /**
     * Stores the three references as given. comp_id is not derived from the role or user, so the
     * caller must keep them consistent.
     */
    public UserRole(UserRolePK comp_id, Role Texrole, User Texuser) {
        this.comp_id = comp_id;
        this.Texrole = Texrole;
        this.Texuser = Texuser;
    }

    public UserRole() {
    }

    public UserRole(UserRolePK comp_id) {
        this.comp_id = comp_id;
    }

    public UserRolePK getComp_id() {
        return comp_id;
    }

    public void setComp_id(UserRolePK comp_id) {
        this.comp_id = comp_id;
    }

    public Role getTexrole() {
        return Texrole;
    }

    public void setTexrole(Role Texrole) {
        this.Texrole = Texrole;
    }

    public User getTexuser() {
        return Texuser;
    }

    public void setTexuser(User Texuser) {
        this.Texuser = Texuser;
    }

    public String toString() {
        return new ToStringBuilder(this)
            .append("comp_id", getComp_id())
            .toString();
    }

    /**
     * Any two UserRole objects with equal comp_id compare equal whatever their Texrole and Texuser
     * hold. The same is true when both have a null comp_id.
     */
    public boolean equals(Object other) {
        if ( !(other instanceof UserRole) ) return false;
        UserRole castOther = (UserRole) other;
        return new EqualsBuilder()
            .append(this.getComp_id(), castOther.getComp_id())
            .isEquals();
    }

    /**
     * Hash comes from comp_id only, matching equals. Reassigning comp_id while the object sits in
     * a hash-based set makes it unfindable there.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(getComp_id())
            .toHashCode();
    }
    private UserRolePK comp_id;
    private Role Texrole;
    private User Texuser;

}
