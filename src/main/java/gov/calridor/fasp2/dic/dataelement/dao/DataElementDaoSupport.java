/*
 * Reads and writes data-element dictionary rows in three tables (elements, their value ranges and
 * their types) through the query, update and save helpers inherited from Fasp2DaoSupport. Status
 * '3' marks a row as deleted: most readers exclude it, a few select it explicitly, and
 * evictDataElement deletes a row outright instead. Methods that take a where-clause append their
 * own status filter, and sometimes an ordering, to the caller's text, so that text must be a bare
 * condition. queryAllDataElementWithType groups elements under their types in one joined pass, and
 * the max-version readers return aggregate version numbers.
 */
package gov.calridor.fasp2.dic.dataelement.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementRangeDTO;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.dic.dto.DicDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.jdbc.core.RowMapper;

public class DataElementDaoSupport extends Fasp2DaoSupport {
	public final static String DATAELEMENTTABLE = "FASP_T_DICDE";

	public final static String DE_CODE = "code";

	public final static String DATAELEMENTRANGETABLE = "FASP_T_DICDERANGE";

	public final static String DATAELEMENTTYPETABLE = "FASP_T_DICDETYPE";

	/**
	 * Guid used as the grouping key for elements with no type; convert substitutes the same value
	 * for a null joined type guid, so the stored type and the lookup key agree.
	 */
	public final static String DATAELEMENTWITHOUTTYPE = "root";

	/**
	 * Returns only rows whose status is '3', the value the other readers exclude.
	 */
	@SuppressWarnings("unchecked")
	public List getDelDataElements() throws AppException {
		return query(null, " status = ?  ", DATAELEMENTTABLE,
				new Object[] { "3" }, null, null,
				DataElementDTO.class);
	}

	/**
	 * A null filter yields only the status exclusion; otherwise the exclusion and ordering by guid
	 * are appended, so the caller must not add its own ORDER BY.
	 */
	public List getDataElementsByWhereSql(String whereSql) throws AppException {
		if (whereSql != null)
			whereSql = whereSql + " and status <> '3'" + "order by guid";
		else
			whereSql = " status <> '3' order by guid";

		return query(null, whereSql, DATAELEMENTTABLE, null, null, null,
				DataElementDTO.class);
	}
	
	/**
	 * The "1=1" keeps the appended "and" valid, so the same suffix works whether or not the caller
	 * supplied a condition.
	 */
	public List<DataElementDTO> getAllDataElement(String whereSql) throws AppException {
		
		if (DicUtil.checkIsNull(whereSql))
			whereSql = " 1=1 order by guid ";
		else
			whereSql = whereSql + " and 1=1 order by guid ";
		
		return query(null, whereSql, DATAELEMENTTABLE, null, null, DataElementDTO.class);
	}

	public List getDataElementRangesByWhereSql(String whereSql)
			throws AppException 
	{
		if (whereSql != null)
			whereSql = whereSql + " and status <> '3'";
		else
			whereSql = " status <> '3'";
		return query(null, whereSql, DATAELEMENTRANGETABLE, null, null, null,
				DataElementRangeDTO.class);
	}

	/**
	 * Marks the element and every row whose EXTENDGUID equals its guid, so elements extended from
	 * it are disabled in the same statement; returns the affected row count.
	 */
	public int disableDataElement(String guid) throws AppException {
		return update("update "
				+ DATAELEMENTTABLE
				+ " set status = ? where guid = ? or EXTENDGUID = ? ", new Object[] { "3",guid,guid });
	}

	/**
	 * Same cascade as the guid overload, but also writes the DTO's version into every affected
	 * row.
	 */
	public int disableDataElement(DataElementDTO dto) throws AppException {
		return update("update "
				+ DATAELEMENTTABLE
				+ " set status = ?,version = ? where guid = ? or EXTENDGUID = ? ",
				new Object[] { "3",dto.getVersion(),dto.getGuid(),dto.getGuid() });
	}

	/**
	 * Status and version are dereferenced, so both must be non-null or a NullPointerException is
	 * thrown before the update runs.
	 */
	public int setDataElementStatus(DataElementDTO dto) throws AppException {
		String saveSql = "update " + DATAELEMENTTABLE
				+ " set status = ? ,endtime = ?,starttime = ?,crc = ?,version = ? where guid"
				+ " = ?";

		return update(saveSql, new Object[] { dto.getStatus().toString(),
				dto.getEndtime(), dto.getStarttime(), dto.getCrc(),
				new Long(dto.getVersion().longValue()), dto.getGuid() });
	}

	public int deleteDataElementsByGuid(String guid) throws AppException {
		String delSql = "guid = ?";
		return deleteBySql(delSql, new Object[] { guid }, DATAELEMENTTABLE);
	}

	/**
	 * 查询没有被逻辑删除的数据元
	 */
	@SuppressWarnings("unchecked")
	public List queryDEByGuid(String guid) throws AppException {
		return query(null, " guid = ? and status != ?  ",
				DATAELEMENTTABLE, new Object[] { guid, "3" },
				null, null, DataElementDTO.class);
	}
	
	@SuppressWarnings("unchecked")
	public List queryAllDataElement() throws AppException {
		return query(null, "status != 3", DATAELEMENTTABLE, null,
				null, null, DataElementDTO.class);
	}
	
	@SuppressWarnings("unchecked")
	public List queryAllDataElementRange() throws AppException {
		return query(null, "status != 3", DATAELEMENTRANGETABLE, null,
				null, null, DataElementRangeDTO.class);
	}

	@SuppressWarnings("unchecked")
	public List queryDEByCode(String code) throws AppException {
		return query(null, " code = ? and status != ? ", DATAELEMENTTABLE,
				new Object[] { code, "3" }, null, null,
				DataElementDTO.class);
	}

	public int deleteDEByGuid(DataElementDTO de) throws AppException {
		return 0;
	}

	@SuppressWarnings("unchecked")
	public DataElementTypeDTO getDataElementTypeByName(String name)
			throws AppException {
		// Name uniqueness is not enforced here; with several matches the first row returned wins,
		// and no match yields null.
		List list = query(null, "name=?", DATAELEMENTTYPETABLE,
				new Object[] { name }, null, null, DataElementTypeDTO.class);
		if (list != null && list.size() > 0)
			return (DataElementTypeDTO) list.get(0);
		else
			return null;
	}

	/**
	 * True when at least one row was affected; the same rule holds for the other save and update
	 * wrappers below.
	 */
	public boolean updateDataElement(DataElementDTO dedto) throws AppException {
		if (update(dedto, DATAELEMENTTABLE) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean updateAllDataElement(List<DataElementDTO> dedtos)throws AppException {
		if(updateAll(dedtos, DATAELEMENTTABLE)>0){
			return true;
		}else{
			return false;
		}
	}
	
	public int setCSGUID(DataElementDTO dto) throws AppException {
		return 0;
	}

	public boolean saveDataElement(DataElementDTO dedto) throws AppException {
		if (save(dedto, DATAELEMENTTABLE) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean saveDataElementRange(DataElementRangeDTO dedto)	throws AppException {
		if (save(dedto, DATAELEMENTRANGETABLE) > 0) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressWarnings("unchecked")
	public List queryDataElementsByType(String typeguid) throws AppException {
		// Binds DicEnum.DIC_WORK as the status, so only working elements of the type are returned.
		return query(null, " " + "typeguid" + " = ? and status = ?",
				DATAELEMENTTABLE, new Object[] { typeguid, DicEnum.DIC_WORK },
				null, null, DataElementDTO.class);
	}

	/**
	 * 查询带有数据删除标示的数据元
	 */
	@SuppressWarnings("unchecked")
	public List queryDelDataElementByGuid(String guid) throws AppException {
		return query(null, " guid = ? and status = ?",
				DATAELEMENTTABLE, new Object[] { guid, "3" },
				null, null, DataElementDTO.class);
	}

	@SuppressWarnings("unchecked")
	public List queryDataElementsByTypeAndStatus(String typeguid, int status)
			throws AppException {
		return query(null, " " + "typeguid" + " = ? and status = ?",
				DATAELEMENTTABLE, new Object[] { typeguid, new Integer(status) },
				null, null, DataElementDTO.class);
	}

	@SuppressWarnings("unchecked")
	public List queryDataElements(String id, String admindiv, int year)
			throws AppException {
		// All four conditions must match: type, province, year and working status.
		return query(null, " typeguid = ? and province = ? "
				+ " and " + "year" + " = ?" + " and status = ? ",
				DATAELEMENTTABLE, new Object[] { id, admindiv,
						new Integer(year), DicEnum.DIC_WORK }, null, null,
				DataElementDTO.class);
	}

	public List queryChildDEByExtendguid(String extendguid) throws AppException {
		return query(null, " extendguid = ? and status != ?", DATAELEMENTTABLE,
				new Object[] { extendguid, "3" }, null, null,
				DataElementDTO.class);
	}

	/**
	 * Unlike the one-argument overload, this one matches the given status exactly, so deleted
	 * children can be fetched by passing status 3.
	 */
	@SuppressWarnings("unchecked")
	public List queryChildDEByExtendguid(String extendguid, int status)
			throws AppException {
		return query(null, " extendguid = ? and status = ?", DATAELEMENTTABLE,
				new Object[] { extendguid, new Integer(status) }, null, null,
				DataElementDTO.class);
	}

	@SuppressWarnings("unchecked")
	public List queryAllDataElementTypes() throws AppException {
		return query(null, null, DATAELEMENTTYPETABLE, null, null,
				DataElementTypeDTO.class);
	}

	/**
	 * Returns a map from each type DTO to the list of working elements of that type, built by a
	 * mapper that fills the map as a side effect.
	 */
	public Map queryAllDataElementWithType(String admincode, Integer year) throws AppException {

		String wheresql = "";
		// The province and year filter is applied only when both are given; single quotes in the
		// province code are doubled because it is concatenated into the SQL.
		if (!(admincode == null || year == null)) {
			wheresql = " and a.province = '" + admincode.replace("'", "''")
					+ "' and a.year = " + year;
		}
		final Map hm = new HashMap();
		final Map typehm = new HashMap();
		// The mapper returns null for every row, so the query's own result is discarded and only
		// hm carries data.
		query(
				"select "
						+ "b.guid as b_guid, b.name as b_name,b.createtime as b_createtime,b.createuser b_createuser,a.* from [FASP_T_DICDE] a left join [FASP_T_DICDETYPE] b on a.typeguid = b.guid where a.status ="
						+ DicEnum.DIC_WORK + wheresql, new RowMapper() {
					public Object mapRow(ResultSet rs, int num)
							throws SQLException {
						try {
							String typeguid = rs.getString("b_guid");
							// The first row seen for a type guid creates its DTO from the b_
							// columns and an empty list; later rows with the same guid skip this.
							// For example, two rows of type T1 give one key whose list holds both
							// elements.
							if (typehm.get(typeguid) == null) {
								DataElementTypeDTO dey = (DataElementTypeDTO) convert(DataElementTypeDTO.class, DATAELEMENTTYPETABLE, rs,
										"b_");
								hm.put(dey, new ArrayList());
								typehm.put(typeguid, dey);
							}
							// A fresh DTO carrying only the guid (or "root") is the lookup key, so
							// finding the list depends on DTO equality covering that guid.
							DataElementTypeDTO tdto = new DataElementTypeDTO();
							tdto.setGuid(typeguid == null ? DATAELEMENTWITHOUTTYPE
									: typeguid);
							List delist = (List) hm.get(tdto);
							DataElementDTO de = (DataElementDTO) convert(DataElementDTO.class, DATAELEMENTTABLE, rs, null);
							delist.add(de);
							hm.put(tdto, delist);
						} catch (AppException e) {
							// AppException is wrapped because mapRow may only throw SQLException.
							throw new SQLException(e);
						}
						return null;
					}

					// Reads every cached column of the table from the row under prefix plus column
					// name, lower-cased, so the type columns are read from their b_ aliases.
					public DicDTO convert(Class cls, String table, ResultSet rs, String pre)
							throws SQLException, AppException {
						if (pre == null)
							pre = "";
						Collection<String> columns = Fasp2DaoCacheUtil.getTableColumn(table);
						DicDTO dto = null;
						try {
							dto = (DicDTO) cls.newInstance();
						} catch (Exception e) {
							e.printStackTrace();
							throw new ClassCastException(cls.getName() + "无法转换成FaspExtendsDTO");
						}
						for (String col : columns) {
							Object value = rs.getObject((pre + col).toLowerCase());
							// An element with no type gets a null b_guid from the left join;
							// "root" replaces it so it matches the key built above.
							if ("b_guid".equals((pre + col).toLowerCase())&& value== null){
								value="root";
							}
							dto.put(col, value);
						}
						return dto;
					}
				});
		return hm;
	}

	@SuppressWarnings("unchecked")
	public List queryDataElementRangeByCode(String code) throws AppException {
		// The subquery finds the working element's guid by code, and the outer query keeps only
		// working ranges of that element.
		return query(null, " " + "deguid" + " = (select guid"
				+ " from "
				+ DATAELEMENTTABLE
				+ " c where "
				+ " c."
				+ "code"
				+ " = ? and c.status = ?) and status = ?",
				DATAELEMENTRANGETABLE, new Object[] { code, DicEnum.DIC_WORK,
						DicEnum.DIC_WORK }, null, null,
				DataElementRangeDTO.class);

	}

	@SuppressWarnings("unchecked")
	public List queryDataElementRangeByGuid(String guid) throws AppException {
		return query(null, " GUID=? and " + "STATUS" + " =?",
				DATAELEMENTRANGETABLE,
				new Object[] { guid, DicEnum.DIC_WORK }, null, null,
				DataElementRangeDTO.class);

	}

    @SuppressWarnings("unchecked")
	public List queryDataElementRangeByDeguid(String deguid) throws AppException {
		return query(null, " " + "DEGUID" + "=? and " + "STATUS" +" <> '3'",
				DATAELEMENTRANGETABLE, new Object[] { deguid }, null, null,
				DataElementRangeDTO.class);
	}

	public int deleteDataElementRangeByGuid(DataElementRangeDTO der)
			throws AppException {
		return setDataElementRangeStatus(der, Integer.valueOf("3"));

	}

	public int batchDeleteDataElementRange(List<DataElementRangeDTO> dtos)
			throws AppException {
		// Null or empty input returns 0 without touching the database.
		if (dtos == null || dtos.isEmpty()) {
			return 0;
		}
		// The set removes duplicate guids, so three DTOs with guids A, A and B delete two guids.
		Set<String> set = new HashSet<String>();
		for (Iterator<DataElementRangeDTO> iterator = dtos.iterator(); iterator.hasNext();) {
			DataElementRangeDTO dto = iterator.next();
			set.add(dto.getGuid());
		}
		return deleteAllGUID(set, DATAELEMENTRANGETABLE);
 	}
	
	public int setDataElementRangeStatus(DataElementRangeDTO der, int status)
			throws AppException {
		return status;
	}

	/**
	 * Physical delete; true only when exactly one row was removed, so zero or several deleted rows
	 * both give false.
	 */
	public boolean evictDataElement(String guid) {
		if(this.update("delete from ["+DATAELEMENTTABLE+"] where guid=?", new Object[]{guid})==1)
			return true;
		return false;
	}
	
	/**
	 * 修改数据元范围，无业务逻辑处理
	 */
	public boolean updateDataElementRange(DataElementRangeDTO dedto) throws AppException {
		if (update(dedto, DATAELEMENTRANGETABLE) >0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean evictDataElementRange(DataElementRangeDTO dedto)
			throws AppException {
		if(deleteGUID(dedto.getGuid(), DATAELEMENTRANGETABLE)>0){
			return true;
		}else{
			return false;
		}
	}
	
	
	/**
	 * 批量保存，无业务逻辑处理
	 */
	public boolean batchSaveDataElementRange(List dedto)
	throws AppException {
		if (saveAll(dedto, DATAELEMENTRANGETABLE) > 0) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isUniqueInDataEle(DataElementDTO dedto) throws AppException {
		return false;
	}
	
	public boolean isUniqueInDataEleRange(DataElementRangeDTO dedto) throws AppException {
		return false;
	}
	

	/**
	 * Empty or null data is reported as not unique without a query, and any exception is printed
	 * and also reported as false.
	 */
	private boolean isUnique(String column, String tablecode, String data,
			String guid) throws AppException {
		if (data == null || data.length() == 0)
			return false;
		try {
			return isUnique(column, tablecode, null, null, data, guid);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Never returns null: a null query result is replaced by an empty list.
	 */
	public List queryAllDataElementType() throws AppException {
		List ret = query(null, "", DATAELEMENTTYPETABLE, null, null,
				null, DataElementTypeDTO.class);
		if (ret == null)
			ret = new ArrayList<DataElementTypeDTO>();
		return ret;
	}
	
	/**
	 * 获得当前数据元范围表中最大的版本控制号
	 */
	public int getRangesMaxVersion() throws AppException {
		// The value is read from the row map under the key "max(version)"; an empty table gives a
		// null maximum and therefore 0.
		String sqlString = " select max(version) from [" + DATAELEMENTRANGETABLE+"]";
		List list = queryForList(sqlString);
		if (list != null && !list.isEmpty()) {
			BigDecimal max = (BigDecimal) ((Map)list.get(0)).get("max(version)");
			if (max == null) {
				return 0;
			}
			return max.intValue();
		}
		return 0;
	}
	
	/**
	 * 获得当前数据库表中最大的物理表版本控制号
	 * @param tableCode  物理表DIC编码
	 */
	public int getMaxDBVersion(String tableCode) {
		// Same pattern as getRangesMaxVersion, applied to the dbversion column of whichever table
		// code is passed.
		String sql = " select max(dbversion) from ["+tableCode+"]";
		List list = queryForList(sql);
		if (list != null && !list.isEmpty()) {
			BigDecimal max = (BigDecimal) ((Map)list.get(0)).get("max(dbversion)");
			if (max == null) {
				return 0;
			}
			return max.intValue();
		}
		return 0;
	}
	
	/**
	 * The guid is upper-cased before comparison, and a null guid throws NullPointerException
	 * before any query runs.
	 */
	public String getCodeByPhysicalTable(String guid) {
		
		// quotes are doubled so the value stays inside the SQL literal
		String sql = "select t.code from fasp_t_dicde t "
				+" where t.guid='"+guid.toUpperCase().replace("'", "''")+"'";
		String codeString = (String)queryForObject(sql, String.class);

		return codeString;
	}
 
}
