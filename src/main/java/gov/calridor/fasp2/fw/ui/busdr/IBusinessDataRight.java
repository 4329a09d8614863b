/*
 * Declares the data-right lookups for a voucher type: building filter conditions from rules or
 * data-right settings, and reading rule elements and the business voucher. BusDataRight is the
 * implementation shown, and it returns null from all but filterDtByDataRight.
 */
package gov.calridor.fasp2.fw.ui.busdr;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;
import java.util.Map;

public interface IBusinessDataRight {

    /**
     * 根据规则立即用户取得规则单据的有效权限名单
     * 
     * @param vchtypeid
     *            :单据类型
     * @param subelementcode
     *            要素编码
     * @return
     * @throws AppException
     */
    String filterByRule(String tableAsName,String vchtypeid,String subelementcode,Map<String,List> voucher) throws AppException;

    /**
     * 根据数据权限设置实现数据过滤
     */
    String filterByDataRight(String vchtypeid,String submenu,String elementCode,String tableAsName)throws AppException;

    /**
     * Keyed by menu and table code rather than element code; BusDataRight answers "1=1", a
     * condition that matches every row.
     */
    String filterDtByDataRight(String vchtypeid,String menucode,String tablecode,String tableAsName)throws AppException;
    /**
     * 根据规则立即用户取得所有无效权限的数据
     * 
     * @param vchtypeid
     *            :单据类型
     * @param subelementcode
     *            要素编码
     * @return
     * @throws AppException
     */
    Map getRuleMainelement(String vchtypeid,String subelementcode) throws AppException;
    
    /**
     * 获取最新规则
     */
    FaspDTO getBusinessVoucherByVchtypeid(String vchtypeid) throws AppException;
    
}
