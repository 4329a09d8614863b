/*
 * Contract for splitting an amount across a list of control records and for spreading a returned
 * amount back over them; each method returns a map of shares.
 */
package gov.calridor.fasp.gl.service.divide;

import gov.calridor.fasp.AppException;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface IDivide {
    
    public Map divideRule(List ctrlRecList, BigDecimal curAmt) throws AppException;

    public Map returnRule(List ctrlRecList, Map planedAmt, Map payedAmt, BigDecimal curAmt,
            boolean isAudit) throws AppException;
}
