/*
 * Carries one notice (title, body, times, attachment id and count, receiver and receiver type,
 * status, sender, region and rejection reason) as values in the inherited FaspDTO map under
 * lowercase keys. Plain string values pass through put and getString unchanged. The two enum-typed
 * values are stored as their numeric text through the enums' toString and turned back with
 * getEnum. A stored value that is null or empty therefore reads back as null, and so does a number
 * outside the enum's codes.
 */
package gov.calridor.fasp2.portal.dto;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.Serializable;

/**
 * 公告dto
 */
public class NoticeDTO extends FaspDTO implements Serializable {

	/**
	 * 保存主键
	 */
	private String guid;

	/**
	 * 标题
	 */
	private String title;

	/**
	 * 正文
	 */
	private String content;

	/**
	 * 创建时间
	 */
	private String createtime;

	/**
	 * 截止日期
	 */
	private String deadtime;

	/**
	 * 附件ID编码
	 */
	private String attatchment;

	/**
	 * 接收方类型
	 */
	private UserTypeEnum receivertype;

	/**
	 * 接收方
	 */
	private String receiver;

	/**
	 * 状态
	 */
	private NoticeStatusEnum status;

	/**
	 * 发送人
	 */
	private String creater;

	/**
	 * 发送人名称
	 */
	private String creatername;

	/**
	 * 行政区域
	 */
	private String admdiv;

	/*
	 * 行政区域名称
	 */
	private String admdivname;

	/*
	 * 公告附件个数
	 */
	
	private int attatchnum;

	/**
	 * 被驳回时的驳回理由.
	 */
	private String reason;

	/**
	 * 名称:receivertype</br>
	 * 定义:</br>
	 * @param receivertype 要设置的接收方类型
	 */
	public void setReceivertype(UserTypeEnum receivertype) {
		// Stores the numeric code as text, for example FINANCIAL is kept as "1". The argument must
		// not be null, since toString is called on it.
		this.put("receivertype", receivertype.toString());
	}

	public UserTypeEnum getReceivertype() {
		// Reverses setReceivertype: "1" goes through Integer.valueOf to 1 and through
		// UserTypeEnum.getEnum to FINANCIAL. Non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		String receivertype = this.getString("receivertype");
		if (receivertype != null && !"".equals(receivertype))
			return UserTypeEnum.getEnum(Integer.valueOf(receivertype));
		return null;
	}

	/**
	 * 名称:status</br> 定义:</br>
	 *
	 * @param status
	 *            要设置的status
	 */
	public void setStatus(NoticeStatusEnum status) {
		// Stored as the status code, for example REJECT becomes "-1". The status must not be null.
		this.put("status", status.toString());
	}

	public NoticeStatusEnum getStatus() {
		// For example "2" reads back as APPROVED, while "9" reads back as null because
		// NoticeStatusEnum.getEnum has no case for it.
		String status = this.getString("status");
		if (status != null && !"".equals(status))
			return NoticeStatusEnum.getEnum(Integer.valueOf(status));
		return null;
	}

	public void setTitle(String title) {
		this.put("title", title);
	}

	public String getTitle() {
		return this.getString("title");
	}

	/**
	 * 名称:content</br> 定义:</br>
	 *
	 * @param content
	 *            要设置的content
	 */
	public void setContent(String content) {
		this.put("content", content);
	}

	public String getContent() {
		return this.getString("content");
	}

	/**
	 * 名称:createtime</br> 定义:</br>
	 *
	 * @param createtime
	 *            要设置的createtime
	 */
	public void setCreatetime(String createtime) {
		this.put("createtime", createtime);
	}

	public String getCreatetime() {
		return this.getString("createtime");
	}

	/**
	 * 名称:deadtime</br> 定义:</br>
	 *
	 * @param deadtime
	 *            要设置的deadtime
	 */
	public void setDeadtime(String deadtime) {
		this.put("deadtime", deadtime);
	}

	public String getDeadtime() {
		return this.getString("deadtime");
	}

	/**
	 * 名称:attatchment</br> 定义:</br>
	 *
	 * @param attatchment
	 *            要设置的attatchment
	 */
	public void setAttatchment(String attatchment) {
		this.put("attatchment", attatchment);
	}

	public String getAttatchment() {
		return this.getString("attatchment");
	}

	/**
	 * 名称:receiver</br> 定义:</br>
	 *
	 * @param receiver
	 *            要设置的receiver
	 */
	public void setReceiver(String receiver) {
		this.put("receiver", receiver);
	}

	public String getReceiver() {
		return this.getString("receiver");
	}

	/**
	 * 名称:creater</br> 定义:</br>
	 *
	 * @param creater
	 *            要设置的creater
	 */
	public void setCreater(String creater) {
		this.put("creater", creater);
	}

	public String getCreater() {
		return this.getString("creater");
	}

	/**
	 * 名称:creatername</br> 定义:</br>
	 *
	 * @param creatername
	 *            要设置的creatername
	 */
	public void setCreatername(String creatername) {
		this.put("creatername", creatername);
	}

	public String getCreatername() {
		return this.getString("creatername");
	}

	/**
	 * 名称:guid</br> 定义:</br>
	 *
	 * @param guid
	 *            要设置的guid
	 */
	public void setGuid(String guid) {
		this.put("guid", guid);
	}

	public String getGuid() {
		return this.getString("guid");
	}

	/**
	 * 名称:admdiv</br>
	 * 定义:</br>
	 * @param admdiv 要设置的admdiv
	 */
	public void setAdmdiv(String admdiv) {
		// The region code is kept separately from its display name, which setAdmdivname stores
		// under its own key.
		this.put("admdiv", admdiv);
	}

	public String getAdmdiv() {
		return this.getString("admdiv");
	}

	/**
	 * 名称:驳回理由</br> 定义:</br>
	 *
	 * @param reason
	 *            要设置的驳回理由
	 */
	public void setReason(String reason) {
		this.put("reason", reason);
	}

	public String getReason() {
		return this.getString("reason");
	}

	/*
	 * 行政区域名称
	 */
	public void setAdmdivname(String admdivname) {
		this.put("admdivname", admdivname);
	}

	public String getAdmdivname() {
		return this.getString("admdivname");
	}


/**
 * @param attatchnum 公告附件个数
 */
	public void setAttatchnum(int attatchnum) {
		// Stored as an int rather than as text, unlike the enum-coded values, and read back
		// through getInt.
		this.put("attatchnum", attatchnum);
	}

	public Integer getAttatchnum() {
		return this.getInt("attatchnum");
	}
}
