/*
 * Data holder for one button row, loaded and deleted through ButtonDAO by class. Each field has a
 * plain getter and setter with no validation, and ButtonBO's delete query filters on the
 * functionid property by name.
 */
package gov.calridor.fasp.ca.menu;

import gov.calridor.framework.dto.CommonDTO;

//------------------------------------------------------------------------------
/**
 * 类功能描述：
 * 
 * Button数据表DTO类
 */
public class ButtonDTO extends CommonDTO 
{

	/**
	 * Kept fixed so serialized ButtonDTO instances stay readable after recompiling; changing it
	 * makes previously serialized copies fail to deserialize.
	 */
	private static final long serialVersionUID = -4117418549441703239L;
	
	/**
	 * The int fields default to 0 until set, so an unset id cannot be told apart from an id of 0.
	 */
	private int buttonid;
	private int vchtypeid;
	/**
	 * ButtonBO.deleteByFunctionId names the functionid property inside its HQL text, which the
	 * compiler does not check, so a rename here must be matched there.
	 */
	private int functionid;
	/**
	 * String fields start null, and the setters store whatever they receive, including null.
	 */
	private String code;
	private String name;
	private String wholename;
	private String icon;
	private String hint;
	private String webform;
	
	//------------------------------------------------------------------------------
	/**
	 * 构造函数
	 */
	public ButtonDTO()
	{
		// Runs CommonDTO's no-argument constructor; a no-argument constructor is also what
		// Hibernate needs to build instances in ButtonDAO.find and findAll.
		super();
	}
	
	//------------------------------------------------------------------------------
	/**
	 * 得到buttonid
	 * @return buttonid
	 */
	public int getButtonid()
	{
		return buttonid;
	}
	
	//------------------------------------------------------------------------------
	/**
	 * 设置buttonid
	 * @param buttonid buttonid
	 */	
	public void setButtonid(int buttonid)
	{
		// No range check is made, so negative or zero ids are stored as given.
		this.buttonid = buttonid;
	}
	
	//------------------------------------------------------------------------------
	/**
	 * 得到code
	 * @return code
	 */
	public String getCode()
	{
		return code;
	}
	
	//------------------------------------------------------------------------------
	/**
	 * 设置code
	 * @param code code
	 */	
	public void setCode(String code)
	{
		// Stores the reference directly; String is immutable, so the caller cannot change it
		// afterwards.
		this.code = code;
	}

	//------------------------------------------------------------------------------
	/**
	 * 得到functionid
	 * @return functionid
	 */
	public int getFunctionid()
	{
		return functionid;
	}

	//------------------------------------------------------------------------------
	/**
	 * 设置functionid
	 * @param functionid functionid
	 */	
	public void setFunctionid(int functionid)
	{
		this.functionid = functionid;
	}

	//------------------------------------------------------------------------------
	/**
	 * 得到hint
	 * @return hint
	 */
	public String getHint()
	{
		return hint;
	}

	//------------------------------------------------------------------------------
	/**
	 * 设置hint
	 * @param hint hint
	 */		
	public void setHint(String hint)
	{
		this.hint = hint;
	}

	//------------------------------------------------------------------------------
	/**
	 * 得到icon
	 * @return icon
	 */	
	public String getIcon()
	{
		return icon;
	}

	//------------------------------------------------------------------------------
	/**
	 * 设置icon
	 * @param icon icon
	 */		
	public void setIcon(String icon)
	{
		this.icon = icon;
	}

	//------------------------------------------------------------------------------
	/**
	 * 得到name
	 * @return name
	 */	
	public String getName()
	{
		return name;
	}

	//------------------------------------------------------------------------------
	/**
	 * 设置name
	 * @param name name
	 */			
	public void setName(String name)
	{
		this.name = name;
	}

	//------------------------------------------------------------------------------
	/**
	 * 得到vchtypeid
	 * @return vchtypeid
	 */	
	public int getVchtypeid()
	{
		return vchtypeid;
	}

	//------------------------------------------------------------------------------
	/**
	 * 设置vchtypeid
	 * @param vchtypeid vchtypeid
	 */			
	public void setVchtypeid(int vchtypeid)
	{
		this.vchtypeid = vchtypeid;
	}

	//------------------------------------------------------------------------------
	/**
	 * 得到webform
	 * @return webform
	 */	
	public String getWebform()
	{
		return webform;
	}

	//------------------------------------------------------------------------------
	/**
	 * 设置webform
	 * @param webform webform
	 */			
	public void setWebform(String webform)
	{
		// webform is held as plain text, with no format check.
		this.webform = webform;
	}

	//------------------------------------------------------------------------------
	/**
	 * 得到wholename
	 * @return wholename
	 */	
	public String getWholename() {
		// Returns null if setWholename was never called.
		return wholename;
	}

	//------------------------------------------------------------------------------
	/**
	 * 设置wholename
	 * @param wholename wholename
	 */			
	public void setWholename(String wholename) {
		this.wholename = wholename;
	}


}
