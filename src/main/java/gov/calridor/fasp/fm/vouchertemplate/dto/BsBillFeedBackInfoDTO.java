package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

public class BsBillFeedBackInfoDTO extends CommonDTO {

  private static final long serialVersionUID = -4527171235230417887L;

  /**
   * Primary key of the feedback record.
   */
  private Integer feedbackid;

  private Integer bstypeid;

  /**
   * The business bill id is a String, unlike the Integer ids around it.
   */
  private String bsbillid;

  /**
   * Voucher id that this feedback belongs to.
   */
  private Integer vchid;

  /**
   * Record id; one of the three lookup keys together with the template and business type.
   */
  private Integer recid;

  private Integer acctsystypeid;

  /**
   * @return bsbillid.
   */
  public String getBsbillid() {
    return bsbillid;
  }

  /**
   * @return bstypeid.
   */
  public Integer getBstypeid() {
    return bstypeid;
  }

  /**
   * @return feedbackid.
   */
  public Integer getFeedbackid() {
    return feedbackid;
  }

  /**
   * @return recid.
   */
  public Integer getRecid() {
    return recid;
  }

  /**
   * @return vchid.
   */
  public Integer getVchid() {
    return vchid;
  }

  /**
   * @param bsbillid
   *          要设置的 bsbillid.
   */
  public void setBsbillid(String bsbillid) {
    this.bsbillid = bsbillid;
  }

  /**
   * @param bstypeid
   *          要设置的 bstypeid.
   */
  public void setBstypeid(Integer bstypeid) {
    this.bstypeid = bstypeid;
  }

  /**
   * @param feedbackid
   *          要设置的 feedbackid.
   */
  public void setFeedbackid(Integer feedbackid) {
    this.feedbackid = feedbackid;
  }

  /**
   * @param recid
   *          要设置的 recid.
   */
  public void setRecid(Integer recid) {
    this.recid = recid;
  }

  /**
   * @param vchid
   *          要设置的 vchid.
   */
  public void setVchid(Integer vchid) {
    this.vchid = vchid;
  }

  /**
   * @return the acctsystypeid
   */
  public Integer getAcctsystypeid() {
    return acctsystypeid;
  }

  /**
   * @param acctsystypeid the acctsystypeid to set
   */
  public void setAcctsystypeid(Integer acctsystypeid) {
    this.acctsystypeid = acctsystypeid;
  }

}
