/*
 * Imports dictionary tables from parsed XML beans. Beans are grouped by table code, and within
 * each group the one whose "columns" value fails DicUtil.checkIsNull becomes the table while the
 * rest become its columns. Each table is then checked against the stored dictionary: an unknown
 * table is saved whole, while a known one gets new columns saved, missing columns deleted, and
 * changed columns sent through updateDicTab. The three services are looked up when the object is
 * built, so their beans must already be registered.
 */
package gov.calridor.fasp2.dic.table.xmlparse;

import com.zenmelin.businessframework.common.xmlimp.IImpXmlBean;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlBeanDTO;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.recover.IDicTableRecoverService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DicTableImport implements IImpXmlBean{
	
	private IDicTableService dictabService = (IDicTableService) ServiceFactory.getBean("fasp2.dic.dictableService");
	private IDicTableQueryService dicQueryService =  (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
	private IDicTableRecoverService recoverService = (IDicTableRecoverService) ServiceFactory.getBean("fasp2.dictable.recoverService");
	
	@SuppressWarnings("unchecked")
	@Override
	public void imp(List<XmlBeanDTO> list) throws AppException {
		
		// A null list throws NullPointerException here.
		if(list.size()==0){
			return ;
		}
		
		List<DicColumnDTO> colList = new ArrayList<DicColumnDTO>();
		
		Map<String,List<XmlBeanDTO>> beanMap = new HashMap<String ,List<XmlBeanDTO>>();
		for(XmlBeanDTO beanDTO : list){
			String tablecode = beanDTO.getTablecode();
			if(beanMap.get(tablecode)==null){
				beanMap.put(tablecode, new ArrayList<XmlBeanDTO>());
			}
			beanMap.get(tablecode).add(beanDTO);
		}
		
		Set<Map.Entry<String, List<XmlBeanDTO>>> set = beanMap.entrySet();
		for(Map.Entry<String, List<XmlBeanDTO>> entry:set){
			
			List<XmlBeanDTO> xmlBeanList = entry.getValue();
			// If a group has several table beans, the last one parsed wins. If it has none, the
			// group is skipped at the null check below.
			DicTableDTO tableDTO = null;
			
			Map<String,List<DicColumnDTO>> map = new HashMap<String,List<DicColumnDTO>>();
			
			for(XmlBeanDTO xmlBeanDTO : xmlBeanList){
				CommonDTO commonDTO = xmlBeanDTO.getValue();
				String columns = (String) commonDTO.get("columns");
				if(DicUtil.checkIsNull(columns)){
					DicColumnDTO dicColumnDTO = (DicColumnDTO) xmlBeanDTO.getValue().parseDTO(DicColumnDTO.class);
					if(map.get(xmlBeanDTO.getTablecode())==null){
						map.put(xmlBeanDTO.getTablecode(),new ArrayList<DicColumnDTO>());
					}
					map.get(xmlBeanDTO.getTablecode()).add(dicColumnDTO);
				}else{
					tableDTO = (DicTableDTO) xmlBeanDTO.getValue().parseDTO(DicTableDTO.class);
				}
			}
			
			if(tableDTO!=null){
				colList = map.get(tableDTO.getTablecode());
				tableDTO.put("columns", new HashMap());
				tableDTO.setListCol(colList);
				
				colList = new ArrayList<DicColumnDTO>(tableDTO.getListCol());
				
				// checkDicTable puts in exactly one key, either "add" or "update", so only one
				// save path runs.
				Map<String,DicTableDTO> checkMap =  checkDicTable(tableDTO);
				if(checkMap.get("add")!=null){
					dictabService.saveDicTab(tableDTO);
				}else if(checkMap.get("update")!=null){
					DicTableDTO updateTable = checkMap.get("update");
					dictabService.updateDicTab(updateTable);
				}
			}
		}

	}
	
	private Map<String,DicTableDTO> checkDicTable(DicTableDTO dicTableDTO) throws AppException{
		Map<String,DicTableDTO> checkMap = new HashMap<String,DicTableDTO>();
		String tablecode = dicTableDTO.getTablecode();
		// A lookup that finds nothing means the table is new, and it is saved with all its
		// columns.
		if(dicQueryService.getDicTableWithNoException(tablecode)==null){
			checkMap.put("add", dicTableDTO);
		}else if(dicQueryService.getDicTableWithNoException(tablecode)!=null){
			//判断是否在非导入时也有被删除
			
			List<DicColumnDTO> columnList = dicQueryService.getDicColumnByTablecode(tablecode);
			List<DicColumnDTO> addList = new ArrayList<DicColumnDTO>();
			List<DicColumnDTO> updateLenList = new ArrayList<DicColumnDTO>();
			List<DicColumnDTO> updateNameList = new ArrayList<DicColumnDTO>();
			List<DicColumnDTO> deletecolumncode = new ArrayList<DicColumnDTO>();
			
			// Any stored column whose columnid is absent from the import is collected for
			// deletion.
			for(DicColumnDTO oldcoldto :columnList){
				//1、获取其中要被删除的列
				boolean isexist = false;
				for(DicColumnDTO xmldto : dicTableDTO.getListCol()){
					if(oldcoldto.getColumnid().equals(xmldto.getColumnid())){
						isexist = true;
						break;
					}	
				}
				if(!isexist){
					deletecolumncode.add(oldcoldto);
				}		
			}

			// Each imported column goes into three lists by columnid. It goes to addList if no
			// stored column has its id, to updateLenList if none has its id with the same length,
			// and to updateNameList if none has its id with the same code. For example, stored id
			// 7 "A" length 10 against imported id 7 "B" length 10 lands only in updateNameList. A
			// new id 9 lands in all three lists.
			for(DicColumnDTO xmldto : dicTableDTO.getListCol()){
				boolean isin = false;
				boolean ischangel = false;
				boolean ischangen = false;
				for(DicColumnDTO coldto :columnList){
					//2、获取其中要新增的列
					if(xmldto.getColumnid().equals(coldto.getColumnid())){
						isin = true;
					}
					//3、获取其中需要同步长度的列
					if(xmldto.getColumnid().equals(coldto.getColumnid())
							&&xmldto.getDatalength()==coldto.getDatalength()){
						ischangel = true;
					}
					//4、获取其中需要更名的列
					if(xmldto.getColumnid().equals(coldto.getColumnid())
							&&xmldto.getColumncode().equals(coldto.getColumncode())){
						ischangen = true;
					}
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

			// The table's columns are cleared and version reset to 0, so the DTO handed to
			// updateDicTab carries only the columns rebuilt below.
			dicTableDTO.deleteAllCols();
			dicTableDTO.put("version", 0);
			//更新列名
			if(updateNameList.size()>0){
				for(DicColumnDTO columnDTO:updateNameList){
					dicTableDTO.addCol(columnDTO);
				}
			}
			//更新长度
			if(updateLenList.size()>0){
				for(DicColumnDTO columnDTO:updateLenList){
					// Skips a column already added by code in the rename pass, so a column whose
					// name and length both changed appears once.
					if(dicTableDTO.getCol(columnDTO.getColumncode())==null){
						dicTableDTO.addCol(columnDTO);
					}
				}
			}
			//新增字段
			if(addList.size()>0){
				for(DicColumnDTO columnDTO:addList){
					columnDTO.put("add_col", "true");
					// saveDicCol runs only when no column with this code is already on the table
					// DTO after the two passes above.
					if(dicTableDTO.getCol(columnDTO.getColumncode())==null){
						dictabService.saveDicCol(tablecode, columnDTO);
					}
				}
			}
			//删除多余字段
			if(deletecolumncode.size()>0){
				// Deletion works by columncode, even though missing columns were found by
				// columnid.
				Collection<String> columncodes = new ArrayList<String>();
				for(DicColumnDTO columnDTO:deletecolumncode){
					columncodes.add(columnDTO.getColumncode());
				}
				dictabService.deleteDicCol(tablecode, columncodes);
				
			}
			checkMap.put("update", dicTableDTO);
			return checkMap;
		}
		return checkMap;
	}

	
}
