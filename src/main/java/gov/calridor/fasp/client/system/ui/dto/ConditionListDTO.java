/*
 * Holds the settings of one condition column as a mutable bean. The no-argument constructor leaves
 * every String null and every int 0, and callers fill the object through setters and read it back
 * through getters. No setter checks a value or links one field to another. setJsFunction is the
 * one setter here that changes its input: it trims the value before storing it.
 */
package gov.calridor.fasp.client.system.ui.dto;

public class ConditionListDTO {
  private String linkName;
  private String colID;
  private String colName;
  /**
   * Reads 0 until set. Nothing here checks that the value is unique or in range.
   */
  private int orderNum;
  /**
   * Kept as an int rather than a boolean, so any integer is accepted; the same holds for
   * isRequired.
   */
  private int isVisible;
  private String type;
  private String defaultVal;
  private int isRequired;
  private String showLevelConfig;
  private String elementfilter;
  private String filterfield;
  private String inputrule;
  private String belongType;
  private String jsFunction;
  
  /**
   * Leaves every String null and every int 0; nothing is read from outside at construction.
   */
  public ConditionListDTO() {

  }

  public String getLinkName() {
    return linkName;
  }

  public void setLinkName(String linkName) {
    this.linkName = linkName;
  }

  public String getColID() {
    return colID;
  }

  public void setColID(String colID) {
    this.colID = colID;
  }

  public String getColName() {
    return colName;
  }

  public void setColName(String colName) {
    this.colName = colName;
  }

  public int getOrderNum() {
    return orderNum;
  }

  public void setOrderNum(int orderNum) {
    this.orderNum = orderNum;
  }

  public int getIsVisible() {
    return isVisible;
  }

  public void setIsVisible(int isVisible) {
    this.isVisible = isVisible;
  }

  public String getType() {
    return type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getDefaultVal() {
    return defaultVal;
  }

  public void setDefaultVal(String defaultVal) {
    this.defaultVal = defaultVal;
  }

  public int getIsRequired() {
    return isRequired;
  }

  public void setIsRequired(int isRequired) {
    this.isRequired = isRequired;
  }

  public String getShowLevelConfig() {
    return showLevelConfig;
  }

  public void setShowLevelConfig(String showLevelConfig) {
    this.showLevelConfig = showLevelConfig;
  }

  public String getElementfilter() {
    return elementfilter;
  }

  public void setElementfilter(String elementfilter) {
    this.elementfilter = elementfilter;
  }
  public String getFilterfield() {
    return filterfield;
  }

  public void setFilterfield(String filterfield) {
    this.filterfield = filterfield;
  }

  public String getInputrule() {
    return inputrule;
  }

  public void setInputrule(String inputrule) {
    this.inputrule = inputrule;
  }
  
	public String getJsFunction() {
		return jsFunction;
	}

	public void setJsFunction(String jsFunction) {
		// Null and the empty string are stored unchanged. Any other value is trimmed, so "  f()  "
		// becomes "f()", and an all-blank "   " becomes "" rather than null.
		if(jsFunction!=null && !jsFunction.equals("")){
			jsFunction = jsFunction.trim();
		}		
		this.jsFunction = jsFunction;
	}

	public String getBelongType() {
		return belongType;
	}

	/**
	* 条件所属表体
	*/
	public void setBelongType(String belongType) {
		// The value is stored exactly as given and is not trimmed, unlike the value passed to
		// setJsFunction.
		this.belongType = belongType;
	}

}
