package gov.calridor.fasp.dic.element.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Date;

/**
 * <p>
 * data.
 * </p>
 * <p>
 * the followings are type of elementproperties:
 * public static final short TYPE_PHY=0; //物理表数据项 
 * public static final short TYPE_LIB=1; //逻辑数据项
 * public static final short TYPE_VLIB=2; //引用数据项</p>
 * <p>
 * the followings are type of element ：
 * public static final String ELM_1 = "1"; //统计指标
 * public static final String ELM_2 = "2"; //结构性
 * public static final String ELM_3 = "3"; //其他
 * </p>
 *  
 */
public abstract class AbstractElementDTO extends CommonDTO {
  /**
   * serialize uid.
   */
  private static final long serialVersionUID = -717353788331682272L;

  /**
   * elementcode.
   */
  private String elementcode;
  /**
   * name.
   */
  private String name;
  /**
   * short datatype decription.
   */
  private String datatypeb;
  /**
   * full datatype.
   */
  private String datatype;
  /**
   * data length.
   */
  private short datalength;
  /**
   * precision.
   */
  private short scale;
  /**
   * logic element type: enum; datatable; element;.
   */
  private short codetype;
  /**
   * codetype  expression when code stored in enum：{1.name:code,2.code：name }.
   */
  private String codeformat;
  /**
   * status field: {-1:idle; 0: log;no submitted; 1:normal; 2:delete; 3:to be confired}.
   */
  private short status;
  /**
   * display order.
   */
  private int displayorder;
  /**
   * element type: enum{physical table; logic element; reference element}.
   */
  private short elementtype;
  /**
   * remark.
   */
  private String remark;
  /**
   * value enum:table column or enum value.
   */
  private String elementclass;
  /**
   * {1:statitics element; 2:element base on struct;3:others}.
   */
  private String elementcategory;
  /**
   * physical table exists when elementtype=0.
   */
  private String tablecode;
  /**
   * startdate.
   */
  private Date startdate;
  /**
   * enddate.
   */
  private Date enddate;
  /**
   * version int default 1.
   */
  private int version;
  /**
   * globalid.
   */
  private String guid;
  /**
   * is predefine.
   */
  private short predefine;
  /**
   * maintainceby.
   */
  private int maintainceby;
  /**
   * is  page show true or false.
   */
  private int inpaging;
  /**
   * is base code true or false.
   */
  private int codepredefine;
  /**
   * element id.
   */
  private int elementid;

  /**
   * 是否是 标准表.
   */
  private Integer isstndard;

  /**
   * Default constructor.
   */
  public AbstractElementDTO() {
    // Every primitive field starts at zero and every reference field at null; nothing here applies
    // defaults such as version 1.
    super();
  }

  /**
   * getElementid.
   * @return int
   */
  public int getElementid() {
    // Element id defaults to 0 until set, so 0 cannot be told apart from "not assigned" by this
    // getter alone.
    return elementid;
  }

  /**
   * setElementid.
   * @param elementid elementid
   */
  public void setElementid(int elementid) {
    this.elementid = elementid;
  }

  /**
   * is page show true or false.
   * @return is page show true or false.
   */
  public int getInpaging() {
    // Held as an int flag rather than a boolean; callers decide which values mean shown or hidden.
    return inpaging;
  }

  /**
   * is page show true or false.
   * @param inpaging is page show true or false.
   */
  public void setInpaging(int inpaging) {
    this.inpaging = inpaging;
  }

  /**
   * is predefine.
   * @return is predefine
   */
  public short getPredefine() {
    return predefine;
  }

  /**
   * is predefine.
   * @param predefine is predefine
   */
  public void setPredefine(short predefine) {
    this.predefine = predefine;
  }

  /**
   * globalid.
   * @return globalid
   */
  public String getGuid() {
    return guid;
  }

  /**
   * setGuid.
   * @param guid
   *          globalid
   */
  public void setGuid(String guid) {
    this.guid = guid;
  }

  /**
   * codeformat.
   * @return codeformat
   */
  public String getCodeformat() {
    return codeformat;
  }

  /**
   * setCodeformat.
   * @param codeformat
   *          codeformat
   */
  public void setCodeformat(String codeformat) {
    this.codeformat = codeformat;
  }

  /**
   * codetype.
   * @return codetype
   */
  public short getCodetype() {
    return codetype;
  }

  /**
   * setCodetype.
   * @param codetype
   *          codetype
   */
  public void setCodetype(short codetype) {
    this.codetype = codetype;
  }

  /**
   * data length.
   * @return short
   */
  public short getDatalength() {
    return datalength;
  }

  /**
   * setDatalength.
   * @param datalength short
   */
  public void setDatalength(short datalength) {
    this.datalength = datalength;
  }

  /**
   * short datatype decription.
   * @return String
   */
  public String getDatatypeb() {
    return datatypeb;
  }

  /**
   * setDatatypeb.
   * @param datatypeb String
   */
  public void setDatatypeb(String datatypeb) {
    this.datatypeb = datatypeb;
  }

  /**
   * full datatype.
   * @return String
   */
  public String getDatatype() {
    return datatype;
  }

  /**
   * setDatatype.
   * @param datatype String
   */
  public void setDatatype(String datatype) {
    this.datatype = datatype;
  }

  /**
   * display order.
   * @return int
   */
  public int getDisplayorder() {
    return displayorder;
  }

  /**
   * setDisplayorder.
   * @param displayorder int
   */
  public void setDisplayorder(int displayorder) {
    this.displayorder = displayorder;
  }

  /**
   * element catagority.
   * @return element catagority 1 2 
   */
  public String getElementcategory() {
    return elementcategory;
  }

  /**
   * setElementcategory.
   * @param elementcategory element catagority 1 2
   */
  public void setElementcategory(String elementcategory) {
    this.elementcategory = elementcategory;
  }

  /**
   * value enum:table column or enum value.
   * @return value enum
   */
  public String getElementclass() {
    return elementclass;
  }

  /**
   * setElementclass.
   * @param elementclass value enum
   */
  public void setElementclass(String elementclass) {
    this.elementclass = elementclass;
  }

  /**
   * get elementcode.
   * @return  code the elementcode
   */
  public String getElementcode() {
    return elementcode;
  }

  /**
   * setElementcode, stored in upper case.
   * @param elementcode elementcode
   */
  public void setElementcode(String elementcode) {
    // The code is always upper-cased on the way in, so lookups elsewhere can compare against upper
    // case; a null argument throws NullPointerException here rather than clearing the field.
    this.elementcode = elementcode.toUpperCase();
  }

  /**
   * element type: enum{physical table; logic element; reference element}.
   * @return short element type
   */
  public short getElementtype() {
    return elementtype;
  }

  /**
   * setElementtype element type: enum{physical table; logical element; reference element}.
   * @param elementtype short
   */
  public void setElementtype(short elementtype) {
    this.elementtype = elementtype;
  }

  /**
   * get      name.
   * @return name
   */
  public String getName() {
    return name;
  }

  /**
   * setName.
   * @param name name
   */
  public void setName(String name) {
    this.name = name;
  }

  /**
   * getRemark     remark.
   * @return remark
   */
  public String getRemark() {
    return remark;
  }

  /**
   * setRemark.
   * @param remark remark
   */
  public void setRemark(String remark) {
    this.remark = remark;
  }

  /**
   * decimal precision.
   * @return scale
   */
  public short getScale() {
    return scale;
  }

  /**
   * setScale.
   * @param scale scale
   */
  public void setScale(short scale) {
    this.scale = scale;
  }

  /**
   * status = -1,no commit 1;committed 0;confirmed 2;deleted 3.
   * @return  status = -1,no commit 1;committed 0;confirmed 2;deleted 3.
   */
  public short getStatus() {
    // The getter returns the raw short; the meaning of each status number is given only by the
    // comments above, which disagree with the field comment, so check callers before relying on
    // either mapping.
    return status;
  }

  /**
   * setStatus.
   * @param status status
   */
  public void setStatus(short status) {
    this.status = status;
  }

  /**
   * getTablecode.
   * @return tablecode
   */
  public String getTablecode() {
    // Table code is a plain pass-through with no case normalisation, unlike the element code.
    return tablecode;
  }

  /**
   * setTablecode.
   * @param tablecode tablecode
   */
  public void setTablecode(String tablecode) {
    this.tablecode = tablecode;
  }

  /**
   * get enddate.
   * @return enddate
   */
  public Date getEnddate() {
    return enddate;
  }

  /**
   * setEnddate.
   * @param enddate enddate
   */
  public void setEnddate(Date enddate) {
    this.enddate = enddate;
  }

  /**
   * get startdate.
   * @return     startdate
   */
  public Date getStartdate() {
    return startdate;
  }

  /**
   * setStartdate.
   * @param startdate startdate
   */
  public void setStartdate(Date startdate) {
    this.startdate = startdate;
  }

  /**
   * version int default 1.
   * @return version
   */
  public int getVersion() {
    return version;
  }

  /**
   * setVersion.
   * @param version version
   */
  public void setVersion(int version) {
    // Version starts at 0 in a new instance, not 1, until a caller sets it.
    this.version = version;
  }

  /**
   * maintainceby.
   * @return maintainceby
   */
  public int getMaintainceby() {
    return maintainceby;
  }

  /**
   * setMaintainceby.
   * @param maintainceby maintainceby
   */
  public void setMaintainceby(int maintainceby) {
    this.maintainceby = maintainceby;
  }

  /**
   * is base code true or false.
   * @return is base code true or false.
   */
  public int getCodepredefine() {
    return codepredefine;
  }

  /**
   * is base code true or false.
   * @param codepredefine is base code true or false.
   */
  public void setCodepredefine(int codepredefine) {
    this.codepredefine = codepredefine;
  }

  /**
   * 是否是标准表的标记
   * @param isstndard
   */
  public void setIsstndard(Integer isstndard) {
    // Boxed Integer, so null is possible and distinct from 0; callers unboxing it must check for
    // null.
    this.isstndard = isstndard;
  }

  /**
   * 是否是标准表的标记
   * @return isstndard
   */
  public Integer getIsstndard() {
    // May return null when never set.
    return isstndard;
  }

}
