/*
 * Holds one execution record of a template account line: the record id, the line key, the digest
 * text, a calculation rule code and three decimal inputs for fixed amount, ratio and upper limit.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.fasp.gl.service.dto.GLBaseDTO;

import java.math.BigDecimal;

/**
 * 凭证模板执行记录.
 */
public class FmVchtmpRecordDTO extends GLBaseDTO
{
  /**
   * serialVersionUID.
   */
  private static final long serialVersionUID = 3573532158254323253L;
  
  // 执行记录ID
  private Integer vchtmprecordid;

  // 凭证模板科目主键
  private Integer vchmouldsubid;

  // 凭证摘要
  private String digest;

  // 计算规则
  private int digestrule;

  // 固定金额
  private BigDecimal amt;

  // 比率
  private BigDecimal percents;
  
  // 上限
  private BigDecimal uplimit;
  
  /**
   * vchmouldsubid holds the same key as FmMouldsubacctDTO, linking the record to one account line.
   */
  public Integer getVchmouldsubid()
  {
    return vchmouldsubid;
  }

  public void setVchmouldsubid(Integer vchmouldsubid)
  {
    this.vchmouldsubid = vchmouldsubid;
  }

  public Integer getVchtmprecordid()
  {
    return vchtmprecordid;
  }

  public void setVchtmprecordid(Integer vchtmprecordid)
  {
    this.vchtmprecordid = vchtmprecordid;
  }

  public BigDecimal getAmt()
  {
    return amt;
  }

  public void setAmt(BigDecimal amt)
  {
    this.amt = amt;
  }

  /**
   * digest is text here, while FmMouldsubacctDTO stores digest as an Integer id.
   */
  public String getDigest()
  {
    return digest;
  }

  public void setDigest(String digest)
  {
    this.digest = digest;
  }

  public BigDecimal getUplimit()
  {
    return uplimit;
  }

  public void setUplimit(BigDecimal uplimit)
  {
    this.uplimit = uplimit;
  }

  public BigDecimal getPercents()
  {
    return percents;
  }

  public void setPercents(BigDecimal percents)
  {
    this.percents = percents;
  }

  /**
   * digestrule is a primitive int, so a record built without setting it reads as 0, while amt,
   * percents and uplimit read as null.
   */
  public int getDigestrule()
  {
    return digestrule;
  }

  public void setDigestrule(int digestrule)
  {
    this.digestrule = digestrule;
  }

}
