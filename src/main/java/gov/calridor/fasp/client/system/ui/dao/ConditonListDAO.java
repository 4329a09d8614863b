/*
 * Reads and writes rows of T_UICONDITIONLISTSET, the per-module query-condition settings keyed by
 * LINKNAME and COLID, and keeps one default SQL text per module in t_uidefaultcondition, all
 * through the JdbcTemplate that JdbcDaoSupport supplies. Reads return either column maps from
 * queryForList or ConditionListDTO objects built by the nested mapper. Both read paths cut
 * BELONGTYPE down to the text after its first bar, but they differ when there is no bar. Writes
 * bind DTO getters by position, box the int fields, and return the same DTO unchanged.
 */
package gov.calridor.fasp.client.system.ui.dao;

import gov.calridor.fasp.client.system.ui.dto.ConditionListDTO;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * 
 * <p>
 * Title: ConditonListDAO
 * </p>
 * <p>
 * Description: 查询组件数据访问对象类
 * </p>
 */
public class ConditonListDAO extends JdbcDaoSupport {

	/**
	 * Builds the ConditionListDTO for findConditionListDTO, copying columns one to one except
	 * BELONGTYPE.
	 */
	private static final class ConditionListMapper implements RowMapper {

		public Object mapRow(ResultSet rs, int rowNum) throws SQLException {

			ConditionListDTO dto = new ConditionListDTO();
			dto.setLinkName(rs.getString("LINKNAME")); // 模块ID
			dto.setColID(rs.getString("COLID")); // 字段名称
			dto.setColName(rs.getString("COLNAME")); // 字段中文名

			dto.setType(rs.getString("TYPE")); // 类型
			dto.setOrderNum(rs.getInt("ORDERNUM")); // 顺序号
			dto.setIsVisible(rs.getInt("ISVISIBLE")); // 是否可见
			dto.setDefaultVal(rs.getString("DEFAULTVAL"));// 默认值
			dto.setIsRequired(rs.getInt("ISREQUIRED"));// 是否必输采
			dto.setShowLevelConfig(rs.getString("SHOWLEVELCONFIG"));// 科目对照级次
			dto.setElementfilter(rs.getString("ELEMENTFILTER"));//要素值过滤
			dto.setFilterfield(rs.getString("FILTERFIELD"));//过滤要素字段名
			dto.setInputrule(rs.getString("INPUTRULE"));//录入方式
			// 所属大类  综合预算|收支经济分类科目（收入执行）   格式为   对照要素|科目编码  有竖杠的情况
			if(rs.getString("BELONGTYPE")!=null && !rs.getString("BELONGTYPE").equals("")){
				String val = rs.getString("BELONGTYPE");
				// split drops trailing empty pieces, so "GROUP|101" and "|101" both keep "101",
				// while "GROUP" or "GROUP|" give one piece and belongType is left unset.
				if(  val.split("\\|").length > 1){
					dto.setBelongType(val.substring(val.indexOf("|")+1, val.length()));
				}
			} 
			dto.setJsFunction(rs.getString("JSFUNCTION")); // 调用JS
			return dto;
		}
	}

	/**
	 * 根据模块ID获得所有查询条件设置信息（所属大类只保留竖杠后的部分）
	 * 
	 * @param linkName
	 *            模块ID
	 * @return List 查询条件设置记录
	 * 
	 */
	public List findAllConditonListByLinkName(String linkName) {
		List list = null;

		// LIKE lets the caller pass SQL wildcards in linkName; without one it acts as an exact
		// match.
		list = getJdbcTemplate().queryForList(
				"select * from T_UICONDITIONLISTSET where LINKNAME like ?"
						+ " order by ORDERNUM", new Object[] { linkName });
		List result=new ArrayList();
		// A null or empty result yields a fresh empty list, never null.
		if(list==null||list.size()==0){
			return result;
		}
		for (int i = 0; i < list.size(); i++) {
			Map map = (Map)list.get(i);
			String value = (String)map.get("BELONGTYPE");
			if(value != null && !value.equals("")){
				// Unlike the mapper, a value with no bar is kept whole, because indexOf returns -1
				// and substring starts at 0; "GROUP|101|A" becomes "101|A". The map is changed in
				// place.
				map.put("BELONGTYPE", value.substring(value.indexOf("|")+1, value.length()));
			} 
			result.add(map);
		}
		return result;
	}

	/**
	 * 根据参数查询当前查询条件设置表
	 */
	public List findOneConditionDTO(String linkName, String colID) {
		// An empty list means no row has this pair; a non-empty one means the pair is taken.
		List list = getJdbcTemplate().queryForList(
				"select * from T_UICONDITIONLISTSET where "
						+ "LINKNAME=? and COLID=?",
				new Object[] { linkName, colID });
		return list;
	}

	public List findOneConditionDTO(String linkName, String colID,
			String oldColId) {
		// The result is always empty when colID equals oldColId, so a field keeping its own ID
		// never counts as a clash.
		List list = getJdbcTemplate().queryForList(
				"select * from T_UICONDITIONLISTSET where "
						+ "LINKNAME=? and COLID=? and colid<>?",
				new Object[] { linkName, colID, oldColId });
		return list;
	}

	/**
	 * 根据模块ID主键字段获得查询条件设置定义对象信息
	 * 
	 * @param linkName
	 *            模块ID
	 * @param colID
	 *            字段ID
	 * @return ConditionListDTO
	 * 
	 */
	public ConditionListDTO findConditionListDTO(String linkName, String colID) {
		ConditionListDTO dto = null;
		// queryForObject needs exactly one matching row; with zero or several, Spring throws
		// instead of returning null.
		dto = (ConditionListDTO) getJdbcTemplate().queryForObject(
				"select * from T_UICONDITIONLISTSET "
						+ "where LINKNAME=? and COLID=?",
				new Object[] { linkName, colID }, new ConditionListMapper());
		return dto;
	}

	/**
	 * 保存默认的Sql语句
	 */
	public void saveDefaultConditionSQl(String linkname, String sql) {
		// Deleting first makes the insert replace this module's earlier default rather than add a
		// second row.
		getJdbcTemplate().update(
				"delete from t_uidefaultcondition where linkname=?",
				new Object[] { linkname });
		getJdbcTemplate().update(
				"insert into t_uidefaultcondition(linkname,sqltext) values(?,?)",
				new Object[] { linkname, sql });
	}

	/**
	 * 添加模块查询条件设置定义对象信息
	 * 
	 * @param dto
	 *            ConditionListDTO
	 * @return ConditionListDTO
	 * 
	 */
	public ConditionListDTO addConditonList(ConditionListDTO dto) {
		// BELONGTYPE is stored exactly as the DTO holds it, and the read methods strip it later.
		// The values must stay in the column-list order.
		getJdbcTemplate()
				.update(
						"INSERT INTO T_UICONDITIONLISTSET(LINKNAME,COLID,COLNAME,ORDERNUM,ISVISIBLE,TYPE,DEFAULTVAL,ISREQUIRED,SHOWLEVELCONFIG,ELEMENTFILTER,INPUTRULE,BELONGTYPE,JSFUNCTION) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?)",
								new Object[] { dto.getLinkName(), // 模块ID
										dto.getColID(), // 字段名称
										dto.getColName(),// 字段中文名
										new Integer(dto.getOrderNum()), // 顺序号
										new Integer(dto.getIsVisible()), // 是否可见
										dto.getType(), // 类型 (整数,浮点数,字符串,日期型,"文本","日期","科目","部门","项目","币种")
										dto.getDefaultVal(),// 默认值
										new Integer(dto.getIsRequired()),// 是否必输采
										dto.getShowLevelConfig(),// 科目对照级次
										dto.getElementfilter(),// 要素值过滤
										dto.getInputrule(),// 录入方式
										dto.getBelongType(),// 所属大类
										dto.getJsFunction()// 脚本函数
								});
		return dto;
	}

	/**
	 * 更新模块查询条件设置定义对象信息
	 * 
	 * @param dto
	 *            ConditionListDTO
	 * @return ConditionListDTO
	 * 
	 */
	public ConditionListDTO updateConditionListDTO(ConditionListDTO dto,
			String linkname, String colid) {

		// SET takes the new keys from the DTO and WHERE uses the linkname and colid arguments, so
		// a row's keys can be renamed; those arguments must be its current keys.
		String sql = "update T_UICONDITIONLISTSET set LINKNAME=?,COLID=?,COLNAME=?,ORDERNUM=?,ISVISIBLE=? ,TYPE=? "
				+ ",DEFAULTVAL=? ,ISREQUIRED =? ,SHOWLEVELCONFIG =? ,ELEMENTFILTER =? ,INPUTRULE =?,BELONGTYPE=?,JSFUNCTION=? "
				+ "where LINKNAME=? and COLID=? ";
		Object[] paras = { dto.getLinkName(), // 模块ID
				dto.getColID(), // 字段名称
				dto.getColName(),// 字段中文名
				new Integer(dto.getOrderNum()), // 顺序号
				new Integer(dto.getIsVisible()), // 是否可见
				dto.getType(), // 类型 (整数,浮点数,字符串,日期型,"文本","日期","科目","部门","项目","币种")
				dto.getDefaultVal(),// 默认值
				new Integer(dto.getIsRequired()),// 是否必输采
				dto.getShowLevelConfig(),// 科目对照级次
				dto.getElementfilter(),// 要素值过滤
				dto.getInputrule(),// 录入方式
				dto.getBelongType(),// 所属大类
				dto.getJsFunction(),// 脚本函数
				linkname, colid };

		// The affected-row count is ignored, so an update that matches no row passes silently.
		getJdbcTemplate().update(sql, paras);
		return dto;
	}

	/**
	 * 删除模块查询条件设置定义对象信息
	 * 
	 * @param dto
	 *            ConditionListDTO
	 * @return ConditionListDTO
	 * 
	 */
	public ConditionListDTO delConditonListDTO(ConditionListDTO dto) {
		getJdbcTemplate().update(
				"delete from  T_UICONDITIONLISTSET "
						+ " where LINKNAME=? and COLID=? ",
				new Object[] { dto.getLinkName(), dto.getColID() });
		return dto;
	}
}
