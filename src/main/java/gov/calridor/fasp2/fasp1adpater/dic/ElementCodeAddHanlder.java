/*
 * Message handler that turns a synchronous list of dataset range entries into element codes in an
 * older code table. It uses the first entry's dataset guid and year. It first checks that some
 * datasource has that accounting year. It then resolves the dataset, its element code, the
 * element's physical table and the table definition. Each entry's logical keys are renamed to that
 * table's column names, and the list is handed to createElementCode. The returned
 * DicMessageResultDTO carries true when there is nothing to do or the write succeeded, and false
 * when a lookup or the write fails.
 */
package gov.calridor.fasp2.fasp1adpater.dic;

import com.zenmelin.framework.communication.Message;
import com.zenmelin.framework.communication.handler.IMessageHandler;

import gov.calridor.fasp.dic.element.bpo.ElementBPO;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.sec.datasource.IDatasourceService;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.dto.DicMessageResultDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ElementCodeAddHanlder implements IMessageHandler{
	private IElementCodeSync fasp1elementCodeBPO = null;
	private ElementBPO fasp1elementBPO = null;
	private IDataSetService dsservice = null;
	private ITableService tableservic = null;
	private IDatasourceService datasourceservice =null;
	public IDatasourceService getDatasourceservice() {
		return datasourceservice;
	}

	public void setDatasourceservice(IDatasourceService datasourceservice) {
		this.datasourceservice = datasourceservice;
	}

	public ITableService getTableservic() {
		return tableservic;
	}

	public void setTableservic(ITableService tableservic) {
		this.tableservic = tableservic;
	}

	public ElementBPO getFasp1elementBPO() {
		return fasp1elementBPO;
	}

	public void setFasp1elementBPO(ElementBPO fasp1elementBPO) {
		this.fasp1elementBPO = fasp1elementBPO;
	}

	public IDataSetService getDsservice() {
		return dsservice;
	}

	public void setDsservice(IDataSetService dsservice) {
		this.dsservice = dsservice;
	}

	public IElementCodeSync getFasp1elementCodeBPO() {
		return fasp1elementCodeBPO;
	}

	public void setFasp1elementCodeBPO(IElementCodeSync fasp1elementCodeBPO) {
		this.fasp1elementCodeBPO = fasp1elementCodeBPO;
	}
	private static final Log logger = LogFactory.getLog(ElementCodeAddHanlder.class);
	
	/**
	 * Asynchronous messages are accepted and ignored.
	 */
	public void handleAsyncMessage(Message message) {
		
		

	}

	public Object handleSyncMessage(Message message) {
		// This is an unchecked cast: content that is not a List fails here with
		// ClassCastException, and wrong element types fail later in the loop.
		List<DataSetRangeDTO> dtos = (List<DataSetRangeDTO>)message.getContent();
        DicMessageResultDTO result = new DicMessageResultDTO();
        // Null content and an empty list both count as success, and nothing is written.
        if(dtos ==null){
        	result.setResult(true);
        	return result;
        }
        if(dtos.size()==0){//不校验方案范围
        	result.setResult(true);
        	return result;
        }
        // Only the first entry's guid and year are read, and later entries are not checked against
        // them.
        DataSetRangeDTO range = dtos.get(0);
        String dsgudi = range.getDsguid();
        int year = range.getYear();
        //验证当前导入的范围年份是不是在范围之内
        try{
        	// The year is compared as a decimal string, so year 2015 matches an acctyear of
        	// "2015". If no datasource matches, the handler returns true without writing anything.
        	boolean doyear =false;
                List<Map>  datasourcelist = datasourceservice.getAllDatasource();
                for(Map datasource:datasourcelist){
                	String y = (String)datasource.get("acctyear");
                	if(y.equals(year+"")){
                		doyear =true;
                		break;
                	}
                }
                if(!doyear){
                	result.setResult(true);
                	return result;
                }
        	
        }catch (Exception e) {
        	// Any failure in the year check, including a null acctyear, is logged and still
        	// reported as success.
        	logger.warn("验证数据年度时失败", e);
        	 result.setResult(true);//不应该不保存-
        	return result;
		}
        
        	
        try {

        	DataSetDTO dsdto = dsservice.getDataSetByGuid(dsgudi);
            // A missing dataset, element code or physical table is reported as failure before
            // anything is written.
            if(dsdto == null){
            	logger.warn("DataSet("+dsgudi+") is null");
            	result.setResult(false);
            	return result;
            }
        	String elementcode = dsdto.getElementcode();
        	if(elementcode==null){
            	logger.warn("DataSet("+dsgudi+") ElementCode is null");
            	result.setResult(false);
            	return result;
            }
        	// The code is upper-cased once and used in that form for both the table lookup and the
        	// final write.
        	elementcode = elementcode.toUpperCase();
        	String tablecode = fasp1elementBPO.findPhysicalTable(elementcode);
        	if(tablecode==null){
        			 		 
        		logger.warn("DataSet("+dsgudi+") ElementCode("+elementcode+") TableCode is null");
            	result.setResult(false);
            	return result;

        	}
        	//获取代码表结构定义
        	TableDTO tabledto = tableservic.findTableByCode(tablecode.toUpperCase());
        	//转换数据内容
        	List elementcodelist = new ArrayList(dtos.size());
        	// Maps each logical key in a range entry to the column that holds it in this code
        	// table.
        	Map<String, String> colmap = new HashMap<String, String>();
        	colmap.put("code", tabledto.getCodecolumn());
        	colmap.put("name", tabledto.getNamecolumn());
        	colmap.put(DataSetRangeDTO.ENDTIME, tabledto.getEnddatecolumn());
        	colmap.put("isleaf", tabledto.getIsleafcolumn());
        	colmap.put("levelno", tabledto.getLevelnocolumn());
        	colmap.put("starttime", tabledto.getStartdatecolumn());
        	colmap.put("status", tabledto.getStatuscolumn());
        	for(DataSetRangeDTO rangedto:dtos){
        		// The clone is edited instead of the message's own entry.
        		Map m = (Map)rangedto.clone();
        		for(Map.Entry<String, String> e:colmap.entrySet()){
        			// Each value is moved from its logical key to the table's column name. For
        			// example, the value under "code" ends up under the table's code column. If a
        			// key is absent, null is stored under the column name.
        			m.put(e.getValue(), m.remove(e.getKey()));
        		}
        		elementcodelist.add(m);
        	}
        	// The whole converted list is written in one call, so its success or exception decides
        	// the result.
        	fasp1elementCodeBPO.createElementCode(elementcode,elementcodelist);
        	
		} catch (Exception e1) {
			// Any exception, including a null table definition reaching the getters above, is
			// logged and reported as failure.
			logger.error("插入", e1);
			result.setResult(false);
        	return result;
		}
		
        result.setResult(true);
		return result;
	}

}
