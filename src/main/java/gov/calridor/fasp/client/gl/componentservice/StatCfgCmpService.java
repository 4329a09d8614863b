/*
 * Edits statistic configurations attached to a main control account. select gives the account
 * dropdown and findStatCfgByAccount lays out a fixed grid of fifty AMT columns for one account.
 * saveDatas creates or updates a single configuration and returns it as one grid row, and delete
 * removes configurations by a comma-separated id list. The sub-account lists come from account
 * system type 2 through fmAccountBPO, which also resolves account ids while saving; both services
 * are set through setters.
 */
package gov.calridor.fasp.client.gl.componentservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.bpo.IFmAccountService;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlAccountDTO;
import gov.calridor.fasp.gl.stat.bpo.IStatCfgService;
import gov.calridor.fasp.gl.stat.dto.GLStatCfgDTO;
import gov.calridor.framework.cache.ICache;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StatCfgCmpService extends AbstractComponentService {

	/**
	 * Reads, saves and deletes GLStatCfgDTO records and lists the control accounts.
	 */
	private IStatCfgService statService;
	/**
	 * Resolves account ids to FmAccountDTO for the main account and the sub-accounts.
	 */
	private IFmAccountService fmAccountBPO;
	
	public IFmAccountService getFmAccountBPO() {
		return fmAccountBPO;
	}

	public void setFmAccountBPO(IFmAccountService fmAccountBPO) {
		this.fmAccountBPO = fmAccountBPO;
	}

	public IStatCfgService getStatService() {
		return statService;
	}

	public void setStatService(IStatCfgService statService) {
		this.statService = statService;
	}

	
	/**
	 * Returns null, so this component supplies no load-time data.
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	/**
	 * 下拉框，参数列表
	 * 
	 * @return
	 * @throws AppException
	 */
	public Object select() throws AppException {
		// Rows are sorted by account code with String.compareTo, so the order is lexicographic:
		// "10" sorts before "9", and a null code throws.
		List accountlist = statService.findAllCtrlAccounts();
		CtrlAccountDTO acctdto = null;
		List pl = new ArrayList(accountlist.size());
		Map acctMap = null;
		for (int i = 0; i < accountlist.size(); i++) {
			acctdto = (CtrlAccountDTO) accountlist.get(i);
			acctMap = new HashMap();
			acctMap.put("itemid", acctdto.getAcctid());
			acctMap.put("code", acctdto.getAcctcode());
			acctMap.put("name", acctdto.getAcctname());
			// Display text joins code and name, so code 101 with name X shows as "101-X".
			acctMap.put("value", acctdto.getAcctcode()+"-"+acctdto.getAcctname());
			pl.add(acctMap);
		}
		
		Collections.sort(pl,new Comparator(){ 
			@Override
			public int compare(Object o1, Object o2){ 
				String code1 = (String)((Map)o1).get("code");
				String code2 = (String)((Map)o2).get("code"); 
				return code1.compareTo(code2);
			}
        }); 

        
		return pl;
	}
	
	/**
	 * 按主科目查询
	 * @param clsid 
	 * @return
	 * @throws AppException
	 */
	public Object findStatCfgByAccount(Integer clsid)throws AppException{
		
		// An id of 0 means no account is chosen and gives null; a null clsid throws
		// NullPointerException on unboxing.
		if(clsid.intValue() == 0) return null;
		List<?> statcfgList = statService.findStatCfgByMainAccount(clsid);
		List resultList = new ArrayList();
		// Builds codes AMT01 to AMT50, zero-padding below 10: i=7 gives "AMT07", i=12 gives
		// "AMT12". The first matching configuration fills a row; unmatched rows carry only
		// columncode, so the grid always has 50 rows.
		for(int i=1;i<=50;i++){
			Map statcfgMap = new HashMap();
			String columncode = "AMT";
			if(i < 10) {
				columncode += "0";
			}
			columncode += i;
			statcfgMap.put("columncode", columncode);
			for (Object obj : statcfgList) {
				GLStatCfgDTO dto = (GLStatCfgDTO) obj;
				if(columncode.equals(dto.getColumncode())){
				
					statcfgMap.put("subctrlacct", dto.getSubacct());
					statcfgMap.put("statcfgid", dto.getStatcfgid());
					statcfgMap.put("ctrlacctid", dto.getCtrlacctId());
					statcfgMap.put("remark", dto.getRemark());
					statcfgMap.put("stattype", dto.getStattype());
					statcfgMap.put("expression", dto.getExpression());
					break;
				}
			}
			resultList.add(statcfgMap);
		}
		RecordSet re = new RecordSet(resultList);
		re.setCycleCol(true);
		return re;
		
	}
	
	/**
	 * Reads the "maindata" map. When statcfgid is given, it scans every stored configuration for
	 * that id; if none matches, a new DTO is filled instead. It returns a one-row list for the
	 * grid, or null when saveMap is null.
	 */
	public Object saveDatas(HashMap saveMap)throws AppException{
		List resultList = new ArrayList();
		if(saveMap != null) {
			Map paramMap = new HashMap();
			
			paramMap = (Map) saveMap.get("maindata");
			//remark expression columncode stattype
			GLStatCfgDTO dto = new GLStatCfgDTO();
			

			if(paramMap.get("statcfgid")!=null){
				List l = statService.findAllStatCfg();
				for(int i =0 ;i<l.size();i++){
					GLStatCfgDTO dtos = (GLStatCfgDTO) l.get(i);
					// The id is compared through parseInt of its text form, so a String or Integer
					// value both work; when ids repeat, the last match wins.
					if(dtos.getStatcfgid() == Integer.parseInt(paramMap.get("statcfgid")+"")){
						dto = dtos;
					}
				}
			}
			
			dto.setColumncode((String) paramMap.get("columncode"));
			dto.setRemark((String) paramMap.get("remark"));
			// stattype and ctrlacctid are required and must parse as ints; a missing value becomes
			// the text "null" and throws.
			dto.setStattype(Integer.parseInt(paramMap.get("stattype")+""));
			
			//ctrlacctid 主科目
			int ctrlacctid = Integer.parseInt(paramMap .get("ctrlacctid")+"");
			FmAccountDTO ctrlacct = fmAccountBPO.findFmAccountByID(ctrlacctid);
			dto.setCtrlacct(ctrlacct);
			// Type 6 keeps the formula and sets subacct to 0; every other type needs a numeric
			// subctrlacct and clears the expression. The test compares text, so "6" matches but "
			// 6" does not.
			String stattype = "6";
			if(paramMap.get("stattype").toString().equals(stattype)){
				dto.setExpression((String) paramMap.get("expression"));
				dto.setSubacct(0);
				
			}else{
				//subctrlacct
				dto.setSubacct(Integer.parseInt(paramMap.get("subctrlacct")+""));
				dto.setExpression(null);
			}
			//若不增加新行，则什么都不放，通过数据列表中的EDIT按钮修改信息，点保存。进行以下保存操作。
			if(paramMap.get("statcfgid")!=null){
				// The edit path: the located or newly filled DTO is saved as a one-element list.
				resultList.add(dto);
				try {
					statService.saveStatCfg(resultList);
				} catch (AppException e) {
					//修改按科目时的清除缓存  的临时方法。
					ICache cache = CommonHibernateDAOSupport.getCache();
					cache.remove("gl.GLStatCfgDTO.List");
					
					// Rethrown after the eviction so the caller still sees the failed save.
					throw e;
				}
				List l = new ArrayList();
				Map map = new HashMap();
				map.put("ctrlacctid", dto.getCtrlacctId());
				map.put("columncode", dto.getColumncode());
				map.put("expression", dto.getExpression());
				map.put("remark", dto.getRemark());
				map.put("statcfgid", dto.getStatcfgid());
				map.put("stattype", dto.getStattype());
				map.put("subctrlacct", dto.getSubacct());
				// billids repeats statcfgid as the row key.
				map.put("billids", dto.getStatcfgid());
				// Subacct 0 means no sub-account, as type 6 sets; otherwise the account name is
				// looked up for display.
				if(dto.getSubacct()==0){
					map.put("subacct", null);
				}else{
					FmAccountDTO acctdto = fmAccountBPO.findFmAccountByID(dto.getSubacct());
					map.put("subacct", acctdto.getAcctname());
				}
				
				l.add(map);
				return l;
			}else{
				//若没有编号则用当前选择保存
				resultList.add(dto);
				// The new-row path has no catch, so a failed save propagates without the cache
				// eviction done in the edit path.
				statService.saveStatCfg(resultList);
				List l = new ArrayList();
				Map map = new HashMap();
				map.put("ctrlacctid", dto.getCtrlacctId());
				map.put("columncode", dto.getColumncode());
				
				map.put("remark", dto.getRemark());
				// 核算模式
				map.put("stattype", dto.getStattype());
				// 公式
				map.put("expression", dto.getExpression());
				
				map.put("statcfgid", dto.getStatcfgid());
				map.put("billids", dto.getStatcfgid());
				
				// 控制科目
				map.put("subctrlacct", dto.getSubacct());

				//明细科目
				if(dto.getSubacct()==0){
					map.put("subacct", null);
				}else{
					FmAccountDTO acctdto = fmAccountBPO.findFmAccountByID(dto.getSubacct());
					map.put("subacct", acctdto.getAcctname());
				}
				
				l.add(map);
				return l;
			}
		}
		
		return null;
	}
	


	/**
	 * 删除（多选）；
	 * 所选数据
	 * 
	 * @return
	 * @throws AppException 
	 */
	public List delete(String ids) throws AppException {
		// Null or empty ids give null; otherwise the result is always an empty list. Every id must
		// be a plain integer: "1, 2" throws on " 2". The full configuration list is reloaded for
		// each id, and every record with a matching id is deleted.
		List reList = new ArrayList();
		if(ids == null || ids.equals("")) {
			return null;
		}
		String[] filter = ids.split(",");
		for(int j=0;j<filter.length;j++){
			List<?> statcfgList = statService.findAllStatCfg();
			for(int i=0; i < statcfgList.size() ; i++) {
				GLStatCfgDTO dto = (GLStatCfgDTO) statcfgList.get(i);
				if(Integer.parseInt(filter[j]) == dto.getStatcfgid()){
					statService.deleteStatCfg(dto);
				}
			}
		}
		return reList;
	}
	
	/**
 * 查询明细科目
 * @return
 */
	public List findSubctrlacctList1(){
		//根据管理类型找明细科目
		List fmList = fmAccountBPO.findFmAccountByAcctSysTypeID(2);
		// Returns unsorted positional rows [acctid, acctcode, acctname] for accounts of system
		// type 2.
		List resuList = new ArrayList();
		for(int i = 0 ; i< fmList.size() ; i++){
			List list = new ArrayList();
			FmAccountDTO dto = (FmAccountDTO) fmList.get(i);
			list.add(dto.getAcctid());
			list.add(dto.getAcctcode());
			list.add(dto.getAcctname());
			resuList.add(list);
		}
		return resuList;
	}
	
	/**
	 * 查询明细科目
	 * @return
	 */
		public List findSubctrlacctList(){
			//根据管理类型找明细科目
			List fmList = fmAccountBPO.findFmAccountByAcctSysTypeID(2);
			// Same accounts as findSubctrlacctList1, but shaped like select's rows (itemid, code,
			// name, "code-name") and sorted lexicographically by code.
			List resuList = new ArrayList();
			for(int i = 0 ; i< fmList.size() ; i++){
				Map map = new HashMap();
				FmAccountDTO dto = (FmAccountDTO) fmList.get(i);
				map.put("itemid", dto.getAcctid());
				map.put("code", dto.getAcctcode());
				map.put("name", dto.getAcctname());
				map.put("value", dto.getAcctcode()+"-"+dto.getAcctname());
				resuList.add(map);
			}
			Collections.sort(resuList,new Comparator(){ 
				@Override
				public int compare(Object o1, Object o2){ 
					String code1 = (String)((Map)o1).get("code");
					String code2 = (String)((Map)o2).get("code"); 
					return code1.compareTo(code2);
				}
	        }); 
			return resuList;
		}
	
	
}
