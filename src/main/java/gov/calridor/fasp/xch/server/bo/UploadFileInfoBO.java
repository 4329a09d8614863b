/*
 * Business layer for uploaded-file records in the exchange server. It looks records up through
 * UploadFileInfoDAO, checks and registers new uploads, changes their state, and deletes a record
 * together with its stored file. It also writes and reads file content keyed by exchangeId, and
 * copies entity lists into UploadFileInfoDTO lists. The DAOs and UploadThreadInfoBO are injected
 * through setters and must be set before any method that uses them runs. Registering a file whose
 * data type has fileType 2 also creates a DownloadFileInfo for the receiving system, whose code is
 * parsed from the original file name.
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.client.CommonPrc;
import gov.calridor.fasp.xch.server.dao.AppSystemDAO;
import gov.calridor.fasp.xch.server.dao.DataTypeDAO;
import gov.calridor.fasp.xch.server.dao.DownloadFileInfoDAO;
import gov.calridor.fasp.xch.server.dao.UploadFileInfoDAO;
import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.dto.DownloadFileInfo;
import gov.calridor.fasp.xch.server.dto.TxtFileRule;
import gov.calridor.fasp.xch.server.dto.UploadFileInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.fasp.xch.service.dto.UploadFileInfoDTO;
import gov.calridor.fasp.xch.service.util.Constants;
import gov.calridor.framework.util.RandomGUID;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.id.UUIDHexGenerator;

public class UploadFileInfoBO {
	private static Log log = LogFactory.getLog(UploadFileInfoBO.class);
	/**
	 * Used only by uploadFileTodb, which hands it the new record and the download system codes; it
	 * stays null until setUploadThreadInfoBO is called.
	 */
	private UploadThreadInfoBO uploadThreadInfoBO;
	private UploadFileInfoDAO uploadFileInfoDAO;
	private AppSystemDAO appSystemDAO;
	private DataTypeDAO dataTypeDAO;
	private DownloadFileInfoDAO downloadFileInfoDAO;

	public void setUploadFileInfoDAO(UploadFileInfoDAO uploadFileInfoDAO) {
		this.uploadFileInfoDAO = uploadFileInfoDAO;
	}

	public void setAppSystemDAO(AppSystemDAO appSystemDAO) {
		this.appSystemDAO = appSystemDAO;
	}

	public void setDataTypeDAO(DataTypeDAO dataTypeDAO) {
		this.dataTypeDAO = dataTypeDAO;
	}

	public void setDownloadFileInfoDAO(DownloadFileInfoDAO downloadFileInfoDAO) {
		this.downloadFileInfoDAO = downloadFileInfoDAO;
	}

	/**
	 * The result may be null. updateUploadBackInfo relies on this and treats null as "record not
	 * found".
	 */
	public UploadFileInfo findUploadFileInfoById(Integer uploadFileInfoId)
			throws AppException {
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO
				.findUploadFileInfoById(uploadFileInfoId);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("结束调用findUploadFileInfoById(): uploadFileInfo=").append(uploadFileInfo).toString());
		}
		return uploadFileInfo;
	}

	public UploadFileInfo findUploadFileInfoByExchangeId(String exchangeId)
			throws AppException {
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO
				.findUploadFileInfoByExchangeId(exchangeId);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("结束调用findUploadFileInfoByExchangeId(): uploadFileInfo=").append(uploadFileInfo).toString());
		}
		return uploadFileInfo;
	}

	public List findUploadFileInfoByAppSystemId(Integer appSystemId)
			throws AppException {
		List uploadFileInfoList = uploadFileInfoDAO
				.findUploadFileInfoByAppSystemId(appSystemId);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findUploadFileInfoByAppSystemId()");
		}
		return uploadFileInfoList;
	}

	public List findUploadFileInfoByAppSystemIdAndUploadState(
			Integer appSystemId, int uploadState) throws AppException {
		List uploadFileInfoList = uploadFileInfoDAO
				.findUploadFileInfoByAppSystemIdAndUploadState(appSystemId,
						uploadState);
		if (log.isDebugEnabled()) {
			log.debug("结束调用findUploadFileInfoByAppSystemIdAndUploadState()");
		}
		return uploadFileInfoList;
	}

	/**
	 * Returns -1 when no record matches the system, file name and MD5 together, so a caller can
	 * tell "not uploaded yet" apart from any stored upload state.
	 */
	public int findUploadStateByAppSystemIdAndFileNameAndMd5(
			Integer appSystemId, String fileName, String md5value)
			throws AppException {
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO
				.findUploadFileInfoByAppSystemIdAndFileNameAndMd5(appSystemId,
						fileName, md5value);
		if (uploadFileInfo == null) {
			return -1; // 说明当前还没有上传
		}
		return uploadFileInfo.getUploadState();
	}

	/**
	 * Uses the same -1 convention as the method above, but matches only on exchangeId.
	 */
	public int findUploadStateByExchangeId(String exchangeId)
			throws AppException {
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO
				.findUploadFileInfoByExchangeId(exchangeId);
		if (uploadFileInfo == null) {
			return -1; // 说明当前还没有上传
		}
		return uploadFileInfo.getUploadState();
	}

	/**
	 * Runs its checks in this order: exchangeId, fileName, MD5, upload system, data type, upload
	 * permission. Each failed check logs an error and throws AppException with code 210001,
	 * passing the regex-escaped message in both message arrays. Only after every check passes are
	 * the derived fields filled in and the record stored.
	 */
	@Deprecated
	public Integer addUploadFileInfo(UploadFileInfo uploadFileInfo,
			Integer uploadAppSystemId, Integer dataTypeId)
			throws AppException {
		String exchangeId = uploadFileInfo.getExchangeId();
		// An exchangeId that is null or only whitespace is replaced by a generated one. A supplied
		// exchangeId must not already belong to a stored record.
		if (exchangeId != null && exchangeId.trim().length() != 0) {
			// 判断exchangeId是否重复
			UploadFileInfo oldUploadFileInfo = uploadFileInfoDAO
					.findUploadFileInfoByExchangeId(exchangeId);
			if (oldUploadFileInfo != null) {
				String errorMessage = new StringBuilder("重复添加上传文件信息[exchangeId=").append(exchangeId).append("]").toString();
				log.error(errorMessage);
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException("210001",
						messages, messages);
			}
		} else {
			// 没有传入exchangeId,则自动生成
			UUIDHexGenerator gen = new UUIDHexGenerator();
			// Hibernate's UUIDHexGenerator is called with null session and object, and its result
			// is cast to String to serve as the exchangeId.
			exchangeId = (String) gen.generate(null, null);
			uploadFileInfo.setExchangeId(exchangeId);
		}
		// 检查文件名是否为空
		String fileName = uploadFileInfo.getFileName();
		if (fileName == null || fileName.length() == 0) {
			String errorMessage = "上传文件信息的文件名[fileName]为空值";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		// 检查MD5值是否为空
		String md5Value = uploadFileInfo.getMd5Value();
		if (md5Value == null || md5Value.length() == 0) {
			String errorMessage = "上传文件信息的MD5值[md5Value]为空值";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		// A non-empty MD5 value of the wrong length is accepted; it is only logged at warn level.
		if (md5Value.length() != 32) {
			// 只记日志，不抛出例外
			log.warn(new StringBuilder("上传文件信息的MD5值长度不是32[md5Value=").append(md5Value).append("]").toString());
		}

		// 检查应用系统
		AppSystem appSystem = appSystemDAO
				.findAppSystemById(uploadAppSystemId);
		if (appSystem == null) {
			String errorMessage = new StringBuilder("找不到应用系统[appSystemId=").append(uploadAppSystemId)
					.append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		// 检查数据类型
		DataType dataType = dataTypeDAO.findDataTypeById(dataTypeId);
		if (dataType == null) {
			String errorMessage = new StringBuilder("找不到应用系统[dataTypeId=").append(dataTypeId)
					.append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		// 检查uploadAppSystem和dataType是否有上传权限
		boolean hasUploadPermission = false;
		List appSystemList = appSystemDAO
				.findAppSystemByUploadDataTypeId(dataTypeId);
		for (int i = 0; i < appSystemList.size(); i++) {
			AppSystem tmpAppSystem = (AppSystem) appSystemList.get(i);
			if (tmpAppSystem.getAppSystemId().equals(uploadAppSystemId)) {
				hasUploadPermission = true;
				break;
			}
		}
		if (!hasUploadPermission) {
			String errorMessage = new StringBuilder("应用系统没有上传此数据类型的权限[uploadAppSystemId=")
					.append(uploadAppSystemId).append(", dataTypeId=")
					.append(dataTypeId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		// The related entities are attached before the store name is built and the record is
		// saved, so the saved record refers to both of them.
		uploadFileInfo.setUploadAppSystem(appSystem);
		uploadFileInfo.setDataType(dataType);
		// 生成存储文件名
		String storeFileName = createStoreFileName(exchangeId,
				dataType.getStorePath(), fileName);
		uploadFileInfo.setStoreFileName(storeFileName);
		uploadFileInfo.setEnabled(true);// 启用
		uploadFileInfoDAO.addUploadFileInfo(uploadFileInfo);

		// 根据上传文件的数据类型创建相应的下载文件信息
		int fileType = dataType.getFileType();
		switch (fileType) {
		case 1:
			break;
		case 2:
			createDownloadFileInfo(uploadFileInfo);
			break;
		case 3:
			// 上传的是任意格式的文件
			throw new UnsupportedOperationException("任意格式的文件判断下载系统编码功能尚未实现");
		default:
			String errorMessage = new StringBuilder("上传文件的文件类型非法[fileType=").append(fileType)
					.append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		Integer uploadFileInfoId = uploadFileInfoDAO
				.addUploadFileInfo(uploadFileInfo);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("结束调用addUploadFileInfo(): uploadFileInfo=").append(uploadFileInfo).toString());
		}
		return uploadFileInfoId;
	}

	/**
	 * The loaded record receives the incoming values; ExchUtils.copyProperties takes the
	 * destination first, as in the DTO conversions below. The loaded record, not the argument, is
	 * what gets saved.
	 */
	public void updateUploadFileInfo(UploadFileInfo uploadFileInfo)
			throws AppException {
		Integer uploadFileInfoId = uploadFileInfo.getUploadFileInfoId();
		UploadFileInfo oldUploadFileInfo = uploadFileInfoDAO
				.findUploadFileInfoById(uploadFileInfoId);
		if (oldUploadFileInfo == null) {
			String errorMessage = new StringBuilder("找不到上传文件信息[uploadFileInfoId=")
					.append(uploadFileInfoId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		ExchUtils.copyProperties(oldUploadFileInfo, uploadFileInfo);
		uploadFileInfoDAO.updateUploadFileInfo(oldUploadFileInfo);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("结束调用updateUploadFileInfo(): uploadFileInfo=").append(oldUploadFileInfo).toString());
		}
	}

	/**
	 * An id with no record is ignored without error. A record in the downloading state cannot be
	 * deleted. The stored file is removed before the record; if the file delete fails, that is
	 * only logged and the record is still deleted.
	 */
	public void deleteUploadFileInfo(Integer uploadFileInfoId)
			throws AppException {
		UploadFileInfo uploadFileInfo = uploadFileInfoDAO
				.findUploadFileInfoById(uploadFileInfoId);
		if (uploadFileInfo != null) {
			// 检查是否可以删除此上传文件信息(无法删除的情况：已有收文系统开始下载)
			int uploadState = uploadFileInfo.getUploadState();
			if (uploadState == Constants.UPLOADSTATE_DOWNLOADING) {
				String errorMessage = new StringBuilder("删除上传文件信息失败，因为该文件已经有收文系统开始下载[uploadFileInfoId=").append(uploadFileInfoId)
						.append(", =").append(uploadFileInfo.getFileName())
						.append("]").toString();
				log.error(errorMessage);
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException("210001",
						messages, messages);
			}
			// 删除已上传文件
			String storeFileName = uploadFileInfo.getStoreFileName();
			if (storeFileName != null) {
				File storeFile = new File(storeFileName);
				if (storeFile.exists()) {
					if (!storeFile.delete()) {
						log.error(new StringBuilder("删除上传文件信息出错：删除文件失败：").append(storeFileName).toString()); // 删除文件失败
					}
				}
			}
			// 删除上传文件信息
			uploadFileInfoDAO.deleteUploadFileInfo(uploadFileInfoId);
		}
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("结束调用deleteUploadFileInfo(): uploadFileInfoId=").append(uploadFileInfoId).toString());
		}
	}

	/**
	 * Writes the state straight through the DAO, without first checking that the record exists.
	 */
	public void updateUploadFileInfoState(Integer uploadFileInfoId,
			int uploadState) throws AppException {
		uploadFileInfoDAO.updateUploadFileInfoState(uploadFileInfoId,
				uploadState);
		if (log.isDebugEnabled()) {
			log.debug(new StringBuilder("结束调用updateUploadFileInfoState(): uploadFileInfoId=").append(uploadFileInfoId)
					.append(", uploadState=").append(uploadState).toString());
		}
	}

	/**
	 * Unlike updateUploadFileInfoState, this loads the record first and throws AppException if it
	 * is missing. It then sets both state and backinfo and saves the whole entity through update.
	 */
	public void updateUploadBackInfo(Integer uploadFileInfoId,
			int uploadState, String backInfo) throws AppException {
		UploadFileInfo uploadFileInfo = findUploadFileInfoById(uploadFileInfoId);
		if (uploadFileInfo == null) {
			String errorMessage = new StringBuilder("找不到上传文件信息[uploadFileInfoId=")
					.append(uploadFileInfoId).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		uploadFileInfo.setUploadState(uploadState);
		uploadFileInfo.setBackinfo(backInfo);
		uploadFileInfoDAO.update(uploadFileInfo);
	}

	/**
	 * 根据上传文件信息创建对应的下载文件信息
	 */
	private void createDownloadFileInfo(UploadFileInfo uploadFileInfo)
			throws AppException {
		// 取得下载应用系统的编号(从上传文件的文件名获取)
		String originalFileName = uploadFileInfo.getOriginalFileName();
		// The data type supplies the file-name rule and the account year; both are needed to find
		// the receiving system.
		DataType dataType = uploadFileInfo.getDataType();
		String fileNameSeparator = "-";
		TxtFileRule txtFileRule = null;
		// Only the first TxtFileRule the set's iterator returns is used. If there are no rules, or
		// that rule has no separator, the separator stays "-".
		Set txtFileRuleSet = dataType.getTxtFileRules();
		for (Iterator it = txtFileRuleSet.iterator(); it.hasNext();) {
			txtFileRule = (TxtFileRule) it.next();
			break; // 只取第一个TxtFileRule
		}
		if (txtFileRule != null && txtFileRule.getFileNameSeparator() != null) {
			fileNameSeparator = txtFileRule.getFileNameSeparator();
		}
		// String.split treats the separator as a regular expression and drops trailing empty
		// parts. So "A-B-C-D-E.txt" gives five parts, and the third part "C" is the download
		// system code. "A-B-C-D-" gives four parts and is rejected.
		String[] splitName = originalFileName.split(fileNameSeparator);
		if (splitName.length != 5) {
			String errorMessage = new StringBuilder("上传文件的文件名格式非法，应该用4个\"").append(fileNameSeparator)
					.append("\"将其分为5部分[originalFileName=").append(originalFileName)
					.append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		String downloadAppSystemCode = splitName[2];
		// 查找应用系统
		int accountYear = dataType.getAccountYear();
		AppSystem downloadAppSystem = appSystemDAO
				.findAppSystemByAppSystemCodeAndAccountYear(
						downloadAppSystemCode, accountYear);
		if (downloadAppSystem == null) {
			String errorMessage = new StringBuilder("找不到下载文件的应用系统[downloadAppSystemCode=")
					.append(downloadAppSystemCode).append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		// 创建下载文件信息
		DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
		downloadFileInfo.setStartTime(null);
		downloadFileInfo.setEndTime(null);
		downloadFileInfo.setDownloadCount(0);
		downloadFileInfo.setDownloadState(Constants.DOWNLOADSTATE_READY);
		downloadFileInfo.setEnabled(false);
		downloadFileInfo.setRemark("");
		downloadFileInfo.setDownloadAppSystem(downloadAppSystem);
		downloadFileInfo.setUploadFileInfo(uploadFileInfo);
		downloadFileInfoDAO.addDownloadFileInfo(downloadFileInfo);
	}

	/**
	 * 创建存储文件名：原文件名 + '_' + exchangeId; 如果原文件名无后缀，则直接为“原文件名 + '_' +
	 * exchangeId”； 如果原文件名有后缀(扩展名)，则文件名为：“原文件名 + '_' + exchangeId + 原文件的后缀”
	 * 
	 * @param exchangeId
	 * @param storePath
	 *            文件存储目录。
	 * @param fileName
	 *            原文件名(上传文件的文件名)
	 * @return 文件存储路径+文件名：storePath + fileNameWithoutExt + '_' + exchangeId +
	 *         fileNameWithExt or storePath + fileNameWithoutExt + '_' +
	 *         exchangeId
	 */
	private String createStoreFileName(String exchangeId, String storePath,
			String fileName) {
		// The storage separator is added only when storePath does not already end with one.
		// File.getName removes any directories the client sent in fileName.
		StringBuffer storeFileName = new StringBuffer();
		storeFileName.append(storePath);
		if (!storePath.endsWith(File.separator)) {
			storeFileName.append(File.separator);
		}
		File file = new File(fileName);
		fileName = file.getName();
		// lastIndexOf picks the last dot, so "a.tar.gz" with exchangeId X becomes "a.tar_X.gz". A
		// name with no dot, such as "readme", becomes "readme_X". A name starting with its only
		// dot, such as ".cfg", becomes "_X.cfg".
		int extIndex = fileName.lastIndexOf('.');
		if (extIndex != -1) {
			String fileNameWithoutExt = fileName.substring(0, extIndex);
			String ext = fileName.substring(extIndex);
			storeFileName.append(fileNameWithoutExt);
			storeFileName.append('_');
			storeFileName.append(exchangeId);
			storeFileName.append(ext);
		} else {
			storeFileName.append(fileName);
			storeFileName.append('_');
			storeFileName.append(exchangeId);
		}
		return storeFileName.toString();
	}
	/**
	 * 将文件上传到数据库。
	 * @param uploadAppSystemCode 上传文件所属应用系统编号
	 * @param downloadAppSystemCode 下载文件所属应用系统编号
	 * @param dataTypeCode 数据类型编号
	 * @param fileName 文件名
	 * @param data 文件内容
	 * @throws AppException
	 */
	public void uploadFileTodb(String uploadAppSystemCode,
			String[] downloadAppSystemCode, String dataTypeCode,
			String fileName, byte[] data) throws AppException{
		// Both codes are resolved to entities first, so an unknown code fails before anything is
		// stored. The codes are looked up without an account year.
		AppSystem appSystem = appSystemDAO.findAppSystemByAppSystemCode(uploadAppSystemCode);
		if (appSystem == null) {
			String errorMessage = new StringBuilder("找不到应用系统[AppSystemCode=").append(uploadAppSystemCode)
					.append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		Integer uploadAppSystemId=appSystem.getAppSystemId();
		DataType dataTypeinfo = dataTypeDAO.findDataTypeByDataTypeCoder(dataTypeCode);
		if (dataTypeinfo == null) {
			String errorMessage = new StringBuilder("找不到数据类型[dataTypeCode=").append(dataTypeCode)
					.append("]").toString();
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		// 将下载文件的应用系统编号放入set集合
		Set downloadset = new HashSet();
		for (int i = 0; i < downloadAppSystemCode.length; i++)
			downloadset.add(downloadAppSystemCode[i]);
		// 基本信息
		UploadFileInfo uploadFileInfo = new UploadFileInfo();
		uploadFileInfo.setUploadAppSystem(appSystem);
		uploadFileInfo.setDataType(dataTypeinfo);
		uploadFileInfo.setOriginalFileName(fileName);
		// Original and stored size come from the same byte array, because this path neither
		// compresses nor encrypts.
		uploadFileInfo.setOriginalFileSize(data.length);
		uploadFileInfo.setFileName(fileName);
		// A fresh GUID is used as exchangeId. The content write and every later lookup of this
		// file use it as their key.
		uploadFileInfo.setExchangeId(RandomGUID.geneGuid());
		uploadFileInfo.setFileSize(data.length);
		// The MD5 value is computed from the received bytes and copied as the original MD5,
		// because the stored bytes are the original bytes.
		uploadFileInfo.setMd5Value(ExchUtils.getMd5ValueOfbuffer(data));
		uploadFileInfo.setOriginalMd5Value(uploadFileInfo.getMd5Value());
		uploadFileInfo.setNeedCompress(false);
		uploadFileInfo.setNeedEncrypt(false);
		// The record is registered in the uploading state before its content exists. The content
		// write below is what allows it to advance.
		uploadFileInfo.setUploadState(Constants.UPLOADSTATE_UPLOADING);
		uploadFileInfo.setEnabled(true);
		uploadThreadInfoBO.addUploadFileInfo(uploadFileInfo, uploadAppSystemId,
				dataTypeinfo.getDataTypeId(), downloadAppSystemCode, true);
		// The DAO returns a count of affected rows. A count below 1 is treated as failure:
		// AppException is thrown and the state is not advanced.
		Integer icount = uploadFileInfoDAO.uploadFileContent(uploadFileInfo
				.getExchangeId(), data);
		if (icount.intValue() < 1) {
			String errorMessage = "将文件写入数据库失败！";
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001",
					messages, messages);
		}
		// The waiting-for-download state is set only after the content write succeeds. The save
		// goes through updateUploadFileInfo on the entity that was built in this method.
		uploadFileInfo.setUploadState(Constants.UPLOADSTATE_WAITDOWNLOAD);
		uploadFileInfoDAO.updateUploadFileInfo(uploadFileInfo);
	}

	public UploadThreadInfoBO getUploadThreadInfoBO() {
		return uploadThreadInfoBO;
	}

	public void setUploadThreadInfoBO(UploadThreadInfoBO uploadThreadInfoBO) {
		this.uploadThreadInfoBO = uploadThreadInfoBO;
	}

	/**
	 * An unknown exchangeId throws AppException before any content is read. Stored bytes are
	 * expanded with CommonPrc.ZipExpandbyte only when the record says they are compressed. Records
	 * from uploadFileTodb set needCompress to false, so their bytes come back unchanged.
	 */
	public byte[] downloadFilecontent(String exchangeid) throws AppException {
		UploadFileInfo uploadFileInfo=uploadFileInfoDAO.findUploadFileInfoByExchangeId(exchangeid);
		if(uploadFileInfo==null){
			 String errorMessage = new  StringBuilder("找不到exchangeid=[").append(exchangeid)
					.append("]的文件信息").toString();
	         String[] messages = {ExchUtils.escapeRegex(errorMessage)};
  	    throw new AppException("210001", messages, messages); 
		}
		byte[] data=uploadFileInfoDAO.getFileContentbyexchangeId(exchangeid);
		//如果压缩解压
		if(uploadFileInfo.isNeedCompress()){
			return CommonPrc.ZipExpandbyte(data);
		}else{
		    return data;
		}
	}
	/**
	 * Returns records selected by the DAO for the given upload system code. Each one is copied
	 * into a new UploadFileInfoDTO; an empty DAO result gives an empty list.
	 */
	public List findUploadFileInfo(String uploadAppSystemCode)
			throws AppException {
		List uploadFileInfoList = uploadFileInfoDAO.findUploadFileForUploaded(uploadAppSystemCode);
		List uploadFileInfoDTOs = new ArrayList();
		for (int i = 0; i < uploadFileInfoList.size(); i++) {
			UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
			ExchUtils.copyProperties(uploadFileInfoDTO, (UploadFileInfo) uploadFileInfoList.get(i));
			uploadFileInfoDTOs.add(uploadFileInfoDTO);
		}
		return uploadFileInfoDTOs;
	}

	/**
	 * Same conversion as findUploadFileInfo, but the records are selected by the receiving
	 * system's code.
	 */
	public List findUploadFileInfobyRec(String appSystemCode)
			throws AppException {
		//按接收系统查找已上传的文件
		List uploadFileInfoList = uploadFileInfoDAO.findUploadFileForUploadedByRec(appSystemCode);
		List uploadFileInfoDTOs = new ArrayList();
		for (int i = 0; i < uploadFileInfoList.size(); i++) {
			UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
			ExchUtils.copyProperties(uploadFileInfoDTO, (UploadFileInfo) uploadFileInfoList.get(i));
			uploadFileInfoDTOs.add(uploadFileInfoDTO);
		}
		return uploadFileInfoDTOs;
	}

	/**
	 * 根据数据类型列表查找上传文件信息
	 */
	public List findUploadFileInfoBydataType(List dataTypes) throws AppException {
		// The dataTypes list is passed to the DAO unchanged. As in the two methods above, each
		// returned entity is copied into a new DTO and the DTOs are returned in the DAO's order.
		List uploadFileInfoList=uploadFileInfoDAO.findUploadFileForDataType(dataTypes);
		List uploadFileInfoDTOs = new ArrayList();
		for (int i = 0; i < uploadFileInfoList.size(); i++) {
			UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
			ExchUtils.copyProperties(uploadFileInfoDTO, (UploadFileInfo) uploadFileInfoList.get(i));
			uploadFileInfoDTOs.add(uploadFileInfoDTO);
		}
		return uploadFileInfoDTOs;
	}

}
