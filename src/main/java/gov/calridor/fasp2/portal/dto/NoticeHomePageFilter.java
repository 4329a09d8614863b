/*
 * Builds the SQL condition that limits home-page notices to what the current user may see. The
 * admdiv must be one of the superior ranges of the user's selected province, and the receiver-type
 * rules depend on the user type. The text expects alias t1 for the notice and t2 for the receiver
 * in the enclosing query. When the range, the user type or the superior ranges are missing, it
 * returns the always-false " ( 1  <> 1 ) ".
 */
package gov.calridor.fasp2.portal.dto;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class NoticeHomePageFilter implements INoticeFilter {

	/**
	 * Static cache filled on first use, so every instance shares one service lookup.
	 */
	private static IDataSetService ds = null;

	private IDataSetService getIDataSetService() {
		if (ds == null) {
			ds = (IDataSetService) ServiceFactory
					.getBean("fasp2.dic.dataset.service");
		}

		return ds;
	}

	/*
	 * 组装首页公告的过滤sql：限定为用户所选省的上级范围内发布的公告，
	 * 并按用户类型匹配接收方类型与接收人。
	 */
	public String getSql() throws AppException {
		UserDTO userDTO = SecureUtil.getCurrentUser();
		DicRangeDTO dicRange = this
				.getIDataSetService()
				.getRangeByElementcode("ADMDIV",
						SecureUtil.getUserSelectProvince());
		// 如果为空，返回一个无法查询的sql
		if (dicRange == null)
			return " ( 1  <> 1 ) ";

		// 获得用户所在省的所有上级范围
		List<DicRangeDTO> superProvinceRangeDTOs = this.getIDataSetService()
				.getSuperRangesByGuid("87MKpHC2cI", dicRange.getGuid());

		// 如果用户类型为空或没有上级范围，返回一个无法查询的sql
		if (userDTO.getUsertype() == null || superProvinceRangeDTOs == null
				|| superProvinceRangeDTOs.size() == 0)
			return " ( 1  <> 1 ) ";

		// 定义用户的上级省范围集合
		List<String> superAdmdivList = new ArrayList<String>();
		for (DicRangeDTO dicRangeDTO : superProvinceRangeDTOs) {
			superAdmdivList.add(dicRangeDTO.getGuid());
		}

		// 组装sql
		StringBuffer sql = new StringBuffer();

		// Opens two parentheses; the final append after the user-guid test closes the outer one.
		// With one superior range X the text starts "( (t1.admdiv in( 'X')) and ( t1.RECEIVERTYPE
		// is null" and ends " or t2.receiver='<user guid>')) ".
		sql.append("( (").append(createInSql("t1.admdiv", superAdmdivList))
				.append(") ");

		// 接收方类型为空, 代表公用（可以看见）
		sql.append(" and ( t1.RECEIVERTYPE is null ");

		// 用户类型为1：接收方为空，或本区划下接收方为自己所在处室
		if ("1".equals(userDTO.getUsertype().toString())) {

			sql.append(" or ( t1.RECEIVERTYPE = ")
					.append(userDTO.getUsertype().toString())
					.append(" and (t2.receiver is null  ").append(" or")
					.append(" ( t1.admdiv = '").append(userDTO.getAdmdiv())
					.append("' and ").append(" t2.receiver = '")
					.append(userDTO.getDivision()).append("'))) ");

		} else if ("0".equals(userDTO.getUsertype().toString())
				|| "2".equals(userDTO.getUsertype().toString())) {

			// 用户类型为0或2：接收方为空，或本区划下接收方为自己所在单位
			sql.append(" or ( t1.RECEIVERTYPE = ")
					.append(userDTO.getUsertype().toString())
					.append(" and (t2.receiver is null  ").append(" or")
					.append(" ( t1.admdiv = '").append(userDTO.getAdmdiv())
					.append("' and ").append(" t2.receiver = '")
					.append(userDTO.getAgency()).append("'))) ");

		} else if ("4".equals(userDTO.getUsertype().toString())
				|| "5".equals(userDTO.getUsertype().toString())
				|| "6".equals(userDTO.getUsertype().toString())) {

			// 用户类型为4、5、6：仅接收方为空的公告
			sql.append(" or ( t1.RECEIVERTYPE = ")
					.append(userDTO.getUsertype().toString())
					.append(" and t2.receiver is null ) ");

		}

		// 或接收人为当前用户
		sql.append(" or t2.receiver='").append(userDTO.getGuid())
				.append("')) ");

		return sql.toString();
	}

	/**
	 * Builds "column in( 'a','b',...)" and starts a new ") or column in (" group after every 999
	 * values, unless that value is the last one. For 1000 values, the first group holds 999 and
	 * the second holds the 1000th. getSql only calls it with a non-empty list.
	 */
	public String createInSql(String columnname, Collection<String> values) {
		StringBuilder vchsql = new StringBuilder(values.size() * 32 + 100);
		vchsql.append(columnname + " in( ");
		int index = 0;
		int length = 0;
		for (String id : values) {
			index++;
			length++;
			vchsql.append("'").append(id).append("'");

			// 每999个值拆分为一个新的in子句
			if (index == 999 && length != values.size()) {
				// Resetting the count lets each following group also hold up to 999 values.
				index = 0;
				vchsql.append(") or " + columnname + " in (");
			} else {

				vchsql.append(",");
			}
		}
		// Removes the comma that follows the final value before the list is closed.
		return vchsql.deleteCharAt(vchsql.length() - 1).append(")").toString();
	}
}
