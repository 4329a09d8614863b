/*
 * Data access for report elements and their display settings, both keyed by a report id, built on
 * inherited Hibernate helpers. Element rows and display-set rows are queried, saved, updated and
 * deleted through separate methods. Lookups filter by report id, and display settings can also be
 * filtered by element code. Two int overloads remove every element row or every display-set row of
 * one report through a query string.
 */
package gov.calridor.fasp.fm.rpt.rptdisplayset;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.util.ValidateFmVoucherUtil;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

public class RptElementDAO extends CommonHibernateDAOSupport implements
        IRptElementDAO {

    public List findAllReportElement() throws AppException {
        return find("from RptElementDTO");
    }

    public List findElementByReport(int reportid) throws AppException {
        return findByNamedParam("from RptElementDTO dto where dto.reportid = :rptid", "rptid", new Integer(reportid));
    }

    /**
     * Hands back the same instance it was given once save returns.
     */
    public RptElementDTO createRptElement(RptElementDTO rptElementDTOs) throws AppException {
        save(rptElementDTOs);
        return rptElementDTOs;
    }

    public RptElementDTO updateRptElement(RptElementDTO rptElementDTO) throws AppException {
        update(rptElementDTO);
        return rptElementDTO;
    }

    public void deleteRptElement(RptElementDTO rptEle) throws AppException {
        delete(rptEle);
    }

    public List findDisplaySetByReport(int reportid) throws AppException {
        return findByNamedParam("from RptDisplaySetDTO dto where dto.reportid = :rptid", "rptid", new Integer(reportid));
    }

    public RptDisplaySetDTO createRptDisplaySet(RptDisplaySetDTO rptDisplaySetDTO) throws AppException {
        save(rptDisplaySetDTO);
        return rptDisplaySetDTO;
    }

    /**
     * Updates each DTO one at a time in list order. A null or empty list returns null, not an
     * empty list, so callers must check for null.
     */
    public List updateRptDisplaySet(List rptDisplaySetDTOs) throws AppException {
        if ((rptDisplaySetDTOs == null) || rptDisplaySetDTOs.isEmpty()) {
            return null;
        }
        Iterator it = rptDisplaySetDTOs.iterator();
        while (it.hasNext()) {
            RptDisplaySetDTO temp = (RptDisplaySetDTO) it.next();
            update(temp);
        }
        return rptDisplaySetDTOs;
    }

    public void updateRptDisplaySet(RptDisplaySetDTO rptDisplaySet) throws AppException {
        update(rptDisplaySet);
    }

    public void deleteRptDisplaySet(RptDisplaySetDTO rptDisplay) throws AppException {
        delete(rptDisplay);
    }

    /**
     * When several rows share the report id and element code, only the first in the returned list
     * is used. When none match, the result is null.
     */
    public RptDisplaySetDTO findRptDisplaySet(int rptid, String elementcode) throws AppException {

        List dispaySets = findByNamedParam("from RptDisplaySetDTO where reportid =:rptid " + "and elementcode =:ele", new String[] { "rptid", "ele" },
                new Object[] { new Integer(rptid), elementcode });

        if (ValidateFmVoucherUtil.isNullOrEmpty(dispaySets)) {
            return null;
        } else {
            return (RptDisplaySetDTO) dispaySets.get(0);
        }
    }

    public void deleteRptElement(int reportid) {
        // The query is built from the numeric id, so report 7 gives "from RptElementDTO where
        // reportid =7".
        delete("from RptElementDTO where reportid =" + String.valueOf(reportid));
    }

    public void deleteRptDisplaySet(int reportid) {
        // The display-set rows are matched on report id the same way as the element rows above.
        delete("from RptDisplaySetDTO where reportid =" + String.valueOf(reportid));
    }

}
