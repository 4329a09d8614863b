/*
 * Wraps raw bytes, a type and a name into a new FileDTO and has FileDAO store it, returning the id
 * it yields; getFile reads one back by id. setFileDAO must be called first.
 */
package gov.calridor.fasp.file;

import gov.calridor.fasp.AppException;

public class FileBO {

  private FileDAO fileDAO;

  public void setFileDAO(FileDAO fileDAO) {
    this.fileDAO = fileDAO;
  }

  public int createFile(byte[] content,
                        String fileType,
                        String fileName) throws
      AppException {
    FileDTO file = new FileDTO();
    file.setContent(content);
    file.setFiletype(fileType);
    file.setFilename(fileName);
    return fileDAO.createFile(file);
  }

  public FileDTO getFile(int fileId) throws AppException {
    return fileDAO.getFile(fileId);
  }

}
