package com.zenmelin.businessframework.common.fileupload;

public interface IFileUploadComponent {
	/**
	 * 文件上传服务接口，返回文件内容的byte[]
	 * @return byte[]文件内容
	 * @throws Exception
	 */
	public byte[] upload() throws Exception;
}
