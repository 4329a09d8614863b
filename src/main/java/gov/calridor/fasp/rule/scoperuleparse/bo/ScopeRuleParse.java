package gov.calridor.fasp.rule.scoperuleparse.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.scoperulecfg.dto.RuScopeItemDTO;

/**
 * 范围解析规则处理类
 */
public class ScopeRuleParse {
	ScopeRuleParseOneLevel scopeRuleParseOneLevel;
	/**
	 * 根据范围条件生成Sql
	 * @param ruScopeItemDTO 范围项DTO
	 * @param tableAlias 别名
	 * @param tableCode  业务表代码
	 * @param userid 用户id
	 * @return Sql生成的字符串，多级表时为null
	 * @throws AppException 异常
	 */
	public String createSQLByScopeItem(RuScopeItemDTO ruScopeItemDTO,String tableAlias,String tableCode,int userid) throws AppException
	{   
		String sqlBuffer = null;
		ruScopeItemDTO.getElementcode().toUpperCase();
		//只处理单级表，单级表用scopeRuleParseOneLevel 生成Sql
		if (ruScopeItemDTO.isMultiLevel()==false)
		{   
			sqlBuffer = scopeRuleParseOneLevel.getOneLevelSql(ruScopeItemDTO,tableAlias,tableCode,userid,null);
		}
		return sqlBuffer;
	}
}
