/*
 * Represents one detail-ledger row and converts a stored-procedure cursor into a list of such
 * rows. getListByRs walks the ResultSet and, for each row, creates a fresh DTO and fills it
 * through getDtoByRs. The instance it is called on stays unchanged and serves only as the
 * converter.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:明细账数据行
 * </p>
 */


public class AcctDetailDTO implements Cloneable{
	
	/**
	 * getDtoByRs does not fill acctsystypeid, recdate, seqno or acctyear, so rows built from a
	 * cursor leave them at 0 or null.
	 */
	private int acctsystypeid;
	private String recdate;
	private String month;
	private String day;
	private int vchno;
	private String digest;
	/**
	 * debit, credit and bal use BigDecimal, and getBigDecimal gives null for a SQL NULL.
	 */
	private BigDecimal debit;
	private BigDecimal credit;
	private int dc;
	private BigDecimal bal;
	private int seqno;
	private String acctyear;
	private int vchid;
	

	
	
	
	
	

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public String getAcctyear() {
		return acctyear;
	}

	public void setAcctyear(String acctyear) {
		this.acctyear = acctyear;
	}

	public BigDecimal getBal() {
		return bal;
	}

	public void setBal(BigDecimal bal) {
		this.bal = bal;
	}

	public BigDecimal getCredit() {
		return credit;
	}

	public void setCredit(BigDecimal credit) {
		this.credit = credit;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getDc() {
		return dc;
	}

	public void setDc(int dc) {
		this.dc = dc;
	}

	public BigDecimal getDebit() {
		return debit;
	}

	public void setDebit(BigDecimal debit) {
		this.debit = debit;
	}

	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public int getSeqno() {
		return seqno;
	}

	public void setSeqno(int seqno) {
		this.seqno = seqno;
	}

	public String getRecdate() {
		return recdate;
	}

	public void setRecdate(String recdate) {
		this.recdate = recdate;
	}

	public int getVchno() {
		return vchno;
	}

	public void setVchno(int vchno) {
		this.vchno = vchno;
	}
	
	public int getVchid() {
		return vchid;
	}

	public void setVchid(int vchid) {		
		this.vchid = vchid;
	}

	
	
	public List getListByRs(ResultSet rs) throws SQLException{
		
		// A null ResultSet yields null rather than an empty list. Otherwise the ResultSet is read
		// forward to its end.
		if (rs == null) {
			return null;
		}
		List list = new ArrayList();
		while (rs.next()) {
			AcctDetailDTO acctDetailDTO = new AcctDetailDTO();
			this.getDtoByRs(acctDetailDTO, rs);
			list.add(acctDetailDTO);
		}
		return list;		
		
	}
	
	public void getDtoByRs(AcctDetailDTO acctDetailDTO, ResultSet rs)throws SQLException {		
		
			// Columns are read by name, so the cursor must supply MONTH, DAY, VCHNO, DIGEST,
			// DEBIT, CREDIT, BAL, DC and VCHID, or getString and getInt throw SQLException. A SQL
			// NULL in an int column becomes 0.
			acctDetailDTO.setMonth(rs.getString("MONTH"));
			acctDetailDTO.setDay(rs.getString("DAY"));
			acctDetailDTO.setVchno(rs.getInt("VCHNO"));
			acctDetailDTO.setDigest(rs.getString("DIGEST"));
			acctDetailDTO.setDebit(rs.getBigDecimal("DEBIT"));
			acctDetailDTO.setCredit(rs.getBigDecimal("CREDIT"));
			acctDetailDTO.setBal(rs.getBigDecimal("BAL"));
			acctDetailDTO.setDc(rs.getInt("DC"));
			acctDetailDTO.setVchid(rs.getInt("VCHID"));
	}       
	
}
