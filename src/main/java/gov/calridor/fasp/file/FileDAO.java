/*
 * Saves FileDTO objects through the inherited save and loads them back by integer id.
 */
package gov.calridor.fasp.file;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

public class FileDAO extends CommonHibernateDAOSupport {

  public int createFile(FileDTO file) throws AppException {
     save(file);
     // The id is read after save, so it reflects whatever save set on the DTO.
     return file.getId();
  }

  public FileDTO getFile(int fileId) throws AppException {
    return (FileDTO)get(FileDTO.class, new Integer(fileId));
  }
}
