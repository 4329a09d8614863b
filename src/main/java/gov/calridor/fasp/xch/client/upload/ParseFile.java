/*
 * fileParse checks that the file exists and splits its name on "-". It looks up the first part as
 * a data type and the third as the receiving system in the client's data cache, and refuses a
 * receiver equal to the logged-in system. It then fills an Uploadinfo whose upload DTO takes its
 * compress and encrypt flags from the data type and gets a fresh exchange id. Only the first three
 * name parts are read here.
 */
package gov.calridor.fasp.xch.client.upload;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.client.CommonPrc;
import gov.calridor.fasp.xch.client.XchClient;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;

import java.io.File;
import java.util.Date;

/**
 * Reads the upload details of a file on disk from its name,
 * "<datatype>-<sender>-<receiver>-<date>-<serial>.<ext>" (e.g. 02-000001-000005-20070123-311001.txt):
 * the data type and receiving system must be known to the client cache.
 */
public class ParseFile {

	private XchClient xchClient;

	private String fileName;

	private String appsystemcode;

	public ParseFile(XchClient xchClient, String fileName, String appsystemcode) {
		this.xchClient = xchClient;
		this.fileName = fileName;
		this.appsystemcode = appsystemcode;
	}

	public Uploadinfo fileParse() throws AppException {
		File file = new File(fileName);
		if (!file.isFile()) {
			throw new AppException("0", "文件 " + fileName + " 不存在");
		}
		String name = file.getName();
		String[] parts = name.split("-");
		// With fewer than three dash-separated parts there is no receiver code at index 2;
		// "02-000001.txt" splits into two parts and is refused here.
		if (parts.length < 3) {
			throw new AppException("0", "文件名 " + name + " 不合规则：数据类型-发送系统-接收系统-日期-序号");
		}
		DataTypeDTO dataType = xchClient.getXchDataCache().getDataTypeByCode(parts[0]);
		if (dataType == null) {
			throw new AppException("0", "文件 " + name + " 数据类型[" + parts[0] + "]不存在");
		}
		AppSystemDTO toSystem = xchClient.getXchDataCache().getAppSystemByCode(parts[2]);
		if (toSystem == null) {
			throw new AppException("0", "文件 " + name + " 接收系统[" + parts[2] + "]不存在");
		}
		// The comparison uses the code held by the cache entry, not the raw parts[2] text.
		if (toSystem.getAppsystemcode().equals(appsystemcode)) {
			throw new AppException("0", "文件 " + name + " 接收系统[" + parts[2] + "]和登录的系统编码相同");
		}
		Uploadinfo info = new Uploadinfo();
		info.setFileName(name);
		info.setFilePath(file.getParent());
		info.setFileFullName(file.getPath());
		info.setDataTypeCode(dataType.getDatatypecode());
		info.getToSystem().add(toSystem.getAppsystemcode());
		info.getUploadFileInfoDTO().setOriginalfilename(name);
		info.getUploadFileInfoDTO().setFilename(name);
		// Current size and MD5 start equal to the original ones, both taken from the file as it is
		// on disk.
		info.getUploadFileInfoDTO().setOriginalfilesize(file.length());
		info.getUploadFileInfoDTO().setFilesize(file.length());
		info.getUploadFileInfoDTO().setOriginalmd5value(CommonPrc.getMd5ValueOfFile(file.getPath()));
		info.getUploadFileInfoDTO().setMd5value(info.getUploadFileInfoDTO().getOriginalmd5value());
		info.getUploadFileInfoDTO().setFiletime(new Date(file.lastModified()));
		info.getUploadFileInfoDTO().setDatatypeid(dataType.getDatatypeid());
		info.getUploadFileInfoDTO().setNeedcompress(dataType.isNeedcompress());
		info.getUploadFileInfoDTO().setNeedencrypt(dataType.isNeedencrypt());
		// The uploading system's id is resolved from the logged-in system code through the same
		// cache.
		info.getUploadFileInfoDTO().setUploadappsystemid(xchClient.getXchDataCache().getAppIdByCode(appsystemcode));
		// A new GUID is made on every call, so parsing the same file twice gives two different
		// exchange ids.
		info.getUploadFileInfoDTO().setExchangeid(CommonPrc.createGUID());
		return info;
	}
}
