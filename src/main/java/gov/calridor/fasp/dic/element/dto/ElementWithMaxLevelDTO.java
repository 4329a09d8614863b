package gov.calridor.fasp.dic.element.dto;

/**
 * 带最大节点LEVEL
 *
 */
public class ElementWithMaxLevelDTO extends ElementDTO {

  /**
   * serialize uid.
   */
  private static final long serialVersionUID = 5253588826971495071L;

  /**
   * maxlevel.
   */
  private int maxlevel;

  /**
   * getMaxlevel.
   * @return maxlevel
   */
  public int getMaxlevel() {
    // Max level defaults to 0 until set.
    return maxlevel;
  }

  /**
   * setMaxlevel.
   * @param maxlevel maxlevel
   */
  public void setMaxlevel(int maxlevel) {
    this.maxlevel = maxlevel;
  }
}
