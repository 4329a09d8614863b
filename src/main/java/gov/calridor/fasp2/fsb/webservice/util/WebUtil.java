/*
 * Static helpers for the web service layer. They check whether a requested finance code belongs to
 * this database, read the registered finance code, validate and join strings, and send or wrap XML
 * payloads. govIsLocal and getAdmindiv both read the administrative division list from
 * CommonCacheFactory, and backFudsFile uses getAdmindiv as the sending province. Services are
 * looked up by bean id through ServiceFactory on each call instead of being held in fields.
 */
package gov.calridor.fasp2.fsb.webservice.util;

import com.zenmelin.businessframework.common.cache.CommonCacheFactory;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fsb.log.dto.WebServiceLogDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.dto.XCHTaskFileDTO;
import gov.calridor.fasp2.xch.exchangeservice.taskfile.service.ISendTaskFileService;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * server设计时用到的公共类
 * 
 */
public class WebUtil {
	/***
	 * 获取数据集服务类
	 * 
	 * @return
	 */
	private static IDataSetService getDataSetService() {
		// Looked up anew on every call; govIsLocal reaches it only when the direct code match
		// fails.
		return (IDataSetService) ServiceFactory.getBean("fasp2.dic.datasetmanagerange.service");
	}
 
	/***
	 * 判断请求中的财政对象是否存在本数据库内
	 * 
	 * @param gov
	 * @return
	 * @throws AppException
	 */
	public static boolean govIsLocal(String gov) throws AppException {
		// Null or empty codes are rejected before any lookup, so the later gov.equals and
		// toUpperCase calls never see null.
		if(gov==null||"".equals(gov)){
			throw new AppException("","请求到达的目标财政不能为空！");
		}
		List<Map> localGovs = (List<Map>) CommonCacheFactory.getAdmindiv(); // 从数据库内获取所有的财政编码
		Object temp = null;
		// First pass: an exact, case-sensitive match of gov against each cached entry's code
		// value, skipping entries that have no code.
		for (Map mapp : localGovs) {
			temp = mapp.get("code");
			if (temp != null && gov.equals(temp.toString())) {
				return true;
			}
		}

		// 本地未找到相同编码时，按国标编码查询行政区划，再与本地财政编码比对
		StringBuilder pars = new StringBuilder();
		// Second pass matches on the national standard code without regard to case, since both
		// sides are uppercased. For example, gov "ab12" yields the condition upper(admdivgbcode) =
		// 'AB12'.
		pars.append(" upper(admdivgbcode) = '")
				.append(quoteSqlLiteral(gov.toUpperCase()))
				.append("'");
		List<DicRangeDTO> list = getDataSetService().getRangesByWhereSql(
				"ADMDIV", pars.toString());
		if (list != null && list.size() > 0) {
			// Any returned range whose code equals a cached local code makes the request local; a
			// miss in both passes falls through to false.
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				DicRangeDTO drd = (DicRangeDTO) iterator.next();
				for (Iterator iterator2 = localGovs.iterator(); iterator2
						.hasNext();) {
					Map mapp = (Map) iterator2.next();
					temp = mapp.get("code");
					if (temp != null && drd.getCode().equals(temp.toString())) {
						return true;
					}
				}

			}
		}
		return false;
	}
	
	/***
	 * 将字符串中的单引号转义，用于拼接到SQL字符串常量中
	 * 
	 * @param value
	 * @return
	 */
	private static String quoteSqlLiteral(String value) {
		// Doubles each single quote so the value stays inside one SQL string literal, e.g. O'X
		// becomes O''X.
		return value.replace("'", "''");
	}

	/***
	 * 取得获取系统注册财政
	 * 
	 * @return
	 * @throws AppException
	 */
	public static String getAdmindiv() throws AppException {
		List<Map> localGovs = (List<Map>) CommonCacheFactory.getAdmindiv(); // 从数据库内获取所有的财政编码
		List<String> provinceList = new ArrayList<String>();
		// Codes are collected in cache order and only the first is returned, or null when the
		// cache list is empty.
		for (Map map : localGovs) {
			 String code = (String) map.get("code");
			 provinceList.add(code);
		}
		if (provinceList.size() > 0)
			 return provinceList.get(0);
		else
			return null;
	}
	

	/***
	 * 验证传入的字符串是否为空
	 * 
	 * @param data
	 * @param transtr
	 * @return
	 * @throws AppException
	 */
	public static String isStrNull(String data, String transtr)
			throws AppException {
		if (data == null)
			throw new AppException("", transtr + "不能为null");
		else {
			// Returns the trimmed value, so "  a " comes back as "a"; input made only of
			// whitespace is rejected as empty.
			data = data.trim();
			if ("".equals(data)) {
				throw new AppException("", transtr + "不能为空字符串");
			}
		}
		return data;
	}

	/***
	 * 
	 * 将list转换成字符串，用“,”隔开
	 * 
	 */
	public static String listToString(List list) {
		StringBuilder sb = new StringBuilder();
		if (list != null && !list.isEmpty()) {
			// Null elements are written as the text null, e.g. [1, null, 2] gives "1,null,2"; a
			// null or empty list gives "".
			for (Object obj : list) {
				if (obj != null) {
					sb.append(obj.toString());
				} else {
					sb.append("null");
				}
				sb.append(",");
			}
		}
		if (sb.length() > 1) {
			sb.deleteCharAt(sb.length() - 1);
		}
		return sb.toString();
	}
 
	/**
	 * 发送数据
	 * 
	 * @param xml
	 * @return
	 * @throws AppException
	 */
	public static String backFudsFile(String webGuid, String xml,String toProvince) throws AppException {
		IFUDSService service = (IFUDSService) ServiceFactory.getBean("fuds.service");
		// If the file service fails its test, nothing is uploaded or sent and an AppException is
		// thrown instead.
		boolean ok = service.testFUDS();
		if (ok) {
			// 服务存在
			// 1、将文件上传到fuds
			String fileGuid = service.uploadFile(new ByteArrayInputStream(xml.getBytes()),
					"webservice请求文件", "xch");
			// 2、创建任务并发送
			ISendTaskFileService sts = (ISendTaskFileService) ServiceFactory
					.getBean("xch.localsendtaskfileservice");
			// The upload id returned by FUDS becomes the task's single message entry, and
			// toProvince becomes its single target province.
			XCHTaskFileDTO fileDTO = new XCHTaskFileDTO();
			fileDTO.setMessageInfo(Arrays.asList(fileGuid));
			fileDTO.setAppId("fasp");
			String province=WebUtil.getAdmindiv();
			if(province==null){
				throw new AppException("获取系统注册财政为空","获取系统注册财政为空");
			}
			fileDTO.setProvinceCode(province); // 系统注册财政
			fileDTO.setProvinceInfo(Arrays.asList(toProvince));// 目标财政
			fileDTO.setTaskType("fsbweb"); // 任务类型
			// webGuid is stored in the task under the key webguid, next to the handler bean id set
			// on the following line.
			fileDTO.put("webguid", webGuid);
			fileDTO.setBeanId("fasp2.fsb.xch.backhandler");
			System.out.println("向目标财政"+toProvince+"发送数据  "+"taskid="
					+ fileDTO.getGuid());
			sts.sendDataService(fileDTO);
			// Returns null once sendDataService completes.
			return null;
		} else {
			throw new AppException("", "文件服务器未启动！");
		}
	}
	
	/***
	 * 根据反馈数据、日志信息拼接请求发来的xml数据
	 * 
	 * @param dto
	 * @param dataxml
	 * @return
	 */
	public static String backXMLData(WebServiceLogDTO dto, String dataxml) {
		StringBuilder sb = new StringBuilder();
		sb.append("<sbp>");
		// The head block is written only for a non-null log DTO and its type is always return.
		// dataxml goes into body unchanged, so a null dataxml becomes the text null.
		if (dto != null) {
			sb.append("<head>");
			sb.append("<guid>").append(dto.getGuid()).append("</guid>");
			sb.append("<appid>").append(dto.getSendappid()).append("</appid>");
			sb.append("<type>return</type>");
			sb.append("<timestamp>").append(dto.getSendtime())
					.append("</timestamp>");
			sb.append("</head>");
		}
		sb.append("<body>");
		sb.append(dataxml);
		sb.append("</body></sbp>");
		return sb.toString();
	}

}
