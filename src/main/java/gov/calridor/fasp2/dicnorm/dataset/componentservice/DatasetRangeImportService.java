/*
 * Imports the rows of the first sheet of an uploaded xls or xlsx workbook as value-range entries
 * of one dataset. setFile parses the cells with parseExcel and getCellString, requires one shared
 * fiscal year and codes not yet in the table, and maps header names to column codes through
 * getColumnCode. It then trims every data row to the known columns and passes the rows to
 * dsrangeImportWithMode, which derives levels and parents from the dataset's code mode, or to
 * dsrangeImportWithNoMode, which imports flat rows for province 87 only. Both paths check each
 * row, reject duplicate codes within the file and in the table, and insert batches per province
 * after setting partition conditions. An AppException from either path becomes the "succ" message
 * of the returned map; other exceptions propagate.
 */
package gov.calridor.fasp2.dicnorm.dataset.componentservice;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.enumclass.DataSetEnum;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.service.SetPackagesService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.dicnorm.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dicnorm.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.DataSetRangeService;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.DataSetService;
import gov.calridor.fasp2.dicnorm.dataset.service.impl.StructureService;
import gov.calridor.fasp2.dicnorm.dto.DicRangeDTO;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.fileimport.IFileImport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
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
 * 业务要素值域excel导入接口服务类
 */
public class DatasetRangeImportService implements IFileImport{
	/**
	 * Loads the dataset definition and the value-range entries of referenced ranges; injected
	 * through its setter and null until then.
	 */
	private DataSetService dataSetService = null;

	/**
	 * Supplies the dataset's column definitions that getColumnCode matches header names against.
	 */
	private StructureService structService = null;

	/**
	 * Runs every direct SQL query and count in this class.
	 */
	private DataSetDaoSupport dataSetDao = null;

	/**
	 * Receives partition conditions (year, province) before each batch insert and again after all
	 * batches.
	 */
	private SetPackagesService setPackagesService = null;
	
	/**
	 * Performs the batch insert of the built range entries.
	 */
	private DataSetRangeService dataSetRangeService = null;
	
	/**
	 * @return the setPackagesService
	 */
	public SetPackagesService getSetPackagesService() {
		return setPackagesService;
	}


	/**
	 * @param setPackagesService the setPackagesService to set
	 */
	public void setSetPackagesService(SetPackagesService setPackagesService) {
		this.setPackagesService = setPackagesService;
	}


	public DataSetService getDataSetService() {
		return dataSetService;
	}


	public void setDataSetService(DataSetService dataSetService) {
		this.dataSetService = dataSetService;
	}


	public StructureService getStructService() {
		return structService;
	}


	public void setStructService(StructureService structService) {
		this.structService = structService;
	}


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

	/**
	 * 导入实现方法，解析excel文件并导入业务要素值域
	 */
	@Override
	public Map setFile(String guid, Map fileinfo, InputStream is )
			throws Exception {
		// fileinfo carries the extension under "ext" and a JSON string under "param", whose own
		// "param" key holds the dataset guid.
		String filetype = (String)fileinfo.get("ext");
		String json = (String)fileinfo.get("param");
		Map map = JsonUtils.jsonToMap(json);
		String dsGuid = (String)map.get("param");
		String errormsg = "";
		// The dataset is loaded before the extension check, so an unsupported file still costs
		// this lookup before null is returned.
		DataSetDTO normDSDto = dataSetService.getDataSetByGuid(dsGuid,this.getVersion());
		if(DicUtil.checkIsNull(filetype)||!("xls".equals(filetype)||"xlsx".equals(filetype))){
			return null;
		}
		// Because parseExcel skips the sheet's first row, entry 0 here is the header row and each
		// later entry is a data row with the code in cell 0 and the year in cell 3.
		List<List> list = parseExcel(is);
		List<String> columnList = new ArrayList<String>();
		Map<String, String> colcode2csid = new HashMap<String, String>();
		Map<String, List<DicRangeDTO>> colcode2range = new HashMap<String, List<DicRangeDTO>>();
		Map returMap = new HashMap();
		
		List code_list = new ArrayList();
		List<String> year_list = new ArrayList<String>();
			
		//获得编码list
		for (int i = 1; i < list.size(); i++) {
			List codeinfo = list.get(i);
			String code_imp = (String)codeinfo.get(0);
			code_list.add(code_imp);
			//获得年份列表
			String year_imp = (String)codeinfo.get(3);
			year_list.add(year_imp);
		}
		
		// A null first year becomes the string "null" through the concatenation, so it is caught
		// by the equalsIgnoreCase test; later years must equal it exactly as strings, e.g.
		// "2024","2024" passes while "2024","2025" returns the mixed-year message.
		if(year_list!=null&&year_list.size()>0){
			//校验年份
			String year_a = year_list.get(0)+"";
			//判断所有的财年
			if("".equals(year_a.trim())||null==year_a||"null".equalsIgnoreCase(year_a)){
				//财年是空的
				returMap.put("succ", "导入失败，导入数据的财年不能为空或者空字符串！");
				return returMap;
			}
			for (String y : year_list) {
				if(y==null){
					returMap.put("succ", "导入失败，导入数据的财年不能为空或者空字符串！");
					return returMap;
				}
				if(!year_a.equals(y)){
					returMap.put("succ", "导入失败，导入数据的所有财年必须为同一个财年，不能导入不同财年的数据！" );
					return returMap;	
				}
			}
		}
		
		//数据库中不能存在相同编码的值域对象
		List<String> resp = this.checkCodeIsExist(code_list,normDSDto.getTablecode());
		if(resp!=null&&!resp.isEmpty()){
			//拼接编码
			String msg = "";
			for (String err_code : resp) {
				msg = msg+","+err_code;
			}
			returMap.put("succ", "导入失败，以下编码已经存在：【"+msg+"】,请查正！");
			return returMap;
		}
		
		
		List colsList = list.get(0);
		columnList.add("CODE");
		columnList.add("NAME");
		columnList.add("REMARK");
		columnList.add("YEAR");
		columnList.add("PROVINCE");
		columnList.add("ADMDIV");
		// Columns 0 to 5 are fixed as CODE, NAME, REMARK, YEAR, PROVINCE and ADMDIV in that order.
		// Later headers are matched by display name to dataset columns. Headers that match nothing
		// are not added, and the cells under them are removed from the data rows.
		List<Integer> skipList = new ArrayList<Integer>();
		// Example: if the header at index 7 matches no dataset column name, skipList becomes [7]
		// and columnList gets no entry for it, so columnList positions stay aligned with the cells
		// kept.
		for (int i = 6; i < colsList.size(); i++) {
			String colName = (String)colsList.get(i);
			String columnCode = null;
			String csid = null;
			if(!DicUtil.checkIsNull(colName)){
				Map<String, String> valueMap = getColumnCode(colName, normDSDto);
				columnCode = valueMap.get("columncode");//业务要素字段的编码
				csid = valueMap.get("csid");//业务要素字段的值域guid
			}
			// Range entries are loaded once per mapped column, keyed by the lower-cased column
			// code, so the import paths can translate cell text to entry guids without further
			// queries.
			if(columnCode!=null&&columnCode.trim().length() >0){
				columnList.add(columnCode);
				if(csid!=null&&csid.trim().length()>0){
					colcode2csid.put(columnCode.toLowerCase(), csid);
					List<DicRangeDTO> rangeList = dataSetService.getRangesByDsGuid(csid,this.getVersion());
					colcode2range.put(columnCode.toLowerCase(), rangeList);
				}
			}else{
				skipList.add(i);
			}
		}
		// Indexes are removed from highest to lowest so earlier removals don't shift later ones:
		// with skipList [7,9], removing 9 then 7 keeps both targets right. Dropping trailing cells
		// keeps each row no wider than columnList, which the import loops index by position.
		for (int i = 1; i < list.size(); i++) {
			List row = list.get(i);
			for (int k = skipList.size() - 1; k >= 0; k--) {
				int idx = skipList.get(k).intValue();
				if (idx < row.size()) row.remove(idx);
			}
			while (row.size() > columnList.size()) row.remove(row.size() - 1);
		}
		long cu = System.currentTimeMillis();
		try{
			// A blank code mode selects the flat import; any other value is parsed as a
			// dash-separated list of level lengths.
			if(DicUtil.checkIsNull(normDSDto.getCodemode())){//如果没有编码模式的导入
				this.dsrangeImportWithNoMode(normDSDto, list, columnList, colcode2range);//导入业务要素值域
			}else{
				this.dsrangeImportWithMode(normDSDto, list, columnList, colcode2range);//导入业务要素值域
			}
		}catch (AppException e) {
			errormsg = e.getMessage();
		}
		if(errormsg.trim().length()>0){
			returMap.put("succ", errormsg);
		}else{
			returMap.put("succ", "导入成功");
		}
		return returMap;
	}
	


	/**
	 * 按编码模式导入
	 * @param dsdto
	 * @param list
	 * @param columnList
	 * @param colcode2range
	 * @throws AppException
	 */
	private void dsrangeImportWithMode(DataSetDTO dsdto, List<List> list,
			List<String> columnList, Map<String, List<DicRangeDTO>> colcode2range)  throws  AppException {
		// provinceMap groups built entries for per-province insertion; guidMap finds an entry by
		// its generated guid to patch its parent later; pro2codeMap holds codes seen per province;
		// scode2guid lists child guids under a parent code; in code2guid a null value marks a
		// parent code not yet seen in the file.
		Map<String, List<DataSetRangeDTO>> provinceMap = new HashMap<String, List<DataSetRangeDTO>>();
		
		Map<String, DataSetRangeDTO> guidMap = new HashMap<String, DataSetRangeDTO>();
		Map<String, List<String>> pro2codeMap = new HashMap<String, List<String>>();
		
		Map<String, List<String>> scode2guid = new HashMap<String, List<String>>();
		Map<String, String> code2guid = new HashMap<String, String>();
		List<String> provinceList = new ArrayList<String>();
		//收集导入数据中所有的年份信息
		Map<String,String> yearMap = new HashMap<String,String>();
		
		//业务要素编码模式处理
		String cm = dsdto.getCodemode();
		String[] cms = cm.split("-");
		
		//收集code和层次的关系
		Map<Integer,Integer[]> cmkey = new HashMap<Integer,Integer[]>();
		// Each level is keyed by its cumulative code length and stores its level number and the
		// parent prefix length; code mode "2-2-3" gives 2→[1,0], 4→[2,2], 7→[3,4]. Every imported
		// code's length must be one of these keys for the lookups below.
		Integer length = 0;
		int index = 1;
		for (String s : cms) {
			Integer ls = Integer.valueOf(s);
			//按该层次编码长度存放层次号和上级编码长度
			cmkey.put(ls+length, new Integer[] { Integer.valueOf(index),length });
			index++;
			length += ls;

		}
		// Today's date as yyyyMMdd becomes the start time of every entry in this import.
		String stime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		
		
		for (int i = 1; i < list.size(); i++) {
			List<Object> rowData = list.get(i);
			Map rowMap = new HashMap();
			// Cells map to column codes by position in columnList, lower-cased to match the keys
			// used throughout.
			for (int j = 0; j < rowData.size(); j++) {
				String colcode = columnList.get(j).toString().toLowerCase();
				String value = (String)rowData.get(j);
				if(value!=null&&value.trim().length()>0){
					value = value.trim();
				}
			
				String csguid = null;
				List<DicRangeDTO> rangeList = colcode2range.get(colcode);
				// For a column bound to a range, a non-null cell value is replaced by the guid of
				// the first entry whose code or name equals it; e.g. "01" matching an entry with
				// code "01" stores that entry's guid. No match aborts the whole import with
				// 11003608.
				if(rangeList!=null&&rangeList.size()>0&&value!=null){
					for (DicRangeDTO rangeDTO : rangeList) {
						String code = rangeDTO.getCode();
						if (value.equals(code)) {
							csguid = rangeDTO.getGuid();
							break;
						} else {
							if(rangeDTO.getName()!=null && value.equals(rangeDTO.getName())){
								csguid = rangeDTO.getGuid();
								break;
							}
						}
					}
					if(csguid == null)
						throw new  DataSetAppException("11003608","业务要素值域对象为NULL");
					value = csguid;
				}
				rowMap.put(colcode, value);
			}
			// Columns past the row's last cell are stored as null so the required-field check
			// below still sees them.
			if (rowData.size() < columnList.size()) {
				for (int colIndex = rowData.size(); colIndex < columnList.size(); colIndex++) {
					String colCode = columnList.get(colIndex);
					rowMap.put(colCode.toString().toLowerCase(), null);
				}
			}
			
			// provinceList keeps provinces in first-seen order, which sets the order of insertion
			// batches.
			if(!provinceList.contains(rowMap.get("province"))){
				provinceList.add((String)rowMap.get("province"));
			}
			
				// An admdiv code is replaced by its province guid; a blank value becomes the guid
				// of code 87.
				String admdiv = (String)rowMap.get("admdiv");
				admdiv = this.checkValueForDsrangeImport(admdiv);
				rowMap.put("admdiv", admdiv);
				
				//校验财年是否存在
				String fyear = (String)rowMap.get("year");
				// Each year must exist in fw_t_year; yearMap gathers the distinct valid years.
				if(this.checkValueForYear(fyear)){
					yearMap.put(fyear, fyear);
				}else{
					throw new AppException("error","值集财年输入错误，编码为"+rowMap.get("code"));
				}
			
			//基础数据必填校验
			String columnSql = "select * from fasp_t_normdscolumn where upper(tablecode) = ? and upper(columncode) = ?";
			// One metadata query per column per row; a column marked nullable "1" is required.
			// Every code in columnList, including the six fixed ones, needs a row in
			// fasp_t_normdscolumn for get(0). The reported row number i+2 is the sheet's 1-based
			// row, since data entry i comes from sheet row index i+1.
			for (int colIndex = 0; colIndex < columnList.size(); colIndex++) {
				String columnCode = columnList.get(colIndex).toString().toUpperCase();
				List<DicColumnDTO> columnDtos = dataSetDao.query(columnSql,new Object[]{dsdto.getTablecode().toUpperCase(),columnCode.toUpperCase()},
						new FaspDTORowMapper(DicColumnDTO.class));
				DicColumnDTO dto = columnDtos.get(0);
				String nullable = dto.getNullable();
				if("1".equals(nullable)){
					if(DicUtil.checkIsNull(rowMap.get(columnCode.toLowerCase()))){
						throw new DataSetAppException("error","值集第"+(i+2)+"行"+dto.getName()+"不能为空");
					}
				}
			}
			//分区字段加验证
			String impP = (String)rowMap.get("province");
			// Any failure of the province check is replaced by a message naming the row's code;
			// the province must also equal the user's selected province.
			try{
				this.checkProvinceForDsrangeImport(impP);
			}catch(Exception e){
				throw new AppException("error","值集财政输入错误，编码为"+rowMap.get("code"));
			}
			
			if(!impP.equals(SecureUtil.getUserSelectProvince())){
				throw new AppException("","请填写当前选择的财政区划");
			}
			DataSetRangeDTO dto = new DataSetRangeDTO();
			dto.putAll(rowMap);
			
			
			//校验，不能存在重复编码
			String p = dto.getProvince();
			// A code repeated within the same province in this file aborts the import with
			// 11003605.
			if(pro2codeMap.get(p)==null)
				pro2codeMap.put(p, new ArrayList());
			List codeList = pro2codeMap.get(p);
			if(codeList.contains(dto.getCode())){
				throw new  DataSetAppException("11003605",dto+"业务要素值域对象集合存在重复的CODE");
			}
			codeList.add(dto.getCode());			
			if(provinceMap.get(p)==null)
				provinceMap.put(p, new ArrayList());
			List list1 = provinceMap.get(p);
			provinceMap.get(p).add(dto);
			// The generated guid is what guidMap, code2guid and scode2guid use to link parents and
			// children.
			String dtoguid = dto.loadSysGuid8();
			guidMap.put(dtoguid, dto);
			// Writing the code here overwrites a null placeholder left by an earlier child, so
			// that parent is no longer queried from the database.
			code2guid.put(dto.getCode(), dtoguid);

			String code = dto.getCode();
			dto.setDsguid(dsdto.getGuid());
			dto.setCreatetime();
			dto.setStatus(DicEnum.DIC_WORK);
			dto.setPinyin(DicUtil.getPinYinHeadChar(dto.getName()));
			// The CRC is taken before province and year are reset below, from the entry's values
			// at this point.
			dto.setCrc(DicUtil.generateCRC(dto));
			dto.setProvince(impP);
			dto.setYear(Integer.valueOf(rowMap.get("year").toString()));
			dto.setStarttime(stime);
			dto.put("appid","fasp");
			
			// Example with "2-2-3": code "0102" has length 4, so level 2 and parent prefix "01".
			// If "01" was already seen its guid becomes the parent; otherwise "01"→null is
			// recorded, and the child guid is listed under "01" in either case.
			dto.setLevelno(cmkey.get(Integer.valueOf(code.length()))[0]+"");
			if (cmkey.get(Integer.valueOf(code.length()))[0].intValue() == 1) {
				dto.setSuperguid("0");
			} else {
				String superCode = code.substring(0,
						cmkey.get(Integer.valueOf(code.length()))[1].intValue());
				if (code2guid.get(superCode) != null) {
					dto.setSuperguid(code2guid.get(superCode));
				} else {
					code2guid.put(superCode, null);
				}
				if (scode2guid.get(superCode) == null) {
					scode2guid.put(superCode, new ArrayList());
				}
				scode2guid.get(superCode).add(dtoguid);
			}
			// Handles a parent that appears after its children: every child guid already listed
			// under this code gets this entry's guid as parent.
			if (scode2guid.get(code) != null) {
				List<String> subGuidList = scode2guid.get(code);
				for (String guid : subGuidList) {
					guidMap.get(guid).setSuperguid(dtoguid);
				}
			}
		}
		//上级编码不在导入数据中的，从数据库中取上级guid
		Set<Map.Entry<String, String>> set = code2guid.entrySet();
		// Parent codes still null were not in the file; they are looked up in this dataset by
		// code, and children whose parent is not found there keep no parent guid set by this
		// method.
		ArrayList<String> valueList = new ArrayList<String>();
		for (Map.Entry<String, String> e : set) {
			if (e.getValue() == null) {
				valueList.add(e.getKey());
			}
		}
		if (valueList.size() > 0) {
			String wheresql = dataSetDao.createInSql("code", valueList);
			List<DicRangeDTO> l = dataSetService.getRangesByWhereSql(dsdto.getGuid(),wheresql,this.getVersion());
			for (DicRangeDTO dto : l) {
				String code = dto.getCode();
				String guid = dto.getGuid();
				if (scode2guid.get(code) != null) {
					List<String> guids = scode2guid.get(code);
					for (String g : guids) {
						guidMap.get(g).setSuperguid(guid);
					}
				}
			}
		}
		//根据不同的财政进行导入
		String year = SecureUtil.getUserSelectYear()+"";
    	// Partition year and province come from the user's session, not from the rows' year.
    	String selectProvince = SecureUtil.getUserSelectProvince();
		for (String province : provinceList) {
			
			List<DataSetRangeDTO> dsrangeList = provinceMap.get(province);
			//公共
			DataSetEnum isPublic = dsdto.getPublic();
			// Each entry is checked again against the table: a row with the same code and year up
			// to the entry's year counts unless it has status 3 with a cancel time not later than
			// that year. Private datasets also filter on the selected province; if isPublic is
			// neither value, no filter is added and any existing row blocks the import.
			for(DataSetRangeDTO d:dsrangeList){
				Integer _year = d.getYear();
				String _code = d.getCode();
				String whereSql = " ";
				List<Object> args = new ArrayList<Object>();
				if(isPublic==DataSetEnum.DIC_ISPUBLIC_NO){
					//私有年份，财政，code
					whereSql += " and code=? and year<="+_year+" and province=? " +
							" and (status!='3' or (status =3 and cancelTime>'"+_year+"' ) )";//年份内是否有做硬删除
					args.add(_code);
					args.add(selectProvince);
				}else if(isPublic==DataSetEnum.DIC_ISPUBLIC_YES){
					whereSql += " and code=? and year<="+_year +
							" and (status!='3' or (status =3 and cancelTime>'"+_year+"' ) )";//年份内是否有做硬删除
					args.add(_code);
				}
				String sql =new StringBuilder(" select * from ").append(dsdto.getTablecode()).append(" where 1=1 ").append(whereSql).toString();
				List<DicRangeDTO> l = dataSetDao.query(sql,args.toArray(),dataSetDao.getRowMapper(DicRangeDTO.class,null));
				//数据库中已存在相同编码则不允许导入
				if(l.size()>0){
					DicRangeDTO dicRangeDTO = l.get(0);
					throw new DataSetAppException("11003626","编码为"+dicRangeDTO.getCode()+"的"+"业务要素值域编码已经存在");
				}
			}
			// Partition conditions are set to the batch's province before its insert.
			setPackagesService.setPartitionConditions(year,province);
			//批量插入值域
			if(dsrangeList.size()>0){
			dataSetRangeService.importRanges(dsdto.getGuid(), dsrangeList);
			}

		}	
		
		// After all batches the partition returns to the user's selected year and province.
		setPackagesService.setPartitionConditions(year,selectProvince);
		
	}



	/**
	 * 按照没有编码模式导入
	 * @param dsdto
	 * @param list
	 * @param columnList
	 * @param colcode2range
	 * @throws AppException
	 */
	private void dsrangeImportWithNoMode(DataSetDTO dsdto, List<List> list,
			List<String> columnList, Map<String, List<DicRangeDTO>> colcode2range)  throws  AppException {

		// Same flow as the code-mode import, but every entry is a top-level row of province 87, so
		// no parent linking is needed.
		String stime = StringUtil.getDateBySimpleDateFormat("yyyyMMdd");
		
		Map<String, List<DataSetRangeDTO>> provinceMap = new HashMap<String, List<DataSetRangeDTO>>();
		
		Map<String, List<String>> pro2codeMap = new HashMap<String, List<String>>();
		List<String> provinceList = new ArrayList<String>();
		
		
		Map<String, String> code2guid = new HashMap<String, String>();
		
		for (int i = 1; i < list.size(); i++) {
			List<Object> rowData = list.get(i);
			Map rowMap = new HashMap();
			for (int j = 0; j < rowData.size(); j++) {
				String colcode = columnList.get(j).toString().toLowerCase();
				String value = (String)rowData.get(j);
				if(value!=null&&value.trim().length()>0){
					value = value.trim();
				}
			
				String csguid = null;
				List<DicRangeDTO> rangeList = colcode2range.get(colcode);
				if(rangeList!=null&&rangeList.size()>0&&value!=null){
						for (DicRangeDTO rangeDTO : rangeList) {
							String code = rangeDTO.getCode();
							if (value.equals(code)) {
								csguid = rangeDTO.getGuid();
								break;
							} else {
								if(rangeDTO.getName()!=null && value.equals(rangeDTO.getName())){
									csguid = rangeDTO.getGuid();
									break;
								}
							}
						}
					if(csguid == null)
						throw new  DataSetAppException("11003608","业务要素值域对象为NULL");
					value = csguid;
				}
				rowMap.put(colcode, value);
			}
			if (rowData.size() < columnList.size()) {
				for (int colIndex = rowData.size(); colIndex < columnList.size(); colIndex++) {
					String colCode = columnList.get(colIndex);
					rowMap.put(colCode.toString().toLowerCase(), null);
				}
			}
			//导入数据的财政只能是全国(87)
			if(!"87".equals(rowMap.get("province").toString().trim())){
				// Reached when the trimmed province cell is anything other than 87.
				throw new DataSetAppException("导入数据的财政只能是87全国！");
			}
			if(!provinceList.contains(rowMap.get("province"))){
				provinceList.add((String)rowMap.get("province"));
			}
				String admdiv = (String)rowMap.get("admdiv");
				admdiv = this.checkValueForDsrangeImport(admdiv);
				rowMap.put("admdiv", admdiv);
				
				String year = (String)rowMap.get("year");
					//值域只保存一年(既不能生成多个责任版本)
					String _sign = this.checkAllowImportYear(year,dsdto,SecureUtil.getUserSelectProvince());
					// checkAllowImportYear returns "-1" when the year is allowed, otherwise the
					// table's earliest year; e.g. earliest 2023 and row year 2024 reports 2023.
					if(!"-1".equals(_sign)){
						throw new AppException("error","值集财年有误,当前值域只允许导入"+_sign+"年数据");
					}
			
			
			//基础数据必填校验
			String columnSql = "select * from fasp_t_normdscolumn where upper(tablecode) = ? and upper(columncode) = ?";
			for (int colIndex = 0; colIndex < columnList.size(); colIndex++) {
				String columnCode = columnList.get(colIndex).toString().toUpperCase();
				List<DicColumnDTO> columnDtos = dataSetDao.query(columnSql,new Object[]{dsdto.getTablecode().toUpperCase(),columnCode.toUpperCase()},
						new FaspDTORowMapper(DicColumnDTO.class));
				DicColumnDTO dto = columnDtos.get(0);
				String nullable = dto.getNullable();
				if("1".equals(nullable)){
					if(DicUtil.checkIsNull(rowMap.get(columnCode.toLowerCase()))){
						throw new DataSetAppException("error","值集第"+(i+2)+"行"+dto.getName()+"不能为空");
					}
				}
			}
			DataSetRangeDTO dto = new DataSetRangeDTO();
			dto.putAll(rowMap);
			dto.setCreatetime();
				dto.setStatus(DicEnum.DIC_WORK);
			dto.setPinyin(DicUtil.getPinYinHeadChar(dto.getName()));
			dto.setCrc(DicUtil.generateCRC(dto));
			// Province, level "1" and parent "0" are forced for every entry, and the guid is
			// assigned here, unlike the code-mode path.
			dto.setProvince("87");
			dto.setYear(Integer.valueOf(rowMap.get("year").toString()));
			dto.setStarttime(stime);
			dto.put("appid","fasp");
			dto.setLevelno("1");
			dto.setSuperguid("0");
				dto.setGuid(dto.loadSysGuid8());
			
			
			
			//校验，不能存在重复编码
			if(pro2codeMap.get(dto.getProvince())==null)
				pro2codeMap.put(dto.getProvince(), new ArrayList());
			List codeList = pro2codeMap.get(dto.getProvince());
			if(codeList.contains(dto.getCode())){
				throw new  DataSetAppException("11003605",dto+"业务要素值域对象集合存在重复的CODE");
			}
			codeList.add(dto.getCode());			
			if(provinceMap.get(dto.getProvince())==null)
				provinceMap.put(dto.getProvince(), new ArrayList());
			provinceMap.get(dto.getProvince()).add(dto);
		}
		//根据不同的财政进行导入
		String selectProvince = SecureUtil.getUserSelectProvince();
		String year = SecureUtil.getUserSelectYear()+"";
		for (String province : provinceList) {
			List<DataSetRangeDTO> dsrangeList = provinceMap.get(province);
			//公共
			DataSetEnum isPublic = dsdto.getPublic();
			// Same existence check as the code-mode import; private datasets filter on the user's
			// selected province, not on 87.
			for(DataSetRangeDTO d:dsrangeList){
				Integer _year = d.getYear();
				String _code = d.getCode();
				String whereSql = " ";
				List<Object> args = new ArrayList<Object>();
				if(isPublic==DataSetEnum.DIC_ISPUBLIC_NO){
					//私有年份，财政，code
					whereSql += " and code=? and year<="+_year+" and province=? " +
							" and (status!='3' or (status =3 and cancelTime>'"+_year+"' ) )";//年份内是否有做硬删除
					args.add(_code);
					args.add(selectProvince);
				}else if(isPublic==DataSetEnum.DIC_ISPUBLIC_YES){
					whereSql += " and code=? and year<="+_year +
							" and (status!='3' or (status =3 and cancelTime>'"+_year+"' ) )";//年份内是否有做硬删除
					args.add(_code);
				}
				String sql =new StringBuilder(" select * from ").append(dsdto.getTablecode()).append(" where 1=1 ").append(whereSql).toString();
				List<DicRangeDTO> l = dataSetDao.query(sql,args.toArray(),dataSetDao.getRowMapper(DicRangeDTO.class,null));
				//数据库中已存在相同编码则不允许导入
				if(l.size()>0){
					DicRangeDTO dicRangeDTO = l.get(0);
					throw new DataSetAppException("11003626","编码为"+dicRangeDTO.getCode()+"的"+"业务要素值域编码已经存在");
				}
			}
			setPackagesService.setPartitionConditions(year,province);
			//批量插入值域
			if(dsrangeList.size()>0){
			dataSetRangeService.importRanges(dsdto.getGuid(), dsrangeList);
			}
		}
		
		setPackagesService.setPartitionConditions(year,selectProvince);
		
	}
	
	/**
	 * 处理excel取得业务要素字段的colmncode和值域(csid)
	 * @param colName
	 * @param normDSDto
	 * @return
	 * @throws AppException
	 */
	private Map<String,String> getColumnCode(String colName, DataSetDTO normDSDto) throws AppException {
		// Column definitions are queried on each call, once per header cell. When no name matches,
		// columncode is null and csid holds the last column's csid; setFile ignores csid whenever
		// columncode is empty.
		List<DicColumnDTO> diccolList = structService.queryCols(normDSDto);
		String columnCode = null;
		
		String columnName = null;
		
		String csid = null;
		for (DicColumnDTO columnDTO : diccolList) {
			columnName = columnDTO.getName();
			//值域ID处理
			csid = columnDTO.getCsid();
			
			if (colName.equals(columnDTO.getName())) {
				columnCode = columnDTO.getColumncode();
				csid = columnDTO.getCsid();
				break;
			}
		}
		
		Map<String,String > returnMap = new HashMap<String,String>();
		returnMap.put("columncode", columnCode);
		//值域ID处理
		returnMap.put("csid", csid);
		
		return returnMap;
	}

	/**
	 * Progress is not tracked; this call does nothing.
	 */
	@Override
	public void setConsole(String guid, double progress, String info) {
	}

	@Override
	public Map getConsole(String guid) {
		// No progress information is kept, so this always returns null.
		return null;
	}

	/**
	 * 解析excel最后输出成为List<List>集合对象
	 * @param reader
	 * @return
	 * @throws AppException
	 * @throws IOException
	 */
	private List<List> parseExcel(InputStream reader) throws AppException,
			IOException, InvalidFormatException {
		List<List> result = new ArrayList<List>();
		
		Workbook workbook = WorkbookFactory.create(
				 reader);
		// WorkbookFactory accepts both xls and xlsx streams; only the first sheet is read.
		Sheet sheet = workbook.getSheetAt(0);
		int rowCount = sheet.getLastRowNum();
		// Starting at 1 skips the sheet's first row. Null rows are skipped entirely, so after a
		// gap, list positions no longer follow sheet rows.
		for (int rowIndex = 1; rowIndex <= rowCount; rowIndex++) {
			Row row = sheet.getRow(rowIndex);
			if (row != null) {
				List<Object> rowData = new ArrayList<Object>();

				// getLastCellNum is one past the last cell index, so this loop covers every cell;
				// missing cells yield null through getCellString.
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
	 * 获得单元格的具体值
	 * @param cell
	 * @return
	 * @throws AppException
	 */
	private Object  getCellString(Cell cell) throws AppException {
		Object result = null;
		if (cell != null) {
			int cellType = cell.getCellType();
			// A formula cell is read as its cached result, like a cell of that type.
			if (cellType == HSSFCell.CELL_TYPE_FORMULA) {
				// The cached result type lets the switch below handle a formula like a cell of
				// that type.
				cellType = cell.getCachedFormulaResultType();
			}
			switch (cellType) {
			case HSSFCell.CELL_TYPE_STRING:
				result = cell.getStringCellValue();
				break;
			case HSSFCell.CELL_TYPE_NUMERIC:
				// Keeps up to seven decimals and drops a trailing ".0", so 2024.0 becomes "2024"
				// and 1.5 becomes "1.5"; numeric codes and years therefore match their text form.
				result = new DecimalFormat("0.#######").format(cell.getNumericCellValue());
				break;
			// Boolean cells and formula results are also returned as Strings.
			case HSSFCell.CELL_TYPE_BOOLEAN:
				result = String.valueOf(cell.getBooleanCellValue());
				break;
			case HSSFCell.CELL_TYPE_BLANK:
				result = null;
				break;
			// Error cells and other types leave the result null.
			default:
				break;
			}
		}
		return result;
	}
	
	
	/**
	 * Fixed version value passed to every dataSetService lookup in this class.
	 */
	private String getVersion() {
		return "999999999";

	}
	
	public String checkValueForDsrangeImport(String value) throws AppException {
		//为空时取全国(code=87)的guid，长度小于32时按编码查找对应财政的guid
		if(value==null||"".equals(value)){
			// A null or empty value becomes the guid of province code 87; if that row is missing,
			// a database error message is thrown.
			try{
				List<Map>  da = dataSetDao.queryForList("SELECT t.* FROM  fasp_t_pubprovince t where t.code='87'");
				Map m = da.get(0);
				value = (String)m.get("guid");
			}catch (Exception e) {
				throw new AppException("","数据库中FASP_T_PUBPROVINCE表中数据错误，没有全国信息.");
			}
			
		}else{
			// A value shorter than 32 characters is treated as a province code and replaced by its
			// guid; longer values are returned as given.
			int length = value.length();
			if(length<32){
				// Single quotes are doubled so the code stays one SQL string literal.
				String sql = "SELECT t.* FROM  fasp_t_pubprovince t where t.code='"+value.trim().replace("'", "''")+"'";
				List<Map> datas = dataSetDao.queryForList(sql);
				if(datas==null||datas.size()<1){
					throw new AppException("","未找到匹配的财政信息.");
				}
				Map dsrdto = datas.get(0);
				value = (String)dsrdto.get("guid");
			}
		}
		
		return value;
	}

	public String checkAllowImportYear(String year, DataSetDTO dto, String province) throws AppException {
		// The minimum year of all rows for the given province decides the result; with no rows the
		// minimum is null and the year is allowed. A non-numeric year or minimum makes parseInt
		// throw NumberFormatException.
		Object minYear = "-1";
		boolean flag = true;
		String sql = new StringBuilder(" select min(to_number(year)) as minYear from ").append(dto.getTablecode()).append(" where 1=1 and province='").append(province).append("' ").toString();
		Map<String, Object> map = dataSetDao.queryForMap(sql);
		if(map!=null){
			minYear = map.get("minYear");
			if(minYear!=null&&Integer.parseInt(year)!=Integer.parseInt((minYear.toString()))){
				flag = false;
			}
		}
		
		if(flag){
			return "-1";
		}else{
			return minYear.toString();
		}
	}
	
	/**
	 * @param province
	 * @return
	 * @throws AppException
	 */
	public String checkProvinceForDsrangeImport(String province) throws AppException{
		
		// Null or empty is rejected; otherwise the trimmed code must exist in fasp_t_pubprovince,
		// and the untrimmed input is returned.
		if(province==null||"".equals(province)){
			throw new AppException("","财政不能为空");
		}
		String sql = "SELECT count(1) FROM  fasp_t_pubprovince t where t.code=?";
		ArrayList<String> argList = new ArrayList<String>();
		argList.add(province.trim());
		int i = dataSetDao.queryForInt(sql, argList);
		if(i==0){
			throw new AppException("","没有该财政信息。");
		}
		return province;
	}
	
	public boolean checkValueForYear(String year){
		// True when at least one row of fw_t_year has exactly this year string.
		boolean flag = true;
		String sql = "SELECT count(1) FROM fw_t_year T where t.year=?";
		ArrayList<String> argList = new ArrayList<String>();
		argList.add(year);
		int i = dataSetDao.queryForInt(sql, argList);
		if(i == 0) flag = false;
		return flag;
	}
	
	/**
	 * 导入数据财年和值集现有财年必须一致
	 * @throws AppException 
	 */
	public void checkImportYear(DataSetDTO dsdto,Map<String, String> yearMap) throws DicTableAppException, AppException{
		// Counts distinct years of rows that are not status 3, or are status 3 with a cancel time
		// different from their year.
		String dbTabName = dsdto.getTablecode();
		String sql = "";
		sql = new StringBuilder("select distinct(year) from ").append(dbTabName).append(" where status <>3 or (status=3 and canceltime<>year)").toString();
		List<Map<String,Object>> yearList = dataSetDao.queryForList(sql);
		// More than one table year is rejected; with one, yearMap must hold only that year, e.g.
		// table 2024 with {2024} passes and {2025} fails; with no table rows, yearMap may hold at
		// most one year.
		if(yearList!=null&&yearList.size()!=0){
			if(yearList.size()!=1){
				throw new AppException("error","业务要素值域存在多年的数据，不允许导入");
			}
			if(yearMap.size()>1||!yearMap.containsKey((String)yearList.get(0).get("year"))){
				throw new AppException("error","只能导入"+yearList.get(0).get("year")+"年的数据！");
			}
		}else if(yearMap.size()>1){//值集现有数据为0条。
			throw new AppException("error","请导入同一年份的数据！");
		}
	}
	
	
	
	
	/**
	 * 业务要素值域导入时，校验编码是否存在 
	 * @param codeList
	 * @param tablecode
	 * @return
	 * @throws AppException 
	 */
	public List  checkCodeIsExist(List codeList,String tablecode) throws AppException{
		// An empty or null list returns an empty list without querying.
		List err_code = new ArrayList();
		if(codeList==null||codeList.isEmpty()) return err_code;
		// One count query per code; codes are reported in input order, and a code repeated in the
		// input is reported once per occurrence.
		for (int i = 0; i < codeList.size(); i++) {
			String code = (String)codeList.get(i);
			String sql = new StringBuilder(" select count(1) from  ").append(tablecode).append(" where code=? ").toString();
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
