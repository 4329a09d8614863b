/*
 * Carries one database driver type: its type id, driver class name, description, URL template,
 * default port and a systemconst flag. The DSTYPE constants name the type ids 1, 2 and 3.
 * RptDataSourceDAO loads instances by datasourcetypeid, which serves as the primary key.
 */
package gov.calridor.fasp.fm.rpt.environment.dto;

import gov.calridor.framework.dto.CommonDTO;

/**
 * Description: 数据驱动
 */

public class RptDBDriverDTO extends CommonDTO {
	private static final long serialVersionUID = -2811237188949826477L;
	
	/**
	 * Oracle
	 */
	public static final int DSTYPE_ORACLE = 1;
	
	/**
	 * MS-SQLServer
	 */
	public static final int DSTYPE_MSSQL = 2;
	
	/**
	 * DB2
	 */
	public static final int DSTYPE_DB2 = 3;
	
	/**
	 * 数据源类型ID
	 */
	private Integer datasourcetypeid;
	
	/**
	 * 驱动程序名称
	 */
	private String drivername;
	
	/**
	 * 数据源类型描述
	 */
	private String datasourcetypespec;
	
	/**
	 * 驱动URL模板
	 */
	private String urltemplate;

	/**
	 * 驱动默认端口
	 */
	private Integer defaultport;
	
	/**
	 * A primitive int, so it reads 0 until it is set, while the Integer fields read null.
	 */
	private int systemconst;
	
	public Integer getDatasourcetypeid() {
		return datasourcetypeid;
	}

	public void setDatasourcetypeid(Integer datasourcetypeid) {
		this.datasourcetypeid = datasourcetypeid;
	}

	public String getDatasourcetypespec() {
		return datasourcetypespec;
	}

	public void setDatasourcetypespec(String datasourcetypespec) {
		this.datasourcetypespec = datasourcetypespec;
	}

	public Integer getDefaultport() {
		return defaultport;
	}

	public void setDefaultport(Integer defaultport) {
		this.defaultport = defaultport;
	}

	public String getDrivername() {
		return drivername;
	}

	public void setDrivername(String drivername) {
		this.drivername = drivername;
	}

	public String getUrltemplate() {
		return urltemplate;
	}

	public void setUrltemplate(String urltemplate) {
		this.urltemplate = urltemplate;
	}

	public void setSystemconst(int systemconst) {
		this.systemconst = systemconst;
	}

	public int getSystemconst() {
		return systemconst;
	}
	
}
