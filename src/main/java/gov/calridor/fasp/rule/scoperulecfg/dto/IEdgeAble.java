/*
 * Lets one rule object report whether it has a downward edge to another object; RuScopeMainDTO
 * implements it.
 */
package gov.calridor.fasp.rule.scoperulecfg.dto;

/**
 * 判断本规则产生的上下文是否被目标规则的条件项引用，即是否存在指向目标规则的向下的边
 */
public interface IEdgeAble
{

    
    boolean existsEdge(Object to);    
    
}
