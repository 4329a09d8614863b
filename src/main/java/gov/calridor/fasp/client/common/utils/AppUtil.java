/*
 * Builds WHERE-clause strings for voucher queries and copies bean properties between DTOs under
 * value-based rules. The step condition comes from the menu record and the workflow service. The
 * menu supplies its voucher type, param2 (mode) and param3 (other-operation list, optionally led
 * by a '-'-joined voucher type group). The workflow service supplies pending operations per step
 * and status, next steps and per-step wait conditions. The createAllWhere overloads and
 * createAllWhereForMutiVch join the step, data-right, caller and SQLDTO parts with MergeWhere,
 * which adds ' and ' only between non-empty parts. Services are injected through setters and must
 * be set before the methods using them run; users are read from SecureUtil on every call.
 */
package gov.calridor.fasp.client.common.utils;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.data.IDataRightBPO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.client.common.dao.VouDAO;
import gov.calridor.fasp.client.common.dto.VouDTO;
import gov.calridor.fasp.gl.service.dto.BaseDTO;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.VoucherTypeBPO;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.step.IStepDescBPO;
import gov.calridor.fasp.wf.step.StepDescBPO;
import gov.calridor.fasp.wf.work.IWfBPO;
import gov.calridor.framework.util.SQLDTO;
import gov.calridor.framework.util.SQLUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;
import org.springframework.beans.BeansException;
import org.springframework.beans.MutablePropertyValues;
import org.springframework.beans.PropertyValue;
import org.springframework.remoting.RemoteAccessException;

/**
 * Keeps only injected services as fields; each builder reads the menu, users and workflow data
 * afresh on every call.
 */
public class AppUtil {

	/**
	 * Used only to read a step's type; steps of type 3 are dropped from the status condition
	 * unless createView is set (param2 '2').
	 */
	private IStepDescBPO stepDescBPO;

	/**
	 * Resolves the running workflow template of a voucher type; its id, or 0 when none runs,
	 * scopes the action lookups for next steps.
	 */
	private IWfDescBPO wfDescBPO;
	/**
	 * Supplies the actions of an operation type within a template, used to decide whether a next
	 * step's cancel operation is shown to the user.
	 */
	private ActionDescBO actionDescBO;
	/**
	 * Supplies pending operations per voucher type, step and status, the next steps reachable from
	 * a set of steps, and per-step wait conditions.
	 */
	private IWfBPO wfBPO;
	/**
	 * Maps voucher type ids to table names and returns the steps a user may see for a voucher
	 * code.
	 */
	private VouDAO vouDAO;
	private IDataRightBPO dataRightBPO;
	/**
	 * Loads the menu whose voucher type, param2 and param3 drive the step condition.
	 */
	private IMenuBPO menuBPO;
	/**
	 * Package-visible and null until injected; only the voucher-type group path of
	 * createStepidHQLWhereForMutiVch reads it, so that path needs it set.
	 */
	VoucherTypeBPO voucherTypeBPO = null;

	/**
	 * 根据菜单得到当前授权用户的数据权限条件<br>
	 * 
	 * @param menuID
	 *            菜单编号
	 * @param tableName
	 *            表名
	 * @return 数据权限SQL条件
	 */
	public String createDataRightHQLWhere(int menuID, String tableName) throws AppException {

		// A non-positive menu id adds no data-right restriction, and the auth-user check below is
		// then skipped too.
		if (menuID <= 0) {
			return "";
		}
		
		String dataWhere = null;
		// The authorized user is required because the data-right lookup is keyed by that user's
		// accuserid.
		if (SecureUtil.getAuthUser() == null)
			throw new RemoteAccessException("lost user info!");
		
		// Passes the fixed alias 't', the same alias findWaitCondition uses.
		dataWhere = dataRightBPO.findUserDataRightByMenu(menuID, SecureUtil.getAuthUser().getAccuserid(), 't', tableName);
		return dataWhere;
	}

	/**
	 * Builds the workflow part of the WHERE clause for stepidList, a list of maps each holding a
	 * 'stepid'. For param2 '0' or '2', each step with pending operations yields '( billstatus = S
	 * and ( ( sql) or ( cancelsql) ) )', OR-ed together. Any other param2 gives just 'billstatus
	 * in (...)'. A non-empty result is wrapped in '( ... )'.
	 */
	public String createStepidHQLWhere(int menuID, List sqlDTOs,
			List stepidList) throws AppException {
		// Either guard returns an empty condition, which MergeWhere then omits.
		if (menuID <= 0)
			return "";
		if (stepidList == null || stepidList.size() <= 0)
			return "";
		MenuDTO menuDTO = menuBPO.findMenubyMenuid(menuID);
		// Both users are read; when accuserid is 0 the clauses below fall back to the login
		// userid.
		int userid = SecureUtil.getCurrentUser().getUserid();
		int accuserid = SecureUtil.getAuthUser().getAccuserid();
		// Kept as a String because billmap and the table-name map are keyed by the string form;
		// without a menu voucher type it stays "0".
		String vchtypeid = "0";
		if(menuDTO != null && menuDTO.getVchtypeid() != null)
			vchtypeid = menuDTO.getVchtypeid().toString();
		
		List vchtypids = new ArrayList();

		vchtypids.add(new Integer(vchtypeid));
		
		//根据单据id得到工作流模板ID
		WfDescDTO wfdesc = wfDescBPO.findRunWfDescByBilltype(new Integer(vchtypeid));
		// 0 stands for no running template and is passed on unchanged to the action lookup for
		// next steps.
		int wfdescid = wfdesc == null ? 0 : wfdesc.getWfdescid();
		
		// param2 selects the mode: '0' and '2' build per-status conditions, '2' also sets
		// createView, and any other value takes the plain billstatus-in branch.
		String menuType = "0";
		if(menuDTO != null && menuDTO.getParam2() != null)
			menuType = menuDTO.getParam2();
		
		String otherOperattype = "0";
		if(menuDTO != null && menuDTO.getParam3() != null)
			otherOperattype = menuDTO.getParam3();
		// param3 is a comma list compared with getOperattype() as strings; e.g. '5,9' gives
		// ['5','9'] and the default '0' gives ['0'].
		List otherOperattypeList = Arrays.asList(otherOperattype.split(","));
		
		String querysql = "";
		boolean todoFire = false;
		
		//查询时所有相关的步骤都要走这里，加上已处理和已办结的XXX不看的条件
		if(menuType.equals("0") || menuType.equals("2")) {
			// A missing table name is handled by findWaitCondition, which falls back to
			// T_GLBDGCTRL.
			String tableName = (String)vouDAO.getVoucherTableName().get(vchtypeid);
			// StepToSql maps step id strings to a wait condition that restricts a step's open
			// clauses when createView is off.
			HashMap StepToSql = findWaitCondition(userid, accuserid, vchtypids, tableName);
			
			if(sqlDTOs == null)
				sqlDTOs = new ArrayList();
			
			//条件里同时有单据类型、状态和步骤时，视为可以执行toDo然后点击fire
			boolean hasVch = false;
			boolean hasStepid = false;
			boolean hasStatus = false;
			for (int m = 0; m < sqlDTOs.size(); m++) {
				SQLDTO sqlDTO = (SQLDTO)sqlDTOs.get(m);
				if(sqlDTO.getItem().equals("vchtypeid"))
					hasVch = true;
				else if(sqlDTO.getItem().equals("wfstatus"))
					hasStatus = true;
				else if(sqlDTO.getItem().equals("billstatus"))
					hasStepid = true;
			}
			todoFire = hasVch && hasStatus && hasStepid;
			
			List vchtypeids = new ArrayList();
			boolean createView = false;
			vchtypeids.add(new Integer(vchtypeid));
			List canDoStepidList = new ArrayList();
			List checkStepidList = new ArrayList();
			List canDoStepidListString = new ArrayList();
			// Pending operations are looked up for the authorized user, not the login user.
			HashMap canDoOperator = wfBPO.findWaitOperate(accuserid, vchtypeids);
			// billmap is keyed by step id string, then by status, each status holding a list of
			// OperatTypeDTO; a voucher type without an entry yields an empty query.
			HashMap billmap = (HashMap)canDoOperator.get(vchtypeid);
			if(billmap == null)
				return querysql;
			
			// This branch only runs for '0' or '2', so createView is true exactly when param2 is
			// '2'.
			if(!createView && menuType.endsWith("2")) {
				createView = true;
			}

			//先把能走的步骤都加入到新的List中，便于再去得到下一步
			for (int i = 0; i < stepidList.size(); i++) {
				String stepid = ((HashMap)stepidList.get(i)).get("stepid").toString();
				int type = new Integer(stepDescBPO.find(Integer.parseInt(stepid)).getType());
				//如果是不生成单据的步骤，当不用下拉框查询时是不加载这种步骤的
				if(!createView && type == 3)
					continue;
				
				// Only steps with at least one pending status are kept; canDoStepidList holds maps
				// for findCanOperateNextStep, while the other two lists hold the ids as strings.
				HashMap statusmap =(HashMap)billmap.get(stepid);
				if(statusmap == null || statusmap.size() <= 0)
					continue;

				HashMap hashmap = new HashMap();
				hashmap.put("stepid", stepid);
				canDoStepidList.add(hashmap);
				canDoStepidListString.add(stepid);
				checkStepidList.add(stepid);
			}
			
			// Next steps not already kept become link steps; e.g. kept [5,7] and next [7,9] give
			// linkList [9], and the loop below walks 5, 7, 9.
			List nextList = wfBPO.findCanOperateNextStep(canDoStepidList);
			List linkList = new ArrayList();
			for (int i = 0; i < nextList.size(); i++) {
				String stepid = ((HashMap)nextList.get(i)).get("stepid").toString();
				if(!canDoStepidListString.contains(stepid))
					linkList.add(stepid);
			}
			canDoStepidListString.addAll(linkList);
			
			// Returns the empty query when there is neither a kept step nor a next step.
			if(canDoStepidListString == null || canDoStepidListString.size() <= 0)
				return querysql;

			for (int i = 0; i < canDoStepidListString.size(); i++) {
				String stepid = canDoStepidListString.get(i).toString();
				boolean isLinekStepid = linkList.contains(stepid);

				// A link step without its own billmap entry contributes nothing.
				HashMap statusmap =(HashMap)billmap.get(stepid);
				
				if(statusmap == null)
					continue;
				
				// sql collects clauses open to everyone or the creator, and cancelsql collects
				// clauses tied to a user column.
				String newquerysql = "( billstatus = " + stepid + " and ( ";
				String sql = "";
				String cancelsql = "";
				// Status order follows the HashMap, so clause order within a step is not fixed;
				// the OR result is unchanged.
				Iterator it = statusmap.keySet().iterator();
				while(it.hasNext()) {
					String status = it.next().toString();
					List operatorList = (List)statusmap.get(status);
					for (int a = 0; a < operatorList.size(); a++) {
						OperatTypeDTO operator = (OperatTypeDTO)operatorList.get(a);
						
						//如果是下一步, 只管取消操作就行了，退回步骤不管是谁都可以看到，其他的都忽略。
						//如果是撤办的话，就只有操作人能看到
						if(isLinekStepid && !operator.isCancel())
							continue;
						
						// name picks the clause. null sends the status to sql. The string 'null'
						// writes a clause comparing a NULL literal, which under SQL's three-valued
						// logic matches no row. Any other value compares that column with the user
						// id.
						String name = null;
						//如果有作废操作，任何状态都默认有这个条件
						if(operator.getOperattype() == 17)
							continue;
						
						if(createView) {
							if(!isLinekStepid){
								if(otherOperattypeList.contains(operator.getOperattype() + "") && !operator.isCancel())
									name = null;
								else
									name = "creater";
							}
							else {
								if(operator.isCancel()) {
									//如果是退回状态即使是下一步骤，原操作人也能看到XXX的退回按钮
									//如果是已提交、已提交(增加检查))，原操作人也能看到撤办按钮,已审核也能撤办
									//其他撤办操作只有原操作人能撤办
									if(status.equals("02"))
										name = "userid";
									else if(otherOperattypeList.contains(operator.getOperattype() + ""))
										name = "userid";
									else
										//创建人不为任何人
										name = "null";
								}									
							}
						}
						else {
							
							//如果是办结或者流转，就去掉后面的
							if(operator.getOperattype() == 2 ||
									operator.getOperattype() == 3)
								continue;
							
							// The user sees a link step's cancel only if some action of that type
							// ends in this status and starts from a kept step. The first match
							// stops the loop. e.g. actions ending '03' from step 5 and '04' from
							// step 8, with status '04' and kept [5,8], end with 'userid'.
							if(isLinekStepid){
								List actions = actionDescBO.findActionByOperattype(wfdescid, operator.getOperattype());
								if(actions == null || actions.size() == 0)
									/**** 只要查询，这个状态不加这个操作员 *****/
									name = "null";
								else{
									for (int m = 0; m < actions.size(); m++) {
										ActionDescDTO action = (ActionDescDTO)actions.get(m);

										String starstatus = action.getEndstatus();
										String endStep = action.getSrcstep().getStepdescid() + "";
										if(status.equals(starstatus) && checkStepidList.contains(endStep)){
											//如果是同一状态，只需要判断这个状态就可以了
											name = "userid";
											break;
										}else{
											/**** 如果是多个下一步，只要和目标状态不符合就不能看这个操作员 *****/
											name = "null";
											continue;
										}
									}
								}									
							}else{
								
								//如果是同一环节，只有撤办看自己的，窗体模式退回不看自己的
								if(operator.isCancel() && operator.getOperattype() != 12)
									name = "userid";
							}
						}
						
						// The user column is compared with accuserid when it is positive,
						// otherwise with the login userid.
						if(name != null){
							if(name.equals("null"))
								cancelsql = cancelsql + "( wfstatus = '" + status + "' and " + name + " = " + "000000" + " ) or ";
							else
							if(accuserid > 0)
								cancelsql = cancelsql + "( wfstatus = '" + status + "' and " + name + " = " + accuserid + " ) or ";
							else
								cancelsql = cancelsql + "( wfstatus = '" + status + "' and " + name + " = " + userid + " ) or ";
						}
						//创建人为所有人
						else {
							// In view mode the open clause still restricts creater to the user;
							// outside it the status alone is enough.
							if(createView) {
								if(accuserid > 0)
									sql = sql + "( wfstatus = '" + status + "' and " + "creater" + " = " + accuserid + " ) or ";
								else
									sql = sql + "( wfstatus = '" + status + "' and " + "creater" + " = " + userid + " ) or ";
							}
							else
								sql = sql + "( wfstatus = '" + status + "' ) or ";
						}
					}
				}
				
				// An empty side becomes '1!=1' so the '( sql) or ( cancelsql)' frame stays valid
				// SQL.
				if(cancelsql.equals(""))
					cancelsql = "1!=1 or ";
				if(sql.equals(""))
					sql = "1!=1 or ";

				//按条件查询并且可以看toDo，加入特殊过滤条件
				if(todoFire)
					cancelsql = "1!=1 or ";
				// Outside view mode the open clauses are ANDed with the step's wait condition; a
				// step without one gets '1!=1', so only its cancel clauses can match.
				if(!createView) {
					String condition = null;
					if(StepToSql != null)
						condition = (String)StepToSql.get(stepid);
					if(condition != null) {
						// Cutting three characters removes the trailing 'or ' and keeps its space,
						// e.g. "( wfstatus = '01' ) or " becomes "( wfstatus = '01' ) ".
						sql = sql.substring(0, sql.length() - 3);
						sql = "( " + sql + ") and ( " + condition + ") ";
					}else {
						sql = sql.substring(0, sql.length() - 3);
						sql = "( " + sql + ") and ( 1!=1 ) ";
					}
					cancelsql = cancelsql.substring(0, cancelsql.length() - 3);
				}
				else {
					sql = sql.substring(0, sql.length() - 3);
					cancelsql = cancelsql.substring(0, cancelsql.length() - 3);
				}

				querysql = querysql + newquerysql + "( " + sql + ") or ( " + cancelsql + ") " + ") ) or ";
			}
			// Removes the last 'or ' after the final step; with no step written the query stays
			// empty.
			if(querysql.length() >0)
			    querysql = querysql.substring(0, querysql.length() - 3); 
		}
		else {
			// Appends the next steps to the caller's own stepidList, so the caller sees the longer
			// list afterwards; e.g. [5,7] with next [9] gives 'billstatus in (5,7,9)'.
			List nextList = wfBPO.findCanOperateNextStep(stepidList);
			stepidList.addAll(nextList);
			if(stepidList != null && stepidList.size() > 0){
				querysql = "billstatus in (";
				for (int i = 0; i < stepidList.size(); i++) {
					querysql = querysql + ((HashMap)stepidList.get(i)).get("stepid").toString() + ",";
				}
				querysql = querysql.substring(0, querysql.length() - 1);
				querysql = querysql + ")";			
			}
		}
		querysql = querysql.trim();
		// Wrapping keeps the inner ORs grouped when MergeWhere ANDs this with other parts.
		return querysql.equals("") ? querysql : "( " + querysql + " )"; 
	}

	/**
	 * 
	 * <p>createAllWhereForMutiVch</p>
	 *
	 * <p>批量查询等的查询条件</p>
	 * 
	 * @param stepidList
	 * @return
	 * @throws AppException
	 */
	public String createAllWhereForMutiVch(int menuID, List stepidList, String sqlWhere, String tableName) throws AppException {
		// Step condition first, then data rights, then sqlWhere, each joined with ' and ' only
		// when both sides are non-empty.
		return this.MergeWhere(this.MergeWhere(this.createStepidHQLWhereForMutiVch(menuID, null, stepidList), this.createDataRightHQLWhere(menuID, tableName)), sqlWhere);
	}
	
	/**
	 * Handles a param3 of the form 'group,types', where group lists voucher type ids joined by
	 * '-'. Each group member gets its own condition from the five-argument overload, and so does
	 * the menu's own type when it is outside the group; these are OR-ed. Any other param3 falls
	 * back to createStepidHQLWhere.
	 */
	public String createStepidHQLWhereForMutiVch(int menuID, List sqlDTOs,
			List stepidList) throws AppException {
		MenuDTO menuDTO = menuBPO.findMenubyMenuid(menuID);
		// Seeding with '1=0' lets every part be appended with ' or ' and makes the result match
		// nothing when no part yields a condition.
		StringBuffer querysqlString = new StringBuffer(" ( 1=0 ");
		
		//================= 自定义菜单单据类型 =====================
		String vchtypeid = "0";
		if(menuDTO != null && menuDTO.getVchtypeid() != null)
			vchtypeid = menuDTO.getVchtypeid().toString();
		
		//===================用户ID============================
		int userid = SecureUtil.getCurrentUser().getUserid();//当前登陆人
		int accuserid = SecureUtil.getAuthUser().getAccuserid();//查看数据的人员
		// A non-zero accuserid replaces userid, so per-type step lists are fetched for the
		// authorized user.
		if(accuserid != 0){
			//如果有授权人员，则查询数据的人员为授权人员
			userid = accuserid;
		}

		String otherOperattype = "0";
		if(menuDTO != null && menuDTO.getParam3() != null){
			otherOperattype = menuDTO.getParam3(); //查询时，操作下拉框：  其他操作：范围之外
			List otherOperattypeList = Arrays.asList(otherOperattype.split(","));
			//param3按逗号分为两段时，第一段是用'-'连接的一组单据类型
			if(otherOperattype.split(",").length == 2){
				// e.g. param3 '31-32,5' gives the group ['31','32'] and otherOperattypeList
				// ['31-32','5'], which is passed whole to each per-type call.
				List vchtypeList = Arrays.asList(String.valueOf(otherOperattypeList.get(0)).split("-"));
				if(vchtypeList.contains(vchtypeid)){
					//如果包括当前单据类型
					for(int i = 0; i < vchtypeList.size(); i++){
						//得到一组单据
						vchtypeid = (String)vchtypeList.get(i);
						// Each group member's step list comes from vouDAO for its voucher code
						// instead of the caller's stepidList.
						String vouchTypeCode = voucherTypeBPO.findVchTypeByID(vchtypeid).getVchcode();
						//根据登陆人和单据类型，得到有权限可看的单据
						stepidList = this.vouDAO.getSeptidDataRight(vouchTypeCode, userid);
						//获得一个单据的where条件
						String sqlwhere = this.createStepidHQLWhereForMutiVch(menuID, sqlDTOs, stepidList, vchtypeid, otherOperattypeList);
						// Types with no condition are left out instead of adding an empty '( )'.
						if(sqlwhere == null || "".equals(sqlwhere)){
							continue;
						}
						querysqlString.append(" or ( ").append(sqlwhere).append(" ) ");
					}
				}else{
					//当前单据类型不在这一组中
					//======当前单据类型===========
					String sqlwhere = this.createStepidHQLWhereForMutiVch(menuID, sqlDTOs, stepidList, vchtypeid, otherOperattypeList);
					if(sqlwhere != null && !"".equals(sqlwhere)){
						querysqlString.append(" or ( ").append(sqlwhere).append(" ) ");
					}
					
					//======组内的单据类型===========
					for(int i = 0; i < vchtypeList.size(); i++){
						vchtypeid = (String)vchtypeList.get(i);
						String vouchTypeCode = voucherTypeBPO.findVchTypeByID(vchtypeid).getVchcode();
						//根据登陆人和单据类型，得到有权限可看的单据
						stepidList = this.vouDAO.getSeptidDataRight(vouchTypeCode, userid);
						//获得一个单据的where条件
						sqlwhere = this.createStepidHQLWhereForMutiVch(menuID, sqlDTOs, stepidList, vchtypeid, otherOperattypeList);
						
						if(sqlwhere == null || "".equals(sqlwhere)){
							continue;
						}
						querysqlString.append("  or ( ").append(sqlwhere).append(" )");
					}
				}
				// The grouped result is not trimmed and starts with a space; MergeWhere trims it
				// when merging.
				return querysqlString.append(" ) ").toString();
			}
			
		}
		// Reached when param3 is absent or does not split into exactly two comma parts.
		return this.createStepidHQLWhere(menuID, null, stepidList);
	}
	
	/**
	 * 
	 * <p>createStepidHQLWhereForMutiVch</p>
	 *
	 * <p>批量查询根据 单据类型得到此单据类型的where条件</p>
	 * 
	 * @param menuID					菜单编号
	 * @param vchtypeid					单据类型
	 * @param otherOperattypeList		范围之外的操作类型下拉框（其他操作）
	 * @return where条件
	 * @throws AppException
	 */
	public String createStepidHQLWhereForMutiVch(int menuID, List sqlDTOs,
			List stepidList, String vchtypeid, List otherOperattypeList) throws AppException {
		// Same steps as createStepidHQLWhere, but the voucher type and param3 list come from the
		// caller; menuID still supplies param2.
		if (menuID <= 0)
			return "";
		if (stepidList == null || stepidList.size() <= 0)
			return "";
		MenuDTO menuDTO = menuBPO.findMenubyMenuid(menuID);
		int userid = SecureUtil.getCurrentUser().getUserid();//当前登陆人
		int accuserid = SecureUtil.getAuthUser().getAccuserid();//查看数据的人员
		List vchtypids = new ArrayList();
		// vchtypeid must be a decimal integer string, since new Integer throws
		// NumberFormatException otherwise.
		vchtypids.add(new Integer(vchtypeid));
		
		//根据单据id得到工作流模板ID
		WfDescDTO wfdesc = wfDescBPO.findRunWfDescByBilltype(new Integer(vchtypeid));
		int wfdescid = wfdesc == null ? 0 : wfdesc.getWfdescid();
		
		String menuType = "0";
		if(menuDTO != null && menuDTO.getParam2()!= null)
			menuType = menuDTO.getParam2();
		String querysql = "";
		boolean todoFire = false;
		//查询时所有相关的步骤都要走这里，加上已处理和已办结的XXX不看的条件
		if(menuType.equals("0") || menuType.equals("2")) {
			// Table name, wait conditions and billmap are looked up by the vchtypeid argument, so
			// each group member is matched against its own data.
			String tableName = (String)vouDAO.getVoucherTableName().get(vchtypeid);
			HashMap StepToSql = findWaitCondition(userid, accuserid, vchtypids, tableName);
			
			if(sqlDTOs == null)
				sqlDTOs = new ArrayList();
			
			//条件里同时有单据类型、状态和步骤时，视为可以执行toDo然后点击fire
			boolean hasVch = false;
			boolean hasStepid = false;
			boolean hasStatus = false;
			for (int m = 0; m < sqlDTOs.size(); m++) {
				SQLDTO sqlDTO = (SQLDTO)sqlDTOs.get(m);
				if(sqlDTO.getItem().equals("vchtypeid"))
					hasVch = true;
				else if(sqlDTO.getItem().equals("wfstatus"))
					hasStatus = true;
				else if(sqlDTO.getItem().equals("billstatus"))
					hasStepid = true;
			}
			todoFire = hasVch && hasStatus && hasStepid;
			
			List vchtypeids = new ArrayList();
			boolean createView = false;
			vchtypeids.add(new Integer(vchtypeid));
			List canDoStepidList = new ArrayList();
			List checkStepidList = new ArrayList();
			List canDoStepidListString = new ArrayList();
			HashMap canDoOperator = wfBPO.findWaitOperate(accuserid, vchtypeids);
			// An empty result here lets the grouping caller skip this voucher type.
			HashMap billmap = (HashMap)canDoOperator.get(vchtypeid);
			if(billmap == null)
				return querysql;
			
			if(!createView && menuType.endsWith("2")) {
				createView = true;
			}
			//先把能走的步骤都加入到新的List中，便于再去得到下一步
			for (int i = 0; i < stepidList.size(); i++) {
				String stepid = ((HashMap)stepidList.get(i)).get("stepid").toString();
				int type = new Integer(stepDescBPO.find(Integer.parseInt(stepid)).getType());
				//如果是不生成单据的步骤，当不用下拉框查询时是不加载这种步骤的
				if(!createView && type == 3)
					continue;
				
				HashMap statusmap =(HashMap)billmap.get(stepid);
				if(statusmap == null || statusmap.size() <= 0)
					continue;

				HashMap hashmap = new HashMap();
				hashmap.put("stepid", stepid);
				canDoStepidList.add(hashmap);
				canDoStepidListString.add(stepid);
				checkStepidList.add(stepid);
			}
			
			List nextList = wfBPO.findCanOperateNextStep(canDoStepidList);
			List linkList = new ArrayList();
			for (int i = 0; i < nextList.size(); i++) {
				String stepid = ((HashMap)nextList.get(i)).get("stepid").toString();
				if(!canDoStepidListString.contains(stepid))
					linkList.add(stepid);
			}
			canDoStepidListString.addAll(linkList);
			
			if(canDoStepidListString == null || canDoStepidListString.size() <= 0)
				return querysql;

			for (int i = 0; i < canDoStepidListString.size(); i++) {
				String stepid = canDoStepidListString.get(i).toString();
				boolean isLinekStepid = linkList.contains(stepid);

				HashMap statusmap =(HashMap)billmap.get(stepid);
				
				if(statusmap == null)
					continue;
				
				String newquerysql = "( billstatus = " + stepid + " and ( ";
				String sql = "";
				String cancelsql = "";
				Iterator it = statusmap.keySet().iterator();
				while(it.hasNext()) {
					String status = it.next().toString();
					List operatorList = (List)statusmap.get(status);
					for (int a = 0; a < operatorList.size(); a++) {
						OperatTypeDTO operator = (OperatTypeDTO)operatorList.get(a);
						
						//如果是下一步, 只管取消操作就行了，退回步骤不管是谁都可以看到，其他的都忽略。
						//如果是撤办的话，就只有操作人能看到
						if(isLinekStepid && !operator.isCancel())
							continue;
						
						String name = null;
						//如果有作废操作，任何状态都默认有这个条件
						if(operator.getOperattype() == 17)
							continue;
						
						if(createView) {
							if(!isLinekStepid){
								if(otherOperattypeList.contains(operator.getOperattype() + "") && !operator.isCancel())
									name = null;
								else
									name = "creater";
							}
							else {
								if(operator.isCancel()) {
									//如果是退回状态即使是下一步骤，原操作人也能看到XXX的退回按钮
									//如果是已提交、已提交(增加检查))，原操作人也能看到撤办按钮,已审核也能撤办
									//其他撤办操作只有原操作人能撤办
									if(status.equals("02"))
										name = "userid";
									else if(otherOperattypeList.contains(operator.getOperattype() + ""))
										name = "userid";
									else
										//创建人不为任何人
										name = "null";
								}									
							}
						}
						else {
							
							//如果是办结或者流转，就去掉后面的
							if(operator.getOperattype() == 2 ||
									operator.getOperattype() == 3)
								continue;
							
							if(isLinekStepid){
								// Actions are looked up in this type's own running template, with
								// wfdescid 0 when none runs.
								List actions = actionDescBO.findActionByOperattype(wfdescid, operator.getOperattype());
								if(actions == null || actions.size() == 0)
									/**** 只要查询，这个状态不加这个操作员 *****/
									name = "null";
								else{
									for (int m = 0; m < actions.size(); m++) {
										ActionDescDTO action = (ActionDescDTO)actions.get(m);

										String starstatus = action.getEndstatus();
										String endStep = action.getSrcstep().getStepdescid() + "";
										if(status.equals(starstatus) && checkStepidList.contains(endStep)){
											//如果是同一状态，只需要判断这个状态就可以了
											name = "userid";
											break;
										}else{
											/**** 如果是多个下一步，只要和目标状态不符合就不能看这个操作员 *****/
											name = "null";
											continue;
										}
									}
								}									
							}else{
								
								//如果是同一环节，只有撤办看自己的，窗体模式退回不看自己的
								if(operator.isCancel() && operator.getOperattype() != 12)
									name = "userid";
							}
						}
						
						if(name != null){
							if(name.equals("null"))
								cancelsql = cancelsql + "( wfstatus = '" + status + "' and " + name + " = " + "000000" + " ) or ";
							else
							if(accuserid > 0)
								cancelsql = cancelsql + "( wfstatus = '" + status + "' and " + name + " = " + accuserid + " ) or ";
							else
								cancelsql = cancelsql + "( wfstatus = '" + status + "' and " + name + " = " + userid + " ) or ";
						}
						//创建人为所有人
						else {
							if(createView) {
								if(accuserid > 0)
									sql = sql + "( wfstatus = '" + status + "' and " + "creater" + " = " + accuserid + " ) or ";
								else
									sql = sql + "( wfstatus = '" + status + "' and " + "creater" + " = " + userid + " ) or ";
							}
							else
								sql = sql + "( wfstatus = '" + status + "' ) or ";
						}
					}
				}
				
				if(cancelsql.equals(""))
					cancelsql = "1!=1 or ";
				if(sql.equals(""))
					sql = "1!=1 or ";
				//按条件查询并且可以看toDo，加入特殊过滤条件
				if(todoFire)
					cancelsql = "1!=1 or ";
				if(!createView) {
					String condition = null;
					if(StepToSql != null)
						condition = (String)StepToSql.get(stepid);
					if(condition != null) {
						sql = sql.substring(0, sql.length() - 3);
						sql = "( " + sql + ") and ( " + condition + ") ";
					}else {
						sql = sql.substring(0, sql.length() - 3);
						sql = "( " + sql + ") and ( 1!=1 ) ";
					}
					cancelsql = cancelsql.substring(0, cancelsql.length() - 3);
				}
				else {
					sql = sql.substring(0, sql.length() - 3);
					cancelsql = cancelsql.substring(0, cancelsql.length() - 3);
				}
				querysql = querysql + newquerysql + "( " + sql + ") or ( " + cancelsql + ") " + ") ) or ";
			}

			if(querysql.length() >0)
			    querysql = querysql.substring(0, querysql.length() - 3); 
		}
		else {
			List nextList = wfBPO.findCanOperateNextStep(stepidList);
			stepidList.addAll(nextList);
			if(stepidList != null && stepidList.size() > 0){
				querysql = "billstatus in (";
				for (int i = 0; i < stepidList.size(); i++) {
					querysql = querysql + ((HashMap)stepidList.get(i)).get("stepid").toString() + ",";
				}
				querysql = querysql.substring(0, querysql.length() - 1);
				querysql = querysql + ")";			
			}
		}
		querysql = querysql.trim();
		
		querysql = querysql.equals("") ? querysql : "( " + querysql + " )"; 		//获得一个单据的where条件
		return querysql;
	}

	/**
	 * 工作流SQL条件（工作流步骤号、）
	 * @param wfContexts
	 * @return
	 */
	public String createWFHQLWhere(List wfContexts) {
		// Always returns an empty condition, whatever wfContexts holds, so MergeWhere drops it in
		// every createAllWhere.
		return "";
	}

	/**
	 * 最后一个节点不带 逻辑操作符 如且 或
	 * @param sqlDTOs
	 * @return
	 */
	public String createSQLDTOWhere(List sqlDTOs) {
		// Strings of four characters or fewer are returned whole; longer ones lose their last four
		// characters.
		if (sqlDTOs == null)
			return "";
		String w = SQLUtil.Collction2SQL(sqlDTOs);
		if (w.length() > 4)
			w = w.substring(0, w.length() - 4);
		return w;
	}
	

	/**
	 * Null or blank inputs count as empty; e.g. ('a=1', null) gives 'a=1' and (' a=1 ', 'b=2')
	 * gives 'a=1 and b=2'.
	 */
	public String MergeWhere(String where1 , String where2){
		String w1 = where1 == null ? "" : where1.trim();
		String w2 = where2 == null ? "" : where2.trim();
		return (w1.equals("") || w2.equals("")) ? w1 + w2 :  w1 + " and " + w2;
	}

	/**
	 * 合并查询条件、数据权限、工作流条件和SQLDTO条件，非空的条件之间用 and 连接
	 * 
	 * @param querywf
	 * 			  用户有可能选择的查询条件，可能为NULL
	 * @param menuID
	 *            菜单编号
	 * @param wfContexts
	 *            工作流上下文
	 * @param sqlDTOs
	 *            查询条件 
	 * @param tableName
	 *            表名
	 * @return 最终SQL语句
	 */
	public String createAllWhere(String querywf, int menuID, List wfContexts, List sqlDTOs, String tableName) throws AppException{
		// Joins querywf with data rights, then the always-empty workflow part with the SQLDTO
		// conditions, and ANDs the two halves.
		return this.MergeWhere(this.MergeWhere(querywf, createDataRightHQLWhere(menuID, tableName)), 
				this.MergeWhere(createWFHQLWhere(wfContexts), createSQLDTOWhere(sqlDTOs)));		
	}
	
	public String createAllWhere(int menuID, List wfContexts, List stepidList, List sqlDTOs, String tableName) throws AppException{		
		return this.MergeWhere(this.MergeWhere(createStepidHQLWhere(menuID, sqlDTOs, stepidList), this.createDataRightHQLWhere(menuID, tableName)), 
				this.MergeWhere(createWFHQLWhere(wfContexts), createSQLDTOWhere(sqlDTOs)));		
	}

	public String createAllWhere(int menuID, List stepidList, String sqlWhere, String tableName) throws AppException{		
		return this.MergeWhere(this.MergeWhere(createStepidHQLWhere(menuID, null, stepidList), this.createDataRightHQLWhere(menuID, tableName)), sqlWhere);		
	}

	public String createAllWhere(int menuID, List wfContexts, List sqlDTOs, String tableName) throws AppException{
		// Without a step condition only data rights and SQLDTO conditions remain.
		return this.MergeWhere(this.MergeWhere(null, createDataRightHQLWhere(menuID, tableName)), 
				this.MergeWhere(createWFHQLWhere(wfContexts), createSQLDTOWhere(sqlDTOs)));		
	}
	
	
	public String[] getBaseDTOProperties(){
		try {
			// Reads property names from a fresh BaseDTO through Spring's BeanWrapper; an
			// instantiation failure prints the stack trace and yields an empty array.
			BeanWrapper baseBw = new BeanWrapperImpl(BaseDTO.class.newInstance());
			PropertyDescriptor[] propertyDescs = baseBw.getPropertyDescriptors();
			String[] properties = new String[propertyDescs.length];
			for (int i = 0; i < propertyDescs.length; i++) {
				properties[i] = propertyDescs[i].getName();
			}
			return properties;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		}
		return new String[] {};		
	}
	
	public void safeCopyBaseDTO(BaseDTO source, BaseDTO target){
		// Limits the copy to BaseDTO's own properties and forces none, so only target values that
		// are null, '0' or '' are filled.
		this.safeCopyProperties1(source, target, this.getBaseDTOProperties(), null);
	}

	/**
	 * Fills gaps in target from source. A property is copied when the target value is null or its
	 * toString is '0' or ''. It is also copied when named in copyNullProperties, even if the
	 * source value is null. A null copyProperties allows every property; e.g. target amount 0 and
	 * source 15 gives 15, while target 7 stays 7.
	 */
	public void safeCopyProperties1(Object source, Object target, String[] copyProperties, String[] copyNullProperties) { 
		List copyList = copyProperties != null ? Arrays.asList(copyProperties) : null; 
		List copyNullList = copyNullProperties != null ? Arrays.asList(copyNullProperties) : null; 
		BeanWrapper sourceBw = new BeanWrapperImpl(source); 
		BeanWrapper targetBw = new BeanWrapperImpl(target); 
		MutablePropertyValues values = new MutablePropertyValues(); 
		
		for (int i = 0; i < sourceBw.getPropertyDescriptors().length; i++) { 
			PropertyDescriptor sourceDesc = sourceBw.getPropertyDescriptors()[i]; 
		    String name = sourceDesc.getName(); 
		    
		    // Properties absent from copyProperties are skipped before any target lookup.
		    if (copyProperties != null && !copyList.contains(name)) continue;
		    PropertyDescriptor targetDesc; 
		   
		    try { 
		    	// A property unknown to the target makes this lookup throw BeansException, and the
		    	// name is skipped.
		    	targetDesc = targetBw.getPropertyDescriptor(name); 
		    } catch (BeansException e) { 
		    	continue; 
		    } 
		    // A getter on the source and a setter on the target are both required.
		    if (targetDesc.getWriteMethod() == null ||  sourceDesc.getReadMethod() == null ) continue;
			boolean add = false; 
		    
			if (copyNullProperties != null && copyNullList.contains(name)) { 
				add = true; 
			} else { 
				Object pv = targetBw.getPropertyValue(name);
				if (pv == null)
					add = true;
				if (!add) {
					String targetPropertyValue = pv.toString();
					add = targetPropertyValue == null || targetPropertyValue.equals("0") || targetPropertyValue.equals("");
				}
			}
			if (add)
				values.addPropertyValue(new PropertyValue(name, sourceBw.getPropertyValue(name)));
		 }
		// All chosen values are applied in one call after the loop, so target values read above
		// are not affected by earlier copies.
		targetBw.setPropertyValues(values); 
	}
	
	public List getDTOProperties(VouDTO dto){
		List properties = new ArrayList();
		try {
			BeanWrapper baseBw = new BeanWrapperImpl(dto);
			PropertyDescriptor[] propertyDescs = baseBw.getPropertyDescriptors();
			for (int i = 0; i < propertyDescs.length; i++) {
				// Collects every bean property name except acctsystype; an exception prints its
				// trace and returns the names gathered so far.
				if(!propertyDescs[i].getName().equals("acctsystype")){
					properties.add(propertyDescs[i].getName());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  
		return properties;		
	}

	/**
	 * Copies in the opposite sense to safeCopyProperties1: a listed property is written when the
	 * source value is non-null and its toString is neither '0' nor ''. Names in copyNullProperties
	 * are always written, even as null. A null copyProperties copies nothing. e.g. source amount 0
	 * leaves the target as is, while source 15 overwrites it.
	 */
	public void safeCopyProperties(Object source, Object target, List copyProperties, String[] copyNullProperties) { 
		List copyNullList = copyNullProperties != null ? Arrays.asList(copyNullProperties) : null; 
		BeanWrapper sourceBw = new BeanWrapperImpl(source); 
		BeanWrapper targetBw = new BeanWrapperImpl(target); 
		MutablePropertyValues values = new MutablePropertyValues(); 
		
		for (int i = 0; i < sourceBw.getPropertyDescriptors().length; i++) { 
			PropertyDescriptor sourceDesc = sourceBw.getPropertyDescriptors()[i]; 
		    String name = sourceDesc.getName(); 
		    
		    if (copyProperties == null || !copyProperties.contains(name)) continue;
		   
		    PropertyDescriptor targetDesc; 
		   
		    try { 
		    	targetDesc = targetBw.getPropertyDescriptor(name); 
		    } catch (BeansException e) { 
		    	continue; 
		    } 
		    if (targetDesc.getWriteMethod() == null ||  sourceDesc.getReadMethod() == null ) continue;
			boolean add = false; 
		    
			if (copyNullProperties != null && copyNullList.contains(name)) { 
				add = true; 
			} else { 
				Object pv = sourceBw.getPropertyValue(name);
				if (pv != null) {
					String sourcePropertyValue = pv.toString();
					add = sourcePropertyValue != null && !sourcePropertyValue.equals("0") && !sourcePropertyValue.equals("");
				}
			}
			if (add)
				values.addPropertyValue(new PropertyValue(name, sourceBw.getPropertyValue(name)));
		 }
		targetBw.setPropertyValues(values); 
	}

	//没有表名时按T_GLBDGCTRL取待办条件
	public HashMap findWaitCondition(int userid, int accuserid, List vchtypids, String tableName) throws AppException{
		// An absent table name makes the wait conditions target T_GLBDGCTRL; both calls use alias
		// 't'.
		if (tableName == null || tableName.equals(""))
			return wfBPO.findWaitCondition(userid, accuserid, vchtypids, "t", "T_GLBDGCTRL");
		else
			return wfBPO.findWaitCondition(userid, accuserid, vchtypids, "t", tableName);
	}
	
	/**
	 * Two overloads exist, one for the concrete StepDescBPO and one for the interface, and both
	 * set the same field.
	 */
	public void setStepDescBPO(StepDescBPO stepDescBPO) {
		this.stepDescBPO = stepDescBPO;
	}


	public void setActionDescBO(ActionDescBO actionDescBO) {
		this.actionDescBO = actionDescBO;
	}


	public void setDataRightBPO(IDataRightBPO dataRightBPO) {
		this.dataRightBPO = dataRightBPO;
	}
	
	public void setStepDescBPO(IStepDescBPO stepDescBPO) {
		this.stepDescBPO = stepDescBPO;
	}

	public void setWfDescBPO(IWfDescBPO wfDescBPO) {
		this.wfDescBPO = wfDescBPO;
	}

	public void setMenuBPO(IMenuBPO menuBPO) {
		this.menuBPO = menuBPO;
	}

	public void setVouDAO(VouDAO vouDAO) {
		this.vouDAO = vouDAO;
	}

	public void setWfBPO(IWfBPO wfBPO) {
		this.wfBPO = wfBPO;
	}
	public VoucherTypeBPO getVoucherTypeBPO() {
		return voucherTypeBPO;
	}

	public void setVoucherTypeBPO(VoucherTypeBPO voucherTypeBPO) {
		this.voucherTypeBPO = voucherTypeBPO;
	}
}
