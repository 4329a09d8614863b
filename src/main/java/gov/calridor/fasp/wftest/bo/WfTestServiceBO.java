/*
 * Serves a workflow test screen by calling the workflow service, the descriptor lookups and a
 * business DAO, then filtering or sorting what they return. doAction sends each test record
 * through the workflow one at a time. It then builds either a map of all fields or a map of the
 * fields that differ from the stored record. findActionByStep and findStepdescByUser sort their
 * results by a named property, and getJumbpedStep, findStartAction and findCancelAction filter the
 * result of findActionByStep. The five collaborators are injected through setters and must be set
 * before the methods that use them run.
 */
package gov.calridor.fasp.wftest.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.IWfService;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.IActionDescBPO;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.work.StepInfoDTO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.fasp.wftest.IWfTestService;
import gov.calridor.fasp.wftest.dao.IBusinessDAO;
import gov.calridor.fasp.wftest.dto.JumperDTO;
import gov.calridor.fasp.wftest.dto.ModifyInfoDTO;
import gov.calridor.fasp.wftest.dto.TestWFDataDTO;
import gov.calridor.framework.util.DTOUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 预算流程测试
 * 
 * 
 */
public class WfTestServiceBO implements IWfTestService {
  /**
   * Reads test records by a where clause. getTestData, getStartStepTestData and generateModifyInfo
   * all go through it.
   */
  private IBusinessDAO businessDAO;

  private IWfService wfService;

  private IWfDescBPO wfDescBPO;

  private IActionDescBPO actionDescBPO;

  private IPaService vchTypeService;

  /**
   * Keeps only voucher types with a nonzero flowtag. It returns null when the service returns
   * nothing, but returns an empty list when every type is filtered out.
   */
  public List findVchTypeList() throws AppException {
    List vchtypelist = vchTypeService.findVchTypeList("");
    if (vchtypelist != null && !vchtypelist.isEmpty()) {
      VoucherTypeDTO dto = null;
      Iterator it = vchtypelist.iterator();
      while (it.hasNext()) {
        dto = (VoucherTypeDTO) it.next();
        if (dto.getFlowtag() == 0) {
          // Removing through the iterator keeps the iteration valid; calling vchtypelist.remove
          // here would throw ConcurrentModificationException.
          it.remove();
          continue;
        }
      }
      return vchtypelist;
    } else {
      return null;
    }
  }

  /**
   * Each record gets firstflowid as its vchtypeid and then passes through the workflow service
   * alone. After the loop, every record in the list is handed to saveAllRecord or
   * saveModifyRecord, depending on the action's type.
   */
  public List doAction(int actionid, int accuser, List testWfDataList,
      int firstflowid) throws AppException {
    Iterator it = testWfDataList.iterator();
    while(it.hasNext()){
      TestWFDataDTO dto = (TestWFDataDTO)it.next();
      dto.setVchtypeid(firstflowid);
      // The sign of actionid is passed separately. The action description is looked up by the
      // absolute value to get its funcid, and actionid < 0 becomes the boolean argument.
      List list = wfService.doAction(actionDescBPO.find(Math.abs(actionid)).getFuncid().intValue(),
          actionid < 0, accuser, Collections.singletonList(dto));
      // Only the first context is read, so the service must return at least one element for each
      // single-record call.
      WfContextDTO context = (WfContextDTO)list.get(0);
      TestWFDataDTO dto2 = (TestWFDataDTO)context.getVoucher();
      dto2.getBillstatus();
    }

    //类型为2的动作生成全部字段的信息，其它动作只生成修改过的字段
    ActionDescDTO actionDTO = null;
    // Uses the same absolute-value lookup as the loop. The signed actionid is still what gets
    // passed to the save methods.
    if (actionid < 0) {
      actionDTO = actionDescBPO.find(-actionid);
    } else {
      actionDTO = actionDescBPO.find(actionid);
    }
    if (actionDTO.getType() == 2) {
      saveAllRecord(actionid, testWfDataList);
    } else {
      saveModifyRecord(actionid, testWfDataList);
    }

    return testWfDataList;
  }

  public List doActionOnly(int actionid, int accuser, int vouchertype,
      int billid) throws AppException {
    return null;
  }

  public List doActionWF(int wftype, int wfversion, int actionid, VoucherDTO uDTO)
      throws AppException {
    return null;
  }

  public List doActions(List arrInput, int actionid, int accuser)
      throws AppException {
    return null;
  }

  public List findProcess(int flowTag, int actionid, int stepcode, int accuser,
      List arr) throws AppException {
    return null;
  }

  public List findVoucherByAction(int flowTag, int menuId, int stepcode)
      throws AppException {
    return null;
  }

  public List findAction(int wftype, int wfversion, VoucherDTO uDTO)
      throws AppException {
    return null;
  }

  public List findActionByStep(int fromstepdescid, int wftype)
      throws AppException {
    List list = wfService.findActionByStep(fromstepdescid, wftype);
    // Sorts the service's list in place by actioncode. The list must be non-null and modifiable,
    // or Collections.sort throws.
    MyComparetor mc = new MyComparetor("actioncode");
    Collections.sort(list, mc);
    return list;
  }

  public void deleteAll(int menuid) throws AppException {
  }

  public boolean changeState(int firstflowid, byte state) throws AppException {
    return wfService.changeState(firstflowid, state);
  }

  public List findCurrentStepInfo(Date beginDate, Date endDate)
      throws AppException {
    return null;
  }

  public List findHistoryStepInfo(Date beginDate, Date endDate)
      throws AppException {
    return null;
  }

  public List findHistoryStep(int firstflowid) throws AppException {
    return wfService.findHistoryStep(firstflowid);
  }

  /**
   * Returns null when the step has no actions. It returns an empty list when none of the actions
   * qualify.
   */
  public List getJumbpedStep(int fromstepdescid, int wftype)
      throws AppException {
    List result = new ArrayList();
    ActionDescDTO actionDTO = null;
    JumperDTO jumper = null;
    List list = findActionByStep(fromstepdescid, wftype);
    if (list != null && !list.isEmpty()) {
      Iterator it = list.iterator();
      while (it.hasNext()) {
        actionDTO = (ActionDescDTO) it.next();
        //判断所返回的动作是否是跳转动作。
        if (actionDTO.getMainactiondescid() == null) {
          jumper = new JumperDTO();
          jumper.setActiondescid(actionDTO.getActiondescid());
          jumper.setActionname(actionDTO.getName());
          // Every qualifying action must have a source step, or getSrcstep() returns null and
          // these calls throw NullPointerException.
          jumper.setStepdescid(actionDTO.getSrcstep().getStepdescid());
          jumper.setStepname(actionDTO.getSrcstep().getName());
          result.add(jumper);
        }
      }
      return result;
    } else {
      return null;
    }
  }

  public List findJumpedVoucher(int flowTag, int fromstepdescid, int wftype)
      throws AppException {

    return wfService.findJumpedVoucher(0, fromstepdescid, wftype);
  }

  public void transferSteptoCurrentStep(List testWfDataList, int stepdescid,
      int processid) throws AppException {
    if (testWfDataList == null || testWfDataList.isEmpty()) {
      return;
    }
    List billList = new ArrayList();
    Iterator it = testWfDataList.iterator();
    while (it.hasNext()) {
      TestWFDataDTO dataDTO = (TestWFDataDTO) it.next();
      // Converts each billid through its string form. For example, billid 42 becomes "42" and then
      // Integer 42. A null or non-numeric billid throws NumberFormatException.
      billList.add(new Integer(new StringBuilder().append(
          dataDTO.getBillid()).toString()));
    }
    wfService.transferSteptoCurrentStep(billList, stepdescid, processid);
  }

  public List saveModifyRecord(int billid, int actionid, HashMap hm)
      throws AppException {
    return null;
  }

  /**
   * 生成测试数据中修改过的字段信息
   * 
   * @param actionid
   *          动作标识
   * @param newVoucherList
   *          更改后的对象列表
   * @throws AppException
   */
  public void saveModifyRecord(int actionid, List newVoucherList)
      throws AppException {
    // generateModifyInfo throws AppException when a record has no stored version, which stops the
    // loop at that record.
    Iterator it = newVoucherList.iterator();
    while (it.hasNext()) {
      TestWFDataDTO dto = (TestWFDataDTO) it.next();
      HashMap map = generateModifyInfo(dto);
      if (map.size() == 0) {
        continue;
      }
    }
  }

  /**
   * 生成测试数据中全部字段的信息
   * 
   * @param actionid
   *          动作标识
   * @param newVoucherList
   *          更改后的对象列表
   * @throws AppException
   */
  public void saveAllRecord(int actionid, List newVoucherList)
      throws AppException {
    Iterator it = newVoucherList.iterator();
    while (it.hasNext()) {
      TestWFDataDTO dto = (TestWFDataDTO) it.next();
      HashMap map = generateAllInfo(dto);
      if (map.size() == 0) {
        continue;
      }
    }
  }

  public WfDescDTO findRunWfDescByBilltype(int wftype) throws AppException {
    return wfDescBPO.findRunWfDescByBilltype(wftype);
  }

  public List findStepdescByUser(int wftype, int menuid) throws AppException {
    List list = wfService.findStepdescByUser(wftype, menuid);
    // Sorts the steps in place by stepcode, under the same non-null and modifiable precondition as
    // findActionByStep.
    MyComparetor mc = new MyComparetor("stepcode");
    Collections.sort(list, mc);
    return list;
  }

  public List findModifyRecord(int firstflowid, int stepdescid, int stepid)
      throws AppException {
    List result = new ArrayList();
    List list = null;
    if (list!=null&&!list.isEmpty()){
    Iterator it = list.iterator();
    while(it.hasNext()){
      HashMap map = (HashMap)it.next();
      ModifyInfoDTO mDTO = new ModifyInfoDTO();
      mDTO.setField(new StringBuilder().append(map.get("codename")).toString());
      mDTO.setNewValue(new StringBuilder().append(map.get("newvalue")).toString());
      mDTO.setOldValue(new StringBuilder().append(map.get("oldvalue")).toString());
     
      result.add(mDTO);
    }
    
    return result;
    }else{
      return null;
    }
  }

  public List findStepByBill(int billid) throws AppException{
    return null;
  }

  /**
   * Keeps the steps that are not done yet. It returns null when findStepByBill gives null or an
   * empty list.
   */
  public List findCurrentStepByBill(int billid) throws AppException {
    List list = findStepByBill(billid);
    if (list != null && !list.isEmpty()) {
      List currentList = new ArrayList();
      StepInfoDTO dto = null;
      Iterator it = list.iterator();
      while (it.hasNext()) {
        dto = (StepInfoDTO) it.next();
        if (!dto.isDone()) {
          currentList.add(dto);
        }
      }
      return currentList;
    } else {
      return null;
    }
  }

  /**
   * Keeps the completed steps, which is the complement of findCurrentStepByBill over the same
   * list.
   */
  public List findHistoricStepByBill(int billid) throws AppException {
    List list = findStepByBill(billid);
    if (list != null && !list.isEmpty()) {
      List historicList = new ArrayList();
      StepInfoDTO dto = null;
      Iterator it = list.iterator();
      while (it.hasNext()) {
        dto = (StepInfoDTO) it.next();
        if (dto.isDone()) {
          historicList.add(dto);
        }
      }
      return historicList;
    } else {
      return null;
    }
  }

  public List getTestData(String where) throws AppException {
    return businessDAO.findBdgList(where);
  }

  public List getStartStepTestData(int roleid, String where)
      throws AppException {
     // With roleid 3 and where "amt>0", the filter is " billstatus is null and vchtypeid =3  and
     // amt>0". A null where adds no extra condition, so only records with a null billstatus match.
     return businessDAO.findBdgList(" billstatus is null and vchtypeid ="+roleid+" "+(where==null?"":" and "+where));
  }

  public List updateTestData(List arr) throws AppException {
    return wfService.doProcess(arr);
  }

  public List findStartAction(int wfdescid, int menuid) throws AppException {
    List result = new ArrayList();
    // wfdescid is passed as the from-step id and menuid as the workflow type. Only actions whose
    // source step has type 3 are kept.
    List list = findActionByStep(wfdescid, menuid);
    if (list != null && !list.isEmpty()) {
      Iterator it = list.iterator();
      while (it.hasNext()) {
        ActionDescDTO actionDTO = (ActionDescDTO) it.next();
        if (actionDTO.getSrcstep() != null
            && actionDTO.getSrcstep().getType() == 3) {
          result.add(actionDTO);
        }
      }
      return result;
    } else {
      return null;
    }
  }

  public List findCancelAction(int wfdescid, int menuid) throws AppException {
    List result = new ArrayList();
    List list = findActionByStep(wfdescid, menuid);
    if (list != null && !list.isEmpty()) {
      Iterator it = list.iterator();
      while (it.hasNext()) {
        ActionDescDTO actionDTO = (ActionDescDTO) it.next();
        // Keeps actions with cancelflag set. It returns null when findActionByStep gives null or
        // an empty list.
        if (actionDTO.isCancelflag()) {
          result.add(actionDTO);
        }
      }
      return result;
    } else {
      return null;
    }
  }

  /**
   * 生成实体修改信息,包含所有信息
   * 
   * @param newDTO
   *          修改后的DTO实体
   * @return 返回HashMap<String,String>转换的Map实体
   * @throws AppException
   */
  HashMap generateAllInfo(TestWFDataDTO newDTO) throws AppException {
    HashMap map = new HashMap();
    String fieldname = null;
    String newValue = null;
    HashMap newMap = new HashMap();
    // The DTO is flattened into a property map by DTOUtil, and the map created on the line above
    // is replaced.
    newMap = DTOUtil.Object2HashMap(newDTO);
    Set keySet = newMap.keySet();
    Iterator keyit = keySet.iterator();
    while (keyit.hasNext()) {
      fieldname = new StringBuilder().append(keyit.next()).toString();
      // A null property value becomes the four-letter string "null" through StringBuilder.append,
      // so every field in the map has a non-null string value.
      newValue = new StringBuilder().append(newMap.get(fieldname)).toString();

      //去掉Wfcontext环境变量
      if (fieldname.equals("wfcontext")) {
        continue;
      }
      map.put(fieldname, newValue);
    }
    return map;
  }

  /**
   * 生成实体修改信息,只处理修改字段
   * 
   * @param newDTO
   *          修改后的DTO实体
   * @return 返回HashMap<String,String>转换的Map实体
   * @throws AppException
   */
  HashMap generateModifyInfo(TestWFDataDTO newDTO) throws AppException {
    HashMap map = new HashMap();
    String fieldname = null;
    String newValue = null;
    String oldValue = null;
    HashMap oldMap = null;
    HashMap newMap = new HashMap();

    // Loads the stored record with the same billid. The first match is taken as the version before
    // the change.
    List list = this.getTestData("billid =" + newDTO.getBillid());
    if (list != null && !list.isEmpty()) {
      TestWFDataDTO oldDTO = (TestWFDataDTO) list.get(0); //业务修改前的数据
      newMap = DTOUtil.Object2HashMap(newDTO);
      oldMap = DTOUtil.Object2HashMap(oldDTO);
      Set keySet = newMap.keySet();
      Iterator keyit = keySet.iterator();
      while (keyit.hasNext()) {
        fieldname = new StringBuilder().append(keyit.next()).toString();
        newValue = new StringBuilder().append(newMap.get(fieldname)).toString();
        // A key missing from the stored record's map also becomes "null", so it differs from any
        // real new value and is recorded.
        oldValue = new StringBuilder().append(oldMap.get(fieldname)).toString();

        if (fieldname.equals("wfcontext")) {
          continue;
        }

        //金额比较
        if (fieldname.equals("amt")) {
          //按数值比较金额，忽略末尾补零的差异
          BigDecimal oldbd = new BigDecimal(newValue);
          BigDecimal newbd = new BigDecimal(oldValue);
          // compareTo checks numeric value only, so "1.50" against "1.5" gives 0 and no entry is
          // added. Either value being "null" makes the BigDecimal constructor throw
          // NumberFormatException.
          if (newbd.compareTo(oldbd) != 0) {
            map.put(fieldname, newValue);
          }
          continue;
        }
        // All other fields are compared by their string forms, so only fields whose text changed
        // end up in the map.
        if (!newValue.equals(oldValue)) {
          map.put(fieldname, newValue);
        }
      }
      return map;
    } else {
      // Signals that the record no longer exists in storage, so there is nothing to diff against.
      throw new AppException( "0", "业务数据已被删除");
    }
  }

  public void setBusinessDAO(IBusinessDAO businessDAO) {
    this.businessDAO = businessDAO;
  }

  public void setVchTypeService(IPaService vchTypeService) {
    this.vchTypeService = vchTypeService;
  }

  public void setWfService(IWfService wfService) {
    this.wfService = wfService;
  }

  public void setWfDescBPO(IWfDescBPO wfDescBPO) {
    this.wfDescBPO = wfDescBPO;
  }

  public void setActionDescBPO(IActionDescBPO actionDescBPO){
    this.actionDescBPO=actionDescBPO;
  }
  
  

}
