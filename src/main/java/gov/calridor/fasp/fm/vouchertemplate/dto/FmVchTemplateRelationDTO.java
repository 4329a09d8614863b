package gov.calridor.fasp.fm.vouchertemplate.dto;

import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

/**
 * Link row between a voucher template (account system type / account / business type) and one
 * of its rules (scope, single-number, digest ...): datatype says which rule kind, dataid its id.
 */
public class FmVchTemplateRelationDTO extends CommonDTO implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Integer relationid;

	private Integer dataid;

	private Integer datatype;

	private Integer acctsystypeid;

	private Integer acctid;

	private Integer apptype;

	private String name;

	public Integer getRelationid() { return relationid; }
	public void setRelationid(Integer relationid) { this.relationid = relationid; }
	public Integer getDataid() { return dataid; }
	public void setDataid(Integer dataid) { this.dataid = dataid; }
	public Integer getDatatype() { return datatype; }
	public void setDatatype(Integer datatype) { this.datatype = datatype; }
	public Integer getAcctsystypeid() { return acctsystypeid; }
	public void setAcctsystypeid(Integer acctsystypeid) { this.acctsystypeid = acctsystypeid; }
	public Integer getAcctid() { return acctid; }
	public void setAcctid(Integer acctid) { this.acctid = acctid; }
	public Integer getApptype() { return apptype; }
	public void setApptype(Integer apptype) { this.apptype = apptype; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	/** A copy without the key, to be saved as a new relation. */
	public FmVchTemplateRelationDTO getClone()
	{
		FmVchTemplateRelationDTO c = new FmVchTemplateRelationDTO();
		c.setDataid(dataid);
		c.setDatatype(datatype);
		c.setAcctsystypeid(acctsystypeid);
		c.setAcctid(acctid);
		c.setApptype(apptype);
		c.setName(name);
		return c;
	}
}
