/*
 * Exposes the file exchange service by converting between the service-side DTOs and the
 * server-side records and handing all real work to seven injected BO collaborators. On a read, a
 * BO returns a record or a list, and each record is copied into a new DTO with
 * ExchUtils.copyProperties. Ids of associated objects, such as the upload system, data type or
 * upload file record, are then set on the DTO by hand. On a write, the DTO is copied into a fresh
 * record, and any foreign ids travel to the BO as separate arguments. The only state is the seven
 * BO references, and each must be set through its setter before any method that uses it runs.
 * Download-and-upload views merge two records into one DTO, and some queries cap or deduplicate
 * their input first.
 */
package gov.calridor.fasp.xch.server.bpo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.xch.server.bo.AppSystemBO;
import gov.calridor.fasp.xch.server.bo.DataTypeBO;
import gov.calridor.fasp.xch.server.bo.DownloadFileInfoBO;
import gov.calridor.fasp.xch.server.bo.TxtFieldRuleBO;
import gov.calridor.fasp.xch.server.bo.TxtFileRuleBO;
import gov.calridor.fasp.xch.server.bo.UploadFileInfoBO;
import gov.calridor.fasp.xch.server.bo.UploadThreadInfoBO;
import gov.calridor.fasp.xch.server.dto.AppSystem;
import gov.calridor.fasp.xch.server.dto.DataType;
import gov.calridor.fasp.xch.server.dto.DownloadFileInfo;
import gov.calridor.fasp.xch.server.dto.TxtFieldRule;
import gov.calridor.fasp.xch.server.dto.TxtFileRule;
import gov.calridor.fasp.xch.server.dto.UploadFileInfo;
import gov.calridor.fasp.xch.server.dto.UploadThreadInfo;
import gov.calridor.fasp.xch.server.util.ExchUtils;
import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DataTypeDTO;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.DownloadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.TxtFieldRuleDTO;
import gov.calridor.fasp.xch.service.dto.TxtFileRuleDTO;
import gov.calridor.fasp.xch.service.dto.UploadFileInfoDTO;
import gov.calridor.fasp.xch.service.dto.UploadThreadInfoDTO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 模块名称：文件交换平台
 * 功能说明：Exchange服务类
 */
public class ExchangeServiceBPO implements IExchangeService {

    /**
     * log.
     */
    private static Log log = LogFactory.getLog(ExchangeServiceBPO.class);

    /**
     * appSystemBO
     */
    private AppSystemBO appSystemBO;

    /**
     * @param appSystemBO The appSystemBO to set.
     */
    public void setAppSystemBO(AppSystemBO appSystemBO) {
        // Every application-system method dereferences this field without a null check, so it must
        // be set before the first call or those methods throw NullPointerException.
        this.appSystemBO = appSystemBO;
    }

    /**
     * dataTypeBO
     */
    private DataTypeBO dataTypeBO;

    /**
     * @param dataTypeBO The dataTypeBO to set.
     */
    public void setDataTypeBO(DataTypeBO dataTypeBO) {
        // Used by the data type queries, the batch add and update methods, and the two methods
        // that set the upload or download data types of a system.
        this.dataTypeBO = dataTypeBO;
    }

    /**
     * downloadFileInfoBO
     */
    private DownloadFileInfoBO downloadFileInfoBO;

    /**
     * @param downloadFileInfoBO The downloadFileInfoBO to set.
     */
    public void setDownloadFileInfoBO(DownloadFileInfoBO downloadFileInfoBO) {
        // Shared by the download-record methods, the merged download-and-upload views,
        // downloadData, updateDownloadState and the back-info update, which first resolves an
        // upload id through it.
        this.downloadFileInfoBO = downloadFileInfoBO;
    }

    /**
     * uploadFileInfoBO
     */
    private UploadFileInfoBO uploadFileInfoBO;

    /**
     * @param uploadFileInfoBO The uploadFileInfoBO to set.
     */
    public void setUploadFileInfoBO(UploadFileInfoBO uploadFileInfoBO) {
        // Backs the upload-record queries, state lookups by exchange id or by name and checksum,
        // uploadFileTodb, downloadFilecontent and the second step of the back-info update.
        this.uploadFileInfoBO = uploadFileInfoBO;
    }

    /**
     * uploadThreadInfoBO
     */
    private UploadThreadInfoBO uploadThreadInfoBO;

    /**
     * @param uploadThreadInfoBO The uploadThreadInfoBO to set.
     */
    public void setUploadThreadInfoBO(UploadThreadInfoBO uploadThreadInfoBO) {
        // Backs the upload thread methods, including the chunk writer uploadThreadData and the
        // batch send by exchange id.
        this.uploadThreadInfoBO = uploadThreadInfoBO;
    }

    /**
     * txtFileRuleBO
     */
    private TxtFileRuleBO txtFileRuleBO;

    /**
     * @param txtFileRuleBO The txtFileRuleBO to set.
     */
    public void setTxtFileRuleBO(TxtFileRuleBO txtFileRuleBO) {
        // Backs the text-file-rule methods, whose DTOs carry the data type id separately from the
        // copied properties.
        this.txtFileRuleBO = txtFileRuleBO;
    }

    /**
     * txtFieldRuleBO
     */
    private TxtFieldRuleBO txtFieldRuleBO;

    /**
     * @param txtFieldRuleBO The txtFieldRuleBO to set.
     */
    public void setTxtFieldRuleBO(TxtFieldRuleBO txtFieldRuleBO) {
        // Backs the text-field-rule methods, whose DTOs carry the owning text-file-rule id
        // separately from the copied properties.
        this.txtFieldRuleBO = txtFieldRuleBO;
    }

    /**
     * 根据ID查询业务应用系统
     */
    @Override
    public AppSystemDTO findAppSystemById(Integer appSystemId)
            throws AppException {
        //根据ID查询业务应用系统
        AppSystem appSystem = appSystemBO.findAppSystemById(appSystemId);
        // A missing id comes back from the BO as null and is passed on as null, not as an empty
        // DTO, so callers can tell "not found" from a record with blank fields.
        if (appSystem == null) {
            return null;
        }
        //进行DTO转换
        AppSystemDTO appSystemDTO = new AppSystemDTO();
        // copyProperties fills its first argument from the second, so here the new DTO receives
        // the record's same-named properties; properties the DTO lacks are simply not carried
        // over.
        ExchUtils.copyProperties(appSystemDTO, appSystem);
        return appSystemDTO;
    }

    /**
     * 查询所有业务应用系统
     */
    @Override
    public List findAllAppSystem() throws AppException {
        //查询所有业务应用系统
        List appSystemList = appSystemBO.findAllAppSystem();
        //进行DTO转换
        List appSystemDTOList = new ArrayList(appSystemList.size());
        // The BO list is used without a null check: an empty list gives an empty result, while a
        // null list would already have failed with NullPointerException when its size was read to
        // size the new list.
        for (int i = 0; i < appSystemList.size(); i++) {
            // The list is raw, so each element is cast; an element that is not an AppSystem would
            // throw ClassCastException here.
            AppSystem appSystem = (AppSystem) appSystemList.get(i);
            AppSystemDTO appSystemDTO = new AppSystemDTO();
            ExchUtils.copyProperties(appSystemDTO, appSystem);
            appSystemDTOList.add(appSystemDTO);
        }
        // One DTO per record in the BO's order, for example three systems in give three DTOs out
        // at the same positions.
        return appSystemDTOList;
    }

    /**
     * 根据帐套年度查询业务应用系统
     */
    @Override
    public List findAppSystemByAccountYear(int accountYear)
            throws AppException {
        //根据帐套年度查询业务应用系统
        List appSystemList = appSystemBO
                .findAppSystemByAccountYear(accountYear);
        //进行DTO转换
        List appSystemDTOList = new ArrayList(appSystemList.size());
        // Same conversion loop as findAllAppSystem; the year filter is applied only inside the BO.
        for (int i = 0; i < appSystemList.size(); i++) {
            AppSystem appSystem = (AppSystem) appSystemList.get(i);
            AppSystemDTO appSystemDTO = new AppSystemDTO();
            ExchUtils.copyProperties(appSystemDTO, appSystem);
            appSystemDTOList.add(appSystemDTO);
        }
        return appSystemDTOList;
    }

    /**
     * 根据系统编码和帐套年度查询业务应用系统
     */
    @Override
    public AppSystemDTO findAppSystemByAppSystemCodeAndAccountYear(
            String appSystemCode, int accountYear) throws AppException {
        //根据系统编码和帐套年度查询业务应用系统
        AppSystem appSystem = appSystemBO.findAppSystemByAppSystemCodeAndAccountYear(
                appSystemCode, accountYear);
        // Null when no system matches both the code and the year; no DTO is built in that case.
        if (appSystem == null) {
            return null;
        }
        //进行DTO转换
        AppSystemDTO appSystemDTO = new AppSystemDTO();
        ExchUtils.copyProperties(appSystemDTO, appSystem);
        return appSystemDTO;
    }

    /**
     * 根据数据类型ID查询候选下载应用系统
     */
    @Override
    public List findAppSystemByDownloadDataTypeId(Integer dataTypeId)
            throws AppException {
        //根据数据类型ID查询候选下载应用系统
        List appSystemList = appSystemBO
                .findAppSystemByDownloadDataTypeId(dataTypeId);
        //进行DTO转换
        List appSystemDTOList = new ArrayList(appSystemList.size());
        // Each candidate download system is converted one to one; the filtering by data type
        // happens only in the BO.
        for (int i = 0; i < appSystemList.size(); i++) {
            AppSystem appSystem = (AppSystem) appSystemList.get(i);
            AppSystemDTO appSystemDTO = new AppSystemDTO();
            ExchUtils.copyProperties(appSystemDTO, appSystem);
            appSystemDTOList.add(appSystemDTO);
        }
        return appSystemDTOList;
    }

    /**
     * 根据数据类型ID和地区类型查询候选下载应用系统
     */
    @Override
    public List findAppSystemByDownloadDataTypeIdAndDeptType(
            Integer dataTypeId, int deptType) throws AppException {
        //根据数据类型ID和地区类型查询候选下载应用系统
        List appSystemList = appSystemBO.findAppSystemByDownloadDataTypeIdAndDeptType(
                dataTypeId, deptType);
        //进行DTO转换
        List appSystemDTOList = new ArrayList(appSystemList.size());
        // Same one-to-one conversion; deptType is only forwarded to the BO and never checked here.
        for (int i = 0; i < appSystemList.size(); i++) {
            AppSystem appSystem = (AppSystem) appSystemList.get(i);
            AppSystemDTO appSystemDTO = new AppSystemDTO();
            ExchUtils.copyProperties(appSystemDTO, appSystem);
            appSystemDTOList.add(appSystemDTO);
        }
        return appSystemDTOList;
    }

    /**
     * 根据数据类型ID,地区编码和地区类型查询候选下载应用系统
     */
    @Override
    public List findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode(
            Integer dataTypeId, int deptType, String deptCode)
            throws AppException {
        //根据数据类型ID,地区编码和地区类型查询候选下载应用系统
        List appSystemList = appSystemBO.findAppSystemByDownloadDataTypeIdAndDeptTypeAndDeptCode(
                dataTypeId, deptType, deptCode);
        //进行DTO转换
        List appSystemDTOList = new ArrayList(appSystemList.size());
        // Same one-to-one conversion; all three filters, including a null deptCode, are passed
        // through unchanged.
        for (int i = 0; i < appSystemList.size(); i++) {
            AppSystem appSystem = (AppSystem) appSystemList.get(i);
            AppSystemDTO appSystemDTO = new AppSystemDTO();
            ExchUtils.copyProperties(appSystemDTO, appSystem);
            appSystemDTOList.add(appSystemDTO);
        }
        return appSystemDTOList;
    }

    /**
     * 根据数据类型ID查询候选上传应用系统
     */
    @Override
    public List findAppSystemByUploadDataTypeId(Integer dataTypeId)
            throws AppException {
        //根据数据类型ID查询候选上传应用系统
        List appSystemList = appSystemBO.findAppSystemByUploadDataTypeId(dataTypeId);
        //进行DTO转换
        List appSystemDTOList = new ArrayList(appSystemList.size());
        // Same one-to-one conversion for the systems allowed to upload the given data type.
        for (int i = 0; i < appSystemList.size(); i++) {
            AppSystem appSystem = (AppSystem) appSystemList.get(i);
            AppSystemDTO appSystemDTO = new AppSystemDTO();
            ExchUtils.copyProperties(appSystemDTO, appSystem);
            appSystemDTOList.add(appSystemDTO);
        }
        return appSystemDTOList;
    }

    /**
     * 增加业务应用系统
     */
    @Override
    public Integer addAppSystem(AppSystemDTO appSystemDTO) throws AppException {
        //进行 DTO转换
        AppSystem appSystem = new AppSystem();
        // The DTO is copied into a fresh record, and the Integer returned is whatever id the BO
        // reports for the new row.
        ExchUtils.copyProperties(appSystem, appSystemDTO);
        //增加业务应用系统
        return appSystemBO.addAppSystem(appSystem);
    }

    /**
     * 批量增加业务应用系统
     */
    @Override
    public List addAllAppSystem(List appSystemDTOList) throws AppException {
        //进行DTO转换
        List appSystemList = new ArrayList(appSystemDTOList.size());
        // First pass: every DTO becomes a new record before the BO is called, so the BO sees the
        // whole batch at once in input order.
        for (int i = 0; i < appSystemDTOList.size(); i++) {
            AppSystemDTO appSystemDTO = (AppSystemDTO) appSystemDTOList.get(i);
            AppSystem appSystem = new AppSystem();
            ExchUtils.copyProperties(appSystem, appSystemDTO);
            appSystemList.add(appSystem);
        }
        //批量增加业务应用系统
        List newAppSystemList = appSystemBO.addAllAppSystem(appSystemList);
        //进行DTO转换
        List newAppSystemDTOList = new ArrayList(newAppSystemList.size());
        // Second pass converts the list the BO returns, not the inputs, so the DTOs reflect the
        // BO's results, such as assigned ids, and their count follows the BO's list.
        for (int i = 0; i < newAppSystemList.size(); i++) {
            AppSystem newAppSystem = (AppSystem) newAppSystemList.get(i);
            AppSystemDTO newAppSystemDTO = new AppSystemDTO();
            ExchUtils.copyProperties(newAppSystemDTO, newAppSystem);
            newAppSystemDTOList.add(newAppSystemDTO);
        }
        return newAppSystemDTOList;
    }

    /**
     * 更新业务应用系统,所有字段都被更新
     */
    @Override
    public void updateAppSystem(AppSystemDTO appSystemDTO) throws AppException {
        //进行 DTO转换
        AppSystem appSystem = new AppSystem();
        // Because the record is new, any property the DTO does not carry keeps the record's
        // default value, and that value is what is handed to an update that writes every field.
        ExchUtils.copyProperties(appSystem, appSystemDTO);
        //更新业务应用系统,所有字段都被更新
        appSystemBO.updateAppSystem(appSystem);
    }

    /**
     * 批量更新业务应用系统,所有字段都被更新
     */
    @Override
    public List updateAllAppSystem(List appSystemDTOList) throws AppException {
        //进行DTO转换
        List appSystemList = new ArrayList(appSystemDTOList.size());
        // Same two-pass pattern as addAllAppSystem: all DTOs are converted first, then the BO's
        // returned list is converted back.
        for (int i = 0; i < appSystemDTOList.size(); i++) {
            AppSystemDTO appSystemDTO = (AppSystemDTO) appSystemDTOList.get(i);
            AppSystem appSystem = new AppSystem();
            ExchUtils.copyProperties(appSystem, appSystemDTO);
            appSystemList.add(appSystem);
        }
        //批量更新业务应用系统,所有字段都被更新
        List newAppSystemList = appSystemBO.updateAllAppSystem(appSystemList);
        //进行DTO转换
        List newAppSystemDTOList = new ArrayList(newAppSystemList.size());
        // The returned DTOs come from the BO's result list, so they show the state after the
        // update as the BO reports it.
        for (int i = 0; i < newAppSystemList.size(); i++) {
            AppSystem newAppSystem = (AppSystem) newAppSystemList.get(i);
            AppSystemDTO newAppSystemDTO = new AppSystemDTO();
            ExchUtils.copyProperties(newAppSystemDTO, newAppSystem);
            newAppSystemDTOList.add(newAppSystemDTO);
        }
        return newAppSystemDTOList;
    }

    /**
     * 根据ID删除业务应用系统
     */
    @Override
    public void deleteAppSystem(Integer appSystemId) throws AppException {
        //根据ID删除业务应用系统
        appSystemBO.deleteAppSystem(appSystemId);
    }

    /**
     * 根据ID批量删除业务应用系统
     */
    @Override
    public void deleteAllAppSystem(List appSystemIdList) throws AppException {
        //根据ID批量删除业务应用系统
        appSystemBO.deleteAllAppSystem(appSystemIdList);
    }

    /**
     * 根据ID查询数据类型
     */
    @Override
    public DataTypeDTO findDataTypeById(Integer dataTypeId)
            throws AppException {
        //根据ID查询数据类型
        DataType dataType = dataTypeBO.findDataTypeById(dataTypeId);
        // Null is passed through when the data type id is unknown.
        if (dataType == null) {
            return null;
        }
        //进行DTO转换
        DataTypeDTO dataTypeDTO = new DataTypeDTO();
        // Plain property copy; the DataType conversion sets no extra ids by hand.
        ExchUtils.copyProperties(dataTypeDTO, dataType);
        return dataTypeDTO;
    }

    /**
     * 查询所有数据类型
     */
    @Override
    public List findAllDataType() throws AppException {
        //查询所有数据类型
        List dataTypeList = dataTypeBO.findAllDataType();
        //进行DTO转换
        List dataTypeDTOList = new ArrayList(dataTypeList.size());
        // Converts every data type one to one; an empty BO list gives an empty result.
        for (int i = 0; i < dataTypeList.size(); i++) {
            DataType dataType = (DataType) dataTypeList.get(i);
            DataTypeDTO dataTypeDTO = new DataTypeDTO();
            ExchUtils.copyProperties(dataTypeDTO, dataType);
            dataTypeDTOList.add(dataTypeDTO);
        }
        return dataTypeDTOList;
    }

    /**
     * 根据帐套年度查询数据类型
     */
    @Override
    public List findDataTypeByAccountYear(int accountYear)
            throws AppException {
        //根据帐套年度查询数据类型
        List dataTypeList = dataTypeBO.findDataTypeByAccountYear(accountYear);
        //进行DTO转换
        List dataTypeDTOList = new ArrayList(dataTypeList.size());
        // Same one-to-one loop; filtering by accountYear is the BO's job.
        for (int i = 0; i < dataTypeList.size(); i++) {
            DataType dataType = (DataType) dataTypeList.get(i);
            DataTypeDTO dataTypeDTO = new DataTypeDTO();
            ExchUtils.copyProperties(dataTypeDTO, dataType);
            dataTypeDTOList.add(dataTypeDTO);
        }
        return dataTypeDTOList;
    }

    /**
     * 根据数据类型编码和帐套年度查询数据类型
     */
    @Override
    public DataTypeDTO findDataTypeByDataTypeCodeAndAccountYear(
            String dataTypeCode, int accountYear) throws AppException {
        //根据数据类型编码和帐套年度查询数据类型
        DataType dataType = dataTypeBO.findDataTypeByDataTypeCodeAndAccountYear(
                dataTypeCode, accountYear);
        // Null when no data type has this code in this year.
        if (dataType == null) {
            return null;
        }
        //进行DTO转换
        DataTypeDTO dataTypeDTO = new DataTypeDTO();
        ExchUtils.copyProperties(dataTypeDTO, dataType);
        return dataTypeDTO;
    }

    /**
     * 根据上传应用系统ID查询上传数据类型
     */
    @Override
    public List findDataTypeByUploadAppSystemId(Integer appSystemId)
            throws AppException {
        //根据上传应用系统ID查询上传数据类型
        List dataTypeList = dataTypeBO.findDataTypeByUploadAppSystemId(appSystemId);
        //进行DTO转换
        List dataTypeDTOList = new ArrayList(dataTypeList.size());
        // Lists the data types the given system may upload, converted in the BO's order.
        for (int i = 0; i < dataTypeList.size(); i++) {
            DataType dataType = (DataType) dataTypeList.get(i);
            DataTypeDTO dataTypeDTO = new DataTypeDTO();
            ExchUtils.copyProperties(dataTypeDTO, dataType);
            dataTypeDTOList.add(dataTypeDTO);
        }
        return dataTypeDTOList;
    }

    /**
     * 根据上传应用系统ID设置其多个上传数据类型
     */
    @Override
    public void setUploadDataTypesOfAppSystem(Integer appSystemId,
            Integer[] dataTypeId) throws AppException {
        //根据上传应用系统ID设置其多个上传数据类型
        dataTypeBO.setUploadDataTypesOfAppSystem(appSystemId, dataTypeId);
    }

    /**
     * 根据下载应用系统ID查询下载数据类型
     */
    @Override
    public List findDataTypeByDownloadAppSystemId(Integer appSystemId)
            throws AppException {
        //根据下载应用系统ID查询下载数据类型
        List dataTypeList = dataTypeBO.findDataTypeByDownloadAppSystemId(appSystemId);
        //进行DTO转换
        List dataTypeDTOList = new ArrayList(dataTypeList.size());
        // Lists the data types the given system may download, converted in the BO's order.
        for (int i = 0; i < dataTypeList.size(); i++) {
            DataType dataType = (DataType) dataTypeList.get(i);
            DataTypeDTO dataTypeDTO = new DataTypeDTO();
            ExchUtils.copyProperties(dataTypeDTO, dataType);
            dataTypeDTOList.add(dataTypeDTO);
        }
        return dataTypeDTOList;
    }

    /**
     * 根据下载应用系统ID设置其多个下载数据类型
     */
    @Override
    public void setDownloadDataTypesOfAppSystem(Integer appSystemId,
            Integer[] dataTypeId) throws AppException {
        //根据下载应用系统ID设置其多个下载数据类型
        dataTypeBO.setDownloadDataTypesOfAppSystem(appSystemId, dataTypeId);
    }

    /**
     * 增加数据类型
     */
    @Override
    public Integer addDataType(DataTypeDTO dataTypeDTO) throws AppException {
        //进行 DTO转换
        DataType dataType = new DataType();
        // Fresh record from the DTO; the id of the new data type comes back from the BO.
        ExchUtils.copyProperties(dataType, dataTypeDTO);
        //增加数据类型
        return dataTypeBO.addDataType(dataType);
    }

    /**
     * 批量增加数据类型
     */
    @Override
    public List addAllDataType(List dataTypeDTOList) throws AppException {
        //进行DTO转换
        List dataTypeList = new ArrayList(dataTypeDTOList.size());
        // All DTOs are converted before the single batch call to the BO.
        for (int i = 0; i < dataTypeDTOList.size(); i++) {
            DataTypeDTO dataTypeDTO = (DataTypeDTO) dataTypeDTOList.get(i);
            DataType dataType = new DataType();
            ExchUtils.copyProperties(dataType, dataTypeDTO);
            dataTypeList.add(dataType);
        }
        //批量增加数据类型
        List newDataTypeList = dataTypeBO.addAllDataType(dataTypeList);
        //进行DTO转换
        List newDataTypeDTOList = new ArrayList(newDataTypeList.size());
        // The result is built from the BO's returned list, not from the caller's DTOs.
        for (int i = 0; i < newDataTypeList.size(); i++) {
            DataType newDataType = (DataType) newDataTypeList.get(i);
            DataTypeDTO newDataTypeDTO = new DataTypeDTO();
            ExchUtils.copyProperties(newDataTypeDTO, newDataType);
            newDataTypeDTOList.add(newDataTypeDTO);
        }
        return newDataTypeDTOList;
    }

    /**
     * 更新数据类型,所有字段都被更新
     */
    @Override
    public void updateDataType(DataTypeDTO dataTypeDTO) throws AppException {
        //进行 DTO转换
        DataType dataType = new DataType();
        // Fields absent from the DTO reach the full-field update as the record's defaults.
        ExchUtils.copyProperties(dataType, dataTypeDTO);
        //更新数据类型,所有字段都被更新
        dataTypeBO.updateDataType(dataType);
    }

    /**
     * 批量更新数据类型,所有字段都被更新
     */
    @Override
    public List updateAllDataType(List dataTypeDTOList) throws AppException {
        //进行DTO转换
        List dataTypeList = new ArrayList(dataTypeDTOList.size());
        // Converts the whole batch first so the BO updates all of it in one call.
        for (int i = 0; i < dataTypeDTOList.size(); i++) {
            DataTypeDTO dataTypeDTO = (DataTypeDTO) dataTypeDTOList.get(i);
            DataType dataType = new DataType();
            ExchUtils.copyProperties(dataType, dataTypeDTO);
            dataTypeList.add(dataType);
        }
        //批量更新数据类型,所有字段都被更新
        List newDataTypeList = dataTypeBO.updateAllDataType(dataTypeList);
        //进行DTO转换
        List newDataTypeDTOList = new ArrayList(newDataTypeList.size());
        // The DTOs returned come from the BO's list after the update.
        for (int i = 0; i < newDataTypeList.size(); i++) {
            DataType newDataType = (DataType) newDataTypeList.get(i);
            DataTypeDTO newDataTypeDTO = new DataTypeDTO();
            ExchUtils.copyProperties(newDataTypeDTO, newDataType);
            newDataTypeDTOList.add(newDataTypeDTO);
        }
        return newDataTypeDTOList;
    }

    /**
     * 根据ID删除数据类型
     */
    @Override
    public void deleteDataType(Integer dataTypeId) throws AppException {
        //根据ID删除数据类型
        dataTypeBO.deleteDataType(dataTypeId);
    }

    /**
     * 根据ID批量删除数据类型
     */
    @Override
    public void deleteAllDataType(List dataTypeIdList) throws AppException {
        //根据ID批量删除数据类型
        dataTypeBO.deleteAllDataType(dataTypeIdList);
    }

    /**
     * 根据DownloadFileInfo的ID查询DownloadAndUploadInfo
     */
    @Override
    public DownloadAndUploadFileInfoDTO findDownloadAndUploadFileInfoById(
            Integer downloadFileInfoId) throws AppException {
        //根据DownloadFileInfo的ID查询DownloadFileInfo
        DownloadFileInfo downloadFileInfo = downloadFileInfoBO.findDownloadFileInfoById(downloadFileInfoId);
        // An unknown download record id yields null, and no merge is attempted.
        if (downloadFileInfo == null) {
            return null;
        }
        // The merged view needs the linked upload record; the lines below dereference it, so a
        // download record without one fails with NullPointerException at the data type lookup.
        UploadFileInfo uploadFileInfo = downloadFileInfo.getUploadFileInfo();
        //进行DTO转换
        DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO = new DownloadAndUploadFileInfoDTO();
        // The download record is copied first and the upload record second, so where both have a
        // property of the same name the upload record's value is the one left in the DTO.
        ExchUtils.copyProperties(downloadAndUploadFileInfoDTO, downloadFileInfo);
        ExchUtils.copyProperties(downloadAndUploadFileInfoDTO, uploadFileInfo);
        // The DTO holds plain ids, so the data type, download system and upload system ids are
        // read from the linked objects and set last, after both copies, so nothing copied earlier
        // replaces them.
        downloadAndUploadFileInfoDTO.setDatatypeid(uploadFileInfo.getDataType()
                .getDataTypeId());
        // The setter name is used exactly as the DTO declares it; it receives the id of the system
        // that downloads this file.
        downloadAndUploadFileInfoDTO.setDownloadappaystemid(downloadFileInfo
                .getDownloadAppSystem().getAppSystemId());
        // The upload system comes from the upload record, not the download record, because only
        // the upload record holds that link.
        downloadAndUploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
                .getUploadAppSystem().getAppSystemId());
        return downloadAndUploadFileInfoDTO;
    }

    /**
     * 根据下载应用系统ID查询其下载信息
     */
    @Override
    public List findDownloadAndUploadFileInfoByAppSystemId(Integer appSystemId)
            throws AppException {
        //根据下载应用系统ID查询其DownloadFileInfo
        List downloadFileInfoList = downloadFileInfoBO.findDownloadFileInfoByAppSystemId(appSystemId);
        //进行DTO转换
        List downloadAndUploadFileInfoDTOList = new ArrayList(downloadFileInfoList.size());
        // Each download record goes through the same merge as in
        // findDownloadAndUploadFileInfoById: download copied, upload copied over it, then the
        // three ids set by hand.
        for (int i = 0; i < downloadFileInfoList.size(); i++) {
            DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList.get(i);
            UploadFileInfo uploadFileInfo = downloadFileInfo.getUploadFileInfo();
            DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO = new DownloadAndUploadFileInfoDTO();
            ExchUtils.copyProperties(downloadAndUploadFileInfoDTO, downloadFileInfo);
            ExchUtils.copyProperties(downloadAndUploadFileInfoDTO, uploadFileInfo);
            // The linked objects are not null-checked; any record missing its data type or a
            // system link stops the whole list with NullPointerException.
            downloadAndUploadFileInfoDTO.setDatatypeid(uploadFileInfo.getDataType()
                    .getDataTypeId());
            downloadAndUploadFileInfoDTO.setDownloadappaystemid(downloadFileInfo
                    .getDownloadAppSystem().getAppSystemId());
            downloadAndUploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
                    .getUploadAppSystem().getAppSystemId());
            downloadAndUploadFileInfoDTOList.add(downloadAndUploadFileInfoDTO);
        }
        return downloadAndUploadFileInfoDTOList;
    }

    /**
     * 根据下载应用系统ID查询其等待下载的downloadUploadInfo
     */
    @Override
    public List findWaitDownloadAndUploadFileInfoByAppSystemId(
            Integer appSystemId) throws AppException {
        //根据下载应用系统ID查询其等待下载的DownloadFileInfo
        List downloadFileInfoList = downloadFileInfoBO.findWaitDownloadFileInfoByAppSystemId(appSystemId);
        //进行DTO转换
        List downloadAndUploadFileInfoDTOList = new ArrayList(downloadFileInfoList.size());
        // Same per-record merge, applied only to the records the BO reports as waiting for
        // download.
        for (int i = 0; i < downloadFileInfoList.size(); i++) {
            DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList.get(i);
            UploadFileInfo uploadFileInfo = downloadFileInfo.getUploadFileInfo();
            DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO = new DownloadAndUploadFileInfoDTO();
            ExchUtils.copyProperties(downloadAndUploadFileInfoDTO, downloadFileInfo);
            ExchUtils.copyProperties(downloadAndUploadFileInfoDTO, uploadFileInfo);
            downloadAndUploadFileInfoDTO.setDatatypeid(uploadFileInfo.getDataType()
                    .getDataTypeId());
            downloadAndUploadFileInfoDTO.setDownloadappaystemid(downloadFileInfo
                    .getDownloadAppSystem().getAppSystemId());
            downloadAndUploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
                    .getUploadAppSystem().getAppSystemId());
            downloadAndUploadFileInfoDTOList.add(downloadAndUploadFileInfoDTO);
        }
        return downloadAndUploadFileInfoDTOList; //等待下载文件列表
    }

    /**
     * 查询等待下载的文件信息，最多返回maxsize条
     */
    @Override
    public List findWaitDownloadInfoForSpecifyMaxCount(Integer appSystemId,
            int maxsize) throws AppException {

        //根据下载应用系统ID查询其等待下载的DownloadFileInfo
        List downloadFileInfoList = downloadFileInfoBO.findWaitDownloadFileInfoByAppSystemId(appSystemId);
        //进行DTO转换
        int icount = maxsize;
        // Unlike the other list methods, this one checks the BO list for null; a null list, an
        // empty list or maxsize 0 all give a new empty list.
        if (maxsize == 0 || downloadFileInfoList == null
                || downloadFileInfoList.size() == 0)
            return new ArrayList();
        else {
            // Clamps the count to what is available: with 5 waiting records, maxsize 3 gives
            // icount 3 and maxsize 10 gives icount 5. maxsize must not be negative: a value such
            // as -1 fails this test, so icount becomes -1, and the ArrayList constructor below
            // throws IllegalArgumentException.
            if (maxsize >= downloadFileInfoList.size())
                icount = downloadFileInfoList.size();
            else
                icount = maxsize;
        }
        // Sized to the clamped count, so the result holds exactly icount DTOs.
        List downloadAndUploadFileInfoDTOList = new ArrayList(icount);
        // Takes the first icount records in the BO's order; records past the cap are not returned
        // and stay waiting in the BO.
        for (int i = 0; i < icount; i++) {
            // Indexes stay below the list size because icount was clamped above.
            DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList.get(i);
            UploadFileInfo uploadFileInfo = downloadFileInfo.getUploadFileInfo();
            DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO = new DownloadAndUploadFileInfoDTO();
            // The merge is the same as in the uncapped waiting-list method, so both give identical
            // DTOs for the records they return.
            ExchUtils.copyProperties(downloadAndUploadFileInfoDTO, downloadFileInfo);
            ExchUtils.copyProperties(downloadAndUploadFileInfoDTO, uploadFileInfo);
            downloadAndUploadFileInfoDTO.setDatatypeid(uploadFileInfo.getDataType()
                    .getDataTypeId());
            downloadAndUploadFileInfoDTO.setDownloadappaystemid(downloadFileInfo
                    .getDownloadAppSystem().getAppSystemId());
            downloadAndUploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
                    .getUploadAppSystem().getAppSystemId());
            downloadAndUploadFileInfoDTOList.add(downloadAndUploadFileInfoDTO);
        }
        return downloadAndUploadFileInfoDTOList; //等待下载文件列表
    }

    /**
     * 根据下载应用系统ID和下载状态查询其下载信息
     */
    @Override
    public List findDownloadAndUploadFileInfoByAppSystemIdAndDownloadState(
            Integer appSystemId, int downloadState) throws AppException {
        //根据下载应用系统ID和下载状态查询其DownloadFileInfo
        List downloadFileInfoList = downloadFileInfoBO.findDownloadFileInfoByAppSystemIdAndDownloadState(
                appSystemId, downloadState);
        //进行DTO转换
        List downloadAndUploadFileInfoDTOList = new ArrayList(downloadFileInfoList.size());
        // The downloadState filter is applied only by the BO; each match is merged the same way as
        // in the other download-and-upload views.
        for (int i = 0; i < downloadFileInfoList.size(); i++) {
            DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList.get(i);
            UploadFileInfo uploadFileInfo = downloadFileInfo.getUploadFileInfo();
            DownloadAndUploadFileInfoDTO downloadAndUploadFileInfoDTO = new DownloadAndUploadFileInfoDTO();
            ExchUtils.copyProperties(downloadAndUploadFileInfoDTO, downloadFileInfo);
            ExchUtils.copyProperties(downloadAndUploadFileInfoDTO, uploadFileInfo);
            downloadAndUploadFileInfoDTO.setDatatypeid(uploadFileInfo.getDataType()
                    .getDataTypeId());
            downloadAndUploadFileInfoDTO.setDownloadappaystemid(downloadFileInfo
                    .getDownloadAppSystem().getAppSystemId());
            downloadAndUploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
                    .getUploadAppSystem().getAppSystemId());
            downloadAndUploadFileInfoDTOList.add(downloadAndUploadFileInfoDTO);
        }
        return downloadAndUploadFileInfoDTOList;
    }

    /**
     * 根据下载文件信息ID查询下载文件信息
     */
    @Override
    public DownloadFileInfoDTO findDownloadFileInfoById(
            Integer downloadFileInfoId) throws AppException {
        //根据下载文件信息ID查询下载文件信息
        DownloadFileInfo downloadFileInfo = downloadFileInfoBO.findDownloadFileInfoById(downloadFileInfoId);
        // Null is returned for an unknown id before any linked object is read.
        if (downloadFileInfo == null) {
            return null;
        }
        //进行DTO转换
        DownloadFileInfoDTO downloadFileInfoDTO = new DownloadFileInfoDTO();
        ExchUtils.copyProperties(downloadFileInfoDTO, downloadFileInfo);
        // Flattens both links: the download system id and the upload record id come from
        // associated objects and are set after the copy.
        downloadFileInfoDTO.setDownloadappsystemid(downloadFileInfo
                .getDownloadAppSystem().getAppSystemId());
        // A download record without a linked upload record would throw NullPointerException here.
        downloadFileInfoDTO.setUploadfileinfoid(downloadFileInfo
                .getUploadFileInfo().getUploadFileInfoId());
        return downloadFileInfoDTO;
    }

    /**
     * 根据下载应用系统ID查询下载文件信息
     */
    @Override
    public List findDownloadFileInfoByAppSystemId(Integer appSystemId)
            throws AppException {
        //根据下载应用系统ID查询下载文件信息
        List downloadFileInfoList = downloadFileInfoBO.findDownloadFileInfoByAppSystemId(appSystemId);
        //进行DTO转换
        List downloadFileInfoDTOList = new ArrayList(downloadFileInfoList.size());
        // Each record gets the same copy plus two ids as findDownloadFileInfoById; the order
        // follows the BO.
        for (int i = 0; i < downloadFileInfoList.size(); i++) {
            DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList.get(i);
            DownloadFileInfoDTO downloadFileInfoDTO = new DownloadFileInfoDTO();
            ExchUtils.copyProperties(downloadFileInfoDTO, downloadFileInfo);
            downloadFileInfoDTO.setDownloadappsystemid(downloadFileInfo
                    .getDownloadAppSystem().getAppSystemId());
            downloadFileInfoDTO.setUploadfileinfoid(downloadFileInfo
                    .getUploadFileInfo().getUploadFileInfoId());
            downloadFileInfoDTOList.add(downloadFileInfoDTO);
        }
        return downloadFileInfoDTOList;
    }

    /**
     * 根据下载应用系统ID查询等待下载的下载文件信息
     */
    @Override
    public List findWaitDownloadFileInfoByAppSystemId(Integer appSystemId)
            throws AppException {
        //根据下载应用系统ID查询等待下载的下载文件信息
        List downloadFileInfoList = downloadFileInfoBO.findWaitDownloadFileInfoByAppSystemId(appSystemId);
        //进行DTO转换
        List downloadFileInfoDTOList = new ArrayList(downloadFileInfoList.size());
        // Same conversion as findDownloadFileInfoByAppSystemId, limited to the records the BO
        // reports as waiting.
        for (int i = 0; i < downloadFileInfoList.size(); i++) {
            DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList.get(i);
            DownloadFileInfoDTO downloadFileInfoDTO = new DownloadFileInfoDTO();
            ExchUtils.copyProperties(downloadFileInfoDTO, downloadFileInfo);
            downloadFileInfoDTO.setDownloadappsystemid(downloadFileInfo
                    .getDownloadAppSystem().getAppSystemId());
            downloadFileInfoDTO.setUploadfileinfoid(downloadFileInfo
                    .getUploadFileInfo().getUploadFileInfoId());
            downloadFileInfoDTOList.add(downloadFileInfoDTO);
        }
        return downloadFileInfoDTOList;
    }

    /**
     * 根据下载应用系统ID和下载状态查询下载文件信息
     */
    @Override
    public List findDownloadFileInfoByAppSystemIdAndDownloadState(
            Integer appSystemId, int downloadState) throws AppException {
        //根据下载应用系统ID和下载状态查询下载文件信息
        List downloadFileInfoList = downloadFileInfoBO.findDownloadFileInfoByAppSystemIdAndDownloadState(
                appSystemId, downloadState);
        //进行DTO转换
        List downloadFileInfoDTOList = new ArrayList(downloadFileInfoList.size());
        // Same conversion; downloadState only filters inside the BO.
        for (int i = 0; i < downloadFileInfoList.size(); i++) {
            DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList.get(i);
            DownloadFileInfoDTO downloadFileInfoDTO = new DownloadFileInfoDTO();
            ExchUtils.copyProperties(downloadFileInfoDTO, downloadFileInfo);
            downloadFileInfoDTO.setDownloadappsystemid(downloadFileInfo
                    .getDownloadAppSystem().getAppSystemId());
            downloadFileInfoDTO.setUploadfileinfoid(downloadFileInfo
                    .getUploadFileInfo().getUploadFileInfoId());
            downloadFileInfoDTOList.add(downloadFileInfoDTO);
        }
        return downloadFileInfoDTOList;
    }

    /**
     * 根据上传文件信息ID查询下载文件信息
     */
    @Override
    public List findDownloadFileInfoByUploadFileInfoId(Integer uploadFileInfoId)
            throws AppException {
        //根据上传文件信息ID查询下载文件信息
        List downloadFileInfoList = downloadFileInfoBO.findDownloadFileInfoByUploadFileInfoId(uploadFileInfoId);
        //进行DTO转换
        List downloadFileInfoDTOList = new ArrayList(downloadFileInfoList.size());
        // Lists every download record made from one upload record, each converted with both
        // flattened ids.
        for (int i = 0; i < downloadFileInfoList.size(); i++) {
            DownloadFileInfo downloadFileInfo = (DownloadFileInfo) downloadFileInfoList.get(i);
            DownloadFileInfoDTO downloadFileInfoDTO = new DownloadFileInfoDTO();
            ExchUtils.copyProperties(downloadFileInfoDTO, downloadFileInfo);
            downloadFileInfoDTO.setDownloadappsystemid(downloadFileInfo
                    .getDownloadAppSystem().getAppSystemId());
            downloadFileInfoDTO.setUploadfileinfoid(downloadFileInfo
                    .getUploadFileInfo().getUploadFileInfoId());
            downloadFileInfoDTOList.add(downloadFileInfoDTO);
        }
        return downloadFileInfoDTOList;
    }

    /**
     * 增加下载文件信息
     */
    @Override
    public Integer addDownloadFileInfo(DownloadFileInfoDTO downloadFileInfoDTO)
            throws AppException {
        //进行 DTO转换
        DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
        // The link to the upload record is not set on the copied record; it is passed to the BO as
        // a separate id taken from the DTO.
        ExchUtils.copyProperties(downloadFileInfo, downloadFileInfoDTO);
        //增加下载文件信息
        return downloadFileInfoBO.addDownloadFileInfo(downloadFileInfo,
                downloadFileInfoDTO.getUploadfileinfoid());
    }

    /**
     * 更新下载文件信息
     */
    @Override
    public void updateDownloadFileInfo(DownloadFileInfoDTO downloadFileInfoDTO)
            throws AppException {
        //进行 DTO转换
        DownloadFileInfo downloadFileInfo = new DownloadFileInfo();
        // Only copied properties reach the BO; the DTO's upload file info id is not passed on, so
        // this call cannot change that link.
        ExchUtils.copyProperties(downloadFileInfo, downloadFileInfoDTO);
        //更新下载文件信息
        downloadFileInfoBO.updateDownloadFileInfo(downloadFileInfo);
    }

    /**
     * 根据ID删除下载文件信息
     */
    @Override
    public void deleteDownloadFileInfo(Integer downloadFileInfoId)
            throws AppException {
        //根据ID删除下载文件信息
        downloadFileInfoBO.deleteDownloadFileInfo(downloadFileInfoId);
    }

    /**
     * 根据下载文件信息ID和下载状态更新下载文件信息
     */
    @Override
    public void updateDownloadFileInfoState(Integer downloadFileInfoId,
            int downloadState) throws AppException {
        //根据下载文件信息ID和下载状态更新下载文件信息
        downloadFileInfoBO.updateDownloadFileInfoState(downloadFileInfoId,
                downloadState);
    }

    /**
     * 根据ID查询上传文件信息
     */
    @Override
    public UploadFileInfoDTO findUploadFileInfoById(Integer uploadFileInfoId)
            throws AppException {
        //根据ID查询上传文件信息
        UploadFileInfo uploadFileInfo = uploadFileInfoBO.findUploadFileInfoById(uploadFileInfoId);
        // Null for an unknown upload record id, before its system link is read.
        if (uploadFileInfo == null) {
            return null;
        }
        //进行DTO转换
        UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
        ExchUtils.copyProperties(uploadFileInfoDTO, uploadFileInfo);
        // The upload system id is flattened from the linked system; the data type link is not set
        // on this DTO.
        uploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
                .getUploadAppSystem().getAppSystemId());
        return uploadFileInfoDTO;
    }

    /**
     * 根据交换ID查询上传文件信息
     */
    @Override
    public UploadFileInfoDTO findUploadFileInfoByExchangeId(String exchangeId)
            throws AppException {
        //根据交换ID查询上传文件信息
        UploadFileInfo uploadFileInfo = uploadFileInfoBO.findUploadFileInfoByExchangeId(exchangeId);
        // Lookup by exchange id; null when none matches.
        if (uploadFileInfo == null) {
            return null;
        }
        //进行DTO转换
        UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
        ExchUtils.copyProperties(uploadFileInfoDTO, uploadFileInfo);
        uploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
                .getUploadAppSystem().getAppSystemId());
        return uploadFileInfoDTO;
    }

    /**
     * 根据上传应用系统ID查询上传文件信息
     */
    @Override
    public List findUploadFileInfoByAppSystemId(Integer appSystemId)
            throws AppException {
        //根据上传应用系统ID查询上传文件信息
        List uploadFileInfoList = uploadFileInfoBO.findUploadFileInfoByAppSystemId(appSystemId);
        //进行DTO转换
        List uploadFileInfoDTOList = new ArrayList(uploadFileInfoList.size());
        // Each upload record is copied and gets its upload system id, in the BO's order.
        for (int i = 0; i < uploadFileInfoList.size(); i++) {
            UploadFileInfo uploadFileInfo = (UploadFileInfo) uploadFileInfoList.get(i);
            UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
            ExchUtils.copyProperties(uploadFileInfoDTO, uploadFileInfo);
            uploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
                    .getUploadAppSystem().getAppSystemId());
            uploadFileInfoDTOList.add(uploadFileInfoDTO);
        }
        return uploadFileInfoDTOList;
    }

    /**
     * 根据上传应用系统ID和上传状态查询上传文件信息
     */
    @Override
    public List findUploadFileInfoByAppSystemIdAndUploadState(
            Integer appSystemId, int uploadState) throws AppException {
        //根据上传应用系统ID和上传状态查询上传文件信息
        List uploadFileInfoList = uploadFileInfoBO.findUploadFileInfoByAppSystemIdAndUploadState(
                appSystemId, uploadState);
        //进行DTO转换
        List uploadFileInfoDTOList = new ArrayList(uploadFileInfoList.size());
        // Same conversion; uploadState only filters inside the BO.
        for (int i = 0; i < uploadFileInfoList.size(); i++) {
            UploadFileInfo uploadFileInfo = (UploadFileInfo) uploadFileInfoList.get(i);
            UploadFileInfoDTO uploadFileInfoDTO = new UploadFileInfoDTO();
            ExchUtils.copyProperties(uploadFileInfoDTO, uploadFileInfo);
            uploadFileInfoDTO.setUploadappsystemid(uploadFileInfo
                    .getUploadAppSystem().getAppSystemId());
            uploadFileInfoDTOList.add(uploadFileInfoDTO);
        }
        return uploadFileInfoDTOList;
    }

    /**
     * 根据上传应用系统ID、文件名和校验码查询上传状态
     */
    @Override
    public int findUploadStateByAppSystemIdAndFileNameAndMd5(
            Integer appSystemId, String fileName, String md5value)
            throws AppException {
        // Pure pass-through: the int state comes straight from the BO, with no conversion and no
        // null handling here.
        return uploadFileInfoBO.findUploadStateByAppSystemIdAndFileNameAndMd5(
                appSystemId, fileName, md5value);
    }

    /**
     * 根据交换ID查询上传状态
     */
    @Override
    public int findUploadStateByExchangeId(String exchangeId)
            throws AppException {
        // Pass-through; whatever the BO returns for an unknown exchange id reaches the caller
        // unchanged.
        return uploadFileInfoBO.findUploadStateByExchangeId(exchangeId);
    }

    /**
     * 增加上传文件信息
     */
    @Override
    public Integer addUploadFileInfo(UploadFileInfoDTO uploadFileInfoDTO)
            throws AppException {
        //进行 DTO转换
        UploadFileInfo uploadFileInfo = new UploadFileInfo();
        // Both links, the upload system and the data type, go to the BO as separate ids from the
        // DTO instead of through the copied record.
        ExchUtils.copyProperties(uploadFileInfo, uploadFileInfoDTO);
        //增加上传文件信息
        return uploadFileInfoBO.addUploadFileInfo(uploadFileInfo,
                uploadFileInfoDTO.getUploadappsystemid(),
                uploadFileInfoDTO.getDatatypeid());
    }

    /**
     * 更新上传文件信息
     */
    @Override
    public void updateUploadFileInfo(UploadFileInfoDTO uploadFileInfoDTO)
            throws AppException {
        //进行 DTO转换
        UploadFileInfo uploadFileInfo = new UploadFileInfo();
        // The full copied record is handed on; link ids in the DTO are not forwarded by this
        // method.
        ExchUtils.copyProperties(uploadFileInfo, uploadFileInfoDTO);
        //更新上传文件信息
        uploadFileInfoBO.updateUploadFileInfo(uploadFileInfo);
    }

    /**
     * 根据ID删除上传文件信息
     */
    @Override
    public void deleteUploadFileInfo(Integer uploadFileInfoId)
            throws AppException {
        //根据ID删除上传文件信息
        uploadFileInfoBO.deleteUploadFileInfo(uploadFileInfoId);
    }

    /**
     * 根据ID更新上传状态
     */
    @Override
    public void updateUploadFileInfoState(Integer uploadFileInfoId,
            int uploadState) throws AppException {
        //根据ID更新上传状态
        uploadFileInfoBO.updateUploadFileInfoState(uploadFileInfoId,
                uploadState);
    }

    /**
     * 根据GUID查询上传线程信息
     */
    @Override
    public UploadThreadInfoDTO findUploadThreadInfoByGuid(String guid)
            throws AppException {
        //根据GUID查询上传线程信息
        UploadThreadInfo uploadThreadInfo = uploadThreadInfoBO.findUploadThreadInfoByGuid(guid);
        // Null when no thread record has this guid.
        if (uploadThreadInfo == null) {
            return null;
        }
        //进行DTO转换
        UploadThreadInfoDTO uploadThreadInfoDTO = new UploadThreadInfoDTO();
        // After the copy, the owning upload record's id is set by hand; a thread record without an
        // upload record throws NullPointerException on the next line.
        ExchUtils.copyProperties(uploadThreadInfoDTO, uploadThreadInfo);
        uploadThreadInfoDTO.setUploadfileinfoid(uploadThreadInfo
                .getUploadFileInfo().getUploadFileInfoId());
        return uploadThreadInfoDTO;
    }

    /**
     * 根据上传文件信息和多个下载应用系统代码查询上传线程信息
     */
    @Override
    public List findUploadThreadInfo(UploadFileInfoDTO uploadFileInfoDTO,
            String[] downloadAppSystemCode) throws AppException {
        //进行 DTO转换
        UploadFileInfo uploadFileInfo = new UploadFileInfo();
        // The upload file details are copied into a fresh record; the system and data type ids go
        // to the BO separately below.
        ExchUtils.copyProperties(uploadFileInfo, uploadFileInfoDTO);
        //去除重复的下载应用系统代码
        Set downloadset = new HashSet();
        // Removes repeated codes through a HashSet, so ["A","B","A"] becomes two codes. The set
        // keeps no order, so the BO may see them in any order. A null array throws
        // NullPointerException, and a null element is kept once.
        for (int i = 0; i < downloadAppSystemCode.length; i++) {
            downloadset.add(downloadAppSystemCode[i]);
        }
        // The array is sized to the set, so toArray fills it exactly with the distinct codes.
        String[] newdownloadAppSystemCode = new String[downloadset.size()];
        downloadset.toArray(newdownloadAppSystemCode);
        //根据上传文件信息和多个下载应用系统代码查询上传线程信息
        List uploadThreadInfoList = uploadThreadInfoBO.findUploadThreadInfo(
                uploadFileInfo, uploadFileInfoDTO.getUploadappsystemid(),
                uploadFileInfoDTO.getDatatypeid(), newdownloadAppSystemCode);
        // Unlike most list methods, a null from this BO call is passed on as null; an empty list
        // gives an empty result.
        if (uploadThreadInfoList == null) {
            return null;
        }
        //进行DTO转换
        List uploadThreadInfoDTOList = new ArrayList(uploadThreadInfoList.size());
        // Each thread record is copied and gets its upload record id, in the BO's order.
        for (int i = 0; i < uploadThreadInfoList.size(); i++) {
            UploadThreadInfo uploadThreadInfo = (UploadThreadInfo) uploadThreadInfoList.get(i);
            UploadThreadInfoDTO uploadThreadInfoDTO = new UploadThreadInfoDTO();
            ExchUtils.copyProperties(uploadThreadInfoDTO, uploadThreadInfo);
            uploadThreadInfoDTO.setUploadfileinfoid(uploadThreadInfo
                    .getUploadFileInfo().getUploadFileInfoId());
            uploadThreadInfoDTOList.add(uploadThreadInfoDTO);
        }
        return uploadThreadInfoDTOList;
    }

    /**
     * 根据上传文件信息ID查询上传线程信息
     */
    @Override
    public List findUploadThreadInfoByUploadFileInfoId(Integer uploadFileInfoId)
            throws AppException {
        //根据上传文件信息ID查询上传线程信息
        List uploadThreadInfoList = uploadThreadInfoBO.findUploadThreadInfoByUploadFileInfoId(uploadFileInfoId);
        //进行DTO转换
        List uploadThreadInfoDTOList = new ArrayList(uploadThreadInfoList.size());
        for (int i = 0; i < uploadThreadInfoList.size(); i++) {
            UploadThreadInfo uploadThreadInfo = (UploadThreadInfo) uploadThreadInfoList.get(i);
            UploadThreadInfoDTO uploadThreadInfoDTO = new UploadThreadInfoDTO();
            ExchUtils.copyProperties(uploadThreadInfoDTO, uploadThreadInfo);
            uploadThreadInfoDTO.setUploadfileinfoid(uploadThreadInfo
                    .getUploadFileInfo().getUploadFileInfoId());
            uploadThreadInfoDTOList.add(uploadThreadInfoDTO);
        }
        return uploadThreadInfoDTOList;
    }

    /**
     * 增加上传线程信息
     */
    @Override
    public Integer addUploadThreadInfo(UploadThreadInfoDTO uploadThreadInfoDTO)
            throws AppException {
        //进行 DTO转换
        UploadThreadInfo uploadThreadInfo = new UploadThreadInfo();
        // The owning upload record travels as a separate id; the Integer returned is the BO's id
        // for the new thread record.
        ExchUtils.copyProperties(uploadThreadInfo, uploadThreadInfoDTO);
        //增加上传线程信息
        return uploadThreadInfoBO.addUploadThreadInfo(uploadThreadInfo,
                uploadThreadInfoDTO.getUploadfileinfoid());
    }

    /**
     * 批量增加上传线程信息
     */
    @Override
    public void addUploadThreadInfo(List uploadThreadInfoDTOList)
            throws AppException {
        // Adds one record at a time through the single-record method, so each is its own BO call
        // and the returned ids are discarded. The loop itself does nothing to undo records already
        // added if a later one throws.
        for (int i = 0; i < uploadThreadInfoDTOList.size(); i++) {
            UploadThreadInfoDTO uploadThreadInfoDTO = (UploadThreadInfoDTO) uploadThreadInfoDTOList.get(i);
            addUploadThreadInfo(uploadThreadInfoDTO);
        }
    }

    /**
     * 发送上传线程信息
     */
    @Override
    public void sendUploadThreadInfo(String exchangeId,
            List uploadThreadInfoDTOList) throws AppException {
        // Converts every DTO before the one BO call. Unlike addUploadThreadInfo, no upload record
        // id is passed; the exchangeId is passed alongside the list.
        List uploadThreadInfoList = new ArrayList(uploadThreadInfoDTOList.size());
        for (int i = 0; i < uploadThreadInfoDTOList.size(); i++) {
            UploadThreadInfoDTO uploadThreadInfoDTO = (UploadThreadInfoDTO) uploadThreadInfoDTOList.get(i);
            UploadThreadInfo uploadThreadInfo = new UploadThreadInfo();
            ExchUtils.copyProperties(uploadThreadInfo, uploadThreadInfoDTO);
            uploadThreadInfoList.add(uploadThreadInfo);
        }
        uploadThreadInfoBO.sendUploadThreadInfo(exchangeId, uploadThreadInfoList);
    }

    /**
     * 更新上传线程信息
     */
    @Override
    public void updateUploadThreadInfo(UploadThreadInfoDTO uploadThreadInfoDTO)
            throws AppException {
        //进行 DTO转换
        UploadThreadInfo uploadThreadInfo = new UploadThreadInfo();
        // Plain copy into a fresh record before the update; the DTO's upload record id is not
        // forwarded.
        ExchUtils.copyProperties(uploadThreadInfo, uploadThreadInfoDTO);
        //更新上传线程信息
        uploadThreadInfoBO.updateUploadThreadInfo(uploadThreadInfo);
    }

    /**
     * 根据ID删除上传线程信息
     */
    @Override
    public void deleteUploadThreadInfo(Integer uploadThreadInfoId)
            throws AppException {
        //根据ID删除上传线程信息
        uploadThreadInfoBO.deleteUploadThreadInfo(uploadThreadInfoId);
    }

    /**
     * 根据ID更新上传线程状态
     */
    @Override
    public void updateUploadThreadInfoState(Integer uploadThreadInfoId,
            int threadState) throws AppException {
        //根据上传线程信息ID更新上传线程状态
        uploadThreadInfoBO.updateUploadThreadInfoState(uploadThreadInfoId,
                threadState);
    }

    /**
     * 上载线程数据块
     */
    @Override
    public int uploadThreadData(String guid, Byte[] data, int length,
            long startPosition) throws AppException {
        // The boxed chunk, its length and its start offset go to the BO unchanged, with no
        // unboxing here, and its int result is returned as is.
        return uploadThreadInfoBO.uploadThreadData(guid, data, length,
                startPosition);
    }

    /**
     * 下载文件数据块
     */
    @Override
    public byte[] downloadData(Integer downloadFileInfoId, long startPosition,
            int length) throws AppException {
        // Returns whatever byte array the BO reads for this record, offset and length; no bounds
        // are checked here.
        return downloadFileInfoBO.downloadData(downloadFileInfoId,
                startPosition, length);
    }

    /**
     * 根据ID查询文本文件规则
     */
    @Override
    public TxtFileRuleDTO findTxtFileRuleById(Integer txtFileRuleId)
            throws AppException {
        //根据ID查询文本文件规则
        TxtFileRule txtFileRule = txtFileRuleBO.findTxtFileRuleById(txtFileRuleId);
        // Null for an unknown rule id.
        if (txtFileRule == null) {
            return null;
        }
        //进行DTO转换
        TxtFileRuleDTO txtFileRuleDTO = new TxtFileRuleDTO();
        ExchUtils.copyProperties(txtFileRuleDTO, txtFileRule);
        // The data type id is read from the linked data type, so a rule without one throws
        // NullPointerException here.
        txtFileRuleDTO.setDatatypeid(txtFileRule.getDataType().getDataTypeId());
        return txtFileRuleDTO;
    }

    /**
     * 根据数据类型ID查询文本文件规则
     */
    @Override
    public TxtFileRuleDTO findTxtFileRuleByDataTypeId(Integer dataTypeId)
            throws AppException {
        //根据数据类型ID查询文本文件规则
        TxtFileRule txtFileRule = txtFileRuleBO.findTxtFileRuleByDataTypeId(dataTypeId);
        // Null when the data type has no text file rule; the BO returns at most one rule here.
        if (txtFileRule == null) {
            return null;
        }
        //进行DTO转换
        TxtFileRuleDTO txtFileRuleDTO = new TxtFileRuleDTO();
        ExchUtils.copyProperties(txtFileRuleDTO, txtFileRule);
        // Same flattening of the data type id as findTxtFileRuleById.
        txtFileRuleDTO.setDatatypeid(txtFileRule.getDataType().getDataTypeId());
        return txtFileRuleDTO;
    }

    /**
     * 增加文本文件规则
     */
    @Override
    public Integer addTxtFileRule(TxtFileRuleDTO txtFileRuleDTO)
            throws AppException {
        //进行 DTO转换
        TxtFileRule txtFileRule = new TxtFileRule();
        // The owning data type is passed as a separate id; the new rule's id comes back from the
        // BO.
        ExchUtils.copyProperties(txtFileRule, txtFileRuleDTO);
        //增加文本文件规则
        return txtFileRuleBO.addTxtFileRule(txtFileRule,
                txtFileRuleDTO.getDatatypeid());
    }

    /**
     * 更新文本文件规则,所有字段都被更新
     */
    @Override
    public void updateTxtFileRule(TxtFileRuleDTO txtFileRuleDTO)
            throws AppException {
        //进行 DTO转换
        TxtFileRule txtFileRule = new TxtFileRule();
        // Fields the DTO lacks reach the full-field update as the record's defaults, and the data
        // type id is not forwarded.
        ExchUtils.copyProperties(txtFileRule, txtFileRuleDTO);
        //更新文本文件规则,所有字段都被更新
        txtFileRuleBO.updateTxtFileRule(txtFileRule);
    }

    /**
     * 根据downloadfileinfoid更新上传文件的回执信息和回执状态
     * 
     * @param downloadFileInfoId 下载文件信息ID
     * @param uploadState 上传状态
     * @param backInfo 回执信息
     * @throws AppException
     */
    @Override
    public void updateUploadFileInfoBackinfoBydownloadFileInfoId(
            Integer downloadFileInfoId, int uploadState, String backInfo)
            throws AppException {
        // Two steps: the download record id is first resolved to the id of the upload record
        // behind it, and that id is then used to store the state and back info on the upload
        // record. Whatever the first lookup returns, including null, is passed to the second call.
        Integer uploadInfoId = downloadFileInfoBO.finduploadFileInfoIdBydownloadFileInfoId(downloadFileInfoId);
        uploadFileInfoBO.updateUploadBackInfo(uploadInfoId, uploadState,
                backInfo);

    }

    /**
     * 根据ID删除文本文件规则
     */
    @Override
    public void deleteTxtFileRule(Integer txtFileRuleId) throws AppException {
        //根据ID删除文本文件规则
        txtFileRuleBO.deleteTxtFileRule(txtFileRuleId);
    }

    /**
     * 根据ID查询文本字段规则
     */
    @Override
    public TxtFieldRuleDTO findTxtFieldRuleById(Integer txtFieldRuleId)
            throws AppException {
        //根据ID查询文本字段规则
        TxtFieldRule txtFieldRule = txtFieldRuleBO.findTxtFieldRuleById(txtFieldRuleId);
        // Null for an unknown field rule id.
        if (txtFieldRule == null) {
            return null;
        }
        //进行DTO转换
        TxtFieldRuleDTO txtFieldRuleDTO = new TxtFieldRuleDTO();
        ExchUtils.copyProperties(txtFieldRuleDTO, txtFieldRule);
        // The owning text file rule id is flattened from the linked rule; a field rule without one
        // throws NullPointerException.
        txtFieldRuleDTO.setTxtfileruleid(txtFieldRule.getTxtFileRule()
                .getTxtFileRuleId());
        return txtFieldRuleDTO;
    }

    /**
     * 根据文本文件规则ID查询文本字段规则
     */
    @Override
    public List findTxtFieldRuleByTxtFileRuleId(Integer txtFileRuleId)
            throws AppException {
        //根据文本文件规则ID查询文本字段规则
        List txtFieldRuleList = txtFieldRuleBO.findTxtFieldRuleByTxtFileRuleId(txtFileRuleId);
        //进行DTO转换
        List txtFieldRuleDTOList = new ArrayList(txtFieldRuleList.size());
        // Each field rule of the given file rule is copied and gets its owner id, in the BO's
        // order.
        for (int i = 0; i < txtFieldRuleList.size(); i++) {
            TxtFieldRule txtFieldRule = (TxtFieldRule) txtFieldRuleList.get(i);
            TxtFieldRuleDTO txtFieldRuleDTO = new TxtFieldRuleDTO();
            ExchUtils.copyProperties(txtFieldRuleDTO, txtFieldRule);
            txtFieldRuleDTO.setTxtfileruleid(txtFieldRule.getTxtFileRule()
                    .getTxtFileRuleId());
            txtFieldRuleDTOList.add(txtFieldRuleDTO);
        }
        return txtFieldRuleDTOList;
    }

    /**
     * 增加文本字段规则
     */
    @Override
    public Integer addTxtFieldRule(TxtFieldRuleDTO txtFieldRuleDTO)
            throws AppException {
        //进行 DTO转换
        TxtFieldRule txtFieldRule = new TxtFieldRule();
        // The owning text file rule is passed as a separate id rather than through the copied
        // record.
        ExchUtils.copyProperties(txtFieldRule, txtFieldRuleDTO);
        //增加文本字段规则
        return txtFieldRuleBO.addTxtFieldRule(txtFieldRule,
                txtFieldRuleDTO.getTxtfileruleid());
    }

    /**
     * 更新文本字段规则,所有字段都被更新
     */
    @Override
    public void updateTxtFieldRule(TxtFieldRuleDTO txtFieldRuleDTO)
            throws AppException {
        //进行 DTO转换
        TxtFieldRule txtFieldRule = new TxtFieldRule();
        // Plain copy into a fresh record; fields missing from the DTO reach the full-field update
        // as defaults.
        ExchUtils.copyProperties(txtFieldRule, txtFieldRuleDTO);
        //更新文本字段规则,所有字段都被更新
        txtFieldRuleBO.updateTxtFieldRule(txtFieldRule);
    }

    /**
     * 根据ID删除文本字段规则
     */
    @Override
    public void deleteTxtFieldRule(Integer txtFieldRuleId) throws AppException {
        //根据ID删除文本字段规则
        txtFieldRuleBO.deleteTxtFieldRule(txtFieldRuleId);
    }

    /**
     * 根据发送应用系统编码，接收应用系统编码，数据类型编码，文件名称和文件内容上传文件到数据库。
     */
    @Override
    public void uploadFileTodb(String uploadAppSystemCode,
            String[] downloadAppSystemCode, String dataTypeCode,
            String fileName, Byte[] data) throws AppException {
        //将Byte[]转换为byte[]
        byte[] dataBuffer = new byte[data.length];
        // Unboxes each Byte into the primitive buffer, for example {1, 2} becomes {1, 2}. A null
        // element throws NullPointerException during the cast, and a null array has already failed
        // when the buffer was sized.
        for (int i = 0; i < data.length; ++i) {
            dataBuffer[i] = (byte) data[i];
        }
        // Clears only this method's reference to the boxed array before the possibly long database
        // write; the array can be reclaimed only if the caller holds no reference of its own.
        data = null;
        //写入数据库
        uploadFileInfoBO.uploadFileTodb(uploadAppSystemCode,
                downloadAppSystemCode, dataTypeCode, fileName, dataBuffer);
    }

    /**
     * Returns the stored file bytes for an exchange id straight from the BO, with no conversion.
     */
    @Override
    public byte[] downloadFilecontent(String exchangeid) throws AppException {

        return uploadFileInfoBO.downloadFilecontent(exchangeid);
    }

    /**
     * Unlike the other upload-record queries, the BO list is returned as it is, with no DTO
     * conversion, so its elements are whatever the BO produces.
     */
    @Override
    public List findUploadFileInfo(String uploadAppSystemCode)
            throws AppException {
        return uploadFileInfoBO.findUploadFileInfo(uploadAppSystemCode);
    }

    /**
     * 按接收方应用系统编码查询上传文件信息
     * 
     * @param appSystemCode 接收方应用系统编码
     * @return 上传文件信息列表
     * @throws AppException
     */
    @Override
    public List findUploadFileInfoByReceive(String appSystemCode)
            throws AppException {
        // Also returned without DTO conversion; the BO method is called under its own spelling,
        // findUploadFileInfobyRec.
        return uploadFileInfoBO.findUploadFileInfobyRec(appSystemCode);
    }

    /**
     * Sets a download state by exchange id and receiving system code rather than by download
     * record id; all three values are passed unchanged.
     */
    @Override
    public void updateDownloadState(String exchangeid, String appSystemCode,
            int state) throws AppException {

        downloadFileInfoBO.updateDownloadState(exchangeid, appSystemCode, state);
    }

    /**
     * 根据数据类型列表查询上传文件信息
     */
    @Override
    public List findUploadFileInfoBydataType(List dataTypes)
            throws AppException {
        // Passes the data type list straight to the BO and returns its list without DTO
        // conversion.
        return uploadFileInfoBO.findUploadFileInfoBydataType(dataTypes);
    }
}
