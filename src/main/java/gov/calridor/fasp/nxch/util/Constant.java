/*
 * Holds string prefixes for syn and asyn JMS type values.
 */
package gov.calridor.fasp.nxch.util;

public class Constant {
    public static final String pre_syn_jmstype = "syn-";
    public static final String pre_asyn_jmstype = "asyn-";
}
