/*
 * Queries data-set master rows and their value-range tables through the inherited query helper.
 * Each range query selects code, name, guid, superguid and pinyin and maps the rows to a DTO
 * class. Conditions are built as SQL text, mostly prefixed with status != '3' so deleted rows stay
 * hidden. Province filters come from the inherited province map or from a caller-supplied list.
 * Tree lookups use Oracle CONNECT BY, with the start guid bound as a parameter.
 */
package gov.calridor.fasp2.dic.dataset.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 *
 * 类名：DataSetManageRangeDao 描述：业务要素值域子集操作Dao。
 *
 */
public class DataSetManageRangeDao extends DataSetDaoSupport {
	public static final String FASP_T_DICDS = "FASP_T_DICDS";// 业务要素主表编码
	public static final String FASP_T_DICDSTYPE = "FASP_T_DICDSTYPE";// 业务要素分类表编码
	public static final String FASP_T_DICDSRULE = "FASP_T_DICDSRULE";// 业务要素关联关系表编码
	public static final String FASP_T_DICDSRULETYPE = "FASP_T_DICDSRULETYPE";// 业务要素关联关系分类表编码
	public static final String FASP_T_DICDSVIEW = "FASP_T_DICDSVIEW";// 虚拟业务要素主表编码
	public static final String FASP_T_DICDSVIEWLOGIC = "FASP_T_DICDSVIEWLOGIC";// 虚拟业务要素主表逻辑模型编码

	/**
	 * Column names that each range query passes to query as its select list.
	 */
	private static final String UNIQUE_CODE = "code";
	private static final String UNIQUE_ELEMENTCODE = "elementcode";
	private static final String UNIQUE_NAME = "name";
	private static final String UNIQUE_GUID = "guid";
	private static final String UNIQUE_SUPERGUID = "superguid";
	private static final String UNIQUE_PINYIN = "pinyin";

	private static final String DATASETWITHOUTTYPE = "root";
	public static final String FASP_T_DICDSEXP = "FASP_T_DICDSEXP";
	public static final String DSTABLEHIS_POSTFIX = "_HIS";

	/**
	 * 根据wheresql查询值域
	 * 
	 * @param tablecode
	 *            主表名
	 * @param whereSql
	 *            where sql 语句
	 * @param isPublic
	 *            是否公共变量
	 * @return List
	 */
	@Override
	public List getDataSetRangesByWhereSql(String tablecode, String whereSql, DataSetEnum isPublic, Class c) throws AppException {
		String province = SecureUtil.getUserSelectProvince();
		// When c is null or blank, only an error is logged: the status and province filters are
		// skipped and the query still runs with whereSql as given.
		if (c == null || c.toString().trim().length() == 0) {
			logger.error("按条件查询业务要素值域，类型参数(第四个)传递为空");
		} else {
			String provinceSql = "";
			if (isPublic == DataSetEnum.DIC_ISPUBLIC_NO) {
				if (whereSql != null && !"".equals(whereSql.trim())) {
					whereSql = "" + "status != '3' " + "and " + whereSql;
				} else {
					whereSql = "status != '3'";
				}
			} else if (isPublic == DataSetEnum.DIC_ISPUBLIC_YES) {
				// For public sets, the province filter is added only when a province is selected;
				// otherwise only the status filter applies.
				if (province != null && province.trim().length() > 0) {
					String temp = (String) super.getProvinceMap().get(province); // 省份编号区间串
					provinceSql = "(province in (" + temp + ") ) and ";
				}
				if (whereSql != null && !"".equals(whereSql.trim())) {
					whereSql = provinceSql + "status != '" + "3" + "' " + "and " + whereSql;
				} else {
					whereSql = provinceSql + "status != '" + "3" + "'";
				}
			}
		}

		// A plain substring test: any occurrence of "order" in whereSql, even inside a value or
		// column name, stops " order by code" from being appended.
		if (whereSql.indexOf("order") < 0) {
			whereSql += " order by code";
		}

		Collection<String> columns = new ArrayList<String>();
		columns.add(UNIQUE_CODE);
		columns.add(UNIQUE_NAME);
		columns.add(UNIQUE_GUID);
		columns.add(UNIQUE_SUPERGUID);
		columns.add(UNIQUE_PINYIN);

		// No bind arguments are passed; every condition is literal text in whereSql.
		return query(columns, whereSql, tablecode, null, null, null, c);
	}

	/**
	 * 根据wheresql查询值域
	 * 
	 * @param tablecode
	 *            主表名
	 * @param whereSql
	 *            where sql 语句
	 * @return List
	 */
	@Override
	public List getDataSetRangesByWhereSql(String tablecode, String whereSql, Class c) throws AppException {
		// Same as the four-argument overload but with no province filter and no default ordering.
		if (c == null || c.toString().trim().length() == 0) {
			logger.error("按条件查询业务要素值域，类型参数(第四个)传递为空");
		} else {
			if (whereSql != null && !"".equals(whereSql.trim())) {
				whereSql = "" + "status != '3' " + "and " + whereSql;
			} else {
				whereSql = "status != '3'";
			}
		}

		Collection<String> columns = new ArrayList<String>();
		columns.add(UNIQUE_CODE);
		columns.add(UNIQUE_NAME);
		columns.add(UNIQUE_GUID);
		columns.add(UNIQUE_SUPERGUID);
		columns.add(UNIQUE_PINYIN);

		return query(columns, whereSql, tablecode, null, null, null, c);
	}

	/**
	 * 检索所有的值域
	 * 
	 * @return List
	 */
	@Override
	public List queryAllDataSetRanges(String tablecode, DicEnum status) throws AppException {
		Collection<String> columns = new ArrayList<String>();
		columns.add(UNIQUE_CODE);
		columns.add(UNIQUE_NAME);
		columns.add(UNIQUE_GUID);
		columns.add(UNIQUE_SUPERGUID);
		columns.add(UNIQUE_PINYIN);

		// Unlike the other range queries, this returns rows of exactly the given status, so status
		// '3' rows come back if that status is asked for.
		return query(columns, " status = ?", tablecode, new Object[] { status }, null, null, DataSetRangeDTO.class);
	}

	/**
	 * 检索所有的业务主表，根据用户选择的财政区划过滤
	 * 
	 * @return List
	 */
	@Override
	public List getAllDataSet() throws AppException {

		// 在此添加省级差别化过滤
		String wheresql = " status<>? ";

		String province = SecureUtil.getUserSelectProvince();
		// The province is cut to its first two characters and then given a trailing %, and the
		// result is the province-map key; for example 370200 becomes 37%.
		if (province != null && province.length() > 2) {
			province = province.substring(0, 2);
		}

		if (province != null) {
			province += "%";
			String temp = (String) super.getProvinceMap().get(province); // 省份编号区间串
			wheresql += " and province in (" + temp + ")";
		}

		// The "3" argument binds to the status<>? placeholder, excluding deleted master rows.
		return query(null, wheresql, FASP_T_DICDS, new Object[] { "3" }, null, null,
				DataSetDTO.class);
	}

	/**
	 * 检索所有的值域
	 * 
	 * @param viewsql
	 *            查询条件sql
	 * @param province
	 *            按省查询条件
	 * @return List
	 */
	@Override
	public List queryAllDataSetRanges(String viewsql, String tablecode, List<String> province) throws AppException {

		String wheresql = "";
		// Codes are joined without quotes, so ["11","12"] gives " province in (11,12)".
		if (province != null && province.size() > 0) {
			wheresql = " province in (";
			String code = null;
			Iterator<String> i = province.iterator();
			while (i.hasNext()) {
				code = i.next();
				wheresql += code + ",";
			}
			// 去掉末尾的逗号
			wheresql = wheresql.substring(0, wheresql.length() - 1);
			wheresql += ")";
		}
		if (viewsql != null && viewsql.length() > 0) {
			if (wheresql.length() > 0) {
				wheresql += " and " + viewsql;
			} else {
				wheresql += viewsql;
			}
		}
		// The status filter is always appended last, preceded by " and " only when some condition
		// came before it; with no provinces and no viewsql, the condition is just status != '3'.
		if (wheresql.length() > 0) {
			wheresql += " and status != '3'";
		} else {
			wheresql += "status != '3'";
		}

		Collection<String> columns = new ArrayList<String>();
		columns.add(UNIQUE_CODE);
		columns.add(UNIQUE_NAME);
		columns.add(UNIQUE_GUID);
		columns.add(UNIQUE_SUPERGUID);
		columns.add(UNIQUE_PINYIN);

		// This is the only call here that uses the six-argument query overload.
		return query(columns, wheresql, tablecode, null, null, DataSetRangeDTO.class);
	}

	/**
	 * 检索所有的值域
	 * 
	 * @param province
	 *            按省查询条件
	 * @return List
	 */
	@Override
	public List queryAllDataSetRanges(String tablecode, List<String> province) throws AppException {

		// Delegates with a null viewsql, so only the province and status filters apply.
		return queryAllDataSetRanges(null, tablecode, province);
	}

	/**
	 * 根据值域guid查询某个业务要素值域树(本级及下级)
	 *
	 * @param guid
	 *            国标值域guid
	 * @param tablecode
	 *            值域表名
	 */
	@Override
	public List getTreeDataSetRangesByGuid(String guid, String tablecode) throws AppException {
		// Walks upward from the bound guid to the root (prior superguid = guid), reading rows
		// straight from tablecode without any status filter.
		String whereSql = ((new StringBuilder(" guid in (select guid from ")).append(tablecode)
				.append(" u start with u.guid = ? connect by prior superguid  = guid ) order by levelno,code ")).toString();
		Collection<String> columns = new ArrayList<String>();
		columns.add(UNIQUE_CODE);
		columns.add(UNIQUE_NAME);
		columns.add(UNIQUE_GUID);
		columns.add(UNIQUE_SUPERGUID);
		columns.add(UNIQUE_PINYIN);

		return query(columns, whereSql, tablecode, new Object[] { guid }, null, null, DicRangeDTO.class);
	}

	@Override
	public List queryRangesBySuperguid(String tablecode, String superguid) throws AppException {
		Collection<String> columns = new ArrayList<String>();
		columns.add(UNIQUE_CODE);
		columns.add(UNIQUE_NAME);
		columns.add(UNIQUE_GUID);
		columns.add(UNIQUE_SUPERGUID);
		columns.add(UNIQUE_PINYIN);

		// Returns the direct children of superguid, excluding status '3' rows.
		return query(columns, " superguid = ? and status<>?", tablecode, new Object[] { superguid, "3" },
				null, null, DataSetRangeDTO.class);
	}

	/**
	 * 根据值域guid查询某个业务要素值域子树(用于多选)
	 *
	 * @param guid
	 *            值域guid
	 * @param tablecode
	 *            值域表名
	 */
	@Override
	public List getSubTreeDataSetRangesByGuid(String guid, String tablecode) throws AppException {
		// Walks downward from the bound guid, returning that node and all of its descendants
		// ordered by levelno then code.
		String whereSql = ((new StringBuilder(" guid in (select guid from ")).append(tablecode)
				.append(" u start with u.guid = ? connect by prior guid  =  superguid) order by levelno,code ")).toString();

		Collection<String> columns = new ArrayList<String>();
		columns.add(UNIQUE_CODE);
		columns.add(UNIQUE_NAME);
		columns.add(UNIQUE_GUID);
		columns.add(UNIQUE_SUPERGUID);
		columns.add(UNIQUE_PINYIN);

		return query(columns, whereSql, tablecode, new Object[] { guid }, null, null, DicRangeDTO.class);
	}
}
