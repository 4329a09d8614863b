/*
 * Extends ISecurity with reading a server file's bytes by relative path and with listing and
 * updating remote services and their security settings; every method may raise AppException.
 */
package gov.calridor.fasp.sec;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ISecurity;

import java.util.List;

public interface ISecService extends ISecurity
{
	/**
	 * <pre>
	 * 根据路径查找服务器文件
	 * </pre>
	 * @param savePath 文件相对于服务器的路径, 例如
	 * Windows : resource/images/somefile.gif
	 * @return 文件的字节字组
	 */
	public byte[] downloadFile(String savePath) throws AppException;
	
	public List findAllRemoteService()throws AppException;
	
	public List findAllServiceSecurity()throws AppException;
	
	public List updateRemoteService(List serviceList)throws AppException;
	
	public List updateSeviceSecurity(List docList)throws AppException;
}
