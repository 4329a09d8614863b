/*
 * Serves the client screen that maintains merge rule types: it lists all types, saves one type,
 * deletes types by id, and lists voucher types as a flat tree of nodes. Each type goes to the
 * client as a map. Saving returns the refreshed full list, so the client can redraw from it.
 */
package gov.calridor.fasp.client.pa.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.daosupport.RecordSet;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.pa.vchcomruletype.bpo.IVchComRuleTypeBPO;
import gov.calridor.fasp.pa.vchcomruletype.dto.VchComRuleTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 合并规则类型的数据处理clientservice
 *
 */
public class ComRuleTypeCmpService extends AbstractComponentService {
	
	private IVchComRuleTypeBPO comRuleTypeBPO;
	private IVoucherTypeBPO vchtypeBPO;

	public IVoucherTypeBPO getVchtypeBPO() {
		return vchtypeBPO;
	}

	public void setVchtypeBPO(IVoucherTypeBPO vchtypeBPO) {
		this.vchtypeBPO = vchtypeBPO;
	}

	public IVchComRuleTypeBPO getComRuleTypeBPO() {
		return comRuleTypeBPO;
	}

	public void setComRuleTypeBPO(IVchComRuleTypeBPO comRuleTypeBPO) {
		this.comRuleTypeBPO = comRuleTypeBPO;
	}

	@Override
	public Map loadComponent(HttpServletRequest request,
			HttpServletResponse response, Map config) throws Exception {
		return null;
	}
	
	/**
	 * 查询合并规则类型 数据
	 * @param mapWhere
	 * @return
	 */
	public List findMainListSet(HashMap mapWhere) throws AppException{
		// Every type is returned, with its id placed under both comruletypeid and billid.
		List<VchComRuleTypeDTO> comRuleTypes = comRuleTypeBPO.findAllVchComRuleType();
		List<Map> returnList = new ArrayList<Map>();
		for(int i=0;i<comRuleTypes.size(); i++){
		    VchComRuleTypeDTO vchComRuleTypeDTO = comRuleTypes.get(i);						
		    Map vchComRuleTypeMap = new HashMap();
		    vchComRuleTypeMap.put("comruletypeid", vchComRuleTypeDTO.getComruletypeid());
		    vchComRuleTypeMap.put("billid", vchComRuleTypeDTO.getComruletypeid());
	    	vchComRuleTypeMap.put("comruletypename", vchComRuleTypeDTO.getComruletypename());
	    	vchComRuleTypeMap.put("remark", vchComRuleTypeDTO.getRemark());
	    	vchComRuleTypeMap.put("srcobj", vchComRuleTypeDTO.getSrcobj());
	    	vchComRuleTypeMap.put("targetobj", vchComRuleTypeDTO.getTargetobj());
	    	returnList.add(vchComRuleTypeMap);
	    }
		return new RecordSet(returnList);
	}

	/**
	 * 保存合并规则类型
	 * @param datas
	 * 	datas {key=data|value=map, key=operate|value=mod:修改/其它:新增}
	 * @return 保存后的合并规则类型列表
	 * @throws AppException
	 */
	public Object saveDatas(HashMap datas) throws AppException{
		Map mainobj = (Map) datas.get("data");
		String operate = datas.get("operate").toString();

		VchComRuleTypeDTO vchComRuleTypeDTO = new VchComRuleTypeDTO();
		//主键值
		if(mainobj.containsKey("comruletypeid")){
			vchComRuleTypeDTO.setComruletypeid(Integer.parseInt(mainobj.get("comruletypeid").toString()));
		}
		vchComRuleTypeDTO.setComruletypename(mainobj.get("comruletypename").toString());
		vchComRuleTypeDTO.setRemark(mainobj.get("remark").toString());
		vchComRuleTypeDTO.setSrcobj(Integer.parseInt(mainobj.get("srcobj").toString()));
		vchComRuleTypeDTO.setTargetobj(Integer.parseInt(mainobj.get("targetobj").toString()));
		List comruletypes = new ArrayList();
		comruletypes.add(vchComRuleTypeDTO);
		if("mod".equals(operate)){
			this.comRuleTypeBPO.updateVchComRuleType(comruletypes);
		}
		else{
			this.comRuleTypeBPO.createVchComRuleType(comruletypes);
			// After creation, the id the DTO now holds is written back into the caller's data map.
			mainobj.put("comruletypeid", vchComRuleTypeDTO.getComruletypeid());
		}
		List updateList = new ArrayList();
		// Both branches return the whole refreshed type list rather than only the saved type.
		return findMainListSet(new HashMap());
	}
	
	/**
	 * 删除合并规则类型
	 * @return "success"
	 * @throws AppException
	 */
	public String delete(HashMap paramMap) throws AppException{
		String billids = (String) paramMap.get("billids");
		if(billids == null || "".equals(billids)){
			return null;
		}
		
		// Ids are parsed without trimming, so "3, 5" throws NumberFormatException at " 5". Each id
		// is looked up and deleted in its own call, in the order given.
		String[] ids = billids.split(",");
		for(int i = 0; i < ids.length; i++) {
			//合并规则类型ID 应该为整数
			int comruletypeid = Integer.parseInt(ids[i]);
			
			VchComRuleTypeDTO comRuleType= this.comRuleTypeBPO.findVchComRuleTypeByID(comruletypeid);
			List comruletypes = new ArrayList();
			comruletypes.add(comRuleType);
			this.comRuleTypeBPO.deleteVchComRuleType(comruletypes);
		}
		
		return "success";
	}
	
	public List getVoucherType(String vchTypeId) throws AppException {
		List vchTypeList = new ArrayList();
		List vchTypeDTOList = this.vchtypeBPO.findAllVchType();
		for(int i = 0; i < vchTypeDTOList.size(); i++) {
			VoucherTypeDTO dto = (VoucherTypeDTO)vchTypeDTOList.get(i);
			Map admap = new HashMap();
			// Each voucher type becomes a top-level leaf node: parent item "0", level 1, isleaf 1,
			// with the voucher type id as itemid.
			admap.put("code", dto.getVchcode());
			admap.put("superitemid", "0");
			admap.put("itemid", dto.getVchtypeid());
			admap.put("name", dto.getName());
			admap.put("level", 1);
			admap.put("isleaf", 1);
			vchTypeList.add(admap);
		}
		
		//将VchTypeDTO代码code进行排序
		Collections.sort(vchTypeList,new Comparator() {
			public int compare(Object o1, Object o2) {
				Map m1 = (Map) o1;
				Map m2 = (Map) o2;
				return ((String)m1.get("code")).compareTo((String)m2.get("code"));
			}
		});
		
		// Nodes come back ordered by voucher code using String.compareTo, so "10" sorts before
		// "9".
		return vchTypeList;
	}
}
