/*
 * Parses an import XML stream into XmlBeanDTO records, one for each element child of the root.
 * readFile configures a DOM parser with external entities and entity-reference expansion turned
 * off, parses the stream and passes the root to parseXml. parseXml copies the bean element's
 * attributes into the record and maps the type text to an XmlImpEnum. parseBeanXml2DTO turns each
 * child element's name attribute and first child value into one payload entry. One shared instance
 * is returned by getInstance.
 */
package com.zenmelin.businessframework.common.xmlimp.test;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ParseImpXml2 {
	private static Logger logger=Logger.getLogger(ParseImpXml2.class);
	private ParseImpXml2(){
		
	}
	private static final ParseImpXml2 PIX=new ParseImpXml2();
	public static final ParseImpXml2 getInstance(){
		return PIX;
	}
	public List<XmlBeanDTO> readFile(InputStream io) throws AppException{
		try{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 不加载外部实体
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document document = db.parse(io);
		// The document element is taken as the beans element.
		Node beansNode=document.getDocumentElement();
		return parseXml(beansNode);
		}catch(AppException e){
			throw e;
		}catch(Exception e){
			logger.error("xml文件导入解释错误",e);
			throw new AppException("","");
		}
	}

	@SuppressWarnings("unchecked")
	public List<XmlBeanDTO> parseXml(Node beansNode) throws AppException{
		List list=new ArrayList();
		NodeList beans=beansNode.getChildNodes();
		int j=beans.getLength();
		for(int i=0;i<j;i++){
			Node beanNode=beans.item(i);
			// Nodes other than elements, such as whitespace text and comments, are skipped.
			if(beanNode.getNodeType()!=Node.ELEMENT_NODE)
				continue;
			CommonDTO dto=parseBeanXml2DTO(beanNode);
			// All seven attributes are required: getNamedItem returns null for an absent one, and
			// getNodeValue then throws.
			String springbean=beanNode.getAttributes().getNamedItem("springbean").getNodeValue();
			String appid=beanNode.getAttributes().getNamedItem("appid").getNodeValue();
			String type=beanNode.getAttributes().getNamedItem("type").getNodeValue();
			String tabcode=beanNode.getAttributes().getNamedItem("tablecode").getNodeValue();
			String remark=beanNode.getAttributes().getNamedItem("remark").getNodeValue();
			String year=beanNode.getAttributes().getNamedItem("year").getNodeValue();
			String province=beanNode.getAttributes().getNamedItem("province").getNodeValue();
			XmlBeanDTO beanDto=new XmlBeanDTO();
			beanDto.setAppid(appid);
			beanDto.setSpringbean(springbean);
//			如果不是得到指定type则导入报错。
			if("add".equalsIgnoreCase(type))
				beanDto.setType(XmlImpEnum.ADD);
			else if("modify".equalsIgnoreCase(type))
				beanDto.setType(XmlImpEnum.MODIFY);
			else if("remove".equalsIgnoreCase(type))
				beanDto.setType(XmlImpEnum.REMOVE);
			else if("addormodify".equalsIgnoreCase(type))
				beanDto.setType(XmlImpEnum.ADDORMODIFY);
			else
				throw new AppException();
			
			// setValue runs before setYear and setProvince here, so the attribute values replace
			// any year and province copied from the payload.
			beanDto.setValue(dto);
			beanDto.setTablecode(tabcode);
			beanDto.setRemark(remark);
			// The year attribute must be a decimal integer, or a NumberFormatException is thrown.
			beanDto.setYear(new Integer(year));
			beanDto.setProvince(province);
			list.add(beanDto);
		}
		return list;
	}

	private CommonDTO parseBeanXml2DTO(Node beanNode) {
		NodeList pns=beanNode.getChildNodes();
		CommonDTO dto=new CommonDTO();
		int j=pns.getLength();
		for(int i=0;i<j;i++){
			Node p=pns.item(i);
			if(p.getNodeType()!=Node.ELEMENT_NODE) continue;
			String name=p.getAttributes().getNamedItem("name").getNodeValue();
			String value=null;
			// Only the first child's value is used: <p name="a">x</p> gives "x", and an empty
			// element gives null.
			if(p.getFirstChild()!=null)
				value=p.getFirstChild().getNodeValue();
			dto.put(name,value);
		}
		return dto;
	}

	public static void main(String[] args) throws Exception {
		ParseImpXml2 pix=new ParseImpXml2();
		File f=new File("F:/zenmelin/workspace_pfa/nest/COMMON/src/com/zenmelin/businessframework/common/xmlimp/xsd/MyXml.xml");
		pix.readFile(new FileInputStream(f));
	}

}
