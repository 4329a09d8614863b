/*
 * Reads and writes versioned overrides of a data set's value ranges, and checks or rebuilds the
 * hierarchy of a code table from its coding mode. The save methods insert new rows into
 * FASP_T_DICDSRANGEVERSION and do not update existing ones. Status '3' marks a deleted row. The
 * three range queries share getVersionRangeSql. It takes, per range, the version row with the
 * greatest guid at or below the requested version for the user's selected province, and overlays
 * its fields on the base range table. checkDsCodeMode validates codes against a dash-separated
 * pattern of layer widths. codeModeCalculate rewrites levelno, superguid and isleaf from code
 * lengths and code prefixes.
 */
package gov.calridor.fasp2.dic.dataset.dao;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeVersionDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.util.LinkedCaseInsensitiveMap;

public class DataSet2VersionDaoSupport extends DataSetDaoSupport {

	/**
	 * Target of both save methods; getGuidSql and getVersionRangeSql spell the same table name
	 * inline, so a rename must change all three places.
	 */
	private static final String FASP_T_DICDSRANGEVERSION = "FASP_T_DICDSRANGEVERSION";

	/**
	 * 保存值域版本
	 *
	 * @param dsrvdto：DataSetRangeVersionDTO
	 * @param option：DELETE：删除；其他：修改
	 */
	public void saveDataSetRangeVersion(DataSetRangeVersionDTO dsrvdto, OperationEnum option) {
		// Read before the DELETE check, so getStatus() must be non-null even when the status is
		// about to be replaced by '3'.
		String status = dsrvdto.getStatus().toString();

		if (OperationEnum.DELETE.equals(option)) {
			status = "3"; // 设置为无效
		}
		// updatetime is filled by the database as a 17-character yyyymmddhh24missff3 string, down
		// to milliseconds.
		final String sql = "insert into " + FASP_T_DICDSRANGEVERSION
				+ "(guid,dsguid,rangeguid,code,name,levelno,isleaf,status,starttime,endtime,alias,version,province,superguid,pinyin,"
				+ "updatetime) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,to_char(systimestamp,'yyyymmddhh24missff3'))";
		// Order must match the fifteen placeholders, with pinyin last; getVersion() must be
		// non-null because toString() is called on it.
		final Object[] args = { dsrvdto.getGuid(), dsrvdto.getDsguid(), dsrvdto.getRangeguid(), dsrvdto.getCode(),
				dsrvdto.getName(), dsrvdto.getLevelno(), dsrvdto.getIsleaf(), status, dsrvdto.getStarttime(),
				dsrvdto.getEndtime(), dsrvdto.getAlias(), dsrvdto.getVersion().toString(), dsrvdto.getProvince(),
				dsrvdto.getSuperguid(), dsrvdto.getPinyin() };
		this.update(sql, args);
	}

	/**
	 * 批量保存值域版本(只负责单表录入)
	 *
	 * @param dsrvdtos：dtos
	 * @param option：DELETE：删除；其他：修改
	 */
	public void saveDataSetRangeVersions(List<DataSetRangeVersionDTO> dsrvdtos, OperationEnum option) {
		// Same insert as the single save, but updatetime sits before pinyin in the column list, so
		// the fourteenth value is superguid and pinyin binds to the last placeholder.
		final String sql = "insert into " + FASP_T_DICDSRANGEVERSION
				+ "(guid,dsguid,rangeguid,code,name,levelno,isleaf,status,"
				+ "starttime,endtime,alias,version,province,superguid,updatetime,pinyin) "
				+ "values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,to_char(systimestamp,'yyyymmddhh24missff3'),?)";

		// Issues one update call per DTO in list order; an empty list inserts nothing.
		for (DataSetRangeVersionDTO dsrvdto : dsrvdtos) {
			String status;
			if (OperationEnum.DELETE.equals(option)) {
				status = "3";
			} else {
				// Status comes from the DTO's generic get("status") here, and that value must be
				// non-null.
				status = dsrvdto.get("status").toString();
			}
			final Object[] args = { dsrvdto.getGuid(), dsrvdto.getDsguid(), dsrvdto.getRangeguid(), dsrvdto.getCode(),
					dsrvdto.getName(), dsrvdto.getLevelno(), dsrvdto.getIsleaf(), status, dsrvdto.getStarttime(),
					dsrvdto.getEndtime(), dsrvdto.getAlias(), String.valueOf(dsrvdto.getVersion()),
					dsrvdto.getProvince(), dsrvdto.getSuperguid(), dsrvdto.getPinyin() };
			this.update(sql, args);
		}
	}

	/**
	 * Doubles single quotes so a value can sit inside a quoted SQL literal, for example a'b
	 * becomes a''b; null passes through and is then concatenated as the text null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 根据wheresql查询值域
	 * 
	 * @param tableName
	 *            值域表名
	 * @param whereSql
	 *            where sql 语句
	 * @param isPublic
	 *            是否公共变量
	 * @return List
	 */
	public List getDataSetRangesByWhereSql(String tableName, String dsguid, String version, DataSetEnum isPublic,
			String whereSql) throws AppException {
		// The selected province drives both the province filter and the version lookup; a value
		// that DicUtil.checkIsNull flags is rejected before any SQL is built.
		String province = SecureUtil.getUserSelectProvince();
		if (DicUtil.checkIsNull(province)) {
			throw new AppException("当前登录用户财政区划为NULL", "当前登录用户财政区划为NULL");
		}
		String temp = (String) super.getProvinceMap().get(province); // 省份编号区间串
		// The map value is placed unquoted inside the IN list, so it must already be valid SQL
		// list text.
		String provinceSql = (new StringBuilder(" (t.province in (").append(temp).append(")) and ")).toString();

		// Non-public sets only hide status '3' rows; public sets also restrict t.province to the
		// mapped list; any other isPublic value leaves whereSql as given.
		if (isPublic == DataSetEnum.DIC_ISPUBLIC_NO) {
			if (whereSql != null && !"".equals(whereSql.trim())) {
				whereSql = " t.status != '3' and " + whereSql;
			} else {
				whereSql = " t.status != '3'";
			}
		} else if (isPublic == DataSetEnum.DIC_ISPUBLIC_YES) {
			if (whereSql != null && !"".equals(whereSql.trim())) {
				whereSql = provinceSql + " t.status != '" + "3" + "' and " + whereSql;
			} else {
				whereSql = provinceSql + " t.status != '" + "3" + "'";
			}
		}

		// The versioned select already ends in a WHERE on t.province, so whereSql must be a bare
		// condition written against alias t.
		String sql = getVersionRangeSql(dsguid, version, tableName, province) + " and " + whereSql;

		return query(sql, getRowMapper(DicRangeDTO.class, null));
	}

	/**
	 * 根据值域guid查询某个业务要素值域树(本级及下级)
	 *
	 * @param guid
	 *            国标值域guid
	 * @param tableName
	 *            值域表名
	 */
	public List getTreeDataSetRangesByGuid(String dsguid, String guid, String tableName, String version)
			throws AppException {
		String province = SecureUtil.getUserSelectProvince();

		// connect by prior superguid = guid walks upward, so the result is the start node plus its
		// ancestors up to the root, ordered by levelno then code; the walk reads superguid from
		// the base table, not from version rows.
		String whereSql = new StringBuilder(" t.guid in (select guid from ").append(tableName)
				.append(" u start with u.guid = '").append(escapeLiteral(guid))
				.append("' connect by prior superguid  = guid ) order by levelno,code ").toString();

		String sql = getVersionRangeSql(dsguid, version, tableName, province) + " and " + whereSql;

		return query(sql, getRowMapper(DicRangeDTO.class, null));
	}

	/**
	 * 根据值域guid查询某个业务要素值域子树(用于多选)
	 *
	 * @param guid
	 *            值域guid
	 * @param tableName
	 *            值域表名
	 */
	public List getSubTreeDataSetRangesByGuid(String dsguid, String guid, String tableName, String version)
			throws AppException {
		String province = SecureUtil.getUserSelectProvince();
		// connect by prior guid = superguid walks downward, returning the start node and all of
		// its descendants.
		String whereSql = new StringBuilder(" t.guid in (select guid from ").append(tableName)
				.append(" u start with u.guid = '").append(escapeLiteral(guid))
				.append("' connect by prior guid  =  superguid) order by levelno,code ").toString();

		String sql = getVersionRangeSql(dsguid, version, tableName, province) + " and " + whereSql;

		return query(sql, getRowMapper(DicRangeDTO.class, null));
	}

	// 获取值域表最大的guid
	private String getGuidSql(String dsguid, String version, String province) {
		// Takes the greatest guid per rangeguid as that range's current version, which relies on
		// guid order following version order; version is compared as a string.
		String sql = "select max(guid) as maxguid from FASP_T_DICDSRANGEVERSION ft "
				+ "where ft.province = '" + escapeLiteral(province) + "' and ft.DSGUID = '" + escapeLiteral(dsguid)
				+ "' and ft.version <= '" + escapeLiteral(version) + "' group by ft.rangeguid";
		List<LinkedCaseInsensitiveMap<String>> rs = this.queryForList(sql);
		List<String> values = new ArrayList<>();
		for (LinkedCaseInsensitiveMap<String> map : rs) {
			String guid = map.get("maxguid");
			values.add(guid);
		}
		// The collected guids become a guid IN condition, which keeps the WITH clause to one row
		// per range.
		return createInSql("guid", values);
	}

	private String getVersionRangeSql(String dsguid, String version, String tableName, String province) {
		SecureUtil.getUserSelectYear();
		String guidInSql = getGuidSql(dsguid, version, province);
		// v holds the chosen version row per range; it is left-joined on t.guid = v.rangeguid, so
		// ranges without a version row keep their own values.
		String vSql = "with v as ( select * from FASP_T_DICDSRANGEVERSION where DSGUID = '" + escapeLiteral(dsguid)
				+ "' and province = '" + escapeLiteral(province) + "' and version <= '" + escapeLiteral(version)
				+ "'  and " + guidInSql + ")";
		// nvl takes each overlaid field from v where present; t.PROVINCE and t.VERSION always come
		// from the base row.
		String selectSql = 
				" select t.guid, nvl(v.code, t.code) as code," 
				+ "nvl(v.name, t.name) as name," 
				+ "nvl(v.LEVELNO, t.LEVELNO) as LEVELNO," 
				+ "nvl(v.ISLEAF, t.ISLEAF) as ISLEAF," 
				+ "nvl(v.STATUS, t.STATUS) as STATUS," 
				+ "nvl(v.ALIAS, t.ALIAS) as ALIAS," 
				+ "nvl(v.STARTTIME, t.STARTTIME) as STARTTIME," 
				+ "nvl(v.ENDTIME, t.ENDTIME) as ENDTIME," 
				+ "nvl(v.SUPERGUID, t.SUPERGUID) as SUPERGUID," 
				+ "YEAR," 
				+ "t.PROVINCE," 
				+ "t.VERSION," 
				+ "DBVERSION," 
				+ "REMARK," 
				+ "CREATETIME," 
				+ "SRCGUID," 
				+ "DESGUID," 
				+ "SRCSCALE," 
				+ "ADMDIV," 
				+ "PINYIN  " + "from "
				+ tableName 
				+ " t left join v on t.guid = v.rangeguid " 
				+ " "
				+ " where t.province = '" + escapeLiteral(province) + "'";
		
		// The returned text ends inside a WHERE clause, so every caller appends " and " plus a
		// condition.
		return vSql + selectSql;
	}

	/**
	 * 校验编码方式
	 *
	 * @param dto
	 *            (DataSetDTO)
	 * @return 校验通过返回 success，否则返回提示信息
	 */
	public String checkDsCodeMode(DataSetDTO dto) {
		String codemode = dto.getCodemode();
		// Each dash-separated number is one layer's width; for 2-2-3 the cumulative code lengths
		// are 2, 4 and 7.
		String[] num = codemode.split("-");
		String tablecode = dto.getTablecode();

		String sql = "select * from fasp_t_dictable t where t.tablecode='" + escapeLiteral(tablecode) + "'";

		List<Map> list = this.queryForList(sql);

		// Only the first fasp_t_dictable row for the tablecode is used; with no match, list.get(0)
		// throws.
		String dbtablename = list.get(0).get("dbtabname").toString();

		sql = " select distinct(length(code)) length from " + dbtablename + " where status <> '3' " + "order by length ";
		List<Map> numList = this.queryForList(sql);

		List<Integer> lengths = new ArrayList<Integer>();
		int lengthNum = 0;
		// More distinct lengths than layers fails at once; fewer is accepted, so a table that uses
		// only the first layers passes.
		if (numList.size() > num.length) {
			return " 代码表层码分层超过编码方式定义层数，请检查！  ";
		}
		// The i-th distinct length must equal the running sum, so for 2-2-3 lengths 2 and 4 pass,
		// while lengths 2 and 5 fail at i = 1.
		for (int i = 0; i < numList.size(); i++) {
			lengthNum += Integer.parseInt(num[i]);
			lengths.add(lengthNum);
			if (Integer.parseInt(numList.get(i).get("length").toString()) != lengthNum) {
				return " 代码表层码长度与 编码方式定义不符，请检查！  ";
			}
		}

		List<Map<String, String>> checkList = new ArrayList<Map<String, String>>();

		// Sorting by code length makes every parent layer be recorded before its children are
		// checked.
		sql = " select length(t.code) length,t.* from " + dbtablename + " t where status <> '3' order by length(code)";
		List<Map> resultList = this.queryForList(sql);

		for (Map m : resultList) {
			// Every row's length is one of the distinct lengths matched above, so a match is found
			// before j passes lengths.size().
			for (int j = 0; j < num.length; j++) {
				if (m.get("length").toString().equals(lengths.get(j) + "")) {
					// One map is added per layer the first time that layer appears; because rows
					// arrive sorted, checkList.size() equals j at that moment.
					if (checkList.size() == j) {
						Map<String, String> levelMap = new HashMap<String, String>();
						checkList.add(levelMap);
					}
					if (j != 0) {
						// The code's prefix of the previous layer's length must already exist at
						// that layer; for 2-2-3, code 0102 needs 01.
						String s = m.get("code").toString().substring(0, lengths.get(j - 1));
						if (checkList.get(j - 1).get(s) == null) {
							return " 代码表中编码为" + m.get("code").toString() + "的数据不符合编码方式定义，请检查！ ";
						}
					}
					checkList.get(j).put(m.get("code").toString(), m.get("code").toString());
					break;
				}
			}
		}
		return "success";
	}

	/**
	 * 根据编码方式计算代码表字段值
	 *
	 * @param dto
	 *            (DataSetDTO)
	 */
	public void codeModeCalculate(DataSetDTO dto) {
		dto.getCodemode();
		String tablecode = dto.getTablecode();

		String sql = "select * from fasp_t_dictable t where t.tablecode='" + escapeLiteral(tablecode) + "'";

		List<Map> list = this.queryForList(sql);

		String dbtablename = list.get(0).get("dbtabname").toString();

		StringBuffer sqlbuffer = new StringBuffer();

		// 编码方式如 6-1-2，各段数字为各层编码的位数

		// 级次
		sqlbuffer.append(" update " + dbtablename + " d ");
		// levelno becomes the dense rank of code length within each year, so lengths 2, 4 and 7
		// give levels 1, 2 and 3; status is not considered.
		sqlbuffer.append(" set d.levelno = ");
		sqlbuffer.append(" (select a.rn ");
		sqlbuffer
				.append(" from (select dense_rank() over(partition by year order by length(t.code)) rn, "
						+ "t.guid, " + "t.code ");
		sqlbuffer.append(" from " + dbtablename + " t) a ");
		sqlbuffer.append(" where a.guid = d.guid) ");

		// Must run before the superguid step, which reads the new levelno values.
		this.execute(sqlbuffer.toString());

		// 上级
		sql = " select distinct(levelno) l from " + dbtablename + " order by l ";
		List<Map> l = this.queryForList(sql);
		for (Map m : l) {
			if (m.get("l").toString().equals("1")) {
				// Level-1 rows get superguid '0' as the root marker, whatever their status.
				this.execute(" update " + dbtablename + " d set d.superguid='0' " + "where d.levelno='1' ");
			} else {
				int level = Integer.parseInt(m.get("l").toString());
				StringBuffer s = new StringBuffer();

				s.append(" update " + dbtablename + " d ");
				s.append(" set d.superguid = ");
				s.append(" (select guid ");
				s.append(" from " + dbtablename + " t ");
				s.append(" where t.levelno = '" + (level - 1) + "' ");
				// The parent is the previous-level row of the same year whose code starts the
				// child's code (instr = 1); the subquery must yield at most one row, and no match
				// sets superguid to null.
				s.append(" and t.year = d.year and instr(d.code, t.code) = 1 and d.status !='3' and t.status !='3') ");
				s.append(" where d.levelno = '" + level + "' and d.status !='3' ");

				this.execute(s.toString());
			}
		}

		// 全部置为叶子節點
		sql = " update " + dbtablename + " t set t.isleaf='1' ";
		// Every row is reset to a leaf first, so that the next statement only flips rows that have
		// a non-deleted child; the two updates must run in this order.
		this.execute(sql);
		// 根據層級關係，將存在有效下級的節點更新為非末級
		sql = " UPDATE " + dbtablename
				+ " t SET isleaf = '0' WHERE isleaf = '1' AND EXISTS(SELECT 1 FROM " + dbtablename
				+ " x WHERE x.superguid = t.guid and x.status !='3') ";
		this.execute(sql);
	}

	/**
	 * Returns the province-map entry for the given province, taken from the DAO bean registered as
	 * fasp2.dic.dataset.dao.datasetdaosupport rather than from this instance; it is null when the
	 * province has no entry.
	 */
	public String getProvinceSqlStr(String province) {
		Map provinceSql = new HashMap();

		DataSetDaoSupport dataSetDaoSupport = (DataSetDaoSupport) ServiceFactory
				.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
		Map provinceMap = dataSetDaoSupport.getProvinceMap();

		String temp = (String) provinceMap.get(province); // 省份编号区间串
		return temp;
	}
}
