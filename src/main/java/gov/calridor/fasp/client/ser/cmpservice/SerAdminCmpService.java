/*
 * Backs the service-administration screens: it lists registered services with their provider,
 * summarises a service's call log, validates and registers new services with an uploaded test
 * report, assigns users to a service, switches a service on or off, and lists its call records.
 * All data goes through the injected ISerBPO and IUserBPO, which must be set before any finder
 * runs. The register, enable, disable and user-assignment actions each end by writing an
 * operate-log entry for the current user through saveOperateLog.
 */
package gov.calridor.fasp.client.ser.cmpservice;

import com.jspsmart.upload.SmartUpload;
import com.jspsmart.upload.SmartUploadException;
import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.ser.bpo.ISerBPO;
import gov.calridor.fasp.ser.dto.SerCallLogDTO;
import gov.calridor.fasp.ser.dto.SerOperateLogDTO;
import gov.calridor.fasp.ser.dto.SerSerInfoDTO;
import gov.calridor.fasp.ser.dto.SerSerUserDTO;
import gov.calridor.fasp.ser.dto.SerSpInfoDTO;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.PageContext;

public class SerAdminCmpService extends AbstractComponentService {

	private File testreport;
    private String testreportFileName;
    public File getTestreport() {
		return testreport;
	}

	public void setTestreport(File testreport) {
		this.testreport = testreport;
	}

	public String getTestreportFileName() {
		return testreportFileName;
	}

	public void setTestreportFileName(String testreportFileName) {
		this.testreportFileName = testreportFileName;
	}

	/**
	 * User business object, used by findalluser to list every user and by saveseruser to look
	 * users up by numeric id.
	 */
	IUserBPO userbpo;
	
	public IUserBPO getUserbpo() {
		return userbpo;
	}

	public void setUserbpo(IUserBPO userbpo) {
		this.userbpo = userbpo;
	}

	/**
	 * Service business object behind every data method here; it runs the SQL-style filters such as
	 * "id=5" or "serid=5".
	 */
	ISerBPO serbpo;
	
	public ISerBPO getSerbpo() {
		return serbpo;
	}
	
	public void setSerbpo(ISerBPO serbpo) {
		this.serbpo = serbpo;
	}
	
	/**
	 * Returns null, so this component supplies no initial data when loaded.
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	
	/**
	 * Builds one map per service, with provider fields taken from the first provider whose id
	 * equals the service's spid. When spid is null or no provider matches, the map has no spcode
	 * or spname keys. The nested scan costs services times providers.
	 */
	public List findMainListSet() throws AppException{
		List reslutlist = new ArrayList();
		List list = serbpo.findAllSerSerInfo();
		List sqlist = serbpo.findAllSerSp();
		for(int i=0;i<list.size();i++){
			Map resmap = new HashMap();
			SerSerInfoDTO serdto = (SerSerInfoDTO) list.get(i);
			resmap.put("id", serdto.getId());
			resmap.put("code", serdto.getCode());
			resmap.put("zhname", serdto.getZhname());
			resmap.put("version", serdto.getVersion());
			resmap.put("class_", serdto.getClass_()+"");
			resmap.put("usestatus", serdto.getUsestatus());	
			for(int j=0;j<sqlist.size();j++){
				SerSpInfoDTO spdto = (SerSpInfoDTO) sqlist.get(j);
				if(serdto.getSpid()!=null && spdto.getId()==serdto.getSpid().longValue()){
					resmap.put("spcode",spdto.getCode());
					resmap.put("spname",spdto.getName());
					break;
				}
			}		
			reslutlist.add(resmap);
		}
		return reslutlist;
	}
	
	/**
	 * Returns a one-element list holding a summary map for the service's call log, or an empty
	 * list for a null id. A non-numeric id throws NumberFormatException from Long.parseLong.
	 */
	public List findserByid(String serid) throws AppException{
		List resultList = new ArrayList();
		Map resultmap = new HashMap();
		if(serid == null || serid == ""){
			return resultList;
		}	
		List serlist = serbpo.findSerSerBySql("id="+Long.parseLong(serid.trim()));
		// When no service row matches, the name, version and registertime keys are left out, but
		// the call statistics are still computed.
		if(serlist.size()!=0){
			SerSerInfoDTO serdto = (SerSerInfoDTO) serlist.get(0);
			resultmap.put("servicename",serdto.getZhname() );
			resultmap.put("version",serdto.getVersion() );
			resultmap.put("registertime", serdto.getTime()+"");
		}
		List calllist = serbpo.findSerCallLogBySql("serid="+Long.parseLong(serid.trim()));
		resultmap.put("callcount", calllist.size());
		int failturecount = 0;
		long maxtime =0;
		long mintime =0;
		long timesum =0;
		// Example: running times 10, 30 and 20 give maxtime 30, mintime 10, timesum 60 and avgtime
		// 60/3 = 20.
		for(int i=0;i<calllist.size();i++){
			 SerCallLogDTO calllogdto= (SerCallLogDTO) calllist.get(i);
			 // Seeds max and min from the first entry, so mintime is a real value and not stuck at
			 // its initial 0.
			 if(i==0){
				 maxtime = calllogdto.getRunningtime();
				 mintime = calllogdto.getRunningtime();
			 }
			 // Counts entries whose succflag is exactly "1" into failturecount. A null succflag
			 // throws here.
			 if(calllogdto.getSuccflag().equals("1")){
				failturecount++;
			 }
			 if( maxtime<calllogdto.getRunningtime()){
				 maxtime = calllogdto.getRunningtime();
			 }
			 if(mintime>calllogdto.getRunningtime()){
				 mintime = calllogdto.getRunningtime();
			 }
			 timesum = timesum +calllogdto.getRunningtime();
		}
		resultmap.put("failturecount", failturecount);
		resultmap.put("maxtime", maxtime);
		resultmap.put("mintime", mintime);
		// An empty call log leaves timesum at 0, so this branch also avoids dividing by a zero
		// list size. The average uses integer division and drops any remainder.
		if(timesum != 0){
			resultmap.put("avgtime",timesum/calllist.size());
		}else{
			resultmap.put("avgtime",0);
		}		
		resultList.add(resultmap);
		return resultList;
	}
	
	/**
	 * Returns null for a null map. Otherwise it returns a map where "result" true plus an "error"
	 * message marks a problem. "result" is false when the name is free, and the map can be empty
	 * when no name was checked.
	 */
	public Object checkData(HashMap map) throws AppException{
		if(map != null ){
			Map maps=new HashMap();
		    if(map.get("zhname")!=null&&map.get("zhname")!=""&&map.get("zhname")!="null"){
		    	// Single quotes are doubled before the name is embedded in the filter, so a name
		    	// such as O'Neil stays one SQL string literal.
		    	List list = serbpo.findSerSerBySql("zhname='"+String.valueOf(map.get("zhname")).replace("'","''")+"'");
			    if(list.size()>0){
				    SerSerInfoDTO dto = (SerSerInfoDTO)list.get(0);
				    // A duplicate name blocks a new record, which has no id. It also blocks an
				    // edit when the matching row's id differs from the submitted id, so a record
				    // may keep its own name.
				    if(map.get("id")==null){
					    maps.put("result", true);
					    maps.put("error", "中文名称以存在，请重新填写");
				    	return maps;	
					   }else if(!dto.getId().toString().equals(map.get("id"))){
						maps.put("result", true);
					    maps.put("error", "中文名称以存在，请重新填写");
					    return maps;
					}
			    }else{
			    	maps.put("result", false);
			    }
	    	}
	    	// The class_ value must load on this JVM's classpath. A missing class_ becomes the
	    	// string "null" and fails the same check.
	    	try{
	    		 Class.forName(map.get("class_")+"");
	    	}catch(ClassNotFoundException e){
	    		maps.put("result", true);
			    maps.put("error", map.get("class_")+"这个类不存在，请重新填写");
			    return maps;
	    	}
		return maps;
	   }
	return null;
	}
	
	@SuppressWarnings("unchecked")
	public void saveDatas(HashMap map) throws IOException, AppException, ServletException, SmartUploadException {
		List resultList=new ArrayList();
		if(map != null ){
			StringBuffer urlBuffer=new StringBuffer();
			urlBuffer.append(map.get("url").toString().replace("??","&").replace("??","&"));
			SerSerInfoDTO serdto = new SerSerInfoDTO();
			    serdto.setCode(map.get("code")+"");
				serdto.setZhname(map.get("zhname")+"");
				serdto.setVersion(map.get("version")+"");
				// The provider is optional, and an empty spid leaves it unset.
				if(map.get("spid")!= null && !map.get("spid").toString().equals("")){
				    serdto.setSpid(Long.parseLong(map.get("spid")+""));
				}
				Date time = new java.sql.Date(new Date().getTime());
				serdto.setTime(time);
				serdto.setClass_(map.get("class_")+"");
				serdto.setAuthstatus(map.get("authstatus")+"");
				serdto.setUsestatus(map.get("usestatus")+"");
				serdto.setRemark(map.get("remark")+"");
				// SmartUpload needs service, initialize and upload to run in this order before
				// getFiles can return the request's files.
				SmartUpload su = new SmartUpload();
				su.service(this.getRequest(), this.getResponse());
				PageContext pageContext = JspFactory.getDefaultFactory().getPageContext(getPageServlet(), getRequest(), getResponse(), null, true, 0, true);			
				su.initialize(pageContext);
				su.upload();
				// Only the first uploaded file is read. A zero-size file leaves the test report
				// fields unset.
				com.jspsmart.upload.File file=su.getFiles().getFile(0);
				if(file.getSize() > 0){
					byte[] content = new byte[file.getSize()];
					// The upload is copied byte by byte into an array sized from file.getSize().
					for(int k=0;k<content.length;k++){
						content[k] = file.getBinaryData(k);
					}
					serdto.setTestreport(content);
					serdto.setTestreportName(file.getFileName());
				}
				// A new service starts with an empty call-log set.
				HashSet TSercalllogs = new HashSet();
				serdto.setTSercalllogs(TSercalllogs);
				try{
					serbpo.createSerSer(serdto);
				}catch(AppException e){
					throw new AppException("0",e.getMessage());
				}
				String type = "1";
				saveOperateLog(type);
				urlBuffer.append("&type=add&id=");
				urlBuffer.append(serdto.getId());
				this.getResponse().sendRedirect(urlBuffer.toString());
		}
	}
	
	/**
	 * Writes one operate-log row stamped with the current user, that user's address and the
	 * current time. Type "1" records service registration, "2" enabling, "3" disabling and "4"
	 * setting service security, and any other type gets a no-operation message. getAddrip is
	 * called on the current user, so a null user throws here.
	 */
	private void saveOperateLog(String type) throws AppException {
		SerOperateLogDTO serOperateLogdto = new SerOperateLogDTO();	
		serOperateLogdto.setType(type);
		UserDTO user = SecureUtil.getCurrentUser();
        serOperateLogdto.setTCauser(user);
        java.util.Date time = new java.util.Date();
        serOperateLogdto.setTime(time);
        serOperateLogdto.setClientip(user.getAddrip());
        if(type.equals("1")){
        	serOperateLogdto.setMessage("注册服务");
        } else if(type.equals("2")){
        	serOperateLogdto.setMessage("启用服务");
        } else if(type.equals("3")){
        	serOperateLogdto.setMessage("停用服务");
        }else if(type.equals("4")){
        	serOperateLogdto.setMessage("对服务设置安全");
        }else{
        	serOperateLogdto.setMessage("无操作消息");
        }
        serbpo.createOperateLog(serOperateLogdto);
	}
	
	/**
	 * Returns every user as a map with checked set to 1 when a user-link row for this service
	 * points at that user, else 0. Returns null for a null id.
	 */
	public List findalluser(String id) throws AppException,IOException{
		List resultList = new ArrayList();
		if(id == null || id == ""){
			return null;
		}
		List serl = serbpo.findSerUserBySql("serid="+Long.parseLong(id.trim()));
		List l = userbpo.findAll();
		for(int i=0;i<l.size();i++){
			UserDTO dto = (UserDTO)l.get(i);
			Map map = new HashMap();
			map.put("userid", dto.getUserid());
			map.put("name",dto.getName());
			map.put("code", dto.getCode());
			map.put("checked",0);
			for(int j=0;j<serl.size();j++){
				SerSerUserDTO sudto = (SerSerUserDTO) serl.get(j);
				if(sudto.getTCauser().getUserid() == dto.getUserid()){
					map.put("checked",1);
				}
			}
			resultList.add(map);
		}
		return resultList;
	}
	
    @SuppressWarnings("unchecked")
	public List saveseruser(HashMap paramMap)throws AppException{
		if(paramMap == null || paramMap.size() <=0 ){
			return null;
		}
		List resultList = new ArrayList();
		String id = null;
		id = paramMap.get("id").toString();	
		List l = serbpo.findSerSerBySql("id="+Long.parseLong(id.trim()));
		SerSerInfoDTO serinfodto = (SerSerInfoDTO) l.get(0);
		List serlist = serbpo.findSerUserBySql("serid="+Long.parseLong(id.trim()));
		String[] str = new String[serlist.size()];
		for(int i=0;i<serlist.size();i++){
			SerSerUserDTO seruesrdto = (SerSerUserDTO) serlist.get(i);
			str[i] = seruesrdto.getId().toString();
		}
		// deleteSerUser is skipped when the service has no existing links.
		if(str.length != 0){
			serbpo.deleteSerUser(str);
		}
		if(paramMap.get("ids")==null||paramMap.get("ids").equals("")||paramMap.get("ids").equals("null")){
			resultList.add(serinfodto);
		}else{
		    String ids = paramMap.get("ids").toString();	
		    String[] idParts = ids.trim().split(",");
		    for(int i=0;i<idParts.length;i++){
		    	SerSerUserDTO dto = new SerSerUserDTO();
			    dto.setTSerserinfo(serinfodto);
			    UserDTO userdto=userbpo.find(Integer.parseInt(idParts[i].toString()));
			    dto.setTCauser(userdto);
			    serbpo.createSerUser(dto);
			    resultList.add(dto);
		    }	
		}
		String type = "4";
		saveOperateLog(type);
		return resultList;
	}
    
    /**
     * Marks the service as in use (usestatus "1"), saves it and logs operation "2". The result
     * list holds the updated DTO.
     */
    public List setIsused(HashMap paramMap)throws AppException{
    	List resultList = new ArrayList();
		if(paramMap == null || paramMap.size() <=0){
			return null;
		}
		String id = null;
		id = paramMap.get("id").toString();	
		List l = serbpo.findSerSerBySql("id="+Long.parseLong(id.trim()));
		SerSerInfoDTO dto = (SerSerInfoDTO) l.get(0);
		dto.setUsestatus("1");	
		serbpo.updateSerSer(dto);
		resultList.add(dto);
		String type = "2";
		saveOperateLog(type);
		return resultList;
	}
    
    /**
     * Marks the service as disabled (usestatus "0"), saves it and logs operation "3". It otherwise
     * mirrors setIsused.
     */
    public List setDisable(HashMap paramMap)throws AppException{
    	List resultList = new ArrayList();
		if(paramMap == null || paramMap.size() <=0){
			return null;
		}
		String id = null;
		id = paramMap.get("id").toString();	
		List l = serbpo.findSerSerBySql("id="+Long.parseLong(id.trim()));
		SerSerInfoDTO dto = (SerSerInfoDTO) l.get(0);
		dto.setUsestatus("0");		
		serbpo.updateSerSer(dto);
		resultList.add(dto);
		String type = "3";
		saveOperateLog(type);
		return resultList;
	}
    
    /**
     * Lists the service's call records as maps, with the start, end and insert times formatted as
     * "yyyy-MM-dd HH:mm:ss". A null time or client throws.
     */
    public List findcalllogbyserid(HashMap paramMap)throws AppException{
    	SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		List resultList = new ArrayList();
		if(paramMap == null || paramMap.size() <=0){
			return null;
		}
		String serid = paramMap.get("id").toString();	
		List l = serbpo.findSerCallLogBySql("serid="+Long.parseLong(serid.trim()));
		for(int i=0;i<l.size();i++){
		    Map map = new HashMap();
			SerCallLogDTO dto = (SerCallLogDTO) l.get(i);
			map.put("id",dto.getId());
			map.put("client",dto.getClient().toString());
			// The regex matches one backslash and the replacement writes two, so C:\a becomes
			// C:\\a.
			String url=dto.getUrl().toString().replaceAll("\\\\","\\\\\\\\");
			map.put("url",url);
			map.put("callstarttime",sdf.format(dto.getCallstarttime()));
			map.put("callendtime",sdf.format(dto.getCallendtime()));
			map.put("runningtime",dto.getRunningtime());
			map.put("succflag",dto.getSuccflag());
			map.put("inserttime", sdf.format(dto.getInserttime()));
		    resultList.add(map);	
		}
		return resultList;
	}
    
    /**
     * Lists providers as id, code and a display value "code-name", sorted by code in ascending
     * string order. A null code throws inside the comparator.
     */
    public List findSpidList() throws AppException{
    	List resultlist = new ArrayList();
    	List list = serbpo.findAllSerSp();
    	for(int i=0;i<list.size();i++){
    		SerSpInfoDTO dto = (SerSpInfoDTO) list.get(i);
    		Map map = new HashMap();
    		map.put("id", dto.getId());
    		map.put("code", dto.getCode());
    		map.put("value", dto.getCode()+"-"+dto.getName());
    		resultlist.add(map);
    	}
		Collections.sort(resultlist, new Comparator(){
		
			public int compare(Object o1, Object o2) {
				    return ((String)((Map) o1).get("code")).compareTo((String)((Map) o2).get("code"));		
			}
		});
    	return resultlist;
    }    
}
