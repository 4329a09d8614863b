/*
 * Serves the FI join page. loadComponent fills the page config with years, administrative
 * divisions and the join list. The other public methods take a HashMap of request values and
 * return a Map or RecordSet. A join record is keyed by a code built from division and year. Its
 * displayed status depends on the FiInfo records attached to its guid. Province names and leaf
 * flags come from direct queries on fasp_t_pubprovince. updateFasp1Pubmenu reads menus from the
 * remote platform at the join's ip and copies the top-level ones into the local menu service. It
 * then marks the join as updated, so later calls skip the copy.
 */
package gov.calridor.fasp2.fi.fijoin.componetservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp2.ca.menu.service.IMenuService;
import gov.calridor.fasp2.fi.fiinfo.dto.FiInfoDTO;
import gov.calridor.fasp2.fi.fiinfo.service.IFiInfoService;
import gov.calridor.fasp2.fi.fijoin.dto.FIJoinDTO;
import gov.calridor.fasp2.fi.fijoin.service.IFIJoinService;
import gov.calridor.fasp2.fi.util.FiUtil;
import gov.calridor.fasp2.fw.daosupport.Fasp2DaoSupport;
import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="fasp2.fi.fijoincomponetservice",viewid="fasp_fi_fijoin",id="fijioncomponetservice",jsLib="/fasp/fi/fijoin/index.js",jsObjectName="Ext.lt.fijoin.index")
public class FIJoinComponetService extends AbstractComponentService
{
	private IFIJoinService fifiJoinService = null;
	private IFiInfoService fiInfoService = null;
	public FIJoinComponetService()
	{
		// Both services are looked up by bean id when the component is built, so ServiceFactory
		// must be ready by then.
		fifiJoinService =(IFIJoinService)ServiceFactory.getBean("fasp2.fi.fijoinservice");
		fiInfoService = (IFiInfoService)ServiceFactory.getBean("fasp2.fi.fiinfoService");
	}
	
	@Override
	public Map loadComponent(HttpServletRequest request,HttpServletResponse response,Map config) throws Exception 
	{
		// sysyears and admindivs may be null when their source lists are empty. loaddata is never
		// null.
		config.put("sysyears", this.getSysYear());
		config.put("admindivs", this.getAdmindivs());
		config.put("loaddata", this.getFijoinDatas());
		return config;
	}
	
	public List<FaspDTO> getSysYear() throws AppException
	{
		List<FaspDTO> yearList = FiUtil.getSysYears();
		// Returns null rather than an empty list when no years exist.
		if(!yearList.isEmpty() && yearList.size()>0)
		{
			return yearList;
		}
		return null;
	}
	
	public RecordSet getAdmindivs() throws AppException
	{
		RecordSet rs = new RecordSet();
		List<FaspDTO> admindivList = FiUtil.getSysAdmindivs();
		if(!admindivList.isEmpty() && admindivList.size()>0)
		{
			List admindivs = new ArrayList();
			for(int i=0; i<admindivList.size(); i++)
			{
				Map map = new HashMap();
				FaspDTO sysAdmindivDTO =  admindivList.get(i);
				map.put("admindiv", sysAdmindivDTO.get("name"));
				map.put("itemid", sysAdmindivDTO.get("code"));
				// Every division gets superitemid "0", so all of them sit at the root of the tree.
				// putAll runs last, so a DTO field named admindiv, itemid or superitemid would
				// overwrite the values set above.
				map.put("superitemid","0");
				map.putAll(sysAdmindivDTO);
				admindivs.add(map);
			}
			
			rs.addAll(admindivs);
			return rs;
		}
		else
		{
			
			return null;
		}
	}
	
	public Map<String,Object> isLeafCode(HashMap map) throws AppException
	{
		String code = (String)map.get("code");
		Map<String,Object> returnMap = new HashMap<String,Object>();
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
		// escape quotes so the request value cannot break out of the SQL literal
        String sql = new StringBuilder("select isleaf from fasp_t_pubprovince where code ='").append(code == null ? null : code.replace("'", "''")).append("'").toString();  
        List<Map<String,Object>> admindivList = dao.queryForList(sql);
        // Only the first row's isleaf is used. When no row matches, status is put as null.
        if(!admindivList.isEmpty() && admindivList.size()!=0)
        {
        	Map admindivMap = admindivList.get(0);
        	returnMap.put("status", admindivMap.get("isleaf"));
        }
        else
        {
        	returnMap.put("status", null);
        }
        return returnMap;
	}
	
	public Map saveFijoinDatas(HashMap hashMap) throws AppException
	{
		// year must be a numeric string. A null or non-numeric value makes parseInt throw before
		// anything is saved.
		int year = Integer.parseInt((String)hashMap.get("year"));
		String admindivcode = (String)hashMap.get("admindivcode");
		String joinip = (String)hashMap.get("ip");
		FIJoinDTO fiJoinDTO = new FIJoinDTO();
		fiJoinDTO.setYear(year);
		fiJoinDTO.setProvince(admindivcode);
		fiJoinDTO.setJoinip(joinip);
		// The new DTO starts with both flags false, and the update path sends this DTO, so an
		// update resets them.
		fiJoinDTO.hasUpdate(false);
		fiJoinDTO.hasRegist(false);
		String code = FiUtil.generateFijoinCode(admindivcode,year);
		FIJoinDTO queryFiJoinDTO = fifiJoinService.getFIJoinByCode(code);
		if(queryFiJoinDTO != null)
		{
			// With an existing record, the "未对接" (not joined) marker deletes it. Any other ip,
			// including a blank one, overwrites it under the existing guid.
			if("未对接".equals(joinip))
			{
				fifiJoinService.delFIJoinByGuid(queryFiJoinDTO.getGuid());
			}
			else
			{
				fiJoinDTO.setGuid(queryFiJoinDTO.getGuid());
				fifiJoinService.updateFIJoin(fiJoinDTO);
			}
			
		}
		else
		{
			// With no existing record, a save happens only for a non-blank ip that is not the
			// marker. Otherwise nothing is written, yet flag is still true.
			if(joinip!=null&&joinip.trim().length()>0&&!"未对接".equals(joinip))
			{
				fifiJoinService.saveFIJoin(fiJoinDTO);
			}
		}
		
		Map returnMap = new HashMap();
		returnMap.put("flag", true);
		return returnMap;
	}
	
	public RecordSet getFijoinDatas() throws AppException
	{
		RecordSet rs = new RecordSet();
		List list = new ArrayList();
		List<FIJoinDTO> joinList = fifiJoinService.getFIJoins();
		if(!joinList.isEmpty() && joinList.size()>0)
		{
			for(FIJoinDTO  fiJoinDTO : joinList)
			{
				Map map  = new HashMap();
				String joinGuid = fiJoinDTO.getGuid();
				List<FiInfoDTO> infoList = fiInfoService.getFiInfosByJoinGuid(joinGuid);
				// Status "1" needs exactly four info records, all with isfinish true. Three
				// finished records give "0", and so do four with one unfinished.
				if(infoList!=null && infoList.size()==4)
				{
					boolean flag = true;
					for(FiInfoDTO infoDTO : infoList)
					{
						if(!infoDTO.isfinish())
						{
							flag = false;
						}
					}					
					if(flag)
					{
						map.put("status", "1");
					}
					else
					{
						map.put("status", "0");
					}
				}
				else
				{
					map.put("status", "0");
				}
				
				String province = fiJoinDTO.getProvince();
				// One province query runs per join row. The name is null when the code is not
				// found.
				map.put("admindiv", this.getProvinceNameByCode(province));
				map.put("address", fiJoinDTO.getJoinip());
				map.put("joinguid", fiJoinDTO.getGuid());
				map.put("isupdate", fiJoinDTO.isUpdate());
				list.add(map);
			}
			rs.addAll(list);
			return rs;
		}
		else
		{
			
			// Returns an empty RecordSet, not null, when there are no joins, unlike getAdmindivs.
			return rs;
		}
	}
	
	public  Map isConnect(HashMap hashMap) throws AppException
	{
		Map<String,Object> returnMap = new HashMap<String,Object>();
		String ipvalue = (String)hashMap.get("ipvalue");
		// The ipvalue parameter is passed straight to FiUtil.isConnect, and its result becomes
		// flag.
		returnMap.put("flag", FiUtil.isConnect(ipvalue));
		return returnMap;
	}
	
	private String getProvinceNameByCode(String code) throws AppException
	{
		Fasp2DaoSupport dao = (Fasp2DaoSupport) ServiceFactory.getBean("fasp2.dao");
	    String sql = new StringBuilder(" select name from fasp_t_pubprovince where code='").append(code == null ? null : code.replace("'", "''")).append("'").toString(); 
	    List<Map> list = dao.queryForList(sql);
	    // Only the first matching row's name is used.
	    if(list.size()>0)
	    {
	    	Map map = list.get(0);
	    	return (String)map.get("name");
	    }
	    
	    return null;
	    
	}
	
	
	public Map<String,Object> updateFasp1Pubmenu(HashMap haMap) throws AppException, gov.calridor.fasp.AppException
	{
		Map<String,Object> map = new HashMap<String,Object>();
		String joinguid = (String)haMap.get("joinguid");
	    FIJoinDTO  fiJoinDTO = fifiJoinService.getFIJoinByGuid(joinguid);
	    IMenuService fasp2MenuService = (IMenuService)ServiceFactory.getBean("fasp2.ca.menu.service");
	    String joinip = null;
	    // A missing join record throws. If the record is already marked updated, the copy is
	    // skipped and flag is still true.
	    if(fiJoinDTO!=null)
	    {
	    	joinip = fiJoinDTO.getJoinip();
	    	boolean isUpdate = fiJoinDTO.isUpdate();
	    	if(!isUpdate)
	    	{
	    		// The remote menu service is reached at the join's ip under the path
	    		// /CA/MenuService.
	    		IMenuBPO menuService =(IMenuBPO)FiUtil.getRemoteService(IMenuBPO.class,  joinip, "/CA/MenuService");
	    		List<MenuDTO> menus = menuService.findAllMenu();
	    	    List<gov.calridor.fasp2.ca.menu.MenuDTO> menuList = new ArrayList<gov.calridor.fasp2.ca.menu.MenuDTO>();
	    		for(MenuDTO menuDTO : menus)
	    		{
	    			int parentid = menuDTO.getParentid();
	    			Integer levelno = menuDTO.getLevelno();
	    			byte appsystem =  menuDTO.getAppsystem();
	    			// copy only top-level menus of application system 3
	    			if("0".equals(parentid+"")&&1==levelno && "3".equals(appsystem+""))
	    			{
	    				gov.calridor.fasp2.ca.menu.MenuDTO fasp2Menu = new gov.calridor.fasp2.ca.menu.MenuDTO();
	    				// The remote menuid becomes the guid. Copied menus get levelno 0 and
	    				// isleaf 1, and parentid is always "0" here. A blank code becomes "#".
	    				fasp2Menu.setGuid(menuDTO.getMenuid()+"");
	    				fasp2Menu.setLevelno(0);
	    				fasp2Menu.setIsleaf(1);
	    				fasp2Menu.setStatus(1);
	    				String code = menuDTO.getCode();
	    				if(FiUtil.checkIsNull(code))
	    				{
	    					fasp2Menu.setCode("#");
	    				}
	    				else
	    				{
	    					fasp2Menu.setCode(code);
	    				}
	    				fasp2Menu.setName(menuDTO.getName());
	    				fasp2Menu.setParentid(menuDTO.getParentid()+"");
	    				// The url is the client module prefixed with /ifmis, so /x/y.do becomes
	    				// /ifmis/x/y.do.
	    				String url = new StringBuilder("/ifmis").append(menuDTO.getClientmodule()).toString();
	    				fasp2Menu.setUrl(url);
	    				fasp2Menu.setAppsysid("1");
	    				fasp2Menu.setAppid("ifmis");
	    				fasp2Menu.setAdmintype(1);
	    				fasp2MenuService.addMenu(fasp2Menu);
	    			}
	    		}
	    		
	    		// The record is marked updated only after every matching menu is added. If addMenu
	    		// throws partway, the flag stays false and the next call starts the copy again
	    		// from the first menu.
	    		fiJoinDTO.hasUpdate(true);
	    		fifiJoinService.updateFIJoin(fiJoinDTO);
	    	}
	    	
	    }else
	    {
	    	
	    	throw new AppException("获取对接平台对象异常","获取对接平台对象异常");
	    }
	    
	    map.put("flag", true);
		return map;
	}
	public  Map<String,Object> registFasp1Elements(HashMap hashMap) throws AppException, gov.calridor.fasp.AppException
	{
		Map<String,Object> returnMap = new HashMap<String,Object>();
		String joinguid = (String)hashMap.get("joinguid");
	    FIJoinDTO  fiJoinDTO = fifiJoinService.getFIJoinByGuid(joinguid);
	    fiJoinDTO.isRegist();
	    // The service's result is returned as flag unchanged.
	    boolean flag = fifiJoinService.registFasp1Elements(joinguid);
	    returnMap.put("flag", flag);
		return returnMap;
	}
	
}
