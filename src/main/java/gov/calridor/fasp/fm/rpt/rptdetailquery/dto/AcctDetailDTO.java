/*
 * Represents one ledger detail line (month, day, voucher number and id, digest, debit, credit,
 * balance, direction, account name) and builds such lines from a JDBC ResultSet. getListByRs walks
 * the cursor and fills one new instance per row through getDtoByRs. getDtoByRs reads fixed
 * upper-case column labels, so the query must alias its columns to exactly those names. The
 * instance these two methods are called on serves only as a helper; its own fields are not
 * touched.
 */
package gov.calridor.fasp.fm.rpt.rptdetailquery.dto;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 会计明细账
 *
 */

public class AcctDetailDTO implements Cloneable{
	/**
	 * 账套类型ID
	 */
	private int acctsystypeid ;
	/**
	 * 记账日期
	 */
	private String recdate ;
	
	
	/**
	 * 月
	 */
	private String month ;
	/**
	 * 日
	 */
	private String day ;
	/**
	 * 凭证号
	 */
	private int vchno ;
	/**
	 * 摘要
	 */
	private String digest ;
	/**
	 * 借方
	 */
	private BigDecimal debit ;
	/**
	 * 贷方
	 */
	private BigDecimal credit ;
	/**
	 * 借贷方向
	 * 0表示借方,非0表示贷方
	 */
	private int dc ;
	
	/**
	 * 余额
	 */
	private BigDecimal bal ;
	/**
	 * 序时账科目名称
	 */
	private String acctname;
	

	/**
	 * 凭证子表Id
	 */
	private int seqno;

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

	/**
	 * 会计年度
	 */
	private String acctyear;
	/**
	 * 凭证ID
	 */
	private int vchid;
	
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
	/**
	 * Returns null, not an empty list, when rs is null, while a result set with no rows gives an
	 * empty list. The cursor is read to its end but not closed, so closing rs stays with the
	 * caller.
	 */
	public List getListByRs(ResultSet rs) throws SQLException{
		if (rs==null){
			return null;
		}
		List list = new ArrayList();

		while (rs.next()){
			AcctDetailDTO acctDetailDTO =  new AcctDetailDTO();
			getDtoByRs(acctDetailDTO,rs);
			list.add(acctDetailDTO);
		}
		return list;
	}
	
	/**
	 * Fills the given DTO from the cursor's current row, so rs must already be positioned with
	 * next(). recdate, acctyear, seqno and acctsystypeid are not read and keep their prior values.
	 * Per JDBC, getInt returns 0 for a SQL NULL in VCHNO, DC or VCHID, while getString and
	 * getBigDecimal return null.
	 */
	public void getDtoByRs(AcctDetailDTO acctDetailDTO,ResultSet rs) throws SQLException{
		acctDetailDTO.setMonth(rs.getString("MONTH"));
		acctDetailDTO.setDay(rs.getString("DAY"));
		acctDetailDTO.setVchno(rs.getInt("VCHNO"));
		acctDetailDTO.setDigest(rs.getString("DIGEST"));
		acctDetailDTO.setDebit(rs.getBigDecimal("DEBIT"));
		acctDetailDTO.setCredit(rs.getBigDecimal("CREDIT"));
		acctDetailDTO.setBal(rs.getBigDecimal("BAL"));
		// DC is stored as read. Per the field comment, 0 means debit and any other value means
		// credit, so both 1 and -1 mean credit.
		acctDetailDTO.setDc(rs.getInt("DC"));
		acctDetailDTO.setVchid(rs.getInt("VCHID"));
		acctDetailDTO.setAcctname(rs.getString("ACCTNAME"));
	}
	public String getAcctname() {
		return acctname;
	}
	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}

}
