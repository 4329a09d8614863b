/*
 * Imports data elements from an uploaded spreadsheet into the dictionary store. setFile reads the
 * stream only when the file's "ext" entry is xls or xlsx, and maps columns with the list built by
 * getConfig from the dictionary columns of table FASP_T_DICDE. The rows returned by getData(0)
 * then go to dataelementImport. That method validates and checks each row for duplicates, then
 * saves, marks read-only and caches the accepted ones, and returns counts of the outcomes. The
 * console progress methods do nothing.
 */
package gov.calridor.fasp2.dicnorm.dataelement.service;

import com.zenmelin.businessframework.common.dataimport2file.FileImporExcelService;
import com.zenmelin.businessframework.common.dataimport2file.difsetting.FDIColumn;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dicnorm.dataelement.componetservice.DataElementComponetService;
import gov.calridor.fasp2.dicnorm.dataelement.dao.DataElementDaoSupport;
import gov.calridor.fasp2.dicnorm.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dicnorm.util.DicUtil;
import gov.calridor.fasp2.fw.dto.readonly.SetReadOnly;
import gov.calridor.fasp2.fw.fileimport.IFileImport;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataElementFileIOService implements IFileImport {

	private DicUtil dicUtil = new DicUtil();

	@Override
	public Map setFile(String guid, Map fileinfo, InputStream is) throws Exception {
		String filetype = (String) fileinfo.get("ext");
		if (!DicUtil.checkIsNull(filetype)) {
			if ("xls".equals(filetype) || "xlsx".equals(filetype)) {
				FileImporExcelService exls = new FileImporExcelService();
				exls.setFile(is);
				exls.setColumns(getConfig());
				List list = exls.getData(0);
				System.out.println(Arrays.toString(list.toArray()));
				// 数据导入
				return dataelementImport(list);
			}
		}
		return null;
	}

	/**
	 * A row is invalid when guid, code, name or elementcode is missing, or when CRC validation
	 * fails. It is a repeat when its guid already exists, any of the three checks does not return
	 * "1", or the save returns false. Null rows are skipped and counted nowhere. Example: with
	 * three rows, one missing its name, one with an existing guid and one saved, the counts are 1
	 * success, 1 repeat and 1 invalid.
	 */
	private Map<String, Integer> dataelementImport(List list) throws AppException {
		int successcount = 0;
		int repeatcount = 0;
		int invalidcount = 0;
		Map<String, Integer> resultMap = new HashMap<String, Integer>();
		for (int i = 0; i < list.size(); i++) {
			Map dataDTO = (Map) list.get(i);
			DataElementDTO dedto = new DataElementDTO();
			if (!DicUtil.checkIsNull(dataDTO)) {
				String guid = (String) dataDTO.get("guid");
				String code = (String) dataDTO.get("code");
				String name = (String) dataDTO.get("name");
				String elementcode = (String) dataDTO.get("elementcode");
				if (!DicUtil.checkIsNull(guid) && !DicUtil.checkIsNull(code) && !DicUtil.checkIsNull(name)
						&& !DicUtil.checkIsNull(elementcode)) {
					// 重复性校验
					DataElementComponetService decomponent = (DataElementComponetService) ServiceFactory
							.getBean("gov.calridor.fasp2.dicnorm.dataelement.componetservice.dataelementcomponetservice");

					DataElementDaoSupport dedao = (DataElementDaoSupport) ServiceFactory
							.getBean("fasp2.dicnorm.dataelement.dao");
					ICacheService dataElementCache = (ICacheService) ServiceFactory
							.getBean("fasp2.dicnorm.dataelementCache");
					String elementcodecheck = decomponent.checkDataElementElementCode(elementcode);
					String codecheck = decomponent.checkDataElementCode(code);
					String namecheck = decomponent.checkDataElementName(name);
					// A guid counts as new only when the lookup result holds no "de" entry.
					if (DicUtil.checkIsNull(decomponent.findDataElement(guid).get("de"))) {
						if ("1".equals(namecheck) && "1".equals(codecheck) && "1".equals(elementcodecheck)) {
							// The DTO takes every key of the row map, including columns beyond the
							// four checked above.
							dedto.putAll(dataDTO);
							if (dicUtil.validateCRC(dedto)) {
								if (dedao.saveDataElement(dedto)) {
									successcount++;
									// The DTO is marked read-only only after a successful save,
									// and is then cached under its guid.
									gov.calridor.fasp2.fw.dto.readonly.SetReadOnly.setReadOnly(true, dedto);
									dataElementCache.put(dedto.getGuid(), dedto);
								} else {
									repeatcount++;
								}
							} else {
								invalidcount++;
							}
						} else {
							repeatcount++;
						}
					} else {
						repeatcount++;
					}
				} else {
					invalidcount++;
				}

			}
		}
		resultMap.put("successcount", successcount);
		resultMap.put("repeatcount", repeatcount);
		resultMap.put("invalidcount", invalidcount);
		return resultMap;
	}

	/**
	 * Builds one column mapping per dictionary column, in the order the query returns them. Both
	 * the code and the column name are taken from "columncode".
	 */
	private List getConfig() throws AppException {
		List c = new ArrayList();
		IDicTableQueryService dictable = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");

		List<DicColumnDTO> columlist = dictable.getDicColumnByTablecode("FASP_T_DICDE");
		String[] columnCodes = { "CODE", "NAME", "PINYIN", "SHORTNAME", "ALIAS", "SUPERCODE", "LEVELNO", "ISENTITY" };
		// 对字段列表模型的指定数据类型参数赋值
		for (int i = 0; i < columlist.size(); i++) {
			Map mapp = (Map) columlist.get(i);
			FDIColumn column = new FDIColumn();
			// Indexes start at 1, so the first dictionary column maps to index 1.
			column.setIndex(i + 1);
			column.setCode((String) mapp.get("columncode"));
			column.setCol((String) mapp.get("columncode"));
			c.add(column);
		}
		return c;
	}

	/**
	 * Progress reports are ignored, and getConsole always returns null, so no import progress can
	 * be read back.
	 */
	@Override
	public void setConsole(String guid, double progress, String info) {
	}

	@Override
	public Map getConsole(String guid) {
		return null;
	}

}
