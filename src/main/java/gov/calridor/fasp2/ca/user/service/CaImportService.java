/*
 * Imports user accounts from an uploaded Excel sheet. setFile checks the extension and has
 * parseExcel turn every sheet row after the header into a list of cell values through
 * getCellString. userImport then maps each row by position onto twelve fixed columns, translates
 * user-type labels to numeric codes, and resolves region, division, agency and upper-agency names
 * to dictionary guids through CaUtil. The first validation failure stops the whole import and its
 * message is returned. Only when every row passes does createNewUsers receive the collected
 * UserDTO list, in one call. Results go back in a map, under "massage" for errors or "succ" on
 * success.
 */
package gov.calridor.fasp2.ca.user.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.ca.user.dto.UserAdmintypeEnum;
import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.util.CaUtil;
import gov.calridor.fasp2.dic.dto.DicRangeDTO;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.fileimport.IFileImport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class CaImportService implements IFileImport {

	private DicUtil dicUtil = new DicUtil();
	
	CaUtil caUtil = CaUtil.getInstance();
	
	
	private final static String tablecode = "FASP_T_CAUSER";
	

	/**
	 * Looked up from ServiceFactory once per instance; its createNewUsers performs the actual save
	 * of the validated users.
	 */
	IUserService userService = (IUserService) ServiceFactory
			.getBean("fasp2.ca.user.service");


	@Override
	public Map setFile(String guid, Map fileinfo, InputStream is)
			throws Exception {
		// The extension is taken from fileinfo's "ext" entry and compared case-sensitively, so
		// "XLS" falls through to the choose-an-Excel-file message.
		String filetype = (String) fileinfo.get("ext");
		Map map = new HashMap();
		if (!DicUtil.checkIsNull(filetype)) {
			if ("xls".equals(filetype) || "xlsx".equals(filetype)) {
				List<List> list = parseExcel(is);

				List<String> columnList = new ArrayList<String>();
				List<String> guidList = new ArrayList<String>();
				List<String> errorList = new ArrayList<String>();
				List<Map> contenterror = new ArrayList<Map>();
				List<String> savelist = new ArrayList<String>();
				Map destmap = new HashMap();
				List list1 = null;
				// parseExcel drops the header row, so a sheet with only a header yields an empty
				// list; get(0) then throws, and that is reported as an empty-Excel message.
				try {
					list1 = list.get(0);
				} catch (Exception e) {
					map.put("massage", "Excel不能为空！");
					return map;
				}

				// This order is the cell order of each sheet row: index 0 is CODE, 3 is USERTYPE
				// and 11 is ADMDIV. ADMDIV must stay last, because its handling reads the user
				// type from column 3 and the raw division, agency and upper-agency names from
				// columns 7 to 9, already stored on the DTO.
				columnList.add("CODE");
				columnList.add("NAME");
				columnList.add("IDCODE");
				columnList.add("USERTYPE");
				columnList.add("EMAIL");
				columnList.add("PHONENUMBER");
				columnList.add("LOGINMODEL");
				columnList.add("DIVISION");
				columnList.add("AGENCY");
				columnList.add("UPAGENCYID");
				columnList.add("REMARK");
				columnList.add("ADMDIV");
				List<UserDTO> list2 = new ArrayList<UserDTO>();
				StringBuffer errormsg = new StringBuffer();
				// userImport stops at the first bad row, and a non-empty errormsg means nothing is
				// saved, including rows that validated before it.
				userImport(list, columnList, list2, errormsg);
				Map returMap = new HashMap();
				if (errormsg.length() > 0) {
					returMap.put("massage", errormsg.toString());
					return returMap;
				}

				try {
					try {
						// All users are created in a single call, and any exception from it
						// becomes the returned message.
						userService.createNewUsers(list2);
						returMap.put("succ", "导入成功");
					}

					catch (Exception e) {
						returMap.put("massage", e.getMessage());
						return returMap;

					}
				} catch (Throwable e) {
				}

				return returMap;

			} else {
				map.put("massage", "请选择Excel文件！");
				return map;
			}
		}
		// Reached only when checkIsNull judges the extension empty, in which case the caller gets
		// null instead of a map.
		return null;

	}

	/**
	 * Converts parsed rows into UserDTOs appended to list2, writes the first error into errormsg
	 * and returns at once. Each row fills the DTO through setters and also fills rowMap, keyed by
	 * lowercase column name, which is copied into the DTO with putAll when the row is done. Cells
	 * beyond the twelfth are ignored.
	 */
	private void userImport(List<List> list, List<String> columnList,
			List<UserDTO> list2,StringBuffer errormsg) throws AppException {
		List<Map> l = new ArrayList();
		Map rowMap = null;
		UserDTO dto=null;
		for (int i = 0; i < list.size(); i++) {
			List<Object> rowData = list.get(i);

			rowMap = new HashMap();
			dto=new UserDTO();
			boolean b0=false;//判断编码是否为空
			for (int j = 0; j < rowData.size(); j++) {
				if (j < columnList.size()) {
					String colcode = columnList.get(j).toString().toLowerCase();
					// Non-null cells become strings through String.valueOf, so a Boolean cell
					// reads "true" and a numeric formula result, which getCellString keeps as a
					// Double, reads like "12.0".
					String value = rowData.get(j) == null ? null : String.valueOf(rowData.get(j));
					// Because CODE is column 0, this check runs before anything else in the row. A
					// code of only spaces is not null, so that row is kept.
					if ("code".equals(colcode) && value == null) {//如果为第一个字段且为空，则跳出循环重新循环下一行
						b0=true;
						dto=null;
						break;
					}
					// A whitespace-only value is left untrimmed, because trimming happens only
					// when something remains after it.
					if(value!=null&&value.trim().length()>0){
							value=value.trim();
					}
					// Maps the seven type labels to the codes 0, 1, 2, 3, -3, -2 and -1, stored on
					// the DTO and, as a string, in rowMap. A blank or unknown label aborts the
					// whole import.
					if ("usertype".equals(colcode)) {
						if("单位".equals(value)){
							  value="0";
							  dto.setUsertype(0);
						  }else if("财政".equals(value)){
			    			  value="1";
			    			  dto.setUsertype(1);
			    		  }else if("部门".equals(value)){
			    			  value="2";
			    			  dto.setUsertype(2);
			    		  }else if("银行".equals(value)){
			    			  value="3";
			    			  dto.setUsertype(3);
			    		  }else if("审计管理".equals(value)){
			    			  value="-3";
			    			  dto.setUsertype(-3);
			    		  }else if("安全管理".equals(value)){
			    			  value="-2";
			    			  dto.setUsertype(-2);
			    		  }else if("系统管理".equals(value)){
			    			  dto.setUsertype(-1);
			    			  value="-1";
			    		  }else if(value==null||"".equals(value)){
			    			  errormsg.append("用户类型不能为空！");
			    			  return;
			    		  }else{
			    			  errormsg.append("用户类型").append(value).append("不正确！");
			    			  return;
			    		  }
					}
					// Only the length is checked: more than 18 characters aborts the import, while
					// anything shorter, including empty, passes.
					if ("idcode".equals(colcode)) {
						if (value != null && value.length() > 0) {
							if(value.length()>18){
								errormsg.append("身份证号位数大于18");
								return;
							}
						}

					}
					rowMap.put(colcode, value);
					// By this column the DTO already holds the usertype and the raw division,
					// agency and upper-agency names, which are now replaced by dictionary guids
					// according to the type.
					if("admdiv".equals(colcode)){
						List<DicRangeDTO> adminList=caUtil.getDrByWhere(caUtil.getProvinceElementCode(), (new StringBuilder(" name='").append(escapeSql(value)).append("' ").toString()));
						if(adminList==null||adminList.isEmpty()){
							errormsg.append("没有查到财政为").append(value).append("的信息！");
							return;
						}
						//将该单位当前的财政部查找出来
						String p=SecureUtil.getUserSelectProvince();
						// p is the province code selected for the session. The row's region must
						// have the same name as that province, so users can only be imported into
						// the selected one.
						List<DicRangeDTO> dicRangeDTO=caUtil.getDrByWhere(caUtil.getProvinceElementCode(),(new StringBuilder(" code='").append(p).append("' ").toString()));
						if(!adminList.get(0).getName().equals(dicRangeDTO.get(0).getName())){
							errormsg.append("所属财政部不为当前财政！");
							return;
						}
							// The DTO's admdiv is the selected province's guid, while rowMap
							// carries the guid of the name match; the name check above ties the
							// two together.
							dto.setAdmdiv(dicRangeDTO.get(0).getGuid());//将位字段进行直接赋值
							rowMap.put("admdiv", adminList.get(0).getGuid());
							//判断用户类型
							if(-1 != dto.getUsertype() && -2 != dto.getUsertype() && -3 != dto.getUsertype()&& 1 != dto.getUsertype()){
								// Unit and department users have their division cleared. Agency
								// and upper agency are resolved in the agency dictionary, and the
								// upper agency must be among the superiors that getSupDicRang
								// returns for the already-resolved agency guid.
								if(dto.getUsertype() == 0 || 2 == dto.getUsertype()){
									dto.setDivision("");
									List<DicRangeDTO> agencyList=caUtil.getDrByWhere(caUtil.getAgencyElementCode(), (new StringBuilder(" name='").append(escapeSql(dto.getAgency())).append("' ").toString()));
									if(agencyList==null||agencyList.isEmpty()){
										errormsg.append("没有查到单位为").append(dto.getAgency()).append("的信息！");
										return;
									}
									dto.setAgency(agencyList.get(0).getGuid());
									rowMap.put("agency", agencyList.get(0).getGuid());
									SecureUtil.getUserSelectProvince();
									//上级单位必须是该单位的上级之一
									List<DicRangeDTO> listDicRang=caUtil.getSupDicRang("FASP_T_PUBAGENCY", dto.getAgency());
									List<DicRangeDTO> upagencyList=caUtil.getDrByWhere(caUtil.getAgencyElementCode(), (new StringBuilder(" name='").append(escapeSql(dto.getUpagencyid())).append("' ").toString()));
									if(upagencyList==null||upagencyList.isEmpty()){
										errormsg.append("没有查到单位为").append(dto.getUpagencyid()).append("的信息！");
										return;
									}
									// A linear search by guid. An upper agency that exists but is
									// not a superior gets the same not-found message as a missing
									// one.
									boolean f=false;
									for(int m=0;m<listDicRang.size();m++){
										if(listDicRang.get(m).getGuid().equals(upagencyList.get(0).getGuid())){
											f=true;
											break;
										}
									}
									if(!f){
										errormsg.append("没有查到单位为").append(dto.getUpagencyid()).append("的信息！");
										return;
									}
									dto.setUpagencyid(upagencyList.get(0).getGuid());
									rowMap.put("upagencyid", upagencyList.get(0).getGuid());
								}else if(3 == dto.getUsertype()){
									List<DicRangeDTO> agencyList=caUtil.getDrByWhere(caUtil.getBankElementCode(), (new StringBuilder(" name='").append(escapeSql(dto.getAgency())).append("' ").toString()));
									if(agencyList==null||agencyList.isEmpty()){
										errormsg.append("没有查到银行为").append(dto.getAgency()).append("的信息！");
										return;
									}
									dto.setAgency(agencyList.get(0).getGuid());
									rowMap.put("agency", agencyList.get(0).getGuid());
									List<DicRangeDTO> upagencyList=caUtil.getDrByWhere(caUtil.getBankElementCode(), (new StringBuilder(" name='").append(escapeSql(dto.getUpagencyid())).append("' ").toString()));
									if(upagencyList==null||upagencyList.isEmpty()){
										errormsg.append("没有查到银行为").append(dto.getUpagencyid()).append("的信息！");
										return;
									}
									dto.setUpagencyid(upagencyList.get(0).getGuid());
									rowMap.put("upagencyid", upagencyList.get(0).getGuid());
								}
							}else{
								// Finance users (type 1) also resolve division in the department
								// dictionary. After that, all four types in this branch resolve
								// agency and upper agency against the province dictionary.
								if(1 == dto.getUsertype()){
									List<DicRangeDTO> divisionList=caUtil.getDrByWhere(caUtil.getDepartmentElementCode(), (new StringBuilder(" name='").append(escapeSql(dto.getDivision())).append("' ").toString()));
									if(divisionList==null||divisionList.isEmpty()){
		    							errormsg.append("没有查到处室为").append(dto.getDivision()).append("的信息！");
		    							return;
		    						}
		    						dto.setDivision(divisionList.get(0).getGuid());
		    						rowMap.put("division", divisionList.get(0).getGuid());
								}
					    		List<DicRangeDTO> agencyList=caUtil.getDrByWhere(caUtil.getProvinceElementCode(), (new StringBuilder(" name='").append(escapeSql(dto.getAgency())).append("' ").toString()));
					    		if(agencyList==null||agencyList.isEmpty()){
			    							errormsg.append("没有查到财政为").append(dto.getAgency()).append("的信息！");
			    							return;
			    						}
		    					dto.setAgency(agencyList.get(0).getGuid());
		    					rowMap.put("agency", agencyList.get(0).getGuid());
		    					List<DicRangeDTO> upagencyList=caUtil.getDrByWhere(caUtil.getProvinceElementCode(), (new StringBuilder(" name='").append(escapeSql(dto.getUpagencyid())).append("' ").toString()));
		    					if(upagencyList==null||upagencyList.isEmpty()){
        							errormsg.append("没有查到财政为").append(dto.getUpagencyid()).append("的信息！");
        							return;
        						}
		    					dto.setUpagencyid(upagencyList.get(0).getGuid());
		    					rowMap.put("upagencyid", upagencyList.get(0).getGuid());
							}
					}else if("division".equals(colcode)){//将处室存起来
						dto.setDivision(value);
					}else if("agency".equals(colcode)){//将单位存起来
						dto.setAgency(value);
					}else if("upagencyid".equals(colcode)){//将上级单位存起来
						dto.setUpagencyid(value);
					}
				}
				
			}
			// Rows skipped for an empty code never reach list2. Every other row gets admintype
			// COMMON before its rowMap values are copied in.
			if(!b0){
				dto.setAdmintype(UserAdmintypeEnum.COMMON);
				dto.putAll(rowMap);
				list2.add(dto);
			}
			
		}

	}

	/*
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String s) {
		// Doubling quotes keeps a name inside the quoted literal, for example O'Brien becomes
		// O''Brien.
		return s == null ? null : s.replace("'", "''");
	}

	/*
	 * 解析excel 第一行为字段名，跳过；返回 List<List>，每个元素为一行数据
	 */
	private List<List> parseExcel(InputStream is) throws AppException,
			IOException {

		List<List> result = new ArrayList<List>();

		// HSSFWorkbook reads the binary .xls workbook format, and only the first sheet is used.
		HSSFWorkbook workbook = new HSSFWorkbook(is);

		// 取第一个工作表
		HSSFSheet sheet = workbook.getSheetAt(0);

		// 获取最后一行的num，即行数大概是多少
		int rowCount = sheet.getLastRowNum();
		// 从1开始是因为 第一行是说明 值为字段名。
		for (int rowIndex = 1; rowIndex <= rowCount; rowIndex++) {

			HSSFRow row = sheet.getRow(rowIndex);

			// A row with no cells at all has no row object, so it is left out of the result rather
			// than treated as a row with an empty code.
			if (row == null) {
				continue;
			}

			List<Object> rowData = new ArrayList<Object>();

			// getLastCellNum is one past the last cell index, so columns run from 0 to n-1.
			// Missing cells in between come back null, which keeps positions aligned with the
			// column list.
			int columnCount = row.getLastCellNum();

			for (int columnindex = 0; columnindex < columnCount; columnindex++) {

				// 通过 row.getCell(y)获取单元格

				HSSFCell cell = row.getCell(columnindex);

				Object cellStr = getCellString(cell);

				rowData.add(cellStr);

			}
			result.add(rowData);
		}

		return result;
	}

	/*
	 * 返回每单元的值 Java库 excel类型
	 */
	private Object getCellString(HSSFCell cell) {

		Object result = null;
		if (cell != null) {
			int cellType = cell.getCellType();
			switch (cellType) {
			case HSSFCell.CELL_TYPE_STRING:
				result = cell.getStringCellValue();
				break;
			// For example, 12345678901 is returned as "12345678901" rather than 1.2345678901E10,
			// and at most seven decimals are kept.
			case HSSFCell.CELL_TYPE_NUMERIC:
				// 数字按文本格式返回，避免默认的Double形式
				result = new DecimalFormat("0.#######").format(cell
						.getNumericCellValue());
				break;

			// Formula cells return their cached result: text as a String, anything else as a raw
			// Double without the formatting applied to plain numbers.
			case HSSFCell.CELL_TYPE_FORMULA:
				if (cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_STRING) {
					result = cell.getStringCellValue();
				} else {
					result = cell.getNumericCellValue();
				}
				break;

			case HSSFCell.CELL_TYPE_BOOLEAN:
				result = cell.getBooleanCellValue();
				break;
			// Blank and error cells yield null, which userImport treats as an empty value.
			case HSSFCell.CELL_TYPE_BLANK:
				result = null;
				break;
			case HSSFCell.CELL_TYPE_ERROR:
				result = null;
				break;
			}
		}
		return result;
	}

	@Override
	public void setConsole(String guid, double p, String info) {
		// 没动作
	}

	/**
	 * Progress is not tracked, so there is nothing to report.
	 */
	@Override
	public Map getConsole(String guid) {
		return null;
	}
}
