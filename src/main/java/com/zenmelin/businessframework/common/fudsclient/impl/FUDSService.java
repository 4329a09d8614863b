/*
 * Client for the file server: metadata calls go through the injected IFUDSRemoteService, while
 * file bytes travel over a plain socket to the address that service reports. An upload first
 * registers the file remotely to get its guid. An UploadThread then streams the content while the
 * calling thread waits for a one-byte status. downloadFiles only builds a FUDSFile from metadata,
 * and its bytes are fetched later through FUDSFile.getInputStream. remoteService must be set
 * before any call.
 */
package com.zenmelin.businessframework.common.fudsclient.impl;

import com.zenmelin.businessframework.common.fudsclient.exception.FUDSException;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSRemoteService;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.exception.AppException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * jsfile的接口服务
 * 
 * 接口服务的实现
 * 
 */
public class FUDSService implements IFUDSService {	
	private static Logger logger = Logger.getLogger(FUDSService.class);
	private IFUDSRemoteService remoteService;

	/**
	 * 获取简化服务器信息
	 * 
	 * @return
	 */
	protected Map<String, String> getServerInfo()  {		
		// Package-visible so FUDSFile can find the socket address through the severip and
		// serverport entries.
		return remoteService.getServerInfo();
	}

	/**
	 * 上传文件
	 * 
	 * @param content
	 *            文件流
	 * @param filename
	 *            文件名
	 * @param fileguid
	 *            文件GUID
	 * @param appid
	 *            应用空间
	 * @return
	 * @throws AppException
	 */
	public String uploadFile(InputStream content, String filename, String appid, String fileguid)
			throws AppException {
		String result = null;
		try {
			// Registers the file under a fixed user id and gets back the guid sent on the socket.
			// If registration fails, null is returned and no connection is opened.
			result = remoteService.newFile(filename, appid, "userid_fuds", fileguid);
		} catch (AppException e) {
			logger.error("上传文件失败" + e);
			e.printStackTrace();
			return result;
		}
		Socket socket = null;
		
		try {
			// 获取远程服务服务
			Map<String, String> info = getServerInfo();
			String serverip = info.get("severip");
			int port = new Integer(info.get("serverport"));
			socket = new Socket(serverip, port);
			
			InputStream is =  socket.getInputStream();
			// Writing runs on its own thread so this thread can block on the status byte while
			// content is still being sent.
			new Thread(new UploadThread(content, socket, result)).start();
			int status = is.read();
			// Status 10 means the upload queue is full and 1 means done. Any other value,
			// including -1, is not treated as an error, and the guid is still returned.
			if (status==10) {//队列已满
			   logger.info("上传队列已满");
			   is.close();		  
			   throw new AppException(FUDSException.C10770004, FUDSException.M10770004);
			}
			is.close();
			if (status==1) {
			  logger.debug("文件上传完毕");
			} 
			socket.close();						
		} catch (UnknownHostException e) {
			logger.error("未知服务器错误，上传失败" + e);
			return null;
		}  catch (IOException e) {
			logger.error("文件传输异常，上传失败" + e);
			e.printStackTrace();
			throw new AppException(FUDSException.C10770001, FUDSException.M10770001);
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			logger.error("其它异常");
			e.printStackTrace();
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 上传负载工作
	 * 
	 *
	 */
	class UploadThread implements Runnable {
		// 上传文件输入流
		private InputStream content;
		// 上传连接
		private Socket socket;
		// 文件GUID
		private String fileguid;

		/**
		 * 
		 * 构造函数.
		 * 
		 * @param content
		 * @param socket
		 * @param fileguid
		 */
		protected UploadThread(InputStream content, Socket socket,
				String fileguid) {
			super();
			this.content = content;
			this.socket = socket;
			this.fileguid = fileguid;
		}

		@Override
		public void run() {
			// 上传上去
			OutputStream os = null;
			try {
				try {
					os = socket.getOutputStream();
				} catch (IOException e) {
					e.printStackTrace();

				}
				os.write(1);
				os.write(fileguid.getBytes());
				byte[] buff = new byte[10240];
				int n = 0;
				logger.debug("开始上传文件");
				while ((n = content.read(buff)) != -1) {
					os.write(buff, 0, n);
				}
				os.flush();
				content.close();
				// Half-closes the socket so the server sees the end of the content, while the
				// calling thread can still read the status byte.
				socket.shutdownOutput();
			} catch (IOException e1) {
				logger.error("上传文件读取错误");
				e1.printStackTrace();
			}
		}
	}

	/**
	 * 上传文件
	 * 
	 * @param content
	 *            文件流
	 * @param filename
	 *            文件名
	 * @param appid
	 *            应用空间
	 * @return
	 * @throws AppException
	 */
	public String uploadFile(InputStream content, String filename, String appid)
			throws AppException {
		return uploadFile(content, filename, appid, null);
	}

	/**
	 * 下载文件
	 * 
	 * @param appid
	 *            应用空间
	 * @param fileguid
	 *            文件GUID
	 * @return
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public FUDSFile downloadFiles(String appid, String fileguid)
			throws AppException {
		Map<String, Object> fileinfo = remoteService.getFileInfo(fileguid);
		// An empty or null map yields null. Otherwise GUID, UPLOADTIME and FILENAME must be
		// present, and FILESIZE and DOWNLOADTIME must be Long values, or the cast and unboxing
		// throw.
		if (fileinfo != null && fileinfo.size() > 0) {
			String guid = fileinfo.get("GUID").toString();
			String uploadtime = fileinfo.get("UPLOADTIME").toString();
			String filename = fileinfo.get("FILENAME").toString();
			long filesize = (Long) fileinfo.get("FILESIZE");
			String userid = ((fileinfo.get("USERID") == null) ? null : fileinfo
					.get("USERID").toString());
			String lastusetime = ((fileinfo.get("LASTUSETIME") == null) ? null
					: (fileinfo.get("LASTUSETIME").toString()));
			long downloadtime = (Long) fileinfo.get("DOWNLOADTIME");
			return new FUDSFile(guid, uploadtime, filename, filesize,
					userid, lastusetime, downloadtime);
		} else {
			return null;
		}
	}

	/**
	 * 
	 * delete the file by guid
	 * 
	 * @param fileguid
	 *            the file guid
	 * @param appid
	 *            the application id
	 * @return true if success , else false
	 * @throws AppException
	 */
	public boolean deleteFile(String fileguid, String appid)
			throws AppException {
		return remoteService.deleteFile(fileguid, appid);
	}

	/**
	 * 修改文件
	 * 
	 * @param content
	 * @param filename
	 * @param fileguid
	 * @param appid
	 * @return
	 * @throws AppException
	 */
	public boolean editFile(InputStream content, String filename,
			String fileguid, String appid) throws AppException {
		Map<String, Object> fileinfo = remoteService.getFileInfo(fileguid);
		// Only a null map counts as not found here. SAVETYPE 1 refuses editing with C10770014.
		if (fileinfo != null) {
			int type = new Integer(fileinfo.get("SAVETYPE").toString());
			if (type == 1) {
				throw new AppException(FUDSException.C10770014,
						FUDSException.M10770014);
			}
			String path = fileinfo.get("PATH").toString();
			// The new content is uploaded under the existing guid first. The old stored copy is
			// deleted and the guid remapped only after that upload returns a guid, so a failed
			// upload leaves the original in place.
			String newfileguid = uploadFile(content, filename,
					appid, fileguid);
			if (newfileguid == null) {
				return false;
			}
			remoteService.deleteLocalFile(type, path, fileguid);
			remoteService.updateFileGuid(newfileguid, fileguid);
		} else {
			return false;
		}
		return true;
	}
	/**
	 * 测试FUDS连通性
	 * 
	 * @return
	 */
	public boolean testFUDS() {
		// Any exception, including one from a missing remoteService, is reported as no
		// connectivity.
		try {
			return remoteService.testFUDS();
		} catch (Exception e) {
		   return false;
		}
	}

	public IFUDSRemoteService getRemoteService() {
		return remoteService;
	}

	public void setRemoteService(IFUDSRemoteService remoteService) {
		this.remoteService = remoteService;
	}


}
