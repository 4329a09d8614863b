/*
 * Serves user-classification groups, organization types and element tree nodes to a component
 * framework. Group queries, saves and deletes go through userClsBPO. Organization-type work goes
 * through userBPO. Display names come from elementService, and registered elements come from
 * rufield. All four services are injected through the setters and must be set before the methods
 * that use them run. Both save methods read a map with "maindata" and "billid": a billid that is
 * blank, "null" or "0" means create, and any other value loads that record and modifies it.
 */
package gov.calridor.fasp.client.ca.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.cls.IUserClsBPO;
import gov.calridor.fasp.ca.cls.UserClsDTO;
import gov.calridor.fasp.ca.user.IUserBPO;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GroupComponentService extends AbstractComponentService
{
    private IUserClsBPO userClsBPO;
	
	/**
	 * 用户BPO
	 */
	protected IUserBPO userBPO;
	
	private IElementService elementService;
	
	/**
	 * Supplies the registered data elements that getEditTreeData turns into tree nodes.
	 */
	private IRuFieldService rufield = null;
	
	
	public IRuFieldService getRufield() 
	{
		return rufield;
	}
	
	public void setRufield(IRuFieldService rufield) 
	{
		this.rufield = rufield;
	}
	
	public IElementService getElementService() 
	{
		return elementService;
	}

	public void setElementService(IElementService elementService) 
	{
		this.elementService = elementService;
	}

	public IUserBPO getUserBPO() {
		return userBPO;
	}

	public void setUserBPO(IUserBPO userBPO) {
		this.userBPO = userBPO;
	}
	
	public IUserClsBPO getUserClsBPO() 
	{
		return userClsBPO;
	}
	
	public void setUserClsBPO(IUserClsBPO userClsBPO) 
	{
		this.userClsBPO = userClsBPO;
	}
	
	
	/**
	 * Returns no component map; callers use the query and save methods directly.
	 */
	@Override
	public Map   loadComponent(HttpServletRequest request,  
			HttpServletResponse response,  Map config) throws Exception{
		return null;
	}
	
	/*自定义6查询结构通用方法*/
	public List findUserClsCommMethod(String type) throws AppException {
		// A null or empty type gives null rather than an empty list. A non-numeric type makes
		// Integer.valueOf throw NumberFormatException.
		if(type==null||type.equals("")){
			return null;
		}
		List resultList = new ArrayList();
		
		List tempList = userClsBPO.findUserClsByType(Integer.valueOf(type));
		
		// The root group of a type is the row with no supperid; the first such row is taken as the
		// root.
		List list = userClsBPO.findUserClsByCondition("type="+type+" and supperid is null");
		
		UserClsDTO clsdto = (UserClsDTO)list.get(0);	
		
		if(tempList!=null&&tempList.size()>0)
		{
			Iterator iter = tempList.iterator();
			while( iter.hasNext() ) 
			{
				UserClsDTO dto = (UserClsDTO)iter.next();		
				Map<String, Object> map = new HashMap<String, Object>();
				map = DTOUtil.Object2HashMap(dto);
				// Root rows are left out of the result. Rows directly under the root are added
				// without parent keys. Only deeper rows get their parent's id and name, fetched
				// with findCls. Example: with root 1, group 5 under 1 is added plain, while group
				// 7 under 5 gets supperid_code 5 and supperid_name set to group 5's name.
				if(dto.getSupperid()!=null){
					if(!dto.getSupperid().toString().equals(clsdto.getUserclsid() + "")){
						UserClsDTO clsdtos = userClsBPO.findCls(dto.getSupperid());
						map.put("supperid_code", clsdtos.getUserclsid());
						map.put("supperid_name", clsdtos.getName());
					}	
					resultList.add(map);
				}
			}
		}
		else
			return resultList;
		
		return resultList;	
	
	

	}
	
	/*查询所有的用户分组表信息大列表*/
	public List doQueryAllGroupInfo() throws AppException
	{
		List list = userClsBPO.findAll();	
							
		List resultList = new ArrayList();
		if(list!=null&&list.size()>0)
		{
			Iterator iter = list.iterator();
			while( iter.hasNext() ) 
			{
				UserClsDTO dto = (UserClsDTO)iter.next();					
				// Keeps only groups that have a parent, across all types, so every root is
				// filtered out.
				if(dto.getSupperid()!=null){													
					resultList.add(dto);
				}
			}
		}
		else
			return resultList;
		
		return resultList;	
	}
	
	/* 删除用户分组 */
	public List delete(String ids) throws AppException
	{
		List reList = new ArrayList();
		// The raw id string is rebuilt from parsed integers before it goes into the in(...)
		// condition.
		String keys = toIdList(ids);
		List list = userClsBPO.findUserClsByCondition("userclsid in("+keys+")");
		// Each matched group is deleted one at a time. The deleted DTOs are returned, or null when
		// nothing matched.
		if(list!=null&&!list.isEmpty()){
			Iterator it = list.iterator();
		    while(it.hasNext()){ 
		    	UserClsDTO clsdto = (UserClsDTO)it.next();
		    	userClsBPO.delete(clsdto);
		    	reList.add(clsdto);
		      } 		
		    return reList;
		}
		else 
			return null;
	}
	
	/**
	 * Splits on commas, trims each part and skips empty parts. Each remaining part is parsed as an
	 * int, so the output holds only numbers and commas. Example: " 3, ,12" becomes "3,12". Null
	 * input gives "", and a non-numeric part throws NumberFormatException.
	 */
	private static String toIdList(String ids)
	{
		StringBuffer buf = new StringBuffer();
		if(ids == null)
			return buf.toString();
		String[] parts = ids.split(",");
		for(int i = 0; i < parts.length; i++){
			String part = parts[i].trim();
			if(part.length() == 0)
				continue;
			if(buf.length() > 0)
				buf.append(",");
			buf.append(Integer.parseInt(part));
		}
		return buf.toString();
	}
	
	/*自定义7用户当前 服务类封装的方法,保存*/  
	@SuppressWarnings("unchecked")	
	public Object saveDatas(HashMap saveMap) throws AppException {	   		
		UserClsDTO userclsDto = new UserClsDTO();
		List relist = new ArrayList();
		if (saveMap != null) 
		{
			Map paramMap = new HashMap();
			paramMap = (Map) saveMap.get("maindata");
			String billid = null;
			
			if (saveMap.get("billid") != null) 
			{
				billid = saveMap.get("billid").toString();
			}
			String operate = "MODIFY";
			// Any of blank, "null" or "0" counts as no existing record, so a new DTO is created
			// instead of one being loaded.
			if(StringUtils.isEmptyTrim(billid) || "null".equals(billid) || "0".equals(billid))
				operate = "CREATE";
			if("MODIFY".equals(operate))
				userclsDto = userClsBPO.findCls(Integer.parseInt(billid));	
			// The string concatenation turns a missing name or remark into the text "null" rather
			// than a null value.
			userclsDto.setName(paramMap.get("name")+"");
			userclsDto.setType(Byte.valueOf(paramMap.get("type").toString()));
			userclsDto.setRemark(paramMap.get("remark")+"");			
			// The supperid in maindata is a group name, not an id. It is resolved to the id of the
			// first group carrying that name.
			if(paramMap.get("supperid")!=null){
				// 单引号转义，防止条件拼接注入
				List namelist = userClsBPO.findUserClsByCondition("name='"+String.valueOf(paramMap.get("supperid")).replace("'", "''")+"'");
				UserClsDTO namedto = (UserClsDTO) namelist.get(0);
				userclsDto.setSupperid(namedto.getUserclsid());
			}
			if("MODIFY".equals(operate)){
				// On modify, the duplicate-name check excludes the record itself. A clash raises
				// AppException " 40100" before any update happens.
				List list = userClsBPO.findUserClsByCondition("name='"+userclsDto.getName().replace("'", "''")+"' and userclsid !="+ userclsDto.getUserclsid());
				if(list.size() > 0)
					throw new AppException(" 40100", "该名称已经存在，不允许重复！");
				userClsBPO.update(userclsDto);
				relist.add(userclsDto);
                return relist;
			}
		    // A new group with no parent is attached to the root of its type. The root is found by
		    // name for types 0, 1 and 2; other types stay without a parent. If several roots
		    // match, the last one in the list wins.
		    List<?> tempList =userClsBPO.findUserClsByType((int)userclsDto.getType());
			
			if(tempList!=null&&tempList.size()>0&&userclsDto.getSupperid()==null)
			{
				if(userclsDto.getType()==0){
				Iterator iter = (Iterator) tempList.iterator();
				while( iter.hasNext() ) 
				{
					UserClsDTO dto = (UserClsDTO)iter.next();		
					  if(dto.getSupperid()==null&&dto.getName().equals("用户组"))
					{
						  userclsDto.setSupperid(dto.getUserclsid());
					}
					}
				}
				else if(userclsDto.getType()==1){
					Iterator iter = (Iterator) tempList.iterator();
					while( iter.hasNext() ) 
					{
						UserClsDTO dto = (UserClsDTO)iter.next();		
						  if(dto.getSupperid()==null&&dto.getName().equals("角色组"))
						{
							  userclsDto.setSupperid(dto.getUserclsid());
						}
						}
				}
				else if(userclsDto.getType()==2){
					Iterator iter = (Iterator) tempList.iterator();
					while( iter.hasNext() ) 
					{
						UserClsDTO dto = (UserClsDTO)iter.next();		
						  if(dto.getSupperid()==null&&dto.getName().equals("数据权限"))
						{
							  userclsDto.setSupperid(dto.getUserclsid());
						}
						}
				}
			}
			// On create, the name is checked against every group, roots included.
			List list = userClsBPO.findUserClsByCondition("name='"+userclsDto.getName().replace("'", "''")+"'");
			if(list!=null&&list.size() > 0){
				throw new AppException(" 40100", "该名称已经存在，不允许重复！");
			}
			userClsBPO.create(userclsDto);
			relist.add(userclsDto);
			return relist;
		}
		return null;
	}
	/*查询机构类型列表*/
	public List findOrganList() throws AppException{
		// Each organ-type row is a map with an elementcode. It gains elementcode_code, a copy of
		// that code, and elementcode_name, looked up through elementService.
		List orlist =  getUserBPO().getOrganTypeParam();
		for(int i=0;i<orlist.size();i++){
			Map map = (HashMap) orlist.get(i);
			ElementDTO dto = elementService.findElementByCode(map.get("elementcode")+"");
			map.put("elementcode_code", map.get("elementcode")+"");
			map.put("elementcode_name", dto.getName());
		}
		return orlist;
	}
	
	/* 删除机构类型表 */
	public Object deleteOrgan(String keys) throws AppException
	{
		// Keys are split on commas and not trimmed. Each key is looked up and deleted in turn, and
		// the map of the last key processed is returned.
		String[] filter = keys.split(",");
		Map map = null;
		for(int j=0;j<filter.length;j++){				
			map = userBPO.findOrganType(filter[j]);				
			userBPO.deleteOrganType(map);		
		}
		return map;
	}
	
	/*自定义机构类型表,保存*/  
	@SuppressWarnings("unchecked")	
	public Object saveOrganDatas(HashMap saveMap) throws AppException {	   		
		if (saveMap != null) 
		{
			Map map = new HashMap();
			map = (Map) saveMap.get("maindata");
			Map maps = new HashMap();
			String billid = null;
			
			if (saveMap.get("billid") != null) 
			{
				billid = saveMap.get("billid").toString();
			}
			String operate = "MODIFY";
			if(StringUtils.isEmptyTrim(billid) || "null".equals(billid) || "0".equals(billid))
				operate = "CREATE";
			if("MODIFY".equals(operate))
				maps = userBPO.findOrganType(billid);	
			maps.put("organtype", map.get("organtype"));
			maps.put("elementcode", map.get("elementcode"));
			if("MODIFY".equals(operate)){		
				return userBPO.updateOrganType(maps);
			}
		    
			// Creation looks up an existing organ type by elementcode and rejects a match with
			// AppException " 40100". New rows get disableall "0".
			Map checkmap = userBPO.findOrganType(map.get("elementcode").toString());
			if(checkmap!=null)
				   throw new AppException(" 40100", "该机构类型已经存在，不允许重复！");
			maps.put("disableall", "0");
			return userBPO.createOrganType(maps);
		}
		return null;
	}
	
	/*获取元数据快捷菜单树节点*/	
	public List getEditTreeData() throws AppException
	{
		// Builds one flat node per registered element. Each node is level 1, a leaf and a child of
		// "0", with itemid equal to the element code.
		List resultlist = new ArrayList();
		//element
		List ruelelist = rufield.findDataRegistrys();
		for(int i = 0; i<ruelelist.size(); i++)
		{
			RuElementDTO dto = (RuElementDTO)ruelelist.get(i);
			Map map = new HashMap();	
			map.put("code", dto.getElementcode());
			map.put("superitemid", "0");     
			map.put("itemid", dto.getElementcode());
			ElementDTO dtos = elementService.findElementByCode(dto.getElementcode());
			map.put("name", dtos.getName());
			map.put("level", 1); 
			map.put("isleaf", 1); 
			resultlist.add(map);
		}
		
		// Nodes are ordered by element code using String.compareTo.
		Collections.sort(resultlist, new Comparator() {
		    public int compare(Object o1, Object o2) {
		    	String stri = (String) ((Map)o1).get("code");
		    	String strj = (String) ((Map)o2).get("code");
		        return stri.compareTo(strj);
		      }
		      });
		
		return resultlist;
	}
	
	/*获取用户组数据框树节点*/	
	public List getSupperidTree(HashMap map) throws AppException
	{
		// A type filter limits the rows to non-root groups of that type. A userclsid removes that
		// one group from the tree. Both values are parsed as ints before they are appended.
		StringBuffer sql = new StringBuffer();
		if(map!=null&&map.get("type")!=null&&!map.get("type").equals("")){
			sql.append(" type="+Integer.parseInt(String.valueOf(map.get("type")).trim())+" and supperid is not null");			
		}
		if(map!=null&&map.get("userclsid")!=null&&!map.get("userclsid").equals("")){
			sql.append(" and userclsid!="+Integer.parseInt(String.valueOf(map.get("userclsid")).trim()));			
		}
		List userGroupList = userClsBPO.findUserClsByCondition(sql.toString());
		List resulist = new ArrayList();
		for(int i=0;i<userGroupList.size();i++){
			UserClsDTO dto = (UserClsDTO)userGroupList.get(i);
			Map groupmap = new HashMap();
			groupmap.put("itemid", dto.getUserclsid());
			groupmap.put("code", dto.getUserclsid());
			groupmap.put("name", dto.getName());
			// A group without a parent hangs under "0". Every node is marked isleaf "0", and the
			// list is sorted by group name.
			if(dto.getSupperid()!=null&&!"".equals(dto.getSupperid()))
				groupmap.put("superitemid", dto.getSupperid());
			else 
				groupmap.put("superitemid", "0");
			groupmap.put("isleaf", "0");
			resulist.add(groupmap);
		}
		Collections.sort(resulist, new Comparator() 
		{
		    public int compare(Object o1, Object o2) {
		    	String stri = ((Map)o1).get("name").toString();
		    	String strj = ((Map)o2).get("name").toString();
		        return stri.compareTo(strj);
		      }
		      });
		return resulist;
	}
}
