package gov.calridor.fasp.dic.elementcode.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.Map;

/*
 * 功能：要素代码DTO
 * 用途：要素代码DTO
 */
public class CommonElementDTO extends CommonDTO {
	private static final long serialVersionUID = 944158714137726840L;

	private String itemid;// 要素代码ID

	private Object code;// 要素代码

	private String name;// 要素代码名称

	private BigDecimal superid;// 父ID

	private BigDecimal isleaf;// 是否叶子：1叶子，0非叶子

	private BigDecimal levelno;// 级次

	private BigDecimal status;// 状态
	private Date startdate;// 有效期起始

	private Date enddate;// 有效期次截止

	private Object codealias;// 代码别名
	
	private String guid;// guid
	
	private Map dataMap;
	

	public String Guid() {
		if (this.guid != null) {
			return guid.toString();
		}else {
		        return "";
		}	
	}
	
	public String getGuid() {
		return guid;
	}
	
	public void setGuid(String guid) {
		this.guid = guid;
	}
	
	public String Codealias() {
		if (this.codealias != null) {
			return codealias.toString();
		}else {
		        return "";
		}	
	}
	
	public Object getCodealias() {
		return codealias;
	}

	public void setCodealias(Object codealias) {
		this.codealias = codealias;
	}

	public String itemID() {
		if (this.itemid != null) {
			return this.itemid;
		}
		return "0";
	}

	public String Code() {
		if (this.code != null) {
			return code.toString();
		}else {
		        return "";
		}	
	}

	public String Name() {
		return this.name;
	}

	public int superID() {
		if (this.superid != null) {
			return this.superid.intValue();
		}
		return -1;
	}

	public boolean isLeaf() {
		boolean flag = false;
		if (this.isleaf != null) {
			int leaf = this.isleaf.intValue();
			if (leaf == 1) {
				flag = true;
			}
		}
		return flag;
	}

	public int levelNo() {
		if (this.levelno != null) {
			return this.levelno.intValue();
		}
		return -1;
	}

	public int status() {
		if (this.status != null) {
			return this.status.intValue();
		}
		return -1;
	}

	public Date startdate() {
		return this.startdate;
	}

	public Date enddate() {
		return this.enddate;
	}

	/**
	 * @return Returns the code.
	 */
	public Object getCode() {
		return code;
	}
	/**
	 * @param code1
	 *            The code to set.
	 */
	public void setCode(Object code1) {
		if (code1 == null) {
			this.code = "";
		} else {
			this.code = code1.toString();
		}
	}
	/**
	 * @return Returns the enddate.
	 */
	public Date getEnddate() {
		return enddate;
	}
	/**
	 * @param enddate
	 *            The enddate to set.
	 */
	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}
	/**
	 * @return Returns the isleaf.
	 */
	public BigDecimal isIsleaf() {
		return isleaf;
	}
	/**
	 * @param isleaf
	 *            The isleaf to set.
	 */
	public void setIsleaf(BigDecimal isleaf) {
		this.isleaf = isleaf;
	}
	/**
	 * @return Returns the itemid.
	 */
	public Object getItemid() {
		return itemid;
	}
	/**
	 * @param itemid
	 *            The itemid to set.
	 */
	public void setItemid(Object itemid) {
		this.itemid = itemid.toString();
	}
	/**
	 * @return Returns the levelno.
	 */
	public BigDecimal getLevelno() {
		return levelno;
	}
	/**
	 * @param levelno
	 *            The levelno to set.
	 */
	public void setLevelno(BigDecimal levelno) {
		this.levelno = levelno;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name
	 *            The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * @return Returns the startdate.
	 */
	public Date getStartdate() {
		return startdate;
	}
	/**
	 * @param startdate
	 *            The startdate to set.
	 */
	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}
	/**
	 * @return Returns the status.
	 */
	public BigDecimal getStatus() {
		return status;
	}
	/**
	 * @param status
	 *            The status to set.
	 */
	public void setStatus(BigDecimal status) {
		this.status = status;
	}
	/**
	 * @return Returns the superid.
	 */
	public BigDecimal getSuperid() {
		return superid;
	}
	/**
	 * @param superid
	 *            The superid to set.
	 */
	public void setSuperid(BigDecimal superid) {
		this.superid = superid;
	}

	public Map getDataMap() {
		return dataMap;
	}

	public void setDataMap(Map dataMap) {
		this.dataMap = dataMap;
	}
	public String toString(){
    	return itemid+"("+code+"-"+name+")";
    }
}
