/*
 * Resolves dictionary values found in row data into guid, code and name triples, so a datatable
 * can map stored guids to display codes. The tablecode overload finds which columns of a table
 * have a dictionary (csid), the batch overload runs once for each such column, and the
 * single-column overload loads that dictionary's ranges and keeps only the entries whose guid
 * appears in the data. Results are keyed by lowercase column code.
 */
package gov.calridor.fasp2.busfw.ui.datatable;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService4MultiYear;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 列化mapper数据值
 */
public class DatatableMapperUtil<T extends Map> {
	/**
	 * 获取字典对应code
	 */
	// 版本统一取字典—多年版
	public static List getMapperValue(Collection<? extends Map> data, String csid, String colname) throws AppException{
		// Ranges are fetched with a null first argument on the multi-year dataset service.
		IDataSetService4MultiYear dss = (IDataSetService4MultiYear)ServiceFactory.getBean("fasp2.dic.dataset.4MultiYear.service");
		List<DicRangeDTO> value = dss.getRangesByDsGuid(null, csid);
		Map dv = new HashMap();
		List ret = new ArrayList();
		// Collects the distinct values of the column as strings; a missing value becomes the
		// string "null".
		for(Map d : data){
			dv.put(String.valueOf(d.get(colname)), "1");
		}
		for(DicRangeDTO ded : value){
			// Output follows the dictionary's range order, not the data order, and holds each
			// matched guid once.
			if(dv.get(ded.get("guid"))!=null){
				ret.add(new Object[]{ded.get("guid"), ded.get("code"), ded.get("name")});
			}
		}
		return ret;
	}
	
	/**
	 * 批量
	 * @param data
	 * @param colinfo key:colname, value:csid
	 * @return
	 * @throws AppException
	 */
	public static Map getMapperValue(Collection<? extends Map> data, Map<String, String> colinfo) throws AppException{
		Map m = new HashMap();
		Set<String> keys = colinfo.keySet();
		for(String key : keys){
			m.put(key, getMapperValue(data, colinfo.get(key), key));
		}
		return m;
	}
	
	/**
	 * 数据库字典做mapper
	 * @param data
	 * @param tablecode
	 * @return
	 * @throws AppException
	 */
	public static Map getMapperValue(Collection<? extends Map> data, String tablecode) throws AppException{
		Map mapperValue=new HashMap();
		//添加字典对应code
		if(data!=null&&data.size()>0){
			DicTableDTO dicTableDTO= getDicTableQueryService().getDicTable(tablecode);			
			Collection<DicColumnDTO> collection=dicTableDTO.getListCol();
			Map<String,String> colinfo=new HashMap<String, String>();
			if(collection!=null){
				for(DicColumnDTO dicColumnDTO:collection){
					if(dicColumnDTO.getCsid()!=null){
						// Keys are lowercased, so the row maps must use lowercase column names for
						// the lookup in the single-column overload to match.
						colinfo.put(dicColumnDTO.getColumncode().toLowerCase(), dicColumnDTO.getCsid());
					}
				}
			}			
			mapperValue=getMapperValue(data, colinfo);
		}
		
		return mapperValue;
	}
	
	public static DicTableQueryService getDicTableQueryService(){
		return (DicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
	}
	
}
