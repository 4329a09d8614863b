/*
 * Imports agency records from the first sheet of an Excel workbook into the agency range table.
 * setFile checks the file type and maps each header caption after the six fixed columns to a
 * dictionary column code and its value set. It then rejects files whose rows differ in fiscal
 * year, reuse existing codes or break the code mode. dsrangeImportWithMode turns the rows into
 * range DTOs, resolves value-set codes or names to guids and links each record to its parent by
 * code prefix. Per province it calls importRanges and sends a sync message. Validation failures
 * come back as a message under the "succ" key of the returned map rather than as exceptions.
 */
package gov.calridor.fasp2.dic.agency.service;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.dic.agency.dao.AgencyViewDao;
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
import gov.calridor.fasp2.dic.enumclass.DicKeyEnum;
import gov.calridor.fasp2.dic.enumclass.OperationEnum;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.SetPackagesService;
import gov.calridor.fasp2.dic.timer.DicDSSync;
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
import java.util.Iterator;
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
 * Importer for agency element range information
 * 
 */

public class AgencyFileIoService extends AbstractComponentService implements IFileImport  {

	/**
	 * Builds the dictionary messages sent after each province is imported and in importRanges.
	 */
	private final DicUtil dicUtil= new DicUtil();
	/**
	 * Injected; used by getTypeFlagCols and by the isleaf recalculation in importRanges. setFile
	 * declares a local variable with the same name that hides this field.
	 */
	private DataSetDaoSupport dao =null;
	public DataSetDaoSupport getDao() {
		return dao;
	}
	public void setDao(DataSetDaoSupport dao) {
		this.dao = dao;
	}
	private AgencyViewDao agencyViewDao = null;
	public AgencyViewDao getAgencyViewDao() {
		return agencyViewDao;
	}

	public void setAgencyViewDao(AgencyViewDao agencyViewDao) {
		this.agencyViewDao = agencyViewDao;
	}
	/**
	 * Injected; backs the province, fiscal-year and code-existence lookups.
	 */
	private DataSetDaoSupport dataSetDao = null;
	private DataSetRangeService dataSetRangeService = null;
	private DataSetViewService dataSetViewService = null;
	
	public DataSetViewService getDataSetViewService() {
		return dataSetViewService;
	}

	public void setDataSetViewService(DataSetViewService dataSetViewService) {
		this.dataSetViewService = dataSetViewService;
	}
	private DataSetService dataSetService = null;
	private SetPackagesService setPackagesService = null;
	/**
	 * Looked up from ServiceFactory when the instance is built rather than injected; only
	 * getColumnCode uses it.
	 */
	IDicTableQueryService tableQueryService = (IDicTableQueryService) ServiceFactory.getBean("fasp2.dictable.queryService");
	public DataSetDaoSupport getDataSetDao() {
		return dataSetDao;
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
	 * <P>
	 * Import file method for batch frame
	 * 
	 * @param guid
	 *            batch guid
	 * @param fileinfo
	 *            file information
	 * @param is
	 *            file input stream
	 */
	public Map setFile(String guid,Map fileinfo, InputStream is) throws Exception {
		// "ext" holds the file extension and "param" holds a JSON string that is parsed here.
		String filetype = (String) fileinfo.get("ext");
		String json = (String) fileinfo.get("param");
		JsonUtils.jsonToMap(json);
		// 表名
		String tablecode = "FASP_T_PUBAGENCY";
		String elementcode = null;
		String errormsg = "";
		Map returMap = new HashMap();
		// Takes the text after the first ten characters as the element code: "FASP_T_PUBAGENCY"
		// gives "AGENCY".
		if(tablecode.length()>10){
			elementcode = tablecode.substring(10);
		}
		// A blank extension returns null instead of a message map; any extension other than xls or
		// xlsx gets an error message.
		if(DicUtil.checkIsNull(filetype)){
			return null;
		}else{
			if(!("xls".equals(filetype))&&!("xlsx".equals(filetype))){
				returMap.put("succ", "文件类型不正确");
				return returMap;
			}
		}
		// parseExcel already skips the first sheet row, so list[0] is the second sheet row and is
		// used as the header. Sizes 0 or 1 mean there are no data rows.
		List<List> list = parseExcel(is);//文件解析
		if(list.size()==0||list.size()==1){
			returMap.put("succ", "无数据导入！");
			return returMap;
		}
		List<String> columnList = new ArrayList<String>();
		//type Para key:columncode,value:csid
		Map<String,String> colcode2csid = new HashMap<String, String>();
		//type Para key:columncode,value:List<DicRangeDTO>
		Map<String,List<DicRangeDTO>> colcode2range = new HashMap<String, List<DicRangeDTO>>();
		// The first six cells are always read as CODE, NAME, REMARK, YEAR, PROVINCE and ADMDIV in
		// that order, whatever their captions say.
		List colsList = list.get(0);
		columnList.add("CODE");
		columnList.add("NAME");
		columnList.add("REMARK");
		columnList.add("YEAR");
		columnList.add("PROVINCE");
		columnList.add("ADMDIV");
		
		// From index 6 on, each caption is matched to a dictionary column name. A blank or
		// unmatched caption adds "" so that columnList positions stay aligned with cell indexes.
		// The "" key is dropped again from each row map.
		for (int i = 6; i < colsList.size(); i++) {
			String colName = (String) colsList.get(i);
			// 根据列名获取column信息
			String columnCode = null;
			String csid = null;
			if(!DicUtil.checkIsNull(colName)){
				Map<String,String> valueMap = getColumnCode(colName, tablecode);
				columnCode = valueMap.get("columncode");
				csid = valueMap.get("csid");
			}
			if(columnCode!=null && columnCode.trim().length()>0){
				columnList.add(columnCode);
				//表列有值域指向
				if(csid!=null && csid.trim().length()>0){
					// Keys are lowercased because dsrangeImportWithMode looks up value ranges by
					// the lowercased column code.
					colcode2csid.put(columnCode.toLowerCase(), csid);
					//根据字段的值集获取值域
					List<DicRangeDTO> rangeList = dataSetService.getRangesByDsGuid(csid);
					colcode2range.put(columnCode.toLowerCase(), rangeList);
				}
			}else{
				columnList.add("");
			}
		}
		// 根据值域表名获取elementcode
		DataSetDTO dataSetDTO = null;
		if(elementcode != null){
			dataSetDTO = dataSetService.getDataSetByElementCode(elementcode);
		}
		//导入编码的集合
		List code_list = new ArrayList();
		//导入编码的年份
		List<String> year_list = new ArrayList<String>();
		
		// Gathers the code (cell 0) and year (cell 3) of every data row for the checks below.
		for (int i = 1; i < list.size(); i++) {
			//从表头之后的数据行开始解析。
			List codeinfo = list.get(i);
			String code_imp = (String) codeinfo.get(0);
			code_list.add(code_imp);
			String year_imp = (String) codeinfo.get(3);
			year_list.add(year_imp);
		}
		//判断导入数据的年份是否为同一个年份,如果年份为空或为空字符串，则提示年份不能为空或者空字符串
		if(year_list!=null && year_list.size()>0){
			// Appending "" turns a null year into the text "null", which is why that string is
			// tested. Every other year must then equal the first one as a string.
			String year_a = year_list.get(0)+"";
			if("".equals(year_a.trim()) || year_a == null || "null".equalsIgnoreCase(year_a)){
				returMap.put("succ", "导入失败，导入数据的财年不能为空或者空字符串！");
				return returMap;
			}
			for(String y :year_list){
				if(!year_a.equals(y)){
					returMap.put("succ", "导入失败，导入数据的所有财年必须为同一个财年，不能导入不同财年的数据！");
					return returMap;
				}
			}
		}
		
		//校验编码是否已经存在
		List<String> resp = checkCodeIsExist(code_list);
		if(resp!=null && !resp.isEmpty()){
			String msg = "";
			for(String err_code : resp){
				msg = msg + ","+err_code;
			}
			returMap.put("succ", "导入失败，以下编码已经存在：【"+msg+"】,请查正！");
			return returMap;
		}
		// The code mode lists segment lengths separated by "-". For example, "3-2-2" allows codes
		// of length 3, 5 or 7.
		String codemode = agencyViewDao.getCodemode();
		for (int i = 1; i < list.size(); i++) {
			List codeinfo = list.get(i);
			String codemsg = "";
			
			// The reported row is i+2 because list index i holds sheet row i+1 counted from zero.
			// If the name is empty, that message replaces any code-format message. The first
			// failing row ends the import.
			if(codeinfo.get(0)==null||"".equals(codeinfo.get(0))){
				codemsg = "error-第"+(i+2)+"行编码为空，请检查！";
			}else{
				codemsg = checkCode(codemode, codeinfo.get(0)+"",(i+2));
				if(codeinfo.get(1)==null||"".equals(codeinfo.get(1))){
					codemsg = "error-第"+(i+2)+"行名称为空，请检查！";
				}
			}
			if(!"".equals(codemsg)){
				returMap.put("succ", codemsg);
				return returMap;
			}
		}
		
		// Only AppException is turned into a message; any other exception propagates to the
		// caller.
		try {
			dsrangeImportWithMode(dataSetDTO, list,columnList,colcode2range);
			DataSetDaoSupport dao = (DataSetDaoSupport)ServiceFactory.getBean("fasp2.dic.dataset.dao.datasetdaosupport");
			// Queries the Oracle data dictionary for FASP_T_SYNCAPP. If the table is not found,
			// DicDSSync.execute runs before that table is queried.
			String sql = " select count(*) from user_tables t where t.table_name = 'FASP_T_SYNCAPP' ";
			int count = dao.queryForInt(sql);
			if(count==0){
				DicDSSync dsSync = (DicDSSync)ServiceFactory.getBean("fasp2.dic.syncds");
				dsSync.execute();
			}
			// Only the first distinct dataflag of the AGENCY rows with dssysflag '0' is read. When
			// it is 0, those rows get dataflag '0' and a fresh dbversion timestamp.
			List<Map<String,Object>> listSync =  dao.queryForList(" select distinct(dataflag) as dataflag from fasp_t_syncapp where dsid = 'AGENCY' and dssysflag = '0'  ");
			if(listSync!=null && listSync.size()>0){
				Map synMap = listSync.get(0);
				int dataflag = Integer.parseInt(synMap.get("dataflag").toString());
				if(dataflag==0){
					dao.execute(" update fasp_t_syncapp set dataflag = '0',dbversion=systimestamp where dsid = 'AGENCY' and dssysflag = '0'  ");
				}
			}
		} catch (AppException e) {
			errormsg = e.getMessage();
		}
		
		// errormsg is non-empty only when an AppException was caught above.
		if(errormsg.trim().length()>0){
			returMap.put("succ", errormsg);
		}else{
			returMap.put("succ", "导入成功");
		}
		return returMap;
	}
	/**
	 * Returns every FASP_T_PUBAGENCY column whose code ends in TYPEFLAG, each mapped to "1".
	 * dsrangeImportWithMode copies these onto each imported record.
	 */
	public Map<String, Object> getTypeFlagCols()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		List list = dao.queryForList("select t.columncode from fasp_t_diccolumn t where t.tablecode='FASP_T_PUBAGENCY'  and t.columncode  like '%TYPEFLAG'");
		for(Object mm:list)
		{
			Map map2 = (Map)mm;
			map.put((String) map2.get("columncode"), "1");
		}
		return map;
	}
	/**
	 * Converts the parsed rows into DataSetRangeDTOs and groups them by province. It fills in
	 * parents, levels and defaults and rejects duplicates. Each group is then handed to
	 * importRanges. Any validation failure throws, which setFile reports as the import message.
	 */
	private void dsrangeImportWithMode(DataSetDTO dsdto,List<List> list, 
			List<String> columnList,Map<String,List<DicRangeDTO>> colcode2range) throws AppException {

		// Groups the built DTOs by province so that each province is imported under its own
		// partition condition.
		Map<String, List<DataSetRangeDTO>> provinceMap = new HashMap<String, List<DataSetRangeDTO>>();

		// Maps each new guid to its DTO so that children can be given a parent guid once the
		// parent is known.
		Map<String, DataSetRangeDTO> guidMap = new HashMap<String, DataSetRangeDTO>();

		Map<String, List<String>> pro2codeMap = new HashMap<String, List<String>>();

		// Maps a parent code to the guids of the child rows that point to it.
		Map<String, List<String>> scode2guid = new HashMap<String, List<String>>();
		
		// Maps a code to its guid. A null value marks a parent code not yet seen in the file.
		Map<String, String> code2guid = new HashMap<String, String>();

		List<String> provinceList = new ArrayList<String>();
		
		Set<String> years = new HashSet<String>();
		
		// Caches provinces already confirmed as leaf provinces, so each one is queried only once.
		Map<String,String> proMap = new HashMap<String, String>();
		// Keys are "code:province"; used to detect duplicates within the file and against existing
		// agencies.
		Map<String,String> dsrangeMap = new HashMap<String, String>();

		// 获取码表
		String cm = agencyViewDao.getCodemode();
		// Builds a map from code length to [level, parent code length]. For "3-2-2" it gives
		// 3→[1,0], 5→[2,3] and 7→[3,5].
		String[] cms = cm.split("-");
		Map<Integer, Integer[]> cmkey = new HashMap<Integer, Integer[]>();
		Integer length = 0;
		int index = 1;
		for (String s : cms) {
			Integer ls = Integer.valueOf(s);
			cmkey.put(ls + length, new Integer[] { index, length });
			index++;
			length += ls;
		}
		
		// The version starts at the stored value and is incremented once per record. The start
		// time is today's date as yyyyMMdd.
		Long version = agencyViewDao.getVersion();
		String stime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		for (int i = 1; i < list.size(); i++) {
			List<Object> rowData = list.get(i);
			Map rowMap = new HashMap();

			// Cells are matched to columns by position and trimmed. When the column has a value
			// set, the cell must equal some range's code or name, and it is replaced by that
			// range's guid. Otherwise the row throws.
			for (int j = 0; j < rowData.size(); j++) {
				String colcode = columnList.get(j).toString().toLowerCase();
				String value = (String) rowData.get(j);
				//去掉首尾空格
				if(value!=null && value.trim().length()>0){
					value = value.trim();
				}
				String csguid = null;
				List<DicRangeDTO> rangeList = colcode2range.get(colcode);
				//检查code对应值域是否有这个code,有的话返回guid
				if(value!=null && !"".equals(value) && rangeList!=null && rangeList.size()>0){
					for(DicRangeDTO rangeDTO : rangeList){
						String code = rangeDTO.getCode();
						if(code.equals(value)){
							csguid = rangeDTO.getGuid();
							break;
						}else if(rangeDTO.getName()!=null && rangeDTO.getName().equals(value)){
							csguid = rangeDTO.getGuid();
							break;
						}
					}
					if(csguid==null){
						throw new DataSetAppException("11003608", "业务要素值域对象为NULL");
					}else{
						value = csguid;
					}
				}
				rowMap.put(colcode, value);
			}
			// Pads any missing trailing columns with null so that every column key exists in the
			// row map.
			if(rowData.size() < columnList.size()){
				for (int colIndex = rowData.size(); colIndex < columnList.size(); colIndex++) {
					rowMap.put(columnList.get(colIndex).toString().toLowerCase(), null);
				}
			}
			rowMap.remove("");
			
			// 检查财政编码是否合法
			String province = (String)rowMap.get("province");

			// A blank province becomes the current user's province. A non-blank one must exist,
			// and in either case the province must be a leaf.
			province = checkProvinceForDsrangeImport(province, proMap);
			rowMap.put("province", province);
			
			String admdiv = (String)rowMap.get("admdiv");
			try{
				// A blank admdiv becomes the guid of province code '87'. Any lookup failure is
				// rethrown with the row's code.
				admdiv =  checkValueForDsrangeImport(admdiv);
			}catch(Exception e){
				throw new AppException("error", "值集创建财政输入错误，编码为"+rowMap.get("code")+",创建财政为"+admdiv);
			}
			rowMap.put("admdiv", admdiv);
			Object impYear = rowMap.get("year");
			Object impProvince = rowMap.get("province");
			// Rejects any row whose province differs from the user's selected province.
			checkAllowImportYear(impYear, dsdto, impProvince);	
			
			// After the check above, every row that gets here carries the selected province, so
			// this list holds that one value.
			if(!provinceList.contains(impProvince.toString())){
				provinceList.add(impProvince.toString());
			}
			String fyear = (String)rowMap.get("year");
			// The year must exist in fw_t_year. The years set must end up with exactly one entry.
			if(!checkValueForYear(fyear)){
				throw new AppException("error", "值集财年输入错误，编码为"+rowMap.get("code")+",财年为"+fyear);
			}
			years.add(fyear);
			DataSetRangeDTO dto = new DataSetRangeDTO();
			dto.putAll(rowMap);
			String p = dto.getProvince();
			if(pro2codeMap.get(p) == null)
			{
				pro2codeMap.put(p, new ArrayList<String>());
			}
			if(provinceMap.get(p) == null)
			{
				provinceMap.put(p, new ArrayList<DataSetRangeDTO>());
			}
			provinceMap.get(p).add(dto);
			String dtoguid = dto.loadSysGuid();
			guidMap.put(dtoguid, dto);
			code2guid.put(dto.getCode(), dtoguid);
			String code = dto.getCode();
			//fill range info
			dto.setDsguid(dsdto.getGuid());
			// Post-increment: the first row gets the fetched version, the next row gets that value
			// plus one, and so on.
			dto.setVersion(version++);
			dto.setCreatetime();
			dto.put("status", DicEnum.DIC_WORK.toString());
			dto.setPinyin(DicUtil.getPinYinHeadChar(dto.getName()));
			// The CRC is computed before province, year, start time, appid, isleaf, level and
			// parent are set below.
			dto.setCrc(DicUtil.generateCRC(dto));
			
			dto.setProvince((String)rowMap.get("province"));
			dto.setYear(Integer.parseInt((String)rowMap.get("year")));
			dto.setStarttime(stime);
			
			dto.put("appid","fasp");
			dto.setIsleaf("1");
			
			try{
				// The level comes from the code length. A length that matches no cumulative
				// segment yields a null entry, which is reported as a level error. With "3-2-2", a
				// code of length 5 is level 2.
				dto.setLevelno(cmkey.get(code.trim().length())[0]+"");
			}catch(Exception e){
				throw new AppException("error", "编码为"+dto.getCode()+"的层级错误！");
			}
			
			// Level-1 codes get superguid "0". Otherwise the parent is the code prefix of the
			// parent length: "00101" has parent "001". An unseen parent is recorded as null, to be
			// filled later by a parent row in the file or by a database lookup.
			if(cmkey.get(code.trim().length())[0]==1){
				dto.setSuperguid("0");
			}else{
				String superCode = code.substring(0, cmkey.get(code.trim().length())[1]);
				if(code2guid.get(superCode)!=null){
					dto.setSuperguid(code2guid.get(superCode));
				}else{
					code2guid.put(superCode, null);
				}
				if(scode2guid!=null && scode2guid.get(superCode)==null){
					scode2guid.put(superCode, new ArrayList<String>());
				}
				scode2guid.get(superCode).add(dtoguid);
			}

			// If earlier rows named this code as their parent, they now receive this row's guid,
			// so parents may appear after their children in the file.
			if(scode2guid.get(code)!=null){
				List<String> subGuidList = scode2guid.get(code);
				for(String guid : subGuidList){
					guidMap.get(guid).setSuperguid(dtoguid);
				}
			}
			//检查同一财政下编码是否唯一
			if(dsrangeMap.isEmpty()){
				dsrangeMap.put(code+":"+province, province);
			}else{
				if(dsrangeMap.containsKey(code+":"+province)){
					if(province.equalsIgnoreCase(dsrangeMap.get(code+":"+province))){
						throw new DataSetAppException("error", "导入数据中存在重复的编码：编码"+code+",财政"+province);
					}else{
						dsrangeMap.put(code+":"+province, province);
					}
					
				}else{
					dsrangeMap.put(code+":"+province, province);
				}
			}
			
		}

		if(years.size()>1){
			throw new AppException("error", "请导入同一年份的数据！");
		}
		
		// Collects the parent codes that never appeared in the file. Each one is looked up among
		// the existing ranges of the element, and the matched guid is set on the waiting children.
		// A code with no match throws.
		Set<Map.Entry<String, String>> set = code2guid.entrySet();
		ArrayList<String> valueList = new ArrayList<String>();
		for (Map.Entry<String, String> e : set) { 
			if(e.getValue()==null){
				valueList.add(e.getKey());
			}
	    } 
		if(valueList.size()>0){
			for(String value : valueList){
				String wheresql = " code = '"+value+"'  ";
				List<DicRangeDTO> l = dataSetService.getRangesByWhereSql(dsdto.getElementcode(), wheresql);
				if(l!=null&&l.size()>0){
					for(DicRangeDTO dto : l){
						String code = dto.getCode();
						String guid = dto.getGuid();
						if(scode2guid.get(code)!=null){
							List<String> guids = scode2guid.get(code);
							for(String g : guids){
								guidMap.get(g).setSuperguid(guid);
							}
						}
					}
				}else{
					throw new DataSetAppException("11003608", "上级编码["+value+"]"+"业务要素值域对象为NULL");
				}
			}
		}
		// Existing agencies go through the same "code:province" check, so a new code already used
		// in the same province throws 11003626.
		List<Map<String,Object>> agencys = agencyViewDao.getAgencys();
		for(Map<String,Object> map : agencys){
			String code = map.get("code").toString();
			String province = map.get("province").toString();
			//检查同一财政下编码是否唯一
			if(dsrangeMap.isEmpty()){
				dsrangeMap.put(code+":"+province, province);
			}else{
				if(dsrangeMap.containsKey(code+":"+province)){
					if(province.equalsIgnoreCase(dsrangeMap.get(code+":"+province))){
						throw new DataSetAppException("11003626", "编码为"+code+",财政为"+province+"的"+"业务要素值域编码已经存在");
					}else{
						dsrangeMap.put(code+":"+province, province);
					}
					
				}else{
					dsrangeMap.put(code+":"+province, province);
				}
			}
		}
		// Partition conditions are switched to each province for its import and then set back to
		// the user's selected year and province.
		String year = SecureUtil.getUserSelectYear()+"";
		String selectProvince = SecureUtil.getUserSelectProvince();
		for(String province : provinceList){
			List<DataSetRangeDTO> dsrangeList = provinceMap.get(province);
			setPackagesService.setPartitionConditions(year, province);
			for(DataSetRangeDTO dataSetRangeDTO:dsrangeList)
			{
				// Every imported record gets each TYPEFLAG column set to "1". The column list is
				// queried again for each record.
				Map map = getTypeFlagCols();
				if(map!=null)
				{
					Set keys = map.keySet();
					Iterator<String> it = keys.iterator();
					while(it.hasNext())
					{
						String str = it.next();
						
						dataSetRangeDTO.put(str, map.get(str));
					}
				}
				
			}
			// After each province is imported, a KEY_AGENCY_ADD message carrying its records is
			// sent. A failed send throws 11003607.
			importRanges(dsdto.getElementcode(), dsrangeList);
			Message ms = dicUtil.getDicMessage(DicKeyEnum.KEY_AGENCY_ADD, dsrangeList);
			if (!DicUtil.sendSyncMessage(ms)) {
				throw new DataSetAppException("11003607", "业务要素值域新增失败");
			}
		}
		setPackagesService.setPartitionConditions(year, selectProvince);
	}
	
	/*
	 * Get Column Code and CSID
	 */
	private Map<String, String> getColumnCode(String colName, String tablecode)  throws AppException{
		// Scans the table's dictionary columns for one whose name equals the caption. If none
		// matches, columncode is null while csid holds the last column's csid, which the caller
		// ignores.
		List<DicColumnDTO> diccolList = tableQueryService.getDicColumnByTablecode(tablecode);
		String columnCode = null;
		String csid = null;
		for (DicColumnDTO columnDTO :diccolList) {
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
	/**
	 * Progress is not recorded: setConsole ignores its arguments and getConsole returns null.
	 */
	public void setConsole(String guid,double progress, String message) {}
	public Map getConsole(String guid) {return null;}

	/**
	 * 把Excel第一个工作表从第二行开始的数据，转换成二维列表
	 * 
	 * @param reader
	 *            InputStream
	 * @return List 二维列表
	 * @throws AppException
	 * @throws IOException
	 */
	private List<List> parseExcel(InputStream reader) throws AppException, IOException, InvalidFormatException {
		// 初始化结果集
		List<List> result = new ArrayList<List>();
		// 创建工作簿
		Workbook workbook = WorkbookFactory.create(reader);
		// 获取第一个工作表
		Sheet sheet = workbook.getSheetAt(0);
		// 获取最后一行数据行号
		int rowCount = sheet.getLastRowNum();
		// Starts at sheet row index 1, skipping the first row. Rows never written are skipped, so
		// later rows shift up in the result.
		for (int rowIndex = 1; rowIndex <= rowCount; rowIndex++) {
			// 获取索引对应数据行
			Row row = sheet.getRow(rowIndex);
			if (row != null) {
				// 初始化行结果
				List<Object> rowData = new ArrayList<Object>();
				// 获取数据列个数
				int columnCount = row.getLastCellNum();
				// getLastCellNum is one past the last cell index. Missing cells become null
				// entries, which keeps the positions aligned.
				for (int columnindex = 0; columnindex < columnCount; columnindex++) {
					// 初始化数据列对象
					Cell cell = row.getCell(columnindex);
					// 将当前格转换成对应的值
					Object cellStr = getCellString(cell);
					// 将单元加入行数组
					rowData.add(cellStr);
				}
				// 将每一行的数组，加入到集合中
				result.add(rowData);
			}
		}
		return result;
	}

	/**
	 * Numeric and formula cells are formatted with at most seven decimals, so 101.0 gives "101"
	 * and 1.5 gives "1.5". Boolean cells become "true" or "false". Blank, error and unknown cells
	 * give null.
	 */
	private Object getCellString(Cell cell) throws AppException {
		Object result = null;
		if (cell != null) {
			// 获取单元类型
			int cellType = cell.getCellType();
			switch (cellType) {
			// 数值型
			case HSSFCell.CELL_TYPE_NUMERIC:
			// 公式型
			case HSSFCell.CELL_TYPE_FORMULA:
				result = new DecimalFormat("0.#######").format(cell.getNumericCellValue());
				break;
			// String型
			case HSSFCell.CELL_TYPE_STRING:
				result = cell.getStringCellValue();
				break;
			// 空白
			case HSSFCell.CELL_TYPE_BLANK:
				result = null;
				break;
			// BOOLEAN型
			case HSSFCell.CELL_TYPE_BOOLEAN:
				result = String.valueOf(cell.getBooleanCellValue());
				break;
			case HSSFCell.CELL_TYPE_ERROR:
				result = null;
				break;
			default:
				break;
			}
		}
		return result;
	}

	/**
	 * 检查创建财政输入的正确性
	 * 
	 * @param value
	 *            财政编码或财政GUID
	 * @return 财政GUID
	 * @throws AppException
	 *             mvc上层异常
	 */
	public String checkValueForDsrangeImport(String value) throws AppException {
		// A blank value resolves to the guid of the province with code '87'. Any failure,
		// including a missing row, becomes an AppException.
		if (value == null || "".equals(value)) {// 如果为空则默认为全国（编码87）的财政
			try {
				List<Map> da = dataSetDao
						.queryForList("SELECT t.* FROM  fasp_t_pubprovince t where t.code='87'");
				Map m = da.get(0);
				value = (String) m.get("guid");
			} catch (Exception e) {
				throw new AppException("", "数据库中FASP_T_PUBPROVINCE表中数据错误，没有全国信息.");
			}
		} else {// 如果值不为空
			int length = value.length();
			// Values shorter than 32 characters are treated as codes and longer ones as guids.
			// Both paths return the guid of the matched row, with single quotes doubled in the
			// query.
			if (length < 32) {// 输入的值为code
				List<Map> datas = dataSetDao.queryForList(
						"SELECT t.* FROM  fasp_t_pubprovince t where t.code='" + value.trim().replace("'", "''") + "'");
				if (datas == null || datas.size() < 1) {
					throw new AppException("", "未找到匹配的财政信息.");
				}
				Map dsrdto = datas.get(0);
				value = (String) dsrdto.get("guid");
			} else {// 输入的值为guid
				List<Map> datas = dataSetDao.queryForList(
						"SELECT t.* FROM  fasp_t_pubprovince t where t.guid='" + value.trim().replace("'", "''") + "'");
				if (datas == null || datas.size() < 1) {
					throw new AppException("", "未找到匹配的创建财政信息.");
				}
				Map dsrdto = datas.get(0);
				value = (String) dsrdto.get("guid");
			}
		}
		return value;
	}

	/**
	 * <p>
	 * 根据编码方式校验编码
	 * 
	 * @param codemode
	 *            编码方式
	 * @param code
	 *            编码
	 * @param index
	 *            行号
	 * @return 错误信息，校验通过时为空字符串
	 */
	public String checkCode(String codemode, String code, int index) {
		// 定义返回结果str
		String msg = "";
		// 定义失败信息
		String nullstr = "error-";
		// 定义编码要求
		String coderule = "第"+index+"行编码"+code+"错误，只能由字母，数字和下划线组成";
		// 校验是否正则
		if (!code.matches("^[a-zA-Z0-9_]+$")) {
			nullstr = nullstr + coderule;
			return nullstr;
		}
		// 定义码表切割
		String[] num = codemode.split("-");
		// 获取编码长度
		int codelength = code.length();
		int length = 0;
		boolean flag = true;
		// Adds up the segment lengths and checks whether the code length equals any running total.
		// With "3-2-2", "00101" has length 5, which matches the total 3+2.
		for (int i = 0; i < num.length; i++) {
			length += Integer.parseInt(num[i]);
			if (length == codelength) {
				flag = false;
			}
		}
		// Errors are prefixed "error-"; a valid code returns "".
		if (flag) {
			msg = "第"+index+"行编码"+code+"不符合编码方式" + codemode + "的定义!";
			nullstr = nullstr + msg;
			return nullstr;
		}
		msg = "";
		return msg;
	}
	
	/**
	 * Saves a batch of range DTOs to the agency table, adds a version record for each and
	 * refreshes the leaf flags. It then calls the sync procedure. An empty batch throws. The
	 * method returns true unless an exception is thrown.
	 */
	public boolean importRanges(String elementcode,List<DataSetRangeDTO> dtos) throws AppException{
		//不允许导入空值域对象集合
		if(DicUtil.checkIsNull(dtos))
			throw new DataSetAppException("11003603", "业务要素值域对象集合为NULL");
		//检查值集编码是否为数据集合编码，如果不是转成业务要素
		DataSetViewDTO view = dataSetViewService.getDataSetViewByElementCode(elementcode);
		// An element code that names a dataset view is replaced by the element code of its
		// underlying dataset.
		if(view!=null){//数据集合
			elementcode = dataSetService.getDataSetByGuid(view.getDsguid()).getElementcode();
		}
		
		DataSetDTO ds = dataSetService.getDataSetByElementCode(elementcode);
	
		String currentTime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		List<DataSetRangeVersionDTO> dsrvdtos = new ArrayList<DataSetRangeVersionDTO>();
		String oracleDate = StringUtil.getSysDBDate();
		for(DataSetRangeDTO rangeDTO : dtos){
			if(DicUtil.checkIsNull(rangeDTO.getDsguid())){
				rangeDTO.setDsguid(ds.getGuid());
			}
			String startTime = rangeDTO.getStarttime();
			if(DicUtil.checkIsNull(startTime)){
				startTime = currentTime;
			}
			// Start and end times are compared as yyyyMMdd numbers. A start after today, or an end
			// on or before today, sets the status to stop.
			if(Long.valueOf(startTime) > Long.valueOf(currentTime)){
				rangeDTO.put("status", DicEnum.DIC_STOP.toString());
			}
			String endTime = rangeDTO.getEndtime();
			if(!(DicUtil.checkIsNull(endTime))){
				if(Long.valueOf(currentTime) >= Long.valueOf(endTime)){
					rangeDTO.put("status", DicEnum.DIC_STOP.toString());
				} 
			}
			DataSetRangeVersionDTO dsrvdto = getRangeVersion(rangeDTO,oracleDate);
			dsrvdtos.add(dsrvdto);
		}
		
		
		// Resolves the physical table name for the isleaf updates below.
		String dbTabName = Fasp2DaoCacheUtil.getTableName("FASP_T_PUBAGENCY");
	
		
		// When the ranges are added and a code mode exists, isleaf is recalculated for the whole
		// table. A record is marked 0 if any record whose status is not '3' names it as parent,
		// and 1 otherwise. Versions are saved only after a successful add.
		if(agencyViewDao.addRanges(dtos)){
			String codeMode = agencyViewDao.getCodemode();
			//定义了码表时重新计算末级标志
			if (!DicUtil.checkIsNull(codeMode)) {
				String sql = " update " +dbTabName+ " set isleaf = '0' where guid in(select superguid from "+dbTabName+" where status != '3') ";
				dao.execute(sql);
				sql = " update " +dbTabName+ " set isleaf = '1' where guid not in (select superguid from "+dbTabName+" where status != '3') ";
				dao.execute(sql);
			}
			agencyViewDao.saveDataSetRangeVersions(dsrvdtos, OperationEnum.ADD);
		}
		dicUtil.getDicMessage(DicKeyEnum.KEY_DICDATASETRANGETABLE_ASYNADD, ds);
		// Runs the PL/SQL procedure for 'AGENCY' after every batch, whether or not addRanges
		// succeeded.
		String sql = " begin DSR_SYN_PUB_TO_P#PUP('AGENCY'); end; ";
		agencyViewDao.execute(sql);
		return true;
	}
	
	/**
	 * Copies the range into a version record. If the selected year is later than the database
	 * year, the version becomes that year followed by "0101". If they are equal, it becomes the
	 * first eight characters of the database date. Otherwise the copied version stays. The guid
	 * joins dsguid, range guid, version and update time.
	 */
	private DataSetRangeVersionDTO getRangeVersion(DataSetRangeDTO range,String oracleDate) throws AppException{
		DataSetRangeVersionDTO dsrvdto = new DataSetRangeVersionDTO();
		//fill rangeversion info
		
		dsrvdto.putAll(range);
		Integer oracleYear = Integer.valueOf(StringUtil.getSysDBYear());
		Integer currntYear = SecureUtil.getUserSelectYear();
		if(currntYear>oracleYear){
			dsrvdto.setVersion(new Long(currntYear.toString()+"0101"));
		}else if(currntYear.intValue()==oracleYear.intValue()){
			dsrvdto.setVersion(new Long(oracleDate.substring(0, 8)));
		}
		
		dsrvdto.setRangeguid(range.getGuid());
		dsrvdto.setUpdatetime(oracleDate);
		String guid = dsrvdto.getDsguid()+range.getGuid()+dsrvdto.getVersion()+dsrvdto.getUpdatetime();
		dsrvdto.setGuid(guid);
		dsrvdto.setPinyin(range.getPinyin());
		return dsrvdto;
	}
	
	/**
	 * Returns false when fw_t_year has no row for the given year.
	 */
	public boolean checkValueForYear(String year) {
		boolean flag = true;
		String sql = "SELECT count(1) FROM fw_t_year T where t.year=?";
		ArrayList<String> argList = new ArrayList<String>();
		argList.add(year);
		int i = dataSetDao.queryForInt(sql, argList);
		if(i==0){
			return false;
		}
		return flag;
	}
	
	/**
	 * Resolves the province code for a row. A blank value takes the current user's province;
	 * otherwise the trimmed code must exist in fasp_t_pubprovince. The leaf check is cached in
	 * proMap. The value is returned as given, without trimming.
	 */
	public String checkProvinceForDsrangeImport(String province, Map<String, String> proMap) throws AppException {
		if (province == null || "".equals(province)) {// 如果为空则默认为user的财政编码
			UserDTO userDTO = SecureUtil.getCurrentUser();
			province = userDTO.getProvince();
		} else {// 如果值不为空
			// 检查code是否正确
			ArrayList<String> argList = new ArrayList<String>();
			argList.add(province.trim());
			int i = dataSetDao.queryForInt(
					"SELECT count(1) FROM  fasp_t_pubprovince t where t.code=?", argList);
			if (i == 0) {
				throw new AppException("error", "值集财政输入错误，财政为" + province);
			}
		}// 检查是否为末级财政
		if(!proMap.containsKey(province)){
			List<Map> datas = dataSetDao.queryForList(
					"SELECT t.* FROM  fasp_t_pubprovince t where t.code='" + province.trim() + "'");
			Map dsrdto = datas.get(0);
			if(!"1".equals(dsrdto.get("isleaf").toString())){
				throw new AppException("error", "财政" +province+ "为"+ "非末级财政，不应该产生单位数据！");
			}else{
				proMap.put(province, "1");
			}
		}
		return province;
	}
	
	/**
	 * Only the province is checked: a non-null province must equal the user's selected province,
	 * and null passes.
	 */
	public void checkAllowImportYear(Object year, DataSetDTO dto,
			Object province) throws AppException {
		String userSelectProvince = SecureUtil.getUserSelectProvince();
		if ((province != null) && (!userSelectProvince.equals(province))) {
			throw new AppException("",
					"导入数据中存在 和 当前所选财政区划不同的数据，请填写当前选择的财政区划");
		}
	}
	/**
	 * 批量导入时的年份校验，目前不做任何校验
	 * @param year
	 * @param dto
	 * @param province
	 * @param m
	 * @throws AppException
	 */
	public void checkAllowBatchImportYear(Object year, DataSetDTO dto,
			Object province, int m) throws AppException {
	}
	/**
	 * 验证导入单位编码是否已经存在
	 * @param codeList
	 * @return 已经存在的编码
	 * @throws AppException
	 */
	public List checkCodeIsExist(List codeList) throws AppException{
		// Runs one count query per code against P#FASP_T_PUBAGENCY. A code that is repeated in the
		// list is reported once for each occurrence.
		List err_code = new ArrayList();
		if(codeList==null||codeList.isEmpty()){
			return err_code;
		}
		for(int i=0;i<codeList.size();i++){
			String code =(String) codeList.get(i);
			String sql = " select count(1) from  P#FASP_T_PUBAGENCY where code=? ";
			ArrayList<String> argList = new ArrayList<String>();
			argList.add(code);
			int count = dataSetDao.queryForInt(sql, argList);
			if(count>0){
				err_code.add(code);
			}
		}
		return err_code;
	}

}
