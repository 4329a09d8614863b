package gov.calridor.fasp2.ru.mappingrule;

import gov.calridor.fasp2.fw.dto.readonly.ReadOnlyDTO;

import java.util.List;

/**
 *@类名：MappingRuleDTO 
 *@功能：映射规则VO类型
 */
public class MappingRuleDTO extends ReadOnlyDTO {
	/**
	 * Fields live as map entries in the parent DTO under these keys, so the key strings must match
	 * the names the rest of the code reads, such as appid put directly in the component.
	 */
	private static final long serialVersionUID = 3828841979015834235L;
	
	private static final String GUID = "guid";
	private static final String NAME = "name";
	private static final String ISSYS = "issys";
	private static final String MAINELEMENTCODE = "mainelementcode";
	private static final String SUBELEMENTCODE = "subelementcode";
	private static final String STATUS = "status";
	private static final String DETAILS = "details";
	
	/**
	 * 设置规则guid
	 * @param guid　
	 * 规则guid
	 */
	@Override
	public void setGuid(String guid) {
		// Overrides the parent accessor so the guid is stored under the same key as the other
		// fields.
		this.put(GUID, guid);
	}

	/**
	 * 获得规则guid
	 * @return 规则id
	 */
	@Override
	public String getGuid() {
		return getString(GUID);
	}
	
	/**
	 * 设置规则名称
	 * @param name　
	 * 规则名称
	 */
	public void setName(String name) {
		this.put(NAME, name);
	}

	/**
	 * 获得规则名称
	 * @return 规则名称
	 */
	public String getName() {
		return getString(NAME);
	}
  
	/**
	 * @param issys
	 *            issys to set
	 */
	public void setIssys(String issys) {
		this.put(ISSYS, issys);
	}

	/**
	 * @return issys
	 *        规则是否系统定义
	 */
	public String getIssys() {
		return getString(ISSYS);
	}
	
	/**
	 * 设置主域编码
	 * @param mainelementcode　
	 * 主域编码
	 */
	public void setMainelementcode(String mainelementcode) {
		this.put(MAINELEMENTCODE, mainelementcode);
	}

	/**
	 * 获得主域编码
	 * @return 主域编码
	 */
	public String getMainelementcode() {
		return getString(MAINELEMENTCODE);
	}

	/**
	 * 设置子域编码
	 * @param subelementcode　
	 * 子域编码
	 */
	public void setSubelementcode(String subelementcode) {
		this.put(SUBELEMENTCODE, subelementcode);
	}

	/**
	 * 获得子域编码
	 * @return 子域编码
	 */
	public String getSubelementcode() {
		return getString(SUBELEMENTCODE);
	}
	
	/**
	 * 设置状态
	 * @param status　状态
	 */
	public void setStatus(String status) {
		this.put(STATUS, status);
	}

	/**
	 * 获得映射规则的状态
	 * 
	 * @return Status 状态
	 */
	public String getStatus() {
		return getString(STATUS);
	}
	
	/**
	 * 设置映射规则的子项
	 * 
	 * @param details 子项的详细内容
	 */
	public void setDetails(List<MappingRuleSubDTO> details) {
		this.put(DETAILS, details);
	}

	/**
	 * 获取所有映射规则的子项
	 * 
	 * @return 子项的详细内容
	 */
	public List<MappingRuleSubDTO> getDetails() {
		// Unchecked cast: whatever was stored under details is returned as is, so a non-list value
		// fails only at the caller.
		return (List<MappingRuleSubDTO>) this.get(DETAILS);
	}
}
