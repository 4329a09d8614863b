/*
 * Holds one voucher template: header fields, a set of sub entries (listsub) that each carry their
 * own detail set, and a separate set of template accounts. cloneFmVchTemplate copies the header
 * through super.clone and then rebuilds listsub two levels deep, so the copy holds distinct sub
 * and detail objects. groupingDebitAndCredit splits listsub by each entry's dcflag into debit and
 * credit lists and rejects any other flag. Both methods cast every element of listsub to
 * FmVoucherTemplateSubDTO, so the set must hold only that type.
 */
package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 凭证模板
 * 
 */
public class FmVoucherTemplateDTO extends CommonDTO implements Serializable, Cloneable
{

  // 序列化信息
  private static final long serialVersionUID = -4450859115094988066L;

  /**
   * Values for the absolute field; setAbsolute accepts any int, so nothing here keeps absolute to
   * these two.
   */
  public static final int ABSOLUTE_TRUE = 1;
  public static final int ABSOLUTE_FALSE = 0;
  
  /**
   * Values for the consacct field; setConsacct does no check either.
   */
  public static final int CONSACCT_TRUE = 1;
  public static final int CONSACCT_FALSE = 0;
  // 凭证模板主键
  private int vchmouldid;
  // 凭证模板编号
  private String vchmouldcode;
  // 凭证模板名称
  private String vchmouldname;
  // 模板类型
  private int mouldtype;
  // 凭证类别
  private int vchclsid;
  // 账套主键
  private int acctsystypeid;
  // 创建者
  private String creater;
  // 应用类型
  private Integer apptype;
  // 创建时间
  private Date createtime;
  //是否是绝对金额模板
  private int absolute;
  //数据来源是否一致
  private int consacct;
  
  // 凭证模板子表
  private Set listsub = new HashSet();

  //凭证模板科目表
  private Set listmouldsubacct = new HashSet();

  
  /**
   * Returns the held set itself, and cloneFmVchTemplate never rebuilds it.
   */
  public Set getListmouldsubacct()
  {
    return listmouldsubacct;
  }

  public void setListmouldsubacct(Set listmouldsubacct)
  {
    this.listmouldsubacct = listmouldsubacct;
  }

  @Override
  public String toString()
  {
    // Prints id, name, mould type, class, account set, creator and time only; it leaves out code,
    // apptype, absolute, consacct and both child sets.
    return "凭证模板流水号 : < " + vchmouldid + " > 凭证模板名称 : < " + vchmouldname + " > 模板类型 : < "
        + mouldtype + " > 凭证类别流水号 : < " + vchclsid + " > 账套流水号 : < " + acctsystypeid
        + " > 制模人 : < " + creater + " > 制模时间 : < " + createtime + " > ";
  }

  /**
   * listsub.
   * 
   * @return
   */
  public Set getListsub()
  {
    return listsub;
  }

  /**
   * listsub.
   */
  public void setListsub(Set listsub)
  {
    this.listsub = listsub;
  }

  /**
   * Getters for the field creater .
   */
  public String getCreater()
  {
    return creater;
  }

  /**
   * Setters for the field creater .
   */
  public void setCreater(String creater)
  {
    this.creater = creater;
  }

  /**
   * Getters for the field createtime .
   */
  public Date getCreatetime()
  {
    return createtime;
  }

  /**
   * Setters for the field createtime .
   */
  public void setCreatetime(Date createtime)
  {
    this.createtime = createtime;
  }

  /**
   * Getters for the field mouldtype .
   */
  public int getMouldtype()
  {
    return mouldtype;
  }

  /**
   * Setters for the field mouldtype .
   */
  public void setMouldtype(int mouldtype)
  {
    this.mouldtype = mouldtype;
  }

  /**
   * Getters for the field acctsystypeid .
   */
  public int getAcctsystypeid()
  {
    return acctsystypeid;
  }

  /**
   * Setters for the field acctsystypeid .
   */
  public void setAcctsystypeid(int sstyletypeid)
  {
    this.acctsystypeid = sstyletypeid;
  }

  /**
   * Getters for the field vchclsid .
   */
  public int getVchclsid()
  {
    return vchclsid;
  }

  /**
   * Setters for the field vchclsid .
   */
  public void setVchclsid(int vchclsid)
  {
    this.vchclsid = vchclsid;
  }

  /**
   * Getters for the field vchmouldid .
   */
  public int getVchmouldid()
  {
    return vchmouldid;
  }

  /**
   * Setters for the field vchmouldid .
   */
  public void setVchmouldid(int vchmouldid)
  {
    this.vchmouldid = vchmouldid;
  }

  /**
   * Getters for the field vchmouldname .
   */
  public String getVchmouldname()
  {
    return vchmouldname;
  }

  /**
   * Setters for the field vchmouldname .
   */
  public void setVchmouldname(String vchmouldname)
  {
    this.vchmouldname = vchmouldname;
  }

  /**
   * @return apptype
   */
  public Integer getApptype()
  {
    return apptype;
  }

  /**
   * @param apptype 要设置的 apptype
   */
  public void setApptype(Integer apptype)
  {
    this.apptype = apptype;
  }
  
  /**
   * Getters for the field vchmouldcode
   * 
   * @return
   */
  public String getVchmouldcode()
  {
    return vchmouldcode;
  }

  /**
   * Setters for the field vchmouldcode.
   * 
   * @param vchmouldcode
   */
  public void setVchmouldcode(String vchmouldcode)
  {
    this.vchmouldcode = vchmouldcode;
  }

  // 拷贝模板
  public FmVoucherTemplateDTO cloneFmVchTemplate()
  {
    // Stays null if super.clone throws, and the method then returns that null after printing the
    // trace.
    FmVoucherTemplateDTO vchTemplate = null;
    try
    {
      vchTemplate = (FmVoucherTemplateDTO) super.clone();
      Set subs = this.getListsub();
      // When listsub is null or empty, the header copy is returned at once, with listsub as
      // super.clone left it.
      if (ValidateFmVoucherUtil.isNullOrEmpty(subs))
        return vchTemplate;
      Set hsSub = new HashSet();
      for (Iterator it = subs.iterator(); it.hasNext();)
      {
        FmVoucherTemplateSubDTO sub = (FmVoucherTemplateSubDTO) it.next();
        // Each sub is cloned and added before its details are rebuilt; if a sub's clone throws,
        // the method returns the header copy with listsub not yet replaced.
        FmVoucherTemplateSubDTO cSub = (FmVoucherTemplateSubDTO) sub.clone();
        hsSub.add(cSub);

        Set details = sub.getDetails();
        // A sub with no details keeps whatever details its own clone gave it.
        if (ValidateFmVoucherUtil.isNullOrEmpty(details))
          continue;

        Set hsDetail = new HashSet();
        for (Iterator ite = details.iterator(); ite.hasNext();)
        {
          FmVoucherTemplateDetailDTO detail = (FmVoucherTemplateDetailDTO) ite.next();
          FmVoucherTemplateDetailDTO cDetail = (FmVoucherTemplateDetailDTO) detail.clone();
          hsDetail.add(cDetail);
        }
        // Gives the cloned sub a fresh HashSet of cloned details; for example, a sub with three
        // details yields a copy with three new detail objects.
        cSub.setDetails(hsDetail);
      }
      // Only listsub is swapped in; listmouldsubacct stays as super.clone produced it.
      vchTemplate.setListsub(hsSub);
      return vchTemplate;

    } catch (CloneNotSupportedException e)
    {
      e.printStackTrace();
    }
    return vchTemplate;
  }

  public int getAbsolute()
  {
    return absolute;
  }

  public void setAbsolute(int absolute)
  {
    this.absolute = absolute;
  }

  public int getConsacct()
  {
    return consacct;
  }

  public void setConsacct(int consacct)
  {
    this.consacct = consacct;
  }

  //根据借贷标志将模板明细的分录分组（1借，-1贷）
  public List[] groupingDebitAndCredit() throws AppException{
    List debit = new ArrayList();
    List credit = new ArrayList();
    Iterator iter = listsub.iterator();
    // Within each list, entries follow the set's iteration order, not the order in which they were
    // added; a null listsub throws NullPointerException here.
    while(iter.hasNext()){
      FmVoucherTemplateSubDTO ts = (FmVoucherTemplateSubDTO)iter.next();
      // Example: flags 1, -1, 1 give a debit list of two and a credit list of one; a flag such as
      // 0 throws AppException, so neither list is returned.
      if(ts.getDcflag()==1)
        debit.add(ts);
      else  if(ts.getDcflag()==-1)
        credit.add(ts);
      else 
        throw new AppException("0", "模板明细借贷关系设置不正确！", "");
    }
    // Index 0 is always the debit list and index 1 the credit list; an empty listsub gives two
    // empty lists.
    return new List[]{debit,credit};
  }
}
