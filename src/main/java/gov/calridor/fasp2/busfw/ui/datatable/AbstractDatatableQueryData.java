/*
 * Base for datatable data queries: the constructor fetches the cache service and the datatable UI
 * config service from the service factory, and getAllUIColumns combines a table's configured UI
 * columns with its dictionary system columns into one comma-separated column list. Subclasses
 * supply the query SQL through getVodSql.
 */
package gov.calridor.fasp2.busfw.ui.datatable;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.busfw.ui.dto.DataColumnsDTO;
import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.fw.daosupport.IFasp2QueryDaoSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表数据查询
 *
 */
public abstract class AbstractDatatableQueryData {
	
	protected ICacheService cacheserver;
	
	protected IDatatableUIconfig uiconfig;	
	
	public abstract String getVodSql(Map sqlmap) throws AppException ;
	public AbstractDatatableQueryData(){
		// Both beans are fetched once per instance here, so every method below can use them.
		cacheserver =(ICacheService)ServiceFactory.getBean("busfw.cache.ui.uidatatable");
		uiconfig = (IDatatableUIconfig)ServiceFactory.getBean("busfw.uiconfig.datatable");
	}
	/**
	 * Builds the list of UI columns first, then system columns, lowercased with duplicates
	 * skipped; for example, UI columns Name, CODE, name and system columns guid, code give
	 * "name,code,guid".
	 */
	public String getAllUIColumns(String key){
		String allColString = "";
		Map map = new HashMap();
		DatatableDTO tabDto = null;
		try {
			// Only the first config entry returned for the key is used.
			tabDto = (DatatableDTO)uiconfig.query(key).get(0);
		} catch (AppException e) {
			e.printStackTrace();
		}
		List<DataColumnsDTO> uiColList = tabDto.getCols();
		for(DataColumnsDTO coldto:uiColList){
			String columncode=coldto.getColcode().toLowerCase();
			// The map only records names already added, so a repeated code keeps its first
			// position.
			if(map.containsKey(columncode)) continue;
			if("".equals(allColString)){
				allColString = columncode;

			}else{
				allColString = allColString+","+columncode;
			}
			map.put(columncode, "");
		}
		String tablecode = tabDto.getTablecode();
		DicTableQueryService dtqs = (DicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		List<Map> sysColList = dtqs.getSYSColumn(tablecode);
		for(Map m : sysColList){
			String columncode =m.get("columncode").toString().toLowerCase();
			if(map.containsKey(columncode)) continue;

			// System columns are always appended after a comma, because the UI columns have
			// already filled the string.
			allColString = allColString+","+columncode;
			map.put(columncode, "");
		}
		return allColString;
	}
	/**
	 * Returns null here; subclasses that build a DatatableDTO from the SQL parameters replace
	 * this.
	 */
	public DatatableDTO getDatatableDTO(Map sqlmap) throws AppException{
		return null;
	}
	public IFasp2QueryDaoSupport getIFasp2QueryDaoSupport() throws AppException {
		return null;
	}
}
