/*
 * Holds a query condition as a type, key and value, stored in the inherited CommonDTO store under
 * fixed entry names rather than in the declared fields.
 */
package com.zenmelin.framework.log.dto;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.log.enums.ConditionTypeEnum;

public class ConditionDTO extends CommonDTO {

    private ConditionTypeEnum type;

    /**
     * The key and value fields hold entry names, not data; the setters pass them to put and the
     * getters pass them to getString.
     */
    private String key = "key";

    private String value = "value";

    public ConditionTypeEnum getType() {
        return (null != get("type") ? (ConditionTypeEnum) get("type") : null);
    }

    public void setType(ConditionTypeEnum type) {
        put("type", type);
    }

    public String getKey() {
        return getString(key);
    }

    public void setKey(String key) {
        put(this.key, key);
    }

    public String getValue() {
        return getString(value);
    }

    public void setValue(String value) {
        put(this.value, value);
    }

}
