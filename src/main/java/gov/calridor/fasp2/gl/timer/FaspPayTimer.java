/*
 * Timer task that passes each run's task guid to FaspPayTimerBO, which moves amounts between
 * ledger accounts. An AppException from that run is printed and swallowed, so it never reaches the
 * timer framework.
 */
package gov.calridor.fasp2.gl.timer;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.timer.ITimerExecute;
import gov.calridor.fasp2.gl.ctrl.dao.GLCtrlDAO;

/**
 * fasp定时器实现类.
 */
public class FaspPayTimer implements ITimerExecute {

    

    private FaspPayTimerBO bo = null;

    public FaspPayTimerBO getBo() {
        return bo;
    }

    public void setBo(FaspPayTimerBO bo) {
        this.bo = bo;
    }

    private GLCtrlDAO dao = null;

    public GLCtrlDAO getDao() {
        return dao;
    }

    public void setDao(GLCtrlDAO dao) {
        this.dao = dao;
    }

    /**
     * 定时执行方法.
     *
     * @param guid 任务标识
     */
    @Override
    public void execute(String guid) {
        try {
            // bo must be injected through setBo before the timer fires.
            getBo().execute(guid);
        } catch (AppException e) {
            e.printStackTrace();
        }
    }
}
