/*
 * Maps user authorization log records between UserAuthorizationLogDTO objects and rows of a
 * five-column table, and builds that table's DDL. The names in columns, the value order in getList
 * and the columns declared by createLogTable all follow one sequence: guid, authuserguid,
 * targetuserguid, authtype, authtime. Because of this, each positional value lines up with the
 * name at the same index in getTableColumn. map2Dto goes the other way, reading a row map by those
 * same names.
 */
package com.zenmelin.framework.log.dao.user;

import com.zenmelin.framework.log.dao.AbstractOrclLogDao;
import com.zenmelin.framework.log.service.ILogDaoService;

import gov.calridor.fasp2.fw.log.user.dto.UserAuthorizationLogDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre>
 * Description: 
 * - 用户授权日志数据库操作
 * </pre>
 */
public class AuthLogDao extends AbstractOrclLogDao<UserAuthorizationLogDTO>
        implements
            ILogDaoService<UserAuthorizationLogDTO> {
    /**
     * Filled once in the constructor; its order is the order in which getList emits values.
     */
    private List<String> columns;

    public AuthLogDao() {
        columns = new ArrayList<String>();
        columns.add("guid");
        columns.add("authuserguid");
        columns.add("targetuserguid");
        columns.add("authtype");
        columns.add("authtime");
    }

    /**
     * For "auth_log" this builds "create table AUTH_LOG(guid varchar2(32) primary key,...,authtime
     * varchar2(17))"; a null tableName throws before any SQL runs.
     */
    public void createLogTable(String tableName) {
        String sql = new StringBuilder("create table ")
                .append(tableName.toUpperCase()).append("(")
                .append("guid varchar2(32) primary key,")
                .append("authuserguid varchar2(40),")
                .append("targetuserguid varchar2(40),")
                .append("authtype number(1),")
                .append("authtime varchar2(17)").append(")").toString();
        super.execute(sql);
    }

    @Override
    public UserAuthorizationLogDTO map2Dto(Map<String, Object> mapt) {
        // A missing key and a null value both yield null; any other value is taken through
        // toString.
        String guid = mapt.get("guid") != null ? mapt.get("guid").toString()
                : null;
        String authuserguid = mapt.get("authuserguid") != null
                ? mapt.get("authuserguid").toString()
                : null;
        String targetuserguid = mapt.get("targetuserguid") != null
                ? mapt.get("targetuserguid").toString()
                : null;
        // The number(1) value is parsed from its text, so text that is not a plain integer, such
        // as "1.0", makes Integer.valueOf throw NumberFormatException.
        Integer authtype = mapt.get("authtype") != null
                ? Integer.valueOf(mapt.get("authtype").toString())
                : null;
        String authtime = mapt.get("authtime") != null
                ? mapt.get("authtime").toString()
                : null;
        UserAuthorizationLogDTO log = new UserAuthorizationLogDTO();
        log.setGuid(guid);
        log.setAuthuserguid(authuserguid);
        log.setTargetuserguid(targetuserguid);
        log.setAuthtype(authtype);
        log.setAuthtime(authtime);
        return log;
    }

    @Override
    public List<String> getTableColumn() {
        // Returns the field itself, so changes made by a caller are seen by every later call.
        return columns;
    }

    @Override
    public List getList(UserAuthorizationLogDTO dto) {
        List list = new ArrayList();
        list.add(dto.getGuid());
        list.add(dto.getAuthuserguid());
        list.add(dto.getTargetuserguid());
        list.add(dto.getAuthtype());
        list.add(dto.getAuthtime());
        return list;
    }

    @Override
    public List getBatchList(Collection<UserAuthorizationLogDTO> dtos) {
        List list = new ArrayList();
        for (UserAuthorizationLogDTO dto : dtos) {
            List listDto = getList(dto);
            list.add(listDto);
        }
        return list;
    }
}
