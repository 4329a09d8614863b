/*
 * Carries one menu row of a business model (owning model id, code, name, page URL, order, remark
 * and type) and, when resolved, its page or its component list, all stored as entries in the map
 * inherited from FaspDTO. PAConsoleManager fills the row columns from a query and then attaches
 * either the page under "page" or the component list under "componentlist".
 */
package gov.calridor.fasp2.pa.console.dto;

import com.zenmelin.framework.server.ComConsoleConfig;
import com.zenmelin.framework.server.Page;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;

/**
 *业务模型菜单配置*
 *
 */
public class PaMouldMenuDTO extends FaspDTO
{
	private static final long serialVersionUID = -6263143426465181385L;
	private String guid;
	private String mouldid;
	private String menucode;
	private String menuname;
	private String menuurl;
	private int menuorder;
	private String remark;
	private int menutype;
	private Page page;// 页面对象
	private List<ComConsoleConfig> componentlist;//页面中组件列表
	
	public void setMouldid(String mouldid) 
	{
		put("mouldid", mouldid);
	}
	public String getMouldid() 
	{
		return getString("mouldid");
	}
	public void setMenucode(String menucode) 
	{
		put("menucode", menucode);
	}
	public String getMenucode() 
	{
		return getString("menucode");
	}
	public void setMenuname(String menuname) 
	{
		put("menuname", menuname);
	}
	public String getMenuname() 
	{
		return getString("menuname");
	}
	public void setMenuurl(String menuurl) 
	{
		put("menuurl", menuurl);
	}
	public String getMenuurl() 
	{
		return getString("menuurl");
	}
	/**
	 * The int argument is boxed into the map, and the getter reads it back as an Integer through
	 * getInt.
	 */
	public void setMenuorder(int menuorder) 
	{
		put("menuorder", menuorder);
	}
	public Integer getMenuorder() 
	{
		return getInt("menuorder");
	}
	public void setRemark(String remark) 
	{
		put("remark", remark);
	}
	public String getRemark() 
	{
		return getString("remark");
	}
	public void setMenutype(int menutype) 
	{
		put("menutype", menutype);
	}
	public Integer getMenutype() 
	{
		return getInt("menutype");
	} 
	public void setSerialVersionUID(long serialVersionUID) {this.put("serialVersionUID", serialVersionUID);}
	public Long getSerialVersionUID() {return this.getLong("serialVersionUID");}
	/**
	 * The list and the page are stored as plain objects, so their getters return Object and
	 * callers must cast.
	 */
	public void setComponentlist(List componentlist) {this.put("componentlist", componentlist);}
	public Object getComponentlist() {return this.get("componentlist");}
	public void setPage(Page page) {this.put("page", page);}
	public Object getPage() {return this.get("page");}
	@Override
	public String getGuid() 
	{
		return getString("guid");
	}
	@Override
	public void setGuid(String guid) 
	{
		put("guid", guid);		
	}
}
