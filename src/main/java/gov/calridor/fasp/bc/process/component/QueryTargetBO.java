/*
 * Finds the control records that a voucher targets, in one of two ways. find resolves the target
 * account through bcprocessBO, appends the configured target SQL for the query's config type to an
 * ACCOUNT condition, and passes that condition to the element-matching lookup. findByRule resolves
 * the same account and control type, then runs element matching with the query's strategy. Both
 * paths hand the resulting page to log, which warns when more than one record matched. configBO
 * and bcprocessBO are set only through their setters, and both must be set before either query
 * method runs.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.component.ElementMatchingDTO;
import gov.calridor.fasp.gl.ctrltype.dto.CtrlTypeDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

/**
 * 类功能 : 利用预案配置查找目标控制表记录；如果指定的条件匹配到多条记录，则意味着预案配置不是唯一确定的，打印一条警告信息。
 * 
 */

public class QueryTargetBO extends Process implements IQuery {

	/** 预算处理下的配置管理BO */
	private ConfigBO configBO;

	/** 预算处理BO */
	private BcProcessBO bcprocessBO;

	/**
	 * 执行过程
	 * 
 对于采用预案配置：
 1、获得控制账户的预案配置中的部分匹配SQL（保存在预置SQL中）
 2、获得完整的条件SQL：=ACCOUNT = ACCTID并且预置SQL
 3、利用完整SQL查找控制记录
	 * 		
	 * 预案配置不合理时，一个目标条件可能匹配到多条控制记录。查找到结果后判断是否超过
	 * 一个，如果超过则记录一笔日志。
	 * 
	 * @param query 查询参数
	 * @return 被查到的控制记录
	 * @throws AppException
	 *             数据库查找异常。
	 */
	@Override
	public PaginationDTO find(QueryDTO query) throws AppException {
		
		VoucherDTO voucher = query.getVoucher();
				
		// 获取该凭证的目标账户ID
		int tplacct = bcprocessBO.findTargetAcctByTpl(voucher);

		// 产生完整SQL
		StringBuilder plusSQLBuilder = new StringBuilder();
		// The account id goes in as a number, followed by the config's target SQL text. For
		// example, account 1001 gives " ACCOUNT = 1001 and " followed by that SQL; configBO.get
		// must return a config for the query's type.
		plusSQLBuilder.append(" ACCOUNT = ").append(tplacct).append(" and ").append(configBO.get(query.getCfgType()).getTargetsql());

		String plusSQL = plusSQLBuilder.toString();

		// 得控制类型
		CtrlTypeDTO ctrltype = bcprocessBO.getGlDepend().getCtrlService().getCtrlType(tplacct);

		// The lookup uses the account's control type, the combined condition, the query's system
		// code and the voucher.
		PaginationDTO page = bcprocessBO.getGlDepend().getElementMatchingBO().findCtrlRecords(ctrltype, 
											plusSQL, query.getSysCode(), voucher);

		// Logging only reports a multiple match; the page is returned unchanged whatever its size.
		log(query, voucher, tplacct, page);
		
		return page;
	}	
	
	/**
	 * 按查询参数中的匹配策略查找目标控制记录
	 */
	@Override
	public PaginationDTO findByRule(QueryDTO query) throws AppException {
		
		VoucherDTO voucher = query.getVoucher();
		
		int tplacct = bcprocessBO.findTargetAcctByTpl(voucher);			
		CtrlTypeDTO ctrlType = bcprocessBO.getGlDepend().getCtrlService().getCtrlType(tplacct);
		// Matching is keyed by the voucher, the resolved account and its control type id. The
		// query's strategy then sets how the match is made.
		ElementMatchingDTO dto = new ElementMatchingDTO(voucher,tplacct,ctrlType.getCtrltypeid());
		dto.setMatchStrategycfg(query.getStrategy());
		
		PaginationDTO page = bcprocessBO.getGlDepend().getElementMatchingBO().matching(dto);
		
		log(query, voucher, tplacct, page);
		
		return page;
	}

	/**
	 * 匹配到多条控制记录时记录警告日志
	 */
	private void log(QueryDTO query, VoucherDTO voucher, int tplacct,
			PaginationDTO page) throws AppException {
		// A null page, a null result, or one with 0 or 1 rows logs nothing. A result of 2 or more
		// rows writes a warning with the account id and then a dump of the voucher.
		if(page != null && page.getResult() != null && page.getResult().size() > 1){
			BcProcessBO.log(new StringBuilder()
			.append("指定的条件匹配到多个控制表记录[")
			.append("acct=").append(tplacct)
			.append(" ]。").toString());
			
			DTOLogger.log(voucher, this.getClass());
		}
	}

	/** 预算处理下的配置管理BO设置器 */
	public void setConfigBO(ConfigBO configBO) {
		this.configBO = configBO;
	}

	/** 预算处理BO设置器 */
	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}
	
}
