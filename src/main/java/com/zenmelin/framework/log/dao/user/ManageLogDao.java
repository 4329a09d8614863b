/*
 * Maps user management log records between UserManageLogDTO and a six-column table, and creates
 * that table. The column order guid, userguid, operatorguid, operatetime, operatetype, modifydata
 * is shared by columns, getList and the DDL from createLogTable. As a result, positional values
 * align with the names returned by getTableColumn. map2Dto rebuilds a DTO from a row map keyed by
 * the same names, and getBatchList applies getList to every record.
 */
package com.zenmelin.framework.log.dao.user;

import com.zenmelin.framework.log.dao.AbstractOrclLogDao;
import com.zenmelin.framework.log.service.ILogDaoService;

import gov.calridor.fasp2.fw.log.user.dto.UserManageLogDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre>
 * Description: 
 * - 作用：
 * - 用户管理日志dao
 * </pre>
 */
public class ManageLogDao extends AbstractOrclLogDao<UserManageLogDTO>
        implements
            ILogDaoService<UserManageLogDTO> {
    /**
     * Set once in the constructor and not changed by this class; its order defines the value order
     * of getList.
     */
    private List<String> columns;

    public ManageLogDao() {
        columns = new ArrayList<String>();
        columns.add("guid");
        columns.add("userguid");
        columns.add("operatorguid");
        columns.add("operatetime");
        columns.add("operatetype");
        columns.add("modifydata");
    }

    /**
     * For "manage_log" this yields "create table MANAGE_LOG(guid varchar2(32) primary
     * key,...,modifydata varchar2(2000))"; a null name throws NullPointerException.
     */
    public void createLogTable(String tableName) {
        String sql = new StringBuilder("create table ")
                .append(tableName.toUpperCase()).append("(")
                .append("guid varchar2(32) primary key,")
                .append("userguid varchar2(32),")
                .append("operatorguid varchar2(32),")
                .append("operatetime varchar2(17),")
                .append("operatetype number(1),")
                .append("modifydata varchar2(2000)").append(")").toString();
        super.execute(sql);
    }

    @Override
    public UserManageLogDTO map2Dto(Map<String, Object> mapt) {
        // A missing key or a null value becomes null; any other value becomes its toString text.
        String guid = mapt.get("guid") != null ? mapt.get("guid").toString()
                : null;
        String userguid = mapt.get("userguid") != null
                ? mapt.get("userguid").toString()
                : null;
        String operatorguid = mapt.get("operatorguid") != null
                ? mapt.get("operatorguid").toString()
                : null;
        String operatetime = mapt.get("operatetime") != null
                ? mapt.get("operatetime").toString()
                : null;
        // operatetype is parsed from text, so only integer text such as "2" is accepted; anything
        // else makes Integer.valueOf throw NumberFormatException.
        Integer operatetype = mapt.get("operatetype") != null
                ? Integer.valueOf(mapt.get("operatetype").toString())
                : null;
        String modifydata = mapt.get("modifydata") != null
                ? mapt.get("modifydata").toString()
                : null;
        UserManageLogDTO log = new UserManageLogDTO();
        log.setGuid(guid);
        log.setUserguid(userguid);
        log.setOperatorguid(operatorguid);
        log.setOperatetime(operatetime);
        log.setOperatetype(operatetype);
        log.setModifydata(modifydata);
        return log;
    }

    @Override
    public List<String> getTableColumn() {
        return columns;
    }

    @Override
    public List getList(UserManageLogDTO dto) {
        // The six values follow the order of columns, so each matches its column name by index.
        List list = new ArrayList();
        list.add(dto.getGuid());
        list.add(dto.getUserguid());
        list.add(dto.getOperatorguid());
        list.add(dto.getOperatetime());
        list.add(dto.getOperatetype());
        list.add(dto.getModifydata());
        return list;
    }

    @Override
    public List getBatchList(Collection<UserManageLogDTO> dtos) {
        // An empty collection gives an empty list; otherwise there is one inner list per DTO, in
        // iteration order.
        List list = new ArrayList();
        for (UserManageLogDTO dto : dtos) {
            List listDto = getList(dto);
            list.add(listDto);
        }
        return list;
    }

}
