/*
 * Carries one resource's description between the resource services: its guid, type, name, finance
 * codes, years, status, machine and server, plus the guid of its detail record. The version time
 * is stored as a Date but can also be read and set as a long through XCHUtil conversions, and the
 * class is Serializable.
 */
package gov.calridor.fasp2.xch.core.resource.dto;

import gov.calridor.fasp2.xch.core.util.XCHUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 
 * ResourceDTO 资源DTO 资源类型：1：FUDS文件类型2：CA数据类型3：MU数据类型4：DIC字典表类型
 * 
 */
public class ResourceDTO implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable as long as this value is unchanged.
	 */
	private static final long serialVersionUID = 8754846666337847917L;

	/**
	 * 皆可理解为资源一级描述信息guid为资源的描述guid
	 */
	private String guid;

	/**
	 * 跟随描述信息走guid为资源的描述guid
	 */
	private int type;

	/**
	 * 跟随描述信息走guid为资源的描述guid
	 */
	private String name;

	/**
	 * 相比较描述的细节信息guid为资源细节的guid
	 */
	private String detailGuid;

	/**
	 * 跟随描述信息走guid为资源的描述guid
	 */
	private List<String> financeCodes;

	/**
	 * 跟随描述信息走guid为资源的描述guid
	 */
	private List<Integer> years;

	/**
	 * 该资源所在的机器guid
	 */
	private String machineGuid;

	/**
	 * 该资源所在的服务器guid
	 */
	private String xchguid;

	/**
	 * 资源的状态：编辑 0、发布 1
	 */
	private int resourceStatus;

	/**
	 * 资源的版本时间
	 */
	private Date resourceVersion;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetailGuid() {
		return detailGuid;
	}

	public void setDetailGuid(String detailGuid) {
		this.detailGuid = detailGuid;
	}

	public List<String> getFinanceCodes() {
		return financeCodes;
	}

	public void setFinanceCodes(List<String> financeCodes) {
		this.financeCodes = financeCodes;
	}

	public List<Integer> getYears() {
		return years;
	}

	public void setYears(List<Integer> years) {
		this.years = years;
	}

	public String getMachineGuid() {
		return machineGuid;
	}

	public void setMachineGuid(String machineGuid) {
		this.machineGuid = machineGuid;
	}

	public String getXchguid() {
		return xchguid;
	}

	public void setXchguid(String xchguid) {
		this.xchguid = xchguid;
	}

	public int getResourceStatus() {
		return resourceStatus;
	}

	public void setResourceStatus(int resourceStatus) {
		this.resourceStatus = resourceStatus;
	}

	/**
	 * Formats the stored Date with XCHUtil.getTimeStr and parses the text as a number; parseLong
	 * throws NumberFormatException unless that text is all digits.
	 */
	public long getResourceVersion() {
		return Long.parseLong(XCHUtil.getTimeStr(resourceVersion));
	}
	
	/**
	 * Returns the raw Date, skipping the numeric conversion.
	 */
	public Date getResourceVersionDate() {
		return this.resourceVersion;
	}

	/**
	 * Stores the Date as given; the long overload below converts first.
	 */
	public void setResourceVersion(Date resourceVersion) {
		this.resourceVersion = resourceVersion;
	}
	
	/**
	 * 设置的时候自动转换为时间格式
	 */
	public void setResourceVersion(long resourceVersion) {
		// Reverse of getResourceVersion: the number becomes its decimal string for XCHUtil.getTime
		// to parse, so it must use the same digit format getTimeStr produces.
		this.resourceVersion = XCHUtil.getTime(new Long(resourceVersion).toString());
	}

	/**
	 * Always returns null; the DTO holds no detail map.
	 */
	public Map<String , Object> getDetail(){
		return null;
	}
}
