/*
 * Declares the page at /fasp/mu/dataDetail/index, which combines a generic editable data table
 * with the DataDetailComponent script. Its handler sets the page title and puts a table
 * description into the request for the table component.
 */
package gov.calridor.fasp2.mu.datadetail.page;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.annotation.PageConsole;
import com.zenmelin.framework.annotation.PageTemplate;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fw.ui.dto.DataTableInfoDTO;
import gov.calridor.fasp2.mu.datadetail.dao.DataDetailDao;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//数据存储标准定义
public class DataDetailPage extends AbstractPageService{
	/**
	 * The uidatatable config names 'tableinfo', the same name as the request attribute set in the
	 * handler.
	 */
	@PageConsole(url="/fasp/mu/dataDetail/index",
            supconsole="/fasp/titlebtnedit", 
	        pageTempltate = @PageTemplate(funcShow = "Ext.lt.template.DefaultTemplate"),
			appid = "fasp",
			config = "{main:uidatatable}",
			region = "maindiv",
			component = {
					@PageComponent(serviceid = "uidatatable", 
							id = "uidatatable",
							config = "{tableinfo:'tableinfo'}"),
					@PageComponent(serviceid = "mu.dataDetail.DataDetailService", 
							id = "mu_dataDetail_DataDetailService",
							jsLib = "/fasp/mu/dataDetail/dataDetail.js",
							jsObjectName = "Ext.lt.mu.DataDetailService")
				})
	
	public Map<String,Object> dataTypeManageIndex(HttpServletRequest request,
            HttpServletResponse response, Map config) throws Exception{
		DataDetailDao bean = (DataDetailDao)ServiceFactory.getBean("mu.dataDetail.DataDetailDao");
		request.setAttribute("fasp.title", "数据标准存储定义");
		@SuppressWarnings("unused")
		String guid = this.getRequest().getParameter("guid");
		DataTableInfoDTO tableinfo = new DataTableInfoDTO();
		// Makes the table editable and adds a checkbox column for row selection.
		tableinfo.setEdit(true);//是否编辑
		tableinfo.setCheckbox(true);
		tableinfo.setTitle("数据标准存储定义");
		// The attribute name must stay "tableinfo" to match the uidatatable config above.
		request.setAttribute("tableinfo", tableinfo);
		
		return config;
	}
}
