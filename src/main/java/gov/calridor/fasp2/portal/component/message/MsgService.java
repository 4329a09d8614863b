/*
 * Serves the portal's message component by turning current-user and external-system requests into
 * calls on a shared MsgBo and shaping the replies into maps, lists or strings. External callers
 * enter through testIMsg, which decodes JSON and routes by iType to one of five wrappers; each
 * wrapper times its MsgBo call and records input and output through addIMsgLog. User-facing
 * methods resolve the user's guid from SecureUtil, fetch a page of records plus counts, and write
 * the results back into the caller's own config map after clearing it. The msgBO field must be set
 * through setMsgBO before any method that uses it.
 */
package gov.calridor.fasp2.portal.component.message;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MsgService extends AbstractComponentService implements IMsgService {
	/**
	 * Set only through setMsgBO; every business and logging call in this class goes through it.
	 */
	private MsgBo    msgBO;

	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		// The component needs no server-side loading, so the incoming config is handed back as is.
		return config;
	}
	
	
	public String checkMsg() {
		String result="0";
		String userid = SecureUtil.getCurrentUser().getGuid();
		// The "0" above is only an initial value; the returned string always comes from MsgBo.
		result = msgBO.checkMsg(userid);
		return result;
	}
	
    /**
     * iType picks the operation: "1" saveMessageList, "2" saveMessageByAll, "3" DeleteMessage, "4"
     * deleteMessageAll, "5" FindMessages; any other value leaves result as "". eMsg is always
     * returned empty.
     */
    public Map testIMsg(String json,String system,String iType) throws IOException{
    	String result= "";
    	List list = new ArrayList();
    	try
		{
			//字符转换成List
			List lst = new ArrayList();
			// A list holding one empty map is handed to JsonToObject together with the JSON text.
			Map m = new HashMap();
			lst.add(m);
			// An empty json string skips decoding, and a decoding exception is only printed; in
			// both cases list stays empty and the chosen operation still runs.
			if(!"".equals(json)){
				list  = (List)JsonUtils.JsonToObject(json, lst);
			}
			
		
		}
	catch (Exception e){
		    e.printStackTrace();
    	}
    	
        if("1".equals(iType)){
        	result = JsonUtils.ObjectToJson(this.saveMessageList(list, system));
        }else if("2".equals(iType)){
        	result = new Boolean(this.saveMessageByAll(list, system)).toString();
        }else if("3".equals(iType)){
        	result = JsonUtils.ObjectToJson(this.DeleteMessage(list, system));
        }else if("4".equals(iType)){
        	result = new Boolean(this.deleteMessageAll(list, system)).toString();
        }else if("5".equals(iType)){
        	result = JsonUtils.ObjectToJson(this.FindMessages(list, system));
        }	
	    	   
    	String eMsg = "";
    	Map map = new HashMap();
    	map.put("result", result);
    	map.put("eMsg", eMsg);
    	return map;	
   }

	public List saveMessageList(List messagelist, String system) {
		// The start time is taken before the MsgBo call so the log covers its duration.
		String starttime = getSysTime();
		List list = new ArrayList();
		try{
			list = msgBO.saveMessageList(messagelist, system);
			String endtime = getSysTime();
			String intervalue = JsonUtils.ObjectToJson(messagelist);
			String returnvalue = JsonUtils.ObjectToJson(list);
			// Logging happens only after a successful call; if MsgBo or serialization throws, no
			// log row is written and whatever list holds at that point is returned.
			addIMsgLog(starttime, endtime, intervalue, returnvalue,
					"saveMessageList(List messagelist, String system)", system);
		}
		catch(Exception e){
		e.printStackTrace();
	  }
		return list;
	}
	 
	public boolean saveMessageByAll(List messagelist, String system) {
		String starttime = getSysTime();		
		boolean result = false; 
		try{
			result = msgBO.saveMessageByAll(messagelist, system);
			String endtime = getSysTime();
			String intervalue = JsonUtils.ObjectToJson(messagelist);
			// Logged as "true" or "false", matching the log format of the list-returning wrappers.
			String returnvalue = new StringBuilder().append(result).toString();
			addIMsgLog(starttime, endtime, intervalue, returnvalue,
					"saveMessageByAll(List messagelist, String system)", system);
	}
	catch(Exception e){
		e.printStackTrace();
	  }
		// False is returned both when MsgBo reports false and when any exception occurs.
		return result;
	}

	public List DeleteMessage(List messageid, String system) {
		String starttime = getSysTime();
		List list = new ArrayList();
		try{
			list = msgBO.DeleteMessage(messageid, system);
			String endtime = getSysTime();
			String intervalue = JsonUtils.ObjectToJson(messageid);
			String returnvalue = JsonUtils.ObjectToJson(list);
			addIMsgLog(starttime, endtime, intervalue, returnvalue,
					"DeleteMessage(List messageid, String system)", system);
		}
		catch(Exception e){
		e.printStackTrace();
		}
		return list;
	}
	 
	public boolean deleteMessageAll(List messageid, String system) {
		String starttime = getSysTime();
		boolean result = false;
		try{
			result =msgBO.deleteMessageAll(messageid, system);
			String endtime = getSysTime();
			String intervalue = JsonUtils.ObjectToJson(messageid);
			String returnvalue = new StringBuilder(String.valueOf(result))
							.toString();
			addIMsgLog(starttime, endtime, intervalue, returnvalue,
			"deleteMessageAll(List messageid, String system)", system);
		}	
		catch(Exception e){
		e.printStackTrace();
		}
		return result;
	}
	 
	public List FindMessages(List messagelist, String system) {
		String starttime = getSysTime();
		List list = new ArrayList();
		try{
			list = msgBO.FindMessages(messagelist, system);
			String endtime = getSysTime();
			String intervalue = JsonUtils.ObjectToJson(messagelist);
			String returnvalue = JsonUtils.ObjectToJson(list);
			addIMsgLog(starttime, endtime, intervalue, returnvalue,
					"FindMessages(List messagelist, String system)", system);
		}
		catch(Exception e){
		e.printStackTrace();
		}
		return list;
	 }
	
	/*
	 * @主要功能: 显示待处理信息，登陆时弹出
	 *
	 */
	public Map findwaittaskmessage() throws Exception{
		HashMap config = new HashMap();
		String userid = SecureUtil.getCurrentUser().getGuid();
		// msgList is put into config before saveAllMessage runs, because that method reads it back
		// from config.
		List msgList = msgBO.findMessages(userid);
		String popupremind = msgBO.isPopupremind(userid);
		config.put("msgList", msgList);
		// Only when popupremind is "0" and there is at least one message are they saved and
		// removed from the reply, so the client gets no list to pop up.
		if("0".equals(popupremind) && msgList.size()>0) {
			this.saveAllMessage(config);
			config.remove("msgList");
		}
		return config;
	}
		
	public void addIMsgLog(String start, String end, String intervalue, String returnvalue, String method,String system) {
	    msgBO.addIMsgLog(start, end, intervalue, returnvalue, method,system);
	}
		
	public String getSysTime() {
		 // A new formatter on each call keeps the non-thread-safe SimpleDateFormat from being
		 // shared between requests.
		 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 return df.format(new Date());
	}
	
	/*
	 * @主要功能: 用户通知信息
	 *
	 */
	public Map getMsgRecord(HashMap config) throws Exception{
		//获取页码
		int index = 1;
		try{
			// A missing index unboxes null and a non-Integer value fails the cast; both exceptions
			// are swallowed, so the page stays 1.
			index = (Integer) config.get("index");
		}catch(Exception e) {}

		String userid = SecureUtil.getCurrentUser().getGuid();
		Map warnMap = msgBO.warnToclear(userid); 
		String warnMsg = "";
		int count = 0; //数据条数
		int WARNLINE = 500;
		try{
			// If COUNT or WARNLINE cannot be parsed, the exception is printed and values parsed so
			// far are kept, with WARNLINE defaulting to 500.
			if(warnMap.get("COUNT")!=null)
				count = Integer.parseInt(warnMap.get("COUNT").toString());
			if(warnMap.get("WARNLINE")!=null)
				WARNLINE = Integer.parseInt(warnMap.get("WARNLINE").toString());
			if(count>WARNLINE)
				warnMsg = "您的消息记录已超过预警条数，请及时清理";
			
		}catch(Exception e) {
			e.printStackTrace();
		}
		// This fixed threshold of 800 is checked separately from WARNLINE, so clearing can happen
		// even without a warning, or be skipped after one.
		if(count>800) { //自动清理下
			msgBO.clearMsg(userid, count);
		}
		
		List msgList = new ArrayList();
		msgList = msgBO.getMsgRecord(userid, index, config);
		int totalmsgs = msgBO.getallMsgRecord(userid, config, 0);
		// The session's unreadMsg holds the status-0 total, so it refreshes every time this list
		// is loaded.
		getSession().setAttribute("unreadMsg",new StringBuilder(String.valueOf(totalmsgs)).toString());
		int hasreadcount = msgBO.getMessageCount(userid, 1);
		//待办
		int followcount = msgBO.getMessageCount(userid, 2);
		int messagecount = hasreadcount + totalmsgs;
		// Ceiling division by a page size of 15: 31 gives 2 + 1 = 3 pages, 30 gives 2, 0 gives 0.
		int pages = totalmsgs%15>0 ? totalmsgs/15 + 1:(totalmsgs/15);
		// The caller's map is cleared and reused as the reply, so request keys such as index are
		// gone afterwards.
		config.clear();
		config.put("result",new StringBuilder(String.valueOf(pages)).toString());
		config.put("data", msgList);
		config.put("totalmsgs", new StringBuilder(String.valueOf(totalmsgs)).toString());
		config.put("messagecount", new StringBuilder(String.valueOf(messagecount)).toString());
		config.put("hasreadcount", new StringBuilder(String.valueOf(hasreadcount)).toString());
		config.put("followcount",new StringBuilder(String.valueOf(followcount)).toString());
		config.put("warnMsg", warnMsg);
		return config;
	}
	
	//获取已处理
	public Map getHaveReadRecord(HashMap config) throws Exception{
		//获取页码
		int index = 1;
		try{
			index = (Integer) config.get("index");
		}catch(Exception e) {}
        
		List msgList = new ArrayList();
		String userid = SecureUtil.getCurrentUser().getGuid();
		msgList = msgBO.getHaveReadRecord(userid, index, config);
		// Status 1 is counted here; messagecount adds the status-0 count instead of the status-1
		// total of the other view.
		int totalmsgs = msgBO.getallMsgRecord(userid, config, 1);
		int newcount = msgBO.getMessageCount(userid, 0);
		int followcount = msgBO.getMessageCount(userid, 2);
		int messagecount = totalmsgs + newcount;
		int pages = totalmsgs%15>0 ? totalmsgs/15 + 1:(totalmsgs/15);
		config.clear();
		config.put("result",new StringBuilder(String.valueOf(pages)).toString());
		config.put("data", msgList);
		config.put("totalmsgs", new StringBuilder(String.valueOf(totalmsgs)).toString());
		config.put("messagecount", new StringBuilder(String.valueOf(messagecount)).toString());
		config.put("newcount", new StringBuilder(String.valueOf(newcount)).toString());
		config.put("followcount", new StringBuilder(String.valueOf(followcount)).toString());
		return config;
	}
	
	//获取待处理
	public Map getfollowupRecord(HashMap config) throws Exception{
		//获取页码
		int index = 1;
		try{
			index = (Integer) config.get("index");
		}catch(Exception e) {}
        
		List msgList = new ArrayList();
		String userid = SecureUtil.getCurrentUser().getGuid();
		msgList = msgBO.getfollowupRecord(userid, index, config);
		// Status 2 total; messagecount here sums only the status-0 and status-1 counts, excluding
		// this view's own total.
		int totalmsgs = msgBO.getallMsgRecord(userid, config, 2);
		int newcount = msgBO.getMessageCount(userid, 0);
		int hasreadcount = msgBO.getMessageCount(userid, 1);
		int messagecount = newcount + hasreadcount;
		int pages = totalmsgs%15>0 ? totalmsgs/15 + 1:(totalmsgs/15);
		config.clear();
		config.put("result",new StringBuilder(String.valueOf(pages)).toString());
		config.put("data", msgList);
		config.put("totalmsgs", new StringBuilder(String.valueOf(totalmsgs)).toString());
		config.put("messagecount", new StringBuilder(String.valueOf(messagecount)).toString());
		config.put("newcount", new StringBuilder(String.valueOf(newcount)).toString());
		config.put("hasreadcount", new StringBuilder(String.valueOf(hasreadcount)).toString());
		return config;
	}
		
	/*
	 * @主要功能: 更新待办状态
	 *
	 */
	public void updatestatus(String id, String source) throws Exception{
		msgBO.updatestatus(id, source);
	}
		
	//删除通知，去掉ids末尾的分隔符
	public void delMsgRecord(String ids) throws Exception{
		// ids must end with exactly one separator character and must be non-empty, since
		// substring(0, -1) throws on an empty string.
		ids = ids.substring(0, ids.length()-1);
		msgBO.delMsgRecord(ids);
	}
	
	public void saveAllMessage(HashMap config) {
		UserDTO userdto = SecureUtil.getCurrentUser();
		String userid = userdto.getGuid();
		List msgList = (List) config.get("msgList");
		// A null msgList does nothing; otherwise existing entries are deleted before the new ones
		// are saved for this user.
		if(msgList!=null) {
			msgBO.delAllMessage(msgList, userid);
			msgBO.saveAllMessage(userid, msgList);
		}
	}
	
	/**
	 * 保存通知或待办记录
	 * type 不为 1 时先删除已存在的记录
	 */
	public void saveMessageRecord(HashMap config) throws Exception{
		try{
			String userid = SecureUtil.getCurrentUser().getGuid();
			String itemid = config.get("itemid")!=null ? config.get("itemid").toString():"";
			// A missing type defaults to "0", so the delete of prior records for itemid runs
			// unless type is explicitly "1"; a missing itemid becomes "".
			String type = config.get("type")!=null ? config.get("type").toString():"0";
			if(!"1".equals(type)) {
				msgBO.delmsg(itemid, userid);
			}
			msgBO.saveMessageRecord(userid, config);
		}catch(Exception e) {
			e.printStackTrace();
			// The exception is printed and then rethrown, so callers still see the failure.
			throw e;
		}
	}

	/*
	 * @主要功能: 待办消息设置
	 *
	 */
	public void saveSetUp(HashMap para) {
		// The user comes from getAuthUser().getUser() here, not from getCurrentUser as in most
		// other methods.
		UserDTO user = SecureUtil.getAuthUser().getUser();
		String userid = user.getGuid();
		msgBO.saveSetUp(userid, para);
	}
	
	public Map getSetUp(HashMap config) {
		Map map = new HashMap();
		// On any exception the empty map created above is returned instead of settings.
		try{
			UserDTO user = SecureUtil.getAuthUser().getUser();
			String userid = user.getGuid();
			map = msgBO.getSetUp(userid);
		}catch(Exception e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/**
	 * 消息跟进
	 */
	public void followup(HashMap config) throws Exception{
		msgBO.followup(config);
	}
	
	public void autoCleanMsg() throws Exception{
		msgBO.autoCleanMsg();
	}

	
	
	public MsgBo getMsgBO() {
		return msgBO;
	}
	public void setMsgBO(MsgBo msgBO) {
		this.msgBO = msgBO;
	}
	@Override
	public List findMessages(List messagelist, String system) {
		// Returns null without calling MsgBo; external lookups go through FindMessages instead.
		return null;
	}


	

}
