/*
 * Serves a UI configuration page by reading request values from a parameter map, delegating to the
 * injected uiConfigBO or businessVoucher, and wrapping the results in maps. queryUIPageConfigData
 * first resolves the current top button from the mould's list, either by menuguid or by taking the
 * first entry. It then loads left buttons by that button's menu URL and calls
 * queryMenuUIConfigData, handing over the resolved menuguid and button list through the shared
 * params map. queryMenuUIConfigData turns column lists into RecordSets. saveUIConfigData validates
 * the required keys, saves, and then reruns the page query, so callers get back fresh page data.
 */
package gov.calridor.fasp2.buspa.uiconfig;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.busfw.ui.dto.DatatableDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;
import gov.calridor.fasp2.buspa.exception.PaAppException;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.pa.console.dto.PaMouldMenuDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Registers the class with the framework under the given service and view ids, together with the
 * named script file and script object.
 */
@PageComponent(serviceid = "fasp2.pa.uiconfig.pauiconfigservice", viewid = "pa.uiconfig.pauiconfigservice", jsLib = "/buspa/config/js/uiconfigservice.js", jsObjectName = "Ext.lt.uiconfig.PAUIConfigService")
public class PAUIConfigService extends AbstractPageService {
	protected static final Logger logger = Logger.getLogger(PAUIConfigService.class);
	/**
	 * Set only through the setter below; every query method reaches it through getUiConfigBO, so
	 * it must be injected before any request is served.
	 */
	private IUIConfigBO uiConfigBO;
    private IBusinessVoucher businessVoucher;
  
    public IBusinessVoucher getBusinessVoucher()
    {
        return this.businessVoucher;
    }

    /**
     * Injected by bean name; only queryBillTypeTree uses it.
     */
    @Resource(name = "pa.businessvoucher.businessVoucherBO")
    public void setBusinessVoucher(IBusinessVoucher businessVoucher)
    {
        this.businessVoucher = businessVoucher;
    }
	
	public IUIConfigBO getUiConfigBO() {
		return uiConfigBO;
	}

	@Resource(name = "pa.uiconfig.uiconfigbo")
	public void setUiConfigBO(IUIConfigBO uiConfigBO) {
		this.uiConfigBO = uiConfigBO;
	}

	/**
	 * Returns the incoming config unchanged, adding nothing at load time.
	 */
	@Override
	public Map<String, Object> loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config)
            throws Exception
	{
		return config;
	}

	/**
	 * 获取页面配置信息
	 * @param params
	 * @throws AppException
	 * @return Map
	 */
	public Map queryUIPageConfigData(HashMap params) throws IOException, AppException {
        Map remap = new HashMap();
        String menuguid = "";
        String mouldid = "";
        // A missing mouldid becomes an empty string, which is still passed to getTopButton.
        if(params.get("mouldid")!=null){
        	mouldid = params.get("mouldid").toString();
        }
        List<PaMouldMenuDTO> topbuttonList = getUiConfigBO().getTopButton(mouldid);
        String menuurl = "";
        // With a non-empty menuguid, the list is scanned for a matching guid. If none matches,
        // menuurl stays empty and an empty URL is passed to getLeftButton.
        if((params.get("menuguid")!=null)&&!params.get("menuguid").toString().equals("")){
        	menuguid = params.get("menuguid").toString();
        	Iterator iterator = topbuttonList.iterator();
            while (iterator.hasNext()) {
            	PaMouldMenuDTO menudto = (PaMouldMenuDTO)iterator.next();
				if(menuguid.equals(menudto.getGuid())){
					menuurl = menudto.getMenuurl();
					break;
				}
            }
        } else {
        	// Without a menuguid, the first top button becomes the current menu. An empty list
        	// makes get(0) throw IndexOutOfBoundsException.
        	PaMouldMenuDTO menudto = topbuttonList.get(0);
        	menuguid = menudto.getGuid();
        	menuurl = menudto.getMenuurl();
        }
        List leftbuttonList = getUiConfigBO().getLeftButton(menuurl);
        remap.put("showbuttons", leftbuttonList);
        
        //处理返回值
        params.put("menuguid",menuguid);
        remap.put("mouldid",mouldid);
        remap.put("menuguid",menuguid);
        remap.put("topbutton",topbuttonList);
        params.put("leftbutton", leftbuttonList);
		// queryMenuUIConfigData reads menuguid and leftbutton from params, so both puts above must
		// happen before this call. Its coldata, already converted to RecordSets, and its tabledata
		// are returned as datas and orderdefquery.
		Map map = queryMenuUIConfigData(params);
		remap.put("datas",map.get("coldata"));
		remap.put("orderdefquery",map.get("tabledata"));
        return remap;
	}
	
	public Map queryBillTypeTree(HashMap params) throws Exception {
        Map map = new HashMap();
        // appid is required here; a missing key makes toString throw NullPointerException.
        String appid = params.get("appid").toString();
        List treeList = getBusinessVoucher().getBusinessVoucherTreeByAppid(appid);
        map.put("datas", treeList);
        return map;
    }
	
	public Map queryUITopButton(HashMap params) throws AppException {
        Map remap = new HashMap();
        String mouldid = "";
        if(params.get("mouldid")!=null){
        	mouldid = params.get("mouldid").toString();
        }
        List topbuttonList = getUiConfigBO().getTopButton(mouldid);
        remap.put("topbuttons", topbuttonList);
        return remap;
	}
	
	public Map queryUIConfgiButton(HashMap params) throws AppException {
        Map remap = new HashMap();
        String mouldid = "";
        if(params.get("mouldid")!=null){
        	mouldid = params.get("mouldid").toString();
        }
        String menuguid = "";
        if(params.get("menuguid")!=null){
        	menuguid = params.get("menuguid").toString();
        }
        // Unlike the page query, this uses the two-argument getLeftButton keyed by menuguid and
        // mouldid rather than by menu URL.
        List showbuttonList = getUiConfigBO().getLeftButton(menuguid,mouldid);
        remap.put("showbuttons", showbuttonList);
        return remap;
	}
	
	/**
	 * 获取列表配置信息
 	 * @param params
 	 * @throws IOException 
 	 * @throws AppException 
	 */
	public Map<String, RecordSet> queryMenuUIConfigData(HashMap<String, Object> params) throws IOException, AppException {
		// May be null when the caller did not set it; it is passed to the BO as is.
		List leftbutton = (List) params.get("leftbutton");
        String mouldid = "";
        if(params.get("mouldid")!=null){
        	mouldid = params.get("mouldid").toString();
        }
        String menuguid = "";
        if(params.get("menuguid")!=null){
        	menuguid = params.get("menuguid").toString();
        }
        String vchtypeid = "";
        if(params.get("vchtypeid")!=null){
        	vchtypeid = params.get("vchtypeid").toString();
        }
        Map datamap = getUiConfigBO().getCurMenuConfigData(mouldid,menuguid,vchtypeid,leftbutton);
        // The BO result must hold tabledata and coldata maps. Both are changed in place and
        // datamap itself is returned, so the caller sees the converted values.
        Map tablemap = (Map)datamap.get("tabledata");
        Map colmap = (Map)datamap.get("coldata");
        //colmap中的数据是javaBean需要转换成recordset进行处理
        Iterator iter = colmap.entrySet().iterator();
        // Each column list is replaced by a RecordSet under the same key.
        while(iter.hasNext()){
        	Map.Entry e = (Map.Entry)iter.next();
			List list = (List)e.getValue();
			colmap.put(e.getKey(), JsonUtils.ListToRecordSet(list));
        }
        //tablemap中的数据是DatatableDTO
        iter = tablemap.entrySet().iterator();
        // Each value is cast to DatatableDTO and put back under its key; a value of any other type
        // throws ClassCastException.
        while(iter.hasNext()){
        	Map.Entry e = (Map.Entry)iter.next();
			DatatableDTO tabledto = (DatatableDTO)e.getValue();
			tablemap.put(e.getKey(), tabledto);
        }
        return datamap;
	}
	
	/**
	 * 保存配置信息
 	 * @param params
 	 * @throws Exception 
	 */
	public Map saveUIConfigData(HashMap<String, Object> params) throws Exception {
		// Each check rejects a null or empty-string value with its own error code, and this order
		// decides which error is reported first.
		if(params.get("appid")==null||params.get("appid").equals("")){
			throw new PaAppException("11030007","系统标识appid不能为空！");
		}
		if(params.get("mouldid")==null||params.get("mouldid").equals("")){
			throw new PaAppException("11030009","业务类型主键不能为空！");
		}
		if(params.get("menuguid")==null||params.get("menuguid").equals("")){
			throw new PaAppException("11030010","菜单类型不能为空！");
		}
		if(params.get("vchtypeid")==null||params.get("vchtypeid").equals("")){
			throw new PaAppException("11030011","业务单据主键不能为空！");
		}
		if(params.get("configdatas")==null||params.get("configdatas").equals("")){
			throw new PaAppException("11030012","配置数据为空！");
		}
		// After saving, the same params, which now carry mouldid and menuguid, drive the menu
		// lookup, so the response matches queryUIPageConfigData's shape.
		getUiConfigBO().saveUIConfigData(params);
		return queryUIPageConfigData(params);
	}
	
	/**
	 * 获取要素值
	 * @param params
	 * @return
	 * @throws DataSetAppException
	 * @throws AppException
	 * @throws IOException
	 */
	public Map getElementValue(HashMap params) throws DataSetAppException, AppException, IOException {
		// Both values are cast directly, so a non-String value throws ClassCastException.
		String csid = (String)params.get("csid");
		String showlevel = (String)params.get("showlevel");
		new StringBuffer("");
		List<Map> list  = getUiConfigBO().getElementVaule(csid, showlevel);
		List<Map> treeList = new ArrayList<Map>();
		for(Map lmap:list){
			Map addMap = new HashMap();
			addMap.put("guid",lmap.get("guid"));
			// Source keys are renamed for the tree: superguid becomes supcode and levelno becomes
			// level.
			addMap.put("supcode",lmap.get("superguid"));
			// A code of "01" with name "Cash" gives "01-Cash"; an empty code gives just the name.
			addMap.put("name", (("".equals(lmap.get("code")))?"":lmap.get("code")+"-")+(lmap.get("name")));
			addMap.put("code", lmap.get("code"));
			addMap.put("pinyin", lmap.get("pinyin"));
			addMap.put("isleaf", lmap.get("isleaf"));
			addMap.put("level", lmap.get("levelno"));
			treeList.add(addMap);
		}
		Map remap = new HashMap();
		// The tree nodes are sent as one RecordSet under "data".
		remap.put("data",JsonUtils.ListToRecordSet(treeList));
		return remap;
	}
	
	public List getChaTables(HashMap params) throws DicTableAppException, AppException{
		return getUiConfigBO().getChaTables();
	}
	
	/**
	 * Takes plain strings instead of a params map; the returned columns are converted to a
	 * RecordSet under "columns".
	 */
	public Map getBusinessColumns(String tablecode,String componentid) throws AppException, IOException{
		Map remap = new HashMap();
		new ArrayList();
		List columns = getUiConfigBO().getBusinessColumns(tablecode,componentid);
		remap.put("columns", JsonUtils.ListToRecordSet(columns));
		return remap;
	}
}
