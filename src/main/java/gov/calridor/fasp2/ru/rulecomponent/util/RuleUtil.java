/*
 * Converts rule data between forms. mapToRuleDTO turns a raw nested HashMap into a RuleDTO holding
 * RuleSubDTO rows and their RuleSubExDTO sub-rows. The two toSQLDTO overloads flatten one row or
 * sub-row into a RuleSqlDTO condition with brackets, field, operator, value and the joining
 * and/or. The static methods share no state, and a private instance helper fetches the dictionary
 * table query service from ServiceFactory by bean name.
 */
package gov.calridor.fasp2.ru.rulecomponent.util;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.table.service.DicTableQueryService;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSqlDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSubDTO;
import gov.calridor.fasp2.ru.rulecomponent.dto.RuleSubExDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RuleUtil {
	/**
	 * Instance field, so only instance methods such as getDicTableQueryService can log; the static
	 * converters do not log.
	 */
	private Log logger = LogFactory.getLog(RuleUtil.class);

    /**
     * 获取数据库码表服务
     * @return dictable service
     * @throws AppException 应用异常
     */
    private DicTableQueryService getDicTableQueryService()
            throws AppException {
        DicTableQueryService service = null;
        // A failure in the lookup or in the cast is logged with its stack trace and rethrown as an
        // AppException that carries only the message, so callers lose the original exception type.
        try {
            service = (DicTableQueryService) ServiceFactory
                    .getBean("fasp2.dictable.queryService");
        } catch (Exception ex) {
            logger.error("获取fasp2.dictable.queryService出现异常", ex);
            throw new AppException(ex.getMessage());
        }
        return service;
    }
    
	/**
	 * 将ruleSubDTO中的对象转换为SQLDTO
	 * 
	 * @param ruleSubDTO
	 * @param logicsymbol 不为null时覆盖明细中的逻辑与或
	 * @return RuleSqlDTO 包含查询条件的对象
	 */
	public static RuleSqlDTO toSQLDTO(RuleSubDTO ruleSubDTO, String logicsymbol) throws AppException {
		RuleSqlDTO ruleSqlDTO = new RuleSqlDTO();
		String ruleelement = ruleSubDTO.getRuleelement();
		ruleSqlDTO.setAccord(ruleSubDTO.getAccord());
		ruleSqlDTO.setDatatype(ruleSubDTO.getDatatype());
		ruleSqlDTO.setRuleelement(ruleelement);
		ruleSqlDTO.setTextvalue(ruleSubDTO.getTextvalue());
		// The row's logictype becomes the operator, and RuleSqlDTO.toString joins field, operator
		// and value with nothing between, e.g. field amt, logictype > and value 100 give amt>100.
		ruleSqlDTO.setOperator(ruleSubDTO.getLogictype());
		// A non-null logicsymbol replaces the row's own and/or, e.g. passing and overrides a
		// stored or, while null keeps the stored value.
		if(logicsymbol != null) {
			ruleSqlDTO.setLogical(logicsymbol);
		} else {
			ruleSqlDTO.setLogical(ruleSubDTO.getLogicsymbol());
		}
		ruleSqlDTO.setLbracket(ruleSubDTO.getFrontbracket());
		ruleSqlDTO.setRbracket(ruleSubDTO.getBackbracket());
		return ruleSqlDTO;
	}
	
	/**
	 * 将ruleSubExDTO中的对象转换为SQLDTO
	 * 
	 * @param ruleSubEx
	 * @param logicsymbol 不为null时覆盖明细中的逻辑与或
	 * @return RuleSqlDTO 包含查询条件的对象
	 */
	public static RuleSqlDTO toSQLDTO(RuleSubExDTO ruleSubEx, String logicsymbol) throws AppException {
		// Same mapping as the RuleSubDTO overload; RuleSqlDTO has no fields for table code or
		// ordering number, so neither is carried over.
		RuleSqlDTO ruleSqlDTO = new RuleSqlDTO();
		ruleSqlDTO.setRuleelement(ruleSubEx.getRuleelement());
		ruleSqlDTO.setAccord(ruleSubEx.getAccord());
		ruleSqlDTO.setDatatype(ruleSubEx.getDatatype());
		ruleSqlDTO.setTextvalue(ruleSubEx.getTextvalue());
		ruleSqlDTO.setOperator(ruleSubEx.getLogictype());
		if(logicsymbol != null) {
			ruleSqlDTO.setLogical(logicsymbol);
		} else {
			ruleSqlDTO.setLogical(ruleSubEx.getLogicsymbol());
		}
		ruleSqlDTO.setLbracket(ruleSubEx.getFrontbracket());
		ruleSqlDTO.setRbracket(ruleSubEx.getBackbracket());
		return ruleSqlDTO;
	}
	
	public static RuleDTO mapToRuleDTO(HashMap ruledata){
        String wheresql = (String)ruledata.get("wheresql");
        // The input key is oldWhereSql in camel case, while setOldWhereSql stores the value under
        // oldwheresql.
        String oldWhereSql = (String)ruledata.get("oldWhereSql");
        String name = (String)ruledata.get("name");
        // details must be a List of HashMap rows, one per condition, and the rows keep their list
        // order in the result.
        List tabledata = (List)ruledata.get("details");
         RuleDTO rule = new RuleDTO();
         List<RuleSubDTO> ruleSubs = new ArrayList<RuleSubDTO>();
         // A null or empty details list still yields a RuleDTO with an empty, non-null detail
         // list.
         if(tabledata!=null&& !tabledata.isEmpty()){
             for(int i = 0;i<tabledata.size();i++){
                 HashMap rs = (HashMap)tabledata.get(i);
                 RuleSubDTO ruleSub = new RuleSubDTO();
                 // ordernum, ruleelement, accord, logictype and textvalue are required, because
                 // toString on a missing value throws NullPointerException; any value type works,
                 // so an Integer ordernum of 1 becomes the string 1.
                 ruleSub.setOrdernum(rs.get("ordernum").toString());
                 // Brackets and logicsymbol are optional and default to an empty string when
                 // absent.
                 if(rs.get("frontbracket")==null){
                     ruleSub.setFrontbracket("");
                 }else{
                     ruleSub.setFrontbracket(rs.get("frontbracket").toString());
                 }
                 ruleSub.setRuleelement(rs.get("ruleelement").toString());
                 ruleSub.setAccord(rs.get("accord").toString());
                 ruleSub.setLogictype(rs.get("logictype").toString());
                 ruleSub.setTextValue(rs.get("textvalue").toString());
                 if(rs.get("backbracket")==null){
                     ruleSub.setBackbracket("");
                 }else{
                     ruleSub.setBackbracket(rs.get("backbracket").toString());
                 }
                 if(rs.get("logicsymbol")==null){
                     ruleSub.setLogicsymbol("");
                 }else{
                     ruleSub.setLogicsymbol(rs.get("logicsymbol").toString());
                 }
                 // Sub-conditions are read the same way but must be an ArrayList, otherwise the
                 // cast throws ClassCastException; when they are absent the row's details stay
                 // unset rather than empty.
                 List details = (ArrayList)rs.get("details");
                 if(details!=null){
                     List<RuleSubExDTO> ruleSubExs = new ArrayList<RuleSubExDTO>();
                       for(int j=0;j<details.size();j++){
                           HashMap exrs = (HashMap)details.get(j);
                           RuleSubExDTO ruleSubEx = new RuleSubExDTO();
                           ruleSubEx.setOrdernum(exrs.get("ordernum").toString());
                           if(exrs.get("frontbracket")==null){
                               ruleSubEx.setFrontbracket("");
                           }else{
                               ruleSubEx.setFrontbracket(exrs.get("frontbracket").toString());
                           }
                           ruleSubEx.setRuleelement(exrs.get("ruleelement").toString());
                           ruleSubEx.setAccord(exrs.get("accord").toString());
                           ruleSubEx.setLogictype(exrs.get("logictype").toString());
                           ruleSubEx.setTextValue(exrs.get("textvalue").toString());
                           if(exrs.get("backbracket")==null){
                               ruleSubEx.setBackbracket("");
                           }else{
                               ruleSubEx.setBackbracket(exrs.get("backbracket").toString());
                           }
                           if(exrs.get("logicsymbol")==null){
                               ruleSubEx.setLogicsymbol("");
                           }else{
                               ruleSubEx.setLogicsymbol(exrs.get("logicsymbol").toString());
                           }
                           ruleSubExs.add(ruleSubEx);
                       }
                     ruleSub.setDetails(ruleSubExs);                      
                 }
                 ruleSubs.add(ruleSub);
             }            
       }
         // Status is set to 1 whatever the input map holds.
         rule.setStatus("1");
         rule.setDetails(ruleSubs);
         rule.setWheresql(wheresql);
         rule.setOldWhereSql(oldWhereSql);
         // A missing name becomes an empty string, and a name value that is not a String throws
         // ClassCastException.
         rule.setName(ruledata.get("name")==null?"":(String)ruledata.get("name"));
         return  rule;
    }
}
