/*
 * Declares an empty Thread subclass that adds no fields or methods.
 */
package gov.calridor.fasp2.gl.sendreceive.service;

public class ReceiveThread extends  Thread{
}
