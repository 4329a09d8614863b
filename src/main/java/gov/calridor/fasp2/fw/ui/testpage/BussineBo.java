/*
 * Implements the button-action service interface with fixed results: delete reports false, the
 * audit-style methods return null, and query returns an empty RecordSet. None of the methods read
 * their arguments, so any action routed here changes nothing and hands no data back.
 */
package gov.calridor.fasp2.fw.ui.testpage;

import com.zenmelin.framework.daosupport.RecordSet;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.IButtonactionService;

import java.util.HashMap;
import java.util.List;

public class BussineBo implements IButtonactionService{

	@Override
	public boolean delete(List<String> ids) throws AppException {
		return false;
	}

	@Override
	public List audit(List data) throws AppException {
		return null;
	}
	public List backAudit(List data) throws AppException{
		return null;
	}
	@Override
	public List cancelAudit(List data) throws AppException {
		return null;
	}
	public RecordSet query(HashMap queryMap) throws AppException {
		RecordSet rs = new RecordSet();
		// The empty RecordSet has perjson switched off, and no rows are added before it is
		// returned.
		rs.setPerjson(false);
		return rs;
	}
	@Override
	public List sendAudit(List data) throws AppException {
		return null;
	}
	@Override
	public List backAuidtVou(List data) throws AppException {
		return null;
	}
	@Override
	public List cancelBackAuidtVou(List data) throws AppException {
		return null;
	}
	@Override
	public List cancelSendAudit(List data) throws AppException {
		return null;
	}

}
