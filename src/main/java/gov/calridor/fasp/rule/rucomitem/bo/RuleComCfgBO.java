/*
 * Business layer for merge rules that hands storage to an injected DAO, which setRuleComCfgDAO
 * must supply before any call. It looks up a main rule by id to return it, to copy out its child
 * item list, or to delete it. The two-argument update replaces a rule by deleting the old one and
 * creating the new one.
 */
package gov.calridor.fasp.rule.rucomitem.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.rule.rucomitem.dao.IRuleComCfgDAO;
import gov.calridor.fasp.rule.rucomitem.dto.RuComMainDTO;
import gov.calridor.fasp.rule.rucomitem.dto.RuleComCfgDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RuleComCfgBO {
  private IRuleComCfgDAO ruleComCfgDAO = null;
  public void setRuleComCfgDAO(IRuleComCfgDAO ruleComCfgDAO) {
    this.ruleComCfgDAO = ruleComCfgDAO;
  }
  //查询合并规则
  public RuComMainDTO findRuComMainByID(int comruleid) throws AppException{    
    return ruleComCfgDAO.findRuComMainByID(comruleid);
  }
  //查询合并规则下的分项
  public List findRuleComItem(int comruleid) throws AppException{
    // Stays null when the rule is missing or has no items, so callers get null rather than an
    // empty list.
    List comItems=null;  
    RuComMainDTO rumain = ruleComCfgDAO.findRuComMainByID(comruleid);
    if(rumain!=null&&rumain.getRucomlist()!=null&&rumain.getRucomlist().size()>0){
      comItems=new ArrayList();
      RuleComCfgDTO item = null;
      Iterator ite = rumain.getRucomlist().iterator();
      while(ite.hasNext()){
        item = (RuleComCfgDTO)ite.next();
        comItems.add(item);
      }
      return comItems;
    }
    return comItems;
  }
  //新增合并规则
  public int create(RuComMainDTO ruComMainDTO) throws AppException{    
    return ruleComCfgDAO.create(ruComMainDTO);
  }
  //修改合并规则
  public void update(int comruleid, RuComMainDTO rumain) throws AppException{
    // Delete runs first and does nothing for an unknown id, in which case this acts as a plain
    // create; the id that create returns is discarded.
    delete(comruleid);
    create(rumain);
  }
  //修改合并规则
  public void update(RuComMainDTO rumain) throws AppException{
    ruleComCfgDAO.update(rumain);    
  }  
  //删除合并规则
  public void delete(int comruleid) throws AppException{
    RuComMainDTO ruComMainDTO = ruleComCfgDAO.findRuComMainByID(comruleid);
    if (ruComMainDTO == null) {
      return;
    }
    ruleComCfgDAO.delete(ruComMainDTO);
  }
  //查询所有合并规则
  public List findAllRuComItem() throws AppException{
    return ruleComCfgDAO.findAllRuComItem();
  }
}
