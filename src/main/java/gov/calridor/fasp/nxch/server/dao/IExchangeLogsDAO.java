/*
 * Contract for reading exchange logs as a full list, a row count or a single page, each narrowed
 * by a caller-supplied SQL filter.
 */
package gov.calridor.fasp.nxch.server.dao;

import java.util.List;
import java.util.Map;

public interface IExchangeLogsDAO
{
    /**
     * 查询所有交换日志
     * @return 交换日志
     */
    public abstract List<Map<String, String>> queryAllLogs(String filter);
    public abstract int queryRecodrNumber(String filter);
    public abstract List<Map<?, ?>> getPagingLog(int currpage, int rows, String filter);

}
