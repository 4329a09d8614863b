/*
 * Turns rows of the asynchronous message table into beans. getListByRs walks a result set and
 * builds one message per row through getDtoByRs, which lets CommonDTO read its own columns first
 * and then copies each named column into a field. The five string columns are copied as they are,
 * with no checks.
 */
package gov.calridor.framework.message;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * An asynchronous business message (table T_PUBASYNCHMESSAGE): the bean beanid handles message
 * later, in the message timer. Status 0 = waiting.
 */
public class AsynchMessage extends CommonDTO {

	private static final long serialVersionUID = 1L;

	private int msgid;
	private String beanid;
	private int billid;
	private byte status;
	private String message;
	private String text;
	private String string1;
	private String string2;
	private String string3;
	private String string4;
	private String string5;
	private Date startdate;
	private Date enddate;
	private int userid;
	private int vchtypeid;
	private int acctyear;

	/**
	 * The rows of a T_PUBASYNCHMESSAGE query as messages.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		// Each row gets a new AsynchMessage, so this instance only acts as the reader. An empty
		// result set gives an empty list, never null.
		List list = new ArrayList();
		// Reads until next() is false, which leaves the cursor past the last row; closing rs is
		// left to the caller.
		while (rs.next()) {
			AsynchMessage msg = new AsynchMessage();
			getDtoByRs(msg, rs);
			list.add(msg);
		}
		return list;
	}

	public void getDtoByRs(CommonDTO dto, ResultSet rs) throws SQLException {
		// The superclass fills its fields before this cast. If dto is not an AsynchMessage, the
		// cast throws ClassCastException.
		super.getDtoByRs(dto, rs);
		AsynchMessage msg = (AsynchMessage) dto;
		// The column is named id but is stored as msgid.
		msg.setMsgid(rs.getInt("id"));
		msg.setBeanid(rs.getString("beanid"));
		msg.setBillid(rs.getInt("billid"));
		// getByte returns 0 for SQL NULL, so a row without a status reads as waiting.
		msg.setStatus(rs.getByte("status"));
		msg.setMessage(rs.getString("message"));
		msg.setText(rs.getString("text"));
		msg.setString1(rs.getString("string1"));
		msg.setString2(rs.getString("string2"));
		msg.setString3(rs.getString("string3"));
		msg.setString4(rs.getString("string4"));
		msg.setString5(rs.getString("string5"));
		// getTimestamp keeps the time of day and stores a java.sql.Timestamp in the Date field, or
		// null for SQL NULL.
		msg.setStartdate(rs.getTimestamp("startdate"));
		msg.setEnddate(rs.getTimestamp("enddate"));
		// getInt returns 0 for SQL NULL, so a missing userid, vchtypeid or acctyear reads as 0.
		msg.setUserid(rs.getInt("userid"));
		msg.setVchtypeid(rs.getInt("vchtypeid"));
		msg.setAcctyear(rs.getInt("acctyear"));
	}

	public int getMsgid() {
		return msgid;
	}

	public void setMsgid(int msgid) {
		this.msgid = msgid;
	}

	public String getBeanid() {
		return beanid;
	}

	public void setBeanid(String beanid) {
		this.beanid = beanid;
	}

	public int getBillid() {
		return billid;
	}

	public void setBillid(int billid) {
		this.billid = billid;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getString1() {
		return string1;
	}

	public void setString1(String string1) {
		this.string1 = string1;
	}

	public String getString2() {
		return string2;
	}

	public void setString2(String string2) {
		this.string2 = string2;
	}

	public String getString3() {
		return string3;
	}

	public void setString3(String string3) {
		this.string3 = string3;
	}

	public String getString4() {
		return string4;
	}

	public void setString4(String string4) {
		this.string4 = string4;
	}

	public String getString5() {
		return string5;
	}

	public void setString5(String string5) {
		this.string5 = string5;
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getVchtypeid() {
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid) {
		this.vchtypeid = vchtypeid;
	}

	public int getAcctyear() {
		return acctyear;
	}

	public void setAcctyear(int acctyear) {
		this.acctyear = acctyear;
	}
}
