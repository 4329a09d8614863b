/*
 * Merges voucher records into summary records according to a rule set looked up by rule id. Each
 * rule item names a source element and a match type: type 21 groups by the record's own value, 22
 * and 23 mark fields to be joined or added, and other types group by the ancestor item at a
 * hierarchy level found through the dictionary's element map. doUnite runs the key-string path
 * (groupVoucher, then sumVoucher), while doUnite1 runs the path that repeatedly splits a list of
 * single-entry group maps (devideLittle, then combinationVoucher). getMatchCondiction turns the
 * same rules, applied to one record, into a where-clause fragment. Bean properties are read and
 * written through BeanUtils, and field names come from the table's column dictionary.
 */
package gov.calridor.fasp.rule.rulecomputing.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.elementcode.dto.CommonElementDTO;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComUniteDTO;
import gov.calridor.fasp.rule.rulecomputing.dto.RuleMatchType;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SpComparator;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Keeps no per-call state in fields, only the two injected services. Both must be set through the
 * setters before any public method runs, since findRule reads comcfgservice and field and
 * hierarchy lookups read dicservice.
 */
public class ComRuleServiceBO {
//	分别用于多级规则计算的对象内多个不同数据项间的连接符,多级计算的结果连接符
	private static String LINK_SYMBOL = ";";

	/**
	 * Supplies table columns to getFieldByCode and copyComFields, and element maps to findSuperId,
	 * which looks elements up by the item's text value.
	 */
	private IDictionaryService dicservice;
	
	/**
	 * Supplies the rule items for a rule id; findRule and copyComFields read it.
	 */
	private IComRuleCfgService comcfgservice;

	/**
	 * Each unite item becomes field='value' with single quotes doubled, or field is null when the
	 * item id is null or empty, and the items are joined with " and ". Example: items (a, "O'K")
	 * and (b, null) give a='O''K' and b is null. Rules of type 22 or 23 add nothing because
	 * getUniteItems skips them, so a rule set made only of those gives an empty string.
	 */
	public String getMatchCondiction(int comruleid,Object voucherdto,String tableCode) throws AppException{
		StringBuffer condiction = new StringBuffer();
		List listUnite = getUniteItems(comruleid, voucherdto,tableCode);
		for(int i=0,size=listUnite.size();i<size;i++){
			RuleComUniteDTO ruleComUnite = (RuleComUniteDTO)listUnite.get(i);
			condiction.append(ruleComUnite.getField());
			condiction.append(StringUtils.isEmpty(ruleComUnite.getItemid()) ?
							" is null" :"='"+ruleComUnite.getItemid().replace("'", "''")+"'");
			if(i<size-1){
				condiction.append(" and ");
			}
		}
		return condiction.toString();
	}

	/**
	 * Resolves, for one record and in rule order, the value each grouping rule would group it
	 * under. An empty rule set throws 90096 through findRule.
	 */
	public List getUniteItems(int comruleid,Object voucherdto,String tableCode)throws AppException{
		List listUniteItems = new ArrayList();
		List mrulelist = findRule(comruleid);
		for(int i=0,size=mrulelist.size();i<size;i++){
			RuleComUniteDTO ruleComUnite = new RuleComUniteDTO();
			RuleComCfgDTO rule = (RuleComCfgDTO)mrulelist.get(i);
			ruleComUnite.setElementcode(rule.getFromelementcode());
			
			int rulelevel = rule.getMatchtypeid();
			// bdgagency is read directly as a property name. Every other element is mapped to its
			// column in tableCode, which throws 90097 when no column has that source element.
			if(ruleComUnite.getElementcode().equalsIgnoreCase("bdgagency")){
				ruleComUnite.setField("bdgagency");
			}else{
				ruleComUnite.setField(getFieldByCode(ruleComUnite.getElementcode(),tableCode,rulelevel));
			}

			// Own-level rule: the item id is simply the record's value of the field.
			if(rulelevel==21){//本级规则
				ruleComUnite.setItemid(getValue(voucherdto, ruleComUnite.getField()));
				String itemid = getValue(voucherdto,ruleComUnite.getField());
				ruleComUnite.setItemid(itemid);
				
			}else if(rulelevel==22 || rulelevel==23){//多级规则，为累加与对象连接，暂不处理
				// Skipped items are never added, so the result can be shorter than the rule list.
				continue;
			}else{//本级以上检验
				// Roll-up rule: converseCode turns the match type into a target level, and
				// findSuperId climbs the hierarchy to that level. When it gives null (unknown
				// item, no level, or item above the target level), the raw value is kept.
				String itemid = getValue(voucherdto, ruleComUnite.getField());
				
				int levelNo = RuleMatchType.converseCode(rulelevel);
				Map elementMap = dicservice.findElementInfoInIDMap(rule.getFromelementcode());
				BigDecimal superId = findSuperId(itemid, levelNo, elementMap);
				if(superId==null){
					ruleComUnite.setItemid(itemid);
				}else{
					ruleComUnite.setItemid(superId.toString());
				}				
			}		
			listUniteItems.add(ruleComUnite);	
		}
		return listUniteItems;
	}
	
	/**
	 * Public entry point. It delegates to the key-string path, so callers get that three-slot
	 * result with a null middle slot.
	 */
	public List doUnite(int comruleid, List voucherDTOList,Class targetclass,String tableCode) throws AppException {
		List r=null;

		r = doUnite2(comruleid,voucherDTOList,targetclass,tableCode);
		
		return r;
	}
	
	/**
	 * Returns a list of three: the summary records, the final group list from devideLittle, and,
	 * at the same index as each summary record, the source records it came from. A null or empty
	 * input is returned unchanged rather than wrapped. The input must be an ArrayList, because the
	 * group helpers cast to it, and the first level-21 split sorts the caller's own list in place,
	 * since the initial group holds that list rather than a copy.
	 */
	public List doUnite1(int comruleid, List voucherDTOList,Class targetclass,String tableCode) throws AppException {
		if(voucherDTOList == null || voucherDTOList.size()<1) 
			return voucherDTOList;

		Collection comlist = new ArrayList();
		List rulelist = findRule(comruleid);
		
		List biggroup = null;
		HashMap fieldMap = new HashMap();//用于保存规则与对应字段
		biggroup = devideLittle(voucherDTOList,rulelist,tableCode,fieldMap);
		List sourceGroupList = new ArrayList();
		comlist =  combinationVoucher(biggroup,targetclass,fieldMap,sourceGroupList);
		List result = new ArrayList();
		result.add(comlist);
		result.add(biggroup);
		result.add(sourceGroupList);
		return result ;
	}
	//按分组键汇总的算法
	
	public List doUnite2(int comruleid,List voucherDTOList,Class targetclass,String tableCode) throws AppException {
		if(voucherDTOList == null || voucherDTOList.size()<1)
			return voucherDTOList;
		
		// The list is non-empty here, so a null targetclass becomes the first record's class, and
		// summary records share that type.
		if(targetclass == null)
		if(voucherDTOList.size()>0)
			targetclass = voucherDTOList.get(0).getClass();
		else 
			targetclass =  HashMap.class;
		
		List rulelist = findRule(comruleid);
		List grouprulelist = new ArrayList(rulelist.size());
		List sumrulelist = new ArrayList();
		Map ruleCodetoFieldMap = new HashMap(rulelist.size());
		for(int i=0;i<rulelist.size();i++) {
			RuleComCfgDTO rule = (RuleComCfgDTO)rulelist.get(i);
			String ruleCode = rule.getFromelementcode();
			int rulelevel = rule.getMatchtypeid();
			String field = null;
			// bdgagency and originalbal are used directly as property names; other element codes
			// go through the column dictionary.
			if(ruleCode.equalsIgnoreCase("bdgagency"))
				field = "bdgagency";
			else if(ruleCode.equalsIgnoreCase("originalbal"))
				field = "originalbal";
			else
				field = getFieldByCode(ruleCode, tableCode, rulelevel);
			// Keyed by the code exactly as configured, which is how groupVoucher and sumVoucher
			// look the field up again. Two rules with the same code share one entry.
			ruleCodetoFieldMap.put(ruleCode, field );
			if(rulelevel!=22 && rulelevel!=23){
				grouprulelist.add(rule);
			}else{//多级规则，为累加与对象连接
				sumrulelist.add(rule);
			}
		}
		Map groupMap = groupVoucher(voucherDTOList,ruleCodetoFieldMap,grouprulelist);
		// The capacity is only a sizing hint; the list always receives exactly three slots.
		List result = new ArrayList(voucherDTOList.size()>>8);
		List comlist = new ArrayList();
		List sourceGroupList = new ArrayList();
		result.add(comlist);
		result.add(null);
		result.add(sourceGroupList);
		Iterator entrys= groupMap.entrySet().iterator();
		//WARN:这里建议改为队列保存分组信息，数量很大时，全部放在内存里明显不合理。
		while(entrys.hasNext()) {
			Map.Entry e = (Map.Entry)entrys.next();
			List soureList = (List)e.getValue();
			Object rs = sumVoucher((String)e.getKey(),(List)e.getValue(),ruleCodetoFieldMap,sumrulelist,targetclass);
			comlist.add(rs);
			sourceGroupList.add(soureList);
		}
		return result;
	}
	
	/**
	 * For each record, builds a key by appending, per grouping rule in order, field + "###" +
	 * value + "#&#", or field + "####&#" when the value is null. Records with equal keys share one
	 * list. Example: fields a and b with values 5 and null give a###5#&#b####&#. sumVoucher parses
	 * this key back, so both formats must change together.
	 */
	private Map groupVoucher(List voucherDTOList,Map ruleCodetoFieldMap,List grouprule)throws AppException {
		// levelcodeMap caches resolved values per item@element so a repeated item skips the
		// hierarchy walk. IDMap caches element maps per element code, so the dictionary is queried
		// once per element for each call.
		Map levelcodeMap = new HashMap();
		Map groupMap = new HashMap();
		Map IDMap = new HashMap();
		String value = null;
		String field = null;
		String elementcode = null;
		String levelcodekey = null;
		BigDecimal dec = null;
		Map elementMap;
		int rulelevel = 0;
		Iterator i = voucherDTOList.iterator();
		while(i.hasNext()) {
			Object dto = i.next();
			StringBuffer groupkey = new StringBuffer(400);
			for(int k=0;k<grouprule.size();k++) {
				RuleComCfgDTO rule = (RuleComCfgDTO)grouprule.get(k);
				rulelevel = rule.getMatchtypeid();
				elementcode = rule.getFromelementcode();
				field = (String)ruleCodetoFieldMap.get(elementcode);
				if(rulelevel==21){//本级规则
					value = getValue(dto, field);
				} else {//本级以上检验
					String itemid = getValue(dto, field);
					levelcodekey = itemid+"@"+elementcode;
					value = (String)levelcodeMap.get(levelcodekey);
					if(value == null) {
						elementMap = (Map)IDMap.get(elementcode);
						if(elementMap == null ) {
							elementMap = dicservice.findElementInfoInIDMap(elementcode);
							IDMap.put(elementcode, elementMap);
						}
						dec = findSuperId(itemid, RuleMatchType.converseCode(rulelevel), elementMap);
						// When no ancestor is found, the record's own value is used, so unmatched
						// items group by their raw value.
						value = dec==null?itemid:dec.toString(); 					
						levelcodeMap.put(levelcodekey, value);
					}
				}
				if(value==null)
					groupkey.append(field).append("####&#");
				else
					groupkey.append(field).append("###").append(value).append("#&#");
			}
			String key = groupkey.toString();
			List sublist = (List)groupMap.get(key);
			if(sublist == null) {
				sublist = new ArrayList(voucherDTOList.size()>>3);
				groupMap.put(key, sublist);
			}
			sublist.add(dto);
		}
		levelcodeMap.clear();
		levelcodeMap = null;
		return groupMap;
	}
	/**
	 * Creates one summary record of targetclass, throwing 90092 or 90093 when reflection cannot
	 * instantiate it, writes the grouping values decoded from the key, then fills each summing
	 * field from every record in the group. The voucherDTO parameter is the group key string, not
	 * a record.
	 */
	private Object sumVoucher(String voucherDTO,List detalvchs,Map ruleCodetoFieldMap,List sumrulelist,Class targetclass)throws AppException {
		Object comvoucher = null;
		try {
			comvoucher = targetclass.newInstance();
		} catch (InstantiationException e) {
			throw new AppException("90092");
		} catch (IllegalAccessException e) {
			throw new AppException("90093");
		}
		// Splitting on "#&#" drops the trailing empty piece, and each piece then splits on "###".
		// A null value's piece "a###" leaves only the field name, so v is ""; the literal text
		// "null" is also written as "".
		String[] attributes = voucherDTO.split("#&#");
		for(int i=0;i<attributes.length;i++){
			String[] attr = attributes[i].split("###");
			String v = attr.length==2?attr[1]:"";
			setValue(comvoucher, attr[0], "null".equals(v)?"":v);
		}
		
		for(int k=0;k<sumrulelist.size();k++) {
			RuleComCfgDTO rule = (RuleComCfgDTO)sumrulelist.get(k);
			String field = (String)ruleCodetoFieldMap.get(rule.getFromelementcode());
			// The getter's declared return type picks the accumulator. Only Integer, Long,
			// BigDecimal and String are accepted, so a getter returning primitive int or long ends
			// in 90090. getValue returns text, so the numeric accumulators parse strings, and
			// non-numeric text throws NumberFormatException.
			String methodName = "get"+field.substring(0, 1).toUpperCase()+field.substring(1);
			Class classReturn = DTOUtil.getMethod(comvoucher.getClass(), methodName).getReturnType();
			Sumutil sumutil = null;
			if(Integer.class==classReturn) {
				sumutil = new Sumutil() {
					int s = 0;
					public void add(Object v) {
						if(v==null) return;
						if(String.class == v.getClass()) {
							v = Integer.valueOf(v.toString());
						}else if(Integer.class != v.getClass()) {
							return;
						}
						// Plain int addition, so a total past Integer.MAX_VALUE wraps around; the
						// Long accumulator wraps likewise past Long.MAX_VALUE.
						s+=((Integer) v).intValue();
					}
					public Object getsum() {
						return new Integer(s);
					}
				};
			} else if(Long.class==classReturn) {
				sumutil = new Sumutil() {
					long s = 0l;
					public void add(Object v) {
						if(v==null) return;
						if(String.class == v.getClass()) {
							v = Long.valueOf(v.toString());
						}else if(Long.class != v.getClass()) {
							return;
						}
						s+=((Long) v).longValue();
					}
					public Object getsum() {
						return new Long(s);
					}
				};
			} else if(BigDecimal.class == classReturn) {
				sumutil = new Sumutil() {
					BigDecimal s = new BigDecimal(0);
					public void add(Object v) {
						if(v==null) return;
						if(String.class == v.getClass()) {
							v = new BigDecimal(v.toString());
						}else if(BigDecimal.class != v.getClass()) {
							return;
						}
						s=s.add((BigDecimal) v);
					}
					public Object getsum() {
						return s;
					}
				};
			} else if(String.class==classReturn) {
				sumutil = new Sumutil() {
					// Joins every non-null value with LINK_SYMBOL and keeps duplicates: "A", null,
					// "A" gives "A;A". getsum returns the StringBuffer itself, which setValue
					// hands to BeanUtils for conversion.
					StringBuffer s = new StringBuffer("");
					public void add(Object v) {
						if(v==null) return;
						if(String.class != v.getClass()) {
							return;
						}
						if(s.length()>0) s.append(LINK_SYMBOL);
						s.append(v);
					}
					public Object getsum() {
						return s;
					}
				};
			} else 
				throw new AppException("90090");//只能支持 Integer Long BigDecimal String 累加
			// Every record in the group contributes, in list order.
			for(Iterator it = detalvchs.iterator();it.hasNext(); ) {
				Object dto = it.next();
				sumutil.add(getValue(dto, field));
			}
			setValue(comvoucher,field,sumutil.getsum());
		}
		return comvoucher;
	}
	/**
	 * Accumulator contract: add takes one record's value, and getsum returns the total after all
	 * adds. Each instance serves one field of one group.
	 */
	interface Sumutil {
		public void add(Object v) ;
		public Object getsum();
	}
	
	/**
	 * Starts from one group holding the whole list under an empty key, then, rule by rule,
	 * replaces the group list with a finer one. Each group is a HashMap with exactly one entry.
	 * Its key is a list of one-entry maps from lowercased rule code to a marker: "#value" for
	 * own-level runs, a bare ancestor id for roll-up groups, "$level" for summing rules. Its value
	 * is the records. fieldMap is filled as a side effect for combinationVoucher.
	 */
	public List devideLittle(List voucherlist,List rulelist,String tableCode,HashMap fieldMap)throws AppException{
		List keyrule = new ArrayList();
		HashMap group = new HashMap();
		group.put(keyrule, voucherlist);
		List biggroup = new ArrayList();
		biggroup.add(group);
		int size = rulelist.size();
		for(int i = 0;i<size;i++){
			RuleComCfgDTO rule = (RuleComCfgDTO) rulelist.get(i);
				// Lowercased here, so fieldMap and the group markers use the lowercased code,
				// while getFieldByCode matches ignoring case.
				String ruleCode = rule.getFromelementcode().toLowerCase();
				int rulelevel = rule.getMatchtypeid();
				String field = null;
				if(ruleCode.equalsIgnoreCase("bdgagency"))
				field = "bdgagency";
			else if(ruleCode.equalsIgnoreCase("originalbal"))
				field = "originalbal";
			else
				 field = getFieldByCode(ruleCode, tableCode, rulelevel);
				 fieldMap.put(ruleCode, field );
				if(rulelevel!=22 && rulelevel!=23){
					// Built once over the full input list, not per group; it maps each record to
					// its field value.
					HashMap valueMap = findValueMap(voucherlist, field);
					if(rulelevel==21){//本级规则
						biggroup = devideByItem(biggroup,ruleCode,field,valueMap);
					} else {//本级以上检验
						HashMap superMap = findSuperMap(voucherlist, rule,valueMap);
						biggroup = devideByLevel(biggroup,ruleCode,field,superMap,valueMap);							
					}						
				}else{//多级规则，为累加与对象连接，只记录汇总标志
					biggroup = addKeyrule(biggroup,ruleCode,rulelevel);
				}
				
			}
		return biggroup;
	}
	/**
	 * describe：将业务数据项名称转化为付表字段名称

	 * @param target 汇总记录
	 * @param comRuleId 规则ID
	 * @param comObject 业务数据记录
	 */
	public void copyComFields(Object target,int comRuleId,Object comObject,String tableCode)throws AppException{
		// For each rule item, finds the tableCode column fed by its source element and copies that
		// property from comObject to target. A missing column throws with the element code in the
		// message. Only datatypes "S" (copied as text) and "N" (parsed into an Integer) are
		// copied; other columns are left untouched.
		List items = comcfgservice.findRuleComItem(comRuleId);
		for(Iterator t = items.iterator();t.hasNext();) {
			RuleComCfgDTO cfg = (RuleComCfgDTO) t.next();
			ColumnDTO column = dicservice.findColumnBySourceElement(tableCode, 
					cfg.getFromelementcode());
			if(column==null){
				throw new AppException("0","总账记录表缺少数据项："+cfg.getFromelementcode());
			}
			String fieldName = column.getColumncode();
			if(column.getDatatype().equals("S")){
				// Property names are the lowercased column code. A non-String value fails the cast
				// with ClassCastException, and for "N" a null or non-numeric value throws
				// NumberFormatException from the Integer constructor.
				String element = (String)DTOUtil.getObject(comObject, fieldName.toLowerCase());
				DTOUtil.setValue(target,fieldName.toLowerCase(), element);
			}
			if(column.getDatatype().equals("N")){
				String element = (String)DTOUtil.getObject(comObject,fieldName.toLowerCase());
				DTOUtil.setValue(target, fieldName.toLowerCase(), new Integer(element));
			}
		}
	}
	/**
	 * describe：本级规则计算
	 * param biggroup:biggroup是拆分结果的最终集合，是个数组，数组内一个元素是一个Map
	 * 	 	  ruleCode：需要小项的编码
	 * 		  field：需要小项对应的对象的field
	 * 		  valueMap：一个待小项分组的对象列表的值与对象的映射
	 * return 返回拆分结果的一个最终集合
	 * **/
	private List devideByItem(List biggroup,String ruleCode,String field,HashMap valueMap)throws AppException{
		List newGroup = new ArrayList();
		int size = biggroup.size();
		for(int i = 0;i<size;i++){
			HashMap group = (HashMap) biggroup.get(i);
			List keyrule = (ArrayList) group.keySet().iterator().next();
			List voucherlist = (ArrayList) group.get(keyrule);
			sortList(voucherlist,field);
			generateEqualGroup(newGroup,voucherlist,ruleCode,valueMap,keyrule);
		}
		return newGroup;
	}
	/**
	 * describe：具有最底规则的计算方法
	 * param biggroup:biggroup是拆分结果的最终集合，是个数组，数组内一个元素是一个Map
	 * 	 	  ruleCode：需要小项的编码
	 * 		  field：需要小项对应的对象的field
	 * 		  superMap：每一上一级细目对应的关系集合
	 * 		  valueMap：一个待拆分对象分组的对象列表的值与对象的映射
	 * return 返回拆分结果的一个最终集合
	 * **/
	private List devideByLevel(List biggroup,String ruleCode,String field,HashMap superMap,HashMap valueMap)throws AppException{
		List newGroup = new ArrayList();
		int size = biggroup.size();
		for(int i = 0;i<size;i++){
			HashMap group = (HashMap) biggroup.get(i);
			List keyrule = (ArrayList) group.keySet().iterator().next();
			List voucherlist = (ArrayList) group.get(keyrule);
			List equalGroup = new ArrayList();
			boolean nullFlag = false;
			// Ancestor ids repeat once per record; the HashSet reduces them to distinct values
			// under BigDecimal equality.
			Collection superIds = superMap.values();//获取上级对象列表（结果可能有重复）
			HashSet mapList = new HashSet();
			for(Iterator sit = superIds.iterator();sit.hasNext();){
				mapList.add(sit.next());
			}
			for(Iterator sit = mapList.iterator();sit.hasNext();){
				BigDecimal mapSuperId = (BigDecimal) sit.next();
				if(mapSuperId==null){
					if(!nullFlag){
						// Records whose item has no ancestor are gathered once here and split by
						// their own value after the loop.
						for(int j = 0,vouchersize=voucherlist.size();j<vouchersize;j++){//本级没有上级汇总项目
							Object voucher = voucherlist.get(j);
							String itemId = (String) valueMap.get(voucher);
							BigDecimal superId = (BigDecimal) superMap.get(itemId);
							if(superId==null){
								equalGroup.add(voucher);
							}
						}
						nullFlag = true;
					}
				}else{
					List littleGroup = new ArrayList();
					for(int j = 0,vouchersize=voucherlist.size();j<vouchersize;j++){
						Object voucher = voucherlist.get(j);
						String itemId = (String) valueMap.get(voucher);
						BigDecimal superId = (BigDecimal) superMap.get(itemId);//本级的上级
						// compareTo rather than equals, so ids that differ only in scale still
						// match.
						if(superId!=null && superId.compareTo(mapSuperId)==0){
							littleGroup.add(voucher);
						}
					}
					/**
					 * por:重新设置组信息
					 * 1.最底规则的编码
					 * 2.上级对象的ID，作为一个辅助数据项插入
					 * 3.rulecode=#ID标识辅助项
					 * 4.rulecode=$ID标识借鉴上级对象的求和项
					 */
					if(!littleGroup.isEmpty()){
						HashMap keysmap = new HashMap();
						HashMap map = new HashMap();	
						keysmap.put(ruleCode, mapSuperId.toString());
						List newkeyrule = new ArrayList(keyrule);
						newkeyrule.add(keysmap);
						map.put(newkeyrule, littleGroup);
						newGroup.add(map);
					}
				}	
			}		
			if(!equalGroup.isEmpty()){//本级没有上级汇总项目
				sortList(equalGroup,field);
				generateEqualGroup(newGroup,equalGroup,ruleCode,valueMap,keyrule);
			}
		}
		return newGroup;
	}
	/**
	 * Walks a list already sorted by the field and appends to newGroup one group per run of equal
	 * values, with null equal to null, keyed by keyrule plus {ruleCode: "#"+value}. flag records
	 * whether the next record continues the current run, and a group is emitted one step after a
	 * change is seen. Example: A, A, B gives [A, A] under "#A", then [B] under "#B". A null value
	 * gives "#null"; an empty list emits nothing.
	 */
	private void generateEqualGroup(List newGroup,List equalGroup,String ruleCode,HashMap valueMap,List keyrule){
		boolean flag = true;
		String preItemId = null;
		List littleGroup = new ArrayList();
		int size = equalGroup.size();
		for(int i =0;i<size;i++){
			Object voucher = equalGroup.get(i);
			String itemid = (String) valueMap.get(voucher);
			if(!flag){
				HashMap keysmap = new HashMap();
				HashMap map = new HashMap();
				keysmap.put(ruleCode, "#"+preItemId);
				// A fresh copy per group, so sibling groups never share one key list.
				List newkeyrule = new ArrayList(keyrule);
				newkeyrule.add(keysmap);
				map.put(newkeyrule, littleGroup);
				newGroup.add(map);
				littleGroup = new ArrayList();
			}
			littleGroup.add(voucher);
			if(i<size-1){
				Object fVoucher = equalGroup.get(i+1);
				String fItemid = (String) valueMap.get(fVoucher);
				if(itemid ==fItemid || (itemid!=null && itemid.equals(fItemid))){
					flag = true;
				}else{
					flag = false;
					preItemId = itemid;
				}
			}else{
				HashMap keysmap = new HashMap();
				HashMap map = new HashMap();
				keysmap.put(ruleCode, "#"+itemid);
				List newkeyrule = new ArrayList(keyrule);
				newkeyrule.add(keysmap);
				map.put(newkeyrule, littleGroup);
				newGroup.add(map);
			}	
		}
	}
	/**
	 * describe：求出拆分集合中所有对象的上级对象的集合
	 * param :
	 * 	  voucherlist：拆分集合
	 * 	  rule：具有最底级的规则对象
	 * 	  valueMap：对象与对象取值的映射
	 * return HashMap：对象ID与对象上级ID对应的映射
	 * **/
	private HashMap findSuperMap(List voucherlist,RuleComCfgDTO rule,HashMap valueMap)throws AppException{
		HashMap superMap = new HashMap();
		Map elementMap = dicservice.findElementInfoInIDMap(rule.getFromelementcode());
		for(int i = 0,size=voucherlist.size();i<size;i++){
			Object voucher = voucherlist.get(i);
			String itemId =(String) valueMap.get(voucher);
			int levelNo = RuleMatchType.converseCode(rule.getMatchtypeid());
			BigDecimal superId = findSuperId(itemId,levelNo,elementMap);
			superMap.put(itemId, superId);
		}	
		return superMap;
	}
	/**
	 * 
	 * describe:通过对象字段名称获取取值映射集合

	 * @param voucherlist  对象列表
	 * 		  field 字段名称
	 * @return HashMap 对象与字段值的映射，目的快速读取
	 */
	private HashMap findValueMap(List voucherlist,String field )throws AppException{
		HashMap valueMap = new HashMap();
		for(int i = 0,size = voucherlist.size();i<size;i++){
			Object voucher = voucherlist.get(i);
			String itemId = getValue(voucher, field);
			valueMap.put(voucher, itemId);
		}
		return valueMap;
	}
	/**
	 * por:求出对应的上级对象编码
	 * param:
	 * 		itemId 本级对应的编码
	 * 		levelNo 要求的级次
	 * 		elementMap Map对应的所有对象
	 * return 校验后的编码(上级编码)
	 */
	private BigDecimal findSuperId(String itemId,int levelNo,Map elementMap){
		BigDecimal superId = null;
		CommonElementDTO commElement = (CommonElementDTO) elementMap.get(itemId);
		if(commElement==null){
			return null;
		}
		if(commElement.getLevelno()==null){
			return null;
		}
		if(commElement.getLevelno().intValue()==1 || commElement.getSuperid()!=null){
			if(commElement.getLevelno().intValue()<levelNo){
				return null;
			}else if(commElement.getLevelno().intValue()==levelNo){
				// itemId must be numeric text here, or the BigDecimal constructor throws
				// NumberFormatException.
				superId = new BigDecimal(itemId);
			}else{
				superId = commElement.getSuperid();
				if(commElement.getLevelno().intValue()>levelNo)
					superId = findSuperId(superId.toString(), levelNo, elementMap);
			}
		}else{
			return null;
		}
		return superId;
	} 
	/**
	 * por:求出数据项编码对应的字段
	 * param:
	 * 		rulecode 所要读取的数据项编码
	 * 		tableCode 所要读取记录的表编码
	 * 
	 * return 数据项编码对应的字段
	 * 
	 */
	private String getFieldByCode(String rulecode,String tableCode,int ruleLevel)throws AppException{
		List columns = dicservice.findColumnByTableCode(tableCode);
		if(columns==null ) return rulecode;
		for(int i = 0,size=columns.size();i<size;i++){
			ColumnDTO column = (ColumnDTO)columns.get(i);
			if(rulecode.equalsIgnoreCase(column.getSourceelement())){
				return column.getColumncode().toLowerCase();
			}
		}
		
		//不运行走这里，说明源字段与汇总字段不一致,应该抛出异常
		HashMap errMap = new HashMap();
		errMap.put("m", rulecode);
		throw new AppException("90097", errMap, "");

		
	}
	/**
	 * Appends {rulecode: "$"+rulelevel} to every group's existing key list in place and rewraps
	 * each group in a new map with the same records; no record moves. The level in the marker
	 * later tells plusVoucher whether to join (22) or add (23).
	 */
	private List addKeyrule(List biggroup,String rulecode,int rulelevel){
		List templist = new ArrayList();
		int size = biggroup.size();
		for(int i = 0;i<size;i++){
			HashMap group = (HashMap) biggroup.get(i);
			List keyrule = (ArrayList) group.keySet().iterator().next();
			List voucherlist = (ArrayList) group.get(keyrule);
			HashMap keymap = new HashMap();
			keymap.put(rulecode, "$"+rulelevel);
			keyrule.add(keymap);
			HashMap map = new HashMap();
			map.put(keyrule, voucherlist);
			templist.add(map);
		}
		return templist;
	}
	/**
	 * Sorts in place with a SpComparator built from the field name; generateEqualGroup relies on
	 * this order to find runs of equal values.
	 */
	private void sortList(List voucherlist,String rulecode){
		SpComparator comparator = new SpComparator(rulecode); 
		Collections.sort(voucherlist,comparator);
	}
	
	/**
	 * describe biggroup:biggroup是拆分结果的最终集合，是个数组，数组内一个元素是一个Map
	 * 		 	 	 targetclass：汇总记录的类型
	 * 				 fieldMap:规则项编码与对应字段的映射
	 * 				 sourceGroupList:每条汇总记录对应的源记录列表
	 * return   组合后的记录集合 
	 * **/
	private Collection combinationVoucher(List biggroup,Class targetclass,HashMap fieldMap,List sourceGroupList)throws AppException{
		List comlist = new ArrayList();
		int size = biggroup.size();
		for(int i = 0;i<size;i++){
			HashMap onegroup = (HashMap) biggroup.get(i);
			List onegroupkey = (ArrayList)onegroup.keySet().iterator().next();
			List vlist = (ArrayList)onegroup.get(onegroupkey);

			Object comvoucher = null;
			// A null targetclass takes the first group's first record's class, and the reassigned
			// parameter keeps that class for all later groups.
			if(targetclass == null) 
				targetclass = vlist.get(0).getClass();
			try {
				comvoucher = targetclass.newInstance();
			} catch (InstantiationException e) {
				throw new AppException("90092");
			} catch (IllegalAccessException e) {
				throw new AppException("90093");
			}
			Map unitContextMap = new HashMap();
			for (Iterator iter = onegroupkey.iterator(); iter.hasNext();) {//对于具有同一级编码的记录，取规则项进行累计与连接
				HashMap keyMap = (HashMap) iter.next();
				String rulecode = (String) keyMap.keySet().iterator().next();
				String rulevalue = (String) keyMap.get(rulecode);
				// Drops the marker's first character, so "$23" leaves "23", which plusVoucher
				// parses as the rule level. A bare ancestor id would lose its first digit, so that
				// branch writes rulevalue instead.
				String value = rulevalue.substring(1,rulevalue.length());
				if("null".equalsIgnoreCase(value))
					value = null;
				Map map = new HashMap();
				map.put("field", fieldMap.get(rulecode).toString());
				map.put("rulecode", rulecode);
				map.put("rulevalue", rulevalue);
				map.put("value", value);
				if(rulevalue.startsWith("$")){
					String methodName = "get"+fieldMap.get(rulecode).toString().substring(0, 1).toUpperCase()
								+fieldMap.get(rulecode).toString().substring(1);
					Class classReturn = DTOUtil.getMethod(comvoucher.getClass(), methodName).getReturnType();
					// Class.toString gives "int" for primitives and "class java.lang.Integer" for
					// classes; stripping "class " leaves the names plusVoucher compares against.
					String returntype = classReturn.toString().replaceAll("class ", "");
					map.put("type", returntype);			
				}
				// Keyed by field, so two rule codes mapped to the same field keep only the later
				// marker.
				unitContextMap.put(fieldMap.get(rulecode).toString(), map);
			}

			// HashMap iteration, so field writes happen in no fixed order.
			for (Iterator iter = unitContextMap.keySet().iterator();iter
						.hasNext();) {
				String field = (String) iter.next();
				Map unitContext = (Map) unitContextMap.get(field);			
				String rulevalue = (String)unitContext.get("rulevalue");
				String value = (String)unitContext.get("value");
				if(rulevalue.startsWith("$")){
					//本级以上小项计算
					for(Iterator iterator = vlist.iterator();iterator.hasNext();){
						Object voucher = iterator.next();
						plusVoucher(comvoucher,voucher,unitContext);   //累加与链接
					}
				}else if(rulevalue.startsWith("#"))//本级小项分组
					setValue(comvoucher, field,value);
				else
					setValue(comvoucher, field,rulevalue);//上级对象ID直接写入
			}	
			comlist.add(comvoucher);
			sourceGroupList.add(vlist);
		}
		return comlist;
	}
	/**
	 * 得到原始总账业务数据和目标数据之间的对应关系
	 */
	public List findRule(int comruleid)throws AppException{
		List rulelist = comcfgservice.findRuleComItem(comruleid);
		if(rulelist ==null || rulelist.isEmpty())
			throw new AppException("90096");
		return rulelist;
	}
	
	/**
	 * 累加与连接计算
	 * @param comvoucher 目标数据
	 * @param voucher 源数据
	 * @param unitContext 目标字段的汇总信息（字段、类型、规则级次）
	 */
	private void plusVoucher(Object comvoucher,Object voucher,Map unitContext)throws AppException{
		String field = unitContext.get("field").toString();
		String returntype = unitContext.get("type").toString();
		// The "value" slot holds the digits after "$", that is, the rule level.
		int rulelevel = Integer.parseInt(unitContext.get("value").toString());
		//小项累加
		if(rulelevel==23){
			if(returntype.equalsIgnoreCase("int") || returntype.equalsIgnoreCase("java.lang.Integer")){
				setValue(comvoucher, field,
						new Integer(toInt(getValue(comvoucher, field)) + toInt(getValue(voucher, field))));
			}else if(returntype.equalsIgnoreCase("long") || returntype.equalsIgnoreCase("java.lang.Long")){
				setValue(comvoucher, field,
						new Long(toLong(getValue(comvoucher, field)) + toLong(getValue(voucher, field))));
			}else if(returntype.equalsIgnoreCase("BigDecimal") ||returntype.equalsIgnoreCase("java.math.BigDecimal")){
				setValue(
						comvoucher,
						field,
						new BigDecimal(getBigDecimal(getValue(comvoucher, field)))
								.add((new BigDecimal(getBigDecimal(getValue(voucher, field))))));
			}else
				throw new AppException("90090");//("规则计算时目标汇总代码返回的类型不可用于累加");
		}else if(rulelevel==22){//小项连接
			setValue(comvoucher, field,plusString(getValue(comvoucher, field),LINK_SYMBOL, getValue(voucher, field)));
		}else{//相同项累加
			if(returntype.equalsIgnoreCase("String") || returntype.equalsIgnoreCase("java.lang.String"))
			{
				setValue(comvoucher, field,plusString(getValue(comvoucher, field),LINK_SYMBOL, getValue(voucher, field)));						
			}else if(returntype.equalsIgnoreCase("int") || returntype.equalsIgnoreCase("java.lang.Integer")){
				setValue(comvoucher, field,
						new Integer(toInt(getValue(comvoucher, field)) + toInt(getValue(voucher, field))));
			}else if(returntype.equalsIgnoreCase("long") || returntype.equalsIgnoreCase("java.lang.Long")){
				setValue(comvoucher, field,
						new Long(toLong(getValue(comvoucher, field)) + toLong(getValue(voucher, field))));
			}else if(returntype.equalsIgnoreCase("BigDecimal") ||returntype.equalsIgnoreCase("java.math.BigDecimal")){
				setValue(
						comvoucher,
						field,
						new BigDecimal(getBigDecimal(getValue(comvoucher, field)))
								.add((new BigDecimal(getBigDecimal(getValue(voucher, field))))));
			}else
				throw new AppException("90090");//("规则计算时目标汇总代码返回的类型不可用于累加");				
		}
	}
	/**
	 * 调用对象字段的set方法
	 * @param dto 调用对象
	 * @param field 调用方法
	 * @param fieldvalue 参数
	 * @throws AppException
	 */
	private void setValue(Object dto,String field,Object fieldvalue)throws AppException{
		try {
			BeanUtils.setProperty(dto, field, fieldvalue);
		} catch (IllegalAccessException e) {
			throw new AppException("90093");
		} catch (InvocationTargetException e) {
			throw new AppException("90094");
		}
	}
	/**
	 * 调用对象字段的get方法
	 * @param dto 调用对象
	 * @param field 调用方法
	 * @return 方法返回值
	 * @throws AppException
	 */
	private String getValue(Object dto,String field)throws AppException{
		String s = null;
		try {
			s =  BeanUtils.getProperty(dto, field.toLowerCase());
		} catch (IllegalAccessException e) {
			throw new AppException("90093");
		} catch (InvocationTargetException e) {
			throw new AppException("90094");
		} catch (NoSuchMethodException e) {
			throw new AppException("90095");//("规则计算时目标汇总代码的match取值函数没有定义");
		}
		return s;
	}
	/**
	 * Null or empty becomes "0" so the BigDecimal constructor always gets numeric text.
	 */
	private String getBigDecimal(String s){
		if(s==null || s.equals("")){
			return "0";
		}else
			return s;
	}
	/**
	 * 将字符串转化为int
	 * @param s 需要转化的值
	 * @return int值
	 */
	private int toInt(String s){
		// Empty or non-numeric text still throws NumberFormatException; only null maps to 0.
		if(s != null){
			return Integer.parseInt(s);
		}else{
			return 0;
		}
	}
	/**
	 * 将字符串转化为long
	 * @param s 需要转化的值
	 * @return long值
	 */
	private long toLong(String s){
		// Empty or non-numeric text still throws NumberFormatException; only null maps to 0.
		if(s != null){
			return Long.parseLong(s);
		}else{
			return 0;
		}
	}
	/**
	 * describe：对象连接，去空，相同不连接
	 * param: 
	 * 		sCom:目标对象连接前的字符串
	 * 		linksymbol:连接符
	 * 		sNew ：目标对象待连接字符串
	 * return 连接后的字符串
	 */
	private String plusString(String sCom,String linksymbol,String sNew){
		if(sCom!=null){
			if(sNew == null){
				return sCom;
			}else{
				if(sCom.indexOf(sNew)==-1)
					return sCom+linksymbol+sNew;
				else{
					return sCom;
				}
			}
		}else{
			if(sNew!=null){
				return sNew;
			}else{
				return null;
			}
		}
	}
	
	/**
	 * Must be called before any rule computation that maps fields or walks the hierarchy.
	 */
	public void setDicservice(IDictionaryService dicservice) {
		this.dicservice = dicservice;
	}
	/**
	 * Must be called before findRule or copyComFields.
	 */
	public void setComcfgservice(IComRuleCfgService comcfgservice) {
		this.comcfgservice = comcfgservice;
	}
	/**
	 * Prints plusString results for sample inputs, each labeled with the value it should produce.
	 * It needs no injected services, because plusString uses none.
	 */
	public static void main(String[] agrs){
		ComRuleServiceBO bo = new ComRuleServiceBO();
		System.out.println("abc,def="+bo.plusString("abc,def", LINK_SYMBOL, "abc"));
		System.out.println("abc;aaa="+bo.plusString("abc", LINK_SYMBOL, "aaa"));
		System.out.println("null="+bo.plusString(null, LINK_SYMBOL, null));
		System.out.println("aa="+bo.plusString(null, LINK_SYMBOL, "aa"));
		System.out.println("bb="+bo.plusString("bb", LINK_SYMBOL, null));
	}
}
