/*
 * Copies fields between the server records (AppSystem, DataType, DownloadFileInfo, UploadFileInfo,
 * UploadThreadInfo, TxtFileRule, TxtFieldRule) and their service-layer DTOs, checks server paths
 * and files, escapes replacement strings, computes MD5 hex digests and reads whole files. The
 * class keeps no state, and every method works only on its arguments. The copyProperties overloads
 * are chosen by the static argument types. In each one the first parameter is written to and the
 * second is read from. The two check methods return null when every test passes, and otherwise
 * return the message of the first test that failed.
 */
package gov.calridor.fasp.xch.server.util;

import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.dto.DownloadFileInfo;
import gov.calridor.fasp.xch.server.dto.TxtFieldRule;
import gov.calridor.fasp.xch.server.dto.TxtFileRule;
import gov.calridor.fasp.xch.server.dto.UploadFileInfo;
import gov.calridor.fasp.xch.server.dto.UploadThreadInfo;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.DownloadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.TxtFieldRuleDTO;
import gov.calridor.fasp.xch.service.dto.TxtFileRuleDTO;
import gov.calridor.fasp.xch.service.dto.UploadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.UploadThreadInfoDTO;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.commons.codec.binary.Hex;

/**
 * 公共工具类
 */
public class ExchUtils {

	/**
	 * 拷贝应用系统属性
	 * 
	 * @param destAppSystem 目标对象
	 * @param origAppSystem 源对象
	 */
	public static void copyProperties(AppSystem destAppSystem,
			AppSystem origAppSystem) {
		// Copies all twelve fields one setter at a time, from the second argument into the first.
		// A null for either argument makes this first line throw NullPointerException. The
		// password and the enabled flag are copied along with the descriptive fields.
		destAppSystem.setAppSystemId(origAppSystem.getAppSystemId());
		destAppSystem.setAccountYear(origAppSystem.getAccountYear());
		destAppSystem.setAppSystemCode(origAppSystem.getAppSystemCode());
		destAppSystem.setAppSystemName(origAppSystem.getAppSystemName());
		destAppSystem.setAppSystemAbbr(origAppSystem.getAppSystemAbbr());
		destAppSystem.setDeptType(origAppSystem.getDeptType());
		destAppSystem.setDeptCode(origAppSystem.getDeptCode());
		destAppSystem.setDeptName(origAppSystem.getDeptName());
		destAppSystem.setAdmDivCode(origAppSystem.getAdmDivCode());	
		destAppSystem.setPassword(origAppSystem.getPassword());
		destAppSystem.setEnabled(origAppSystem.isEnabled());
		destAppSystem.setRemark(origAppSystem.getRemark());
	}

	/**
	 * 拷贝应用系统属性
	 * 
     * <p>使用外观模式传递显示层参数</p>
     * <p>将应用系统的属性复制到应用系统信息数据传输外观对象应用系统DTO的属性</p>
     * 
	 * @param appSystemDTO 应用系统DTO
	 * @param appSystem 应用系统
	 */
	public static void copyProperties(AppSystemDTO appSystemDTO, AppSystem appSystem) {
		// The DTO uses all-lowercase accessor names, such as setAppsystemid for getAppSystemId. A
		// field added to AppSystem needs a matching line here and in the reverse overload below.
		// Without it, the DTO keeps whatever value it already held for that field.
		appSystemDTO.setAppsystemid(appSystem.getAppSystemId());
		appSystemDTO.setAccountyear(appSystem.getAccountYear());
		appSystemDTO.setAppsystemcode(appSystem.getAppSystemCode());
		appSystemDTO.setAppsystemname(appSystem.getAppSystemName());
		appSystemDTO.setAppsystemabbr(appSystem.getAppSystemAbbr());
		appSystemDTO.setDepttype(appSystem.getDeptType());
		appSystemDTO.setDeptcode(appSystem.getDeptCode());
		appSystemDTO.setDeptname(appSystem.getDeptName());
		appSystemDTO.setAdmdivcode(appSystem.getAdmDivCode());
		appSystemDTO.setPassword(appSystem.getPassword());
		appSystemDTO.setEnabled(appSystem.isEnabled());
		appSystemDTO.setRemark(appSystem.getRemark());
	}
	
	/**
	 * 拷贝应用系统属性
	 * 
	 * <p>使用外观模式传递显示层参数</p>
	 * <p>将应用系统信息数据传输外观对象应用系统DTO的属性复制到应用系统的属性</p>
	 * 
	 * @param appSystem 应用系统
	 * @param appSystemDTO 应用系统DTO
	 */
	public static void copyProperties(AppSystem appSystem, AppSystemDTO appSystemDTO) {
		// Mirror of the overload above. Each DTO value goes to the record's setter with no check,
		// so whatever the DTO holds for a field is handed over, even if the DTO never filled it
		// in.
		appSystem.setAppSystemId(appSystemDTO.getAppsystemid());
		appSystem.setAccountYear(appSystemDTO.getAccountyear());
		appSystem.setAppSystemCode(appSystemDTO.getAppsystemcode());
		appSystem.setAppSystemName(appSystemDTO.getAppsystemname());
		appSystem.setAppSystemAbbr(appSystemDTO.getAppsystemabbr());
		appSystem.setDeptType(appSystemDTO.getDepttype());
		appSystem.setDeptCode(appSystemDTO.getDeptcode());
		appSystem.setDeptName(appSystemDTO.getDeptname());
		appSystem.setAdmDivCode(appSystemDTO.getAdmdivcode());	
		appSystem.setPassword(appSystemDTO.getPassword());
		appSystem.setEnabled(appSystemDTO.isEnabled());
		appSystem.setRemark(appSystemDTO.getRemark());
	}

	/**
	 * 拷贝数据类型属性
	 * 
	 * @param destDataType
	 *            目标对象
	 * @param origDataType
	 *            源对象
	 */
	public static void copyProperties(DataType destDataType,
			DataType origDataType) {
		// Copies twelve fields, including the encryption and compression flags, their algorithm
		// names and the store path. Each flag and its algorithm are copied separately, and nothing
		// here checks that an algorithm is present when its flag is set.
		destDataType.setDataTypeId(origDataType.getDataTypeId());
		destDataType.setAccountYear(origDataType.getAccountYear());
		destDataType.setDataTypeCode(origDataType.getDataTypeCode());
		destDataType.setDataTypeName(origDataType.getDataTypeName());
		destDataType.setFileType(origDataType.getFileType());
		destDataType.setNeedEncrypt(origDataType.isNeedEncrypt());
		destDataType.setEncryptAlgorithm(origDataType.getEncryptAlgorithm());
		destDataType.setNeedCompress(origDataType.isNeedCompress());
		destDataType.setCompressAlgorithm(origDataType.getCompressAlgorithm());
		destDataType.setStorePath(origDataType.getStorePath());
		destDataType.setEnabled(origDataType.isEnabled());
		destDataType.setRemark(origDataType.getRemark());
	}

	/**
	 * 使用外观模式
	 * 
	 * 将数据类型的属性复制到数据类型信息数据传输外观对象数据类型DTO的属性
	 * 
	 * @param dataTypeDTO
	 *            数据类型DTO
	 * @param dataType
	 *            数据类型
	 */
	public static void copyProperties(DataTypeDTO dataTypeDTO,
			DataType dataType) {
		// Copies the same twelve fields into the lowercase DTO accessors. The reverse overload
		// below must list the same fields, or a record-to-DTO-to-record round trip drops the
		// missing ones.
		dataTypeDTO.setDatatypeid(dataType.getDataTypeId());
		dataTypeDTO.setAccountyear(dataType.getAccountYear());
		dataTypeDTO.setDatatypecode(dataType.getDataTypeCode());
		dataTypeDTO.setDatatypename(dataType.getDataTypeName());
		dataTypeDTO.setFiletype(dataType.getFileType());
		dataTypeDTO.setNeedencrypt(dataType.isNeedEncrypt());
		dataTypeDTO.setEncryptalgorithm(dataType.getEncryptAlgorithm());
		dataTypeDTO.setNeedcompress(dataType.isNeedCompress());
		dataTypeDTO.setCompressalgorithm(dataType.getCompressAlgorithm());
		dataTypeDTO.setStorepath(dataType.getStorePath());
		dataTypeDTO.setEnabled(dataType.isEnabled());
		dataTypeDTO.setRemark(dataType.getRemark());
	}

	/**
	 * 使用外观模式
	 * 
	 * 将数据类型信息数据传输外观对象数据类型DTO的属性复制到数据类型的属性
	 * 
	 * @param dataType
	 *            数据类型
	 * @param dataTypeDTO
	 *            数据类型DTO
	 */
	public static void copyProperties(DataType dataType,
			DataTypeDTO dataTypeDTO) {
		// Reverse of the overload above: each DTO value is written into the DataType record.
		dataType.setDataTypeId(dataTypeDTO.getDatatypeid());
		dataType.setAccountYear(dataTypeDTO.getAccountyear());
		dataType.setDataTypeCode(dataTypeDTO.getDatatypecode());
		dataType.setDataTypeName(dataTypeDTO.getDatatypename());
		dataType.setFileType(dataTypeDTO.getFiletype());
		dataType.setNeedEncrypt(dataTypeDTO.isNeedencrypt());
		dataType.setEncryptAlgorithm(dataTypeDTO.getEncryptalgorithm());
		dataType.setNeedCompress(dataTypeDTO.isNeedcompress());
		dataType.setCompressAlgorithm(dataTypeDTO.getCompressalgorithm());
		dataType.setStorePath(dataTypeDTO.getStorepath());
		dataType.setEnabled(dataTypeDTO.isEnabled());
		dataType.setRemark(dataTypeDTO.getRemark());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param downloadAndUploadFileInfoDTO
	 *            下载和上传文件信息DTO
	 * @param downloadFileInfo
	 *            下载文件信息
	 */
	public static void copyProperties(
			DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO,
			DownloadFileInfo downloadFileInfo) {
		// 将下载文件信息的属性复制到下载和上传文件信息数据传输外观对象下载和上传文件信息DTO的属性
		downloadAndUploadFileInfoDTO
				.setDownloadfileinfoid(downloadFileInfo
						.getDownloadFileInfoId());
		// Only the download-side fields of the combined DTO are written here, and its upload
		// fields keep what they had. Calling this and the UploadFileInfo overload on the same DTO
		// fills it completely. The DTO's enabled flag comes from the download record.
		downloadAndUploadFileInfoDTO.setStarttime(downloadFileInfo
				.getStartTime());
		downloadAndUploadFileInfoDTO.setEndtime(downloadFileInfo.getEndTime());
		downloadAndUploadFileInfoDTO.setDownloadcount(downloadFileInfo
				.getDownloadCount());
		downloadAndUploadFileInfoDTO.setDownloadstate(downloadFileInfo
				.getDownloadState());
		downloadAndUploadFileInfoDTO.setEnabled(downloadFileInfo.isEnabled());
		downloadAndUploadFileInfoDTO.setRemark(downloadFileInfo.getRemark());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param downloadFileInfo
	 *            下载文件信息
	 * @param downloadAndUploadFileInfoDTO
	 *            下载和上传文件信息DTO
	 */
	public static void copyProperties(DownloadFileInfo downloadFileInfo,
			DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO) {
		// 将下载和上传文件信息数据传输外观对象下载和上传文件信息DTO的属性复制到下载文件信息的属性
		downloadFileInfo.setDownloadFileInfoId(downloadAndUploadFileInfoDTO
				.getDownloadfileinfoid());
		// Only the seven download fields are read from the combined DTO. Its upload fields are
		// ignored here and are read by the UploadFileInfo overload further down.
		downloadFileInfo.setStartTime(downloadAndUploadFileInfoDTO
				.getStarttime());
		downloadFileInfo.setEndTime(downloadAndUploadFileInfoDTO.getEndtime());
		downloadFileInfo.setDownloadCount(downloadAndUploadFileInfoDTO
				.getDownloadcount());
		downloadFileInfo.setDownloadState(downloadAndUploadFileInfoDTO
				.getDownloadstate());
		downloadFileInfo.setEnabled(downloadAndUploadFileInfoDTO.isEnabled());
		downloadFileInfo.setRemark(downloadAndUploadFileInfoDTO.getRemark());
	}

	/**
	 * 拷贝下载文件信息属性
	 * 
	 * @param destDownloadFileInfo
	 *            目标对象
	 * @param origDownloadFileInfo
	 *            源对象
	 */
	public static void copyProperties(
			DownloadFileInfo destDownloadFileInfo,
			DownloadFileInfo origDownloadFileInfo) {
		// Copies seven fields from record to record. The id is copied too, so the destination
		// takes on the source's identity.
		destDownloadFileInfo.setDownloadFileInfoId(origDownloadFileInfo
				.getDownloadFileInfoId());
		destDownloadFileInfo.setStartTime(origDownloadFileInfo.getStartTime());
		destDownloadFileInfo.setEndTime(origDownloadFileInfo.getEndTime());
		destDownloadFileInfo.setDownloadCount(origDownloadFileInfo
				.getDownloadCount());
		destDownloadFileInfo.setDownloadState(origDownloadFileInfo
				.getDownloadState());
		destDownloadFileInfo.setEnabled(origDownloadFileInfo.isEnabled());
		destDownloadFileInfo.setRemark(origDownloadFileInfo.getRemark());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param downloadFileInfoDTO
	 *            下载文件信息DTO
	 * @param downloadFileInfo
	 *            下载文件信息
	 */
	public static void copyProperties(
			DownloadFileInfoDTO downloadFileInfoDTO,
			DownloadFileInfo downloadFileInfo) {
		// Copies the same seven fields as the combined-DTO overload, but into the download-only
		// DTO.
		downloadFileInfoDTO.setDownloadfileinfoid(downloadFileInfo
				.getDownloadFileInfoId());
		downloadFileInfoDTO.setStarttime(downloadFileInfo.getStartTime());
		downloadFileInfoDTO.setEndtime(downloadFileInfo.getEndTime());
		downloadFileInfoDTO.setDownloadcount(downloadFileInfo
				.getDownloadCount());
		downloadFileInfoDTO.setDownloadstate(downloadFileInfo
				.getDownloadState());
		downloadFileInfoDTO.setEnabled(downloadFileInfo.isEnabled());
		downloadFileInfoDTO.setRemark(downloadFileInfo.getRemark());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param downloadFileInfo
	 *            下载文件信息
	 * @param downloadFileInfoDTO
	 *            下载文件信息DTO
	 */
	public static void copyProperties(DownloadFileInfo downloadFileInfo,
			DownloadFileInfoDTO downloadFileInfoDTO) {
		// Reverse of the overload above, covering the same seven fields.
		downloadFileInfo.setDownloadFileInfoId(downloadFileInfoDTO
				.getDownloadfileinfoid());
		downloadFileInfo.setStartTime(downloadFileInfoDTO.getStarttime());
		downloadFileInfo.setEndTime(downloadFileInfoDTO.getEndtime());
		downloadFileInfo.setDownloadCount(downloadFileInfoDTO
				.getDownloadcount());
		downloadFileInfo.setDownloadState(downloadFileInfoDTO
				.getDownloadstate());
		downloadFileInfo.setEnabled(downloadFileInfoDTO.isEnabled());
		downloadFileInfo.setRemark(downloadFileInfoDTO.getRemark());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param downloadAndUploadFileInfoDTO
	 *            下载和上传文件信息DTO
	 * @param uploadFileInfo
	 *            上传文件信息
	 */
	public static void copyProperties(
			DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO,
			UploadFileInfo uploadFileInfo) {
		// 将上传文件信息的属性复制到下载和上传文件信息数据传输外观对象下载和上传文件信息DTO的属性
		downloadAndUploadFileInfoDTO.setUploadfileinfoid(uploadFileInfo
				.getUploadFileInfoId());
		// The exchange id, the original and stored names, the sizes, times, MD5 values, subject
		// and encrypt/compress settings map one to one onto lowercase DTO fields.
		downloadAndUploadFileInfoDTO.setExchangeid(uploadFileInfo
				.getExchangeId());
		downloadAndUploadFileInfoDTO.setOriginalfilename(uploadFileInfo
				.getOriginalFileName());
		downloadAndUploadFileInfoDTO.setOriginalfilesize(uploadFileInfo
				.getOriginalFileSize());
		downloadAndUploadFileInfoDTO.setOriginalfiletime(uploadFileInfo
				.getOriginalFileTime());
		downloadAndUploadFileInfoDTO.setOriginalmd5value(uploadFileInfo
				.getOriginalMd5Value());
		downloadAndUploadFileInfoDTO.setFilename(uploadFileInfo.getFileName());
		downloadAndUploadFileInfoDTO.setFilesize(uploadFileInfo.getFileSize());
		downloadAndUploadFileInfoDTO.setFiletime(uploadFileInfo.getFileTime());
		downloadAndUploadFileInfoDTO.setMd5value(uploadFileInfo.getMd5Value());
		downloadAndUploadFileInfoDTO.setSubject(uploadFileInfo.getSubject());
		downloadAndUploadFileInfoDTO.setStorefilename(uploadFileInfo.getStoreFileName());
		downloadAndUploadFileInfoDTO.setNeedencrypt(uploadFileInfo.isNeedEncrypt());
		downloadAndUploadFileInfoDTO.setEncryptalgorithm(uploadFileInfo
				.getEncryptAlgorithm());
		downloadAndUploadFileInfoDTO.setNeedcompress(uploadFileInfo.isNeedCompress());
		downloadAndUploadFileInfoDTO.setCompressalgorithm(uploadFileInfo
				.getCompressAlgorithm());
		// The upload's start time, end time and remark go to the upload-prefixed slots. This keeps
		// them from overwriting the starttime, endtime and remark that the DownloadFileInfo
		// overload puts in the same DTO. The upload state and enabled flag are not copied into
		// this DTO.
		downloadAndUploadFileInfoDTO.setUploadstarttime(uploadFileInfo
				.getStartTime());
		downloadAndUploadFileInfoDTO.setUploadendtime(uploadFileInfo
				.getEndTime());
		downloadAndUploadFileInfoDTO.setUploadremark(uploadFileInfo
				.getRemark());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param uploadFileInfo
	 *            上传文件信息
	 * @param downloadAndUploadFileInfoDTO
	 *            下载和上传文件信息DTO
	 */
	public static void copyProperties(UploadFileInfo uploadFileInfo,
			DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO) {
		// Reads the upload fields back from the combined DTO. Start time, end time and remark come
		// from the upload-prefixed slots. The record's upload state and enabled flag are left
		// untouched by this overload.
		uploadFileInfo.setUploadFileInfoId(downloadAndUploadFileInfoDTO
				.getUploadfileinfoid());
		uploadFileInfo
				.setExchangeId(downloadAndUploadFileInfoDTO.getExchangeid());
		uploadFileInfo.setOriginalFileName(downloadAndUploadFileInfoDTO
				.getOriginalfilename());
		uploadFileInfo.setOriginalFileSize(downloadAndUploadFileInfoDTO
				.getOriginalfilesize());
		uploadFileInfo.setOriginalFileTime(downloadAndUploadFileInfoDTO
				.getOriginalfiletime());
		uploadFileInfo.setOriginalMd5Value(downloadAndUploadFileInfoDTO
				.getOriginalmd5value());
		uploadFileInfo.setFileName(downloadAndUploadFileInfoDTO.getFilename());
		uploadFileInfo.setFileSize(downloadAndUploadFileInfoDTO.getFilesize());
		uploadFileInfo.setFileTime(downloadAndUploadFileInfoDTO.getFiletime());
		uploadFileInfo.setMd5Value(downloadAndUploadFileInfoDTO.getMd5value());
		uploadFileInfo.setSubject(downloadAndUploadFileInfoDTO.getSubject());
		uploadFileInfo.setStoreFileName(downloadAndUploadFileInfoDTO
				.getStorefilename());
		uploadFileInfo.setNeedEncrypt(downloadAndUploadFileInfoDTO.isNeedencrypt());
		uploadFileInfo.setEncryptAlgorithm(downloadAndUploadFileInfoDTO
				.getEncryptalgorithm());
		uploadFileInfo.setNeedCompress(downloadAndUploadFileInfoDTO.isNeedcompress());
		uploadFileInfo.setCompressAlgorithm(downloadAndUploadFileInfoDTO
				.getCompressalgorithm());
		uploadFileInfo.setStartTime(downloadAndUploadFileInfoDTO
				.getUploadstarttime());
		uploadFileInfo.setEndTime(downloadAndUploadFileInfoDTO
				.getUploadendtime());
		uploadFileInfo.setRemark(downloadAndUploadFileInfoDTO
				.getUploadremark());
	}

	/**
	 * 拷贝上传文件信息属性
	 * 
	 * @param destUploadFileInfo
	 *            目标对象
	 * @param origUploadFileInfo
	 *            源对象
	 */
	public static void copyProperties(UploadFileInfo destUploadFileInfo,
			UploadFileInfo origUploadFileInfo) {
		// Copies every field that the DTO overloads handle, plus the upload state and the enabled
		// flag. backinfo, which the overload below exports to the DTO, is not part of this copy.
		destUploadFileInfo.setUploadFileInfoId(origUploadFileInfo
				.getUploadFileInfoId());
		destUploadFileInfo.setExchangeId(origUploadFileInfo.getExchangeId());
		destUploadFileInfo.setOriginalFileName(origUploadFileInfo
				.getOriginalFileName());
		destUploadFileInfo.setOriginalFileSize(origUploadFileInfo
				.getOriginalFileSize());
		destUploadFileInfo.setOriginalFileTime(origUploadFileInfo
				.getOriginalFileTime());
		destUploadFileInfo.setOriginalMd5Value(origUploadFileInfo
				.getOriginalMd5Value());
		destUploadFileInfo.setFileName(origUploadFileInfo.getFileName());
		destUploadFileInfo.setFileSize(origUploadFileInfo.getFileSize());
		destUploadFileInfo.setFileTime(origUploadFileInfo.getFileTime());
		destUploadFileInfo.setMd5Value(origUploadFileInfo.getMd5Value());
		destUploadFileInfo.setSubject(origUploadFileInfo.getSubject());
		destUploadFileInfo.setStoreFileName(origUploadFileInfo
				.getStoreFileName());
		destUploadFileInfo.setNeedEncrypt(origUploadFileInfo.isNeedEncrypt());
		destUploadFileInfo.setEncryptAlgorithm(origUploadFileInfo
				.getEncryptAlgorithm());
		destUploadFileInfo.setNeedCompress(origUploadFileInfo.isNeedCompress());
		destUploadFileInfo.setCompressAlgorithm(origUploadFileInfo
				.getCompressAlgorithm());
		destUploadFileInfo.setStartTime(origUploadFileInfo.getStartTime());
		destUploadFileInfo.setEndTime(origUploadFileInfo.getEndTime());
		destUploadFileInfo.setUploadState(origUploadFileInfo.getUploadState());
		destUploadFileInfo.setEnabled(origUploadFileInfo.isEnabled());
		destUploadFileInfo.setRemark(origUploadFileInfo.getRemark());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param uploadFileInfoDTO
	 *            上传文件信息DTO
	 * @param uploadFileInfo
	 *            上传文件信息
	 */
	public static void copyProperties(UploadFileInfoDTO uploadFileInfoDTO,
			UploadFileInfo uploadFileInfo) {
		// Besides the fields copied from record to record, this direction also exports backinfo.
		uploadFileInfoDTO.setUploadfileinfoid(uploadFileInfo
				.getUploadFileInfoId());
		uploadFileInfoDTO.setExchangeid(uploadFileInfo.getExchangeId());
		uploadFileInfoDTO.setOriginalfilename(uploadFileInfo
				.getOriginalFileName());
		uploadFileInfoDTO.setOriginalfilesize(uploadFileInfo
				.getOriginalFileSize());
		uploadFileInfoDTO.setOriginalfiletime(uploadFileInfo
				.getOriginalFileTime());
		uploadFileInfoDTO.setOriginalmd5value(uploadFileInfo
				.getOriginalMd5Value());
		uploadFileInfoDTO.setFilename(uploadFileInfo.getFileName());
		uploadFileInfoDTO.setFilesize(uploadFileInfo.getFileSize());
		uploadFileInfoDTO.setFiletime(uploadFileInfo.getFileTime());
		uploadFileInfoDTO.setMd5value(uploadFileInfo.getMd5Value());
		uploadFileInfoDTO.setSubject(uploadFileInfo.getSubject());
		uploadFileInfoDTO.setStorefilename(uploadFileInfo.getStoreFileName());
		uploadFileInfoDTO.setNeedencrypt(uploadFileInfo.isNeedEncrypt());
		uploadFileInfoDTO.setEncryptalgorithm(uploadFileInfo
				.getEncryptAlgorithm());
		uploadFileInfoDTO.setNeedcompress(uploadFileInfo.isNeedCompress());
		uploadFileInfoDTO.setCompressalgorithm(uploadFileInfo
				.getCompressAlgorithm());
		uploadFileInfoDTO.setStarttime(uploadFileInfo.getStartTime());
		uploadFileInfoDTO.setEndtime(uploadFileInfo.getEndTime());
		uploadFileInfoDTO.setUploadstate(uploadFileInfo.getUploadState());
		uploadFileInfoDTO.setEnabled(uploadFileInfo.isEnabled());
		uploadFileInfoDTO.setRemark(uploadFileInfo.getRemark());
		uploadFileInfoDTO.setBackinfo(uploadFileInfo.getBackinfo());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param uploadFileInfo
	 *            上传文件信息
	 * @param uploadFileInfoDTO
	 *            上传文件信息DTO
	 */
	public static void copyProperties(UploadFileInfo uploadFileInfo,
			UploadFileInfoDTO uploadFileInfoDTO) {
		// The reverse direction does not read backinfo, so a DTO round trip leaves the record's
		// backinfo as it was.
		uploadFileInfo.setUploadFileInfoId(uploadFileInfoDTO
				.getUploadfileinfoid());
		uploadFileInfo.setExchangeId(uploadFileInfoDTO.getExchangeid());
		uploadFileInfo.setOriginalFileName(uploadFileInfoDTO
				.getOriginalfilename());
		uploadFileInfo.setOriginalFileSize(uploadFileInfoDTO
				.getOriginalfilesize());
		uploadFileInfo.setOriginalFileTime(uploadFileInfoDTO
				.getOriginalfiletime());
		uploadFileInfo.setOriginalMd5Value(uploadFileInfoDTO
				.getOriginalmd5value());
		uploadFileInfo.setFileName(uploadFileInfoDTO.getFilename());
		uploadFileInfo.setFileSize(uploadFileInfoDTO.getFilesize());
		uploadFileInfo.setFileTime(uploadFileInfoDTO.getFiletime());
		uploadFileInfo.setMd5Value(uploadFileInfoDTO.getMd5value());
		uploadFileInfo.setSubject(uploadFileInfoDTO.getSubject());
		uploadFileInfo.setStoreFileName(uploadFileInfoDTO.getStorefilename());
		uploadFileInfo.setNeedEncrypt(uploadFileInfoDTO.isNeedencrypt());
		uploadFileInfo.setEncryptAlgorithm(uploadFileInfoDTO
				.getEncryptalgorithm());
		uploadFileInfo.setNeedCompress(uploadFileInfoDTO.isNeedcompress());
		uploadFileInfo.setCompressAlgorithm(uploadFileInfoDTO
				.getCompressalgorithm());
		uploadFileInfo.setStartTime(uploadFileInfoDTO.getStarttime());
		uploadFileInfo.setEndTime(uploadFileInfoDTO.getEndtime());
		uploadFileInfo.setUploadState(uploadFileInfoDTO.getUploadstate());
		uploadFileInfo.setEnabled(uploadFileInfoDTO.isEnabled());
		uploadFileInfo.setRemark(uploadFileInfoDTO.getRemark());
	}

	/**
	 * 拷贝上传线程信息属性
	 * 
	 * @param destUploadThreadInfo
	 *            目标对象
	 * @param origUploadThreadInfo
	 *            源对象
	 */
	public static void copyProperties(UploadThreadInfo destUploadThreadInfo,
			UploadThreadInfo origUploadThreadInfo) {
		// Copies six fields: id, guid, start position, data length, uploaded length and thread
		// state. They are copied exactly as given, with no check that the uploaded length stays
		// within the data length.
		destUploadThreadInfo.setUploadThreadInfoId(origUploadThreadInfo
				.getUploadThreadInfoId());
		destUploadThreadInfo.setGuid(origUploadThreadInfo.getGuid());
		destUploadThreadInfo.setStartPosition(origUploadThreadInfo
				.getStartPosition());
		destUploadThreadInfo.setDataLength(origUploadThreadInfo.getDataLength());
		destUploadThreadInfo.setUploadLength(origUploadThreadInfo
				.getUploadLength());
		destUploadThreadInfo.setThreadState(origUploadThreadInfo
				.getThreadState());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param uploadThreadInfoDTO
	 *            上传线程信息DTO
	 * @param uploadThreadInfo
	 *            上传线程信息
	 */
	public static void copyProperties(UploadThreadInfoDTO uploadThreadInfoDTO,
			UploadThreadInfo uploadThreadInfo) {
		// Copies the same six fields into the lowercase DTO accessors.
		uploadThreadInfoDTO.setUploadthreadinfoid(uploadThreadInfo
				.getUploadThreadInfoId());
		uploadThreadInfoDTO.setGuid(uploadThreadInfo.getGuid());
		uploadThreadInfoDTO.setStartposition(uploadThreadInfo
				.getStartPosition());
		uploadThreadInfoDTO.setDatalength(uploadThreadInfo.getDataLength());
		uploadThreadInfoDTO.setUploadlength(uploadThreadInfo.getUploadLength());
		uploadThreadInfoDTO.setThreadstate(uploadThreadInfo.getThreadState());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param uploadThreadInfo
	 *            上传线程信息
	 * @param uploadThreadInfoDTO
	 *            上传线程信息DTO
	 */
	public static void copyProperties(UploadThreadInfo uploadThreadInfo,
			UploadThreadInfoDTO uploadThreadInfoDTO) {
		// Reverse of the overload above, writing the six DTO values into the record.
		uploadThreadInfo.setUploadThreadInfoId(uploadThreadInfoDTO
				.getUploadthreadinfoid());
		uploadThreadInfo.setGuid(uploadThreadInfoDTO.getGuid());
		uploadThreadInfo
				.setStartPosition(uploadThreadInfoDTO.getStartposition());
		uploadThreadInfo.setDataLength(uploadThreadInfoDTO.getDatalength());
		uploadThreadInfo.setUploadLength(uploadThreadInfoDTO.getUploadlength());
		uploadThreadInfo.setThreadState(uploadThreadInfoDTO.getThreadstate());
	}

	/**
	 * 拷贝文本文件规则属性
	 * 
	 * @param destTxtFileRule
	 *            目标对象
	 * @param origTxtFileRule
	 *            源对象
	 */
	public static void copyProperties(TxtFileRule destTxtFileRule,
			TxtFileRule origTxtFileRule) {
		// Copies five fields: id, file-name separator, field separator, field count and title
		// line.
		destTxtFileRule.setTxtFileRuleId(origTxtFileRule.getTxtFileRuleId());
		destTxtFileRule.setFileNameSeparator(origTxtFileRule
				.getFileNameSeparator());
		destTxtFileRule.setFieldSeparator(origTxtFileRule.getFieldSeparator());
		destTxtFileRule.setFieldCount(origTxtFileRule.getFieldCount());
		destTxtFileRule.setTitleLine(origTxtFileRule.getTitleLine());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param txtFileRuleDTO
	 *            文本文件规则DTO
	 * @param txtFileRule
	 *            文本文件规则
	 */
	public static void copyProperties(TxtFileRuleDTO txtFileRuleDTO,
			TxtFileRule txtFileRule) {
		// Copies the same five fields into the DTO. The separators are passed along unchanged.
		txtFileRuleDTO.setTxtfileruleid(txtFileRule.getTxtFileRuleId());
		txtFileRuleDTO.setFilenameseparator(txtFileRule.getFileNameSeparator());
		txtFileRuleDTO.setFieldseparator(txtFileRule.getFieldSeparator());
		txtFileRuleDTO.setFieldcount(txtFileRule.getFieldCount());
		txtFileRuleDTO.setTitleline(txtFileRule.getTitleLine());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param txtFileRule
	 *            文本文件规则
	 * @param txtFileRuleDTO
	 *            文本文件规则DTO
	 */
	public static void copyProperties(TxtFileRule txtFileRule,
			TxtFileRuleDTO txtFileRuleDTO) {
		// Reverse of the overload above, reading the five DTO fields into the record.
		txtFileRule.setTxtFileRuleId(txtFileRuleDTO.getTxtfileruleid());
		txtFileRule.setFileNameSeparator(txtFileRuleDTO.getFilenameseparator());
		txtFileRule.setFieldSeparator(txtFileRuleDTO.getFieldseparator());
		txtFileRule.setFieldCount(txtFileRuleDTO.getFieldcount());
		txtFileRule.setTitleLine(txtFileRuleDTO.getTitleline());
	}

	/**
	 * 拷贝文本字段规则属性
	 * 
	 * @param destTxtFieldRule
	 *            目标对象
	 * @param origTxtFieldRule
	 *            源对象
	 */
	public static void copyProperties(TxtFieldRule destTxtFieldRule,
			TxtFieldRule origTxtFieldRule) {
		// Copies nine fields: id, field number, type, format, nullable flag and the minimum and
		// maximum length and value bounds. No check is made that each minimum stays at or below
		// its maximum.
		destTxtFieldRule.setTxtFieldRuleId(origTxtFieldRule.getTxtFieldRuleId());
		destTxtFieldRule.setFieldNo(origTxtFieldRule.getFieldNo());
		destTxtFieldRule.setFieldType(origTxtFieldRule.getFieldType());
		destTxtFieldRule.setFieldFormat(origTxtFieldRule.getFieldFormat());
		destTxtFieldRule.setNullable(origTxtFieldRule.isNullable());
		destTxtFieldRule.setMinLength(origTxtFieldRule.getMinLength());
		destTxtFieldRule.setMaxLength(origTxtFieldRule.getMaxLength());
		destTxtFieldRule.setMinValue(origTxtFieldRule.getMinValue());
		destTxtFieldRule.setMaxValue(origTxtFieldRule.getMaxValue());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param txtFieldRuleDTO
	 *            文本字段规则DTO
	 * @param txtFieldRule
	 *            文本字段规则
	 */
	public static void copyProperties(TxtFieldRuleDTO txtFieldRuleDTO,
			TxtFieldRule txtFieldRule) {
		// Copies the same nine fields into the lowercase DTO accessors.
		txtFieldRuleDTO.setTxtfieldruleid(txtFieldRule.getTxtFieldRuleId());
		txtFieldRuleDTO.setFieldno(txtFieldRule.getFieldNo());
		txtFieldRuleDTO.setFieldtype(txtFieldRule.getFieldType());
		txtFieldRuleDTO.setFieldformat(txtFieldRule.getFieldFormat());
		txtFieldRuleDTO.setNullable(txtFieldRule.isNullable());
		txtFieldRuleDTO.setMinlength(txtFieldRule.getMinLength());
		txtFieldRuleDTO.setMaxlength(txtFieldRule.getMaxLength());
		txtFieldRuleDTO.setMinvalue(txtFieldRule.getMinValue());
		txtFieldRuleDTO.setMaxvalue(txtFieldRule.getMaxValue());
	}

	/**
	 * 使用外观模式
	 * 
	 * @param txtFieldRule
	 *            文本字段规则
	 * @param txtFieldRuleDTO
	 *            文本字段规则DTO
	 */
	public static void copyProperties(TxtFieldRule txtFieldRule,
			TxtFieldRuleDTO txtFieldRuleDTO) {
		// Reverse of the overload above, reading the nine DTO fields into the record.
		txtFieldRule.setTxtFieldRuleId(txtFieldRuleDTO.getTxtfieldruleid());
		txtFieldRule.setFieldNo(txtFieldRuleDTO.getFieldno());
		txtFieldRule.setFieldType(txtFieldRuleDTO.getFieldtype());
		txtFieldRule.setFieldFormat(txtFieldRuleDTO.getFieldformat());
		txtFieldRule.setNullable(txtFieldRuleDTO.isNullable());
		txtFieldRule.setMinLength(txtFieldRuleDTO.getMinlength());
		txtFieldRule.setMaxLength(txtFieldRuleDTO.getMaxlength());
		txtFieldRule.setMinValue(txtFieldRuleDTO.getMinvalue());
		txtFieldRule.setMaxValue(txtFieldRuleDTO.getMaxvalue());
	}

	/**
	 * 校验服务端存放路径名属性
	 * 
	 * @param filePathName 文件路径名
	 * @return 错误信息
	 */
	public static String checkFilePath(String filePathName) {
		// Stays null unless a check fails. The first failing check returns its message at once, so
		// the later checks never run.
		String errorMessage = null;

		// 校验存放路径是否为空值
		if (filePathName == null || filePathName.trim().length() == 0) {
			// Whitespace-only input counts as empty because of the trim. For example, "   " ends
			// here, before any filesystem access.
			errorMessage = "服务端存放路径为空值";
			return errorMessage;
		}

		// 校验存放路径是否为软驱
		if (filePathName.startsWith("a:") || filePathName.startsWith("A:")
				|| filePathName.startsWith("b:")
				|| filePathName.startsWith("B:")) {
			// This is a plain prefix test on the text, run before the filesystem is touched.
			// "A:\exch" is rejected here even if that directory exists.
			errorMessage = "服务端存放路径不许为软驱";
			return errorMessage;
		}

		// 校验存放路径是否存在
		File filePath = new File(filePathName);
		// Existence is tested before absoluteness. A relative path that resolves against the
		// working directory and exists is reported as "not absolute". A relative path that does
		// not exist is reported as "does not exist".
		if (!filePath.exists()) {
			errorMessage = "服务端存放路径[" + filePathName + "]不存在";
			return errorMessage;
		}

		// 校验存放路径是否为绝对路径名
		if (!filePath.isAbsolute()) {
			// isAbsolute looks only at the text under the platform's rules. On Windows, "C:\exch"
			// is absolute but "\exch" is not.
			errorMessage = "服务端存放路径[" + filePathName + "]不是绝对路径名";
			return errorMessage;
		}

		// 校验存放路径是否为目录
		if (!filePath.isDirectory()) {
			// An existing regular file given as the store path fails here.
			errorMessage = "服务端存放路径[" + filePathName + "]不是目录";
			return errorMessage;
		}

		// 校验存放路径是否为可读
		if (!filePath.canRead()) {
			errorMessage = "服务端存放路径[" + filePathName + "]不可读";
			return errorMessage;
		}

		// 校验存放路径是否为可写
		if (!filePath.canWrite()) {
			// The write check runs last, so a readable but read-only directory gets the "not
			// writable" message.
			errorMessage = "服务端存放路径[" + filePathName + "]不可写";
			return errorMessage;
		}

		// Reaching this line means every check passed, and the null return signals success.
		return errorMessage;
	}

	/**
	 * 校验服务端文件属性
	 * 
	 * @param serverSavedFileName
	 *            服务端文件路径
	 * @return 错误信息
	 */
	public static String checkServerSavedFile(String serverSavedFileName) {
		// Uses the same first-failure scheme as checkFilePath, but without the drive-letter and
		// absolute-path checks. A relative name is accepted if it resolves to an existing readable
		// and writable file.
		String errorMessage = null;

		// 校验服务端文件是否为空值
		if (serverSavedFileName == null
				|| serverSavedFileName.trim().length() == 0) {
			errorMessage = "服务端文件为空值";
			return errorMessage;
		}

		// 校验服务端文件是否存在
		File serverSavedFile = new File(serverSavedFileName);
		if (!serverSavedFile.exists()) {
			// Relative names resolve against the process working directory, so the same string can
			// pass or fail depending on where the server was started.
			errorMessage = "服务端文件[" + serverSavedFileName + "]不存在";
			return errorMessage;
		}

		// 校验服务端文件是否为文件
		if (!serverSavedFile.isFile()) {
			// isFile is false for directories, so passing a store directory here fails at this
			// step.
			errorMessage = "服务端文件[" + serverSavedFileName + "]不是文件";
			return errorMessage;
		}

		// 校验服务端文件是否为可读
		if (!serverSavedFile.canRead()) {
			errorMessage = "服务端文件[" + serverSavedFileName + "]不可读";
			return errorMessage;
		}

		// 校验服务端文件是否为可写
		if (!serverSavedFile.canWrite()) {
			// Write access is required as well, so a read-only file is reported here rather than
			// accepted.
			errorMessage = "服务端文件[" + serverSavedFileName + "]不可写";
			return errorMessage;
		}

		// null here means all four checks passed.
		return errorMessage;
	}

	/**
	 * 替换转义字符.
	 * 
	 * @param str 字符串
	 *            
	 * @return 替换转义字符后的字符串
	 */
	public static String escapeRegex(final String str) {
		// null and empty input are returned unchanged without building a buffer.
		String result = str;
		if (str != null && str.length() != 0) {
			// The buffer is sized to the input length and grows when characters are doubled.
			StringBuffer sb = new StringBuffer(str.length());

			for (int i = 0; i < str.length(); i++) {
				char c = str.charAt(i);
				// Each backslash becomes two backslashes, and each dollar sign gets a backslash in
				// front. These are the two characters that String.replaceAll and Matcher treat
				// specially in a replacement string. For example, the input C:\a$1 becomes
				// C:\\a\$1, which replaceAll then inserts literally as C:\a$1. Every other
				// character, including pattern metacharacters such as . or *, passes through.
				if (c == '\\') {
					sb.append("\\\\");
				} else if (c == '$') {
					sb.append("\\$");
				} else {
					sb.append(c);
				}
			}
			result = sb.toString();
		}

		return result;
	}

	/**
	 * 取得文件的MD5数字摘要串.
	 * 
	 * <p>
	 * 与Linux下的MD5校验和完全一致.
	 * </p>
	 * 
	 * @param fileName 文件名         
	 * @return MD5文件摘要
	 */
	public static String getMd5ValueOfFile(String fileName) {
		// Both are declared outside the try, so the finally block can close the stream and the
		// digest can be read after it.
		BufferedInputStream bs = null;
		MessageDigest md = null;
		try {
			// The file is opened before the algorithm is looked up, so a missing file is reported
			// as not found, not as an algorithm problem.
			bs = new BufferedInputStream(new FileInputStream(fileName));
			md = MessageDigest.getInstance("MD5");
			byte[] buffer = new byte[1024];
			int len = 0;
			// Each call reads up to 1024 bytes, and only the len bytes actually read are fed to
			// the digest, so a short last chunk adds no stale buffer bytes. An empty file ends the
			// loop at once and yields the digest of zero bytes.
			while ((len = bs.read(buffer)) != -1) {
				md.update(buffer, 0, len);
			}

		} catch (FileNotFoundException fnfe) {
			// Each checked exception is rethrown as a RuntimeException carrying the file name, so
			// callers need no throws clause.
			throw new RuntimeException("找不到文件[" + fileName + "]", fnfe);
		} catch (IOException ioe) {
			throw new RuntimeException("文件输入输出异常[" + fileName + "]", ioe);
		} catch (NoSuchAlgorithmException nsae) {
			throw new RuntimeException("找不到MD5数据摘要算法", nsae);
		} finally {
			try {
				if (bs != null) {
					bs.close();
				}
			} catch (IOException ioe) {
				// A failed close throws from the finally block. That replaces any exception
				// already propagating out of the try block.
				throw new RuntimeException("文件输入输出异常[" + fileName + "]", ioe);
			}
		}

		// md is non-null here because every failure before this point has already thrown. digest()
		// also resets the MessageDigest.
		byte[] md5Digest = md.digest();
		// encodeHex gives two lowercase hex characters per byte, so the 16-byte MD5 becomes a
		// 32-character string, the form md5sum prints.
		String md5Value = new String(Hex.encodeHex(md5Digest));

		return md5Value;
	}
	/**
	 * 计算buffer的MD5数字摘要串.
	 * 
	 * 与Linux下的MD5校验和完全一致.
	 * 
	 * @param data 传入的数据           
	 * @return MD5文件摘要
	 */
	public static String getMd5ValueOfbuffer(byte[] data) {
		// 计算MD5数字摘要串
		try {
			// 创建MD5算法
			MessageDigest md5 = MessageDigest.getInstance("MD5");

			// 输入需被摘要的消息
			md5.update(data);

			// The whole array is digested in a single update. The same bytes therefore give the
			// same string as getMd5ValueOfFile returns for a file with that content.
			byte[] md5Digest = md5.digest();
			// Produces the same lowercase 32-character hex form as the file variant, so the two
			// results can be compared directly as strings.
			String md5Value = new String(Hex.encodeHex(md5Digest));

			return md5Value;

		} catch (NoSuchAlgorithmException nsae) {
			throw new RuntimeException("找不到MD5数据摘要算法", nsae);
		}
	}

	/**
	 * 读取整个文件的数据内容，返回字节数组
	 * @param filename 文件路径
	 * @return 文件内容
	 * @throws IOException
	 */
	public static byte[] readFile(String filename) throws IOException {
        // A null or empty name raises an unchecked RuntimeException, not the declared IOException.
        // A whitespace-only name passes this test and fails later, when the file is opened.
        if(filename == null || filename.equals(""))
        {
        	throw new RuntimeException("无效的文件路径");
        }
		File file = new File(filename);
        // File.length returns 0 for a missing file, so a missing file is not caught here. It is
        // caught below, when FileInputStream throws FileNotFoundException.
        long len = file.length();
        // The array is sized from the length at this moment, narrowed to int.
        byte[] bytes = new byte[(int) len];
        // The stream is opened outside the try. If the constructor throws, there is no stream yet
        // to close.
        BufferedInputStream bufferedInputStream = new BufferedInputStream( new FileInputStream(file));
        try {
        	// One read call must return the full length, and any other count raises IOException.
        	// For an empty file len is 0, reading into a zero-length array returns 0, and an empty
        	// array is returned.
        	int r = bufferedInputStream.read(bytes);
        	if (r!= len)
        		throw new IOException("读取文件不正确");
        }finally {
        	// Closing in the finally block releases the file handle even when the length check
        	// throws.
        	bufferedInputStream.close();
        }        
		return bytes;
	}
	
}
