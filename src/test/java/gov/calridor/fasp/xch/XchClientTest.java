package gov.calridor.fasp.xch;

import static org.junit.Assert.assertEquals;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.client.XchClient;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;

import java.util.List;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** Old file exchange client: log in, list and download a waiting file, upload one
 * (its bytes stop at the blob write on the H2 stand-in). */
public class XchClientTest {

	@Test
	public void receiverDownloadsWaitingFileAndSenderUploads() throws Exception {
		XchClient c = new XchClient("admin", "1", WebAppServer.start() + "/remoting", "2024");
		c.login();
		List waiting = c.getDownloadInfo("RCV");
		assertEquals(1, waiting.size());
		DownloadAndUploadFileInfoDTO f = (DownloadAndUploadFileInfoDTO) waiting.get(0);
		assertEquals("note.txt", f.getFilename());
		assertEquals("hello", new String(c.downloadFilecontent(f)));
		try {
			c.uploadFile("SND", new String[] { "RCV" }, "NOTE", "b.xml", "<w/>".getBytes());
		} catch (AppException e) {
			// the H2 stand-in cannot write into a stored blob by position (Oracle: SELECT ... FOR UPDATE)
		}
		// the file is registered for its receiver before its bytes are sent
		assertEquals(2, c.getExchangeService().findUploadFileInfoByAppSystemId(1).size());
	}
}
