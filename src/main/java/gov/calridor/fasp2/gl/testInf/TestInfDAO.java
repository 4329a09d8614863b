/*
 * Reads and writes the tables behind the test screens on top of Fasp2DaoSupport. Condition rows
 * live in FASP_T_GLTESTCONTION and method rows in FASP_T_GLTESTMETHOD, while element test rows sit
 * in FASP_TMP_DATA and are read and deleted by transaction type, year and province.
 * saveElementData replaces that set, copyCtrlToTmpData copies control and rule ids onto it from
 * FASP_TMP_GLCTRL288000, and queryCtrlData joins the collected ids back to FASP_T_GLCTRL288000.
 * queryElementByBcId works out which control-table columns a transaction type needs and attaches
 * dictionary ranges to lookup columns.
 */
package gov.calridor.fasp2.gl.testInf;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.gl.dto.IVoucherDTO;
import gov.calridor.fasp2.gl.util.GLUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TestInfDAO extends Fasp2DaoSupport {
	private final String TABLE_NAME = "FASP_T_GLTESTCONTION";
	private final String METHOD_TABLE = "FASP_T_GLTESTMETHOD";

	/**
	 * 删除指定年度和区划的业务条件数据
	 * 
	 * @param year
	 * @param province
	 * @throws AppException
	 */
	public void deleteCondition(String year, String province)
			throws AppException {
		// Uses bound parameters and removes every condition row of that year and province, not a
		// single condition.
		String sql = new StringBuilder("DELETE FROM ").append(TABLE_NAME).append(" WHERE year = ? and province = ?").toString();
		getJdbcTemplate().update(sql, new Object[] { year, province });
	}

	/**
	 * 保存配置的业务条件及业务单据信息
	 * 
	 * @param list
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public void insertConditionData(List list) throws AppException {
		// Rows must already carry guid, year and province; TestInfBO.saveConditionData stamps
		// them.
		this.saveAll(list, TABLE_NAME);
	}

	/**
	 * 查询配置的业务条件及业务单据信息
	 * 
	 * @param year
	 * @param province
	 * @return
	 */
	public List queryConditionData(String year, String province) {
		String sql = new StringBuilder("select * from ").append(TABLE_NAME)
				.append(" where year = ? and province = ?")
				.toString();
		return queryForList(sql, new Object[] { year, province });
	}

	/**
	 * 保存测试方法
	 * 
	 * @param list
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public void insertMethodData(List list) throws AppException {
		this.saveAll(list, METHOD_TABLE);
	}
	/**
	 * 修改测试方法
	 * @param datas
	 * @throws AppException
	 */
	public void updateData(List<Map> datas) throws AppException {
		// Only these five keys are copied, so the key set handed to updateByPK limits the update
		// to those columns, with guid as the primary key. Other keys in the incoming map are
		// ignored, and a key the map lacks is put as null.
		for (Map m : datas) {
			Map temp = new HashMap();
			temp.put("guid", m.get("guid"));
			temp.put("itemcode", m.get("itemcode"));
			temp.put("method", m.get("method"));
			temp.put("params", m.get("params"));
			temp.put("paramtype", m.get("paramtype"));		
			this.updateByPK(temp.keySet(), temp, "guid", METHOD_TABLE);
		}
	}
	/**
	 * 查询全部测试方法（年度和区划参数未使用）
	 * 
	 * @param year
	 * @param province
	 * @return
	 */
	public List queryMethodData(String year, String province) {
		String sql = "select *　from " + METHOD_TABLE;
		return queryForList(sql);
	}

	/**
	 * 删除用户方法
	 * 
	 * @param guid
	 * @throws AppException
	 */
	public void delMethod(String guid) throws AppException {
		// Removes the method row whose guid matches.
		this.evictGUID(guid, METHOD_TABLE);
	}

	/**
	 * 通过交易令类型查询交易令所需的元素信息
	 * @param bcTypeId
	 * @return
	 * @throws AppException
	 */
	public List<Map> queryElementByBcId(String bcTypeId) throws AppException {
		StringBuffer sqlStr = new StringBuffer();
		// Walks from the transaction type's accounts in fasp_t_bctypesub to the control rules on
		// those accounts, and takes the distinct column codes their sub-rules use. It then joins
		// those codes to the dictionary columns of table FASP_T_GLCTRL288000 to get each column's
		// csid, name and datatype.
		sqlStr
				.append(
						"        select c.csid, a.columncode,c.name columnname,c.datatype")
				.append("                from fasp_t_diccolumn c,").append(
						"                     (select DISTINCT columncode")
				.append("                               from fasp_t_glctrlrulesub")
				.append(
						"                               where ruleguid in").append(
						"                             (select GUID").append(
						"                                from fasp_t_glctrlrulemain").append(
						"                        where account in").append(
						"                              (select ACCOUNT").append(
						"                                from fasp_t_bctypesub").append(
						"                                   where bctypeid =?))) a").append(
						"           where tablecode = 'FASP_T_GLCTRL288000'").append(
						"         AND c.COLUMNCODE = a.columncode");
		List<Map> list = this.queryForList(sqlStr.toString(), new Object[] {bcTypeId});
		if (list != null && !list.isEmpty()) {
			IDataSetService dss = ((IDataSetService) ServiceFactory
					.getBean("fasp2.dic.dataset.service"));
			for (Map map : list) {
				// Each row with a non-empty csid, other than one excluded csid value, gets its
				// dictionary ranges. Each range becomes Object[]{guid, code, name}, and the list
				// is stored under the key equal to the row's columncode, which
				// TestInfBO.queryElementByBcId then reads as lookup data.
				if (map.get("csid") != null && !"".equals(map.get("csid"))&&!map.get("csid").equals("2300jSoiCDVP") ) {
					List<DicRangeDTO> dicRangeDTOs = dss.getRangesByDsGuid(map.get("csid") + "");
					Map d = new HashMap();
					List ret = new ArrayList();
					for(DicRangeDTO dto : dicRangeDTOs){
						 ret.add(new Object[]{dto.get("guid"),dto.get("code"),dto.get("name")});
					}
					map.put(map.get("columncode"), ret);
				}
			}
			return list;
		}else
		{
			return list;
		}
	}

	/**
	 * 查询指定表的动态字段
	 * @param tablecode
	 * @return
	 */
	public List getDynamicCols(String tablecode) {
		// upper(?) lets a lower-case tablecode match; the result is a flat list of columncode
		// values, not rows.
		String sql = "select columncode from fasp_t_glsyscolumns  where tablecode = upper(?)";
		List args = new ArrayList();
		args.add(tablecode);
		List list = this.query(sql, args, new FaspDTORowMapper(FaspDTO.class,null));
		List rt = new ArrayList();
		FaspDTO dto = null;
		for(int i=0;i<list.size();i++){
			dto = (FaspDTO)list.get(i);
			rt.add(dto.get("columncode"));
		}
		return rt;
	}

	/**
	 * 保存元素测试信息
	 * @param dataList
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public void saveElementData(List<IVoucherDTO> dataList) throws AppException 
	{	//保存元素表，删除tmp中存在的记录
		// dataList must be non-empty, because the bctypeid for the delete is taken from its first
		// element, and every row is treated as sharing it. Deleting and then calling saveAll makes
		// each save replace that transaction type's rows for the global year and province.
		getJdbcTemplate().update("DELETE FROM FASP_TMP_DATA WHERE BCTYPEID=? and year=? and province=?",
				new Object[] { dataList.get(0).get("bctypeid"), GLUtil.getYear(), GLUtil.getProvince() });
		this.saveAll(dataList, "FASP_TMP_DATA");
	}
	
	/**
	 * 查询临时表数据
	 * @param bctypeId
	 * @param year
	 * @param province
	 * @return
	 * @throws AppException
	 */
	public List<Map> queryElementTmpData(String bctypeId,String year,String province) throws AppException {
		String sql = new StringBuilder("select *　from FASP_TMP_DATA  where ").append("bctypeid")
		.append(" = ? and year = ? and province = ?")
		.toString();
		return this.queryForList(sql, new Object[] { bctypeId, year, province });
	}
	/**
	 * 拷贝生成的控制至临时表
	 * @param bctypeID
	 * @param year
	 * @param province
	 * @return
	 */
	public List<Map> copyCtrlToTmpData(String bctypeID,String year,String province){
		
		StringBuffer sqlStr = new StringBuffer();
		// Correlated update: each FASP_TMP_DATA row of this type, year and province takes its
		// control and rule ids from the FASP_TMP_GLCTRL288000 row with the same guid. The EXISTS
		// filter limits the update to rows that have a match; without it, unmatched rows would be
		// set to null by the empty subquery.
		sqlStr.append(" update FASP_TMP_DATA d ");
		sqlStr.append("set (fromctrlid,toctrlid,debitctrlid,creditctrlid,fromruleid,toruleid) =");
		sqlStr.append(" (select fromctrlid,toctrlid,debitctrlid,creditctrlid,fromruleid,toruleid");
		sqlStr.append("                     from FASP_TMP_GLCTRL288000 t");
		sqlStr.append("                     where d.guid = t.guid)");
		sqlStr.append("            where exists (select 1");
		sqlStr.append("                     from FASP_TMP_GLCTRL288000 t");
		sqlStr.append("                   where d.bctypeid = t.bctypeid");
		sqlStr.append("                   and d.guid = t.guid");
		sqlStr.append("                   and d.year = t.year and d.province=t.province and d.bctypeid=? and d.year=? and d.province=?)");
		getJdbcTemplate().update(sqlStr.toString(), new Object[] { bctypeID, year, province });
		
		// Returns the rows after the update, so callers see the copied ids.
		String sql = new StringBuilder("select *　from FASP_TMP_DATA WHERE ").append("BCTYPEID")
																	.append("=? and year=? and province=?")
																	.toString();
		return this.queryForList(sql, new Object[] { bctypeID, year, province });
	}
	/**
	 * 查询所有测试方法
	 * @return
	 */
	public List<Map> queryAllTestMethod(){
		// Reads FASP_T_TESTMETHOD, a different table from METHOD_TABLE, sorted by item code.
		String sql = "select * from FASP_T_TESTMETHOD ORDER BY ITEMCODE ASC";
		return this.queryForList(sql);
	}
	/**
	 * 查询控制
	 * @param bctypeid 交易令
	 * @param acctsystype 账套类型
	 * @return
	 * @throws AppException
	 */
	public List<Map> queryCtrlData(String bctypeid,String acctsystype) throws AppException{
		// Needs a logged-in user; the global year and province are reset from acctsystype and that
		// user before they are bound below.
		String userId = SecureUtil.getCurrentUser().getGuid();
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		// Collects the distinct fromctrlid and toctrlid values of the stored test rows, skipping
		// null and '0' (nvl maps null to '0'), and returns the matching FASP_T_GLCTRL288000 rows.
		String sql = 
		   new StringBuilder("select * from FASP_T_GLCTRL288000 G,")
		   .append("( select distinct guid ")
		   .append(" from (select fromctrlid as guid ")
		   .append("          from fasp_tmp_data ")
		   .append("         where nvl(fromctrlid, '0') <> '0' ")
		   .append("           and bctypeid = ? ")
		   .append("           and year = ? ")
		   .append("           and province = ? ")
		   .append("        union ")
		   .append("        select toctrlid as guid ")
		   .append("          from fasp_tmp_data ")
		   .append("         where nvl(toctrlid, '0') <> '0' ")
		   .append("           and bctypeid = ? ")
           .append("           and year = ? ")
           .append("           and province = ?) ")
		   .append(")S WHERE G.GUID=S.GUID").toString();
		
		// The three values appear twice because each UNION branch has its own bctypeid, year and
		// province placeholders.
		return this.queryForList(sql, new Object[] { bctypeid, GLUtil.getYear(), GLUtil.getProvince(),
				bctypeid, GLUtil.getYear(), GLUtil.getProvince() });
	}
}
