/*
 * Finds the providers of a keyed service through an exchange service, then either wraps each
 * provider in a dynamic proxy or calls a named method on each one. Both getFASPService and the
 * list form of callFaspService begin with getServiceInfo. It broadcasts a lookup message and keeps
 * only the replies that succeeded. The single-call form sends one directed message to a provider's
 * guid, logs the call and returns the result of the first reply. A per-thread object held by
 * FASPServiceThreadObjManager is attached to calls, and the single-call form removes it from the
 * manager once it has copied it.
 */
package gov.calridor.fasp2.xch.core.faspservice.service.impl;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.xch.core.bo.XCHResult;
import gov.calridor.fasp2.xch.core.bo.XCHReturn;
import gov.calridor.fasp2.xch.core.faspservice.FASPServiceBean;
import gov.calridor.fasp2.xch.core.faspservice.bo.FASPServiceBO;
import gov.calridor.fasp2.xch.core.faspservice.bo.FASPServiceCallBo;
import gov.calridor.fasp2.xch.core.faspservice.intercepter.FASPSServiceMethodIntercepter;
import gov.calridor.fasp2.xch.core.faspservice.log.FASPServiceLogService;
import gov.calridor.fasp2.xch.core.faspservice.service.FASPServiceThreadObjManager;
import gov.calridor.fasp2.xch.core.faspservice.service.IFASPService;
import gov.calridor.fasp2.xch.core.service.IXCHService;
import gov.calridor.fasp2.xch.core.statics.XCHExceptionStatics;

import java.io.Serializable;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * FASPService服务
 *
 */
public class FASPService implements IFASPService{

    //条件Key
    private static final String GET_FASPSERVICE_KEY="xch.faspservice.getFASPService";
    //远程调用方法Key
    private static final String CALL_FASPSERVICE_KEY="xch.faspservice.callFASPService";
    /**
     * Both fields are filled through the setters and must be set before any lookup or call, since
     * they are used without a null check.
     */
    private IXCHService xchservice;
    private FASPServiceLogService logService;

    /**
     * Returns one proxy per provider found; if any interface class cannot be loaded or proxied,
     * the whole list is abandoned with an AppException carrying that error's message.
     */
    public List<FASPServiceBean> getFASPService(String key, String financeCode,
            int year, String appid,String fromappid) throws AppException {
        List<FASPServiceBean> returns = new ArrayList<FASPServiceBean>();
        List<FASPServiceBO> bos = getServiceInfo(key, financeCode, year, appid,fromappid);
        for(FASPServiceBO bo:bos){
            //真实的调用，远程，和本地区别
            String interfacename = bo.getInterfacename();
            try {
                // The proxy implements only the interface named in the provider entry, and each
                // method call on it goes to an intercepter built around that same entry.
                Object faspservice = Proxy.newProxyInstance(this.getClass().getClassLoader(),
                        new java.lang.Class[]{Class.forName(interfacename)},new FASPSServiceMethodIntercepter(bo));
                //包装
                returns.add(new FASPServiceBean(faspservice,bo));
            } catch (Exception e) {
                e.printStackTrace();
                throw new AppException(e.getMessage());
            }
        }
        return returns;
    }

    /**
     * Sends the criteria as a broadcast (send2All true), unencrypted, to appid "xch". If there are
     * no replies at all, it throws the not-found error. If every reply failed, it throws the first
     * reply's exception message. For example, with three replies where only the second succeeds,
     * the list holds one entry.
     */
    private List<FASPServiceBO> getServiceInfo(String key, String financeCode,
            int year, String appid,String fromappid) throws AppException{
        /**非本地**/
        String toAppid = "xch";
        boolean send2All = true;
        /**无加密**/
        boolean confidential = false;
        String type = "xch";
        // The criteria object is reused below to hold each reply.
        FASPServiceBO bo = new FASPServiceBO(financeCode ,year ,appid ,key ,fromappid );
        XCHReturn returns = xchservice.sendSyncMessage(fromappid, financeCode, toAppid, type, GET_FASPSERVICE_KEY, send2All, confidential,bo);
        if(returns!=null&&returns.getReturnObjs()!=null&&returns.getReturnObjs().size()>0){
            List<FASPServiceBO> bos = new ArrayList<FASPServiceBO>();
            for(XCHResult result:returns.getReturnObjs()){
                if(result.getExp()==null){
                    System.out.println("faspsersvice服务提供者的guid为："+result.getFasp2id());
                    // Each successful result is cast to FASPServiceBO, so a reply of any other
                    // type fails here with a ClassCastException.
                    bo = (FASPServiceBO)result.getResult();
                    bos.add(bo);
                }
            }
            if(bos.size()>0)
                return bos;
            throw new AppException(returns.getReturnObjs().get(0).getExp().getMessage());
        }
        throw new AppException(XCHExceptionStatics.XCH_FASPSERVICE_SERVICE_NOFOUND.getCode(),XCHExceptionStatics.XCH_FASPSERVICE_SERVICE_NOFOUND.getMessage());
    }

    public List<Object> callFaspService(String key,
            String financeCode, int year, String appid,String methodName,Object[] args,String fromappid) throws AppException {
        List<Object> returns = new ArrayList<Object>();
        List<FASPServiceBO> bos = getServiceInfo(key, financeCode, year, appid,fromappid);
        Serializable threadObj = FASPServiceThreadObjManager.getInstance().get();
        for(FASPServiceBO bo:bos){
            FASPServiceCallBo call = new FASPServiceCallBo();
            call.setServiceBO(bo);
            if(threadObj!=null)
                call.setThreadObj(threadObj);
            call.setMethodName(methodName);
            call.setArgs(args);
            // Calls run one after another in provider order, and the first failure throws, which
            // discards results already collected.
            returns.add(callFaspService(call));
        }
        return returns;
    }
    /**
     * Sends a directed (send2All false) message of type "fasp2" to the provider's guid and uses
     * only the first reply.
     */
    public Object callFaspService(FASPServiceCallBo bo) throws AppException {
        String toFasp2guid = bo.getServiceBO().getFasp2guid();
        String toAppid = bo.getServiceBO().getAppid();
        String type ="fasp2";
        String fromAppid = bo.getServiceBO().getFromAppid();
        String toFinanceCode = bo.getServiceBO().getFinanceCode();

        FASPServiceThreadObjManager manager = FASPServiceThreadObjManager.getInstance();
        // The manager's object replaces any already on the call and is then removed, so later
        // calls on this thread do not pick it up.
        if(manager.get()!=null){
            bo.setThreadObj(manager.get());
            manager.remove();
        }
        boolean send2All = false;
        boolean confidential = false;
        bo.setRequestTime(new Date());
        XCHReturn returns = xchservice.sendSyncMessage(fromAppid, toFinanceCode, toAppid, toFasp2guid, type, CALL_FASPSERVICE_KEY, send2All, confidential,bo);
        if(returns.getReturnObjs()!=null&&returns.getReturnObjs().size()>0){
            XCHResult result =returns.getReturnObjs().get(0);
            if(result.getExp()!=null)
                throw new AppException(result.getExp().getMessage());
            bo.setRoute(returns.getRoute());
            bo.setRespTime(new Date());
            // Logging errors are printed and ignored so the result is still returned; the extended
            // record reuses the guid returned by saveCall.
            try {
                 String logguid=logService.saveCall(bo);
                if(bo.getServiceBO().isSaveObj()){//是否保存对象
                    logService.saveExtend(logguid, bo, result.getResult());
                }
            }catch(Exception e) {e.printStackTrace();}

            return result.getResult();
        }
        throw new AppException(XCHExceptionStatics.XCH_FASPSERVICE_SERVICE_NORESULT.getCode(),XCHExceptionStatics.XCH_FASPSERVICE_SERVICE_NORESULT.getMessage());
    }

    public IXCHService getXchservice() {
        return xchservice;
    }

    public void setXchservice(IXCHService xchservice) {
        this.xchservice = xchservice;
    }

    public FASPServiceLogService getLogService() {
        return logService;
    }

    public void setLogService(FASPServiceLogService logService) {
        this.logService = logService;
    }
}
