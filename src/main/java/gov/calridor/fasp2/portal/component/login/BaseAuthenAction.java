/*
 * Serves as the abstract base for certificate authentication actions. Each subclass implements
 * getAuthenActionProcess, which takes an application id and authentication data and returns a
 * result map. The base class supplies shared vocabulary: element and attribute names for the XML
 * authentication messages, map keys for the URL, app id and original and signed data, and the
 * response codes that mean a certificate login failed. It also has a blank-string check and a
 * dom4j helper that appends attr entries. Two business objects are injected through setters for
 * subclasses to use.
 */
package gov.calridor.fasp2.portal.component.login;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;

public abstract class BaseAuthenAction {
	protected PortalTemplateBo portaltemplateBo;
	protected CAManageBO caManageBO;

	/**
	 * Subclasses build and send the authentication exchange for the given app and return its
	 * outcome as a map.
	 */
	public abstract Map getAuthenActionProcess(String appId, String authenData)
			throws Exception;

	/**
	 * Names of the XML tags and attributes used to build and parse the authentication request and
	 * response messages.
	 */
	protected final String MSG_ROOT = "message";
	protected final String MSG_HEAD = "head";
	protected final String MSG_BODY = "body";
	protected final String MSG_VSERSION = "version";
	protected final String MSG_VSERSION_VALUE = "1.0";
	protected final String MSG_SERVICE_TYPE = "serviceType";
	protected final String MSG_SERVICE_TYPE_VALUE = "AuthenService";
	protected final String MSG_AUTH_MODE = "authMode";
	protected final String MSG_AUTH_MODE_CERT_VALUE = "cert";
	protected final String MSG_ATTRIBUTES = "attributes";
	protected final String MSG_ATTRIBUTE = "attr";
	protected final String MSG_NAME = "name";
	protected final String MSG_NAMESPACE = "namespace";
	protected final String MSG_APPID = "appId";
	protected final String MSG_AUTH = "authen";
	protected final String MSG_AUTHCREDENTIAL = "authCredential";
	protected final String MSG_DETACH = "detach";
	protected final String MSG_ORIGINAL = "original";
	protected final String MSG_ATTRIBUTE_TYPE = "attributeType";
	protected final String MSG_ATTRIBUTE_TYPE_PORTION = "all";
	protected final String MSG_MESSAGE_STATE = "messageState";
	protected final String MSG_MESSAGE_CODE = "messageCode";
	protected final String MSG_MESSAGE_DESC = "messageDesc";
	protected final String MSG_AUTH_RESULT_SET = "authResultSet";
	protected final String MSG_AUTH_RESULT = "authResult";

	/**
	 * Names under which the authentication outcome code and description are reported.
	 */
	protected final String MSG_SUCCESS = "success";
	protected final String MSG_AUTH_MESSSAGE_CODE = "authMessageCode";
	protected final String MSG_AUTH_MESSSAGE_DESC = "authMessageDesc";

	/**
	 * Keys for the authentication URL, app id, and original and signed data.
	 */
	protected final String KEY_AUTHURL = "authURL";
	protected final String KEY_APP_ID = "appId";
	protected final String KEY_ORIGINAL_DATA = "original_data";
	protected final String KEY_SIGNED_DATA = "signed_data";

	/**
	 * Filled once by the static initializer and shared by all subclasses. A response code is
	 * treated as a certificate login failure only if it is contained in this set.
	 */
	protected static final Set<String> CALOGIN_FAILED_CODES = new HashSet<String>();

	static {
		// 证书身份认证失败的响应码
		CALOGIN_FAILED_CODES.add("11010201");
		CALOGIN_FAILED_CODES.add("11010202");
		CALOGIN_FAILED_CODES.add("11010203");
		CALOGIN_FAILED_CODES.add("11010204");
		CALOGIN_FAILED_CODES.add("11010205");
	}

	/**
	 * Whitespace-only input counts as empty, so "  " returns false, as does null.
	 */
	protected boolean isNotNull(String str) {
		if (str == null || str.trim().equals("")) {
			return false;
		}
		return true;
	}

	/**
	 * Appends an attr child to attributesElement that carries name and namespace attributes, as in
	 * <attr name="x" namespace="y"/>.
	 */
	protected void addAttribute(Element attributesElement, String name,
			String namespace) {
		Element attr = attributesElement.addElement(MSG_ATTRIBUTE);
		attr.addAttribute(MSG_NAME, name);
		attr.addAttribute(MSG_NAMESPACE, namespace);
	}

	public PortalTemplateBo getPortaltemplateBo() {
		return portaltemplateBo;
	}

	/**
	 * Injection point for the portal template business object that subclasses read.
	 */
	public void setPortaltemplateBo(PortalTemplateBo portaltemplateBo) {
		this.portaltemplateBo = portaltemplateBo;
	}

	public CAManageBO getCaManageBO() {
		return caManageBO;
	}

	/**
	 * Injection point for the CA management business object that subclasses read.
	 */
	public void setCaManageBO(CAManageBO caManageBO) {
		this.caManageBO = caManageBO;
	}

}
