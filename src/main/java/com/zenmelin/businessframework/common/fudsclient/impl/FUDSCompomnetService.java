/*
 * Gives the component layer two services: it tells the browser how to reach the file server, and
 * it copies a stored file into a temporary folder under the web root. getFUDSServerInfo uses the
 * GlobalConfig entries when a port is configured and otherwise asks the remote service. It then
 * adds the current user's guid and returns the map as JSON. saveFileToLocal gets file metadata
 * from the injected IFUDSService, reads the file's socket stream to disk under a time-based name,
 * and returns a web path, a "busy" message or null.
 */
package com.zenmelin.businessframework.common.fudsclient.impl;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSRemoteService;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * jsfile的组件发布服务
 * 
 * 
 */
public class FUDSCompomnetService extends AbstractComponentService {
	private static Logger logger = Logger
			.getLogger(FUDSCompomnetService.class);
	// 远程服务对象
	private IFUDSRemoteService remoteService;
	// 接口服务对象
	private IFUDSService fudsservice;
	// 存储临时路径
	private static String basePath = "FUDSTEMP";
	// 配置项
	private static final String GLOBAL_CONFIG_FUDS_SERVER_HTTP_IP = "FUDSSERVERHTTPIP";
	private static final String GLOBAL_CONFIG_FUDS_SERVER_HTTP_PORT = "FUDSSERVERHTTPPORT";
	private static final String GLOBAL_CONFIG_FUDS_SERVER_HTTP_CONTEXT = "FUDSSERVERHTTPCONTEXT";

	/**
	 * 获取简化服务器信息
	 * 
	 * @return
	 * @throws IOException
	 */
	public String getFUDSServerInfo() throws IOException {
		Map<String, String> server = null;
		// 优先从配置文件中读取
		String httpport = null;
		// A missing entry and a lookup exception are treated alike: httpport stays null and the
		// remote server info is used instead.
		try {
			httpport = GlobalConfig.getConfigData(GLOBAL_CONFIG_FUDS_SERVER_HTTP_PORT);
		} catch (Exception e) {
		}
		if (httpport == null || httpport.equals("")) {
			// 获取远程服务器
			server = remoteService.getServerInfo();
		} else {
			server = new HashMap<String, String>();
			server.put("httpport", httpport);
			String httpip = null;
			try {
				httpip = GlobalConfig.getConfigData(GLOBAL_CONFIG_FUDS_SERVER_HTTP_IP);
			} catch (Exception e) {
			}
			// Unlike the port, an empty ip or context string is kept as is. Only null falls back
			// to the request host name or an empty context.
			if (httpip != null) {
				server.put("severip", httpip);
			} else {
				server.put("severip", getRequest().getServerName());
			}
			String httpcontext = null;
			try {
				httpcontext = GlobalConfig.getConfigData(GLOBAL_CONFIG_FUDS_SERVER_HTTP_CONTEXT);
			} catch (Exception e) {
			}
			if (httpcontext != null) {
				server.put("contextpath", httpcontext);
			} else {
				server.put("contextpath", "");
			}
		}
		// 获取用户ID
		UserDTO user = SecureUtil.getCurrentUser();
		String userguid = null;
		if (user != null && user.getGuid() != null) {
			userguid = user.getGuid();
			server.put("currentuserid", userguid);
		} else {
			server.put("currentuserid", "null");
		}
		return JsonUtils.ObjectToJson(server);
	}

	/**
	 * 获取服务器地址，Scheme + hostIP + hostPort + ContentPath
	 * 
	 * @return
	 */
	public String getServerInfo() {
		return this.getRequest().getScheme() + "://"
				+ this.getRequest().getServerName() + ":"
				+ this.getRequest().getServerPort()
				+ this.getRequest().getContextPath() + "/";
	}

	/**
	 * 将下载的文件存到某路径，并返回路径
	 * 
	 * @return
	 */
	public String saveFileToLocal(String param) {
		// 获取参数
		String fileguid = param.split(",")[0];
		// param must be "fileguid,appid". With no comma, the index 1 lookup throws before the try
		// block, so the exception reaches the caller instead of yielding null.
		String appid = param.split(",")[1];
		OutputStream os = null;
		InputStream is = null;
		File file = null;
		try {
			// 根据获取到的FileGuid，与AppId来通过FileService来获取文件
			FUDSFile fudsfile = fudsservice.downloadFiles(appid, fileguid);
			if (fudsfile == null) {
				return null;
			}
			// 根据当前时间设计新文件名
			String filename = fudsfile.getFilename();
			// Only the extension is kept, so repeated downloads do not clash: report.pdf becomes
			// the current millisecond count plus .pdf. A name with no dot is used unchanged.
			if (filename.lastIndexOf('.') > -1) {
				filename = new Date().getTime()
						+ filename
								.substring(filename.lastIndexOf('.'),
										filename.length());
			}
			// 将获取到的文件流写入到某路径
			String root_path = this.getClass().getResource("").getPath();
			// Cuts the class location back to the directory holding WEB-INF and drops the
			// separator before it. If the path has no WEB-INF, substring throws and the catch
			// below returns null.
			root_path = root_path.substring(0, root_path.indexOf("WEB-INF") - 1);
			String folder = root_path + File.separator + basePath
					+ File.separator;
			file = new File(folder);
			file.mkdirs();
			file = new File(folder + filename);
			file.createNewFile();
			os = new FileOutputStream(file);
			is = fudsfile.getInputStream();
			byte[] buff = new byte[1024];
			int n = 0;
			logger.debug("开始下载文件");
			long readed = 0;
			while ((n = is.read(buff)) != -1) {
				readed += n;
				os.write(buff, 0, n);
			}
			// An empty stream is taken as the server's sign of a full download queue. The empty
			// file is removed and the caller gets the text prefixed with busy.
			if (readed == 0) {// 下载队列已满
				logger.info("下载队列已满。\n");
				os.close();
				file.delete();
				return "busy下载文件失败，下载队列已满，请稍后再试";
			}
			os.flush();
			logger.info("完成文件" + fileguid + "下载");
			return "/" + basePath + "/" + filename;

		} catch (Exception e) {
			// Matches the message FUDSInputStream.read throws for a stream that ends before its
			// first byte.
			if ("下载文件失败，下载队列已满，请稍后再试"
					.equalsIgnoreCase(e.getMessage())) {// 下载队列已满
				logger.info("下载队列已满。\n");
				try {
					if (os != null) {
						os.close();
					}
					file.delete();
					return "busy下载文件失败，下载队列已满，请稍后再试";
				} catch (IOException e1) {
					e1.printStackTrace();
					return "busy下载文件失败，下载队列已满，请稍后再试";
				}
			}
			logger.info("文件传输中出现业务异常。\n" + e);
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e1) {

			}
			// file is still null when the failure happened before it was created, such as inside
			// downloadFiles.
			if (file != null) {
				file.delete();
			}
			return null;
		} finally {
			// 将IO对象都回收了
			try {
				// Runs after every return above. Closing the input stream also releases the socket
				// it came from.
				if (os != null) {
					os.close(); // 关闭流
				}
				if (is != null) {
					is.close(); // 关闭流
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public IFUDSRemoteService getRemoteService() {
		return remoteService;
	}

	public void setRemoteService(IFUDSRemoteService remoteService) {
		this.remoteService = remoteService;
	}

	public IFUDSService getFudsservice() {
		return fudsservice;
	}

	public void setFudsservice(IFUDSService fudsservice) {
		this.fudsservice = fudsservice;
	}
}
