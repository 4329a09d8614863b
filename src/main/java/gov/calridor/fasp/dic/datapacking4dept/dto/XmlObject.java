/*
 * Bean describing an object to be packed: its name, description, encoding format and data year,
 * plus a list of XML content and a list of attribute names. Getters and setters store and return
 * values as given, without copying or checks, so a list obtained from a getter is the same one
 * this object holds.
 */
package gov.calridor.fasp.dic.datapacking4dept.dto;

import java.util.List;

/**
 * <p>Description: 加载到数据包中的dto对象。</p>
 */
public class XmlObject {
	
	private String objectName;//对象名称
	private String objectDescription;//对象描述
	private String codeformat;//编码格式
	private String dataYear;//数据年度
	private List xmlList;//xml内容
	private List attributeNameList;
	
    public List getAttributeNameList() {
		return attributeNameList;
	}
	public void setAttributeNameList(List attributeNameList) {
		this.attributeNameList = attributeNameList;
	}
	public String getCodeformat() {
		return codeformat;
	}
	public void setCodeformat(String codeformat) {
		this.codeformat = codeformat;
	}
	public String getDataYear() {
		return dataYear;
	}
	public void setDataYear(String dataYear) {
		this.dataYear = dataYear;
	}
	public String getObjectDescription() {
		return objectDescription;
	}
	public void setObjectDescription(String objectDescription) {
		this.objectDescription = objectDescription;
	}
	public String getObjectName() {
		return objectName;
	}
	public void setObjectName(String objectName) {
		this.objectName = objectName;
	}
	public List getXmlList() {
		return xmlList;
	}
	public void setXmlList(List xmlList) {
		this.xmlList = xmlList;
	}
}
