package gov.calridor.fasp.cache.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 缓存服务接口
 *
 */
public interface ICacheService 
{
	/**
	 * 根据文件名查找文件内容
	 * @param file 缓存标识
	 * @return 文件内容
	 * @throws AppException
	 */
	public byte[] findCacheFile(String file) throws AppException;
	
	/**
	 * 上传文件
	 * @param fileCode 文件标识
	 * @param fileVersion 文件版本
	 * @param file 文件内容
	 * @throws AppException
	 */
	public void uploadCacheFile(String fileCode,String fileVersion,Byte[] file) throws AppException;
	/**
	 * 查找要缓存的文件列表信息
	 * @return
	 * @throws AppException
	 */
	public List findCacheInfo() throws AppException;
}
