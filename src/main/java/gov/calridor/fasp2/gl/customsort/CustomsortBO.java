/*
 * Manages per-voucher-type sort settings: a list of column rules, each sorting by a custom value
 * order, by name or code from a reference table, or numerically, with optional detail rows of
 * values. savesort stamps identifiers, order and context fields onto the rules and their details.
 * It then has the DAO replace the stored detail, rule and SQL rows, including the ORDER BY clause
 * that getOrderSql builds from the same rules. getSortVaule reads rules back with their details
 * attached, in the shape savesort accepts.
 */
package gov.calridor.fasp2.gl.customsort;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService4MultiYear;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class CustomsortBO implements ICustomsortService{
	@Resource(name="fasp2.gl.customsort.CustomsortDAO")
	private CustomsortDAO dao;
	
	@Resource(name="fasp2.dictable.queryService")
	private DicTableQueryService dicQueryService;
	
	@Resource(name="fasp2.dic.dataset.4MultiYear.service")
	private IDataSetService4MultiYear dataSetService4MultiYear;
	
	@Resource(name="fasp2.dic.dataset.service")
	private IDataSetService dataSetService;
	
	public DicTableQueryService getDicQueryService() {
		return dicQueryService;
	}

	public void setDicQueryService(DicTableQueryService dicQueryService) {
		this.dicQueryService = dicQueryService;
	}

	public CustomsortDAO getDao() {
		return dao;
	}

	public void setDao(CustomsortDAO dao) {
		this.dao = dao;
	}
	
	public IDataSetService4MultiYear getDataSetService4MultiYear() {
		return dataSetService4MultiYear;
	}

	public void setDataSetService4MultiYear(
			IDataSetService4MultiYear dataSetService4MultiYear) {
		this.dataSetService4MultiYear = dataSetService4MultiYear;
	}

	public IDataSetService getDataSetService() {
		return dataSetService;
	}

	public void setDataSetService(IDataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}

	/**
	 * Delegates to the multi-year dataset service, using csid as the dataset guid.
	 */
	public List getElementVaule(String csid) throws DataSetAppException, AppException{
		return this.getDataSetService4MultiYear().getRangesByDsGuid(null, csid);
	}
	
	/**
	 * 保存排序设置
	 * @throws AppException  
	 */
	@SuppressWarnings("unchecked")
	public void savesort(String tablecode, List<Map> list,String vchtypeid, String bustable, String acctsystype) throws AppException {
		List sortList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			Map temp = list.get(i);
			String field = (String)temp.get("columncode");
			String orderguid = (String)temp.get("guid");
			// A rule without a guid gets a fresh UUID, so its detail rows can reference it through
			// orderguid.
			if(orderguid==null || "".equals(orderguid)){
				orderguid = StringUtil.createUUID();
			}
			temp.put("vchtypeid", vchtypeid);
			temp.put("guid", orderguid);
			// The rule's position in the list becomes its ordernum, stored as a string; detail
			// rows likewise get their index within the rule.
			temp.put("ordernum", i+"");
			temp.put("acctsystype", acctsystype);
			temp.put("year", GLUtil.getYear());
			temp.put("province", GLUtil.getProvince());
			List datas = (List) temp.get("details");
			if(datas != null){
				for(int j=0,l=datas.size();j<l;j++){
					Map tem = (Map) datas.get(j);
					tem.put("orderguid", orderguid);
					tem.put("columncode", field);
					tem.put("guid", StringUtil.createUUID());
					tem.put("ordernum", j+"");
					tem.put("acctsystype", acctsystype);
					tem.put("admdiv", GLUtil.getAdmdiv());
					tem.put("year", GLUtil.getYear());
					tem.put("province", GLUtil.getProvince());
				}
				sortList.addAll(datas);
			}
			
		}
		// The old rules' guids must be read before saveMSort deletes those rules, or the previous
		// detail rows could no longer be matched and removed.
		String wheresql = dao.queryGuid(tablecode,  vchtypeid);
		dao.savesort(sortList, wheresql, tablecode +"values" );
		dao.saveMSort( tablecode, list, vchtypeid);
		// The ORDER BY is built from the enriched rule list against the business table's column
		// dictionary, then stored in the tablecode+"sql" table, replacing the previous one.
		String ordersql = getOrderSql(bustable,list);
		dao.saveSortSql( tablecode+"sql", ordersql, vchtypeid );
	}

	/**
	 * 查询列的默认设置
	 * @throws AppException 
	 */
	@SuppressWarnings("unchecked")
	public List getSortVaule(String tablecode, String vchtypeid) throws AppException  {
		List list = dao.selMatch(tablecode, vchtypeid);
		for (int i = 0; i < list.size(); i++) {
			Map temp = (Map) list.get(i);
			if("custom".equalsIgnoreCase((String)temp.get("sortby"))){
				String guid = (String)temp.get("guid");
				// Only custom rules carry details, loaded from the values table in ordernum order
				// under the key that savesort and getOrderSql read.
				temp.put("details", dao.getSortVaule(tablecode+"values",guid));
			}
		}		
		return list;
	}
	
	/**
	 * 生成排序设置的SQL
	 * @throws AppException 
	 */
	@SuppressWarnings("unchecked")
	public String getOrderSql(String tablecode, List sortList) throws AppException {
		// Each rule appends one comma-terminated term; the trailing comma is removed at the end,
		// and if no term was added the method returns an empty string.
		StringBuilder orderSql = new StringBuilder(" order by ");
		if(sortList != null && sortList.size() > 0){
			for (int i = 0; i < sortList.size(); i++) {
				Map map = (Map)sortList.get(i);
				String field = (String)map.get("columncode");
				String big = (String)map.get("sortby");
				String sortmode = (String)map.get("sortmode");
				//自定义sql拼写
				if("custom".equalsIgnoreCase(big)){
					List orderList = (List)map.get("details");
					if(orderList == null || orderList.isEmpty()){
						continue;
					}
					orderSql.append("decode(t.").append(field).append(",");
					for (int j = 0; j < orderList.size(); j++) {
						Map temp = (Map)orderList.get(j);
						String bdgguid = (String)temp.get("basevalue");
						orderSql.append("'").append(bdgguid == null ? null : bdgguid.replace("'", "''")).append("',").append(j).append(",");
					}
					orderSql.deleteCharAt(orderSql.length() - 1);//删除最后一个多余的逗号
					orderSql.append("),");
				}else if("name".equalsIgnoreCase(big) || "code".equalsIgnoreCase(big) ){
					// Name or code rules find the column's dataset: for an SQL dataset (dstype 1)
					// the table comes from datasource only when sourcetype is 3, otherwise from
					// the dataset's table code; with no table an AppException is thrown.
					DicColumnDTO diccolumndto = dicQueryService.getDicColumnDTO(tablecode, field);
					DataSetDTO datadto = dataSetService.getDataSetByGuid(diccolumndto.getCsid());
					String table = null;
					if("1".equals(datadto.getDstype())){//sql
						String sourcetype = datadto.get("sourcetype")+"";
						if("3".equals(sourcetype)){
							table = datadto.get("datasource")+"";
						}
					}else{
						table = datadto.getTablecode();
					}
					if(table == null){
						throw new AppException(table + "表名未注册");
					}
					orderSql.append("(select ").append(big).append(" from ").append(table).append(" a where a.guid=").append("t.").append(field).append(") ");
					orderSql.append(sortmode + ",");
				}else{
					// Any other sortby value sorts the column numerically in the given sortmode.
					orderSql.append(" to_number(" + field + ") ").append( sortmode ).append(",");
				}
			}
			if(" order by ".equals(orderSql.toString())){
				return "";
			}
			orderSql.deleteCharAt(orderSql.length() - 1);//删除最后一个多余的逗号
			return orderSql.toString();
		}
		return "";
	}
	
	
}
