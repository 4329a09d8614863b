/*
 * Defines the single entry point that takes an XML string and returns an XML reply.
 */
package gov.calridor.fasp2.gl.acctwebservice;

public interface IOutGLCallService {

    
    String doservice(String dataxml); 
    
}
