/*
 * Holds a generated XML body and its name as StringBuffers; the getters return the stored buffers
 * themselves, so appending through them changes this object.
 */
package gov.calridor.fasp.dic.datapacking4dept.dto;

/**
 * <p>Description: 加载到数据包中的dto对象。</p>
 */
public class DataDTO {
	
	private StringBuffer xmlStr;
	private StringBuffer xmlName;
	
	public StringBuffer getXmlName() {
	    return xmlName;
    }
	public void setXmlName(StringBuffer xmlName) {
	    this.xmlName = xmlName;
    }
	public StringBuffer getXmlStr() {
		return xmlStr;
	}
	public void setXmlStr(StringBuffer xmlStr) {
		this.xmlStr = xmlStr;
	}
}
