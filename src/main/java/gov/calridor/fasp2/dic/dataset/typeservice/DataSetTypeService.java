/*
 * Looks up code-set types and the code sets that belong to them. Type lists and the name, region
 * and status queries go to the injected DataSetDaoSupport. Code-set lists come from the data set
 * service, fetched from ServiceFactory when the object is built, and are filtered in memory by
 * type guid. getDataSetsByDsTypeGuid refreshes the data set cache and also takes sets of direct
 * child types before sorting; getSimpleDataSetsByDsTypeGuid matches only the exact type and keeps
 * the service's order.
 */
package gov.calridor.fasp2.dic.dataset.typeservice;

import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dao.DataSetDaoSupport;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.dto.DataSetTypeDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.enumclass.DicEnum;
import gov.calridor.fasp2.dic.util.DicUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DataSetTypeService implements IDataSetTypeService
{

    /**
     * Stays null until setDao is called; every dao-backed method throws NullPointerException
     * before that.
     */
    private DataSetDaoSupport dao = null;

    private DicUtil dicUtil = new DicUtil();

    /**
     * Resolved once, when the instance is created, so the bean fasp2.dic.dataset.service must
     * already be available from ServiceFactory at that point.
     */
    private IDataSetService datasetService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

    /**
     * @return the dao
     */
    public DataSetDaoSupport getDao()
    {
        return dao;
    }

    /**
     * @param dao
     *            the dao to set
     */
    public void setDao(DataSetDaoSupport dao)
    {
        this.dao = dao;
    }

    @Override
    public List<DataSetTypeDTO> getAllDataSetTypes() throws AppException
    {
        return dao.getAllDataSetType();
    }

    public List<DataSetDTO> getSimpleDataSetsByDsTypeGuid(String dsTypeGuid) throws AppException
    {
        if (DicUtil.checkIsNull(dsTypeGuid))
        {
            throw new DataSetAppException("11003100", "业务要素类型对象主键guid为空对象或空字符串");
        }

        // Reads every data set and scans it linearly, with no cache refresh and no trimming of the
        // guid, so " A" does not match "A".
        List<DataSetDTO> dsList = datasetService.getAllDataSet();
        List<DataSetDTO> ret = new ArrayList<DataSetDTO>();
        Iterator<DataSetDTO> iterator = dsList.iterator();
        while (iterator.hasNext())
        {
            DataSetDTO dSetDTO = iterator.next();
            // Calling equals on the argument means data sets with a null typeguid never match.
            if (dsTypeGuid.equals(dSetDTO.getTypeguid()))
            {
                ret.add(dSetDTO);
            }
        }

        return ret;
    }

    @Override
    public List<DataSetDTO> getDataSetsByDsTypeGuid(String dsTypeGuid) throws AppException
    {
        if (DicUtil.checkIsNull(dsTypeGuid))
        {
            throw new DataSetAppException("11003100", "业务要素类型对象主键guid为空对象或空字符串");
        }
        // The guid is trimmed only after the null check, and the trimmed value is used both for
        // the parent match and as a map key.
        dsTypeGuid=dsTypeGuid.trim();
        ICacheService dscache=(ICacheService)ServiceFactory.getBean("fasp2.dic.dataSetCache");
        dscache.refresh();

        List<DataSetDTO> dsList = datasetService.getAllDataSet();
        List<DataSetTypeDTO> dsTypeList = getAllDataSetTypes();
        // 包括该类型本身及其直接下级类型
        Map<String, Boolean> typeMap = new HashMap<String, Boolean>();
        // Only one level is followed. Example: with B and C having superguid A and D under B,
        // typeMap holds A, B and C, and sets typed D are left out.
        typeMap.put(dsTypeGuid, true);
        Iterator<DataSetTypeDTO> allIterator = dsTypeList.iterator();
        while (allIterator.hasNext())
        {
            DataSetTypeDTO dSetTypeDTO = allIterator.next();
            if (dsTypeGuid.equals(dSetTypeDTO.getSuperguid()))
            {
                typeMap.put(dSetTypeDTO.getGuid(), true);
            }
        }

        List<DataSetDTO> ret = new ArrayList<DataSetDTO>();
        Iterator<DataSetDTO> iterator = dsList.iterator();
        while (iterator.hasNext())
        {
            DataSetDTO dsDTO = iterator.next();
            // Only key membership matters; the Boolean values are never read.
            if (typeMap.containsKey(dsDTO.getTypeguid()))
            {
                ret.add(dsDTO);
            }
        }
        // The sort helper's return value is not used; ret is returned as it was passed in.
        DicUtil.getDicDataSetListAfterSort(ret);
        return ret;
    }

    /**
     * Keys are DataSetTypeDTO objects in a HashMap, so lookups rely on that class's equals and
     * hashCode, and iteration order does not follow the type list. Each type triggers a separate
     * full getAllDataSet scan.
     */
    public Map<DataSetTypeDTO, List<DataSetDTO>> getDataSetTypeAndDataSetForMap() throws AppException
    {

        Map<DataSetTypeDTO, List<DataSetDTO>> map = new HashMap<DataSetTypeDTO, List<DataSetDTO>>();
        List<DataSetTypeDTO> DsTypes = getAllDataSetTypes();
        Iterator<DataSetTypeDTO> it = DsTypes.iterator();

        while (it.hasNext())
        {
            DataSetTypeDTO key = it.next();
            List<DataSetDTO> value = getSimpleDataSetsByDsTypeGuid(key.getGuid());
            map.put(key, value);
        }
        return map;
    }

    /**
     * 根据代码集类型名称，获取代码集类型的下的所有代码集
     */
    public List<DataSetDTO> getDataSetByDsTypeName(String name) throws AppException
    {
        if (null == name || "".equals(name))
        {
            throw new AppException("11003018", "代码集类型名称不能为空");
        }

        DataSetTypeDTO type = dao.getDataSetTypeByName(name);
        if (null != type)
        {
            return getSimpleDataSetsByDsTypeGuid(type.getGuid());
        } else
        {
            // A name that matches no type returns null rather than an empty list.
            return null;
        }
    }

    public Map getAllDataSetAndTypes() throws AppException
    {
        return dao.getAllDataSetsAndTypes();
    }

    public List<DataSetDTO> getDataSet(String name, String admindivcode, int year) throws AppException
    {
        if (null == name || "".equals(name))
        {
            throw new AppException("11003018", "代码集类型名称不能为空");
        }

        if (admindivcode == null || "".equals(admindivcode))
        {
            throw new AppException("11003020", "行政区划不能为空");
        }

        // Only 0 is treated as a missing year; negative years pass the check.
        if (year == 0)
        {
            throw new AppException("11003019", "财年不能为空");
        }
        return dao.getDataSetByType(name, admindivcode, year);
    }

    public List<DataSetDTO> getDataSet(String name, int status) throws AppException
    {
        if (null == name || "".equals(name))
        {
            throw new AppException("11003018", "代码集类型名称不能为空");
        }

        // Any status other than the DIC_WORK or DIC_STOP values is rejected with code 11003021.
        if (status != DicEnum.DIC_WORK.getValue() && status != DicEnum.DIC_STOP.getValue())
        {
            throw new AppException("11003021", "不合法的状态值");
        }

        return dao.getDataSetByType(name, status);
    }

}
