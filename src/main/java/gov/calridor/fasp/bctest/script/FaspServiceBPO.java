/*
 * Implements IFaspService by forwarding each call, with the same arguments, to a FaspServiceBO and
 * returning its result. It keeps no state of its own other than that delegate. The delegate must
 * be set through setFaspServiceBO before any other method runs; otherwise each call throws
 * NullPointerException.
 */
package gov.calridor.fasp.bctest.script;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.bctest.script.faspfacade.FaspServiceBO;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.AccountNode;

import java.util.List;
import java.util.Map;

public class FaspServiceBPO implements IFaspService {

	/**
	 * The sole delegate; it is written only by the setter.
	 */
	private FaspServiceBO faspServiceBO;

	/**
	 * @param faspService
	 */
	public void setFaspServiceBO(FaspServiceBO faspService) throws AppException{
		// Stores the reference without checking it, so passing null leaves every later call
		// failing.
		this.faspServiceBO = faspService;
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.script.IFaspService#clearupGLByYear(java.lang.String)
	 */
	@Override
	public void clearupGLByYear(String year) throws AppException {
	
		// Clears the general ledger for the given year string by passing the year straight to the
		// delegate.
		this.faspServiceBO.clearupGLByYear(year);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.script.IFaspService#convertCodeToID(java.lang.String, java.util.List)
	 */
	@Override
	public List convertCodeToID(String tableCode, List list) throws AppException {
		// Returns the delegate's list for the given table code, converting codes to identifiers.
		return this.faspServiceBO.convertCodeToID(tableCode, list);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.script.faspfacade.FaspServiceBO#convertIdToCode(java.lang.String, java.util.List)
	 */
	public void convertIdToCode(String tableCode, List list) throws AppException {
	   // The delegate's result is discarded here; convertIDToCode below makes the same call and
	   // returns the result.
	   this.faspServiceBO.convertIdToCode(tableCode, list);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.script.IFaspService#executeSQL(java.lang.String)
	 */
	@Override
	public void executeSQL(String sql) throws AppException {
		// Passes the statement text to the delegate unchanged, adding no parameter binding.
		this.faspServiceBO.executeSQL(sql);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.script.IFaspService#findUniqueEntity(java.lang.String, java.lang.String)
	 */
	@Override
	public Map findUniqueEntity(String entityName, String hqlFilter)
			throws AppException {
		
		// The entity name and HQL filter go to the delegate as given, and its Map is returned.
		return this.faspServiceBO.findUniqueEntity(entityName, hqlFilter);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.script.IFaspService#queryForList(java.lang.String)
	 */
	@Override
	public List queryForList(String sql) throws AppException {
		
		// Returns the delegate's rows for the given query text unchanged.
		return this.faspServiceBO.queryForList(sql);
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.script.faspfacade.FaspServiceBO#getAccountNode(java.lang.String)
	 */
	@Override
	public AccountNode getAccountNode(String code) throws AppException {
		// Looks up the account node by its code through the delegate.
		return this.faspServiceBO.getAccountNode( code);
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.script.faspfacade.FaspServiceBO#getBctype(java.lang.String)
	 */
	@Override
	public BctypeDTO getBctype(String code) throws AppException {
		// Looks up the business type by its code through the delegate.
		return this.faspServiceBO.getBctype(code);
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.script.faspfacade.FaspServiceBO#getCtrllevel(java.lang.String)
	 */
	@Override
	public EnumItemDTO getCtrllevel(String code) throws AppException {
		// Looks up the control level by its code through the delegate, returning its enum item.
		return this.faspServiceBO.getCtrllevel(code);
	}
	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.script.faspfacade.FaspServiceBO#getVchtypeid(java.lang.String)
	 */
	@Override
	public int getVchtypeid(String vchCode) throws AppException {
		// Returns the voucher type id for the given code, as the delegate reports it.
		return this.faspServiceBO.getVchtypeid(vchCode);
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.script.faspfacade.FaspServiceBO#getDatasources()
	 */
	@Override
	public Map getDatasources() throws AppException {
		
		// Returns the delegate's Map of data sources unchanged.
		return this.faspServiceBO.getDatasources();
	}

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.bctest.script.IFaspService#convertIDToCode(java.lang.String, java.util.List)
	 */
	@Override
	public List convertIDToCode(String tableCode, List list)
			throws AppException {
		// Same delegate method as convertIdToCode above, but this one returns the converted list.
		return this.faspServiceBO.convertIdToCode(tableCode, list);
	}
}
