/*
 * Assembles the lists of tables that apps can synchronize. It reads rows through the injected
 * SyndsManageDao and fills in data-set entries from the data-set service bean. getTabInfoByAppid
 * turns an app's configured rows into uniform maps with code, elementcode, name, tablename,
 * tablecode and dssysflag keys, and getAllSynTableInfo builds maps of the same shape for every
 * candidate table. A dssysflag of "0" marks data-set tables named P#FASP_T_PUP plus the data-set
 * code, while "1" marks plain database tables whose name fills every key. The DAO must be set
 * before any query method is called.
 */
package gov.calridor.fasp2.dic.syndsmanage.service;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.dic.dataset.appexception.DataSetAppException;
import gov.calridor.fasp2.dic.dataset.dto.DataSetDTO;
import gov.calridor.fasp2.dic.dataset.service.IDataSetService;
import gov.calridor.fasp2.dic.syndsmanage.dao.SyndsManageDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SyndsManageService {

    private SyndsManageDao syndsManageDao;

    public SyndsManageDao getSyndsManageDao() {
        return syndsManageDao;
    }

    public void setSyndsManageDao(SyndsManageDao syndsManageDao) {
        this.syndsManageDao = syndsManageDao;
    }

    public List getAllApps() {
        return syndsManageDao.getAllApps();
    }

    /**
     * Looked up from the service factory when the instance is constructed, so that bean must
     * already be registered by then.
     */
    private final IDataSetService dsService = (IDataSetService) ServiceFactory.getBean("fasp2.dic.dataset.service");

    public List getTabInfoByAppid(String appid) throws DataSetAppException, AppException {
        List<Map> datalist = syndsManageDao.getTabInfoByAppid(appid);
        List<Map> datas = new ArrayList<Map>();
        for (Map map : datalist) {
            // One output map per input row; if the data set is not found the map stays empty but
            // is still added, so the output size matches the input size.
            Map dermap = new HashMap<String, String>();
            String dsSysFlag = (String) map.get("dssysflag");
            String dsId = (String) map.get("dsid");
            if ("0".equals(dsSysFlag)) {
            	DataSetDTO dto = null;
                // The AGENCY row is matched by element code, while every other data-set row is
                // matched by guid.
                if("AGENCY".equals(dsId)){
                	dto = dsService.getDataSetByElementCode("AGENCY");
                }else{
                	dto = dsService.getDataSetByGuid(dsId);
                }
                
                if (dto != null) {
                    dermap.put("code", dto.getCode());
                    dermap.put("elementcode", dto.getElementcode());
                    dermap.put("name", dto.getName());
                    // For code AGENCY this gives tablename P#FASP_T_PUPAGENCY, while tablecode is
                    // set below to P#FASP_T_PUBAGENCY instead of the data set's own tablecode.
                    dermap.put("tablename", "P#FASP_T_PUP" + dto.getCode());
                    if("AGENCY".equals(dto.getCode())){
                           dermap.put("tablecode", "P#FASP_T_PUBAGENCY");
                           }else{
                           dermap.put("tablecode", dto.getTablecode());
                           }
                 
                    dermap.put("dssysflag", "0");
                }

            } else {
                // Any flag other than "0", including null, treats dsid as a raw table name that
                // fills every key.
                String tablename = (String) map.get("dsid");
                dermap.put("code", tablename);
                dermap.put("elementcode", tablename);
                dermap.put("name", tablename);
                dermap.put("tablename", tablename);
                dermap.put("tablecode", tablename);
                dermap.put("dssysflag", "1");
            }
            datas.add(dermap);
        }
        return datas;
    }

    public List getAllSynTableInfo() throws DataSetAppException, AppException {
        List<Map> lists = new ArrayList<Map>();
        //共用资源表
        DataSetDTO dto =dsService.getDataSetByElementCode("AGENCY");
        // DataSetDTO is used as a map here, so the extra keys sit beside its own fields; the
        // AGENCY entry is always first in the result.
        dto.put("tablename", "P#FASP_T_PUPAGENCY");
        dto.put("tablecode", "P#FASP_T_PUPAGENCY");
        dto.put("dssysflag", "0");
        lists.add(dto);
        //基础数据同步表
        List<Map> list1 = syndsManageDao.queryForList("select * from fasp_t_dicds t2 where t2.status=1 and typeguid not like '3%'");
        for (Map map : list1) {
            map.put("dssysflag", "0");
            map.put("tablename", "P#FASP_T_PUP" + map.get("code"));
            map.put("tablecode",map.get("tablecode"));
            lists.add(map);
        }
        //业务系统同步表
        String sql = "select table_name from user_tables t where t.TABLE_NAME not like 'FASP_T_PUN%' and t.TABLE_NAME not like 'FASP_T_NOM%' and t.TABLE_NAME not like 'FASP_T_LOG%' "
                + " and t.TABLE_NAME not in( 'FASP_T_SYNCAPP', 'FASP_T_SYNC_DATASOURCE' ,'TIME_RECORD') "
                + " and t.TABLE_NAME not like 'FASP_T_SYNC%' "
                + " and t.TABLE_NAME not like 'XCH%' and t.TABLE_NAME <> 'P#FASP_T_PUPAGENCY' "
                + " and table_name not in (select 'P#FASP_T_PUP'||code  from fasp_t_dicds where status=1) and table_name not in (select t.dbtabname from fasp_t_dictable t where tablecode in (select tablecode from fasp_t_dicds where status=1))"
                + " union all select dbtabname as table_name from fasp_t_dictable where tablecode in (select tablecode from fasp_t_dicds  where status=1 and typeguid  like '3%') ";
        // Tables in the current schema that are not log, sync or exchange tables and are not
        // already covered by an active data set, plus the physical tables of active data sets
        // whose typeguid starts with 3, which the earlier query leaves out.
        List<Map> list2 = syndsManageDao.queryForList(sql);
        for (Map map : list2) {
            map.put("dssysflag", "1");
            map.put("code", map.get("table_name"));
            map.put("elementcode", map.get("table_name"));
            map.put("name", map.get("table_name"));
            map.put("tablecode", map.get("table_name"));
            map.put("tablename", map.get("table_name"));
            lists.add(map);
        }
        return lists;
    }

    public boolean checkTabExsit(String appid, String tablename) {
        // appid is inlined into the SQL after its quotes are doubled, while tablename is bound as
        // a parameter.
        syndsManageDao.queryForInt("select count(*) from fasp_t_syncapp where appid='" + escapeLiteral(appid) + "' and dsid=?", new Object[]{tablename});
        return false;
    }

    public List<Map> getIsSync(String appid) {
        List<Map> list = syndsManageDao.queryForList("select * from fasp_t_sync_datasource where appid='" + escapeLiteral(appid) + "'");
        return list;
    }

    private static String escapeLiteral(String value) {
        // Doubles each single quote, so a'b becomes a''b; null stays null, and string
        // concatenation renders it as the text null.
        return value == null ? null : value.replace("'", "''");
    }

}
