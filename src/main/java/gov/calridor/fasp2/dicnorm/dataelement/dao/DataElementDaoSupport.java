/*
 * Reads and writes data-element rows in FASP_T_NORMDE, always filtered by NORMVERSION, plus the
 * type and range tables, through the query, update, save and delete helpers inherited from
 * Fasp2DaoSupport. Logical deletion sets status to "3", and most data-element reads add a status
 * filter that drops those rows, while deleteDataElementsByGuid and evictDataElement remove rows
 * physically. updateByPK builds its own UPDATE from the cached column list of a table, binding
 * every non-key column from the DTO's map and keying on guid plus normversion.
 */
package gov.calridor.fasp2.dicnorm.dataelement.dao;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementTypeDTO;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 数据元dao支持类
 */
@SuppressWarnings({ "unchecked", "rawtypes" })
public class DataElementDaoSupport extends Fasp2DaoSupport{
	/**
	 * 数据元所在的表名
	 */
	public static final String DATAELEMENTTABLE="FASP_T_NORMDE";

	/**
	 * 数据元代码
	 */
	 public static final String DE_CODE="code";
	/**
	 * 数据元值域表表名
	 */
	public static final String DATAELEMENTRANGETABLE="FASP_T_DICDERANGE";

	/**
	 * 数据元类型表表名
	 */
	public static final String DATAELEMENTTYPETABLE="FASP_T_DICDETYPE";

	/**
	 * 没有类型的数据元类型guid
	 */
	public static final String  DATAELEMENTWITHOUTTYPE="root";
	 // The caller's condition is joined with " and ", so it must be a complete predicate with no
	 // leading "where" and no placeholders of its own, since version is the only bound parameter;
	 // e.g. "code like 'A%'" becomes "code like 'A%' and NORMVERSION=? and status <> '3'".
	 public List getDataElementsByWhereSql(String whereSql,String version)throws AppException{
		 if(whereSql !=null){
			 whereSql = whereSql + " and NORMVERSION=? and status <> '3'";
		 }else{
			 whereSql = " NORMVERSION=? and status <> '3'";
		 }
		 return query(null, whereSql, DATAELEMENTTABLE, new Object[]{version}, null, null, DataElementDTO.class);
	 }
	 /**
	  * 通过guid逻辑删除数据元.
	  * 将该节点及其扩展节点都删除，而且是逻辑删除。
	  */
	 public int disableDataElement(String guid,String version) throws AppException{
		 // Matching EXTENDGUID as well as guid disables the node and every row extending it in one
		 // statement; the returned count covers both.
		 return update("update FASP_T_NORMDE set status = ? where (guid = ? or EXTENDGUID = ?)and NORMVERSION=? ", new Object[]{"3",guid,guid,version});
	 }

	 /**
	  * 修改数据 guid及其扩展节点的状态.
	  * 下面的GUID是节点GUID
	  */
	 public int disableDataElement(DataElementDTO dto,String version)throws AppException{
		 // Same cascade as the guid overload, but also writes the DTO's version column, which is
		 // separate from the NORMVERSION used to scope the rows.
		 return update("update FASP_T_NORMDE set status = ?,version = ? where (guid = ? or EXTENDGUID = ?)and NORMVERSION=? ", new Object[]{"3",dto.getVersion(),dto.getGuid(),dto.getGuid(),version});
	 }

	/**
	 * 重设数据元的状态  停止/启用/发布
	 * @param dto
	 * @param version
	 * @return
	 * @throws AppException
	 */
	 public int setDataElementStatus(DataElementDTO dto,String version)throws AppException{
		 String sql = "update FASP_T_NORMDE set status = ? ,endtime = ?,starttime = ?,crc = ?,version = ? where guid = ? and NORMVERSION=?";
		 // The status enum is stored as its string; getVersion must be non-null or longValue
		 // throws before the update runs.
		 return update(sql, new Object[]{dto.getStatus().toString(),dto.getEndtime(),dto.getStarttime(),dto.getCrc(),new Long(dto.getVersion().longValue()),dto.getGuid(),version});
	 }

	 /**
	  * 通过guid和版本物理删除数据元.
	  */
	public int deleteDataElementsByGuid(String guid,String version)throws AppException{
		// Removes only the row with this guid, leaving any rows whose EXTENDGUID points at it.
		String delSql = "guid = ? and NORMVERSION=?";
		return  deleteBySql(delSql, new Object[]{guid,version}, DATAELEMENTTABLE);
	}

	public List<DataElementDTO> queryDEByGuid(String guid,String version) throws AppException{
		// Status "3" marks logically deleted rows, so a disabled element is not found here.
		return query(null, " guid = ? and status != ? and NORMVERSION=? ", DATAELEMENTTABLE, new Object[]{guid,"3",version}, null, null, DataElementDTO.class);
	}

	public List<DataElementDTO> queryAllDataElement(String version) throws AppException{
		return query(null, "NORMVERSION=? and status != ?",DATAELEMENTTABLE,new Object[]{version, "3"} ,null,null,DataElementDTO.class);
	}

	public List<DataElementDTO> queryDEByCode(String code,String version)throws AppException{
		return query(null, " code = ? and NORMVERSION=? and  status != ? ", DATAELEMENTTABLE, new Object[]{code,version,"3"}, null, null, DataElementDTO.class);
	}

	public List<DataElementDTO> queryChildDEByExtendguid(String extendguid,String version)throws AppException{
		 return query(null, " extendguid = ? and NORMVERSION=? and  status != ?", DATAELEMENTTABLE, new Object[]{extendguid,version,"3"},null,null, DataElementDTO.class);
	}

	public DataElementTypeDTO getDataElementTypeByName(String name)throws AppException{
		// Not scoped by version; the first match is returned and null means no type has this name.
		List<DataElementTypeDTO> list = query(null, "name=? ", DATAELEMENTTYPETABLE, new Object[]{name}, null, null, DataElementTypeDTO.class);
		if(list != null && list.size() > 0)
			return list.get(0);
		else
			return null;
	}
	/**
	 * 更新数据元
	 * @param dedto 数据元VO对象
	 * @throws AppException
	 */
	public boolean updateDataElement(DataElementDTO dedto) throws AppException{
		return updateByPK(dedto,DATAELEMENTTABLE);
	}

	/**
	 * 根据表code，更新表中所有字段
	 * @param dedto
	 * @param tabcode
	 * @return
	 * @throws AppException
	 */
	public boolean updateByPK(DataElementDTO dedto,String tabcode)throws AppException{
		// The column set comes from the cache keyed by table code, and the same code is resolved
		// to the physical table name below.
		Collection<String> columns = Fasp2DaoCacheUtil.getTableColumn(tabcode);
		if(tabcode == null)
			throw new AppException("11000200","tablecode不存在");
		// guid and normversion are left out of SET and used as the WHERE key; comparison ignores
		// case because cached column names may differ in case.
		String pk[] = new String[]{"guid","normversion"};
		StringBuilder sb = new StringBuilder("update ");
		sb.append(getTableName(tabcode));
		sb.append("  set ");
		List arr = new ArrayList();
		for(String c : columns){
			if(pk[0].equalsIgnoreCase(c) || pk[1].equalsIgnoreCase(c)){
				continue; //主键不更新
			}
			sb.append(" " +c).append("=").append("?,");
			// DTO keys are lowercase, so columns are looked up lowercased, and enum values are
			// bound as their string form.
			Object o = dedto.get(c.toLowerCase());
			//枚举值需要 特殊处理
			if(o instanceof Enum){
				arr.add(o.toString());
			}else{
				arr.add(o);
			}
		}
		//去除最后一个逗号
		sb.delete(sb.length()-1,sb.length());
		sb.append(" where " + pk[0] + "=? ");
		sb.append(" and " + pk[1] + "=?");
		// Parameters follow placeholder order: SET values in column iteration order, then guid,
		// then normversion.
		arr.add(dedto.get(pk[0]));
		arr.add(dedto.get(pk[1]));

		// The affected row count is not checked, so true comes back even when no row matched.
		update(sb.toString(),arr);
		return true;
	}

	/**
	 * 批量更新数据元
	 * @param dedtos 数据元VO对象列表
	 * @throws AppException
	 */
	public boolean updateAllDataElement(List<DataElementDTO> dedtos) throws AppException{
		// True only when the inherited batch update reports at least one affected row.
		if(super.updateAll(dedtos, DATAELEMENTTABLE) > 0){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 保存数据元
	 * @param dedto
	 * @throws AppException
	 */
	public boolean saveDataElement(DataElementDTO dedto) throws AppException{
		// True when the inherited save reports at least one inserted row.
		if(save(dedto, DATAELEMENTTABLE) > 0){
			return true;
		}else {
			return false;
		}
	}

	public List queryDataElementsByType(String typeguid,String version) throws AppException{
		// Rows of one type guid; DATAELEMENTWITHOUTTYPE names the guid used for elements without a
		// type.
		return query(null, " typeguid = ? and status != ? and NORMVERSION=?", DATAELEMENTTABLE, new Object[]{typeguid,"3",version}, null, null, DataElementDTO.class);
	}

	public List<DataElementTypeDTO> queryAllDataElementTypes() throws AppException{

		// No condition, so every type row is returned regardless of version.
		return query(null, null, DATAELEMENTTYPETABLE,null,null,DataElementTypeDTO.class);
	}

	public boolean evictDataElement(String guid,String version){
		// Deletes physically by guid alone; true only when exactly one row was removed.
		if(update("delete from [FASP_T_NORMDE] where guid=?", new Object[]{guid}) == 1){
			return true;
		}
		return false;
	}

	public boolean batchSaveDataElementRange(List dedto)throws AppException{
		// Inserts all given DTOs into the value-range table, not the data-element table.
		if(super.saveAll(dedto, DATAELEMENTRANGETABLE) > 0){
			return true;
		}else{
			return false;
		}

	}
	/**
	 * 空实现，不做任何删除，始终返回false
	 */
	public boolean batchDeleteDataElement() throws AppException{
		return false;
	}
	
	private boolean isUnique(String column,String tablecode,String data,String guid,String version) throws AppException{
		// Null or empty data is reported as not unique, and any exception from the inherited check
		// also yields false.
		if(data == null || data.length() == 0){
			return false;
		}
		try {
			return super.isUnique(column, tablecode, null, null, data, guid);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	public List<DataElementTypeDTO> queryAllDataElementType() throws AppException{
		// "1=1" gives a condition so that the ORDER BY can be attached to the where text.
		String whereSql =" 1=1 order by guid ";
		List<DataElementTypeDTO> ret = query(null, whereSql, DATAELEMENTTYPETABLE, null, null, null, DataElementTypeDTO.class);
		// Callers get an empty list rather than null when nothing is found.
		if(ret == null)
			return new ArrayList<DataElementTypeDTO>();
		else
			return ret;
	}

}
