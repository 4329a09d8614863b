/*
 * Holds one link between two consecutive approval steps of a multi-step budget-filling flow: the
 * current business-flow type, the template it uses, and the business-flow type of the next step.
 * All three are plain int ids, and the class applies no checks to them.
 */
package gov.calridor.fasp.bc.acctseqtpl.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * <p>
 * 该类描述的是预算填报过程，存在多重审批步骤时，两步审批步骤的业务流中间表
 */
public class BCMultiStepDTO extends CommonDTO{
    
    private static final long serialVersionUID = -7574085915819347908L;
    
    /** 业务流类型 */
    private int bctypeid;
    
    /** 业务流模板 */
    private int templateid;
    
    /** 下一业务流类型 */
    private int nextbctypeid;
    
    public BCMultiStepDTO(){    }

     public int getBctypeid() {
          return bctypeid;
     }

     public void setBctypeid(int bctypeid) {
          this.bctypeid = bctypeid;
     }

     public int getNextbctypeid() {
          return nextbctypeid;
     }

     public void setNextbctypeid(int nextbctypeid) {
          this.nextbctypeid = nextbctypeid;
     }

     public int getTemplateid() {
          return templateid;
     }

     public void setTemplateid(int templateid) {
          this.templateid = templateid;
     }
}
