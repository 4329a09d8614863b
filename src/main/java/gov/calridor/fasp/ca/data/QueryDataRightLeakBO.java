/*
 * Finds, for each dictionary element that has registered data-right fields, the item ids a manager
 * may see but a set of sub-roles does not cover. queryDataRightLeak loads those elements once and
 * asks findrolesDataRight for two maps from element code to SQL condition: one for the manager and
 * one for the sub-roles. calculateLeakDB then runs both conditions through the dictionary service
 * and subtracts the sub-role ids from the manager ids. Each role's rules become condition
 * fragments that are joined with OR. An element missing from the manager map means the manager is
 * unrestricted there; one missing from the sub-role map is not checked at all.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.rule.IRuFieldService;
import gov.calridor.fasp.rule.fieldsourcecfg.dto.RuElementDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 用于查询权限泄密
 *
 */
public class QueryDataRightLeakBO {
	
	/**
	 * Runs the HQL that lists the rule ids attached to the given roles.
	 */
	private IDataRightDAO dataDAO;
	
	/**
	 * Turns one rule id into SQL fragments for each element.
	 */
	private DataRightBO dataRightBO;
	
	private UserBO userBO;

	private IRuFieldService ruFieldService;

	private IDictionaryService dictionaryService;
	
	private DataRightViewBO dataRightViewBO;
	
	/**
	 * 查询管理员权限中未授予指定角色的值（泄密项）
	 * @param userid
	 * @param roleids
	 * @param subroles
	 * @return
	 * @throws AppException
	 */
	public List queryDataRightLeak(int userid,List roleids,List subroles) throws AppException{
		// With no sub-roles there is nothing to compare, so null is returned rather than an empty
		// list; callers must handle both.
		if(subroles==null||subroles.isEmpty())
			return null;
		List elements=findDataRightElement();
		HashMap managerright=findrolesDataRight(userid,roleids,elements);
		// Null here only when the user is not type 2 and roleids is null or empty.
		if(managerright==null)
			return null;
		// userid 0 skips the type-2 shortcut, so the sub-roles are always judged by their rules;
		// subroles is non-empty here, so this map is never null.
		HashMap subrolesright=findrolesDataRight(0,subroles,elements);	
		List result=new ArrayList();
		Iterator iter=elements.iterator();
		while(iter.hasNext()){
			ElementDTO element=(ElementDTO)iter.next();
			HashMap eleleak=new HashMap();		
			String code=element.getElementcode();
			// A null manager condition makes calculateLeakDB query the element with an empty
			// condition, i.e. over the manager's whole scope.
			String mcondition=(String)managerright.get(code);
			String subcondition=(String)subrolesright.get(code);
			if(subcondition==null){//角色没授此权限，不算泄密
				continue;
			}
			List ids=calculateLeakDB(code,mcondition,subcondition);			//角色子集被管理员权限包含的结果集（角色监管不到的值）
			if(ids.size()==0)
				continue;
			// Each leaked id is wrapped as a one-entry map under itemid; ids [5, 9] become
			// [{itemid=5}, {itemid=9}].
			List itemids=new ArrayList();
			Iterator iditer=ids.iterator();
			while(iditer.hasNext()){
				HashMap itemid=new HashMap();
				itemid.put("itemid",iditer.next());
				itemids.add(itemid);
			}
			eleleak.put("itemids",itemids);
			eleleak.put("elementcode",element.getElementcode());
			eleleak.put("elementname",element.getName());
			eleleak.put("type",String.valueOf(0));
			result.add(eleleak);
		}
		return result;
		
	}
	
	private List calculateLeakDB(String elementcode,String mcondition,String subcondition) throws AppException{
		List wholecol=null;
		List subcol=new ArrayList();
		if(mcondition==null){
			wholecol=dictionaryService.findElementCodeIDByElement(elementcode,"");
		}
		else{
			wholecol=dictionaryService.findElementCodeIDByElement(elementcode,mcondition); 
		}
		// An empty sub condition leaves subcol empty, so every id in the manager's scope counts as
		// leaked. The merge produces one when the roles have no rule ids.
		if(subcondition.length()>0){	
		 subcol=dictionaryService.findElementCodeIDByElement(elementcode,subcondition);
		}
		Set wholeids=new HashSet();
		Set subids=new HashSet();
		// Every value of each row map goes into the set, not only a single id column.
		Iterator iter=wholecol.iterator();
		while(iter.hasNext()){
			HashMap temp=(HashMap)iter.next();			
			wholeids.addAll(temp.values());
		}
		Iterator iter1=subcol.iterator();
		while(iter1.hasNext()){
			HashMap temp=(HashMap)iter1.next();			
			subids.addAll(temp.values());
		}
		List result=new ArrayList();
		//wholeids包含subids，泄密量＝wholeids－subids
		wholeids.removeAll(subids);
		result.addAll(wholeids);
		return result;
	}
	private HashMap findrolesDataRight(int userid,List subroles,List elements) throws AppException{
		// A type-2 user gets (1=1), i.e. no restriction, for every element, and the role list is
		// not read.
		if(userid>0){
			UserDTO user=userBO.find(userid);
			if(user.getType()==2){//是管理员
				HashMap result=new HashMap();
				Iterator eit=elements.iterator();
				while(eit.hasNext()){
					ElementDTO element=(ElementDTO)eit.next();
					result.put(element.getElementcode(),"(1=1)");
				}
				return result;
				
			}
		}
		if(subroles==null||subroles.size()==0)
			return null;
		StringBuffer query=new StringBuffer();
		query.append("select distinct d.ruleid from DataRightSubDTO d where "
				+ " d.ruleid>0 and d.roleid in (");
		 
		 Iterator iterator = subroles.iterator();
		 while(iterator.hasNext()){
			 Integer roleid=(Integer)iterator.next();
			 query.append(roleid).append(",");
		 }
		 // The closing 0 absorbs the trailing comma: roles 3 and 7 give in (3,7,0).
		 query.append("0)");
		 List drroles=dataDAO.find(query.toString());
		 List rightlist=new ArrayList();
		 Iterator iter=drroles.iterator();
		 while(iter.hasNext()){
			 HashMap map=new HashMap();
			 Integer rule=(Integer)iter.next();
			 HashMap roleright=new HashMap();
			 // A null or zero rule id adds an empty map to rightlist, which later drops every
			 // element from the merge.
			 if(rule==null||rule==0)
				 roleright=new HashMap();
			 else
				 roleright=dataRightBO.findRuleIdElementRight(rule,elements,userid);
			 
			Iterator eit=elements.iterator();
			while(eit.hasNext()){
				ElementDTO element=(ElementDTO)eit.next();
				// The rule map is read with the ElementDTO itself as key; the result is stored
				// under the element code.
				String rsql=(String)roleright.get(element);				
				String sql="";
				if(rsql!=null&&!rsql.trim().equalsIgnoreCase("")){
					if(sql.trim().length()>0)
						sql+=" and "+rsql; //规则的sql
					else
						sql=rsql;
				}
				if(sql.trim().length()>0){
					// Each fragment is parenthesised so the OR merge below keeps its own grouping.
					sql="("+sql+")"; 
						map.put(element.getElementcode(),sql);
				}
			}
			rightlist.add(map);
		 }
		 //合并rightlist
		 HashMap result=new HashMap();
		 Iterator eit=elements.iterator();
		 while(eit.hasNext()){
			 ElementDTO element=(ElementDTO)eit.next();
			 StringBuffer condition=new StringBuffer();
			 boolean flag=false;
			 Iterator rightiter=rightlist.iterator();
			 // Conditions from all rules are ORed: rule A giving (a) and rule B giving (b) yield
			 // (a) or (b). A single rule without a fragment ends the loop and leaves the element
			 // out.
			 while(rightiter.hasNext()){
				 HashMap temp=(HashMap)rightiter.next();
				 String sql=(String)temp.get(element.getElementcode());
				 if(sql==null){ //如果规则中有一个不设权限，则放弃改项权限	 
					flag=true;
					break;
				 }
				 else{
					 if(condition.length()==0)
						 condition.append(sql);
					 else
						 condition.append(" or ").append(sql);
					 
				 }
			 }
			 // With an empty rightlist the inner loop never runs, so each element maps to an empty
			 // string.
			 if(!flag)
				 result.put(element.getElementcode(),condition.toString());
		 }
		 return result;
	}
	/**
	 * 查询自定义表单字段
	 * @return自定义权限的字典项目的List
	 * @throws AppException
	 */
	private List findDataRightElement() throws AppException{
         // Fields whose element code has no dictionary element are dropped; the order follows
         // findCADataRegistrys.
         List elements=new ArrayList();
         List fields=ruFieldService.findCADataRegistrys();
         Iterator fielditer=fields.iterator();
         while(fielditer.hasNext()){
        	 RuElementDTO field=(RuElementDTO)fielditer.next();
        	 String elementcode=field.getElementcode();
        	 ElementDTO element=dictionaryService.findElementByCode(elementcode);
        	 if(element!=null)
        		 elements.add(element);
         }
         return elements;
	}
	/**
	 * Collaborators are set only through these accessors and none is created in this class, so the
	 * ones used must be set before queryDataRightLeak runs.
	 */
	public IDataRightDAO getDataDAO() {
		return dataDAO;
	}

	public void setDataDAO(IDataRightDAO dataDAO) {
		this.dataDAO = dataDAO;
	}

	public DataRightBO getDataRightBO() {
		return dataRightBO;
	}

	public void setDataRightBO(DataRightBO dataRightBO) {
		this.dataRightBO = dataRightBO;
	}

	public IDictionaryService getDictionaryService() {
		return dictionaryService;
	}

	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}

	public IRuFieldService getRuFieldService() {
		return ruFieldService;
	}

	public void setRuFieldService(IRuFieldService ruFieldService) {
		this.ruFieldService = ruFieldService;
	}
	public UserBO getUserBO() {
		return userBO;
	}
	public void setUserBO(UserBO userBO) {
		this.userBO = userBO;
	}
	public DataRightViewBO getDataRightViewBO() {
		return dataRightViewBO;
	}
	public void setDataRightViewBO(DataRightViewBO dataRightViewBO) {
		this.dataRightViewBO = dataRightViewBO;
	}
}
