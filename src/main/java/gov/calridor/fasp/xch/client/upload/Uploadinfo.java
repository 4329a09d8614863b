/*
 * Carries the state of one file upload: names and paths of the file and its zip form, the DTO
 * describing it to the exchange service, the data type code, the set of receiving system codes, an
 * error text and status flags. The constructor fills the set and the DTO with empty objects, so
 * callers can add receivers and set DTO fields straight after construction. toString joins the DTO
 * file name, data type code and receiver set into one log line.
 */
package gov.calridor.fasp.xch.client.upload;

import gov.calridor.fasp.xch.service.dto.UploadFileInfoDTO;

import java.util.HashSet;
import java.util.Set;

public class Uploadinfo {
	private String fileFullName;
	private String fileName;
	private String filePath;
	private String ZipFileFullName;
	private UploadFileInfoDTO uploadFileInfoDTO;
	private String dataTypeCode;
	private String emessage;
	private boolean isDownloadFinished=false; 
	private boolean isBlackSuccess=false;
	private boolean isBackUnSunncess=false;
	/**
	 * Raw set; XchUpload adds receiving system codes as Strings and later casts every element back
	 * to String, so only Strings belong here. Being a set, a receiver given twice is kept once.
	 */
	private Set ToSystem;
	private int uploadState=0;		//处理状态
	
	public String getEmessage() {
		return emessage;
	}

	public void setEmessage(String emessage) {
		this.emessage = emessage;
	}

	public boolean getIsBackUnSunncess() {
		return isBackUnSunncess;
	}
	public void setIsBackUnSunncess(boolean isBackUnSunncess) {
		this.isBackUnSunncess = isBackUnSunncess;
	}
	public boolean getIsBlackSuccess() {
		return isBlackSuccess;
	}
	public void setIsBlackSuccess(boolean isBlackSuccess) {
		this.isBlackSuccess = isBlackSuccess;
	}
	public boolean getIsDownloadFinished() {
		return isDownloadFinished;
	}
	public void setIsDownloadFinished(boolean isDownloadFinished) {
		this.isDownloadFinished = isDownloadFinished;
	}
	public Set getToSystem() {
		return ToSystem;
	}
	public void setToSystem(Set toSystem) {
		ToSystem = toSystem;
	}
	public UploadFileInfoDTO getUploadFileInfoDTO() {
		return uploadFileInfoDTO;
	}
	public void setUploadFileInfoDTO(UploadFileInfoDTO uploadFileInfoDTO) {
		this.uploadFileInfoDTO = uploadFileInfoDTO;
	}
	public Uploadinfo(){
		this.ToSystem = new HashSet();
		this.uploadFileInfoDTO = new UploadFileInfoDTO();
	}
	public String getDataTypeCode() {
		return dataTypeCode;
	}
	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}
	
	@Override
	public String toString(){
		// Reads the file name from the DTO, not from fileName, and throws NullPointerException if
		// the DTO was set to null; the receiver set prints in HashSet order.
		return new StringBuilder().append("文件名：").append(this.getUploadFileInfoDTO().getFilename())
							.append(" 数据类型：").append(this.getDataTypeCode())
							.append(" 接收系统：").append(this.getToSystem()).toString();
		
	}
	
	/**
	 * 文件完整名且包含路径
	 */
	public String getFileFullName() {
		return fileFullName;
	}
	public void setFileFullName(String fileFullName) {
		this.fileFullName = fileFullName;
	}
	public int getUploadState() {
		return uploadState;
	}
	public void setUploadState(int uploadState) {
		this.uploadState = uploadState;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getZipFileFullName() {
		return ZipFileFullName;
	}
	public void setZipFileFullName(String zipFileFullName) {
		ZipFileFullName = zipFileFullName;
	}

}
