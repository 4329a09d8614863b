/*
 * Moves data-dictionary table definitions between the database and XML. Export methods look up
 * each table code through the query service, wrap its columns and its table record as two ADD
 * beans, and let CreateImpXml write them to a timestamped file, which is returned by name or as a
 * stream; downLoad streams any file to a response. Import passes an uploaded stream to the common
 * XML import bean, while parseXML and parseNodeList2 turn a file into DicTableDTO objects.
 * checkTableList sorts such objects into new and changed tables. importTableData saves them from
 * the shared importData map, then either clears the recover service's backups or restores each
 * touched application.
 */
package gov.calridor.fasp2.dic.table.xmlparse;

import com.zenmelin.businessframework.common.xmlimp.CreateImpXml;
import com.zenmelin.businessframework.common.xmlimp.IXmlImp;
import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;
import com.zenmelin.businessframework.common.xmlimp.enumclass.XmlImpEnum;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.dto.CommonDTO;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataelement.dto.DataElementDTO;
import gov.calridor.fasp2.dic.dataelement.service.IDataElementService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.bo.DicBo;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.server.recover.IDicTableRecoverService;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.dic.table.service.IDicTableService;
import gov.calridor.fasp2.dic.util.DicUtil;
import gov.calridor.fasp2.fw.fileimport.IFileImport;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SqlxmlparseService extends AbstractComponentService implements IFileImport {

	private static Log logger = LogFactory.getLog(SqlxmlparseService.class);
	
	/**
	 * These service beans are fetched from ServiceFactory when each instance is constructed, not
	 * injected.
	 */
	private IDicTableQueryService  dicQueryService = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService") ;
	
	private IDicTableService dictabService=(IDicTableService)ServiceFactory.getBean("fasp2.dic.dictableServiceTx");
	
	private IDataElementService  deService =(IDataElementService)ServiceFactory.getBean("fasp2.dic.dataelement.service");
	
	private IDataSetService dsService =(IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");
	
	private IXmlImp xmlImp=(IXmlImp)ServiceFactory.getBean("common.xmlimp");
	
	 /**
	  * Set only through the setter; importTableData dereferences it, so it must be set before that
	  * call.
	  */
	 private IDicTableRecoverService recoverService=null;

	public IDicTableRecoverService getRecoverService(){
		
		return recoverService;
	}
	
	public void setRecoverService(IDicTableRecoverService recoverService){
		this.recoverService=recoverService;
	}
	
	/**
	 * Static, so one add/update snapshot is shared by every instance; importTableData reads its
	 * "add" and "update" lists, the same keys checkTableList returns.
	 */
	public static Map importData = new HashMap();
	
	/**
	 * 解析xml
	 * @param file
	 * @return
	 * @throws AppException
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public List parseXML(File file) throws AppException, ParserConfigurationException, SAXException, IOException{
		List tableList = new ArrayList();
		Document document = null;
		DicBo dicbo = new DicBo();
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		dbf.setExpandEntityReferences(false);
		// Factory features are applied before the builder is created, because a builder takes the
		// factory's settings at creation.
		DocumentBuilder db = dbf.newDocumentBuilder();
		document = db.parse(file);
		NodeList nodeList = document.getChildNodes();
		// The parsed DicTableDTOs are handed to DicBo.convertDTO, and the same list is then
		// returned.
		tableList=parseNodeList2(nodeList);
		//数据入库
		dicbo.convertDTO(tableList);
		
		return tableList; 
	}
	
	/**
	 * 将元素节点封装成dto(以tablecode作为Map条件)
	 * @param nodeList
	 */
	public static List parseNodeList2(NodeList nodeList) {
		// Only the first document child is examined; unless it is named tables or has more than
		// one child node, the empty list is returned.
		Node  node=nodeList.item(0);
		NodeList list=node.getChildNodes();
		List tabList=new ArrayList();
		if(node.getNodeName()=="tables"||list.getLength()>1){
		for(int i=0;i<list.getLength();i++){
			Node node2=list.item(i);
			// Node type 1 is Node.ELEMENT_NODE, so text and comment nodes between tags are
			// skipped.
			if(node2.getNodeType()==1 && node2.getNodeName()=="table" ){
				DicTableDTO dictab=new DicTableDTO();
				NamedNodeMap tablem=node2.getAttributes();
				int tablen=tablem.getLength();
				for(int k=0;k<tablen;k++)
				{
					Node anode=tablem.item(k);
					// Every attribute is copied as a string entry under its own name, so XML
					// attribute names must match the DTO's keys.
					dictab.put(anode.getNodeName(), anode.getNodeValue());
				}
				
				NodeList columnList=node2.getChildNodes();
				Map<String,DicColumnDTO> colMap=new HashMap<String,DicColumnDTO>();
				for(int j=0;j<columnList.getLength();j++){
					Node colunode=columnList.item(j);
					if(colunode.getNodeType()==1 && colunode.getNodeName()=="column"){
						NamedNodeMap  am=colunode.getAttributes();
						int atlen=am.getLength();
						DicColumnDTO dic=new DicColumnDTO();
						for(int k=0;k<atlen;k++){
							Node anode=am.item(k);
							dic.put(anode.getNodeName(), anode.getNodeValue());
						}
						// Columns are keyed by column code, so when two column elements share a
						// code only the later one is kept.
						colMap.put(dic.getColumncode(), dic);
				}
				
			}
				dictab.put("columns", colMap);
				tabList.add(dictab);
				
			}
		}
		return tabList;
		}
		return tabList;

	}
	
	/**
	 * 导出xml（空实现）
	 */
	public void exportDicxml(){

	}
	/**
	 * 根据tablecode，导出表信息文件，表+字段
	 * @param tablecodes 表编码列表
	 * @return  文件名称
	 * @throws AppException 
	 * @throws IOException 
	 */
	
	@SuppressWarnings("unchecked")
	public String exportDiccolumn(List<String> tablecodes, String sql) throws AppException, IOException {
		DicBo db = new DicBo();  
		// Names are built to the second, so two exports in the same second share a file name and
		// the later one overwrites the earlier.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHHmmss");
		Date date = new Date();
		String dateString = sdf.format(date);
		File file = new File("fasp_t_dictable_export"+ dateString +".xml");
		OutputStream out = null;  
		XmlListBeanDTO dto;   
		
		out = new FileOutputStream(file);
		List<XmlListBeanDTO> beanList = new ArrayList<XmlListBeanDTO>();   
		XmlListBeanDTO tableBeanDTO; 
		List<CommonDTO> commonList;
		Collection colList = new ArrayList<DicColumnDTO>();
		DicTableDTO tableDTO;
		
		// Each table code adds two beans in order: its columns first, then its table record.
		for(String tablecode : tablecodes){
			tableBeanDTO = new XmlListBeanDTO();
			dto = new XmlListBeanDTO();
			db.queryDicTable(tablecode); 
			 
			tableDTO = dicQueryService.getDicTable(tablecode);
			
			dto.setType(XmlImpEnum.ADD);
			dto.setAppid(tableDTO.getAppid());
			dto.setTablecode(tablecode); 
			dto.setSpringbean("fasp2.dic.table.parse");  
			colList = tableDTO.getListCol();
			commonList = new ArrayList<CommonDTO>(colList); 
			dto.setValue(commonList);
			
			
			 beanList.add(dto);
			 
			 tableBeanDTO.setType(XmlImpEnum.ADD);
			 tableBeanDTO.setAppid(tableDTO.getAppid());
			 tableBeanDTO.setTablecode(tablecode); 
			 tableBeanDTO.setSpringbean("fasp2.dic.table.parse");  
			 
			 List<CommonDTO> tableList = new ArrayList<CommonDTO>();
			 CommonDTO commonDTO = new CommonDTO();
			 // The table DTO's entries are copied into a plain CommonDTO so the table record is
			 // written as a single-row value.
			 commonDTO.putAll(tableDTO); 
			 tableList.add(commonDTO); 
			 tableBeanDTO.setValue(tableList);
			 
			 beanList.add(tableBeanDTO);
		}  
		
		
		// All beans are written in one call to the file stream, which is flushed and closed before
		// the name is returned.
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(beanList,out);
		 out.flush();
		 out.close();
		 logger.info("导出文件已生成");
		return "fasp_t_dictable_export"+ dateString +".xml";
	}

	/**
	 * 导入 setFile(String guid, Map fileinfo, InputStream is)
	 * 
	 * 通过xml导入服务导入文件，返回导入结果信息
	 */ 
	@Override
	public Map setFile(String guid, Map fileinfo, InputStream is) throws AppException,
			ParserConfigurationException, SAXException, IOException { 
		List<DicTableDTO> tableList = new ArrayList<DicTableDTO>();
		DicBo dicbo = new DicBo();
		
		Map data = new HashMap();  
		String errormsg = "";
		try {  
			// Only AppException is caught; any other exception from the import propagates to the
			// caller.
			importFile(is);
		} catch (AppException e) { 
			errormsg = e.getMessage();
		}
		
		// An AppException with a non-blank message yields a "msg" entry; otherwise the map holds
		// only "succ".
		if(errormsg.trim().length() > 0)
		{
			data.put("msg",errormsg);
		}else{
			data.put("succ", "导入成功");
		}

		return data;
	} 
	
	public void importFile(InputStream is) throws AppException{
		
		IXmlImp ixi=(IXmlImp)ServiceFactory.getBean("common.xmlimp");
		ixi.impXml(is);
		
	}
	
	/**
	 * 导入表数据  importTableData(HashMap map) 
	 * 全部成功则清除备份，否则按应用恢复表信息
	 */
	public Map importTableData(HashMap map) throws AppException{
		 // Both lists come from the static importData map, so it must hold "add" and "update"
		 // entries before this runs.
		 List<DicTableDTO> addList = (List)importData.get("add") ;
		 List<DicTableDTO> updateList = (List)importData.get("update");
		 
		 List<String> appidList = new ArrayList<String>();  
		 
		 boolean saveflag = true;
		 boolean updateflag = true;
		 boolean succ = false;
		 
		 if(addList.size() > 0){ 
			 for(DicTableDTO dicTableDTO : addList){
				 // Each distinct appid is recorded once, whether its table is added or updated, so
				 // every touched application is cleared or restored below.
				 if(! appidList.contains(dicTableDTO.getAppid()))
				 {
					 appidList.add(dicTableDTO.getAppid());
				 }
				 // The first save returning false stops the add loop with saveflag false; the
				 // update loop still runs afterwards.
				 succ = saveflag = dictabService.saveDicTab(dicTableDTO);
				 if(succ == false){
					 saveflag = false;
					 break;
				 } 
			 }
		 }
		 if(updateList.size() > 0){ 
			 for(DicTableDTO dicTableDTO : updateList){
				 if(! appidList.contains(dicTableDTO.getAppid()))
				 {
					 appidList.add(dicTableDTO.getAppid());
				 }
				 // The first update returning false stops this loop with updateflag false.
				 succ = updateflag = dictabService.updateDicTab(dicTableDTO);
				 if(succ == false){
					 updateflag = false;
					 break;
				 }
			 }
		 }
		// Backups are cleared only when neither loop hit a false result; otherwise every recorded
		// appid is restored, including apps whose tables saved before the failure.
		if(saveflag&&updateflag){
			 
			 recoverService.clearTableStore("FASP_T_DICTABLE");
			 recoverService.clearTableStore("FASP_T_DICCOLUMN");
			 for(String appid : appidList){ 
				 recoverService.clearTableStoreByAppid(appid);
			 }
		}else{
			 for(String appid : appidList){ 
					 recoverService.recoverDicTable(appid);
				 }
		}
		 // The caller's map is returned with both flags added, e.g. saveflag true and updateflag
		 // false after one failed update.
		 map.put("saveflag", saveflag);
		 map.put("updateflag", updateflag);
		 return map;
	}
	 
	/**
	 * 将导入的DTO和当前数据进行匹配
	 * 分成新增和更新两组
	 * 
	 * @param tableList
	 * @throws DicTableAppException
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public Map checkTableList(List tableList) throws DicTableAppException, AppException {
		 
		 /*tableList是一个装有DicTableDTO对象的集合*/
		 List<DicTableDTO> updateList = new ArrayList<DicTableDTO>();
		 List<DicTableDTO> saveList = new ArrayList<DicTableDTO>();
		 for(int i=0;i<tableList.size();i++){
			 
			 DicTableDTO dicTableDTO = (DicTableDTO)tableList.get(i);			 
			 
			 String tablecode = dicTableDTO.getTablecode();  
			  
			 //新增表
			 if(dicQueryService.getDicTableWithNoException(tablecode) == null)
			 {
				 saveList.add(dicTableDTO);
				 
			 }else{
				 //修改表
				 if(dicQueryService.getDicTableWithNoException(tablecode) != null){
					 //不管表增加字段、删除字段还是修改字段都将所有字段封装
						 List<DicColumnDTO> columnList = dicQueryService.getDicColumnByTablecode(tablecode); 
						 List<DicColumnDTO> addList = new ArrayList<DicColumnDTO>();                  
						 List<DicColumnDTO> updateLenList = new ArrayList<DicColumnDTO>();
						 List<DicColumnDTO> updateNameList = new ArrayList<DicColumnDTO>();
						 
						 /*用于存放在新数据结构中被删除的字段对象*/
						 List<DicColumnDTO> deletecolumncode = new ArrayList<DicColumnDTO>();
						 
						 //1:先检查有无字段待删除
						 boolean isexist=false;
						 // A stored column whose columnid matches no imported column is marked for
						 // deletion.
						 for(DicColumnDTO oldcoldto  : columnList){
							 
							 isexist = false;
							 for(DicColumnDTO xmldto : dicTableDTO.getListCol()){ 
								 /*字段id相同则判定该字段仍存在*/
								 if(oldcoldto.getColumnid().equals(xmldto.getColumnid())){
									 isexist = true;
								 }
							 }
							 //xml中不存在该字段，放到需要删除的字段列表里
							 if(! isexist){
								 deletecolumncode.add(oldcoldto);
							 }
						 }
						 
						 
						 
						 //2：对数据库的原字段信息和新的数据结构进行比较
						 boolean isin = false;
						 boolean ischangeLen = false;
						 boolean ischangeName = false;
						 // ischangeLen becomes true only when a stored column with the same id has
						 // an equal datalength (compared with ==), and ischangeName only when it
						 // has an equal columncode, so a false flag sends the column to that
						 // update list.
						 for(DicColumnDTO xmldto : dicTableDTO.getListCol()){
							 
							 isin = false;
							 ischangeLen = false;
							 ischangeName = false;
							 
							 for(DicColumnDTO coldto : columnList){ 
								 //判定是否新加字段
								 if(xmldto.getColumnid().equals(coldto.getColumnid())){
									 isin = true;
								 }
								 //判定长度是否修改
								 if(xmldto.getColumnid().equals(coldto.getColumnid()) && xmldto.getDatalength() == coldto.getDatalength()){
									 ischangeLen = true;
								 }
								 //判定名称是否修改
								 if(xmldto.getColumnid().equals(coldto.getColumnid()) && xmldto.getColumncode().equals(coldto.getColumncode())){
									 ischangeName = true;
								 }
							 }
							 //如果isin=false那么不存在于原数据，则数据库需执行增加字段操作
							 if(! isin){
								 addList.add(xmldto);
							 }
							 //如果ischangeLen=false，则数据库需执行修改字段长度操作
							 if(! ischangeLen){
								 updateLenList.add(xmldto);
							 }
							 //如果ischangeName == false，则数据库需执行修改字段名称操作
							 if(! ischangeName){
								 updateNameList.add(xmldto);
							 }
						 } 
						 //清空字段并将版本号重置为0
						 dicTableDTO.deleteAllCols();
						 dicTableDTO.put("version", 0);
						 // Order matters: name changes go in first, then length changes and new
						 // columns only if no column with that code is present yet, then deleted
						 // columns flagged del_col. Example: stored A (length 10) and B, imported
						 // A (length 20, same code) and C gives C from the name list, A from the
						 // length list, C skipped in the add loop, and B with del_col "true".
						 if(updateNameList.size() > 0){
							 for(DicColumnDTO columnDTO : updateNameList){
								 dicTableDTO.addCol(columnDTO); 
							 }
						 }
						 if(updateLenList.size() > 0){
							 for(DicColumnDTO columnDTO : updateLenList){
								 if(dicTableDTO.getCol(columnDTO.getColumncode()) == null){
									 dicTableDTO.addCol(columnDTO); 
								 }
							 }
						}
						if(addList.size() > 0){
							for(DicColumnDTO columnDTO : addList){
								columnDTO.put("add_col", "true");
								//如果表中已包含该字段编码 则不再加入
								if(dicTableDTO.getCol(columnDTO.getColumncode()) == null){								
									dicTableDTO.addCol(columnDTO);
								}
							}
							
						}
						 if(deletecolumncode.size() > 0){
							 for(DicColumnDTO columnDTO : deletecolumncode){
								 columnDTO.put("del_col", "true");
								 dicTableDTO.addCol(columnDTO); 
							 }
						 }
						
						updateList.add(dicTableDTO);
					 
				 }
				 
			 }
		 }     
		 
		 // Keys "add" and "update" match what importTableData reads from importData.
		 Map   map=new HashMap();
		 
		 map.put("add", saveList);
		 map.put("update", updateList);
		return map;
	}
	
	
	/**
	 * 输层日志到console
	 * @param guid
	 * @param progress
	 * @param info 错误信息，不添写表示无错误。
	 */
	@Override
	public void setConsole(String guid, double progress, String info) {
		
	}

	/**
	 * 取得日志输层对象
	 * @param guid 日志输出器对应的guid，默认为文件名。
	 * @return
	 */
	@Override
	public Map getConsole(String guid) {
		// Always returns null, so callers get no console map.
		return null;
	}

	/**
	 * 导出数据 用于客户端webform调用
	 * 注意 不用服务器端映射地址 直接客户端直接获取输入流
	 */ 
	@SuppressWarnings("unchecked")
	public InputStream exportDictable(HashMap config) throws Exception {

		// Each selected row must carry a "tablecode" entry; those codes drive the same two-bean
		// export as exportDiccolumn.
		List<Map<String, Object>> selectedDatas = (List<Map<String,Object>>)config.get("selectDatas");
 
		List<String> tablecodes = new ArrayList<String>();
		for(Map m : selectedDatas)
		{
			String tablecode = (String)m.get("tablecode");
			tablecodes.add(tablecode);
		}
		 
		DicBo db = new DicBo();  
		 
		List<XmlListBeanDTO> beanList = new ArrayList<XmlListBeanDTO>(); 
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-ddHHmmss");
		Date date = new Date();
		String dateString = sdf.format(date);
		 
		File file = new File("fasp_t_dictable_export"+ dateString +".xml");
		OutputStream out = null;  
		XmlListBeanDTO dto;
		
		XmlListBeanDTO tableBeanDTO;  
		 
		List<CommonDTO> commonList;
		Collection colList;
		DicTableDTO tableDTO;
		
		
		out = new FileOutputStream(file);
		
		for(String tablecode : tablecodes){
			tableBeanDTO = new XmlListBeanDTO();
			dto = new XmlListBeanDTO();
			db.queryDicTable(tablecode); 
			 
			tableDTO = dicQueryService.getDicTable(tablecode);
			
			dto.setType(XmlImpEnum.ADD);
			dto.setAppid(tableDTO.getAppid());
			dto.setTablecode(tablecode); 
			dto.setSpringbean("fasp2.dic.table.parse");  
			colList = tableDTO.getListCol();
			commonList = new ArrayList<CommonDTO>(colList);
			
			
			 dto.setValue(commonList);
			 beanList.add(dto);
			 
			 tableBeanDTO.setType(XmlImpEnum.ADD);
			 tableBeanDTO.setAppid(tableDTO.getAppid());
			 tableBeanDTO.setTablecode(tablecode); 
			 tableBeanDTO.setSpringbean("fasp2.dic.table.parse");  
			 
			 List<CommonDTO> tableList = new ArrayList<CommonDTO>();
			 CommonDTO commonDTO = new CommonDTO();
			 commonDTO.putAll(tableDTO); 
			 tableList.add(commonDTO); 
			 tableBeanDTO.setValue(tableList);
			 
			 beanList.add(tableBeanDTO);
		}  
		 
		CreateImpXml.getInstance().createXmlByXmlListBeanDTO(beanList,out);
		 out.flush();
		 out.close(); 
		 
//用客户端直接读取文件inputstream
		HttpServletResponse response= this.getResponse();
		
		response.setContentType("text/html");
		// toUTF8 percent-encodes characters above 255 so the file name can be carried in the
		// header.
		response.setHeader("Content-Disposition", "attachment; fileName="+toUTF8(file.getName()));
		InputStream fInputStream = new FileInputStream(file);

		return fInputStream;
	}
	
	public  void downLoad(String filePath, HttpServletResponse response,
			boolean isOnLine) throws Exception {
			File f = new File(filePath);
			BufferedInputStream br = new BufferedInputStream(
					new FileInputStream(f));
			byte[] buf = new byte[1024];
			int len = 0;
			// reset discards headers and buffered output already set, so only the content type and
			// disposition below are sent.
			response.reset(); // 非常重要
			if (isOnLine) { // 在线打开方式
				// Inline mode asks a connection to the local file's URL for a content type.
				URL url = f.toURI().toURL();
				response.setContentType(url.openConnection().getContentType());
				response.setHeader("Content-Disposition", "inline; filename="
						+ toUTF8(f.getName()));
			} else { // 纯下载方式
				response.setContentType("application/x-msdownload");
				response.setHeader("Content-Disposition", "attachment; filename="
						+ toUTF8(f.getName()));
			}
			OutputStream out = response.getOutputStream();
			// Copies in 1024-byte chunks until read returns -1 at end of file.
			while ((len = br.read(buf)) > 0)
				out.write(buf, 0, len);
			out.flush();
			br.close();
			out.close();

	}
	public  String toUTF8(String s) throws UnsupportedEncodingException {
		  StringBuffer sb = new StringBuffer();
		  for (int i = 0; i < s.length(); i ++) {
		   char c = s.charAt(i);
		   // Characters 0 to 255 pass through unchanged; others become their UTF-8 bytes as
		   // uppercase %XX, e.g. U+4E2D encodes to E4 B8 AD and gives "%E4%B8%AD".
		   if (c >= 0 && c <= 255) {
		    sb.append(c);
		   }else {
		    byte[] b;
		    b = Character.toString(c).getBytes("utf-8");
		    for (int j = 0; j < b.length; j ++) {
		     int k = b[j];
		     // Java bytes are signed, so negative values are shifted into 0..255; for characters
		     // above 255 each UTF-8 byte is at least 0x80, so it prints as two hex digits.
		     if (k < 0) k += 256;
		     sb.append("%" + Integer.toHexString(k).toUpperCase());
		    }
		   }
		  }
		  return sb.toString();
	}
	
	/**
	 * Returns the data element guid for a code, or null when DicUtil.checkIsNull flags the guid.
	 */
	private String getDeIdByElementcode(String elementcode) throws AppException {
		DataElementDTO deDto = deService.getDataElementByElementCode(elementcode);
		if(!DicUtil.checkIsNull(deDto.getGuid())){
			return deDto.getGuid();
		}else{
			return null;
		}
	}
	private String getDsIdByElementcode(String elementcode) throws AppException {
		DataSetDTO dsDto =dsService.getDataSetByElementCode(elementcode);
		if(!DicUtil.checkIsNull(dsDto.getGuid())){
			return dsDto.getGuid();
		}else{
			return null;
		}
	}
}
