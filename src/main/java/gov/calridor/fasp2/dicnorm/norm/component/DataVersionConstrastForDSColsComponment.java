/*
 * Builds a page that compares the columns of one DS entry between two versions. loadComponent
 * copies the request parameters into config and registers a return button and a three-field
 * read-only query form as request attributes. getDatasByCodeAndVersion fetches the column list of
 * each version and pairs the two lists by position, producing one row per position with
 * version-prefixed keys. getDatasByCodeAndVersionForQuery instead reads the DS record itself
 * through getDSByCodeAndVersion and returns a single row under plain keys.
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

@PageComponent(serviceid = "fasp2.dicnorm.versionconstras_dscols", viewid = "dataversionconstrast_dscols",
id = "dataversionconstrast_dscols", jsLib = "/fasp/dicnorm/norm/dataversion_dscols.js",
jsObjectName = "Ext.lt.dic.dataversionconstrast_dscols")
public class DataVersionConstrastForDSColsComponment extends AbstractComponentService {
	/**
	 * The DAO is looked up by bean name when the instance is created and is shared by both data
	 * methods.
	 */
	private DataVersionConstrastDaoSupport dataVersionDao = (DataVersionConstrastDaoSupport) ServiceFactory.getBean("fasp2.dicnorm.dataversionconstrastDao");


	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// The guids parameter is stored in config under guid.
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
		// The single return button calls reback on this page's script object.
		querybtn.put("action", "Ext.lt.dic.dataversionconstrast_dscols.reback");
		List lbtns = new ArrayList();
		lbtns.add(querybtn);
		request.setAttribute(uif, lbtns);

		String uqf="cache.ui.uiqueryform";//查询条件
		List lqfs = new ArrayList();
		Map forms = new HashMap();
		//label1
		Map lable1 = new HashMap();
		lable1.put("colcode", "code");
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

		// The attribute is set again after label3 is added below, so the list it finally holds
		// contains all three fields, in ordernum order 1, 2 and 3.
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
		// Each row has eight keys, four per version. For minVersion "1" they are p1_columncode,
		// p1_name, p1_datatype and p1_datalength, and the max version follows the same pattern.
		RecordSet rs=new RecordSet();		
		List<Map> minList = dataVersionDao.getDSColsByCodeAndVersion(code, minVersion);
		List<Map> maxList = dataVersionDao.getDSColsByCodeAndVersion(code, maxVersion);
		// length becomes the larger of the two list sizes. With 4 columns in minList and 6 in
		// maxList, length is 6; equal sizes take the last branch and use that size. If both lists
		// are null, length stays 0 and an empty RecordSet is returned.
		int length = 0;
		if(minList==null&&maxList==null){
			System.out.println("SQL语句查询结构有误，需要检查！！！");
		}else if(minList==null&&maxList!=null){
			length = maxList.size();
		}else if(minList!=null&&maxList==null){
			length = minList.size();
		}else if(minList!=null&&maxList!=null){
			if(minList.size()>maxList.size()){
				length = minList.size();
			}else if(minList.size()<maxList.size()){
				length = maxList.size();
			}else{
				length = maxList.size();
			}
		}
		// Rows are matched by index only, not by column code. Row i pairs the i-th column of each
		// version in the order the DAO returns them.
		for(int i = 0;i < length;i++){
			Map tem = new HashMap();
			 // Positions past the end of the shorter list, or any position when a list is null,
			 // get single spaces. In the 4-versus-6 example, rows 4 and 5 have blank min-version
			 // cells.
			 if(minList!=null&&minList.size()>0&&i<minList.size()){
				Map min = minList.get(i);
				tem.put("p"+minVersion+"_columncode", min.get("columncode"));
				tem.put("p"+minVersion+"_name", min.get("name"));
				tem.put("p"+minVersion+"_datatype", min.get("datatype"));
				tem.put("p"+minVersion+"_datalength", min.get("datalength"));
			}else{
				tem.put("p"+minVersion+"_columncode", " ");
				tem.put("p"+minVersion+"_name", " ");
				tem.put("p"+minVersion+"_datatype", " ");
				tem.put("p"+minVersion+"_datalength", " ");
			}

			if(maxList!=null&&maxList.size()>0&&i<maxList.size()){
				Map max = maxList.get(i);
				tem.put("p"+maxVersion+"_columncode", max.get("columncode"));
				tem.put("p"+maxVersion+"_name", max.get("name"));
				tem.put("p"+maxVersion+"_datatype", max.get("datatype"));
				tem.put("p"+maxVersion+"_datalength", max.get("datalength"));
			}else{
				tem.put("p"+maxVersion+"_columncode" , " ");
				tem.put("p"+maxVersion+"_name", " ");
				tem.put("p"+maxVersion+"_datatype", " ");
				tem.put("p"+maxVersion+"_datalength", " ");
			}
			rs.add(tem);
		}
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
		// This reads DS records, not columns, and uses the first record of each version's lookup.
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
		// The max version's lookup decides the whole row. Its found values, or single spaces when
		// it finds nothing, replace whatever the min version's lookup put under code, name and
		// tablecode.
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
		System.out.println(rs);
		return rs;
	}
}
