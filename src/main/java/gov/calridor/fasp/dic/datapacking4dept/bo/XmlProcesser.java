/*
 * Builds XML exchange packages of basic data rows, writes each to the upload directory and then
 * passes the file's path to DataExchangeManager.comAndEncFile as both source and target. Each
 * public save method makes a new DOM document, calls createHeaderAndFrame to lay down root, header
 * and data, and then fills data with object elements through one of two body builders.
 * createDepartXmlHaveSupIdBody is chosen whenever a code format is supplied, and
 * createDepartXmlBody otherwise. The file name is built from the upload directory, the sending
 * system, the data type and a millisecond timestamp, and saveDocument serializes the tree. The
 * DocumentBuilder sits in an instance field that every save call replaces, so all calls on one
 * instance share that field.
 */
package gov.calridor.fasp.dic.datapacking4dept.bo;

import gov.calridor.exchange.client.DataExchangeManager;
import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking4dept.dto.XmlObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class XmlProcesser {
	/**
	 * Shared by every instance and configured once in the static block below, before any builder
	 * is created from it.
	 */
	private static DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
	
	private static TransformerFactory transFactory = TransformerFactory.newInstance();
	
	private DocumentBuilder builder;
	
	private DataPackPathConfig dataPackingPath;
	
	static {
		// These flags affect only builders created after this block runs; no builder here parses
		// input, since each one only creates empty documents.
		factory.setIgnoringComments(true);
		factory.setIgnoringElementContentWhitespace(true);
		factory.setValidating(false);
	}
	
	public void setDataPackingPath(DataPackPathConfig dataPackingPath){
		this.dataPackingPath = dataPackingPath;
	}
	
	public XmlProcesser(DataPackPathConfig dataPackingPath){
		this.dataPackingPath = dataPackingPath;
	}
	
	/**
	 * Serializes the whole DOM tree to the named file, overwriting any existing file. Both
	 * transformer exceptions become the same AppException with code "0" and a save-error message,
	 * and the original cause is not kept.
	 */
	private void saveDocument(Document doc, String fileName) throws AppException{
		Transformer former;
		try {
			former = transFactory.newTransformer();
			// The declared encoding is GB2312, so the written bytes and the XML declaration both
			// use it rather than UTF-8.
			former.setOutputProperty(OutputKeys.ENCODING, "GB2312");
			former.setOutputProperty(OutputKeys.VERSION, "1.0");
			DOMSource src = new DOMSource(doc);
			File f = new File(fileName);
	        StreamResult result = new StreamResult(f);
	        former.transform(src, result);
		} catch (TransformerConfigurationException e) {
			throw new AppException("0","文件保存错误!","");
		} catch (TransformerException e) {
			throw new AppException("0","文件保存错误!","");
		}
	}
	
	/**
	 * Packs several objects into one file, each becoming its own object element under data in list
	 * order. Elements of sevenXmlList must be XmlObject. An item with a non-null codeformat goes
	 * through the super-code builder with its own data year; any other item goes through the plain
	 * builder. The header year always comes from the dataYear argument, not from the items.
	 */
	public void saveSevenObjectToOneXmlFile(String fromSystem,
			String toSystem,String datatype,String dataYear,String admDivCodePubSys,
			List sevenXmlList) throws AppException {
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new AppException("0","无法建立XML文件","");
		}
		Document doc = builder.newDocument();
		Element body = createHeaderAndFrame(doc,fromSystem,toSystem,datatype,dataYear,admDivCodePubSys);
		for(int i=0;i<sevenXmlList.size();i++){
			XmlObject xmlObject=(XmlObject)sevenXmlList.get(i);	
			if(xmlObject.getCodeformat()!=null)
				createDepartXmlHaveSupIdBody(body, xmlObject.getXmlList(),xmlObject.getAttributeNameList(), xmlObject.getObjectName(), xmlObject.getObjectDescription(),xmlObject.getCodeformat(),xmlObject.getDataYear());
			else
			    createDepartXmlBody(body, xmlObject.getXmlList(), xmlObject.getObjectName(), xmlObject.getObjectDescription());
		}
		// The upload directory is prepended with no separator, so it must already end with one.
		// With fromSystem " A " and datatype "B", the name is that directory plus "A-B-" plus a
		// 17-digit timestamp plus ".xml". Two calls with the same system and type in the same
		// millisecond produce the same name.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String fileName=dataPackingPath.getUploadDir()+fromSystem.trim()+"-"+
                        datatype.trim()+"-"+format.format(new Date())+".xml";		
		saveDocument(doc,fileName);
		// The same path is passed as input and output, so the packed file replaces the plain XML
		// at that location.
		DataExchangeManager.comAndEncFile(fileName, fileName);
	}
	
	/**
	 * Writes one object to its own file. When codeformat is non-null, objectName must be non-null
	 * because equals is called on it. For "Agency" the data year passed to the body is null, so
	 * its records get no DataYear attribute, although the header still carries the year.
	 */
	public void saveToDepartXmlFile(String fromSystem,
			String toSystem,String datatype,String objectName,String objectDescription,
			String codeformat,String dataYear,String admDivCodePubSys,List xmlList,List attributeNameList)
			throws AppException {
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new AppException("0","无法建立XML文件","");
		}
		Document doc = builder.newDocument();
		Element body = createHeaderAndFrame(doc,fromSystem,toSystem,datatype,dataYear,admDivCodePubSys);
		if(codeformat!=null)
		  if(objectName.equals("Agency"))
		    createDepartXmlHaveSupIdBody(body, xmlList,attributeNameList, objectName, objectDescription,codeformat,null);
		  else
		    createDepartXmlHaveSupIdBody(body, xmlList,attributeNameList, objectName, objectDescription,codeformat,dataYear);
		else
		  createDepartXmlBody(body, xmlList,objectName, objectDescription);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String fileName=dataPackingPath.getUploadDir()+fromSystem.trim()+"-"+datatype.trim()+"-"+format.format(new Date())+".xml";
		saveDocument(doc,fileName);
		DataExchangeManager.comAndEncFile(fileName, fileName);	
	}
	
	
	/**
	 * Builds root with header and data children, fills header with fixed-order fields, and returns
	 * the still-empty data element for the body builders to fill. Most header fields are empty
	 * text, while name and description carry a fixed label. Only year, sendApp, receiver, dataType
	 * and admDivCode take caller values.
	 */
	private Element createHeaderAndFrame(Document doc,String fromSystem,
			String toSystem, 
			String datatype,String dataYear,String admDivCodePubSys
	) throws AppException {
		Element root = doc.createElement("root");
		// The namespace declaration is set as an ordinary attribute named xmlns:xsi, so it only
		// appears in the serialized output.
		root.setAttribute("xmlns:xsi","http://www.w3.org/2001/XMLSchema-instance");
		doc.appendChild(root);
		
		Element header = doc.createElement("header");
		Element data = doc.createElement("data");
		
		// 构建文件头信息
		Text textseg;
		Element version,compressCode,encrptCode,name,description,exchangeId,responseFlag,sendTime,sendApp,sender,receivers,receiver,dataType,agencyCode,admDivCode,payBankCode,clearBankCode,year;
		{
			// Both children are attached before being filled; the DOM is live, so nodes appended
			// later still appear in the output.
			root.appendChild(header);
			root.appendChild(data);

				// 版本
				version = doc.createElement("version");
				textseg = doc.createTextNode("");
				version.appendChild(textseg);
				header.appendChild(version);
				
				// 压缩标识
				compressCode = doc.createElement("compressCode");
				textseg = doc.createTextNode("");
				compressCode.appendChild(textseg);
				header.appendChild(compressCode);
				
				// 加密标识
				encrptCode = doc.createElement("encrptCode");
				textseg = doc.createTextNode("");
				encrptCode.appendChild(textseg);
				header.appendChild(encrptCode);

				// 数据包名称
				name = doc.createElement("name");
				textseg = doc.createTextNode("基础数据同步");
				name.appendChild(textseg);
				header.appendChild(name);

				// 数据包描述
				description = doc.createElement("description");
				textseg = doc.createTextNode("基础数据同步");
				description.appendChild(textseg);
				header.appendChild(description);
				
				// 交换包编号
				exchangeId = doc.createElement("exchangeId");
				textseg = doc.createTextNode("");
				exchangeId.appendChild(textseg);
				header.appendChild(exchangeId);
				
				// 应答标识
				responseFlag = doc.createElement("responseFlag");
				// The response flag is always "1"; no argument can change it.
				textseg = doc.createTextNode("1");
				responseFlag.appendChild(textseg);
				header.appendChild(responseFlag);

				// 发送时间
				sendTime = doc.createElement("sendTime");
				// The send time comes from getXmlDate at the moment the header is built, not when
				// the file is saved.
				textseg = doc.createTextNode(getXmlDate());
				sendTime.appendChild(textseg);
				header.appendChild(sendTime);
				
				// 年度
				year = doc.createElement("year");
				textseg = doc.createTextNode(dataYear);
				year.appendChild(textseg);
				header.appendChild(year);

				// 发送系统代码
				sendApp = doc.createElement("sendApp");
				textseg = doc.createTextNode(fromSystem);
				sendApp.appendChild(textseg);
				header.appendChild(sendApp);

				// 发送人
				sender = doc.createElement("sender");
				textseg = doc.createTextNode("");
				sender.appendChild(textseg);
				header.appendChild(sender);
				// 接收系统代码
				receivers = doc.createElement("receivers");
					receiver = doc.createElement("receiver");
					textseg = doc.createTextNode(toSystem);
					receiver.appendChild(textseg);
				receivers.appendChild(receiver);
				header.appendChild(receivers);
			
				// 数据包类型
				dataType = doc.createElement("dataType");
				textseg = doc.createTextNode(datatype);
				dataType.appendChild(textseg);
				header.appendChild(dataType);
				
				// 单位编码
				agencyCode = doc.createElement("agencyCode");
				// The agency code is the fixed text "all" for every package.
				textseg = doc.createTextNode("all");
				agencyCode.appendChild(textseg);
				header.appendChild(agencyCode);
				
				// 行政区划代码
				admDivCode = doc.createElement("admDivCode");
				textseg = doc.createTextNode(admDivCodePubSys);
				admDivCode.appendChild(textseg);
				header.appendChild(admDivCode);
				
				// 支付银行代码
				payBankCode = doc.createElement("payBankCode");
				textseg = doc.createTextNode("");
				payBankCode.appendChild(textseg);
				header.appendChild(payBankCode);
				
				// 清算银行代码
				clearBankCode = doc.createElement("clearBankCode");
				textseg = doc.createTextNode("");
				clearBankCode.appendChild(textseg);
				header.appendChild(clearBankCode);
		}
		return data;
	}
	
	/**
	 * Formats the current local time as date, a literal "T", time with milliseconds and a literal
	 * "Z". No UTC conversion happens, so a local 09:05:03.007 is written as "…T09:05:03.007Z".
	 */
	public String getXmlDate(){
		Date date = new Date();
		SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");  
		SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss.SSS");
		return format1.format(date)+"T"+format2.format(date)+"Z";
	}
	
	/**
	 * Adds one object element whose name and description come from the arguments. Each map in
	 * xmlList becomes a record with editType "1", and each map entry becomes an attribute named by
	 * its key with empty fieldType and description. Attribute order follows the map's own
	 * iteration order.
	 */
	private void createDepartXmlBody(Element data,List xmlList,
			String objectName, String objectDescription) throws AppException {
		Document doc = data.getOwnerDocument();
		Element object, record, attribute;
		Text textseg;
		Element attributeOType,attributeLine,attributeLeafFlag;
		{
			object = doc.createElement("object");
			// An empty text node is placed inside object before any record element.
			textseg = doc.createTextNode("");
			object.appendChild(textseg);
			object.setAttribute("name", objectName);
			object.setAttribute("description", objectDescription);
			data.appendChild(object);
			
			// Prints the row count to standard output on every call.
			System.out.println(xmlList.size());
			Iterator ir = xmlList.iterator();
			// The iterator advances exactly once per index, so the loop visits every row once.
			// Every element must be a Map, or the cast fails.
			for(int i=0;i<xmlList.size();i++)
			{
				
				record = doc.createElement("record");
				record.setAttribute("editType","1");
				object.appendChild(record);	
				Map rowData =(Map) ir.next();
				Iterator irset = rowData.entrySet().iterator();
				while(irset.hasNext()){
				  Map.Entry entry = (Map.Entry)irset.next();
				  Object valueObj = entry.getValue();
		                  attribute = doc.createElement("attribute");
		                  attribute.setAttribute("name",entry.getKey().toString());      
		                  attribute.setAttribute("fieldType", "");
		                  attribute.setAttribute("description", "");
		                  // A null value becomes an empty text node instead of failing on
		                  // toString.
		                  if(valueObj==null) textseg = doc.createTextNode("");
			          else textseg = doc.createTextNode(entry.getValue().toString());
	                          attribute.appendChild(textseg);
	                          record.appendChild(attribute);					    					  
				}
		     
				// Only for the exact name "SETTLEMODE", three fixed attributes are appended after
				// the row's own: OType "01", Line "1" and isleaf "0".
				if(objectName.equals("SETTLEMODE")){
			         attributeOType = doc.createElement("attribute");
			         attributeOType.setAttribute("name","OType");      
			         attributeOType.setAttribute("fieldType", "");
			         attributeOType.setAttribute("description", "");
			         textseg = doc.createTextNode("01");
		             attributeOType.appendChild(textseg);
		             record.appendChild(attributeOType);
		             
		             attributeLine = doc.createElement("attribute");
			         attributeLine.setAttribute("name","Line");      
			         attributeLine.setAttribute("fieldType", "");
			         attributeLine.setAttribute("description", "");
			         textseg = doc.createTextNode("1");
		             attributeLine.appendChild(textseg);
		             record.appendChild(attributeLine);
		             
		             attributeLeafFlag = doc.createElement("attribute");
		             attributeLeafFlag.setAttribute("name","isleaf");      
		             attributeLeafFlag.setAttribute("fieldType", "");
		             attributeLeafFlag.setAttribute("description", "");
			         textseg = doc.createTextNode("0");
		             attributeLeafFlag.appendChild(textseg);
		             record.appendChild(attributeLeafFlag);
			    }
			}
	  }
	}
	
	/**
	 * Works like createDepartXmlBody but also records codeformat on the object, looks up attribute
	 * descriptions in attributeNameList, and appends a supercode attribute to each record. It then
	 * adds DataYear when a year is given and fixed extras for "BgtAdjType" and "SetMode". The
	 * descriptions here are filled in, unlike the plain builder where they are always empty.
	 */
	private void createDepartXmlHaveSupIdBody(Element data,List xmlList,List attributeNameList,
			String objectName, String objectDescription,String codeformat,String dataYear)
			throws AppException {
		Document doc = data.getOwnerDocument();
		Element object, record, attribute;
		Text textseg;
		Element attribute1,attributeYear,attributeLine, attributeLeafFlag,attributeOType;
		{
			object = doc.createElement("object");
			textseg = doc.createTextNode("");
			object.appendChild(textseg);
			object.setAttribute("name", objectName);
			object.setAttribute("codeformat", codeformat);
			object.setAttribute("description", objectDescription);
			data.appendChild(object);
			
			System.out.println(xmlList.size());
			Iterator ir = xmlList.iterator();
			for(int i=0;i<xmlList.size();i++)
			{
				// Reset for each record; it stays empty when the row has no "code" key. A "code"
				// entry must have a non-null value, since toString is called on it.
				String superId="";
				record = doc.createElement("record");
				record.setAttribute("editType","1");
				object.appendChild(record);		
				Map rowData =(Map) ir.next();
				Iterator irset = rowData.entrySet().iterator();
				while(irset.hasNext()){
				  Map.Entry entry = (Map.Entry)irset.next();
				  Object valueObj = entry.getValue();
				  if(entry.getKey().toString().equals("code")){
					  superId=getSuperCode(entry.getValue().toString(),codeformat);
				  }
		          attribute = doc.createElement("attribute");
		          attribute.setAttribute("name",entry.getKey().toString()); 
		          attribute.setAttribute("fieldType", "");    
		   
		          // Rescans the whole name list for every attribute. An upper-cased key matches
		          // standardcode when that is present and equal; otherwise columncode is compared,
		          // so columncode must be non-null in every map. Later matches overwrite earlier
		          // ones, so the last match wins. With no match, the description attribute is left
		          // off.
		          Iterator irAttributeName = attributeNameList.iterator();
		          while(irAttributeName.hasNext()){
		        	  Map rowDataAttributeName =(Map) irAttributeName.next();
		        	  
		        	  if(rowDataAttributeName.get("standardcode")!=null&&entry.getKey().toString().toUpperCase().equals(rowDataAttributeName.get("standardcode").toString()))
		        	    attribute.setAttribute("description",rowDataAttributeName.get("name").toString()); 
		        	  else
		        	    if(entry.getKey().toString().toUpperCase().equals(rowDataAttributeName.get("columncode").toString()))
		        		  attribute.setAttribute("description",rowDataAttributeName.get("name").toString()); 
		          }
		          if(valueObj==null) textseg = doc.createTextNode("");
			      else textseg = doc.createTextNode(entry.getValue().toString());
                  attribute.appendChild(textseg);
                  record.appendChild(attribute);		 					   
				}
				// Always appended after the row's own attributes, even when superId is empty.
				attribute1 = doc.createElement("attribute");
				attribute1.setAttribute("name","supercode");      
				attribute1.setAttribute("fieldType", "");
				attribute1.setAttribute("description", "上级编码");
		        textseg = doc.createTextNode(superId);
		        attribute1.appendChild(textseg);
		        record.appendChild(attribute1);
		        // Null only when saveToDepartXmlFile passes it for "Agency" or an XmlObject
		        // carries a null year.
		        if(dataYear!=null){
		          attributeYear = doc.createElement("attribute");
		          attributeYear.setAttribute("name","DataYear");      
		          attributeYear.setAttribute("fieldType", "");
		          attributeYear.setAttribute("description", "财政年度");
		          textseg = doc.createTextNode(dataYear);
		          attributeYear.appendChild(textseg);
		          record.appendChild(attributeYear);
		        }
		        // Records of "BgtAdjType" always claim level 1 and leaf status "1", whatever their
		        // code length.
		        if(objectName.equals("BgtAdjType")){
		        	attributeLine = doc.createElement("attribute");
			        attributeLine.setAttribute("name","levelno");      
			        attributeLine.setAttribute("fieldType", "");
			        attributeLine.setAttribute("description", "该项的级次");
			        textseg = doc.createTextNode("1");
		            attributeLine.appendChild(textseg);
		            record.appendChild(attributeLine);
		            
		            attributeLeafFlag = doc.createElement("attribute");
		            attributeLeafFlag.setAttribute("name","isleaf");      
		            attributeLeafFlag.setAttribute("fieldType", "");
		            attributeLeafFlag.setAttribute("description", "是否最末级");
			        textseg = doc.createTextNode("1");
		            attributeLeafFlag.appendChild(textseg);
		            record.appendChild(attributeLeafFlag);
		        }
		        // "SetMode" gets the same three extras as "SETTLEMODE" in the plain builder, but
		        // with isleaf "1" and filled descriptions.
		        if(objectName.equals("SetMode")){
				         attributeOType = doc.createElement("attribute");
				         attributeOType.setAttribute("name","OType");      
				         attributeOType.setAttribute("fieldType", "");
				         attributeOType.setAttribute("description", "类型");
				         textseg = doc.createTextNode("01");
			             attributeOType.appendChild(textseg);
			             record.appendChild(attributeOType);
			             
			             attributeLine = doc.createElement("attribute");
				         attributeLine.setAttribute("name","Line");      
				         attributeLine.setAttribute("fieldType", "");
				         attributeLine.setAttribute("description", "序号");
				         textseg = doc.createTextNode("1");
			             attributeLine.appendChild(textseg);
			             record.appendChild(attributeLine);
			             
			             attributeLeafFlag = doc.createElement("attribute");
			             attributeLeafFlag.setAttribute("name","isleaf");      
			             attributeLeafFlag.setAttribute("fieldType", "");
			             attributeLeafFlag.setAttribute("description", "是否最末级");
				         textseg = doc.createTextNode("1");
			             attributeLeafFlag.appendChild(textseg);
			             record.appendChild(attributeLeafFlag);
				}
			}
		}
	  
	}
	
	/**
	 * Reads codeFormat as dash-separated level widths and adds them up until the running total
	 * equals the code's length, then returns the code cut to the previous total. With "2-2-3" and
	 * "0102", the totals are 2, then 4, which matches, so the result is "01". A top-level code
	 * such as "01" gives "" because the previous total is 0. A length that matches no total, such
	 * as 5, also gives "".
	 */
	public String getSuperCode(String code,String codeFormat){
		if(codeFormat==null||codeFormat.equals("")) return "";
		String[] levelString = codeFormat.split("-");
        int levelDepth = levelString.length;
        int[] levelInt=new int[levelDepth];
        int previousLength=0;
        int currentLength=0;
        for(int i=0;i<levelDepth;i++){
    	    // Segments are parsed only up to the matching level, so a non-numeric segment throws
    	    // NumberFormatException only if it is reached before a match.
    	    levelInt[i]=Integer.parseInt(levelString[i]);
    	    previousLength=currentLength;
    	    currentLength+=levelInt[i];
    	    if(code.length()==currentLength){		  
    	        return code.substring(0,previousLength);		 		  
    	    }
        }
        return "";
	}
	
	/**
	 * Same as the other saveToDepartXmlFile, except sCode is put in front of the file name. A null
	 * sCode becomes the text "null" through string concatenation.
	 */
	public void saveToDepartXmlFile(String fromSystem,
			String toSystem,String datatype,String objectName,String objectDescription,
			String codeformat,String dataYear,String admDivCodePubSys,List xmlList,List attributeNameList,String sCode)
			throws AppException {
		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			throw new AppException("0","无法建立XML文件","");
		}
		Document doc = builder.newDocument();
		Element body = createHeaderAndFrame(doc,fromSystem,toSystem,datatype,dataYear,admDivCodePubSys);
		if(codeformat!=null)
		  if(objectName.equals("Agency"))
		    createDepartXmlHaveSupIdBody(body, xmlList,attributeNameList, objectName, objectDescription,codeformat,null);
		  else
		    createDepartXmlHaveSupIdBody(body, xmlList,attributeNameList, objectName, objectDescription,codeformat,dataYear);
		else
		  createDepartXmlBody(body, xmlList,objectName, objectDescription);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		// With sCode "S", fromSystem "A" and datatype "B", the name is the upload directory plus
		// "S-A-B-", the timestamp and ".xml".
		String fileName=dataPackingPath.getUploadDir()+sCode+"-"+fromSystem.trim()+
		               "-"+datatype.trim()+"-"+format.format(new Date())+".xml";
		saveDocument(doc,fileName);
		DataExchangeManager.comAndEncFile(fileName, fileName);	
	}
}
