/*
 * Turns the queued lists of objects into one XML string by reflection. Each non-empty list becomes
 * a table element, each of its items a record, and each declared field with a public getter a
 * column holding the getter's value as text. Lists are queued with add and remove, then
 * exportConfigXML walks them in the order they were added, building on the document made in the
 * constructor.
 */
package gov.calridor.fasp.ca;

import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.DateUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The Class class ExportXmlProcesser.
 */
public class ExportXmlProcesser {

    /** The table list. */
    private List tableList = new ArrayList();

    /** The document. */
    private Document document;

    /**
     * Instantiates a new export xml processer.
     */
    public ExportXmlProcesser() {
        // The document is made once per instance, and exportConfigXML adds its root element to
        // this same document.
        document = DocumentHelper.createDocument();
    }

    /**
     * Adds a table list.
     * 
     * @param object the object
     */
    public void add(List object) {
        tableList.add(object);
    }

    /**
     * Removes a table list.
     * 
     * @param object the object
     */
    public void remove(List object) {
        tableList.remove(object);
    }

    /**
     * Export config xml.
     * 
     * @return the string
     */
    public String exportConfigXML() {
        // 向XML中添加XML节点
        LogHelper.log("ca", "导出用户角色权限配置信息");
        // The root holds one table element for each non-empty queued list, in queue order.
        Element root = document.addElement("tables");
        Iterator it = this.tableList.iterator();
        while (it.hasNext()) {
            List list = (List) it.next();
            this.buildXmlByList(list, root);
        }
        return document.asXML();
    }

    /**
     * Builds the xml by list.
     * 
     * @param list the list
     * @param root the root
     */
    private void buildXmlByList(List list, Element root) {
        StringBuffer sb = new StringBuffer();
        // A null or empty list adds nothing, so no empty table element appears and list.get(0)
        // below is never reached on an empty list.
        if (list == null || list.size() <= 0) {

            return;
        } else {
            Element table = root.addElement("table");
            // The table is named only after the first item's class; later items of other classes
            // are still written as records under it.
            table.addAttribute("name", list.get(0).getClass().getName());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                this.buildXmlByClass(it.next(), table);
            }
        }

    }

    /**
     * Builds the xml by class.
     * 
     * @param object the object
     * @param table the table
     */
    private void buildXmlByClass(Object object, Element table) {
        Element record = table.addElement("record");
        Class objectClass = object.getClass();
        Field[] fields = objectClass.getDeclaredFields();
        String fieldName;
        String methodName;
        int mod;
        Class type;
        // Every declared field is considered. Inherited
        // fields are not included.
        for (int i = 0; i < fields.length; i++) {
            fieldName = fields[i].getName();

            mod = fields[i].getModifiers();
            type = fields[i].getType();
            // Fields whose modifiers print exactly as public static final are skipped, but other
            // static fields are still exported.
            if (!fieldName.equals("serialVersionUID")
                    && !"public static final".equals(Modifier.toString(mod))) {
                StringBuffer methodNamebuf = new StringBuffer();
                // Only primitive boolean takes the is prefix: a boolean field active gives
                // isActive, while a Boolean or String field name gives getName.
                if ("boolean".equals(type.getName()))
                    methodNamebuf.append("is");
                else
                    methodNamebuf.append("get");
                methodNamebuf.append(fieldName.substring(0, 1).toUpperCase());
                methodNamebuf.append(fieldName.substring(1, fieldName.length()));
                methodName = methodNamebuf.toString();
                try {
                    // getMethod finds only public methods; a field without one throws
                    // NoSuchMethodException, which the catch below handles, so no column is added.
                    Method method = objectClass.getMethod(methodName, null);

                    Element column = record.addElement("column");
                    column.addAttribute("name", fieldName);
                    // A null value still leaves a column element with its name attribute but no
                    // text.
                    if (method.invoke(object, null) != null) {
                        // The == test matches only java.util.Date itself, so a getter declared
                        // with a Date subclass type falls through to String.valueOf.
                        if (Date.class == method.getReturnType()) {

                            column.addText(DateUtil.format((Date) method
                                    .invoke(object, null), "yyyy-MM-dd HH:mm:ss"));
                        } else {
                            column.addText(String
                                    .valueOf(method.invoke(object, null)));
                        }
                    }
                } catch (Exception e) {
                    // A failure on one field is printed and the loop goes on with the next field.
                    e.printStackTrace();
                }
            }
        }
    }

}
