/*
 * Backs up and restores application data for the data-backup page. loadComponent gives the page
 * the registered backup modules from fw_t_sysdatabak and the application list. imp downloads a zip
 * from the file service and unpacks it into a temp folder made for that call. It then passes each
 * module folder to the IDataBakService bean named by the folder, and afterwards deletes both the
 * remote zip and the folder. down runs the other way: each selected bean exports into a folder
 * named by its bean id, and the folders are zipped and streamed to the browser, with progress and
 * messages reported through getConsole().
 */
package gov.calridor.fasp2.fw.databak.component;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.FileManage;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.fw.databak.service.IDataBakService;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(appid="fasp", id="fasp2.fw.sysdatabak",serviceid="fasp2.fw.sysdatabak",jsLib="/fasp/system/sysdatabak.js",jsObjectName="Ext.lt.fasp.sysdatabak")
public class DataBakComponent extends AbstractComponentService{
	
	/**
	 * Returns the same config map with two entries added: data, which holds every registered
	 * backup module sorted by appid then ordernum with lower-cased column names, and apps, which
	 * holds the rows from the shared loadapps SQL.
	 */
	public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
		List l = CommonJdbcDaoSupport.instanceDao().query("select * from fw_t_sysdatabak order by appid,ordernum", new FaspDTORowMapper(FaspDTO.class));
		RecordSet rs = new RecordSet();
		rs.setLowerColumnName(true);
		rs.setCycleCol(true);
		rs.addAll(l);
		config.put("data", rs);
		
		//应用
		l = CommonJdbcDaoSupport.instanceDao().query(SqlFactory.getSQL("fasp", "loadapps"), new FaspDTORowMapper(FaspDTO.class));
		config.put("apps", l);
		return config;
	}
	
	/**
	 * 导入数据
	 * @param fudsid
	 * @throws Exception 
	 */
	public void imp(String fudsid, String appid) throws Exception {
		// The folder is created first because listFile unzips into it and clearGC removes it;
		// clearGC runs only once listFile has returned, since the try begins after that call.
		File doc = createDoc();
		//1、解析临时文件
		getConsole().println("开始解压文件");
		getConsole().setProcess(0.05);
		File[] list = listFile(fudsid,doc);
		try {
			getConsole().println("解压数据完成");
			getConsole().setProcess(0.1);
			//将进度条压缩进剩余0.8的空间
			double d = 0.8/(double)list.length;
			//2、导入数据
			List l = CommonJdbcDaoSupport.instanceDao().query("select * from fw_t_sysdatabak where appid=?",appid, new FaspDTORowMapper(FaspDTO.class));
			// Progress per module is 0.8 divided by the folder count. With 4 module folders each
			// step is 0.2, and setProcess(d*i) reports 0, 0.2, 0.4 and 0.6 as modules finish. The
			// map built here turns the bean ids registered for appid into display names, which are
			// used only in console messages.
			Map<String,String> names = new HashMap<String,String>();
			for(int i=0;i<l.size();i++) {
				Map map = (Map)l.get(i);
				String name = (String)map.get("name");
				String beanid = (String)map.get("beanid");
				names.put(beanid, name);
			}
			for(int i=0;i<list.length;i++) {
				File f = list[i];
				// The folder name is taken as the bean id, matching the folder names down writes;
				// the bean is resolved from that name whatever appid was passed.
				String beanid = f.getName();
				String name = names.get(beanid);
				getConsole().println("开始恢复数据："+name+"，请耐心等待！");
				IDataBakService service = (IDataBakService)ServiceFactory.getBean(beanid);
				service.imp(f);
				getConsole().println("开始恢复数据："+name+"完成！");
				getConsole().setProcess(d*i);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			//清除垃圾数据
			clearGC(fudsid, doc);
			// clearGC sits in finally, so the uploaded zip is removed from the file service
			// whether the restore succeeds or fails, and this message is printed after the cleanup
			// is done.
			getConsole().println("开始清理垃圾数据！");
		}
	}
	
	/**
	 * Downloads the package stored under fudsid for app fasp, writes it to temp.zip inside doc and
	 * unzips it there. The filter keeps only directories, so temp.zip itself is skipped. Exactly
	 * one directory must result, otherwise an AppException asks for a new package, and its
	 * children, one per module, are returned.
	 */
	private File[] listFile(String fudsid, File doc) throws Exception {
		//首先从文件服务器上，拿到备份压缩包，解压到temp文件夹下
		IFUDSService service = (IFUDSService)ServiceFactory.getBean("fuds.service");
		FUDSFile fudsfile = service.downloadFiles("fasp", fudsid);
		//压缩包文件
		File f = new File(doc,"temp.zip");
		FileOutputStream out = new FileOutputStream(f);
		FileManage.copyStream(fudsfile.getInputStream(), out);
		out.close();
		//解压到doc文件夹
		FileManage.zip2Doc(f, doc);
		//解压后应只有一个目录，其下为各个模块的目录
		File[] fs = doc.listFiles(new FileFilter() {
			public boolean accept(File file) {
				if(file.isDirectory()) {
					return true;
				} else {
					return false;
				}
			}
		});
		if(fs==null || fs.length!=1) {
			throw new AppException("", "文件内容有误，请重新生成一份！");
		}
		return fs[0].listFiles();
	}
	
	/**
	 * Makes a folder under the configured TEMPPATH at databak/ followed by an id from
	 * StringUtil.createUUID8(), so each restore works in its own folder.
	 */
	private File createDoc() {
		String temppath = GlobalConfig.getConfigData("TEMPPATH");
		String crc = StringUtil.createUUID8();
		File doc =new File(temppath+"/databak/"+crc);
		doc.mkdirs();
		return doc;
	}
	
	/**
	 * Deletes the package from the file service under app fasp, then deletes the local working
	 * folder and everything unpacked into it.
	 */
	private void clearGC(String fudsid,File doc) throws AppException {
		//删除文件服务器上的压缩包
		IFUDSService service = (IFUDSService)ServiceFactory.getBean("fuds.service");
		service.deleteFile(fudsid, "fasp");
		//删除doc文件夹
		FileManage.deleteFile(doc);
	}
	
	/**
	 * 导出数据
	 * @param m
	 * @throws Exception 
	 */
	public void down(HashMap m) throws Exception {
		// Expects m to hold vs, a non-empty list of maps with appid, name and beanid; the first
		// entry's appid names the download, so appid fasp gives databak_fasp.zip.
		List<Map> l = (List<Map>)m.get("vs");
		getConsole().setContentType("application/zip");
		getConsole().setHeader("Content-Disposition","attachment;   filename="+"databak_"+URLEncoder.encode(l.get(0).get("appid")+".zip","UTF-8"));
		// 0.9 is split across the selected modules: with 3 modules d is 0.3, progress after each
		// is 0, 0.3 and 0.6, and it is then set to 0.9 once all exports finish.
		double d = 0.9/(double)l.size();
		String temppath = GlobalConfig.getConfigData("TEMPPATH");
		String guid = StringUtil.createUUID8();
		File doc =new File(temppath+"/databak/"+guid);
		doc.mkdirs();
		//遍历数据，生成文件
		for(int i=0;i<l.size();i++) {
			Map map = l.get(i);
			String name = (String)map.get("name");
			String beanid = (String)map.get("beanid");
			// Each bean id must be registered in fw_t_sysdatabak; an unregistered one stops the
			// whole export with an AppException before its bean is fetched.
			List reg = CommonJdbcDaoSupport.instanceDao().query("select * from fw_t_sysdatabak where beanid=?", beanid, new FaspDTORowMapper(FaspDTO.class));
			if(reg==null || reg.isEmpty()) {
				throw new AppException("", "备份模块不存在！");
			}
			getConsole().println("开始生成数据"+name);
			// The module folder is named by bean id so that imp can map it back to the same bean.
			File file =new File(doc,beanid);
			file.mkdirs();
			IDataBakService service = (IDataBakService)ServiceFactory.getBean(beanid);
			service.exp(file);
			getConsole().println("生成数据"+name+"结束");
			getConsole().setProcess(d*i);
		}
		getConsole().println("生成数据结束");
		getConsole().setProcess(0.9);
		getConsole().println("开始进行数据压缩");
		//压缩数据文件夹
		File zipFile = new File(temppath+"/databak/"+guid+".zip");
		FileManage.doc2Zip(doc, zipFile);
		//输出给页面
		FileInputStream in = new FileInputStream(zipFile);
		FileManage.copyStream(in, getConsole().getOutputStream());
		// Cleanup errors are ignored, so the download still completes if the zip or the folder
		// cannot be removed.
		try {
			in.close();
			zipFile.delete();
		} catch (Exception e) {};
		try {
			FileManage.deleteFile(doc);
		} catch (Exception e) {};
		getConsole().setProcess(100);
		getConsole().println("数据压缩结束");
	}
}
