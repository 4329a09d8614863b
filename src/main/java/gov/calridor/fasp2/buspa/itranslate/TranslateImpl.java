/*
 * Replaces code values in a list of row maps with dictionary guids. For each requested column it
 * finds the column's data set, collects the non-empty codes from all rows, fetches matching ranges
 * with one IN query from createInSql and overwrites each code in place. Failures never stop the
 * run; they are gathered as error maps returned beside the rows.
 */
package gov.calridor.fasp2.buspa.itranslate;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * 
 * <p><strong>项目名:</strong>MOFFasp2.0</p>
 * <p><strong>功能:</strong>单据通用转换实现，对不同数据源进行转码</p>
 */
public class TranslateImpl implements ITranslate {

	private IDicTableQueryService dicTableQueryService;
	private IDataSetService dataSetService;
	public IDataSetService getDataSetService() {
		return dataSetService;
	}

	@Resource(name = "fasp2.dic.dataset.service")
	public void setDataSetService(IDataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}

	public IDicTableQueryService getDicTableQueryService() {
		return dicTableQueryService;
	}
	
	
	@Resource(name = "fasp2.dictable.queryService")
	public void setDicTableQueryService(
			IDicTableQueryService dicTableQueryService) {
		this.dicTableQueryService = dicTableQueryService;
	}

	@Override
	public Map exectTranslate(String tablecode, List uicolumns, List tmpdatas)throws AppException {
		Map remap = new HashMap();
		List errorlist = new ArrayList();
		for(int i=0;i<uicolumns.size();i++){
			
			Map colmap = (Map) uicolumns.get(i);
			String columncode = (String) colmap.get("columncode");
			DicColumnDTO columndto = this.getDicTableQueryService().getDicColumnDTO(tablecode, columncode);
			// The data set comes from the column's csid; when none is found the whole column is
			// reported once with line "0" and skipped.
			DataSetDTO datasetdto = this.getDataSetService().getDataSetByGuid(columndto.getCsid());
			if(datasetdto==null){
				Map errmap = new HashMap();
				errmap.put("error_line", "0");
				errmap.put("error_columncode", columncode);
				errmap.put("error_columnvalue", "");
				errmap.put("error_info", "未找到来源，请检查表格配置信息!");
				errorlist.add(errmap);
				continue;
			}
			List codelist = new ArrayList();
			for(int j=0;j<tmpdatas.size();j++){
				Map datamap = (Map) tmpdatas.get(j);
				String code = (String) datamap.get(columncode);
				// Null and empty codes are left untouched and never queried; duplicates are kept,
				// so the IN list may repeat a value.
				if(code!=null&&(!"".equals(code))){
					codelist.add(code);
				}
			}
			// A column with no codes in any row needs no query and adds no error.
			if(codelist.size()==0){
				continue;
			}
			String conditions = this.createInSql("code", codelist);
			List<DicRangeDTO> elementValue = this.getDataSetService().getRangesByWhereSql(datasetdto.getElementcode(), conditions);
			Map valuemap = new HashMap();
			for(DicRangeDTO dto:elementValue){
				valuemap.put(dto.getCode(), dto.getGuid());
			}
			// 对返回的MAP做解析
			for(int j=0;j<tmpdatas.size();j++){
				Map datamap = (Map) tmpdatas.get(j);
				String code = (String) datamap.get(columncode);
				if(code!=null&&(!"".equals(code))){
					if(valuemap.get(code)!=null){
						datamap.put(columncode, valuemap.get(code));
					}else{
						Map errmap = new HashMap();
						// Here the line is the zero-based row index j, stored as an Integer.
						errmap.put("error_line", j);
						errmap.put("error_columncode", columncode);
						errmap.put("error_columnvalue", code);
						errmap.put("error_info", "来源信息项中未找到对应的数据!");
						errorlist.add(errmap);
					}	
				}
			}	
		}
		// result is tmpdatas itself, already changed in place.
		remap.put("result", tmpdatas);
		remap.put("error", errorlist);
		return remap;
	}

	/**
	 * 构造in的兼容ORACLE的编码,每999个值拼写OR语句
	 * 
	 * @param columnname
	 *            列名称
	 * @param values
	 *            条件值的集合
	 * @return in条件的sql
	 */
	public String createInSql(String columnname, Collection<String> values) {
		// Example with 2000 values: after the 999th and the 1998th value a ") or code in (" opens
		// a new group, giving groups of 999, 999 and 2; every other value gets a trailing comma,
		// and deleteCharAt removes the last one before the closing parenthesis.
		StringBuilder vchsql = new StringBuilder(values.size() * 32 + 100);
		vchsql.append(columnname + " in( ");
		int index = 0;
		int length = 0;
		for (String id : values) {
			index++;
			length++;
			// 单引号转义，防止拼接的sql被篡改
			vchsql.append("'").append(String.valueOf(id).replace("'", "''")).append("'");
			// The length check prevents a group break after the final value, so exactly 999 values
			// give a single group.
			if (index == 999 && length != values.size()) {
				index = 0;
				vchsql.append(") or " + columnname + " in (");
			} else {
				vchsql.append(",");
			}
		}
		// With an empty collection the removed character is the space after "in(", giving "code
		// in()".
		return vchsql.deleteCharAt(vchsql.length() - 1).append(")").toString();
	}
}
