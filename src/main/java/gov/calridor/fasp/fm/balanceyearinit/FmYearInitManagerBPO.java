/*
 * Implements the year-initialization business-process interface by passing each call unchanged to
 * an injected FmYearInitManagerBO, which does the data-source switching and record assembly. The
 * setter must run before any business method, since every method dereferences that field.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

public class FmYearInitManagerBPO implements IFmYearInitManagerBPO {

    ///////////////////////////////////////////////////////////////////////////
    // Business Objects
    ///////////////////////////////////////////////////////////////////////////
	private FmYearInitManagerBO fmYearInitManagerBO;

    ///////////////////////////////////////////////////////////////////////////
    // Business Objects setter (IoC)
    ///////////////////////////////////////////////////////////////////////////

    public void setFmYearInitManagerBO(FmYearInitManagerBO fmYearInitManagerBO) {
		this.fmYearInitManagerBO = fmYearInitManagerBO;
	}

    ///////////////////////////////////////////////////////////////////////////
    // Business Methods
    ///////////////////////////////////////////////////////////////////////////

	@Override
	public List getYears() throws AppException {

		return fmYearInitManagerBO.getYears();
	}

	@Override
	public List getSelectYearAcctsys(String year) throws AppException {

		// The parameter is named year here, but the business object treats it as an account name
		// when it looks up the account year to switch to.
		return fmYearInitManagerBO.getSelectYearAcctsys(year);
	}

	@Override
	public Map findAllFmBalYearInitRecs4UI(String selectYear, int selectYearAcctsysid, int currentYearAcctsysid)
			throws AppException {

		return fmYearInitManagerBO.findAllFmBalYearInitRecs4UI(selectYear, selectYearAcctsysid, currentYearAcctsysid);
	}
}
