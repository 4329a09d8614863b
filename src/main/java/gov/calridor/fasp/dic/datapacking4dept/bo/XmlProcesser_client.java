/*
 * Builds a basic-data exchange package as a GB2312 XML string. The package has a root element
 * holding a header of fixed and caller-supplied fields, followed by a data element with one object
 * element per data type, and each row map of an object becomes a record of attribute elements.
 * Both public save methods create a new DocumentBuilder in the builder field and get the empty
 * data element from createHeaderAndFrame. They fill it with createDepartXmlHaveSupIdBody when a
 * code format is given, or createDepartXmlBody otherwise, then serialize through saveDocument into
 * a DataDTO with a timestamped file name. getSuperCode derives a row's parent code from its code
 * and a dash-separated level format.
 */
package gov.calridor.fasp.dic.datapacking4dept.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.datapacking4dept.dto.DataDTO;
import gov.calridor.fasp.dic.datapacking4dept.dto.XmlObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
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

public class XmlProcesser_client {
    /**
     * Static, so one factory is shared by every instance; the static block below configures it
     * once when the class loads, before any builder is created from it.
     */
    private static DocumentBuilderFactory factory = DocumentBuilderFactory
        .newInstance();
    /**
     * Also shared; saveDocument asks it for a new Transformer on each call rather than keeping
     * one.
     */
    private static TransformerFactory transFactory = TransformerFactory
        .newInstance();
    /**
     * Overwritten at the start of each public save method; everything after that works from the
     * Document it produced, not from this field.
     */
    private DocumentBuilder builder;
    private DataPackPathConfig dataPackingPath;

    static {
        factory.setIgnoringComments(true);
        factory.setIgnoringElementContentWhitespace(true);
        factory.setValidating(false);
    }

    public void setDataPackingPath(DataPackPathConfig dataPackingPath) {
        this.dataPackingPath = dataPackingPath;
    }

    public XmlProcesser_client(DataPackPathConfig dataPackingPath) {
        this.dataPackingPath = dataPackingPath;
    }

    /**
     * 生成XML文件
     * 
     * @param doc
     *            所创建的XML文件
     * @param fileName
     *            文件名
     * @return XML字符串
     */
    private StringBuffer saveDocument(Document doc, String fileName)
        throws AppException {
        try {
            // A Transformer made without a stylesheet copies the DOM to the output unchanged, so
            // only the output properties set below affect the text.
            Transformer former = transFactory.newTransformer();

            // OutputKeys.ENCODING设置生成的xml文件的字符集
            former.setOutputProperty(OutputKeys.ENCODING, "GB2312");

            // Controls the version written in the XML declaration at the top of the serialized
            // text.
            former.setOutputProperty(OutputKeys.VERSION, "1.0");

            DOMSource src = new DOMSource(doc);

            // Serializes into memory; the result goes back to the caller as a string and no file
            // is written here.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            former.transform(src, new StreamResult(bos));

            // Decodes with the same GB2312 charset the transformer encoded with, so the string
            // matches the serialized text and its declaration still names GB2312.
            return new StringBuffer(new String(bos.toByteArray(),
                Charset.forName("GB2312")));
        } catch (TransformerConfigurationException e) {
            // Configuration and transform failures both become the same AppException with code
            // "0", so a caller cannot tell which step failed.
            throw new AppException("0", "文件保存错误!", "");
        } catch (TransformerException e) {
            throw new AppException("0", "文件保存错误!", "");
        }

    }

    /**
     * 创建XMl,并将多个基础信息对象包含内部.
     * 
     * @param fromSystem
     *            数据来源系统编号
     * @param toSystem
     *            数据去向系统编号
     * @param datatype
     *            data类型
     * @param dataYear
     *            财政年度
     * @param admDivCodePubSys
     *            区划编码
     * @param sevenXmlList
     *            XmlObject列表
     * @return DataDTO 基础信息数据对象
     * 
     * @throws AppException
     */
    public DataDTO saveSevenObjectToOneXmlFile(String fromSystem,
        String toSystem, String datatype, String dataYear,
        String admDivCodePubSys, List sevenXmlList) throws AppException {
        try {
            // A new builder per call means each package starts from its own empty Document; a
            // configuration failure is reported as an AppException.
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new AppException("0", "无法建立XML文件", "");
        }
        Document doc = builder.newDocument();
        // Returns the still-empty data element under root, which each loop pass below fills with
        // one object element.
        Element body = createHeaderAndFrame(doc, fromSystem, toSystem, datatype,
            dataYear, admDivCodePubSys); //生成基础数据包的Header,以及Data节点以下的部分
        XmlObject xmlObject = null;
        // Each XmlObject becomes one object element, in list order; an empty list yields a package
        // whose data element has no children.
        for (int i = 0; i < sevenXmlList.size(); i++) {
            xmlObject = (XmlObject) sevenXmlList.get(i);
            // The code format decides the layout: with one, records get a computed supercode and
            // any DataYear from that XmlObject (a null year adds no DataYear); without one, rows
            // are written as they are.
            if (xmlObject.getCodeformat() != null) {
                createDepartXmlHaveSupIdBody(body, xmlObject.getXmlList(),
                    xmlObject.getAttributeNameList(),
                    xmlObject.getObjectName(),
                    xmlObject.getObjectDescription(),
                    xmlObject.getCodeformat(), xmlObject.getDataYear()); //生成基础数据包的Data节点部分,并保链接拥有上级节点
            } else {
                createDepartXmlBody(body, xmlObject.getXmlList(),
                    xmlObject.getObjectName(), xmlObject.getObjectDescription()); //生成基础数据包的Data节点部分
            }

        }
        // Example: fromSystem " A1 " and datatype "B2" give "A1-B2-" plus the 17-digit local
        // timestamp plus ".xml". Both inputs are trimmed and must not be null, and two calls in
        // the same millisecond produce the same name.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // 创建Xml文件
        String fileName = (new StringBuilder(String.valueOf(fromSystem.trim())))
            .append("-").append(datatype.trim()).append("-").append(
                format.format(new Date())).append(".xml").toString(); //生成XML文件的文件名,这个文件名与data.xmlname是一样的
        DataDTO dataOb = new DataDTO();
        dataOb.setXmlName(new StringBuffer(fileName));
        // fileName only fills the DTO's name; saveDocument returns the XML text, which is stored
        // beside it.
        dataOb.setXmlStr(saveDocument(doc, fileName));
        return dataOb;
    }

    /**
     * 创建XMl,并将部门信息包含内部.
     * 
     * @param fromSystem
     *            数据来源系统编号
     * @param toSystem
     *            数据去向系统编号
     * @param datatype
     *            data类型
     * @param objectName
     *            基础信息类型，部门，支付账户等
     * @param objectDescription
     *            对这个基础数据库的描述
     * @param codeformat
     *            代码级次格式
     * @param dataYear
     *            财政年度
     * @param admDivCodePubSys
     *            区划编码
     * @param xmlList
     *            基础信息数据
     * @param attributeNameList
     *            属性描述数据
     * @return DataDTO 部门基础信息数据对象
     * 
     * @throws AppException
     */
    public DataDTO saveToDepartXmlFile(String fromSystem, String toSystem,
        String datatype, String objectName, String objectDescription,
        String codeformat, String dataYear, String admDivCodePubSys,
        List xmlList, List attributeNameList) throws AppException {
        try {
            // Same setup as in saveSevenObjectToOneXmlFile, but this method writes a single object
            // element from loose parameters instead of a list of XmlObjects.
            builder = factory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            throw new AppException("0", "无法建立XML文件", "");
        }
        Document doc = builder.newDocument();
        Element body = createHeaderAndFrame(doc, fromSystem, toSystem, datatype,
            dataYear, admDivCodePubSys); //生成基础数据包的Header,以及Data节点以下的部分
        // A non-null codeformat selects the hierarchical body with a supercode per record; a null
        // one writes the plain body, which ignores attributeNameList and dataYear.
        if (codeformat != null) {
            // Case-sensitive compare, and only reached when codeformat is set; passing null as the
            // year makes Agency records omit the DataYear attribute while other types get it.
            if (objectName.equals("Agency")) { //Agency不加DataYear属性
                createDepartXmlHaveSupIdBody(body, xmlList, attributeNameList,
                    objectName, objectDescription, codeformat, null); //生成基础数据包的Data节点部分
            } else {
                createDepartXmlHaveSupIdBody(body, xmlList, attributeNameList,
                    objectName, objectDescription, codeformat, dataYear); //生成基础数据包的Data节点部分
            }

        } else {
            createDepartXmlBody(body, xmlList, objectName, objectDescription); //生成基础数据包的Data节点部分
        }
        // Same naming rule as the multi-object method, so both produce
        // fromSystem-datatype-timestamp.xml.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // 创建Xml文件
        String fileName = (new StringBuilder(String.valueOf(fromSystem.trim())))
            .append("-").append(datatype.trim()).append("-").append(
                format.format(new Date())).append(".xml").toString(); //生成XML文件的文件名,这个文件名与data.xmlname是一样的
        DataDTO dataOb = new DataDTO();
        dataOb.setXmlName(new StringBuffer(fileName));
        dataOb.setXmlStr(saveDocument(doc, fileName));
        return dataOb;
    }

    /**
     * 创建Header和数据体的框架
     * 
     * @param doc
     *            所创建的XML文件
     * @param fromSystem
     *            数据来源系统编号
     * @param toSystem
     *            数据去向系统编号
     * @param datatype
     *            data类型
     * @param dataYear
     *            财政年度
     * @param admDivCodePubSys
     *            区划编码
     * @return Element 返回数据体data节点,以便以后添加具体的数据
     * 
     * @throws AppException
     */
    private Element createHeaderAndFrame(Document doc, String fromSystem,
        String toSystem, String datatype, String dataYear,
        String admDivCodePubSys) throws AppException {
        // createElement here is not namespace-aware, so the xmlns:xsi declaration below is stored
        // as an ordinary attribute and serialized as written.
        Element root = doc.createElement("root"); //创建XML根节点root
        root.setAttribute("xmlns:xsi",
            "http://www.w3.org/2001/XMLSchema-instance"); //加入属性
        doc
            .appendChild(root);
        /** ***************创建头header************************ */
        Element header = doc.createElement("header");
        // Header is appended before data, which fixes their order in the output: header first,
        // then data.
        Element data = doc.createElement("data");
        root.appendChild(header); //第一次节点
        root.appendChild(data); //第一次节点
        Text textseg = null;
        Element version = doc.createElement("version"); //创建子节点
        // Fields with no value still get an element holding an empty text node, so every header
        // tag appears in every package.
        textseg = doc.createTextNode(""); //创建值
        version.appendChild(textseg); //赋值
        header.appendChild(version);
        Element compressCode = doc.createElement("compressCode"); //创建子节点
        textseg = doc.createTextNode(""); //创建值
        compressCode.appendChild(textseg); //赋值
        header.appendChild(compressCode);
        Element encrptCode = doc.createElement("encrptCode"); //创建子节点
        textseg = doc.createTextNode(""); //创建值
        encrptCode.appendChild(textseg); //赋值
        header.appendChild(encrptCode);
        Element name = doc.createElement("name"); //创建子节点
        textseg = doc.createTextNode("基础数据同步"); //创建值
        name.appendChild(textseg); //赋值
        header.appendChild(name);
        Element description = doc.createElement("description"); //创建子节点
        textseg = doc.createTextNode("基础数据同步"); //创建值
        description.appendChild(textseg); //赋值
        header.appendChild(description);
        Element exchangeId = doc.createElement("exchangeId"); //创建子节点
        textseg = doc.createTextNode(""); //创建值
        exchangeId.appendChild(textseg); //赋值
        header.appendChild(exchangeId);
        Element responseFlag = doc.createElement("responseFlag"); //创建子节点
        // responseFlag is always "1"; the name and description above are both the same fixed text.
        textseg = doc.createTextNode("1"); //创建值
        responseFlag.appendChild(textseg); //赋值
        header.appendChild(responseFlag);
        Element sendTime = doc.createElement("sendTime"); //创建子节点
        // getXmlDate reads the clock on its own, separately from the file-name timestamp taken
        // later, so the two can differ slightly.
        textseg = doc.createTextNode(getXmlDate()); //创建值
        sendTime.appendChild(textseg); //赋值
        header.appendChild(sendTime);
        Element year = doc.createElement("year"); //创建子节点
        textseg = doc.createTextNode(dataYear); //创建值
        year.appendChild(textseg); //赋值
        header.appendChild(year);
        Element sendApp = doc.createElement("sendApp"); //创建子节点
        textseg = doc.createTextNode(fromSystem); //创建值
        sendApp.appendChild(textseg); //赋值
        header.appendChild(sendApp);
        Element sender = doc.createElement("sender"); //创建子节点
        textseg = doc.createTextNode(""); //创建值
        sender.appendChild(textseg); //赋值
        header.appendChild(sender);
        // Exactly one receiver is written, carrying toSystem, inside the receivers wrapper.
        Element receivers = doc.createElement("receivers"); //创建子节点
        Element receiver = doc.createElement("receiver"); //创建子子节点
        textseg = doc.createTextNode(toSystem); //创建值
        receiver.appendChild(textseg); //赋值
        receivers.appendChild(receiver);
        header.appendChild(receivers); //添加子子节点，将子子节点加到子节点
        Element dataType = doc.createElement("dataType"); //创建子节点
        textseg = doc.createTextNode(datatype); //创建值
        dataType.appendChild(textseg); //赋值
        header.appendChild(dataType);
        Element agencyCode = doc.createElement("agencyCode"); //创建子节点
        // agencyCode is always "all"; the division code below comes from admDivCodePubSys.
        textseg = doc.createTextNode("all"); //创建值
        agencyCode.appendChild(textseg); //赋值
        header.appendChild(agencyCode);
        Element admDivCode = doc.createElement("admDivCode"); //创建子节点
        textseg = doc.createTextNode(admDivCodePubSys); //创建值
        admDivCode.appendChild(textseg); //赋值
        header.appendChild(admDivCode);
        Element payBankCode = doc.createElement("payBankCode"); //创建子节点
        textseg = doc.createTextNode(""); //创建值
        payBankCode.appendChild(textseg); //赋值
        header.appendChild(payBankCode);
        Element clearBankCode = doc.createElement("clearBankCode"); //创建子节点
        textseg = doc.createTextNode(""); //创建值
        clearBankCode.appendChild(textseg); //赋值
        header.appendChild(clearBankCode);
        // The data element goes back empty; the body methods append object elements to it.
        return data;

    }

    /**
     * 创建Header的数据体的时间
     * 
     * @return time 返回XML的数据体的时间，格式为：yyyy-MM-ddTHH:mm:ss.SSSZ
     */
    public String getXmlDate() {
        // One Date feeds both formatters, so the date and time parts describe the same instant.
        Date date = new Date();
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss.SSS");
        // Gives yyyy-MM-dd, then a literal T, then HH:mm:ss.SSS, then a literal Z. The time is
        // formatted in the JVM's default time zone, not converted to UTC.
        return (new StringBuilder(String.valueOf(format1
            .format(date)))).append("T").append(format2.format(date))
            .append("Z").toString();
    }

    /**
     * 创建非国库信息的数据体(部门、操作员、 提现方式、支付账户)
     * 
     * @param data
     *            添加到数据体
     * @param xmlList
     *            非国库信息数据
     * @param objectName
     *            基础信息类型
     * @param objectDescription
     *            基础信息描述
     * 
     * @throws AppException
     */
    private void createDepartXmlBody(Element data, List xmlList,
        String objectName, String objectDescription) throws AppException {
        // Taking the Document from the data element keeps new nodes in the same document that
        // createHeaderAndFrame built.
        Document doc = data.getOwnerDocument();
        Element object = doc.createElement("object"); //创建根节点object
        Text textseg = null;
        // An empty text node becomes the object's first child, ahead of the record elements
        // appended below.
        textseg = doc.createTextNode(""); //创建值
        object.appendChild(textseg); //赋值
        object.setAttribute("name", objectName); //添加属性
        object.setAttribute("description", objectDescription);
        data.appendChild(object); //将object节点添加到data节点下
        // Writes the row count to standard output on every call.
        System.out.println(xmlList.size());
        Map rowData = null;
        Iterator ir = xmlList.iterator(); //遍历xmlList
        // The counter only limits the passes to xmlList.size(); the rows themselves come from the
        // iterator ir, advanced once per pass.
        for (int i = 0; i < xmlList.size(); i++) { //此for循环在xml创建所有部门节点
            Element record = doc.createElement("record");
            // Every record is marked with editType "1".
            record.setAttribute("editType", "1");
            object.appendChild(record);
            // Each row must be a Map; each of its entries becomes one attribute element, in the
            // map's own iteration order, named by the key's toString.
            rowData = (Map) ir.next();
            Iterator irset = rowData.entrySet().iterator(); //语句块是遍历map对象
            while (irset.hasNext()) {
                Map.Entry entry = (Map.Entry) irset.next();
                Object valueObj = entry.getValue();
                Element attribute = doc.createElement("attribute");
                attribute.setAttribute("name", entry.getKey().toString());
                attribute.setAttribute("fieldType", ""); //默认fieldType属性为""
                attribute.setAttribute("description", "");
                // A null value becomes an empty text node, so a null column still produces an
                // attribute element.
                if (valueObj == null) {
                    textseg = doc.createTextNode("");
                } else {
                    textseg = doc.createTextNode(entry.getValue().toString());
                }
                attribute.appendChild(textseg);
                record.appendChild(attribute);
            }

            // An exact, case-sensitive match: only "SETTLEMODE" records get three extra attributes
            // after the row's own, OType "01", Line "1" and isleaf "0", all with empty
            // descriptions.
            if (objectName.equals("SETTLEMODE")) {
                //加一个OType属性
                Element attributeOType = doc.createElement("attribute");
                attributeOType.setAttribute("name", "OType");
                attributeOType.setAttribute("fieldType", "");
                attributeOType.setAttribute("description", "");
                textseg = doc.createTextNode("01");
                attributeOType.appendChild(textseg);
                record.appendChild(attributeOType);

                //Line属性
                Element attributeLine = doc.createElement("attribute");
                attributeLine.setAttribute("name", "Line");
                attributeLine.setAttribute("fieldType", ""); //默认fieldType属性为""
                attributeLine.setAttribute("description", "");
                textseg = doc.createTextNode("1");
                attributeLine.appendChild(textseg);
                record.appendChild(attributeLine);

                //isleaf属性
                Element attributeLeafFlag = doc.createElement("attribute");
                attributeLeafFlag.setAttribute("name", "isleaf");
                attributeLeafFlag.setAttribute("fieldType", ""); //默认fieldType属性为""
                attributeLeafFlag.setAttribute("description", "");
                textseg = doc.createTextNode("0");
                attributeLeafFlag.appendChild(textseg);
                record.appendChild(attributeLeafFlag);
            }
        }
    }

    /**
     * 创建部门存在上级部门的信息数据体.
     * 
     * @param data
     *            添加到数据体
     * @param xmlList
     *            返回的部门基础信息数据
     * @param attributeNameList
     *            属性描述数据
     * @param objectName
     *            基础信息类型
     * @param objectDescription
     *            基础信息描述
     * @param codeformat
     *            代码级次格式
     * @param dataYear
     *            财政年度,为null时不加DataYear属性
     * @throws AppException
     */
    private void createDepartXmlHaveSupIdBody(Element data, List xmlList,
        List attributeNameList, String objectName, String objectDescription,
        String codeformat, String dataYear) throws AppException {
        Document doc = data.getOwnerDocument();
        // Like the plain body, but the object element also carries the codeformat, and each record
        // gains described attributes and a computed supercode.
        Element object = doc.createElement("object"); //创建根节点object
        Text textseg = null;
        textseg = doc.createTextNode(""); //创建值
        object.appendChild(textseg); //赋值
        object.setAttribute("name", objectName); //添加属性
        object.setAttribute("codeformat", codeformat); //添加属性
        object.setAttribute("description", objectDescription);
        data.appendChild(object); //将object节点添加到data节点下
        System.out.println(xmlList.size());
        Map rowData = null;
        String superId = "";
        Iterator ir = xmlList.iterator(); //遍历xmlList
        for (int i = 0; i < xmlList.size(); i++) { //此for循环在xml创建所有子节点
            Element record = doc.createElement("record");
            record.setAttribute("editType", "1");
            // Reset for each record, so a row without a "code" key gets an empty supercode rather
            // than the previous row's value.
            superId = "";
            object.appendChild(record);
            rowData = (Map) ir.next();
            Iterator irset = rowData.entrySet().iterator(); //语句块是遍历map对象
            while (irset.hasNext()) {
                Map.Entry entry = (Map.Entry) irset.next();
                Object valueObj = entry.getValue();
                // Only the exact lower-case key "code" is used; its value must not be null because
                // toString is called on it.
                if (entry.getKey().toString().equals("code")) { //用getSuperCode()得到上级编码
                    // Example: code "0102001" with codeformat "2-2-3" gives supercode "0102".
                    superId = getSuperCode(entry.getValue().toString(),
                        codeformat);
                }

                Element attribute = doc.createElement("attribute");
                attribute.setAttribute("name", entry.getKey().toString()); //添加属性
                attribute.setAttribute("fieldType", ""); //默认fieldType属性为""
                // Every attribute-name map is scanned for every row entry, and a later match
                // replaces an earlier description, so the last matching map wins. With no match,
                // the attribute has no description at all.
                Iterator irAttributeName = attributeNameList.iterator(); //此循环是当前节点便利对象的描述
                Map rowDataAttributeName = null;
                while (irAttributeName.hasNext()) {
                    rowDataAttributeName = (Map) irAttributeName.next();
                    // The lookup keys are "standardcode", "columncode" and "name" in lower case.
                    // Each is compared with the upper-cased entry key, so the entry key "code"
                    // matches a standardcode of "CODE".
                    if (rowDataAttributeName.get("STANDARDCODE".toLowerCase()) != null
                        && entry.getKey().toString().toUpperCase().equals(
                            rowDataAttributeName
                                .get("STANDARDCODE".toLowerCase()).toString())) {
                        attribute.setAttribute("description",
                            rowDataAttributeName.get("NAME".toLowerCase())
                                .toString());
                        // Skips the columncode test for this map only; the scan then continues
                        // with the next map.
                        continue;
                    } else if (entry.getKey().toString().toUpperCase().equals(
                        rowDataAttributeName.get("COLUMNCODE".toLowerCase())
                            .toString())) {
                        attribute.setAttribute("description",
                            rowDataAttributeName.get("NAME".toLowerCase())
                                .toString());
                    }
                }

                // Null values are written as empty text, as in the plain body.
                if (valueObj == null) {
                    textseg = doc.createTextNode("");
                } else {
                    textseg = doc.createTextNode(entry.getValue().toString());
                }
                attribute.appendChild(textseg);
                record.appendChild(attribute);

            }
            //------------------------------加后续的
            //supercode属性
            Element attribute = doc.createElement("attribute");
            attribute.setAttribute("name", "supercode");
            attribute.setAttribute("fieldType", ""); //默认fieldType属性为""
            attribute.setAttribute("description", "上级编码");
            textseg = doc.createTextNode(superId); //创建值
            attribute.appendChild(textseg); //赋值
            record.appendChild(attribute);

            // A non-null year adds DataYear to every record of this object. Agency in
            // saveToDepartXmlFile, and any XmlObject without a year, reach this point with null.
            if (dataYear != null) {
                //DataYear属性
                Element attributeYear = doc.createElement("attribute");
                attributeYear.setAttribute("name", "DataYear");
                attributeYear.setAttribute("fieldType", ""); //默认fieldType属性为""
                attributeYear.setAttribute("description", "财政年度");
                textseg = doc.createTextNode(dataYear); //创建值
                attributeYear.appendChild(textseg); //赋值
                record.appendChild(attributeYear);
            }

            // Case-sensitive; BgtAdjType records always get levelno "1" and isleaf "1", whatever
            // their actual code depth.
            if (objectName.equals("BgtAdjType")) {
                //levelno属性
                Element attributeLine = doc.createElement("attribute");
                attributeLine.setAttribute("name", "levelno");
                attributeLine.setAttribute("fieldType", ""); //默认fieldType属性为""
                attributeLine.setAttribute("description", "该项的级次");
                textseg = doc.createTextNode("1");
                attributeLine.appendChild(textseg);
                record.appendChild(attributeLine);

                //isleaf属性
                Element attributeLeafFlag = doc.createElement("attribute");
                attributeLeafFlag.setAttribute("name", "isleaf");
                attributeLeafFlag.setAttribute("fieldType", ""); //默认fieldType属性为""
                attributeLeafFlag.setAttribute("description", "是否最末级");
                textseg = doc.createTextNode("1");
                attributeLeafFlag.appendChild(textseg);
                record.appendChild(attributeLeafFlag);
            }

            // "SetMode" is compared with different casing from "SETTLEMODE" in
            // createDepartXmlBody. Here the record gets OType "01", Line "1" and isleaf "1" with
            // descriptions, while that method writes isleaf "0".
            if (objectName.equals("SetMode")) {
                //加一个OType属性
                Element attributeOType = doc.createElement("attribute");
                attributeOType.setAttribute("name", "OType");
                attributeOType.setAttribute("fieldType", "");
                attributeOType.setAttribute("description", "类型");
                textseg = doc.createTextNode("01");
                attributeOType.appendChild(textseg);
                record.appendChild(attributeOType);

                //Line属性
                Element attributeLine = doc.createElement("attribute");
                attributeLine.setAttribute("name", "Line");
                attributeLine.setAttribute("fieldType", ""); //默认fieldType属性为""
                attributeLine.setAttribute("description", "序号");
                textseg = doc.createTextNode("1");
                attributeLine.appendChild(textseg);
                record.appendChild(attributeLine);

                //isleaf属性
                Element attributeLeafFlag = doc.createElement("attribute");
                attributeLeafFlag.setAttribute("name", "isleaf");
                attributeLeafFlag.setAttribute("fieldType", ""); //默认fieldType属性为""
                attributeLeafFlag.setAttribute("description", "是否最末级");
                textseg = doc.createTextNode("1");
                attributeLeafFlag.appendChild(textseg);
                record.appendChild(attributeLeafFlag);
            }

        }
    }

    /**
     * 获取一个部门节点的上级部门编码
     * 
     * @param code
     *            部门编码
     * @param codeFormat
     *            代码级次格式,如"2-2-3"
     * @return 其上级编码
     */
    public String getSuperCode(String code, String codeFormat) {
        // A null or empty format gives an empty parent code, so every code counts as top level.
        if (codeFormat == null || codeFormat.equals("")) { //如果没有设置代码级次,则返回空串
            return "";
        }
        // Each dash-separated part is the digit length of one level; "2-2-3" means levels ending
        // at cumulative lengths 2, 4 and 7.
        String[] levelString = codeFormat.split("-");
        int levelDepth = levelString.length; // 设定的代码级次组
        int[] levelInt = new int[levelDepth]; //整数型的代码级次数值
        int previousLength = 0; //前驱代码长度
        int currentLength = 0; //当前代码长度
        for (int i = 0; i < levelDepth; i++) { //根据codeFormat求叶子节点ID等于该叶子节点ID减去该区划的级次
            // A part that isn't an integer, such as "a" in "2-a", throws NumberFormatException out
            // of this method.
            levelInt[i] = Integer.parseInt(levelString[i]); //获取该级次的长度
            previousLength = currentLength; //设置前驱长度的值
            currentLength += levelInt[i]; //设置当前长度的值
            // A match means the code sits at this level, and its parent is the prefix up to the
            // previous level's end. Trace for "0102001" with "2-2-3": the lengths run 2, 4, then
            // 7, which matches, so substring(0, 4) returns "0102". The code must not be null.
            if (code.length() == currentLength) { //找到目前区划码的级次
                return code.substring(0, previousLength); //返回上级区划码
            }
        }
        // A code whose length matches no cumulative level, such as "010" under "2-2-3", gets an
        // empty parent code.
        return "";
    }
}
