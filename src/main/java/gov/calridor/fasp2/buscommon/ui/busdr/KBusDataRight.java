/*
 * Builds SQL WHERE fragments for data-permission filtering by calling two injected services. The
 * business voucher service supplies rule conditions and voucher lookups, and the data-right
 * service supplies permission conditions. Every filter method starts from "1=1", so a caller can
 * always append the result. When a service throws AppException, the error is logged with the
 * vchtypeid and rethrown, except in getBusinessVoucherByVchtypeid, which only logs it. Both
 * services must be set through their setters before any query method is called.
 */
package gov.calridor.fasp2.buscommon.ui.busdr;

import com.zenmelin.framework.component.AbstractComponentService;
import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.buscommon.dataright.drcommon.IDataRightBusinessService;
import gov.calridor.fasp2.busfw.ui.busdr.BusDataRight;
import gov.calridor.fasp2.buspa.businessvoucher.BusinessVoucherDTO;
import gov.calridor.fasp2.buspa.businessvoucher.IBusinessVoucher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class KBusDataRight extends BusDataRight {
	/**
	 * The logger is created under AbstractComponentService's name, so these messages appear in
	 * that class's log category.
	 */
	private static final Logger logger = Logger
			.getLogger(AbstractComponentService.class);

	protected IBusinessVoucher businessVoucher = null;
	protected IDataRightBusinessService dataright = null;

	public IBusinessVoucher getBusinessVoucher() {
		return businessVoucher;
	}

	public void setBusinessVoucher(IBusinessVoucher businessVoucher) {
		this.businessVoucher = businessVoucher;
	}

	public IDataRightBusinessService getDataright() {
		return dataright;
	}

	public void setDataright(IDataRightBusinessService dataright) {
		this.dataright = dataright;
	}


	public String filterByRule(String tableAlias, String vchtypeid,
			String subelementcode, Map<String, List > voucher,String tablecode)
			throws AppException {

		String sql = "1=1";
		try {

			// With a null or empty vchtypeid the service is never called, and the always-true
			// "1=1" is returned, so no rule restriction applies.
			if (vchtypeid != null && !"".equals(vchtypeid)) {
				
				 sql = businessVoucher.getRuleWhereSql(tableAlias, vchtypeid,
						subelementcode, voucher,tablecode) ;
			}
			

		} catch (AppException e) {
			logger.error(" \n>>>>>>查询 单据为" + vchtypeid + "的被控要素"
					+ subelementcode + "规则过滤条件出错:", e);
			throw e;

		}

		return sql;
	}

	/*
	 * 根据要素的关联表栏目生成数据权限参照条件
	 */

	public String filterByDataRight(String vchtypeid, String submenu,
			String elementCode, String tableAlias,String tableCode)
			throws AppException {

		String sql = "1=1";
		try {

			// No vchtypeid check is made here; vchtypeid is used only in the error message.
			sql = dataright.getDataRightSQLByelementCode(tableAlias, submenu,
					elementCode,tableCode);
			

		} catch (AppException e) {
			logger.error(" \n>>>>>>查询 单据为" + vchtypeid + "的要素"
					+ elementCode + "数据权限出错:", e);
			throw e;

		}

		return sql;
	}

	/**
	  * 非要素数据权限控制
	  * @param tablecode 子表表名或 单据默认主表
	  * @param isfrom 是否为from子句
	  */
	public String filterDtByDataRight(String vchtypeid, String menucode,String tablecode
			,String tableAlias, String isfrom) throws AppException {
		
		String sql = "1=1";
		try {

			// The isfrom flag goes to the service unchanged; vchtypeid is used only for logging.
			sql = dataright.getDataRightSQL( tableAlias,menucode,tablecode, isfrom);

		} catch (AppException e) {
			logger.error(" \n>>>>>>查询 单据为" + vchtypeid + "数据权限出错:", e);
			throw e;

		}

		return sql;
	}



	/**
	 * 查找 规则下被控对应的主控要素
	 */

	public Map getRuleMainelement(String vchtypeid, String subelementcode,String tablecode)
			throws AppException {

		// With a null or empty vchtypeid this empty map is returned rather than null.
		Map hm = new HashMap();

		try {

			if (vchtypeid != null && !"".equals(vchtypeid)) {
				hm = businessVoucher.getMappingRuleMainelementcode(vchtypeid,
						subelementcode, tablecode);
					
			}

		} catch (AppException e) {
			logger.error(" \n>>>>>>查找 单据为" + vchtypeid + "的要素"
					+ subelementcode + "的规则主控字段出错:" + e.getMessage());
			throw e;
		}
		return hm;
	}
	
	/**
	 * 依据vchtypeid获取单据信息dto
	 */
	public BusinessVoucherDTO getBusinessVoucherByVchtypeid(String vchtypeid){
		BusinessVoucherDTO dto = new BusinessVoucherDTO();

		try {
				// If the call throws, dto remains the newly created empty DTO, so the caller gets
				// an empty object rather than null or an exception.
				dto =businessVoucher.getBusinessVoucherByVchtypeid(vchtypeid);
			} catch (AppException e) {
			logger.error(" \n>>>>>>查找 ID为" + vchtypeid + "的单据信息出错!错误信息如下:", e);
		}
		return dto;
	}

}
