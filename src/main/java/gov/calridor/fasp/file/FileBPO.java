/*
 * Implements FileService by handing both calls straight to the injected FileBO, which must be set
 * through setFileBO before use; results and AppExceptions pass through unchanged.
 */
package gov.calridor.fasp.file;

import gov.calridor.fasp.AppException;

public class FileBPO implements FileService {

  private FileBO fileBO;

  public int createFile(byte[] content,
                        String fileType,
                        String fileName) throws
      AppException {
    return fileBO.createFile(content,fileType,fileName);
  }

  public FileDTO getFile(int fileId) throws AppException {
    return fileBO.getFile(fileId);
  }

  public void setFileBO(FileBO fileBO) {
    this.fileBO = fileBO;
  }

}
