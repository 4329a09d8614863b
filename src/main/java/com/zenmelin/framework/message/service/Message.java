package com.zenmelin.framework.message.service;

import com.zenmelin.framework.message.Status;
import com.zenmelin.framework.message.SyncMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息对象
 */
public class Message implements Cloneable, Serializable {

	private static final long serialVersionUID = -6629361618491245912L;

	/**
	 * Never null; setters append to this list rather than replacing it, so calling them twice
	 * accumulates users.
	 */
	public List<String> users = new ArrayList<String>();

	public String modelid; // 模块名称

	public String title; // 标题

	public String content; // 内容

	public SyncMode syncmode; // 同步方式

	public String type; // 消息类型

	public String receiver; // 投递接口实现类

	public Status status; // 状态

	public String createtime; // 创建时间

	public String timer; // 投递时间

	public String sendtime; // 发送时间

	public int retrys; // 重发次数

	/**
	 * Reads the flat string map produced by toMap. Unparsable syncmode or status becomes null and
	 * unparsable retrys becomes 0; a null value also throws NumberFormatException from parseInt
	 * and ends the same way.
	 */
	public void fromMap(Map m) {
		this.setUsers((String) m.get("users"));
		this.setModelid((String) m.get("modelid"));
		this.setTitle((String) m.get("title"));
		this.setContent((String) m.get("content"));

		try {
			this.setSyncmode(SyncMode.getEnum(Integer.parseInt((String) m
					.get("syncmode"))));
		} catch (NumberFormatException e) {
			this.syncmode = null;
		}
		this.setType((String) m.get("type"));
		this.setReceiver((String) m.get("receiver"));

		try {
			this.setStatus(Status.getEnum(Integer.parseInt((String) m
					.get("status"))));
		} catch (NumberFormatException e) {
			this.status = null;
		}
		this.setCreatetime((String) m.get("createtime"));
		this.setTimer((String) m.get("timer"));
		this.setSendtime((String) m.get("sendtime"));

		try {
			this.setRetrys(Integer.parseInt(String.valueOf(m.get("retrys"))));

		} catch (NumberFormatException e) {
			this.setRetrys(0);
		}
	}

	/**
	 * Users are joined with commas, e.g. [a, b] gives "a,b"; an empty list gives null. syncmode
	 * and status must be non-null or this throws NullPointerException. retrys is stored as an
	 * Integer, which fromMap reads through its string form.
	 */
	public Map toMap() {
		Map m = new HashMap();
		String usersstr = null;

		for (String user : users) {
			usersstr = usersstr != null ? usersstr + "," : "";
			usersstr = usersstr + user;
		}

		m.put("users", usersstr);
		m.put("modelid", this.modelid);
		m.put("title", this.title);
		m.put("content", this.content);
		m.put("syncmode", this.syncmode.toString());
		m.put("type", this.type);
		m.put("receiver", this.receiver);
		m.put("status", this.status.toString());
		m.put("createtime", this.createtime);
		m.put("timer", this.timer);
		m.put("sendtime", this.sendtime);

		m.put("retrys", this.retrys);
		
		return m;

	}

	/**
	 * @return the users
	 */
	public List<String> getUsers() {
		return users;
	}

	/**
	 * @param users
	 *            the users to set
	 */
	public void setUsers(String[] users) {
		// Appends; a null array throws NullPointerException.
		this.users.addAll(Arrays.asList(users));
	}

	/**
	 * 以,分割用户
	 * 
	 * @param usersStr
	 */
	public void setUsers(String usersStr) {
		// Null leaves the list unchanged; "a,b" adds two users.
		if (usersStr != null) {
			String[] usersPre = usersStr.split(",");
			this.users.addAll(Arrays.asList(usersPre));
		}
	}

	/**
	 * @return the modelid
	 */
	public String geModelid() {
		return modelid;
	}

	/**
	 * @param modelid
	 *            the modelid to set
	 */
	public void setModelid(String modelid) {
		this.modelid = modelid;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @param title
	 *            the title to set
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the content
	 */
	public String getContent() {
		return content;
	}

	/**
	 * @param content
	 *            the content to set
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return the syncmode
	 */
	public SyncMode getSyncmode() {
		return syncmode;
	}

	/**
	 * @param syncmode
	 *            the syncmode to set
	 */
	public void setSyncmode(SyncMode syncmode) {
		this.syncmode = syncmode;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the receiver
	 */
	public String getReceiver() {
		return receiver;
	}

	/**
	 * @param receiver
	 *            the receiver to set
	 */
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	/**
	 * @return the status
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(Status status) {
		this.status = status;
	}

	/**
	 * @return the createtime
	 */
	public String getCreatetime() {
		return createtime;
	}

	/**
	 * @param createtime
	 *            the createtime to set
	 */
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	/**
	 * @return the timer
	 */
	public String getTimer() {
		return timer;
	}

	/**
	 * @param timer
	 *            the timer to set
	 */
	public void setTimer(String timer) {
		this.timer = timer;
	}

	/**
	 * @return the sendtime
	 */
	public String getSendtime() {
		return sendtime;
	}

	/**
	 * @param sendtime
	 *            the sendtime to set
	 */
	public void setSendtime(String sendtime) {
		this.sendtime = sendtime;
	}

	/**
	 * @return the retrys
	 */
	public int getRetrys() {
		return retrys;
	}

	/**
	 * @param retrys
	 *            the retrys to set
	 */
	public void setRetrys(int retrys) {
		this.retrys = retrys;
	}

	/**
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow copy: the clone shares the same users list as the original.
		return super.clone();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("Message [users=");
		builder.append(users);
		builder.append(", modelid=");
		builder.append(modelid);
		builder.append(", title=");
		builder.append(title);
		builder.append(", content=");
		builder.append(content);
		builder.append(", syncmode=");
		builder.append(syncmode);
		builder.append(", type=");
		builder.append(type);
		builder.append(", receiver=");
		builder.append(receiver);
		builder.append(", status=");
		builder.append(status);
		builder.append(", createtime=");
		builder.append(createtime);
		builder.append(", timer=");
		builder.append(timer);
		builder.append(", sendtime=");
		builder.append(sendtime);
		builder.append(", retrys=");
		builder.append(retrys);
		builder.append("]");
		return builder.toString();
	}

}
