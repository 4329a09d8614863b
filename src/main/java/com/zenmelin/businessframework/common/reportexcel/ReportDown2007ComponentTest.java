/*
 * Runs the XML-based xlsx export outside a server. main calls down with an empty map, and
 * getConfig supplies ten columns with the first one numeric. loadData returns 20 pages of 1000
 * rows and then null. Console messages and progress go to standard output, and the resulting
 * workbook is written into a zip file on local disk.
 */
package com.zenmelin.businessframework.common.reportexcel;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ReportDown2007ComponentTest extends  ReportDown2007Component4XML
{
	@Override
	public List<Map> loadData(int page, Map config)
	{
		if(page<20)
		{
			List<Map> ret=new ArrayList<Map>();
			
			for(int i=0;i<1000;i++)
			{
				Map m=new HashMap();
				for(int j=0;j<10;j++)
				{
					// Each value is the row's overall index followed by the column digit. For
					// example, page 2, row 5, column 3 gives 2005 then 3, i.e. 20053.
					m.put("name"+j, (1000*page+i)+""+j);
				}
				ret.add(m);
			}
			
			return ret;
		}
		else
		{
			return null;
		}
	}

	@Override
	public Map getConfig(String code, HashMap w)
	{
		List<Map> list = new ArrayList<Map>();
		for (int i = 0; i < 10; i++)
		{
			Map m = new HashMap();
			m.put("name", "name" + i);
			m.put("alias", "alias" + i);
			if (i == 0)
			{
				m.put("datatype", "N");
			}
			else
			{
				m.put("datatype", "S");
			}
			
			list.add(m);
		}
		w.put("columns", list);
		
		return w;
	}
	@Override
	public File getPathFile()
	{
		File doc = new File("F:/doc");
		if (!doc.exists())
			doc.mkdirs();
		return doc;
	}
	@Override
	public void consolePrintln(String message)
	{
		System.out.println(message);
	}
	@Override
	public void consoleSetProcess(double process)
	{
		System.out.println(process);
	}
	
	@Override
	public OutputStream getConsoleOutputStream() throws Exception
	{
		// The workbook stream is written inside a zip entry named ddd.xml, so the xlsx package
		// ends up nested in that zip.
		return getZipOutputStream("ddd.xml");
	}
	

	public OutputStream getZipOutputStream(String filename) throws Exception
	{
		File tem = new File("F:/doc/ddd.zip");
		ZipOutputStream zos = new ZipOutputStream( new BufferedOutputStream(new FileOutputStream(tem)));
		zos.putNextEntry(new ZipEntry(filename));
		return zos;
	}
	
	public static void main(String[] args) throws Exception
	{
		long l=System.currentTimeMillis();
		ReportDown2007ComponentTest rdc=new ReportDown2007ComponentTest();
		
		rdc.down("", new HashMap());
		
		System.out.println(System.currentTimeMillis()-l);
	}
	
	/**
	 * No HTTP response exists here, so no headers are set.
	 */
	@Override
	public void setDowInfo(String filename) throws UnsupportedEncodingException
	{
	}
}
