/*
 * Passes log queries through to an injected ExchangeLogsBO: the full list, a record count and one
 * page, each taking the same filter string. setExchangeLogsBO must be called first; otherwise each
 * method fails on a null field.
 */
package gov.calridor.fasp.nxch.server.bpo;

import gov.calridor.fasp.nxch.server.bo.ExchangeLogsBO;

import java.util.List;
import java.util.Map;

public class ExchangeLogsBPO implements IExchangeLogsBPO {
    private ExchangeLogsBO exchangeLogsBO;

    /**
     * @return the exchangeLogsBO
     */
    public ExchangeLogsBO getExchangeLogsBO() {
        return exchangeLogsBO;
    }

    /**
     * @param exchangeLogsBO
     *            the exchangeLogsBO to set
     */
    public void setExchangeLogsBO(ExchangeLogsBO exchangeLogsBO) {
        this.exchangeLogsBO = exchangeLogsBO;
    }

    @Override
    public List<Map<String, String>> getAllLogs(String filter) {
        return exchangeLogsBO.getAllLogs(filter);
    }

    @Override
    public int getRecordNumber(String filter) {
        // The count comes from getRecodrNumber; pair it with getPagingLog under the same filter to
        // size the pages.
        return exchangeLogsBO.getRecodrNumber(filter);
    }

    @Override
    public List<Map<?, ?>> getPagingLog(int currpage, int rows, String filter) {
        return exchangeLogsBO.getPagingLog(currpage, rows, filter);
    }

}
