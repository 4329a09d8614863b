/*
 * Supplies the list of authorization definitions that the security definition factories read.
 */
package gov.calridor.fasp.sec.bpo;

import java.util.List;

public interface ISecurityDefinition
{
    /**
     * 获取授权控制的定义, 供授权控制定义工厂调用
     */
    public List getGrantSecurityDefinition();
}
