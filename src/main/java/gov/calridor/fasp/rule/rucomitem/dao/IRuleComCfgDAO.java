package gov.calridor.fasp.rule.rucomitem.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;

import java.util.List;

/**
 * <p>Title: IRuleComCfgDAO.java</p>
 * <p>Description: 复合规则数据库访问辅助类接口</p>
 */

public interface IRuleComCfgDAO {
    /**
     * 根据规则ID，查询复合规则
     * @param RuleId：规则ID
     * @return 复合规则对象
     * @exception AppException：系统异常
     */
    public RuComMainDTO findRuComMainByID(int RuleId) throws AppException;

    /**
     * 查询所有复合规则配置项
     * @return List
     */
    public List findAllRuComItem();

    /**
     * 创建复合规则
     * @param rumain：复合规则对象
     * @return int：规则ID
     */
    public int create(RuComMainDTO rumain);

    /**
     * 修改复合规则
     * @param rumain：复合规则对象
     */
    public void update(RuComMainDTO rumain);

    /**
     * 删除复合规则
     * @param rumain：复合规则对象
     */
    public void delete(RuComMainDTO rumain);
}
