/*
 * Callers build it with the client and the file's DTO, may call setIssaveFile(true), then call
 * download once. Afterwards getDownloaddata holds the downloaded bytes, expanded when the DTO says
 * they were compressed, and getStoreFileName holds the written path when saving was on. Packets
 * are asked for by offset and appended in order, so the loop relies on the service returning bytes
 * from exactly that position.
 */
package gov.calridor.fasp.xch.client.download;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.client.CommonPrc;
import gov.calridor.fasp.xch.client.XchClient;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads one waiting file from the exchange service in packets of the client's pack size,
 * unzips it when it was sent compressed, and keeps the bytes or stores them in the download folder.
 */
public class XchDownload {

	private XchClient xchClient;

	private DownloadAndUploadFileInfoDTO downdto;

	private boolean issaveFile;

	private byte[] downloaddata;

	private String storeFileName;

	public XchDownload(XchClient xchClient, DownloadAndUploadFileInfoDTO downdto) {
		this.xchClient = xchClient;
		this.downdto = downdto;
	}

	public void download() throws AppException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		long size = downdto.getFilesize();
		for (long pos = 0; pos < size;) {
			// Each request asks for at most the pack size and never past filesize; with a pack
			// size of 1000 and a filesize of 2500 the asks are 1000, 1000 and 500.
			int len = (int) Math.min(xchClient.getDownloadPackSize(), size - pos);
			byte[] pack = xchClient.getExchangeService().downloadData(downdto.getDownloadfileinfoid(), pos, len);
			if (pack == null || pack.length == 0) {
				throw new AppException("0", "下载中断：" + downdto.getFilename() + " 位置 " + pos);
			}
			out.write(pack, 0, pack.length);
			// The offset moves by the bytes actually returned, not by len, so a short packet is
			// followed by a request for the rest.
			pos += pack.length;
		}
		downloaddata = out.toByteArray();
		if (downdto.isNeedcompress()) {
			downloaddata = CommonPrc.ZipExpandbyte(downloaddata);
		}
		if (issaveFile) {
			String name = downdto.getOriginalfilename() != null ? downdto.getOriginalfilename() : downdto.getFilename();
			// Keeps only what follows the last slash or backslash, so a name carrying a path lands
			// directly in the download folder; with neither, lastIndexOf gives -1 and the whole
			// name is kept.
			name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
			File file = new File(xchClient.getDownloadFilePath(), name);
			try {
				FileOutputStream fos = new FileOutputStream(file);
				fos.write(downloaddata);
				fos.close();
			} catch (IOException e) {
				throw new AppException("0", "保存下载文件失败：" + e.getMessage());
			}
			storeFileName = file.getPath();
		}
	}

	public void setIssaveFile(boolean issaveFile) {
		this.issaveFile = issaveFile;
	}

	public byte[] getDownloaddata() {
		return downloaddata;
	}

	public String getStoreFileName() {
		return storeFileName;
	}
}
