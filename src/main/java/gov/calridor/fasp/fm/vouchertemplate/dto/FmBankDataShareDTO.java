/*
 * Holds one bank data share row: a key, a business type code, a bill type, a status, creation and
 * completion dates and a view name, with plain getters and setters and no checks.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.sql.Date;

/**
 * 银行资料共享表
 * 
 */
public class FmBankDataShareDTO extends CommonDTO{
  
  private static final long serialVersionUID = 4825363612891115575L;
  
  /**
   * rid is a primitive int, so an object whose key was never set reads as 0, not null.
   */
  private int rid; //主键
  
  private String bstypecode;   //业务类型编号，从BS_BusinessType表获取
  
  private String billtype;   //票据种类 0支票；1信汇；2电汇；3现金；4汇票；
  
  private int status;  //状态 0为新增票据，1为已识别或者回写过票据
  
  /**
   * Uses java.sql.Date, not the java.util.Date that FmVoucherTemplateDTO uses, so callers must
   * pass the SQL type.
   */
  private Date createdate;  //创建日期
  
  private Date donedate;  //完成日期
  
  private String viewname;  //视图名字
  
  
  public String getBilltype()
  {
    return billtype;
  }

  public void setBilltype(String billtype)
  {
    this.billtype = billtype;
  }

  public String getBstypecode()
  {
    return bstypecode;
  }

  public void setBstypecode(String bstypecode)
  {
    this.bstypecode = bstypecode;
  }

  public Date getCreatedate()
  {
    return createdate;
  }

  public void setCreatedate(Date createdate)
  {
    this.createdate = createdate;
  }

  public Date getDonedate()
  {
    return donedate;
  }

  public void setDonedate(Date donedate)
  {
    this.donedate = donedate;
  }

  public int getRid()
  {
    return rid;
  }

  public void setRid(int rid)
  {
    this.rid = rid;
  }

 

  public int getStatus()
  {
    return status;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public String getViewname()
  {
    return viewname;
  }

  public void setViewname(String viewname)
  {
    this.viewname = viewname;
  }

}
