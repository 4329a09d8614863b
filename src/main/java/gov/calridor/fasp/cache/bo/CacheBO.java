package gov.calridor.fasp.cache.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.cache.dao.ICacheDAO;

import java.util.List;

/**
 * 缓存BO
 *
 */
public class CacheBO 
{
	/*
	 * CacheDAO 的引用
	 */
	private ICacheDAO cacheDAO;

	/**
	 * 根据文件名查找文件内容
	 * @param fileName 文件名
	 * @return 文件内容
	 * @throws AppException
	 */
	public byte[] findCacheFile(String fileName) throws AppException
	{
		// Passes the call through to the DAO; what is returned for an unknown name is decided
		// there.
		return cacheDAO.findCacheFile(fileName);
	}
	
	/**
	 * 上传文件
	 * @param fileCode 文件标识
	 * @param fileVersion 文件版本
	 * @param file 文件内容
	 * @throws AppException
	 */
	public void uploadCacheFile(String fileCode,String fileVersion,Byte[] file) throws AppException
	{
		// Reading file.length throws NullPointerException when file is null, before anything
		// reaches the DAO.
		System.out.println(fileCode+":"+file.length);
		cacheDAO.uploadCacheFile(fileCode,fileVersion,file);
	}
	
	/**
	 * 查找要缓存的文件列表信息
	 * @return
	 */
	public List findCacheInfo()
	{
		return cacheDAO.findCacheInfo();
	}

	/**
	 * @param cacheDAO The cacheDAO to set.
	 */
	public void setCacheDAO(ICacheDAO cacheDAO) 
	{
		this.cacheDAO = cacheDAO;
	}
}
