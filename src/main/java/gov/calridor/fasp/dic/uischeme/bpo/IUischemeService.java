/*
 * Declares the UI-scheme operations. Create, update and delete take lists, the queries return
 * lists, and every method may throw AppException.
 */
package gov.calridor.fasp.dic.uischeme.bpo;

import gov.calridor.fasp.AppException;

import java.util.List;

public interface IUischemeService {
    public List createUischeme(List uischemes) throws AppException;

    public List updateUischeme(List uischemes) throws AppException;

    public List deleteUischeme(List uischemes) throws AppException;

    public List findAllUischeme() throws AppException;

    public List findUischemeByTableCode(String tablecode) throws AppException;

    public List findAllEditControl() throws AppException;
}
