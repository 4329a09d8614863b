/*
 * Manages a file storage server's settings and its conversion from one save type to another,
 * keeping the values in an injected cache (serverproperties) and the database table
 * FW_T_FUDSPROPERTIES. The remote and cache services must be set through their setters before
 * other methods run. updateFUDSSaveType validates the request, marks the cache with TRANSFORMING,
 * and starts TRANS_THREAD_NUM Transformer threads. Those threads take file guids from one shared
 * list through getToTransFileGuid. The last thread to finish calls reset(true), which writes the
 * new settings to the database and clears all conversion state.
 */
package com.zenmelin.businessframework.common.fudsmanager;

import com.zenmelin.businessframework.common.fudsclient.service.IFUDSClusterService;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSRemoteService;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class FUDSManager {
	private static Logger logger = Logger.getLogger(FUDSManager.class);

	private static FUDSManager instance = null;
	private IFUDSRemoteService remoteservice;
	private ICacheService serverproperties;
	
	private FUDSManager(){};
	/**
	 * Lazy singleton; the method is synchronized so concurrent first calls still create only one
	 * instance.
	 */
	public synchronized static FUDSManager getInstance(){
		if(instance == null){
			instance = new FUDSManager();
		}
		return instance;
	}
	
	/**
	 * 获取文件服务器参数
	 * @param name 参数名称
	 * @return 参数名称对应的属性值
	 * @throws AppException
	 */
	public String getFUDSPropertie(String name) throws AppException{
		return serverproperties.get(name).toString();
	}
	/**
	 * 修改文件服务器参数
	 * @param name 参数名称
	 * @param value 参数对应的属性值类型
	 * @throws AppException
	 */
	//实际的文件服务器中的参数名称对应关系
	//buffersize         BUFFERSIZE int数据类型
	//filemaxsize        FILEMAXSIZE bigint数据类型
	//fileserver         FILESERVER varchar(128)数据类型
	//updateserver       不使用
	//maxdownload        MAXDOWNLOAD int类型
	//maxtranstime       MAXTRANSTIME int类型
	//maxupload          MAXUPLOAD int类型
	//password           PASSWORD varchar(128)类型
	//savetype           SAVETYPE int类型，其中0为错误
	//username           USERNAME varchar(128)类型
	public boolean updateFUDSProperties(String name,Object value) throws AppException{
		return updateFUDSProperties(name, value, false);
	}
	/**
	 * Set by each call of the three-argument updateFUDSProperties to the matched column name, or
	 * left null when the name matches none.
	 */
	String columnname = null;
	/**
	 * Matching ignores case and converts value to the column's type, e.g. name "maxupload" with
	 * value "30" gives column MAXUPLOAD and Integer 30. Unless force is set, an equal cached value
	 * skips the write; it still returns true. The SQL has no WHERE clause, so it sets the column
	 * on every row of the table.
	 */
	public boolean updateFUDSProperties(String name,Object value, boolean force) throws AppException{
		columnname = null;
		if(name.equalsIgnoreCase("BUFFERSIZE")){
			columnname = "BUFFERSIZE";
			value = new Integer(value.toString());
		}
		if(name.equalsIgnoreCase("FILEMAXSIZE")){
			columnname = "FILEMAXSIZE";
			value = new Long(value.toString());

		}
		if(name.equalsIgnoreCase("FILESERVER")){
			columnname = "FILESERVER";
			value = value==null?null:value.toString();

		}
		
		if(name.equalsIgnoreCase("MAXDOWNLOAD")){
			columnname = "MAXDOWNLOAD";
			value = new Integer(value.toString());

		}
		if(name.equalsIgnoreCase("MAXTRANSTIME")){
			columnname = "MAXTRANSTIME";
			value = new Integer(value.toString());

		}
		if(name.equalsIgnoreCase("MAXUPLOAD")){
			columnname = "MAXUPLOAD";
			value = new Integer(value.toString());

		}
		if(name.equalsIgnoreCase("PASSWORD")){
			columnname = "PASSWORD";
			value = value==null?null:value.toString();

		}
		if(name.equalsIgnoreCase("SAVETYPE")){
			columnname = "SAVETYPE";
			value = new Integer(value.toString());

		}
		if(name.equalsIgnoreCase("USERNAME")){
			columnname = "USERNAME";
			value = value==null?null:value.toString();

		}
		if(columnname!=null){
			name = name.toUpperCase();
			// The cache is compared with the converted value, so a cached Integer 30 equals the
			// new Integer 30 and nothing is written.
			if(!force &&serverproperties.get(name).equals(value)){
				
				logger.debug("文件服务器参数"+name+"未变化");
			}else{
				CommonJdbcDaoSupport.instanceDao().update("update FW_T_FUDSPROPERTIES set "+columnname+" = ?",value);
				serverproperties.put(name, value);
		    	logger.info("修改文件服务器的参数"+name+"为"+value);
			}
			return true;
		}else{
	    	logger.debug("参数"+name+"名称有误，请检查");
		}
	
		return false;
	}
	
	
	/**
	 * 获取文件服务器的磁盘容量
	 * @return 剩余空间FREESPACE和已用空间USEDSPACE，查询失败时为0
	 * @throws AppException
	 */
	public Map<String,Long> getFUDSDiskSpace() throws AppException{
		// Both stay 0 if the first remote call fails; if only getUsedSpace fails, the free space
		// already read is kept.
		long freespace = 0,usedspace = 0;
		try {
			freespace = remoteservice.getFreeSpace();
			usedspace = remoteservice.getUsedSpace();
		} catch (Exception e) {
			logger.info("查询文件服务器存储空间失败");
			e.printStackTrace();
		}
		
		
		Map<String,Long> result = new HashMap<String,Long>();
		result.put("FREESPACE", freespace);
		result.put("USEDSPACE", usedspace);
		return result;
	}
	
	/**
	 * 验证指定的存储方式是否允许转存
	 * 任何存储方式都不允许转存为数据库存储方式，
	 * 当前存储方式无效时返回参数错误
	 * @param newSaveType 要转存的存储方式
	 * @return 验证结果，符合转存要求返回null，否则返回异常信息
	 */
	public AppException checkSaveType(int newSaveType) throws AppException{
		// The cached value is unboxed from Integer, so a different stored type throws
		// ClassCastException. Any current type of 1, 2 or 3 rejects a new type of 1; any other
		// current type gives the parameter error.
		int oldSaveType = (int) serverproperties.get("SAVETYPE");
		if(oldSaveType == 1){
			if(newSaveType == 1){
				return new AppException("10770020","存储转换方式不允许");
			}
		}else if(oldSaveType == 2){
			if(newSaveType == 1){
				return new AppException("10770020","存储转换方式不允许");
			}
		}else if(oldSaveType == 3){
			if(newSaveType == 1){
				return new AppException("10770020","存储转换方式不允许");
			}
		}else{
			return new AppException("10770023","参数错误");
		}
		return null;
	}
	/**
	 * 验证文件存储服务器权限
	 * @param newSaveType
	 * @param newFilePath
	 * @param newUsername
	 * @param newPassword
	 * @return 返回验证结果
	 */
	public AppException checkFolder(int newSaveType,String newFilePath,String newUsername,String newPassword) throws AppException{
		
		// Stays null for save types other than 2 and 3, which then ends in the address error
		// below.
		List<Object> validate = null;
		if(newSaveType == 2){
			if(newFilePath == null || newFilePath.equals("")){
				return new AppException("10770023","参数错误");
			}
			validate = getClusterservice().checkPrivilege(newFilePath, newUsername, newPassword);
		}else if(newSaveType == 3){
			validate = getClusterservice().checkHDFSPrivilege(newFilePath);
		}
		if(validate!= null && validate.size()>0){
			for(int i=0;i<validate.size();i++){
				String validateStr = validate.get(i).toString();
				// Each element is expected as "ip;result"; the first server whose result is not
				// the no-error code stops the loop with an exception naming that server.
				String ip = validateStr.split(";")[0];
				String validateresult = validateStr.split(";")[1];
				if(validateresult.equals(IFUDSClusterService.ERROR_CODE_NO_ERROR)){
					logger.debug("服务器"+ip+"的权限验证通过");
				}else{
					logger.error("服务器"+ip+"的权限验证未通过:"+validateresult);
					return new AppException("10770077","服务器"+ip+"的权限验证未通过:"+validateresult);
				}
			}
			return null;
			
		}else{
			logger.info("未找到文件服务器");
			return new AppException("10770031","hdfs服务器地址错误");
		}
	}
	/**
	 * Collects guids whose conversion failed; a new synchronized list is made per conversion and
	 * reset(true) sets it back to null.
	 */
	List<String> failguids=null;
	/**
	 * Hold the requested settings until reset(true) writes them to the database.
	 */
	private int newSaveType;;
	private String newFilePath=null;
	private String newUsername=null;
	private String newPassword=null;
	
	public List<String> updateFUDSSaveType(final int newSaveType,String newFilePath,String newUsername,String newPassword) throws AppException{
		// Checks both the field and the cache key, so a conversion started elsewhere and recorded
		// in the cache also blocks this one.
		if(this.transformstarted || serverproperties.get("TRANSFORMING") !=null){
			throw new AppException("10770024","正在转换中，不允许再进行转换操作");
		}else{
			Integer integer = (Integer) serverproperties.get("SAVETYPE");
			AppException checkException = null;
			checkException = checkSaveType(newSaveType);
			if(checkException!=null){
				throw checkException;
			}
			checkException = checkFolder(newSaveType,newFilePath,newUsername,newPassword);
			if(checkException!=null){
				throw checkException;
			}
			this.transformstarted = true;
			serverproperties.put("TRANSFORMING", true);
			// If the remote start fails, both busy markers are cleared before rethrowing, so a
			// later call can try again.
			try{
				remoteservice.startTransform();
			}catch(Throwable t){
				this.transformstarted = false;
				serverproperties.remove("TRANSFORMING");
				throw t;
			}
			try{
				// The previous settings stay in the _TEMP keys while the conversion runs;
				// reset(true) removes them.
				serverproperties.put("SAVETYPE_TEMP", serverproperties.get("SAVETYPE"));
				serverproperties.put("FILESERVER_TEMP", serverproperties.get("FILESERVER"));
				serverproperties.put("USERNAME_TEMP", serverproperties.get("USERNAME"));
				serverproperties.put("PASSWORD_TEMP", serverproperties.get("PASSWORD"));
				// The cache shows the new settings at once, while the database keeps the old ones
				// until reset(true).
				serverproperties.put("SAVETYPE", newSaveType);
				serverproperties.put("FILESERVER", newFilePath);
				serverproperties.put("USERNAME", newUsername);
				serverproperties.put("PASSWORD", newPassword);
				this.newSaveType = newSaveType;
				this.newFilePath = newFilePath;
				this.newUsername = newUsername;
				this.newPassword = newPassword;
				
				failguids =Collections.synchronizedList(new ArrayList<String>());
				fileguids = remoteservice.getFileGuids();
				// With an empty list each worker finds nothing, calls reset() at once, and the
				// second call finishes the conversion.
				transformTotalNum = fileguids.size();
				// The workers move the files; the last one to finish calls reset(true).
				for(int i=0;i<TRANS_THREAD_NUM;i++){
					new Thread(new Transformer()).start();
				}
				
			}catch(Exception e){
				logger.debug("文件服务器转存错误，");
				e.printStackTrace();
				// No worker runs: reset(true) persists the new settings and clears all conversion
				// state at once.
				reset(true);
				return null;
			}
			
		}
		
		// Returns null on every path; the workers keep running after the return, and progress is
		// read through getTransformedFileNum.
		return null;
	}
	/**
	 * Volatile because the workers update these while other threads read them through the getters.
	 */
	private volatile boolean transformstarted  = false;
	private volatile long transformTotalNum = 0;
	private volatile long transfromedNum = 0;
	/**
	 * reset() compares the finished-thread count with this value, so it must equal the number of
	 * threads started.
	 */
	private static final int TRANS_THREAD_NUM = 2;
	
	 private  List<String> fileguids;
	class Transformer implements Runnable{

		@Override
		public void run() {
			// A false result and an exception both add the guid to failguids, and the loop goes on
			// with the next guid.
			String fileguid = getToTransFileGuid();
			while(fileguid!=null){
					try {
						if(remoteservice.transSaveFile(fileguid)){
							logger.debug("文件"+fileguid+"转换成功");
						}else{
							logger.info("文件"+fileguid+"转换失败");
							// failguids is a synchronized list, shared by the workers.
							failguids.add(fileguid);
						}
					} catch (Exception e) {
						e.printStackTrace();
						failguids.add(fileguid);
					}
					fileguid = getToTransFileGuid();
				}
			// Called once per worker after the shared list runs out.
			reset();
		}
		
	}
	/**
	 * 获取要转码的文件guid
	 * @return
	 */
	private synchronized String getToTransFileGuid(){
		if( fileguids != null && (transfromedNum< fileguids.size())){
				String result = fileguids.get((int) transfromedNum);
				transfromedNum++;
				System.out.println("当前处理第"+transfromedNum+"个文件，guid为"+result);
				return result;
			}
			return null;
	}
	private int endthread = 0;
	/**
	 * 每完成一个线程，reset一次，计数endthread总数
	 * 直到所有线程都执行完毕，endthread值为2才复位
	 */
	private synchronized void reset(){
		endthread ++;
		System.out.println("文件转存线程执行完毕，执行完毕线程数为"+endthread);
		if(endthread == TRANS_THREAD_NUM){
			remoteservice.allTransformComplete();
			reset(true);
		}
	}
	/**
	 * Does nothing when b is false. The writes use force=true because the cache already holds the
	 * new values, so without it the equality check would skip the database update.
	 */
	private synchronized void reset(boolean b) {
		if(b){
			serverproperties.remove("SAVETYPE_TEMP");
			serverproperties.remove("FILESERVER_TEMP");
			serverproperties.remove("USERNAME_TEMP");
			serverproperties.remove("PASSWORD_TEMP");
			
			try {
				updateFUDSProperties("SAVETYPE", newSaveType,true);
				updateFUDSProperties("FILESERVER", newFilePath,true);
				updateFUDSProperties("USERNAME", newUsername,true);
				updateFUDSProperties("PASSWORD", newPassword,true);
			} catch (AppException e) {
				e.printStackTrace();
			}
			this.transformstarted = false;
			
			serverproperties.remove("TRANSFORMING");
			
			fileguids=null;
			failguids=null;
			newSaveType =0;
			newFilePath=null;
			newUsername=null;
			 newPassword=null ;
			endthread=0;
			 transformTotalNum = 0;
			 transfromedNum = 0;
		}
		
	}

	/**
	 * Maps the cached save type 1, 2 and 3 to database, file system and HDFS storage; any other
	 * value gives the error text.
	 */
	public String getSaveTypeStr(){
		int oldSaveType = (int) serverproperties.get("SAVETYPE");
		if(oldSaveType == 1){
			return "数据库存储";
		}else if(oldSaveType == 2){
			return "文件系统存储";
		}else if(oldSaveType == 3){
			return "HDFS系统存储";
		}
		return "错误的存储方式";
	}
	
	/**
	 * 获取FUDS集群服务器列表
	 * @return 返回FUDS集群服务器IP地址列表
	 */
	@SuppressWarnings("unchecked")
	public List<String> getFUDSServers(){
		try {
			return getClusterservice().getServerName();
		} catch (Exception e) {
			logger.info("查询文件服务器名称失败");
			e.printStackTrace();
		}
		return new ArrayList();
	}
	/**
	 * 获取FUDS集群服务器中指定那台上的在线人员
	 * @return 返回在线人员列表
	 */
	@SuppressWarnings("unchecked")
	public List<Map> getOnlineUsers(String fudsservername){
		try {
			return getClusterservice(fudsservername).getOnlines();
		} catch (Exception e) {
			logger.info("查询文件服务器在线用户失败");
			e.printStackTrace();
		}
		return new ArrayList();
	}
	
	
	/**
	 * Reads the cache key, while the two count getters read the transformstarted field.
	 */
	public boolean isTransformstarted() {
		if(serverproperties.get("TRANSFORMING") !=null){
			return true;
		}
		return false;
	}
	public long getTotalTransformFileNum(){
		if(transformstarted){
			return transformTotalNum;
		}
		return 0;
	}
	public long getTransformedFileNum(){
		if(transformstarted){
			return transfromedNum;
		}
		return 0;
	}
	/**
	 * Unlike getOnlineUsers, exceptions from the cluster service are not caught here.
	 */
	public List getCurrentList(){
		return getClusterservice().getOnlines();
	}
	public IFUDSRemoteService getRemoteservice() {
		return remoteservice;
	}
	public void setRemoteservice(IFUDSRemoteService remoteservice) {
		this.remoteservice = remoteservice;
	}
	
	public IFUDSClusterService getClusterservice(){
		// Fetches the bean on every call, passing "*" where the overload below passes a given
		// server name.
		return (IFUDSClusterService) ServiceFactory.getBean("fuds.fudsclusterservice", "*", null);
	}
	public IFUDSClusterService getClusterservice(String fudsservername){
		return (IFUDSClusterService) ServiceFactory.getBean("fuds.fudsclusterservice", fudsservername, null);
	}
	public ICacheService getServerproperties() {
		return serverproperties;
	}
	public void setServerproperties(ICacheService serverproperties) {
		this.serverproperties = serverproperties;
	}

}
