/*
 * Abstract class with no members, usable only as a common base type.
 */
package gov.calridor.framework.bpo;

public abstract class CommonBPO {

}
