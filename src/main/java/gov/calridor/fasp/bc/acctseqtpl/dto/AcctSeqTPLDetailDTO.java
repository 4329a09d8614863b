/*
 * Holds one detail line of an accounting-sequence template, loaded from a ResultSet by getDtoByRs
 * and linked to its template through acctseqtpl. datasourcetype marks which side the line is on
 * and is tested by isFrom and isTo against the constants from and to. debitorcredit holds the
 * direction as DEBIT or CREDIT. getDtoByRs stores only the raw acctid and acctseqtplid, so account
 * and acctseqtpl stay null until something sets them; AcctSeqTPLDTO.getSrcAccount reads
 * getAccount() on source lines.
 */
package gov.calridor.fasp.bc.acctseqtpl.dto;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AcctSeqTPLDetailDTO extends CommonDTO {
	private static final long serialVersionUID = -376461645873173201L;

	/**
	 * Values for debitorcredit: 1 for debit, -1 for credit.
	 */
	public static final int DEBIT = 1, CREDIT = -1;
	/**
	 * Values for datasourcetype; any value other than 1 or 2 makes both isFrom and isTo return
	 * false.
	 */
	public static final int	from = 1; // 数据源,
	public static final int	to = 2;

	private int id;
	/**
	 * Lines with the same groupno are placed in the same list by AcctSeqTPLDTO.grouping.
	 */
	private int groupno;
	private String summary;
	private int debitorcredit;
	private int datasourcetype;
	private int seq;
	private FmAccountDTO account;
	private int deletetag;
	/**
	 * Back-reference to the owning template, set by the template's setDetailcoll and
	 * addDetailColl, and therefore also by copyTo.
	 */
	public AcctSeqTPLDTO	acctseqtpl;

	private Integer serialruleid;

	private Set serialitems = new HashSet();

	/**
	 * Raw ids taken from the row; acctid is kept separately from the account object and is not
	 * used to fill it.
	 */
	private int acctid;
	private int acctseqtplid;


	/**
	 * Creates one new detail per remaining row until rs.next() returns false; an empty ResultSet
	 * gives an empty list.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while (rs.next()) {
			AcctSeqTPLDetailDTO acctSeqTPLDetailDTO = new AcctSeqTPLDetailDTO();
			getDtoByRs(acctSeqTPLDetailDTO, rs);
			list.add(acctSeqTPLDetailDTO);
		}
		return list;
	}

	/**
	 * Reads eight columns and fills only scalar fields; getInt returns 0 for SQL NULL, so a
	 * missing groupno puts the line in group 0.
	 */
	public void getDtoByRs(AcctSeqTPLDetailDTO acctSeqTPLDetailDTO, ResultSet rs) throws SQLException {
		acctSeqTPLDetailDTO.setId(rs.getInt("id"));
		acctSeqTPLDetailDTO.setDatasourcetype(rs.getInt("datasourcetype"));
		acctSeqTPLDetailDTO.setDebitorcredit(rs.getInt("debitorcredit"));
		acctSeqTPLDetailDTO.setGroupno(rs.getInt("groupno"));
		acctSeqTPLDetailDTO.setSummary(rs.getString("summary"));
		acctSeqTPLDetailDTO.setAcctseqtplid(rs.getInt("acctseqtplid"));
		acctSeqTPLDetailDTO.setAcctid(rs.getInt("acctid"));
		acctSeqTPLDetailDTO.setSeq(rs.getInt("seq"));
	}

	public Integer getSerialruleid() {
		return serialruleid;
	}

	public void setSerialruleid(Integer _serialruleid) {
		this.serialruleid = _serialruleid;
	}

	public Set getSerialitems() {
		return serialitems;
	}

	public void setSerialitems(Set _serialitems) {
		if(this.serialitems == null) {
			this.serialitems = new HashSet();
		}
		this.serialitems = _serialitems;
	}

	/**
	 * 数据源类型 1：源科目；2：目标科目
	 * @return datasourcetype
	 */
	public int getDatasourcetype() {
		return datasourcetype;
	}

	/**
	 * 是否为源数据
	 * @return 是则返回true，否则返回false
	 */
    public boolean isFrom() {
    	// Compares against the constant from, so only datasourcetype 1 counts as a source line.
    	if(datasourcetype==from) {
    		return true;
    	}
		return false;
    }
    
    /**
     * 是否为目标数据
     * @return 是则返回true，否则返回false
     */
    public boolean isTo() {
    	// Only datasourcetype 2 counts as a target line.
    	if(datasourcetype==to) {
    		return true;
    	}
		return false;
    }

	/**
	 * 数据源类型 1：源科目；2：目标科目
	 * @param _datasourcetype 要设置的 datasourcetype
	 */
	public void setDatasourcetype(int _datasourcetype) {
		this.datasourcetype = _datasourcetype;
	}

	/**
	 * 账户方向：借方为1 贷方为-1
	 * @return debitorcredit
	 */
	public int getDebitorcredit() {
		return debitorcredit;
	}

	/**
	 * 账户方向：借方为1 贷方为-1
	 * @param _debitorcredit 要设置的 debitorcredit
	 */
	public void setDebitorcredit(int _debitorcredit) {
		this.debitorcredit = _debitorcredit;
	}

	/**
	 * 系统删除标志，只有删除标志为未删除才能对数据库进行操作，1为已删除，0为未删除
	 * @return deletetag
	 */
	public int getDeletetag() {
		return deletetag;
	}

	/**
	 * 系统删除标志，只有删除标志为未删除才能对数据库进行操作，1为已删除，0为未删除
	 * @param _deletetag 要设置的 deletetag
	 */
	public void setDeletetag(int _deletetag) {
		this.deletetag = _deletetag;
	}

	/**
	 * bc_asetail.groupno
	 * @return groupno
	 */
	public int getGroupno() {
		return groupno;
	}

	/**
	 * bc_asetail.groupno
	 * @param _groupno 要设置的 groupno
	 */
	public void setGroupno(int _groupno) {
		this.groupno = _groupno;
	}

	/**
	 * bc_asetail.id
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * bc_asetail.id
	 * @param _id 要设置的 id
	 */
	public void setId(int _id) {
		this.id = _id;
	}

	/**
	 * bc_asetail.summary
	 * @return summary
	 */
	public String getSummary() {
		return summary;
	}

	/**
	 * bc_asetail.summary
	 * @param _summary 要设置的 summary
	 */
	public void setSummary(String _summary) {
		this.summary = _summary;
	}

	/**
	 * @return acctseqtpl
	 */
	public AcctSeqTPLDTO getAcctseqtpl() {
		return acctseqtpl;
	}

	/**
	 * @param _acctseqtpl 要设置的 acctseqtpl
	 */
	public void setAcctseqtpl(AcctSeqTPLDTO _acctseqtpl) {
		this.acctseqtpl = _acctseqtpl;
	}

	/**
	 * @return account
	 */
	public FmAccountDTO getAccount() {
		return account;
	}

	/**
	 * @param _account 要设置的 account
	 */
	public void setAccount(FmAccountDTO _account) {
		this.account = _account;
	}

	/**
	 * @return seq
	 */
	public int getSeq() {
		return seq;
	}

	/**
	 * @param _seq 要设置的 seq
	 */
	public void setSeq(int _seq) {
		this.seq = _seq;
	}

	public int getAcctid() {
		return acctid;
	}

	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}

	public int getAcctseqtplid() {
		return acctseqtplid;
	}

	public void setAcctseqtplid(int acctseqtplid) {
		this.acctseqtplid = acctseqtplid;
	}
}
