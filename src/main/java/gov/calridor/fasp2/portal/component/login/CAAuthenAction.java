/*
 * Authenticates a user by certificate signature through a gateway. It reads the app id and gateway
 * URL from portal configuration, wraps the Base64-encoded original text and the detached signature
 * in an XML AuthenService message, posts it over HTTP and parses the XML reply. Each stage runs
 * only while the single isSuccess flag is still true, and the failing stage sets errCode and
 * errDesc for the result map. When the reply reports success and CA mode is on, an ID number is
 * cut out of the certificate subject or login-name attribute and used to look up a valid user. The
 * caller receives a map of the returned attributes plus string status keys.
 */
package gov.calridor.fasp2.portal.component.login;

import gov.calridor.fasp2.ca.user.dto.UserDTO;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;


public class CAAuthenAction extends BaseAuthenAction {
	private static final long serialVersionUID = -1686835672374220173L;
	private static Log logger = LogFactory.getLog(CAAuthenAction.class);
	
	/**
	 * Returns a map whose isSuccess entry is "true" or "false". On success it also holds each
	 * returned attr by name and, in CA mode, userDto. On failure it carries errCode and errDesc
	 * when they are non-empty, plus iscaloginfail from configuration. Exceptions raised inside the
	 * main try block become a failure result instead of being thrown.
	 */
	@Override
	public Map getAuthenActionProcess(String original_data_tem, String signed_data_tem) throws Exception {
		@SuppressWarnings("rawtypes")
		Map logininfo = new HashMap();
		boolean isSuccess = true;
		String errCode = null;
		String errDesc = null;
	      
		boolean caIsused = false;
		// When true, the attribute loop extracts an ID number and the result requires a matching
		// user. When false, no user lookup is done and no userDto is returned.
		caIsused = portaltemplateBo.getPortalcaIsused();
		
		// 获取应用标识及网关认证地址
		String appId = portaltemplateBo.getAppidConfig();
		String authURL = portaltemplateBo.getAuthurlConfig();
		// Both settings must pass isNotNull. Otherwise every later stage is skipped and only
		// errDesc is set.
		if(!isNotNull(appId) || !isNotNull(authURL)){
			isSuccess = false;
			errDesc = "应用标识或网关认证地址不可为空";
		}
		String original_data = null;
		String signed_data = null;
		if(isSuccess){
			logger.debug("应用标识及网关的认证地址读取成功！\n应用标识："+appId+"\n认证地址："+authURL+"\n");
			// 获取签名及签名原文
			if(isNotNull(original_data_tem) && isNotNull(signed_data_tem)){
				original_data=original_data_tem;
				signed_data = signed_data_tem;
				// Only the original text is Base64-encoded here, from its bytes in the platform
				// default charset; for example "abc" becomes "YWJj". The signature is sent as
				// received.
				original_data  = java.util.Base64.getEncoder().encodeToString(original_data.getBytes());// 原文做base64编码
				logger.debug("original_data-------" + original_data);
				logger.debug("signed_data-------" + signed_data);
			} else{
				isSuccess = false;
				errDesc = "证书认证数据不完整";
				logger.debug("original_data-------"+errDesc);
			}
		}
		try{
			byte[] messagexml = null;
			// ---- 组装认证请求报文 ----
			if(isSuccess){
				Document reqDocument = DocumentHelper.createDocument();
				Element root = reqDocument.addElement("message");
				Element requestHeadElement = root.addElement("head");
				Element requestBodyElement = root.addElement("body");
				requestHeadElement.addElement("version").setText("1.0");
				requestHeadElement.addElement("serviceType").setText("AuthenService");
				requestBodyElement.addElement("appId").setText(appId);
				Element authenElement = requestBodyElement.addElement("authen");
				Element authCredentialElement = authenElement.addElement("authCredential");
				authCredentialElement.addAttribute("authMode", "cert");
				authCredentialElement.addElement("detach").setText(signed_data);
				authCredentialElement.addElement("original").setText(original_data);
				
				// Asks the gateway to return all attributes, and names the subject DN and user-ID
				// attributes explicitly through addAttribute.
				Element attributesElement = requestBodyElement.addElement("attributes");
				attributesElement.addAttribute("attributeType", "all");
				this.addAttribute(attributesElement, "X509Certificate.SubjectDN", "http://www.jit.com.cn/cinas/ias/ns/saml/saml11/X.509");
				this.addAttribute(attributesElement, "UMS.UserID", "http://www.jit.com.cn/ums/ns/user");
				logger.debug("组装认证请求报文数据-------完毕");
				StringBuffer reqMessageData = new StringBuffer();
				try{
		            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		            XMLWriter writer = new XMLWriter(outStream);
		            writer.write(reqDocument);
		            // messagexml holds the exact bytes posted below. If writing fails it stays
		            // null, but isSuccess is then false, so the post is skipped.
		            messagexml = outStream.toByteArray();
		            reqMessageData.append("请求内容开始！\n");
		            reqMessageData.append(outStream.toString() + "\n");
					reqMessageData.append("请求内容结束！\n");
					logger.debug("组装认证请求报文数据ok-------" + outStream.toString());
				}catch(Exception e){
					isSuccess = false;
					errDesc = "组装请求时出现异常";
					logger.debug("组装认证请求报文数据-------组装请求时出现异常");
				}
			}
			// ---- 发送认证请求与网关通讯 ----
			int statusCode = HttpStatus.SC_INTERNAL_SERVER_ERROR;
			HttpClient httpClient = null;
			PostMethod postMethod = null;
			if(isSuccess){
				logger.error("准备发送通讯报文与网关通讯");
				httpClient = new HttpClient();
				postMethod = new PostMethod(authURL);
				postMethod.setRequestHeader("Content-Type","text/xml;charset=UTF-8");
				postMethod.setRequestBody(new ByteArrayInputStream(messagexml));
				try {
					logger.error("发送通讯报文与网关通讯 ** 开始");
					// The 20000 ms limit applies to setting up the connection.
					httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(20000);
					statusCode = httpClient.executeMethod(postMethod);
					logger.error("发送通讯报文与网关通讯 ** 结束");
				} catch (Exception e) {
					isSuccess = false;
					errCode = String.valueOf(statusCode);
					errDesc = e.getMessage();
					logger.error("与网关连接出现异常\n");
				}
			}
			
		    // ---- 读取响应报文 ----
			StringBuffer respMessageData = new StringBuffer();
			String respMessageXml = null;
			// A 500 reply is read too, so the gateway's error body can become errDesc. Other
			// status codes skip reading.
			if(isSuccess && (statusCode == HttpStatus.SC_OK || statusCode == HttpStatus.SC_INTERNAL_SERVER_ERROR)){
				try {
					byte[] inputstr =postMethod.getResponseBody();
					ByteArrayInputStream ByteinputStream = new ByteArrayInputStream(inputstr);
					ByteArrayOutputStream outStream = new ByteArrayOutputStream();
					int ch = 0;
					try {
						// Copies the body byte by byte, unchanged; read returns 0-255, which the
						// char cast leaves as is.
						while ((ch = ByteinputStream.read()) != -1) {
							int upperCh = (char) ch;
							outStream.write(upperCh);
						}
					} catch (Exception ex) {
						isSuccess = false;
						errDesc = ex.getMessage();
					}
					if(isSuccess){
						// Only a 200 body becomes respMessageXml, decoded as UTF-8. A 500 body is
						// decoded with the platform default charset and ends the flow as a
						// failure.
						if(statusCode == HttpStatus.SC_OK){
							respMessageData.append("响应报文开始！\n");
							respMessageData.append(new String(outStream.toByteArray(),"UTF-8") + "\n");
							respMessageData.append("响应报文结束！\n");
							respMessageXml = new String(outStream.toByteArray(),"UTF-8");
						}else{
							respMessageData.append("响应500内容开始！\n");
							respMessageData.append(new String(outStream.toByteArray()) + "\n");
							respMessageData.append("响应500内容结束！\n");
							isSuccess = false;
							errCode = String.valueOf(statusCode);
							errDesc = new String(outStream.toByteArray());
						}
						logger.error(respMessageData.toString());
					}
				} catch (IOException e) {
					isSuccess = false;
					errCode = String.valueOf(statusCode);
					errDesc = e.getMessage();
					logger.error("读取认证响应报文出现异常！");
				}
			}
			// ---- 校验响应报文头 ----
			Document respDocument = null;
			Element headElement = null;
			Element bodyElement = null;
			if(isSuccess){
				// 解析响应时不加载外部实体
				SAXReader reader = new SAXReader();
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				respDocument = reader.read(new StringReader(respMessageXml));
				headElement = respDocument.getRootElement().element("head");
				bodyElement = respDocument.getRootElement().element("body");
				if(headElement != null){
					// A messageState of "true" marks a gateway-level failure and supplies
					// messageCode and messageDesc. Any other text, or a missing head, lets
					// processing continue.
					boolean state = Boolean.valueOf(headElement.elementTextTrim("messageState"));
					if(state){
						isSuccess = false;
						errCode = headElement.elementTextTrim("messageCode");
						errDesc = headElement.elementTextTrim("messageDesc");
					}
				}
			}
			// ---- 校验认证结果 ----
			if(isSuccess){
				// Expects body/authResultSet/authResult. A missing element raises
				// NullPointerException, which the outer catch turns into a failure.
				Element authResult = bodyElement.element("authResultSet").element("authResult");
				// The success attribute decides the outcome. Anything but "true" fails, with
				// authMessageCode and authMessageDesc as the error.
				isSuccess = Boolean.valueOf(authResult.attributeValue("success"));
				if(!isSuccess){
					errCode = authResult.elementTextTrim("authMessageCode");
					errDesc = authResult.elementTextTrim("authMessageDesc");
				}
			}
			if(isSuccess){
				UserDTO userDto = null;
				String idCode="";
					Element attrsElement = bodyElement.element("attributes");
					if(attrsElement != null){
						// Each attr is copied into the result map under its name, so a repeated
						// name keeps the last value.
						List attributeNodeList = attrsElement.elements("attr");
						// 循环读取认证属性
						for (int i = 0; i < attributeNodeList.size(); i++) {
							Element userAttrNode = (Element) attributeNodeList.get(i);
							String name = userAttrNode.attributeValue("name");
							String value = userAttrNode.getTextTrim();
							logininfo.put(name, value);
							logger.debug("属性名：" + name + "\t属性值：" + value + "\n");
							if(caIsused){
								// Both the certificate subject and loginname are parsed. If both
								// appear, the later one's ID and lookup win.
								if(name.equals("_saml_cert_subject") || name.equals("loginname")){
									String value_tem = value;
									logger.debug("要截取的属性值：：" + value_tem);
									// 截取 "T=" 之后、第一个逗号之前的身份证号
									String[] cert = value_tem.split("T=");
						            String[] cert_tem = cert[1].split(",");
						            idCode = cert_tem[0];
						            // An empty ID, as from "T=,O=x", fails with 11010203, but the
						            // loop keeps going.
						            if(StringUtils.isEmpty(idCode)){
						            	isSuccess = false;
										errCode = "11010203";
										logger.error("CA网关未正确返回身份证！");
						            }else{
						            	logger.debug("身份证号：" + idCode);
										List<UserDTO> userInfo = caManageBO.getValidUserByIDCode(idCode);
										if (userInfo != null && userInfo.size() > 0) {
											// Only the last user in the list is kept.
											for (UserDTO ud : userInfo) {
												userDto = ud;
											}
										}
						            }
									
								}
							}
						}
						// An ID that matched no user fails with 11010202.
						if(StringUtils.isNotEmpty(idCode) && userDto == null){
							isSuccess = false;
							errCode = "11010202";
							logger.error("无此用户");
						}
						//是否使用CA维护属性
						if(caIsused && userDto == null){
							isSuccess = false;
							if(errCode == null){
								errCode = "11010202";
							}
						}else if(caIsused){
							logger.error("不使用CA维护属性，用户名：" + userDto.getCode() + "真实姓名：" + userDto.getName());
							logininfo.put("userDto", userDto);
						}
					}
				// A success returns here, so iscaloginfail is added only to failure results.
				if(isSuccess){
					logininfo.put("isSuccess", new Boolean(isSuccess).toString());
					return logininfo;
				}
			}
		}catch (Exception e){
			logger.error(e.getMessage());
			isSuccess = false;
			errDesc = e.getMessage();
		}
		// Failures from any stage reach this block, including exceptions caught above. Empty codes
		// or descriptions are left out of the map.
		if(!isSuccess){
			if(StringUtils.isNotEmpty(errCode)){
				logininfo.put("errCode", errCode);
			}
			if(StringUtils.isNotEmpty(errDesc)){
				logininfo.put("errDesc", errDesc);
			}
			logger.error("处理数据结束，业务处理失败，失败原因：" + errDesc + "\n");
		}
		logininfo.put("isSuccess", new Boolean(isSuccess).toString());
		// This call sits after the try, so an exception from it is thrown to the caller.
		boolean iscaloginfail = portaltemplateBo.getCAloginfailConfig();
		logininfo.put("iscaloginfail", new Boolean(iscaloginfail).toString());
		return logininfo;
	}
}
