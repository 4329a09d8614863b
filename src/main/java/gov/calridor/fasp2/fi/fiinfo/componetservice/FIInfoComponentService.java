/*
 * Builds the data for a page component: join records as a flat tree, option lists of accounting
 * years and administrative divisions, and which of four fixed contrast functions a chosen join
 * has. loadComponent fills the page config with tree nodes from the join service, each named by a
 * province-table query, plus year and division record sets built from FiUtil lists. loadData looks
 * up one join by guid and marks rows of a fixed four-row list whose contrast number matches one of
 * that join's stored info records. Both services are fetched once per instance from
 * ServiceFactory.
 */
package gov.calridor.fasp2.fi.fiinfo.componetservice;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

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

@PageComponent(serviceid="fasp2.fi.fiinfocomponetservice",viewid="fasp_fi_info",
		id="fasp2.fi.fiinfocomponetservice",
		jsLib="/fasp/fi/fiinfo/index.js",jsObjectName="Ext.lt.fiinfo.index")
public class FIInfoComponentService extends AbstractComponentService
{

	private  IFIJoinService fIfiJoinService =
			(IFIJoinService)ServiceFactory.getBean("fasp2.fi.fijoinservice");
	//对照详情服务层对象
	private  IFiInfoService fiInfoService =
			(IFiInfoService)ServiceFactory.getBean("fasp2.fi.fiinfoService");
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception
	{
		// Each join becomes a root node keyed by its guid, with its year as code and superitemid
		// 0, so the tree is flat.
		List<FIJoinDTO> list = 	fIfiJoinService.getFIJoins();
		
		for(FIJoinDTO dto : list)
		{
			dto.put("itemid", dto.getGuid());
			dto.put("code", dto.getYear());
			// Runs one database query per join; the name stays null when no province row matches.
			dto.put("name", getProvinceNameByCode(dto.getProvince()));
			dto.put("superitemid", 0);
		}
	
		config.put("treedata",list) ;
		
		config.put("sysyearrs", getSysYears());
		
		config.put("admindivrs", getAdmindivs());
		
		return config;
	}
	
	
	/**
	 * 获取账务年度
	 * @return
	 * @throws AppException
	 */
	public RecordSet getSysYears() throws AppException
	{
		RecordSet rs = new RecordSet();
		
		List<FaspDTO> sysYearList = FiUtil.getSysYears();
		
		 List<Map<String, Object>> yearList = new ArrayList<Map<String, Object>>();
	
		for (int i = 0; i<sysYearList.size();i++) 
		{
			FaspDTO sysYearDTO = sysYearList.get(i);
            
            Map<String, Object> map = new HashMap<String, Object>();
            // The position is the index in the year list, unlike the division records, where it is
            // always 0.
            map.put("_locationposition", i);
            map.put("code", sysYearDTO.getYear());
            map.put("l", "l");
            map.put("superitemid", "0");
            map.put("isleaf", 1);
            // The year serves as id, code, name and pinyin alike, so duplicate years in the source
            // list give duplicate ids.
            map.put("itemid", sysYearDTO.getYear());
            map.put("name", sysYearDTO.getYear());
            map.put("pinyin", sysYearDTO.getYear());
            map.put("_sortid", 0);
            map.put("year", sysYearDTO.getYear());
            yearList.add(map);
            
        }
		rs.addAll(yearList);
		return rs;
	}
	
	 /**
	  * 获取行政区划结构
	  * @return
	  * @throws AppException
	  */
	 public RecordSet getAdmindivs() throws AppException
	 {
		 RecordSet rs = new RecordSet();
		 
		 List<FaspDTO> admindivList = FiUtil.getSysAdmindivs();
		 
		 List<Map<String, Object>> provinceList = new ArrayList<Map<String, Object>>();
		 
		 for(FaspDTO admindivDTO : admindivList)
		 {
			 Map<String, Object> map = new HashMap<String, Object>();
	         map.put("_locationposition", 0);
	         map.put("code", admindivDTO.get("code"));
	         map.put("l", "l");
	         // The parent comes from supercode, so the page can nest divisions under their parent
	         // codes.
	         map.put("superitemid",admindivDTO.get("supercode"));
	         map.put("isleaf", 1);
	         map.put("itemid", admindivDTO.get("code"));
	         map.put("name", admindivDTO.get("name"));
	         map.put("pinyin", admindivDTO.get("code"));
	         map.put("_sortid", 0);
	         map.put("province", admindivDTO.get("code"));
	         provinceList.add(map);
		 }
		 rs.addAll(provinceList);
		return  rs;
		 
	 }
	 
	private String getProvinceNameByCode(String code) throws AppException
	{
		Fasp2DaoSupport dao = (Fasp2DaoSupport)ServiceFactory.getBean("fasp2.dao");
		String sql = " select name from fasp_t_pubprovince where code = ? ";
		List<Map> list = dao.queryForList(sql, new Object[] { code });
		 // Only the first matching row is used; with no match the method returns null.
		 if(list.size() > 0)
		 {
			 Map map = list.get(0);
			 return (String)map.get("name");	 
		 }
		 return null;
	}


	public RecordSet loadData(HashMap hashMap) throws AppException
	{

		RecordSet rs = new RecordSet();

		String guid = (String)hashMap.get("guid");
		FIJoinDTO fiJoinDTO = fIfiJoinService.getFIJoinByGuid(guid);
		// A missing join, or one whose join IP FiUtil.checkIsNull treats as null, yields an empty
		// record set rather than the four rows.
		if (fiJoinDTO != null && !FiUtil.checkIsNull(fiJoinDTO.getJoinip())) {
			List<FiInfoDTO> infodataList = fiInfoService.getFiInfosByJoinGuid(guid);
			List<Map<String, Object>> infoList = prepareFiInfo();

			// With no stored info records the four rows are still returned, all with status "0".
			if(infodataList.size() > 0)
			{
				for (int i = 0; i<infoList.size();i++)
				{
					Map<String, Object> map = infoList.get(i);
					for(int j=0; j< infodataList.size(); j++)
					{
						FiInfoDTO infoDTO = infodataList.get(j);
						// The contrast function is turned into text to compare with the row's
						// contrastnum; for example, function 3 becomes "3" and marks the third
						// row.
						String contrastnum = String.valueOf(infoDTO.getContrastFunction());
						if(contrastnum.equals(map.get("contrastnum")))
						{
							map.put("status", "1");
							// Stops at the first matching record, since further matches would set
							// the same status.
							break;
						}
					}
				}
			}
			rs.addAll(infoList);
		}
		return rs;
	}

	private List<Map<String, Object>> prepareFiInfo() throws AppException
	{
		List<Map<String, Object>> infoList = new ArrayList<Map<String, Object>>();
		// Loops i from 1 to 4, giving one row per contrast function with contrastnum equal to i;
		// status starts at "0" and loadData sets it to "1" when the join has that function.
		for(int i=1; i<5; i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			if(i ==1)
			{
				map.put("contrastfunc", "用户对照");
				map.put("contrastnum", "1");
				map.put("status", "0");
			} else if (i == 2)
			{
				map.put("contrastfunc", "业务要素对照");
				map.put("contrastnum", "2");
				map.put("status", "0");
			} else if (i == 3)
			{
				map.put("contrastfunc", "业务要素视图对照");
				map.put("contrastnum", "3");
				map.put("status", "0");
			} else if  (i == 4)
			{
				map.put("contrastfunc", "业务要素值域对照");
				map.put("contrastnum", "4");
				map.put("status", "0");
			}
			infoList.add(map);

		}
		return  infoList;
	}

}
