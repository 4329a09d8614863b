/*
 * Builds an .xlsx workbook with Apache POI and writes it to a fixed file path. The first sheet,
 * 总览, has one row per data-set map in dsDtos (code, name, codemode). Each data set then gets its
 * own sheet, named by its code, holding a header block and the range rows found in dsRangeDtos
 * under that code. Sheets are created in dsDtos order, so each detail sheet's index is its list
 * position plus one.
 */
package gov.calridor.fasp2.dicnorm.norm.component;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class ExportExcel {
	public void export(List<Map> dsDtos,Map<String, List<Map>> dsRangeDtos) throws Exception 
    {
		 try {
			  new File("f:\\test.xlsx");  
		      XSSFWorkbook  workbook  =   new   XSSFWorkbook();
		      // Opening the stream first creates or truncates the target file before any sheet is
		      // built.
		      FileOutputStream   fos   =   new    FileOutputStream("f:\\test.xlsx"); 
		      
		      //创建第一个sheet（页），并命名，这个是总览。放数据的sheet将对应的做一个页签
		      XSSFSheet  sheet0  =   workbook.createSheet();
		      workbook.setSheetName(0, "总览"); 
		      
		      //生成总览页签的表格头
		      List<String> label1 = new ArrayList<String>();
		      label1.add("编码");
		      label1.add("名称");
		      label1.add("级次");
		      XSSFRow   row0  =   sheet0.createRow(0);
		      // Reused later as the column count of each detail sheet.
		      int columnNum = label1.size();
		      for (int z = 0; z < columnNum; z++) {
				  XSSFCell   cell0  =   row0.createCell(z);
			      cell0.setCellType(Cell.CELL_TYPE_STRING); 
			      cell0.setCellValue(label1.get(z));
			}
		      
		      
		      //生成总览页签的表格数据
		      for(int y=0;y<dsDtos.size();y++){
					Map d=dsDtos.get(y);
					//给row赋值，默认是将第一个业务要素的信息放第二行的
					XSSFRow  row01  =   sheet0.createRow(y+1);
					XSSFCell  cell01 =   row01.createCell(0);
					cell01.setCellType(Cell.CELL_TYPE_STRING);
					// code and name are read with toString and so must be present. codemode is
					// optional, and its cell stays empty when it is null.
					cell01.setCellValue(d.get("code").toString());
					
					XSSFCell  cell02 =   row01.createCell(1);
					cell02.setCellType(Cell.CELL_TYPE_STRING);
					cell02.setCellValue(d.get("name").toString());
					
					XSSFCell  cell03 =   row01.createCell(2);
					cell03.setCellType(Cell.CELL_TYPE_STRING);
					if(d.get("codemode")!=null){
						cell03.setCellValue(d.get("codemode").toString());
					}
		      }
		      
		      //遍历业务明细，生成各个页签及页签中的表格和数据
		      for(int x=0;x<dsDtos.size();x++){
		    	  
		    	  Map dsDto=dsDtos.get(x);
		    	  // Range rows are keyed by the data set's code string, the same value that names
		    	  // its sheet.
		    	  List<Map> dsRangeDto=dsRangeDtos.get(dsDto.get("code").toString());
		    	  //创建这个明细的页签field(guid|code|name|superguid)
		    	  XSSFSheet    sheet   =    workbook.createSheet();
		    	  // Index 0 is the overview sheet, so data set x is sheet x+1. POI rejects
		    	  // duplicate sheet names, so two entries sharing a code make the export fail.
		    	  workbook.setSheetName(x+1, dsDto.get("code").toString()); 
			      //修改行高度
			      sheet.setDefaultRowHeightInPoints(10);
			    
			      //设置表头显示字段列表
			      List<String> label = new ArrayList<String>();
			      label.add("guid");
			      label.add("code");
			      label.add("name");
			      label.add("superguid");
			      
			      //创建大表头
			      XSSFRow    rowH     =    sheet.createRow(0);
			      XSSFCell    cCode      =    rowH.createCell(0);
			      cCode.setCellType(Cell.CELL_TYPE_STRING);
			      cCode.setCellValue("业务要素编码");
			      XSSFCell    cName      =    rowH.createCell(2);
			      cName.setCellType(Cell.CELL_TYPE_STRING);
			      cName.setCellValue("业务要素名称");
			      XSSFCell    cFormate      =    rowH.createCell(4);
			      cFormate.setCellType(Cell.CELL_TYPE_STRING);
			      cFormate.setCellValue("业务要素级次");
			      
			      XSSFCell    cCode1      =    rowH.createCell(1);
			      cCode1.setCellType(Cell.CELL_TYPE_STRING);
			      cCode1.setCellValue(dsDto.get("code").toString());
			      XSSFCell    cName1      =    rowH.createCell(3);
			      cName1.setCellType(Cell.CELL_TYPE_STRING);
			      cName1.setCellValue(dsDto.get("name").toString());
			      XSSFCell    cFormate1      =    rowH.createCell(5);
			      cFormate1.setCellType(Cell.CELL_TYPE_STRING);
			      if(dsDto.get("codemode")!=null){
			    	  cFormate1.setCellValue(dsDto.get("codemode").toString());
			      }			      
			      
			      //创建小表头
			      XSSFRow    row1     =    sheet.createRow(1);
			      columnNum = label.size();
			      for (int n = 0; n < columnNum; n++) {
					  XSSFCell    cell1      =    row1.createCell(n);
					  cell1.setCellType(Cell.CELL_TYPE_STRING);
					  cell1.setCellValue(label.get(n));
				}
			      
			      //给小表数据赋值
			      for (int i = 0; i < dsRangeDto.size();i++) {
			  		Map m=dsRangeDto.get(i);
			  		List<String> c = new  ArrayList<String>();
			  		for(int j=0;j<label.size();j++){
			  			
			  			// A missing or null key becomes an empty string, so every row gets exactly
			  			// label.size() cells.
			  			if(m.get(label.get(j))!=null){
			  				c.add(m.get(label.get(j)).toString());
			  			}else{
			  				c.add("");
			  			}
			  			
			  		}
			  		XSSFRow     row   =    sheet.createRow(i + 2);
				    for (int j = 0; j < columnNum; j++) {
						//最后一个参数是类型,1对应字符串
						XSSFCell   cell   =   row.createCell(j,  1);
						 cell.setCellValue(c.get(j));					 
					}			      	
				}
		}
	      
	     // The workbook is written in one pass only after every sheet is complete.
	     workbook.write(fos);
	     fos.close();
		  return ;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}	
   
}
