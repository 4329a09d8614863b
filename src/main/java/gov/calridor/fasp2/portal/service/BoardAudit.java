/*
 * Builds the SQL behind the announcement audit list: billboard rows whose boardstatus is '1' or
 * '2', optionally narrowed by a keyword matched against title or creator. The search box's
 * placeholder text counts as no keyword.
 */
package gov.calridor.fasp2.portal.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.ui.datatable.IDatatableQueryData;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;

import java.util.Map;

public class BoardAudit implements IDatatableQueryData {

  /**
   * 获取待审核的公告消息列表
   */
  @Override
  public String getVodSql(Map sqlmap) throws AppException {
    // The 'where 1=1' lets every filter be appended with a leading 'and'.
    String querysql = "select t.guid,t.title,t.createby,t.createtime,"
            + "t.lastupdatetime,t.effectivetime,t.expirationtime,t.boardstatus,"
            + "t.type,t.isappendix,t.appendixid,t.appendixname,t.rejectinfo "
            + "from portal_t_billboard t where 1=1 ";
    String searchinput = (String) sqlmap.get("searchinput");

     // searchinput must be non-null because equals is called on it; the OR is in parentheses so
     // the status filter still applies to both matches.
     if (!searchinput.equals("请输入关键词")) {
            String keyword = searchinput.replace("'", "''");
            querysql = querysql
                    + " and ( t.title like '%"
                    + keyword
                    + "%' or t.createby like '%"
                    + keyword
                    + "%' ) and boardstatus in ('1','2')";
        } else {
            querysql = querysql
                    + " and boardstatus in ('1','2')";
        }
    return querysql;
  }

  @Override
  public DatatableDTO getDatatableDTO(Map sqlmap) throws AppException {
    return null;
  }
}
