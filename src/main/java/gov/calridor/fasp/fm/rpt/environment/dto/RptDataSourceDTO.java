package gov.calridor.fasp.fm.rpt.environment.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * A data source the report engine registers: the login one (default) or one stored by the user.
 */
public class RptDataSourceDTO extends CommonDTO
{
	private static final long serialVersionUID = 1L;

	/** Name of the login data source, as report data sets name it. */
	public static final String DEFAULT_DATASOUCENAME = "sysconn";

	/** jqdstype of the login data source. */
	public static final int DEFAULT_DATASOURCETYPE = 0;

	/** jqdstype of a registered (stored) data source. */
	public static final int REGISTER_DATASOURCETYPE = 1;

	private Integer datasourceid;
	private String datasourcename;
	private RptDBDriverDTO dbdriver;
	private String url;
	private String userid;
	private String userpwd;
	private int jqdstype;

	public Integer getDatasourceid() { return datasourceid; }
	public void setDatasourceid(Integer datasourceid) { this.datasourceid = datasourceid; }
	public String getDatasourcename() { return datasourcename; }
	public void setDatasourcename(String datasourcename) { this.datasourcename = datasourcename; }
	public RptDBDriverDTO getDbdriver() { return dbdriver; }
	public void setDbdriver(RptDBDriverDTO dbdriver) { this.dbdriver = dbdriver; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getUserid() { return userid; }
	public void setUserid(String userid) { this.userid = userid; }
	public String getUserpwd() { return userpwd; }
	public void setUserpwd(String userpwd) { this.userpwd = userpwd; }
	public int getJqdstype() { return jqdstype; }
	public void setJqdstype(int jqdstype) { this.jqdstype = jqdstype; }
}
