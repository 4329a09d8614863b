/*
 * Page service behind the data category screen. Each public method is a thin call into
 * DataTypeDao, fetched from the service factory when the component is built, and shapes the result
 * for the page, turning counts into strings and rows into tree nodes.
 */
package gov.calridor.fasp2.mu.datatype.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.mu.datatype.dao.DataTypeDao;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 标准信息
 */
@PageComponent(serviceid="mu.dataType.DataTypeService",viewid="fasp2.mu.datatype.datatypeservice")
public class DataTypeComponent extends AbstractComponentService{
	@Override
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception {
		return config;
	} 
	private DataTypeDao dataTypeDao=(DataTypeDao)ServiceFactory.getBean("mu.dataType.DataTypeDao");
	
	/**
	 * 查询列表
	 * @param params
	 * @return
	 * @throws IOException 
	 */
	public Map<String,Object> queryLefttreeData(HashMap<String,Object> params) throws IOException{
		Map<String,Object> leftconfig   = new HashMap<String, Object>();
		List<FaspDTO> list = dataTypeDao.getAllDataTree();
		List<Object> listAll = new ArrayList<Object>();
		// Each active category row becomes a node carrying only these six fields; superguid links
		// it to its parent node.
		for (Map dataMap : list) {
			Map<String, Object> treeData = new HashMap<String, Object>();
			treeData.put("guid",dataMap.get("guid"));
			treeData.put("code",dataMap.get("code"));
			treeData.put("name",dataMap.get("name"));
			treeData.put("superguid",dataMap.get("superguid"));
			treeData.put("creattime",dataMap.get("creattime"));
			treeData.put("creatuser",dataMap.get("creatuser"));
			listAll.add(treeData);
		}
		// The nodes are returned under datas, together with an expand level of 1 and a display
		// title.
		leftconfig.put("datas", listAll);
		leftconfig.put("expandlevel", 1);
		leftconfig.put("name", "数据分类");
		return leftconfig;
	}
	
	/**
	 * 保存
	 * @param params
	 * @return
	 */
	public String saveData(HashMap<String,Object> params){
		// Returns the guid of the saved row; a failed save throws.
		return dataTypeDao.saveData(params);
		
	}
	
	/**
	 * 判断分类编码是否已经被使用了
	 * @param code
	 * @return
	 */
	public String judgeDataTypeByCode(String code){
		String result = "";
		// Yields the count of active rows with this code as text, so "0" means the code is free.
		result = dataTypeDao.judgeDataTypeByCode(code);
		return result;
		
	}
	
	
	/**
	 * 判断该节点是否有子节点
	 */
	public String judgeUnderDataType(String guid) {
		// The count comes from a tree walk that includes the start row itself, so an active node
		// with no children gives "1", not "0".
		return dataTypeDao.getUnderDataType(guid)+"";
	}
	
	/**
	 * 删除
	 * @param params
	 * @return
	 */
	public String deleteDataType(HashMap<String,Object> params) {
		// Marks only this row as deleted; "success" is returned whenever no exception is thrown.
		dataTypeDao.deleteDataType(params);
		
		return "success";
	}
	
	/**
	 * 获取默认创建时间和创建人
	 * @return
	 */
	public Map getDefaultInfo() {
		Map map = new HashMap();
		map.put("creattime", dataTypeDao.getDateString());
		// The creator is the current user's name, the same value saveData stores on insert.
		map.put("creatuser", SecureUtil.getCurrentUser().getName());
		return map;
	}
	
	/**
	 * 校验该分类编码下面有没有正式标准信息 
	 * 有：则返回false
	 * 无：则返回true
	 */
	public Boolean checkDataInfoFlag(String code) {
		return dataTypeDao.checkDataInfoFlag(code);
	}
}
