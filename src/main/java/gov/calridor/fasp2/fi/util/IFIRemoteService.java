package gov.calridor.fasp2.fi.util;

import gov.calridor.fasp.AppException;

public interface IFIRemoteService {
	/**
     * @Description: 获取远程服务
     * @Parameter: [cla, ip, service]
     * @Return: java.lang.Object
     */
	public Object getRemoteBean(Class cla,String ip,String service) throws AppException;
}
