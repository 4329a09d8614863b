/*
 * Adds a reference to its master element DTO to the inherited detail fields; the setter stores the
 * given object, even null, and the getter returns it.
 */
package gov.calridor.fasp.dic.datascope.dto;

/**
 * <p>Title: FASP</p>
 * <p>Description: 数据范围明细DTO</p>
 *
 */
public class DataScopeCodeDTO extends AbstractDataScopeCodeDTO {
    private static final long serialVersionUID = 8755826372200046117L;

    /** 
     * 数据范围主表 
     */
    private DataScopeElementDTO dataScopeElementDTO;

    public DataScopeElementDTO getDataScopeElementDTO() {
        return dataScopeElementDTO;
    }

    public void setDataScopeElementDTO(DataScopeElementDTO dataScopeElementDTO) {
        this.dataScopeElementDTO = dataScopeElementDTO;
    }

}
