/*
 * Client for a remote exchange server over Spring HTTP invoker. The constructor stores the
 * credentials, base URL and year string, then builds two proxies, one for IExchangeService and one
 * for IUserIdentityService. Each proxy has its own HttpInvokerExRequestExecutor carrying the zip
 * flag, and an XchDataCache is bound to the exchange service. login calls the identity service
 * once and then fills the cache, which getDownloadInfo needs to map codes to ids. Uploads and
 * downloads are handed to XchUpload and XchDownload, each given this client.
 */
package gov.calridor.fasp.xch.client;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.user.bpo.IUserIdentityService;
import gov.calridor.fasp.xch.client.download.XchDownload;
import gov.calridor.fasp.xch.client.upload.XchUpload;
import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;
import gov.calridor.framework.remoting.httpinvoker.HttpInvokerExRequestExecutor;

import java.io.File;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.remoting.httpinvoker.HttpInvokerProxyFactoryBean;

/**
 * 交换客户端
 */
public class XchClient implements IXchClient {
	/**
	 * Passed to both request executors when they are built and again by setZip.
	 */
	private boolean zipcompress = true;
	
	/**
	 * Kept apart from zipcompress; it is only stored here and read back through
	 * isUploadzipcompress.
	 */
	private boolean uploadzipcompress = true;

	/**
	 * 服务器一次传递数据包大小
	 */
	private int uploadPackSize = 50 * 1024; // 50K

	/**
	 * 服务器一次读取数据包大小
	 */
	private int downloadPackSize = 50 * 1024; // 50K

	/**
	 * Created in iniHttpInvokerProxyFactoryBean and filled by login.
	 */
	private XchDataCache xchDataCache;

	/**
	 * Set only after the remote login returns without an exception, so a failed login can be tried
	 * again.
	 */
	private boolean islogin;

	private String usercode;

	private String userpws;

	private String remoteURL;

	/**
	 * 取得年度，格式 2010;dev;2010;fasptest;fasptest;
	 * 注：用[;]隔开;
	 * 取得年度；帐套路数据库连接；数据库用户;数据库密码
	 */
	private String govyear;

	/**
	 * 下载文件目录
	 */
	private String downloadFilePath;

	/**
	 * Appended to remoteURL by getServiceUrl.
	 */
	private static final String EXCHANGE_SERVICE = "/XCH/ExchangeService";

	private static final String USER_IDENTITY_SERVICE = "/SEC/UserAuthService";

	private HttpInvokerProxyFactoryBean xchServiceHttpProxy;
	
	private HttpInvokerProxyFactoryBean loginHttpProxy;
	
	/**
	 * Each proxy gets its own executor, and setZip keeps both in step.
	 */
	private HttpInvokerExRequestExecutor httpInvokerExRequestExecutor;
	
	private HttpInvokerExRequestExecutor httpInvokerExRequestExecutorex;

	private String getServiceUrl(String serviceUrl) {
		String url = StringUtils.isNotBlank(getRemoteURL()) ? this
				.getRemoteURL()
				+ serviceUrl : serviceUrl;
		return url;
	}
	
	public HttpInvokerProxyFactoryBean getLoginHttpProxy() {
		return loginHttpProxy;
	}
	
	public HttpInvokerProxyFactoryBean getXchServiceHttpProxy() {
		return xchServiceHttpProxy;
	}

	/**
	 * Exceptions from afterPropertiesSet are only printed, so construction goes on. The cache is
	 * created last because it is handed the exchange service obtained from the proxy built just
	 * above.
	 */
	private void iniHttpInvokerProxyFactoryBean()
	{
		this.xchServiceHttpProxy = new HttpInvokerProxyFactoryBean();
		
		this.httpInvokerExRequestExecutor = new HttpInvokerExRequestExecutor();
		this.httpInvokerExRequestExecutor.setZip(this.zipcompress);
		this.xchServiceHttpProxy.setHttpInvokerRequestExecutor(this.httpInvokerExRequestExecutor);
		
		this.xchServiceHttpProxy.setServiceInterface(IExchangeService.class);
		this.xchServiceHttpProxy.setServiceUrl(this.getServiceUrl(XchClient.EXCHANGE_SERVICE));
		try {
			this.xchServiceHttpProxy.afterPropertiesSet();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		this.loginHttpProxy = new HttpInvokerProxyFactoryBean();
		
		this.httpInvokerExRequestExecutorex = new HttpInvokerExRequestExecutor();
		this.httpInvokerExRequestExecutorex.setZip(this.zipcompress);
		this.loginHttpProxy.setHttpInvokerRequestExecutor(this.httpInvokerExRequestExecutorex);
		
		this.loginHttpProxy.setServiceInterface(IUserIdentityService.class);
		this.loginHttpProxy.setServiceUrl(getServiceUrl(XchClient.USER_IDENTITY_SERVICE));
		try {
			this.loginHttpProxy.afterPropertiesSet();
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.xchDataCache = new XchDataCache();
		this.xchDataCache.setExchangeService(this.getExchangeService());
	}

	
	
	/* 
	 * 交换服务
	 * @return	 交换服务
	 */
	public IExchangeService getExchangeService()
	{
		// Every remote exchange call, including those the cache makes, goes through this proxy
		// object.
		return (IExchangeService)this.xchServiceHttpProxy.getObject();
	}
	
	public IUserIdentityService getUserIdentityService()
	{
		return (IUserIdentityService)this.loginHttpProxy.getObject();
	}
	
	/**
	 * 构造交换客户端
	 * 
	 * @param usercode  用户
	 * @param userpws  用户密码
	 * @param remoteurl 服务地址 注意：
	 *          以“/”结束
	 * @param govyear 年度
	 */
	public XchClient(String usercode, final String userpws, final String remoteurl,final String govyear)
			throws AppException {
		this.usercode = usercode;
		this.userpws = userpws;
		this.remoteURL = remoteurl;  
		this.govyear = govyear;
		
		// In a fresh instance this field is still null, so setup always runs here.
		if(this.xchServiceHttpProxy==null)
			iniHttpInvokerProxyFactoryBean();
	}
	
	/* 
	 * 客户端交换数据登录
	 * @throws AppException
	 * @see gov.calridor.fasp.xch.client.IXchClient#login()
	 */
	public void login() throws AppException {
		// Later calls return at once without contacting the server.
		if (this.islogin)
			return;
		
		// If this call throws, islogin stays false and the cache is not loaded.
		this.getUserIdentityService().login(this.getUsercode(),
				this.getUserpws(), this.getGovyear());		
		this.islogin = true;
		this.xchDataCache.iniLoadAllCache();
	}
	

	/* 
	 * 下载文件内容并保存文件，返回保存文件名称
	 * @param downdto
	 * @return
	 * @throws AppException
	 */
	public String downloadFilecontentEx(DownloadAndUploadFileInfoDTO downdto)
			throws AppException {
		// The directory must be set, must exist and must be a directory; each failure throws an
		// AppException before any data is requested.
		if (this.downloadFilePath == null
				|| this.downloadFilePath.equals("")) {
			throw new AppException("0", "请先设置下载存储目录");
		}

		File file = new File(this.downloadFilePath);
		if (!file.exists()) {
			throw new AppException("下载目录：" + file + "，不存在，请重新设置");
		}
		if (!file.isDirectory()) {
			throw new AppException("下载目录：" + file + "，不正确，请重新设置");
		}

		// With saving on, XchDownload stores the file, and the stored name is returned.
		XchDownload xchDownload = new XchDownload(this, downdto);
		xchDownload.setIssaveFile(true);
		xchDownload.download();
		return xchDownload.getStoreFileName();

	}

	/*
	 * 下载文件并返回文件内容字节
	 */
	public byte[] downloadFilecontent(DownloadAndUploadFileInfoDTO downdto)
			throws AppException {
		XchDownload xchDownload = new XchDownload(this, downdto);

		/**
		 * 不保存文件内容
		 */
		xchDownload.setIssaveFile(false);

		xchDownload.download();

		// Content stays in memory and is returned, not written to disk.
		return xchDownload.getDownloaddata();
	}
	
	/**
     * 上传包
     * 
     * @param appsystemcode
     *            上报应用系统代码
     * @param uploadfileNmae
     *            文件名路径
     * @throws AppException
     */
	public void uploadFile(String appsystemcode, String uploadfileNmae)
	throws AppException {
		XchUpload xchUpload = new XchUpload(appsystemcode, uploadfileNmae, this);
		// The false flag marks a file read by name; the byte-array overload sets it to true.
		xchUpload.setIsuploadStrem(false);
		xchUpload.uploadFile();

	}
	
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
    		String fileName, byte[] data) throws AppException
    {
		// The uploader code and the file name go into the constructor and are passed again to
		// uploadFile together with the receivers and the data.
		XchUpload xchUpload = new XchUpload(uploadAppSystemCode, fileName, this);
		xchUpload.setIsuploadStrem(true);
		xchUpload.uploadFile(uploadAppSystemCode, downloadAppSystemCode, dataTypeCode, fileName, data);
    }

	 
	 
		/**
		 * 扫描应用系统等待下载的文件信息
		 * @return 等待下载的文件信息
		 */
		public List getDownloadInfo(String appsystemcode)throws AppException {
			// Resolved through the cache that login fills; an unknown code throws an AppException
			// that names it.
			Integer appid = this.xchDataCache.getAppIdByCode(appsystemcode);
			
			if(appid==null)
				throw new AppException("应用系统【"+appsystemcode+"】不存在");
						
			return this.getExchangeService().findWaitDownloadAndUploadFileInfoByAppSystemId(appid);
		}

	/**
	 * 取得年度
	 * 
	 * @return
	 */
	public String getGovyear() {
		return govyear;
	}

	/**
	 * 设置年度
	 * 
	 * @param govyear
	 */
	public void setGovyear(String govyear) {
		this.govyear = govyear;
	}

	/**
	 * @return Returns the remoteURL.
	 */
	public String getRemoteURL() {
		return remoteURL;
	}

	/**
	 * @param remoteURL
	 *            The remoteURL to set.
	 */
	public void setRemoteURL(String remoteURL) {
		// Repoints both existing proxies at the new base URL instead of building new ones.
		this.remoteURL = remoteURL;
		this.xchServiceHttpProxy.setServiceUrl(this.getServiceUrl(XchClient.EXCHANGE_SERVICE));
		this.loginHttpProxy.setServiceUrl(getServiceUrl(XchClient.USER_IDENTITY_SERVICE));
	}

	/**
	 * @return Returns the usercode.
	 */
	public String getUsercode() {
		return usercode;
	}

	/**
	 * @param usercode
	 *            The usercode to set.
	 */
	public void setUsercode(String usercode) {
		this.usercode = usercode;
	}

	/**
	 * @return Returns the userpws.
	 */
	public String getUserpws() {
		return userpws;
	}

	/**
	 * @param userpws
	 *            The userpws to set.
	 */
	public void setUserpws(String userpws) {
		this.userpws = userpws;
	}

	public XchDataCache getXchDataCache() {
		return xchDataCache;
	}

	public void setXchDataCache(XchDataCache xchDataCache) {
		this.xchDataCache = xchDataCache;
	}

	/**
	 * 取得下载文件存储目录
	 * @return
	 */
	public String getDownloadFilePath() {
		return downloadFilePath;
	}

	/**
	 * 设置下载文件存储目录
	 * @param downloadFilePath
	 */
	public void setDownloadFilePath(String downloadFilePath) {
		// Not checked here; downloadFilecontentEx checks it on each call.
		this.downloadFilePath = downloadFilePath;
	}

	/**
	 * 取得一次下载数据包大小
	 * @return
	 */
	public int getDownloadPackSize() {
		return downloadPackSize;
	}

	/**
	 * 设置一次下载数据包大小:默认 50K
	 * @param downloadPackSize
	 */
	public void setDownloadPackSize(int downloadPackSize) {
		// Bytes per download pack; the default is 50 × 1024 = 51200.
		this.downloadPackSize = downloadPackSize;
	}

	/**
	 * 取得一次上报数据包大小
	 * @return
	 */
	public int getUploadPackSize() {
		return uploadPackSize;
	}

	/**
	 * 设置一次上报数据包大小:默认 50K
	 * @param uploadPackSize
	 */
	public void setUploadPackSize(int uploadPackSize) {
		// Bytes per upload pack; the default is 50 × 1024 = 51200.
		this.uploadPackSize = uploadPackSize;
	}

	/**
	 * Changes both executors at once, so later remote calls use the new setting.
	 */
	public void setZip(boolean iszip) {
		this.zipcompress = iszip;
		this.httpInvokerExRequestExecutor.setZip(this.zipcompress);
		this.httpInvokerExRequestExecutorex.setZip(this.zipcompress);
	}

	/**
	 * 是否压缩上传文件
	 * @return
	 */
	public boolean isUploadzipcompress() {
		return uploadzipcompress;
	}

	/**
	 * 是否压缩上传文件
	 * @param uploadzipcompress
	 */
	public void setUploadzipcompress(boolean uploadzipcompress) {
		this.uploadzipcompress = uploadzipcompress;
	}
	
}
