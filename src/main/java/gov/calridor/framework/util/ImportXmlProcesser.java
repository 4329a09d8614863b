/*
 * Reads an XML document laid out as root, then table elements naming a class, then record
 * elements, then column elements naming a field with its value as text. Each record becomes a new
 * instance of its table's class, filled by calling the setter for each non-empty column after
 * converting the text to the field's type. Built objects build up in objectList across calls,
 * which getImportObjectList returns. Parse, class-loading and reflection failures are logged and
 * rethrown as AppException with code "0".
 */
package gov.calridor.framework.util;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dto.CommonDTO;

import java.io.StringReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

public class ImportXmlProcesser {
	
	/**
	 * Never cleared here, so repeated imports on one instance append to the same list.
	 */
	private List objectList = new ArrayList();	
	
	/**
	 * 导入Config
	 * @throws AppException 
	 */
	public void importConfigXML(Byte[] xml) throws AppException{
		try{			
			// Unboxes Byte[] into byte[]; a null element throws NullPointerException, which none
			// of the catch clauses below handle.
			byte[] xmlByte = new byte[xml.length];
			for(int j=0;j<xml.length;j++){
				xmlByte[j] = xml[j];				
			}						
			// Decodes the bytes with the platform default charset.
			String xmlStr = new String(xmlByte);		
			SAXReader reader = new SAXReader();
			// Any DOCTYPE declaration makes read fail with DocumentException, which maps to
			// AppException.
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Document document = reader.read(new StringReader(xmlStr));
			Element root = document.getRootElement();
			List tableList = root.elements();
			Iterator tableIt = tableList.iterator();			
			while(tableIt.hasNext()){									
				Element tableElement = (Element) tableIt.next();
				String className = tableElement.attributeValue("name");
				// Loads without running static initializers, and the CommonDTO check below rejects
				// other classes before any instance is made.
				Class objectClass = Class.forName(className, false, ImportXmlProcesser.class.getClassLoader());
				//只导入导出时写入的DTO类
				if(!CommonDTO.class.isAssignableFrom(objectClass))
					throw new AppException("0","导入文件结构错误！");
				// Only fields declared on that class itself are mapped; inherited ones are left
				// out.
				Field fields[] = objectClass.getDeclaredFields();
				//存放字段名称与字段类型
				Map fieldMap = new HashMap();
				for(int i=0;i<fields.length;i++){
					fieldMap.put(fields[i].getName(), fields[i]);
				}
				List recordList = tableElement.elements();
				Iterator recordIt = recordList.iterator();
				while(recordIt.hasNext()){				
					// A new instance for each record element, created before its columns are read.
					Object object = objectClass.newInstance();
		    		Element recordElement = (Element) recordIt.next();
		    		List columnList = recordElement.elements();
		    		Iterator columnIt = columnList.iterator();
		    		while(columnIt.hasNext()){
		    			Element columnElement = (Element) columnIt.next();
		    			String fieldName = columnElement.attributeValue("name");
		    			String fieldValue = columnElement.getTextTrim();
		    			// Empty or whitespace-only text is skipped, leaving the field's default.
		    			if(!"".equals(fieldValue)){
		    				// The column name must match a declared field, since its type chooses
		    				// the setter and the conversion.
		    				Field field = (Field) fieldMap.get(fieldName);
			    			Class fieldType = field.getType();
			    			String fieldTypeName = fieldType.getName();
			    			Class parameterTypes[] = new Class[1];
			    			parameterTypes[0] = fieldType;			    		
				    		StringBuffer methodName = new StringBuffer("set");
				    		// For field "amount" of type int this finds setAmount(int) declared on
				    		// the class; setAccessible lets a non-public setter be called.
				    		methodName.append(fieldName.substring(0,1).toUpperCase());
				    		methodName.append(fieldName.substring(1,fieldName.length()));
				    		Method method = objectClass.getDeclaredMethod(methodName.toString(), parameterTypes);
							method.setAccessible(true);
							Object inputObject = null;
							// Converts by type name, e.g. an int field with "42" gives Integer 42,
							// unboxed by invoke; a char takes the first character, and an unlisted
							// type leaves inputObject null.
							if("java.lang.String".equals(fieldTypeName))
								inputObject = fieldValue;
							else if("java.util.Date".equals(fieldTypeName))
								inputObject = DateUtil.parseDate("yyyy-MM-dd HH:mm:ss", fieldValue);
							else if("int".equals(fieldTypeName)||"java.lang.Integer".equals(fieldTypeName))
								inputObject = Integer.valueOf(fieldValue);
							else if("long".equals(fieldTypeName)||"java.lang.Long".equals(fieldTypeName))
								inputObject = Long.valueOf(fieldValue);
							else if("double".equals(fieldTypeName)||"java.lang.Double".equals(fieldTypeName))
								inputObject = Double.valueOf(fieldValue);
							else if("float".equals(fieldTypeName)||"java.lang.Float".equals(fieldTypeName))
								inputObject = Float.valueOf(fieldValue);
							else if("short".equals(fieldTypeName)||"java.lang.Short".equals(fieldTypeName))
								inputObject = Short.valueOf(fieldValue);
							else if("byte".equals(fieldTypeName)||"java.lang.Byte".equals(fieldTypeName))
								inputObject = Byte.valueOf(fieldValue);
							else if("boolean".equals(fieldTypeName)||"java.lang.Boolean".equals(fieldTypeName))
								inputObject = Boolean.valueOf(fieldValue);
							else if("char".equals(fieldTypeName)||"java.lang.Character".equals(fieldTypeName))
								inputObject = Character.valueOf(fieldValue.charAt(0));
							else if("java.math.BigDecimal".equals(fieldTypeName))
								inputObject = new java.math.BigDecimal(fieldValue);
							Object inputObjects[]=new Object[1];
							inputObjects[0] = inputObject;
							// An exception thrown inside the setter arrives as
							// InvocationTargetException and becomes AppException.
							method.invoke(object, inputObjects);
			    		}
		    		}
		    		// Added only after all its columns are set, so a failure part way leaves out
		    		// that record and any after it in this call.
		    		objectList.add(object);					
				}
			}												
		}catch(DocumentException e){
			e.printStackTrace();
			throw new AppException("0","导入文件结构错误！");
		} catch (SAXException e) {
			e.printStackTrace();
			throw new AppException("0","导入文件结构错误！");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			throw new AppException("0","导入文件结构错误！");
		} catch (InstantiationException e) {
			e.printStackTrace();
			throw new AppException("0","导入文件结构错误！");
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			throw new AppException("0","导入文件结构错！");
		} catch (SecurityException e) {
			e.printStackTrace();
			throw new AppException("0","导入文件结构错误！");
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			throw new AppException("0","导入文件结构错误！");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new AppException("0","导入文件结构错误！");
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			throw new AppException("0","导入文件结构错误！");
		}
	}
	
	/**
	 * Returns the internal list itself, so callers see and can change later additions.
	 */
	public List getImportObjectList(){
		return objectList;
	}
}
