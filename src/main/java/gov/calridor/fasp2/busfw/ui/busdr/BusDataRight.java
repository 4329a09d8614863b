/*
 * Default data-right implementation that adds no filtering. Two filters and both lookups return
 * null, so callers must check for null before using a result. The third filter instead returns a
 * condition that every row satisfies.
 */
package gov.calridor.fasp2.busfw.ui.busdr;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fw.dto.fasp.FaspDTO;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class BusDataRight implements IBusinessDataRight {
	/* 日志对象 */
	private static final Logger logger = Logger.getLogger(AbstractComponentService.class);


	/**
	 * 表体的数据过滤，默认不附加条件
	 * @param vchtypeid 凭证类型ID
	 * @param voucher 凭证数据
	 */
	@Override
	public String filterByRule(String tableAlias, String vchtypeid, String subelementcode,Map<String, List> voucher,
			String tableCode) throws AppException {
		// Null here means no extra condition; it is not an empty clause.
		return null;
	}

	/**
	 * 按数据权限过滤，默认不附加条件
	 * @param vchtypeid 凭证类型ID
	 * @param submenu  执行的功能菜单
	 */
	@Override
	public String filterByDataRight(String vchtypeid,String submenu,String elementCode, String tableAlias, String tableCode)
			throws AppException {
		return null;
	}
	/**
	 * 默认没有主规则要素
	 */
	@Override
	public Map getRuleMainelement(String vchtypeid, String subelementcode,
			String tablecode) throws AppException {
		return null;
	}

	/**
	 * 默认返回恒真条件，不过滤数据
	 */
	@Override
	public String filterDtByDataRight(String vchtypeid, String menucode,
			String tablecode, String tableAlias, String isfrom)
			throws AppException {

		// "1=1" is always true, so joining it into a WHERE clause with AND keeps the statement
		// valid and lets every row through.
		return "1=1";
	}

	@Override
	public FaspDTO getBusinessVoucherByVchtypeid(String vchtypeid){
		// No lookup is done, so every type ID yields null.
		return null;
		
	}
}
