/*
 * Carries one scope-rule item: its own guid, a voucher type id, a column code and the guid of the
 * owning scope rule. Like MappingRuleSubDTO, it keeps each value in the inherited ReadOnlyDTO
 * storage under a lowercase key constant and exposes it through put and getString.
 */
package gov.calridor.fasp2.ru.mappingrule;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

/**
 * 规则范围功能传输对象
 *
 */
public class PaScopeRuleDTO extends ReadOnlyDTO {
    private static final long serialVersionUID = 2717109966067405663L;
    /**
     * 唯一标示
     */
    private static final String GUID = "guid";
    /**
     * 凭证类型ID
     */
    private static final String VCHTYPEID = "vchtypeid";


    /**
     * 字段编码
     */
    private static final String COLUMNCODE = "columncode";
    /**
     * 范围规则外键
     */
    private static final String SCOPERULEGUID = "scoperuleguid";

    @Override
    public void setGuid(String guid) {
        // setGuid and getGuid override the inherited accessors so the value is stored under this
        // class's "guid" key.
        put(GUID, guid);
    }

    @Override
    public String getGuid() {
        return getString(GUID);
    }

    public void setVchtypeid(String vchtypeid) {
        put(VCHTYPEID, vchtypeid);
    }

    public String getVchtypeid() {
        return getString(VCHTYPEID);
    }

    public void setColumncode(String columncode) {
        put(COLUMNCODE, columncode);
    }

    public String getColumncode() {
        return getString(COLUMNCODE);
    }

    public void setScoperuleguid(String scoperuleguid) {
        put(SCOPERULEGUID, scoperuleguid);
    }

    public String getScoperuleguid() {
        return getString(SCOPERULEGUID);
    }

}
