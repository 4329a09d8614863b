/*
 * Carries one user-change log entry: the log fields inherited from SystemLog, the entry's own
 * logsubid and prevlogid, and a snapshot of the user's account fields. UserLogDAO passes an
 * instance as a row mapper, whose getListByRs builds one new entry per result-set row through
 * getDtoByRs. copyData fills the user snapshot from a UserDTO and returns the same object, so it
 * can be chained into a call that writes the entry. The remaining members are plain accessors.
 */
package gov.calridor.fasp.ca.user;

import gov.calridor.framework.log.systemlog.SystemLog;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserLogDTO extends SystemLog{
	/**
	 * Fixed so serialized entries stay compatible while the class shape is unchanged.
	 */
	private static final long	serialVersionUID	= 1217545596524706244L;
	
	//日志表
	private int logsubid;
	private int prevlogid;
	//用户表
	private String code;
	private java.util.Date createdate;
	private int userid;
	/**
	 * Nullable Integer ids: createUserLog writes null as 0, and getDtoByRs reads SQL NULL back as
	 * Integer 0, never null.
	 */
	private Integer managerid;
	private String name;
	private int onlinenum;
	private java.util.Date overduedate;
	private String password;
	private String organtype;
	private Integer organid;
	private String addrip;
	private java.util.Date logindate;
	private String remark;
	private byte state;
	private byte type;
	private java.util.Date updatedate;
	private Integer userclsid;
	private int loginmode;
	private String cardcode;
	private String organname;
	 /**
	  * The receiver only acts as a mapper; each row gets a fresh instance, so the receiver's own
	  * fields stay untouched, and an empty result set yields an empty list.
	  */
	 public List getListByRs(ResultSet rs) throws SQLException{
			List list=new ArrayList();
		 	while(rs.next()){
		 		UserLogDTO logDTO=new UserLogDTO();
		 		this.getDtoByRs(logDTO,rs);
		 		list.add(logDTO);
		 	}
		 	return list;
		}
		
		public void getDtoByRs(UserLogDTO logDTO,ResultSet rs) throws SQLException{
			// Inherited log columns are filled first; every column named below must be present in
			// the result set, which the DAO's queries supply through u.* and the listed l columns.
			super.getDtoByRs(logDTO,rs);
			logDTO.setLogsubid(rs.getInt("logsubid"));
		 	logDTO.setPrevlogid(rs.getInt("prevlogid"));
		 	logDTO.setCode(rs.getString("code"));
		 	logDTO.setCreatedate(rs.getDate("createdate"));
		 	// getInt returns 0 for SQL NULL, so the boxed value is 0 rather than null.
		 	logDTO.setManagerid(new Integer(rs.getInt("managerid")) );
		 	logDTO.setName(rs.getString("name"));
		 	logDTO.setOrganid(new Integer(rs.getInt("organid")));
		 	logDTO.setOrgantype(rs.getString("organtype"));
		 	logDTO.setOverduedate(rs.getDate("overduedate"));
		 	logDTO.setPassword(rs.getString("password"));
		 	logDTO.setRemark(rs.getString("remark"));
		 	logDTO.setUserid(rs.getInt("userid"));
		 	logDTO.setCardcode(rs.getString("cardcode"));
		 	// state and type are read as bytes, matching the setByte used for state on insert.
		 	logDTO.setState(rs.getByte("state"));
		 	logDTO.setUserclsid(new Integer(rs.getInt("userclsid")));
		 	logDTO.setLoginmode(rs.getInt("loginmode"));
		 	logDTO.setOnlinenum(rs.getInt("onlinenum"));
		 	logDTO.setUpdatedate(rs.getDate("updatedate"));
		 	logDTO.setType(rs.getByte("type"));
		}
		/**
		 * Copies the user fields in place and returns this; logsubid, prevlogid, organname and the
		 * inherited log fields are left as they were and must be set separately before the entry
		 * is written.
		 */
		public UserLogDTO copyData(UserDTO user){
			this.addrip=user.getAddrip();
		    this.cardcode=user.getCardcode();
		    this.code=user.getCode();
		    this.createdate=user.getCreatedate();
		    this.logindate=user.getLogindate();
		    this.loginmode=user.getLoginmode();
		    this.managerid=user.getManagerid();
		    this.name=user.getName();
		    this.onlinenum=user.getOnlinenum();
		    this.organid=user.getOrganid();
		    this.organtype=user.getOrgantype();
		    this.overduedate=user.getOverduedate();
		    this.password=user.getPassword();
		    this.remark=user.getRemark();
		    this.state=user.getState();
		    this.type=user.getType();
		    this.updatedate=user.getUpdatedate();
		    this.userclsid=user.getUserclsid();
		    this.userid=user.getUserid();
		    return this;
		}
		public String getAddrip(){
			return addrip;
		}
		public void setAddrip(String addrip){
			this.addrip = addrip;
		}
		public String getCode(){
			return code;
		}
		public void setCode(String code){
			this.code = code;
		}
		public java.util.Date getCreatedate(){
			return createdate;
		}
		public void setCreatedate(java.util.Date createdate){
			this.createdate = createdate;
		}
		public java.util.Date getLogindate(){
			return logindate;
		}
		public void setLogindate(java.util.Date logindate){
			this.logindate = logindate;
		}
		public Integer getManagerid(){
			return managerid;
		}
		public void setManagerid(Integer managerid){
			this.managerid = managerid;
		}
		public String getName(){
			return name;
		}
		public void setName(String name){
			this.name = name;
		}
		public int getOnlinenum(){
			return onlinenum;
		}
		public void setOnlinenum(int onlinenum){
			this.onlinenum = onlinenum;
		}
		public Integer getOrganid(){
			return organid;
		}
		public void setOrganid(Integer organid){
			this.organid = organid;
		}
		public String getOrgantype(){
			return organtype;
		}
		public void setOrgantype(String organtype){
			this.organtype = organtype;
		}
		public java.util.Date getOverduedate(){
			return overduedate;
		}
		public void setOverduedate(java.util.Date overduedate){
			this.overduedate = overduedate;
		}
		public String getPassword(){
			return password;
		}
		public void setPassword(String password){
			this.password = password;
		}
		public String getRemark(){
			return remark;
		}
		public void setRemark(String remark){
			this.remark = remark;
		}
		public int getUserid(){
			return userid;
		}
		public void setUserid(int userid){
			this.userid = userid;
		}
		public int getLogsubid() {
			return logsubid;
		}
		/**
		 * Although the parameter is named logid, the value is stored in logsubid.
		 */
		public void setLogsubid(int logid) {
			this.logsubid = logid;
		}
		public int getPrevlogid() {
			return prevlogid;
		}
		public void setPrevlogid(int prevlogid) {
			this.prevlogid = prevlogid;
		}
		public int getLoginmode(){
			return loginmode;
		}
		public void setLoginmode(int loginmode){
			this.loginmode = loginmode;
		}
		public byte getState(){
			return state;
		}
		public void setState(byte state){
			this.state = state;
		}
		/**
		 * Held as a byte, but createUserLog binds it with setInt, so it is widened to int on
		 * insert.
		 */
		public byte getType(){
			return type;
		}
		public void setType(byte type){
			this.type = type;
		}
		public java.util.Date getUpdatedate(){
			return updatedate;
		}
		public void setUpdatedate(java.util.Date updatedate){
			this.updatedate = updatedate;
		}
		public Integer getUserclsid(){
			return userclsid;
		}
		public void setUserclsid(Integer userclsid){
			this.userclsid = userclsid;
		}
		public String getCardcode() {
			return cardcode;
		}
		public void setCardcode(String cardcode) {
			this.cardcode = cardcode;
		}
		public String getOrganname() {
			return organname;
		}
		public void setOrganname(String organname) {
			this.organname = organname;
		}
}
