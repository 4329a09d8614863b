/*
 * Carries one account line of a voucher template. It holds the line key, the account, the owning
 * template id, a digest id, transfer and deal settings, the debit/credit flag, the amount, a group
 * number and months, plus two sets of child rows. Every setter stores its argument as given, so a
 * value outside the codes in the field comments is kept unchanged.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * <p>Title:FmMouldsubacctDTO.java</p> <p>Description:凭证模板科目表</p>
 * 
 */
public class FmMouldsubacctDTO extends CommonDTO implements Serializable
{

  private static final long serialVersionUID = -4259574082058598164L;

  // 凭证模板科目主键
  private Integer vchmouldsubid;

  // 科目ID
  private Integer acctid;

  // 凭证模板ID 对应：FM_VCHTEMPLATE
  private Integer vchmouldid;

  // 凭证摘要ID
  private Integer digest;

  // 转账方式 0：分配+截余数；1：分配
  private Integer transferway;

  // 备注
  private String remark;

  // 处理方式 0不处理 1平均分担 2分配
  private Integer dealmode;

  // 借贷方向 1借-1贷
  private Integer dcflag;

  // 转账金额
  private BigDecimal amt;

  // 分组号
  private String groupno;

  // 分期月份
  private int months;

  // 提示行
  private Set listmouldsubdetai = new HashSet();

  /**
   * Starts as an empty HashSet, like listmouldsubdetai, so neither getter returns null on a new
   * object until a setter stores null.
   */
  private Set listcommsubdetai = new HashSet();

  /**
   * Returns the held set itself, so adding to it changes this object; setListmouldsubdetai
   * replaces the reference without copying it.
   */
  public Set getListmouldsubdetai()
  {
    return listmouldsubdetai;
  }

  public void setListmouldsubdetai(Set listmouldsubdetai)
  {
    this.listmouldsubdetai = listmouldsubdetai;
  }

  public Integer getAcctid()
  {
    return acctid;
  }

  public void setAcctid(Integer acctid)
  {
    this.acctid = acctid;
  }

  public Integer getDigest()
  {
    return digest;
  }

  public void setDigest(Integer digest)
  {
    this.digest = digest;
  }

  public String getRemark()
  {
    return remark;
  }

  public void setRemark(String remark)
  {
    this.remark = remark;
  }

  public Integer getTransferway()
  {
    return transferway;
  }

  public void setTransferway(Integer transferway)
  {
    this.transferway = transferway;
  }

  public Integer getVchmouldid()
  {
    return vchmouldid;
  }

  /**
   * The parameter named vchregisteredid is stored as vchmouldid, the id of the owning template.
   */
  public void setVchmouldid(Integer vchregisteredid)
  {
    this.vchmouldid = vchregisteredid;
  }

  public Integer getVchmouldsubid()
  {
    return vchmouldsubid;
  }

  public void setVchmouldsubid(Integer vchmouldsubid)
  {
    this.vchmouldsubid = vchmouldsubid;
  }

  public BigDecimal getAmt()
  {
    return amt;
  }

  public void setAmt(BigDecimal amt)
  {
    this.amt = amt;
  }

  public Integer getDealmode()
  {
    return dealmode;
  }

  public void setDealmode(Integer dealmode)
  {
    this.dealmode = dealmode;
  }

  public Integer getDcflag()
  {
    return dcflag;
  }

  public void setDcflag(Integer dcflag)
  {
    this.dcflag = dcflag;
  }

  public String getGroupno()
  {
    return groupno;
  }

  public void setGroupno(String groupno)
  {
    this.groupno = groupno;
  }
  
  /**
   * months is a primitive int, so an unset value reads as 0, whereas the Integer fields read as
   * null.
   */
  public int getMonths() {
    return months;
  }

  public void setMonths(int months) {
    this.months = months;
  }

  public Set getListcommsubdetai()
  {
    return listcommsubdetai;
  }

  public void setListcommsubdetai(Set listcommsubdetai)
  {
    this.listcommsubdetai = listcommsubdetai;
  }
}
