package com.zenmelin.businessframework.common.fileupload;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.zenmelin.framework.server.WebAppServer;

/** A file posted as multipart to the upload component comes back as its bytes. */
public class FileUploadTest {

	@Test
	public void uploadReturnsTheFileBytes() throws Exception {
		String body = "--XB\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.txt\"\r\n"
				+ "Content-Type: text/plain\r\n\r\nhello\n\r\n--XB--\r\n";
		String got = WebAppServer.post("/x.rcp?serverid=com.zenmelin.businessframework.common.fileupload.FileUploadComponent&method=upload",
				body, "multipart/form-data; boundary=XB").body;
		assertEquals("[104,101,108,108,111,10]", got);
	}
}
