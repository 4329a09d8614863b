/*
 * Holds one seal record read from a database row, with plain accessors for each column.
 * getListByRs walks a ResultSet and builds one new instance per row. For each row it calls
 * getDtoByRs, which first lets the CommonDTO base read its own columns and then copies this
 * class's columns by name. The two constructors either set only id, name and byname or leave every
 * field at its default.
 */
package gov.calridor.fasp.sec.seal.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SealDTO extends CommonDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	private int itemid;
	private int id;
	private String name;
	private int agencyid;
	private int type;
	private java.util.Date startdate;
	private java.util.Date enddate;
	
	/**
	 * The setter and getter pass the same array reference through, so a caller that changes the
	 * array changes this object's data too.
	 */
	private byte[] chart;
	private String remark;
	private String byname;
	private int isused;
	
	private String serverip;
	private int userid;
	private String certificate;
	
	public int getItemid() {
		return itemid;
	}
	public void setItemid(int itemid) {
		this.itemid = itemid;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public int getAgencyid() {
		return agencyid;
	}
	public void setAgencyid(int agencyid) {
		this.agencyid = agencyid;
	}
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public java.util.Date getStartdate() {
		return startdate;
	}
	public void setStartdate(java.util.Date startdate) {
		this.startdate = startdate;
	}
	
	public java.util.Date getEnddate() {
		return enddate;
	}
	public void setEnddate(java.util.Date enddate) {
		this.enddate = enddate;
	}
	
	public byte[] getChart() {
		return chart;
	}
	public void setChart(byte[] chart) {
		this.chart = chart;
	}
	
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getByname() {
		return byname;
	}
	public void setByname(String byname) {
		this.byname = byname;
	}
	
	public int getIsused() {
		return isused;
	}
	public void setIsused(int isused) {
		this.isused = isused;
	}
	
	public String getServerip() {
		return serverip;
	}
	public void setServerip(String serverip) {
		this.serverip = serverip;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public String getCertificate() {
		return certificate;
	}
	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}
	public SealDTO(int id,String name,String byname){
		super();
		this.id=id;
		this.name=name;
		this.byname=byname;
	}
	public SealDTO(){
		super();
	}
	/**
	 * Reads rs from its current position to the end, so an empty result set gives an empty list.
	 * The caller keeps ownership of rs, because it is advanced here but never closed.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {

		List list = new ArrayList();
		while (rs.next()) {
			SealDTO sealDTO = new SealDTO();
			getDtoByRs(sealDTO, rs);
			list.add(sealDTO);
		}
		return list;
	}

	/**
	 * Fills the passed-in sealDTO rather than this instance. Every column named below must exist
	 * in the result set, or the JDBC getter throws SQLException. SQL NULL in an int column becomes
	 * 0, while NULL strings, bytes and dates stay null.
	 */
	public void getDtoByRs(SealDTO sealDTO, ResultSet rs) throws SQLException {
		// The base class reads its own fields from the same row first, before this class's columns
		// are copied.
		super.getDtoByRs(sealDTO, rs);

		sealDTO.setItemid(rs.getInt("itemid"));
		sealDTO.setId(rs.getInt("id"));
		sealDTO.setType(rs.getInt("type"));
		sealDTO.setServerip(rs.getString("serverip"));
		sealDTO.setAgencyid(rs.getInt("agencyid"));
		sealDTO.setByname(rs.getString("byname"));
		sealDTO.setCertificate(rs.getString("certificate"));
		sealDTO.setChart(rs.getBytes("chart"));
		// getDate returns a java.sql.Date, which is a java.util.Date, so it fits the field
		// directly.
		sealDTO.setEnddate(rs.getDate("enddate"));
		sealDTO.setStartdate(rs.getDate("startdate"));
		sealDTO.setIsused(rs.getInt("isused"));
		sealDTO.setName(rs.getString("name"));
		sealDTO.setRemark(rs.getString("remark"));
		sealDTO.setUserid(rs.getInt("userid"));
	
	}
}
