package gov.calridor.fasp.gl.ctrltype.dto;

import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pairs a control type with a general-ledger account; acctcode and acctname can come from the
 * linked account or be set directly.
 */
public class CtrlAccountDTO extends CommonDTO {

	private static final long serialVersionUID = 7233314555654420414L;
	private CtrlTypeDTO ctrltype;
	private FmAccountDTO account;
	private int ctrlaccountid;//主键
	private String acctcode; //辅助账项的会计科目代码
	private String acctname; //辅助账项的会计科目代码名称
	private int iscom;       //是否是公用的辅助账
	private int isflexctrl;  //是否弹性辅助账
	private int ctrltypeid;
	private int acctid;
	
	/**
	 * Copies only account, ctrltype, iscom and isflexctrl; ids are left as they are on the target,
	 * and acctcode and acctname follow only what setAccount copies.
	 */
	public void copyTo(CtrlAccountDTO dto) {
		dto.setAccount(this.account);
		dto.setCtrltype(this.ctrltype);
		dto.setIscom(this.iscom);
		dto.setIsflexctrl(this.isflexctrl);
	}
	/**
	 * Reads every remaining row into a new DTO; an exhausted or empty result set gives an empty
	 * list, never null.
	 */
	public List getListByRs(ResultSet rs) throws SQLException {
		List list = new ArrayList();
		while(rs.next()){
			CtrlAccountDTO ctrlAccountDTO = new CtrlAccountDTO();
			getDtoByRs(ctrlAccountDTO,rs);
			list.add(ctrlAccountDTO);
		}
		return list;
	}
	/**
	 * Fills only the id and flag columns; ctrltype, account, acctcode and acctname stay unset and
	 * must be loaded separately.
	 */
	public void getDtoByRs(CtrlAccountDTO ctrlAccountDTO,ResultSet rs) throws SQLException{
		ctrlAccountDTO.setCtrlaccountid(rs.getInt("ctrlaccountid"));
		ctrlAccountDTO.setCtrltypeid(rs.getInt("ctrltypeid"));
		ctrlAccountDTO.setAcctid(rs.getInt("acctid"));
		// getInt returns 0 for a SQL NULL, so a null flag reads the same as 0.
		ctrlAccountDTO.setIscom(rs.getInt("iscom"));
		ctrlAccountDTO.setIsflexctrl(rs.getInt("isflexctrl"));
		
	}
	/**
	 * @return the iscom
	 */
	public int getIscom() {
		return iscom;
	}
	/**
	 * @param iscom the iscom to set
	 */
	public void setIscom(int iscom) {
		this.iscom = iscom;
	}
	/**
	 * @return the isflexctrl
	 */
	public int getIsflexctrl() {
		return isflexctrl;
	}
	/**
	 * @param isflexctrl the isflexctrl to set
	 */
	public void setIsflexctrl(int isflexctrl) {
		this.isflexctrl = isflexctrl;
	}
	
	
	/**
	 * Builds an entry with code and name only; all ids and flags stay 0.
	 */
	public CtrlAccountDTO(String acctcode, String acctname) {
		super();
		this.acctcode = acctcode;
		this.acctname = acctname;
	}
	public CtrlAccountDTO() {
		super();
	}
	
	
	/**
	 * @return the ctrltype
	 */
	public CtrlTypeDTO getCtrltype() {
		return ctrltype;
	}
	
	
	/**
	 * @return the account
	 */
	public FmAccountDTO getAccount() {
		return account;
	}
	/**
	 * @param ctrlType the ctrltype to set
	 */
	public void setCtrltype(CtrlTypeDTO ctrlType) {
		this.ctrltype = ctrlType;
	}
	/**
	 * @param account the account to set; also copies its code and name when present
	 */
	public void setAccount(FmAccountDTO account) {
		this.account = account;
		// A null account clears the link but keeps the previous code and name, and a null code or
		// name on the account also leaves the old value in place.
		if(account!=null){
			if(account.getAcctcode()!=null){
				this.acctcode = account.getAcctcode();
			}
			if(account.getAcctname()!=null){
				this.acctname =  account.getAcctname();
			}
		}
	}
	/**
	 * @return the ctrlaccountid
	 */
	public int getCtrlaccountid() {
		return ctrlaccountid;
	}
	/**
	 * @param ictrlaccountid the ctrlaccountid to set
	 */
	public void setCtrlaccountid(int ictrlaccountid) {
		this.ctrlaccountid = ictrlaccountid;
	}
	/**
	 * @return the acctcode
	 */
	public String getAcctcode() {
		return acctcode;
	}
	/**
	 * @return the acctname
	 */
	public String getAcctname() {
		return acctname;
	}
	/**
	 * @param acctcode the acctcode to set
	 */
	public void setAcctcode(String acctcode) {
		this.acctcode = acctcode;
	}
	/**
	 * @param acctname the acctname to set
	 */
	public void setAcctname(String acctname) {
		this.acctname = acctname;
	}
	/**
	 * @return the account id
	 */
	public int getAcctid() {
		return acctid;
	}
	/**
	 * @param acctid the account id to set
	 */
	public void setAcctid(int acctid) {
		this.acctid = acctid;
	}
	public int getCtrltypeid() {
		return ctrltypeid;
	}
	public void setCtrltypeid(int ctrltypeid) {
		this.ctrltypeid = ctrltypeid;
	}
	

}
