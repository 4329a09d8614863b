/*
 * Records service calls while enabled and turns them into the Java source of a replay class. rec
 * passes each call to doExplain, which appends a private method to the shared code buffer and adds
 * the method's name to the static methods list. The method holds construction lines for every
 * argument, then the call itself. disable runs geneCode, which wraps those bodies with imports,
 * service fields, an init method that looks each service up by bean name, an action method that
 * calls every recorded method in order, and an empty end method. It then rewrites service URLs to
 * bean names and can write the result to a file.
 */
package gov.calridor.framework.profiler.script;

import gov.calridor.framework.profiler.StateAware;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.PropertyUtilsBean;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * @description 脚本生成
 */
public class ScriptGenerator implements StateAware {

    /** instance */
    private static ScriptGenerator instance = new ScriptGenerator();

    /**
     * getInstance
     * 
     * @return ScriptGenerator
     */
    public static ScriptGenerator getInstance() {
        return instance;
    }

    /**
     * ScriptGenerator
     */
    private ScriptGenerator() {
        // The static instance is built before the static index and methods fields further down are
        // initialized, so their null initializers run after this init() and clear them again.
        // Recording works only after enable re-runs init, and rec does nothing until then because
        // run starts false.
        init();
    }

    /** 状态标识*/
    private boolean run = false;

    /** file path */
    private String scriptFilePath = null;

    /** for client xml */
    private String clientXmlString = null;

    /** string buf*/
    private StringBuffer code = null;

    /** index defined*/
    private static IndexGene index = null;

    /** method define*/
    private static List methods = null;

    /** super*/
    private final static String SUPER = "class java.lang.Object";

    /** beans whose construction lines are being generated, mapped to their variable names */
    private Map beansInProgress = new IdentityHashMap();

    /**
     * init the variables
     *  
     */
    private void init() {
        // methods and code are rebuilt together because action() calls exactly the names in
        // methods, and each of those names must match a method written into code.
        methods = new ArrayList();
        index = IndexGene.create();
        code = new StringBuffer();
    }

    /**
     * set file path
     * 
     * @param path setScriptFilePath
     */
    public void setScriptFilePath(String path) {
        // When this is left blank, geneCode keeps the script only in memory, where getCode returns
        // it.
        this.scriptFilePath = path;
    }

    /**
     * rec
     * 
     * @param serviceName, methodName, args record
     */
    public void rec(String serviceName, String methodName, Object[] args) {
        // Calls made while stopped are dropped, not queued.
        if (run) {
            doExplain(serviceName, methodName, args);
        }
    }

    /**
     * start geneate OR restart
     */
    public void enable() {
        // init runs before run is checked, so calling enable while already running still discards
        // everything recorded so far, and run stays true.
        init();
        if (run) {
            System.err.println("ScriptGenerator is Already Started");
        } else {
            run = true;
        }
    }

    public boolean isEnable() {
        return run;
    }

    /**
     * stop generate code
     */
    public void disable() {
        if (run) {
            // geneCode runs while run is still true and parses clientXmlString, so that string
            // must be set before stopping; a null string makes UrlCodePaser throw a
            // RuntimeException.
            geneCode();
            run = false;
        } else {
            System.err.println("ScriptGenerator is Closed");
        }
    }

    /**
     * restart Script generate
     */
    public void restart() {
        // While running, this writes out the current script through disable and then starts again
        // with empty buffers; otherwise it only enables.
        if (run) {
            disable();
            enable();
        } else {
            enable();
        }
    }

    /**
     * @description 实际生成的过程
     * 
     * @param serviceName
     * @param methodName
     * @param args doExplain
     */
    private void doExplain(String serviceName, String methodName, Object[] args) {
        // This is a substring test, so any service name containing ScriptService is skipped and
        // gets no method.
        if (serviceName.indexOf("ScriptService") >= 0) {
            return;
        }
        // For example, methodName "save" with a next method index of 3 gives "doSave_3".
        // upperFirst fails on an empty method name.
        String theMethodName = new StringBuilder("do").append(upperFirst(methodName))
                .append("_").append(index.nextMethodIndex())
                .toString();
        // The order of this list is the order in which action() replays the calls.
        methods.add(theMethodName);
        appendToCode(
                new StringBuilder("private void ").append(theMethodName).append("() throws Exception {\r\n").toString());
        // parseParam appends the argument construction lines itself, so it has to come after the
        // method header and before the call line for those lines to land inside the method body.
        Parameter[] ps = parseParam(args);
        // serviceName is written exactly as given. geneCode later rewrites any text in these
        // bodies that matches a known service URL into its bean name.
        appendToCode(serviceName).append(".").append(methodName).append("(");
        // Argument variable names are joined with commas; an empty argument array produces "()".
        for (int i = 0; i < ps.length; i++) {
            appendToCode(ps[i].getName());
            if (i < ps.length - 1) {
                appendToCode(",");
            }
        }
        appendToCode(");\r\n");
        appendToCode("}\r\n");
    }

    /**
     *  @description 代码生成
     *   
     */
    private void geneCode() {
        StringBuffer result = new StringBuffer();
        UrlCodePaser parser = new UrlCodePaser(clientXmlString);
        // The pieces are joined in this order: header, service fields and init, action, end, the
        // recorded method bodies, and the closing brace.
        result.append(getHead());
        result.append(getInitBody(parser.getServiceInterfaceMap()));
        result.append(getActionBody());
        result.append(getEndBody());
        // URL-to-bean-name replacement is applied only to the recorded method bodies, not to the
        // generated header or the init section.
        String funtionCodes = parser.replaceAll(getCode());
        result.append(funtionCodes);
        result.append(getEndTocken());
        // From here on code holds the complete script, so getCode returns the whole class until
        // the next enable resets it.
        code = result;
        if (StringUtils.isNotBlank(scriptFilePath)) {
            // FileIO receives an hour-stamped name, so two scripts generated within the same hour
            // get the same file name.
            FileIO.writeFile(getScripteFileName(), scriptFilePath, code.toString());
        }
    }

    /**
     * @return head String
     */
    private String getHead() {
        StringBuffer buf = new StringBuffer();
        buf.append("import lrapi.lr;\r\n");
        buf.append("import java.util.*;\r\n");
        buf.append("import java.math.*;\r\n");
        buf.append("import gov.calridor.fasp.bc.script.Context;\r\n");
        buf.append("public class Actions {\r\n");
        return buf.toString();
    }

    /**
     * init Body
     * 
     * @param serviceInterfaceMap
     * @return String
     *  
     */
    private String getInitBody(Map serviceInterfaceMap) {
        StringBuffer buf = new StringBuffer();
        buf.append("\r\n");
        // Each interface-to-bean entry becomes a field, for example "a.B   s;" for key a.B and
        // bean name s.
        Iterator iter = serviceInterfaceMap.keySet().iterator();
        while (iter.hasNext()) {
            String svcIfc = (String) iter.next();
            String svcName = (String) serviceInterfaceMap.get(svcIfc);
            String line = new StringBuilder().append(svcIfc).append("   ").append(svcName).append(";\r\n").toString();
            buf.append(line);
        }

        buf.append("\r\n");
        buf.append("public int init() throws Throwable { \r\n");
        Iterator iter1 = serviceInterfaceMap.keySet().iterator();
        // The map is not changed between the two passes, so the assignments come in the same order
        // as the fields. For the example above the line is s = (a.B)Context.getBean("s");.
        while (iter1.hasNext()) {
            String svcIfc = (String) iter1.next();
            String svcName = (String) serviceInterfaceMap.get(svcIfc);
            String line = new StringBuilder(String.valueOf(svcName)).append(" = (").append(svcIfc).append(")Context.getBean(\"")
                    .append(svcName).append("\");").toString();
            buf.append(line).append("\r\n");
        }
        buf.append("return 0; \r\n}\r\n\r\n");
        return buf.toString();
    }

    /**
     * @return String
     */
    private String getActionBody() {
        StringBuffer buf = new StringBuffer();
        buf.append("\r\n");
        buf.append("public int action() throws Exception { \r\n");
        Iterator iter = methods.iterator();
        // This calls each recorded method once, in the order rec received the calls.
        while (iter.hasNext()) {
            String name = (String) iter.next();
            buf.append(new StringBuilder().append(name).append("(); \r\n").toString());
        }
        buf.append("return 0; \r\n}\r\n\r\n");
        return buf.toString();
    }

    /**
     * @return String
     */
    private String getEndBody() {
        StringBuffer buf = new StringBuffer();
        buf.append("\r\n");
        buf.append("public int end() throws Exception { \r\n");
        buf.append("return 0; \r\n}\r\n\r\n");
        return buf.toString();
    }

    /**
     * @return String
     */
    private String getEndTocken() {
        return "}";
    }

    /**
     * appendLineToCode
     * 
     * @param line
     * @return the code buffer
     *  
     */
    private StringBuffer appendLineToCode(String line) {
        // Null or empty input adds nothing, not even the line break; anything else is followed by
        // CRLF.
        if (StringUtils.isNotEmpty(line)) {
            code.append(line);
            code.append("\r\n");
        }
        return code;
    }

    /**
     * appendToCode
     * 
     * @param str
     * @return the code buffer
     *  
     */
    private StringBuffer appendToCode(String str) {
        // Like appendLineToCode but without a line break. Returning the buffer lets callers chain
        // further appends, and those chained appends skip the empty check.
        if (StringUtils.isNotEmpty(str)) {
            code.append(str);
        }
        return code;
    }

    /**
     * @return code
     */
    public String getCode() {
        return code.toString();
    }

    /**
     * 先为每个参数或实例对象，或对象集合实例化
     * 
     * @param p addLineForCreateParameterInstance
     */
    private void addLineForCreateParameterInstance(Parameter p) {
        // The declaration from instanceExp is emitted first, so the add, put and setter lines
        // below refer to a variable that already exists.
        appendLineToCode(p.instanceExp());
        if (p.isCollection()) {
            List l = (List) p.getTarget();
            Iterator iter = l.iterator();
            while (iter.hasNext()) {
                Object o = iter.next();
                // Each element gets its own variable and construction lines before the line that
                // adds it to the list, and nested collections are handled by the same recursion.
                Parameter c = new Parameter(o, index.nextObjIndex());
                addLineForCreateParameterInstance(c);
                addList(p, c);
            }
        }
        if (p.isMap()) {
            Map map = (Map) p.getTarget();
            Iterator iter = map.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                Object val = map.get(key);
                // The key takes the lower index and the value the next one; the key is built
                // first, then the value, then the put line.
                Parameter k = new Parameter(key, index.nextObjIndex());
                Parameter v = new Parameter(val, index.nextObjIndex());
                addLineForCreateParameterInstance(k);
                addLineForCreateParameterInstance(v);
                putMap(p, k, v);
            }
        }
        if (p.isSet()) {
            // The target is cast to HashSet, so any other Set type fails here.
            Set set = (HashSet) p.getTarget();
            Iterator iter = set.iterator();
            while (iter.hasNext()) {
                Object val = iter.next();
                Parameter v = new Parameter(val, index.nextObjIndex());
                addLineForCreateParameterInstance(v);
                putSet(p, v);
            }
        }

        if (p.isBean()) {
            Object target = p.getTarget();
            // The bean is registered under its variable name before its properties are walked, so
            // a property that leads back to this object reuses the name instead of recursing
            // forever.
            beansInProgress.put(target, p.getName());
            StringBuffer buf = new StringBuffer();
            PropertyUtilsBean propertyUtils = BeanUtilsBean.getInstance().getPropertyUtils();
            PropertyDescriptor[] targetDescriptors = propertyUtils.getPropertyDescriptors(target);
            for (int i = 0; i < targetDescriptors.length; i++) {
                String propertyName = targetDescriptors[i].getName();
                if ("class".equals(propertyName)) {
                    continue; // No point in trying to set an object's class
                }
                // Only properties with both a getter and a setter are copied, because the script
                // rebuilds state solely through setters.
                if (propertyUtils.isReadable(target, propertyName) && propertyUtils.isWriteable(target, propertyName)) {
                    try {
                        Object value = propertyUtils.getSimpleProperty(target, propertyName);
                        // Null values and the string "null" produce no setter line, so the rebuilt
                        // object keeps whatever its constructor sets.
                        if (value != null && !value.equals("null")) {
                            if (value instanceof String) {
                                buf.append(p.getName());
                                // StringEscapeUtils escapes quotes, backslashes and control
                                // characters so the value stays a valid Java string literal.
                                buf.append(".set").append(upperFirst(propertyName)).append("(\"").append(StringEscapeUtils.escapeJava((String) value)).append(
                                        "\");\n");
                            } else if (value instanceof Integer) {
                                // Zero is skipped. For a nonzero value such as 5, a primitive int
                                // field gets setX(5) and an Integer field gets setX(new
                                // Integer(5)). If the field lookup throws, the catch below skips
                                // only this property.
                                if (((Integer) value).intValue() != 0) {
                                    Field field = getDeclaredField(target, propertyName);
                                    // 基本类型直接写值，包装类型用 new Integer(...)
                                    if (!field.getType().isPrimitive()) {
                                        value = new StringBuilder("new Integer(").append(value).append(")").toString();
                                    }
                                    buf.append(p.getName());
                                    buf.append(".set").append(upperFirst(propertyName)).append("(").append(value)
                                            .append(
                                                    ");\n");
                                }
                            } else if (value instanceof Date) {
                                buf.append(p.getName());
                                buf.append(".set").append(upperFirst(propertyName));
                                // The Date is rebuilt from its millisecond time with an L suffix,
                                // so values beyond the int range still compile as a long literal.
                                buf.append("(new Date(").append(((Date) value).getTime());
                                buf.append("L));\n");
                            } else if (value instanceof Collection) {
                                // Empty collections are skipped. A non-empty one is built
                                // immediately as its own variable, so its lines come before this
                                // bean's setters, which are held in buf until the loop ends.
                                if (!CollectionUtils.isEmpty((Collection) value)) {
                                    Parameter c = new Parameter(value, index.nextObjIndex());
                                    addLineForCreateParameterInstance(c);
                                    buf.append(p.getName());
                                    buf.append(".set").append(upperFirst(propertyName)).append("(").append(
                                            c.getName()).append(
                                            ");\n");
                                }
                            } else if (value instanceof BigDecimal) {
                                buf.append(p.getName());
                                buf.append(".set").append(upperFirst(propertyName));
                                // The string form is passed to the BigDecimal constructor, so the
                                // exact digits and scale are carried over.
                                buf.append("(new BigDecimal(\"").append(value).append("\"));\n");
                            } else if (value instanceof Boolean) {
                                // Only true is written; false is left to the constructor's
                                // default.
                                if (((Boolean) value).booleanValue()) {
                                    buf.append(p.getName());
                                    buf.append(".set").append(upperFirst(propertyName));
                                    buf.append("(").append(value).append(
                                            ");\n");
                                }
                            } else if (value instanceof Short) {
                                buf.append(p.getName());
                                buf.append(".set").append(upperFirst(propertyName));
                                // The cast is needed because a bare number literal is an int,
                                // which would not match a short setter.
                                buf.append("((short)").append(value).append(
                                        ");\n");
                            } else {
                                // Any other type is treated as a nested object: it gets its own
                                // variable and construction lines, emitted before this bean's
                                // setters since buf is appended only after the loop; an object
                                // still being built higher up reuses its existing variable.
                                String valueName = (String) beansInProgress.get(value);
                                if (valueName == null) {
                                    Parameter valueParam = new Parameter(value, index.nextObjIndex());
                                    addLineForCreateParameterInstance(valueParam);
                                    valueName = valueParam.getName();
                                }
                                buf.append(p.getName());
                                buf.append(".set").append(upperFirst(propertyName));
                                buf.append("(").append(valueName).append(
                                        ");\n");
                            }
                        }
                    } catch (Exception e) {
                        // A failure while reading or emitting one property is printed and only
                        // that property is lost; the loop goes on with the others.
                        e.printStackTrace();
                    }
                }
            }
            // The entry is removed once this bean is finished, so only objects still being built
            // up the current chain are reused. The same object reached again later by another path
            // is built a second time under a new name.
            beansInProgress.remove(target);
            // The setters are appended as one block after all nested construction lines.
            appendLineToCode(buf.toString());
        }
    }

    /**
     * getDeclaredField
     * 
     * @param target
     * @param propertyName
     * @return Field
     *  
     */
    private Field getDeclaredField(Object target, String propertyName) {
        Field field = null;
        Class clazz = target.getClass();
        // Starts at the runtime class and moves up through superclasses until a field with the
        // property's exact name is declared.
        while (field == null) {
            try {
                field = clazz.getDeclaredField(propertyName);
            } catch (NoSuchFieldException e) {
                field = null;
                clazz = clazz.getSuperclass();
                if (SUPER.equalsIgnoreCase(clazz.getName())) {
                    throw new RuntimeException(new StringBuilder("找不到该属性：").append(propertyName).toString());
                }
            }
        }
        return field;
    }

    /**
     * upperFirst
     * 
     * @param s
     * @return String
     */
    private String upperFirst(String s) {
        // For example, "amount" becomes "Amount". An empty string throws because there is no first
        // character.
        char c = Character.toUpperCase(s.charAt(0));
        return new StringBuilder().append(c).append(s.substring(1)).toString();
    }

    /**
     * addList
     * 
     * @param p
     * @param v
     */
    private void addList(Parameter p, Parameter v) {
        StringBuffer sb = new StringBuffer();
        String value = v.getName();
        // When Parameter reports the element as an integer, its variable is wrapped in new
        // Integer(...) in the generated add call.
        if (v.isInteger()) {
            value = new StringBuilder("new Integer(").append(value).append(")").toString();
        }
        sb.append(p.getName()).append(".add(").append(value).append(
                ");");
        appendLineToCode(sb.toString());
    }

    /**
     * putMap
     * 
     * @param p
     * @param k
     * @param v
     */
    private void putMap(Parameter p, Parameter k, Parameter v) {
        StringBuffer sb = new StringBuffer();
        String key = k.getName();
        String value = v.getName();
        if (v.isInteger()) {
            value = new StringBuilder("new Integer(").append(value).append(")").toString();
        }
        // Only the value is wrapped for integers; the key variable is always used as it stands.
        sb.append(p.getName()).append(".put(").append(key).append(",").append(
                value).append(
                ");");
        appendLineToCode(sb.toString());
    }

    /**
     * putSet
     * 
     * @param p
     * @param v
     */

    private void putSet(Parameter p, Parameter v) {
        StringBuffer sb = new StringBuffer();
        String value = v.getName();
        if (v.isInteger()) {
            value = new StringBuilder("new Integer(").append(value).append(")").toString();
        }
        sb.append(p.getName()).append(".add(").append(value).append(
                ");");
        appendLineToCode(sb.toString());
    }

    /**
     * @description 分析参数
     * 
     * @param param
     * @return Parameter[]
     *  
     */
    private Parameter[] parseParam(Object[] param) {
        // Arguments get object indices and construction lines in argument order. param must not be
        // null, since its length is read right away.
        Parameter[] parameters = new Parameter[param.length];
        for (int i = 0; i < param.length; i++) {
            Parameter p = new Parameter(param[i], index.nextObjIndex());
            parameters[i] = p;
            addLineForCreateParameterInstance(p);
        }

        return parameters;
    }

    /**
     * get script filename
     * 
     * @return String
     */
    private String getScripteFileName() {
        // The name has hour resolution and ends in __lrscript.java.
        DateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH");
        String date = df.format(new Date());
        return new StringBuilder().append(date).append("__lrscript.java").toString();
    }

    /**
     * @param clientXmlFileString
     * setClientXmlString
     *  
     */
    public void setClientXmlString(String clientXmlFileString) {
        this.clientXmlString = clientXmlFileString;
    }

}
