/*
 * Pairs a sort key with an order string, both kept as entries in the inherited CommonDTO store
 * under the names held in the key and order fields.
 */
package com.zenmelin.framework.log.dto;

import com.zenmelin.framework.dto.CommonDTO;

public class OrderDTO extends CommonDTO {

    private String key = "key";

    private String order = "order";

    public void setKey(String key) {
        put(this.key, key);
    }

    public String getKey() {
        return getString(this.key);
    }

    public void setOrder(String order) {
        put(this.order, order);
    }

    public String getOrder() {
        return getString(this.order);
    }

}
