/*
 * Replaces business element tables with database views that expose values from an interface plan's
 * range mapping. updateDataSetRange has two paths. When enumeration tables are given, it rebuilds
 * each one as a view: per-dataset range selects are unioned with the original rows that are kept.
 * When none are given, it turns one element table into a view over its dataset range view.
 * generateDataSetRangeView and generateEnumSql build matching select lists from a TableDTO's role
 * columns and other columns, and quoteLiteral escapes values placed inside the SQL. Each table is
 * first renamed with a _del suffix, so the new view can take its name.
 */
package gov.calridor.fasp2.fi.fidscontrast.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.fi.fidscontrast.dto.FiDsContrastDTO;
import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;
import gov.calridor.fasp2.fi.util.FiUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FiDataSetDDLService implements IFiDataSetDDLService {
	
	/**
	 * Both beans are resolved from ServiceFactory when the instance is created; dataSetService
	 * maps element codes to datasets, and dao runs every query and DDL statement here.
	 */
	IDataSetService dataSetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
    
	Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
	
	private static final String ENUMTABLE="T_DICENUMITEM";
	
	/**
	 * 生成业务要素视图
	 * @throws AppException 
	 */
	public boolean updateDataSetRange(FIJoinDTO fiJoinDTO,String elementcode,String joinelementcode,TableDTO tableDTO,List<TableDTO> enumTableList ) throws AppException {
		// enumTableList must not be null because size() is called on it; an empty list selects the
		// single-table path below.
		String joinguid = fiJoinDTO.getGuid();//接口配置方案guid
		if(enumTableList.size()>0){//需要生成或者替换视图的业务要素的枚举表
			for (TableDTO enumTable : enumTableList) {
				String where = " joinguid=? and isview=? and isenum=? and enumtablecode=? ";
				// Picks this plan's contrast rows that are enumerations (isenum=1), not yet views
				// (isview=0), and point at this enumeration table.
				List<FiDsContrastDTO> enumList = dao.query(null, where, "FASP_T_FIDSCONTRAST", new Object[]{joinguid,0,1,enumTable.getTablecode()}, null, null,FiDsContrastDTO.class);
				if(enumList!=null&&enumList.size()>0){
					String querySql = null;
					for(int i=0;i<enumList.size();i++){
						FiDsContrastDTO dsContrastDTO = enumList.get(i);
						DataSetDTO dSetDTO = dataSetService.getDataSetByElementCode(dsContrastDTO.getLocalelementcode().toUpperCase());
						if(dSetDTO!=null){
							String code = dSetDTO.getCode();
							// Caps the code at 15 characters to keep the view name short: an
							// 18-character code ABCDEFGHIJKLMNOPQR gives
							// FASP_V_PUIABCDEFGHIJKLMNO, 25 characters.
							if(code.length()>15){
								code = code.substring(0,15);
							}
							String viewName = "FASP_V_PUI"+code;
							// Replaces the elementcode argument with this dataset's own element
							// code, which the range select uses as its constant and as its filter
							// in fasp_t_firangecompare.
							elementcode = dSetDTO.getElementcode();
							// The first matching row starts the SQL; later rows are appended. A
							// row whose dataset is not found adds nothing, and the " union all "
							// separator is only put between rows that were appended.
							if(querySql==null){
								querySql = generateDataSetRangeView(enumTable,viewName,elementcode,joinguid);
							}else{
								querySql = querySql+" union all "+generateDataSetRangeView(enumTable,viewName,elementcode,joinguid);
							}
						}
					}
					//枚举表名
					String dbTableName = enumTable.getTablecode();
					if(FiUtil.checkIsNull(dbTableName)){
						throw new AppException("枚举表名为空","枚举表名为空"+enumTable);
					}
	     			// The rename has to come before the view is created, because the view takes
	     			// the table's name and its original rows are read back from the _del copy.
	     			dao.execute(" rename "+dbTableName+" to  "+dbTableName+"_del ");
	     			// Gathers the element code of every registered dataset in fasp_t_firegistds
	     			// into an IN condition; only rows of the renamed table matching it are kept in
	     			// the view.
	     			String sql = " select guid,elementcode from fasp_t_firegistds";
	     			List<Map<String,Object>> mapList = dao.queryForList(sql);
	     			List<String> elementList = new ArrayList<String>();
	     			for(Map<String,Object> map:mapList){
	     				String element = (String)map.get("elementcode");
	     				elementList.add(element);
	     			}
	     			String elementInSql = dao.createInSql("elementcode", elementList);
	     			String original = generateEnumSql(enumTable,dbTableName+"_del");
	     			original = original+" where "+elementInSql;
	     			// The view is the range selects followed by the kept original rows; both are
	     			// built from the same TableDTO, in the same column order, so the union all
	     			// lines up column for column.
	     			querySql = " create or replace view "+dbTableName+" as "+querySql+" union all "+original;
	     			System.out.println("执行视图替换sql");
	     			dao.execute(querySql);
				}
			}
			return true;
		}else{//不需要替换枚举表的情况
			// With no enumeration tables, the dataset comes from the elementcode argument, and a
			// missing dataset throws AppException before any table is renamed.
			DataSetDTO dataSetDTO =  dataSetService.getDataSetByElementCode(elementcode);
			String code = null;
			if(dataSetDTO==null){
				throw new AppException("查询业务要素异常","查询业务要素异常"+elementcode);
			}else{
				code = dataSetDTO.getCode();
			}
			
			if(tableDTO!=null){
				String dbTable = tableDTO.getDbtable();
				// Falls back to the table code when no physical table name is configured.
				if(FiUtil.checkIsNull(dbTable))
					dbTable = tableDTO.getTablecode();
				boolean flag = false;
				List<String> tableList = new ArrayList<String>();
				for(TableDTO table:enumTableList){
					tableList.add(table.getTablecode().toUpperCase());
				}
				if(!tableList.contains(dbTable.toUpperCase())){
					flag = true;
				}
				if(flag){
					// After the rename, a view with the original name is created over FASP_V_PUI
					// plus the upper-cased, length-capped dataset code.
					dao.execute(" rename "+dbTable+" to "+dbTable+"_del ");
					if(code.length()>15){//oracle支持的表 名长度是30，
						code = code.substring(0,15);
					}
					String viewName = "FASP_V_PUI"+code.toUpperCase();
					String sql = generateDataSetRangeView(tableDTO,viewName,elementcode,joinguid);
					sql = " create or replace view "+dbTable+" as "+sql;
					System.out.println("执行视图替换sql2");
					dao.execute(sql);			
				}
			}
		}
			
		return true;
	}
	
	
	/**
	 * Builds one select over a dataset range view whose output columns carry the target table's
	 * column names. Role columns (key, element code, start and end date, code, level, parent,
	 * name, leaf, status) come first in a fixed order, then each other table column;
	 * generateEnumSql follows the same order.
	 */
	private String generateDataSetRangeView(TableDTO tableDTO,String viewName,String elementcode,String joinguid) throws AppException{
		List<String> needColcodeList = new ArrayList<String>();
		String itemid = tableDTO.getKeycolumn();
		String keyCode = tableDTO.getCodecolumn();
		String name = tableDTO.getNamecolumn();
		String superitemid = tableDTO.getSupercolumn();
		String isleaf = tableDTO.getIsleafcolumn();
		String levelno = tableDTO.getLevelnocolumn();
		String status = tableDTO.getStatuscolumn();
		String startdate = tableDTO.getStartdatecolumn();
		String enddate = tableDTO.getEnddatecolumn();
		needColcodeList.add(itemid);
		needColcodeList.add(keyCode);
		needColcodeList.add(name);
		needColcodeList.add(superitemid);
		needColcodeList.add(isleaf);
		needColcodeList.add(levelno);
		needColcodeList.add(status);
		needColcodeList.add(startdate);
		needColcodeList.add(enddate);
		Set set = tableDTO.getColumns();	
		List<ColumnDTO> colList = new ArrayList<ColumnDTO>();
		List<String> colcodeList = new ArrayList<String>();
		for(Iterator iterator = set.iterator();iterator.hasNext();){		
			ColumnDTO columnDTO = (ColumnDTO)iterator.next();	
			colcodeList.add(columnDTO.getColumncode());
			colList.add(columnDTO);
		}
		// Leaves only columns that have no role; removeAll compares with equals, so this match is
		// case-sensitive.
		colcodeList.removeAll(needColcodeList);
		StringBuilder sb = new StringBuilder();//查询的sql
		if(!FiUtil.checkIsNull(itemid))
			sb.append(" select rangeitemid as "+itemid );
		// ELEMENTCODE is filled with the elementcode argument as an escaped constant rather than
		// read from the range view.
		if(colcodeList.contains("ELEMENTCODE")){
			sb.append(",'"+quoteLiteral(elementcode)+"' as elementcode");
			colcodeList.remove("ELEMENTCODE");
		}	
        // Start and end times are taken from the first 14 characters of starttime/endtime and
        // parsed with the given date mask.
        if(!FiUtil.checkIsNull(startdate)){
           	sb.append(", to_date(substr(starttime,1,14),'yyyy-mm-dd hh24:mi:ss') as "+startdate);
        }
        
        if(!FiUtil.checkIsNull(enddate)){
        	sb.append(",to_date(substr(endtime,1,14),'yyyy-mm-dd hh24:mi:ss') as "+enddate);	
        }
        // The code column is emitted only when it differs from the key column, since the key alias
        // otherwise already covers it.
        if(!FiUtil.checkIsNull(itemid)&&!itemid.equalsIgnoreCase(keyCode)){
        	sb.append(",code as "+keyCode);
        }
        
        if(!FiUtil.checkIsNull(levelno)){
        	sb.append(", levelno as "+levelno);
        }

        // The parent id is found in fasp_t_firangecompare: the row with this plan's joinguid and
        // element code whose rangeguid equals the range row's superguid supplies the parent's
        // rangeitemid.
        if(!FiUtil.checkIsNull(superitemid)){
        	sb.append(",(select rangeitemid from fasp_t_firangecompare where joinguid='"+quoteLiteral(joinguid)+"' and elementcode='"+quoteLiteral(elementcode)+"' and rangeguid=superguid)" +
					" as "+superitemid);
        }
        
        if(!FiUtil.checkIsNull(name)){
        	sb.append(", name as "+name);
        }
        
        if(!FiUtil.checkIsNull(isleaf)){
        	sb.append(", isleaf as "+isleaf);
        }
            	
        if(!FiUtil.checkIsNull(status)){
        	// Status 1 maps to 2 and status 2 or 3 maps to 3; any other status matches no WHEN
        	// branch, so the CASE yields NULL.
        	sb.append(", case when status=1 then 2 ");//待审核
        	sb.append(" when status in(2,3) then 3 ");//审核通过
        	sb.append(" end as "+status+" ");
        }
        
        // The key column is skipped here because it was selected first; ID reads faspid, and date
        // and SUPERITEMID columns get the same conversions as the role columns above.
        for(String colCode : colcodeList){
        	if(!FiUtil.checkIsNull(itemid)&&colCode.equalsIgnoreCase(itemid))//id单独处理
        		continue;
        	if("ID".equalsIgnoreCase(colCode)){
        		sb.append(", faspid as "+colCode+" ");
        	}else if("STARTDATE".equalsIgnoreCase(colCode)){
        		sb.append(", to_date(substr(starttime,1,14),'yyyy-mm-dd hh24:mi:ss') as "+colCode);
        	}else if("ENDDATE".equalsIgnoreCase(colCode)){
        		sb.append(",to_date(substr(endtime,1,14),'yyyy-mm-dd hh24:mi:ss') as "+colCode);
        	}else if("SUPERITEMID".equalsIgnoreCase(colCode)){
           		sb.append(", (select rangeitemid from fasp_t_firangecompare where joinguid='"+quoteLiteral(joinguid)+"' and elementcode='"+quoteLiteral(elementcode)+"' and rangeguid=superguid) as "+colCode);
        	}else{
        		//查询该字段的来源 
        		ColumnDTO columnDTO = this.getSourceColumncode(colList,colCode);
        		// A column whose ColumnDTO names a source element is translated to the rangeitemid
        		// that fasp_t_firangecompare maps its value to under that joinelementcode; other
        		// columns pass through unchanged.
        		if(columnDTO!=null){
        			String sourceElementcode = columnDTO.getSourceelement();
        			if(!FiUtil.checkIsNull(sourceElementcode)){
        				sb.append(", (select rangeitemid from fasp_t_firangecompare where joinguid='"+quoteLiteral(joinguid)+"' and joinelementcode='"+quoteLiteral(sourceElementcode)+"' and rangeguid="+colCode+") as "+colCode);
        			}else{
        				sb.append(", "+colCode+" as "+colCode+" ");
        			}
        		}else{
        			sb.append(", "+colCode+" as "+colCode+" ");
        		}
        	}	
        }
		// Only rows of the year returned by global_multyear_cz.Secu_f_GLOBAL_PARM('YEAR') are
		// selected.
		sb.append(" from "+viewName+" where year= global_multyear_cz.Secu_f_GLOBAL_PARM('YEAR') ");
		return sb.toString();
	}
	
	/**
	 * Doubles each single quote so the value can sit inside a SQL string literal, e.g. a'b becomes
	 * a''b; a null value returns null, which string concatenation writes as null.
	 */
	private static String quoteLiteral(String value){
		if(value==null){
			return null;
		}
		return value.replace("'", "''");
	}
	
	
   /**
    * Case-insensitive linear search that returns the first column whose code matches colCode, or
    * null if none does; each column code in colList must be non-null.
    */
   public ColumnDTO getSourceColumncode(List<ColumnDTO> colList,String colCode) throws AppException{
	    ColumnDTO colDTO = null;
	 	for(ColumnDTO columnDTO : colList){	 		
 			String columncode = columnDTO.getColumncode();
 			if(columncode.equalsIgnoreCase(colCode)){
 				colDTO = columnDTO;
 				break;
 			}
	 	}
		return colDTO;
   }
	
	/**
	 * Builds the select that keeps the renamed table's rows as they are. enumTable is the table
	 * name to read from, and each column is selected under its own name, status included without
	 * remapping. Columns follow the same order and skip rules as generateDataSetRangeView.
	 */
	private String generateEnumSql(TableDTO tableDTO,String enumTable) throws AppException{
		List<String> needColcodeList = new ArrayList<String>();
		String itemid = tableDTO.getKeycolumn();
		String keyCode = tableDTO.getCodecolumn();
		String name = tableDTO.getNamecolumn();
		String superitemid = tableDTO.getSupercolumn();
		String isleaf = tableDTO.getIsleafcolumn();
		String levelno = tableDTO.getLevelnocolumn();
		String status = tableDTO.getStatuscolumn();
		String startdate = tableDTO.getStartdatecolumn();
		String enddate = tableDTO.getEnddatecolumn();
		needColcodeList.add(itemid);
		needColcodeList.add(keyCode);
		needColcodeList.add(name);
		needColcodeList.add(superitemid);
		needColcodeList.add(isleaf);
		needColcodeList.add(levelno);
		needColcodeList.add(status);
		needColcodeList.add(startdate);
		needColcodeList.add(enddate);
		Set set = tableDTO.getColumns();		
		List<ColumnDTO> colList = new ArrayList<ColumnDTO>();		
		List<String> colcodeList = new ArrayList<String>();
		for(Iterator iterator = set.iterator();iterator.hasNext();){		
			ColumnDTO columnDTO = (ColumnDTO)iterator.next();		
		    colcodeList.add(columnDTO.getColumncode());
		    colList.add(columnDTO);
		}
		// Same case-sensitive removal of role columns as in generateDataSetRangeView, so both
		// selects end up with the same remaining columns.
		colcodeList.removeAll(needColcodeList);	
		StringBuilder sb = new StringBuilder();//查询的sql
		if(!FiUtil.checkIsNull(itemid))
			sb.append(" select "+itemid+" as "+itemid );
		if(colcodeList.contains("ELEMENTCODE")){
			sb.append(",elementcode as elementcode");
			colcodeList.remove("ELEMENTCODE");
		}
        if(!FiUtil.checkIsNull(startdate)){
           	sb.append(", "+startdate+" as "+startdate);
        }
        
        if(!FiUtil.checkIsNull(enddate)){
        	sb.append(","+enddate+" as "+enddate);	
        }
        if(!FiUtil.checkIsNull(itemid)&&!itemid.equalsIgnoreCase(keyCode)){
        	sb.append(","+keyCode+" as "+keyCode);
        }
        
        if(!FiUtil.checkIsNull(levelno)){
        	sb.append(", "+levelno+" as "+levelno);
        }

        if(!FiUtil.checkIsNull(superitemid)){
        	sb.append(", "+superitemid+" as "+superitemid);
        }
        
        if(!FiUtil.checkIsNull(name)){
        	sb.append(", "+name+" as "+name);
        }
        
        if(!FiUtil.checkIsNull(isleaf)){
        	sb.append(", "+isleaf+" as "+isleaf);
        }
            	
        if(!FiUtil.checkIsNull(status)){
        	sb.append(", "+status+" as "+status);
        }

        for(String colCode : colcodeList){
        	if(!FiUtil.checkIsNull(itemid)&&colCode.equalsIgnoreCase(itemid))//id单独处理
        		continue;
        	if("ID".equalsIgnoreCase(colCode)){
        		sb.append(", "+colCode+" as "+colCode+" ");
        	}else if("STARTDATE".equalsIgnoreCase(colCode)){
        		sb.append(", "+colCode+" as "+colCode);
        	}else if("ENDDATE".equalsIgnoreCase(colCode)){
        		sb.append(","+colCode+" as "+colCode);
        	}else if("SUPERITEMID".equalsIgnoreCase(colCode)){
           		sb.append(", "+colCode+" as "+colCode);
        	}else{
        		sb.append(", "+colCode+" as "+colCode+" ");
        	}	
        }
		// The returned text ends at the table name because the caller appends the where clause
		// with the element code IN condition.
		sb.append(" from "+enumTable);
		return sb.toString();
	}
}
