/*
 * Reads rows of the first sheet of a binary Excel workbook into case-insensitive maps keyed by
 * each configured column name. setFile loads the workbook and keeps the stream. getData walks the
 * requested row range through readLine and readCol, turning each cell into text, then closes and
 * drops the stream.
 */
package com.zenmelin.businessframework.common.dataimport2file;

import com.zenmelin.businessframework.common.dataimport2file.difsetting.FDIColumn;

import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

public class FileImporExcelService extends AbstractFileImportService{
	Sheet st=null;
	
	InputStream bis=null;
	/**
	 * rowIndex is shared between getData and readLine, so readLine reads whichever row the getData
	 * loop is on.
	 */
	int rowIndex=0;
	/**
	 * 获得从第ignoreRows条到第endRows条的数据
	 * endRows=-1为文件结束
	 */
	@Override
	public List getData(int ignoreRows,int endRows) {
		List list=new LinkedList();
		try{
			// Row numbers are zero-based and endRows is inclusive; -1 or a value past the last row
			// is clamped to the last row number. Example: ignoreRows 1 and endRows -1 on a sheet
			// whose last row is 10 read rows 1 to 10, ten maps.
			if(endRows==-1||endRows>st.getLastRowNum()){
				endRows=st.getLastRowNum();
			}
			if(ignoreRows>endRows){
				return list;
			}
			// Rows missing from the sheet become empty maps, so the list has one entry per row
			// number in the range.
			for(rowIndex=ignoreRows;rowIndex<=endRows;rowIndex++){
				list.add(readLine());
			}
		}catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				bis.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			bis=null;
		}
		return list;
	}

	protected Map readLine()throws IOException{
		return readCol(st.getRow(rowIndex));
	}

	private Map readCol(Row row){
		Map m=new CaseInsensitiveMap();
		if(row==null){
			return m;
		}
		Cell cell=null;
		Object value="";
		for(int i=0;i<cols.size();i++){
			// FDIColumn indexes are one-based, so index 1 reads the first cell.
			cell=row.getCell(((FDIColumn)cols.get(i)).getIndex()-1);
			value="";
			if (cell!=null){
				// POI cell types: 0 numeric, 1 string, 2 formula, 3 blank, 4 boolean, 5 error.
				switch (cell.getCellType()) {
				case 0:
					if(HSSFDateUtil.isCellDateFormatted(cell)){
						Date date=cell.getDateCellValue();
						if(date!=null){
							value=new SimpleDateFormat("yyyy-MM-dd").format(date);
						}else{
							value=null;
						}
					}else{
						// No grouping and at most seven decimals, so 3.0 becomes "3" and 1.25
						// stays "1.25".
						DecimalFormat df = new DecimalFormat("0.#######");
						value=df.format(cell.getNumericCellValue());
					}
					break;
				case 1:
					value=cell.getStringCellValue();
					break;
				case 2:
					// A formula's cached string result is used when non-empty; if it is empty or
					// reading it throws, the numeric result is used via String.valueOf, e.g.
					// "12.0".
					try{
						if(cell.getStringCellValue().equals("")){
							value=String.valueOf(cell.getNumericCellValue());
						}else{
							value=cell.getStringCellValue();
						}
					}catch(Exception e){
						value=String.valueOf(cell.getNumericCellValue());
					}
					break;
				case 3:
					value="";
					break;
				case 4:
					value=(cell.getBooleanCellValue()==true?"Y":"N");
					break;
				case 5:
					value="";
					break;
				default:
					value="";
				}
			}
			// Every configured column gets an entry, "" for absent or blank cells, so all
			// non-empty maps share the same keys.
			m.put(((FDIColumn)cols.get(i)).getCol(), value);
		}
		return m;
	}
	
	public void setFile(InputStream reader) throws Exception{
		bis=reader;
		HSSFWorkbook wb=new HSSFWorkbook(reader);
		st=wb.getSheetAt(0);
	}
}
