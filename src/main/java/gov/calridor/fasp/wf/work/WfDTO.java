/*
 * Holds one workflow instance: its id, its description, a business-state flag, an owner and a
 * state byte. The constants give the state codes, with COMPLETED at 3, KILLED at 4 and UNKNOWN at
 * -1. WfContextDTO copies the id, the state and description data out of this object.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.framework.dto.CommonDTO;

import java.io.Serializable;

public class WfDTO extends CommonDTO 
                   implements Serializable {

    public final static byte CREATED = 0;

    public final static byte ACTIVATED = 1;

    public final static byte SUSPENDED = 2;

    public final static byte KILLED = 4;

    public final static byte COMPLETED = 3;

    public final static byte UNKNOWN = -1;

    /**
     * Not checked against the constants; setState stores any byte.
     */
    protected byte state; //工作流状态创建、执行中/中止、被杀掉、结束

    protected int wfid;

    private boolean bussistate;
    
    //工作流创建者所在会计主体
    private int owner;
    
	private static final long serialVersionUID = 8820147613513820812L;

    private WfDescDTO wfdesc;
    
    public WfDTO () {}

    public WfDescDTO getWfdesc() {
        return wfdesc;
    }

    public void setWfdesc(WfDescDTO wfdesc) {
        this.wfdesc = wfdesc;
    }

    public int getWfid() {
        return wfid;
    }

    public void setWfid(int id) {
        this.wfid = id;
    }

    public byte getState() {
        return state;
    }

    public void setState(byte state) {
        this.state = state;
    }
    
    public int getOwner() {
		return owner;
	}

	public void setOwner(int owner) {
		this.owner = owner;
	}

    public boolean isBussistate() {
		return bussistate;
	}

	public void setBussistate(boolean bussistate) {
		this.bussistate = bussistate;
	}

}
