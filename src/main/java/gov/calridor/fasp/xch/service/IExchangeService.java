/*
 * Declares the contract of the exchange service: lookups and maintenance of application systems
 * and data types, the upload and download links between them, download and upload file records,
 * per-thread upload records, byte transfer, and text file and field rules. Methods take and return
 * the DTO types from the dto package, or raw List values whose element type the compiler does not
 * check. Every method declares AppException, so callers must catch or rethrow it on each call.
 */
package gov.calridor.fasp.xch.service;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.DownloadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.TxtFieldRuleDTO;
import gov.calridor.fasp.xch.service.dto.TxtFileRuleDTO;
import gov.calridor.fasp.xch.service.dto.UploadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.UploadThreadInfoDTO;

import java.util.List;

public interface IExchangeService {

  public AppSystemDTO findAppSystemById(Integer appSystemId) throws AppException;
  /**
   * Returns a raw List, as the other plural finders do, so callers cast each element themselves; a
   * wrong cast shows up only at run time as a ClassCastException.
   */
  public List findAllAppSystem() throws AppException;
  public List findAppSystemByAccountYear(int accountYear) throws AppException;
  /**
   * Takes the code and the year together and returns a single DTO, unlike
   * findAppSystemByAccountYear, which returns a List for one year.
   */
  public AppSystemDTO findAppSystemByAppSystemCodeAndAccountYear(String appSystemCode,
      int accountYear) throws AppException;
  public List findAppSystemByDownloadDataTypeId(Integer dataTypeId) throws AppException;
  public List findAppSystemByDownloadDataTypeIdAndDeptType(Integer dataTypeId,
      int deptType) throws AppException;
  public List findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode(Integer
      dataTypeId, int deptType, String deptCode) throws AppException;
  public List findAppSystemByUploadDataTypeId(Integer dataTypeId) throws AppException;
  /**
   * Returns an Integer, the same type as the appSystemId that findAppSystemById and
   * deleteAppSystem take.
   */
  public Integer addAppSystem(AppSystemDTO appSystem) throws AppException;
  /**
   * The batch add and update forms return a List while their single forms return Integer or void;
   * the element type of that List is left to the implementation.
   */
  public List addAllAppSystem(List appSystems) throws AppException;
  public void updateAppSystem(AppSystemDTO appSystem) throws AppException;
  public List updateAllAppSystem(List appSystems) throws AppException;
  public void deleteAppSystem(Integer appSystemId) throws AppException;
  public void deleteAllAppSystem(List appSystems) throws AppException;

  public DataTypeDTO findDataTypeById(Integer dataTypeId) throws AppException;
  public List findAllDataType() throws AppException;
  public List findDataTypeByAccountYear(int accountYear) throws AppException;
  public DataTypeDTO findDataTypeByDataTypeCodeAndAccountYear(String dataTypeCode,
      int accountYear) throws AppException;
  public List findDataTypeByUploadAppSystemId(Integer appSystemId) throws AppException;
  /**
   * Takes the whole array of data type ids for one app system; findDataTypeByUploadAppSystemId
   * reads the same association back by that app system id.
   */
  public void setUploadDataTypesOfAppSystem(Integer appSystemId, Integer[] dataTypeIds) throws AppException;
  public List findDataTypeByDownloadAppSystemId(Integer appSystemId) throws AppException;
  /**
   * Download counterpart of setUploadDataTypesOfAppSystem, read back through
   * findDataTypeByDownloadAppSystemId.
   */
  public void setDownloadDataTypesOfAppSystem(Integer appSystemId, Integer[] dataTypeIds) throws AppException;
  public Integer addDataType(DataTypeDTO dataType) throws AppException;
  public List addAllDataType(List dataTypes) throws AppException;
  public void updateDataType(DataTypeDTO dataType) throws AppException;
  public List updateAllDataType(List dataTypes) throws AppException;
  public void deleteDataType(Integer dataTypeId) throws AppException;
  public void deleteAllDataType(List dataTypes) throws AppException;

  public DownloadAndUploadFileInfoDTO findDownloadAndUploadFileInfoById(Integer
  		downloadFileInfoId) throws AppException;
  public List findDownloadAndUploadFileInfoByAppSystemId(Integer appSystemId) throws
      AppException;
  public List findWaitDownloadAndUploadFileInfoByAppSystemId(
      Integer appSystemId) throws AppException;
  /**
   * The int maxCount parameter is the only difference from the signature of
   * findWaitDownloadAndUploadFileInfoByAppSystemId.
   */
  public List findWaitDownloadInfoForSpecifyMaxCount(Integer appSystemId, int maxCount) throws
      AppException;
  public List findDownloadAndUploadFileInfoByAppSystemIdAndDownloadState(Integer
      appSystemId, int downloadState) throws AppException;

  /**
   * Download records come in two shapes: this DownloadFileInfoDTO and the wider
   * DownloadAndUploadFileInfoDTO, both looked up by an Integer downloadFileInfoId.
   */
  public DownloadFileInfoDTO findDownloadFileInfoById(Integer downloadFileInfoId) throws
      AppException;
  public List findDownloadFileInfoByAppSystemId(Integer appSystemId) throws AppException;
  public List findWaitDownloadFileInfoByAppSystemId(Integer appSystemId) throws AppException;
  public List findDownloadFileInfoByAppSystemIdAndDownloadState(Integer appSystemId,
      int downloadState) throws AppException;
  /**
   * Takes an upload record id rather than an app system id; DownloadAndUploadFileInfoDTO carries
   * the same kind of id in its uploadfileinfoid field.
   */
  public List findDownloadFileInfoByUploadFileInfoId(Integer uploadFileInfoId) throws AppException;
  public Integer addDownloadFileInfo(DownloadFileInfoDTO downloadFileInfo) throws
      AppException;
  public void updateDownloadFileInfo(DownloadFileInfoDTO downloadFileInfo) throws
      AppException;
  public void deleteDownloadFileInfo(Integer downloadFileInfoId) throws AppException;
  /**
   * Takes only the new state as an int, whereas updateDownloadFileInfo takes the whole DTO.
   */
  public void updateDownloadFileInfoState(Integer downloadFileInfoId, int downloadState) throws AppException;

  public UploadFileInfoDTO findUploadFileInfoById(Integer uploadFileInfoId) throws
      AppException;
  /**
   * Looks up by the String exchange id rather than the Integer key; findUploadStateByExchangeId
   * and sendUploadThreadInfo take the same kind of key.
   */
  public UploadFileInfoDTO findUploadFileInfoByExchangeId(String exchangeId) throws
      AppException;
  public List findUploadFileInfoByAppSystemId(Integer appSystemId) throws AppException;
  public List findUploadFileInfoByAppSystemIdAndUploadState(Integer appSystemId,
      int uploadState) throws AppException;
  /**
   * Returns a primitive int, so it cannot return null; how a missing match is reported is up to
   * the implementation.
   */
  public int findUploadStateByAppSystemIdAndFileNameAndMd5(Integer appSystemId,
      String fileName, String md5Value) throws AppException;
  public int findUploadStateByExchangeId(String exchangeId) throws AppException;
  public Integer addUploadFileInfo(UploadFileInfoDTO uploadFileInfo) throws AppException;
  public void updateUploadFileInfo(UploadFileInfoDTO uploadFileInfo) throws AppException;
  public void deleteUploadFileInfo(Integer uploadFileInfoId) throws AppException;

  public void updateUploadFileInfoState(Integer uploadFileInfoId, int uploadState) throws AppException;

  public UploadThreadInfoDTO findUploadThreadInfoByGuid(String guid) throws AppException;
  public List findUploadThreadInfo(UploadFileInfoDTO uploadFileInfo, String[] guids) throws
      AppException;
  public List findUploadThreadInfoByUploadFileInfoId(Integer
  	uploadFileInfoId) throws AppException;

  /**
   * Overloaded: the single-record form returns an Integer, while the List form on the next line
   * returns nothing.
   */
  public Integer addUploadThreadInfo(UploadThreadInfoDTO uploadThreadInfo) throws AppException;
  public void addUploadThreadInfo(List uploadThreadInfos) throws AppException;
  public void sendUploadThreadInfo(String exchangeId, List uploadThreadInfos) throws AppException;
  public void updateUploadThreadInfo(UploadThreadInfoDTO uploadThreadInfo) throws AppException;
  public void deleteUploadThreadInfo(Integer uploadThreadInfoId) throws AppException;
    public void updateUploadThreadInfoState(Integer uploadThreadInfoId, int uploadState) throws AppException;

  /**
   * The chunk comes as a boxed Byte[] together with a separate int tsize and a long Index, so the
   * array length and tsize are passed independently; the thread is named by the same String guid
   * that findUploadThreadInfoByGuid takes.
   */
  public int uploadThreadData(String guid, Byte[] data, int tsize, long Index) throws
      AppException;
  /**
   * Reads by download record id, a long pos and an int size, and returns a primitive byte[],
   * unlike the boxed Byte[] taken by uploadThreadData and uploadFileTodb; a long pos allows
   * offsets beyond the int range.
   */
  public byte[] downloadData(Integer downloadFileInfoId, long pos, int size) throws
    AppException;

  public TxtFileRuleDTO findTxtFileRuleById(Integer txtFileRuleId) throws AppException;
  /**
   * Returns one rule per data type id as a single DTO, while findTxtFieldRuleByTxtFileRuleId
   * returns a List of field rules for one file rule.
   */
  public TxtFileRuleDTO findTxtFileRuleByDataTypeId(Integer
                                             dataTypeId) throws AppException;
  public Integer addTxtFileRule(TxtFileRuleDTO txtFileRule) throws AppException;
  public void updateTxtFileRule(TxtFileRuleDTO txtFileRule) throws AppException;
  public void deleteTxtFileRule(Integer txtFileRuleId) throws AppException;

  public TxtFieldRuleDTO findTxtFieldRuleById(Integer txtFieldRuleId) throws AppException;
  public List findTxtFieldRuleByTxtFileRuleId(Integer txtFileRuleId) throws AppException;
  public Integer addTxtFieldRule(TxtFieldRuleDTO txtFieldRule) throws AppException;
  public void updateTxtFieldRule(TxtFieldRuleDTO txtFieldRule) throws AppException;
  public void deleteTxtFieldRule(Integer txtFieldRuleId) throws AppException;
  
  public void updateUploadFileInfoBackinfoBydownloadFileInfoId(Integer downloadFileInfoId,int i,String backinfo)throws
  AppException;

 /**
  * Takes the app system id as a String, unlike the Integer ids elsewhere, along with an array of
  * data names and the file's original name, md5 string and content as a boxed Byte[].
  */
 public void uploadFileTodb(String appsystemid, String[] dataname, String originalfilename, String filemd5,
      Byte[] filecon) throws AppException;
 public List findUploadFileInfo( String appsystemid) throws AppException;
 public List findUploadFileInfoByReceive( String receiveid) throws AppException;
 public List findUploadFileInfoBydataType( List datatypeids) throws AppException;
 /**
  * Returns the content for one exchange id as a whole primitive byte[], unlike the offset-and-size
  * reads of downloadData.
  */
 public byte[] downloadFilecontent (String exchangeid) throws AppException;
 /**
  * Picks its target by app system code and exchange id strings, not by the download record id that
  * updateDownloadFileInfoState uses.
  */
 public void updateDownloadState(String appSystemCode,String exchangeID,int downloadstate)throws AppException;
}
