/*
 * Contract for storing file bytes under a new integer id and fetching them back by id.
 */
package gov.calridor.fasp.file;

import gov.calridor.fasp.AppException;

public interface FileService {
  public int createFile(byte[] content,
                        String fileType,
                        String fileName) throws AppException;

  public FileDTO getFile(int fileId) throws AppException;
}
