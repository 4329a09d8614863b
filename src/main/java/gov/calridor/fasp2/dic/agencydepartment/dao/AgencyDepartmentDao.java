/*
 * Reads and writes budget-unit department rows in FASP_T_PUBAGENCYDEPARTMENT, the code-rule row in
 * FASP_T_DICAGENCYDEPARTMENTSET, agency rows in P#FASP_T_PUBAGENCY, and version rows in
 * FASP_T_DICDSRANGEVERSION. Most queries build SQL text by concatenation, passing string values
 * through escapeLiteral or toSqlLiteral. Most updates bind values with ? placeholders instead.
 * Deletion is logical: status is set to 3, and most reads filter those rows out. Inserts and
 * map-driven updates first read the table's column list through getTabCols and match it against
 * lower-case map keys. Many methods have overloads that also filter by province and year, and the
 * codemode string (segment lengths joined by "-") drives checkCode and checkDsCodeMode.
 */
package gov.calridor.fasp2.dic.agencydepartment.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeVersionDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 预算单位dao
 * 
 */
public class AgencyDepartmentDao extends Fasp2DaoSupport {

	/**
	 * 将值转为SQL字符串字面量内容（单引号转义）
	 * 
	 * @param value
	 * @return
	 */
	private static String escapeLiteral(Object value) {
		// Doubling each single quote keeps the value inside one quoted SQL literal, so O'Neil
		// becomes O''Neil. A null value is returned as null.
		return value == null ? null : value.toString().replace("'", "''");
	}

	/**
	 * 将值转为SQL字符串字面量（为空时返回null）
	 * 
	 * @param value
	 * @return
	 */
	private static String toSqlLiteral(Object value) {
		// Returns the bare keyword null, not a quoted string, so the column receives SQL NULL; a
		// value abc becomes 'abc'.
		return value == null ? "null" : "'" + escapeLiteral(value) + "'";
	}

	/**
	 * 获取所有数据
	 * 
	 * @return
	 */
	public List<FaspDTO> getAllDataTree() {
		// Skips the row with guid '0' and rows with status 3, which delete methods in this class
		// set as the logical-delete marker.
		String sql = "SELECT * FROM P#FASP_T_PUBAGENCY where  guid <> '0' and status<>3 order by code";
		return queryForList(sql);
	}

	/**
	 * 获得所有部门数据
	 * 
	 * @return
	 */
	public List getAllDepts() {
		// Applies the same guid and status filters to the department table; rows come back as raw
		// maps, ordered by code.
		String sql = "SELECT * FROM FASP_T_PUBAGENCYDEPARTMENT where  guid <> '0' and status<>3 order by code";
		return queryForList(sql);
	}

	/**
	 * 查询主体单位
	 * 
	 * @return
	 */
	public Map<String, String> getAgencyInfos() {
		String sql = "SELECT * FROM P#FASP_T_PUBAGENCY where  guid <> '0' and status<>3 order by code";
		List<Map<String, String>> list = this.queryForList(sql);
		Map<String, String> agencyMap = new HashMap<String, String>();
		for (Map<String, String> map : list) {
			// Maps each guid to a display string of the form 编码：code,名称：name; if a guid repeats,
			// the later row overwrites the earlier one.
			agencyMap.put(map.get("guid"), new StringBuilder("编码：").append(map.get("code")).append(",名称：").append(map.get("name")).toString());
		}
		return agencyMap;
	}

	/**
	 * 查询预算单位信息 根据主体单位guid查询预算单位
	 * 
	 * @param guid
	 * @return
	 */
	public List queryAgencyDeptDatas(String guid) {
		List dataList = new ArrayList();

		StringBuffer select = new StringBuffer();
		// Returns only status 1 rows of one agency, for the year the current user selected through
		// SecureUtil.getUserSelectYear(). The guid must be non-null because toString is called on
		// it.
		select.append("select * from  FASP_T_PUBAGENCYDEPARTMENT  t where t.status = 1 and t.agencyguid='").append(escapeLiteral(guid.toString()))
				.append("'").append("  and year='").append(SecureUtil.getUserSelectYear()).append("'  order by code");
		dataList = this.queryForList(select.toString());

		return dataList;
	}

	/**
	 * @param superguid
	 * @param agencyguid
	 * @return 获得单位下一层层信息
	 */
	public List getDataInfoBySuperGuid(String superguid, String agencyguid) {
		List list = new ArrayList();
		// Returns the direct children of one node (rows whose superguid equals the argument)
		// within one agency, excluding deleted rows, ordered by code.
		String sql = new StringBuilder("select t.* from FASP_T_PUBAGENCYDEPARTMENT t where t.status<>3 and t.superguid='").append(escapeLiteral(superguid))
				.append("'").append(" and t.agencyguid='").append(escapeLiteral(agencyguid)).append("' ").append(" order by code")
				.toString();
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * 根据guid查询主体单位信息
	 * 
	 * @param guid
	 * @return
	 */
	public List getAgencyByguid(String guid) {
		String sql = new StringBuilder("SELECT * FROM P#FASP_T_PUBAGENCY where  guid = '").append(escapeLiteral(guid)).append("'")
				.toString();
		return this.queryForList(sql);
	}

	/**
	 * @param superguid
	 * @return 获得单位下一层层信息
	 */
	public List getDataInfoBySuperGuid(String superguid) {
		List list = new ArrayList();
		// Same child lookup without the agency filter, so children from every agency with that
		// superguid are returned.
		String sql = new StringBuilder("select t.* from FASP_T_PUBAGENCYDEPARTMENT t where t.status<>3 and t.superguid='").append(escapeLiteral(superguid))
				.append("'").append(" order by code").toString();
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * 删除部门信息
	 * 
	 * @param guid
	 */
	public void delAgencyInfoByGuid(String guid) {
		// Logical delete: the row stays in the table with status 3, so later status<>3 reads no
		// longer see it.
		String sql = "update  FASP_T_PUBAGENCYDEPARTMENT  t set t.status=3 where t.guid=?";
		this.update(sql, new Object[] { guid });
	}

	/**
	 * 更新对象范围状态
	 * 
	 * @param guid
	 * @param status
	 */
	public void updateDataRangeStatus(String guid, int status) {
		// status is an int, so appending it to the SQL text cannot break quoting; the guid is
		// bound as a parameter.
		String sql = new StringBuilder("update  FASP_T_PUBAGENCYDEPARTMENT  t set t.status=").append(status)
				.append("  where t.guid=?").toString();
		this.update(sql, new Object[] { guid });
	}

	/**
	 * @return 得到预算单位的编码规则信息
	 */
	public List getCodemodeInfo() {
		List list = new ArrayList();
		// The code-rule settings live in a single row keyed by the fixed guid 'agencydeptmode'.
		String sql = "select t.* from FASP_T_DICAGENCYDEPARTMENTSET t where t.guid='agencydeptmode'";
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * 
	 * @TODO 获取预算单位编码方式
	 * @return
	 */
	public String getCodemode() {
		List list = new ArrayList();
		String sql = "select t.codemode from FASP_T_DICAGENCYDEPARTMENTSET t where t.guid='agencydeptmode'";
		list = this.queryForList(sql);
		// An absent settings row makes get(0) throw IndexOutOfBoundsException, and a null codemode
		// column makes toString throw NullPointerException.
		Map<String, Object> map = (Map<String, Object>) list.get(0);
		return map.get("codemode").toString();
	}

	/**
	 * 更新编码规则
	 * 
	 * @param guid
	 * @param codemode
	 * @param remark
	 */
	public void updateCodeInfo(String guid, String codemode, String remark) {
		String sql = "update  FASP_T_DICAGENCYDEPARTMENTSET  t set t.remark=? ,t.codemode=?  where t.guid=?";
		// The argument order remark, codemode, guid matches the order of the three placeholders.
		this.update(sql, new Object[] { remark, codemode, guid });
	}

	/**
	 * @param guid
	 * @param remark
	 * @param name
	 */
	public void updateInfo(String guid, String remark, String name) {
		String sql = "update  FASP_T_PUBAGENCYDEPARTMENT  t set t.remark=? ,t.name=?  where t.guid=?";
		this.update(sql, new Object[] { remark, name, guid });
	}

	/**
	 * @param guid
	 * @param isleaf
	 */
	public void updateSuperIsLeaf(String guid, int isleaf) {
		// Sets the leaf flag of one row, bound by guid; isleaf is an int appended directly into
		// the SQL text.
		String sql = new StringBuilder("update  FASP_T_PUBAGENCYDEPARTMENT  t set t.isleaf=").append(isleaf)
				.append("  where t.guid=?").toString();
		this.update(sql, new Object[] { guid });
	}

	/**
	 * @param code
	 * @param agencyguid
	 * @return 根据code查询所有明细
	 */
	public List getRangeByCode(String code, String agencyguid) {
		List list = new ArrayList();
		// Prefix match: code 01 returns 01, 0101, 010203 and so on within the agency, which is the
		// node plus every row whose code extends it. The code is trimmed first.
		String sql = new StringBuilder("select t.* from   FASP_T_PUBAGENCYDEPARTMENT  t  where t.status<>3 and t.code like '").append(
				escapeLiteral(code.trim())).append("%'").append(" and t.agencyguid='").append(escapeLiteral(agencyguid)).append("'").toString();
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * @param code
	 * @return 查询是否存在重复code的纪录
	 */
	public List getDataInfobyCode(String code) {
		List list = new ArrayList();
		// Exact code match across all agencies; a non-empty result means the code is already in
		// use by a row that is not deleted.
		String sql = new StringBuilder(
				"select t.* from   FASP_T_PUBAGENCYDEPARTMENT  t  where t.status<>3 and t.code='").append(escapeLiteral(code))
				.append("'").toString();
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * @param code
	 * @param agencyguid
	 * @return 查询是否存在重复code的纪录
	 */
	public List getInfobyCodeAndAguid(String code, String agencyguid) {
		List list = new ArrayList();
		String sql = new StringBuilder(
				"select t.* from   FASP_T_PUBAGENCYDEPARTMENT  t  where t.status<>3 and t.code='").append(escapeLiteral(code))
				.append("'").append(" and t.agencyguid='").append(escapeLiteral(agencyguid)).append("'").toString();
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * @return 得到预算单位的数据字段信息
	 */
	public List getTabCols() {
		List list = new ArrayList();
		// Reads Oracle's user_tab_columns, which lists the columns of tables in the current
		// schema; the table name must be given in upper case. addRangeValue, addRanges and
		// updateAgencyInfoByGuid build their SQL from this list.
		String sql = "select t.COLUMN_NAME from user_tab_columns t where t.TABLE_NAME='FASP_T_PUBAGENCYDEPARTMENT'";
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * 验证是否满足编码规则
	 * 
	 * @param codemode
	 * @param code
	 * @return
	 */
	public String checkCode(String codemode, String code) {
		// Valid when the code length equals one of the cumulative level lengths. For codemode
		// 2-3-2 the sums are 2, 5 and 7, so code 01001 (length 5) returns "" and a length-4 code
		// returns the message.
		String msg = "";// 返回错误信息。为""是则合法
		String[] num = codemode.split("-");
		int codelength = code.length();
		int length = 0;
		// 是否满足某个层次。是则为false
		boolean flag = true;
		for (int i = 0; i < num.length; i++) {
			// A segment that is not an integer throws NumberFormatException.
			length += Integer.parseInt(num[i]);
			if (length == codelength) {
				flag = false;
			}
		}
		if (flag) {
			msg = new StringBuilder("编码:").append(code).append("的长度不符合编码方式").append(codemode).append("的定义!").toString();
		}
		return msg;
	}

	/**
	 * 
	 * @TODO 验证code是否满足编码
	 * @param codemode
	 * @return 返回错误信息
	 */
	public String checkDsCodeMode(String codemode) {

		// 编码方式中每一层的长度
		String[] num = codemode.split("-");
		// 整个列表中的编码。按照编码层级 长度分类
		String sql = " select distinct(length(code)) length from FASP_T_PUBAGENCYDEPARTMENT  where status <> '3' order by length ";
		List<Map> numList = this.queryForList(sql);
		List<Integer> a = new ArrayList<Integer>();
		int lengthNum = 0;
		// More distinct lengths than defined levels means some length cannot belong to any level.
		if (numList.size() > num.length) {
			return "层码结构错误--代码表层码分层超过编码方式定义层数，请检查！  ";
		}
		// The lengths must be exactly the first k cumulative sums, in order. With 2-3-2, lengths
		// {2,5} pass and {2,7} fail at i=1 because 7≠5. The list a holds only these k sums.
		for (int i = 0; i < numList.size(); i++) {
			lengthNum += Integer.parseInt(num[i]);
			a.add(lengthNum);
			if (Integer.parseInt(numList.get(i).get("length").toString()) != lengthNum) {
				return "层码结构错误--代码表层码长度与 编码方式定义不符，请检查！  ";
			}
		}
		// 定义 list。做二级循环用。 子级循环 是否在父级循环中找到对应的值
		List<Map<String, String>> checkList = new ArrayList<Map<String, String>>();
		// 遍历整个代码表 检查code是否在定义中
		sql = " select length(t.code) length,t.* from FASP_T_PUBAGENCYDEPARTMENT  t where status <> '3' order by length(code)";
		// Rows are sorted by code length, so every parent level's codes are recorded before any
		// child row is checked.
		List<Map> resultList = this.queryForList(sql);
		for (Map m : resultList) {
			for (int j = 0; j < num.length; j++) {
				// Every row length is one of the sums in a, because both queries use the same
				// filter, so the match and break happen before j reaches a.size().
				if (m.get("length").toString().equals(a.get(j) + "")) {
					// 定义循环二级list
					if (checkList.size() == j)
					{
						// checkList.get(j) collects the codes found at level j. Rows arrive by
						// ascending length and the levels have no gaps, so the list size equals j
						// when a level's first row appears.
						Map<String, String> m1 = new HashMap<String, String>();
						checkList.add(m1);
					}
					// 跟上级比较，是否能形成对应层级的关系
					if (j != 0) {
						// The parent prefix is the code cut to the previous level's length. With
						// 2-3-2, code 01001 must find 01 among the level-0 codes.
						String s = m.get("code").toString().substring(0, a.get(j - 1));
						if (checkList.get(j - 1).get(s) == null) {
							return "层码结构错误--代码表中编码为" + m.get("code").toString() + "的数据不符合编码方式定义，请检查！ ";
						}
					}
					checkList.get(j).put(m.get("code").toString(), m.get("code").toString());
					break;
				}
			}
		}
		// Signals success with the string "success", unlike checkCode, which returns "".
		return "success";
	}

	/**
	 * 
	 * @TODO 根据过滤条件查询预算单位对象信息
	 * @param whereSql
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public List<DicRangeDTO> getRangesByWhereSql(String whereSql) {
		// whereSql is appended verbatim and no status filter is added, so deleted rows can match.
		// Each row is mapped onto a DicRangeDTO.
		String sql = new StringBuilder("select * from FASP_T_PUBAGENCYDEPARTMENT where ").append(whereSql).toString();
		return query(sql, new FaspDTORowMapper(DicRangeDTO.class));
	}

	/**
	 * 根据guid查询单位信息
	 * 
	 * @param guid
	 * @return
	 */
	public List getDataInfoByGuid(String guid) {
		List list = new ArrayList();
		String sql = new StringBuilder("select t.* from FASP_T_PUBAGENCYDEPARTMENT t where t.status<>3 and t.guid='")
				.append(escapeLiteral(guid)).append("'").toString();
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * @TODO 获得版本号
	 * @return
	 */
	public Long getVersion() {
		// The next version is the highest version plus one over the whole table: max 7 gives 8,
		// and an empty table gives 0+1=1 through nvl.
		List<Map> l = this.queryForList("select nvl(max(version),0) + 1 as V from FASP_T_PUBAGENCYDEPARTMENT");
		if (l == null || l.size() == 0) {
			return 1L;
		}
		return Long.valueOf(l.get(0).get("V").toString());
	}

	/**
	 * @TODO 新增预算单码表数据
	 * @param map
	 */
	public void addRangeValue(Map<String, Object> map) {
		// 查询出字段名
		List<Map> list = this.getTabCols();
		// 拼成insert into 中的字段 （column_name,column_name）
		StringBuilder sql = new StringBuilder();
		// Every table column is listed in the insert; a column with no matching lower-case key in
		// the map is inserted as null.
		sql.append("insert into ").append("FASP_T_PUBAGENCYDEPARTMENT  ").append("(");
		StringBuilder vsql = new StringBuilder("values(");
		int size = list.size();
		Object[] values = new Object[size];
		for (int i = 0; i < size; i++) {
			// Column names are lower-cased so they match the map keys. Columns GUID and CODE give
			// insert into ... (guid,code) values(?,?).
			String s = list.get(i).get("column_name").toString().toLowerCase();
			sql.append(s);
			vsql.append("?");
			if (map.containsKey(s)) {
				values[i] = map.get(s);
			} else {
				values[i] = null;
			}
			// A comma is written only between items; the else break fires on the last iteration,
			// where the loop would end anyway.
			if ((i + 1) < size) {
				sql.append(",");
				vsql.append(",");
			} else
				break;
		}
		sql.append(") ").append(vsql).append(")");
		this.update(sql.toString(), values);
	}

	/**
	 * @TODO 新增多条预算单位码表数据
	 * @param dto
	 * @param dtos
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	public boolean addRanges(DataSetDTO dto, Collection<DataSetRangeDTO> dtos) throws DataSetAppException,
			AppException {
		// Each element is treated as a Map<String,Object> through a raw list, so a DTO that is not
		// a Map fails the cast with ClassCastException.
		List<Map> dtoList = new ArrayList(dtos);
		// For every element, the column list is re-read and one insert is built the same way as in
		// addRangeValue, then run on its own. The dto argument is not read.
		for (Map<String, Object> map : dtoList) {
			// 查询出字段名
			List<Map> list = this.getTabCols();
			// 拼成insert into 中的字段 （column_name,column_name）
			StringBuilder sql = new StringBuilder();
			sql.append("insert into ").append("FASP_T_PUBAGENCYDEPARTMENT  ").append("(");
			StringBuilder vsql = new StringBuilder("values(");
			int size = list.size();
			Object[] values = new Object[size];
			for (int i = 0; i < size; i++) {
				String s = list.get(i).get("column_name").toString().toLowerCase();
				sql.append(s);
				vsql.append("?");
				if (map.containsKey(s)) {
					values[i] = map.get(s);
				} else {
					values[i] = null;
				}
				if ((i + 1) < size) {
					sql.append(",");
					vsql.append(",");
				} else
					break;
			}
			sql.append(") ").append(vsql).append(")");
			this.update(sql.toString(), values);
		}
		// Returns true whenever no statement threw.
		return true;
	}

	/**
	 * @TODO 根据过滤条件查询码表信息
	 * @param whereSql
	 * @return
	 */
	public List getInfoByWhereSql(String whereSql) {
		List list = new ArrayList();
		// whereSql must be a complete condition; it is joined with and after the status filter.
		String sql = new StringBuilder("select * from FASP_T_PUBAGENCYDEPARTMENT where status<>3 and ").append(whereSql)
				.toString();
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * @TODO 更新预算单位码表数据
	 * @param map
	 */
	public void updateAgencyInfoByGuid(Map map) {
		// 查询出字段名
		List<Map> list = this.getTabCols();
		// 拼成update  中的字段 （column_name=?,column_name=?,column_name=?）
		StringBuilder sql = new StringBuilder();
		// Only columns present as map keys are set; guid is excluded from the set list and used
		// only in the where clause.
		sql.append("update FASP_T_PUBAGENCYDEPARTMENT set ");
		int size = list.size();
		List<Object> values = new ArrayList<Object>();
		for (int i = 0; i < size; i++) {
			String s = list.get(i).get("column_name").toString().toLowerCase();
			if (map.containsKey(s) && !s.equals("guid")) {
				// A comma goes before every assignment except the first, which is detected by the
				// still-empty values list.
				if (!values.isEmpty())
					sql.append(",");
				values.add(map.get(s));
				sql.append(s).append("=?");
			}
		}
		sql.append(" where guid=?");
		// The map must contain guid; without it, toString throws NullPointerException.
		values.add(map.get("guid").toString());
		this.update(sql.toString(), values.toArray());
	}

	/**
	 * 根据部门guid 获去用户信息
	 * 
	 * @param guid
	 * @return
	 */
	public List getUserInfoByDeptGuid(String guid) {
		List list = new ArrayList();
		// Finds users in fasp_t_causer whose division column equals the department guid, excluding
		// status 3.
		String sql = new StringBuilder("select t.* from fasp_t_causer t where t.status<>3 and t.division='").append(
				escapeLiteral(guid)).append("'").toString();
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * @Title:保存对象范围版本信息
	 * @param dsrvdtos
	 * @param option
	 */
	public void saveDataSetRangeVersions(List<DataSetRangeVersionDTO> dsrvdtos, OperationEnum option) {
		List<String> sqls = new ArrayList<String>();
		String status = "";
		for (DataSetRangeVersionDTO dsrvdto : dsrvdtos) {
			// A DELETE operation writes status 3 for every version row, whatever the DTO holds;
			// otherwise the DTO status must be non-null.
			if (OperationEnum.DELETE.equals(option)) {
				status = "3";
			} else {
				status = dsrvdto.getStatus().toString();
			}
			// levelno, isleaf and status are written unquoted, as numbers. endtime and alias go
			// through toSqlLiteral so they can be NULL. updatetime comes from the database clock
			// formatted as yyyymmddhh24missff3, which includes milliseconds.
			String sql = new StringBuilder("insert into FASP_T_DICDSRANGEVERSION (guid,dsguid,rangeguid,code,name,levelno,isleaf,status,starttime,endtime,alias,version,province,superguid,updatetime,pinyin) values('")
					.append(escapeLiteral(dsrvdto.getGuid())).append("','").append(escapeLiteral(dsrvdto.getDsguid())).append("','").append(escapeLiteral(dsrvdto.getRangeguid())).append("','")
					.append(escapeLiteral(dsrvdto.getCode())).append("','").append(escapeLiteral(dsrvdto.getName())).append("',").append(dsrvdto.getLevelno()).append(",").append(dsrvdto.getIsleaf())
					.append(",").append(status).append(",'").append(escapeLiteral(dsrvdto.getStarttime())).append("',").append(toSqlLiteral(dsrvdto.getEndtime())).append(",").append(toSqlLiteral(dsrvdto.getAlias()))
					.append(",'").append(escapeLiteral(dsrvdto.getVersion())).append("','").append(escapeLiteral(dsrvdto.getProvince())).append("','").append(escapeLiteral(dsrvdto.getSuperguid()))
					.append("',to_char(systimestamp,'yyyymmddhh24missff3'),'").append(escapeLiteral(dsrvdto.getPinyin())).append("')").toString();

			sqls.add(sql);
		}
		// All inserts are built first and then handed over together to batchSingleUpdate.
		batchSingleUpdate(sqls);
	}
	
	/**
	 * 获取所有数据
	 * 
	 * @param province
	 * @param year
	 * @return
	 */
	public List<FaspDTO> getAllDataTree(String province, Integer year) {
		// This overload reads P#FASP_T_PUPAGENCY, keeps only status 1 rows, and filters by
		// province and by year written as a quoted literal.
		String sql = new StringBuilder("SELECT * FROM P#FASP_T_PUPAGENCY where   status=1 and province='").append(escapeLiteral(province)).append("' and year='")
				.append(year).append("' order by code").toString();
		return queryForList(sql);
	}

	/**
	 * @TODO 查询是否存在重复code的纪录
	 * @param code
	 * @param agencyguid
	 * @param province
	 * @param year
	 * @return
	 */
	public List getInfobyCodeAndAguid(String code, String agencyguid, String province, Integer year) {
		List list = new ArrayList();
		// Duplicate check scoped to one agency, province and year.
		String sql = new StringBuilder("select t.* from FASP_T_PUBAGENCYDEPARTMENT  t  where t.status<>3  and t.code='").append(escapeLiteral(code)).append("' and province='")
				.append(escapeLiteral(province)).append("' and year='").append(year).append("'").append(" and t.agencyguid='").append(escapeLiteral(agencyguid)).append("'").toString();
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * Next version number within one province and year: no matching rows gives 1, and max 4 gives
	 * 5.
	 */
	public Long getVersion(String province, Integer year) {
		List<Map> l = this.queryForList(new StringBuilder("select nvl(max(version),0) + 1 as V from FASP_T_PUBAGENCYDEPARTMENT where   province='")
				.append(escapeLiteral(province)).append("' and year='").append(year).append("'").toString());
		if (l == null || l.size() == 0) {
			return 1L;
		}
		return Long.valueOf(l.get(0).get("V").toString());
	}

	/**
	 * @TODO 修改预算单位的备注和名称
	 * @param guid
	 * @param remark
	 * @param name
	 * @param province
	 * @param year
	 */
	public void updateInfo(String guid, String remark, String name, String province, Integer year) {
		// The year is written into the SQL text; the four bound values follow the order of the
		// four placeholders.
		String sql = new StringBuilder("update  FASP_T_PUBAGENCYDEPARTMENT  t set t.remark=? ,t.name=?  where t.guid=? and province=? and year='")
				.append(year).append("' ").toString();
		this.update(sql, new Object[] { remark, name, guid, province });
	}

	/**
	 * @TODO 更新预算单位码表编码规则信息
	 * @param guid
	 * @param codemode
	 * @param remark
	 * @param province
	 * @param year
	 */
	public void updateCodeInfo(String guid, String codemode, String remark, String province, Integer year) {
		// Same scoping for the code-rule row: guid and province are bound, and the year is
		// embedded in the SQL text.
		String sql = new StringBuilder("update  FASP_T_DICAGENCYDEPARTMENTSET  t set t.remark=? ,t.codemode=?  where t.guid=? and province=? and year='")
				.append(year).append("' ").toString();
		this.update(sql, new Object[] { remark, codemode, guid, province });
	}

	/**
	 * @TODO 更新预算单位码表状态
	 * @param guid
	 * @param status
	 * @param province
	 * @param year
	 */
	public void updateDataRangeStatus(String guid, int status, String province, Integer year) {
		// status and year are written into the SQL text, while guid and province are bound in that
		// order.
		String sql = new StringBuilder("update  FASP_T_PUBAGENCYDEPARTMENT  t set t.status=").append(status).append("  where  ").append(" t.guid=?")
				.append(" and province=? and year='").append(year).append("' ").toString();
		this.update(sql, new Object[] { guid, province });
	}

	/**
	 * @TODO 根据编码前缀查询所提纪录code
	 * @param code
	 * @param agencyguid
	 * @param province
	 * @param year
	 * @return
	 */
	public List getRangeByCode(String code, String agencyguid, String province, Integer year) {
		List list = new ArrayList();
		// Prefix match as in the two-argument version, limited to one agency, province and year.
		String sql = new StringBuilder("select t.* from   FASP_T_PUBAGENCYDEPARTMENT  t  where t.status<>3 and t.code like '").append(escapeLiteral(code.trim())).append("%'")
				.append(" and t.agencyguid='").append(escapeLiteral(agencyguid)).append("' and province='").append(escapeLiteral(province)).append("' and year='").append(year).append("' ").toString();
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * @TODO 查询单位信息
	 * @param guid
	 * @param province
	 * @param year
	 * @return
	 */
	public List getDataInfoByGuid(String guid, String province, Integer year) {
		List list = new ArrayList();
		// Looks up one live row by guid within a province and year.
		String sql = new StringBuilder("select t.* from FASP_T_PUBAGENCYDEPARTMENT t where t.status<>3 and t.guid='").append(escapeLiteral(guid)).append("' and province='")
				.append(escapeLiteral(province)).append("' and year='").append(year).append("'  ").toString();
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * @TODO 获得单位下一层层信息
	 * @param superguid
	 * @param agencyguid
	 * @param province
	 * @param year
	 * @return
	 */
	public List getDataInfoBySuperGuid(String superguid, String agencyguid, String province, Integer year) {
		List list = new ArrayList();
		// Direct children of superguid within one agency, province and year, ordered by code.
		String sql = new StringBuilder("select t.* from FASP_T_PUBAGENCYDEPARTMENT t where t.status<>3 and t.superguid='").append(escapeLiteral(superguid)).append("'")
				.append(" and t.agencyguid='").append(escapeLiteral(agencyguid)).append("' and province='").append(escapeLiteral(province)).append("' and year='").append(year)
				.append("' order by code").toString();
		list = this.queryForList(sql);
		return list;
	}

	/**
	 * @TODO 删除部门信息
	 * @param guid
	 * @param province
	 * @param year
	 */
	public void delAgencyInfoByGuid(String guid, String province, Integer year) {
		// Logical delete limited to one province and year; the row stays with status 3.
		String sql = new StringBuilder("update  FASP_T_PUBAGENCYDEPARTMENT  t set t.status=3 where t.guid=? ").append(" and province=?")
				.append(" and year='").append(year).append("' ").toString();
		this.update(sql, new Object[] { guid, province });
	}

	/**
	 * @TODO 查询所有预算单位对象纪录
	 * @param guid
	 * @param province
	 * @param year
	 * @return
	 */
	public List queryAgencyDeptDatas(String guid, String province, Integer year) {
		List dataList = new ArrayList();

		StringBuffer select = new StringBuffer();
		// Unlike the one-argument overload, this keeps every status except 3 and takes the year
		// from the argument rather than from the user's selection.
		select.append("select * from  FASP_T_PUBAGENCYDEPARTMENT  t where t.status<>3 and t.agencyguid='").append(escapeLiteral(guid.toString())).append("'  and province='").append(escapeLiteral(province))
				.append("' and year='").append(year).append("'  order by code");
		dataList = this.queryForList(select.toString());

		return dataList;
	}

	/**
	 * @TODO 查询主体单位信息
	 * @param guid
	 * @param province
	 * @param year
	 * @return
	 */
	public List getAgencyInfoByGuid(String guid, String province, Integer year) {
		List list = new ArrayList();
		// Looks up a live agency row by guid within a province and year.
		String sql = new StringBuilder("select t.* from P#FASP_T_PUBAGENCY t where t.status<>3 and t.guid='").append(escapeLiteral(guid)).append("' ").append(" and province='")
				.append(escapeLiteral(province)).append("' and year='").append(year).append("'  ").toString();
		list = this.queryForList(sql);
		return list;
	}

}
