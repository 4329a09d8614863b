/*
 * Looks up versions and versioned entries of code tables (data sets). Each public method first
 * loads the data set by GUID and reads its "tablecode", then queries the version DAO against the
 * live table and a history table named after it with "_his" appended. The two services and the DAO
 * are set through setters and are not null-checked, so all three must be injected before any
 * lookup runs.
 */
package gov.calridor.fasp2.dic.dataset.versionservice;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.dic.dataset.dao.DataSetVersionDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetRangeDTO;
import gov.calridor.fasp2.dic.dataset.rangeservice.DataSetRangeService;
import gov.calridor.fasp2.dic.dataset.service.DataSetService;

import java.util.LinkedList;
import java.util.List;

/**
 * 数据集(码表)服务版本操作;
 */
public class DataSetVersionService implements IDataSetVersionService {
    /**
     * Used only to resolve a data set GUID to its table code; the range service is held but not
     * called by the shown methods.
     */
    private DataSetService      dataSetService;
    private DataSetRangeService dataSetRangeService;

    public DataSetService getDataSetService() {
        return dataSetService;
    }

    public void setDataSetService(DataSetService dataSetService) {
        this.dataSetService = dataSetService;
    }

    public DataSetRangeService getDataSetRangeService() {
        return dataSetRangeService;
    }

    public void setDataSetRangeService(DataSetRangeService dataSetRangeService) {
        this.dataSetRangeService = dataSetRangeService;
    }

    public DataSetVersionDaoSupport getVersiondao() {
        return versiondao;
    }

    public void setVersiondao(DataSetVersionDaoSupport versiondao) {
        this.versiondao = versiondao;
    }

    private DataSetVersionDaoSupport versiondao;

    /**
     * 根据码表GUID取得码表版本列表
     * 
     * @param dataSetGUID 码表GUID
     * @param province 省份
     * @param year 年度
     * @return
     * @throws AppException
     */
    @Override
    public List<Long> getDataSetVersions(String dataSetGUID, String province, int year) throws AppException {
        List<Long> result = new LinkedList<Long>();

        // The returned data set is dereferenced without a null check, so the GUID must name an
        // existing data set.
        DataSetDTO dataset = dataSetService.getDataSetByGuid(dataSetGUID);
        // 码表的当前版本号为0
        long datasetVersion = 0;

        String tablecode = dataset.getString("tablecode");

        // The current version is always listed first as 0, followed by the history versions in the
        // order the DAO returns them; for example, history versions [3, 5] yield [0, 3, 5].
        result.add(datasetVersion);
        result.addAll(versiondao.getDataSetHistoryVersion(getHistoryTableCode(tablecode), province, year));

        return result;
    }

    /**
     * 码表历史记录表后缀名
     * 
     * @param tablecode
     * @return
     */
    private String getHistoryTableCode(String tablecode) {

        // String.valueOf turns a null table code into the text "null", giving "null_his"; a code
        // "t_area" gives "t_area_his".
        return new StringBuilder(String.valueOf(tablecode)).append("_his").toString();

    }

    /**
     * 根据码表GUID、版本号取得历史记录list
     * 
     * @param dataSetGUID
     * @param version
     * @param province
     * @param year
     * @return
     * @throws AppException
     */
    @Override
    public List<DataSetRangeDTO> getDataSetRangesByVersion(String dataSetGUID, long version, String province, int year)
            throws AppException {
        // 根据码表GUID取得码表对象
        DataSetDTO dataset = dataSetService.getDataSetByGuid(dataSetGUID);
        String tablecode = dataset.getString("tablecode");
        // Both the live table name and its history table name are passed, so the DAO can read the
        // requested version from either one.
        List<DataSetRangeDTO> dataSetRanges = versiondao.getDataSetByVersion(tablecode, getHistoryTableCode(tablecode),
                version, province, year);

        return dataSetRanges;
    }

    /**
     * 根据码表范围GUID取得码表范围版本列表
     * 
     * @param dataSetGUID 码表GUID
     * @param dataSetRangeGUID 码表范围GUID
     * @return
     * @throws AppException
     */
    @Override
    public List<Long> getDataSetRangeVersion(String dataSetGUID, String dataSetRangeGUID) throws AppException {
        List<Long> result = new LinkedList<Long>();

        DataSetDTO dataset = dataSetService.getDataSetByGuid(dataSetGUID);

        String tablecode = dataset.getString("tablecode");

        // Unlike data set versions, the current range version is read from the live table rather
        // than fixed at 0, and it is placed ahead of the history versions.
        result.add(versiondao.getDataSetRangeVersion(tablecode, dataSetRangeGUID));
        result.addAll(versiondao.getDataSetRangeHistoryVersion(getHistoryTableCode(tablecode), dataSetRangeGUID));

        return result;
    }

    /**
     * 根据码表GUID、版本号取得码表范围对象
     * 
     * @param dataSetGUID
     * @param dataSetRangeGUID
     * @param version
     * @return
     * @throws AppException
     */
    @Override
    public DataSetRangeDTO getDataSetRangeByVersion(String dataSetGUID, String dataSetRangeGUID, long version)
            throws AppException {
        DataSetRangeDTO result = null;

        // 根据码表GUID取得码表对象
        DataSetDTO dataset = dataSetService.getDataSetByGuid(dataSetGUID);
        String tablecode = dataset.getString("tablecode");

        // The live table is tried first; the history table is queried only when the live table
        // returns null, so the result is null if neither table holds that version.
        result = versiondao.getDataSetRangeByVersion(dataSetRangeGUID, tablecode, version);
        if (result == null) {
            result = versiondao.getDataSetRangeByVersion(dataSetRangeGUID, getHistoryTableCode(tablecode), version);
        }
        return result;
    }
}
