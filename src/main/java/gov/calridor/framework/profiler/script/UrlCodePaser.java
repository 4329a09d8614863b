/*
 * Reads a Spring-style beans XML, from a string or a file, and collects every bean whose parent is
 * serviceProxy into two maps: service URL to bean name, and service interface to bean name. Before
 * parsing, it checks the text for any xmlns declaration. If one is found, it binds the design
 * prefix to the beans namespace and switches to prefixed XPath, so both plain and namespaced
 * documents match. ScriptGenerator uses the interface map to declare and look up services, and
 * replaceAll to turn recorded URLs into bean names.
 */
package gov.calridor.framework.profiler.script;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.springframework.util.FileCopyUtils;
import org.xml.sax.SAXException;

public class UrlCodePaser {

    /**
     * This unprefixed query is used unless the namespace check switches it to the design: form.
     */
    private String xpathForServiceProxy = "//bean[@parent=\"serviceProxy\"]";

    private Map urlServiceNameMap = new HashMap();

    private Map serviceInterfaceMap = new HashMap();

    public UrlCodePaser(File file) {
        readXmlFile(file);
    }

    public UrlCodePaser(String fileString) {
        readXmlString(fileString);
    }

    private void readXmlFile(File file) {
        try {
            SAXReader saxReader = new SAXReader();
            disableExternalEntities(saxReader);
            // 附带命名空间
            if (nameSpaceSupper(FileCopyUtils.copyToString(new FileReader(file)))) {
                addNameSpace(saxReader);
                xpathForServiceProxy = "//design:bean[@parent=\"serviceProxy\"]";
            }
            Document document = saxReader.read(file);
            putInMap(document);
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or lookup failure is printed and rethrown as a RuntimeException that keeps
            // only the original message.
            throw new RuntimeException(e.getMessage());
        }
    }

    private void readXmlString(String fileString) {
        try {
            SAXReader saxReader = new SAXReader();
            disableExternalEntities(saxReader);
            // 附带命名空间
            if (nameSpaceSupper(fileString)) {
                addNameSpace(saxReader);
                xpathForServiceProxy = "//design:bean[@parent=\"serviceProxy\"]";
            }
            Document document = saxReader.read(new StringReader(fileString));
            putInMap(document);
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e.getMessage());
        }
    }

    /**
     * 禁止解析外部实体
     */
    private void disableExternalEntities(SAXReader saxReader) throws SAXException {
        // These SAX features turn off processing of external general and parameter entities before
        // any document is read.
        saxReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    private void putInMap(Document document) {
        List list = document.selectNodes(xpathForServiceProxy);
        // The prefix is derived from the chosen query, so the child property lookups use the same
        // namespace as the bean match.
        String prefix = xpathForServiceProxy.startsWith("//design:") ? "design:" : "";
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            Element serviceNode = (Element) iter.next();
            // get bean name;
            String serviceName = serviceNode.attributeValue("name");
            // get path properties
            Node servieUrlNode = serviceNode.selectSingleNode(prefix + "property[@name=\"serviceUrl\"]");
            // If a proxy bean has no serviceUrl property, the node is null and this throws, so the
            // whole read fails. A repeated URL keeps the last bean name.
            String serviceUrl = ((Element) servieUrlNode).attributeValue("value");
            urlServiceNameMap.put(serviceUrl, serviceName);

            // get interface properties
            Node serviceInterfaceNode = serviceNode.selectSingleNode(prefix + "property[@name=\"serviceInterface\"]");
            String serviceInterface = ((Element) serviceInterfaceNode).attributeValue("value");
            // The map is keyed by interface, so when two beans share one interface only the last
            // one read is kept, and only that one is declared in the generated script.
            serviceInterfaceMap.put(serviceInterface, serviceName);
        }
    }

    private void addNameSpace(SAXReader saxReader) {
        Map map = new HashMap();
        map.put("design", "http://www.springframework.org/schema/beans");
        saxReader.getDocumentFactory().setXPathNamespaceURIs(map);
    }

    private boolean nameSpaceSupper(String str) throws IOException {
        BufferedReader reader = new BufferedReader(new StringReader(str));
        String line = null;
        while ((line = reader.readLine()) != null) {
            // Any line containing xmlns counts, wherever it appears in the document.
            if (line.indexOf("xmlns") >= 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param path service url
     * @return the bean name registered for the url, or the url itself if none
     */
    public String getServiceNameByPath(String path) {
        // A URL with no registered bean, or with an empty name, comes back unchanged.
        String name = (String) urlServiceNameMap.get(path);
        if (StringUtils.isEmpty(name)) {
            return path;
        } else {
            return name;
        }
    }

    public String replaceAll(String str) {
        Iterator iter = urlServiceNameMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = (String) urlServiceNameMap.get(key);
            // String.replaceAll treats each URL as a regular expression and the bean name as a
            // replacement pattern. Keys are applied in HashMap iteration order.
            str = str.replaceAll(key, value);
        }
        return str;
    }

    /**
     * @return service interface to bean name
     */
    public Map getServiceInterfaceMap() {
        return serviceInterfaceMap;
    }

    /**
     * @return service url to bean name
     */
    public Map getUrlServiceNameMap() {
        return urlServiceNameMap;
    }

}
