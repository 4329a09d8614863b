/*
 * Extends the registered system fields with a raw set of its data scope elements. The getter
 * returns that same set, which starts empty and is replaced whole by the setter.
 */
package gov.calridor.fasp.dic.datascope.dto;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>Title: FASP</p>
 * <p>Description: 外部系统注册表DTO</p>
 *
 */
public class ExternalSystemDTO extends AbstractExternalSystemDTO {
    private static final long serialVersionUID = -3253353713864692437L;

    /**
     * 外部系统注册表和 系统数据范围 1:n
     */
    private Set datascopeelements = new HashSet<>();

    public Set getDatascopeelements() {
        return datascopeelements;
    }

    public void setDatascopeelements(Set datascopeelements) {
        this.datascopeelements = datascopeelements;
    }

}
