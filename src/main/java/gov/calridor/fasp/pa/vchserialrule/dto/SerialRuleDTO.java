/*
 * Describes a numbering rule that owns a set of SerialRuleItemDTO parts, plus the rule's type,
 * status, code, name and table details. Items move between rules in two ways. copyItemTo hands
 * this rule's item set to another rule after zeroing the item keys. addIDToItem takes a collection
 * of items, stamps each with this rule's key and stores them. Both methods cast every element to
 * SerialRuleItemDTO, so a set holding any other type fails with a ClassCastException.
 */
package gov.calridor.fasp.pa.vchserialrule.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class SerialRuleDTO extends CommonDTO implements Serializable
{
  private static final long serialVersionUID = 7204487679618631350L;
  /**
   * Public static but not final, so any caller can reassign these type codes at run time.
   */
  public static int TYPE_PA_SERIALRULE = 0;
  public static int TYPE_BC_ACCTSEQTPL = 1;
  public static int TYPE_FM_DIGEST = 3;
  /**
   * 作废
   */
  public final static int STATUS_STOP = 0;
  /**
   * 启用
   */
  public final static int STATUS_START = 1;
  /**
   * 停用
   */
  public final static int STATUS_CANCEL = 2;

  /** 业务规则主键 */
  private int serialruleid;
  /** 业务类型主键 */
  private int vchtypeid;
  /** 规则类型（0：凭证业务规则，1：物理量类型）*/
  private int type;
  /** 状态(0删除，1启用，2停用) */
  private int status;
  /** 规则明细 */
  private Set serialitemlist = new HashSet();
  /** 创建日期 */
  private String createdate;
  /** 编号最大流水数 */
  private int savenumber;
  private String seqname;
  /** 编号 */
  private String code;
  /** 名称 */
  private String name;
  /** 表编码 */
  private String tablecode;
  /** 应用主键 */
  private int apptypeid;
  /**描述*/
  private String remark;
  
  public Set getSerialitemlist()
  {
    return serialitemlist;
  }

  public int getSerialruleid()
  {
    return serialruleid;
  }

  public int getStatus()
  {
    return status;
  }

  public int getVchtypeid()
  {
    return vchtypeid;
  }

  public void setSerialitemlist(Set serialitemlist)
  {
    this.serialitemlist = serialitemlist;
  }

  public void setSerialruleid(int serialruleid)
  {
    this.serialruleid = serialruleid;
  }

  public void setStatus(int status)
  {
    this.status = status;
  }

  public void setVchtypeid(int vchtypeid)
  {
    this.vchtypeid = vchtypeid;
  }

  public int getType()
  {
    return type;
  }

  public void setType(int type)
  {
    this.type = type;
  }
  
  /**
   * Gives oldSerial this rule's items as new rows: each item's key is reset to 0 and the set
   * itself is shared, not copied.
   */
  public void copyItemTo(SerialRuleDTO oldSerial)
  {
    // When this rule has no items, oldSerial keeps whatever item set it already had.
    if ((this.serialitemlist == null) || (this.serialitemlist.isEmpty()))
    {
      return;
    } else
    {
      Iterator ite = this.serialitemlist.iterator();
      while (ite.hasNext())
      {
        SerialRuleItemDTO item = (SerialRuleItemDTO) ite.next();
        // Zeroing the key leaves every item without a row id; the check only skips items that are
        // already 0.
        if (item.getSerialruleitemid() != 0)
          item.setSerialruleitemid(0);
      }
      // From here both rules point at the same Set object, so a later change through either one
      // shows in both.
      oldSerial.serialitemlist = this.serialitemlist;
    }
  }
  
  /**
   * Replaces the item set with the given items, each stamped with this rule's key; call
   * setSerialruleid first, because the key is read at the moment of the call.
   */
  public void addIDToItem(Collection items)
  {
    if(items == null || items.isEmpty())
    {
      // A null or empty input still leaves a fresh empty set, never null.
      this.serialitemlist = new HashSet(1);
    } else
    { 
      this.serialitemlist = new HashSet();
      Iterator ite = items.iterator();
      while (ite.hasNext()) 
      {
        SerialRuleItemDTO item = (SerialRuleItemDTO) ite.next();
        // The items are changed in place, for example serialruleid 12 sets Integer 12 on each
        // item, and a rule whose key is still 0 stamps 0.
        item.setSerialruleid(new Integer(this.serialruleid));
      }
      // The caller's collection keeps the same, now changed, objects that the set holds.
      this.serialitemlist.addAll(items);
    }
  }

	/**
	 * @return the createdate
	 */
	public String getCreatedate() {
		return createdate;
	}
	/**
	 * @param createdate the createdate to set
	 */
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	/**
	 * @return the savenumber
	 */
	public int getSavenumber() {
		return savenumber;
	}
	/**
	 * @param savenumber the savenumber to set
	 */
	public void setSavenumber(int savenumber) {
		this.savenumber = savenumber;
	}
	/**
	 * @return the seqname
	 */
	public String getSeqname() {
		return seqname;
	}
	/**
	 * @param seqname the seqname to set
	 */
	public void setSeqname(String seqname) {
		this.seqname = seqname;
	}
	/**
	 * @return the code
	 */
	public String getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}
	public String getTablecode() {
		return tablecode;
	}
	public void setTablecode(String tablecode) {
		this.tablecode = tablecode;
	}

	public int getApptypeid() {
		return apptypeid;
	}

	public void setApptypeid(int apptypeid) {
		this.apptypeid = apptypeid;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
