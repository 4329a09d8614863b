package gov.calridor.fasp.cache.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.cache.bo.CacheBO;

import java.util.List;

/**
 * 缓存BPO
 *
 */
public class CacheBPO implements ICacheService 
{
	/*
	 * CacheBO 引用
	 */
	private CacheBO cacheBO;
	
	/**
	 * 缓存BO set方法
	 * @param cacheBO
	 */
	public void setCacheBO(CacheBO cacheBO)
	{
		this.cacheBO=cacheBO;
	}
	
	/**
	 * 根据缓存标识查找文件内容
	 * @param file 缓存标识
	 * @return 文件内容
	 * @throws AppException
	 */
	public byte[] findCacheFile(String file) throws AppException
	{
		// Delegates to CacheBO; the parameter is the cache code, passed on unchanged.
		return cacheBO.findCacheFile(file);
	}
	/**
	 * 查询要缓存的文件信息
	 * @return
	 * @throws AppException
	 */
	public List findCacheInfo() throws AppException{
		// Delegates to CacheBO, which reads the list from the DAO.
		return cacheBO.findCacheInfo();
	}
	/**
	 * 接收上传文件
	 * @param fileCode 文件标识
	 * @param fileVersion 文件版本
	 * @param file 文件内容
	 * @throws AppException
	 */
	public void uploadCacheFile(String fileCode,String fileVersion,Byte[] file) throws AppException
	{
		// Delegates to CacheBO, which logs the code and length before storing.
		cacheBO.uploadCacheFile(fileCode,fileVersion,file);
	}
}
