/*
 * Builds a page that compares one DS entry between two versions. loadComponent copies guids, min,
 * max and code into config, and it registers a return button and a three-field read-only query
 * form as request attributes. Each data method makes one getDSByCodeAndVersion call per version
 * through the shared DAO and uses only the first record returned. getDatasByCodeAndVersion returns
 * a side-by-side row keyed by version, while getDatasByCodeAndVersionForQuery returns a plain
 * code, name and tablecode row for the query form.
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

@PageComponent(serviceid = "dataversionconstrast_ds", viewid = "dataversionconstrast_ds",
id = "dataversionconstrast_ds", jsLib = "/fasp/dicnorm/norm/dataversion_ds.js",
jsObjectName = "Ext.lt.dic.dataversionconstrast_ds")
public class DataVersionConstrastForDSComponment extends AbstractComponentService {
	/**
	 * The DAO is looked up by bean name when the component instance is created and is shared by
	 * both data methods.
	 */
	private DataVersionConstrastDaoSupport dataVersionDao = (DataVersionConstrastDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataversionconstrastDao");


	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The parameter named guids ends up in config under guid.
		String guid=request.getParameter("guids");
		String min=request.getParameter("min");
		String max=request.getParameter("max");
		String code=request.getParameter("code");
		config.put("selectProvince", SecureUtil.getUserSelectProvince());
		config.put("guid", guid);
		config.put("min", min);
		config.put("max", max);
		config.put("code", code);
		String uif="cache.ui.uifunction";
		Map querybtn = new HashMap();
		querybtn.put("title", "返回");
		querybtn.put("name", "返回");
		querybtn.put("ordernum", "1");
		// The return button's action names reback on this page's script object, stored as a
		// one-element list under cache.ui.uifunction.
		querybtn.put("action", "Ext.lt.dic.dataversionconstrast_ds.reback");
		List lbtns = new ArrayList();
		lbtns.add(querybtn);
		request.setAttribute(uif, lbtns);

		String uqf="cache.ui.uiqueryform";//查询条件
		List lqfs = new ArrayList();
		Map forms = new HashMap();
		//label1
		Map lable1 = new HashMap();
		lable1.put("colcode", "code");
		// All three fields use isedit 0 and isvisiable 1, so they are displayed but not editable.
		lable1.put("isedit",new Integer(0));
		lable1.put("ordernum",new Integer(1));
		lable1.put("type","s");
		lable1.put("isvisiable",new Integer(1));
		lable1.put("name", "英文编码");
		lqfs.add(lable1);
		//label2
		Map lable2 = new HashMap();
		lable2.put("colcode", "name");
		lable2.put("isedit",new Integer(0));
		lable2.put("ordernum",new Integer(2));
		lable2.put("type","s");
		lable2.put("isvisiable",new Integer(1));
		lable2.put("name", "中文名称");
		lqfs.add(lable2);

		// The attribute is set again once label3 is added, so the final list has code, name and
		// tablecode at ordernum 1, 2 and 3.
		request.setAttribute(uqf, lqfs);
		//label3
		Map lable3 = new HashMap();
		lable3.put("colcode", "tablecode");
		lable3.put("isedit",new Integer(0));
		lable3.put("ordernum",new Integer(3));
		lable3.put("type","s");
		lable3.put("isvisiable",new Integer(1));
		lable3.put("name", "数据库存储");
		lqfs.add(lable3);
		request.setAttribute(uqf, lqfs);
		return config;
	}
	
	/**
	 * 功能： 根据code和多个版本信息获取对应的数据
	 * @param code 实体code
	 * @param minVersion 版本一
	 * @param maxVersion 版本二
	 * @return
	 */
	public RecordSet getDatasByCodeAndVersion(String code,String minVersion,String maxVersion){
		// Keys take the form "p" + version + "_" + field. minVersion "2" and maxVersion "4" give
		// p2_code, p2_name and p2_codemode next to p4_code, p4_name and p4_codemode. Equal version
		// strings make the second set of puts overwrite the first.
		RecordSet rs=new RecordSet();		
		List<Map> minList = dataVersionDao.getDSByCodeAndVersion(code, minVersion);
		Map tem = new HashMap();
		if(minList!=null&&minList.size()>0){
			Map min = minList.get(0);
			tem.put("p"+minVersion+"_code", min.get("code"));
			tem.put("p"+minVersion+"_name", min.get("name"));
			tem.put("p"+minVersion+"_codemode", min.get("codemode"));
		}else{
			// A version with no record still fills its three keys, using single spaces instead of
			// nulls.
			tem.put("p"+minVersion+"_code", " ");
			tem.put("p"+minVersion+"_name", " ");
			tem.put("p"+minVersion+"_codemode", " ");
		}
		List<Map> maxList = dataVersionDao.getDSByCodeAndVersion(code, maxVersion);
		if(maxList!=null&&maxList.size()>0){
			Map min = maxList.get(0);
			tem.put("p"+maxVersion+"_code", min.get("code"));
			tem.put("p"+maxVersion+"_name", min.get("name"));
			tem.put("p"+maxVersion+"_codemode", min.get("codemode"));
		}else{
			tem.put("p"+maxVersion+"_code", " ");
			tem.put("p"+maxVersion+"_name", " ");
			tem.put("p"+maxVersion+"_codemode", " ");
		}
		rs.add(tem);
		return rs;
	}
	
	/**
	 * 功能： 根据code和多个版本信息获取对应的数据
	 * @param code 实体code
	 * @param minVersion 版本一
	 * @param maxVersion 版本二
	 * @return
	 */
	public RecordSet getDatasByCodeAndVersionForQuery(String code,String minVersion,String maxVersion){
		RecordSet rs=new RecordSet();		
		List<Map> minList = dataVersionDao.getDSByCodeAndVersion(code, minVersion);
		Map tem = new HashMap();
		if(minList!=null&&minList.size()>0){
			Map min = minList.get(0);
			tem.put("code", min.get("code"));
			tem.put("name", min.get("name"));
			tem.put("tablecode", min.get("tablecode"));
		}else{
			tem.put("code", " ");
			tem.put("name", " ");
			tem.put("tablecode", " ");
		}
		// This second lookup writes the same three keys. Its found values, or single spaces when
		// it finds nothing, replace what the min version's lookup stored, so the row reflects the
		// max version only.
		List<Map> maxList = dataVersionDao.getDSByCodeAndVersion(code, maxVersion);
		if(maxList!=null&&maxList.size()>0){
			Map min = maxList.get(0);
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
