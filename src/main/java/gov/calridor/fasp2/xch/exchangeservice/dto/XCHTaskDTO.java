/*
 * Describes an exchange-platform task as fields stored under the key constants through the
 * inherited put and getString. Most fields are stored as given, but an app id may be lower-cased
 * and a task guid may be generated from the task type plus a timestamp. List and map fields are
 * serialized to JSON when set and turned back into objects through ObjectWriter when read, so each
 * getter expects the value its setter wrote.
 */
package gov.calridor.fasp2.xch.exchangeservice.dto;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：交换平台任务实体类
 */
public class XCHTaskDTO extends FaspDTO {
	
	private static final long serialVersionUID = 303793950773872335L;
	
	//------------------------------------------
	/**任务guid*/
	public static final String TASKGUID = "guid";
	/**调用交换平台模块标识*/
	public static final String APPID = "appid";
	/**省份 省份代码;省份代码;省份代码 （多个逗号分隔）*/
	public static final String PROVINCECODE = "provincecode";
	/**消息类型 任务所需接收返回信息的业务类型*/
	public static final String TASKTYPE = "tasktype";
	/**省份信息 省份文件guid 可以为多个; 分割*/
	public static final String PROVINCEINFO = "provinceinfo";
	/**任务消息信息 任务消息体（如:加密信息、转换信息、调用模块的相关参数（核心必填，用作混合调用交换平台调用）信息等）*/
	public static final String MESSAGEINFO = "messageinfo";
	/**附加信息 附加信息*/
	public static final String ADDITIONALINFO = "additionalinfo";
	//------------------------------------------
	/**省系统处理该任务业务Bean id*/
	public static final String BEANID = "beanid";
	
	/**创建时间 */
	public static final String CREATETIME = "createtime";
	
	public XCHTaskDTO(){}
	
	/**
	 * Produces the upper-cased task type followed by a yyyyMMddHHmmss timestamp and unpadded
	 * milliseconds of one to three digits. For type "abc" this gives "ABC" plus 15 to 17 digits.
	 * Two calls with the same type in the same millisecond give the same id, and a null tasktype
	 * throws NullPointerException.
	 */
	private String xchloadSysGuid(String tasktype){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmssS");
		return tasktype.toUpperCase()+simpleDateFormat.format(new Date());
	}
	
	/**
	 * 获取 任务主键
	 * @return 
	 */
	public String getTaskGuid() {
		return this.getString(TASKGUID);
	}

	/**
	 * 设置 任务主键
	 * @param taskguid
	 */
	public void setTaskGuid(String taskguid,boolean isdefault) {
		// When isdefault is true, the argument is used as the task-type prefix of a generated id,
		// not as the id itself.
		if(isdefault){
			this.put(TASKGUID, xchloadSysGuid(taskguid));
		}else{
			this.setTaskGuid(taskguid);
		}
	}

	/**
	 * 设置 任务主键
	 * @param taskguid
	 */
	public void setTaskGuid(String taskguid) {
		this.put(TASKGUID, taskguid);
	}
	
	/**
	 * 获取 调用交换平台模块标识
	 * @return
	 */
	public String getAppId() {
		return this.getString(APPID);
	}
	
	/**
	 * 设置 调用交换平台模块标识
	 * @param appid
	 */
	public void setAppId(String appid) {
		// The id is always stored lower-cased, and a null appid throws NullPointerException.
		this.put(APPID, appid.toLowerCase());
	}
	
	public void setAppId(String appid,boolean hasShortName) {
		// With hasShortName false the id keeps its case; with true this behaves like
		// setAppId(String).
		if(!hasShortName){
			this.put(APPID, appid);
		}else{
			this.put(APPID, appid.toLowerCase());
		}
	
	}

	/**
	 * 设置 省份代码;省份代码;省份代码 （多个逗号分隔）
	 * @param provincecode
	 */
	public void setProvinceCode(String provincecode) {
		this.put(PROVINCECODE, provincecode);
	}
	
	/**
	 * 获取省份代码;省份代码;省份代码 （多个逗号分隔）
	 * @return
	 */
	public String getProvinceCode(){
		return this.getString(PROVINCECODE);
	}
	
	/**
	 * 获取 任务类型
	 * @return
	 */
	public String getTaskType(){
		return this.getString(TASKTYPE);
	}

	/**
	 * 设置 任务类型
	 * @param tasktype
	 */
	public void setTaskType(String tasktype){
		this.put(TASKTYPE, tasktype);
	}
	
	/**
	 * 获取 业务处理省I系统为接收方所需的包括：数据库连接、FTP连接、文件存储局址、 系统转换必需的参数及其他省业务系统为接收发而需要的供参数等
	 * @return
	 * @throws Exception 
	 * @throws IOException 
	 */
	public Object getProvinceInfo() throws IOException, Exception{
		ObjectWriter write = new ObjectWriter();
		// Expects the JSON string written by setProvinceInfo; any exception from ObjectWriter
		// propagates to the caller.
		return write.getObjectWithOutStructure(this.getString(PROVINCEINFO));
	}
	
	/**
	 * 设置 业务处理省I系统为接收方所需的包括：数据库连接、FTP连接、文件存储局址、 系统转换必需的参数及其他省业务系统为接收发而需要的供参数等
	 * @param provinceinfo
	 */
	public void setProvinceInfo(List<String> provinceinfo){

		// If serialization fails, the stack trace is printed and any earlier provinceinfo value
		// stays in place.
		try {
			this.put(PROVINCEINFO, JsonUtils.ObjectToJson(provinceinfo));
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * 获取报文体 本次业务的数据信息，包括：XML文件消息、二进制流文件、FTP地址信息（或者是其他携带的）
	 * @return
	 * @throws Exception 
	 * @throws IOException 
	 */
	public Object getMessageInfo() throws IOException, Exception{
		ObjectWriter write = new ObjectWriter();
		return write.getObjectWithOutStructure(this.getString(MESSAGEINFO));
	}
	
	/**
	 * 设置 报文体 本次业务的数据信息，包括：XML文件消息、二进制流文件、FTP地址信息（或者是其他携带的）
	 * @param messageinfo
	 */
	public void setMessageInfo(List<String> messageinfo){
		// As in setProvinceInfo, a failed serialization leaves the previous messageinfo unchanged.
		try {
			this.put(MESSAGEINFO, JsonUtils.ObjectToJson(messageinfo));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}	
	

	/**
	 * 功能：附加信息
	 */
	@SuppressWarnings("unchecked")
	public Map<String, Object> getAdditionalInfo() throws AppException{
		Map<String,Object> addinfo =null;
		try {
			ObjectWriter write = new ObjectWriter();
			// Any failure, including a stored value that is not a Map, is rethrown as an
			// AppException with code 11070000 and the cause's message.
			addinfo = (Map<String, Object>) write.getObjectWithOutStructure(this.getString(ADDITIONALINFO));
			return addinfo;
		} catch (Exception e) {
			throw new AppException("11070000",e.getMessage());
		}
	

	}
	
	
	public void putAdditionalInfo(String key,Object additionalinfo){
		// A new one-entry map is built each time, so the stored additionalinfo is replaced rather
		// than merged. For example, putAdditionalInfo("a",1) followed by putAdditionalInfo("b",2)
		// leaves only b.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, additionalinfo);
		try {
			this.put(ADDITIONALINFO, JsonUtils.ObjectToJson(map));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	public void putAdditionalInfo(Map<String, Object> additionalinfo){
		try {
			this.put(ADDITIONALINFO, JsonUtils.ObjectToJson(additionalinfo));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 功能：获取 省系统处理该任务业务Bean id
	 */
	public String getBeanId() {
		return this.getString(BEANID);
	}
	
	/**
	 * 功能：设置 省系统处理该任务业务Bean id
	 */
	public void setBeanId(String beanid) {
		this.put(BEANID, beanid);
	}
	
	
	/**
	 * 获取创建时间
	 * @return
	 */
	public String getCreateTime() {
		return this.getString(CREATETIME);
	}

	/**
	* 设置创建时间
	*/
	public void setCreateTime() {
		// Stamps the time from StringUtil.getSysDBDate; the String overload stores the caller's
		// value unchanged.
		this.put(CREATETIME, StringUtil.getSysDBDate());
	}
	
	/**
	* 设置创建时间
	*/
	public void setCreateTime(String createTime) {
		this.put(CREATETIME, createTime);
	}

}
