/*
 * Abstract base for IReceiveTaskFileService that supplies no members of its own, so the methods
 * are left to subclasses.
 */
package gov.calridor.fasp2.xch.exchangeservice.taskfile.service;

public abstract class AbstractReceiveTaskFileService implements
		IReceiveTaskFileService {

}
