/*
 * Holds one set-value definition (拟制值): its element code, type, control level, suggested value and
 * scope rule, plus a set of SetValItemDTO items. copyTo writes every field and a snapshot of the
 * items into another instance, and it reuses that instance's item set when the set is non-empty.
 * clearID rewrites the items so they no longer carry their own ids but point at this object's
 * setvalid.
 */
package gov.calridor.fasp.pa.setrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 拟制值的数据访问对象
 * 
 */
public class SetValDTO extends CommonDTO implements Serializable{
    /**值类型:单值*/
    public static int VALUE_SINGLE =  1;
    /**值类型:多值*/
    public static int VALUE_MULTI =  2;
    /**控制层级：控制*/
    public static int CTRLLEVEL_CTRL = 1;
    /**控制层级：建议*/
    public static int CTRLLEVEL_SUGGEST = 2;
    
    private static final long serialVersionUID = 4633205046871762682L;
    
    private int setvalid;
    private String description;
    private int setvaltype;
    private String elementcode;
    private String remark;
    private Integer scoperuleid;  
    /**
     * Starts as an empty HashSet so copyTo and clearID can iterate a fresh object; both need it
     * non-null if setItemlist later replaces it.
     */
    private Set itemlist = new HashSet(0);
    private int datasourcetypeid;
    private int suggestvalue;//建议值
    private int vchtypeid;
    private int ctrllevel;
    private int valuetype;    
    

    public String getDescription() {
        return description;
    }

    public String getElementcode() {
        return elementcode;
    }

    public String getRemark() {
        return remark;
    }

    public int getSetvalid() {
        return setvalid;
    }

    public int getSetvaltype() {
        return setvaltype;
    }

    public Set getItemlist() {
        return itemlist;
    }
    

    public int getDatasourcetypeid() {
        return datasourcetypeid;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setElementcode(String elementcode) {
        this.elementcode = elementcode;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Integer getScoperuleid() {
        return scoperuleid;
    }

    public void setScoperuleid(Integer scoperuleid) {
        this.scoperuleid = scoperuleid;
    }

    public void setSetvalid(int setvalid) {
        this.setvalid = setvalid;
    }

    public void setSetvaltype(int setvaltype) {
        this.setvaltype = setvaltype;
    }

    public void setItemlist(Set itemlist) {
        this.itemlist = itemlist;
    }
    
    public void setDatasourcetypeid(int datasourcetypeid) {
        this.datasourcetypeid = datasourcetypeid;
    }
     
    public int getVchtypeid() {
        return vchtypeid;
    }

    public void setVchtypeid(int vchtypeid) {
        this.vchtypeid = vchtypeid;
    }

    public int getCtrllevel() {
        return ctrllevel;
    }

    public int getValuetype() {
        return valuetype;
    }

    public void setCtrllevel(int ctrllevel) {
        this.ctrllevel = ctrllevel;
    }

    public void setValuetype(int valuetype) {
        this.valuetype = valuetype;
    }

    /**
	 * 将当前对象的属性值及属性集合复制到另一个对象
	 * @param oldval 原数据对象
	 */
    public void copyTo(SetValDTO oldval) {
        oldval.setvalid = setvalid;
        oldval.description = description;
        oldval.setvaltype = setvaltype;
        oldval.elementcode = elementcode;
        oldval.remark = remark;
        oldval.scoperuleid = scoperuleid;
        oldval.datasourcetypeid = datasourcetypeid;
        oldval.vchtypeid= vchtypeid;
        oldval.ctrllevel = ctrllevel;
        oldval.valuetype = valuetype;
        Set hsSetValItem = null;
        // The snapshot is taken before the target set is cleared: if oldval already holds this
        // very set, clearing first would empty the source and copy nothing.
        Set srcItems = new HashSet(this.itemlist);
		// An absent or empty target set is replaced by a new HashSet; a non-empty one is kept as
		// the same instance, so anything else holding that reference sees the new items.
		if (oldval.getItemlist() == null || oldval.getItemlist().isEmpty()) {
			hsSetValItem = new HashSet();
		} else {
			//沿用原对象的集合，先清空再复制
			hsSetValItem = oldval.getItemlist();
			hsSetValItem.clear();
		}
		hsSetValItem.addAll(srcItems);
		oldval.setItemlist(hsSetValItem);
    }
    /**
	 * 实现拟制值及子对象ID属性值清零功能
	 */
    public void clearID() {
        // Only the id and parent link of each item change, e.g. setvalid 7 gives every item itemid
        // 0 and setvalid 7; every element must be a SetValItemDTO or the cast fails.
        Iterator ite = this.itemlist.iterator();
        while (ite.hasNext()) {
        	SetValItemDTO item = (SetValItemDTO) ite.next();
        	item.setItemid(0);
        	item.setSetvalid(new Integer(this.setvalid));
        }
    }

	public int getSuggestvalue() {
		return suggestvalue;
	}

	public void setSuggestvalue(int suggestvalue) {
		this.suggestvalue = suggestvalue;
	}
	
	/**
	 * Shallow copy through Object.clone, so the copy shares itemlist with this object; on
	 * CloneNotSupportedException the trace is printed and null is returned.
	 */
	public SetValDTO cloneSetValDTO(){
		SetValDTO obj = null;
		try {
			obj = (SetValDTO) this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}
}
