/*
 * Loads and saves the year and administrative-division settings. loadComponent fills the page
 * config with the stored years, the default and budget years, and a division list in which stored
 * entries are flagged check=1. save rebuilds fw_t_year from the selected years, inserts only new
 * divisions, runs all the SQL as one batch, syncs new divisions to users and sets the user year.
 * It then calls dao.isSaving unless nothing new was added; refresh calls isSaving alone.
 */
package gov.calridor.fasp2.fw.system.component;

import com.zenmelin.businessframework.appupgrade.service.IUpgradeService;
import com.zenmelin.businessframework.appupgrade.util.ReadAdmdiv;
import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.rpcfw.termial.RCPConsole;
import com.zenmelin.framework.util.JsonUtils;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;
import gov.calridor.fasp2.fw.system.dao.SystemSetDAO;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <ul>
 * <li>文件中文名: 年度行政区划设置Component</li>
 * <li>文件英文名：SysYearProvinceComponent</li>
 * <li>功能说明：完成年度行政区划设置</li>
 * </ul>
 *
 */
@PageComponent(appid="fasp",id="fasp2.fw.sysyp",serviceid="fasp2.fw.sysyp",jsLib="/fasp/system/sysyp.js", jsObjectName="Ext.lt.fasp.sysyp")
public class SysYearProvinceComponent extends AbstractComponentService {

	private SystemSetDAO dao=null;
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception
	{
		List<FaspDTO> l=dao.getYear();
		// Reserves five characters per year, a separator plus four, so 3 years give 15; this is
		// only an initial capacity.
		StringBuffer year=new StringBuffer(l.size()*4+l.size());
		String defYear="-1";
		String bgtYear="-1";
		for(int i=0;i<l.size();i++)
		{
			FaspDTO dto=l.get(i);
			// If several rows carry a flag, the last one wins; with none, the value stays "-1".
			if("1".equals(dto.getString("isdefault")))
				defYear=dto.getString("year");
			if("1".equals(dto.getString("isbgt")))
				bgtYear=dto.getString("year");
			year.append(";").append(dto.getString("year"));
		}
		// Drops the leading ';', so ";2023;2024" becomes "2023;2024"; with no rows, the year key
		// is never set.
		if(year.length()>0)
			config.put("year", year.deleteCharAt(0));
		config.put("allYear",l);
		config.put("defYear", defYear);
		config.put("bgtYear", bgtYear);
		
		ReadAdmdiv rd = new ReadAdmdiv();
		
		List<Map> list = rd.getAdmdiv();
		
		//获取默认选中的行政区划
		List<FaspDTO> adm = dao.getAdmdiv();
		//循环之前选中的
		if(adm != null && adm.size() > 0){
			for(int j=0;j<adm.size();j++){
				for(int i=0;i<list.size();i++){
					// Each stored code flags the first ReadAdmdiv entry with the same code as
					// check=1.
					if(adm.get(j).get("code").equals(list.get(i).get("code"))){
						list.get(i).put("check", 1);
						break;
					}
				}
			}
			
		}
		
		config.put("alldata", JsonUtils.ListToRecordSet(list));
		
		return config;
	}
	
	/**
	 * <ul>
	 * <li>函数中文名：保存年度与行政区划设置</li>
	 * <li>函数英文名： save</li>
	 * <li>功能说明：用来将页面编辑后的数据保存到数据库</li>
	 * </ul>
	 * @param paramMap 页面提交的年度与行政区划数据
	 * @throws AppException
	 */
	public Map<String,Object> save(HashMap paramMap) throws AppException {
		
		Map<String,Object> returnMap = new HashMap<String,Object>();
                      
		
		String def_year = (String)paramMap.get("def_year");
		String bgt_year = (String)paramMap.get("bgt_year");
		ArrayList p = (ArrayList)paramMap.get("ps");
		String allSelectedYear = (String)paramMap.get("allSelectedYear");
		
		
		List<FaspDTO> dtos = dao.getYear();
		List<String> dbYears = new ArrayList<String>();
		for(FaspDTO ft:dtos)
			dbYears.add(ft.getYear().toString());
		List<String> sqls = new ArrayList<String>();
		
		
		List<String> newYears = new ArrayList<String>();
		if(allSelectedYear!=null&&allSelectedYear.length()>0)
		{
			// Splits the same ';'-joined form that loadComponent builds for year.
			newYears.addAll((Collection) Arrays.asList(allSelectedYear.split(";")));
			List<Map<String,String>> years = new ArrayList<Map<String,String>>();
			for(String y:newYears){
				Map<String,String> m = new HashMap<String,String>();
				m.put("year", y);
				if(def_year.equals(y))
					m.put("isdefault", "1");
				else
					m.put("isdefault", "0");
				if(bgt_year.equals(y))
					m.put("isbgt", "1");
				else
					m.put("isbgt", "0");
				years.add(m);
			}
			// The delete is queued before the inserts, so fw_t_year ends up holding exactly the
			// selected years; with an empty allSelectedYear, no year statement is queued.
			sqls.add(" delete from fw_t_year ");
			for(Map<String,String> map:years)
				sqls.add(" insert into fw_t_year(year, isdefault, isbgt) values( '" +
						sqlValue(map.get("year")) + "', " + "'" +
						sqlValue(map.get("isdefault")) + "', " + "'" +
						sqlValue(map.get("isbgt")) + "' ) ");
		}
		
		
		//向fw_t_admindiv表中插入新增加的行政区划
		Set<String> fs = new HashSet<String>();
		
		List<FaspDTO> oldcodes = dao.getAdmdiv();
		List<String> ocs = new ArrayList<String>();
		if( oldcodes != null && oldcodes.size() > 0 ){
			for( FaspDTO fd : oldcodes){
				ocs.add( fd.get("code").toString() );
			}
		}
		
		// Only codes absent from fw_t_admindiv are inserted, with isdefault 0; existing rows are
		// left as they are, and fs gathers the new codes.
		for(int i=0;i<p.size();i++)
		{
			Map ps=(Map )p.get(i);
			String fCode = ps.get("code").toString();
			if( !ocs.contains( fCode) ){
				sqls.add("insert into fw_t_admindiv(code,name,supercode,isdefault) values('" +
						sqlValue(ps.get("code")) + "','"+sqlValue(ps.get("name"))+"','"+sqlValue(ps.get("supercode"))+"',0)");
				fs.add(fCode);
			}
		}	
		

		
		CommonJdbcDaoSupport.instanceDao().batchSingleUpdate(sqls);
		
		//更新成功后更新用户信息表，让用户信息同步数据库内容。
		IUpgradeService s = (IUpgradeService )ServiceFactory.getBean("common.appupgrade.upgradeService");
		// A saveUser failure is only printed; the batch has already been written by then.
		try{
			if( fs.size() > 0){
				List<String> fss = new ArrayList<String>();
				fss.addAll(fs);
				s.saveUser(fss, def_year);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// def_year must parse as an integer, or Integer.valueOf throws here after the batch has
		// run.
		SecureUtil.setUserYear(Integer.valueOf(def_year));
		
		// Since && binds tighter than ||, the quick return needs every selected year to be stored
		// already (an empty selection passes, because containsAll of an empty list is true) and
		// oldcodes.containsAll(fs) to hold, which is the case when fs is empty.
		if(newYears!=null&&dbYears.containsAll(newYears)||newYears==null&&newYears.size()==0)
			if(oldcodes.containsAll(fs)){
				returnMap.put("message","保存成功");
				return returnMap;
			}
		
	   // Otherwise the result of dao.isSaving, called with this component's console, picks the
	   // message.
	   RCPConsole console = this.getConsole();
	   boolean flag =dao.isSaving(console);
	   if(flag)
	   {
		   System.out.println("保存成功------------------------------------");
		   returnMap.put("message","保存成功");
	   }
	   else
	   {
		   System.out.println("保存出现异常------------------------------------");
		   returnMap.put("message","保存出现异常");
	   }
	   
	   System.out.println("sysyearPro  last------------------------------------");
	   
		
		return returnMap;
	}
	
	//转义SQL字符串常量中的单引号
	private static String sqlValue(Object value) {
		// For example, it's becomes it''s, and null becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	/**
	 * Runs only the isSaving check and writes nothing; paramMap is not read.
	 */
	public Map<String,Object> refresh(HashMap paramMap)
	{
		Map<String,Object> map = new HashMap<String,Object>();
		
		 RCPConsole console = this.getConsole();
		 boolean flag =dao.isSaving(console);
		 if(flag)
		 {
			 System.out.println("刷新成功------------------------------------");
			 map.put("message","刷新成功");
		 }
		 else
		 {
			 System.out.println("刷新出现异常------------------------------------");
			 map.put("message","刷新失败");
		 }
		 
		 System.out.println("sysyearPro  last------------------------------------");
		return map;
	}
	
	
	public SystemSetDAO getDao() {
		return dao;
	}
	public void setDao(SystemSetDAO dao) {
		this.dao = dao;
	}
	
}
