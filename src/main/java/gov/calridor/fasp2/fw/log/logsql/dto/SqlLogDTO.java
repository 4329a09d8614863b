package gov.calridor.fasp2.fw.log.logsql.dto;

import com.zenmelin.framework.log.dto.LogDTO;

import java.util.List;

/**
 * SQL日志信息.
 */
public class SqlLogDTO extends LogDTO{
	
	private static final long serialVersionUID = 1L;
	/**
	 * 主键
	 */
	private String guid = "guid";
	/**
	 * sql语句(encode)
	 */
	private String sql = "sql";
	/**
	 * 参数
	 */
	private List params;
	/**
	 * 系统appid
	 */
	private String appid = "appid";
	/**
	 * 创建时间
	 */
	private String createtime = "createtime";
	/**
	 * 操作员编号
	 */
	private String operator = "operator";
	/**
	 * 消耗时间
	 */
	private Long consumetime;
	/**
	 * 查询结果
	 */
	private List resultset;
	/**
	 * 影响行数
	 */
	private int excutecount;
	/**
	 * 异常信息
	 */
	private String exception = "exception";
	/**
	 * @return the guid
	 */
	@Override
	public String getGuid() {
		// The guid, sql, appid, createtime, operator and exception fields hold map key names, not
		// values; every accessor reads and writes the inherited map under that key.
		return getString(this.guid);
	}
	/**
	 * @param guid the guid to set
	 */
	@Override
	public void setGuid(String guid) {
		put(this.guid, guid);
	}
	/**
	 * @return the params
	 */
	public List getParams() {
		// Params, resultset, consumetime and excutecount use literal keys instead of fields, so
		// renaming one side alone silently splits the stored value.
		return (List)get("params");
	}
	/**
	 * @param params the params to set
	 */
	public void setParams(List params) {	
		put("params", params);
	}
	/**
	 * @return the appid
	 */
	@Override
	public String getAppid() {
		return getString(this.appid);
	}
	/**
	 * @param appid the appid to set
	 */
	@Override
	public void setAppid(String appid) {		
		put(this.appid, appid);
	}
	/**
	 * @return the createtime
	 */
	@Override
	public String getCreatetime() {
		return getString(this.createtime);
	}
	/**
	 * @param createtime the createtime to set
	 */
	@Override
	public void setCreatetime(String createtime) {
		
		put(this.createtime, createtime);
	}
	/**
	 * @return the operator
	 */
	@Override
	public String getOperator() {
		return getString(this.operator);
	}
	/**
	 * @param operator the operator to set
	 */
	@Override
	public void setOperator(String operator) {		
		put(this.operator, operator);
	}
	
	/**
	 * @param resultset the resultList to set
	 */
	public void setResultset(List resultset) {
		put("resultset", resultset);
	}
	/**
	 * @return the resultList
	 */
	public List getResultset() {
		return (List)get("resultset");
	}
	/**
	 * @return the sql
	 */
	public String getSql() {
		return getString(this.sql);
	}
	/**
	 * @param sql the sql to set
	 */
	public void setSql(String sql) {
		// Callers of the service store the Base64 form here after changeSql runs; query turns it
		// back into plain text.
		put(this.sql, sql);
	}
	/**
	 * @return the consumetime
	 */
	public Long getConsumetime() {
		return getLong("consumetime");
	}
	/**
	 * @param consumetime the consumetime to set
	 */
	public void setConsumetime(Long consumetime) {
		put("consumetime", consumetime);
	}
	/**
	 * @return the exception
	 */
	public String getException() {
		return getString(this.exception);
	}
	/**
	 * @param exception the exception to set
	 */
	public void setException(String exception) {
		put(this.exception, exception);
	}
	/**
	 * @return the excutecount
	 */
	public int getExcutecount() {
		// Read through getInt, so a value stored under another numeric type depends on that
		// inherited conversion.
		return getInt("excutecount");
	}
	/**
	 * @param excutecount the excutecount to set
	 */
	public void setExcutecount(int excutecount) {
		put("excutecount", excutecount);
	}
	
	
}
