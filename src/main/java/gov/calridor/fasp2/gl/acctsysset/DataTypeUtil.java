/*
 * Converts one-letter data element type codes to database type names, and builds the fixed set of
 * general-ledger table definition maps from the static table. Each map is stamped with the
 * caller's app and source table code plus the user's selected province and year.
 */
package gov.calridor.fasp2.gl.acctsysset;

import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: 数据类型转换工具类
 * </p>
 * <p>
 * Description: 数据类型转换工具类
 * </p>
 */

public class DataTypeUtil {
	// 总账相关表的定义
	static String[][] mdtable = new String[][] {
			{ "FASP_T_GLCTRL", "总账控制表", "2", "1", "2", "2", "CTRL" },
			{ "FASP_TMP_GLCTRL", "总账业务数据临时表", "2", "2", "2", "1", "CTRLTMP" },
			{ "FASP_T_GLCTRLBAK", "总账业务数据备份表", "2", "1", "1", "2", "CTRLBAK" },
			{ "FASP_T_GLCTRLLINK", "总账业务数据关联表", "2", "1", "1", "2", "CTRLLINK" }, // 4
			{ "FASP_T_GLRECORD", "明细账表", "3", "1", "2", "2", "RECORD" },
			{ "FASP_TMP_GLRECDB", "明细账业务数据临时表", "3", "2", "2", "1", "RECDBTMP" },
			{ "FASP_TMP_GLRECORD", "明细账业务逻辑临时表", "3", "2", "2", "1", "RECORDTMP" }, // 3
			{ "FASP_T_GLLEDGER", "专项台账表", "4", "1", "1", "2", "LEDGER" }

	};

	/**
	 * 功能描述：根据传入的数据元的标识转换成可用的数据类型
	 * 
	 * @param :dataType
	 *            String 数据类型（数据元标识的数据类型）
	 * @return String 可用的数据库数据类型
	 */

	public static String getDataType(String datatype) {
		// Codes are matched case-insensitively, so "n" gives "NUMBER". Unknown codes come back
		// unchanged, and a null argument throws.
		if (datatype.equalsIgnoreCase("S")) {
			datatype = "VARCHAR2";
		} else if (datatype.equalsIgnoreCase("H")) {
			datatype = "CHAR";
		} else if (datatype.equalsIgnoreCase("N")) {
			datatype = "NUMBER";
		} else if (datatype.equalsIgnoreCase("D")) {
			datatype = "DATE";
		}
		return datatype;
	}

	/**
	 * 功能描述： 根据表定义生成总账相关表的记录集
	 * 
	 * @param :appid
	 *            String 应用编码
	 * @param :tablecode
	 *            String 表代码
	 * @return List 表数据集
	 */
	public static List<Map> getTableList(String appid, String tablecode) {
		List<Map> list = new ArrayList<Map>();
		// Produces one map per row of mdtable, in row order, so the result always has eight
		// entries.
		for (int i = 0; i < mdtable.length; i++) {
			list.add(genTableMap(mdtable[i], appid, tablecode));
		}
		return list;
	}

	/**
	 * Columns are read by position. Index 3 becomes tabletype2, where "2" is what
	 * AcctSysSetServiceBO treats as a temporary table, and index 5 becomes partype.
	 */
	public static Map genTableMap(String[] cols, String appid, String tablecode) {
		String province = SecureUtil.getUserSelectProvince();
		String year = SecureUtil.getUserSelectYear().toString();
		Map m = new HashMap();
		m.put("tablecode", cols[0]);
		m.put("tablename", cols[1]);
		m.put("tabletype1", cols[2]);
		m.put("tabletype2", cols[3]);
		m.put("tabletype3", cols[4]);
		m.put("partype", cols[5]);
		m.put("code", cols[6]);
		m.put("sptablecode", tablecode);
		m.put("appid", appid);
		m.put("year", year);
		m.put("province", province);
		m.put("type", "0");
		m.put("ordernum", "");
		m.put("guid", StringUtil.createUUID());
		// An empty isdeployment is not "1", so these tables get year single-level partitioning
		// when registered by AcctSysSetServiceBO.
		m.put("isdeployment", "");

		return m;
	}

}
