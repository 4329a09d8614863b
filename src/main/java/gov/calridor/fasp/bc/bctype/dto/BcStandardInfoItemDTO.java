package gov.calridor.fasp.bc.bctype.dto;

import gov.calridor.framework.dto.CommonDTO;

/***
 * 对应表t_bcstandardinfoitem
 */
public class BcStandardInfoItemDTO extends CommonDTO{
    
    /**
     * 标准化属性实体
     */
    private static final long serialVersionUID = -1879803153197406684L;
    
    
    /**
     * @see getter, setter of [标准化属性id bcctrl.bcstandardinfoitem.id]
     */
    private int standardinfoitemid;
        
    
    /**
     * @see getter, setter of [表字段编码]
     */
    private String columncode;
        
    
    /**
     * @see getter, setter of [要素编码]
     */
    private String elementcode;
        
    
    /**
     * @see getter, setter of [要素名称]
     */
    private String elementname;
        
    
    /**
     * @see getter, setter of [要素类型 bcctrl.glelementcode.codeclasscode=102]
     */
    private int elementtype;
        
    
    /**
     * @see getter, setter of [删除标记]
     */
    private int deletetag;
    
    
    /**
     * @see getter, setter of [所属业务预算方式 bcctrl.bcbctype.id]
     */
    public BctypeDTO bctype;


    /**
     * @see getter, setter of [标准化属性id bcctrl.bcstandardinfoitem.id]
     */    
    public int getStandardinfoitemid()  {
        // This DTO has no result set mapper; every field is filled through these setters.
        return this.standardinfoitemid;
    }    
    /**
     * @see getter, setter of [标准化属性id bcctrl.bcstandardinfoitem.id]
     */
    public void setStandardinfoitemid(int standardinfoitemid)  {
        this.standardinfoitemid = standardinfoitemid;
    }
    
    
    /**
     * @see getter, setter of [表字段编码]
     */    
    public String getColumncode()  {
        return this.columncode;
    }    
    /**
     * @see getter, setter of [表字段编码]
     */
    public void setColumncode(String columncode)  {
        this.columncode = columncode;
    }
    
    
    /**
     * @see getter, setter of [要素编码]
     */    
    public String getElementcode()  {
        return this.elementcode;
    }    
    /**
     * @see getter, setter of [要素编码]
     */
    public void setElementcode(String elementcode)  {
        this.elementcode = elementcode;
    }
    
    
    /**
     * @see getter, setter of [要素名称]
     */    
    public String getElementname()  {
        return this.elementname;
    }    
    /**
     * @see getter, setter of [要素名称]
     */
    public void setElementname(String elementname)  {
        this.elementname = elementname;
    }
    
    
    /**
     * @see getter, setter of [要素类型 bcctrl.glelementcode.codeclasscode=102]
     */    
    public int getElementtype()  {
        // Per the field comment, this holds a code whose class code is 102.
        return this.elementtype;
    }    
    /**
     * @see getter, setter of [要素类型 bcctrl.glelementcode.codeclasscode=102]
     */
    public void setElementtype(int elementtype)  {
        this.elementtype = elementtype;
    }
    
    
    /**
     * @see getter, setter of [删除标记]
     */    
    public int getDeletetag()  {
        // Only stored here; nothing in this class acts on the flag.
        return this.deletetag;
    }    
    /**
     * @see getter, setter of [删除标记]
     */
    public void setDeletetag(int deletetag)  {
        this.deletetag = deletetag;
    }
    
    
    /**
     * @see getter, setter of [所属业务预算方式 bcctrl.bcbctype.id]
     */    
    public BctypeDTO getBctype()  {
        // Set back by BctypeDTO.setStandardlist, giving each item a reference to the owning type;
        // the two objects then point at each other.
        return this.bctype;
    }    
    /**
     * @see getter, setter of [所属业务预算方式 bcctrl.bcbctype.id]
     */
    public void setBctype(BctypeDTO bctype)  {
        this.bctype = bctype;
    }

}
