/*
 * Script parameter named "billid" that parses its text as an integer bill id, defaulting to 0.
 */
package gov.calridor.fasp.bctest.script.explain.param;

import gov.calridor.fasp.bctest.script.explain.Param;

public class Billid extends Param {
  public String getName() {
          return "billid";
  }

  private Integer billid = new Integer(0);

  public Object getPrimeValue() {
      return billid;
  }

  public void setValue(String strVal) {
      // Non-numeric text such as "12a" throws NumberFormatException.
      billid = new Integer(Integer.parseInt(strVal));
  }
}
