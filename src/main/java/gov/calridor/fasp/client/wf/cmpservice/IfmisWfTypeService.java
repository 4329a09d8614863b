/*
 * Supplies the workflow type tree as a flat list of maps: one parent node for each APPTYPE
 * dictionary entry, then one leaf for each flow-enabled voucher type, linked to its parent through
 * superguid.
 */
package gov.calridor.fasp.client.wf.cmpservice;

import com.zenmelin.businessframework.common.wf.integration.IIfmisWfTypeService;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IfmisWfTypeService implements IIfmisWfTypeService {
	
	public List<Map<String, Object>> findIfmisWfType() throws AppException{
		IVoucherTypeBPO voucherType = (IVoucherTypeBPO) ServiceFactory.getBean("fasp.pa.vouchertype.VoucherTypeBPO");
		// Only voucher types with flowtag=1 and status=1 whose apptypeid differs from
		// VoucherTypeDTO.FASP_VCHTYPE_APPTYPEID are loaded.
		List vchTypeList = voucherType.findList(" where flowtag=1 and status=1 and apptypeid<>" + VoucherTypeDTO.FASP_VCHTYPE_APPTYPEID);
		IDictionaryService dictionaryService = (IDictionaryService) ServiceFactory.getBean("fasp.dic.dictionaryService");
		List vchClass = dictionaryService.findElementCodeByElement("APPTYPE", null);
		List treeList = new ArrayList();
		Iterator iterator = vchClass.iterator();
		while(iterator.hasNext()) {
			Map type = (Map) iterator.next();
			Map map = new HashMap();
			// Values are turned into strings by concatenation, so a null field becomes the text
			// "null".
			map.put("guid", "" + type.get("itemid"));
			map.put("name", "" + type.get("name"));
			map.put("code", "" + type.get("code"));
			// Class nodes are roots with superguid "0"; vchclass stays a Boolean, unlike the
			// string fields.
			map.put("superguid", "0");
			map.put("isleaf", "0");
			map.put("vchclass", true);
			treeList.add(map);
		}
		Iterator iterator1 = vchTypeList.iterator();
		while (iterator1.hasNext()) {
			VoucherTypeDTO vchtype = (VoucherTypeDTO) iterator1.next();
			Map map = new HashMap();
			map.put("guid", "" + vchtype.getVchtypeid());
			map.put("name", "" + vchtype.getName());
			map.put("code", "" + vchtype.getVchcode());
			// The leaf's parent is the class node whose guid equals this apptypeid, e.g. apptypeid
			// 3 places the leaf under the APPTYPE entry with itemid 3.
			map.put("superguid", "" + vchtype.getApptypeid());
			map.put("isleaf", "1");
			map.put("vchclass", false);
			treeList.add(map);
		}
		return treeList;
	}

}
