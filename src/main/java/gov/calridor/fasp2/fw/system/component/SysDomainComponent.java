/*
 * Serves the domain settings page component. query reads every domain row through the injected
 * SystemSetDAO and wraps the rows in a RecordSet for the page. save hands the edited rows back to
 * the same DAO.
 */
package gov.calridor.fasp2.fw.system.component;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.system.dao.SystemSetDAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <ul>
 * <li>文件中文名: 域设置Component</li>
 * <li>文件英文名：SysDomainComponent</li>
 * <li>功能说明：完成多域用户与域的配置功能</li>
 * </ul>
 *
 */
@PageComponent(appid="fasp",id="fasp2.fw.sysdomain",serviceid="fasp2.fw.sysdomain",jsLib="/fasp/system/sysdomain.js", jsObjectName="Ext.lt.fasp.sysdomain")
public class SysDomainComponent extends AbstractComponentService {

	/**
	 * Injected through setDao; query and save both call it, so it must be set before either runs.
	 */
	private SystemSetDAO dao=null;
	
	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception
	{
		return config;
	}
	
	/**
	 * <ul>
	 * <li>函数中文名：处理查询操作</li>
	 * <li>函数英文名：query</li>
	 * <li>功能说明：处理查询操作，查出所有的域+对应配置名称后告诉前台</li>
	 * </ul>
	 * @return RecordSet
	 */
	public RecordSet query() throws AppException{
        List l=dao.getDomain();
        RecordSet rs=new RecordSet();
        // perjson is set to false before any rows are added, the same way SystemSetComponent.query
        // builds its RecordSet.
        rs.setPerjson(false);
        rs.addAll(l);
        return rs;
	}
	
	/**
	 * <ul>
	 * <li>函数中文名：保存域信息</li>
	 * <li>函数英文名： save</li>
	 * <li>功能说明：用来将页面编辑后的数据保存到数据库</li>
	 * </ul>
	 * @param l 页面编辑后的域数据
	 * @throws AppException
	 */
	public boolean save(ArrayList l) throws AppException {
		// Returns true whenever saveDomain returns; an AppException from the DAO propagates to the
		// caller instead.
		dao.saveDomain(l);
		return true; 
	}
	public SystemSetDAO getDao() {
		return dao;
	}
	public void setDao(SystemSetDAO dao) {
		this.dao = dao;
	}
	
}
