package gov.calridor.fasp2.fi.util;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp2.fi.hessian.hessian.client.HessianProxyFactory;

import java.net.MalformedURLException;

public class FIHessianService implements IFIRemoteService {

    public FIHessianService() {
    }

    /**
     * <p>@Description: 通过Hessian获取远程服务代理 </p>
     * <p>@Parameter: [cla, ip, service]</p>
     * <p>@Return: java.lang.Object</p>
     */
    @Override
    public Object getRemoteBean(Class cla, String ip, String service)throws AppException {
        StringBuffer protocol = new StringBuffer("http://");
        String remote = "/remoting";
        String url = protocol.append(ip).append(remote).append(service).toString();
        HessianProxyFactory factory = new HessianProxyFactory();
        try {
            return factory.create(cla, url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // A malformed URL is rethrown as an AppException whose message carries the full URL
            // and the original exception text.
            throw new AppException(">>调用" + url + "远程接口出错!错误原因如下:" + "\n" + e);
        }
    }
}
