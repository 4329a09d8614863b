/*
 * Extends the task entity with status fields: status code and description, per-province return
 * info, province guid and send time. These use the same key/value storage as the parent.
 * CREATETIME repeats the parent's key string, so both classes read and write the same entry. The
 * additional description is written as a JSON object and read back by key.
 */
package gov.calridor.fasp2.xch.exchangeservice.dto;

import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：任务接收返回实体类----该实体中的任务反馈状态信息字段，
 * 1.该实体同时自备返回操作1(比如:核心发送任务返回状态1),也可以用作做接收任务状态2(比如交换平台接收到任务写入相关状态)；
 * 2.要作返回状态动作必须有任务guid,省guid。
 * 3.作为返回状态2时的情况下provinceguid作为省的字段。 
 */
public class XCHTaskStatusDTO extends XCHTaskDTO {

	
	private static final long serialVersionUID = 5340961867341916620L;
	
	//------------------------------------------
	/**任务状态码*/
	public static final String STATUSCODE = "statuscode";
	/**状态描述*/
	public static final String STATUSDESC = "statusdesc";
	/**各省返回信息*/
	public static final String ADDITIONALDESC = "additionaldesc";
	/**省主键*/
	public static final String PROVINCEGUID = "provinceguid";
	/**创建时间 */
	public static final String CREATETIME = "createtime";
	/**发送时间 */
	public static final String SENDTIME = "sendtime";
	//------------------------------------------

	/**
	 * 获取 任务主键
	 * @return 
	 */
	public String getTaskGuid() {
		return this.getString(TASKGUID);
	}


	/**
	 * 设置 任务主键
	 * @param guid
	 */
	public void setTaskGuid(String guid) {
		this.put(TASKGUID, guid);
	}
	
	/**
	 * 获取任务状态码
	 * @return
	 */
	public String getStatusCode(){
		return this.getString(STATUSCODE);
	}
	
	/**
	 * 设置任务状态码
	 */
	public void setStatusCode(String statuscode){
		this.put(STATUSCODE,statuscode);
	}

	/**
	 * 获取任务状态描述
	 * @return
	 */
	public String getStatusDesc(){
		return this.getString(STATUSDESC);
	}
	
	/**
	 * 设置任务状态描述
	 */
	public void setStatusDesc(String statusdesc){
		this.put(STATUSDESC,statusdesc);
	}
	
	/**
	 * 获取 各省返回信息
	 * @return
	 * @throws Exception 
	 */
	public Object getAdditionalDesc(String key) throws Exception{
		ObjectWriter write = new ObjectWriter();
		// The stored JSON object is wrapped in brackets so it parses as a one-element list, and
		// the key is then read from that element. For example, {"a":1} becomes [{"a":1}], and
		// getAdditionalDesc("a") returns 1.
		List<HashMap<String,Object>> list = (List<HashMap<String, Object>>)write.getObjectWithOutStructure("["+this.getString(ADDITIONALDESC)+"]");
		HashMap<String, Object> resultMap = null;
		// An empty parse result, or a null first element, yields null instead of an exception.
		if(list==null || list.isEmpty()){
			return null;
		}else{
			resultMap=list.get(0);
			if(resultMap!=null){
				return resultMap.get(key);
			}else{
				return null;
			}
		}
		
	}
	
	/**
	 * Overwrites any earlier additional description with a one-pair map, so only the last key set
	 * can be read back.
	 */
	public void setAdditionalDesc(String key,Object additionaldesc){
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(key, additionaldesc);
		try {
			this.put(ADDITIONALDESC, JsonUtils.ObjectToJson(map));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置 各省返回信息
	 * @param additionaldesc
	 */
	public void setAdditionalDesc(Map additionaldesc){
		try {
			// Stores the JSON of the whole map. On IOException the trace is printed and the
			// previous value stays unchanged.
			this.put(ADDITIONALDESC, JsonUtils.ObjectToJson(additionaldesc));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取省主键
	 * @return
	 */	
	public String getProvinceGuid(){
		return this.getString(PROVINCEGUID);
	}
	
	/**
	 * 设置 省主键
	 */	
	public void setProvinceGuid(String provinceguid){
		 this.put(PROVINCEGUID, provinceguid);
	}
	
	
	
	/**
	 * 设置创建时间
	 */
	public void setCreateTime(String createtime) {
		// Writes the same "createtime" entry as the parent's setter, so both behave alike.
		this.put(CREATETIME, createtime);
	}
	
	/**
	 * 设置创建时间
	 */
	public void setCreateTime() {
		this.put(CREATETIME, StringUtil.getSysDBDate());
	}
	
		
	/**
	 * 获取发送时间
	 */
	public String getSendTime() {
		return this.getString(SENDTIME);
	}
	
	/**
	* 设置发送时间
	*/
	public void setSendTime() {
		// Stamps the send time with StringUtil.getSysDBDate, the same source setCreateTime uses.
		this.put(SENDTIME, StringUtil.getSysDBDate());
	}
	
	/**
	 * 设置发送时间
	 */
	public void setSendTime(String sendtime) {
		// Stores the given text unchanged, so its format is up to the caller.
		this.put(SENDTIME, sendtime);
	}

}
