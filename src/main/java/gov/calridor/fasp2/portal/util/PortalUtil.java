/*
 * Lazily created singleton that resolves dictionary metadata for the portal: an element code maps
 * to a data set, whose table code maps to a dictionary table, whose view or physical name can then
 * be returned. The two dictionary services are fetched from ServiceFactory once, while the single
 * instance is built, so the bean container must be ready before the first getInstance call.
 * Element codes for province, agency and department come from global config and fall back to fixed
 * defaults.
 */
package gov.calridor.fasp2.portal.util;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.GlobalConfig;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.table.dto.DicTableDTO;
import gov.calridor.fasp2.dic.table.service.IDicTableQueryService;

public class PortalUtil {
    private static PortalUtil instance = null;

    private static Object lock = new Object();

    private IDataSetService ds = (IDataSetService)ServiceFactory.getBean("fasp2.dic.dataset.service");

    private IDicTableQueryService dtqs = (IDicTableQueryService)ServiceFactory.getBean("fasp2.dictable.queryService");

    public static PortalUtil getInstance(){
        // The outer test skips locking once the instance exists; the inner test, inside the lock,
        // stops two threads that both saw null from each building an instance.
        if(instance==null){
            synchronized(lock){
                if(instance==null){
                    instance=new PortalUtil();
                }
            }
        }
        return instance;
    }

    private PortalUtil(){

    }

    public DataSetDTO getDsByElementCode(String elmentCode) throws AppException{
        return ds.getDataSetByElementCode(elmentCode);
    }


    public DicTableDTO getDtByTableCode(String tableCode) throws AppException{
        return dtqs.getDicTable(tableCode);
    }

    public DicTableDTO getDtByElementCode(String elementCode) throws AppException{
        DataSetDTO dSetDTO= getDsByElementCode(elementCode);
        // A missing data set short-circuits to null so the single check below covers both misses;
        // this method therefore throws rather than returning null.
        DicTableDTO dTableDTO= dSetDTO==null?null:getDtByTableCode(dSetDTO.getTablecode());

        if(dTableDTO==null){
            throw new AppException("","业务要素elementcode为"+elementCode+"未在");
        }
        return dTableDTO;
    }

    public String getTableNameByElementCode(String elementCode) throws AppException{
        DicTableDTO dTableDTO= getDtByElementCode(elementCode);

        if(dTableDTO==null){
            return null;
        }

        String viewname = dTableDTO.getViewtablename();
        // A non-empty view name wins over the physical table name.
        if(viewname!=null&&!"".equals(viewname)){
            return viewname;
        }
        return dTableDTO.getDbtabname();
    }

    public String getProvinceElementCode(){
        return getPropValue("PROVINCEELEMENTCODE","PROVINCE");
    }

    public String getAgencyElementCode(){
        return getPropValue("AGENCYELEMENTCODE","AGENCY");
    }

    public String getDepartmentElementCode(){
        return getPropValue("DEPARTMENTELEMENTCODE","DEPARTMENT");
    }

    private String getPropValue(String key,String defaultValue){
        String data = GlobalConfig.getConfigData(key);
        // Null or blank config falls back to the default; otherwise the trimmed value is
        // uppercased, e.g. " dept " becomes "DEPT".
        if(data!=null){
            data=data.trim();
            if(!"".equals(data)){
                return data.toUpperCase();
            }
            else{
                return defaultValue;
            }
        }
        else{
            return defaultValue;
        }
    }
}
