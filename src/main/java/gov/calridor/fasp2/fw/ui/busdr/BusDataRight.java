package gov.calridor.fasp2.fw.ui.busdr;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 业务系统实现
 */
public class BusDataRight implements IBusinessDataRight {


    /**
     * Define the Log4J logger for this class
     */
    private static final Logger logger = Logger.getLogger(AbstractComponentService.class);

    /**
     * 根据规则立即用户取得规则单据的有效权限项
     * @param tableAsName:单据表数据别名
     * @param vchtypeid :单据类型
     * @param subelementcode 要素编码
     * @param voucher 需要过滤的有效权限项，有效的用户数据权限
     * @return
     * @throws AppException
     */
    public String filterByRule(String tableAsName,String vchtypeid,String subelementcode,Map<String,List> voucher)throws AppException{
        // Returns null, meaning no rule filter is produced; callers must handle null rather than
        // an empty string.
        return null;
    }
    /**
     * 根据数据权限设置实现数据过滤
     * @param vchtypeid :单据类型
     * @param submenu
     * @param elementCode 要素编码
     * @param tableAsName:单据表数据别名
     * @return
     * @throws AppException
     */
    public String filterByDataRight(String vchtypeid,String submenu,String elementCode,String tableAsName)throws AppException{
        // Returns null, so no data-right condition is applied by this implementation.
        return null;
    }

    /**
     * 根据数据权限设置实现数据过滤
     * @param vchtypeid :单据类型
     * @param menucode :
     * @param tableAsName:单据表数据别名
     * @return
     * @throws AppException
     */
    public String filterDtByDataRight(String vchtypeid,String menucode,String tablecode,String tableAsName)throws AppException{
        // Returns an always-true SQL condition so it can be appended to a WHERE clause without
        // removing any rows.
        return "1=1";
    }


    /**
     * 根据规则立即用户取得所有无效权限的数据
     * @param vchtypeid :单据类型
     * @param subelementcode 要素编码
     * @return
     * @throws AppException
     */
    public Map getRuleMainelement(String vchtypeid,String subelementcode)throws AppException{
        // Returns null rather than an empty map; callers must check for null before reading
        // entries.
        return null;
    }
    
    /**
     * 获取最新规则
     */
    public FaspDTO getBusinessVoucherByVchtypeid(String vchtypeid) {
    	// No voucher rule is returned; the result is always null here.
    	return null;
    }
}
