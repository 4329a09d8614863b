/*
 * Keeps a page's configuration as a map-backed DTO holding an identifying key and a JSON text
 * config. setConfigMap and getConfigMap convert between that text and a Map.
 */
package gov.calridor.fasp2.busfw.ui.dto;

import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

import java.io.IOException;
import java.util.Map;

/**
 * 页面配置DTO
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
     * Serializes the map to JSON, up to three times, and stores the text. If serialization gives
     * null or the literal text "null", config is set to null instead.
     */
    public void setConfigMap(Map cfg) throws IOException {

        this.setConfig(JsonUtils.ObjectToJson(cfg) != null
                && !JsonUtils.ObjectToJson(cfg).equals("null") ? JsonUtils
                .ObjectToJson(cfg) : null);
    }

    /**
     * Returns null when config is absent or the text "null". Otherwise it parses the text, and
     * parsed content that is not a Map throws ClassCastException.
     */
    public Map getConfigMap() throws Exception {

        if (this.getConfig() != null && !this.getConfig().equals("null")) {

            ObjectWriter writer = new ObjectWriter();
            Object object = writer.getObjectWithOutStructure(this.getConfig());
            return (Map) object;
        } else {

            return null;
        }
    }

}
