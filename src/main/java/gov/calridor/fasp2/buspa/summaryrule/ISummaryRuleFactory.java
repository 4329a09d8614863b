/*
 * Contract for grouping business records by the summary rules configured for a voucher type.
 */
package gov.calridor.fasp2.buspa.summaryrule;

import com.zenmelin.framework.exception.AppException;

import java.util.List;

public interface ISummaryRuleFactory {

    public List summaryData(List data,String vchtypeid,String tablecode,String appid) throws AppException;
}
