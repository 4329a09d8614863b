/*
 * Synchronizes dictionary table definitions with the stored dictionary. convertDTO saves tables
 * not yet stored, and for stored tables compares columns by columnid to send add, rename, resize
 * and delete updates through the table service. The query service supplies the stored state, and
 * the two query methods delegate to DicDaoSupport.
 */
package gov.calridor.fasp2.dic.table.bo;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dao.DicDaoSupport;
import gov.calridor.fasp2.dic.table.ddl.service.IDicTableDDLService;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 字典表的BO类
 */
public class DicBo{

	private DicDaoSupport ds = new DicDaoSupport();
	/**
	 * Service beans are looked up by bean id from ServiceFactory when each DicBo is constructed.
	 */
	IDicTableDDLService ddlservice = (IDicTableDDLService)ServiceFactory.getBean("fasp2.dic.dictable.ddlservice");
	IDicTableService tableService = (IDicTableService)ServiceFactory.getBean("fasp2.dic.dictableService");
	IDicTableQueryService dicQueryService =(IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
	/**
	 * 封装数据
	 * @param list
	 * @return
	 * @throws AppException
	 */
	public boolean convertDTO(List list) throws AppException {
		// A null list returns false, while an empty list skips the loop and returns true.
		if ( list == null )
			return false;
		// flag is the overall result; succ holds the latest save or update outcome and stops the
		// loop at the first table where it ends false.
		boolean flag = true;
		int len = list.size();
		boolean succ = false;
		for ( int i = 0; i < len; i++ ) {
			DicTableDTO dicTableDTO = (DicTableDTO)list.get(i);
			// Columns under the "columns" key are appended to the DTO's column list, which the
			// comparisons below read through getListCol.
			if ( dicTableDTO.get("columns") != null ) {
				List colList = (List)dicTableDTO.get("columns");
				int size = colList.size();
				for ( int j = 0; j < size; j++ ) {
					DicColumnDTO cd = (DicColumnDTO)colList.get(j);
					dicTableDTO.addCol(cd);
				}
			}
			String tablecode = dicTableDTO.getTablecode();
			if(dicQueryService.getDicTableWithNoException(tablecode)==null){
				succ = tableService.saveDicTab(dicTableDTO);
			}else if(dicQueryService.getDicTableWithNoException(tablecode)!=null){//进行此循环的dto 每次都是一张表
				// succ starts true, so a table with no column differences counts as a success.
				succ = true;
				List<DicColumnDTO> columnList = dicQueryService.getDicColumnByTablecode(tablecode);
				List<DicColumnDTO> addList=new ArrayList<DicColumnDTO>();//检查是否有新增的columnid
				List<DicColumnDTO> updateLenList=new ArrayList<DicColumnDTO>();//检查字段长度是否变化
				List<DicColumnDTO> updateNameList=new ArrayList<DicColumnDTO>();//检查columncode字段名称是否变化
				List<DicColumnDTO> deletecolumncode=new ArrayList<DicColumnDTO>();//检查是否有删除的字段
				for (DicColumnDTO oldcoldto:columnList) {//检查有无删除过的字段
					boolean isexist=false;
					for (DicColumnDTO xmldto:dicTableDTO.getListCol()) {
						if(oldcoldto.getColumnid().equals(xmldto.getColumnid())){
							isexist=true;
							break;
						}
					}
					if(!isexist)
					deletecolumncode.add(oldcoldto);
				}
				// Each flag marks a match: isin on equal columnid, ischangel on equal id and
				// datalength, ischangen on equal id and columncode; an unmatched flag puts the
				// column in its list. Example: stored A(len 10, code X) and B against incoming
				// A(len 20, code X) and C gives addList [C], updateLenList [A, C], updateNameList
				// [C] and deletecolumncode [B].
				for (DicColumnDTO xmldto:dicTableDTO.getListCol()) {//检查有无增加或变化的字段
					boolean isin=false;
					boolean ischangel=false;
					boolean ischangen=false;
					for (DicColumnDTO coldto:columnList) {
						//检查有无与库中重复字段
						if(xmldto.getColumnid().equals(coldto.getColumnid())){
							isin=true;
						}
						//检查字段长度是否有变化
						if(xmldto.getColumnid().equals(coldto.getColumnid())&&xmldto.getDatalength()==coldto.getDatalength()){
							ischangel=true;
						}
						//检查字段名称是否有变化
						if(xmldto.getColumnid().equals(coldto.getColumnid())&&xmldto.getColumncode().equals(coldto.getColumncode()))
								ischangen=true;

					}
					if(!isin){
					addList.add(xmldto);
					}
					if(!ischangel){
						updateLenList.add(xmldto);
					}
					if(!ischangen){
						updateNameList.add(xmldto);
					}
				 }
				//更新上述鉴定
				if(addList.size()>0){
					for(DicColumnDTO columnDTO:addList){
						// New columns are flagged add_col and appended to the DTO again before the
						// update.
						columnDTO.put("add_col", "true");
						dicTableDTO.addCol(columnDTO);
					}
					succ = tableService.updateDicTab(dicTableDTO);
					if ( succ != true )
						 flag = false;
				}
			    if(updateNameList.size()>0){
			    	// Clearing first makes each rename or resize update carry only its own list's
			    	// columns, with version reset to 0.
			    	dicTableDTO.deleteAllCols();
					for(DicColumnDTO columnDTO:updateNameList){
						dicTableDTO.addCol(columnDTO);
					}	
					dicTableDTO.put("version", 0);//版本号置为0
					succ = tableService.updateDicTab(dicTableDTO);//更新字段名称
					if ( succ != true )
						 flag = false;
			    }
			    if(updateLenList.size()>0){
			    	dicTableDTO.deleteAllCols();
					for(DicColumnDTO columnDTO:updateLenList){
						dicTableDTO.addCol(columnDTO);
					}
					dicTableDTO.put("version", 0);//版本号置为0
				    succ = tableService.updateDicTab(dicTableDTO);//更新字段长度
					if ( succ != true )
						 flag = false;
			    }
				if(deletecolumncode.size()>0){
					// Deleted columns are appended without clearing, so they sit beside the
					// columns left from the previous step.
					for(DicColumnDTO columnDTO:deletecolumncode){
						columnDTO.put("del_col", "true");
						dicTableDTO.addCol(columnDTO);
					}
					succ = tableService.updateDicTab(dicTableDTO);
					if ( succ != true )
						 flag = false;
				}
			}
			// Each step overwrites succ, so only the last executed update decides the break;
			// earlier failures have already cleared flag.
			if(succ !=true ){
				 flag = false;
				 break;
			}
		}
		return flag;
	}
	

	public List queryDicColumns(String tablename, String sql) throws AppException {
		// Passes the table name and SQL unchanged to DicDaoSupport.
		return ds.queryDicColumns(tablename, sql);
	}

	/**
	 * 按表名查询字典表
	 */
	public List<DicTableDTO> queryDicTable(String tablename)
			throws AppException {
		return ds.queryDicTable(tablename);

	}
	

}
