/*
 * Converts user login log records between UserLoginLogDTO and a twelve-column table, and creates
 * that table. The constructor fixes the column sequence, getList emits DTO values in that
 * sequence, and createLogTable declares the columns in it. So a value's position in a row list
 * tells which column it fills. map2Dto reverses the mapping from a row map keyed by those names,
 * and getBatchList repeats getList over many records.
 */
package com.zenmelin.framework.log.dao.user;

import com.zenmelin.framework.log.dao.AbstractOrclLogDao;
import com.zenmelin.framework.log.service.ILogDaoService;

import gov.calridor.fasp2.fw.log.user.dto.UserLoginLogDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre>
 * Description: 
 * - 作用：
 * - 用户登录日志dao
 * </pre>
 */
public class LoginLogDao extends AbstractOrclLogDao<UserLoginLogDTO>
        implements
            ILogDaoService<UserLoginLogDTO> {
    /**
     * Names all twelve columns in table order; getList must add values in exactly this order, or
     * values land in the wrong columns.
     */
    private List<String> columns;

    public LoginLogDao() {
        columns = new ArrayList<String>();
        columns.add("guid");
        columns.add("userguid");
        columns.add("logintime");
        columns.add("loginresult");
        columns.add("isauthorization");
        columns.add("authuserguid");
        columns.add("serverip");
        columns.add("serverport");
        columns.add("clientinfo");
        columns.add("clientip");
        columns.add("islocked");
        columns.add("unlock");
    }

    /**
     * For "login_log" the statement starts "create table LOGIN_LOG(guid varchar2(32) primary key,"
     * and ends "unlock varchar2(1))"; the name is appended as given after upper-casing, and a null
     * name throws NullPointerException.
     */
    public void createLogTable(String tableName) {
        String sql = new StringBuilder("create table ")
                .append(tableName.toUpperCase()).append("(")
                .append("guid varchar2(32) primary key,")
                .append("userguid varchar2(40),")
                .append("logintime varchar2(17),")
                .append("loginresult number(1),")
                .append("isauthorization number(1),")
                .append("authuserguid varchar2(32),")
                .append("serverip varchar2(255),")
                .append("serverport varchar2(255),")
                .append("clientinfo varchar2(2000),")
                .append("clientip varchar2(255),")
                .append("islocked number(1),")
                .append("unlock varchar2(1)").append(")").toString();
        // The finished statement is handed to the inherited execute.
        super.execute(sql);
    }

    /**
     * <pre>
     * Description: 
     * - 作用：将jdbc的结果集封装到对象中
     * - 参数：查询的结果集
     * - 输出: 封装的对象
     * </pre>
     */
    @Override
    public UserLoginLogDTO map2Dto(Map<String, Object> mapt) {
        // Keys are looked up exactly as spelled in columns; an absent key and a null value both
        // leave the field null.
        String guid = mapt.get("guid") != null ? mapt.get("guid").toString()
                : null;
        String userguid = mapt.get("userguid") != null
                ? mapt.get("userguid").toString()
                : null;
        String logintime = mapt.get("logintime") != null
                ? mapt.get("logintime").toString()
                : null;
        // loginresult, isauthorization and islocked are number(1) columns read back by parsing
        // their text; for example "1" gives 1, while "1.0" makes Integer.valueOf throw
        // NumberFormatException.
        Integer loginresult = mapt.get("loginresult") != null
                ? Integer.valueOf(mapt.get("loginresult").toString())
                : null;
        Integer isauthorization = mapt.get("isauthorization") != null
                ? Integer.valueOf(mapt.get("isauthorization").toString())
                : null;
        String authuserguid = mapt.get("authuserguid") != null
                ? mapt.get("authuserguid").toString()
                : null;
        String serverip = mapt.get("serverip") != null
                ? mapt.get("serverip").toString()
                : null;
        String serverport = mapt.get("serverport") != null
                ? mapt.get("serverport").toString()
                : null;
        String clientinfo = mapt.get("clientinfo") != null
                ? mapt.get("clientinfo").toString()
                : null;
        String clientip = mapt.get("clientip") != null
                ? mapt.get("clientip").toString()
                : null;
        Integer islocked = mapt.get("islocked") != null
                ? Integer.valueOf(mapt.get("islocked").toString())
                : null;
        // unlock stays a string, matching its varchar2(1) column, unlike the numeric islocked.
        String unlock = mapt.get("unlock") != null
                ? mapt.get("unlock").toString()
                : null;
        UserLoginLogDTO log = new UserLoginLogDTO();
        log.setGuid(guid);
        log.setUserguid(userguid);
        log.setLogintime(logintime);
        log.setLoginresult(loginresult);
        log.setIsauthorization(isauthorization);
        log.setAuthuserguid(authuserguid);
        log.setServerip(serverip);
        log.setServerport(serverport);
        log.setClientinfo(clientinfo);
        log.setClientip(clientip);
        log.setIslocked(islocked);
        log.setUnlock(unlock);
        return log;
    }

    @Override
    public List<String> getTableColumn() {
        // The same list instance is returned on every call, so a caller that edits it changes the
        // columns for this DAO.
        return columns;
    }

    @Override
    public List getList(UserLoginLogDTO dto) {
        List list = new ArrayList();
        list.add(dto.getGuid());
        list.add(dto.getUserguid());
        list.add(dto.getLogintime());
        list.add(dto.getLoginresult());
        list.add(dto.getIsauthorization());
        list.add(dto.getAuthuserguid());
        list.add(dto.getServerip());
        list.add(dto.getServerport());
        list.add(dto.getClientinfo());
        list.add(dto.getClientip());
        list.add(dto.getIslocked());
        list.add(dto.getUnlock());
        return list;
    }

    @Override
    public List getBatchList(Collection<UserLoginLogDTO> dtos) {
        List list = new ArrayList();
        for (UserLoginLogDTO dto : dtos) {
            List listDto = getList(dto);
            list.add(listDto);
        }
        return list;
    }

}
