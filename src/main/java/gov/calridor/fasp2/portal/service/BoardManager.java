/*
 * Builds the SQL for the announcement management list: every billboard row whatever its status,
 * newest createtime first, optionally filtered by a keyword in title or creator.
 */
package gov.calridor.fasp2.portal.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.datatable.IDatatableQueryData;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;

import java.util.Map;

public class BoardManager implements IDatatableQueryData {

  /**
   * 获取公告消息列表
   */
  @Override
  public String getVodSql(Map sqlmap) throws AppException {
    String querysql = "select t.guid,t.title,t.createby,"
            + "t.createtime,t.lastupdatetime,t.effectivetime,t.expirationtime,"
            + "t.type,t.isappendix,t.appendixid,t.appendixname,"
            + "t.boardstatus,rejectinfo from portal_t_billboard t ";
    String searchinput = (String) sqlmap.get("searchinput");
     if (!searchinput.equals("请输入关键词")) {
            String keyword = searchinput.replace("'", "''");
            // Adds WHERE only for a real keyword, with quotes doubled, e.g. it's becomes it''s
            // inside the LIKE pattern.
            querysql = querysql
                    + " where t.title like '%"
                    + keyword
                    + "%' or t.createby like '%"
                    + keyword + "%' ";
        }
     // Appended in both branches after the optional WHERE, so the ordering holds with or without a
     // filter.
     querysql = querysql + " order by t.createtime desc";
    return querysql;
  }
@Override
  public DatatableDTO getDatatableDTO(Map sqlmap) throws AppException {
    return null;
  }

}
