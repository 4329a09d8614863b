/*
 * Serializable holder for one item: its own int id, the owning record's id as a nullable Integer,
 * and an int element value.
 */
package gov.calridor.fasp.pa.setrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * 拟制值项的数据访问对象
 * 
 */
public class SetValItemDTO extends CommonDTO implements Serializable {
     
    private static final long serialVersionUID = -3490619003490095728L;
 
    private int itemid;
    /**
     * Integer rather than int, so an item can have no owner; SetValDTO.clearID fills it in.
     */
    private Integer setvalid;
    private int elementvalue;

    public int getElementvalue() {
        return elementvalue;
    }

    public int getItemid() {
        return itemid;
    }

    public Integer getSetvalid() {
        return setvalid;
    }

    public void setElementvalue(int elementvalue) {
        this.elementvalue = elementvalue;       
    }

    public void setItemid(int itemid) {
        this.itemid = itemid;      
    }

    public void setSetvalid(Integer setvalid) {
        this.setvalid = setvalid;     
    }
    
    /**
   	 * 实现SetValItemDTO中ID属性值清零功能
   	 */
    public void clearID() {
    	// Only the item id is reset; the owner link in setvalid is left as it is.
    	this.setItemid(0);
    }
}
