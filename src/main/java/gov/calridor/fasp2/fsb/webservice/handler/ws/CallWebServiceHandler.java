/*
 * Processes an incoming web-service request XML. A SAX handler parses it into head and body parts,
 * and the caller's log DTO is filled from them. The user's name and password are checked against
 * the user service, and the request guid must not have been seen before. If the destination is
 * local, the body goes synchronously to the exchange service. Otherwise it is uploaded to the file
 * service and sent as an exchange task on a new thread, while the caller polls a cache for up to a
 * minute, keyed by a fresh UUID. The log and user services come in through setters; every other
 * service is looked up by bean name on each call.
 */
package gov.calridor.fasp2.fsb.webservice.handler.ws;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;
import gov.calridor.fasp2.fsb.exception.WsAppException;
import gov.calridor.fasp2.fsb.log.dto.WebServiceLogDTO;
import gov.calridor.fasp2.fsb.log.service.IWebServiceLogService;
import gov.calridor.fasp2.fsb.webservice.dto.FsbWebServiceDTO;
import gov.calridor.fasp2.fsb.webservice.dto.InterBodyDTO;
import gov.calridor.fasp2.fsb.webservice.handler.InterXmlHandler;
import gov.calridor.fasp2.fsb.webservice.service.IPubXCHService;
import gov.calridor.fasp2.fsb.webservice.util.WebUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.dto.XCHTaskFileDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.ISendTaskFileService;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.impl.builder.StAXOMBuilder;

public class CallWebServiceHandler {

	/**
	 * Set through setLogService and used only by saveLog.
	 */
	private IWebServiceLogService logService;
	/**
	 * Set through setUserService; checkUser calls it, so it must be set before callHandler runs.
	 */
	private IUserService userService;
	/**
	 * Upper bound for polling a remote reply: 1 × 60 × 1000 = 60000 ms.
	 */
	private static final long ASYNCCALL_TIME = 1 * 60 * 1000L;

	/**
	 * 设置日志服务
	 */
	public void setLogService(IWebServiceLogService logService) {
		this.logService = logService;
	}

	/**
	 * Fetched from the bean factory on every call instead of being held in a field.
	 */
	private IPubXCHService getPub() {
		return (IPubXCHService) ServiceFactory.getBean("fasp2.fsb.pubxchservice");
	}
	
	public void setUserService(IUserService userService) {
		this.userService = userService;
	}

	public IUserService getUserService() {
		return userService;
	}

	/**
	 * 接收webservie调用处理，包括用户验证，uuid唯一验证，专集判断（先默认都是本省的）
	 * 
	 * @return xml ,返回带有根节点的xml
	 * @throws AppException
	 */
	public String callHandler(String xml, WebServiceLogDTO logDTO) throws AppException {
		// xml分解成xml类
		InterXmlHandler XmlData = this.xmlTransate(xml);
		// 初始化日志对象
		this.initLogDto(XmlData, logDTO);

		// 验证用户名密码
		checkUser(XmlData.getHeadDTO());
		// 验证guid的唯一性
		checkGuid(XmlData.getHeadDTO().getGuid());
		// Reached only when parsing, the user check and the guid check all pass; any of them
		// throws before routing, though the log DTO is already filled by then.
		return this.dealXmlHander(XmlData, logDTO);
	}

	// 验证用户名密码
	public void checkUser(FsbWebServiceDTO bodyDTO) throws AppException {
		// The checks run in a fixed order: a missing user name fails before any lookup, and an
		// unknown user fails before the password is looked at, so an unknown user with an empty
		// password reports the missing user.
		String user = bodyDTO.getUsername();
		String password = bodyDTO.getPassword();
		if (user != null) {
			UserDTO userDTO = userService.findUserDTOByCode(user);
			if (userDTO == null) {
				throw new WsAppException("10000003", "用户不存在");
			}
			String pwd = userDTO.getPassword();
			if (password == null || "".equals(password)) {
				throw new WsAppException("10000002", "密码为空");
			}
			// Plain string equality against the stored value; a null stored password never
			// matches, because the sent password is non-null here.
			if (!password.equals(pwd)) {
				throw new WsAppException("10000004", "密码错误");
			}
		} else {
			throw new WsAppException("10000001", "用户名为空");
		}
	}

	// 验证guid的唯一性
	public void checkGuid(String guid) throws AppException {
		// Uniqueness is decided by the exchange service; a repeated guid raises an AppException
		// with an empty code, unlike the numbered WsAppException codes used for the credential
		// checks.
		if (!getPub().guidIsUnique(guid)) {
			throw new AppException("", "webservice请求guid重复");
		}
	}

	/**
	 * 按接收方分发处理：本省同步处理，否则异步发送并等待缓存中的返回结果
	 * 
	 * @param XmlData
	 * @throws AppException
	 */
	private String dealXmlHander(InterXmlHandler XmlData, WebServiceLogDTO logDTO) throws AppException {
		// The decision rests only on the dst field of the head.
		if (WebUtil.govIsLocal(XmlData.getHeadDTO().getDst())) {
			return localDealXmlHandler(XmlData);
		} else {
			// A key separate from the request guid; the same value is read from the cache below
			// and put into the task DTO as "webguid".
			final String webguid = StringUtil.createUUID();
			this.remoteDealXmlHandler(XmlData, webguid);
			// 设置循环60秒取缓存的内容
			long startTime = System.currentTimeMillis();
			// Each pass sleeps first and then checks, so the earliest a reply can be seen is about
			// 1 s, there are about 60 checks in all, and the first non-null entry ends the loop.
			while (System.currentTimeMillis() - startTime < ASYNCCALL_TIME) {
				// 系统休眠1秒
				try {
					Thread.sleep(1000l);
				} catch (InterruptedException e) {
					// Interruption is only printed, and polling goes on until the time limit.
					e.printStackTrace();
				}
				Object object = this.getWebServiceCache().get(webguid);
				if (object != null) {
					break;
				}
			}
			// Read once more after the loop, which covers both the break and the timeout, so a
			// reply that lands just after the last check is still returned.
			Object out = this.getWebServiceCache().get(webguid);
			if (out != null) {
				return out.toString();
			} else {
				// A fixed message returned when no cached reply appeared within ASYNCCALL_TIME.
				return "<string>跨财政，请求时间过长</string>";
			}
		}
	}

	// 接收方是本省，同步调用
	private String localDealXmlHandler(InterXmlHandler XmlData) throws AppException {
		try {
			// The body is sent as UTF-8 bytes, and the exchange service's result is returned as it
			// is.
			return this.getPub().doXCH(
					new ByteArrayInputStream(XmlData.getBodyString().getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			throw new AppException("", "转换xml的Body部分出现错误：" + e.getLocalizedMessage());
		}
	}

	// 接收方不是本省，异步发送FUDS文件请求，并处理返回值
	private String remoteDealXmlHandler(final InterXmlHandler XmlData,final String webguid)
			throws AppException {

		// The upload and send run on their own thread so the caller can start polling at once;
		// failures there are only printed, so the caller sees them as the timeout message.
		new Thread(new Runnable() {
			public void run() {
				try {
					CallWebServiceHandler.this.sendFudsFile(webguid, XmlData.getBodyString(),
							new String[] { XmlData.getHeadDTO().getDst() });
				} catch (AppException e) {
					e.printStackTrace();
				}
			}
		}).start();
		return "<string>跨财政，已异步处理</string>";
	}

	/**
	 * 发送Fuds文件
	 * 
	 * @param webGuid
	 * @param xml
	 * @param toProvinces
	 * @throws AppException
	 */
	private String sendFudsFile(String webGuid, String xml, String[] toProvinces)
			throws AppException {
		IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
		// The file service is tested first; if it is not reachable, nothing is uploaded and an
		// exception is thrown.
		if (service.testFUDS()) {
			// The returned file guid becomes the only message entry of the task below.
			String fileGuid = service
					.uploadFile(new ByteArrayInputStream(xml.getBytes()), "webservice请求文件", "xch");// 上传文件到fuds;
			ISendTaskFileService sts = (ISendTaskFileService) ServiceFactory
					.getBean("xch.localsendtaskfileservice");
			XCHTaskFileDTO fileDTO = new XCHTaskFileDTO();
			String fromProvince = WebUtil.getAdmindiv();
			// Without a registered province for this system, the task is not sent.
			if (fromProvince == null) {
				throw new AppException("获取当前系统注册财政为空", "获取当前系统注册财政为空");
			}
			fileDTO.setProvinceCode(fromProvince);
			fileDTO.setMessageInfo(Arrays.asList(new String[] { fileGuid }));
			fileDTO.setAppId("fasp");
			// The recipient list; from remoteDealXmlHandler it always holds the single dst.
			fileDTO.setProvinceInfo(Arrays.asList(toProvinces));
			fileDTO.setTaskType("fsbweb");
			// Carries the polling key with the task, along with the receiving bean id set next.
			fileDTO.put("webguid", webGuid);
			fileDTO.setBeanId("fasp2.fsb.xch.receivehandler");
			sts.sendDataService(fileDTO);
		} else {
			throw new AppException("", "文件服务器未启动！");
		}
		return null;
	}

	/**
	 * 解析xml
	 * 
	 * @param xmlData
	 */
	private InterXmlHandler xmlTransate(String xmlData) throws AppException {
		// The handler object is itself the SAX content handler; parse fills its head and body
		// DTOs.
		InterXmlHandler XmlData = new InterXmlHandler();
		try {
			// 创建一个解析xml的工厂对象
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// 禁止加载外部实体
			spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// Also stops the parser from fetching an external DTD; if the parser does not
			// recognise one of these features, setFeature throws and that is reported as a parse
			// error below.
			spf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// 解析xml
			SAXParser saxParser = spf.newSAXParser();
			saxParser.parse(new ByteArrayInputStream(xmlData.getBytes("UTF-8")), XmlData);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether in configuration, encoding or the XML itself, becomes one
			// AppException carrying the cause's message.
			throw new AppException("", "解析XML出错！错误信息为：" + e.getLocalizedMessage());
		}
		return XmlData;
	}
	/**
	 * 初始化日志对象
	 * 
	 * @param XmlData
	 * @param logDTO
	 */
	private void initLogDto(InterXmlHandler XmlData, WebServiceLogDTO logDTO) {
		FsbWebServiceDTO headdto = XmlData.getHeadDTO();
		InterBodyDTO bodydto = XmlData.getBodyDTO();

		// The province comes from the user's selected province, not from the head's src, and the
		// request password is copied into the log as well.
		logDTO.batchSetValues(SecureUtil.getUserSelectProvince(), headdto.getSrc(),
				headdto.getDst(), bodydto.getAppid(), bodydto.getService(), bodydto.getMethod(),
				bodydto.getParamters(), headdto.getUsername(), headdto.getPassword());
		logDTO.setGuid(headdto.getGuid());
	}

	// 文件校验
	@SuppressWarnings("unused")
	private void xmlCheck(String xml) throws AppException {
		ByteArrayInputStream bais = null;
		SchemaFactory sf = SchemaFactory
				.newInstance("http://www.w3.org/2001/XMLSchema");
		try {
			Source schemaSource = new StreamSource(new FileInputStream(WebUtil.class
					.getResource("xsd/interxml.xsd").getPath()));
			Schema schema = sf.newSchema(schemaSource);
			XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(
					new ByteArrayInputStream(xml.getBytes()));
			StAXOMBuilder builder = new StAXOMBuilder(reader);
			OMElement requestMessage = builder.getDocumentElement();

			String input = requestMessage.toString();
			bais = new ByteArrayInputStream(input.getBytes("UTF-8"));

			Validator validator = schema.newValidator(); // 创建描述schema验证器
			Source source = new StreamSource(bais);
			validator.validate(source);
		} catch (Exception e) {
			throw new AppException("", "文件校验失败");
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 保存日志
	 * 
	 * @param logDto
	 */
	public void saveLog(WebServiceLogDTO logDto) {
		// Not called by callHandler, so the caller decides when the filled log DTO is saved.
		logService.saveOne(logDto);
	}

	/**
	 * 获取缓存
	 */
	public ICacheService getWebServiceCache() {
		// Looked up on each call; dealXmlHander reads the reply for its key from this cache.
		return (ICacheService) ServiceFactory.getBean("fasp2.fsb.webserviceCache");
	}
}
