/*
 * Base class for the column, table, form, query and button DTOs. It adds a key entry and a config
 * entry holding JSON text to the read-only map DTO. setConfigMap serializes a map into config, and
 * getConfigMap parses it back, so the two form a round trip over the same entry.
 */
package gov.calridor.fasp2.fw.ui.dto;

import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

import java.io.IOException;
import java.util.Map;

/**
 * UI配置DTO主表、明细表共用的DTO
 */
public class UIconfigDTO extends ReadOnlyDTO {

    private String key;

    private String config;

    public void setKey(String key) {
        this.put("key", key);
    }

    public String getKey() {
        return this.getString("key");
    }

    public void setConfig(String tablecode) {
        this.put("config", tablecode);
    }

    public String getConfig() {
        return this.getString("config");
    }

    /**
     * 设置config属性
     *
     * @param cfg
     * @throws IOException
     */
    public void setConfigMap(Map cfg) throws IOException {
        // The serializer may run up to three times. Both a null result and the text null store
        // null in config.
        this.setConfig(JsonUtils.ObjectToJson(cfg) != null && !JsonUtils.ObjectToJson(cfg).equals("null") ? JsonUtils.ObjectToJson(cfg) : null);
    }

    /**
     * 获取config属性
     *
     * @return Map
     * @throws Exception
     */
    public Map getConfigMap() throws Exception {

        // Null config or the literal text null returns null without parsing. Any other text is
        // parsed, and a result that is not a Map throws ClassCastException.
        if (this.getConfig() != null && !this.getConfig().equals("null")) {
            ObjectWriter writer = new ObjectWriter();
            Object object = writer.getObjectWithOutStructure(this.getConfig());
            Map cm = null;
            cm = (Map) object;
            return cm;
        } else {
            return null;
        }
    }

}
