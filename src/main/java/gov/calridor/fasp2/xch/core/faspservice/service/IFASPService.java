package gov.calridor.fasp2.xch.core.faspservice.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.core.faspservice.FASPServiceBean;

import java.util.List;

/**
 * fasp的远程服务接口
 */
public interface IFASPService {

    /**
     * 远程取得FASPService对象的代理对象，用户获取之后，就直接调用方法，不必注意是本地还是远程，操作方式都一样
     * @param key FASPService的Key值
     * @param financeCode 远程的用户所属网点代码
     * @param year 远程的用户所属年度
     * @param appid 远程的用户所属APPID
     * @param fromappid 远程的用户APPID
     * @return 取到的FASPService代理对象列表
     * @throws AppException 如果出错或未找到服务，则抛出异常
     */
    public List<FASPServiceBean> getFASPService(String key,String financeCode,int year,String appid,String fromappid) throws AppException;

    /**
     * Looks up every provider for the key and calls methodName with args on each. Returns one
     * result per provider, in lookup order.
     */
    public List<Object> callFaspService(String key,String financeCode,int year,String appid,String methodName,Object[] args,String fromappid) throws AppException;

}
