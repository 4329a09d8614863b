/*
 * Declares the match-rule service that UIMatchRuleBO implements: it pairs rows of a business
 * table, or a caller's list, with quota control records according to the rules stored for a
 * voucher type.
 */
package gov.calridor.fasp2.buspa.uirule;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.dto.fasp.IFaspDTO;

import java.util.List;

public abstract interface IUIMathchRuleService
{
  /**
   * 根据参数执行匹配规则算法
   * @param vchtypeid 单据类型
   * @param tablename 匹配的表名
   * @param wheresql 匹配条件
   * @param glWhereSql 附加到额度查询的条件
   * @return 匹配的数据，匹配成功的数据会添加key(fromctrlid)
   * @throws AppException
   */
  public abstract List<IFaspDTO> matchRules(String vchtypeid, String tablename, String wheresql, String glWhereSql, boolean isCancel)
    throws AppException;

  /**
   * When isCancel or ismore is set, the implementation returns the control records that absorbed
   * amounts rather than the source rows.
   */
  public abstract List<IFaspDTO> matchRules(String vchtypeid, String tablename, String wheresql, String glWhereSql, boolean isCancel, boolean ismore)
    throws AppException;

  public abstract List<IFaspDTO> matchRulesforList(String vchtypeid, List datalist)
    throws AppException;

  /**
   * guidList limits the source rows by guid, and wheresql filters the control records.
   */
  public abstract List<IFaspDTO> matchSourceforList(String vchtypeid, List<String> guidList, String tablename, String wheresql, boolean isCancel, boolean ismore)
    throws AppException;
}
