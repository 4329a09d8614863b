/*
 * Business layer for the document number records in INDI_T_BGTDOCNO. It forwards queries, inserts,
 * updates and deletes to the injected CatorsDAO, and always names that table itself, so callers
 * pass only rows or keys. It also turns the department list into tree nodes headed by a shared
 * root, and asks the DAO how often a document number is referenced. The DAO must be injected
 * through setCatorsDao before any method is called.
 */
package gov.calridor.fasp2.buspa.cators;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

public class CatorsBO
{

	/**
	 * DAO层
	 */
	private CatorsDAO catorsDao;
	public CatorsDAO getCatorsDao()
	{
		return catorsDao;
	}

	@Resource(name = "fasp2.buspa.cators.CatorsDAO")
	public void setCatorsDao(CatorsDAO catorsDao)
	{
		this.catorsDao = catorsDao;
	}
	
	/**
	 * 根据datatable中的查询条件查询数据
	 * @param condition 查询条件
	 * @return
	 */
	public List queryCators(String condition){
		// A null or empty condition becomes 1=1 because the DAO appends it straight after where.
		// Without this the SQL would end in a bare where; with it every row is returned.
		if(condition==null||condition.equals(""))
			condition="1=1";
		return getCatorsDao().queryCators(condition);
	}
	
	//获取部门
	public List<Map<String, Object>> getDePartment(){
		List<Map<String, Object>>  returnList = new ArrayList<Map<String, Object>>();
		  List<Map<String, Object>>  departmentList = getCatorsDao().getDePartment();
		
		  // A synthetic root node with guid -1 and code common is placed first, so the returned
		  // list is never empty even when there are no departments.
		  Map<String, Object> m = new HashMap<String, Object>();
		  m.put("guid", "-1");
		  m.put("supcode", null);
		  m.put("name", "公用");
		  m.put("code", "common");
		  m.put("isleaf", "1");
		  m.put("levelno", "1");
		  returnList.add(0,m);

		// Each department is copied into a new map, with superguid renamed to supcode as the
		// parent link and levelno stored under level.
		for  (Map<String, Object> department:departmentList) {
			  Map<String, Object> addMap = new HashMap<String, Object>();
			  addMap.put("guid", department.get("guid"));
			  addMap.put("supcode",department.get("superguid"));
			  addMap.put("name", department.get("name"));
			  addMap.put("code", department.get("code"));
			  addMap.put("pinyin", department.get("pinyin"));
			  addMap.put("isleaf", department.get("isleaf"));
			  addMap.put("level", department.get("levelno"));
			  returnList.add(addMap); 
		  }
		  return  returnList;
	}
	
	//获取当前用户
	public Object getCreater(){
		return getCatorsDao().getCreater();
	}
	
	/**
	 * 插入
	 * 
	 * @param createList
	 *            数据
	 * @throws AppException
	 */
	public void insertDatas(List<IFaspDTO> createList) throws AppException
	{
		catorsDao.insertDatas("INDI_T_BGTDOCNO", createList);
	}
	
	/**
	 * 根据主键删除
	 * 
	 * @param delGuid
	 *            主键
	 * @throws AppException
	 */
	public void deleteDatasByGuidList(List<String> delGuid) throws AppException
	{
		catorsDao.deleteAllGUID("INDI_T_BGTDOCNO", delGuid);
	}
	
	/**
	 * 更新
	 * 
	 * @param updateList
	 *            数据
	 * @throws AppException
	 */
	public void modifyDatas(List<IFaspDTO> updateList) throws AppException
	{
		catorsDao.updateDatas("INDI_T_BGTDOCNO", updateList);
	}
	
	public int checkCators(String bgtdocno){
		return catorsDao.checkCators(bgtdocno);
	}
	
}
