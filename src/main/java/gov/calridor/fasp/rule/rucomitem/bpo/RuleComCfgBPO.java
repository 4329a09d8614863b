/*
 * Service facade for merge rules: each public method writes one log line under the merge-rule
 * category and then forwards to the injected RuleComCfgBO, which setRuleComCfgBO must set first.
 */
package gov.calridor.fasp.rule.rucomitem.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.IComRuleCfgService;
import gov.calridor.fasp.rule.rucomitem.bo.RuleComCfgBO;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.framework.log.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class RuleComCfgBPO implements IComRuleCfgService{
  private RuleComCfgBO ruleComCfgBO = null;
 
  public void setRuleComCfgBO(RuleComCfgBO ruleComCfgBO) {
    this.ruleComCfgBO = ruleComCfgBO;
  }
  //查询合并规则主表
  public List findRuComMain(int comruleid) throws AppException{
    LogHelper.log("合并规则设置","查询合并规则");
    // Wraps the single lookup in a list; if the lookup returns null, the result is a one-element
    // list holding null rather than an empty list.
    List re=new ArrayList();
    re.add(ruleComCfgBO.findRuComMainByID(comruleid));
    return re;
  }
  //新增合并规则主表
  public int create(RuComMainDTO ruComMainDTO) throws AppException{
    LogHelper.log("合并规则设置","新增合并规则");
    return ruleComCfgBO.create(ruComMainDTO);

  }
  //删除合并规则
  public void delete(int comruleid) throws AppException{
    LogHelper.log("合并规则设置","删除合并规则");
    ruleComCfgBO.delete(comruleid);
  }
  //修改合并规则
  public void update(int comruleid, RuComMainDTO ruComMainDTO) throws AppException{
    LogHelper.log("合并规则设置","修改合并规则");
    // Goes through delete-then-create in the BO, whereas the one-argument update below calls the
    // DAO's update directly.
    ruleComCfgBO.update(comruleid, ruComMainDTO);
  }
  //查询合并规则明细
  public List findRuleComItem(int comruleid) throws AppException{
    LogHelper.log("合并规则设置","查询合并规则明细");
    // May return null when the rule has no items or does not exist.
    return ruleComCfgBO.findRuleComItem(comruleid);
  }
  //修改合并规则主表
  public void update(RuComMainDTO ruComMainDTO) throws AppException{
    LogHelper.log("合并规则设置","修改合并规则");
    ruleComCfgBO.update(ruComMainDTO);
  }
  //查询合并规则主表
  public RuComMainDTO findRuComMainByID(int comruleid) throws AppException{
    LogHelper.log("合并规则设置", "查询合并规则");
    return ruleComCfgBO.findRuComMainByID(comruleid);
  }

  public List findAllRuComItem() throws AppException{
    LogHelper.log("合并规则设置","查询合并规则");
    return ruleComCfgBO.findAllRuComItem();
  }
}
