/*
 * Receives an uploaded file through SmartUpload and returns the bytes of its first file. upload
 * runs init, then the beforeFileUploaded hook, copies the file, then runs the afterFileUploaded
 * hook, so subclasses can extend either side. Any failure, including a missing file, is logged and
 * turned into a null result rather than an exception.
 */
package com.zenmelin.businessframework.common.fileupload;

import com.jspsmart.upload.File;
import com.jspsmart.upload.SmartUpload;
import com.zenmelin.framework.component.AbstractComponentService;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileUploadComponent extends AbstractComponentService implements IFileUploadComponent {

	/**
	 * Passes the component configuration through unchanged.
	 */
	public Map loadComponent(HttpServletRequest request_,
			HttpServletResponse response_, Map config) throws Exception {
		return config;
	}

	protected static Log	logger							= LogFactory
			.getLog(FileUploadComponent.class);
	
	/**
	 * 文件上传初始化方法，这里返回一个SmartUpload，作为上传文件内容处理子类
	 * @return	SmartUpload 上传文件对象
	 * @throws Exception
	 */
	protected SmartUpload init() throws Exception {
		SmartUpload su = new SmartUpload();
		// The request and response are bound via service before upload parses the multipart body.
		su.service(this.getRequest(), this.getResponse());
		su.upload();
		return su;
	}
	
	
	/**
	 * 文件上传接收后处理方法，默认不做处理，子类可复写
	 * @param smartUpload 上传文件对象
	 * @throws Exception
	 */
	protected void afterFileUploaded(SmartUpload smartUpload) throws Exception{};
	
	/**
	 * 文件上传处理前处理方法，默认不做处理，子类可复写
	 * @param smartUpload 上传文件对象
	 * @throws Exception
	 */
	protected void beforeFileUploaded(SmartUpload smartUpload) throws Exception{};
	
	/**
	 * 默认文件上传实现方法，获取第0个文件 
	 * @return 文件内容，处理失败时返回null
	 * @throws Exception　上传处理未知异常
	 */
	public byte[] upload() throws Exception{
		try {
			SmartUpload su = this.init();
			this.beforeFileUploaded(su);
			File f = su.getFiles().getFile(0);
			if (f.isMissing()) {
				logger.error("无上传文件");
				// Thrown only to reach the catch below, which makes upload return null.
				throw new NullPointerException();
			}
			
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			int loop = f.getSize();
			// Copies the file one byte at a time, reading getSize bytes through getBinaryData.
			for(int j=0;j<loop;j++){
				bout.write(f.getBinaryData(j));	
			}	
			this.afterFileUploaded(su);
			return bout.toByteArray();
		} catch (Exception e) {
			logger.error(e);
			e.printStackTrace();
		}
		return null;

	}

}
