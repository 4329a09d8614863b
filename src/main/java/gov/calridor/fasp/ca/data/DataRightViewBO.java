/*
 * Builds, for one user, a per-role and per-function view of which dictionary elements the user's
 * data rules restrict and to which item ids. Registered elements come from the field service and
 * are resolved in the dictionary. The user's role/rule rows come from the calculate BO, plus one
 * extra row for rule 0 and role 0. The data-right BO supplies each rule's per-element SQL. Results
 * are grouped by role id, then function id, and flattened into a list of maps; SQL is turned into
 * item ids through the dictionary for table-backed elements.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.disable.DisableBO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DataRightViewBO {

	private IRuFieldService ruFieldService;
    private IDictionaryService dictionaryService;
	private DataRightBO dataRightBO;
	private DataRightCalculateBO dataRightCalculateBO;
	private DisableBO disableBO;

	/**
	 * Each returned map holds "elements", "id" (role), "name", "funcid" and "funcname"; each
	 * element entry holds "itemids", "elementcode", "elementname" and "type".
	 */
	public List viewUserDataRightElementId(int userid) throws AppException {
		List drroles = dataRightCalculateBO.getRoleRuleid(userid);
		HashMap result = new HashMap();
		List list = new ArrayList();
		List elements = new ArrayList();
		List fields = ruFieldService.findCADataRegistrys();
		Iterator fielditer = fields.iterator();
		while (fielditer.hasNext()){
			RuElementDTO field = (RuElementDTO) fielditer.next();
			String elementcode = field.getElementcode();
			ElementDTO element = dictionaryService.findElementByCode(elementcode);
			// Codes with no dictionary entry are dropped, so they never appear in the output.
			if (element!=null){
				elements.add(element);
			}
		}
		// Rows read as [ruleid, roleid, name, funcid, funcname]; this one is appended to the list
		// returned by getRoleRuleid, so that list itself is modified.
		drroles.add(new Object[]{new Integer(0),new Integer(0),"机构权限",new Integer(0),"所属角色所有功能"});
		Iterator iter = drroles.iterator();
		while (iter.hasNext()){
			Object[] obj = (Object[]) iter.next();
			Integer roleid = (Integer) obj[1];
			// Unboxing means a null rule id in a row throws NullPointerException.
			int ruleid = (Integer) obj[0];
			HashMap rs = new HashMap();
			// The synthetic rule 0 row is skipped when this map comes back empty, so role 0
			// appears only if it has element rights.
			HashMap roleright = dataRightBO.findRuleIdElementRight(ruleid,elements,userid);
			//过滤机构权限无效数据
			if (ruleid==0&&roleright.size()==0) continue;
			
			rs.put("rule", roleright);
			rs.put("name", obj[2]);
			HashMap r = new HashMap();
			// Reusing the role's existing map lets several rows for one role accumulate; a later
			// row with the same function id replaces the earlier one.
			Object o2 = result.get(roleid);
			if (o2!=null)
				r = (HashMap) o2;
			// Rows longer than three entries carry the function id at index 3 and its name at
			// index 4; shorter rows are stored under function id 0 with a fixed name.
			if (obj.length>3){
				rs.put("funcname",obj[4]);
				r.put(obj[3], rs);
			}else{
				rs.put("funcname","本角色所有功能");
				r.put(new Integer(0), rs);
			}
			
			result.put(roleid, r);
		}
		
		Iterator iter1 = result.keySet().iterator();
		while (iter1.hasNext()){
			Integer role = (Integer) iter1.next();
			HashMap r = (HashMap) result.get(role);
			Iterator it = r.keySet().iterator();
			while(it.hasNext()){
				Integer func = (Integer)it.next();
				HashMap rs = (HashMap) r.get(func);
				HashMap roleright = (HashMap) rs.get("rule");
				HashMap map = new HashMap();
				List eles = new ArrayList();
				Iterator eit = elements.iterator();
				while (eit.hasNext()){
					ElementDTO element = (ElementDTO) eit.next();
					String rsql =(String) roleright.get(element);
					// sql is reset for every element, so it always ends up as the rule SQL wrapped
					// in parentheses, e.g. "a=1" becomes "(a=1)".
					String sql = "";
					// Elements with no SQL, or only blank SQL, for this rule are left out of
					// "elements".
					if (rsql!=null&&!rsql.trim().equalsIgnoreCase("")){
						if (sql.trim().length()>0){
							sql= sql + " and ("+rsql+")";
						}else{
							sql= "("+rsql+")";
						}
						HashMap elerig = new HashMap();
						// Without a table code, the SQL text itself is returned as the only item
						// id and type is "1"; otherwise type is "0" and real ids are queried.
						if (element.getTablecode()==null){
							HashMap sqlmapid = new HashMap();
							sqlmapid.put("itemid", sql);
							List ids = new ArrayList();
							ids.add(sqlmapid);
							elerig.put("itemids", ids);
							elerig.put("elementcode", element.getElementcode());
							elerig.put("elementname", element.getName());
							elerig.put("type", String.valueOf(1));
						}else{
							
							String roleName = (String)rs.get("name");
							String funcName = (String)rs.get("funcname");
							LogHelper.log("ca", "角色名："+roleName+",功能名："+funcName+",数据元编码："+element.getElementcode()+"，查询sql:"+sql);
							List ids = dictionaryService.findElementCodeIDByElement(element.getElementcode(),sql);
							if (ids.size()>0){
								HashMap id = (HashMap) ids.get(0);
								// If the first row's first key is not "itemid", every row is
								// rebuilt with its first value under "itemid"; HashMap iteration
								// order decides which value is first, so this relies on one column
								// per row.
								if (!id.keySet().iterator().next().toString().equals("itemid")){
									List temp = new ArrayList();
									Iterator idsit = ids.iterator();
									while (idsit.hasNext()){
										HashMap idtemp = (HashMap) idsit.next();
										HashMap tempid = new HashMap();
										tempid.put("itemid", idtemp.values().iterator().next());
										temp.add(tempid);
									}
									ids.clear();
									ids = temp;
								}
							}else if (ids.size()==0){
								HashMap id = new HashMap();
								id.put("itemid", new Integer(0));
								ids.add(id);
							}
							elerig.put("itemids", ids);
							elerig.put("elementcode", element.getElementcode());
							elerig.put("elementname", element.getName());
							elerig.put("type", String.valueOf(0));
						}
						
						eles.add(elerig);
					}
				}
				map.put("elements", eles);
				map.put("id", role);
				map.put("name", rs.get("name"));
				map.put("funcid", func);
				map.put("funcname", rs.get("funcname"));				
				// One entry is added per role and function pair, in HashMap iteration order, which
				// is not stable.
				list.add(map);
			}
		}
		return list;
	}

	/**
	 * @return the dataRightBO
	 */
	public DataRightBO getDataRightBO() {
		// The view method calls the data-right, calculate, dictionary and field services with no
		// null checks, so all four setters must be called before it runs.
		return dataRightBO;
	}

	/**
	 * @param dataRightBO the dataRightBO to set
	 */
	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}

	/**
	 * @return the dataRightCalculateBO
	 */
	public DataRightCalculateBO getDataRightCalculateBO() {
		return dataRightCalculateBO;
	}

	/**
	 * @param dataRightCalculateBO the dataRightCalculateBO to set
	 */
	public void setDataRightCalculateBO(
			DataRightCalculateBO dataRightCalculateBO) {
		this.dataRightCalculateBO = dataRightCalculateBO;
	}

	/**
	 * @return the dictionaryService
	 */
	public IDictionaryService getDictionaryService() {
		return dictionaryService;
	}

	/**
	 * @param dictionaryService the dictionaryService to set
	 */
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	/**
	 * @return the ruFieldService
	 */
	public IRuFieldService getRuFieldService() {
		return ruFieldService;
	}

	/**
	 * @param ruFieldService the ruFieldService to set
	 */
	public void setRuFieldService(IRuFieldService ruFieldService) {
		this.ruFieldService = ruFieldService;
	}

	/**
	 * @return the disableBO
	 */
	public DisableBO getDisableBO() {
		return disableBO;
	}

	/**
	 * @param disableBO the disableBO to set
	 */
	public void setDisableBO(DisableBO disableBO) {
		this.disableBO = disableBO;
	}
	
}
