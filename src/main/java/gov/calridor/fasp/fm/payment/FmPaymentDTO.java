/*
 * Bean that carries one payment header: voucher class, bank account and bank, department, budget
 * level, exchequer account, dates, a user id, an accounting-system type, a word/no/seq triple and
 * a list of details. It is the type that IPaymentServer.savePayment takes and returns and that
 * findFmPaymentDTO and getFmPaymentDTOByNontaxVcherID return, so it travels between the service
 * layer and its callers. Nothing is computed here. Each getter returns the field as stored, and
 * each setter stores its argument without checks.
 */
package gov.calridor.fasp.fm.payment;

import gov.calridor.framework.dto.CommonDTO;

import java.util.List;

public class FmPaymentDTO extends CommonDTO {
    /**
	 * generated serialVersionUID
	 */
	private static final long serialVersionUID = 5415991516000953907L;
	
	/**
	 * Primary key of the payment; as an int it reads 0 until set, so 0 cannot be told apart from
	 * an unset id.
	 */
	private int paymentid;
    private int voucherclsid;
    private String voucherclsname;
    private int bankaccountid;
    private String bankaccountcode;
    private String bankaccountwholename;
    private int bankid;
    private String bankwholename;
    private int  departmentid;
    private String  departmentname;
    private int    bgtlevelid;
    private String  bgtlevelcord;
    private String  bgtlevelname;
    private int    exchequeraccountid;
    private String  exchequeracctname;
    /**
     * Both dates are plain Strings, so no date format is parsed or enforced by this class.
     */
    private String      createdate;
    private String      paymentdate;
    private String  remark;
    private int  userid;
    private int acctsystypeid;
    /**
     * Word, no and seq are kept as separate Strings and are never joined or checked against each
     * other here.
     */
    private String  word;
    private String  no;
    private String  seq;

    /**
     * The two vchattr strings start as "" rather than null, so a freshly built instance can be
     * read and concatenated without a null check until a setter stores null.
     */
    private String  vchattr_yearfundacctids="";
    private String  vchattr_paymantids="";
       
    /**
     * A raw List with no element type, so the class does not restrict what the details hold;
     * setDetails stores the caller's list reference itself.
     */
    private List details;
   

     
    public int getPaymentid(){
        return   paymentid;
    }

    public void    setPaymentid(int value){
          this.paymentid=value;
    }

    public int getBankaccountid(){
        return   bankaccountid;
    }

    public void    setBankaccountid(int value){
          this.bankaccountid=value;
    }

    public String  getBankwholename(){
        return  bankwholename;
    }

    public void    setBankwholename(String value){
          this.bankwholename=value;
    }

    public int getDepartmentid(){
        return   departmentid;
    }

    public void    setDepartmentid(int value){
          this.departmentid=value;
    }

    public String  getDepartmentname(){
        return  departmentname;
    }

    public void    setDepartmentname(String value){
          this.departmentname=value;
    }

    public int getBgtlevelid(){
        return   bgtlevelid;
    }

    public void    setBgtlevelid(int value){
          this.bgtlevelid=value;
    }

    public String  getBgtlevelcord(){
        return  bgtlevelcord;
    }

    public void    setBgtlevelcord(String value){
          this.bgtlevelcord=value;
    }

    public String  getBgtlevelname(){
        return  bgtlevelname;
    }

    public void    setBgtlevelname(String value){
          this.bgtlevelname=value;
    }

    public int getExchequeraccountid(){
        return   exchequeraccountid;
    }

    public void    setExchequeraccountid(int value){
          this.exchequeraccountid=value;
    }

    public String  getExchequeracctname(){
        return  exchequeracctname;
    }

    public void    setExchequeracctname(String value){
          this.exchequeracctname=value;
    }

    public String getCreatedate(){
        return   createdate;
    }

    public void    setCreatedate(String value){
          this.createdate=value;
    }

    public String getPaymentdate(){
        return   paymentdate;
    }

    public void    setPaymentdate(String value){
          this.paymentdate=value;
    }

    public int getVoucherclsid(){
        return   voucherclsid;
    }

    public void    setVoucherclsid(int value){
          this.voucherclsid=value;
    }
    public String  getVoucherclsname(){
        return  voucherclsname;
    }

    public void    setVoucherclsname(String value){
          this.voucherclsname=value;
    }
    /**
     * Returns the same list reference that was stored, so changes a caller makes to it are seen
     * through this object.
     */
    public List getDetails() {
		return details;
	}

	public void setDetails(List details) {
		this.details = details;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public int getAcctsystypeid() {
		return acctsystypeid;
	}

	public void setAcctsystypeid(int acctsystypeid) {
		this.acctsystypeid = acctsystypeid;
	}

	public String getWord() {
		return word;
	}

	public void setWord(String word) {
		this.word = word;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getVchattr_yearfundacctids() {
		return vchattr_yearfundacctids;
	}

	public void setVchattr_yearfundacctids(String vchattr_yearfundacctids) {
		this.vchattr_yearfundacctids = vchattr_yearfundacctids;
	}

	public String getVchattr_paymantids() {
		return vchattr_paymantids;
	}

	public void setVchattr_paymantids(String vchattr_paymantids) {
		this.vchattr_paymantids = vchattr_paymantids;
	}

	public String getBankaccountcode() {
		return bankaccountcode;
	}

	public void setBankaccountcode(String bankaccountcode) {
		this.bankaccountcode = bankaccountcode;
	}

	/**
	 * The accessor pair for bankaccountwholename is spelled with a lowercase b after get/set,
	 * unlike the other accessors, and callers must use that exact spelling.
	 */
	public String getbankaccountwholename() {
		return bankaccountwholename;
	}

	public void setbankaccountwholename(String bankaccountwholename) {
		this.bankaccountwholename = bankaccountwholename;
	}

	public int getBankid() {
		return bankid;
	}

	public void setBankid(int bankid) {
		this.bankid = bankid;
	}
	
    
}
