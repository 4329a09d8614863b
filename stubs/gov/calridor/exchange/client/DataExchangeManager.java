// Stand-in for gov.calridor.exchange.client.DataExchangeManager, the client of the outside data
// exchange server (not in the sources, served by no registry). Only the members the callers use.
// The server is a local folder here: each application code has a box <exchange.dir>/<code>
// (system property, default <java.io.tmpdir>/exchange); an upload goes to the receiver's box.
package gov.calridor.exchange.client;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

	private static File box(String code) {
		return new File(System.getProperty("exchange.dir", System.getProperty("java.io.tmpdir") + "/exchange"), code);
	}

	/** The files in appCode's box, each a map of data_url (its path) and file_size. */
	public static List getDownloadFileList(String user, String password, int year, String appCode, int flag) {
		List list = new ArrayList();
		File[] files = box(appCode).listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			Map file = new HashMap();
			file.put("data_url", files[i].getPath());
			file.put("file_size", String.valueOf(files[i].length()));
			list.add(file);
		}
		return list;
	}

	public static InputStream downloadFileReturnInputStream(String user, String password, String dataUrl, int version,
			String appCode, boolean flag) {
		try {
			return new FileInputStream(dataUrl);
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** The stream's bytes, compressed (gzip) as comAndEncFile does. */
	public static byte[] comAndEncFiles(InputStream in) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			GZIPOutputStream out = new GZIPOutputStream(bytes);
			byte[] b = new byte[5120];
			for (int len = in.read(b); len != -1; len = in.read(b)) {
				out.write(b, 0, len);
			}
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/** Stores the file in the receiver's box. */
	public static void pointUploadFile(String appCode, String user, String password, String fileName, byte[] data,
			boolean flag1, boolean flag2, String receiverCode, String dataType, int year) {
		try {
			box(receiverCode).mkdirs();
			Files.write(new File(box(receiverCode), fileName).toPath(), data);
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}
}
