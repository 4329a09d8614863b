package gov.calridor.fasp.rule.rucomitem.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

/**
 * <p>Title: RuleComCfgDAO.java</p>
 * <p>Description: 复合规则数据库访问辅助类</p>
 */

public class RuleComCfgDAO extends CommonHibernateDAOSupport implements
        IRuleComCfgDAO {
    /**
     * 创建复合规则
     * @param rumain：复合规则DTO对象
     * @return int：复合规则id
     */
    public int create(RuComMainDTO rumain) {
        // Returns the id read back from the DTO after saveOrUpdate, so a newly generated key is
        // available only if the mapping writes it into comruleid.
        super.saveOrUpdate(rumain);
        return rumain.getComruleid();
    }

    /**
     * 删除复合规则
     * @param rumain RuComMainDTO
     */
    public void delete(RuComMainDTO rumain) {
        super.delete(rumain);
    }

    /**
     * 修改复合规则
     * @param rumain：复合规则DTO对象
     */
    public void update(RuComMainDTO rumain) {
        // Items removed from rucomlist are left with a null comruleid by this save, so the orphan
        // sweep below must run after it.
        super.saveOrUpdate(rumain);

        // 删除已脱离复合规则的配置项
        List list = this.getHibernateTemplate().find("from RuleComCfgDTO where comruleid is null");
        // Deletes every orphaned item in the table, not only those of this rule; an empty result
        // deletes nothing.
        this.getHibernateTemplate().deleteAll(list);
    }

    /**
     * 根据rule id查询复合规则
     * @param RuleId int
     * @throws AppException 
     * @return RuComMainDTO
     */
    public RuComMainDTO findRuComMainByID(int RuleId) throws AppException {
        // Wraps the id in an Integer because the lookup takes an object key.
        return (RuComMainDTO) get(RuComMainDTO.class, Integer.valueOf(RuleId), null);
    }

    /**
     * 查询所有的复合规则配置项
     * @return List
     */
    public List findAllRuComItem() {
        return find("from RuleComCfgDTO ");
    }
}
