/*
 * Page component that fills the voucher-viewing page. loadComponent reads the account-set type and
 * user from the request and passes them to GLUtil.getAndSetGlobalYearAndProvince. It then fetches
 * ledger books through IGLRecordService and, if any exist, loads record data for the first book.
 */
package gov.calridor.fasp2.gl.record.lookpage;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.gl.record.service.IGLRecordService;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(
	serviceid = "glrecordService",
	viewid = "glrecordService", 
	id = "glrecordService", 
	jsObjectName = "Ext.lt.gl.glrecordService"
)
public class RecordService extends AbstractComponentService {

	@Resource(name="fasp2.gl.record.service")
	private IGLRecordService recordService;

	public void setRecordService(IGLRecordService recordService) {
		this.recordService = recordService;
	}

	@Override
	public Map<String, Object> loadComponent(final HttpServletRequest request,
			final HttpServletResponse response, final Map config)
			throws Exception {
		
		String acctsystype =request.getParameter("acctsystype");
		// tokenid must be present and at least 32 characters long; its first 32 characters serve
		// as the user id.
		String userId = request.getParameter("tokenid").substring(0, 32);
		GLUtil.getAndSetGlobalYearAndProvince(acctsystype, userId);
		//1、获取账簿数据
		List list=recordService.getGLRecordBooks(acctsystype);
		config.put("books", list);
		if(list.size()>0){
			//2、获取GlRecord组件中的数据
			HashMap<String,String> map=new HashMap<String,String>();
			map.put("billguid", request.getParameter("billguid"));
			// Only the first book is loaded up front; concatenating with "" turns a missing guid
			// into the text null.
			map.put("booksid",((Map)list.get(0)).get("guid")+"");
			map.put("acctsystype", acctsystype);
			Map retMap=this.getGLRecordsData(map);
			config.put("retMap",retMap);
		}
		// books is always set and retMap only when the list is non-empty, while acctsystype is
		// added in both cases.
		config.put("acctsystype", acctsystype);
		return config;		
	}
	public Map<String,Object> getGLRecordsData(HashMap param) throws AppException,IOException{
		//获取GlRecord组件中的数据
		return recordService.getGLRecordsNewData(param,param.get("acctsystype")+"");
	}
}
