/*
 * Holds one detail of a template sub entry: its id, the key of its account line, the account, a
 * digest, and the ids of a single rule, a scope rule and a template unite rule. cloneFmVchTemplate
 * clones these objects into new sets. Every field is an object type, so each may be null.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * 凭证模板明细
 * 
 */
public class FmVoucherTemplateDetailDTO extends CommonDTO
{
  private static final long serialVersionUID = -4060525817566007948L;

  // 模板明细ID
  private Integer detailid;

  // 凭证模板科目主键
  private Integer vchmouldsubid;

  // 科目id
  private Integer acctid;

  // 规则表的记录id
  private Integer singleruleid;

  // 凭证摘要
  private String digest;

  // 范围规则
  private Integer scoperuleid;
  
  //模板统一规则
  private Integer templateuniteruleid;

  public Integer getAcctid()
  {
    return acctid;
  }

  public void setAcctid(Integer acctid)
  {
    this.acctid = acctid;
  }

  public Integer getDetailid()
  {
    return detailid;
  }

  public void setDetailid(Integer detailid)
  {
    this.detailid = detailid;
  }

  public String getDigest()
  {
    return digest;
  }

  public void setDigest(String digest)
  {
    this.digest = digest;
  }

  public Integer getSingleruleid()
  {
    return singleruleid;
  }

  /**
   * The parameter named digestid is stored as singleruleid.
   */
  public void setSingleruleid(Integer digestid)
  {
    this.singleruleid = digestid;
  }

  public Integer getScoperuleid()
  {
    return scoperuleid;
  }

  public void setScoperuleid(Integer scoperuleid)
  {
    this.scoperuleid = scoperuleid;
  }

  /**
   * Links the detail to an account line by the same key that FmMouldsubacctDTO uses.
   */
  public Integer getVchmouldsubid()
  {
    return vchmouldsubid;
  }

  public void setVchmouldsubid(Integer vchmouldsubid)
  {
    this.vchmouldsubid = vchmouldsubid;
  }

  /**
   * @return templateuniteruleid
   */
  public Integer getTemplateuniteruleid()
  {
    return templateuniteruleid;
  }

  /**
   * @param templateuniteruleid 要设置的 templateuniteruleid
   */
  public void setTemplateuniteruleid(Integer templateuniteruleid)
  {
    this.templateuniteruleid = templateuniteruleid;
  }

}
