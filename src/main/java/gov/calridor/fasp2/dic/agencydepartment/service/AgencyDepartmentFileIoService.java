/*
 * Imports agency-department rows from an uploaded xls or xlsx sheet into the
 * FASP_T_PUBAGENCYDEPARTMENT value set. setFile parses the first sheet into row lists, checks each
 * row's code against the code mode and that it has a name, then passes the rows to
 * dsrangeImportWithMode. That method builds one range object per row through putSaveValue and
 * checkDeptValue, which validate the year, province, creating province, agency and the current
 * user. It then rejects duplicate code, year and agency keys, both within the file and against
 * stored rows, and derives each row's parent GUID from its code-mode prefix. importRanges sets
 * each row's status from its start and end times, writes the rows, recomputes isleaf for the table
 * and saves version records.
 */
package gov.calridor.fasp2.dic.agencydepartment.service;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.agencydepartment.dao.AgencyDepartmentDao;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeVersionDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetViewDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.DataSetRangeService;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;
import gov.calridor.fasp2.dic.dataset.viewservice.DataSetViewService;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.SetPackagesService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.daosupport.cache.Fasp2DaoCacheUtil;
import gov.calridor.fasp2.fw.fileimport.IFileImport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Collaborators other than tableQueryService are injected through the setters below and stay null
 * until set; an import needs agencyDepartmentDao, dataSetService, dataSetViewService and
 * dataSetDao wired.
 */
public class AgencyDepartmentFileIoService extends AbstractComponentService implements IFileImport{
	
	private final DicUtil dicUtil = new DicUtil();
	
	private DataSetViewService dataSetViewService = null;
	
	private AgencyDepartmentDao agencyDepartmentDao = null;
	
	private DataSetDaoSupport dataSetDao = null;
	
	private DataSetRangeService dataSetRangeService = null;
	
	private DataSetService dataSetService = null;
	
	private SetPackagesService setPackagesService = null;
	
	/**
	 * Resolved from the bean factory when the instance is created, rather than injected through a
	 * setter like the other collaborators.
	 */
	IDicTableQueryService tableQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
	
	public DataSetDaoSupport getDataSetDao() {
		return dataSetDao;
	}

	public DataSetViewService getDataSetViewService() {
		return dataSetViewService;
	}

	public void setDataSetViewService(DataSetViewService dataSetViewService) {
		this.dataSetViewService = dataSetViewService;
	}
	
	public AgencyDepartmentDao getAgencyDepartmentDao() {
		return agencyDepartmentDao;
	}

	public void setAgencyDepartmentDao(AgencyDepartmentDao agencyDepartmentDao) {
		this.agencyDepartmentDao = agencyDepartmentDao;
	}

	public void setDataSetDao(DataSetDaoSupport dataSetDao) {
		this.dataSetDao = dataSetDao;
	}
	
	public DataSetRangeService getDataSetRangeService() {
		return dataSetRangeService;
	}

	public void setDataSetRangeService(DataSetRangeService dataSetRangeService) {
		this.dataSetRangeService = dataSetRangeService;
	}

	public DataSetService getDataSetService() {
		return dataSetService;
	}

	public void setDataSetService(DataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}
	
	public SetPackagesService getSetPackagesService() {
		return setPackagesService;
	}

	public void setSetPackagesService(SetPackagesService setPackagesService) {
		this.setPackagesService = setPackagesService;
	}

	/**
	 * The returned map's "succ" key holds either the first validation error or a success message.
	 * The method returns null when the extension is missing or is not xls or xlsx. Exceptions from
	 * parsing the workbook propagate to the caller.
	 */
	@Override
	public Map setFile(String guid, Map fileinfo, InputStream is) throws Exception {
	
		String filetype = (String) fileinfo.get("ext");
		String tablecode = "FASP_T_PUBAGENCYDEPARTMENT";
		String elementcode = null;
		String errormsg  = "";//定义导入错误信息
		// The code mode is a dash-separated list of per-level code lengths, for example "2-2-3";
		// it drives checkCode here and the level table in dsrangeImportWithMode.
		String codemode = agencyDepartmentDao.getCodemode();
		Map returMap = new HashMap();// 返回信息集合
	
		// Stripping the "FASP_T_PUB" prefix from the constant table code gives the element code
		// "AGENCYDEPARTMENT", so elementcode is never null on this path.
		if(tablecode.length()>"FASP_T_PUB".length()){
			elementcode = tablecode.substring("FASP_T_PUB".length());//截取要素编码ELEMENTCODE
		}
		if(!DicUtil.checkIsNull(filetype)){
			if ("xls".equals(filetype) || "xlsx".equals(filetype)) {
				// 解析Excel
				List<List> list = parseExcel(is);// 解析Excel获得的信息集合
				//判断数据是否有数据
				if (list.size() <= 1) {
					// parseExcel already drops the sheet's first row, and list index 0 (the
					// sheet's second row) is skipped here like a header. With at most one parsed
					// row, there is therefore no data to import.
					returMap.put("succ", "文件中无导入数据");
					return returMap;
				}else{
					//检查每行的编码和名称
					for(int i =1 ;i<list.size();i++){
						// Rows that parsed to an empty list are skipped without any message.
						List codeinfo = list.get(i);
						String msg = "";
						if(codeinfo.size() > 0){
							if(codeinfo.get(0) != null && !"".equals(codeinfo.get(0))){
								// i+2 turns a list index into the row number shown in the
								// spreadsheet. For example, list index 1 is sheet row index 2,
								// which is displayed as row 3.
								msg = checkCode(codemode,codeinfo.get(0).toString(),i+2);
							}else{
								msg = "error-第" + (i + 2) + "行编码为空，请检查！";
							}
							// This assignment overwrites any code error, so a row with both a bad
							// code and an empty name reports only the missing name.
							if(codeinfo.size() < 2 || codeinfo.get(1) == null || "".equals(codeinfo.get(1))){
								msg = "error-第" + (i + 2) + "行名称为空，请检查！";
							}
							// The first failing row ends the import at once, before anything is
							// written.
							if(!msg.equals("")){
								returMap.put("succ",msg);
								return returMap;
						}
					  }
				   }
				}

				// ---------------EXCEL文件解析完毕

				List<String> columnList = new ArrayList<String>();// 导入列对应的字段columncode集合
				// Passed in empty, so putSaveValue finds no reference values and keeps each cell
				// value as read.
				Map<String,List<DicRangeDTO>> colcode2range = new HashMap<String,List<DicRangeDTO>>();// 引用值存放对应表中字段columncode所有值
				
				// Order must match the sheet's columns: code, name, remark, year, province,
				// creating province, then agency code or name. Cell j maps to entry j.
				columnList.add("CODE");
				columnList.add("NAME");
				columnList.add("REMARK");
				columnList.add("YEAR");
				columnList.add("PROVINCE");
				columnList.add("ADMDIV");
				columnList.add("AGENCYGUID");
							
				//导入单位处室信息值
				DataSetDTO dataSetDTO = null;
				if (elementcode != null) {
					dataSetDTO = dataSetService.getDataSetByElementCode(elementcode);
				}
				
				// An AppException from any validation or save step becomes the message returned to
				// the caller instead of propagating.
				try {
					dsrangeImportWithMode(dataSetDTO,list,columnList,colcode2range);										
				} catch (AppException e) {
					errormsg = e.getMessage();
				}
								
				if(errormsg .trim().length() >0 ){
					returMap.put("succ", errormsg);
				}else{
					returMap.put("succ", "导入成功");
				}
				return returMap;
			}
		}
		// Reached only for a missing or unsupported file extension.
		return null;
	}
	
	/**
	 * 带编码规则检查的地方预算单位信息导入
	 * 
	 * @param dsdto
	 * @param list
	 * @param columnList
	 * @param colcode2range
	 * @throws AppException
	 */
	private void dsrangeImportWithMode(DataSetDTO dsdto, List<List> list, List<String> columnList, Map<String, List<DicRangeDTO>> colcode2range) throws AppException {
				
		// Each entry is a triple of code, agency GUID and range GUID. It collects both file rows
		// and stored rows so that file rows can find their parents among either.
		List<List<String>> provinceList = new ArrayList<List<String>>(); // 地方预算单位集合
		// Keyed by code, year, "|" and the lowercased agency GUID, for example "01Y|abc" for code
		// "01", year Y and agency "AbC". The value is the agency GUID.
		Map<String, String> dsrangeMap = new HashMap<String, String>();  // Excel中的地方预算单位集合
		Map<String,String> proMap = new HashMap<String, String>(); // 地方预算单位所有上级
		List<DataSetRangeDTO> dsrangeList = new ArrayList<DataSetRangeDTO>(); // 值集记录（Excel）
		Set<String> years = new HashSet<String>();
		
		// Used only to show agency names in error messages, looked up by agency GUID.
		Map<String,String> agencyMap = agencyDepartmentDao.getAgencyInfos();//查询单位名称和GUID
		// Each row takes the next value of this counter, so three rows starting from 100 get
		// versions 100, 101 and 102.
		Long version = agencyDepartmentDao.getVersion();
	
		String cm = agencyDepartmentDao.getCodemode();
		String[] cms = cm.split("-");
		// 编码总长度 -> {级次, 上级编码长度}
		Map<Integer,Integer[]> cmkey = new HashMap<Integer,Integer[]>();
		Integer length = 0;
		int index = 1;
		// Maps each cumulative code length to its level and its parent's code length. For code
		// mode "2-2-3" this gives 2→{1,0}, 4→{2,2} and 7→{3,4}.
		for (String s : cms) {
			Integer ls = Integer.valueOf(s);
			cmkey.put(ls + length,new Integer[]{index,length});
			index++;
			length = length + ls;
		}
		
		for (int i = 1; i < list.size(); i++) {
			List<Object> rowData = list.get(i);
			if (rowData.size() > 0) {
				
				// Validates the row and returns the finished range object; the first invalid row
				// throws and stops the whole import.
				DataSetRangeDTO dto = putSaveValue(dsdto,rowData,columnList,colcode2range,cmkey,proMap);
				years.add(dto.getYear().toString());
				dto.setVersion(version++);
				
				//单位唯一性的检查
				String agency = dto.get("agencyguid").toString();
				List<String> deptlist = new ArrayList<String>();
				String dcode = dto.getCode();
				Integer dyear = dto.getYear();
				String dkey = dcode + dyear + "|" + agency.toLowerCase();
				//重复单位检查
				if (dsrangeMap.containsKey(dkey)) {
					throw new DataSetAppException("error", "导入数据中存在重复的编码：编码" + dcode + ",单位(" + agencyMap.get(agency) + ")");
				}
				dsrangeMap.put(dkey, agency);
				deptlist.add(dcode);
				deptlist.add(agency);
				deptlist.add(dto.getGuid());
				provinceList.add(deptlist);
				dsrangeList.add(dto);
			}
		}
		
		//1.判断excel中是否有多个年
		if (years.size() > 1) {
			throw new AppException("error", "请导入同一年份的数据！");
		}
				
		//判断数据库中是否重复
		List<Map<String,Object>> agencydepts = agencyDepartmentDao.getAllDepts();
		for (Map<String,Object> map : agencydepts) {
			String deptcode = map.get("code").toString();
			Integer deptYear = Integer.valueOf(map.get("year").toString());
			String deptagencyguid = map.get("agencyguid").toString();
			List<String> deptlist = new ArrayList<String>();
			
			String deptkey = deptcode + deptYear + "|" + deptagencyguid.toLowerCase();
			if(dsrangeMap.containsKey(deptkey)){
				throw new DataSetAppException("11003626", "编码为" + deptcode + ",单位(" + agencyMap.get(deptagencyguid) + ")的" + "业务要素值域编码已经存在");
			}
			dsrangeMap.put(deptkey, deptagencyguid);
			deptlist.add(deptcode);
			deptlist.add(deptagencyguid);
			deptlist.add(map.get("guid").toString());
			provinceList.add(deptlist);			
		}
				
		for (DataSetRangeDTO dto : dsrangeList) {
			String code = dto.getCode();	
			boolean bl = false;			
			// Level-1 codes get the root parent "0". checkCode has already ensured that each
			// code's length is a key of cmkey.
			if(cmkey.get(code.trim().length())[0] == 1){
				dto.setSuperguid("0");
				continue;
			}
			//用当前编码计算上级编码
			String superCode = code.substring(0, cmkey.get(code.trim().length())[1]);
			for (int i = 0; i < provinceList.size(); i++) {
				List<String> l = provinceList.get(i);
				// A candidate must have the same agency GUID, compared case-sensitively, and years
				// are not compared. The loop does not stop at a match, so the last matching entry
				// sets superguid.
				if(l.get(0).equals(superCode)){ 
					if(l.get(1).equals(dto.get("agencyguid"))){					
						dto.setSuperguid(l.get(2));
						bl = true;
					}
				}
			}
			
			// A non-root code with no parent under the same agency, in the file or in the
			// database, fails the import.
			if(!bl){
				throw new DataSetAppException("11003608", "单位(" + agencyMap.get(dto.get("agencyguid")) + ")," + "编码为" + code + "的上级编码" + superCode + "业务要素值域对象为NULL");
				
			}
		}
			
		//保存值集
		this.importRanges(dsdto.getElementcode(),dsrangeList);
	}
	
	/**
	 * 由一行导入数据生成值域对象
	 * 
	 * @param dsdto 值集信息
	 * @param rowData 一行值集数据
	 * @param columnList 对应的列信息
	 * @param colcode2range　引用值存放对应表中字段columncode所有值
	 * @param cmkey　编码级次编码长度信息
	 * @param proMap 地方预算单位所有上级
	 * @return
	 * @throws AppException
	 */
	private DataSetRangeDTO putSaveValue(DataSetDTO dsdto, List<Object> rowData, List<String> columnList, Map<String, List<DicRangeDTO>> colcode2range, Map<Integer,Integer[]> cmkey, Map<String, String> proMap) throws AppException {
		// Today's date as yyyyMMdd becomes the row's start time.
		String stime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		Map rowMap = new HashMap();// 返回生成的Map
		// Only the first min(cells, columns) cells are mapped, so extra cells are ignored. Column
		// codes are lowercased, for example "AGENCYGUID" becomes "agencyguid".
		for (int j = 0; j < rowData.size() && j < columnList.size(); j++) {
			String colcode = columnList.get(j).toString().toLowerCase();// 第j列对应的字段
			String value = rowData.get(j) == null ? null : rowData.get(j).toString();// 存放值域编码或值域名称
			// Values containing only whitespace are left as they are, not trimmed to empty.
			if(value != null && value.trim().length() > 0){
				value = value.trim();//去除左右空格
			}
			String csguid = null;// 存放上一步获得到的GUID
			List<DicRangeDTO> rangeList = colcode2range.get(colcode);// 获得该列的引用值
			if (value != null && !"".equals(value)) {
				// A value that matches a reference entry by code, or else by name, is replaced by
				// that entry's GUID. The first matching entry wins, and no match throws.
				if (rangeList != null && rangeList.size() > 0) {// 引用值存在结果
					for (DicRangeDTO rangeDTO : rangeList) {
						String code = rangeDTO.getCode();// 获取值域编码
						if (value.equals(code)) {//根据编码直接匹配
							csguid = rangeDTO.getGuid();// 存在对应值域编码
							break;
						} else {
							if(rangeDTO.getName() != null){
								if (value.equals(rangeDTO.getName())) {//根据名称匹配
									csguid = rangeDTO.getGuid();// 存在对应名称
									break;
								}
							}
						}
					}
					if (csguid == null) {
						throw new DataSetAppException("11003608", "业务要素值域对象为NULL");
					}
					value = csguid;		
				}
			}
			rowMap.put(colcode, value);
		}
		
		// Trailing columns missing from a short row are filled with null. For example, a row with
		// only a code and a name gets null remark, year, province, creating province and agency.
		if (rowData.size() < columnList.size()) {
			for (int colIndex = rowData.size(); colIndex < columnList.size(); colIndex++) {
				rowMap.put(columnList.get(colIndex).toString().toLowerCase(), null);
			}
		}
		
		//检查数据信息
		checkDeptValue(dsdto,rowMap);
				
		// checkDeptValue has already rewritten rowMap in place: admdiv and agencyguid now hold
		// GUIDs.
		DataSetRangeDTO dto = new DataSetRangeDTO();
		dto.putAll(rowMap);
		dto.put("agencyguid", (String) rowMap.get("agencyguid"));
		String dtoguid = dto.loadSysGuid8();
		dto.setGuid(dtoguid);// 设置值域对象的Guid
		String code = dto.getCode();	
		dto.setDsguid(dsdto.getGuid());// 设置业务要素值域的guid
		dto.setCreatetime();// 设置创建时间
		dto.put("status", DicEnum.DIC_WORK.toString());// 设置值域业务状态
		dto.setPinyin(DicUtil.getPinYinHeadChar(dto.getName()));// 设置值域汉语拼音
		// The CRC is computed here, before province, year, start time, leaf flag and level are set
		// on the object.
		dto.setCrc(DicUtil.generateCRC(dto));// 设置值域校验码
		dto.setProvince((String) rowMap.get("province"));
		dto.setYear(Integer.parseInt((String)rowMap.get("year")));
		
		dto.setStarttime(stime);
		// Every imported row starts as a leaf; importRanges recomputes leaf flags for the whole
		// table after the insert.
		dto.setIsleaf("1");
		try {
			// The level comes from the cmkey table; any exception here is swallowed and leaves
			// levelno unset.
			dto.setLevelno(cmkey.get(code.trim().length())[0] + "");
		} catch (Exception e) {
		}
		return dto;
	}
	
	/**
	 * 检查导入数据是否项目合法
	 * 
	 * @param dsdto
	 * @param rowMap
	 * @throws AppException
	 */
	private void checkDeptValue(DataSetDTO dsdto, Map rowMap) throws AppException {
		
		//财年检查
		String fyear = (String) rowMap.get("year");
		// The year string must exist in fw_t_year, counted through a bound parameter.
		if (!checkValueForYear(fyear)) {
			throw new AppException("error", "财年输入错误，编码为" + rowMap.get("code") + ",财年为" + fyear);
		}
		
		//财政名称检查
		String province = (String) rowMap.get("province");
		// Only checks that the province code exists; the code, not a GUID, is kept.
		province = this.checkProvinceForDsrangeImport(province);
		
		//创建财政检查
		String admdiv = (String) rowMap.get("admdiv");
		try {
			// Accepts a creating-province code or GUID and resolves it to a GUID; any failure is
			// rethrown with the row's code in the message.
			admdiv = this.checkValueForDsrangeImport(admdiv);
		} catch (Exception e) {
			throw new AppException("error", "值集创建财政输入错误，编码为" + rowMap.get("code") + ",创建财政为"+ admdiv);
		}
		rowMap.put("admdiv", admdiv);
	
		
		//年份和财政判断
		Object impYear = rowMap.get("year");
		Object impProvince = rowMap.get("province");
		// Runs before the agency check, so a province or year conflict is reported first.
		this.checkAllowImportYear(impYear,dsdto,impProvince);
		
		//单位检查
		String agency = (String) rowMap.get("agencyguid");
		agency = checkAgencyImport(agency,province);
		
		//判断用户选择的单位和导入的单位是否相同,超级财政不需要判断
		UserDTO userDTO= SecureUtil.getCurrentUser();
		// Users of type -1 skip this check. Any other user may import only rows whose resolved
		// agency GUID equals their own agency.
		if(userDTO.getUsertype() != -1){
			String agencyguid = userDTO.getAgency();//获得该用户登录的单位处室guid
			if(!agencyguid.equals(agency)){
			     throw new AppException("error", "单位用户只能添加本单位处室信息！");
			}
		}
		rowMap.put("agencyguid", agency);
	}
	
	/**
	 * 按编码或名称查找导入的单位，返回单位GUID
	 * 
	 * @param value
	 * @param province　判断单位时的财政类型
	 * @return
	 * @throws AppException
	 */
	private String checkAgencyImport(String value,String province) throws AppException {
		if (value != null && !"".equals(value)) {
			// Agencies are looked up for the user's selected year, not the year in the row.
			Integer year = SecureUtil.getUserSelectYear();
			// Single quotes are doubled because the value is concatenated into the SQL text.
			String sqlValue = value.trim().replace("'", "''");
			String sqlProvince = String.valueOf(province).replace("'", "''");
			List<Map> codedatas = agencyDepartmentDao.queryForList("SELECT t.* FROM  p#fasp_t_pupagency t where  status =1 and t.code='"
							+ sqlValue +  "' and province='" + sqlProvince + "'       and year='"+year+"'  ");
			List<Map> namedatas = agencyDepartmentDao.queryForList("SELECT t.* FROM  p#fasp_t_pupagency t where  status =1 and t.name='"
							+ sqlValue +  "' and province='" + sqlProvince + "'  and year='"+year+"'      ");
			Map dsrdto = new HashMap();
			// A match by code is preferred over a match by name, and only the first returned row
			// is used.
			if (codedatas == null || codedatas.size() == 0) {
				if (namedatas == null || namedatas.size() == 0) {
					throw new AppException("error", "财政" + province + "下 在"+ year +"年 没有单位:" + value + "的信息！");
				} else {
					dsrdto = namedatas.get(0);
				}
			} else {
				dsrdto = codedatas.get(0);
			}
			// Compares the string form, so both a numeric 0 and the text "0" mark a non-leaf
			// agency, which is rejected.
			if("0".equals(dsrdto.get("isleaf") + "")){
				throw new AppException("error","财政" + province + "，单位:"+ value + "为中间级单位，不能添加处室");
			}
			value = (String) dsrdto.get("guid");
						
		} else {
			throw new AppException("error", "单位为空或者空字符串.");
		}
		return value;
	}
		
	/**
	 * 获得单位系统中对应字段的编码和csid
	 * 
	 * @param colName 要查询的单位系统字段的名称
	 * @return
	 * @throws AppException
	 */
	private Map<String, String> getColumnCode(String colName, String tablecode)	throws AppException {
		List<DicColumnDTO> diccolList = tableQueryService.getDicColumnByTablecode(tablecode);
		String columnCode = null;
		String csid = null;
		for (DicColumnDTO columnDTO : diccolList) {
			csid = columnDTO.getCsid();
			if(colName.equals(columnDTO.getName())){
				columnCode = columnDTO.getColumncode(); 
				csid = columnDTO.getCsid();
				break;
			}
		}
		Map<String, String> returnMap = new HashMap<String, String>();
		returnMap.put("columncode", columnCode);
		returnMap.put("csid", csid);
		return returnMap;
	}
	
	public void setConsole(String guid,double progress, String info) {
		return;
	}
	
	public Map getConsole(String guid) {
		return null;
	}
	
	/**
	 * 解析excel文件
	 * 
	 * @param reader
	 * @return
	 * @throws AppException
	 * @throws IOException
	 */
	private List<List> parseExcel(InputStream reader) throws AppException, IOException, InvalidFormatException{
		List<List> result = new ArrayList<List>();

		//获得EXCEL input stream 
		Workbook workbook = WorkbookFactory.create(reader);
		Sheet sheet = workbook.getSheetAt(0);
		
        int rowCount = sheet.getLastRowNum(); //得到总行数
        //逐行读取信息
        for (int rowIndex = 1; rowIndex <= rowCount; rowIndex++) {
        	Row row = sheet.getRow(rowIndex);
        	if(row != null){
        		List<Object> rowData = new ArrayList<Object>();
        		// getLastCellNum is -1 for a row without cells, so the loop does not run and an
        		// empty list is added; setFile skips such rows.
        		int columnCount = row.getLastCellNum();
            	for (int columnindex = 0; columnindex < columnCount; columnindex++) {
            		Cell cell = row.getCell(columnindex);
					Object cellStr = getCellString(cell);
					rowData.add(cellStr);
				}
            	result.add(rowData);
        	}
		}
		return result;
	}	
	
	/**
	 * Cell转换成String
	 * 
	 * @param cell
	 * @return
	 * @throws AppException
	 */
	private Object getCellString(Cell cell) throws AppException{
		Object result= null;
		if(cell != null){
			int cellType = cell.getCellType();
			switch(cellType) {
	            case HSSFCell.CELL_TYPE_BLANK:      //空
	                result = null;
	            	break;
	            case HSSFCell.CELL_TYPE_BOOLEAN:    //布尔
	            	result = cell.getBooleanCellValue();
	            	break;
	            case HSSFCell.CELL_TYPE_ERROR:      //错误
	                result = null;
	                break;
	            case HSSFCell.CELL_TYPE_FORMULA:    //公式
	            case HSSFCell.CELL_TYPE_NUMERIC:    //数字或日期
	            	// Formula cells are read through their numeric value. Numbers lose trailing
	            	// zeros and leading zeros and are rounded to seven decimals, so a numeric cell
	            	// holding 0101 yields "101" and 3.14159265 yields "3.1415927".
	            	result = new DecimalFormat("0.#######").format(cell.getNumericCellValue());
	                break;
	            case HSSFCell.CELL_TYPE_STRING:     //字符串
	            	result = cell.getStringCellValue();
	            	break;           
			}
		}
		return result;
	}
	
	/**
	 * 创建财政检查
	 * 
	 * @param value 财政编码或财政GUID
	 * @return
	 * @throws AppException
	 */
	public String checkValueForDsrangeImport(String value)throws AppException {
		if (value != null && !"".equals(value)) {
			int length = value.length();
			// Values shorter than 32 characters are treated as province codes, and longer ones as
			// GUIDs. Both branches return the stored GUID.
			if (length < 32) {
				List<Map> datas = dataSetDao.queryForList("SELECT t.* FROM  fasp_t_pubprovince t where t.code='"
								+ value.trim().replace("'", "''") + "'");
				if (datas == null||datas.size()<1) {
						throw new AppException("", "未找到匹配的财政信息.");
				} else {
					Map dsrdto = datas.get(0);
					value = (String) dsrdto.get("guid");
				}
			} else {
				List<Map> datas = dataSetDao.queryForList("SELECT t.* FROM  fasp_t_pubprovince t where t.guid='"
								+ value.trim().replace("'", "''") + "'");
				if (datas == null||datas.size()<1) {
						throw new AppException("", "未找到匹配的创建财政信息.");
				} else {
					Map dsrdto = datas.get(0);
					value = (String) dsrdto.get("guid");
				}
			}
		}else{
			try {
				//未传GUID则默认为国家级
				List<Map> da = dataSetDao.queryForList("SELECT t.* FROM  fasp_t_pubprovince t where t.code='8700'");
				Map m = da.get(0);
				value = (String) m.get("guid");
			} catch (Exception e) {
				throw new AppException("", "数据库中FASP_T_PUBPROVINCE表中数据错误，没有全国信息.");	
			}
		}
		return value;
	}
	
	/**
	 * 添加单位处室数据
	 */	
	public boolean importRanges(String elementcode,List<DataSetRangeDTO> dtos)throws AppException {
		if (DicUtil.checkIsNull(dtos)) {
			throw new DataSetAppException("11003603","业务要素值域对象集合为NULL");
		}
		// If the element code names a view, the view's underlying data set's element code is used
		// instead.
		DataSetViewDTO view = dataSetViewService.getDataSetViewByElementCode(elementcode);
		if (view != null) {
			elementcode = dataSetService.getDataSetByGuid(view.getDsguid()).getElementcode();
		}
		DataSetDTO ds = dataSetService.getDataSetByElementCode(elementcode);
		String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		List<DataSetRangeVersionDTO> dsrvdtos = new ArrayList<DataSetRangeVersionDTO>();
		String oracleDate = StringUtil.getSysDBDate();
		for (DataSetRangeDTO rangeDTO : dtos) {
			if (DicUtil.checkIsNull(rangeDTO.getDsguid())) {
				rangeDTO.setDsguid(ds.getGuid());
			}
			String startTime = rangeDTO.getStarttime();
			if(DicUtil.checkIsNull(startTime)){
				startTime = currentTime;
			}
			// yyyyMMdd strings compare as numbers in calendar order. A start after today stops the
			// row, and so does an end time on or before today.
			if (Long.valueOf(startTime) > Long.valueOf(currentTime)) {
				rangeDTO.put("status", DicEnum.DIC_STOP.toString());
			}
			String endTime = rangeDTO.getEndtime();
			if (!DicUtil.checkIsNull(endTime)) {
				if (Long.valueOf(currentTime) >= Long.valueOf(endTime)) {
					rangeDTO.put("status", DicEnum.DIC_STOP.toString());
				}
			}
			
			// Version records are built before the insert, all sharing one database timestamp.
			DataSetRangeVersionDTO dsrvdto = getRangeVersion(rangeDTO,oracleDate);
			dsrvdtos.add(dsrvdto);
		}
		String dbTabName = "FASP_T_PUBAGENCYDEPARTMENT";
		// Leaf flags and versions are handled only when addRanges reports success, but the method
		// returns true either way.
		if (agencyDepartmentDao.addRanges(ds,dtos)) {						
				String codeMode = agencyDepartmentDao.getCodemode();
				if (!DicUtil.checkIsNull(codeMode)) {//如果没有编码方式，就不用算isleaf了
					//重新设置带中间字级的叶级信息
					String sql = " update " + dbTabName + " set isleaf = '0' where guid in(select superguid from " + dbTabName + " where status != '3') ";
					agencyDepartmentDao.execute(sql);
					sql = " update " + dbTabName + " set isleaf = '1' where guid not in (select superguid from " + dbTabName + " where status != '3') ";
					agencyDepartmentDao.execute(sql);
				}				
			//保存值域版本
			agencyDepartmentDao.saveDataSetRangeVersions(dsrvdtos,OperationEnum.ADD);
		}
		return true;
	}	

	/**
	 * 根据值域和当前操作时间创建值域版本
	 * 
	 * @param range
	 * @param oracleDate
	 * @return
	 * @throws AppException
	 */
	private DataSetRangeVersionDTO getRangeVersion(DataSetRangeDTO range,String oracleDate) throws AppException{
		DataSetRangeVersionDTO dsrvdto = new DataSetRangeVersionDTO();
		dsrvdto.putAll(range);
		Integer oracleYear = Integer.valueOf(StringUtil.getSysDBYear());
		Integer currntYear = SecureUtil.getUserSelectYear();
		// A selected year later than the database year gives version "<year>0101", and an equal
		// year uses the first 8 characters of the database date. An earlier year keeps the counter
		// value copied from the range.
		if (currntYear > oracleYear) {
			dsrvdto.setVersion(new Long(currntYear.toString() + "0101"));
		} else if (currntYear.intValue() == oracleYear.intValue()) {
			dsrvdto.setVersion(new Long(oracleDate.substring(0,8)));
		}
		dsrvdto.setRangeguid(range.getGuid());
		dsrvdto.setUpdatetime(oracleDate);
		// The GUID joins the data set GUID, range GUID, version and update time with no separator.
		String guid = dsrvdto.getDsguid() + range.getGuid() + dsrvdto.getVersion() + dsrvdto.getUpdatetime();
		dsrvdto.setGuid(guid);
		dsrvdto.setPinyin(range.getPinyin());
		return dsrvdto;
	}
	
	/**
	 * 判断年在数据库（oracle）中是否存在
	 * 
	 * @param year
	 * @return
	 */
	public boolean checkValueForYear(String year){
		boolean flag = true;
		String sql = "SELECT count(1) FROM fw_t_year T where t.year=?";
		List<String> argList = new ArrayList<String>();
		argList.add(year);
		int i = dataSetDao.queryForInt(sql,argList);
		if (i == 0) {
			flag = false;
		}
		return flag;
	}
	
	/**
	 *  编码填写合法性检查
	 *  
	 *  @param codemode
	 * 	@param code
	 * 	@param index
	 * 	@return
	 */
	public String checkCode(String codemode, String code,int index) {
	    String msg = "";
	    //判断code格式是否正确，只能由字母，数字和下划线组成
	    if(!code.matches("^[a-zA-Z0-9_]+$")){
	    	return "error-第" + (index) + "行编码" + code + "错误，只能由字母，数字和下划线组成";
	    }
	    String num[]=codemode.split("-");
	    //验证编码是否满足编码方式定义
	    int codelength = code.length();
	    int length = 0;
	    boolean flag = true;
	    // The code length must equal one cumulative level length. With "2-2-3" the allowed lengths
	    // are 2, 4 and 7, so "0102" passes and "012" is rejected.
	    for (int i = 0; i < num.length; i++) {
	    	length = length + Integer.parseInt(num[i]);
	    	if(length == codelength){
	    		flag = false;
	    	}
	    }
	    if(flag){	    	
	    	return "error-第" + (index) + "行编码" + code + "不符合编码方式" + codemode + "的定义!";
	    }
	    // An empty string means valid. Errors begin with "error-" and use index as the displayed
	    // row number.
	    return msg;
	}
	
	
	/**
	 * 财政检查
	 * 
	 * @param province 财政编码
	 * @return
	 * @throws AppException
	 */
	public String checkProvinceForDsrangeImport(String province)throws AppException {
		if (province != null && !"".equals(province)) {
			// Counts province rows with this code; the untrimmed input is returned unchanged on
			// success.
			String sql = "SELECT count(1) FROM  fasp_t_pubprovince t where t.code='" + province.trim().replace("'", "''") + "'";
			int i = dataSetDao.queryForInt(sql);
			if (i == 0) {
				throw new AppException("error", "未找到匹配的财政，财政为" +  province);
			}
		} else{
			throw new AppException("error", "财政不能为空！");
		}
		return province;
	}
	
	/**
	 * 判断地方预算单位关联Set中上传年是否允许
	 * 
	 * @param year
	 * @param dto
	 * @param province
	 * @throws AppException
	 */
	public void checkAllowImportYear(Object year, DataSetDTO dto, Object province) throws AppException {
		
		String userSelectProvince = SecureUtil.getUserSelectProvince();
		// The row's province must equal the user's selected province exactly.
		if(province != null && !userSelectProvince.equals(province)){
			throw new AppException("", "导入数据中存在 和 当前所选财政区划不同的数据，请填写当前选择的财政区划");
		}
		Object _year = "-1";
		String dbTableName = Fasp2DaoCacheUtil.getTableName("FASP_T_PUBAGENCYDEPARTMENT");
		// Groups stored rows for this province by year. With no rows any year is allowed, with one
		// year the import must match it, and with more than one the import is refused.
		String sql = " select year from " + dbTableName + " where 1=1 and province='" + String.valueOf(province).replace("'", "''") +"' group by year ";
		List<Map<String,Object>> list = dataSetDao.queryForList(sql);
		if(list != null){
			if(list.size() == 1){
				_year = list.get(0).get("year");
				if(!year.toString().equals(String.valueOf(_year))){
					throw new AppException("error","值集财年有误,当前值域只允许导入"+_year+"年数据");
				}
			}else if(list.size() > 1){
				throw new AppException("error","值域表中已有超于一年的数据,现在不允许导入数据");
			}
		}
	}
	
}
