/*
 * Gathers lists of objects and writes them as XML: a tables root, one table element per list named
 * after the class of the list's first object, one record per object, and one column per declared
 * field read through its getter. Dates are written in the same pattern that ImportXmlProcesser
 * parses, so its output can be read back by that class. A getter that cannot be found or called
 * aborts the export with an AppException.
 */
package gov.calridor.framework.util;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.log.LogHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ExportXmlProcesser {
	
	private List tableList = new ArrayList();
	
	/**
	 * A single document per instance; each exportConfigXML call adds a tables root to it, so a
	 * second call would try to add a second root to the same document.
	 */
	private Document document = DocumentHelper.createDocument();
	
	/**
	 * 添加表对象
	 */
	public void add(List object){
		tableList.add(object);		
	}
	
	/**
	 * 删除表对象
	 */
	public void remove(List object){
		tableList.remove(object);		
	}
	
	/**
	 * 导出Config
	 */
	public String exportConfigXML() throws AppException{
		LogHelper.log("ca", "导出用户角色权限配置信息");
		//添加根表节点
		Element root = document.addElement("tables");			
		Iterator it = tableList.iterator();
		while(it.hasNext()){									
			List list = (List) it.next();
			buildXmlByList(list,root);
		}
		return document.asXML();
	}

	/**
	 * 获取类对象列表
	 * @param List
	 * @throws AppException 
	 */
    private void buildXmlByList(List list,Element root) throws AppException{    	
		// Null or empty lists produce no table element; the first element's class names the table,
		// and every element is then written under it.
		if(list!=null&&list.size()>0){						
			//添加类节点
			Element table = root.addElement("table");
			Object object = list.get(0);
			Class objectClass = object.getClass();	
			table.addAttribute("name", objectClass.getName());
			Iterator it = list.iterator();
			while(it.hasNext()){						
				object = it.next();
				buildXmlByClass(object,table);							
			}												
		}
	}
    
    /**
	 * 传入类构造XML
	 * @param Object
	 * @throws AppException 
	 */
    private void buildXmlByClass(Object object,Element table) throws AppException{    	    		     
    	//添加记录节点
		Element record = table.addElement("record");
		//处理类属性
		Class objectClass = object.getClass();
		// Only fields declared on the runtime class itself; inherited fields are not exported.
		Field fields[] = objectClass.getDeclaredFields();
		int i =0;
		for(i=0;i<fields.length;i++){			
			String fieldName = fields[i].getName();
			int mod = fields[i].getModifiers();
			Class type = fields[i].getType();	
			//过滤系统字段,判断数据类型如果是集合类则略过
			if("serialVersionUID".equals(fieldName)
					||"public static final".equals(Modifier.toString(mod))
					||	Set.class.getName().equals(type.getName())){
				continue;
			}
			StringBuffer methodName = new StringBuffer();										
			// Primitive boolean fields use an is-prefix: field "active" maps to isActive(), and
			// field "name" maps to getName().
			if("boolean".equals(type.getName()))
				methodName.append("is");
			else 
				methodName.append("get");
			methodName.append(fieldName.substring(0,1).toUpperCase());			
			methodName.append(fieldName.substring(1,fieldName.length()));						
			try {										
				// A field without a public getter of this name throws NoSuchMethodException, which
				// is turned into an AppException.
				Method method = objectClass.getMethod(methodName.toString(), null);								
				//添加字段节点
				Element column = record.addElement("column");				
				column.addAttribute("name",fieldName);
				// A null value leaves an empty column element; a Date is formatted as yyyy-MM-dd
				// HH:mm:ss, and anything else is written with String.valueOf.
				if(method.invoke(object, null)!=null){															
					if(Date.class == method.getReturnType())
						column.addText(DateUtil.format((Date)method.invoke(object, null), "yyyy-MM-dd HH:mm:ss"));							
					else 
						column.addText(String.valueOf(method.invoke(object, null)));
				}											
			} catch (Exception e) {
				e.printStackTrace();
				throw new AppException("0","系统错误，请联系管理员！");
			} 								
		}		    		
    }
}
