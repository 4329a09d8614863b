/*
 * Reads and writes edition rows in FW_T_EDITION and their log rows in FW_T_EDITIONLOG, and looks
 * up division codes and subsystems. Each method builds its SQL by pasting its arguments inside
 * quotes and runs it through queryForList or execute from Fasp2DaoSupport. A fileguids argument
 * goes into IN(...) exactly as given, so it must already be SQL list text such as 'a','b'.
 * Download rows move through the STATUS codes in EditionConstants. updateStatusByFileguids changes
 * them, and the getDownLoadingList and isDownload methods read them. saveEditionInfo inserts the
 * log row before the edition row.
 */
package gov.calridor.fasp2.fw.edition.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.edition.constant.EditionConstants;
import gov.calridor.fasp2.fw.edition.dto.EditionFileDTO;
import gov.calridor.fasp2.fw.edition.dto.EditionLogDTO;
import gov.calridor.fasp2.fw.edition.util.DateUtil;

import java.util.List;
import java.util.Map;

public class EditionManageDao extends Fasp2DaoSupport{
	// 加载下载中的记录
	public List<Map> getDownLoadingList() {
		// Matches only download rows ("1") whose status is in progress ("2").
		String sql = "SELECT * FROM " + EditionConstants.EDITION_TABLE_NAME +" WHERE OPTTYPE='"+EditionConstants.OPTTYPE_DOWNLOAD+"' AND STATUS='"+EditionConstants.STATUS_DOWNLOAD_LOADING+"'";
		return this.queryForList(sql);
	}

	//加载数据
	public List<Map> getListByOpttype(String opttype){
		StringBuffer s = new StringBuffer();
		s.append("SELECT * FROM");
		s.append(" (SELECT E.*,S.APPNAME FROM "+EditionConstants.EDITION_TABLE_NAME+" E LEFT JOIN FW_T_SYSAPP S ON E.APPID=S.APPID)");
		s.append(" WHERE OPTTYPE='"+opttype+"' ");
		// The first sort key is APPID for 'fasp' and NULL for every other row. Ascending order
		// puts NULLs last by default, so 'fasp' rows come first and the rest follow, sorted by the
		// second key.
		s.append(" ORDER BY CASE WHEN APPID = 'fasp' THEN APPID ELSE NULL END,CASE WHEN APPID!= 'fasp' THEN APPID ELSE NULL END");
		return this.queryForList(s.toString());
	}

	//加载数据
	public List<Map> newVersions(String fileguids){
		StringBuffer s = new StringBuffer();
		s.append("SELECT * FROM");
		s.append(" (SELECT E.*,S.APPNAME FROM "+EditionConstants.EDITION_TABLE_NAME
				+" E LEFT JOIN FW_T_SYSAPP S ON E.APPID=S.APPID "
				+" WHERE e.OPTTYPE='"+EditionConstants.OPTTYPE_DOWNLOAD+"' AND e.fileguid NOT IN("+fileguids+"))");
		s.append(" ORDER BY CASE WHEN APPID = 'fasp' THEN APPID ELSE NULL END,CASE WHEN APPID!= 'fasp' THEN APPID ELSE NULL END");
		return this.queryForList(s.toString());
	}

	// 修改下载状态和完成时间
	public void updateStatusByFileguids(String status,String fileguids) {
		// Every listed row gets the same current timestamp, whatever status is being set.
		String sql = "UPDATE "+EditionConstants.EDITION_TABLE_NAME +" SET STATUS='"+status+"',COMPLATETIME='"+DateUtil.getFullDateTime()+"'  WHERE FILEGUID IN("+fileguids+")";
		this.execute(sql);
	}
	// 根据fileguid查看下载信息
	public boolean isDownloadByFileGuid(String fileguid) {
		String sql = "SELECT * FROM "+EditionConstants.EDITION_TABLE_NAME+" WHERE FILEGUID='"+fileguid+"' AND OPTTYPE='"+EditionConstants.OPTTYPE_DOWNLOAD+"' AND STATUS='"+EditionConstants.STATUS_DOWNLOAD_YES+"'";
		List<Map> l = this.queryForList(sql);
		// True when at least one download row for this fileguid has status "1".
		return l.size()!=0?true:false;
	}
	// 根据fileguids查看下载信息
	public boolean isDownloadByFileGuids(String fileguids) {
		String sql = "SELECT * FROM "+EditionConstants.EDITION_TABLE_NAME+" WHERE FILEGUID IN("+fileguids+") AND OPTTYPE='"+EditionConstants.OPTTYPE_DOWNLOAD+"' AND STATUS='"+EditionConstants.STATUS_DOWNLOAD_NO+"'";
		List<Map> l = this.queryForList(sql);
		// True when none of the listed files is still at status "0". Rows at "2" or "3", and
		// fileguids with no row at all, count as done.
		return l.size()!=0?false:true;
	}
	// 根据类型获取下载信息
	public Map getEditionByOpttypeAndFileguid(String opttype,String fileguid) {
		String sql = "SELECT * FROM "+EditionConstants.EDITION_TABLE_NAME+" WHERE FILEGUID='"+fileguid+"' AND OPTTYPE='"+opttype+"'";
		List<Map> l = this.queryForList(sql);
		// Throws IndexOutOfBoundsException when nothing matches. When several rows match, only the
		// first is returned.
		return l.get(0);
	}

	// 保存版本日志
	public void saveEditionLog(EditionLogDTO e) {
		// GUID comes from the DTO, but OPTTIME is always the current time. A null field is
		// appended as the text null.
		StringBuffer s = new StringBuffer("INSERT INTO ");
		s.append(EditionConstants.EDITION_LOG_TABLE_NAME);
		s.append("(GUID,FILEGUID,APPID,VERSION,PROVINCE,OPTTYPE,OPTTIME) VALUES('");
		s.append(e.getGuid()).append("','");
		s.append(e.getFileguid()).append("','");
		s.append(e.getAppid()).append("','");
		s.append(e.getVersion()).append("','");
		s.append(e.getProvince()).append("','");
		s.append(e.getOpttype()).append("','");
		s.append(DateUtil.getFullDateTime()).append("')");
		this.execute(s.toString());
	}

	// 保存版本记录
	public void saveEditionInfo(EditionFileDTO e) throws AppException {
		StringBuffer s = new StringBuffer("INSERT INTO ");
		// The log row gets a fresh UUID and uses the DTO's createtime as OPTTIME.
		s.append(EditionConstants.EDITION_LOG_TABLE_NAME);
		s.append("(GUID,FILEGUID,APPID,VERSION,PROVINCE,OPTTYPE,OPTTIME) VALUES('");
		s.append(StringUtil.createUUID()).append("','");
		s.append(e.getFileguid()).append("','");
		s.append(e.getAppid()).append("','");
		s.append(e.getVersion()).append("','");
		s.append(e.getProvince()).append("','");
		s.append(e.getOpttype()).append("','");
		s.append(e.getCreatetime()).append("')");
		this.execute(s.toString());

		// The edition row keeps the DTO's own guid, which differs from the log row's UUID.
		this.save(e, EditionConstants.EDITION_TABLE_NAME);
	}

	/**
	 * Reads matching rows before deleting them, then returns the first one, or null when nothing
	 * matched. Other deleted rows are not returned.
	 */
	public Map deleteByAppIdAndOpttype(String appid, String opttype) {
		String sql = "SELECT * FROM "+EditionConstants.EDITION_TABLE_NAME+" WHERE APPID='"+appid+"' AND OPTTYPE='"+opttype+"'";
		List<Map> list = this.queryForList(sql);
		this.execute("DELETE FROM "+EditionConstants.EDITION_TABLE_NAME+" WHERE APPID='"+appid+"' AND OPTTYPE='"+opttype+"'");
		if(list.size()>0){
			return list.get(0);
		}else{
			return null;
		}
	}
	// 根据本地编码查询上级编码
	public String getSuperCodeByLocalcode(String code) {
		// S1 is the row for the given code and S2 is its parent through SUPERGUID. Returns null
		// when there is no parent row.
		List<Map> l = this.queryForList("SELECT  S2.* FROM FASP_T_PUBADMDIV S1 , FASP_T_PUBADMDIV S2 WHERE S1.CODE='"+code+"' AND S1.SUPERGUID=S2.GUID");
		if(l.size()>0){
			return (String)l.get(0).get("code");
		}else{
			return null;
		}
	}
	// 查询是否有同级
	public boolean isHasSubcodeByLocalcode(String code){
		// The row for code shares its own SUPERGUID, so any existing code with a non-null
		// SUPERGUID gives true. An unknown code or a null SUPERGUID gives false, because = NULL
		// matches nothing.
		List<Map> l =this.queryForList("SELECT * FROM FASP_T_PUBADMDIV WHERE SUPERGUID=(SELECT SUPERGUID FROM FASP_T_PUBADMDIV WHERE CODE='"+code+"')");
		return l.size()!=0?true:false;
	}
	// 获取本地编码
	public String getLocalCode() {
		// Takes the smallest code starting with '87' and the smallest code not starting with it,
		// then returns the larger of the two. For example, '870100' and '110000' give '870100'.
		// With no '87' codes, the smallest other code is returned.
		List<Map> l = this.queryForList("SELECT CODE FROM (SELECT CODE FROM (SELECT * FROM (SELECT CODE FROM FW_T_ADMINDIV WHERE CODE LIKE '87%' ORDER BY CODE) WHERE ROWNUM < 2 UNION ALL SELECT CODE FROM (SELECT CODE FROM FW_T_ADMINDIV WHERE CODE NOT LIKE '87%' ORDER BY CODE) WHERE ROWNUM < 2) ORDER BY CODE DESC) WHERE ROWNUM < 2");
		if(l.size()>0){
			return (String)l.get(0).get("code");
		}else{
			return null;
		}
	}
	// 查询子系统
	public List<Map> getAllApp() {
		// Drops domains that have an ISLOCAL=1 row, but never drops 'fasp'. Because of the LEFT
		// JOIN, APPNAME can be null.
		return this.queryForList("SELECT D.APPID,A.APPNAME  FROM FW_T_SYSDOMAIN D LEFT JOIN FW_T_SYSAPP  A ON D.APPID=A.APPID WHERE NOT EXISTS (SELECT * FROM FW_T_SYSDOMAIN S WHERE S.ISLOCAL=1 AND S.APPID!='fasp' AND S.APPID=D.APPID) ORDER BY CASE WHEN APPID = 'fasp' THEN APPID ELSE NULL END,CASE WHEN APPID!= 'fasp' THEN APPID ELSE NULL END");
	}
	/**
	 * Writes a log row with empty APPID, VERSION and PROVINCE. isRequestSuccess only finds it when
	 * the caller passes OPTTYPE_XCH_REQUEST_COMPLETE as the opttype.
	 */
	public void saveXCHRequestLog(String searchFileguid,String opttypeXchRequestComplete) {
		StringBuffer s = new StringBuffer("INSERT INTO ");
		s.append(EditionConstants.EDITION_LOG_TABLE_NAME);
		s.append("(GUID,FILEGUID,APPID,VERSION,PROVINCE,OPTTYPE,OPTTIME,REMARK) VALUES('");
		s.append(StringUtil.createUUID()).append("','");
		s.append(searchFileguid).append("','");
		s.append("").append("','");
		s.append("").append("','");
		s.append("").append("','");
		s.append(opttypeXchRequestComplete).append("','");
		s.append(DateUtil.getFullDateTime()).append("','");
		s.append("查询按钮数据").append("')");
		this.execute(s.toString());
	}
	// 是否是查询的
	public boolean isRequestSuccess(String fileguid){
		// Matches the rows written by saveXCHRequestLog with code "8", ignoring their REMARK.
		String sql = "select * from fw_t_editionlog where fileguid='"+fileguid+"' and opttype='"+EditionConstants.OPTTYPE_XCH_REQUEST_COMPLETE+"'";
		List<Map> l = this.queryForList(sql);
		return l.size()!=0?true:false;
	}
}
