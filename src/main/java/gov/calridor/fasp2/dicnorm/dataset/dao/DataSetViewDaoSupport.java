/*
 * Stores and reads data-set view rows and their logic rows in the FASP_T_NORMDSVIEW and
 * FASP_T_NORMDSVIEWLOGIC tables, always scoped by a normversion value, through the Fasp2DaoSupport
 * save, query, update and evict helpers. Reads of views skip rows whose status is '3', and the
 * full listing can be narrowed to the user's selected province plus its ancestor codes. Values
 * spliced directly into SQL go through escapeLiteral. deleteDateSetView drops the matching
 * database view only after checking that it exists.
 */
package gov.calridor.fasp2.dicnorm.dataset.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetViewLogicDTO;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSetViewDaoSupport extends Fasp2DaoSupport {
	/** 数据集表名 */
	public static final String FASP_T_NORMDS = "FASP_T_NORMDS";
	/** 视图表名 */
	public static final String FASP_T_NORMDSVIEW = "FASP_T_NORMDSVIEW";
	
	/** 视图逻辑表名 */
	public static final String FASP_T_NORMDSVIEWLOGIC = "FASP_T_NORMDSVIEWLOGIC";

	public boolean saveDataSetView(DataSetViewDTO dto) throws AppException {
		// Reports success only when the inherited save reports at least one affected row.
		if (save(dto, FASP_T_NORMDSVIEW) > 0)
			return true;
		else
			return false;
	}

	public boolean saveDataSetViewLogic(DataSetViewLogicDTO dto) throws AppException {
		if (save(dto, FASP_T_NORMDSVIEWLOGIC) > 0)
			return true;
		else
			return false;
	}
	public boolean deleteDateSetView(DataSetViewDTO view) {
		// The database view name is "FASP_V_PUB" followed by the element code, and the existence
		// check below uses the same name.
		String viewTabName = "FASP_V_PUB" + view.getElementcode();
		String sql1 = " select count(1) as count from user_views where view_name='" + escapeLiteral(viewTabName) + "' ";
		String sql = " DROP VIEW " + viewTabName;
		// Checking user_views first means DROP VIEW runs only for an existing view, so a missing
		// view is a no-op and the method still returns true.
		int count = queryForInt(sql1);
		if (count != 0) {
			this.execute(sql);
		}
		return true;
	}

	public void evictDataSetViewLogicByDSVGuid(String dsvGuid, String normversion) throws AppException {
		
		this.evictBySql("dsvguid=? and normversion=?", new Object[] { dsvGuid, normversion }, FASP_T_NORMDSVIEWLOGIC);
	}

	public DataSetViewLogicDTO getDataSetViewLogicByGuid(String dataSetViewLogicGUID, String normversion) throws AppException {
		List result = query(null, "guid = ? and normversion=?", FASP_T_NORMDSVIEWLOGIC, new Object[] { dataSetViewLogicGUID, normversion }, null, null, DataSetViewLogicDTO.class);
		if (result != null && result.size() > 0){
			return (DataSetViewLogicDTO) result.get(0);
		}
		else
			return null;
	}

	public List<DataSetViewDTO> getAllDataSetView(String normversion) throws AppException {
		String wheresql = "status != '3' and normversion = ? ";
		String province = SecureUtil.getUserSelectProvince();

		// A null or blank selected province leaves the listing unfiltered by province.
		if (province != null && province.trim().length() > 0) {

			wheresql += " and province in("
					+ getProvinceString(province, normversion) + ") ";

		}
		List<DataSetViewDTO> result = query(null, wheresql,
				FASP_T_NORMDSVIEW, new Object[] { normversion }, null, null, DataSetViewDTO.class);

		if (result != null && result.size() > 0) {
			Iterator<DataSetViewDTO> it = result.iterator();
			while (it.hasNext()) {
				DataSetViewDTO dataSetViewDTO = it.next();
				// Every returned view is tagged with dstype "2" before it reaches the caller.
				dataSetViewDTO.setDstype("2");
			}
			return result;
		} else {
			// An empty or null query result becomes an empty list, so callers never receive null.
			return new ArrayList<DataSetViewDTO>();
		}
	}

	public String getProvinceString(String province, String normversion) {
		return getAllProvincesString(province, normversion);
	}

	/**
	 * 按区划编码规则生成当前区划及其各级上级区划的编码串（含 '00','87'）
	 */
	public String getAllProvincesString(String province, String normversion) {
		StringBuffer sbf = new StringBuffer();
		// Reads the CS021 data-set row, whose codemode column gives the segment lengths of a
		// province code, e.g. "2-2-2".
		String sql = "select * from FASP_T_NORMDS  t where t.code='CS021' and normversion = '" + escapeLiteral(normversion) + "' ";
		List<Map> list = queryForList(sql);
		if (!DicUtil.checkIsNull(list)) {
			Map m = list.get(0);
			String codemode = (String) m.get("codemode");
			// With codemode "2-2-2" and province "110101", the loop appends '11','1101','110101',
			// one prefix per segment.
			String[] length = codemode.split("-");
			int mode_length = length.length;
			int endInt = 0;
			int pro_length = province.length();
			int i = 0;
			// The loop also stops once the prefix covers the whole code. With mode "2-2" and the
			// 3-character province "110", the second substring(0,4) throws and the catch ends the
			// loop after '11'. A non-numeric segment fails in Integer.valueOf, outside the try,
			// and propagates.
			while (i < mode_length && endInt < pro_length) {
				int par = Integer.valueOf(length[i]);
				endInt += par;
				try {
					sbf.append("'" + escapeLiteral(province.substring(0, endInt)) + "',");
					i++;
				} catch (Exception e) {
					break;
				}
			}
		}
		String s = sbf.toString();
		// The two fixed codes '00' and '87' are always appended. When CS021 yields no row, the
		// result is just "'00','87'".
		s += "'00','87'";
		return s;
	}

	public DataSetViewDTO getDataSetViewByGuid(String dsvGuid, String normversion) throws AppException {
		List<DataSetViewDTO> result = query(null,
				"guid = ? and normversion=? and status != '3' ", FASP_T_NORMDSVIEW, new Object[] { dsvGuid, normversion }, null, null,
				DataSetViewDTO.class);
		// Returns a view only when exactly one non-deleted row matches. Duplicate rows yield null,
		// as does no match.
		if (result != null && result.size() == 1)
			return result.get(0);
		else
			return null;

	}

	public List<DataSetViewLogicDTO> getDataSetViewLogicsByDSVGuid(String viewGuid, String normversion) throws AppException {
		List<DataSetViewLogicDTO> rs = query(null, "dsvguid = ?  and normversion=? ",
				FASP_T_NORMDSVIEWLOGIC, new Object[] { viewGuid, normversion }, null, null, DataSetViewLogicDTO.class);
		// Converts a null query result into an empty list.
		if (rs == null) {
			return new ArrayList();
		}
		return rs;
	}

	public boolean updateDataSetView(DataSetViewDTO dto) throws AppException {
        // The extra condition limits the primary-key update to the row of the DTO's own
        // normversion.
        this.updateByPK(Fasp2DaoCacheUtil.getTableColumn(FASP_T_NORMDSVIEW), dto, "guid", FASP_T_NORMDSVIEW, " normversion='" + escapeLiteral(dto.getNormversion()) + "'" );
        return true;
	}

	public boolean updateDataSetViewLogic(DataSetViewLogicDTO dto) throws AppException {
        this.updateByPK(Fasp2DaoCacheUtil.getTableColumn(FASP_T_NORMDSVIEWLOGIC), dto, "guid", FASP_T_NORMDSVIEWLOGIC , " normversion='" + escapeLiteral(dto.getNormversion()) + "'");
		return true;
	}

	public void evictDataSetViewLogic(String dataSetViewLogicGUID, String normversion) throws AppException {
		
		this.evictBySql("guid=? and normversion=?", new Object[] { dataSetViewLogicGUID, normversion }, FASP_T_NORMDSVIEWLOGIC);
	}

	private static String escapeLiteral(String value) {
		// Doubles single quotes so the value stays inside a SQL string literal. For example, a'b
		// becomes a''b. A null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}
}
