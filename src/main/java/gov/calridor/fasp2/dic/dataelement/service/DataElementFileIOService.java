/*
 * Imports data elements from an uploaded Excel workbook. setFile reads the first sheet with column
 * mappings built from the FASP_T_DICDE column list. dataelementImport then checks each row and
 * saves each accepted row through the DAO, putting the saved element read-only into the element
 * cache. Its collaborators are fetched from ServiceFactory by bean name for each row that passes
 * the blank checks. The result is a map of three counters, and the progress methods setConsole and
 * getConsole do nothing.
 */
package gov.calridor.fasp2.dic.dataelement.service;

import com.zenmelin.businessframework.common.dataimport2file.FileImporExcelService;
import com.zenmelin.businessframework.common.dataimport2file.difsetting.FDIColumn;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.componetservice.DataElementComponetService;
import gov.calridor.fasp2.dic.dataelement.dao.DataElementDaoSupport;
import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.fw.fileimport.IFileImport;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataElementFileIOService implements IFileImport {

	
	private DicUtil dicUtil = new DicUtil() ;

	
	/**
	 * The guid argument is unused here. The extension under "ext" must equal "xls" or "xlsx"
	 * exactly, so "XLS" or any other type returns null instead of counts.
	 */
	public Map setFile(String guid, Map fileinfo, InputStream is) throws Exception {
		String filetype = (String)fileinfo.get("ext");
		if(!DicUtil.checkIsNull(filetype)){
			if("xls".equals(filetype)||"xlsx".equals(filetype)){
				FileImporExcelService exls = new FileImporExcelService() ;
				exls.setFile(is) ;
				exls.setColumns(getConfig());
				
				// Reads sheet index 0 only; dataelementImport casts each row to a Map.
				List list = exls.getData(0);

				return dataelementImport(list) ;
			}
		}
		return null;
	}
	
	
	//数据元导入
	private  Map<String, Integer> dataelementImport(List list) throws AppException{
		// Each row for which checkIsNull is false lands in exactly one counter. A blank guid,
		// code, name or elementcode, or a failed CRC check, counts as invalid; an existing guid, a
		// failed uniqueness check or a failed save counts as repeat; any other row counts as
		// success.
		int successcount = 0;
		int repeatcount = 0;
		int invalidcount = 0;
		Map<String, Integer> resultMap = new HashMap<String, Integer>() ;
		for(int i = 0 ;i < list.size() ;i++){
			Map dataDTO = (Map)list.get(i);
			DataElementDTO dedto = new DataElementDTO();
			if(!DicUtil.checkIsNull(dataDTO)){
				String guid = (String)dataDTO.get("guid");
				String code = (String)dataDTO.get("code");
				String name = (String)dataDTO.get("name");
				String elementcode = (String)dataDTO.get("elementcode");
					
				if(!DicUtil.checkIsNull(guid)){
					if(!DicUtil.checkIsNull(code)){
						if(!DicUtil.checkIsNull(name)){
							if(!DicUtil.checkIsNull(elementcode)){
								DataElementComponetService decomponent = (DataElementComponetService)ServiceFactory.getBean("gov.calridor.fasp2.dic.dataelement.componetservice.dataelementcomponetservice");
								DataElementDaoSupport dedao = (DataElementDaoSupport)ServiceFactory.getBean("fasp2.dic.dataelement.dao");
								ICacheService dataElementCache = (ICacheService) ServiceFactory.getBean("fasp2.dic.dataelementCache");
								
								// All three checks must return "1" for the row to be saved; any
								// other value counts as a repeat.
								String elementcodecheck = decomponent.checkDataElementElementCode(elementcode);
								String codecheck = decomponent.checkDataElementCode(code);
								String namecheck = decomponent.checkDataElementName(name);			
								//判断该guid的数据元是否已存在，存在跳过
								boolean guidflag = DicUtil.checkIsNull(decomponent.findDataElement(guid).get("de"));
								// guidflag is true when findDataElement returns no "de" entry for
								// the guid, which lets the row go on.
								if(guidflag){
									if("1".equals(namecheck)&&"1".equals(codecheck)&&"1".equals(elementcodecheck)){
										
										dedto.putAll(dataDTO);
										// The CRC check runs after putAll, so it sees all of the
										// row's columns.
										if(DicUtil.validateCRC(dedto)){
											boolean f = dedao.saveDataElement(dedto);
											if(f){
												successcount++;
												// After a successful save the element is marked
												// read-only and cached under its guid, so
												// cache-based lookups find it without a reload.
												SetReadOnly.setReadOnly(true, dedto) ;
												dataElementCache.put(dedto.getGuid(), dedto);
											}else{
												repeatcount++;
											}
										}else{
											invalidcount++;
										}
										
									}else{
										repeatcount++;
									}
								}else{
									repeatcount++;
								}
							}else{
								invalidcount++;
							}
						}else{
							invalidcount++;
						} 
					}else{
						invalidcount++;
					} 
				}else{
					invalidcount++;
				} 
			}
		}
		
		// An empty sheet gives three zeros.
		resultMap.put("successcount", successcount);
		resultMap.put("repeatcount", repeatcount);
		resultMap.put("invalidcount", invalidcount);
		
		return resultMap ;
	}
	
	private List getConfig() throws AppException{
		List c = new ArrayList();
		IDicTableQueryService dictable = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
		
		List<DicColumnDTO> columlist= dictable.getDicColumnByTablecode("FASP_T_DICDE");
		// columnCodes is never read; the columns come from the FASP_T_DICDE column list.
		String[] columnCodes = new String[]{"CODE","NAME","PINYIN","SHORTNAME","ALIAS","SUPERCODE","LEVELNO","ISENTITY"};
		// Each column defined for the table becomes one FDIColumn, with indexes starting at 1 in
		// list order and both code and col set to the columncode value.
		for(int i = 0;i <columlist.size();i++){
				Map mapp  = (Map)columlist.get(i);
					FDIColumn column = new FDIColumn() ;
					column.setIndex(i+1) ;
					column.setCode((String)mapp.get("columncode")) ;
					column.setCol((String)mapp.get("columncode")) ;
					c.add(column) ;
		}
		
		return c;
	}

	/**
	 * Progress is not reported, and getConsole always returns null.
	 */
	@Override
	public void setConsole(String guid, double progress, String info) {
		
	}

	@Override
	public Map getConsole(String guid) {
		return null;
	}
}
