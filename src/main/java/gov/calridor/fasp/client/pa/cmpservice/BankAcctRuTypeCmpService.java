/*
 * Serves a screen that maintains a classification tree of bank-account calculation rule types, the
 * rule types inside each class, and the links between a rule type and voucher types. Requests
 * arrive as ids or HashMaps of string values, are parsed and passed to the injected BPO and
 * dictionary services, and results go back as lists of maps, positional lists or RecordSets. The
 * private helper mainList turns rule-type DTOs into flat display rows: it resolves table, element,
 * bank-account-type and class codes to names and sorts the rows by code. Most rule-type and class
 * saves, row loads and link edits go through that helper or the shared set/list converters.
 */
package gov.calridor.fasp.client.pa.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.cmpservice.DaoUtil;
import gov.calridor.fasp.client.common.cmpservice.VoucherUtil;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.client.common.utils.Utils;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.dic.elementcode.bpo.IElementCodeService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAcctCalRuTypeBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAcctCalRuTypeClsBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.VoucherTypeBankAcctCalRuTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;
import gov.calridor.framework.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.hibernate.HibernateException;

/**
 * Holds no request state of its own; all lookups go through the injected collaborators below. They
 * start null and must be supplied through the setters before any method other than loadComponent
 * is called.
 */
public class BankAcctRuTypeCmpService extends AbstractComponentService {
	private IVoucherTypeBPO vchtypeBPO;
	private IBankAcctCalRuTypeClsBPO bankAcctCalRuTypeClsBPO;
	private IBankAcctCalRuTypeBPO bankAcctCalRuTypeBPO;
	/**
	 * Used only inside mainList, to look up a bank account type's code and name by its itemid.
	 */
	private IElementCodeService elementCodeBPO;
	/**
	 * Dictionary service used for table names, element names and the BANKACCTTYPE code list.
	 */
	private IDictionary dicService;
	/**
	 * Used only by checkcalru, getEditTreeData and getEditTreeData1, which run hand-built SQL
	 * through queryElementBySQL.
	 */
	private DaoUtil daoUtil = null;

	public DaoUtil getDaoUtil() {
		return daoUtil;
	}

	public void setDaoUtil(DaoUtil daoUtil) {
		this.daoUtil = daoUtil;
	}

	public IElementCodeService getElementCodeBPO() {
		return elementCodeBPO;
	}

	public void setElementCodeBPO(IElementCodeService elementCodeBPO) {
		this.elementCodeBPO = elementCodeBPO;
	}

	public IDictionary getDicService() {
		return dicService;
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}

	public IBankAcctCalRuTypeBPO getBankAcctCalRuTypeBPO() {
		return bankAcctCalRuTypeBPO;
	}

	public void setBankAcctCalRuTypeBPO(IBankAcctCalRuTypeBPO bankAcctCalRuTypeBPO) {
		this.bankAcctCalRuTypeBPO = bankAcctCalRuTypeBPO;
	}

	public IVoucherTypeBPO getVchtypeBPO() {
		return vchtypeBPO;
	}

	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}

	public IBankAcctCalRuTypeClsBPO getBankAcctCalRuTypeClsBPO() {
		return bankAcctCalRuTypeClsBPO;
	}

	public void setBankAcctCalRuTypeClsBPO(
			IBankAcctCalRuTypeClsBPO bankAcctCalRuTypeClsBPO) {
		this.bankAcctCalRuTypeClsBPO = bankAcctCalRuTypeClsBPO;
	}

	/**
	 * Returns null; the request, response and config are not read.
	 */
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}

	/**
	 * Builds one map per class, in the order findAll returns them. Each map carries itemid and
	 * superitemid, so a client can link every node to its parent and build the tree.
	 */
	public Object getLeftTreeJson() throws AppException, IOException {
		VoucherUtil bean = (VoucherUtil)ServiceFactory.getBean("client.VoucherUtil");;
		
		
		List bankAcctCalRuTypes = bankAcctCalRuTypeClsBPO.findAll();
		// 创建结果对象
		List resuList = new ArrayList();
		for(int i=0; i<bankAcctCalRuTypes.size(); i++) {
			BankAcctCalRuTypeClsDTO dto = (BankAcctCalRuTypeClsDTO)bankAcctCalRuTypes.get(i);
			Map map = new HashMap();
			map.put("code", dto.getCode());
			map.put("itemid", dto.getItemid());
			map.put("name", dto.getName());
			map.put("superitemid", dto.getSuperitemid());
			resuList.add(map);
		}
		return resuList;
	}
	
	
	
	/**
	 * Reads the same class list as getLeftTreeJson, but each entry is a positional list [itemid,
	 * code, name] with no parent id. The result is a flat list rather than a tree.
	 */
	public List getLeftTreeJson1() throws AppException, IOException {
		VoucherUtil bean = (VoucherUtil)ServiceFactory.getBean("VoucherUtilCmp");
		
		List bankAcctCalRuTypes = bankAcctCalRuTypeClsBPO.findAll();
		// 创建结果对象
		List resuList = new ArrayList();
		List list=null;
		for(int i=0; i<bankAcctCalRuTypes.size(); i++) {
			BankAcctCalRuTypeClsDTO dto = (BankAcctCalRuTypeClsDTO)bankAcctCalRuTypes.get(i);
			list=new ArrayList();
			list.add(dto.getItemid());
			list.add(dto.getCode());
			list.add(dto.getName());	
			resuList.add(list);
		}
		return resuList;
	}
	

	/**
	 * Integer.parseInt throws NumberFormatException for a null or non-numeric id. Id 0 selects
	 * every rule type and returns a plain List. Any other id filters by class and wraps the rows
	 * in a RecordSet.
	 */
	public Object findBankAcctRuTypesByClsId(String id) throws AppException {
		VoucherUtil.clear();
		
		int bankacctcalrutypeclsid = Integer.parseInt(id);
		if(bankacctcalrutypeclsid == 0) {
			return findMainListSet(0, null, null, null, null);
		}
		List backAcctRuTypesList = bankAcctCalRuTypeBPO.findByCls(bankacctcalrutypeclsid);
		List resuList = mainList(backAcctRuTypesList);
		
		return new RecordSet(resuList, false);
	}

	/**
	 * Each row keeps the raw ids and codes and adds matching *_code and *_name columns. For table
	 * and element the code column repeats the raw code, and the name comes from dicService. Every
	 * DTO costs four lookups: table, element, bank account type and class. So the table, element
	 * and class must exist for each DTO.
	 */
	private List mainList(List backAcctRuTypesList) throws AppException {
		List resuList = new ArrayList();
		for(int i=0; i<backAcctRuTypesList.size(); i++) {
			BankAccCalRuTypeDTO dto = (BankAccCalRuTypeDTO)backAcctRuTypesList.get(i);
			Map map = new HashMap();
			map.put("bacalrutypeid", dto.getBacalrutypeid());
			map.put("code", dto.getCode());
			map.put("name", dto.getName());
			map.put("tablecode", dto.getTablecode());
			map.put("tablecode_code", dto.getTablecode());
			TableDTO tableDTO = dicService.findTableByCode(dto.getTablecode());
			map.put("tablecode_name", tableDTO.getName());
			map.put("elementcode", dto.getElementcode());
			map.put("elementcode_code", dto.getElementcode());
			ElementDTO elementdto = dicService.findElementByCode(dto.getElementcode());
			map.put("elementcode_name", elementdto.getName());
			map.put("bankaccttypeid", dto.getBankaccttypeid());
			// The filter string is built by concatenation; bankaccttypeid 3 gives "itemid=3". Only
			// the first returned row is read, so the lookup must match at least one code.
			List list = elementCodeBPO.findCodeByElementCode("BANKACCTTYPE", "itemid="+dto.getBankaccttypeid());
			Map bankmap = (Map)list.get(0);
			map.put("bankaccttypeid_code", bankmap.get("code"));
			map.put("bankaccttypeid_name", bankmap.get("name"));
			map.put("remark", dto.getRemark());
			map.put("defaultruid", dto.getDefaultruid());
			map.put("initialize", dto.getInitialize());
			map.put("bankacctcalrutypeclsid", dto.getBankacctcalrutypeclsid());
			BankAcctCalRuTypeClsDTO clsdto = bankAcctCalRuTypeClsBPO.findCls(dto.getBankacctcalrutypeclsid());
			map.put("bankacctcalrutypeclsid_code", clsdto.getCode());
			map.put("bankacctcalrutypeclsid_name", clsdto.getName());
			resuList.add(map);
		}
		// Rows are sorted by code using String.compareTo, which is lexicographic: "02", "1", "10"
		// stay in that order because '0' sorts before '1' and a prefix sorts first. Every code
		// must be a non-null String.
		Collections.sort(resuList, new Comparator() {
			public int compare(Object o1, Object o2) {
				return (((String)((Map)o1).get("code"))).compareTo((String)((Map)o2).get("code"));
			}
		});
		return resuList;
	}

	/**
	 * Loads every rule type through findAll and returns the sorted rows from mainList. The result
	 * is the same whatever arguments are passed.
	 */
	public List findMainListSet(int menuId, List queryList,
			List stepidList, PaginationDTO page, String sqlWhere)throws AppException {
		List<BankAccCalRuTypeDTO> bankAccCalRuTypes = bankAcctCalRuTypeBPO.findAll();
		List resuList = mainList(bankAccCalRuTypes);

		return resuList;
	}
	
	
	
	
	    /**
	     * Always returns a one-element list, so callers get the same shape whether or not the
	     * class exists. A missing class yields empty code, name and remark, with itemid and
	     * superitemid set to "0". All values are Strings, and a null remark becomes "".
	     */
	    public List<Map<String, String>> findBankAcctRuTypeClsByid(String clsid) throws AppException{
	        BankAcctCalRuTypeClsDTO bankAcctCalRuTypeClsDTO=bankAcctCalRuTypeClsBPO.findCls(Integer.parseInt(clsid));	       	
            Map<String,String>map=new HashMap<String,String>();
            List<Map<String, String>> list= new ArrayList<Map<String, String>>();
            if(bankAcctCalRuTypeClsDTO==null){
	        	map.put("code", "");
	        	map.put("name", "");
	        	map.put("itemid", "0");
	        	map.put("remark", "");
	        	map.put("superitemid", "0");
	       
	        }else{
	        	map.put("code", bankAcctCalRuTypeClsDTO.getCode());
	        	map.put("name", bankAcctCalRuTypeClsDTO.getName());
	        	map.put("itemid", String.valueOf(bankAcctCalRuTypeClsDTO.getItemid()));
	        	if(bankAcctCalRuTypeClsDTO.getRemark()==null){
	        		map.put("remark", "");
	        	}else{
	        		map.put("remark", bankAcctCalRuTypeClsDTO.getRemark());
	        	}
	        	map.put("superitemid",String.valueOf(bankAcctCalRuTypeClsDTO.getSuperitemid()));	        	
	        }	             
	        list.add(map);
	        return list;
	    }
	    
	    
	    
	    	/**
	     * 获得没有与核算规则关联的凭证类型
	     * @param paramMap
	     * @return
	     */
	    								//查询key：bacalrutypeid，参照左边数据网格的key   参照输入的数据，输入数据的key:vchcode de（模糊查询）
		public Object findNotAddedVchTypesList(HashMap paramMap) throws AppException {
			// An empty bacalrutypeid returns null before any lookup. The key must be present,
			// because equals is called on its value.
			if (paramMap.get("bacalrutypeid").equals("")){
				return null;
			}
			
			// Loads every voucher type, then the voucher types already linked to this rule type.
			// Whatever is left over is offered for linking.
			List<VoucherTypeDTO> vcherTypesList = vchtypeBPO.findAllVchType();
			//取得核算规则下已经存在的凭证类型集合
			Set<VoucherTypeBankAcctCalRuTypeDTO> v = findVoucherTypeBankAcctCalRuTypesSetBybacalrutypeid(paramMap.get("bacalrutypeid").toString());
			//将Set<VoucherTypeBankAcctCalRuTypeDTO>转化成List<VoucherTypeDTO>
			List<VoucherTypeDTO> voucherTypeList = findVoucherTypesList(v);
			List notAddedVcherTypesList = new ArrayList();
			List deList=new ArrayList();
			int vcherTypesListSize = vcherTypesList.size(); 
			for(int i=0; i<vcherTypesListSize; i++) {
				VoucherTypeDTO vchDTO = vcherTypesList.get(i);
				// Membership relies on VoucherTypeDTO.equals between DTOs from findAllVchType and
				// those from findVchTypeByID.
				if(!voucherTypeList.contains(vchDTO)) {
					Map row = new HashMap();
					// A de value of "" or "0" means no filter, and every unlinked type is listed.
					// Otherwise a row is kept when vchcode or name contains de as a substring: de
					// "01" keeps vchcode "1012". Both fields must be non-null for the substring
					// test.
					if (paramMap.get("de").equals("")||paramMap.get("de").equals("0")){
						row.put("vchtypeid", vchDTO.getVchtypeid() + "");
						row.put("vchcode", vchDTO.getVchcode());
						row.put("name",vchDTO.getName());
						notAddedVcherTypesList.add(row);	
					}else{
						if (vchDTO.getVchcode().contains(paramMap.get("de").toString())||vchDTO.getName().contains(paramMap.get("de").toString())){
							row.put("vchtypeid", vchDTO.getVchtypeid() + "");
							row.put("vchcode", vchDTO.getVchcode());
							row.put("name",vchDTO.getName());
							deList.add(row);	
						}
					}									
				}			
			}
			// Repeats the filter test to choose which of the two lists to return; only one of them
			// is filled on a given call.
			if (paramMap.get("de").equals("")||paramMap.get("de").equals("0")){
				return new RecordSet(notAddedVcherTypesList,false);
			}else{
				return new RecordSet(deList,false);
			}
			
		}
		
		/**
		 * 根据核算规则中标识，获得核算规则下已经存在的凭证类型
		 * @param bacalrutypeid
		 * @return
		 */
		private Set<VoucherTypeBankAcctCalRuTypeDTO> findVoucherTypeBankAcctCalRuTypesSetBybacalrutypeid(String bacalrutypeid) throws AppException{
				//将bacalrutypeid 转化成数字型
				int bacalRuTypeId = Integer.parseInt(bacalrutypeid);
				// The id must be numeric and must name an existing rule type, since its link set
				// is read straight from the found DTO. The returned Set is the DTO's own link
				// collection.
				BankAccCalRuTypeDTO bankAccCalRuTypeDTO = bankAcctCalRuTypeBPO.find(bacalRuTypeId);
				Set<VoucherTypeBankAcctCalRuTypeDTO> voucherTypeBankAcctCalRuTypeSet =  bankAccCalRuTypeDTO.getVchtypebacrtypelist();
				return voucherTypeBankAcctCalRuTypeSet;
		}
			
		/**
		 * @param voucherTypeBankAcctCalRuTypeSet
		 * @return
		 * 传入的是Set<VoucherTypeBankAcctCalRuTypeDTO>类型  返回List<VoucherTypeDTO>类型
		 */
		private List<VoucherTypeDTO> findVoucherTypesList(Set<VoucherTypeBankAcctCalRuTypeDTO> voucherTypeBankAcctCalRuTypeSet) throws AppException{
			
			// Makes one findVchTypeByID call per link. A link whose voucher type no longer exists
			// adds a null entry.
			Iterator<VoucherTypeBankAcctCalRuTypeDTO> it = voucherTypeBankAcctCalRuTypeSet.iterator();
			VoucherTypeBankAcctCalRuTypeDTO  voucherTypeBankAcctCalRuTypeDTO= null;
			VoucherTypeDTO voucherTypeDTO = null;
			List<VoucherTypeDTO> voucherTypeList = new ArrayList<VoucherTypeDTO>();
			while(it.hasNext()){
				 voucherTypeBankAcctCalRuTypeDTO = it.next();
				 voucherTypeDTO = vchtypeBPO.findVchTypeByID(voucherTypeBankAcctCalRuTypeDTO.getVchtypeid().toString());
				 voucherTypeList.add(voucherTypeDTO);
			}
			return voucherTypeList;
		}
		
		/**
		 * 保存核算规则类别与凭证类型之间的关联关系
		 * @param paramMap 中参数 bacalrutypeid 表示某一核算规则标记值，vchtypeids表示某一凭证标记值集合
		 * @return
		 * @throws AppException
		 */	
		public Object saveVcherTypeBybacalrutypeid(HashMap paramMap) throws AppException {
			
			//得到核算规则DTO
			String sbacalrutypeid = paramMap.get("bacalrutypeid")+"";
			// Concatenating with "" turns a missing key into "null", which parseInt rejects with
			// NumberFormatException.
			int bacalrutypeid = Integer.parseInt(sbacalrutypeid);
			BankAccCalRuTypeDTO bankAccCalRuTypeDTO = bankAcctCalRuTypeBPO.find(bacalrutypeid);
				
			//中间表DTO
			VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO = null;
			
			//将参数vchtypeids转化成String[]
			String vchtypeids = (String) paramMap.get("vchtypeids");
			// Strips one leading comma: ",5,7" becomes "5,7", which splits to ["5","7"].
			// String.split drops trailing empty parts, so "5,7," gives the same result. An inner
			// ",," yields "", which new Integer rejects. vchtypeids must not be null.
			if(vchtypeids != null && vchtypeids.startsWith(",")){
				vchtypeids = vchtypeids.substring(1);
			}
			String[] ids = vchtypeids.split(",");
			//核算规则类别的initialize置为INIT
			bankAccCalRuTypeDTO.setInitialize(BankAccCalRuTypeDTO.INIT);
			
	     	List resList=new ArrayList();

			// Each id becomes its own link DTO, saved through addVcherType before the next one.
			// The returned list holds each saved link converted to a map.
			for (int i = 0; i < ids.length; i++) {
				voucherTypeBankAcctCalRuTypeDTO = new VoucherTypeBankAcctCalRuTypeDTO();
				voucherTypeBankAcctCalRuTypeDTO.setVchtypeid(new Integer(ids[i]));
				voucherTypeBankAcctCalRuTypeDTO.setBankacccalrutype(bankAccCalRuTypeDTO);
				bankAcctCalRuTypeBPO.addVcherType(voucherTypeBankAcctCalRuTypeDTO);             //将中间表的数据保存到数据库中
				Map map = new HashMap();
				map = DTOUtil.Object2HashMap(voucherTypeBankAcctCalRuTypeDTO);
	    		resList.add(map);
			}	
			return resList;
			
		}
			
		/**
		 * 删除核算规则类别与凭证类型之间的关联关系
		 * @param paramMap
		 * @return
		 * @throws AppException
		 * @throws HibernateException
		 */	
		public Object deleteVcherType(HashMap paramMap) throws AppException,
				HibernateException {
			// The ids are link-row ids, the "id" column produced by convertSetToList, not voucher
			// type ids. They are stripped of a leading comma the same way as in
			// saveVcherTypeBybacalrutypeid. The input map is returned unchanged.
			VoucherTypeBankAcctCalRuTypeDTO voucherTypeBankAcctCalRuTypeDTO = null;
			String ids = (String) paramMap.get("ids");
			if(ids != null && ids.startsWith(",")){
				ids = ids.substring(1);
			}
			String[] idss = ids.split(",");
			for (int i = 0; i < idss.length; i++) {	
				voucherTypeBankAcctCalRuTypeDTO = new  VoucherTypeBankAcctCalRuTypeDTO();
				voucherTypeBankAcctCalRuTypeDTO.setId(new Integer(idss[i]));
				bankAcctCalRuTypeBPO.deleteVcherType(voucherTypeBankAcctCalRuTypeDTO);
			}
		
			//更新核算规则类别initialize为INIT
			updateInitialize(paramMap);
			
			return paramMap;
		}
		
		/**
		 * 将核算规则类别initialize修改为INIT
		 * @param paramMap
		 * @throws AppException
		 */
		private void updateInitialize(Map paramMap) throws AppException{
			// bacalrutypeid must be present, since toString is called on it. Unlike the save path,
			// the INIT flag is written back through updateBankAccCalRuType.
			String bacalrutypeid = paramMap.get("bacalrutypeid").toString();
			BankAccCalRuTypeDTO bankAccCalRuTypeDTO = bankAcctCalRuTypeBPO.find(Integer.parseInt(bacalrutypeid));
			bankAccCalRuTypeDTO.setInitialize(BankAccCalRuTypeDTO.INIT);
			bankAcctCalRuTypeBPO.updateBankAccCalRuType(bankAccCalRuTypeDTO);
		}
		
		/**
		 * 取得核算规则下已经存在的凭证类型，按凭证编码排序
		 * @param sbacalrutypeid
		 * @return
		 * @throws AppException
		 */
		public Object findVcherTypesListBybacalrutypeid(String sbacalrutypeid) throws AppException {
			
			// Returns one row per link, sorted by voucher code and wrapped in a RecordSet.
			Set<VoucherTypeBankAcctCalRuTypeDTO> v = findVoucherTypeBankAcctCalRuTypesSetBybacalrutypeid(sbacalrutypeid);
			List<Map<String,String>> vcherTypesList = convertSetToList(v);
			//按凭证编码排序
			Collections.sort(vcherTypesList, new VoucherTypeComparator());
			return new RecordSet(vcherTypesList,false);
		}
		/**
		 * Sorts rows by their vchcode String. Each row must have a non-null vchcode; the
		 * placeholder in convertSetToList guarantees this for deleted voucher types.
		 */
		public class VoucherTypeComparator implements Comparator{

			public int compare(Object o1, Object o2) {
				
		        Map<String,String> m1=(Map<String,String>)o1;
		        Map<String,String> m2=(Map<String,String>)o2;
		        return (m1.get("vchcode")).compareTo(m2.get("vchcode"));
			}
		    
		}
		
		/**
		 * 将Set<VoucherTypeBankAcctCalRuTypeDTO>
		 * 转换成List<Map<String,String>>
		 * @param set
		 * @return
		 * @throws AppException
		 */
		public List<Map<String,String>> convertSetToList(Set<VoucherTypeBankAcctCalRuTypeDTO> set) throws AppException{				 
			 
			VoucherTypeBankAcctCalRuTypeDTO  voucherTypeBankAcctCalRuTypeDTO= null;
			VoucherTypeDTO voucherTypeDTO = null;
			Map<String,String> row = null;
			List<Map<String,String>> vcherTypesList = new ArrayList<Map<String,String>>();
	
			// Makes one findVchTypeByID call per link. Row order before sorting follows the Set's
			// iterator.
			Iterator<VoucherTypeBankAcctCalRuTypeDTO> it = set.iterator();		
			while(it.hasNext()){
				voucherTypeBankAcctCalRuTypeDTO = it.next();
			    row = new HashMap<String,String>();	
			    
				voucherTypeDTO = vchtypeBPO.findVchTypeByID(voucherTypeBankAcctCalRuTypeDTO.getVchtypeid().toString());	
				// When the voucher type is gone, a blank DTO whose vchcode is the stored vchtypeid
				// stands in. The row can then still be sorted, shown, and deleted by its link id.
				if(voucherTypeDTO==null){
					voucherTypeDTO=new VoucherTypeDTO();//已删除
					voucherTypeDTO.setVchcode(voucherTypeBankAcctCalRuTypeDTO.getVchtypeid().toString());
				}
				// This link-row id is the value deleteVcherType expects in its ids parameter.
				row.put("id", String.valueOf(voucherTypeBankAcctCalRuTypeDTO.getId()));
				row.put("vchtypeid", String.valueOf(voucherTypeDTO.getVchtypeid()));
				row.put("vchcode",voucherTypeDTO.getVchcode());
				row.put("name",voucherTypeDTO.getName());					
				vcherTypesList.add(row);
			  
	           
		    }			
			
			return vcherTypesList;
		}
	    //删除树节点数据
	    public Object delete(String billids) throws AppException {
	        // Takes comma-separated rule type ids: "3,8" deletes 3 and then 8. Unlike the link
	        // methods, a leading comma is not stripped, so ",3" fails on parseInt(""). Null or
	        // empty input returns null; otherwise a map with the result message is returned.
	        if (billids!=null &&!"".equals(billids)){
	        	String[] ids = billids.split(",");
	        	BankAccCalRuTypeDTO bankAccCalRuTypeDTO = null;
	        	for (int i = 0; i < ids.length; i++) {	
	        		int bacalrutypeid = Integer.parseInt(ids[i]);
					// Only the id is set on the DTO passed to delete.
					bankAccCalRuTypeDTO = new  BankAccCalRuTypeDTO();
					bankAccCalRuTypeDTO.setBacalrutypeid(bacalrutypeid);
	        		bankAcctCalRuTypeBPO.delete(bankAccCalRuTypeDTO);
				}
	        	Map map = new HashMap();
	        	map.put("result", "删除成功");
	        	
	        	return map;
	        }
	        
	        return null;
	    }
	    
	    //验证该核算规则是否在核算规则中
	    public Object checkcalru(String billids) throws AppException {
	       // Parsing the trimmed argument as an int restricts what goes into the SQL to a single
	       // integer: " 12 " becomes 12, and "3,8" throws NumberFormatException. A non-null result
	       // means at least one calculation-rule row references the id.
	       if (billids!=null &&!"".equals(billids)){
	    	   // 只允许数字标识拼入SQL
	    	   String sql="select t.accountcalruid key ,t.accountcalruid code ,t.bacalrutypeid NAME from t_pabankaccountcalru t where bacalrutypeid= "+Integer.parseInt(billids.trim());
	           Map elementMap = daoUtil.queryElementBySQL(sql);
	           if(elementMap!=null && elementMap.size()>0){
	        	   return  elementMap;
	           }
	           return null;
	       }
	       return null;
	    }
	    
	       /**
	     * 将传进来的规则JSON串转换成规则子表的Set
	     * @param parameterMap
	     * @param key
	     * @return
	     * @throws AppException
	     */
	    private Set buildScopeRuleSub(Map parameterMap, String key) throws AppException{
	    	//把范围规则转换成对象
	        String rujson = (String) parameterMap.get(key);
	        
	        // Bad JSON prints a stack trace. If the text was null or empty the error is dropped
	        // and null is returned; otherwise a RuntimeException carries the parse message.
	        RuScopeMainDTO ruscope = null;
	        try {
				ruscope = JsonUtils.JsonToRuScopeMainDTO(rujson);
			} catch (Exception e) {
				e.printStackTrace();
				if(!Utils.isNullOrEqualsEmpty(rujson)){
					throw new RuntimeException("把JSON转换规则对象出错：" + e.getMessage());
				}
			}
			
	        //将规则的子表转换成Set
			Set scoperulesubs = null;
			// A null rule object gives a null Set, which saveDatas then passes on as "no default
			// rule data".
			if(ruscope != null){
				scoperulesubs = ruscope.getScopesubruleset();
			}
	        return scoperulesubs;
	    }

	    //使默认核算规则生效
	     public Object doEnable(HashMap paramMap) throws AppException {
	 		// bacalrutypeid must be present and numeric. The DTO returned by
	 		// createBankAccCalRuByType is turned into a map for the client.
	 		String bacalrutypeid = paramMap.get("bacalrutypeid").toString();
			BankAccCalRuTypeDTO bankAccCalRuTypeDTO = bankAcctCalRuTypeBPO.createBankAccCalRuByType(Integer.parseInt(bacalrutypeid));
			
			//返回核算规则类别对象的Map
			return DTOUtil.Object2HashMap(bankAccCalRuTypeDTO);
	    }
	  //删除核算规则类别树（左侧）
	    public Object deletetypecls(String id) throws AppException {
	    	// The class is loaded first so the returned map can include the deleted DTO under
	    	// "data".
	    	BankAcctCalRuTypeClsDTO bankAcctCalRuTypeClsDTO=bankAcctCalRuTypeClsBPO.findCls(Integer.parseInt(id));
	    	bankAcctCalRuTypeClsBPO.delete(bankAcctCalRuTypeClsDTO);
	    	Map map = new HashMap();
		    map.put("result", "删除成功");
		    map.put("data", bankAcctCalRuTypeClsDTO);
		    return map;
	    }
	    
	    
	    /**
	     * A missing billid becomes the string "null" through concatenation, which is why "null"
	     * counts as CREATE along with empty and "0". MODIFY loads the existing class, and the
	     * edited fields are written onto that loaded DTO.
	     */
	    public Object saveTypeDatas(HashMap editobjMap) throws CloneNotSupportedException, AppException{
	    	//判断传入的数据是新增还是更新
	    	String billid = editobjMap.get("billid")+"";
	    	String operate = "CREATE";
	    	BankAcctCalRuTypeClsDTO saveDto = new BankAcctCalRuTypeClsDTO();
	    	if (StringUtils.isEmptyTrim(billid) ||"null".equals(billid) ||"0".equals(billid)){
	    		operate = "CREATE";
	    	}else{
	    		operate = "MODIFY";
	    		//通过id找到对应的对象
	    		saveDto = bankAcctCalRuTypeClsBPO.findCls(Integer.parseInt(billid));
	    	}
	    	
	    	//赋值
	    	//遍历dto列表，判断编码有重复
	    	Map dataMap = (Map)editobjMap.get("maindata");
	    	Map map=new HashMap();
	    	// Scans every class for the submitted code. On CREATE any match is an error. On MODIFY
	    	// a match is an error only if it belongs to another record: editing itemid 5 to code
	    	// "A01" fails when class 7 already has "A01", but passes when only 5 has it.
	    	List list = bankAcctCalRuTypeClsBPO.findAll();
	    	for(int i=0; i<list.size(); i++) {
	    		BankAcctCalRuTypeClsDTO dto = (BankAcctCalRuTypeClsDTO)list.get(i);
	    		if (dto.getCode().equals(dataMap.get("code")+"")){
	    			if (operate.equals("CREATE")){				
	    				//新增，编码有重复，报错
	    				map.put("result", "error");
	    			    return map;
		    		}else{
		    			//修改，编码和当前的不是同一个，报错
		    			if (!billid.equals(dto.getItemid()+"")){
		    				map.put("result", "error");
		    			    return map;
		    			}
		    		}
	    		}
	    	}
	    	//设置值
	    	saveDto.setCode(dataMap.get("code")+"");
	    	saveDto.setName(dataMap.get("name")+"");
	    	saveDto.setRemark(dataMap.get("remark")+"");
	    	// superitemid is changed only when supplied. Otherwise a loaded class keeps its
	    	// parent, and a new one keeps the DTO default.
	    	if(dataMap.get("superitemid")!=null){
	    		saveDto.setSuperitemid(Integer.parseInt(dataMap.get("superitemid")+""));
	    	}	    	
	    	
	    	
	    	//保存
	        if (operate.equals("CREATE")){
	    		// AppException from create or update is rethrown with code "0" and the same
	    		// message. On success the map carries the saved DTO under "data".
	    		try {
					BankAcctCalRuTypeClsDTO newdto = bankAcctCalRuTypeClsBPO.create(saveDto);
					map.put("result", "新增成功");
			        map.put("data", newdto);	
				} 
	    		catch (AppException e) {
					throw new AppException("0",e.getMessage());
				}
	    	
		    }else{
		    	try {
					BankAcctCalRuTypeClsDTO newdto = bankAcctCalRuTypeClsBPO.update(saveDto);
					map.put("result", "修改成功");
				    map.put("data", newdto);	
				} 
		    	catch (AppException e) {
					throw new AppException("0",e.getMessage());
				}
		    
		    }
	       //返回保存在数据库中的数据
	        return map;
	    }
			
	
	/**
	 * 根据传入主对象的ID号，返回查询结果
	 * @param key 对象ID
	 * @return 一个Map对象，描述单个对象在编辑时所必须的集合对象 
	 */ 
	public Object findEditObject(String key) throws AppException {
		//设置显示区域的值 （显示保存后的核算规则类别）
		int bacalrutypeid = Integer.parseInt(key);
		// Wraps the single DTO in a list so mainList can build its display row, then takes row 0.
		// The id must exist. MAINSETKEYCOLUMN tells the client which column holds the key.
		BankAccCalRuTypeDTO bankAccCalRuTypeDTO = bankAcctCalRuTypeBPO.find(bacalrutypeid);
		//对bankAccCalRuTypeDTO进行其他处理，包装成页面需要的集合
		List list = new ArrayList();
		list.add(bankAccCalRuTypeDTO);
		List maplist = mainList(list);
		
		Map result = new HashMap(); 
    	result.put("MAINOBJ", maplist.get(0));
		result.put("MAINSETKEYCOLUMN", "bacalrutypeid");
		return result;
	}  
	
		/**
		 * 根据表的编码、要素的编码，查询对应的要素或者编码表的数据
		 * @param paramMap
		 * @return
		 * @throws AppException
		 */
		public List getEditTreeData(HashMap paramMap) throws AppException {
			// 创建结果对象
			List resultlist = new ArrayList();
			// columns must be non-null. Each branch yields flat nodes at level 1 with superitemid
			// "0" and isleaf 1. An unrecognised columns value returns an empty list.
			if(paramMap.get("columns").equals("tablecode")){
				List list=dicService.findAllTable();	
				for(int i=0; i<list.size(); i++) {
					TableDTO dto = (TableDTO)list.get(i);
					Map map = new HashMap();
					map.put("code", dto.getTablecode());
					map.put("superitemid", "0");
					map.put("itemid", dto.getTablecode());
					map.put("name", dto.getName());
					map.put("level", 1);
					map.put("isleaf", 1);
					resultlist.add(map);
				}
			}else if(paramMap.get("columns").equals("elementcode")){
				// 单引号转义后再拼入SQL
				String sql = "SELECT A.ELEMENTCODE KEY, A.ELEMENTCODE CODE, A.NAME FROM T_DICELEMENT A "
					 +"where a.elementcode in (select sourceelement from t_diccolumn t "
					 +"where t.sourcetable='T_PUBBANKACCOUNT'and t.tablecode='"+String.valueOf(paramMap.get("tablecode")).replace("'", "''") +"')";
				// The element query is keyed by the KEY column (ELEMENTCODE), so itemid and code
				// end up equal. Quote doubling keeps the tablecode inside its string literal: O'X
				// becomes O''X.
				Map elementMap = daoUtil.queryElementBySQL(sql);
		        if(elementMap!=null && elementMap.size()>0){
		        	String key = "";
		       	    for(Iterator it = elementMap.keySet().iterator();it.hasNext();){
		       		     key = (String)it.next();
		       		     Map map = new HashMap();
		       		     map.put("code", ((Map)elementMap.get(key)).get("code").toString());
		       		     map.put("superitemid", "0");
		       		     map.put("itemid", key);
		       		     map.put("name", ((Map)elementMap.get(key)).get("name").toString());		     
		       		     map.put("level", 1);
		       		     map.put("isleaf", 1);
		       		     resultlist.add(map);
		       	    }
		        }	
				
			}else if(paramMap.get("columns").equals("bankaccttypeid")){
				// Unlike getEditTreeData1, this branch uses the code-list itemid as the node id.
				List list = dicService.findElementCodeByElement("BANKACCTTYPE", null);
				for (int i = 0; i < list.size(); i++) {
					Map bankmap = (Map) list.get(i);
					Map map = new HashMap();
					map.put("itemid", bankmap.get("itemid"));
					map.put("code", bankmap.get("code"));
					map.put("superitemid", "0");
					map.put("name", bankmap.get("name"));
					map.put("level", 1);
					map.put("isleaf", 1);
					resultlist.add(map);
				}			
				
			}
			// Sorted by code with String.compareTo, so every code, including BANKACCTTYPE codes,
			// must be a non-null String.
			Collections.sort(resultlist, new Comparator() {
						
				public int compare(Object o1, Object o2) {
			        return (((String)((Map)o1).get("code"))).compareTo((String)((Map)o2).get("code"));
				}	
			});
			return resultlist;
		}
		
		

		/**
		 * 根据表的编码、要素的编码，查询对应的要素或者编码表的数据
		 * @param paramMap
		 * @return
		 * @throws AppException
		 */
		public List getEditTreeData1(HashMap paramMap) throws AppException {
			// 创建结果对象
			List resultlist = new ArrayList();
			// Builds positional rows [code, code, name] in source order, with no sorting. Unlike
			// getEditTreeData, the element query is not narrowed by tablecode.
			if(paramMap.get("columns").equals("tablecode")){
				List list=dicService.findAllTable();	
				for(int i=0; i<list.size(); i++) {
					TableDTO dto = (TableDTO)list.get(i);
					List l=new ArrayList();
					l.add(dto.getTablecode());
					l.add(dto.getTablecode());
					l.add(dto.getName());
					resultlist.add(l);
				}
				return resultlist;
			}else if(paramMap.get("columns").equals("elementcode")){
				String sql = "SELECT A.ELEMENTCODE KEY, A.ELEMENTCODE CODE, A.NAME FROM T_DICELEMENT A "
					 +"where a.elementcode in (select sourceelement from t_diccolumn t "
					 +"where t.sourcetable='T_PUBBANKACCOUNT')";
				Map elementMap = daoUtil.queryElementBySQL(sql);
		        if(elementMap!=null && elementMap.size()>0){
		        	String key = "";
		       	    for(Iterator it = elementMap.keySet().iterator();it.hasNext();){
		       		     key = (String)it.next();
		       		     List l=new ArrayList();
		       		     l.add(((Map)elementMap.get(key)).get("code").toString());
		       		     l.add(((Map)elementMap.get(key)).get("code").toString());
		       		     l.add(((Map)elementMap.get(key)).get("name").toString());		     
		       		     resultlist.add(l);
		       	    }
		           // When the element query returns nothing, control falls through to the final
		           // return of the empty list.
		           return  resultlist;
		        }	
				
			}else if(paramMap.get("columns").equals("bankaccttypeid")){
				List list = dicService.findElementCodeByElement("BANKACCTTYPE", null);
				for (int i = 0; i < list.size(); i++) {
					Map bankmap = (Map) list.get(i);
					List l=new ArrayList();
					l.add(bankmap.get("code"));
					l.add(bankmap.get("code"));
					l.add(bankmap.get("name"));
					resultlist.add(l);
				}	
				return resultlist;
			}
			return resultlist;
		}
		

	    
	    /**
	     * 核算规则类别对象明细信息的保存
	     * @param editobjMap
	     * @return 保存后的对象列表
	     * @throws AppException 
	     * @throws CloneNotSupportedException 
	     */
	    public Object saveDatas(HashMap editobjMap) throws AppException, CloneNotSupportedException {
	        // For an existing billid the stored DTO is cloned, so the edits are applied to a copy.
	        // That copy is then passed to update.
	        BankAccCalRuTypeDTO mainobj = new BankAccCalRuTypeDTO();
	        String billid = null;
	        if (editobjMap.get("billid") != null && !editobjMap.get("billid").equals("") && !"0".equals(editobjMap.get("billid").toString())){
	        	billid = editobjMap.get("billid").toString();
	        	BankAccCalRuTypeDTO olddto = new BankAccCalRuTypeDTO();
	        	olddto =bankAcctCalRuTypeBPO.find(Integer.parseInt(billid));
	        	mainobj = (BankAccCalRuTypeDTO)olddto.clone();
	        }
			String operate = "MODIFY";
			// CREATE is chosen when no usable billid was given; in that case mainobj is still the
			// fresh DTO.
			if (StringUtils.isEmptyTrim(billid) ||"null".equals(billid) ||"0".equals(billid)){
				operate = "CREATE";
			}
		   Map mainMap = (HashMap)(editobjMap.get("maindata"));
		   
	       mainobj.setCode(mainMap.get("code")+"");
	       mainobj.setName(mainMap.get("name")+"");
	       mainobj.setTablecode(mainMap.get("tablecode")+"");
	       mainobj.setElementcode(mainMap.get("elementcode")+"");
	       // bankaccttypeid is required and must be numeric. defaultruid, below, is set only when
	       // present.
	       mainobj.setBankaccttypeid(Integer.parseInt(mainMap.get("bankaccttypeid")+""));
	       mainobj.setRemark(mainMap.get("remark")+"");
	       if(mainMap.get("defaultruid") != null){
		       mainobj.setDefaultruid(Integer.valueOf(mainMap.get("defaultruid") + ""));
	       }
		   // Points each link in the DTO's set back at mainobj. On MODIFY this re-points the
		   // cloned links at the copy being saved.
		   Iterator it = mainobj.getVchtypebacrtypelist().iterator();
           while(it.hasNext()){
			 VoucherTypeBankAcctCalRuTypeDTO dto = (VoucherTypeBankAcctCalRuTypeDTO)it.next();
			 dto.setBankacccalrutype(mainobj);
           }
	       
	       
	       String bankacctcalrutypeclsid = editobjMap.get("bankacctcalrutypeclsid").toString();
	       // Boolean.parseBoolean gives true only for "true", ignoring case. The isUseDefaultru
	       // and bankacctcalrutypeclsid keys must be present, since toString is called on them.
	       boolean flag = Boolean.parseBoolean(editobjMap.get("isUseDefaultru").toString());
	       mainobj.setBankacctcalrutypeclsid(Integer.parseInt(bankacctcalrutypeclsid));
	       
	       //新增取数规则
	       Set defaultruleData= null;
	       // Default rule JSON is parsed only when the flag is true; otherwise null is passed to
	       // update or create.
	       if(flag){
	    	   defaultruleData = buildScopeRuleSub(editobjMap, "defaultruleData");
	       }
	       
	       List backAcctRuTypesList = new ArrayList();
	       // Both branches return a one-row list built by mainList from the DTO the BPO saved.
	       if("MODIFY".equals(operate)){
	          BankAccCalRuTypeDTO dto = bankAcctCalRuTypeBPO.update(mainobj, defaultruleData);
	          backAcctRuTypesList.add(dto);
	          return mainList(backAcctRuTypesList);
	       }else{
	    	  BankAccCalRuTypeDTO dto = bankAcctCalRuTypeBPO.create(mainobj, defaultruleData);
	    	  backAcctRuTypesList.add(dto);
	    	  return mainList(backAcctRuTypesList);
	       }
	    }

		/**
		 * 根据查询条件，返回所选列的编码与名称列表
		 * 
		 * @param paramMap 查询条件，columns指定要返回的列
		 * @return 查询结果为空时，返回一个长度为0的List
		 * @throws AppException 
		 */
		public List findMapperDatas(HashMap paramMap) throws AppException {
			// Builds display rows for every rule type, then reduces them to distinct code/name
			// pairs for the requested column.
			List resultDTOList = new ArrayList();
			VoucherUtil.clear();
			List backAcctRuTypesList = findMainListSet(0, null, null, null, null);
			return findMainList(backAcctRuTypesList, paramMap);
		}

		/**
		 * 按columns指定的列，从核算规则类别列表中取出去重后的编码与名称
		 * 
		 * @param backAcctRuTypesList 核算规则类别列表
		 * @param paramMap 查询条件，columns指定要返回的列
		 * @return 每项为[编码, 编码, 名称]的列表
		 * @throws AppException
		 */
		private List findMainList(List backAcctRuTypesList, HashMap paramMap) throws AppException {
			// Duplicate codes collapse through the HashMap, and the last name seen wins. Rows with
			// tablecode_code "T1", "T1", "T2" give two entries, [T1,T1,name] and [T2,T2,name].
			// Output order follows HashMap iteration, not code order. An unrecognised column
			// returns an empty list.
			List resuList = new ArrayList();	
			if(backAcctRuTypesList==null||backAcctRuTypesList.isEmpty()){
				return resuList;
			}
			String columnName = (String) paramMap.get("columns");
			Map map = new HashMap();
			for(Iterator it = backAcctRuTypesList.iterator(); it.hasNext();){
				Map m = (Map)it.next();
				List list = new ArrayList();
				if("tablecode".equals(columnName)){
					map.put(m.get("tablecode_code"), m.get("tablecode_name"));
				}else if("elementcode".equals(columnName)){
					map.put(m.get("elementcode_code"), m.get("elementcode_name"));
				}else if("bankaccttypeid".equals(columnName)){
					map.put(m.get("bankaccttypeid_code"), m.get("bankaccttypeid_name"));
				}else if("bankacctcalrutypeclsid".equals(columnName)){
					map.put(m.get("bankacctcalrutypeclsid_code"), m.get("bankacctcalrutypeclsid_name"));
				}
			}
			
			if(map.isEmpty()){
				return resuList;
			}
			
			for(Iterator it = map.entrySet().iterator(); it.hasNext();){				
				Map.Entry e= (Map.Entry) it.next();
				List list = new ArrayList();
				list.add(e.getKey());
				list.add(e.getKey());
				list.add(e.getValue());
				resuList.add(list);
			}
			
			return resuList;
		}



}
