/*
 * Serves the provider maintenance screen: paged listing, create-or-update of code and name, an
 * exact code lookup for duplicate checks, and deletion by comma-separated ids. All of it goes
 * through the injected ISerBPO.
 */
package gov.calridor.fasp.client.ser.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ser.bpo.ISerBPO;
import gov.calridor.fasp.ser.dto.SerSpInfoDTO;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SpCmpService extends AbstractComponentService {

	ISerBPO serbpo;
	
	public ISerBPO getSerbpo() {
		return serbpo;
	}
	
	public void setSerbpo(ISerBPO serbpo) {
		this.serbpo = serbpo;
	}
	
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	
	/**获取查询列表*/
	public HashMap findMainListSet(HashMap map) throws AppException{
		HashMap pageMap = (HashMap) map.get("page");
		HashMap returnMap = new HashMap();
		PaginationDTO page = getPagination(pageMap);
		List pageList=serbpo.findSerSp("1=1",page);
		returnMap.put("list", pageList);
		returnMap.put("page",page);
		return returnMap;
	}
	/**获取分页*/
	public PaginationDTO getPagination(HashMap map) {
		PaginationDTO page = new PaginationDTO();
		page.setRows(Integer.parseInt(map.get("rows")+""));
		page.setCurrpage(Integer.parseInt(map.get("currpage")+""));
		return page;
	}
	
	/**保存数据（新增和修改）*/
	@SuppressWarnings("unchecked")
	public Object saveDatas(HashMap saveMap) throws AppException{
		List resultList = new ArrayList();
		if(saveMap == null ){
			return null;
		}
		Map editobjMap = (HashMap) saveMap.get("maindata");
		SerSpInfoDTO spdto = new SerSpInfoDTO();
		String billid=null;
		if(saveMap.get("billid") != null)
		{
			billid = saveMap.get("billid")+"";
		}
		String operate="MODIFY";
		if(StringUtils.isEmptyTrim(billid)||"null".equals(billid)||"0".equals(billid))
		{
			operate = "CREATE";
		}
		if("MODIFY".equals(operate))
		{
			String filter="id="+Long.parseLong(billid.trim());
			List l=serbpo.findSerSpBySql(filter);
			spdto=(SerSpInfoDTO) l.get(0);		
		}
		spdto.setCode(editobjMap.get("code").toString());		
		spdto.setName(editobjMap.get("name").toString());
		if("MODIFY".equals(operate))
		{
			try {
				SerSpInfoDTO dto = serbpo.updateSerSp(spdto);
				resultList.add(dto);
			}catch(Exception e){
				throw new AppException("0",e.getMessage());				
			}
		}else{
			try {
			SerSpInfoDTO dto = serbpo.createSerSp(spdto);
			resultList.add(dto);
			}catch(Exception e){
				throw new AppException("0",e.getMessage());
			}
		}	
		return resultList;
	}
	
	/**校验数据*/
	@SuppressWarnings("unchecked")
	public Object checkCode(HashMap saveMap) throws AppException{
		List resultList = new ArrayList();
		if(saveMap == null || saveMap.get("code") ==null ){
			return resultList;
		}
		resultList = serbpo.findSerSpBySql("code='"+String.valueOf(saveMap.get("code")).replace("'","''")+"'");
		return resultList;
	}
	
	/**删除数据*/
	public Object delete(String keys) throws AppException{
		String[] filter = keys.split(",");
		if(filter ==null ||"".equals(filter)){
			return null;
		}
		try{
			serbpo.deleteSerSp(filter);
			Map map = new HashMap();
			map.put("ruselt", "删除成功");
			return map;
		}catch(AppException e){
			throw new AppException("0",e.getMessage());
		}
	}
}
