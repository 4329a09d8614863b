/*
 * Supplies the inherited edit-form tag with the rows for a page's main edit area and with
 * main-form variants of its global names. getEditFormElements picks a configuration element from a
 * request attribute according to parsetype, stores it in the session under MainEditFormList, and
 * projects each configured item onto a fixed set of attribute names. initName fills the inherited
 * name fields.
 */
package gov.calridor.fasp.client.system.ui.taglib;

import gov.calridor.fasp.client.system.configspace.ConfigElement;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 页面主编辑区拼写类  
 */
public class MainEditFormTag  extends EditFormTag {
    

	private static final long serialVersionUID = 8169989487507220620L;
	private static Log logger = LogFactory.getLog(MainEditFormTag.class);
public MainEditFormTag() {
        }


/**
 * Reads the inherited parsetype, which must not be null because equalsIgnoreCase is called on it.
 * It also overwrites the inherited configElement field with the chosen request attribute.
 */
protected List getEditFormElements() throws Exception {
 
        ConfigElement conditions = null;       
        // Only vchcode and link are recognized, case-insensitively; any other value leaves
        // conditions null and ends in the exception below.
        if (parsetype.equalsIgnoreCase("vchcode")) {
            configElement = (ConfigElement) request
                    .getAttribute("editFormContextElement");
            conditions = (ConfigElement) configElement
                    .get("MainEditFormListForVchCode");
        } else if (parsetype.equalsIgnoreCase("link")) {
            configElement = (ConfigElement) request
                    .getAttribute("UIConfigElement");
            conditions = (ConfigElement) configElement
                    .get("MainEditFormListForLink");
        }

        // Stored before the check, so the session entry is replaced even when it is null or empty
        // and the method then throws.
        request.getSession().setAttribute("MainEditFormList", conditions);
        if (conditions == null || conditions.isEmpty()) {
            logger.error("\u6ca1\u6709\u914d\u7f6e\u9875\u9762\u7f16\u8f91\u533a\u914d\u7f6e");
            throw new Exception("\u6ca1\u6709\u914d\u7f6e\u9875\u9762\u7f16\u8f91\u533a\u914d\u7f6e");
        }
        return conditions.getAttributeList(new String[]{"ITEMID",
                "LINKNAME", "VCHCODE", "ITEMTYPE", "ISMONEY", "ELEMENTNAME",
                "DBCOLUMNNAME", "ISVISIABLE", "SHOWLEVEL", "SHOWLEVELCONFIG","INPUTRULE",
                "FROMSOURCE", "REQUIREMENT", "REQUIREMENTCOMMENT", "DEFAULTVALUE",
                "MODIFIABLE", "ADDMODIFIABLE", "ADDVISIABLE", "UPDMODIFIABLE",
                "UPDVISIABLE", "AUDITMODIFIABLE", "AUDITVISIABLE",
                "ONPROPERTYCHANGE", "ONKEYUP", "ONATTRIBUTE", "ORDERNUM",
                "JSFUNCTION", "EXPRESSIONS", "COLSPANNUM","SRCELEMENT"});
}



/**
 *  此方法主要定义EDITFORM、ENABLEEDITFORMINPUT 等的全局名字
 */
protected void initName() {
    EDITFORM = "maineditform";
    ENABLEEDITFORMINPUT = "enableMainEditFormInput";
    DISENABLEEDITFORMINPUT = "disEnableMainEditFormInput";
    CLEAREDITFORMINPUT = "clearMainEditFormInput";
    ADDEDITFORMINPUT = "addMainEditFormInput";    
    DATASYNCHFROMTABLE = "maindatasynchfromtable";
    DATASYNCHTOOBJ = "maindatasynchtoObj";
    DATASYNCHDATA = "maindatasynch";
    SUBDATA = "submaindata";
    SETDEFAULTVALUE = "setMainDefaultValue";
    SUBEDITDATA = "subMaineditData";
    CHKSELFINPUT = "chkMainSelfInput";
    CONFIGEDITFORM = "configMainEditForm";//配置编辑表单(标题、是否可编辑、是否可见)
    
}
}
