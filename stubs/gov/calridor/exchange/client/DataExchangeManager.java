// Stand-in for gov.calridor.exchange.client.DataExchangeManager, the client of the outside data
// exchange server (not in the sources, served by no registry). Only the member the callers use.
package gov.calridor.exchange.client;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.GZIPOutputStream;

public class DataExchangeManager {

	/**
	 * Compresses srcFile into destFile (they may be the same file) for the exchange server. The
	 * server's encryption is not known here: the stand-in only compresses (gzip).
	 */
	public static void comAndEncFile(String srcFile, String destFile) {
		try {
			byte[] data = Files.readAllBytes(Paths.get(srcFile));
			GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(destFile));
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
