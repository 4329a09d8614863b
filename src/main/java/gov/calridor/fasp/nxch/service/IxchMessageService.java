/*
 * Declares sending a Serializable message to a named destination and receiving an object from one.
 */
package gov.calridor.fasp.nxch.service;

import gov.calridor.fasp.AppException;

import java.io.Serializable;

public interface IxchMessageService {

    void sendMessage( String destination, Serializable message) throws AppException;

    Object receiveMessage( String destination) throws AppException;

}
