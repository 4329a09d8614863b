/*
 * Suspends or resumes a batch of workflow instances. Each method takes a list of WfContextDTO,
 * sets the state byte on the WfDTO that each context holds, collects those WfDTOs and saves them
 * with one updateAll call on the injected IWfDAO. setWfDAO must be called before either method
 * runs.
 */
package gov.calridor.fasp.wf.func;

import gov.calridor.fasp.wf.work.IWfDAO;
import gov.calridor.fasp.wf.work.WfContextDTO;
import gov.calridor.fasp.wf.work.WfDTO;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WfFunctionBO {
    private IWfDAO wfDAO;

    public List suspend(List wfcontexts) {
        List wfs = new ArrayList();
        Iterator iter = wfcontexts.iterator();
        while (iter.hasNext()) {
            WfContextDTO context = (WfContextDTO) iter.next();
            WfDTO wf = context.getWf();
            // 2: suspended
            wf.setState((byte) 2);
            wfs.add(wf);
        }
        // The states are saved in one batch only after every context in the list has been changed.
        // A non-WfContextDTO element stops the loop before anything is saved, but the earlier
        // WfDTOs already carry their new state in memory.
        wfDAO.updateAll(wfs);
        return wfcontexts;
    }
    public List resume(List wfcontexts) {
        List wfs = new ArrayList();
        Iterator iter = wfcontexts.iterator();
        while (iter.hasNext()) {
            WfContextDTO context = (WfContextDTO) iter.next();
            WfDTO wf = context.getWf();
            // 1: running
            wf.setState((byte) 1);
            wfs.add(wf);
        }
        wfDAO.updateAll(wfs);
        return wfcontexts;
    }
    public IWfDAO getWfDAO() {
        return wfDAO;
    }
    public void setWfDAO(IWfDAO wfDAO) {
        this.wfDAO = wfDAO;
    }
}
