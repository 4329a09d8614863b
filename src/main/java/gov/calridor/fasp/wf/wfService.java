/*
 * An empty class whose only member is a no-argument constructor.
 */
package gov.calridor.fasp.wf;

public class wfService {
    public wfService() {
    }
}
