/*
 * Reads and writes t_uidetaillistset, the detail-component field settings, where each row is keyed
 * by LINKNAME, COLID and DETAILNUM. Every method takes DETAILNUM as its String type argument.
 * Lookups return raw column maps or one DetailListSetDTO built by the nested mapper, and writes
 * bind DTO getters by position and return the DTO unchanged. add and update convert type to an
 * Integer before binding, so a non-numeric type throws NumberFormatException before any SQL runs.
 * The read and delete methods bind it as a String.
 */
package gov.calridor.fasp.client.system.ui.dao;

import gov.calridor.fasp.client.system.ui.dto.DetailListSetDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * <p>
 * Title: DetailListSetDAO
 * </p>
 * <p>
 * Description: 细节组件数据访问对象类
 * </p>
 */
public class DetailListSetDAO extends JdbcDaoSupport {
	/**
	 * Copies one row into a DetailListSetDTO; DETAILNUM is not read, so the DTO does not say which
	 * detail table it came from.
	 */
	private static final class DetailListSetMapper implements RowMapper {
		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

			DetailListSetDTO dto = new DetailListSetDTO();
			dto.setLinkName(rs.getString("LINKNAME"));// 模块ID
			dto.setColID(rs.getString("COLID"));// 字段名称
			dto.setColName(rs.getString("COLNAME")); // 字段中文名
			dto.setOrderNum(rs.getInt("ORDERNUM"));// 顺序号
			dto.setIsVisible(rs.getInt("ISVISIBLE")); // 是否可见
			dto.setIsEdit(rs.getInt("ISEDIT"));// 是否编辑
			dto.setIsSource(rs.getInt("ISSOURCE"));// 是否默认源字段
			dto.setShowlevelconfig(rs.getString("SHOWLEVELCONFIG"));// 科目对照级次
			return dto;
		}
	}

	// ============================细节组件=================================

	/**
	 * 根据模块ID获得所有细节组件设置定义对象信息
	 * 
	 * @param linkName
	 *            模块ID
	 * @return List 细节组件设置对象
	 * 
	 */
	public List findAllDetailListSetByLinkName(String linkName, String type) {
		List list = null;
		// LIKE allows wildcards in linkName while detailnum must equal type; rows come back as
		// column maps ordered by ORDERNUM, or as an empty list when nothing matches.
		list = getJdbcTemplate().queryForList(
				"select * from t_uidetaillistset where LINKNAME like ? "
						+ " and detailnum= ? order by ORDERNUM",
				new Object[] { linkName, type });

		return list;
	}

	/**
	 * 根据模块ID主键字段获得细节组件设置定义对象信息
	 * 
	 * @param linkName
	 *            模块ID
	 * @param colID
	 *            字段ID
	 * @return DetailListSetDTO
	 * 
	 */
	public DetailListSetDTO findDetailListSetDTO(String linkName, String colID,
			String type) {
		DetailListSetDTO dto = null;
		// All three keys must match exactly one row; with zero or several, Spring's queryForObject
		// throws rather than returning null.
		dto = (DetailListSetDTO) getJdbcTemplate().queryForObject(
				"select * from t_uidetaillistset where LINKNAME=? and COLID=? and detailnum=?",
				new Object[] { linkName, colID, type },
				new DetailListSetMapper());

		return dto;
	}

	/**
	 * 根据模块ID主键字段获得细节组件设置记录
	 * 
	 * @param linkName
	 *            模块ID
	 * @param colID
	 *            字段ID
	 * @return List
	 * 
	 */
	public List findOneDetailListSetDTO(String linkName, String colID,
			String type) {
		// An empty result means the (linkName, colID, type) triple is free.
		List list = getJdbcTemplate().queryForList(
				"select * from t_uidetaillistset where LINKNAME=? and COLID=? and detailnum=?",
				new Object[] { linkName, colID, type });
		return list;
	}

	/**
	 * 根据模块ID主键字段获得细节组件设置记录（排除原字段ID）
	 * 
	 * @param linkName
	 *            模块ID
	 * @param colID
	 *            字段ID
	 * 
	 * @return List
	 * 
	 */
	public List findOneDetailListSetDTO(String linkName, String colID,
			String oldColId, String type) {
		// The result is empty whenever colID equals oldColId, so keeping a field's own ID is not
		// reported as a duplicate.
		List list = getJdbcTemplate().queryForList(
				"select * from t_uidetaillistset where "
						+ "LINKNAME=? and COLID=? and colid<>? and detailnum=?",
				new Object[] { linkName, colID, oldColId, type });
		return list;
	}

	/**
	 * 添加模块细节组件设置定义对象信息
	 * 
	 * @param dto
	 *            DetailListSetDTO
	 * @return DetailListSetDTO
	 * 
	 */
	public DetailListSetDTO addDetailListSet(DetailListSetDTO dto, String type) {
		// new Integer(type) parses the table number, e.g. "2" becomes 2; an empty or null type
		// throws NumberFormatException.
		getJdbcTemplate()
				.update(
						"INSERT INTO t_uidetaillistset(LINKNAME,COLID,COLNAME,ORDERNUM,ISVISIBLE,ISEDIT,ISSOURCE,DETAILNUM,SHOWLEVELCONFIG) VALUES(?,?,?,?,?,?,?,?,?)",
						new Object[] { dto.getLinkName(), // 模块ID
								dto.getColID(), // 字段名称
								dto.getColName(),// 字段中文名
								new Integer(dto.getOrderNum()), // 顺序号
								new Integer(dto.getIsVisible()), // 是否可见
								new Integer(dto.getIsEdit()),// 是否编辑
								new Integer(dto.getIsSource()),// 是否默认源字段
								new Integer(type), // 所属明细表
								dto.getShowlevelconfig() // 科目对照级次
						});
		return dto;
	}

	/**
	 * 更新模块细节组件设置定义对象信息
	 * 
	 * @param dto
	 *            DetailListSetDTO
	 * @return DetailListSetDTO
	 * 
	 */
	public DetailListSetDTO updateDetailListSetDTO(DetailListSetDTO dto,
			String linkname, String colid, String type) {
		// DETAILNUM appears only in WHERE, so an update can rename LINKNAME and COLID but never
		// move a row to another detail table; linkname and colid must be the current keys.
		String sql = "update t_uidetaillistset set LINKNAME=?,COLID=?,COLNAME=?,ORDERNUM=?,"
				+ "ISVISIBLE=? ,ISEDIT=?,ISSOURCE=?,SHOWLEVELCONFIG=? "
				+ "where LINKNAME=? and COLID=? and detailnum=?";
		Object[] paras = { dto.getLinkName(), // 模块ID
				dto.getColID(), // 字段名称
				dto.getColName(),// 字段中文名
				new Integer(dto.getOrderNum()), // 顺序号
				new Integer(dto.getIsVisible()), // 是否可见
				new Integer(dto.getIsEdit()),// 是否编辑
				new Integer(dto.getIsSource()),// 是否默认源字段
				dto.getShowlevelconfig(),// 科目对照级次
				linkname, colid, new Integer(type) };

		getJdbcTemplate().update(sql, paras);
		return dto;
	}

	/**
	 * 删除模块细节组件设置定义对象信息
	 * 
	 * @param dto
	 *            DetailListSetDTO
	 * @return DetailListSetDTO
	 * 
	 */
	public DetailListSetDTO delDetailListSetDTO(DetailListSetDTO dto,
			String type) {
		// The keys come from the DTO, and type is bound as a String here rather than the Integer
		// used by add and update.
		getJdbcTemplate().update(
				"delete from  t_uidetaillistset  "
						+ "where LINKNAME=? and COLID=? and DETAILNUM=?",
				new Object[] { dto.getLinkName(), dto.getColID(), type });
		return dto;
	}

	/**
	 * 导入主窗体设置（未实现）
	 * 
	 * @param linkName
	 *            模块ID
	 * @return 始终返回 null
	 */
	public String impMainListSetByLinkName(String linkName) {
		return null;
	}

}
