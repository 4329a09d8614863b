/*
 * Holds the metadata of one stored file and opens, on demand, a socket to the file server to read
 * its bytes. FUDSService.downloadFiles builds instances through the protected constructor.
 * getInputStream looks up the server address through the fuds.service bean, sends a download
 * request naming the file guid and current user, and caches the socket's input stream. The inner
 * FUDSInputStream counts bytes and turns an early end of stream into descriptive IOExceptions,
 * using filesize.
 */
package com.zenmelin.businessframework.common.fudsclient.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 下载文件的流形式
 * 
 * 在下载时下载流是建立一个到文件服务器的Socket连接
 */
public class FUDSFile implements Serializable {	
	private static final Logger logger = Logger.getLogger(FUDSFile.class);
	/**
	 * 序列化版本
	 */
	private static final long serialVersionUID = 7998232304433494050L;
	// 文件GUID
	private String guid;
	// 上传时间
	private String uploadtime;
	// 文件名
	private String filename;
	// 文件大小
	private long filesize;
	// 文件上传用户
	private String userid;
	// 最后使用时间
	private String lastusetime;
	// 下载时间
	private long downloadtime;
	// 输入流
	private InputStream inputStream;

	protected FUDSFile(String guid, String uploadtime, String filename,
			long filesize, String userid, String lastusetime, long downloadtime) {
		super();
		this.guid = guid;
		this.uploadtime = uploadtime;
		this.filename = filename;
		this.filesize = filesize;
		this.userid = userid;
		this.lastusetime = lastusetime;
		this.downloadtime = downloadtime;
	}

	public String getGuid() {
		return guid;
	}

	public String getUploadtime() {
		return uploadtime;
	}

	public String getFilename() {
		return filename;
	}

	public long getFilesize() {
		return filesize;
	}

	public String getUserid() {
		return userid;
	}

	public String getLastusetime() {
		return lastusetime;
	}

	public long getDownloadtime() {
		return downloadtime;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * 获取文件流
	 * 
	 * @return
	 * @throws AppException
	 */
	public InputStream getInputStream() throws AppException {
		// The stream is opened once and cached, so later calls return the same, possibly partly
		// read, stream.
		if (inputStream == null) {
			// 获取远程服务服务
			String serverip = null;
			int port = 0;
			try {
				FUDSService service = (FUDSService) ServiceFactory
						.getBean("fuds.service");
				Map<String, String> info = service.getServerInfo();
				serverip = info.get("severip");
				port = new Integer(info.get("serverport"));
				@SuppressWarnings("resource")
				Socket socket = new Socket(serverip, port);
				OutputStream os = socket.getOutputStream();
				// Request layout: command byte 2, then the guid bytes with no length prefix, then
				// one byte holding the user id length, then the user id bytes. write(int) sends
				// only the low eight bits of that length.
				os.write(2);
				os.write(guid.getBytes());
				UserDTO user = SecureUtil.getCurrentUser();
				String downUserid = null;
				if (user != null && user.getGuid() != null) {
					downUserid = user.getGuid();
				} else {
					downUserid = "null";
				}
				os.write(downUserid.length());
				os.write(downUserid.getBytes());
				
				inputStream = socket.getInputStream();
				
			} catch (Exception e) {
				logger.error("获取下载文件流失败，请求地址为" + serverip + ":" + port, e);
				throw new IllegalStateException("获取下载文件流失败，请求地址为" + serverip + ":" + port, e);
			}
		}
		return this.inputStream;
	}
	
	/**
	 * Counts bytes so that a premature end of stream can be told apart from a finished download.
	 */
	class FUDSInputStream extends InputStream{
		private InputStream is;
				
		FUDSInputStream(InputStream is) {
			super();
			this.is = is;
		}
		
		private long readed = 0;

		@Override
		public int read() throws IOException {
			try {
				int result = is.read();
				// Zero bytes before the end means the queue is full. Fewer bytes than filesize
				// means the transfer broke off, e.g. filesize 5000 with an end after 3000 bytes.
				// Once filesize bytes are read, -1 is returned normally.
				if (result==-1) {
					 if (readed==0) {//下载队列已满
						is.close();
						throw new IOException("下载文件失败，下载队列已满，请稍后再试");
				    } else if (readed<filesize) {//下载超时
					   is.close();
					   throw new IOException("下载超时，文件传输已断开");	
				    }
				}
				readed++;
				return result;
			} catch (Exception e) {
				System.out.println("已读取字节数为："+readed+"is连接状态:");
				e.printStackTrace();
				// Its own IOExceptions and every other failure are wrapped in a new IOException,
				// with the original as cause.
				throw new IOException(e);
			}
		}
		
	}
}
