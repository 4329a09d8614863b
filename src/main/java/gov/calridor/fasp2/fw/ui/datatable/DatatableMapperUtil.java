/*
 * Matches the values found in a column of query rows against a dataset's range entries and returns
 * guid, code and name triples for each match. The table overload reads the dictionary table
 * definition to find which columns carry a dataset id. The per-column overload runs the
 * single-column lookup for each of those columns.
 */
package gov.calridor.fasp2.fw.ui.datatable;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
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
 * 翻译查询值
 * @param <T>
 */
public class DatatableMapperUtil<T extends Map> {
	/**
	 * 获取值
	 * @param data
	 * @param csid
	 * @param colname
	 * @return
	 */
	public static List getMapperValue(Collection<? extends Map> data , String csid,String colname ) throws AppException{
		IDataSetService dss = (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
		List<DicRangeDTO> value = dss.getRangesByDsGuid(csid);
		Map dv = new HashMap();
		List ret = new ArrayList();
		// Gathers each distinct column value as a string key; String.valueOf turns a null value
		// into "null".
		for(Map d : data){
			dv.put(String.valueOf(d.get(colname)), "1");
		}
		// Output follows the order of the range list, not the rows; for example, rows g1, g1, g3
		// against ranges g1, g2, g3 give two triples, for g1 and g3.
		for(DicRangeDTO ded: value){
			if(dv.get(ded.get("guid")) != null)
				ret.add(new Object[]{ded.get("guid"),ded.get("code"),ded.get("name")});
		}
		return ret;
	}
	/**
	 * @param data
	 * @param colinfo  列名，及对应的值域id
	 * @return 返回列数据的  值域对应数据 Map中，key=列明：
	 */
	public static Map getMapperValue(Collection<? extends Map> data,Map<String,String> colinfo) throws AppException{
		Map m = new HashMap();
		Set<String> keys = colinfo.keySet();
		for(String key: keys){
			// Each result list is stored under the same column name used to read the rows.
			m.put(key, getMapperValue(data, colinfo.get(key), key));
		}
		return m; 
	}
	public static Map getMapperValue(Collection<? extends Map> data,String tablecode) throws AppException{
		Map mapperValue  = new HashMap();
		//data集合中包含的值域字段的值域集合
		if(data!=null&&data.size()>0){
			//根据datatblecode获取对应的表定义表名和字段信息
			DicTableDTO dicTableDTO = getDicTableQueryService().getDicTable(tablecode);
			Collection<DicColumnDTO> collection = dicTableDTO.getListCol();
			Map<String,String> colinfo = new HashMap<String,String>();
			if(collection!=null){
				for(DicColumnDTO dicColumnDTO:collection){
					if(dicColumnDTO.getCsid()!=null)
						colinfo.put(dicColumnDTO.getColumncode().toLowerCase(),dicColumnDTO.getCsid());
				}
			}
			mapperValue = getMapperValue(data,colinfo);
		}
		return mapperValue;
	}
	
	/**
	 * 获取服务
	 * @return
	 */
	public static DicTableQueryService getDicTableQueryService(){
		// Looks up the bean again on every call.
		return (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
	}
	
}
