/*
 * Backs the management screens for registered web services: it loads and saves a service row
 * together with its methods, their parameters and per-application authorization rows keyed by a
 * province id, where "0" marks the common grant. saveData writes the service row first and then
 * hands the resulting guid to saveMethod and saveAuth, so both depend on that guid already
 * existing. Uploaded WSDL runs setFile, then analysisWsdl, then analysisOperation; analysisWsdl
 * first builds a schemaMap from the raw DOM, and analysisOperation reads it to expand complex
 * parameter types. The remaining public methods delegate lookups and concurrency counters to the
 * DAOs, and the SQL conditions they build quote caller values through escapeSql.
 */
package gov.calridor.fasp2.fsb.service.servemanage.service;

import com.ibm.wsdl.extensions.soap.SOAPAddressImpl;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.StringUtil;

import edu.emory.mathcs.backport.java.util.Arrays;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.fsb.service.servemanage.dao.IServiceAuthDAO;
import gov.calridor.fasp2.fsb.service.servemanage.dao.IServiceMethodDAO;
import gov.calridor.fasp2.fsb.service.servemanage.dao.IServiceParamDAO;
import gov.calridor.fasp2.fsb.service.servemanage.dao.IServiceRegisterDAO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceAuthDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceMethodDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceParamDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceRegisterDTO;
import gov.calridor.fasp2.fw.fileimport.IFileImport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Binding;
import javax.wsdl.BindingInput;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Input;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.Service;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ServiceRegisterService extends AbstractComponentService implements IFileImport{
  
  /**
   * Injected through the setters below, which never check for null, so every DAO and the data set
   * service must be set before any method here runs.
   */
  private IServiceRegisterDAO serviceRegisterDAO;
  private IServiceMethodDAO serviceMethodDAO;
  private IServiceParamDAO serviceParamDAO;
  private IServiceAuthDAO serviceAuthDAO;
  private IDataSetService dataSetService;

  public void setDataSetService(IDataSetService dataSetService) {
    this.dataSetService = dataSetService;
  }

  public void setServiceRegisterDAO(IServiceRegisterDAO serviceRegisterDAO){
    this.serviceRegisterDAO = serviceRegisterDAO;
  }
  
  public void setServiceMethodDAO(IServiceMethodDAO serviceMethodDAO){
    this.serviceMethodDAO = serviceMethodDAO;
  }
  
  public void setServiceParamDAO(IServiceParamDAO serviceParamDAO){
    this.serviceParamDAO = serviceParamDAO;
  }
  
  public void setServiceAuthDAO(IServiceAuthDAO serviceAuthDAO){
    this.serviceAuthDAO = serviceAuthDAO;
  }
  
  /**
   * 查询权限管理的数据
   * @param map
   * @return
   * @throws AppException
   */
  public Object getAuthAdmin(HashMap map) throws AppException{
    // A null request map returns null; otherwise the result always carries the province tree under
    // "treedata".
    if(map != null){
      String serviceid = (String) map.get("serviceid");
      Map resultmap = new HashMap();
      // Loads the range list for element code "PROVINCE" and wraps it in a four-column RecordSet
      // (guid, code, name, superguid) so the client can build the selection tree.
      List treelist = this.dataSetService.getRangesByElementcode("PROVINCE");
      int treesize = treelist.size();
      
      List provicelist1 = new ArrayList();
      RecordSet rs = new RecordSet();
      rs.setColNames(new String[]{"guid","code","name","superguid"});
      rs.addAll(treelist);
      
      resultmap.put("treedata", rs);
      // A missing serviceid, "0" or the text "null" is treated as a service not yet saved, so only
      // the tree and a null "value" are returned.
      if(serviceid != null && !serviceid.equals("0") && !serviceid.equals("null")){
        // provinceid!='0' leaves out common grants, so only province-specific rows arrive here,
        // ordered by province id; a province with several authorized apps appears once per row in
        // sels.
        List<ServiceAuthDTO> provicelist = serviceAuthDAO.findServiceAuthByCondition("serviceid='"+escapeSql(serviceid)+"' and provinceid!='0' order by provinceid");
        List<String> sels = new ArrayList<String>();
        Map authpromap = new HashMap();
        
        for(ServiceAuthDTO aDto:provicelist){
          String selProvince = aDto.getProvinceid();
          HashMap appmap = new HashMap();
          appmap.put("serviceid", serviceid);
          appmap.put("proviceid",selProvince);
          sels.add(selProvince);
          // The key "proviceid" is the one getAuthApp reads; each province maps to that app list
          // with isauth flags, and repeated rows for a province overwrite the entry with the same
          // result.
          authpromap.put(selProvince, this.getAuthApp(appmap));
        }
        resultmap.put("appdata", authpromap);
        resultmap.put("value", sels);
        return resultmap;
      }else{
        resultmap.put("value", null);
        return resultmap;
      }
    }
    return null;
  }
  /**
   * 根据guid值查找对应的服务内容，供修改使用
   * @param guid
   * @return
   * @throws AppException
   */
  public Object getModifyData(String guid) throws AppException {
    Map map ;
    // A null or empty guid returns null without touching the DAO.
    if(guid != null && !"".equals(guid)){
      map = this.serviceRegisterDAO.getServiceRegisterByGuid(guid);
      if(map != null && !map.isEmpty()){
        
        Map<String,String> appmap = new HashMap<String, String>();
        
        String appid = (String) map.get("appid"); 
        // Replaces the raw appid with a value/text pair for a combo box; for example appid "A01"
        // with appname "Budget" gives text "A01-Budget", while a blank, "0" or "null" appid gives
        // null for both.
        if(appid.trim().length() > 0 && !appid.equals("0") && !appid.equals("null")){
          Map appmaps = this.serviceRegisterDAO.findAppByAppid(appid);
          appmap.put("value", appid);
          appmap.put("text", appmaps.get("appid")+"-"+appmaps.get("appname"));
        }else{
          appmap.put("value", null);
          appmap.put("text", null);
        }
        map.put("appid", appmap);
      }else{
        // An empty or missing row is reported as an AppException that names the guid, so callers
        // never receive an empty map.
        throw new AppException("","未查询到GUID为"+guid+"的服务！");
      }
      
      // Each method's parameter list is rewrapped in a RecordSet in place, so the map returned to
      // the edit screen carries grid-ready parameter data.
      List methodList = (List) map.get("methodlist");
      int msize = methodList.size();
      for(int i = 0;i < msize;i++){
        ServiceMethodDTO dto = (ServiceMethodDTO) methodList.get(i);
        dto.setParamList(new RecordSet(dto.getParamList()));
      }
      
      return map;
    }
    return null;
  }
  /**
   * 查询多少应用注册在了该服务上
   * @param map
   * @return
   * @throws AppException
   */
  public Object getAuthApp(HashMap map) throws AppException{
    // Without a serviceid no auth rows are read, authMap stays empty, and every app is reported
    // with isauth 0.
    Object tempObj = map.get("serviceid");
    StringBuilder wsql = new StringBuilder();
    Map<String,Integer> authMap = new HashMap<String,Integer>();
    if(tempObj != null && !"".equals(tempObj.toString().trim())){
      wsql.append(" serviceid='").append(escapeSql(tempObj)).append("' ");
      
      tempObj = map.get("proviceid");
      if(tempObj != null && !"".equals(tempObj.toString().trim())){
        // When proviceid is absent the condition covers all provinces of the service, including
        // the common "0" rows, so any grant at all marks the app.
        wsql.append(" and provinceid='").append(escapeSql(tempObj)).append("' ");
      }
      
      List<ServiceAuthDTO> authlist = this.serviceAuthDAO.findServiceAuthByCondition(wsql.toString());
      if(authlist != null && !authlist.isEmpty()){
        for (ServiceAuthDTO authDTO : authlist) {
          authMap.put(authDTO.getAppid(), 1);
        }
      }
    }
    // The result lists every app from findAllApp in DAO order; for example apps A and B with one
    // auth row for B give [{appid:A,isauth:0},{appid:B,isauth:1}].
    List appList = this.serviceRegisterDAO.findAllApp();
    List resultList = new ArrayList();
    int len = appList.size();
    for (int i = 0; i < len ; i++) {
      Map appmap = (Map)appList.get(i);
      Map resultmap = new HashMap();
      tempObj = appmap.get("appid");
      resultmap.put("appid", tempObj);
      resultmap.put("isauth", authMap.containsKey(tempObj)?authMap.get(tempObj):0);
      resultList.add(resultmap);
    }
    return new RecordSet(resultList);
  }
  /**
   * 
   * 保存方法：
   * 1、判断是否修改，若修改则查询修改的的服务，查询服务方法，参数
   *    并保持，若是修改后的服务名重复，则提示错误，否则保持，保存方法，参数，显示修改数据
   *    若是新增，则驱动ID生成guid，依次保存服务，方法，参数
   *    @throws AppException
   */
  public Object saveData(HashMap map) throws AppException{
    // A guid that is present, non-blank and not "null" selects edit mode; the existing DTO is
    // loaded so its stored fields survive the update.
    String guid = (String)map.get("guid");
    ServiceRegisterDTO dto = new ServiceRegisterDTO();
    //guid不为null，根据guid值查询修改的服务区
    if(guid != null && guid.trim().length() > 0 && !guid.equals("null")){
      try {
        dto = serviceRegisterDAO.getServiceRegisterByGuid(guid);
      } catch (AppException e) {//guid对应的服务区不存在，或者已经被删除
        // Any lookup failure is rethrown with this code and message, dropping the original
        // exception.
        throw new AppException("11073400","guid为"+guid+"的服务区不存在或者被删除,请查看");
      }
    }
    
    String servicename = (String) map.get("servicename");
    // Service names must be unique: if the first row with this name has a different guid (always
    // the case when creating, since guid is then null), the request map comes back with an "error"
    // entry and nothing is written.
    List checklist = serviceRegisterDAO.findServiceRegisterByCondition("servicename='"+escapeSql(servicename)+"'");
    if(checklist.size() > 0){
      ServiceRegisterDTO checkdto = (ServiceRegisterDTO) checklist.get(0);
      if(!checkdto.getGuid().equals(guid)){
        Map mapcc = new HashMap();
        map.put("error", "英文标识"+servicename+"重复，请重新输入");
        return map;
      }
    }
    dto.setServicename(servicename);
    dto.setAppid((String) map.get("appid"));
    dto.setServiceurl((String) map.get("serviceurl"));
    dto.setNamespace((String) map.get("namespace"));
    dto.setServiceclass((String) map.get("serviceclass"));
    // Status is reset to "0" on every save, edits included.
    dto.setServicestatus("0");
    dto.setRemark((String) map.get("remark"));
    String servicesynonum = (String) map.get("servicesynonum");
    String currentUser = SecureUtil.getCurrentUser().getGuid();
    String createtime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
    // The map must contain servicesynonum and serviceovertime as strings; a blank or "null" value
    // falls back to "5" and "120" respectively.
    if(servicesynonum.trim().length() > 0 && !servicesynonum.equals("null")){
      dto.setServicesynonum((String) map.get("servicesynonum"));
    }else{
      dto.setServicesynonum("5");
    }
    String serviceovertime = (String) map.get("serviceovertime");
    if(serviceovertime.trim().length()>0 && !serviceovertime.equals("null")){
      dto.setServiceovertime((String) map.get("serviceovertime"));
    }else{
      dto.setServiceovertime("120");
    }
    
    if(guid != null && guid.trim().length() > 0 && !guid.equals("null")){
      // 更新服务中其它信息
      this.serviceRegisterDAO.updateServiceRegister(dto);
    }else{
      // 新增服务信息
      dto.setCreater(currentUser);
      // Creator, creation date (yyyyMMdd) and a freshly generated guid are set only for new
      // services; updates keep the stored ones.
      dto.setCreatetime(createtime);
      dto.setGuid(dto.loadSysGuid());
      this.serviceRegisterDAO.createServiceRegister(dto);
    }
    // Rereading the guid lets a newly created service's generated id flow into the method and auth
    // saves, which must run after the service row exists.
    guid = dto.getGuid();
    //保存服务方法与参数
    this.saveMethod(map,guid);
    //保存应用注册信息
    this.saveAuth(map,guid,currentUser,createtime);
    
    Map mapcc = new HashMap();
    // Success returns null; only a name conflict returns a map, so callers distinguish the two by
    // null.
    return null;
  }
  /**
   * 保持应用注册信息
   * 将修改后不需要注册的删除。
   * @param map
   * @param guid
   * @param currentUser
   * @param createtime
   * @throws AppException
   */
  private void saveAuth(HashMap map,String guid,String currentUser,String createtime) throws AppException{
    // Collects the province ids whose submission came in empty, with "0" standing for an empty
    // common list; the list is passed to deleteServiceAuthByProvince below.
    List<String> notDelProvince = new ArrayList<String>();
    
    /**
     * 首先是通用注册信息的添加
     */
    //获取通用注册信息
    List authcommonList = (List) map.get("authcommon");
    //待新增的注册信息
    List<ServiceAuthDTO> createList = new ArrayList<ServiceAuthDTO>();
    Object authObj = null;
    if(authcommonList != null && !authcommonList.isEmpty()){
      int len = authcommonList.size();
      for (int i = 0; i < len; i++) {
        // Entries must be HashMap instances, and only those whose isauth reads "1" after trimming
        // (a string "1" or the number 1) become new rows.
        Map editmap = (HashMap) authcommonList.get(i);
        authObj = editmap.get("isauth");
        //不是注册的应用，不保存
        if(authObj != null && "1".equals(authObj.toString().trim())){
          ServiceAuthDTO authdto = new ServiceAuthDTO();
          authdto.setServiceid(guid);
          authdto.setAppid((String) editmap.get("appid"));
          authdto.setCreater(currentUser);
          authdto.setCreatetime(createtime);
          authdto.setProvinceid("0");
          authdto.setGuid(authdto.loadSysGuid());
          createList.add(authdto);
        }
      }
    }else{
      //无通用注册，全部删除
      notDelProvince.add("0");
    }
    /**
     * 然后是特殊注册信息的添加
     */
    Map authspecialMap =  (HashMap<String, List<HashMap<String, String>>>) map.get("authspecial");
    if(authspecialMap != null && !authspecialMap.isEmpty()){
      Iterator<Map.Entry> ite = authspecialMap.entrySet().iterator();
      while(ite.hasNext()){
        Map.Entry entry = ite.next();
        // The map key is the province id, with a null key falling back to "0"; for example
        // {"P1":[{appid:A,isauth:1},{appid:B,isauth:0}],"P2":[]} creates one row for A in P1 and
        // adds "P2" to the list.
        String provinceId = entry.getKey() == null ? "0": entry.getKey().toString();
        List authAppids = (List) entry.getValue();
        if(authAppids != null && !authAppids.isEmpty()){
          int len = authAppids.size();
          for (int i = 0; i < len; i++) {
            Map editmap = (HashMap) authAppids.get(i);
            authObj = editmap.get("isauth");
            //不是注册的应用，不保存
            if(authObj != null && "1".equals(authObj.toString().trim())){
              ServiceAuthDTO authdto = new ServiceAuthDTO();
              authdto.setServiceid(guid);
              authdto.setAppid((String) editmap.get("appid"));
              authdto.setCreater(currentUser);
              authdto.setCreatetime(createtime);
              authdto.setProvinceid(provinceId);
              authdto.setGuid(authdto.loadSysGuid());
              createList.add(authdto);
            }
          }
        }else{
          //此省份无注册信息的添加
          notDelProvince.add(provinceId);
        }
      }
      // Runs only when a special map was submitted, passing every collected empty province id with
      // the flag false.
      serviceAuthDAO.deleteServiceAuthByProvince(guid,notDelProvince,false);
    }else{
      //无特殊注册，则所有其他省份的修改，都注册不成功，都删除
      if(notDelProvince.size() == 0){
        // Reached only when there is no special map and the common list was non-empty; the call
        // then gets just "0" with the flag true. With neither list submitted, no delete call is
        // made at all.
        serviceAuthDAO.deleteServiceAuthByProvince(guid, Arrays.asList(new String[]{"0"}),true);
      }
    }
    /**
     * 执行添加的动作
     */
    if(createList.size() > 0 ){
      // All new rows are inserted in one batch after the deletes; nothing is inserted when no app
      // was flagged.
      serviceAuthDAO.createAllServiceAuth(createList);
    }
  }
  /**
   * 修改方法与参数 <br/>
   * 两方法相同，就修改方法与参数 <br/>
   * old 方法大于 edit 方法， 删除多余的老方法 <br/>
   * old 方法小于 edit 方法， 添加未存在的新方法<br/>
   * @param map
   * @param guid
   */
  private void saveMethod(HashMap map,String guid) throws AppException{
    // Existing methods are keyed by method name, so a renamed method is handled as deleting the
    // old one and creating a new one.
    List oldMethodlist = serviceMethodDAO.getServiceMethodByServiceGuid(guid);
    
    int oldsize = oldMethodlist.size();
    Map oldMethodMap = new HashMap();
    for(int i = 0;i < oldsize;i++){
      ServiceMethodDTO methodto = (ServiceMethodDTO) oldMethodlist.get(i);
      oldMethodMap.put(methodto.getServicemethod(),methodto);
    }
    if(map.get("methodlist") != null){
      List editmethodList = (List) map.get("methodlist");
      List updateMethodList = new ArrayList();
      List createMethodList = new ArrayList();
      int msize = editmethodList.size();
      for(int i = 0;i < msize;i++){
        ServiceMethodDTO method = new ServiceMethodDTO();
        Map methodMap = (HashMap) editmethodList.get(i);
        String servicemethod = (String) methodMap.get("servicemethod");
        // A submitted name that already exists is updated in place and keeps its guid; any other
        // name is inserted.
        if(oldMethodMap.containsKey(servicemethod)){
          //方法的修改，服务同时修改
          method = (ServiceMethodDTO)oldMethodMap.get(servicemethod);
          method.setRemark((String) methodMap.get("remark"));
          method.setReturnvaltype((String) methodMap.get("returnvaltype"));
          method.setReturnvalstruc((String) methodMap.get("returnvalstruc"));
          // Without a submitted paramlist the DTO keeps whatever parameter list the DAO loaded;
          // otherwise the list is rebuilt from the request, each parameter pointing at the
          // existing method guid.
          if(methodMap.get("paramlist") != null){
            List paramlist = (List) methodMap.get("paramlist");
            int paramsize = paramlist.size();
            List newparamlist = new ArrayList();
            for(int j = 0;j < paramsize;j++){
              Map paramMap = (HashMap) paramlist.get(j);
              ServiceParamDTO paramdto = new ServiceParamDTO();;
              paramdto.setOrdernum((String) paramMap.get("ordernum"));
              paramdto.setParam((String) paramMap.get("param"));
              paramdto.setParamtype((String) paramMap.get("paramtype"));
              paramdto.setRemark((String) paramMap.get("remark"));
              paramdto.setMethodid(method.getGuid());
              newparamlist.add(paramdto);
            }
            method.setParamList(newparamlist);
          }
          //方法的修改，进行修改方法，新方法进行新增
          oldMethodMap.put(servicemethod,null);
          serviceMethodDAO.updateServiceMethod(method);
        }else{
          //新方法，进行添加
          method.setRemark((String) methodMap.get("remark"));
          method.setReturnvaltype((String) methodMap.get("returnvaltype"));
          method.setReturnvalstruc((String) methodMap.get("returnvalstruc"));
          method.setServiceid(guid);
          // The guid is generated before the parameters are built so that setMethodid can link
          // them to this new method.
          method.setGuid(method.loadSysGuid());
          method.setServicemethod(servicemethod);
          if(methodMap.get("paramlist") != null){
            List paramlist = (List) methodMap.get("paramlist");
            int paramsize = paramlist.size();
            List newparamlist = new ArrayList();
            for(int j = 0;j < paramsize;j++){
              Map paramMap = (HashMap) paramlist.get(j);
              ServiceParamDTO paramdto = new ServiceParamDTO();;
              paramdto.setOrdernum((String) paramMap.get("ordernum"));
              paramdto.setParam((String) paramMap.get("param"));
              paramdto.setParamtype((String) paramMap.get("paramtype"));
              paramdto.setRemark((String) paramMap.get("remark"));
              paramdto.setMethodid(method.getGuid());
              newparamlist.add(paramdto);
            }
            method.setParamList(newparamlist);
          }
          serviceMethodDAO.createServiceMethod(method); 
        }
      }
    }
    // Builds a comma-terminated guid list such as "g1,g2,"; split(",") drops the trailing empty
    // string and yields ["g1","g2"]. If no methodlist was submitted, every old method ends up in
    // this list.
    Iterator it = oldMethodMap.keySet().iterator();
    String delguid = "";
    while(it.hasNext()){
      String key = it.next().toString();
      if(oldMethodMap.get(key) != null){
        ServiceMethodDTO merhoddto = (ServiceMethodDTO) oldMethodMap.get(key);
        if(delguid.equals("")){
          delguid = merhoddto.getGuid()+",";
        }else{
          delguid += merhoddto.getGuid()+",";
        }
      }
    }
    //删除该服务区中，不含有的方法
    if(delguid.contains(",")){
      serviceMethodDAO.deleteServiceMethod(delguid.split(","));
    }
  }
  /**
   * 保存通用注册信息（省份为0），原有而提交中不再包含的注册信息删除
   * @param map
   * @param guid
   * @param currentUser
   * @param createtime
   * @throws AppException
   */
  private void saveAuthCommon(HashMap map,String guid,String currentUser,String createtime) throws AppException{
    // Common grants are the rows whose provinceid is "0"; they are keyed by appid for matching.
    List oldCommonList = serviceAuthDAO.findServiceAuthByCondition("serviceid='"+guid+"' and provinceid='0'");
    int oldsize = oldCommonList.size();
    Map oldCommonMap = new HashMap();
    for(int i = 0;i < oldsize;i++){
      ServiceAuthDTO authdto = (ServiceAuthDTO) oldCommonList.get(i);
      oldCommonMap.put(authdto.getAppid(),authdto);
    }
    if(map.get("authcommon") != null){
      List authcommonList = (List) map.get("authcommon");
      List updateList = new ArrayList();
      List createList = new ArrayList();
      int size = authcommonList.size();
      for(int i = 0;i < size;i++){
        Map authcommonMap = (HashMap) authcommonList.get(i);
        String isauth = authcommonMap.get("isauth")+"";
        String appid = (String) authcommonMap.get("appid");
        ServiceAuthDTO authdto = new ServiceAuthDTO();
        // Whether an app is updated or inserted depends only on whether its appid already has a
        // common row; a match is marked null so it escapes the deletion sweep.
        if(oldCommonMap.containsKey(appid)){
          //已存在的注册信息，进行修改
          authdto = (ServiceAuthDTO) oldCommonMap.get(appid);
          oldCommonMap.put(appid,null);
          updateList.add(authdto);
        }else{
          //新的注册信息，进行添加
          authdto.setServiceid(guid);
          authdto.setAppid(appid);
          authdto.setCreater(currentUser);
          authdto.setCreatetime(createtime);
          authdto.setProvinceid("0");
          authdto.setGuid(authdto.loadSysGuid());
          createList.add(authdto);
        }
      }
      if(updateList.size() > 0){
        serviceAuthDAO.updateAllServiceAuth(updateList);
      }
      if(createList.size() > 0){
        serviceAuthDAO.createAllServiceAuth(createList);
      }
    }
    // Common rows whose appid was not submitted are deleted by guid, using the same
    // comma-terminated list and split as saveMethod.
    Iterator it = oldCommonMap.keySet().iterator();
    String delguid = "";
    while(it.hasNext()){
      String key = it.next().toString();
      if(oldCommonMap.get(key) != null){
        ServiceAuthDTO authdto = (ServiceAuthDTO) oldCommonMap.get(key);
        if(delguid.equals("")){
          delguid = authdto.getGuid()+",";
        }else{
          delguid += authdto.getGuid()+",";
        }
      }
    }
    //删除不再注册的通用注册信息
    if(delguid.contains(",")){
      serviceAuthDAO.deleteServiceAuth(delguid.split(","));
    }
  }
  /**
   * 根据appid值查询app的内容
   * @param map
   * @return
   * @throws AppException
   */
  public Map findAppByAppid(HashMap map) throws AppException{
    // Returns value/text for a combo box, with text as the bare appname, unlike getModifyData,
    // which prefixes it with the id; a missing appid returns null.
    if (map.get("appid") != null) {
      String appid = (String) map.get("appid");
      Map appmaps = (HashMap) serviceRegisterDAO.findAppByAppid(appid);
      Map appmap = new HashMap();
      appmap.put("value", appmaps.get("appid"));
      appmap.put("text", appmaps.get("appname"));
      return appmap;
    }
    return null;
  }
  /**
   * 设置进度<br/>
   * 重载接口内容，现不需要更改进度
   */
  public void setConsole(String guid, double p, String info) {}
  
  /**
   * 获取设置的进度内容<br/>
   * 重载接口内容，现不需要调用得到的进度内容
   */
  public Map getConsole(String guid) {
    // The no-argument getConsole called in setFile is not declared in this class and comes from a
    // supertype, not from this overload.
    return null;
  }
  /**
   * 解析上传的wsdl文件，返回其中的服务信息
   */
  public Map setFile(String guid, Map fileinfo, InputStream is) throws Exception {
    RCPConsole console = this.getConsole();
    
    WSDLFactory factory = WSDLFactory.newInstance();
    WSDLReader reader = factory.newWSDLReader();
    DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
    // Parses the stream once into a namespace-aware DOM; the same Document feeds readWSDL, so
    // analysisWsdl can read the raw schema through the DOM and the services through the javax.wsdl
    // model.
    fac.setNamespaceAware(true);
    //禁止DOCTYPE声明，防止外部实体注入
    fac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    DocumentBuilder builder = fac.newDocumentBuilder();
    try{
      Document doc = builder.parse(is);
      Definition def = reader.readWSDL(null,doc);
      return analysisWsdl(doc,def,console);
    }catch(WSDLException e){
      // Only WSDLException is translated to this code and message; parse errors from builder.parse
      // propagate unchanged.
      throw new AppException("11073405","无法获取wsdl文件，请先检查是否能直接访问");
    }
  }
  
  
  /**
   * 解析wsdl文件
   * 
   * @param doc
   * @param def
   * @param console
   * @return
   * @throws Exception 
   */
  @SuppressWarnings("unchecked")
  private Map analysisWsdl(Document doc,Definition def,RCPConsole console) throws Exception{
    Map resultmap = new HashMap();
    
    //复杂类型方法（参数）
    Map schemaMap = new HashMap();
    Element elem = doc.getDocumentElement();
    NamedNodeMap nameMap = elem.getAttributes();
    String temp = null;
    String preTag = null;
    String[] nodeNames = null;
    //获取当前命名空间xmlns前缀，用以锁定schema
    for(int i = 0,len = nameMap.getLength();i < len; i++){
      Node n = nameMap.item(i);
      temp = n.getNodeValue();
      if(temp != null && temp.startsWith("http://www.w3.org/") && temp.endsWith("/XMLSchema")){
        nodeNames = n.getNodeName().split(":");
        preTag = nodeNames[nodeNames.length-1];
        break;
      }
    }
    //添加复杂类型，被引用过
    NodeList list = elem.getElementsByTagName("wsdl:types");
    NodeList list1 = elem.getElementsByTagName("wsdl:portType");
    
    if(list.getLength() > 0 && list1.getLength() > 0){
      Element portType = (Element)list.item(0);
      Element portType1 = (Element)list1.item(0);
      NodeList wsdlSchemaList = portType.getElementsByTagName(preTag+":schema"); 
      NodeList wsdlOperationList = portType1.getElementsByTagName("wsdl:operation");
      Element wsdlMessage1 = null;
      for(int i =0;i < wsdlOperationList.getLength();i++){
        wsdlMessage1 = (Element) wsdlOperationList.item(i);
        NodeList wsdlPartlist1 = wsdlMessage1.getElementsByTagName("wsdl:documentation");
        if(wsdlPartlist1.getLength() > 0){
          String str = wsdlPartlist1.item(0).getTextContent();
          // Operation documentation is stored under "remark" plus the operation name, for example
          // "remarkGetUser", in the same map as the schema entries.
          schemaMap.put("remark"+wsdlMessage1.getAttribute("name"), str);
        }
      }
      if(wsdlSchemaList.getLength() > 0 ){
        NodeList wsdlMessagelist = elem.getElementsByTagName(preTag+":element");
        // Elements and complex types are searched across the whole document, not only inside the
        // types section.
        NodeList wsdlComplexlist = elem.getElementsByTagName(preTag+":complexType");
        int len = 0;
        if(wsdlMessagelist != null && (len = wsdlMessagelist.getLength()) > 0){
          Element wsdlMessage = null;
          //复杂类型，每个方法对应中的参数类型，此处统一取出。下面在循环中使用map取出即可
          Map<String,NodeList> complexMap = new HashMap<String, NodeList>();
          if(wsdlComplexlist != null){
            Element wsdlComplex = null;
            int clen = wsdlComplexlist.getLength();
            for(int ci = 0;ci < clen;ci++){
              wsdlComplex = (Element) wsdlComplexlist.item(ci);
              // Maps each complexType name to all of its descendant elements; anonymous complex
              // types all share the key "" and the last one wins.
              complexMap.put(wsdlComplex.getAttribute("name"), wsdlComplex.getElementsByTagName(preTag+":element"));
            }
          }
          for(int i = 0; i < len ;i++){
            wsdlMessage = (Element) wsdlMessagelist.item(i);
            String wsdlMsgType = null;
            // An element with a type attribute drops its prefix and takes that named complex
            // type's element list (null for simple or unknown types); an element without one takes
            // its own nested elements, so <s:element name="GetUser"> holding an inline sequence
            // with "id" maps "GetUser" to [id].
            if(wsdlMessage.getAttribute("type")!=null && wsdlMessage.getAttribute("type").length()>0){
              nodeNames = wsdlMessage.getAttribute("type").split(":");
              wsdlMsgType = nodeNames[nodeNames.length-1];
              schemaMap.put(wsdlMessage.getAttribute("name"), complexMap.get(wsdlMsgType));
            }else{
              NodeList wsdlPartlist = wsdlMessage.getElementsByTagName(preTag+":element");
              schemaMap.put(wsdlMessage.getAttribute("name"), wsdlPartlist);
            }
          }
        }
      }
    }
    
    Map map1 = def.getServices();
    // Only a document with exactly one service is analysed; zero or several services return an
    // empty map.
    if(map1.size()==1){
      Iterator keys = map1.keySet().iterator();
      Service service = (Service)map1.get(keys.next());
      resultmap.put("service", service.getQName().getLocalPart());
      QName qName = service.getQName();
      String namespace = qName.getNamespaceURI();
      
      resultmap.put("namespace", namespace);
      Map ports = service.getPorts();
      Iterator<Port> iter = ports.values().iterator();
      String url = null;
      Port port = null;
      ExtensibilityElement tmp = null;
      while (iter.hasNext()) {
        port = iter.next();
        String name = port.getName();
        // Takes each port's first extensibility element and stops at the first SOAP address; a
        // port without extensibility elements throws here, outside the try below.
        tmp = (ExtensibilityElement) port.getExtensibilityElements().get(0);
        if (tmp instanceof SOAPAddressImpl) {
          url = ((SOAPAddressImpl) tmp).getLocationURI();
        }
        
        if (url != null) {
          url = url.split("." + name)[0];
          url += "?wsdl";
          break;
        }
      }
      try{    
        // Opening a connection checks that the address is reachable; a null url or any later
        // failure in this block, including method parsing and the registry query, ends in the
        // "checkurl" message while keeping the keys already stored.
        URL checkUrl = new URL(url);    
        java.net.URLConnection connection = checkUrl.openConnection();    
        connection.connect();    
        resultmap.put("port",url);   
        
        
        // port is the port whose address was found, or the last port iterated if none had one; the
        // methods are read from its binding in binding order.
        Binding binding = port.getBinding();
        List operationList = binding.getBindingOperations();
        int size = operationList.size();
        List methodlist = new ArrayList();
        for(int i = 0;i < size;i++){
          BindingOperation oper = (BindingOperation) operationList.get(i);
          Map methodmap = this.analysisOperation(schemaMap,oper);
          methodlist.add(methodmap);
        }
        resultmap.put("methodlist", methodlist);
        
        
        // Looks up registrations with the same service class and URL; "check" becomes true only
        // when one of them has status "1", and that DTO is returned as "checkmap".
        List checklist = this.serviceRegisterDAO.findServiceRegisterByCondition("serviceclass='"+escapeSql(resultmap.get("service"))+"' and serviceurl='"+escapeSql(resultmap.get("port"))+"'");
        int sizes = checklist.size();
        boolean flag = false;
        for(int i = 0; i < sizes;i++){
          ServiceRegisterDTO dto = (ServiceRegisterDTO) checklist.get(i);
          if("1".equals(dto.getServicestatus())){
            resultmap.put("checkmap", dto);
            flag = true;
            break;
          }
        }
        resultmap.put("check", flag);
      }catch (Exception e) {
        resultmap.put("checkurl", "wsdl文件中服务地址无效,请查看");
      }  
      return resultmap;
    }else{
      return resultmap;
    }
  }

  /**
   * 解析 wsdl 文件中的服务方法及参数
   * @param schemaMap Map 复杂类型参数与方法说明
   * @param operation BindingOperation
   * @throws Exception
   */
  @SuppressWarnings({"unchecked","deprecation"})
  private Map analysisOperation(Map schemaMap,BindingOperation operation) throws Exception{
    Map map = new HashMap();
    map.put("servicemethod", operation.getName());
    
    // The remark comes from the "remark"-prefixed entry written by analysisWsdl, or null when the
    // operation had no documentation.
    map.put("remark", schemaMap.get("remark"+operation.getName()));
    List paramlist = new ArrayList();
    
    ExtensibilityElement tmp = (ExtensibilityElement) operation.getExtensibilityElements().get(0);
    BindingInput bindingin = operation.getBindingInput();
    // Without a binding input no parameters are collected, and "paramlist" ends up null.
    if (bindingin != null) {
      ExtensibilityElement element = (ExtensibilityElement) bindingin.getExtensibilityElements().get(0);
      String url = null;
      if (tmp instanceof SOAPAddressImpl) {
        url = ((SOAPAddressImpl) tmp).getLocationURI();
      }
      
      Input in = operation.getOperation().getInput();
      Map parts = in.getMessage().getParts();
      Iterator keys = parts.keySet().iterator();
      while (keys.hasNext()) {
        Part part = (Part)parts.get(keys.next());
        // The part's element name is preferred, falling back to its type name; only the local part
        // is used as the schemaMap key.
        QName type = part.getElementName(); 
        if(type == null){
          type = part.getTypeName();
        }
        String paramtype = type.getLocalPart();
        // An empty schemaMap means no schema or documentation was collected, so each message part
        // becomes one parameter under its own name; a non-empty map holding only remarks skips
        // parts that have no schema entry.
        if(schemaMap.isEmpty()){//不存在复杂类型
          ServiceParamDTO pobj = new ServiceParamDTO();
          pobj.setParam(part.getName());
          pobj.setParamtype(paramtype);
          pobj.setOrdernum((paramlist.size() + 1)+"");
          paramlist.add(pobj);
        }else{//存在复杂类型
          if(schemaMap.get(paramtype) != null){
            NodeList wsdlPartlist = (NodeList) schemaMap.get(paramtype);
            // The list holds every descendant element, so elements of nested inline types are
            // flattened into the same parameter list.
            for(int j=0;j<wsdlPartlist.getLength();j++){
              Element e = (Element)wsdlPartlist.item(j);
              ServiceParamDTO pobj = new ServiceParamDTO();
              pobj.setParam(e.getAttribute("name"));
              String maxOccurs = e.getAttribute("maxOccurs");
              String etype = e.getAttribute("type");
              // The prefix is dropped, anyType becomes "object", and maxOccurs="unbounded" adds
              // "List "; for example <s:element name="ids" type="s:string" maxOccurs="unbounded"/>
              // gives param "ids" with type "List string".
              if(etype.indexOf(":")>0){
                etype = etype.split(":")[1];
              }
              if ("anytype".equalsIgnoreCase(etype)) {
                etype = "object";
              }
              if ("unbounded".equals(maxOccurs)) {
                pobj.setParamtype("List " + etype);
              } else {
                pobj.setParamtype(etype);
              }
              // Order numbers are 1-based strings that continue across all parts of the message,
              // following the iteration order of the parts map.
              pobj.setOrdernum((paramlist.size() + 1)+"");
              paramlist.add(pobj);
            }
          }
        }
      }
    }
    
    // An empty result is stored as null rather than as an empty RecordSet.
    if(paramlist.size() > 0){
      map.put("paramlist", new RecordSet(paramlist));
    }else{
      map.put("paramlist", null);
    }
    return map;
  }
  
  /**
   * 根据服务的英文名称，查询注册的服务
   * @param serviceName
   * @return
   * @throws AppException
   */
  public List<ServiceRegisterDTO> getRegisteServiceDto(String serviceName) throws AppException{
    String wsql = null;
    // A null or empty name passes a null condition to the DAO instead of a name filter.
    if(serviceName != null && !"".equals(serviceName) ){
      wsql = " servicename='"+escapeSql(serviceName)+"'";
    }
    return serviceRegisterDAO.findServiceRegisterByCondition(wsql);
    
    
  }
  /**
   * 根据服务ID或方法名称，获取方法信息
   * @param serviceID 服务ID
   * @param methodName 方法名称
   * @return
   * @throws AppException
   */
  public List<ServiceMethodDTO> getServiceMethodDtos(String serviceID,String methodName) throws AppException{
    // The "( 1=1" prefix lets both filters be optional; for example serviceID "S1" with methodName
    // "query" gives "( 1=1  and serviceid='S1' and servicemethod='query')", and with neither it
    // becomes "( 1=1 )".
    StringBuilder sb = new StringBuilder("( 1=1 ");
    if(serviceID != null && !serviceID.equals("")){
      sb.append(" and serviceid='"+escapeSql(serviceID)+"'");
    }
    if(methodName != null && !methodName.equals("")){
      sb.append(" and servicemethod='"+escapeSql(methodName)+"'");
    }
    sb.append(")");
    return serviceMethodDAO.findServiceMethodByCondition(sb.toString());
  }
  /**
   * 根据方法ID集合，获取参数信息
   * @param methodIds 方法ID集合
   * @return Map<方法GUID ,参数 List>
   * @throws AppException
   */
  public Map<String,List<ServiceParamDTO>> getServiceParamDtos(List<String> methodIds) throws AppException{
    return serviceParamDAO.getServiceParamDtos(methodIds);
  }
  /**
   * 根据服务，省份，应用名称，获取权限信息
   * @param serviceId
   * @param provinces
   * @param appid
   * @return
   * @throws AppException
   */
  public List getServiceAuth(String serviceId,String provinces,String appid)throws AppException{
    return serviceAuthDAO.getServiceAuth(serviceId, provinces, appid);
  }
  /**
   * 根据服务的英文名称，在注册用的数据库中查询 最大同步数，最大集合
   * @param servicename
   * @return
   * @throws AppException
   */
  public List getServicesynonum(String servicename) throws AppException{
    return serviceAuthDAO.getServicesynonum(servicename);
  }
  /**
   * 根据服务的英文名称，增加服务访问的并发数
   * @param servicename
   * @throws AppException
   */
  public void addConcurrentCount(String servicename) throws AppException{
    serviceAuthDAO.addConcurrent(servicename);;
  }
  /**
   * 根据服务的英文名称，减少服务访问的并发数
   * @param servicename
   * @throws AppException
   */
  public void delConcurrent(String servicename) throws AppException{
    serviceAuthDAO.delConcurrent(servicename);;
  }
  /**
   * 根据指定服务的英文名称,查询服务被访问的并发数
   * @param servicename
   * @return
   * @throws AppException
   */
  public int getConcurrentcount(String servicename) throws AppException{
    return serviceAuthDAO.getConcurrentcount(servicename);
  }
  
  /**
   * 转义SQL条件值中的单引号
   */
  private static String escapeSql(Object value){
    // Doubles each single quote so the value stays inside a quoted SQL literal, for example
    // O'Brien becomes O''Brien; a null comes back as null, and string concatenation then writes
    // the literal 'null'.
    return value == null ? null : value.toString().replace("'", "''");
  }
  
}
