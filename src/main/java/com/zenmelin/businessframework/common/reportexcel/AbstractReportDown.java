/*
 * Base for Excel download components. Subclasses supply row pages through loadData and the file
 * suffix, and the shared methods prepare the download. They set the Excel content type and an
 * attachment header, pick a fresh UUID as the file name, and resolve and create the temporary
 * directory. They also forward messages, progress and the output stream to the console from
 * getConsole. getConfig returns the given map unchanged unless a subclass overrides it.
 */
package com.zenmelin.businessframework.common.reportexcel;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.PathUtil;
import com.zenmelin.framework.util.StringUtil;

import java.io.File;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * excel下载类
 * 本类中针对简单excel下载，具体业务需要的比如公式等请在各业务中具体实现
 * 
 */
@SuppressWarnings(
{"unchecked", "rawtypes"})
public abstract class AbstractReportDown extends AbstractComponentService
{
	/**
	 * 暂存文件路径
	 */
	private final static String TEMP_FILEPATH = "temp_filepath";
	private static final Logger LOGGER = Logger.getLogger(AbstractReportDown.class);

	public AbstractReportDown()
	{
		super();
	}

	public abstract List<Map> loadData(int pageNum, Map config);

	/**
	 * 客户端下载文件
	 * 
	 * @param filename
	 */
	public void setDowInfo(String filename) throws UnsupportedEncodingException
	{
		this.getConsole().setContentType("application/vnd.ms-excel");

		// The suffix is appended before the name is URL-encoded as UTF-8, so spaces become + and
		// non-ASCII characters become %XX sequences.
		this.getResponse().setHeader("Content-Disposition", "attachment; " + "  filename=" + URLEncoder.encode(filename + this.getFileSuffix(), "UTF-8"));

	}

	/**
	 * 文件后缀
	 * 
	 * @return
	 */
	public abstract String getFileSuffix();

	public Map getConfig(String code, HashMap w)
	{
		return w;
	}

	/**
	 * 获取文件名字唯一的UUid
	 * 
	 * @param config
	 * @return
	 */
	public String getFileName(Map config)
	{
		// Each call yields a new UUID, so a download must call this once and reuse the result for
		// every file it names.
		return StringUtil.createUUID();
	}

	/**
	 * 把temp文件壓成zip文件
	 * 
	 * @param config
	 * @param filename
	 * @throws Exception
	 */
	public void downFile2Zip(Map config, String filename) throws Exception
	{
		this.getConsole().temp2Zip(filename + this.getFileSuffix());
	}

	/**
	 * 獲取文件存放在哪個路徑
	 * 
	 * @return
	 */
	public File getPathFile()
	{
		String warpath = PathUtil.getWarPath();
		String tempath = GlobalConfig.getConfigData(TEMP_FILEPATH);
		// When the temp_filepath setting is missing, /temp under the war path is used, and the
		// directory is created if absent.
		if (tempath == null)
			tempath = "/temp";
		// 取得临时目录
		File doc = new File(warpath + tempath);
		if (!doc.exists())
			doc.mkdirs();

		return doc;
	}

	/**
	 * 调试用
	 * 
	 * @param message
	 */
	private void println(String message)
	{
		LOGGER.debug(message);
	}

	/**
	 * 输出消息
	 * 
	 * @param message
	 */
	public void consolePrintln(String message)
	{
		this.getConsole().println(message);
	}

	/**
	 * 设置进度
	 * 
	 * @param process
	 */
	public void consoleSetProcess(double process)
	{
		this.getConsole().setProcess(process);
	}

	/**
	 * 浏览器的OutputStream
	 * 
	 * @return
	 * @throws Exception
	 */
	public OutputStream getConsoleOutputStream() throws Exception
	{
		return this.getConsole().getOutputStream();
	}
}
