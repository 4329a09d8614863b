/*
 * Builds the SQL for a project picker. getVodSql finds the PROGUID column of the requested table
 * in the dictionary and resolves that column's data set to a table code or SQL text. It wraps the
 * result in a select filtered by business rules, template data rights and query-form conditions.
 * getDicColumn does the dictionary lookup, and getMapperValue turns a data set's ranges into guid,
 * code and name rows.
 */
package gov.calridor.fasp2.busfw.pop;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.buscommon.ui.busdr.KBusDataRight;
import gov.calridor.fasp2.busfw.ui.busdr.IBusinessDataRight;
import gov.calridor.fasp2.busfw.ui.datatable.AbstractDatatableQueryData;
import gov.calridor.fasp2.busfw.ui.queryform.QueryFormService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopBO extends AbstractDatatableQueryData {
	@Override
	public String getVodSql(Map sqlmap) throws AppException {
		//param
		String s=(String)sqlmap.get("code");
		String s1=(String)sqlmap.get("name");
		String s2=(String)sqlmap.get("agencyid");
		String vchtypeid =(String)sqlmap.get("vchtypeid");//配置信息中引入变量
		String tablecode = (String)sqlmap.get("tablecode");
		String submenu = (String)sqlmap.get("submenu");
		// With no tablecode, the whole fixed project table is selected without any filter.
		if(tablecode==null||tablecode.equals("")){
			return "select * from CODE_T_PROJECTANDSPF";
		}
		//数据集
		DicColumnDTO dicColumnDTO = getDicColumn(tablecode,"PROGUID");
		String projectColCsid =  dicColumnDTO.getCsid();
		StringBuffer sql = new StringBuffer("");
		IDataSetService dsService =null;
		IBusinessDataRight iBusinessDataRight = null; 
		// When the column has no data set id, the buffer stays empty and an empty string is
		// returned.
		if(projectColCsid != null && !projectColCsid.trim().equals("")){
			dsService = (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
			DataSetDTO dataSet = dsService.getDataSetByGuid(projectColCsid);
			String dbtablename = "";
			// Data sets of type "1" hold SQL, and their datasource text is used as a subquery only
			// when sourcetype is "3". Otherwise dbtablename stays empty. Data sets of any other
			// type use their table code.
			if("1".equals(dataSet.getDstype())){//sql语句类型
				String sourcetype = dataSet.get("sourcetype")+"";
				if("3".equals(sourcetype)){
					dbtablename=dataSet.get("datasource")+"";
				}
			}else{
				dbtablename = dataSet.getTablecode();
			}
			// Each filter is followed by " and ", and whereSql, which is at least "1=1", always
			// closes the clause. The WHERE stays well formed even when both filters return null.
			sql.append("select t.code,t.name,t.agencyname,t.guid from ("+dbtablename+") t where ");
			iBusinessDataRight = (KBusDataRight)ServiceFactory.getBean("common.KBusDataRight");
			String rule = iBusinessDataRight.filterByRule(dbtablename, vchtypeid, "PROGUID",new HashMap(),tablecode);
			if(rule !=null){
				sql.append(rule);
				sql.append(" and ");
			}
			//模板数据权限
			String dataRight = iBusinessDataRight.filterByDataRight(vchtypeid, submenu, "PROGUID","tb",tablecode);
			if(dataRight != null){
				sql.append(dataRight);
				sql.append(" and ");
			}
			//查询条件
			String whereSql="1=1";
			List list = (List)sqlmap.get("queryConfig");
			// queryConfig must hold exactly two maps: the query values, then the UI config. Any
			// other size leaves only 1=1. A non-empty convertParam result W gives "1=1 and W".
			if(list!=null&&list.size()==2){
				QueryFormService qfs = (QueryFormService)ServiceFactory.getBean("busfw.queryform");
				HashMap querycondition = (HashMap)list.get(0);
				HashMap uiConfig = (HashMap)list.get(1);
				String wsql=qfs.convertParam(querycondition,uiConfig);
				if(wsql!=null&&!"".equals(wsql)){
				 whereSql+=(" and "+wsql);
				}
			}
			sql.append(whereSql);
		}
		System.out.println(sql.toString());
		return sql.toString();
	}
	/**
	 * Copies the table's columns into a list, then returns the first whose columncode equals
	 * columncode exactly. It returns null when the table or the column is not found.
	 */
	public DicColumnDTO getDicColumn(String tablecode, String columncode)
			throws DicTableAppException, AppException {
		IDicTableQueryService dicQueryService = (IDicTableQueryService) ServiceFactory
				.getBean("fasp2.dictable.queryService");
		DicTableDTO dicTable = dicQueryService.getDicTable(tablecode);
		List<DicColumnDTO> columns = new ArrayList<DicColumnDTO>();
		if (dicTable != null) {
			Collection<DicColumnDTO> dicColumns = dicTable.getListCol();
			for(DicColumnDTO dicColumn : dicColumns){
				columns.add(dicColumn);
			}
		}
		
		for(DicColumnDTO dicColumnDTO : columns){
			if(dicColumnDTO.getColumncode().equals(columncode)){
				return dicColumnDTO;
			}
		}
		return null;
	}
	List getTranslationData(HashMap param){
		System.out.println("colconfig 调用EmbedBO。java");
		return null;
	}
	List getMapperValue(String csid,String colname) throws AppException{
		
		IDataSetService dss =(IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
		List<DicRangeDTO> value = dss.getRangesByDsGuid(csid);
		List ret = new ArrayList();
		// Ranges without a guid are skipped. Each kept range becomes an array of guid, code and
		// name, in that order.
		for(DicRangeDTO ded:value){
			if(ded.get("guid")!=null)
		    ret.add(new Object[]{ded.get("guid"),ded.get("code"),ded.get("name")});
		}
		return ret;
	}
	
}
