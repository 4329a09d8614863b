/*
 * Builds a page that compares one DE entry across two versions. loadComponent copies the request's
 * guids, min, max and code parameters into the page config, and it sets up a return button and a
 * read-only query form as request attributes. The two data methods each look the entry up once per
 * version through the shared DAO and use only the first record each lookup returns.
 * getDatasByCodeAndVersion puts both versions side by side in one row under version-prefixed keys,
 * while getDatasByCodeAndVersionForQuery fills one row under plain keys for the query form.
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

@PageComponent(serviceid = "dataversionconstrast_de", viewid = "dataversionconstrast_de",
id = "dataversionconstrast_de", jsLib = "/fasp/dicnorm/norm/dataversion_de.js",
jsObjectName = "Ext.lt.dic.dataversionconstrast_de")
public class DataVersionConstrastForDEComponment extends AbstractComponentService {
	/**
	 * The DAO is looked up by bean name from ServiceFactory when the component instance is
	 * created, and both data methods read through it.
	 */
	private DataVersionConstrastDaoSupport dataVersionDao = (DataVersionConstrastDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataversionconstrastDao");

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The parameter arrives as guids but is stored in config under the key guid.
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
		// This is the only toolbar button, stored under cache.ui.uifunction as a one-element list.
		// Its action names the reback function of this page's script object.
		Map querybtn = new HashMap();
		querybtn.put("title", "返回");
		querybtn.put("name", "返回");
		querybtn.put("ordernum", "1");
		querybtn.put("action", "Ext.lt.dic.dataversionconstrast_de.reback");
		List lbtns = new ArrayList();
		lbtns.add(querybtn);
		request.setAttribute(uif, lbtns);

		String uqf="cache.ui.uiqueryform";//查询条件
		List lqfs = new ArrayList();
		Map forms = new HashMap();
		//label1
		Map lable1 = new HashMap();
		// Both form fields have isedit 0 and isvisiable 1, so they are shown but not editable.
		// Their ordernum values of 0 and 2 set the display order.
		lable1.put("colcode", "code");
		lable1.put("isedit",new Integer(0));
		lable1.put("ordernum",new Integer(0));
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

		request.setAttribute(uqf, lqfs);
		
		config.put("guid", guid);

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
		// Keys are built as "p" + version + "_" + field. For minVersion "3" and maxVersion "5",
		// the row holds p3_code, p3_name and p3_format next to p5_code, p5_name and p5_format. If
		// both versions are the same string, the second set of puts replaces the first.
		RecordSet rs=new RecordSet();		
		List<Map> minList = dataVersionDao.getDEByCodeAndVersion(code, minVersion);
		Map tem = new HashMap();
		if(minList!=null&&minList.size()>0){
			Map min = minList.get(0);
			tem.put("p"+minVersion+"_code", min.get("code"));
			tem.put("p"+minVersion+"_name", min.get("name"));
			tem.put("p"+minVersion+"_format", min.get("format"));
		}else{
			// A version with no record gets single-space values instead of nulls, so the row still
			// carries all three keys for that version.
			tem.put("p"+minVersion+"_code", " ");
			tem.put("p"+minVersion+"_name", " ");
			tem.put("p"+minVersion+"_format", " ");
		}
		List<Map> maxList = dataVersionDao.getDEByCodeAndVersion(code, maxVersion);
		if(maxList!=null&&maxList.size()>0){
			Map min = maxList.get(0);
			tem.put("p"+maxVersion+"_code", min.get("code"));
			tem.put("p"+maxVersion+"_name", min.get("name"));
			tem.put("p"+maxVersion+"_format", min.get("format"));
		}else{
			tem.put("p"+maxVersion+"_code", " ");
			tem.put("p"+maxVersion+"_name", " ");
			tem.put("p"+maxVersion+"_format", " ");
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
		// Both lookups write into the same code, name and format keys. When the max version has a
		// record, its values replace the ones read for the min version.
		RecordSet rs=new RecordSet();		
		List<Map> minList = dataVersionDao.getDEByCodeAndVersion(code, minVersion);
		Map tem = new HashMap();
		if(minList!=null&&minList.size()>0){
			Map min = minList.get(0);
			tem.put("code", min.get("code"));
			tem.put("name", min.get("name"));
			tem.put("format", min.get("format"));
		}else{
			tem.put("code", " ");
			tem.put("name", " ");
			tem.put("format", " ");
		}
		List<Map> maxList = dataVersionDao.getDEByCodeAndVersion(code, maxVersion);
		if(maxList!=null&&maxList.size()>0){
			Map min = maxList.get(0);
			tem.put("code", min.get("code"));
			tem.put("name", min.get("name"));
			tem.put("format", min.get("format"));
		}else{
			tem.put("p"+maxVersion+"_code", " ");
			tem.put("p"+maxVersion+"_name", " ");
			tem.put("p"+maxVersion+"_format", " ");
		}
		rs.add(tem);
		return rs;
	}
}
