/*
 * Page handlers for several rule-definition screens: each entry method sets the page title and a
 * "leftconfig" request attribute describing a left-side tree, then returns the incoming config
 * unchanged. The tree configs share the same display settings (search on, child linking, expand on
 * click, root node shown) and differ only in their node lists: application-type elements,
 * application types with active voucher types beneath, bank account rule type classes, those
 * classes with their rule types, or merge rule types with an explicit root and field mapping.
 * Nodes are linked by guid and superguid, with top-level nodes using parent 0.
 */
package gov.calridor.fasp.client.pa.page;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.server.AbstractPageService;

import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.cmpservice.VoucherUtil;
import gov.calridor.fasp.client.common.utils.ElementTreeCmpService;
import gov.calridor.fasp.client.pa.cmpservice.ComRuleCmpService;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAcctCalRuTypeBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.bpo.IBankAcctCalRuTypeClsBPO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAccCalRuTypeDTO;
import gov.calridor.fasp.pa.bankaccoutcomrule.dto.BankAcctCalRuTypeClsDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 跟单单号
 * 
 */
public class SerialRulePage extends AbstractPageService {

	private static Log logger = LogFactory.getLog(SerialRulePage.class);

	/**
	 * Entry for the serial number rule screen; its tree is the flat application-type element list.
	 */
	public Map<String, Object> serialRuleIndex(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "单号规则定义");
		request.setAttribute("leftconfig",getTreeConfig());
		return config;
	}

	private Map<String, Object> getTreeConfig() throws DataSetAppException, AppException{
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		// The tree service is created directly, not fetched from ServiceFactory.
		ElementTreeCmpService treeservice = new ElementTreeCmpService();
		List listData =  treeservice.getElementTree("APPTYPE");
		List<Object> list = new ArrayList<Object>();
		if(listData.size()>0){
			for(int i=0;i<listData.size();i++){
				Map map = (HashMap)listData.get(i);
				// The rows keep their own keys and gain a guid copied from itemid, since the tree
				// config links nodes by guid; the returned maps are changed in place.
				map.put("guid", map.get("itemid"));
				list.add(map);
			}
		}
		// The same set of display keys is repeated by each tree config in this class; "outformart"
		// is the node label pattern, here showing code then name.
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("name", "应用系统类别");
		leftconfig.put("datas", list);
		leftconfig.put("linkchild", true);
		leftconfig.put("clickexpand", Boolean.TRUE);
		leftconfig.put("outformart", "#code-#name");
		leftconfig.put("showRootNode", true);
		return leftconfig;
	}
	
	
	
	
	/**
	 * Entry for the fixed-value rule screen; its tree holds application types with voucher types
	 * beneath.
	 */
	public Map<String, Object> setRuleIndex(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "定值规则定义");
		request.setAttribute("leftconfig",getSetRultTreeConfig());
		return config;
	}
	private Map<String, Object> getSetRultTreeConfig() throws DataSetAppException, AppException, gov.calridor.fasp.AppException{
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		List treeList = new ArrayList();
		IVoucherTypeBPO vchtypeBPO = (IVoucherTypeBPO) ServiceFactory
				.getBean("fasp.pa.vouchertype.VoucherTypeBPO");
		// The excluded apptypeid comes from the VoucherTypeDTO constant, and only status 1 voucher
		// types are kept.
		List vchTypeList = vchtypeBPO.findList(" where  status=1  and apptypeid<>"
				+ VoucherTypeDTO.FASP_VCHTYPE_APPTYPEID);
		IDictionary dicService = (IDictionary) ServiceFactory.getBean("fasp.dic.dictionaryService");
		// Categories are read with a null second argument.
		List vchClass = dicService.findElementCodeByElement("APPTYPE", null);

		// Categories become non-leaf top-level nodes with superguid "0".
		for (Iterator iterator = vchClass.iterator(); iterator.hasNext();) {

			Map type = (Map) iterator.next();
			Map map = new HashMap();
			map.put("guid", type.get("itemid") + "");
			map.put("name", type.get("name") + "");
			map.put("code", type.get("code") + "");
			map.put("superguid", "0");
			map.put("isleaf", "0");
			treeList.add(map);
		}
		// Each voucher type becomes a leaf under the category whose guid equals its apptypeid.
		for (Iterator iterator = vchTypeList.iterator(); iterator.hasNext();) {
			VoucherTypeDTO vchtype = (VoucherTypeDTO) iterator.next();
			Map map = new HashMap();
			map.put("guid", vchtype.getVchtypeid() + "");
			map.put("name", vchtype.getName() + "");
			map.put("code", vchtype.getVchcode() + "");
			map.put("superguid", vchtype.getApptypeid() + "");
			map.put("isleaf", "1");
			treeList.add(map);
		}

		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("name", "交易凭证类型");
		leftconfig.put("datas", treeList);
		leftconfig.put("linkchild", true);
		leftconfig.put("clickexpand", Boolean.TRUE);
		leftconfig.put("outformart", "#code-#name");
		leftconfig.put("showRootNode", true);
		return leftconfig;
	}
	
	
	
	
	/**
	 * Entry for the bank account category screen; the tree is the flat class list from
	 * getLeftTreeJson.
	 */
	public Map<String, Object> acctRuleTypeIndex(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "银行帐户类别定义");
		request.setAttribute("leftconfig",getLeftTreeJson());
		return config;
	}

	/**
	 * Returns the tree config map itself; class rows are linked by their own superitemid with no
	 * suffix and carry no isleaf flag.
	 */
	public Object getLeftTreeJson() throws AppException, IOException, gov.calridor.fasp.AppException{
		IBankAcctCalRuTypeClsBPO bankAcctCalRuTypeClsBPO = (IBankAcctCalRuTypeClsBPO) ServiceFactory.getBean("fasp.pa.bankaccoutcomrule.bankAcctCalRuTypeClsBPO");
		// Fetched by bean name on each call.
		VoucherUtil bean = (VoucherUtil) ServiceFactory.getBean("VoucherUtilCmp");
		List bankAcctCalRuTypes = bankAcctCalRuTypeClsBPO.findAll();
		List resuList = new ArrayList();
		for (int i = 0; i < bankAcctCalRuTypes.size(); i++) {
			BankAcctCalRuTypeClsDTO dto = (BankAcctCalRuTypeClsDTO) bankAcctCalRuTypes.get(i);
			Map map = new HashMap();
			map.put("code", dto.getCode());
			map.put("guid", dto.getItemid());
			map.put("name", dto.getName());
			map.put("superguid", dto.getSuperitemid());
			resuList.add(map);
		}

		// 将左树的list放入返回的map里
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("name", "应用系统类别");
		leftconfig.put("datas", resuList);
		leftconfig.put("linkchild", true);
		leftconfig.put("clickexpand", Boolean.TRUE);
		leftconfig.put("outformart", "#code-#name");
		leftconfig.put("showRootNode", true);
        return leftconfig;
	}

	/**
	 * Reuses the same application-type tree as the serial number rule screen.
	 */
	public Map<String, Object> vchTypeListIndex(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "交易凭证类型定义");
		request.setAttribute("leftconfig",getTreeConfig());
		return config;
	}

	
	/**
	 * Tree of rule type classes and their rule types. Class guids get a "*" suffix so
	 * they cannot collide with numeric rule type ids. For example, class 5 becomes "5*", and its
	 * child classes and rule types point to it with superguid "5*".
	 */
	public Map<String, Object> bankAcctRuTypeLeft(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		request.setAttribute("fasp.title", "银行账户规则");
		IBankAcctCalRuTypeClsBPO bankAcctCalRuTypeClsBPO = (IBankAcctCalRuTypeClsBPO) ServiceFactory.getBean("fasp.pa.bankaccoutcomrule.bankAcctCalRuTypeClsBPO");
		IBankAcctCalRuTypeBPO bankAcctCalRuTypeBPO = (IBankAcctCalRuTypeBPO) ServiceFactory.getBean("fasp.pa.bankaccoutcomrule.bankAcctCalRuTypeBPO");
		List<BankAcctCalRuTypeClsDTO> bankAcctCalRuTypeClsList = bankAcctCalRuTypeClsBPO.findAll();// 类别集合
		List tree = new ArrayList();// 结果集集合
		Map map = null;
		Map leafMap = null;
		List<BankAccCalRuTypeDTO> isLeafList = null;
		// The class count is read once before the loop.
		int bankAcCalRuTypeCls = bankAcctCalRuTypeClsList.size();
		BankAcctCalRuTypeClsDTO bankAcctCalRuTypeClsDTO = null;
		BankAccCalRuTypeDTO bankAccCalRuTypeDTO = null;

		for (int i = 0; i < bankAcCalRuTypeCls; i++) {
			bankAcctCalRuTypeClsDTO = bankAcctCalRuTypeClsList.get(i);
			map = new HashMap();
			map.put("guid", String.valueOf(bankAcctCalRuTypeClsDTO.getItemid())+ "*");
			map.put("code", bankAcctCalRuTypeClsDTO.getCode());
			map.put("name", bankAcctCalRuTypeClsDTO.getName());
			// a class under another class points to that class's guid, a top class (0) to the root
			map.put("superguid", bankAcctCalRuTypeClsDTO.getSuperitemid() == 0 ? 0 : bankAcctCalRuTypeClsDTO.getSuperitemid() + "*");
			map.put("isleaf", "0");
			tree.add(map);
			// 通过根获取叶子节点集合
			isLeafList = bankAcctCalRuTypeBPO.findByCls(bankAcctCalRuTypeClsDTO.getItemid());

			for (int j = 0; j < isLeafList.size(); j++) {
				
				bankAccCalRuTypeDTO = isLeafList.get(j);
				leafMap = new HashMap();
				// Rule type guids are the plain id text, without the "*" used for class guids.
				leafMap.put("guid", String.valueOf(bankAccCalRuTypeDTO.getBacalrutypeid()));
				leafMap.put("code", bankAccCalRuTypeDTO.getCode());
				leafMap.put("name", bankAccCalRuTypeDTO.getName());
				// The parent comes from the rule type's own class id, so with id 5 it points to
				// "5*", the class node built above.
				leafMap.put("superguid", String.valueOf(bankAccCalRuTypeDTO.getBankacctcalrutypeclsid())+ "*");
				// Rule types are marked isleaf "1" as leaves under their classes.
				leafMap.put("isleaf", "1");
				tree.add(leafMap);
			}

		}
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("name", "应用系统类别");
		leftconfig.put("datas", tree);
		leftconfig.put("linkchild", true);
		leftconfig.put("clickexpand", Boolean.TRUE);
		leftconfig.put("outformart", "#code-#name");
		leftconfig.put("showRootNode", true);

		// This entry builds and stores its config inline instead of through a helper.
		request.setAttribute("leftconfig", leftconfig);
		return config;
	}

	
	/**
	 * Entry for the merge rule screen; its tree comes from ComRuleCmpService.
	 */
	public Map<String, Object> comRuleTypeIndex(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		
		request.setAttribute("fasp.title", "合并规则定义");
		request.setAttribute("leftconfig",getComRuleTypeConfig());
		return config;
	}

	private Map<String, Object> getComRuleTypeConfig() throws DataSetAppException, AppException, gov.calridor.fasp.AppException{
		ComRuleCmpService service = (ComRuleCmpService) ServiceFactory.getBean("pa.cmpservice.ComRuleCmpService");
		// The rule type data is placed in the config as returned, without reshaping.
		Object ruleTypelist = service.findComRuleTypes();
		Map<String, Object> leftconfig = new HashMap<String, Object>();
		leftconfig.put("dosearch", Boolean.TRUE);
		leftconfig.put("name", "合并规则类别");
		leftconfig.put("datas", ruleTypelist);
		leftconfig.put("linkchild", true);
		leftconfig.put("clickexpand", Boolean.TRUE);
		// Nodes are labelled by name only, unlike the code-name pattern of the other trees.
		leftconfig.put("outformart", "#name");
		// 根节点
		leftconfig.put("showRootNode", true);
		// An explicit root labelled "全部" with id "0" and parent "0" sits above the rule types.
		Map maps = new HashMap();
		maps.put("name", "全部");
		maps.put("id", "0");
		maps.put("superitemid", "0");
		leftconfig.put("rootNode", maps);
		// 树节点字段映射
		Map map = new HashMap();
		map.put("id", "id");
		map.put("name", "value");
		map.put("superguid", "superitemid");
		map.put("level", "level");
		map.put("isleaf", "isleaf");
		leftconfig.put("field", map);
		return leftconfig;
	}
}
