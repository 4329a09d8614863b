/*
 * Carries the data of one workflow action as it is triggered: the step being worked, the action
 * descriptor and the workflow instance. It holds those objects alongside ids, names and statuses
 * flattened out of them. The three-argument constructor and the setters setStep, setAction and
 * setWf copy fields out of those objects, so the flat fields reflect whichever object was set
 * last. Plain setters can then overwrite single values. setFuncid also updates operattype, so the
 * two stay equal unless setOperattype is called afterwards. voucher, columncontrol, doneVoucher
 * and prewfids are filled only by their own setters.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class WfContextDTO extends CommonDTO implements Serializable {
   
	private static final long serialVersionUID = -8790272880334483159L;

	private int wfid;

    private String wfdescname;        //wfdesc name
    private int voucherid;
    private int vouchertype;          //voucher type from wf description
    /**
     * Copied from WfDTO.getState by the constructor and setWf, so it holds the workflow instance's
     * state byte, coded like the WfDTO constants.
     */
    private byte wfdtostate;

    /**
     * Filled from WfDTO.isBussistate only by the three-argument constructor, because setWf does
     * not copy it. A context built with the no-argument constructor and setWf keeps false until
     * setBussistate is called.
     */
    private boolean bussistate; 

    /**
     * Not taken from the StepDTO by the constructor or by setStep. It stays 0 until setStepid is
     * called, and toString reports that value.
     */
    private int stepid;

    private String stepdescname;

    private int owner; //当前处理人

    private String ownername;

    /**
     * Set together with owner and status from the step, both in the constructor and in setStep.
     */
    private int caller;

    private String callername;

    /**
     * Only filled through setAccuser; nothing in this class derives it.
     */
    private int accuser; //委托人

    private Date enddate; //步骤的实际结束时间

    private Date startdate;  //步骤的产生时间

    private String status;

    private int actiondescid;

    private String actiondescname;

    private String startstatus;

    private String endstatus;

    /**
     * Boxed so a missing function id can stay null; a null value leaves operattype as it was.
     */
    private Integer funcid;  

    private Integer keepacct; 
    
    private Integer ctrllevel;
    
    private Integer billstatus; 

    private int srcstepid;    //动作源步骤描述ID

    private String srcstepname; //动作源步骤出名称

    private int deststepid;   //动作目标步骤描述ID
    
    private String deststepname; //动作目标步骤出名称

    /**
     * Reference to the step passed in; its caller, owner and status are copied into the flat
     * fields whenever it is set.
     */
    private StepDTO step; 
    
    private int prestepid; 

    private ActionDescDTO action;

    private boolean cancel;
    
    private Set columncontrol;

    private byte wfruningstatus; //工作流运行状态( created:0;activated:1;suspended:2;completed:3;killed:4;unknow:-1)
    
    private VoucherDTO voucher;
    
    /**
     * Kept equal to funcid by setFuncid whenever funcid is non-null, e.g. setFuncid(42) makes this
     * 42.
     */
    private int operattype;    //操作类别=功能ID
    
    private WfDTO wf;
    
    private int[] prewfids;
    
    // 审批意见
    private String auditOpinion;
    
	private List doneVoucher;
    /**
     * 工作流上下文中使用的最重要的信息，是动作触发的重要数据保存
     * @param step
     * @param action
     * @param wf 
     */
    public WfContextDTO(StepDTO step, ActionDescDTO action, WfDTO wf) {
        super();
        // Each argument may be null and is then skipped, leaving the related fields at their
        // defaults (0, null or false). The step block also copies the cancel flag and the audit
        // opinion, which setStep does not. The action block repeats the copying that setAction
        // already does, so the same values are written twice.
        if(step!=null) {
            setStep(step);
            setCaller(step.getCaller());
            setOwner(step.getOwner());
            setStatus(step.getStatus());
            setCancel(step.isCancelflag());
            setAuditOpinion(step.getAuditOpinion());
        }
        if(action!=null) {
            setAction(action);
            setActiondescid(action.getActiondescid());
            setActiondescname(action.getName());
            // When the action has no destination step, the destination id and name keep their
            // previous values, which are 0 and null on a fresh object.
            if(action.getDeststep() != null) {
                setDeststepid(action.getDeststep().getStepdescid());
                setDeststepname(action.getDeststep().getName());
            }
            // actions of type 1 take no source step
            if(action.getType() != 1 && 
               action.getSrcstep() != null) {
                setSrcstepid(action.getSrcstep().getStepdescid());
                setSrcstepname(action.getSrcstep().getName());
            }
            // setFuncid also copies a non-null function id into operattype.
            setFuncid(action.getFuncid());
            setKeepacct(action.getKeepacct());
            setCtrllevel(action.getCtrllevel());
            setStartstatus(action.getStartstatus());
            setEndstatus(action.getEndstatus());
        }
        // wf.getWfdesc() must be non-null here, since its name and voucher type are read without a
        // check.
        if(wf != null) {
            this.wf = wf;
            setWfid(wf.getWfid());
            setWfdescname(wf.getWfdesc().getName());
            setWfdtostate(wf.getState());
            setVouchertype(wf.getWfdesc().getVouchertype());
            setBussistate(wf.isBussistate());
        }
    }
    
    public WfContextDTO() {
        super();
    }

    public int getActiondescid() {
        return actiondescid;
    }

    public void setActiondescid(int actiondescid) {
        this.actiondescid = actiondescid;
    }

    public String getActiondescname() {
        return actiondescname;
    }

    public void setActiondescname(String actiondescname) {
        this.actiondescname = actiondescname;
    }

    public int getCaller() {
        return caller;
    }

    public void setCaller(int caller) {
        this.caller = caller;
    }

    public String getCallername() {
        return callername;
    }

    public void setCallername(String callername) {
        this.callername = callername;
    }

    public int getDeststepid() {
        return deststepid;
    }

    public void setDeststepid(int deststepid) {
        this.deststepid = deststepid;
    }

    public String getDeststepname() {
        return deststepname;
    }

    public void setDeststepname(String deststepname) {
        this.deststepname = deststepname;
    }

    public Date getEnddate() {
        return enddate;
    }

    public void setEnddate(Date enddate) {
        this.enddate = enddate;
    }

    public String getEndstatus() {
        return endstatus;
    }

    public void setEndstatus(String endstatus) {
        this.endstatus = endstatus;
    }

    public Integer getKeepacct() {
        return keepacct;
    }

    public void setKeepacct(Integer keepacct) {
        this.keepacct = keepacct;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public String getOwnername() {
        return ownername;
    }

    public void setOwnername(String ownername) {
        this.ownername = ownername;
    }

    public int getSrcstepid() {
        return srcstepid;
    }

    public void setSrcstepid(int srcstepid) {
        this.srcstepid = srcstepid;
    }

    public String getSrcstepname() {
        return srcstepname;
    }

    public void setSrcstepname(String srcstepname) {
        this.srcstepname = srcstepname;
    }

    public Date getStartdate() {
        return startdate;
    }

    public void setStartdate(Date startdate) {
        this.startdate = startdate;
    }

    public String getStartstatus() {
        return startstatus;
    }

    public void setStartstatus(String startstatus) {
        this.startstatus = startstatus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStepdescname() {
        return stepdescname;
    }

    public void setStepdescname(String stepdescname) {
        this.stepdescname = stepdescname; 
    }

    public int getStepid() {
        return stepid;
    }

    public void setStepid(int stepid) {
        this.stepid = stepid;
    }

    public int getVoucherid() {
        return voucherid;
    }

    public void setVoucherid(int voucherid) {
        this.voucherid = voucherid;
    }

    public int getVouchertype() {
        return vouchertype;
    }

    public void setVouchertype(int vouchertype) {
        this.vouchertype = vouchertype;
    }

    public String getWfdescname() {
        return wfdescname;
    }

    public void setWfdescname(String wfdescname) {
        this.wfdescname = wfdescname;
    }

    public byte getWfdtostate() {
        return wfdtostate;
    }

    public void setWfdtostate(byte wfdtostate) {
        this.wfdtostate = wfdtostate;
    }

    public int getWfid() {
        return wfid;
    }

    public void setWfid(int wfid) {
        this.wfid = wfid;
    }

    public ActionDescDTO getAction() {
        return action;
    }

    public void setAction(ActionDescDTO action) {
        // action must be non-null because it is dereferenced at once. The destination fields are
        // overwritten only when a destination step is present, and the source fields only when a
        // source step is present and the type is not 1. After a second call, values from an
        // earlier action can therefore remain.
        this.action = action;
        setActiondescid(action.getActiondescid());
        setActiondescname(action.getName());
        if(action.getDeststep() != null) {
            setDeststepid(action.getDeststep().getStepdescid());
            setDeststepname(action.getDeststep().getName());
        }
        // actions of type 1 take no source step
        if(action.getType() != 1 && 
           action.getSrcstep() != null) {
            setSrcstepid(action.getSrcstep().getStepdescid());
            setSrcstepname(action.getSrcstep().getName());
        }
        setFuncid(action.getFuncid());
        setKeepacct(action.getKeepacct());
        setCtrllevel(action.getCtrllevel());
        setStartstatus(action.getStartstatus());
        setEndstatus(action.getEndstatus());

    }

    public StepDTO getStep() {
        return step;
    }

    public void setStep(StepDTO step) {
        // step must be non-null. Unlike the constructor, this copies only caller, owner and
        // status, so cancel and the audit opinion keep their old values.
        this.step = step;
        setCaller(step.getCaller());
        setOwner(step.getOwner());
        setStatus(step.getStatus());        
    }

    public int getAccuser() {
        return accuser;
    }

    public void setAccuser(int accuser) {
        this.accuser = accuser;
    }

    public Integer getCtrllevel() {
        return ctrllevel;
    }

    public void setCtrllevel(Integer ctrllevel) {
        this.ctrllevel = ctrllevel;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
    
    public Integer getBillstatus() {
        return billstatus;
    }

    public void setBillstatus(Integer billstatus) {
        this.billstatus = billstatus;
    }

    public int getPrestepid() {
        return prestepid;
    }

    public void setPrestepid(int prestepid) {
        this.prestepid = prestepid;
    }

    public Set getColumncontrol() {
        return columncontrol;
    }

    public void setColumncontrol(Set columncontrol) {
        this.columncontrol = columncontrol;
    }

    public Integer getFuncid() {
        return funcid;
    }

    public void setFuncid(Integer funcid) {
        // A null funcid is stored, but operattype is left unchanged; e.g. setFuncid(42) followed
        // by setFuncid(null) leaves operattype at 42.
        this.funcid = funcid;
        if(funcid!=null){
        	operattype=funcid.intValue();
        }
    }

    public VoucherDTO getVoucher() {
        return voucher;
    }

    public void setVoucher(VoucherDTO voucher) {
        this.voucher = voucher;
    }
    
    
    public byte getWfruningstatus() {
        return wfruningstatus;
    }

    public void setWfruningstatus(byte wfruningstatus) {
        this.wfruningstatus = wfruningstatus;
    }

    public int getOperattype() {
        return operattype;
    }

    public void setOperattype(int operattype) {
        this.operattype = operattype;
    }

    public WfDTO getWf() {
        return wf;
    }

    public void setWf(WfDTO wf) {
        // wf and its workflow description must be non-null. bussistate is not copied here; only
        // the constructor copies it.
        this.wf = wf;
        setWfid(wf.getWfid());
        setWfdescname(wf.getWfdesc().getName());
        setWfdtostate(wf.getState());
        setVouchertype(wf.getWfdesc().getVouchertype());
    }
    
    
    public int[] getPrewfids() {
		return prewfids;
	}

	public void setPrewfids(int[] prewfids) {
		this.prewfids = prewfids;
	}
    
    public String toString() {
    	// Builds a semicolon-separated key=value line of ids and statuses for logs, e.g.
    	// vouchertype=5;actiondescid=12;... Null Integer fields such as billstatus print as null.
    	// Names, dates and the referenced objects are left out.
    	StringBuffer info = new StringBuffer();
    	info.append("vouchertype=").append(vouchertype);
    	info.append(";actiondescid=").append(actiondescid);
    	info.append(";stepid=").append(stepid);
    	info.append(";prestepid=").append(prestepid);
    	info.append(";cancel=").append(cancel);
    	info.append(";wfid=").append(wfid);
    	info.append(";accuser=").append(accuser);
    	info.append(";owner=").append(owner);
    	info.append(";caller=").append(caller);
    	info.append(";status=").append(status);
    	info.append(";billstatus=").append(billstatus);
    	info.append(";keepacct=").append(keepacct);
    	info.append(";ctrllevel=").append(ctrllevel);
    	return info.toString();
    }

	public String getAuditOpinion() {
		return auditOpinion;
	}

	public void setAuditOpinion(String auditOpinion) {
		this.auditOpinion = auditOpinion;
	}

	public List getDoneVoucher() {
		return doneVoucher;
	}

	public void setDoneVoucher(List doneVoucher) {
		this.doneVoucher = doneVoucher;
	}

	public boolean isBussistate() {
		return bussistate;
	}

	public void setBussistate(boolean bussistate) {
		this.bussistate = bussistate;
	}

}
