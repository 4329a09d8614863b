/*
 * Implements IConversionService by passing every call unchanged to an injected ConversionBO, with
 * no logic, caching or exception handling of its own. Results, in-place changes to the passed
 * lists and AppExceptions all come straight from ConversionBO, which also does the year switching
 * and resetting.
 */
package gov.calridor.fasp.dic.conversion.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.conversion.bo.ConversionBO;

import java.util.List;

public class ConversionBPO implements IConversionService {
  /**
   * Must be injected through setConversion before any service method is called.
   */
  private ConversionBO conversion;
  /**
   * @param conversion The conversion to set.
   */
  public void setConversion(ConversionBO conversion) {
    this.conversion = conversion;
  }

  /* (non-Javadoc)
   * @see gov.calridor.fasp.dic.conversion.bpo.IConversionService#convertFromLastYear(java.util.List, java.lang.String, boolean)
   */
  @Override
  public List convertFromLastYear(List objects, String tableCode,
      boolean isClone) throws AppException {
    return this.conversion.convertFromLastYear(objects,tableCode,isClone);
  }

  /* (non-Javadoc)
   * @see gov.calridor.fasp.dic.conversion.bpo.IConversionService#convertIdFromLastYear(java.lang.String, int)
   */
  @Override
  public int convertIdFromLastYear(String elementCode, int itemid)
      throws AppException {
    // Here itemid is the last-year ID. ConversionBO throws if no last-year element has it, and
    // returns 0 only when the this-year counterpart is missing.
    return this.conversion.convertIdFromLastYear(elementCode,itemid);
  }

  /* (non-Javadoc)
   * @see gov.calridor.fasp.dic.conversion.bpo.IConversionService#convertIdToLastYear(java.lang.String, int)
   */
  @Override
  public int convertIdToLastYear(String elementCode, int itemid)
      throws AppException {
    return this.conversion.convertIdToLastYear(elementCode,itemid);
  }
  
  /* (non-Javadoc)
   * @see gov.calridor.fasp.dic.conversion.bpo.IConversionService#convertIdToNextYear(java.lang.String, int)
   */
  @Override
  public int convertIdToNextYear(String elementCode, int itemid) throws AppException {
    return this.conversion.convertIdToNextYear(elementCode,itemid);
  }

  /* (non-Javadoc)
   * @see gov.calridor.fasp.dic.conversion.bpo.IConversionService#convertToNextYear(java.util.List, java.lang.String, boolean)
   */
  @Override
  public List convertToNextYear(List objects, String tableCode, boolean isClone)
      throws AppException {
    return this.conversion.convertToNextYear(objects,tableCode,isClone);
  }

  /* (non-Javadoc)
   * @see gov.calridor.fasp.dic.conversion.bpo.IConversionService#convertFromLastYear2(java.util.List, java.lang.String, boolean)
   */
  @Override
  public List convertFromLastYear2(List objects, String tableCode,
      boolean isClone) throws AppException {
    // The map-based variant: rows are HashMaps keyed by lower-case column code rather than beans.
    return this.conversion.convertFromLastYear2(objects,tableCode,isClone);
  }

}
