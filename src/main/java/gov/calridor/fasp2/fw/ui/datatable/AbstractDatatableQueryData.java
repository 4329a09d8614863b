/*
 * Builds one comma-separated list of lowercase column codes for a datatable. The UI config entry
 * for a key supplies the configured columns first, then the table's system columns from the
 * dictionary service are appended. Both service beans are fetched once per instance and shared
 * with subclasses.
 */
package gov.calridor.fasp2.fw.ui.datatable;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.fw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractDatatableQueryData implements
		IDatatableQueryData {
	protected ICacheService cacheserver = (ICacheService) ServiceFactory
			.getBean("cache.ui.uidatatable");
	protected IDatatableUIconfig uiconfig = (IDatatableUIconfig) ServiceFactory
			.getBean("common.uiconfig.datatable");
	
	public  String getAllUIColumns(String key){
		String allColString = "";
		// Used as a set of codes already written, so a code in both lists, or repeated in one,
		// appears once.
		Map map = new HashMap();
		DatatableDTO tabDto = null;
		try {
			// Only the first DTO returned for the key is used.
			tabDto = (DatatableDTO)uiconfig.query(key).get(0);
		} catch (AppException e) {
			e.printStackTrace();
		}
		List<DataColumnsDTO> uiColList = tabDto.getCols();
		for (DataColumnsDTO coldto : uiColList) {
			// Codes are lowercased before the duplicate check, so columns "ID", "id", "Name" yield
			// "id,name".
			String columncode = coldto.getColcode().toLowerCase();
			if(map.containsKey(columncode)){
				continue;
			}
			if("".equals(allColString)){
				allColString = columncode;
			}else{
				allColString += ","+ columncode;
			}
			map.put(columncode, "");
		}
		//校验并补充系统字段
		String tablecode = tabDto.getTablecode();
		// This bean is looked up on every call, unlike the fields above.
		DicTableQueryService dtqs = (DicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
		List<Map> sysColList = dtqs.getSYSColumn(tablecode);
		for (Map m : sysColList) {
			String columncode = m.get("columncode").toString().toLowerCase();
			if(map.containsKey(columncode)){
				continue;
			}
			allColString += ","+ columncode;
			map.put(columncode, "");
		}
		return allColString;
	}
	
   @Override
public DatatableDTO getDatatableDTO(Map sqlmap) throws AppException {
	DatatableDTO m = null;
	return m;
}
}
