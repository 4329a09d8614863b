package gov.calridor.fasp.xch.client;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;

import java.util.List;

public interface IXchClient{
	
	public void setUsercode(String usercode);
	
	public String getUsercode();

	public void setUserpws(String userpws);
	
	public String getUserpws();
	
	public void setRemoteURL(String remoteURL);
	
	public String getRemoteURL();
	
	/**
	 * 设置年度，格式 2010;dev;2010;fasptest;fasptest;
	 * 注：用[;]隔开;
	 * 取得年度；帐套路数据库连接；数据库用户;数据库密码
	 */
	public void setGovyear(String govyear);
	
	public String getGovyear();
	
	public IExchangeService getExchangeService();
	
	/**
	 * 客户端上传上报文件
	 * @param appsystemcode
	 * @param uploadfileNmae
	 */
	public void uploadFile(String appsystemcode, String uploadfileNmae)throws AppException;
	
	/**
	 * 按字节上传上报文件
	 * @param uploadAppSystemCode 上报应用系统
	 * @param downloadAppSystemCode 下载应用系统
	 * @param dataTypeCode 数据类型
	 * @param fileName 文件名称
	 * @param data 内容
	 * @throws AppException
	 */
	public void uploadFile(String uploadAppSystemCode, 
    		String[] downloadAppSystemCode,
    		String dataTypeCode,
    		String fileName, byte[] data) throws AppException;
	
	/**
	 * 按字节下载下载包文件——保存文件
	 * 客户端下载文件使用
	 * @param downdto
	 * @return 保存后名称
	 */
	public String downloadFilecontentEx(DownloadAndUploadFileInfoDTO downdto)throws AppException;

	
	/**
	 * 按字节下载下载包文件——不保存文件
	 * 客户端下载文件使用
	 * @param downdto
	 * @return 文件内容
	 */
	public byte[] downloadFilecontent(DownloadAndUploadFileInfoDTO downdto)throws AppException;
	
	public void login()throws AppException;
	
	public void setDownloadFilePath(String path)throws AppException;
	
	/**
	 * 扫描应用系统等待下载的文件信息
	 * @return 等待下载的文件信息
	 */
	public List getDownloadInfo(String appsystemcode)throws AppException;
	
	/**
	 * 服务器一次传递数据包大小
	 * @param uploadPackSize
	 */
	public void setUploadPackSize(int uploadPackSize);
	
	/**
	 * 服务器一次下载数据包大小
	 * @param downloadPackSize
	 */
	public void setDownloadPackSize(int downloadPackSize);
	
	public void setZip(boolean issetzip);
	
	/**
	 * 设置是否压缩上传文件
	 * @param uploadzipcompress
	 */
	public void setUploadzipcompress(boolean uploadzipcompress) ;
}
