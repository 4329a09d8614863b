/*
 * Empty base class for AmountBO, BcProcessBO and ConfigBO; it adds no members.
 */
package gov.calridor.fasp.bc.process.component;

public class Process {
}
