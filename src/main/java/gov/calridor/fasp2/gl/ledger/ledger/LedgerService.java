/*
 * Page-facing ledger operations called from the ledger page script. Adds, edits and deletes arrive
 * as parameter maps, are checked here, then are passed to LedgerBO. Code and name must be unique
 * within an account-set type, and edits and deletes are allowed only when the stored ledger's
 * admdiv equals the current user's admdiv. Also builds the tab list and left-tree config from the
 * ledgers of one account-set type.
 */
package gov.calridor.fasp2.gl.ledger.ledger;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;
import com.zenmelin.framework.util.JsonUtils;

import gov.calridor.fasp2.gl.ledger.ledger.appexception.LedgerAppexception;
import gov.calridor.fasp2.gl.util.GLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

/**
 * <功能说明>
 * <p>
 * 台账界面控件逻辑层
 * 
 */
@PageComponent(serviceid = "gl.service.LedgerService", viewid = "gl.service.LedgerService", jsLib = "/gl/ledger/ledger/ledgerservice.js", jsObjectName = "Ext.lt.gl.ledger.service")
public class LedgerService extends AbstractPageService {

	/**
	 * Every operation here delegates to this business object.
	 */
	@Resource(name = "fasp2.gl.ledger.ledger.LedgerBO")
	private LedgerBO ledgerBO;

	/**
	 * 新增台账功能
	 * 
	 * @param params
	 *            包含业务数据的map
	 */
	public void addLedger(HashMap<String, Object> params) throws AppException {
		/* 在业务数据之前增加业务校验 */
		Map savedata = (Map)params.get("savedata");
		// The constructor lowercases keys, so getCode, getName and getAcctsystype find the
		// submitted values whatever case the form used.
		LedgerDTO ledDTO = new LedgerDTO(savedata);
		// 判断台账编码是否重复
		LedgerDTO oldDTO = ledgerBO.queryLedgerByCode(ledDTO.getCode(),
				ledDTO.getAcctsystype());
		// Code is checked before name, so a ledger duplicating both is reported as CGL-0001.
		if (oldDTO != null) {
			throw new LedgerAppexception("CGL-0001", "台账编码重复！");
		}
		// 判断台账名称是否重复
		oldDTO = ledgerBO.queryLedgerByName(ledDTO.getName(),
				ledDTO.getAcctsystype());
		if (oldDTO != null) {
			throw new LedgerAppexception("CGL-0002", "台账名称重复！");
		}
		List<LedgerDTO> dataList=new ArrayList<LedgerDTO>();
		dataList.add(ledDTO);
		 
		try {
			ledgerBO.addLedger(dataList);
		} catch (AppException e) {
            // Keeps the business layer's code and message while changing the exception type.
            throw new LedgerAppexception(e.getCode(), e.getMessageNoCode());
		} // 执行业务数据保存操作
	}
	/**
	 * 修改台账及修改行政区划判定
	 * 
	 * @param params
	 * 		params包含editdata与olddata
	 */
	public void editLedger(HashMap<String, Object> params) throws AppException{
		// Empty maps stand in when editdata or olddata is absent.
		Map editmap=new HashMap();
		Map oldmap=new HashMap();
		if(params.get("editdata")!=null){
			editmap = (Map) params.get("editdata");
		}
		if (params.get("olddata")!=null){
			oldmap = (Map) params.get("olddata");
		}
		
		//判定修改行政区划权限
		String admdiv=GLUtil.getAdmdiv();
		// The admdiv comes from the stored row, not from the submitted map. A ledger created under
		// another admdiv, or a guid with no stored row (null), fails the check and raises
		// CGL-0003.
		if(!admdiv.equals(storedAdmdiv(editmap.get("guid")))){
		       throw new LedgerAppexception("CGL-0003", "接收数据不能修改！");
		}
		// 判断台账编码是否重复
		if(!((String)oldmap.get("code")).equals((String)editmap.get("code"))){
			LedgerDTO oldDTO = ledgerBO.queryLedgerByCode((String)editmap.get("code"),(String)editmap.get("acctsystype"));
			if (oldDTO != null) {
				throw new LedgerAppexception("CGL-0001", "台账编码重复！");
			}
		}
		// 判断台账名称是否重复
		if(!((String)oldmap.get("name")).equals((String)editmap.get("name"))){
			LedgerDTO oldDTO = ledgerBO.queryLedgerByName((String)editmap.get("name"),(String)editmap.get("acctsystype"));
			if (oldDTO != null) {
				// The duplicate-name error on edit reuses code CGL-0001.
				throw new LedgerAppexception("CGL-0001", "台账名称重复！");
			}
		}
		try {
			ledgerBO.editLedger(editmap);
		} catch (AppException e) {
			// Any save failure is reported as CGL-0005, and the original message is not carried
			// over.
			throw new LedgerAppexception("CGL-0005", "修改失败！");
		} // 执行业务数据保存操作
		
	}

	
	/**
	 * 删除台账及行政区划判定
	 * 
	 * @param params
	 * 		params包含deldata
	 */
	public void delLedger(HashMap<String, Object> params) throws AppException{
		// A request without deldata does nothing.
		if(params.get("deldata")!=null){
			Map delMap = (Map) params.get("deldata");
			String guid=(String)delMap.get("guid");
			String acctsystype=(String)delMap.get("acctsystype");
			//判定行政区划权限
			String admdiv=GLUtil.getAdmdiv();
			// Same stored-admdiv rule as for edits, so only ledgers owned by the user's admdiv can
			// be deleted.
			if(!admdiv.equals(storedAdmdiv(guid))){
			       throw new LedgerAppexception("CGL-0004", "接收数据不能删除！");
			}
			try {
				ledgerBO.delLedger(guid,acctsystype);
			} catch (AppException e) {
				// Passes on codes such as CGL-0007 or CGL-0008 raised by checkLedger.
				throw new LedgerAppexception(e.getCode(), e.getMessageNoCode());
			}// 执行业务数据删除操作
		}
	}
	
	/**
	 * 取数据库中台账记录的行政区划
	 */
	private String storedAdmdiv(Object guid) {
		// A null guid gives null and no query, which makes the caller's equals check fail.
		LedgerDTO stored = ledgerBO.queryLedgerByGuid(guid == null ? null : guid.toString());
		return stored == null ? null : stored.getAdmdiv();
	}

	/**
	 * 按账套类型查找台账
	 * @param params 包含账套类型acctsystype
	 * @return
	 * @throws AppException
	 */
	public List queryLedgerForTabpage(HashMap<String, Object> params) throws AppException{
		String acctsystype=(String)params.get("acctsystype");
		List ledgerList=ledgerBO.queryLedgerByAcctsystype(acctsystype);
		List dataList=new ArrayList();
		for(int i=0;i<ledgerList.size();i++)
		{
			Map ledger=(Map)ledgerList.get(i);
			HashMap map=new HashMap();
			// Reads uppercase keys from the returned row maps.
			map.put("guid", ledger.get("GUID"));
			map.put("name", ledger.get("NAME"));
			map.put("code", ledger.get("CODE"));
			// The first ledger is marked "choosed" and the rest "nomal", so three ledgers give
			// choosed, nomal, nomal.
			if(i==0){
				map.put("selected", "choosed");				
			}else{
				map.put("selected", "nomal");				
			}
			dataList.add(map);
		}
		return  dataList;		
	}


	public Map<String, Object> getTreeConfig(HashMap<String, Object> paramse)
			throws Exception {
		String acctsystype=(String)paramse.get("acctsystype");
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		List qtreeList = new ArrayList();
        
		List dataList = ledgerBO.queryLedgerByAcctsystype(acctsystype);
		for (int i = 0; i < dataList.size(); i++) {
			Map map = (Map) dataList.get(i);
			Map<String, Object> m = new HashMap<String, Object>();
			// The tree nodes copy lowercase keys from the rows, including superguid and levelno
			// for nesting.
			m.put("guid", map.get("guid"));
			m.put("name", map.get("name"));	
			m.put("code", map.get("code"));
			m.put("superguid",map.get("superguid"));
			m.put("levelno",map.get("levelno"));
			m.put("admdiv", map.get("admdiv"));//行政区划节点
			m.put("acctsystype", map.get("acctsystype"));
			qtreeList.add(m);
		}
		leftconfig.put("showRootNode", true);
		leftconfig.put("dosearch",false);
		// The node list is converted to the framework record-set format the left tree consumes.
		leftconfig.put("datas", JsonUtils.ListToRecordSet(qtreeList));
		leftconfig.put("name", "台账信息");
		return leftconfig;
	}

}
