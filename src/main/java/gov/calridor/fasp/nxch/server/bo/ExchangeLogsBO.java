/*
 * Pass-through to IExchangeLogsDAO for exchange logs filtered by a keys string, returning all
 * rows, a count or one page.
 */
package gov.calridor.fasp.nxch.server.bo;

import gov.calridor.fasp.nxch.server.dao.IExchangeLogsDAO;

import java.util.List;
import java.util.Map;

public class ExchangeLogsBO {

	private IExchangeLogsDAO exchangeLogsDAO;

	/**
	 * The bean property is exchagelosDAO as spelled here, so wiring must use that name.
	 */
	public IExchangeLogsDAO getExchagelosDAO() {
		return exchangeLogsDAO;
	}

	public void setExchagelosDAO(IExchangeLogsDAO exchageLosDAO) {
		this.exchangeLogsDAO = exchageLosDAO;
	}

	public List<Map<String,String>> getAllLogs(String keys){
		
		return exchangeLogsDAO.queryAllLogs(keys);
	}
	
	public int getRecodrNumber(String keys){
		
		return exchangeLogsDAO.queryRecodrNumber(keys);
	}
	
	public List<Map<?, ?>> getPagingLog(int start,int limit,String keys){
		return exchangeLogsDAO.getPagingLog(start, limit, keys);
	}
}
