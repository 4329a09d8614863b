/*
 * Reads and writes portal notices, their attachments and their receivers across three tables,
 * building SQL text and passing it to the query and update helpers inherited from Fasp2DaoSupport.
 * Status changes (send, cancel, approve, reject, disapprove) are single UPDATE statements that set
 * a NoticeStatusEnum value, and none of them checks the current status first. The home-page
 * listings work in two passes. The first query joins notices to receivers and filters by approved
 * status, an unexpired deadline and a filter's SQL to collect guids; the second loads display
 * columns for just those guids.
 */
package gov.calridor.fasp2.portal.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.portal.dto.INoticeFilter;
import gov.calridor.fasp2.portal.dto.NoticeAttatchDTO;
import gov.calridor.fasp2.portal.dto.NoticeDTO;
import gov.calridor.fasp2.portal.dto.NoticeHomePageFilter;
import gov.calridor.fasp2.portal.dto.NoticeReceiverDTO;
import gov.calridor.fasp2.portal.dto.NoticeStatusEnum;
import gov.calridor.fasp2.portal.dto.UserTypeEnum;
import gov.calridor.fasp2.portal.util.PortalUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *通知处理的DAO类
 *
 */
public class NoticeDAO extends Fasp2DaoSupport implements INoticeDAO {
	/**
	 * Used only by getReceivers, to look up the agency and department table names.
	 */
	private PortalUtil util = PortalUtil.getInstance();
	/**
	 * Table names used when building SQL; some queries below spell the same tables inline in lower
	 * case instead.
	 */
	String tabcode = "FASP_T_PORTALNOTICE";
	String tabcodeAttatch = "FASP_T_PORTALNOTICEATTATCH";
	String tabcodereceiver = "FASP_T_PORTALNOTICERECEIVER";
	
	public NoticeDTO getNoticeDTO(String guid) throws AppException {
		String sql = new StringBuilder("select * from ")
				.append(tabcode).append(" where guid = ?").toString();
		List list = this.queryForList(sql, new Object[]{guid});
		// Only the first matching row is used, copied into a new DTO with putAll; no match gives
		// null.
		if(list.size() > 0){
			Map map = (Map)list.get(0);
			NoticeDTO dto = new NoticeDTO();
			dto.putAll(map);
			return dto;
		}
		return null;
	}

	public List getNotices(NoticeDTO noticeDTO, NoticeStatusEnum status,
			INoticeFilter filter) throws AppException {
		String sql = new StringBuilder(" select * from ")
			.append(tabcode).append(" where status = ").append(status.toString()).toString();
		// A null receiver type throws NullPointerException here, because toString is called on it.
		sql += " and RECEIVERTYPE = '"+noticeDTO.getReceivertype().toString()+"' ";
		if(filter != null){
			sql += " and "+ filter.getSql();
		}
		return this.queryForList(sql);
	}
	
	public List getVisiableNoticeByPageNum(int num,int npage) throws AppException {
		//取系统日期 在有效日期内的 作为可视的内容
		String sysDBDate = StringUtil.getSysDBDate().substring(0,8);	
		StringBuffer sb = new StringBuffer();
		String filter = new NoticeHomePageFilter().getSql();
		// Paging applies only when npage > 0 and num > 1; num == 1 or npage <= 0 takes the plain
		// branch, which returns every matching guid.
		if(npage > 0 && num>1){//分页查询
			// Uses ROWNUM paging: the inner query keeps the first num*npage rows and the outer one
			// drops those with RN <= (num-1)*npage; for num=3, npage=10 that is rows 21 to 30.
			sb.append("SELECT guid FROM (SELECT t.guid,ROWNUM RN FROM(");
			
			// The left join to the receiver table gives one row per receiver, so one notice guid
			// can occupy several of the numbered rows.
			sb.append("select t1.guid guid ").
					append(' ').
					append(" from ").
					append(tabcode).
					append(" t1 left join ").
					append(tabcodereceiver).
					append(" t2 on t1.guid = t2.noticeguid where ").
					append(" t1.status = ").
					append(NoticeStatusEnum.APPROVED).
					append(" and t1.deadtime >= '").
					append(sysDBDate).
					append("' and ").
					append(filter);
			
			sb.append(") t WHERE ROWNUM <= ");
			
			sb.append(num*npage);

			sb.append(") WHERE RN >  ");
			
			sb.append((num-1)*npage);
		}else{//不分页 单纯的查询
			sb.append("select t1.guid guid ").
					append(' ').
					append(" from ").
					append(tabcode).
					append(" t1 left join ").
					append(tabcodereceiver).
					append(" t2 on t1.guid = t2.noticeguid where ").
					append(" t1.status = ").
					append(NoticeStatusEnum.APPROVED).
					append(" and t1.deadtime >= '").
					append(sysDBDate).
					append("' and ").
					append(filter);
		}
		
		List<String> guids = this.queryForList(sb.toString(),String.class);
		// With no guids the second query is skipped, so createInSql is never given an empty list.
		if(guids != null && guids.size() != 0){
			StringBuilder sBuilder = new StringBuilder();
			// The second pass adds the creator's name and each attachment's file name, so a notice
			// with several attachments returns several rows, in no set order.
			sBuilder.append("select t1.guid,t1.title,t1.createtime,t2.name,t3.filename from ").
					append("(select * from fasp_t_portalnotice WHERE ").append(super.createInSql("guid", guids)).append(")t1 ").
					append("left join fasp_t_causer t2  ").
					append("on t2.guid=t1.creater ").
					append("left join fasp_t_portalnoticeattatch t3 ").
					append("on t3.noticeguid=t1.guid");
			return this.queryForList(sBuilder.toString());
		}else{
			return new ArrayList<>();
		}
	}
	
	/**
	 * Like the unpaged visible query, but the filter is optional and the second pass returns
	 * notice columns with an attachment count, newest first.
	 */
	public List getHomeNotices(INoticeFilter filter) throws AppException{
		//取系统日期 在有效日期内的 作为可视的内容
		String sysDBDate = StringUtil.getSysDBDate().substring(0,8);
		StringBuilder sb = new StringBuilder();
		sb.append("select t1.guid guid ").
				append(' ').
				append(" from ").
				append(tabcode).
				append(" t1 left join ").
				append(tabcodereceiver).
				append(" t2 on t1.guid = t2.noticeguid where ").
				append(" t1.status = ").
				append(NoticeStatusEnum.APPROVED).
				append(" and t1.deadtime >= '").
				append(sysDBDate).
				append("' ");
		if(filter != null){
			sb.append(" and ").append(filter.getSql());
		}
		List<String> guids = this.queryForList(sb.toString(),String.class);
		if(guids != null && guids.size() != 0){
			StringBuilder sBuilder = new StringBuilder();
			// count(t4.noticeguid) ignores the nulls produced by the left join, so a notice
			// without attachments gets 0 rather than 1.
			sBuilder.append("select t.guid guid,t.title title,t.createtime createtime,t.deadtime deadtime,t.creater creater,t.receivertype receivertype,t.status status,t.admdiv admdiv,t.reason,tan.attatchnum attatchnum from ").
					append(tabcode).
					append(" t left join (").
					append("select t3.guid guid,count(t4.noticeguid) attatchnum from fasp_t_portalnotice t3 left join fasp_t_portalnoticeattatch t4 on t3.guid = t4.noticeguid where ")
					.append(super.createInSql("t3.guid", guids)).append(" group by t3.guid ").
					append(") tan on t.guid = tan.guid").append(" where ").append(super.createInSql("t.guid", guids)).append(" order by t.createtime desc");
			return this.queryForList(sBuilder.toString());
		}else{
			return new ArrayList<>();
		}
	}
	
	/**
	 * Always returns true; any failure can only surface as an exception from save.
	 */
	public boolean saveNotice(NoticeDTO noticeDTO) throws AppException {
		this.save(noticeDTO, tabcode);
		return true;
	}

	/**
	 * Always returns false, so the result says nothing about whether rows were deleted.
	 */
	public boolean deleteNotice(List<String> noticeGuids) throws AppException {
		this.deleteAllByColumn("guid", noticeGuids, tabcode);
		return false;
	}

	public boolean updateNotice(NoticeDTO noticeDTO) throws AppException {
		this.updateByPK(noticeDTO, "guid", tabcode);
		return true;
	}

	/**
	 * A null or empty list writes nothing and returns true, while a list that is written returns
	 * false.
	 */
	public boolean saveAttatchments(List<Map> attatchDTO,String noticeGuid) throws AppException {
		if(attatchDTO == null || attatchDTO.size() == 0){
			return true;
		}
		List list = new ArrayList();
		// Each map's "id" becomes the attachment guid and "name" the file name, and every row gets
		// a fresh UUID as its own guid.
		for (Map attatchMap : attatchDTO) {
			NoticeAttatchDTO dto = new NoticeAttatchDTO();
			dto.setAttatchguid((String)attatchMap.get("id"));
			dto.setNoticeguid(noticeGuid);
			dto.setGuid(StringUtil.createUUID());
			dto.setFilename((String)attatchMap.get("name"));
			list.add(dto);
		}
		this.saveAll(list, tabcodeAttatch);
		return false;
	}

	public boolean deleteAttatchments(String noticeGuid) throws AppException {
		String sql = new StringBuilder("delete from ")
			.append(tabcodeAttatch)
			.append(" where NOTICEGUID = ?").toString();
		// Removes every attachment row of the notice, with the guid bound as a parameter.
		this.update(sql, new Object[]{noticeGuid});
		return false;
	}

	/**
	 * 管理员取数据
	 */
	public List getNoticesForManager(String whereSql) throws AppException{
		// Restricts the results to notices created by the current user, whose guid is placed into
		// the SQL text.
		String sql = new StringBuilder("select * from FASP_T_PORTALNOTICE " )
			.append("where creater = '").append( SecureUtil.getCurrentUser().getGuid()).append("' ").toString();
		
		if(whereSql != null && !"".equals(whereSql)){
			// The caller's condition is wrapped in parentheses, so an OR inside it cannot widen
			// the results past the creator restriction.
			sql += " and (" + whereSql + ")";
		}
		sql += " order by CREATETIME desc";//排序
		return this.queryForList(sql);
		
	}

	public List getAttatchments(String noticeGuid) throws AppException {
		String sql = "select t.attatchguid guid,t.filename from FASP_T_PORTALNOTICEATTATCH t where t.NOTICEGUID = ? ";
		return this.queryForList(sql, new Object[]{noticeGuid});
	}

	/**
	 * 审核用取数据
	 */
	public List getNoticesForAudit(String whereSql) throws AppException {
	
		StringBuilder sb = new StringBuilder();
		
		// Audit sees only notices in SEND or APPROVED status; extra conditions are parenthesized
		// for the same reason as in getNoticesForManager.
		sb.append("select * from ").append(tabcode)
			.append(" where status in (").append(NoticeStatusEnum.SEND.toString()).append(",").append(NoticeStatusEnum.APPROVED.toString()).append(") ");
		
		if(whereSql != null && !"".equals(whereSql)){
			sb.append(" and (").append(whereSql).append(")");
		}
		sb.append(" order by CREATETIME desc");
		
		return this.queryForList(sb.toString());
	}

	//按省份代码取行政区划guid
	public String getAdmdivByProvince(String province) throws AppException {
		// A null province returns null without querying; otherwise the first matching guid is
		// returned, or null if none.
		if(province == null){
			return null;
		}
		String sql = "select guid from fasp_t_pubprovince where code = ? ";
		List list = this.queryForList(sql, new Object[]{province}, String.class);
		if(list != null && list.size() > 0){
			return (String)list.get(0);
		}
		return null;
		
	}

	public boolean sendNoticeDTO(String guid) throws AppException {
		// Moves a notice to SEND with bound parameters; cancelSendNoticeDTO uses the same
		// statement to set NEW.
		String sql = new StringBuilder("update ").append(tabcode).append(" set status = ? where guid = ?").toString();
		this.update(sql, new Object[]{NoticeStatusEnum.SEND.toString(),guid});
		return true;
	}

	public List getSections(String province, String tableName) throws AppException {
		// The table name and selected year go into the SQL text while the province is bound. Rows
		// must have a level whose code is '1', must not have status 3, and are ordered by code.
		String sql = new StringBuilder("select t.guid,t.code,t.name,t.superguid,t.isleaf from ").append(tableName).append(" t,")
			.append("fasp_t_pubagencylevel tl").append(" where t.AGENCYLEVEL = tl.guid and tl.code = '1' and t.year = '")
			.append(SecureUtil.getUserSelectYear()).append("' and t.province = ?")
			.append(" and t.status != 3")
			.append(" order by t.code asc").toString();
		return this.queryForList(sql, new Object[]{province});
	}

	public boolean cancelSendNoticeDTO(String guid) throws AppException {
		String sql = new StringBuilder("update ").append(tabcode).append(" set status = ? where guid = ?").toString();
		this.update(sql, new Object[]{NoticeStatusEnum.NEW.toString(),guid});
		return true;
	}

	public boolean saveReceivers(List<NoticeReceiverDTO> receivers)throws AppException {
		// Only these three columns are written from each receiver DTO.
		List columns = new ArrayList();
		columns.add("GUID");
		columns.add("NOTICEGUID");
		columns.add("RECEIVER");
		
		this.saveAll(columns,receivers,tabcodereceiver);
		return true;
	}

	public boolean deleteReceivers(String noticeguid)throws AppException {
		String sql = new StringBuilder("delete from ").append(tabcodereceiver).append(" where noticeguid = ?").toString();
		this.update(sql, new Object[]{noticeguid});
		return true;
	}

	public List getReceivers(NoticeDTO noticeDTO)throws AppException {
		// Both table names are resolved before the receiver type is checked, so a missing table
		// throws even for types that would return an empty list.
		String agency = util.getTableNameByElementCode(util.getAgencyElementCode());
		String department = util.getTableNameByElementCode(util.getDepartmentElementCode());
		if(agency == null || department == null){
			throw new AppException("","未发现单位表或处室表！");
		}
		String sql = new StringBuilder("select t.noticeguid,t.receiver,t1.name receivername from ").append(tabcodereceiver).append(" t,").toString();
		//发送对象类型
		if(noticeDTO.getReceivertype() == null || noticeDTO.getReceivertype() == UserTypeEnum.REGISTER){
			return new ArrayList();
		}
	    // AGENCY and DIVISION receivers take their names from the agency table, FINANCIAL
	    // receivers from the department table, joined on receiver guid.
	    if(noticeDTO.getReceivertype() == UserTypeEnum.AGENCY || noticeDTO.getReceivertype() == UserTypeEnum.DIVISION){//单位、行政区划
	    	sql += agency + " t1 where t.receiver = t1.guid";			
		}else if(noticeDTO.getReceivertype() == UserTypeEnum.FINANCIAL){//财政分局、处室
			sql += department + " t1 where t.receiver = t1.guid";			
		}
	    sql += " and t.noticeguid = ?";
		
	    return this.queryForList(sql, new Object[]{noticeDTO.getGuid()});
	    
	}

	public List getDepartmentsByAdmdiv(String admdiv, String dbtableName)
			throws AppException {
		// The table name and selected year are placed into the SQL text; only admdiv is bound.
		String sql = new StringBuilder(" select * from ")
			.append(dbtableName).append(" t where t.admdiv = ?")
			.append(" and t.year = '").append(SecureUtil.getUserSelectYear()).append("'").toString();
		return this.queryForList(sql, new Object[]{admdiv});
	}

	public List getAttatchmentsNum(List<String> noticeGuids) throws AppException {
		
		// Gives one row per notice guid with its attachment count, 0 when it has none.
		String sql = "select t1.guid,count(t2.noticeguid) attatchnum from fasp_t_portalnotice t1 left join fasp_t_portalnoticeattatch t2 on t1.guid = t2.noticeguid ";
		sql += " where " + this.createInSql("t1.guid", noticeGuids);
		sql += "  group by t1.guid";
		
		return this.queryForList(sql);
	}

	@Override
	public int getVisiableNoticeCount() throws AppException {
		//取系统日期 在有效日期内的 作为可视的内容
		String sysDBDate = StringUtil.getSysDBDate().substring(0,8);
		// Applies the same conditions as the visible-notice queries and counts joined rows, the
		// same rows the paged query numbers with ROWNUM.
		String filter = new NoticeHomePageFilter().getSql();	
		StringBuilder sb = new StringBuilder();
		sb.append("select count(t1.guid) ").
				append(' ').
				append(" from ").
				append(tabcode).
				append(" t1 left join ").
				append(tabcodereceiver).
				append(" t2 on t1.guid = t2.noticeguid where ").
				append(" t1.status = ").
				append(NoticeStatusEnum.APPROVED).
				append(" and t1.deadtime >= '").
				append(sysDBDate).
				append("' and ").
				append(filter);
		return this.queryForInt(sb.toString());
	}

	@Override
	public boolean disapproveNotices(List<String> guids) {
		StringBuilder sb = new StringBuilder();
		// Returns the listed notices to SEND, the status that audit lists alongside APPROVED.
		sb.append("update ").append(tabcode).append(" set status=").append(NoticeStatusEnum.SEND)
			.append(" where ").append(createInSql("guid", guids));
		update(sb.toString());
		return true;
	}

	@Override
	public boolean rejectNotices(List<String> noticeGuids) throws AppException {
		StringBuilder sb = new StringBuilder();
		// Sets the listed notices to REJECT without checking their current status.
		sb.append("update ").append(tabcode).append(" set status=").append(NoticeStatusEnum.REJECT)
			.append(" where ").append(createInSql("guid", noticeGuids));
		update(sb.toString());
		return true;
	}

	@Override
	public boolean approveNotices(List<String> noticeGuids) throws AppException {
		StringBuilder sb = new StringBuilder();
		// Sets the listed notices to APPROVED, which is the status the home-page and visible
		// queries select.
		sb.append("update ").append(tabcode).append(" set status=").append(NoticeStatusEnum.APPROVED)
			.append(" where ").append(createInSql("guid", noticeGuids));
		update(sb.toString());
		return true;
	}
	
}
