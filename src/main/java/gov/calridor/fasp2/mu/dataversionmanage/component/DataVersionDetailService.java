/*
 * Backs the version-detail page component: loadComponent reads the "guid" request parameter, keeps
 * it in the instance field and puts the matching data info rows into config under "dataInfo".
 * getDataDetail later reads the detail rows for that stored guid, so it depends on loadComponent
 * having run first on the same instance.
 */
package gov.calridor.fasp2.mu.dataversionmanage.component;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.mu.datadetail.dao.DataDetailDao;
import gov.calridor.fasp2.mu.dataversionmanage.dao.DataVersionDetailDao;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataVersionDetailService extends AbstractComponentService{
private DataDetailDao dataDetailDao = (DataDetailDao) ServiceFactory
.getBean("mu.dataDetail.DataDetailDao");
private String guid;
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		// When the request has no "guid" parameter this is null, and the null is passed on to both
		// DAO lookups.
		guid=request.getParameter("guid");
		List dataInfo = dataDetailDao.getDataInfoByGuid(guid);
		config.put("dataInfo", dataInfo);
		return config;
	}
	
	public RecordSet getDataDetail() {
		DataVersionDetailDao dataVersionDetailDao = (DataVersionDetailDao) ServiceFactory.getBean("mu.DataVersionDetailDao");
		RecordSet recordset = new RecordSet();
		// Each row carries a "de" column built as code-name, for example code "A01" and name
		// "Amount" give "A01-Amount".
		List dataDetail = dataVersionDetailDao.getDataDetailByGuid(guid);
		recordset.addAll(dataDetail);
		return recordset;
	}

}
