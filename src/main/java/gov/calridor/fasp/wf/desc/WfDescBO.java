/*
 * Manages workflow definitions through injected DAOs and services, which must all be set through
 * the setters before any method runs. Create and update validate a definition, stretch its dates
 * to whole days, and derive its state from the accounting date. Future or running definitions are
 * then checked for date overlap with others of the same voucher type. Creation also seeds a start
 * step, an ordinary step, an end step and one action from start to ordinary. Deletion is refused
 * while workflow instances reference the definition, and removes actions, then steps, then the
 * definition.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.pa.vouchertype.bo.VoucherTypeBO;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.IActionDescDAO;
import gov.calridor.fasp.wf.action.IPermissionDescDAO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.step.IStepDescDAO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.log.LogHelper;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 工作流管理的逻辑类
 * 
 * <p>
 */
public class WfDescBO {
    private IWfDescDAO wfDescDAO;

    private IStepDescDAO stepDescDAO;

    private IActionDescDAO actionDescDAO;

    private VoucherTypeBO vouchertypeBO;

    private IPermissionDescDAO permissionDescDAO;

    private ISystemSetService sysSetService;
    
    LogHelper logger=new LogHelper(this.getClass().getName());

    /**
     * 检查工作流是否存在
     * 
     * @param wf工作流
     * @throws AppException
     */
    private void checkWfDescExist(WfDescDTO wf) throws AppException {
        String query = "select count(wf.wfdescid) from WfDescDTO wf where wf.wfdescid = ?";

        // A count query yields one Long row, read through iterator().next(); a zero count throws
        // 100010 with the workflow name as argument.
        int count = ((Long) wfDescDAO.find(query, new Integer(wf.getWfdescid()))
                .iterator().next()).intValue();
        if (count == 0)
            throw new AppException("100010", new String[] { wf.getName() },
                    null);
    }

    /**
     * 增加工作流，并生成开始、普通、结束节点和新增动作
     * 
     * @param wf
     * @return
     * @throws AppException
     */
    public WfDescDTO createWfDesc(WfDescDTO wf) throws AppException {

        // A blank or whitespace-only name, or voucher type 0, is rejected with 100000 before any
        // lookup.
        if (wf.getName() == null || wf.getName().trim().length() == 0
                || wf.getVouchertype() == 0)
            throw new AppException("100000");

        // Both dates are required, and the incoming state must be below 2; checkDate then replaces
        // the state anyway.
        if (wf.getStartdate() == null || wf.getEnddate() == null
                || wf.getState() >= 2)
            throw new AppException("100005");

        // The voucher type id is passed as its decimal string; an unknown type throws 100009
        // naming the workflow.
        if (vouchertypeBO.findById(String.valueOf(wf.getVouchertype())) == null)
            throw new AppException("100009", new String[] { wf.getName() },
                    null);

        // The caller's Date objects are changed in place, so the start becomes 00:00:00 and the
        // end 23:59:59 on their days. Milliseconds are left as they were.
        wf.getStartdate().setHours(0);
        wf.getStartdate().setMinutes(0);
        wf.getStartdate().setSeconds(0);

        wf.getEnddate().setHours(23);
        wf.getEnddate().setMinutes(59);
        wf.getEnddate().setSeconds(59);

        // checkDate overwrites the state, so the test below sees the derived value: 1 for future,
        // 2 for running, 3 for expired. Expired definitions skip the overlap check.
        checkDate(wf);
        if (wf.getState() >= 1) {
            StringBuffer query = new StringBuffer();

            // The int voucher type is appended as text; the four date placeholders are bound from
            // obj in order.
            query.append("from WfDescDTO wf where wf.state >=1 and wf.vouchertype = ");
            query.append(wf.getVouchertype());
            // A clash means the new start lies in an existing range, or the new end does, or the
            // new range encloses it. With an existing range of days 5–10, a new range of 8–12 hits
            // the first test and 1–20 hits the third.
            query.append(" and (( ? between wf.startdate and wf.enddate)");
            query.append(" or ( ? between wf.startdate and wf.enddate)");
            query.append(" or (? <= wf.startdate and ? >= wf.enddate ))");
            Object obj[] = { wf.getStartdate(), wf.getEnddate(),
                    wf.getStartdate(), wf.getEnddate() };

            List list = wfDescDAO.find(query.toString(), obj);
            if (list.size() > 0)
                throw new AppException("100001");

        }
        // The steps below read wf.getWfdescid() after create, so they depend on the id being set
        // on wf by that call.
        Date currentdate = new Date();
        wf.setCreatedate(currentdate);
        wfDescDAO.create(wf);

        // Start step: type 3, code "00". The position string holds the x,y coordinates where the
        // node is drawn.
        StepDescDTO step = new StepDescDTO();
        step.setName("开始");
        step.setType((byte) 3);
        step.setStepcode("00");
        step.setWfdescid(wf.getWfdescid());
        step.setPosition("30,100");
        stepDescDAO.create(step);
        
        // Ordinary step: type 0, code "01", placed to the right of the start step.
        StepDescDTO ordinstep = new StepDescDTO();
        ordinstep.setName("新节点");
        ordinstep.setType((byte) 0);
        ordinstep.setStepcode("01");
        ordinstep.setWfdescid(wf.getWfdescid());
        ordinstep.setPosition("140,100");
        stepDescDAO.create(ordinstep);
        
        // End step: type 4, code "07". No action is created that leads to it.
        StepDescDTO endstep = new StepDescDTO();
        endstep.setName("结束节点");
        endstep.setType((byte) 4);
        endstep.setStepcode("07");
        endstep.setWfdescid(wf.getWfdescid());
        endstep.setPosition("200,100");
        stepDescDAO.create(endstep);

        // The initial action has type 2 and code "00", and links the start step to the ordinary
        // step. It holds the step objects themselves, not their ids.
        ActionDescDTO action = new ActionDescDTO();
        action.setName("新增");
        action.setType((byte) 2);
        action.setActioncode("00");
        action.setSrcstep(step);
        action.setDeststep(ordinstep);
        action.setWfdescid(wf.getWfdescid());
        actionDescDAO.create(action);
        LogHelper.log("定义工作流","增加工作流"+wf.getName());
        
        return wf;
    }

    /**
     * 删除工作流及其节点和动作
     * 
     * @param wf
     * @throws AppException
     */
    public void deleteWfDesc(WfDescDTO wf) throws AppException {
        // A null argument also arrives from deleteWfDesc(int) when the id lookup yields null, and
        // throws 100004.
        if (wf == null) {
            throw new AppException("100004");
        }

        // The count binds the whole definition object as the parameter. Any workflow instance that
        // uses it blocks deletion with 100002.
        String query = "select count(*) from WfDTO wf where wf.wfdesc=?";
        int count = ((Long) wfDescDAO.find(query, wf).iterator().next())
                .intValue();
        if (count > 0) {
            throw new AppException("100002");
        }
        
        Integer wfdescid = new Integer(wf.getWfdescid());
        // Actions are removed before steps because actions refer to source and destination steps;
        // the definition goes last. wfDescDAO.deleteAll handles these other entity lists too.
        query = "from ActionDescDTO action where action.wfdescid=?";
        wfDescDAO.deleteAll(wfDescDAO.find(query, wfdescid));

        query = "from StepDescDTO step where step.wfdescid=?";
        wfDescDAO.deleteAll(wfDescDAO.find(query, wfdescid));

        wfDescDAO.delete(wf);
        LogHelper.log("定义工作流","删除工作流"+wf.getName());

    }

    /**
     * 删除相应工作流
     * 
     * @param wfdescid
     * @throws AppException
     */
    public void deleteWfDesc(int wfdescid) throws AppException {
        WfDescDTO dto = findWfDescByID(wfdescid);
        deleteWfDesc(dto);
    }

    /**
     * 批量删除工作流
     * 
     * @param list
     * @throws AppException
     */
    public void deleteWfDescAll(List list) throws AppException {
        // Null or empty input does nothing. Items are deleted one at a time, and the first
        // exception stops the loop, so later items are left untouched.
        if (list == null || list.isEmpty())
            return;

        Iterator it = list.iterator();
        while (it.hasNext()) {
            WfDescDTO wf = (WfDescDTO) it.next();

            deleteWfDesc(wf);
        }
    }

    /**
     * 修改工作流
     * 
     * @param wf
     * @return
     * @throws AppException
     */
    public WfDescDTO updateWfDesc(WfDescDTO wf) throws AppException {
        // Unlike create, update accepts any incoming state, but the stored record must already
        // exist.
        checkWfDescExist(wf);
        if (wf.getName() == null || wf.getName().trim().length() == 0
                || wf.getVouchertype() == 0)
            throw new AppException("100000");

        if (wf.getStartdate() == null || wf.getEnddate() == null)
            throw new AppException("100005");

        if (vouchertypeBO.findById(String.valueOf(wf.getVouchertype())) == null)
            throw new AppException("100009", new String[] { wf.getName() },
                    null);

        wf.getStartdate().setHours(0);
        wf.getStartdate().setMinutes(0);
        wf.getStartdate().setSeconds(0);

        wf.getEnddate().setHours(23);
        wf.getEnddate().setMinutes(59);
        wf.getEnddate().setSeconds(59);

        Integer vouchertype = new Integer(wf.getVouchertype());
        Integer wfdescid = new Integer(wf.getWfdescid());

        // This test uses the state passed in, before checkDate replaces it. A running definition
        // must keep the voucher type stored under its id, or the update throws 100008.
        if (wf.getState() == 2) {
            StringBuffer queryv = new StringBuffer();
            queryv.append(" select count(*) from WfDescDTO wf where");
            queryv.append(" wf.vouchertype = ?");
            queryv.append(" and wf.wfdescid = ?");
            Object[] paramc = { vouchertype, wfdescid };
            int countv = ((Long) wfDescDAO.find(queryv.toString(), paramc)
                    .iterator().next()).intValue();
            if (countv == 0)
                throw new AppException("100008");
        }

        checkDate(wf);
        if (wf.getState() >= 1) {
            StringBuffer query = new StringBuffer();

            // Same overlap test as create, but the definition's own row is excluded by id, and the
            // voucher type is bound as a parameter.
            query.append("from WfDescDTO wf where wf.state >=1 and wf.vouchertype= ?");
            query.append(" and wf.wfdescid != ?");
            query.append(" and (( ? between wf.startdate and wf.enddate) ");
            query.append(" or ( ? between wf.startdate and wf.enddate) ");
            query.append(" or (? <= wf.startdate and ? >= wf.enddate ))");

            Object obj[] = { vouchertype, wfdescid, wf.getStartdate(),
                    wf.getEnddate(), wf.getStartdate(), wf.getEnddate() };

            List list = wfDescDAO.find(query.toString(), obj);

            if (list.size() > 0)
                throw new AppException("100001");
        }
        wfDescDAO.update(wf);
        LogHelper.log("定义工作流","修改工作流"+wf.getName());

        return wf;
    }

    /**
     * 按会计日期设置工作流状态：过期、生效或运行
     */
    private void checkDate(WfDescDTO wf) {
        // The accounting date comes from the system setting "acctdate". A value of 8 characters is
        // read as yyyyMMdd; any other length is read as yyyy-MM-dd.
        String date = sysSetService.findSystemSetByCode(
                "acctdate").getParamdata();
        SimpleDateFormat sim;
        if (date.length() == 8)
            sim = new SimpleDateFormat("yyyyMMdd");
        else
            sim = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing with a ParsePosition returns null on failure instead of throwing. The parsed
        // time is midnight of the accounting day.
        Date now = sim.parse(date, new ParsePosition(0));
        // Since the end was pushed to 23:59:59, a definition ending on the accounting day is not
        // before midnight of that day and counts as running. One starting the next day is after it
        // and becomes 1.
        if (wf.getEnddate().before(now))
            wf.setState((byte) 3);
        else if (wf.getStartdate().after(now))
            wf.setState((byte) 1);
        else
            wf.setState((byte) 2);
    }

    /**
     * 批量修改工作流
     * 
     * @param list
     * @return
     * @throws AppException
     */
    public List updateWfDescAll(List list) throws AppException {
        // Null or empty input returns a new empty list. Otherwise the same list comes back, its
        // items changed in place, and the first failure stops the loop.
        if (list == null || list.isEmpty())
            return new ArrayList();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            WfDescDTO wf = (WfDescDTO) it.next();

            updateWfDesc(wf);

        }
        return list;
    }

    /**
     * 按会计日期将已到期的工作流置为过期，将进入有效期的工作流置为运行
     */
    public void updateState() {
        // The accounting date is read and parsed the same way as in checkDate.
        String date = sysSetService.findSystemSetByCode(
                "acctdate").getParamdata();
        SimpleDateFormat sim = null;
        if (date.length() == 8)
            sim = new SimpleDateFormat("yyyyMMdd");
        else
            sim = new SimpleDateFormat("yyyy-MM-dd");
        Date now = sim.parse(date, new ParsePosition(0));
        // First pass: future or running definitions whose end falls before midnight of the
        // accounting day are set to 3 and saved one at a time.
        String query1 = "from WfDescDTO wf where (wf.state=2 or wf.state=1)  and  wf.enddate < ?";
        Iterator it = wfDescDAO.find(query1, now).iterator();
        while (it.hasNext()) {
            WfDescDTO wf = (WfDescDTO) it.next();
            wf.setState((byte) 3);
            wfDescDAO.update(wf);
            LogHelper.log("定义工作流","修改工作流:"+wf.getName()+"状态为过期");
        }
        // Second pass: future definitions whose range contains the accounting date are set to 2,
        // each logged by name.
        String query2 = "from WfDescDTO wf where (wf.state=1)  and (  ( ? between wf.startdate and wf.enddate))";
        Iterator it1 = wfDescDAO.find(query2, now).iterator();
        while (it1.hasNext()) {
            WfDescDTO wf = (WfDescDTO) it1.next();
            wf.setState((byte) 2);
            wfDescDAO.update(wf);
            LogHelper.log("定义工作流","修改工作流:"+wf.getName()+"状态为运行");            
        }

    }

    /**
     * 按查询语句查找工作流
     * 
     * @param queryString
     * @return
     */
    public List find(String queryString) {
        // The query string is passed to the DAO unchanged.
        return wfDescDAO.find(queryString);
    }

    /**
     * 按主键找出工作流
     * 
     * @param id
     * @return
     */
    public WfDescDTO findWfDescByID(int id) {
        return wfDescDAO.find(id);
    }

    /**
     * 查找相应单据类型billtype的所有工作流
     * 
     * @param vouchertype
     * @return
     */
    public List findWfDescByBilltype(int vouchertype) {
        StringBuffer query = new StringBuffer();
        query.append("from WfDescDTO wf where wf.vouchertype = ? order by wf.name");
        return wfDescDAO.find(query.toString(), new Integer(vouchertype));
    }

    /**
     * 查找相应单据类型billtype的运行的工作流
     * 
     * @param vouchertype
     * @return
     */
    public WfDescDTO findRunWfDescByBilltype(int vouchertype) {
        // Selection of the running definition is left to the DAO overload that takes a new empty
        // DTO.
        return wfDescDAO.find(vouchertype, new WfDescDTO());
    }

    /**
     * 查找相应单据类型billtype的所有运行和生效的工作流
     * 
     * @param vouchertype
     * @return
     */
    public List findValidWfDescByBilltype(int vouchertype) {
        // The filter for valid definitions is likewise left to the DAO, which is given a new empty
        // DTO.
        return wfDescDAO.findValidDesc(vouchertype, new WfDescDTO());
    }

    /**
     * 查找所有工作流
     * 
     * @return
     */
    public List findAllWfDesc() {
        return wfDescDAO.findAll();
    }

    public List findAllVoucherType() {
        // The fragment is handed to VoucherTypeBO.findList and keeps top-level voucher types with
        // status 1 and flowtag 1.
        String plusSQL = " where c.status = 1 and c.flowtag = 1 and c.parent is null";
        return vouchertypeBO.findList(plusSQL);
    }

    public void setWfDescDAO(IWfDescDAO wfDescDAO) {
        this.wfDescDAO = wfDescDAO;
    }

    public IWfDescDAO getWfDescDAO() {
        return wfDescDAO;
    }

    public VoucherTypeBO getVouchertypeBO() {
        return vouchertypeBO;
    }

    public void setVouchertypeBO(VoucherTypeBO vouchertypeBO) {
        this.vouchertypeBO = vouchertypeBO;
    }

    /**
     * @param actionDescDAO
     *            the actionDescDAO to set
     */
    public void setActionDescDAO(IActionDescDAO actionDescDAO) {
        this.actionDescDAO = actionDescDAO;
    }

    /**
     * @param stepDescDAO
     *            the stepDescDAO to set
     */
    public void setStepDescDAO(IStepDescDAO stepDescDAO) {
        this.stepDescDAO = stepDescDAO;
    }

    /**
     * @return Returns the sysSetService.
     */
    public ISystemSetService getSysSetService() {
        return sysSetService;
    }

    /**
     * @param sysSetService
     *            The sysSetService to set.
     */
    public void setSysSetService(ISystemSetService sysSetService) {
        this.sysSetService = sysSetService;
    }

    public void copyPermissionDescDTO(RoleDTO oldRoleDTO, RoleDTO newRoleDTO)
            throws AppException {

        // Each permission row of the old role is copied with the same action, step and user ids
        // but the new role id. Rows already held by the new role are not checked, so every call
        // adds a full set.
        List list = this.permissionDescDAO.findByRoleId(oldRoleDTO.getRoleid());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            PermissionDescDTO permissionDescDTO = (PermissionDescDTO) it.next();
            PermissionDescDTO newPermissionDescDTO = new PermissionDescDTO();
            newPermissionDescDTO.setActiondescid(permissionDescDTO
                    .getActiondescid());
            newPermissionDescDTO.setStepdescid(permissionDescDTO.getStepdescid());
            newPermissionDescDTO.setUserid(permissionDescDTO.getUserid());
            newPermissionDescDTO.setRoleid(newRoleDTO.getRoleid());
            this.permissionDescDAO.create(newPermissionDescDTO);
        }
        // Both caches are cleared only after every row has been created. An exception during
        // creation skips the clearing.
        this.actionDescDAO.flushActionCache();
        this.stepDescDAO.flushStepDescCache();
    }

    /**
     * @param permissionDescDAO
     *            the permissionDescDAO to set
     */
    public void setPermissionDescDAO(IPermissionDescDAO permissionDescDAO) {
        this.permissionDescDAO = permissionDescDAO;
    }

	/**
	 * 按条件查找所有流程
	 * @param condition
	 * @return
	 */
	public  List findWfDescByCondition(String condition)
	{
	    // The condition string goes to the DAO as given, and its syntax is defined there.
	    return wfDescDAO.findWfDescByCondition(condition);	
	    
	}
}
