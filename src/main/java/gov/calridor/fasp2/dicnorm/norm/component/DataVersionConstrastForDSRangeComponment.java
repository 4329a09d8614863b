/*
 * Backs a page that compares a data set's value range between two versions. loadComponent copies
 * the request's guids, min, max and code parameters into the page config and registers a single
 * return button plus three read-only query-form fields as request attributes.
 * getRangeByCodeAndVersion resolves each version's storage table through the shared DAO and pairs
 * the two row lists by position into one record per index. getDatasByCodeAndVersionForQuery builds
 * a single header record (code, name, tablecode) from the per-version data set lookups.
 */
package gov.calridor.fasp2.dicnorm.norm.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dicnorm.norm.dao.DataVersionConstrastDaoSupport;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid="fasp2.dicnorm.versionconstras_dsrange",viewid="dataversionconstrast_dsrange", id="dataversionconstrast_dsrange" ,
jsLib="/fasp/dicnorm/norm/dataversion_dsrange.js"  , jsObjectName="Ext.lt.dic.dataversionconstrast_dsrange" )
public class DataVersionConstrastForDSRangeComponment extends AbstractComponentService {
	
	private DataVersionConstrastDaoSupport dataVersionDao;
	public DataVersionConstrastForDSRangeComponment(){
		
		// The DAO is looked up once per instance, so every method below shares it and none of them
		// works if the bean lookup fails.
		dataVersionDao=(DataVersionConstrastDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataversionconstrastDao");
	}
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The incoming parameter is named guids but is stored in the config under the key guid.
		String guid=request.getParameter("guids");
		String min=request.getParameter("min");
		String max=request.getParameter("max");
		String code=request.getParameter("code");
		config.put("selectProvince", SecureUtil.getUserSelectProvince());
		config.put("guid", guid);
		config.put("min", min);
		config.put("max", max);
		config.put("code",code);
		// The button list is published under this request attribute key; its action names a
		// function of the JS object declared in the annotation, so renaming either side breaks the
		// button.
		String uif= "cache.ui.uifunction";
		Map querybtn=new HashMap();
		querybtn.put("title", "返回");
		querybtn.put("name", "返回");
		querybtn.put("ordernum", "1");
		querybtn.put("action", "Ext.lt.dic.dataversionconstrast_dsrange.reback");
		List lbtns= new ArrayList();
		lbtns.add(querybtn);
		request.setAttribute(uif, lbtns);	
		
		// Each query-form field map uses colcode for the bound column, isedit 0 for read-only and
		// ordernum for display order.
		String uqf= "cache.ui.uiqueryform";
		List lqfs= new ArrayList();
		Map lables1= new HashMap();
		Map lable1= new HashMap();
		lable1.put("colcode", "code");
		lable1.put("isedit", 0);		//是否可编辑
		lable1.put("ordernum", 1);
		lable1.put("type", "s");
		lable1.put("isvisiable", 1);
		lable1.put("name","英文编码");
		
		lqfs.add(lable1);
		
		Map lable2= new HashMap();
		lable2.put("colcode", "name");
		lable2.put("isedit", 0);		//是否可编辑
		lable2.put("ordernum", 2);
		lable2.put("type", "s");
		lable2.put("isvisiable", 1);
		lable2.put("name","中文名称");
		
		lqfs.add(lable2);
		request.setAttribute(uqf, lqfs);
		Map lable3= new HashMap();
		lable3.put("colcode", "tablecode");
		lable3.put("isedit", 0);		//是否可编辑
		lable3.put("ordernum", 3);
		lable3.put("type", "s");
		lable3.put("isvisiable", 1);
		lable3.put("name","数据库存储");
		lqfs.add(lable3);
		// The attribute is set again after the third field is added, so the request carries the
		// list holding all three fields.
		request.setAttribute(uqf, lqfs);
		
		return config;
	}
	/*
	 * 根据编码和两个版本号，按行对比两个版本的值集
	 */
	public RecordSet getRangeByCodeAndVersion(String code,String minVersion,String maxVersion){
		// Each version's table code is resolved first, and that table's rows are then loaded, once
		// for minVersion and once for maxVersion.
		RecordSet rs=new RecordSet();
		String table_1=dataVersionDao.getDSTablecodeByCodeAndVersion(code, minVersion);
		List<Map> minRange=dataVersionDao.getDSRangeByCodeAndVersion(table_1);
		String table_2=dataVersionDao.getDSTablecodeByCodeAndVersion(code, maxVersion);
		List<Map> maxRange=dataVersionDao.getDSRangeByCodeAndVersion(table_2);
		
		// The row count is the longer of the two lists; for example, with 3 min rows and 5 max
		// rows it is 5. If both lists are null it stays 0 and the result is empty.
		int length=0;
		if(minRange==null&&maxRange==null){
			System.out.println("SQL语句查询结构有误，需要检查！！！");
		}else if(minRange==null&&maxRange!=null){
			length=maxRange.size();
		}else if(minRange!=null&&maxRange==null){
			length=minRange.size();
		}else if(minRange!=null&&maxRange!=null){
			if(minRange.size()>maxRange.size()){
				length=minRange.size();
			}else if(minRange.size()<maxRange.size()){
				length=maxRange.size();
			}else{
				length=maxRange.size();
			}
		}
		
		for (int i = 0; i < length; i++) {
			Map tem=new HashMap();
			
			// The index check lets the shorter list stop contributing; in the 3/5 example, rows 3
			// and 4 carry only the maxVersion keys.
			if(minRange!=null&&minRange.size()>0){
				if(i<minRange.size()){
					
			
			Map min=minRange.get(i);
			if(min.get("code")!=null){
				// Keys are prefixed with p and the version, so version 1 gives p1_code, keeping
				// both versions' columns apart in one row. Null values become empty strings.
				tem.put("p"+minVersion+"_code", min.get("code"));
			}else{
				tem.put("p"+minVersion+"_code", "");
			}
			
			if(min.get("name")!=null){
				tem.put("p"+minVersion+"_name", min.get("name"));
			}else{
				tem.put("p"+minVersion+"_name", "");
			}
			if(min.get("remark")!=null){
				tem.put("p"+minVersion+"_remark", min.get("remark"));
			}else{
				tem.put("p"+minVersion+"_remark", "");
			}
			// A status of "1" is shown as enabled (启用) and any other value as disabled (停用).
			if(min.get("status").equals("1")){
				tem.put("p"+minVersion+"_status", "启用");
			}else{
				tem.put("p"+minVersion+"_status", "停用");
			}
			
			
			
				}
			
				}
			if(maxRange!=null&& maxRange.size()>0){
				if(i<maxRange.size()){
			Map max=maxRange.get(i);
			if(max.get("code")!=null){
				tem.put("p"+maxVersion+"_code", max.get("code"));
			}else{
				tem.put("p"+maxVersion+"_code", "");
			}
			
			if(max.get("name")!=null){
				tem.put("p"+maxVersion+"_name", max.get("name"));
			}else{
				tem.put("p"+maxVersion+"_name", "");
			}
			if(max.get("remark")!=null){
				tem.put("p"+maxVersion+"_remark", max.get("remark"));
			}else{
				tem.put("p"+maxVersion+"_remark", "");
			}
			if(max.get("status").equals("1")){
				tem.put("p"+maxVersion+"_status", "启用");
			}else{
				tem.put("p"+maxVersion+"_status", "停用");
			}
				}
			}
			rs.add(tem);
		}
		return rs;
	}
	

	
	
	/*
	 * 根据编码和版本号查询数据集的基本信息
	 */
	public RecordSet getDatasByCodeAndVersionForQuery(String code,String minVersion,String maxVersion){
		RecordSet rs=new RecordSet();
		List<Map> minList=dataVersionDao.getDSByCodeAndVersion(code, minVersion);
		// Both lookups write the same three keys into one map. Values from the maxVersion lookup
		// therefore replace those from minVersion, and when maxVersion has no rows the result is
		// blanks even if minVersion had data.
		Map tem=new HashMap();
		if(minList!=null&&minList.size()>0){
				Map min=minList.get(0);
				tem.put("code", min.get("code"));
				tem.put("name", min.get("name"));
				tem.put("tablecode", min.get("tablecode"));
		}else{
				tem.put("code", " ");
				tem.put("name", " ");
				tem.put("tablecode", " ");
		}
		
		List<Map> maxList=dataVersionDao.getDSByCodeAndVersion(code, maxVersion);
		if(maxList!=null&& maxList.size()>0){
					Map min=maxList.get(0);
					tem.put("code", min.get("code"));
					tem.put("name", min.get("name"));
					tem.put("tablecode", min.get("tablecode"));
			}else{
					tem.put("code", " ");
					tem.put("name", " ");
					tem.put("tablecode", " ");
			}
		rs.add(tem);
		return rs;
	}
}
