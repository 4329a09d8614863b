/*
 * Business logic for chunked, resumable file uploads: it registers an upload record and its
 * download targets after permission checks, returns or replaces the per-thread segment records for
 * resuming, writes each incoming data packet, and verifies the finished file by MD5.
 * findUploadThreadInfo either creates the record (returning null) or hands back the stored thread
 * records. sendUploadThreadInfo replaces those records by exchange ID. uploadThreadData finds a
 * thread by GUID, writes the packet, advances that thread's progress and, when the thread is done,
 * asks checkFinished whether all threads are done and the MD5 matches. The class keeps no state
 * beyond the static logger and five DAOs injected through setters, and every AppException it
 * throws carries code 210001 with the escaped message.
 */
package gov.calridor.fasp.xch.server.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.dao.AppSystemDAO;
import gov.calridor.fasp.xch.server.dao.DataTypeDAO;
import gov.calridor.fasp.xch.server.dao.DownloadFileInfoDAO;
import gov.calridor.fasp.xch.server.dao.UploadFileInfoDAO;
import gov.calridor.fasp.xch.server.dao.UploadThreadInfoDAO;
import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.dto.DownloadFileInfo;
import gov.calridor.fasp.xch.server.dto.UploadFileInfo;
import gov.calridor.fasp.xch.server.dto.UploadThreadInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.fasp.xch.service.util.Constants;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hibernate.id.UUIDHexGenerator;

/**
 * Xch模块的上传文件“上传线程信息”业务逻辑处理层
 */
public class UploadThreadInfoBO {
    
    /**
     * Debug lines are built only after isDebugEnabled, so the string concatenation is skipped when
     * debug logging is off.
     */
    private static Log log = LogFactory.getLog(UploadThreadInfoBO.class);

    /**
     * None of the DAOs below is null-checked before use, so each must be injected before any
     * method that needs it runs. appSystemDAO serves only addUploadFileInfo and
     * createDownloadFileInfo, and dataTypeDAO serves only addUploadFileInfo.
     */
    private UploadThreadInfoDAO uploadThreadInfoDAO;
    private AppSystemDAO appSystemDAO;
    private DataTypeDAO dataTypeDAO;
    private UploadFileInfoDAO uploadFileInfoDAO;
    /**
     * Used to save the download records of a new upload and, after a successful MD5 check, to
     * update them.
     */
    private DownloadFileInfoDAO downloadFileInfoDAO;

    /**
     * 将一个“上传线程信息”数据访问层接口注入到业务逻辑处理层对象中
     * @param uploadThreadInfoDAO  注入“上传线程信息”数据访问层接口
     */
    public void setUploadThreadInfoDAO(UploadThreadInfoDAO uploadThreadInfoDAO) {
        // The setters do no validation, so a null DAO surfaces as a NullPointerException at its
        // first use.
        this.uploadThreadInfoDAO = uploadThreadInfoDAO;
    }

    /**
     * 将一个应用系统数据访问层接口注入到业务逻辑处理层对象中
     * @param appSystemDAO  注入应用系统数据访问层接口
     */
    public void setAppSystemDAO(AppSystemDAO appSystemDAO) {
        this.appSystemDAO = appSystemDAO;
    }

    /**
     * 将一个数据类别数据访问层接口注入到业务逻辑处理层对象中
     * @param dataTypeDAO  注入数据类别数据访问层接口
     */
    public void setDataTypeDAO(DataTypeDAO dataTypeDAO) {
        this.dataTypeDAO = dataTypeDAO;
    }

    /**
     * 将一个“上传文件信息”数据访问层接口注入到业务逻辑处理层对象中
     * @param uploadFileInfoDAO  注入“上传文件信息”数据访问层接口
     */
    public void setUploadFileInfoDAO(UploadFileInfoDAO uploadFileInfoDAO) {
        this.uploadFileInfoDAO = uploadFileInfoDAO;
    }

    /**
     * 将一个“下载文件信息”数据访问层接口注入到业务逻辑处理层对象中
     * @param downloadFileInfoDAO  注入“下载文件信息”数据访问层接口
     */
    public void setDownloadFileInfoDAO(DownloadFileInfoDAO downloadFileInfoDAO) {
        this.downloadFileInfoDAO = downloadFileInfoDAO;
    }

    
    /**
     * Passes the DAO result through, including null. Unlike uploadThreadData, which uses
     * findUploadThreadInfoFromCache, this goes through the DAO's regular finder.
     */
    public UploadThreadInfo findUploadThreadInfoByGuid(String guid) {
        UploadThreadInfo uploadThreadInfo = uploadThreadInfoDAO.findUploadThreadInfoByGuid(guid);
        if (log.isDebugEnabled()) {
            log.debug("结束调用findUploadThreadInfoByGuid(): uploadThreadInfo=" + uploadThreadInfo);
        }
        return uploadThreadInfo;
    }

    /**
     * 把一个“文件上传信息”对象的上传文件信息及其关联的“上传线程信息”取出
     * @param uploadFileInfo 已经初始化“文件名”、“MD5值”、“上传文件的交换ID（UUID） ”信息的“文件上传信息”对象
     * @param uploadAppSystemId  上传文件所属应用系统ID
     * @param dataTypeId  数据类别ID
     * @param downloadAppSystemCode  上传文件要下载的应用系统的"应用系统编码"列表
     * @return 返回已有的上传线程信息（List<UploadThreadInfo>）；新添加上传文件信息时返回null
     * @throws AppException 指定异常
     */
    public List findUploadThreadInfo(UploadFileInfo uploadFileInfo, 
            Integer uploadAppSystemId, Integer dataTypeId, String[] downloadAppSystemCode) 
            throws AppException {
        
        //检查交换标识ID、文件名、MD5值是否非法
        checkUploadInfo(uploadFileInfo, 0);
        
        // Both values were just checked non-blank by checkUploadInfo. The exchange ID is the key
        // that ties a resumed upload to its first attempt.
        String exchangeId = uploadFileInfo.getExchangeId();
        String md5Value = uploadFileInfo.getMd5Value();
        
        // No record under this exchange ID means a first attempt, so the record is created now
        // with isUploadToDB false.
        UploadFileInfo oldUploadFileInfo = 
            uploadFileInfoDAO.findUploadFileInfoByExchangeId(exchangeId);
        //如果上传文件不存在，则添加上传文件信息
        if (oldUploadFileInfo == null) {
            //保存文件名相关信息时，需要检查上传、下载的数据类
            //别、应用系统和文件类型是否存在权限问题，如果验证不通过，则抛出一个异
            //常；验证通过才能继续执行保存文件相关信息的处理
            addUploadFileInfo(uploadFileInfo, uploadAppSystemId, dataTypeId, 
                    downloadAppSystemCode, false);
            if (log.isDebugEnabled()) {
                log.debug("结束调用findUploadThreadInfo()添加上传文件信息: uploadFileInfo=" + uploadFileInfo);
            }
            // Returning null rather than a list lets the caller tell "just created" from "exists
            // but has no threads", which yields an empty list below.
            return null;
        }
        
        //上传文件存在时：
        //如果MD5值不一致，则抛出一条指定异常
        if (!oldUploadFileInfo.getMd5Value().equalsIgnoreCase(md5Value)) {
            // The MD5 comparison ignores case, so hex digests that differ only in letter case
            // match. Any other difference means the resumed file is not the one first registered
            // under this exchange ID.
            String errorMessage = "续传的上传文件的MD5值[" + md5Value + "]与初次上传文件的MD5值[" 
                    + oldUploadFileInfo.getMd5Value() + "]不一致";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        
        //如果MD5值一致，则返回上传线程信息列表
        Set uploadThreadInfoSet = oldUploadFileInfo.getUploadThreadInfos();
        // Copies the entity's thread set into a new list sized to it, in the set's iteration
        // order. An empty set gives an empty, non-null list.
        List uploadThreadInfoList = new ArrayList(uploadThreadInfoSet.size());
        for (Iterator it = uploadThreadInfoSet.iterator(); it.hasNext();) {
            UploadThreadInfo uploadThreadInfo = (UploadThreadInfo)it.next();
            uploadThreadInfoList.add(uploadThreadInfo);
        }
        if (log.isDebugEnabled()) {
            log.debug("结束调用findUploadThreadInfo()返回上传线程信息列表");
        }
        return uploadThreadInfoList;
    }

    
    /**
     * 根据上传文件信息ID，查找它下面所有已上传的“上传线程信息”
     * @param uploadFileInfoId 上传文件信息ID
     * @return 返回 List<UploadThreadInfo>
     * @throws AppException 指定异常
     */
    public List findUploadThreadInfoByUploadFileInfoId(Integer uploadFileInfoId) 
    throws AppException {
        
        // Returns whatever the DAO finds; this method adds no checks of its own.
        List uploadThreadInfoList = 
            uploadThreadInfoDAO.findUploadThreadInfoByUploadFileInfoId(uploadFileInfoId);
        if (log.isDebugEnabled()) {
            log.debug("结束调用findUploadThreadInfoByUploadFileInfoId()");
        }
        return uploadThreadInfoList;
    }
    
    /**
     * 根据上传文件信息ID，把一个“上传线程信息”对象加到“文件上传信息”中
     * @param uploadThreadInfo 要添加的“上传线程信息”对象
     * @param uploadFileInfoId 上传文件信息ID
     * @return 返回新添加的上传线程信息ID
     * @throws AppException 指定异常
     */
    public Integer addUploadThreadInfo(UploadThreadInfo uploadThreadInfo, Integer uploadFileInfoId) 
    throws AppException {

        // 检索上传文件信息主表，找不到时不能添加
        UploadFileInfo uploadFileInfo = uploadFileInfoDAO.findUploadFileInfoById(uploadFileInfoId);
        // The parent record must exist before a thread can be linked to it; otherwise nothing is
        // saved.
        if (uploadFileInfo == null) {
            String errorMessage = "找不到下载文件信息[uploadFileInfoId=" + uploadFileInfoId + "]";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        
        // Linking the parent before the DAO save lets the stored thread reference its upload
        // record. The returned ID comes from the DAO.
        uploadThreadInfo.setUploadFileInfo(uploadFileInfo);
        
        //保存上传线程信息
        Integer uploadThreadInfoId = uploadThreadInfoDAO.addUploadThreadInfo(uploadThreadInfo);
        if (log.isDebugEnabled()) {
            log.debug("结束调用addUploadThreadInfo(): uploadThreadInfo=" + uploadThreadInfo);
        }
        return uploadThreadInfoId;
    }

    /**
     * 添加一个“上传线程信息”列表到“文件上传信息”中
     * @param exchangeId 上传文件交换ID
     * @param uploadThreadInfoList 要添加的“上传线程信息”列表（List<uploadThreadInfo>）
     * @throws AppException 指定异常
     */
    public void sendUploadThreadInfo(String exchangeId, List uploadThreadInfoList) 
        throws AppException {
        
        //添加一个“上传线程信息”列表中所有的上传线程信息实体对象到上传线程信息主表中

        // 检索上传文件信息主表，找不到时不能添加上传线程信息
        UploadFileInfo uploadFileInfo = uploadFileInfoDAO.findUploadFileInfoByExchangeId(exchangeId);
        // Replacing threads needs an upload record already stored under this exchange ID, for
        // example by findUploadThreadInfo or addUploadFileInfo.
        if (uploadFileInfo == null) {
            String errorMessage = "找不到上传文件信息[exchangeId=" + exchangeId + "]";
            log.error(errorMessage);
            String[] messages = { ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        
        //清空原来存在的所有上传线程信息，
        uploadFileInfo.getUploadThreadInfos().clear();
         
        //保存上传线程信息
        for (int i = 0; i < uploadThreadInfoList.size(); i++) {
            // For each new thread, the parent link is set and the thread is added to the parent's
            // set before the DAO save, so both sides of the relation agree. The parent is updated
            // once after the loop, and an empty list leaves the record with no threads.
            UploadThreadInfo uploadThreadInfo = (UploadThreadInfo)uploadThreadInfoList.get(i);
            uploadThreadInfo.setUploadFileInfo(uploadFileInfo);
            uploadFileInfo.getUploadThreadInfos().add(uploadThreadInfo);
            uploadThreadInfoDAO.addUploadThreadInfo(uploadThreadInfo);
        }
        uploadFileInfoDAO.updateUploadFileInfo(uploadFileInfo);

        if (log.isDebugEnabled()) {
            log.debug("结束调用sendUploadThreadInfo(): exchangeId=" + exchangeId);
        }
    }

    /**
     * 根据“上传线程ID”来更新一个“上传线程信息”对象的所有属性
     * @param uploadThreadInfo 修改过所有属性的“上传线程信息”对象，并且其中的“上传线程ID”不能为空
     * @throws AppException 指定异常
     */
    public void updateUploadThreadInfo(UploadThreadInfo uploadThreadInfo) throws AppException {
        
        //据“上传线程ID”来更新一个“上传线程信息”对象
        Integer uploadThreadInfoId = uploadThreadInfo.getUploadThreadInfoId();
        // The ID must be non-null and refer to a stored thread; otherwise an AppException is
        // thrown before anything is written.
        UploadThreadInfo oldUploadThreadInfo =
            uploadThreadInfoDAO.findUploadThreadInfoById(uploadThreadInfoId);
        if (oldUploadThreadInfo == null) {
            String errorMessage = "找不到上传线程信息[uploadThreadInfoId=" + uploadThreadInfoId + "]";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }

        // ExchUtils.copyProperties receives the loaded record first and the caller's object
        // second. The loaded record is the instance the next line saves.
        ExchUtils.copyProperties(oldUploadThreadInfo, uploadThreadInfo);
        uploadThreadInfoDAO.updateUploadThreadInfo(oldUploadThreadInfo);
        if (log.isDebugEnabled()) {
            log.debug("结束调用updateUploadThreadInfo(): uploadThreadInfo=" + oldUploadThreadInfo);
        }
    }

    /**
     * 根据上传线程信息ID，删除一个“上传线程信息”对象
     * @param uploadThreadInfoId 上传线程信息ID
     * @throws AppException 指定异常
     */
    public void deleteUploadThreadInfo(Integer uploadThreadInfoId) throws AppException {
        // Thin delegate with no existence check, so the outcome for an unknown ID is whatever the
        // DAO does.
        uploadThreadInfoDAO.deleteUploadThreadInfo(uploadThreadInfoId);
        if (log.isDebugEnabled()) {
            log.debug("结束调用deleteUploadThreadInfo(): uploadThreadInfoId=" + uploadThreadInfoId);
        }
    }

    /**
     * 更新一个“上传线程信息”对象的线程状态
     * @param uploadThreadInfoId 上传线程信息ID
     * @param threadState 线程状态：0-未完成；1-完成
     * @throws AppException 指定异常
     */
    public void updateUploadThreadInfoState(Integer uploadThreadInfoId, int threadState) 
        throws AppException {
        // threadState is passed on without a range check; the Javadoc names 0 and 1 as its values.
        uploadThreadInfoDAO.updateUploadThreadInfoState(uploadThreadInfoId, threadState);
        if (log.isDebugEnabled()) {
            log.debug("结束调用updateUploadThreadInfoState(): uploadThreadInfoId=" + uploadThreadInfoId
                    + ", threadState=" + threadState);
        }
    }
    
    /**
    * 字节数组的解压缩
    * @param data 源字节数组
    * @return 返回解压缩后的字节数组，解压失败时返回null
    */
     public static byte[] unGZip(byte[] data){
         // b stays null unless the whole stream is read and copied, so null signals any failure,
         // such as input that is not gzip data. Unlike the two-argument overload, this version
         // puts no limit on the inflated size.
         byte[] b=null;
         try {
              ByteArrayInputStream bis = new ByteArrayInputStream(data);
              GZIPInputStream gzip = new GZIPInputStream(bis);
              byte[] buf = new byte[1024];
              int num = -1;
              ByteArrayOutputStream baos = new ByteArrayOutputStream();
              while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                     baos.write(buf, 0, num);
              }
              b = baos.toByteArray();
              baos.flush();
              baos.close();
              gzip.close();
              bis.close();
      } catch (Exception ex) {
          ex.printStackTrace();
     }
     return b;
     }

    /**
     * 字节数组的解压缩，解压后的长度不能超过指定的最大长度
     * @param data 源字节数组
     * @param maxLength 解压后允许的最大长度
     * @return 返回解压缩后的字节数组，解压失败或超过最大长度时返回null
     */
    private static byte[] unGZip(byte[] data, long maxLength) {
        // The cap is tested before each write. With maxLength 1500 and 1024 bytes already
        // buffered, a further read of 600 gives 1624 > 1500, and null is returned at once. The
        // long cast keeps the sum in long arithmetic, and the finally block closes the stream on
        // that early return as well as on success.
        try {
            GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
            try {
                byte[] buf = new byte[1024];
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                int num;
                while ((num = gzip.read(buf, 0, buf.length)) != -1) {
                    if (baos.size() + (long) num > maxLength) {
                        return null;
                    }
                    baos.write(buf, 0, num);
                }
                return baos.toByteArray();
            } finally {
                gzip.close();
            }
        } catch (Exception ex) {
            log.error("解压缩数据包出错", ex);
            return null;
        }
    }
     

    /**
     * 上传文件的一个分段“数据包”（可被压缩）写入上传文件信息主表中，由客户端调用实现
     * @param guid 上传线程信息的GUID
     * @param data 客户端发送的文件数据包
     * @param length 文件数据包的实际长度;如果length>0：数据包不压缩，data的长度就等于实际长度
     *                                           如果length=-1：数据包压缩状态，这里需要再解压
     * @param startPosition 文件数据起始位置（指明了数据包在整个文件中的位置）
     * @return retValue：区分是由于什么原因而返回的消息
     *                  0-当前分段“数据包”上传成功，当前线程还未完成; 
     *                  1-当前分段“数据包”上传成功，当前线程已完成，但其他线程未完成; 
     *                  2-当前分段“数据包”上传成功，全部“数据包”上传完成\MD5校验成功; 
     *                  3-当前分段“数据包”上传成功，全部“数据包”上传完成\MD5校验失败
     * @throws AppException 指定异常
     */
    public int uploadThreadData(String guid, Byte[] data, int length,
            long startPosition) throws AppException {
        
        // 通过传递参数guid找到对应的上传线程信息, 可能为null
        UploadThreadInfo uploadThreadInfo = uploadThreadInfoDAO.findUploadThreadInfoFromCache(guid);
        // The thread is fetched from the DAO's cache by GUID, so its record must already exist. An
        // unknown GUID stops the call before any data is touched.
        if (uploadThreadInfo == null) {
            String errorMessage = "找不到上传线程信息[guid=" + guid + "]";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        
        long threadStartPosition = uploadThreadInfo.getStartPosition();
        long threadDataLength = uploadThreadInfo.getDataLength();
        // A packet may start anywhere from the thread's start to start plus data length, both ends
        // included. With start 1000 and length 500, positions 1000 to 1500 pass while 999 and 1501
        // are rejected. Only the packet's start is checked, not where it ends.
        if (startPosition < threadStartPosition
                || startPosition > threadStartPosition + threadDataLength) {
            String errorMessage = "文件数据起始位置超出上传线程范围[guid=" + guid
                    + ", startPosition=" + startPosition + "]";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        
        // Unboxes the Byte[] element by element into a primitive array for the gzip and DAO calls.
        // A null array or a null element fails here with a NullPointerException.
        byte[] dataBuffer = new byte[data.length];
        for(int i = 0; i < data.length; i++){
        	dataBuffer[i]=data[i];
        }
        
        // A length of -1 marks a compressed packet. It is inflated with the thread's whole data
        // length as the size cap, and the inflated size becomes the length used below.
        if (length == -1){
        	//data要解压缩
        	dataBuffer = unGZip(dataBuffer, threadDataLength);
        	if (dataBuffer == null) {
                String errorMessage = "解压缩数据包失败[guid=" + guid + "]";
                log.error(errorMessage);
                String[] messages = {ExchUtils.escapeRegex(errorMessage)};
                throw new AppException("210001", messages, messages);
        	}
        	length=dataBuffer.length;
        }
        
        // A declared length larger than the bytes received is clamped to the buffer size, so the
        // progress computed below never counts bytes that did not arrive. A smaller declared
        // length is kept, although the whole buffer is still passed to the DAO.
        if(length > dataBuffer.length){
        	length=dataBuffer.length;
        }
        data = null;
        UploadFileInfo uploadFileInfo = uploadThreadInfo.getUploadFileInfo();
        Integer uploadFileInfoId = uploadFileInfo.getUploadFileInfoId();
        // This check comes after the range check and decompression but before the write, so a
        // disabled upload record receives no data.
        if (!uploadFileInfo.isEnabled()) {
            String errorMessage = "上传文件信息已被禁用[uploadFileInfoId=" + uploadFileInfoId + "]";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        
        // Read before this packet changes anything, so the comparison below keeps the larger of
        // the old and new progress.
        long uploadLength   = uploadThreadInfo.getUploadLength();
        //UploadFileInfo.START_TIME只在第一次上传时设置，之后不再变化
        Date startTime = uploadFileInfo.getStartTime();
        if (startTime == null) {
            startTime = new Date();
            uploadFileInfo.setStartTime(startTime);
        }
        if(uploadFileInfo.getUploadState()!=Constants.UPLOADSTATE_UPLOADING)
        	uploadFileInfo.setUploadState(Constants.UPLOADSTATE_UPLOADING);
        uploadFileInfo.getStoreFileName();
        //写入上传文件内容, 把dataBuffer指定的文件内容段写入到uploadFileInfo对应的文件内容的startPosition处。
        uploadFileInfoDAO.uploadDataPackToFileContent(uploadFileInfo.getUploadFileInfoId(),
                dataBuffer, startPosition);
        
        // Stays 0 unless this packet completes the thread.
        int retValue = 0;
        // Progress runs from the thread's start to the end of this packet: start 1000 and a packet
        // at 1200 with length 300 give 1200 + 300 - 1000 = 500. It only ever grows, so a resent
        // earlier packet (say at 1000 with length 200, giving 200) leaves 500 in place.
        long newUploadLength = startPosition + length - threadStartPosition;
        if (newUploadLength > uploadLength) {
            uploadThreadInfo.setUploadLength(newUploadLength);
        }
        // The thread completes when progress meets or passes its data length. With data length
        // 500, progress 500 finishes it, while 499 returns 0 with the thread still marked as in
        // progress.
        if (uploadThreadInfo.getUploadLength() < uploadThreadInfo.getDataLength()) {
            //当前分段“数据包”上传成功，当前线程还未完成
            uploadThreadInfo.setThreadState(Constants.THREADSTATE_DOING);
        } else { //已上传长度达到或超过线程数据长度
            //当前分段“数据包”上传成功，当前线程已完成
            uploadThreadInfo.setThreadState(Constants.THREADSTATE_DONE);
            //更新 线程状态并清缓存
            this.uploadThreadInfoDAO.updateUploadThreadInfoStatebyjdbc(uploadThreadInfo.getUploadThreadInfoId(), uploadThreadInfo.getThreadState());
            // The done state is written through JDBC before clearCacheByGuid is called for this
            // GUID. checkFinished then turns the result into 1, 2 or 3.
            this.uploadThreadInfoDAO.clearCacheByGuid(guid);
            //判断所有线程传完，并进行MD5校验
            retValue = checkFinished(uploadThreadInfo.getUploadFileInfo().getUploadFileInfoId());
        }
        
        if (log.isDebugEnabled()) {
            log.debug("结束调用uploadThreadData(): guid=" + guid
                    + ", startPosition=" + startPosition + ", retValue=" + retValue);
        }
        return retValue;
    }
    
    /**
     * Returns 1 while the DAO reports the upload as unfinished. Otherwise it reads the stored
     * content by exchange ID, hashes it and compares the hash with the client's MD5 ignoring case:
     * a mismatch saves the verify-failed state and returns 3, and a match saves the
     * wait-for-download state and returns 2.
     */
    private int checkFinished(Integer uploadfileinfoid) throws AppException {
    	int result = 1;
    	if (!this.uploadThreadInfoDAO.finishedUpload(uploadfileinfoid)) {
            return result;
        }
    	//清所有相关uploadThreadInfo，并开始MD5校验
    	this.uploadThreadInfoDAO.clearUploadThreadInfo(uploadfileinfoid);
    	UploadFileInfo uploadFileInfo = this.uploadFileInfoDAO.findUploadFileInfoById(uploadfileinfoid);
        String md5Value = ExchUtils.getMd5ValueOfbuffer(uploadFileInfoDAO.findFileContentbyexchangeId(uploadFileInfo.getExchangeId()));
    	// On a mismatch, state 3 is set and persisted before returning.
    	if(!md5Value.equalsIgnoreCase(uploadFileInfo.getMd5Value())) {
    		uploadFileInfo.setUploadState(Constants.UPLOADSTATE_SERVER_VERIFY_FAIL);
    		this.uploadFileInfoDAO.updateUploadFileInfoStateJDBC(uploadFileInfo);
    		if (log.isDebugEnabled()) {
                log.debug("Debug: 5>>>>>>>>>>上传文件[uploadFileInfoId=" 
                        + uploadfileinfoid
                        + "]MD5校验失败，上传状态为“3-服务器校验失败”！");
            }
    		return 3;
    	}
    	// MD5校验ok
        uploadFileInfo.setUploadState(Constants.UPLOADSTATE_WAITDOWNLOAD);
        this.uploadFileInfoDAO.updateUploadFileInfoStateJDBC(uploadFileInfo);
        this.downloadFileInfoDAO.updateUploadThreadInfoStatebyjdbc(uploadfileinfoid);
        result = 2;
    	return result;
    }
    
    /**
     * 根据一个“上传线程信息”ID，来处理 “文件上传信息” 
     * @param uploadThreadInfoId 上传线程信息ID
     * @return 返回：0-本线程未完成; 1-本线程完成，但其他线程未完成；2-文件上传完成\MD5校验成功; 3-文件上传完成\MD5校验失败
     * @throws AppException 指定异常
     */
    private int handleUploadFileInfo(Integer uploadThreadInfoId) throws AppException {
        
        //如果本线程未完成，则不变更“上传状态”，不需要MD5校验
        UploadThreadInfo uploadThreadInfo = uploadThreadInfoDAO.findUploadThreadInfoById(uploadThreadInfoId);
        // A thread still marked as in progress ends the check at once with 0, without loading the
        // upload record. An unknown ID gives a null thread and a NullPointerException here.
        if (uploadThreadInfo.getThreadState() == Constants.THREADSTATE_DOING) {
            return 0;
        }
        
        // Reloads the parent by ID instead of using the thread's own reference, then scans the
        // parent's thread set.
        UploadFileInfo uploadFileInfo = uploadFileInfoDAO.findUploadFileInfoById(
                uploadThreadInfo.getUploadFileInfo().getUploadFileInfoId());
        
        //如果本线程完成，但其他线程未完成，则不变更“上传状态”，不需要MD5校验
        boolean allThreadDone = true;
        Set uploadThreadInfoSet = uploadFileInfo.getUploadThreadInfos();
        // Stops at the first thread not marked done and returns 1. An empty thread set leaves
        // allThreadDone true and goes straight to verification.
        for (Iterator it = uploadThreadInfoSet.iterator(); it.hasNext();) {
            UploadThreadInfo tmpUploadThreadInfo = (UploadThreadInfo)it.next();
            uploadFileInfo = tmpUploadThreadInfo.getUploadFileInfo();
            if (tmpUploadThreadInfo.getThreadState() == Constants.THREADSTATE_DONE) {
                continue; //本线程完成
            } else { //其他线程未完成
                allThreadDone = false;
                if (log.isDebugEnabled()) {
                    log.debug("Debug: 1>>>>>>>>>>状态信息：1-本线程[uploadThreadInfoId=" 
                            + uploadThreadInfoId +"]完成，但其他线程[uploadThreadInfoId=" 
                            + tmpUploadThreadInfo.getUploadThreadInfoId() + "]没完成！");
                }
                break;
            }
        }
        if (!allThreadDone) {
            return 1;
        }

        //如果本线程完成，并且其他线程也完成了，则“文件上传信息”实体对象的“上传状态”
        //转化为“2-传输完毕正在校验”，并进行MD5校验
        Integer uploadFileInfoId = uploadFileInfo.getUploadFileInfoId();
        if (log.isDebugEnabled()) {
            log.debug("Debug: 2>>>>>>>>>>状态信息：1-本线程[uploadThreadInfoId=" 
                + uploadThreadInfoId +"]完成，且上传文件[uploadFileInfoId=" 
                + uploadFileInfoId + "]全部完成！");
        }
        //a) 由于传输完毕，所以清除上传文件的所有上传线程信息
        uploadFileInfo.getUploadThreadInfos().clear();
        uploadFileInfo.setEndTime(new Date());
        //文件上传状态修改为“2-传输完毕正在校验”
        uploadFileInfo.setUploadState(Constants.UPLOADSTATE_VERIFYING);
        uploadFileInfoDAO.updateUploadFileInfo(uploadFileInfo);
        if (log.isDebugEnabled()) {
            log.debug("Debug: 3>>>>>>>>>>已经清除上传文件[uploadFileInfoId=" 
                  + uploadFileInfoId + "]的所有相关上传线程信息，"
                  + "并开始进行校验……！上传状态为“2-传输完毕正在校验”");
        }

        //b) 文件上传校验（MD5校验）
        boolean verifyPass = false; //用于保存校验处理后的最终结果
        // The content is fetched by exchange ID and hashed, and the comparison ignores letter
        // case, as in findUploadThreadInfo.
        String md5Value = ExchUtils.getMd5ValueOfbuffer(uploadFileInfoDAO.findFileContentbyexchangeId(uploadFileInfo.getExchangeId()));
        if (md5Value.equalsIgnoreCase(uploadFileInfo.getMd5Value())) {

            verifyPass = true;
            if (log.isDebugEnabled()) {
                log.debug(
                    "上传文件的MD5值校验成功[uploadFileInfoId=" + uploadFileInfoId
                        + ", storeFileName=" + uploadFileInfo.getStoreFileName()
                        + ", md5Value=" + md5Value + "]");
            }
            //c-1)校验通过，上传状态标记为：4-通过校验等待下载
            uploadFileInfo.setUploadState(Constants.UPLOADSTATE_WAITDOWNLOAD);
            
            //d-1)校验通过，下载文件信息置为可用
            Set downloadFileInfoSet = uploadFileInfo.getDownloadFileInfos();
            // Each download record of the upload is enabled and saved one at a time. These records
            // are created disabled in createDownloadFileInfo unless isUploadToDB is set.
            for (Iterator it = downloadFileInfoSet.iterator(); it.hasNext();) {
                DownloadFileInfo downloadFileInfo = (DownloadFileInfo)it.next();
                downloadFileInfo.setEnabled(true);
                downloadFileInfoDAO.updateDownloadFileInfo(downloadFileInfo);
            }
            if (log.isDebugEnabled()) {
                log.debug("Debug: 4>>>>>>>>>>上传文件[uploadFileInfoId=" 
                        + uploadFileInfoId + "]MD5校验成功，激活下载文件信息，"
                        + "等待客户端下载！上传状态为“4-通过校验等待下载”");
            }
        } else { 
            //后续处理：删除已经传输的文件、将文件上传状态设置为“3-服务器校验失败”
            verifyPass = false;
            String errorMessage = "服务器校验上传文件失败[uploadFileInfoId=" 
                + uploadFileInfoId + "], 服务器[md5Value=" + md5Value 
                + "], 客户端[md5Value=" + uploadFileInfo.getMd5Value() + "]";
            log.error(errorMessage);
            
            //c-2)校验不通过，已经传输的文件删除，上传状态标记为：3-服务器校验失败
            //删除物理上已经传输的文件
            String storeFileName = uploadFileInfo.getStoreFileName();
            // The stored file is deleted only if a name is set and the file exists. A failed
            // delete is logged and does not stop the state change.
            if (storeFileName != null) {
                File storeFile = new File(storeFileName);
                if(storeFile.exists()) {
                    if (!storeFile.delete()) {
                        log.error("删除上传文件信息出错：删除文件失败："+storeFileName);
                    }
                }
            }
            uploadFileInfo.setUploadState(Constants.UPLOADSTATE_SERVER_VERIFY_FAIL);
            if (log.isDebugEnabled()) {
                log.debug("Debug: 5>>>>>>>>>>上传文件[uploadFileInfoId=" 
                        + uploadFileInfoId
                        + "]MD5校验失败，上传状态为“3-服务器校验失败”！");
            }
        }
        // One save covers both outcomes, after either branch has set the state.
        uploadFileInfoDAO.updateUploadFileInfo(uploadFileInfo);

        if (verifyPass) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * 把一个“文件上传信息”对象添加到上传文件信息主表中，同时添加上与上传文件相关的下载文件信息列表
     * @param uploadFileInfo 已经初始化“文件名”、“MD5值”、“上传文件交换ID（UUID）” 信息的“文件上传信息”对象
     * @param uploadAppSystemId  上传文件所属应用系统ID
     * @param dataTypeId  数据类别ID
     * @param downloadAppSystemCode  上传文件要下载的应用系统的"应用系统编码"列表
     * @param isUploadToDB 为true时，下载文件信息在添加时即置为可用，并再次更新上传文件信息
     * @return 返回新添加的上传文件信息ID
     * @throws AppException 指定异常
     */
    public Integer addUploadFileInfo(UploadFileInfo uploadFileInfo, Integer uploadAppSystemId,
            Integer dataTypeId, String[] downloadAppSystemCode, boolean isUploadToDB) throws AppException {
        
        //检查交换标识ID是否非法，如果非法，则创建并赋予交换ID（UUID）
        String exchangeId = uploadFileInfo.getExchangeId();
        // A null or blank ID gets a fresh hex UUID from Hibernate's UUIDHexGenerator. A supplied
        // ID must not already be in use, so a second call with the same ID throws.
        if (exchangeId == null || exchangeId.trim().length() == 0) {
            //创建并赋予交换ID（UUID）
            UUIDHexGenerator gen = new UUIDHexGenerator();
            exchangeId = (String)gen.generate(null, null);
            uploadFileInfo.setExchangeId(exchangeId);
        } else { 
            //已经设置过交换ID，继续判断交换ID是否已经存在
            UploadFileInfo oldUploadFileInfo = 
                uploadFileInfoDAO.findUploadFileInfoByExchangeId(exchangeId);
            if (oldUploadFileInfo != null) {
                String errorMessage = "重复添加上传文件信息[exchangeId=" + exchangeId + "]";
                log.error(errorMessage);
                String[] messages = {ExchUtils.escapeRegex(errorMessage)};
                throw new AppException("210001", messages, messages);
            }
        }
        
        //根据应用系统ID，取出应用系统，并验证应用系统是否可用；如果不存在或已加载但已被禁用，
        //则抛出异常
        AppSystem appSystem = appSystemDAO.findAppSystemById(uploadAppSystemId);
        // The uploading system must exist and be enabled, and so must the data type below. The
        // checks run in this order, and the first failure throws.
        if (appSystem == null) {
            String errorMessage = "找不到应用系统[appSystemId=" + uploadAppSystemId + "]";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        if (!appSystem.isEnabled()) {
            String errorMessage = "应用系统已被禁用[uploadAppSystemId=" + uploadAppSystemId + "]";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        
        //上传文件的数据类别ID，取出数据类别，并验证数据类别是否可用；如果不存在或已加载但已被
        //禁用，则抛出异常
        DataType dataType = dataTypeDAO.findDataTypeById(dataTypeId);
        if (dataType == null) {
            String errorMessage = "找不到应用系统[dataTypeId=" + dataTypeId + "]";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        if (!dataType.isEnabled()) {
            String errorMessage = "数据类型已被禁用[dataTypeId=" + dataTypeId + "]";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        
        //判断上传文件的应用系统的财政年度与上传文件的数据类型的财政年度是否
        //一致；如果不一致，则抛出异常
        if (appSystem.getAccountYear() != dataType.getAccountYear()) {
            String errorMessage = "上传文件的应用系统的财政年度[" + appSystem.getAccountYear() 
                    + "]与数据类型的财政年度[" + dataType.getAccountYear() + "]不一致";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        
        //从数据类型权限表中，找出能上传数据类型ID的应用系统列表，判断上传文件所
        //属应用系统ID是否在该列表中；如果不在，则抛出异常
        boolean hasUploadPermission = false;
        // Upload permission requires the uploading system's ID to be among the systems the DAO
        // lists for uploading this data type. IDs are compared with equals, so equal values held
        // in distinct Integer objects match.
        List appSystemList = appSystemDAO.findAppSystemByUploadDataTypeId(dataTypeId);
        for (int i = 0; i < appSystemList.size(); i++) {
            AppSystem tmpAppSystem = (AppSystem)appSystemList.get(i);
            if (tmpAppSystem.getAppSystemId().equals(uploadAppSystemId)) {
                hasUploadPermission = true;
                break;
            }
        }
        if (!hasUploadPermission) {
            String errorMessage = "应用系统没有上传此数据类型的权限[uploadAppSystemId="
                    + uploadAppSystemId + ", dataTypeId=" + dataTypeId + "]";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }

        //判断下载文件的应用系统是否存在权限
        StringBuffer strbuf = new StringBuffer("");
        boolean hasDownloadPermission = true;
        // Every requested code must appear among the systems allowed to download this data type.
        // All misses are collected before throwing: codes A and B with only A allowed give the
        // list " B". An empty array passes and creates no download records, while a null array
        // fails with a NullPointerException.
        List downapplist = appSystemDAO.findAppSystemByDownloadDataTypeId(dataTypeId);
        boolean iflag = false;
        for(int i=0;i<=downloadAppSystemCode.length-1;i++) {
            iflag = false;
            for(int j = 0; j <= downapplist.size()-1; j++) {
                if(downloadAppSystemCode[i].equals(((AppSystem)downapplist.get(j)).getAppSystemCode())) {
                    iflag = true;
                    break;
                }
            }
            if(!iflag){ //添加接收系统
                hasDownloadPermission = false;
                strbuf.append(" "+downloadAppSystemCode[i]);
            }
        }
        if (!hasDownloadPermission) {
            String errorMessage = "该文件的接收系统[" + strbuf + "],"
                    + "没有下载此数据类型的权限";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        
        //文件类型的校验：
        //如果文件类型为1,原文件名的扩展名必须为.xml（不区分大小写）
        //如果文件类型为2,原文件名的扩展名必须为.txt（不区分大小写）
        //如果文件类型为3,不校验扩展名
        int accountYear = appSystem.getAccountYear();
        String originalFileName = uploadFileInfo.getOriginalFileName();
        String fileName = uploadFileInfo.getFileName();
        int fileType = dataType.getFileType();
    	switch(fileType){
        case 1:
        	// The extension test lower-cases the original file name, not the name used for
        	// storage, so DATA.XML passes. For types 1 and 2, a null original name fails with a
        	// NullPointerException.
        	if(!originalFileName.toLowerCase().endsWith(".xml")){
                String errorMessage = "上传XML文件的扩展名非法originalFileName=" + originalFileName + "]";
                log.error(errorMessage);
                String[] messages = {ExchUtils.escapeRegex(errorMessage)};
                throw new AppException("210001", messages, messages);
            }
        	break;
        case 2:
        	if(fileType == 2){
        		if(!originalFileName.toLowerCase().endsWith(".txt")){
                    String errorMessage = "上传TXT文件的扩展名非法[originalFileName=" + originalFileName + "]";
                    log.error(errorMessage);
                    String[] messages = {ExchUtils.escapeRegex(errorMessage)};
                    throw new AppException("210001", messages, messages);
                }
        	}
        	break;
        case 3:
            break;
        default:
            // Any file type other than 1, 2 or 3 is rejected before anything is stored.
            String errorMessage = "上传文件的文件类型非法[fileType=" + fileType + "]";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
   		} 
		
        //创建上传文件信息实体对象中第二批次的属性值
        String storeFileName = createStoreFileName(
                exchangeId, dataType.getStorePath(), fileName);
        //添加第一批次的属性值
        uploadFileInfo.setUploadAppSystem(appSystem);
        // Every check above runs before the first DAO write. The new record starts enabled and in
        // the ready upload state.
        uploadFileInfo.setDataType(dataType);
        uploadFileInfo.setStoreFileName(storeFileName);
        uploadFileInfo.setEnabled(true);
        uploadFileInfo.setUploadState(Constants.UPLOADSTATE_READY);

        //保存文件上传信息及其相关联的下载文件列表
        Integer uploadFileInfoId = uploadFileInfoDAO.addUploadFileInfo(uploadFileInfo);
        // Download records are built only after the upload record is saved, so the per-code lookup
        // in createDownloadFileInfo can still throw after that save. Each record is linked to the
        // upload record before its own DAO save.
        List downloadFileInfoList = createDownloadFileInfo(downloadAppSystemCode, accountYear);
        for (int i = 0; i < downloadFileInfoList.size(); i++) {
            DownloadFileInfo downloadFileInfo = (DownloadFileInfo)downloadFileInfoList.get(i);
            downloadFileInfo.setUploadFileInfo(uploadFileInfo);
            // With isUploadToDB true, the download records are enabled at once instead of waiting
            // for MD5 verification.
            if(isUploadToDB)
            	downloadFileInfo.setEnabled(true);
            downloadFileInfoDAO.addDownloadFileInfo(downloadFileInfo);
        }
        
        if (log.isDebugEnabled()) {
            log.debug("结束调用addUploadFileInfo(): uploadFileInfo=" + uploadFileInfo);
        }
        if(isUploadToDB){
        	uploadFileInfo.setEnabled(true);
        	uploadFileInfoDAO.updateUploadFileInfo(uploadFileInfo);
        }
        return uploadFileInfoId;
    }

    /**
     * 根据下载文件的应用系统“代码”数组和财政年度，创建一个下载文件信息列表
     * @param downloadAppSystemCode 下载文件的应用系统“代码”数组，一个“代码”对应一个下载应用系统
     * @param accountYear 财政年度
     * @return List<DownloadFileInfo>
     * @throws AppException 指定异常
     */
    private List createDownloadFileInfo(String[] downloadAppSystemCode, int accountYear) 
            throws AppException {
        
        // Builds one record per code in array order, with no de-duplication, so a repeated code
        // yields two download records. Each record starts disabled, in the ready download state,
        // with a download count of zero.
        List downloadFileInfoList = new ArrayList(downloadAppSystemCode.length);
        for (int i = 0; i < downloadAppSystemCode.length; i++) {
            //使用应用系统“代码” 和 财政年度，取出 下载文件的应用系统，并验证下载文件的应用系统是否可用；
            //如果不存在或已加载但已被禁用，则抛出异常
            AppSystem downloadAppSystem = 
                appSystemDAO.findAppSystemByAppSystemCodeAndAccountYear(
                    downloadAppSystemCode[i], accountYear);
            // The lookup uses both code and account year, so a system registered only under
            // another year is reported as not found.
            if (downloadAppSystem == null) {
                String errorMessage = "找不到下载文件的应用系统[downloadAppSystemCode=" 
                        + downloadAppSystemCode[i] + "]";
                log.error(errorMessage);
                String[] messages = {ExchUtils.escapeRegex(errorMessage)};
                throw new AppException("210001", messages, messages);
            }
            if (!downloadAppSystem.isEnabled()) {
                String errorMessage = "下载文件的应用系统已被禁用[downloadAppSystemCode=" 
                        + downloadAppSystemCode[i] + "]";
                log.error(errorMessage);
                String[] messages = {ExchUtils.escapeRegex(errorMessage)};
                throw new AppException("210001", messages, messages);
            }
            
            DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
            
            downloadFileInfo.setStartTime(null);
            downloadFileInfo.setEndTime(null);
            downloadFileInfo.setDownloadCount(0);
            downloadFileInfo.setDownloadState(Constants.DOWNLOADSTATE_READY);
            downloadFileInfo.setEnabled(false);
            downloadFileInfo.setRemark("");
            
            downloadFileInfo.setDownloadAppSystem(downloadAppSystem);
            
            downloadFileInfoList.add(downloadFileInfo);
        }
        return downloadFileInfoList;
    }

    /**
     * 创建存储在文件系统中的上传文件存储路径名或数据库中的存储文件名
     * @param exchangeId 交换标识ID（用于文件存储格式的命名）
     * @param storePath 存储路径（用于文件存储方式的命名）
     * @param fileName 原文件名（带有路径等的文件名，用于文件存储格式的命名）
     * @return 存储路径 + 不含扩展名的文件名 + "_" + 交换标识ID + 扩展名
     */
    private String createStoreFileName(String exchangeId, String storePath, String fileName) {

        //在存储路径中，加入交换ID，以创建存储在文件系统中的上传文件存储路径名
        StringBuffer storeFileName = new StringBuffer();
        // A separator is added only if the path lacks one: path /data/in, file dir/report.xml and
        // ID X give /data/in/report_X.xml.
        storeFileName.append(storePath);
        if (!storePath.endsWith(File.separator)) {
            storeFileName.append(File.separator);
        }
        
        // Only the last name component is kept, dropping any directories in the name the client
        // sent.
        File file = new File(fileName);
        fileName = file.getName();
        // The ID goes before the last dot, so a.b.txt becomes a.b_X.txt. With no dot the ID is
        // appended (readme becomes readme_X), and a leading-dot name .cfg becomes _X.cfg.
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
     * 检查交换标识ID、文件名、MD5值是否为空
     * @param uploadFileInfo 文件上传信息实体对象
     * @param checkType 待检查的类型（未使用）
     * @throws AppException 指定异常
     */
    private void checkUploadInfo(UploadFileInfo uploadFileInfo, int checkType) 
        throws AppException {
        
        // Each value is rejected when null or only whitespace, in the order exchange ID, file
        // name, MD5, and the first failure throws.
        String exchangeId = uploadFileInfo.getExchangeId();
        if (exchangeId == null || exchangeId.trim().length() == 0) {
            String errorMessage = "上传文件的交换标识ID[exchangeId]是空值";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        
        String fileName = uploadFileInfo.getFileName();
        if (fileName == null || fileName.trim().length() == 0) {
            String errorMessage = "上传文件的文件名[fileName]是空值";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
        
        String md5Value = uploadFileInfo.getMd5Value();
        if (md5Value == null || md5Value.trim().length() == 0) {
            String errorMessage = "上传文件的MD5值[md5Value]是空值";
            log.error(errorMessage);
            String[] messages = {ExchUtils.escapeRegex(errorMessage)};
            throw new AppException("210001", messages, messages);
        }
    }
}
