package gov.calridor.fasp2.dic.dataset.webservice;

import com.zenmelin.framework.exception.AppException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public interface IDataSetWebService {

    public String getAllDataSets(String json) throws AppException, IOException;

    /**
     * 根据码表指标码取得码表对象
     * 
     * @param elementcode
     * @return
     * @throws AppException
     * @throws IOException
     */
    public String getDataSetByElementcode(String elementcode) throws AppException, IOException;

    /**
     * 根据码表指标码，取得码表表对象中的codevalue和codename列表
     * 
     * @param elementcode
     * @return
     * @throws AppException
     * @throws IOException
     */
    public String getRangesByElementCode(String elementcode) throws AppException, IOException;

    /**
     * 根据码表GUID\记录内容添加码表表对象
     * 
     * @param json
     * @return
     * @throws AppException
     * @throws IOException
     */
    public String addDataByCode(String json) throws AppException, IOException;

    /**
     * 根据码表编码GUID\范围GUID来获取具体数据集数据
     * 
     * @param json
     * @return
     * @throws AppException
     * @throws IOException
     */
    public String getDataByCode(String json) throws AppException, IOException;

    /**
     * 取得码表最新版本号
     * 
     * @param json
     * @return
     * @throws AppException
     * @throws IOException
     */
    public String getDataSetCurVersion(String json) throws AppException, IOException;

    /**
     * 根据码表指标码集合、省份，取得最新版本号
     * 
     * @param json
     * @return
     * @throws AppException
     * @throws IOException
     */
    public String getDataSetsLatestVersion(String json) throws AppException, IOException;

    /**
     * 根据码表GUID、范围GUID列表取得取得具体数据集数据
     * 
     * @param json
     * @return
     * @throws AppException
     * @throws IOException
     */
    public String getDataSetRanges(String json) throws AppException, IOException;

    /**
     * 根据码表GUID、版本号列表取得取得具体数据集数据
     * 
     * @param json
     * @return
     * @throws AppException
     * @throws IOException
     */
    public String getDataSetRangesByVersion(String json) throws AppException, IOException;

    public Map<String, String> getDataSetsLatestVersion(String datasetGUID, String province, List elementCodes)
            throws AppException,
            IOException;

    public List<Map> getDataSetRanges(String datasetGUID, String province, String rangeGUIDs) throws AppException;

    public List<Map> getDataSetRangesByVersion(String datasetGUID, String province, long version, String rangeGUIDs)
            throws AppException;

}
