/*
 * Backs the voucher-type column configuration screen: it builds a two-level tree of
 * application-type categories with active voucher types under them, lists the columns of the table
 * behind a chosen voucher type as JSON, and saves edits to one column. findListByVchTypeId goes
 * from voucher type id to table code to column rows. update loads one column by table and column
 * code, overwrites its editable fields from the request map, resolves the mapped source table, and
 * hands it to the column BPO with the table's existing voucher columns. The three injected
 * services must be set before the query and update methods run, while getLeftTreeJson fetches its
 * own beans from ServiceFactory.
 */
package gov.calridor.fasp.client.pa.cmpservice;

import com.zenmelin.framework.component.AbstractComponentService;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.IDictionary;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.common.bo.VoucherUtil;
import gov.calridor.fasp.client.common.utils.JsonUtils;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchercolumn.bpo.IVchColumnBPO;
import gov.calridor.fasp.pa.vouchercolumn.dto.VchColumnDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * @function 凭证字段配置查询
 */
public class VchColumnCmpService extends AbstractComponentService {
	
	/**
	 * Injected through setDicService; supplies the category list for the tree, loads the column in
	 * update and resolves a mapped element's table.
	 */
	private IDictionary dicService;
	
	private IVchColumnBPO vchColumnBPO;
	
	private IPaService paServiceBPO;
	
    public IDictionary getDicService() {
		return dicService;
	}

	public void setDicService(IDictionary dicService) {
		this.dicService = dicService;
	}

	public IVchColumnBPO getVchColumnBPO() {
		return vchColumnBPO;
	}

	public void setVchColumnBPO(IVchColumnBPO vchColumnBPO) {
		this.vchColumnBPO = vchColumnBPO;
	}

	public IPaService getPaServiceBPO() {
		return paServiceBPO;
	}

	public void setPaServiceBPO(IPaService paServiceBPO) {
		this.paServiceBPO = paServiceBPO;
	}

	public Map loadComponent(HttpServletRequest request,HttpServletResponse response, Map config) throws Exception 
	{
		return null;
	}
	
	/**
	 * 创建交易凭证配置的左树
	 * @return
	 */
	public String getLeftTreeJson() throws AppException 
	{
		try
		{
	       IVoucherTypeBPO vchtypeBPO=(IVoucherTypeBPO)ServiceFactory.getBean("fasp.pa.vouchertype.VoucherTypeBPO");
	       // Only voucher types with status 1 are kept, and the one apptypeid named here is left
	       // out of the tree.
	       String hql = " where  status=1 and apptypeid<>1037704";
		   List vchTypeList =vchtypeBPO.findList(hql);
		   // Each category row is a Map read by the keys itemid, name and code.
		   List vchClass =this.dicService.findElementCodeByElement("APPTYPE", "");
	
		   List treeList = new ArrayList();
		   // Categories become the non-leaf top level, each with parent "0".
		   for(Iterator iterator=vchClass.iterator();iterator.hasNext();)
		   {
			  	Map type = (Map)iterator.next();
			  	Map map = new HashMap();
			  	map.put("itemid", type.get("itemid")+"");
			  	map.put("name", type.get("name")+"");
			  	map.put("code", type.get("code")+"");
			  	map.put("superitemid", "0");
				map.put("isleaf", "0");
			  	treeList.add(map);
		   }
		   // Voucher types become leaves whose parent is their apptypeid, so a type with apptypeid
		   // 12 nests under the category whose itemid is "12"; the + "" turns a null field into
		   // the text "null".
		   for(Iterator iterator=vchTypeList.iterator();iterator.hasNext();)
		   {
			  	VoucherTypeDTO vchtype = (VoucherTypeDTO)iterator.next();
			  	Map map = new HashMap();
			  	map.put("itemid", vchtype.getVchtypeid() + "");
			  	map.put("name", vchtype.getName() + "");
			  	map.put("code", vchtype.getVchcode() + "");
			  	map.put("superitemid", vchtype.getApptypeid() + "");
				map.put("isleaf", "1");
			  	treeList.add(map);
		   }
		   VoucherUtil vu = (VoucherUtil)ServiceFactory.getBean("client.VoucherUtil");
		   // The builder is told which map keys hold the id, label, code and parent id.
		   return vu.getElementMzTreeView(treeList, "itemid", "name", "code", "superitemid", null, true, null);
		} 
		catch(IOException e)
		{
			// An IOException from the tree builder is rethrown as an AppException with code "0"
			// and the original message appended.
			throw new AppException("0", "生成交易凭证树出错" + e.getMessage());
		}
	}
	
	public String findListByVchTypeId(String vchtypeid) throws AppException {

		// A null or non-numeric id throws NumberFormatException here; the id is passed on as the
		// parsed int's text, so "007" is looked up as "7".
		int vchTypeId = Integer.parseInt(vchtypeid);
		// 根据交易类型id获取table code
		String tableCode = this.paServiceBPO.findVchTypeByID(vchTypeId + "").getTablecode();
		
		List list = this.vchColumnBPO.findColumnListByTableCode(tableCode);
		
		List transfList = new ArrayList();
		for(int i=0;i<list.size();i++){
			ColumnDTO cdto = (ColumnDTO)list.get(i);
			HashMap hm = new HashMap();
			hm.put("columncode", cdto.getColumncode());
			hm.put("name", cdto.getName());
			// The datatype value is stored under both "datatype_code" and "datatype".
			hm.put("datatype_code", cdto.getDatatype());
			hm.put("datatype", cdto.getDatatype());
			hm.put("datalength", cdto.getDatalength());
			hm.put("scale", cdto.getScale());
			hm.put("defaulttype", cdto.getDefaulttype());
			hm.put("sourcetable", cdto.getSourcetable());
			hm.put("sourceelement", cdto.getSourceelement());
			hm.put("nullable", cdto.getNullable());
			hm.put("used", cdto.getUsed());
			hm.put("systempretag", cdto.getSystempretag());
			hm.put("codetype", cdto.getCodetype());
			hm.put("tablecode", cdto.getTablecode());
			hm.put("columnid", cdto.getColumncode());
			hm.put("guid", cdto.getGuid());
			hm.put("codeformat", cdto.getCodeformat());
			hm.put("columnid", cdto.getColumnid());
			transfList.add(hm);
		}
	    String json;
		try {
			json = JsonUtils.ObjectToJson(transfList);
			return json; 
		} catch (IOException e) {
			// A JSON conversion failure is rethrown unchecked, so callers see no AppException for
			// it.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Expects String values for columncode and tablecode and Integer values for defaulttype,
	 * nullable and used; a missing or differently typed entry for these three fails the cast or
	 * unboxing, and every exception leaves through the RuntimeException below.
	 */
	public String update(HashMap map){
		try {
			// 获取数据
			String columncode = (String)map.get("columncode"); // 编码
			String tablecode = (String)map.get("tablecode"); //表编码
			
			ColumnDTO mainobj = this.dicService.findColumnByColumnCode(tablecode, columncode);
			// 修改字段
			mainobj.setName(String.valueOf(map.get("name")));
			mainobj.setDefaulttype(((Integer)map.get("defaulttype")).shortValue());
			// An absent or null defaultvalue is stored as an empty string.
			mainobj.setDefaultvalue(map.get("defaultvalue") == null ? "" : String.valueOf(map.get("defaultvalue")));
			mainobj.setCodeformat((String)map.get("codeformat"));
			Object sourceelement = map.get("sourceelement");
			// A null or "0" sourceelement clears the element mapping.
			if(sourceelement != null && !sourceelement.toString().equals("0")){
				mainobj.setSourceelement(sourceelement.toString());
			}else{
				mainobj.setSourceelement(null);
			}
			mainobj.setNullable(((Integer)map.get("nullable")).shortValue());
			mainobj.setUsed(((Integer)map.get("used")).shortValue());
			// 如果映射了元素，就设置被映射元素的表编码
			if(mainobj.getSourceelement() != null && !"0".equals(mainobj.getSourceelement()) && !"null".equals(mainobj.getSourceelement())){
				// sourcetable is set only for a mapped element; when unmapped it keeps the value
				// loaded with the column.
				mainobj.setSourcetable(this.dicService.findElementByCode(mainobj.getSourceelement()).getTablecode());
			}else{
				mainobj.setSourceelement(null);
			}
			List columnList = new ArrayList();
			columnList.add(mainobj);
			
			// 查询该表已配置的凭证字段
			List l =this.vchColumnBPO.findList(" and c.tablecode='" + mainobj.getTablecode() + "'");
			List vchColumnList = new ArrayList();
			for(int i=0;i<l.size();i++){
				// Each row is an Object array whose second entry is the voucher column config,
				// null for a column with none, so those rows are skipped.
				Object[] o = (Object[])l.get(i);
				VchColumnDTO v = (VchColumnDTO)o[1];
				if(v!=null){
					vchColumnList.add(v);
				}
			}
			this.vchColumnBPO.update(columnList,vchColumnList);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// An empty string signals success; failures throw instead.
		return "";
	}
}
