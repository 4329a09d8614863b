/*
 * Holds one sub record of a mapping rule: a parent rule guid and a main range guid paired with a
 * sub range guid. Each value lives in the inherited ReadOnlyDTO storage and is read and written
 * through put and getString under the lowercase key constants. MappingRuleService fills guid and
 * mappingruleguid before saving and requires mainrangeguid and subrangeguid to be non-blank.
 */
package gov.calridor.fasp2.ru.mappingrule;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

/**
 * 对照规则子表功能传输对象
 *
 */
public class MappingRuleSubDTO extends ReadOnlyDTO {

    private static final long serialVersionUID = 2364172756554361318L;
    /**
     * 唯一标示
     */
    private static final String GUID = "guid";
    /**
     * 对照规则外键
     */
    private static final String MAPPINGRULEGUID = "mappingruleguid";
    /**
     * 主对象值域Guid
     */
    private static final String MAINRANGEGUID = "mainrangeguid";
    /**
     * 子对象值域Guid
     */
    private static final String SUBRANGEGUID = "subrangeguid";

    @Override
    public void setGuid(String guid) {
        put(GUID, guid);
    }

    @Override
    public String getGuid() {
        return getString(GUID);
    }

    /**
     * The key string matches the mappingruleguid column used in the SQL built by
     * MappingRuleService, as does subrangeguid.
     */
    public void setMappingruleguid(String mappingruleguid) {
        put(MAPPINGRULEGUID, mappingruleguid);
    }

    public String getMappingruleguid() {
        return getString(MAPPINGRULEGUID);
    }

    public void setMainrangeguid(String mainrangeguid) {
        put(MAINRANGEGUID, mainrangeguid);
    }

    public String getMainrangeguid() {
        return getString(MAINRANGEGUID);
    }

    public void setSubrangeguid(String subrangeguid) {
        put(SUBRANGEGUID, subrangeguid);
    }

    public String getSubrangeguid() {
        return getString(SUBRANGEGUID);
    }
}
