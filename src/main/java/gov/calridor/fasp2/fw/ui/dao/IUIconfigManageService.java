/*
 * Persistence operations for UI configuration, grouped by component kind: query forms, edit forms,
 * functions, data tables with their columns, and common sources. Each kind offers lookup by key,
 * lookup by parameter map, deletion and list insert, with update methods only for edit forms,
 * query forms and functions.
 */
package gov.calridor.fasp2.fw.ui.dao;

import gov.calridor.fasp2.fw.ui.dto.UIconfigDTO;

import java.util.List;
import java.util.Map;

/**
 * 实现具体表单的管理操作
 * 
 * 
 */

public interface IUIconfigManageService {


    public List<UIconfigDTO> queryUIqueryformBykey(Map param);

    public List<UIconfigDTO> queryUIqueryform(Map param);

    /**
     * Single and batch deletes take appid and keys in opposite orders.
     */
    public void deleteUIeditformBykey(String appid,String[] keys);

    public void batchdeleteUIeditformBykey(String[] keys,String appid);


    public void insertUIeditform(List list);

    public void updateUIeditform(List list);


    public List<UIconfigDTO> queryUIeditformByKey(Map param);

    public List<UIconfigDTO> queryUIeditform(Map param);

    public void deleteUIqueryformBykey(String appid,String[] keys);

    public void batchdeleteUIqueryformBykey(String[] keys,String appid);


    public void insertUIqueryform(List list);

    public void updateUIqueryform(List list);


    public List<UIconfigDTO> queryUIfunctionByKey(Map param);

    public List<UIconfigDTO> queryUIfunction(Map param);

    public void deleteUIfunction(String appid,String[] keys);

    public void batchdeleteUIfunctionBykey(String[] keys,String appid);


    public void insertUIfunction(List list);

    public void updateUIfunction(List list);


    /**
     * Data table lookups take a dt value and an appid besides the parameter map.
     */
    public List<UIconfigDTO> queryUIDataTableByKey(Map param,String dt,String appid);

    public List<UIconfigDTO> queryUItable(Map param,String dt,String appid);

    public void insertUItable(List list);
    /**
     * Columns have their own insert and delete operations, separate from tables.
     */
    public void insertUIcolumn(List list);
    public void deleteUItable(String keys);
    public void batchdeleteUItableBykey(String[] keys,String appid);
    public void deleteUIcolumn(String appid ,String[] keys);
    public void batchdeleteUIcolumnBykey(String[] keys,String appid);
    
    public List<UIconfigDTO> queryCommonSourse(Map param);
   
}
