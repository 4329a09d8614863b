/*
 * Imports an application's dictionary XML with backup and rollback. xmlImport first takes a full
 * copy of the dictionary tables and moves the application's tables, selected by appid and version,
 * into backup; then it runs the common XML import bean. recoverService is injected by setter and
 * must be set before either public method runs.
 */
package gov.calridor.fasp2.dic.table.xmlparse;

import com.zenmelin.businessframework.common.xmlimp.IXmlImp;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.server.recover.IDicTableRecoverService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class XmlParseService implements IXmlParseService {
	 
	private SqlxmlparseService sqlxmlparseService = null;
	
	private IDicTableService dictabService = null;	 
	
	private IDicTableRecoverService recoverService =null;	
	
	public IDicTableRecoverService getRecoverService(){
		return recoverService;
	}
	public void setRecoverService(IDicTableRecoverService recoverService){
		this.recoverService = recoverService;
	}	

	public IDicTableService getDictabService(){
		return dictabService;
	}	
	public void setDictabService(IDicTableService dictabService){
		this.dictabService = dictabService;
	}
	
	public SqlxmlparseService getSqlxmlparseService() {
		return sqlxmlparseService;
	}
	public void setSqlxmlparseService(SqlxmlparseService sqlxmlparseService) {
		this.sqlxmlparseService = sqlxmlparseService;
	}

	@Override
	public  boolean xmlImport(InputStream is, String appid, String version) throws AppException,
			ParserConfigurationException, SAXException, IOException { 
		ArrayList tableList = new ArrayList();
		HashMap dicOldDtoMap = new HashMap();
		
		String errormsg = "";
		 
		// T_DICTABLE和T_DICCOLUMN全量备份
		recoverService.copyDicTableAndDicColumn();
		
		// 根据某一应用ID和表状态,将表信息迁移至备份表
		recoverService.copyAllDicTables(appid, version);
		
		try{
			
			importFile(is);
			
		}catch (AppException e) { 
			// String.valueOf gives the exception's toString, which includes its class name, so any
			// caught AppException counts as a failure even with an empty message.
			errormsg = String.valueOf(e);
		}
		if(errormsg.trim().length() > 0){
			// On failure the application's tables are restored from the copies made above and
			// false is returned; exceptions other than AppException leave without restoring or
			// clearing.
			recoverService.recoverDicTable(appid, version);
			return false;
		}else{
			// 清除T_DICTABLE和T_DICCOLUMN的全量备份信息
			recoverService.clearTableStore("FASP_T_DICTABLE");
			recoverService.clearTableStore("FASP_T_DICCOLUMN");
			// 删除迁移至备份表的表信息
			recoverService.clearTableStoreByAppid(appid);
			
			return true;
		}
	}
	
	@Override
	public  boolean recoverTableAndColumn(String appid, String version) throws AppException{
		return recoverService.recoverDicTable(appid, version);
	}
	public void importFile(InputStream is) throws AppException{
		
		IXmlImp ixi=(IXmlImp)ServiceFactory.getBean("common.xmlimp");
		ixi.impXml(is);
		
	}
}
