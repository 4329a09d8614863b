/*
 * Forwards each message operation unchanged to the MsgDAO in msgDAO and returns its result, so
 * MsgService reaches the data layer only through this class. Its only logic is a null check that
 * skips the bulk delete. msgDAO has to be injected through setMsgDAO before use, because the
 * forwarding methods dereference it without a check.
 */
package gov.calridor.fasp2.portal.component.message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgBo {	
	private MsgDAO  msgDAO;
	
	public String checkMsg(String userid) {
		return msgDAO.checkMsg(userid);
	}
	
	public String isPopupremind(String userid) {
		return msgDAO.isPopupremind(userid);
	}
	
	/**
	 * Per-user lookup that MsgService.findwaittaskmessage uses for the login popup. It is separate
	 * from the list-and-system FindMessages further down, and the two names differ only in case.
	 */
	public List findMessages(String userid) {
		return msgDAO.findMessages(userid);
	}
	
	public List saveMessageList(List messagelist,String system){
		return msgDAO.saveMessageList(messagelist, system);
	}
	public boolean saveMessageByAll(List messagelist,String system){	
		return msgDAO.saveMessageByAll(messagelist, system);
	}
	public List DeleteMessage(List messageid,String system){
		return msgDAO.DeleteMessage(messageid, system);
	}
	public boolean deleteMessageAll(List messageid,String system){
		return msgDAO.deleteMessageAll(messageid, system);
	}
	 public List FindMessages(List messagelist,String system){
		 return msgDAO.FindMessages(messagelist, system);
	 }
	 
	 public void addIMsgLog(String start, String end, String intervalue, String returnvalue, String method,String system) {
	    msgDAO.addIMsgLog(start, end, intervalue, returnvalue, method,system);
	 }
	
	/**
	 * index is the page number, which MsgService sets to 1 when it is missing. config is the
	 * caller's request map, and MsgService clears it only after these calls return.
	 */
	public List getMsgRecord(String userid, int index, Map config) {
		return msgDAO.getMsgRecord(userid, index, config);
	}
	
	public List getHaveReadRecord(String userid, int index, Map config) {
		return msgDAO.getHaveReadRecord(userid, index, config);
	}
	
	public List getfollowupRecord(String userid, int index, Map config) {
		return msgDAO.getfollowupRecord(userid, index, config);
	}
	
	/**
	 * MsgService passes flag 0 from getMsgRecord, 1 from getHaveReadRecord and 2 from
	 * getfollowupRecord, so the flag selects which record set is counted.
	 */
	public int getallMsgRecord(String userid, Map config, int flag) {
		return msgDAO.getallMsgRecord(userid, config, flag);
	}
	
	//获取已处理，待处理记录数
	public int getMessageCount(String userid, int flag) {
		return msgDAO.getMessageCount(userid, flag);
	}
	
	/**
	 * 更新待办状态
	 * @param id
	 * @param source
	 */
	public void updatestatus(String id, String source) {
		msgDAO.updatestatus(id, source);
	}
	
	public void followup(HashMap config) {
		msgDAO.followup(config);
	}
	public void delMsgRecord(String ids) {
		msgDAO.delMsgRecord(ids);
	}
	
	public void saveAllMessage(String userid, List msgList) {
		msgDAO.saveAllMessage(userid, msgList);
	}
	
	public void delAllMessage(List msgList, String userid) {
		// A null list returns here without reaching the DAO.
		if(msgList == null) return;
		msgDAO.delAllMessage(msgList, userid);
	}
	
	public void saveMessageRecord(String userid, HashMap config) {
		msgDAO.saveMessageRecord(userid, config);
	}
	
	public void delmsg(String itemid, String userid) {
		msgDAO.delmsg(itemid, userid);
	}
	
	public void saveSetUp(String userid, HashMap para) {
		msgDAO.saveSetUp(userid, para);
	}
	
	public Map getSetUp(String userid) {
		return msgDAO.getSetUp(userid);
	}
	
	public Map warnToclear(String userid){
		return msgDAO.warnToclear(userid);
	}
	
	/**
	 * MsgService calls this with the current record count once that count passes 800.
	 */
	public void clearMsg(String userid, int count){
		msgDAO.clearMsg(userid,count);
	}
	
	//自动清理
	public void autoCleanMsg() throws Exception{
		msgDAO.autoCleanMsg();
	}

	public MsgDAO getMsgDAO() {
		return msgDAO;
	}

	public void setMsgDAO(MsgDAO msgDAO) {
		this.msgDAO = msgDAO;
	}
}
