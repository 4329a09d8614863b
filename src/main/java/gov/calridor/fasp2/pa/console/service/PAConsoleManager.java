/*
 * Serves the page-configuration console: it reads business models and their menus from two tables
 * through the injected dao, and attaches resolved pages or component lists to menus through
 * lookups inherited from ConsoleManager. It also routes UI configuration reads, writes and deletes
 * to the IUIComponetconfig chosen for a page component. The UI path runs from a page URL and
 * component id to the component's console config, which must carry a non-blank "key". From there
 * it goes to a UI component type and an application id taken from the URL. setDao must be called
 * before any query or delete.
 */
package gov.calridor.fasp2.pa.console.service;

import com.zenmelin.businessframework.common.sql.SqlFactory;
import com.zenmelin.framework.component.Component;
import com.zenmelin.framework.component.ComponentType;
import com.zenmelin.framework.daosupport.CommonJdbcDaoSupport;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.init.ConsoleManager;
import com.zenmelin.framework.server.ComConsoleConfig;

import gov.calridor.fasp2.busfw.ui.UIComponetType;
import gov.calridor.fasp2.busfw.ui.UIconfigFactory;
import gov.calridor.fasp2.busfw.ui.config.IUIComponetconfig;
import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.fw.daosupport.rowmapper.FaspDTORowMapper;
import gov.calridor.fasp2.pa.console.dto.PaMouldDTO;
import gov.calridor.fasp2.pa.console.dto.PaMouldMenuDTO;
import gov.calridor.fasp2.pa.exception.PaInitAppException;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class PAConsoleManager extends ConsoleManager implements IPAConsoleManager
{
	private Logger log = Logger.getLogger(PAConsoleManager.class);
	/**
	 * Injected through setDao; every SQL query and delete in this class goes through it.
	 */
	private CommonJdbcDaoSupport dao;

	/**
	 * 根据当前页面URL和组建id查询DIM数据列表
	 * @param url
	 * @param objid
	 * @return
	 * @throws AppException
	 */
	public List<UIconfigDTO> findUiByComponent(String url,String objid)  throws AppException
	{
		// Passing a null key makes the three-argument lookup fall back to the key stored in the
		// component's config.
		return this.findUiByComponent(url, objid, null);
	}
	
	/**
	 * 保存ui配置文件到组件
	 * @param cmp
	 * @param uiList
	 * @throws AppException
	 */
	public void saveUi2Component(Component cmp,List<UIconfigDTO> uiList)throws AppException
	{
		String config = cmp.getId();
		IUIComponetconfig uiconfig =null;
		// Takes the first type, in declaration order, whose name occurs anywhere in the component
		// id, so declaration order decides when several names occur. The application id comes from
		// the component here, not from a URL.
		for(UIComponetType comtype:UIComponetType.values())
		{
			if(config.indexOf(comtype.getName())>-1)
			{
				uiconfig = UIconfigFactory.getComponetBeanByType(comtype, cmp.getAppid());
				break;
			}
		}
        // Reached when no type name occurs in the id or the factory returns no bean; the message
        // carries the component name and id.
        if(uiconfig == null)
        {
        	throw   new PaInitAppException("11030516","不能查询非UI组件的配置信息!当前组件"+cmp.getName()+"ID："+config);
        }
        uiconfig.add(uiList);
	}
		@Override
		//根据应用编号查询返回业务模型对象列表
		public List<PaMouldDTO> findPaMould(String appid) throws AppException
		{
			// A null, empty or whitespace-only application id returns null rather than an empty
			// list, so callers must check for null.
			if(appid==null||appid.trim().equals(""))
			{
				
				return null;
			}
			String sql ="SELECT GUID,CODE,NAME,REMARK,TABLECODE,APPID,ISEXPAND  FROM  FASP_T_PABUSINESSMOULD  WHERE APPID = ?";
		    return  dao.query(sql,new Object[]{appid},new FaspDTORowMapper(PaMouldDTO.class,null));
		}
		@Override
		//根据应用编号和业务模型code编码返回业务模型对象
		public PaMouldDTO findPaMouldByCode(String appid, String code)
				throws AppException 
		{
			// Both arguments must be non-blank; otherwise null is returned without querying.
			if(appid==null||appid.trim().equals("")||code==null||code.trim().equals(""))
			{
				return null;
			}
			String sql ="SELECT GUID,CODE,NAME,REMARK,TABLECODE,APPID,ISEXPAND  FROM  FASP_T_PABUSINESSMOULD  WHERE APPID = ? and CODE =?";
			return (PaMouldDTO)dao.queryForObject(sql, new Object[]{appid,code},new FaspDTORowMapper(PaMouldDTO.class,null));
		}

		@Override
		//根据应用编号和业务模型名称返回业务模型
		public PaMouldDTO findPaMouldByName(String appid, String name)
				throws AppException 
		{
			if(appid==null||appid.trim().equals("")||name==null||name.trim().equals(""))
			{
				return null;
			}
			String sql ="SELECT GUID,CODE,NAME,REMARK,TABLECODE,APPID,ISEXPAND  FROM  FASP_T_PABUSINESSMOULD  WHERE APPID = ? and NAME =?";
			return (PaMouldDTO)dao.queryForObject(sql, new Object[]{appid,name},new FaspDTORowMapper(PaMouldDTO.class,null));
		}

		@Override
		//根据业务模型唯一标识，返回业务模型
		public PaMouldDTO findPaMouldByGuid(String guid) throws AppException 
		{
			if(guid==null||guid.trim().equals(""))
			{
				return null;
			}
			String sql ="SELECT GUID,CODE,NAME,REMARK,TABLECODE,APPID,ISEXPAND  FROM  FASP_T_PABUSINESSMOULD  WHERE GUID = ?";
			return (PaMouldDTO)dao.queryForObject(sql, new Object[]{guid},new FaspDTORowMapper(PaMouldDTO.class,null));
		}
		@Override
		//根据业务模型ID对象唯一标识，返回模型下的页面对象
		public List<PaMouldMenuDTO> findPagesByPaMouldguid(String guid)
				throws AppException {
			// Loads the model's menus in MENUORDER order, then resolves each menu's page from its
			// menuurl; a null list from a blank guid is returned unchanged.
			List<PaMouldMenuDTO> list = this.findPaMouldMenusByMould(guid);
			if(list==null)
			{
				return null;
			}
			Iterator<PaMouldMenuDTO> i = list.iterator();
			PaMouldMenuDTO pm = null;
			// Any failure while resolving a page aborts the whole list and is rethrown as error
			// 11030513, whose message carries the model guid, not the failing URL.
			try
			{
				while(i.hasNext())
				{
					pm = i.next();
					pm.setPage(this.findPage(pm.getMenuurl()));
				}
			}
			catch(Exception e)
			{throw new PaInitAppException("11030513","未找到页面配置 URL:"+guid);}
			return list;
		}
		/**
		 * @param guid 业务模型菜单ID
		 * @return
		 * @throws AppException
		 */
		public PaMouldMenuDTO findPagesByPAmenuId(String guid) throws AppException {
			PaMouldMenuDTO pdto=this.findPaMouldMenuById(guid);
			if(pdto==null)
			{
				return null;
			}
			try
			{
				// Same pattern for a single menu: a blank menu id returns null before any page
				// lookup, and a failed lookup becomes 11030513.
				pdto.setPage(this.findPage(pdto.getMenuurl()));
			}
			catch(Exception e)
			{throw new PaInitAppException("11030513","未找到页面配置 URL:"+guid);}
			return pdto;
		}
		@Override
		//根据 前台业务模型唯一标识，获取页面下的所有表格或是表单组件
		public List<PaMouldMenuDTO> findComponentsByPaMouldguid(String guid)
				throws AppException {
			List<PaMouldMenuDTO> list = this.findPaMouldMenusByMould(guid);
			if(list==null)
			{
				return null;
			}
			Iterator<PaMouldMenuDTO> i = list.iterator();
			PaMouldMenuDTO pm = null;
			// Unlike findPagesByPaMouldguid, failures from the component lookup are not wrapped
			// and propagate as thrown.
			while(i.hasNext())
			{
				pm = i.next();
				pm.setComponentlist(this.findComConsoleConfigByPage(pm.getMenuurl()));
			}
			return list;
		}
		//根据 前台业务模型唯一标识，获取该对象下的所有菜单
		@Override
		public List<PaMouldMenuDTO> findPaMouldMenusByMould(String guid) throws AppException 
		{
			if(guid==null||guid.trim().equals(""))
			{
				return null;
			}
			// Ordering by MENUORDER is what gives the page and component lookups their menu order.
			String sql ="select GUID,MOULDID,MENUCODE,MENUNAME,MENUURL,MENUORDER,REMARK,MENUTYPE from FASP_T_PABUSINESSMODELMENU  where MOULDID = ? order by MENUORDER";
            return dao.query(sql, new Object[]{guid},new FaspDTORowMapper(PaMouldMenuDTO.class,null));
		}
		
		//根据 前台业务模型菜单唯一标识，获取模型菜单对象
		@Override
		public PaMouldMenuDTO findPaMouldMenuById(String guid) throws AppException 
		{
			if(guid==null||guid.trim().equals(""))
			{
				return null;
			}
			String sql ="select GUID,MOULDID,MENUCODE,MENUNAME,MENUURL,MENUORDER,REMARK,MENUTYPE from FASP_T_PABUSINESSMODELMENU  where GUID = ?";
            return (PaMouldMenuDTO)dao.queryForObject(sql, new Object[]{guid},new FaspDTORowMapper(PaMouldMenuDTO.class,null));
		}
		
		public CommonJdbcDaoSupport getDao() {
			return dao;
		}

		public void setDao(CommonJdbcDaoSupport dao) {
			this.dao = dao;
		}
		public List<UIconfigDTO> findUiByComponent(String url, String objid,
				String key) throws AppException 
		{
			if(url!=null&&objid!=null)
			{
				List<UIconfigDTO> list = null;
				ComConsoleConfig cfig = this.findComConsoleConfigByPage(url, objid);
				if(cfig==null)throw new PaInitAppException("11030514","当前页面配置中没有该组件的配置 URL:"+url+";组件ID："+objid);
				Map hm = cfig.getConfigObj();
				// The console config must hold a non-blank string under "key"; a missing component
				// raises 11030514 and a missing key raises 11030515.
				if(hm==null||hm.size()==0||hm.get("key")==null||((String)hm.get("key")).trim().equals(""))
				{
					throw new PaInitAppException("11030515","页面UI组件未配置组件KEY");
				}
				// An explicit key wins: with "k0" in the config, key "k1" queries "k1", while a
				// null key queries "k0".
				key = key==null?(String)hm.get("key"):key;
				// getIUIconfig repeats the component and key checks before it chooses the config
				// bean.
				IUIComponetconfig config = this.getIUIconfig(url, objid);
				list = config.query(key);
				return list;
			}
			return null;
		}
		
		/**
		 * 根据参数删除UI配置
		 */
		public void deleteUiconfig(String url,String cmpid,String key) throws AppException
		{
			IUIComponetconfig uiconfig = this.getIUIconfig(url, cmpid);
			// The given key is used as is, with no fallback to the configured key.
			uiconfig.delete(key);
		}
		public IUIComponetconfig getIUIconfig(String url,String objid) throws AppException
		{
			if(url!=null&&objid!=null)
			{
				ComConsoleConfig cfig = this.findComConsoleConfigByPage(url, objid);
				if(cfig==null)throw new PaInitAppException("11030514","当前页面配置中没有该组件的配置 URL:"+url+";组件ID："+objid);
				Map hm = cfig.getConfigObj();
				if(hm==null||hm.size()==0||hm.get("key")==null||((String)hm.get("key")).trim().equals(""))
				{
					throw new PaInitAppException("11030515","页面UI组件未配置组件KEY");
				}
				Component com1 = cfig.getComponent();
				// 非UI组件不能查询UI配置
				UIComponetType uicom = UIComponetType.toUIComponetType(com1.getId());
				// Unlike saveUi2Component, the type is resolved by toUIComponetType on the whole
				// component id.
				if(uicom==null)throw new PaInitAppException("11030516","不能查询非UI组件的配置信息!");
				// URL 的第一段为应用编号
				String appid=url.split("/")[1];
				IUIComponetconfig uiconfig = UIconfigFactory.getComponetBeanByType(uicom,appid);
				if(uiconfig==null)throw new PaInitAppException("11030516","不能查询非UI组件的配置信息!当前组件"+com1.getName()+"ID："+com1.getId());
				return uiconfig;
			}else
			throw new PaInitAppException("11030516","不能查询非UI组件的配置信息!当前组件对象ID："+objid);
		}
		/*
		 * @see gov.calridor.fasp2.pa.console.service.IPAConsoleManager#findBusComponent(java.lang.String)
		 */
		public List<Component> findBusComponent(String appid)
				throws AppException {
			return this.findComponentByType(appid, ComponentType.BUSINESS);
		}
		public void deletePAmould(String mouldid) throws AppException {
			// Runs the menu-by-mould statement before the mould-by-id statement, both bound to the
			// same id, as two separate updates.
			dao.update(SqlFactory.getSQL("pa", "painit.deletemouldmenubymould"),new Object[]{mouldid});
			dao.update(SqlFactory.getSQL("pa", "painit.deletemouldbyid"),new Object[]{mouldid});
		}
		public void deletePAmouldMenu(String menuid) throws AppException
		{
			dao.update(SqlFactory.getSQL("pa", "painit.deletemouldmenubyid"),new Object[]{menuid});
		}
		@Override
		public PaMouldMenuDTO findPaMouldMenuByURL(String url)
				throws AppException {
			if(url==null||url.trim().equals(""))
			{
				return null;
			}
			String sql ="select GUID,MOULDID,MENUCODE,MENUNAME,MENUURL,MENUORDER,REMARK,MENUTYPE from FASP_T_PABUSINESSMODELMENU  where menuurl = ?";
            // Matches the stored menuurl exactly, so the URL must be given in the form in which it
            // was saved.
            return (PaMouldMenuDTO)dao.queryForObject(sql, new Object[]{url},new FaspDTORowMapper(PaMouldMenuDTO.class,null));
		}
}
