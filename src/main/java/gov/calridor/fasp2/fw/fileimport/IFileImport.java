/*
 * Contract for file importers called by the upload service: setFile receives the upload guid, file
 * metadata and content stream and returns the data kept in session; the console methods set and
 * read import progress by guid.
 */
package gov.calridor.fasp2.fw.fileimport;

import java.io.InputStream;
import java.util.Map;

public abstract interface IFileImport {
    public abstract Map setFile(String guid, Map fileinfo, InputStream io) throws Exception;

    public abstract void setConsole(String guid, double progress, String info);

    public abstract Map getConsole(String guid);
}
