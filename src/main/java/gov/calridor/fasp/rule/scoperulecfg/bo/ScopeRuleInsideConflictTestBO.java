/*
 * Validates the structure inside a single scope rule before it is saved, throwing AppException on
 * a problem. testErrorCondition rejects a sub-rule that sets the same element twice. Rules of type
 * 1 are exempt, and items with element code AMT are skipped. detectSubRule and detectItemRule
 * compare sub-rules that have equal item counts, and report matching value sets with error 90012
 * carrying the element's display name. elementBPO, injected through its setter, supplies that
 * name.
 */
package gov.calridor.fasp.rule.scoperulecfg.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.element.bpo.IElementService;
import gov.calridor.fasp.dic.element.dto.ElementDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuBaseValueDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeMainDTO;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeSubDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/** 对规则内冲突检测加强的实现*/
public class ScopeRuleInsideConflictTestBO {
    /**
     * Used only to look up an element's display name for error messages.
     */
    IElementService elementBPO;

	public void setElementBPO(IElementService elementBPO) {
		this.elementBPO = elementBPO;
	}

    /**
     * Checks each sub-rule separately for items that repeat an element code (case-insensitive)
     * with different sequence numbers. Example: items (DEPT, seq 1) and (DEPT, seq 2) in one
     * sub-rule throw, while the same pair in two different sub-rules passes.
     */
    public void testErrorCondition(RuScopeMainDTO rule) throws AppException {
		if(rule.getRuletypeid() == 1){
			return;
		}
        Set scopesubruleset = rule.getScopesubruleset();
        ArrayList items = new ArrayList();
        ArrayList subset = new ArrayList();
        subset.addAll(scopesubruleset);
        Iterator yiter = scopesubruleset.iterator();
        while(yiter.hasNext()) {
        	RuScopeSubDTO sub = (RuScopeSubDTO)yiter.next();
        	Collection itemset = sub.getScopeitemset();
        	// The whole current sub-rule is added before the inner loop, so each item is also
        	// compared with itself; equal sequence numbers let that pass.
        	items.addAll(itemset);
        	Iterator iterator = itemset.iterator();
        	while(iterator.hasNext()) {
        		RuScopeItemDTO item = (RuScopeItemDTO)iterator.next();
        		String elementcodeone = item.getElementcode();
				//AMT数据项不做判断



				if("AMT".equalsIgnoreCase(elementcodeone)) {

					continue;
				}
        		int itemidone = item.getSequenceno();
        		Iterator iteratorall = items.iterator();
				while(iteratorall.hasNext()) {
        			RuScopeItemDTO itemall = (RuScopeItemDTO)iteratorall.next();
        			String elementcodeall = itemall.getElementcode();
        			int itemidall = itemall.getSequenceno();
        			if(elementcodeone.equalsIgnoreCase(elementcodeall)) {
        				if(itemidone == itemidall) {
        					continue;
        				}
        				else {
        					throw new AppException("同一个页签内不允许重复设置相同的数据项!");
        				}
        			}
        		}



        	}
        	// Clearing after each sub-rule limits the duplicate check to one sub-rule at a time.
        	items.clear();




        }

    }

    /**
     * Compares a sub-rule with every other sub-rule in the list, skipping any with the same
     * sequence number and any with a different item count.
     */
    private void detectSubRule(RuScopeSubDTO sub,List subList) throws AppException {
    	Iterator iter = subList.iterator();
    	while(iter.hasNext()) {
    		RuScopeSubDTO element = (RuScopeSubDTO)iter.next();
    		if(element.getSequenceno()==sub.getSequenceno()) {

    			continue;
    		}
			//如果两个子规则中的条件个数不相等，跳过
    		if(element.getScopeitemset().size()!=sub.getScopeitemset().size()) {
				continue;
    		}
    		detectItemRule(sub.getScopeitemset(),element.getScopeitemset());



    	}

    }

    /**
     * Walks every pair of items from the two sets. It returns without error as soon as one pair
     * differs in element code (case-sensitive), include flag or match type, so only fully uniform
     * pairs reach the value checks.
     */
    private void detectItemRule(Set itemsa,Set itemsb) throws AppException{

		Iterator iter = itemsa.iterator();
		while(iter.hasNext()) {
			RuScopeItemDTO item = (RuScopeItemDTO)iter.next();
			Iterator iterator = itemsb.iterator();
			while(iterator.hasNext()) {
				RuScopeItemDTO element = (RuScopeItemDTO)iterator.next();
				//检测数据项，如果出现不重复的元素则跳出
				if(!item.getElementcode().equals(element.getElementcode())) {

					return;
				}

				//检测包含标志，如果不相同则跳出
				if(item.getIsinclude()!=element.getIsinclude()) {
					return;
				}

				if(item.getMatchtypeid()!=element.getMatchtypeid()) {
					return;
				}

				if(item.getMatchtypeid()==3) {

					//枚举的先检测个数，如果个数不相等则跳过
					if(item.getBasevalueset().size()!=element.getBasevalueset().size()) {
						// Type 3 value sets of different sizes cannot be identical, so this pair
						// is skipped.
						continue;
					}


					Set set1 = item.getBasevalueset();

					Set set2 = element.getBasevalueset();
				    int i = 0;
					Iterator iterator1 = set1.iterator();
					while(iterator1.hasNext()) {
						RuBaseValueDTO element1 = (RuBaseValueDTO)iterator1.next();

						Iterator iterator2 = set2.iterator();
						while(iterator2.hasNext()) {
							RuBaseValueDTO element2 = (RuBaseValueDTO)iterator2.next();
							//统计不相同的值对数
							if(element2.getBasevalue()!=element1.getBasevalue()) {
							    // Counts cross pairs of unequal values; for n values that are all
							    // the same on both sides this is n*(n-1). Example: {1,2} against
							    // {1,2} gives 2 = (2-1)*2 and throws, while {1,2} against {1,3}
							    // gives 3 and passes.
							    i++;


							}

						}

					}
					//两个集合的值完全相同时，视为重复
					if(i==(set1.size()-1)*set1.size()) {
						ElementDTO elementN = elementBPO.findElementByCode(item.getElementcode());
						HashMap map  = new HashMap();
						map.put("m", elementN.getName());
		        		throw new AppException("90012",map,"");

					}


				}
				else {
					//如果不是枚举类型，判断字段不能为空
					if(item.getBasevalue()==null) {
				    	// A non-type-3 item without a base value is reported with the same error
				    	// code 90012 and the element name.
				    	ElementDTO elementN = elementBPO.findElementByCode(item.getElementcode());
				    	HashMap map  = new HashMap();
				    	map.put("m", elementN.getName());
				    	throw new AppException("90012",map,"");
				    }

					//如果不是枚举类型，检查值是否重复
					if(item.getBasevalue().equals(element.getBasevalue())) {
						ElementDTO elementN = elementBPO.findElementByCode(item.getElementcode());
						HashMap map  = new HashMap();
						map.put("m", elementN.getName());
					}



				}





			}

		}



	}


}
