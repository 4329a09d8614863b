/*
 * Produces an .xlsx download without holding the rows in a POI workbook. Rows are streamed page by
 * page through SpreadsheetWriter into a sheet XML file. An empty one-sheet workbook is then
 * written to disk, and its zip entries are copied to the console output stream with the sheet part
 * replaced by that XML. down drives the order: config, file name and headers, temp directory,
 * createXml, createExcel (which calls substitute and deletes both temp files), then downFile2Zip.
 */
package com.zenmelin.businessframework.common.reportexcel;

import com.zenmelin.framework.util.FileManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 下载类
 * 本类中针对简单excel下载，具体业务需要的比如公式等请在各业务中具体实现
 */
public abstract class ReportDown2007Component4XML extends AbstractReportDown
{

	public static final String SUFFIX = ".xlsx";
	private static final Logger LOGGER = Logger.getLogger(ReportDown2007Component4XML.class);

	public ReportDown2007Component4XML()
	{
		super();
	}
	
	/**
	 * 每页的记录数
	 */
	public static final int PAGEROWS = 5000;

	@Override
	public String getFileSuffix()
	{
		return SUFFIX;
	}

	/**
	 * 建立组件
	 */
	@Override
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception
	{

		return null;
	}

	/**
	 * 下载excel2007
	 * 
	 * @param code
	 * @throws Exception
	 */
	public void down(String code) throws Exception
	{
		long l = System.currentTimeMillis();
		this.down(code, new HashMap());
		LOGGER.debug("共用时" + (System.currentTimeMillis() - l));

	}

	/**
	 * 下载excel2007
	 * 
	 * @param code
	 * @param w
	 * @throws Exception
	 */
	public void down(String code, HashMap w) throws Exception
	{
		this.consoleSetProcess(0.01);
		this.consolePrintln("正在初始化数据");
		// 1,拿数据的定义，包括字符串数据，字段的设置等
		Map m = this.getConfig(code, w);

		// The name is taken once here because getFileName returns a new UUID per call. The XML
		// file, the xlsx file, the header and the zip step all use this value.
		String filename = this.getFileName(m);
		this.setDowInfo(filename);

		this.consolePrintln("获取文件路径");
		File docFile = this.getPathFile();

		// 2,创建xml
		this.consolePrintln("创建xml文件");
		File xmlfile = createXml(docFile, filename, m);


		// 3 Build workbook and write it out.
		this.createExcel(docFile, filename, xmlfile);
		this.consolePrintln("创建Excel文件完成");


		this.downFile2Zip(m, filename);

	}

	/**
	 * 创建表格内容的xml文件
	 * 
	 * @param docFile
	 * @param filename
	 * @param config
	 * @throws Exception
	 */
	public File createXml(File docFile, String filename, Map config) throws Exception
	{
		// 创建xml文件
		File tmp = new File(docFile, filename + ".xml");

		Writer fw = new OutputStreamWriter(new FileOutputStream(tmp), "UTF-8");
		SpreadsheetWriter sw = new SpreadsheetWriter(fw);
		// Write an inline string
		sw.beginSheet();
		List allCol = (List) config.get("columns");
		// 第一行设置字段的信息
		int rn = setCol(sw, allCol, config);

		// 从第二行开始写数据
		List<Map> data = null;
		int page = 0;
		// Pages are requested from 0 upward until loadData returns null, so loadData must
		// eventually return null to end the file. An empty list adds no rows and does not stop the
		// loop.
		while ((data = loadData(page, config)) != null)
		{
			page++;
			rn = setData2XML(sw, data, allCol, rn, config);
		}
		sw.endSheet();
		fw.close();
		return tmp;
	}

	@Override
	public abstract List<Map> loadData(int page, Map config);

	/**
	 * 数据写入sw
	 * 
	 * @param sw
	 * @param rn
	 * @param list
	 */
	public int setData2XML(SpreadsheetWriter sw, List<Map> list, List allCol, int rn, Map config) throws Exception
	{
		for (Map m : list)
		{
			// rn is incremented before each write, so numbering continues from the last row
			// written, and the new last row is returned. For example, 1000 rows after row 0 end at
			// 1000.
			rn++;
			setValuelSingle(sw, config, allCol, m, rn);
		}
		return rn;
	}

	public void setValuelSingle(SpreadsheetWriter sw, Map config, List allCol, Map contentMap, int rownum) throws Exception
	{

		sw.insertRow(rownum);
		// Column 0 receives the row number under the 序号 header, so data columns are shifted to 1 +
		// i.
		sw.createCell(0, rownum);

		for (int i = 0; i < allCol.size(); i++)
		{
			Map col = (Map) allCol.get(i);
			// 1,普通文本

			String v = (contentMap.get(col.get("name")) != null) ? contentMap.get(col.get("name")).toString() : "";
			// For datatype N, an empty value is written as 0. An unparsable one such as abc is
			// written as 0.0 and logged with its row and column.
			if ("N".equals(col.get("datatype")))
			{
				if (v == null || v.length() == 0)
				{
					v = "0";
				}
				try
				{
					double d = Double.parseDouble(v);
					sw.createCell(1 + i, d);
				}
				catch (Exception e)
				{
					sw.createCell(1 + i, 0.0);

					LOGGER.error("rownum:" + rownum + " colname:" + col.get("name") + " value:" + v, e);
				}
			}
			else
			{
				sw.createCell(1 + i, v);
			}

		}
		sw.endRow();
	}

	public int setCol(SpreadsheetWriter sw, List allCol, Map config) throws Exception
	{
		sw.insertRow(0);
		sw.createCell(0, "序号");
		for (int i = 0; i < allCol.size(); i++)
		{
			Map col = (Map) allCol.get(i);

			// The header shows alias when it is non-empty, otherwise the column name.
			if (col.get("alias") != null && col.get("alias").toString().length() > 0)
			{
				sw.createCell(1 + i, (String) col.get("alias"));
			}
			else
			{
				sw.createCell(1 + i, (String) col.get("name"));
			}

		}
		sw.endRow();
		return 0;
	}


	/**
	 * 创建excel文件
	 * 
	 * @param docFile
	 * @param filename
	 * @param xmlfile
	 * @return
	 * @throws Exception
	 */
	public File createExcel(File docFile, String filename, File xmlfile) throws Exception
	{
		this.consolePrintln("开始创建Excel文件");
		// 创建xssf文件
		File filePath = new File(docFile, filename + this.getFileSuffix());
		// An empty workbook with one sheet named data is written to disk only to get a valid xlsx
		// package whose sheet part is then replaced.
		XSSFWorkbook workbook = new XSSFWorkbook();
		XSSFSheet sheet = workbook.createSheet("data");
		OutputStream out = new FileOutputStream(filePath);
		workbook.write(out);
		out.flush();
		out.close();
		// The part name starts with a slash that zip entry names lack, hence substring(1) before
		// matching in substitute.
		String sheetRef = sheet.getPackagePart().getPartName().getName();
		this.consolePrintln("开始创建Sheet");
		out = this.getConsoleOutputStream();
		this.consolePrintln("开始压缩数据文件");
		substitute(filePath, xmlfile, sheetRef.substring(1), out);
		out.flush();
		out.close();
		this.consolePrintln("文件压缩完成");
		// Both temp files are removed here, so the returned File names a deleted file.
		xmlfile.delete();
		this.consolePrintln("删除xml文件");
		filePath.delete();
		this.consolePrintln("删除Excel文件");

		this.consoleSetProcess(1);


		return filePath;
	}



	/**
	 * 添加内容
	 * 
	 * @param zipfile
	 * @param tmpfile
	 * @param entry
	 * @param out
	 * @throws IOException
	 */
	public void substitute(File zipfile, File tmpfile, String entry, OutputStream out) throws IOException
	{
		ZipFile zip = new ZipFile(zipfile);
		ZipOutputStream zos = new ZipOutputStream(out);

		@SuppressWarnings("unchecked")
		Enumeration en = zip.entries();
		while (en.hasMoreElements())
		{
			ZipEntry ze = (ZipEntry) en.nextElement();
			// Every entry except the sheet part is copied, and the sheet part is written last from
			// the XML file.
			if (!ze.getName().equals(entry))
			{
				// A fresh entry carrying only the name lets ZipOutputStream compute the sizes and
				// CRC for the copied bytes.
				zos.putNextEntry(new ZipEntry(ze.getName()));
				InputStream is = zip.getInputStream(ze);
				FileManage.copyStream(is, zos);
				is.close();
			}
		}
		zos.putNextEntry(new ZipEntry(entry));
		this.consolePrintln("正在压缩文件");
		this.consoleSetProcess(0.95);
		InputStream is = new FileInputStream(tmpfile);
		FileManage.copyStream(is, zos);
		this.consoleSetProcess(0.99);
		zos.close();
		is.close();
		zip.close();
	}

	@Override
	public Map getConfig(String code, HashMap w)
	{
		return w;
	}

}
