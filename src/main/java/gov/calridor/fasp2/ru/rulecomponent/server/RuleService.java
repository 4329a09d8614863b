/*
 * Manages range rules. It checks rule, sub-rule and extension DTO trees, gives them GUIDs and
 * parent links, and hands storage to RuleDAO. It also turns stored rules into SQL WHERE fragments.
 * The DAO comes in through setRuleDAO and must be set before any DAO-backed call. The dictionary
 * query service is fetched from ServiceFactory when the object is built. The map-based saveRule
 * builds a DTO tree from nested maps and then goes to editRule or to saveRule(RuleDTO). The WHERE
 * builders load each rule, render its sub-rules in order-number order, and join the bracketed
 * per-rule fragments with or.
 */
package gov.calridor.fasp2.ru.rulecomponent.server;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.appexception.DicTableAppException;
import gov.calridor.fasp2.dic.table.dto.DicColumnDTO;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;
import gov.calridor.fasp2.ru.appexception.RuAppException;
import gov.calridor.fasp2.ru.rulecomponent.dao.RuleDAO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSqlDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSubDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSubExDTO;
import gov.calridor.fasp2.ru.rulecomponent.util.RuleSqlUtil;
import gov.calridor.fasp2.ru.rulecomponent.util.RuleUtil;
import gov.calridor.fasp2.sec.syncuserinfo.SecureUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * <p>
 * Title: 范围规则服务类
 * </p>
 */

public class RuleService implements IRuleService {
	/**
	 * Stays null until setRuleDAO injects it; every public method except the guarded early returns
	 * dereferences it.
	 */
	private RuleDAO ruleDAO = null;
	/**
	 * 取得范围规则DAO
	 */
	public RuleDAO getRuleDAO() {
		return ruleDAO;
	}
	/**
	 * 注入范围规则DAO
	 */
	public void setRuleDAO(RuleDAO ruleDAO) {
		this.ruleDAO = ruleDAO;
	}
	

	/**
	 * Resolved in the field initializer, so the bean must be available from ServiceFactory when
	 * this service is built. getDicColumns, getDicColumn and the accord "1" branches of both
	 * getWhereSql variants read it.
	 */
	private IDicTableQueryService dicQueryService = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see gov.calridor.fasp2.ru.rulecomponent.server.IRuleService#getSelectGuidData(java.lang.String,java.lang.String)
	 */
	public List getSelectGuidData(String tablecode, String isleaf) throws RuAppException, AppException {
		// A null or blank table code returns null without a DAO call; isleaf is passed through
		// unchecked.
		if(tablecode!=null&&tablecode.trim().length()!=0){	
			return ruleDAO.getSelectGuidData(tablecode, isleaf);	
		}else
			return null;
	}	
	/**
	 * Same blank-code guard as the two-argument overload, but it calls the DAO method without the
	 * leaf filter.
	 */
	public List getSelectGuidData(String tablecode) throws RuAppException, AppException {
		if(tablecode!=null&&tablecode.trim().length()!=0){	
			return ruleDAO.getSelectGuidData(tablecode);	
		}else
			return null;
	 
   }

	// 范围主规则保存方法
	public String saveRule(RuleDTO rule) throws RuAppException,
			AppException {
		if (rule == null) {
			throw new RuAppException("11005001", "范围主规则对象为空");
		}

		// 设置规则主键
		String ruleGuid = rule.loadSysGuid();
		rule.setGuid(ruleGuid);


		// 取得子规则列表
		List<RuleSubDTO> ruleSubs = rule.getDetails();

		// The details list must be non-null; an empty list saves a rule with no sub-rules.
		for (int i = 0; i < ruleSubs.size(); i++) {
			RuleSubDTO ruleSub = ruleSubs.get(i);
			// Validation runs before the DAO call, so the first invalid sub-rule throws and
			// nothing is stored.
			checkRuleSubIsNull(ruleSub);

			// 设置子规则主键
			String ruleSubGuid = ruleSub.loadSysGuid();
			ruleSub.setGuid(ruleSubGuid);
			ruleSub.setRuleguid(ruleGuid);

			// 当规则依据是中规则时,判断规则子扩展记录是否为空
			if (ruleSub.getDetails() != null && ruleSub.getDetails().size() > 0 && "1".equals(ruleSub.getAccord())) {
				List<RuleSubExDTO> ruleSubExs = ruleSub.getDetails();
				for (RuleSubExDTO ruleSubEx : ruleSubExs) {
					checkRuleSubExIsNull(ruleSubEx);

					// 设置子扩展规则主键和外键
					ruleSubEx.setGuid(ruleSubEx.loadSysGuid());
					ruleSubEx.setRulesubguid(ruleSubGuid);
				}
			}
		}

		// 执行保存
		if (ruleDAO.saveRule(rule)) {
			return rule.getGuid();
		} else {
			return null;
		}
	}
	
	// 交由DAO保存规则，不返回主键
	public String saveRules(RuleDTO rule) throws RuAppException,
	AppException {
	  // Passes the rule straight through with no validation or key assignment, and always returns
	  // null.
	  ruleDAO.saveRules(rule);
		return null;
	}
	// 检验子扩展规则
	private void checkRuleSubExIsNull(RuleSubExDTO ruleSubEx)
			throws RuAppException {
		if (ruleSubEx == null) {
			throw new RuAppException("11005014", "范围规则子扩展对象为空");
		}

		// 检查规则要素信息
		if (ruleSubEx.getRuleelement() == null
				|| ruleSubEx.getRuleelement().trim().length() == 0) {
			throw new RuAppException("11005015", "范围规则子扩展对象字段编码为空");
		}

		
		// 检查逻辑符号信息
		if (ruleSubEx.getLogictype() == null
				|| ruleSubEx.getLogictype().trim().length() == 0) {
			throw new RuAppException("11005006", "范围主规则对象的名称为空");
		}

	}

	/**
	 * Checks run in this order: object, ruleelement, logictype, accord. The first one that fails
	 * throws with its own code.
	 */
	private void checkRuleSubIsNull(RuleSubDTO ruleSub) throws RuAppException {
		if (ruleSub == null) {
			throw new RuAppException("11005002", "范围子规则对象为空");
		}

		// 检查规则要素信息
		if (ruleSub.getRuleelement() == null
				|| ruleSub.getRuleelement().trim().length() == 0) {
			throw new RuAppException("11005003", "范围子规则对象规则要素为空");
		}

		// 检查逻辑符号信息
		if (ruleSub.getLogictype() == null
				|| ruleSub.getLogictype().trim().length() == 0) {
			throw new RuAppException("11005004", "范围子规则对象的操作符为空");
		}

		// 检查与规则匹配的信息
		if (ruleSub.getAccord() == null
				|| ruleSub.getAccord().trim().length() == 0) {
			throw new RuAppException("11005009", "范围规则子对象的规则依据为空");
		}
	}

	// 范围主规则获得方法 
	public RuleDTO getRule(String ruleGuid) throws RuAppException, AppException {
		// A blank GUID is rejected with the same code used for a null rule object.
		if (ruleGuid == null || ruleGuid.trim().length() == 0) {
			throw new RuAppException("11005001", "范围主规则对象为空");
		}

		return ruleDAO.getRule(ruleGuid);
	}

	// 范围主规则更新方法
    
	public boolean editRule(RuleDTO rule) throws RuAppException, AppException {

		if (rule == null) {
			throw new RuAppException("11005001", "范围主规则对象为空");
		}

		// 取得子规则列表
		List<RuleSubDTO> ruleSubs = rule.getDetails();

		// Every sub-rule gets a fresh GUID before it is checked, so existing sub-rule keys are
		// replaced on update. The rule's own GUID is kept as the foreign key and must already be
		// set, as the map-based saveRule does.
		for (RuleSubDTO ruleSub : ruleSubs) {
			// 设置主键和外键
			ruleSub.setGuid(ruleSub.loadSysGuid());
			ruleSub.setRuleguid(rule.getGuid());
			// 检查其它非空信息
			checkRuleSubIsNull(ruleSub);

			// 当规则依据是中规则时,判断规则子扩展记录是否为空
			if (ruleSub.getDetails() != null && ruleSub.getDetails().size() > 0 && "1".equals(ruleSub.getAccord())) {
				List<RuleSubExDTO> ruleSubExs = ruleSub.getDetails();
				for (RuleSubExDTO ruleSubEx : ruleSubExs) {
					// 检查其它非空信息
					checkRuleSubExIsNull(ruleSubEx);

					// 设置子扩展规则主键和外键
					ruleSubEx.setGuid(ruleSubEx.loadSysGuid());
					// Links to the sub-rule GUID regenerated a few lines above, not the stored
					// one.
					ruleSubEx.setRulesubguid(ruleSub.getGuid());
				}
			}
		}

		// 调用DAO方法
		return ruleDAO.updateRule(rule);
	}
	
	// 更新范围规则方法，保留已有主键
	public boolean editRules(RuleDTO rule) throws RuAppException, AppException {
		// Unlike editRule, this keeps sub-rule and extension GUIDs as supplied and only resets the
		// foreign keys.
		if (rule == null) {
			throw new RuAppException("11005001", "范围主规则对象为空");
		}

		// 取得子规则列表
		List<RuleSubDTO> ruleSubs = rule.getDetails();
		for (RuleSubDTO ruleSub : ruleSubs) {
			
			// 设置外键
			ruleSub.setRuleguid(rule.getGuid());
			
			// 检查其它非空信息
			checkRuleSubIsNull(ruleSub);

			// 当规则依据是中规则时,判断规则子扩展记录是否为空
			if (ruleSub.getDetails() != null && ruleSub.getDetails().size() > 0 && "1".equals(ruleSub.getAccord())) {
				List<RuleSubExDTO> ruleSubExs = ruleSub.getDetails();
				for (RuleSubExDTO ruleSubEx : ruleSubExs) {
					// 检查其它非空信息
					checkRuleSubExIsNull(ruleSubEx);

					// 设置子扩展规则外键
					ruleSubEx.setRulesubguid(ruleSub.getGuid());
				}
			}
		}

		// 调用DAO方法
		return ruleDAO.updateRules(rule);
	}
    
	// 范围主规则删除方法
	public boolean deleteRule(String ruleGuid) throws RuAppException,
			AppException {

		// Only null is rejected; an empty or blank string still reaches the DAO.
		if (ruleGuid == null) {
			throw new RuAppException("11005001", "范围主规则对象为空");
		}

		return ruleDAO.deleteRule(ruleGuid);
	}

	public String getTextValueName(String tablecode, String textvalue,
			String ruleelement) throws RuAppException, AppException {
		// All three arguments must be non-blank; otherwise null is returned without a query.
		if(tablecode!=null&&tablecode.trim().length()!=0
				&&textvalue!=null&&textvalue.trim().length()!=0
					&&ruleelement!=null&&ruleelement.trim().length()!=0){
			        return ruleDAO.getTextValueName(tablecode, textvalue, ruleelement);	
		}else
			return null;
	}


	// 范围规则保存方法，由Map数据构造规则后新增或更新
	@SuppressWarnings("unchecked")
	public String saveRule(HashMap ruleDatas, String ruleGuid)
			throws RuAppException, AppException {

		// Expects the key wheresql and an optional details value that must be an ArrayList of
		// HashMaps, since the casts throw on other types.
		String whereSql = (String) ruleDatas.get("wheresql");
		List tableData = (ArrayList) ruleDatas.get("details");

		// 取得子表规则
		List<RuleSubDTO> ruleSubs = new ArrayList<RuleSubDTO>();
		RuleDTO rule = new RuleDTO();
		rule.setWheresql(whereSql);

		// Every rule built here is tagged with the current user's admdiv and gets status "1"; each
		// sub-rule also gets the admdiv.
		rule.put("admdiv", SecureUtil.getCurrentUser().getAdmdiv());
		rule.setStatus("1");

		if (tableData != null && !tableData.isEmpty()) {
			for (int i = 0; i < tableData.size(); i++) {
				Map rs = (HashMap) tableData.get(i);
				RuleSubDTO ruleSub = new RuleSubDTO();
				// 顺序号
				ruleSub.setOrdernum(rs.get("ordernum").toString());
				// 前括号
				if (rs.get("frontbracket") == null) {
					ruleSub.setFrontbracket("");
				} else {
					ruleSub.setFrontbracket(rs.get("frontbracket").toString());
				}
				// 规则要素
				ruleSub.setRuleelement(rs.get("ruleelement").toString());
				// 范围规则子对象的规则依据
				ruleSub.setAccord(rs.get("accord")==null?"":rs.get("accord").toString());
				ruleSub.put("admdiv", SecureUtil.getCurrentUser().getAdmdiv());
				// 逻辑类型
				ruleSub.setLogictype(rs.get("logictype")==null?"":rs.get("logictype").toString());
				// 规则要素相对应的值
				ruleSub.setTextValue(rs.get("textvalue")==null?"":rs.get("textvalue").toString());
				// 后括号
				if (rs.get("backbracket") == null) {
					ruleSub.setBackbracket("");
				} else {
					ruleSub.setBackbracket(rs.get("backbracket").toString());
				}
				// 逻辑符号
				if (rs.get("logicsymbol") == null) {
					ruleSub.setLogicsymbol("");
				} else {
					ruleSub.setLogicsymbol(rs.get("logicsymbol").toString());
				}
				// 中规则
				List details = (ArrayList) rs.get("details");
				if (details != null) {
					List<RuleSubExDTO> ruleSubExs = new ArrayList<RuleSubExDTO>();
					for (int j = 0; j < details.size(); j++) {
						Map exrs = (HashMap) details.get(j);
						RuleSubExDTO ruleSubEx = new RuleSubExDTO();
						// Extension rows follow the same rules: ordernum and ruleelement are
						// required, and the other fields default to "".
						ruleSubEx.setOrdernum(exrs.get("ordernum").toString());
						// 前括号
						if (exrs.get("frontbracket") == null) {
							ruleSubEx.setFrontbracket("");
						} else {
							ruleSubEx.setFrontbracket(exrs
									.get("frontbracket").toString());
						}
						// 规则要素
						ruleSubEx.setRuleelement(exrs.get("ruleelement")
								.toString());
						// 范围规则子对象的规则依据
						ruleSubEx.setAccord(exrs.get("accord")==null?"":exrs.get("accord").toString());
						// 逻辑类型
						ruleSubEx.setLogictype(exrs.get("logictype")==null?"":exrs.get("logictype")
								.toString());
						// 规则要素相对应的值
						ruleSubEx.setTextValue(exrs.get("textvalue")==null?"":exrs.get("textvalue")
								.toString());
						// 后括号
						if (exrs.get("backbracket") == null) {
							ruleSubEx.setBackbracket("");
						} else {
							ruleSubEx.setBackbracket(exrs
									.get("backbracket").toString());
						}
						// 逻辑符号
						if (exrs.get("logicsymbol") == null) {
							ruleSubEx.setLogicsymbol("");
						} else {
							ruleSubEx.setLogicsymbol(exrs.get(
									"logicsymbol").toString());
						}
						ruleSubExs.add(ruleSubEx);
					}
					ruleSub.setDetails(ruleSubExs);

				}
				ruleSubs.add(ruleSub);
			}

		}
		rule.setDetails(ruleSubs);

		// A non-blank GUID updates the rule through editRule, which regenerates sub-rule keys. For
		// example, a null or "" GUID goes to saveRule(RuleDTO), which creates a new rule with a
		// fresh key.
		if (ruleGuid != null && ruleGuid.trim().length() != 0) {
			rule.setGuid(ruleGuid);
			if (editRule(rule)) {
				return rule.getGuid();
			} else {
				return null;
			}
		} else {
			return saveRule(rule);
		}

	}

	public String getRuleWhereSql(String ruleguid, String tableAlias)
			throws RuAppException, AppException {
		// Single-rule form; SQL building for it is done entirely by the DAO.
		return ruleDAO.getWhereSql(ruleguid, tableAlias);
	}
	 

	//返回用于动态表的where语句的范围 	传递列表 
	public String getRuleWhereSql(List<String> ruleguids,String tableAlias,String tablecode)throws RuAppException,AppException {	
				
		// Dictionary columns are fetched before the empty check; an unknown table code yields an
		// empty list.
		List<DicColumnDTO>  dicColumns=getDicColumns(tablecode);
		// An empty GUID list means no restriction and returns "1=1"; a null list throws
		// NullPointerException.
		if(ruleguids.size()==0){
			return "1=1";
		}else{													
			// With no dictionary columns no rule can be matched, so the method falls through to
			// "1=1".
			if(dicColumns!=null&&dicColumns.size()>0){
				//将规则组中的规则一一取出,生成范围语句,之后用 or 连接生成最终结果 
				StringBuffer sb = new StringBuffer();
				String whereSql;
				for(int i=0;i<ruleguids.size();i++){
					String ruleguid = ruleguids.get(i);			
					if(ruleguid != null && ruleguid.trim().length() > 0){					
						RuleDTO rule=ruleDAO.getRule(ruleguid);
						// A rule that is not found, or a blank GUID, becomes " 1 = 1 ", so that
						// entry of the OR chain matches every row.
						if (rule == null) {
							whereSql = " 1 = 1 ";
						} else {
	    					List<RuleSubDTO> ruleSubs = rule.getDetails();
	    					
							whereSql= getWhereSql(ruleSubs, tableAlias, dicColumns);		
						}
					} else {
						whereSql = " 1 = 1 ";
					}
					
					// For example, GUIDs A and B give "(sqlA)  or  (sqlB)", and a single GUID
					// gives "(sqlA)" with no trailing connector.
					if (i == ruleguids.size() - 1) {
						sb.append("(" + whereSql + ")");
					} else {
						sb.append("(" + whereSql + ")" + "  or  ");
					}
				}
				return sb.toString();
			}			
		}

		return "1=1";
	}
	
	/**
	 * Copies the table's columns into a new list; a table not found in the dictionary gives an
	 * empty list rather than null.
	 */
	private List<DicColumnDTO> getDicColumns(String tableCode)throws DicTableAppException,AppException {
		DicTableDTO dicTable = dicQueryService.getDicTable(tableCode);
		List<DicColumnDTO> columns = new ArrayList<DicColumnDTO>();
		if(dicTable != null){
			Collection<DicColumnDTO> dicColumns = dicTable.getListCol();
			for (DicColumnDTO dicColumn : dicColumns) {
				columns.add(dicColumn);
			}
			return columns;
		}else
			return columns;
	}
	
	

	/**
	 * Matches the column code exactly and case-sensitively. If there is no match or no table, it
	 * returns a new DicColumnDTO instead of null.
	 */
	private DicColumnDTO getDicColumn(String tableCode,String elementCode)throws DicTableAppException,AppException {
		DicTableDTO dicTable = dicQueryService.getDicTable(tableCode);
		DicColumnDTO column=new DicColumnDTO();
		if(dicTable != null){
			Collection<DicColumnDTO> dicColumns = dicTable.getListCol();
			for (DicColumnDTO dicColumn : dicColumns) {
					if(elementCode.equals(dicColumn.getColumncode())){
	                      return dicColumn;						
					}
			}
			return column;
		}else
			return column;
	}
	@SuppressWarnings("unchecked")
	private String getWhereSql(List<RuleSubDTO> ruleSubs, String tableAlias, List<DicColumnDTO> dicColumns) throws AppException {
		// Sub-rules are indexed by ordernum parsed as an Integer and read back as 0 to size-1. So
		// ordernums must be distinct integers from 0 with no gaps. A non-numeric value throws
		// NumberFormatException. Duplicates collapse, the last one wins. For example, ordernums 2,
		// 0, 1 are rendered in the order 0, 1, 2 whatever the list order.
		Map<Integer, RuleSubDTO> map = new HashMap<Integer, RuleSubDTO>();
		for (int i = 0; i < ruleSubs.size(); i++) {
			map.put(new Integer(ruleSubs.get(i).getOrdernum()),ruleSubs.get(i));
		}
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < map.size(); i++) {
			RuleSubDTO ruleSub = map.get(i);
			for(int j = 0;j<dicColumns.size();j++){
				// Compares the column code and the rule element case-insensitively; each branch
				// below breaks, so only the first matching column is used.
				if(dicColumns.get(j).getColumncode().toUpperCase().equals(ruleSub.getRuleelement().toUpperCase())){
					// 转换成where语句
					RuleSqlDTO ruleSql = RuleUtil.toSQLDTO(ruleSub, null);
					if (ruleSub.getAccord().equals("1")) {
						List<RuleSubExDTO> ruleSubExs = ruleSub.getDetails();
						// Extension rows are ordered by ordernum the same way and need the same 0
						// to n-1 numbering.
						Map<Integer, RuleSubExDTO> mapExtend = new HashMap<Integer, RuleSubExDTO>();
						for (int s = 0; s < ruleSubExs.size(); s++) {
							mapExtend.put(new Integer(ruleSubExs.get(s).getOrdernum()),ruleSubExs.get(s));
						}
						List<RuleSqlDTO> RuleSqls = new ArrayList<RuleSqlDTO>();
						for (int s = 0; s < mapExtend.size(); s++) {
							RuleSubExDTO ruleSubExDTO = mapExtend.get(s);
							ruleSql = RuleUtil.toSQLDTO(ruleSubExDTO, null);
							RuleSqls.add(ruleSql);
						}
						// The subquery alias is dbt_ followed by a random digit from 0 to 9, and
						// it is shared by the extension conditions and the guid join below.
						int t = new Random().nextInt(10);
						String exWhereSql = RuleSqlUtil.CollectionToSQL(RuleSqls, "dbt_" + t);
						String dbTableName = "";
						//根据指标集查找表名
						IDataSetService dsService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
						// The column's csid selects the data set. When the data set has no table
						// code (null, "", or the text null), its datasource expression is wrapped
						// in brackets and used as a derived table. Otherwise the dictionary
						// table's database name is used.
						DataSetDTO dataSet = dsService.getDataSetByGuid(dicColumns.get(j).getCsid());
						String tablecode = dataSet.getTablecode();
		                if(tablecode==null||"".equals(tablecode)||"null".equals(tablecode)){ 
			             	dbTableName = "("+dataSet.get("datasource")+")";
		                }else{
		                    DicTableDTO dicTable = dicQueryService.getDicTable(tablecode);
		        			dbTableName = dicTable.getDbtabname();
		                }
						//如果表名不为空或者指标集类型为静态或动态则转换表名为视图名  转换规则是将_T_改为_V_
						if(dbTableName != null && dataSet.getTypeguid().startsWith("1") || dataSet.getTypeguid().startsWith("2")){
							// The name is upper-cased before replacing, so "a_t_b" becomes
							// "A_V_B".
							dbTableName = dbTableName.toUpperCase().replace("_T_", "_V_");
						}
						
						// Builds a correlated subquery: select 1 from <table> dbt_N where
						// (<extension SQL>) and dbt_N.guid=<alias.element>. It is stored as the
						// sub-rule's text value and rendered as the condition's value. This
						// changes the DTO returned by the DAO in place.
						StringBuffer sbf = new StringBuffer();
						sbf.append("select 1 from ");
						sbf.append(dbTableName);
						sbf.append(" dbt_"+t );
						sbf.append(" where (");
						sbf.append(exWhereSql);
						sbf.append(") and ");
						sbf.append("dbt_"+t+".guid=");
						if (tableAlias != null && tableAlias.trim().length() != 0) {
							sbf.append(tableAlias+"."+ruleSub.getRuleelement());
						} else {
							sbf.append(ruleSub.getRuleelement());
						}
						ruleSub.setTextValue(sbf.toString());
						ruleSql = RuleUtil.toSQLDTO(ruleSub, null);
						// A non-blank logic symbol makes the call pass false to SQLDTOToSQL; a
						// blank one passes true.
						if (ruleSub.getLogicsymbol() != null && ruleSub.getLogicsymbol().trim().length() != 0) {
							String whereSql = (String) RuleSqlUtil.SQLDTOToSQL(
									ruleSql, false);
							sb.append(whereSql);
							break;
						} else {
							String whereSql = (String) RuleSqlUtil.SQLDTOToSQL(
									ruleSql, true);
							sb.append(whereSql);
							break;
						}
					} else {
						// With an alias, the alias-aware SQLDTOToSQL overload is used; without
						// one, the two-argument form is used.
						if (tableAlias != null && tableAlias.trim().length() != 0) {
							if (ruleSub.getLogicsymbol() != null && ruleSub.getLogicsymbol().trim().length() != 0) {
								String whereSql = RuleSqlUtil.SQLDTOToSQL(ruleSql,tableAlias, false);
								sb.append(whereSql);
							} else {
								String whereSql = RuleSqlUtil.SQLDTOToSQL(ruleSql,tableAlias, true);
								sb.append(whereSql);
							}
						} else {
							if (ruleSub.getLogicsymbol() != null && ruleSub.getLogicsymbol().trim().length() != 0) {
									String whereSql = (String) RuleSqlUtil.SQLDTOToSQL(ruleSql, false);
									sb.append(whereSql);
							} else {
									String whereSql = (String) RuleSqlUtil.SQLDTOToSQL(ruleSql, true);
									sb.append(whereSql);
							}
						}
							break ;
					}
				}
               else if(j == dicColumns.size()-1){
            	   			
   						// Reached only after the last column has failed to match. The element
   						// becomes " 1 = 1 " but keeps its brackets and connector so the expression
   						// stays balanced. Symbol "0" adds " and ", any other non-blank symbol adds
   						// " or ", and a blank one adds nothing. Example: "(", "0", ")" gives "( 1
   						// = 1 ) and ".
   						if (ruleSub.getLogicsymbol() != null && ruleSub.getLogicsymbol().trim().length() != 0) {
   							if ("0".equals(ruleSub.getLogicsymbol())) {
   								if (ruleSub.getFrontbracket() != null&& ruleSub.getFrontbracket().trim().length() > 0) {
   									sb.append(ruleSub.getFrontbracket());
   								}
   								sb.append(" 1 = 1 ");
   								if (ruleSub.getBackbracket() != null && ruleSub.getBackbracket().trim().length() > 0) {
   									sb.append(ruleSub.getBackbracket());
   								}
   								sb.append(" and ");
   							} else {
   								if (ruleSub.getFrontbracket() != null&& ruleSub.getFrontbracket().trim().length() > 0) {
   									sb.append(ruleSub.getFrontbracket());
   								}
   								sb.append(" 1 = 1 ");
   								if (ruleSub.getBackbracket() != null && ruleSub.getBackbracket().trim().length() > 0) {
   									sb.append(ruleSub.getBackbracket());
   								}
   								sb.append(" or ");
   							}
   						}
   						else{
   							if (ruleSub.getFrontbracket() != null&& ruleSub.getFrontbracket().trim().length() > 0) {
									sb.append(ruleSub.getFrontbracket());
							}
							sb.append(" 1 = 1 ");
							if (ruleSub.getBackbracket() != null && ruleSub.getBackbracket().trim().length() > 0) {
								sb.append(ruleSub.getBackbracket());
							}
         			}
               }
			}
		}
		return sb.toString();
	}

	/**
	 * 获取范围规则语句(动态语句用)
	 * @param ruleguids    范围规则主键列表
	 * @param tableAlias        别称
	 * @param elementcode          字段编码
	 * @param tableCode					表编码
	 * @return                      规则语句(带括号)
	 * @throws RuAppException
	 * @throws AppException
	 */
	@SuppressWarnings("unchecked")
	public String getRuleWhereSqlByElementcode(List<String> ruleguids, String tableAlias,
			String elementcode,String tableCode) throws RuAppException, AppException {

		// Same OR-of-rules structure as getRuleWhereSql, but only sub-rules on elementcode become
		// real conditions.
		StringBuffer sb = new StringBuffer();

		// An empty list gives " (1 = 1)". Entries are joined with single-spaced " or ", unlike the
		// double-spaced form in getRuleWhereSql.
		if (ruleguids.size() > 0) {
			for (int i = 0; i < ruleguids.size(); i++) {
				String whereSql;
				String ruleguid = ruleguids.get(i);
				if (ruleguid != null && ruleguid.trim().length() > 0) {
						RuleDTO rule = ruleDAO.getRule(ruleguid);
						if (rule == null) {
							whereSql = " (1 = 1) ";
						} else {
					    List<RuleSubDTO> ruleSubs = rule.getDetails();
						// The column is looked up again for every rule. When the element is not in
						// the table, the csid comes from an empty DicColumnDTO.
						DicColumnDTO column = getDicColumn(tableCode,elementcode);
						whereSql = getWhereSql(tableAlias, ruleSubs, elementcode,column.getCsid());
						}
				} else {
					whereSql = " (1 = 1) ";
				}
				
				if (i == ruleguids.size() - 1) {
					sb.append("(" + whereSql + ")");
				} else {
					sb.append("(" + whereSql + ")" + " or ");					
				}
			}
			
			return sb.toString();
			
		} else
			return " (1 = 1)";			
	}

	/**
	 * Renders one rule with only sub-rules whose element equals elementCode, ignoring case, as
	 * conditions on the outer row's GUID column. Every other sub-rule becomes a bracketed " 1 = 1
	 * " with its connector. Ordernums must be 0 to n-1, as in the dictionary-based variant.
	 */
	private String getWhereSql(String tableAlias, List<RuleSubDTO> ruleSubs, String elementCode,String csid) throws AppException {
		
		Map<Integer, RuleSubDTO> map = new HashMap<Integer, RuleSubDTO>();
		for (int i = 0; i < ruleSubs.size(); i++) {
			map.put(new Integer(ruleSubs.get(i).getOrdernum()),ruleSubs.get(i));
		}
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < map.size(); i++) {
			RuleSubDTO ruleSub = map.get(i);
			if (elementCode.toUpperCase().equals(ruleSub.getRuleelement().toUpperCase())) {
				// 转换成where语句
				RuleSqlDTO ruleSql = RuleUtil.toSQLDTO(ruleSub, null);

				if (ruleSub.getAccord().equals("1")) {
					List<RuleSubExDTO> ruleSubExs = ruleSub.getDetails();
					Map<Integer, RuleSubExDTO> mapExtend = new HashMap<Integer, RuleSubExDTO>();
					for (int j = 0; j < ruleSubExs.size(); j++) {
						mapExtend.put(new Integer(ruleSubExs.get(j).getOrdernum()),ruleSubExs.get(j));
					}
					List<RuleSqlDTO> ruleExSqls = new ArrayList<RuleSqlDTO>();
					for (int j = 0; j < mapExtend.size(); j++) {
						RuleSubExDTO ruleSubEx = mapExtend.get(j);
						RuleSqlDTO ruleExSql = RuleUtil.toSQLDTO(ruleSubEx, null);
						ruleExSqls.add(ruleExSql);
					}
					int t = new Random().nextInt(10);
					String exWhereSql = RuleSqlUtil.CollectionToSQL(ruleExSqls, "dbt_" + t);
					String dbTableName = "";
					//根据指标集查找表名
					IDataSetService dsService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");
					// The data set comes from the csid passed in, not from a column lookup inside
					// this method.
					DataSetDTO dataSet = dsService.getDataSetByGuid(csid);
					String tablecode = dataSet.getTablecode();
					if(tablecode==null||"".equals(tablecode)||"null".equals(tablecode)){
						dbTableName = "("+dataSet.get("datasource")+")";
					}else{
						DicTableDTO dicTable = dicQueryService.getDicTable(tablecode);
					dbTableName = dicTable.getDbtabname();
					}
					//如果表名不为空或者指标集类型为静态或动态则转换表名为视图名  转换规则是将_T_改为_V_
					if(dbTableName != "" && dbTableName != null && dataSet.getTypeguid().startsWith("1") || dataSet.getTypeguid().startsWith("2")){
						dbTableName = dbTableName.toUpperCase().replace("_T_", "_V_");
					}
					
					StringBuffer sbf = new StringBuffer();
					sbf.append("select 1 from ");
					sbf.append(dbTableName);
					sbf.append(" dbt_"+t );
					sbf.append(" where (");
					sbf.append(exWhereSql);
					sbf.append(") and ");
					sbf.append("dbt_"+t+".guid=");
					if (tableAlias != null && tableAlias.trim().length() != 0) {
						// Unlike the dictionary-based variant, the subquery joins on the outer
						// GUID column, not on the rule element.
						sbf.append(tableAlias + "." + "GUID");
					} else {
						sbf.append("GUID");
					}
					//将语句放入规则要素的值
					ruleSub.setTextValue(sbf.toString());
					ruleSql = RuleUtil.toSQLDTO(ruleSub, null);
					if (ruleSub.getLogicsymbol() != null && ruleSub.getLogicsymbol().trim().length() != 0) {
						String whereSql = (String) RuleSqlUtil.SQLDTOToSQL(ruleSql, false);
						sb.append(whereSql);
					} else {
						String whereSql = (String) RuleSqlUtil.SQLDTOToSQL(ruleSql, true);
						sb.append(whereSql);
					}
					continue;
				} else {
					//赋值GUID用于构造WHERE语句
					ruleSub.setRuleelement("GUID");
					ruleSql = RuleUtil.toSQLDTO(ruleSub, null);
					if (ruleSub.getLogicsymbol() != null && ruleSub.getLogicsymbol().trim().length() != 0) {
						String whereSql = (String) RuleSqlUtil.SQLDTOToSQL(ruleSql, false);
						sb.append(whereSql);
					} else {
						String whereSql = (String) RuleSqlUtil.SQLDTOToSQL(ruleSql, true);
						sb.append(whereSql);
					}
				}
            }else{       	   			
   						// Unmatched elements use the same " 1 = 1 " placeholder and connector
   						// rules as the dictionary-based variant.
   						if (ruleSub.getLogicsymbol() != null && ruleSub.getLogicsymbol().trim().length() != 0) {
   							if ("0".equals(ruleSub.getLogicsymbol())) {
   								if (ruleSub.getFrontbracket() != null&& ruleSub.getFrontbracket().trim().length() > 0) {
   									sb.append(ruleSub.getFrontbracket());
   								}
   								sb.append(" 1 = 1 ");
   								if (ruleSub.getBackbracket() != null && ruleSub.getBackbracket().trim().length() > 0) {
   									sb.append(ruleSub.getBackbracket());
   								}
   								sb.append(" and ");
   							} else {
   								if (ruleSub.getFrontbracket() != null&& ruleSub.getFrontbracket().trim().length() > 0) {
   									sb.append(ruleSub.getFrontbracket());
   								}
   								sb.append(" 1 = 1 ");
   								if (ruleSub.getBackbracket() != null && ruleSub.getBackbracket().trim().length() > 0) {
   									sb.append(ruleSub.getBackbracket());
   								}
   								sb.append(" or ");
   							}
   						}
   						else{
   							if (ruleSub.getFrontbracket() != null&& ruleSub.getFrontbracket().trim().length() > 0) {
									sb.append(ruleSub.getFrontbracket());
							}
							sb.append(" 1 = 1 ");
							if (ruleSub.getBackbracket() != null && ruleSub.getBackbracket().trim().length() > 0) {
								sb.append(ruleSub.getBackbracket());
							}
         			}
               }
		}
		return sb.toString();
	}
	
	/**
	 * 范围规则保存方法
	 */
	@SuppressWarnings("unchecked")
	public boolean saveRules(Map rules) throws RuAppException, AppException {
		// Calls the Map overload of the DAO's saveRule and returns its success flag.
		if(ruleDAO.saveRule(rules)){
			return true;
		}
			return false;
	}
	/**
	 * 范围规则组获得方法
	 */
	@SuppressWarnings("unchecked")
	public Map getRules(List<String> ruleGuids) throws RuAppException, AppException {
		// Returns the DAO's map for the given GUIDs without checking the list.
		return ruleDAO.getRuleList(ruleGuids);
	}
	
	public boolean deleteRules(List<String> ruleGuids) throws RuAppException, AppException {
	  // Deletes all listed rules through the DAO in one call; the list is passed on unchecked.
	  return ruleDAO.deleteRules(ruleGuids);
	}

	 
}
