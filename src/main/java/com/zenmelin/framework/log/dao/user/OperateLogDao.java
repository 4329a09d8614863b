/*
 * Maps user operation log records between UserOperateLogDTO and a six-column table, and creates
 * that table. The fields columns, getList and createLogTable use one order: guid, userguid, appid,
 * url, menu, accesstime. So values from getList line up with the names from getTableColumn. None
 * of the fields is numeric, so map2Dto only converts values to text.
 */
package com.zenmelin.framework.log.dao.user;

import com.zenmelin.framework.log.dao.AbstractOrclLogDao;
import com.zenmelin.framework.log.service.ILogDaoService;

import gov.calridor.fasp2.fw.log.user.dto.UserOperateLogDTO;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * Description: 
 * - 作用：
 * - 用户操作日志dao
 * </pre>
 */
public class OperateLogDao extends AbstractOrclLogDao<UserOperateLogDTO>
        implements
            ILogDaoService<UserOperateLogDTO> {
    /**
     * The column order here must match the add order in getList.
     */
    private List<String> columns;

    public OperateLogDao() {
        columns = new ArrayList<String>();
        columns.add("guid");
        columns.add("userguid");
        columns.add("appid");
        columns.add("url");
        columns.add("menu");
        columns.add("accesstime");
    }

    /**
     * For "operate_log" this gives "create table OPERATE_LOG(guid varchar2(32) primary
     * key,...,accesstime varchar2(17))"; url and menu get varchar2(2000).
     */
    public void createLogTable(String tableName) {
        String sql = new StringBuilder("create table ")
                .append(tableName.toUpperCase()).append("(")
                .append("guid varchar2(32) primary key,")
                .append("userguid varchar2(40),")
                .append("appid varchar2(400),")
                .append("url varchar2(2000),")
                .append("menu varchar2(2000),")
                .append("accesstime varchar2(17)").append(")").toString();
        // Runs the finished statement through the inherited execute.
        super.execute(sql);
    }

    @Override
    public UserOperateLogDTO map2Dto(Map<String, Object> mapt) {
        // Every field is copied by toString, and an absent key or a null value is left as null, so
        // no parse can fail here.
        String guid = mapt.get("guid") != null ? mapt.get("guid").toString()
                : null;
        String userguid = mapt.get("userguid") != null
                ? mapt.get("userguid").toString()
                : null;
        String appid = mapt.get("appid") != null
                ? mapt.get("appid").toString()
                : null;
        String url = mapt.get("url") != null ? mapt.get("url").toString()
                : null;
        String menu = mapt.get("menu") != null ? mapt.get("menu").toString()
                : null;
        String accesstime = mapt.get("accesstime") != null
                ? mapt.get("accesstime").toString()
                : null;
        // Setter order differs from column order, which has no effect, since each setter names its
        // own field.
        UserOperateLogDTO log = new UserOperateLogDTO();
        log.setGuid(guid);
        log.setAppid(appid);
        log.setUserguid(userguid);
        log.setUrl(url);
        log.setMenu(menu);
        log.setAccesstime(accesstime);
        return log;
    }

    @Override
    public List<String> getTableColumn() {
        return columns;
    }

    @Override
    public List getList(UserOperateLogDTO dto) {
        // Values are added in the order of columns, so each lines up with its column name by
        // position.
        List list = new ArrayList();
        list.add(dto.getGuid());
        list.add(dto.getUserguid());
        list.add(dto.getAppid());
        list.add(dto.getUrl());
        list.add(dto.getMenu());
        list.add(dto.getAccesstime());
        return list;
    }

    @Override
    public List getBatchList(Collection<UserOperateLogDTO> dtos) {
        // Builds one inner list per DTO, in iteration order; empty input gives an empty list.
        List list = new ArrayList();
        for (UserOperateLogDTO dto : dtos) {
            List listDto = getList(dto);
            list.add(listDto);
        }
        return list;
    }
}
