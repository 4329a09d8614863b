/*
 * Loads rows of t_glbdgctrl through the injected DAO and converts each row map into a
 * GLBdgCtrlDTO. The rows can be restricted by a WHERE clause that SQLUtil.Collction2SQL builds
 * from the filter list. setRptDataSetDAO must be called before fillBDGCtrl.
 */
package gov.calridor.fasp.fm.rpt.data.bo;

import gov.calridor.fasp.fm.rpt.data.dao.IRptDataSetDAO;
import gov.calridor.fasp.gl.service.dto.sub.GLBdgCtrlDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.SQLUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FillBDGCtrlDataBO {

	IRptDataSetDAO rptDataSetDAO;

	public void setRptDataSetDAO(IRptDataSetDAO rptDataSetDAO) {
		this.rptDataSetDAO = rptDataSetDAO;
	}

	public List fillBDGCtrl(List filters) {
		List arrBDGCtrl = new ArrayList();
		StringBuffer sql = new StringBuffer(100);
		// A null or empty filter list selects every row of the table.
		if (filters != null && filters.isEmpty() == false) {
			String filter = SQLUtil.Collction2SQL(filters);
			sql.append("SELECT * FROM t_glbdgctrl ");
			sql.append(" WHERE ");
			sql.append(filter);
		}
		else
			sql.append("SELECT * FROM t_glbdgctrl ");
		List bdgctrls = rptDataSetDAO.executeQuery(sql.toString(), null);
		// No rows yields a new empty list, never null.
		if ((bdgctrls == null) || bdgctrls.isEmpty()) {
			return new ArrayList(1);
		}

		Iterator ite = bdgctrls.iterator();
		while (ite.hasNext()) {
			// Each row must be a HashMap; any other element type fails with a ClassCastException.
			HashMap hmBDGCtrl = (HashMap) ite.next();
			GLBdgCtrlDTO bdgctrl = (GLBdgCtrlDTO) DTOUtil.HashMap2Object(hmBDGCtrl, GLBdgCtrlDTO.class);
			arrBDGCtrl.add(bdgctrl);
		}
		return arrBDGCtrl;
	}

}
