/*
 * Business logic for download records, each tied to an uploaded file, that sits on top of two DAOs
 * injected through setters, which must be set before any other call. Lookups and deletes pass
 * straight to the download DAO, while adds and updates first confirm the referenced record exists.
 * State changes on a download flow into its upload record: a verify failure marks the upload, and
 * once every download of an upload is done, the upload is closed and its caches and stored file
 * are removed. downloadData serves byte ranges of the upload's content, taking the record from the
 * cache and clamping the range against both the recorded size and the real content.
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dao.DownloadFileInfoDAO;
import gov.calridor.fasp.xch.server.dao.UploadFileInfoDAO;
import gov.calridor.fasp.xch.server.dto.DownloadFileInfo;
import gov.calridor.fasp.xch.server.dto.UploadFileInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.fasp.xch.service.util.Constants;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DownloadFileInfoBO {
	private static Log log = LogFactory.getLog(DownloadFileInfoBO.class);
	
	/**
	 * Holds download records and their cache; set through setDownloadFileInfoDAO before use, or
	 * the first call fails with a NullPointerException.
	 */
	private DownloadFileInfoDAO downloadFileInfoDAO;
	/**
	 * Holds upload records, their state and their file content cache; needed by
	 * addDownloadFileInfo, updateDownloadFileInfoState and downloadData.
	 */
	private UploadFileInfoDAO uploadFileInfoDAO;
	
	public void setDownloadFileInfoDAO(DownloadFileInfoDAO downloadFileInfoDAO) {
		this.downloadFileInfoDAO = downloadFileInfoDAO;
	}

	public void setUploadFileInfoDAO(UploadFileInfoDAO uploadFileInfoDAO) {
		this.uploadFileInfoDAO = uploadFileInfoDAO;
	}

	/**
	 * Lookups and the delete below go straight to the DAO, with no check or error of their own.
	 */
	public DownloadFileInfo findDownloadFileInfoById(Integer downloadFileInfoId) throws AppException {
		return downloadFileInfoDAO.findDownloadFileInfoById(downloadFileInfoId);
	}
	
	public List findDownloadFileInfoByAppSystemId(Integer appSystemId) throws AppException{
		return downloadFileInfoDAO.findDownloadFileInfoByAppSystemId(appSystemId);
	}
	
	
	public List findWaitDownloadFileInfoByAppSystemId(Integer appSystemId) throws AppException {
		return downloadFileInfoDAO.findWaitDownloadFileInfoByAppSystemId(appSystemId);
	}
	
	
	public List findDownloadFileInfoByAppSystemIdAndDownloadState(Integer appSystemId, int downloadState) throws AppException {
		return downloadFileInfoDAO.findDownloadFileInfoByAppSystemIdAndDownloadState(appSystemId, downloadState);
	}
	
	public List findDownloadFileInfoByUploadFileInfoId(Integer uploadFileInfoId)
			throws AppException {
		return downloadFileInfoDAO.findDownloadFileInfoByUploadFileInfoId(uploadFileInfoId);
	}
	
	/**
	 * Loads the download by id, throws 210001 if it is absent, and returns the id of its linked
	 * upload, which is expected to be non-null.
	 */
	public Integer finduploadFileInfoIdBydownloadFileInfoId(
			Integer downloadFileInfoId) throws AppException {
		DownloadFileInfo downloadFileInfo = this
				.findDownloadFileInfoById(downloadFileInfoId);
		if (downloadFileInfo==null) {
			String errorMessage = "找不到下载文件信息[downloadFileInfoId="
					+ downloadFileInfoId + "]";
			log.error(errorMessage);
			// The message goes through ExchUtils.escapeRegex and the same array is passed as both
			// message arguments; errors across this class use code 210001 this way, except
			// updateDownloadState, which uses code 0.
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		return downloadFileInfo.getUploadFileInfo().getUploadFileInfoId();
	}
	

	
	/**
	 * The upload must exist before the insert; it is attached to the new download and the DAO's
	 * generated id is returned.
	 */
	public Integer addDownloadFileInfo(DownloadFileInfo downloadFileInfo, Integer uploadFileInfoId) throws AppException {
		// 查看上传文件信息是否存在
		UploadFileInfo uploadFileInfo =uploadFileInfoDAO.findUploadFileInfoById(uploadFileInfoId);

		if(uploadFileInfo==null) {
			String errorMessage ="找不到上传文件信息[uploadFileInfoId="+uploadFileInfoId+"]";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);						
		}
		downloadFileInfo.setUploadFileInfo(uploadFileInfo);
		return downloadFileInfoDAO.addDownloadFileInfo(downloadFileInfo);
	}
	
	/**
	 * Reads the stored record by the incoming id, merges the incoming object into it with
	 * ExchUtils.copyProperties, then saves the stored instance rather than the argument.
	 */
	public void updateDownloadFileInfo(DownloadFileInfo downloadFileInfo) throws AppException {

		
		Integer downloadFileInfoId = downloadFileInfo.getDownloadFileInfoId();
		DownloadFileInfo oldDownloadFileInfo = downloadFileInfoDAO.findDownloadFileInfoById(downloadFileInfoId);
		if(oldDownloadFileInfo==null) {
			String errorMessage ="找不到下载文件信息[downloadFileInfoId="+downloadFileInfoId+"]";
			log.error(errorMessage);
			String[] messages = {ExchUtils.escapeRegex(errorMessage)};
			throw new AppException("210001", messages, messages);						
		}
		ExchUtils.copyProperties(oldDownloadFileInfo, downloadFileInfo);
		downloadFileInfoDAO.updateDownloadFileInfo(oldDownloadFileInfo);
	}
	
	public void deleteDownloadFileInfo(Integer downloadFileInfoId)
			throws AppException {
		downloadFileInfoDAO.deleteDownloadFileInfo(downloadFileInfoId);
	}
	
		/**
		 * Sets a download's state after checking that it exists, that it is enabled and that its
		 * upload is enabled, then carries the change over to the upload.
		 */
		public void updateDownloadFileInfoState(Integer downloadFileInfoId,
			int downloadState) throws AppException {

		DownloadFileInfo downloadFileInfo = downloadFileInfoDAO
				.findDownloadFileInfoById(downloadFileInfoId);
		if (downloadFileInfo == null) {
			String errorMessage = "找不到下载文件信息[downloadFileInfoId="
					+ downloadFileInfoId + "]";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		if (downloadFileInfo.isEnabled() == false) {
			String errorMessage = "下载文件信息已被禁用[downloadFileInfoId="
					+ downloadFileInfoId + "]";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		UploadFileInfo uploadFileInfo = downloadFileInfo.getUploadFileInfo();
		if (uploadFileInfo.isEnabled() == false) {
			String errorMessage = "上传文件信息已被禁用[uploadFileInfoId="
					+ uploadFileInfo.getUploadFileInfoId() + "]";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}

		// The download's own state is written before the upload is touched, so a later failure in
		// the cascade leaves this write in place.
		downloadFileInfoDAO.updateDownloadFileInfoState(downloadFileInfoId,
				downloadState);
		Integer uploadFileInfoId = uploadFileInfo.getUploadFileInfoId();

		// A verify failure on any single download marks the whole upload as failed on the client
		// side.
		if (downloadState == Constants.DOWNLOADSTATE_VERIFY_FAIL) {
			uploadFileInfoDAO.updateUploadFileInfoState(uploadFileInfoId,
					Constants.UPLOADSTATE_CLIENT_VERIFY_FAIL);
		} else if (downloadState == Constants.DOWNLOADSTATE_DONE) {

			// 遍历所有的下载文件信息
			boolean allDownloadDone = true;
			DownloadFileInfo tmpDownloadFileInfo;
			// The upload counts as done only if every download in its set is DONE; for example
			// DONE, DONE, READY stops at the third entry and nothing more happens. An empty set
			// leaves the flag true.
			Set downloadFileInfoSet = uploadFileInfo.getDownloadFileInfos();
			for (Iterator it = downloadFileInfoSet.iterator(); it.hasNext();) {
				tmpDownloadFileInfo = (DownloadFileInfo) it.next();
				if (tmpDownloadFileInfo.getDownloadState() != Constants.DOWNLOADSTATE_DONE) {
					allDownloadDone = false;
					break;
				}
			}
			// Cleanup runs in this order: upload state, the file content cache by exchange id,
			// this download's cache entry, then the stored file on disk.
			if (allDownloadDone) {
				uploadFileInfoDAO.updateUploadFileInfoState(uploadFileInfoId,
						Constants.UPLOADSTATE_DOWNLOADDONE);
				//删除文件缓存
				uploadFileInfoDAO.delCacheFileContentbyexchangeId(uploadFileInfo.getExchangeId());
				//删除下载文件信息缓存
				downloadFileInfoDAO.DeleteDownloadFileInfoCacheById(downloadFileInfoId);
				// 删除上传文件
				String storeFileName = uploadFileInfo.getStoreFileName();
				// A file that is already gone is skipped, and a failed delete is only logged, so
				// the method still returns normally.
				File file = new File(storeFileName);
				if (file.exists()) {
					boolean isDeleted = file.delete();
					if (isDeleted) {
						if (log.isDebugEnabled()) {
							log
									.debug("上传文件已被全部下载，删除文件成功。[uploadFileInfoId="
											+ uploadFileInfo
													.getUploadFileInfoId()
											+ "，storeFileName="
											+ storeFileName + "]");
						}
					} else {
						log.error("上传文件已被全部下载，删除文件失败。[uploadFileInfoId="
								+ uploadFileInfo.getUploadFileInfoId()
								+ "，storeFileName=" + storeFileName + "]");
					}
				}
			}
		}
	}
	
	/**
	 * Returns up to length bytes of the upload's content from startPosition, and may return fewer
	 * bytes, or none, near the end of the file.
	 */
	public byte[] downloadData(Integer downloadFileInfoId, long startPosition,
			int length) throws AppException {
		
		if (log.isDebugEnabled()) {
			log.debug("开始调用downloadData(): downloadFileInfoId="
					+ downloadFileInfoId + ",startPosition=" + startPosition
					+ ", length=" + length);
		}

		//首先到缓存中去找
		DownloadFileInfo downloadFileInfo =downloadFileInfoDAO.findDownloadFileInfoByCache(downloadFileInfoId);

		// The record comes from the DAO's cache lookup, not the database lookup used by the other
		// methods.
		if (downloadFileInfo == null) {
			String errorMessage = "找不到下载文件信息[downloadFileInfoId="
					+ downloadFileInfoId + "]";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		if (downloadFileInfo.isEnabled() == false) {
			String errorMessage = "下载文件信息已被禁用[downloadFileInfoId="
					+ downloadFileInfoId + "]";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		
		UploadFileInfo uploadFileInfo = downloadFileInfo.getUploadFileInfo();
		if (uploadFileInfo.isEnabled() == false) {
			String errorMessage = "上传文件信息已被禁用[uploadFileInfoId="
					+ uploadFileInfo.getUploadFileInfoId() + "]";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		// 验证参数合法性
		if (startPosition < 0 || startPosition > uploadFileInfo.getFileSize()) {
			String errorMessage = "下载的数据块位置错误[startPosition=" + startPosition
					+ "]";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		// startPosition equal to fileSize passes the check above; the clamp below then cuts length
		// to 0.
		if (length < 0) {
			String errorMessage = "下载的数据块长度错误[length=" + length
					+ "]";
			log.error(errorMessage);
			String[] messages = { ExchUtils.escapeRegex(errorMessage) };
			throw new AppException("210001", messages, messages);
		}
		// Example: fileSize 100, startPosition 90, length 20 makes length 10. The int cast holds
		// because the new value is smaller than the old int length.
		if ((startPosition + length) > uploadFileInfo.getFileSize()) {
			int oldLength = length;
			int newLength = (int) (uploadFileInfo.getFileSize() - startPosition);
			length = newLength;
			log.warn("数据块的字节数超出文件末尾[length=" + oldLength + "]，已自动改为："
					+ newLength);
		}
		
		uploadFileInfo.getStoreFileName();
		if (downloadFileInfo.getDownloadState() != Constants.DOWNLOADSTATE_DOWNLOADING) {
			downloadFileInfo.setDownloadState(Constants.DOWNLOADSTATE_DOWNLOADING);
		}
		if (uploadFileInfo.getUploadState() != Constants.UPLOADSTATE_DOWNLOADING) {
			uploadFileInfo.setUploadState(Constants.UPLOADSTATE_DOWNLOADING);
		}

			// Sized to the length after the fileSize clamp; it may still shrink once the real
			// content is measured.
			byte[] data = new byte[length];
			int readLen = 0;
			
			// 获取文件内容
			byte[] buffer=uploadFileInfoDAO.getFileContentbyexchangeId(uploadFileInfo.getExchangeId());
			// The whole content for the exchange id is loaded into memory at once; null means no
			// stored content and ends the call with an error.
			if(buffer==null){
				String errorMessage = "下载文件的数据出错[downloadFileInfoId="
					+ downloadFileInfoId + "]："+"数据库里文件为空！";
					log.error(errorMessage);
					String[] messages = { ExchUtils.escapeRegex(errorMessage) };
					throw new AppException("210001", messages, messages);
			}
			
			// A second clamp, this time against the bytes actually held. Example: an 80-byte
			// buffer with start 70 and length 20 gives readLen 10; start 85 gives -1 and an error;
			// start 80 gives readLen 0 and an empty array.
			if(startPosition > buffer.length){
				readLen = -1;
			}else if((startPosition+length)> buffer.length){
				readLen= buffer.length-(int)startPosition;
			}else{
				readLen= length;
			}
			
			if (readLen == -1) {
				String errorMessage = "下载文件的数据出错，已经位于文件末尾[downloadFileInfoId="
						+ downloadFileInfoId + "]";
				log.error(errorMessage);
				String[] messages = { ExchUtils.escapeRegex(errorMessage) };
				throw new AppException("210001", messages, messages);
			}
			System.arraycopy(buffer, (int)startPosition, data, 0, readLen);
			// Trims the result so its length always matches the bytes copied, giving callers no
			// zero padding.
			if (readLen < length) {
				byte[] tmpData = new byte[readLen];
				System.arraycopy(data, 0, tmpData, 0, readLen);
				data = tmpData;
			}
			if (log.isDebugEnabled()) {
				log.debug("结束调用downloadData(): downloadFileInfoId="
						+ downloadFileInfoId + ", data.length=" + data.length);
			}
			return data;
	}
	

	/**
	 * Accepts only the five download states checked below and rejects anything else with code 0.
	 * It finds the download by exchange id and application system code, then goes through
	 * updateDownloadFileInfoState so the enabled checks and the upload cascade still apply.
	 */
	public void updateDownloadState(String exchangeid, String appSystemCode, int state) throws AppException {
		// 校验状态值
		if(state!=Constants.DOWNLOADSTATE_READY&&state!=Constants.DOWNLOADSTATE_DOWNLOADING&&state!=Constants.DOWNLOADSTATE_VERIFYING&&state!=Constants.DOWNLOADSTATE_VERIFY_FAIL&&state!=Constants.DOWNLOADSTATE_DONE){
			throw new AppException("0","状态:[state="+state+"]无效!","");
		}
		DownloadFileInfo downloadFileInfo=null;
			downloadFileInfo=downloadFileInfoDAO.findbyUploadinfo(exchangeid, appSystemCode);
			if(downloadFileInfo==null){
				throw new AppException("0","没有找到对应的下载文件信息,修改失败!","");
			}
			this.updateDownloadFileInfoState(downloadFileInfo.getDownloadFileInfoId(), state);
	}
}
