/*
 * Resolves data-dictionary table codes into database object names and column lists. Each table
 * lookup reads the table definition from the dictionary query service. That service is fetched
 * once from ServiceFactory by bean name and kept in a static field. Name lookups prefer a
 * non-blank view name over the physical table name, except getTableName, which returns the
 * physical name.
 */
package gov.calridor.fasp2.fw.daosupport.cache;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.enumclass.TableTypeEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;

import java.util.Collection;
import java.util.HashSet;

import org.apache.log4j.Logger;

public class Fasp2DaoCacheUtil {
	private static IDicTableService dts;
	private static Logger logger = Logger.getLogger(Fasp2DaoCacheUtil.class);
	private static IDicTableQueryService dtqs = null;

	public static IDicTableService getDts() {
		// The bean is fetched on the first call and reused afterwards.
		if(dts==null){
			dts =(IDicTableService)ServiceFactory.getBean("fasp2.dic.dictableService");
		}
		return dts;
	}

	public static IDicTableQueryService getDtqs() {
		if(dtqs==null){
			dtqs =(IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		}
		return dtqs;
	}

	public static String getViewName(String tabcode,int year,String province) throws AppException {
		//根据数据字典获取表定义，有视图名时优先返回视图名
		DicTableDTO dt = getDtqs().getDicTable(tabcode);
		// A null, empty or whitespace-only view name falls back to dbtabname; e.g. viewtablename "
		// " trims to length 0, so the physical name is returned.
		if(dt.getViewtablename()==null || dt.getViewtablename().trim().length()==0)
			return dt.getDbtabname();
		else
			return dt.getViewtablename();
	}

	public static String getViewName(String tabcode) throws AppException {
		//根据数据字典获取表定义，有视图名时优先返回视图名
		DicTableDTO dt = getDtqs().getDicTable(tabcode);
		if(dt.getViewtablename()==null || dt.getViewtablename().trim().length()==0)
			return dt.getDbtabname();
		else
			return dt.getViewtablename();
	}

	public static String getTableDomain(String tabcode) throws AppException{
		//根据数据字典获取表定义，有视图名时优先返回视图名
		DicTableDTO dt = getDtqs().getDicTable(tabcode);
		if(dt.getViewtablename()==null || dt.getViewtablename().trim().length()==0)
			return dt.getDbtabname();
		else
			return dt.getViewtablename();
	}

	public static String getTableName(String tabcode) throws AppException {
		//根据数据字典获取真实物理表名
		DicTableDTO dt = getDtqs().getDicTable(tabcode);
		return dt.getDbtabname();
	}

	/**
	 * 列定义
	 * @param tabcode
	 * @return	列名集合
	 * @throws AppException 
	 */

	public static Collection<String> getTableColumn(String tabcode) throws AppException{

		//根据数据字典获取表定义
		DicTableDTO dt = getDtqs().getDicTable(tabcode);
		Collection<DicColumnDTO> list = dt.getListCol();
		Collection<String> col = new HashSet<String>();
		// Physical tables contribute dbcolumncode and any other table type its columncode; the
		// HashSet drops duplicate names and keeps no order.
		for(DicColumnDTO dto:list){
			//物理表，列名为DbColumnCode
			if( dt.getTabletype() == TableTypeEnum.TABLETYPE_TABLE )
				col.add(dto.getDbcolumncode() );
			else
				col.add(dto.getColumncode());
		}
		// An empty column set is treated as a missing definition and reported with the hint to
		// check the dictionary or refresh the cache.
		if(col.size()==0)
			throw new AppException("xxxxxx","没有找到"+tabcode+"列定义，请检查数据字典配置，或刷新平台缓存","columns define not find "+tabcode);
		return col;
	}

	public static Collection<String> getTableColumn2Query(String tabcode) throws AppException{

		//根据数据字典获取表定义
		DicTableDTO dt = getDtqs().getDicTable(tabcode);
		// A missing definition is logged and raised before getListCol would be called on null.
		if( dt==null ) {
			logger.info("没有找到"+tabcode+"表定义，请检查数据字典配置，或刷新平台缓存");
			throw new AppException("xxxxxx","没有找到"+tabcode+"表定义，请检查数据字典配置，或刷新平台缓存","table define not find "+tabcode);
		}
		Collection<DicColumnDTO> list = dt.getListCol();
		Collection<String> col = new HashSet<String>();
		for(DicColumnDTO dto:list){
			//物理表，列名为DbColumnCode并取别名为ColumnCode
			if( dt.getTabletype() == TableTypeEnum.TABLETYPE_TABLE )
				col.add(dto.getDbcolumncode() +" as "+dto.getColumncode());
			else
				col.add(dto.getColumncode());
		}
		// Unlike getTableColumn, an empty column set is returned without error.
		return col;
	}

}
