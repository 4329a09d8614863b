/*
 * Stores, updates and deletes upload thread records through Hibernate or plain SQL, and reports
 * whether any thread of an upload file still has state 0. Lookups by guid go through a
 * synchronized map kept in the shared cache: an unlocked read serves hits, while a miss takes the
 * DAO's lock, checks the map again and stores the query result. The update and delete methods
 * leave cached entries as they are; only clearCacheByGuid removes one.
 */
package gov.calridor.fasp.xch.server.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dto.UploadThreadInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UploadThreadInfoDAO  extends CommonHibernateDAOSupport {
	//缓存 guid
	private static final String CACHE_KEY_UPLOADTHREADINFO_GUID = "xch.UPLOADTHREADINFO.GUID";
	/**
	 * Double-checked creation: the unlocked read serves the common case, and the second read under
	 * the lock keeps two threads from each installing a map; the map is wrapped with
	 * synchronizedMap because findUploadThreadInfoFromCache and clearCacheByGuid use it without
	 * the DAO's lock.
	 */
	private Map getUploadThreadInfoCache()
	{
		Map cache =	(Map) this.getCache().get(CACHE_KEY_UPLOADTHREADINFO_GUID);	 
		if (cache==null){
						
			synchronized ( this) {						
				cache = (Map) this.getCache().get(CACHE_KEY_UPLOADTHREADINFO_GUID);	

				
				if (cache==null){
					cache = Collections.synchronizedMap(new HashMap());
					this.getCache().put(CACHE_KEY_UPLOADTHREADINFO_GUID,cache);
				}	
				
			}
			
		}
return cache;
	}
	/**
	 * Drops the whole guid map, so the next access creates a new empty one.
	 */
	private synchronized void refreshCache(){
		this.getCache().remove(CACHE_KEY_UPLOADTHREADINFO_GUID);
	}
	/**
	 * Evicts one guid so the next cached lookup queries the database again.
	 */
	public void clearCacheByGuid(String guid){
		this.getUploadThreadInfoCache().remove(guid);
	}
	
	private static Log log = LogFactory.getLog(UploadThreadInfoDAO.class);

    /**  
     * 获得指定的上传线程信息
     * 
     * @param uploadThreadInfoId 上传线程信息ID
     *  
     */ 
    public UploadThreadInfo findUploadThreadInfoById(Integer uploadThreadInfoId) {

		UploadThreadInfo uploadThreadInfo = (UploadThreadInfo) this.get(UploadThreadInfo.class,uploadThreadInfoId);
        
	    return uploadThreadInfo;
	}
	public UploadThreadInfo findUploadThreadInfoFromCache(String guid){
		Map map = this.getUploadThreadInfoCache();
		Object result = map.get(guid);
		// A miss, or a guid cached as null, falls through to loadbyguid.
		if (result!=null)
			return (UploadThreadInfo)result;		
         
		return loadbyguid(guid);
	}
	/**
	 * Holds the DAO's lock and checks the map again, so a guid that another thread loaded
	 * meanwhile is not queried twice; the result is stored even when null, and a stored null still
	 * reads as a miss.
	 */
	private synchronized UploadThreadInfo loadbyguid(String guid)
	{
		UploadThreadInfo result=null;
		result=(UploadThreadInfo)this.getUploadThreadInfoCache().get(guid);
		if (result!=null) return result;
		result =  findUploadThreadInfoByGuid(guid);
		
		this.getUploadThreadInfoCache().put(guid,result);
	
		return result;
	}
	/**  
     * 获得指定的上传线程信息
     * 
     * @param guid 
     *  
     */ 
    public UploadThreadInfo findUploadThreadInfoByGuid(String guid) {

    	String queryString = "select uploadThreadInfo from UploadThreadInfo uploadThreadInfo where uploadThreadInfo.guid=?";
    	Object value = guid;
    	List uploadThreadInfoList = this.find(queryString,value);
		UploadThreadInfo uploadThreadInfo=null;
		// First match only; null when no record has this guid.
		if( uploadThreadInfoList.size()>0) uploadThreadInfo =( UploadThreadInfo) uploadThreadInfoList.get(0);
	    return uploadThreadInfo;
	}

    /**  
     * 根据上传文件信息ID获得已上传线程信息列表
     * 
     * @param uploadFileInfoId 上传文件信息ID
     *  
     */ 
    public List findUploadThreadInfoByUploadFileInfoId(Integer uploadFileInfoId) {

    	String queryString = "select uploadThreadInfo from UploadThreadInfo uploadThreadInfo where uploadThreadInfo.uploadFileInfo.uploadFileInfoId=?";
    	Object value = uploadFileInfoId;
    	List uploadThreadInfoList = this.find(queryString,value);
		 
	    return uploadThreadInfoList;
	}

       
    /**  
     * 添加上传线程信息
     * 
     * @param uploadThreadInfo 上传线程信息
     *  
     */ 
    public  Integer addUploadThreadInfo(UploadThreadInfo uploadThreadInfo){
		
		
		return (Integer)this.save(uploadThreadInfo);
	}

    
    /**  
     * 更新上传线程信息
     * 
     * @param uploadThreadInfo 上传线程信息
     *  
     */ 
    public void updateUploadThreadInfo(UploadThreadInfo uploadThreadInfo) throws AppException{
   	 		this.update(uploadThreadInfo);   	 			
   	 		// Flushes so the UPDATE is sent to the database within this call.
   	 		this.flush();    
	}

 
    /**  
     * 删除上传线程信息
     * 
     * @param uploadThreadInfoId 要删除的上传线程信息ID
     *  
     */
    
	public void deleteUploadThreadInfo(Integer uploadThreadInfoId){
    	UploadThreadInfo uploadThreadInfo= this.findUploadThreadInfoById(uploadThreadInfoId);
		
    	// A missing ID is ignored rather than reported.
    	if (uploadThreadInfo!=null) this.delete(uploadThreadInfo);
		
	}

	/** 
     * 更新指定的上传线程信息的线程状态
     * 
     * @param uploadThreadInfoId 要更新的上传线程信息ID　
     * @param threadState 要更新的线程状态 
     *  */
    
    public void updateUploadThreadInfoState(Integer uploadThreadInfoId ,int threadState) throws AppException{
    	
       UploadThreadInfo uploadThreadInfo= this.findUploadThreadInfoById(uploadThreadInfoId);
		
		// A missing record is logged and raised as AppException with "210001" as its first
		// argument.
		if (uploadThreadInfo==null){
			String errorMessage = "找不到上传线程信息[uploadThreadInfoId="+uploadThreadInfoId+"]";
			log.error(errorMessage);	
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001",messages ,messages);				
	     }else{
	    	 uploadThreadInfo.setThreadState(threadState);
	    	 this.update(uploadThreadInfo);
	     }
	}

    
    public void updateUploadThreadInfoStatebyjdbc(Integer uploadThreadInfoId ,int threadState) throws AppException{
    	// Sets the state with plain SQL without loading the record, so a copy of it held in the
    	// guid cache keeps its old state.
    	String sql="update t_exuploadthreadinfo t set t.threadstate =? where t.uploadthreadinfoid=?";
        List params= new ArrayList();
        params.add(new Integer(threadState));
        params.add(uploadThreadInfoId);
        executeUpdate(sql,params);
	}
    
    public void clearUploadThreadInfo(Integer uploadfileinfoid)throws AppException {
    	// Deletes every thread row of the file in one statement; cached guid entries for those
    	// rows stay until cleared.
    	String sql="delete from t_exuploadthreadinfo a where a.uploadfileinfoid=?";
     	List params = new ArrayList();
    	params.add(uploadfileinfoid);
     	executeUpdate(sql,params);
    	
	}

    /**  
     * 判断指定上传文件的所有上传线程是否都已完成（无状态为0的线程）
     * 
     * @param uploadfileinfoid 上传文件信息ID
     *  
     */ 
    public boolean finishedUpload(Integer uploadfileinfoid){
    	boolean result= false;
    	// Flushes pending session changes first, so the SQL count also sees thread states changed
    	// through Hibernate in this session.
    	super.flush();
    	String sql="select count(1) as icount from t_exuploadthreadinfo a where a.uploadfileinfoid=? " +
    			" and a.threadstate=0";
    	List params = new ArrayList();
    	params.add(uploadfileinfoid);
    	List list=executeQuery(sql,params);
    	if (list!=null && list.size()>0)
    	{
    		Map map = (HashMap)list.get(0);
    		// The count comes back as a String: "0" means no thread of the file has state 0, which
    		// also holds when the file has no threads, and gives true; a null or empty result list
    		// gives false.
    		if (((String)map.get("icount")).equalsIgnoreCase("0")){
  	    	  return true;
    		}else return false;
    		
    	}
    	return result;
	}
}
