/*
 * Records FASP service calls by passing each one to FASPServiceLogDao. saveCall and saveExtend
 * unpack a FASPServiceCallBo into separate fields, while saveRequest takes its fields directly.
 * The id returned by saveRequest is what the handler passes to saveExtend as logguid, tying the
 * stored arguments and result to their request record.
 */
package gov.calridor.fasp2.xch.core.faspservice.log;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.core.faspservice.bo.FASPServiceCallBo;
import gov.calridor.fasp2.xch.core.faspservice.log.dao.FASPServiceLogDao;

import java.util.Date;

public class FASPServiceLogService {

    private FASPServiceLogDao dao;

    //保存调用请求
    public String saveCall(FASPServiceCallBo bo) throws AppException {
        //保存调用请求
        return dao.saveCall(bo.getServiceBO().getKey(),bo.getRoute(),bo.getServiceBO().getFinanceCode(),bo.getServiceBO().getFromAppid()
            ,bo.getServiceBO().getYear(),bo.getRequestTime(),bo.getRespTime(),bo.getServiceBO().getInterfacename(),bo.getMethodName());
    }

    //保存调用请求信息
    public String saveExtend(String logguid,FASPServiceCallBo bo,Object returns) throws AppException {
        // Only the arguments are taken from the bo; the return value is passed in separately
        // because the bo does not carry it.
        return dao.saveExtend(logguid,bo.getArgs(),returns);
    }

    //保存请求
    public String saveRequest(String key,String fasp2guid,String requestFinanceCode,String requestAppid,int requestYear,Date requestTime,Date responseTime,String interfacename,String methodname) {
        // Unlike saveCall, this takes the caller's request and response times and the requesting
        // fasp2guid instead of the route.
        return dao.saveRequest(key, fasp2guid , requestFinanceCode , requestAppid , requestYear , requestTime ,responseTime ,interfacename ,methodname);
    }

    public FASPServiceLogDao getDao() {
        return dao;
    }

    public void setDao(FASPServiceLogDao dao) {
        this.dao = dao;
    }
}
