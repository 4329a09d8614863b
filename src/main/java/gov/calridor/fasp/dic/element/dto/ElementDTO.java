package gov.calridor.fasp.dic.element.dto;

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
public class ElementDTO extends AbstractElementDTO {

  /**
   * serialize uid.
   */
  private static final long serialVersionUID = -717353788331682273L;

  /**
   * has sub item code owner?
   */
  private String hasCode;

  /**
   * hasCode.
   * @return hasCode
   */
  public String getHasCode() {
    // Held as a String, not a boolean; the accepted values are decided by callers.
    return hasCode;
  }

  /**
   * hasCode.
   * @param hasCode
   */
  public void setHasCode(String hasCode) {
    this.hasCode = hasCode;
  }


}
