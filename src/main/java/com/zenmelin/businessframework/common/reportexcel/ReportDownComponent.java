/*
 * Builds a one-sheet .xls workbook from a column list and paged row data, then writes it to the
 * console output stream that the base class provides. A down call reads the config through
 * getConfig, records the file name and calls createExcel. createExcel makes a sheet named "data"
 * and fills it through substitute, which writes the header with setCol and then asks the
 * subclass's loadData for page 0, 1, 2 and so on, adding rows until it gets null. The dataList
 * overloads hand the caller's list down this same chain to loadData.
 */
package com.zenmelin.businessframework.common.reportexcel;

import java.io.File;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public abstract class ReportDownComponent extends AbstractReportDown
{
	private static final String TEMP_FILEPATH = "temp_filepath";
	private static final int BYTESIZE = 1024;
	private static final Logger LOGGER = Logger
			.getLogger( ReportDown2007Component4XML.class );
	/** 分页量 */
	public static final int PAGEROWS = 5000;

	
	public static final String SUFFIX = ".xls";

	/**
	 * 获取文件后缀
	 */
	public String getFileSuffix()
	{
		return SUFFIX;
	}

	/**
	 * 加载组件，此处不加载任何内容
	 * 
	 * @param request
	 * @param response
	 * @param config
	 * @return null
	 * @throws Exception
	 */
	public Map loadComponent( HttpServletRequest request,
			HttpServletResponse response, Map config ) throws Exception
	{
		return null;
	}

	/**
	 * 下载
	 * 
	 * @throws Exception
	 */
	public void down( String code ) throws Exception
	{
		long n = System.currentTimeMillis( );
		// Runs with an empty parameter map and logs the elapsed milliseconds at debug level.
		down( code, new HashMap( ) );
		LOGGER.debug( "共用时" + ( System.currentTimeMillis( ) - n ) );
	}

	/**
	 * 下载
	 * 
	 * @throws Exception
	 */
	public void down( String code, HashMap params ) throws Exception
	{
		consoleSetProcess( 0.01 );
		consolePrintln( "正在初始化数据" );
		// 获取数据内容
		Map m = getConfig( code, params );
		// 获取文件名
		String filename = getFileName( m );
		setDowInfo( filename );

		consolePrintln( "获取文件路径" );

		// 获取资源解压后路径
		File docFile = getPathFile( );
		// 生成Excel并输出
		createExcel( docFile, filename, m );

		consolePrintln( "创建Excel文件完成" );
	}

	
	/**
	 * Same steps as down(code, params), but dataList is passed through createExcel and substitute
	 * to loadData(page, config, dataList).
	 */
	public void down( String code, HashMap params,List datalist ) throws Exception
	{
		consoleSetProcess( 0.01 );
		consolePrintln( "正在初始化数据" );
		// 获取数据内容
		Map m = getConfig( code, params );
		// 获取文件名
		String filename = getFileName( m );
		setDowInfo( filename );

		consolePrintln( "获取文件路径" );

		// 获取资源解压后路径
		File docFile = getPathFile( );
		// 生成Excel并输出
		createExcel( docFile, filename, m,datalist );

		consolePrintln( "创建Excel文件完成" );
	}

	/**
	 * 获取下一页数据
	 * 
	 * @param page
	 *            当前页
	 * @return 当前页数据，没有更多数据时返回null
	 */
	public abstract List<Map> loadData( int page, Map config );
	
	/**
	 * substitute keeps calling this with higher page numbers and only stops on null, so an
	 * implementation must return null once its data runs out.
	 */
	public abstract List<Map> loadData( int page, Map config,List dataList );
	

	public File createExcel( File docFile, String filename,
			Map config ) throws Exception
	{
		consolePrintln( "开始创建Excel文件" );
		Workbook workbook = createWorkbook( );
		Sheet sheet = workbook.createSheet( "data" );
		consolePrintln( "开始创建Sheet" );
		// The whole sheet is filled before write, because write writes out the full workbook at
		// once; the stream is closed afterwards.
		OutputStream out = getConsoleOutputStream( );
		consolePrintln( "开始压缩数据文件" );
		substitute( sheet, config );
		workbook.write( out );
		out.flush( );
		out.close( );
		consolePrintln( "文件压缩完成" );
		consolePrintln( "删除Excel文件" );
		consoleSetProcess( 1 );
		return null;
	}
	
	

	public File createExcel( File docFile, String filename,
			Map config,List dataList ) throws Exception
	{
		consolePrintln( "开始创建Excel文件" );
		Workbook workbook = createWorkbook( );
		Sheet sheet = workbook.createSheet( "data" );
		consolePrintln( "开始创建Sheet" );
		OutputStream out = getConsoleOutputStream( );
		consolePrintln( "开始压缩数据文件" );
		substitute( sheet, config,dataList );
		workbook.write( out );
		out.flush( );
		out.close( );
		consolePrintln( "文件压缩完成" );
		consolePrintln( "删除Excel文件" );
		consoleSetProcess( 1 );
		return null;
	}
	/**
	 * 创建WORKBOOK
	 * 
	 * @return
	 * @throws Exception
	 */
	public Workbook createWorkbook( ) throws Exception
	{
		return new HSSFWorkbook( );
	}

	/**
	 * 写入表头并逐页写入数据
	 * 
	 * @param sheet
	 *            :工作表
	 */
	public void substitute( Sheet sheet, Map config )
			throws Exception
	{
		// Each entry of "columns" is a map read for the keys name, alias and datatype.
		List<Map> allCol = (List) config.get( "columns" );
		int rn = setCol( sheet, allCol, config );
		int page = 0;
		List<Map> data = null;
		// rn carries the last written row index across pages, so each page continues below the
		// previous one; an empty page writes nothing but does not end the loop.
		while ( ( data = loadData( page, config ) ) != null )
		{
			page++;
			rn = setData( sheet, data, allCol, rn, config );
		}
	}
	
	/**
	 * 写入表头并逐页写入数据
	 * 
	 * @param sheet
	 *            :工作表
	 */
	public void substitute( Sheet sheet, Map config,List dataList )
			throws Exception
	{
		List<Map> allCol = (List) config.get( "columns" );
		int rn = setCol( sheet, allCol, config );
		int page = 0;
		List<Map> data = null;
		while ( ( data = loadData( page, config,dataList ) ) != null )
		{
			page++;
			rn = setData( sheet, data, allCol, rn, config );
		}
	}

	public int setData( Sheet sheet, List<Map> list, List allCol, int rn,
			Map config ) throws Exception
	{
		for ( Map m : list )
		{
			// rn is raised before writing, so with header row 0 the first data row is 1; two pages
			// of 3 rows fill rows 1 to 6.
			rn++;
			setValuelSingle( sheet, config, allCol, m, rn );
		}
		return rn;
	}

	public void setValuelSingle( Sheet sheet, Map config, List allCol,
			Map contentMap, int rownum ) throws Exception
	{
		Row row = sheet.createRow( rownum );
		Cell cell = row.createCell( 0 );
		// Column 0 holds the row index as a sequence number, which is why the config columns start
		// at index 1.
		cell.setCellValue( rownum );
		for ( int i = 0; i < allCol.size( ); i++ )
		{
			Map col = (Map) allCol.get( i );
			Cell c = row.createCell( i + 1 );
			// A missing or null value becomes an empty string.
			String v = ( contentMap.get( col.get( "name" ) ) != null ) ? contentMap
					.get( col.get( "name" ) ).toString( )
					: "";
			// Columns with datatype "N" are written as doubles; text that does not parse,
			// including an empty value, is written as 0 and logged with its row and column.
			if ( "N".equals( col.get( "datatype" ) ) )
			{
				if ( v == null || v.length( ) == 0 )
				{
					c.setCellValue( 0 );
				}
				try
				{
					c.setCellValue( Double.parseDouble( v ) );
				}
				catch ( Exception e )
				{
					c.setCellValue( 0 );
					LOGGER.error( "rownum:" + rownum + " colname:"
							+ col.get( "name" ) + " value:" + v, e );
				}
			}
			else
			{
				// Any other datatype is written as text.
				c.setCellValue( v );
			}
		}
	}

	/**
	 * 设置表头
	 */
	public int setCol( Sheet sheet, List allCol, Map config )
	{
		// Row 0 is the header: column 0 is labelled "序号" and each config column shows its alias
		// when non-empty, otherwise its name; the return value 0 is the last used row for setData.
		Row row = sheet.createRow( 0 );
		Cell cell = row.createCell( 0 );
		cell.setCellValue( "序号" );
		for ( int i = 0; i < allCol.size( ); i++ )
		{
			Map col = (Map) allCol.get( i );
			Cell c = row.createCell( i + 1 );
			if ( col.get( "alias" ) != null
					&& col.get( "alias" ).toString( ).length( ) > 0 )
				c.setCellValue( (String) col.get( "alias" ) );
			else
				c.setCellValue( (String) col.get( "name" ) );
		}
		return 0;
	}
}
