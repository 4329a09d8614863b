/*
 * Carries one voucher type record: flat id, code and flag columns read from a JDBC row, plus
 * object slots for the parent, target, table and bctype that other code fills in. getListByRs
 * walks a ResultSet and, for each row, creates a fresh instance and has getDtoByRs copy the
 * columns into it by name, so the query must supply every column getDtoByRs reads. The rest is
 * plain getters and setters. The int ids (parentvchtypeid, targetvchtypeid, bctypeid) and the
 * matching object fields are kept separately, and nothing here keeps them in step.
 */
package gov.calridor.fasp.pa.vouchertype.dto;

import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 官账凭证类型
 */
public class VoucherTypeDTO extends CommonDTO implements Serializable {
	/**
	 * Fixed so that serialized instances stay readable; changing it makes objects serialized under
	 * the old value fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -6618939503520369266L;
	/**
	 * Static, so one value is shared by every instance; it is separate from the per-row apptypeid
	 * field that getDtoByRs fills from the result set.
	 */
	public static int FASP_VCHTYPE_APPTYPEID = 1037704;
    private int         vchtypeid;
    private String      vchcode;
    private String      name;
    private String      prname;
    private int         isdatasource;
    private int         havesub;
    private Date        createdate;
    private int         status;
    private int         flowtag;
    private String      remark;
    /**
     * getDtoByRs never sets target, table, parent or bctype; it only fills targetvchtypeid,
     * tablecode, parentvchtypeid and bctypeid, so these object fields stay null unless a caller
     * sets them.
     */
    private VoucherTypeDTO  target;
    private TableDTO      table;
    private VoucherTypeDTO  parent;
    private BctypeDTO  bctype;
    private int apptypeid;
    private int inandexp;
    private int serialrulevchtypeid;
    private int inputruleid;
    
    
	public int getInputruleid() {
		return inputruleid;
	}

	public void setInputruleid(int inputruleid) {
		this.inputruleid = inputruleid;
	}

	@Override
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			VoucherTypeDTO vchtypeDTO = new VoucherTypeDTO();
			// Each row gets its own new instance; with three rows the list holds three distinct
			// DTOs, whereas reusing one object would leave every entry showing the last row.
			getDtoByRs(vchtypeDTO, rs);
			list.add(vchtypeDTO);
		}
		return list;
	}
	
    /**
     * Copies one row into the given DTO rather than into this. Every column named below must exist
     * in the result set, or the driver throws SQLException; a query lacking, for example,
     * inputruleid makes the whole getListByRs call fail.
     */
    public void getDtoByRs(VoucherTypeDTO vchtypeDTO, ResultSet rs) throws SQLException {
    	
    	// JDBC getInt returns 0 when the value is SQL NULL, so a NULL parentvchtypeid or
    	// targetvchtypeid reads as 0 rather than as absent.
    	vchtypeDTO.setVchtypeid(rs.getInt("vchtypeid"));
    	vchtypeDTO.setSerialrulevchtypeid(rs.getInt("serialrulevchtypeid"));
    	vchtypeDTO.setVchcode(rs.getString("vchcode"));
    	// getDate returns a java.sql.Date, which is a subclass of java.util.Date and can be stored
    	// directly; SQL NULL gives null.
    	vchtypeDTO.setCreatedate(rs.getDate("createdate"));
    	vchtypeDTO.setFlowtag(rs.getInt("flowtag"));
    	vchtypeDTO.setHavesub(rs.getInt("havesub"));
    	vchtypeDTO.setIsdatasource(rs.getInt("isdatasource"));
    	vchtypeDTO.setName(rs.getString("name"));
    	vchtypeDTO.setParentvchtypeid(rs.getInt("parentvchtypeid"));
    	vchtypeDTO.setPrname(rs.getString("prname"));
    	vchtypeDTO.setName(rs.getString("name"));
    	vchtypeDTO.setStatus(rs.getInt("status"));
    	vchtypeDTO.setApptypeid(rs.getInt("apptypeid"));
    	vchtypeDTO.setInandexp(rs.getInt("inandexp"));
    	vchtypeDTO.setTargetvchtypeid(rs.getInt("targetvchtypeid"));
    	vchtypeDTO.setTablecode(rs.getString("tablecode"));
    	vchtypeDTO.setBctypeid(rs.getInt("bctypeid"));
    	vchtypeDTO.setInputruleid(rs.getInt("inputruleid"));
    	vchtypeDTO.setSerialruleid(rs.getInt("serialruleid"));
    	vchtypeDTO.setRemark(rs.getString("remark"));
	}
    
	public int getSerialrulevchtypeid() {
		return serialrulevchtypeid;
	}

	public void setSerialrulevchtypeid(int serialrulevchtypeid) {
		this.serialrulevchtypeid = serialrulevchtypeid;
	}



	/**
	 * These default to 0 on a new instance, the same value getInt yields for SQL NULL, so a 0 here
	 * cannot tell an unfilled DTO from a row whose id column was NULL.
	 */
	private int parentvchtypeid;
    
    private int targetvchtypeid;
    
    private String tablecode;
    
    private int bctypeid;
    
    private int serialruleid;
    
    public String getVchcode() {
        return vchcode;
    }

    public void setVchcode( String vchcode ) {
        this.vchcode = vchcode;
    }
	/**
	 * @return Returns the createdate.
	 */
	public Date getCreatedate() {
		return createdate;
	}
	/**
	 * @param createdate The createdate to set.
	 */
	public void setCreatedate( Date createdate ) {
		this.createdate = createdate;
	}
	/**
	 * @return Returns the flowtag.
	 */
	public int getFlowtag() {
		return flowtag;
	}
	/**
	 * @param flowtag The flowtag to set.
	 */
	public void setFlowtag( int flowtag ) {
		this.flowtag = flowtag;
	}
	/**
	 * @return Returns the havesub.
	 */
	public int getHavesub() {
		return havesub;
	}
	/**
	 * @param havesub The havesub to set.
	 */
	public void setHavesub( int havesub ) {
		this.havesub = havesub;
	}
	/**
	 * @return Returns the isdatasource.
	 */
	public int getIsdatasource() {
		return isdatasource;
	}
	/**
	 * @param isdatasource The isdatasource to set.
	 */
	public void setIsdatasource( int isdatasource ) {
		this.isdatasource = isdatasource;
	}
	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name The name to set.
	 */
	public void setName( String name ) {
		this.name = name;
	}
	/**
	 * @return Returns the parent.
	 */
	public VoucherTypeDTO getParent() {
		return parent;
	}
	/**
	 * @param parent The parent to set.
	 */
	public void setParent( VoucherTypeDTO parent ) {
		this.parent = parent;
	}
	/**
	 * @return Returns the prname.
	 */
	public String getPrname() {
		return prname;
	}
	/**
	 * @param prname The prname to set.
	 */
	public void setPrname( String prname ) {
		this.prname = prname;
	}
	/**
	 * @return Returns the remark.
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @param remark The remark to set.
	 */
	public void setRemark( String remark ) {
		this.remark = remark;
	}
	/**
	 * @return Returns the status.
	 */
	public int getStatus() {
		return status;
	}
	/**
	 * @param status The status to set.
	 */
	public void setStatus( int status ) {
		this.status = status;
	}
	/**
	 * @return Returns the target.
	 */
	public VoucherTypeDTO getTarget() {
		return target;
	}
	/**
	 * @param target The target to set.
	 */
	public void setTarget( VoucherTypeDTO target ) {
		this.target = target;
	}
	/**
	 * @return Returns the table.
	 */
	public TableDTO getTable() {
		return table;
	}
	/**
	 * @param table The table to set.
	 */
	public void setTable( TableDTO table ) {
		this.table = table;
	}
	/**
	 * @return Returns the vchtypeid.
	 */
	public int getVchtypeid() {
		return vchtypeid;
	}
	/**
	 * @param vchtypeid The vchtypeid to set.
	 */
	public void setVchtypeid( int vchtypeid ) {
		this.vchtypeid = vchtypeid;
	}
	
	public BctypeDTO getBctype() {
		return bctype;
	}

	public void setBctype( BctypeDTO bctype ) {
		this.bctype = bctype;
	}

	public int getApptypeid() {
		return apptypeid;
	}

	public void setApptypeid( int apptypeid ) {
		this.apptypeid = apptypeid;
	}

	public int getInandexp() {
		return inandexp;
	}

	public void setInandexp( int inandexp ) {
		this.inandexp = inandexp;
	}

	public int getBctypeid() {
		return bctypeid;
	}

	public void setBctypeid( int bctypeid ) {
		this.bctypeid = bctypeid;
	}

	public int getParentvchtypeid() {
		return parentvchtypeid;
	}

	public void setParentvchtypeid( int parentvchtypeid ) {
		this.parentvchtypeid = parentvchtypeid;
	}

	public String getTablecode() {
		return tablecode;
	}

	public void setTablecode( String tablecode ) {
		this.tablecode = tablecode;
	}

	public int getTargetvchtypeid() {
		return targetvchtypeid;
	}

	public void setTargetvchtypeid( int targetvchtypeid ) {
		this.targetvchtypeid = targetvchtypeid;
	}

	public int getSerialruleid() {
		return serialruleid;
	}

	public void setSerialruleid( int serialruleid ) {
		this.serialruleid = serialruleid;
	}

}
