/*
 * Carries one message to be sent as named entries in the map inherited from CommonDTO: batch
 * number, model id, title, content, sync mode, type, user id, receiver, status, create and send
 * times, timer and retry count. Each accessor reads or writes one fixed key, so code that fills
 * the map directly must use the same key text.
 */
package com.zenmelin.framework.message.dto;

import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.message.Status;
import com.zenmelin.framework.message.SyncMode;
import com.zenmelin.framework.util.StringUtil;

import java.util.Map;

public class MessageDTO extends CommonDTO{
	private static final long serialVersionUID = 2644445532077798148L;
	private static final String BATCHNO = "batchno";
	private static final String MODELID = "modelid";
	private static final String TITLE = "title";
	private static final String CONTENT = "content";
	private static final String SYNCMODE = "syncmode";
	private static final String TYPE = "type";
	private static final String USERID = "userid";
	private static final String RECEIVER = "receiver";
	private static final String STATUS = "status";
	private static final String CREATETIME = "createtime";
	private static final String SENDTIME = "sendtime";
	private static final String TIMER = "timer";
	private static final String RETRYS = "retrys";
	public MessageDTO(){}
	public MessageDTO(Map map)
	{
		super(map);
	}
	
	public String getBatchno() {
		return getString(BATCHNO);
	}
	public void setBatchno(String batchno) {
		put(BATCHNO, batchno);
	}
	
	public String getModelid() {
		return getString(MODELID);
	}
	public void setModelid(String modelid) {
		put(MODELID, modelid);
	}
	
	public String getTitle() {
		return getString(TITLE);
	}
	public void setTitle(String title) {
		put(TITLE, title);
	}
	
	public String getContent() {
		return getString(CONTENT);
	}
	public void setContent(String content) {
		put(CONTENT, content);
	}
	
	public SyncMode getSyncmode() {
		// Reads the stored value with getInt and maps it through SyncMode.getEnum. The setter
		// below writes the enum's toString text, and a null argument there throws
		// NullPointerException.
		return SyncMode.getEnum(getInt(SYNCMODE));
	}
	public void setSyncmode(SyncMode syncmode) {
		put(SYNCMODE, syncmode.toString());
	}
	
	public String getType() {
		return getString(TYPE);
	}
	public void setType(String type) {
		put(TYPE, type);
	}
	
	public String getUserid() {
		return getString(USERID);
	}
	public void setUserid(String userid) {
		put(USERID, userid);
	}
	
	public String getReceiver() {
		return getString(RECEIVER);
	}
	public void setReceiver(String receiver) {
		put(RECEIVER, receiver);
	}
	
	public Status getStatus() {
		// Status follows the same pattern as the sync mode: it is read as an int and written as
		// toString text.
		return Status.getEnum(getInt(STATUS));
	}
	public void setStatus(Status status) {
		put(STATUS, status.toString());
	}
	
	public String getCreatetime() {
		return getString(CREATETIME);
	}
	public void setCreatetime(String createtime) {
		put(CREATETIME, createtime);
	}
	
	public String getSendtime() {
		return getString(SENDTIME);
	}
	public void setSendtime(String sendtime) {
		put(SENDTIME, sendtime);
	}
	
	
	public String getTimer() {
		return getString(TIMER);
	}
	public void setTimer(String timer) {
		put(TIMER, timer);
	}
	public void setSendtime() {
		// This overload takes no argument and stamps the send time with StringUtil.getSysDBDate.
		put(SENDTIME,  StringUtil.getSysDBDate());
	}
	
	public int getRetrys() {
		// Any exception from getInt, such as one for a missing or non-numeric entry, is treated as
		// zero retries.
		try{
			return getInt(RETRYS);
		}catch(Exception e){
			return 0;
		}
	}
	public void setRetrys(int retrys) {
		// Stores the int itself rather than its text, unlike the enum setters.
		put(RETRYS,retrys);
	}
	
	public Object clone(){
		// Copies the entries into a new MessageDTO with putAll, so the copy has its own map but
		// shares the entry values with this one.
		MessageDTO clone = new MessageDTO();
		clone.putAll(this);
		return clone;
	}
}
