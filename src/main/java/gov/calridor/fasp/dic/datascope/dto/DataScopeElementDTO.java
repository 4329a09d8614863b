package gov.calridor.fasp.dic.datascope.dto;

import java.util.HashSet;
import java.util.Set;

/**
 * <p>Title: FASP</p>
 * <p>Description: 数据范围主表DTO</p>
 *
 */
public class DataScopeElementDTO extends AbstractDataScopeElementDTO {
    private static final long serialVersionUID = 2319365535953216318L;

    /**
     * 数据范围主表和 数据范围明细 1:n
     */
    private Set datascopecodes = new HashSet<>();

    /**
     * Returns the live set itself, so adding to it changes this object. It starts empty and later
     * holds whatever the setter last stored, even null.
     */
    public Set getDatascopecodes() {
        return datascopecodes;
    }

    public void setDatascopecodes(Set datascopecodes) {
        this.datascopecodes = datascopecodes;
    }

    /** 所属外部系统 */
    private ExternalSystemDTO externalSystemDTO;

    public ExternalSystemDTO getExternalSystemDTO() {
        return externalSystemDTO;
    }

    /**
     * Keeps the reference to the owning system as given; the set here and this link are not
     * updated to match each other.
     */
    public void setExternalSystemDTO(ExternalSystemDTO externalSystemDTO) {
        this.externalSystemDTO = externalSystemDTO;
    }

}
