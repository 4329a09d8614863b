/*
 * Backs a page grid of document-number records. loadComponent adds the department list to the page
 * config, and queryData returns records matching a checked condition. saveData validates insert
 * and update rows through clearData, deletes by guid, then stamps the new and changed rows. It
 * filters updates through beforeUpdate and modifies existing rows before inserting new ones.
 * checkCators drops rows whose document number the BO reports as 0, and all data access goes
 * through the injected CatorsBO.
 */
package gov.calridor.fasp2.buspa.cators;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.buspa.utils.BusPAUtils;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;
import gov.calridor.framework.util.SQLUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "buspa.cators.catorsservice", viewid = "buspa.cators.catorsservice", jsLib = "/buspa/cators/catorsservice.js", jsObjectName = "Ext.lt.buspa.catorsService")
public class CatorsService extends AbstractPageService{
	
	//BO层
	private CatorsBO catorbo;
	
	@SuppressWarnings("unchecked")
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		//部门信息
		config.put("department", JsonUtils.ListToRecordSet(getCatorbo().getDePartment()));
		return super.loadComponent(request, response, config);
	}
	
	public CatorsService() {
	}

	public CatorsBO getCatorbo()
	{
		return catorbo;
	}

	@Resource(name = "fasp2.buspa.cators.CatorsBO")
	public void setCatorbo(CatorsBO catorbo)
	{
		this.catorbo = catorbo;
	}
	
	/**
	 * 获取数据
	 * @param params 查询条件
	 * @return
	 * @throws IOException 
	 */
	public List queryData(HashMap<String,Object> params) throws IOException {
		// The condition is passed through SQLUtil.checkCondition before it reaches the BO; when
		// the key is absent, null is passed to it.
		String condition = SQLUtil.checkCondition((String) params.get("condition"));
		List relist = getCatorbo().queryCators(condition);
		return JsonUtils.ListToRecordSet(relist);
	
	}
	/**
	 * 清除数据：不要插入垃圾数据（包括文号和处室信息），文号不能为空，处室不能为空
	 * @param insertData
	 * @param updateData
	 * @return
	 */
	public String clearData(List<Map<String,Object>> insertData,List<Map<String,Object>> updateData){
		// An empty string means every row passed; otherwise the first failing row's message is
		// returned at once. Values are compared with equals, so a row missing either key throws
		// NullPointerException.
		String clearreturn = "";
		for(Map<String,Object> insertDatamap:insertData){	
			//不要插入垃圾数据（包括文号和处室信息）
			if(insertDatamap.get("bgtdocno").equals("")&&insertDatamap.get("finintorgguid").equals("")){
				return clearreturn = "不要插入垃圾数据";
			}
			//文号不能为空
			if(insertDatamap.get("bgtdocno").equals("")){
				return clearreturn = "文号不能为空";
			}
			//处室不能为空
			if(insertDatamap.get("finintorgguid").equals("")){
				return clearreturn = "处室不能为空";
			}
					
		}
		for(Map<String,Object> updateDatamap:updateData){
			//不要插入垃圾数据（包括文号和处室信息）
			if(updateDatamap.get("bgtdocno").equals("")&&updateDatamap.get("finintorgguid").equals("")){
				return clearreturn = "不要插入垃圾数据";
			}
			//文号不能为空
			if(updateDatamap.get("bgtdocno").equals("")){
				return clearreturn = "文号不能为空";
			}
			//处室不能为空
			if(updateDatamap.get("finintorgguid").equals("")){
				return clearreturn = "处室不能为空";
			}
					
		}
		return clearreturn;
	}
	
	/**
	 * 保存数据（对插入数据，更新数据和删除数据进行分类处理）
	 * @param inParam
	 * @throws AppException 
	 * @throws IOException 
	 */
	@SuppressWarnings("unchecked")
	public String saveData(HashMap<String,Object> inParam) throws AppException, IOException {
		
		//得到插入数据
		List<Map<String,Object>> insertData = (List<Map<String,Object>>)inParam.get("insertData");
		//得到更新数据
		List<Map<String,Object>> updateData = (List<Map<String,Object>>)inParam.get("updateData");
		//得到删除数据
		List<String> delGuid = (List<String>)inParam.get("delData");
		// Validation runs before any deletion, so a rejected save leaves the data untouched.
		String returnStr = clearData(insertData,updateData);
		if(!returnStr.equals("")){
			return returnStr;
		}
		//删除数据
		if(delGuid.size()>0){
			catorbo.deleteDatasByGuidList(delGuid);
		}

		//更新数据列表
		List<IFaspDTO> createList = new ArrayList<IFaspDTO>();
		List<IFaspDTO> updateList = new ArrayList<IFaspDTO>();
		IFaspDTO  dto = null;
		for(Map<String,Object> data : insertData) {
			dto = new FaspDTO(data);
			// Only new rows get a generated guid; update rows keep theirs, which beforeUpdate uses
			// for matching.
			dto.put("guid", StringUtil.createUUID());
			dto.put("creater", SecureUtil.getCurrentUser().getGuid());
			dto.put("createtime", BusPAUtils.getCreateDate());
			dto.put("province", BusPAUtils.getProvince());
			dto.put("year", BusPAUtils.getYear());
			dto.put("acctsystype", BusPAUtils.getAcctsystype());
			createList.add(dto);
		}
		for(Map<String,Object> data : updateData) {
			dto = new FaspDTO(data);
			dto.put("creater", SecureUtil.getCurrentUser().getGuid());
			dto.put("createtime", BusPAUtils.getCreateDate());
			updateList.add(dto);
		}
		if(updateList.size()>0){
			// Runs before modifyDatas so that unchanged rows are removed from the list first.
			beforeUpdate(updateList);
			catorbo.modifyDatas(updateList);
		}
		if(createList.size()>0)
			catorbo.insertDatas(createList);
		return "";
		
	}
	
	/**
	 * 更新之前进行判定，只能更新处室或文号
	 * @param updateList
	 * @throws IOException 
	 */
	private void beforeUpdate(List<IFaspDTO> updateList) throws IOException {
		List temp = new ArrayList();
		//所有文号的数据
		List allData = queryData(new HashMap());
		for(int i=0;i<updateList.size();i++){
			// Rows whose guid matches no stored record stay true and are kept.
			boolean changed = true;
			for(int j=0;j<allData.size();j++){
				Map row = (Map)allData.get(j);
				if(row.get("guid")!=null&&row.get("guid").equals(updateList.get(i).get("guid"))){
					// For example, stored A/X with update A/X gives false and is dropped, while
					// update A/Y is kept.
					changed = !row.get("bgtdocno").equals(updateList.get(i).get("bgtdocno"))||
					   !row.get("finintorgguid").equals(updateList.get(i).get("finintorgguid"));
					break;
				}
			}
			if(changed){
				temp.add(updateList.get(i));
			}
			
		}
		// The list is cleared and refilled in place, so the caller's reference sees the filtered
		// rows.
		updateList.removeAll(updateList);
		updateList.addAll(temp);
	}
	/**
	 * 判定文号是否可以被删除
	 * @param relist
	 * @return
	 */
	public List checkCators(List relist){
		for(int i=0;i<relist.size();i++){
			int isDelete = catorbo.checkCators((String)((Map)relist.get(i)).get("bgtdocno"));
			if(isDelete==0){
				// Rows are removed in place, so the caller's list is changed as well.
				relist.remove(i);
				//元素已移除，下一个元素移到当前下标
				i--;
			}
		}
		return relist;
	}
	
	   


}
