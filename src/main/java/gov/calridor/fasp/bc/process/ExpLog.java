package gov.calridor.fasp.bc.process;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.framework.util.StringUtils;

import java.util.HashMap;

/**
 * Central place for BC user messages, business errors and debug logging. The string constants hold
 * prompt texts. exp and the three require methods always throw AppException. exp uses code "0"
 * with a literal text. The require methods throw numbered codes with a map of named values
 * (ACCTNAME, BILLCODE, BILLIDS, BCTYPEID) for the message to fill in. The log overloads write to
 * DTOLogger under "BC", using the runtime class of the given object as the source.
 */
public class ExpLog {
		//用户界面提示-----------------------------------
		final public static String requireTPL = "找不到合适的会计分录模板，"
			+ "请检查交易令配置及交易凭证的信息项值。"; 
		final public static String requireFrom = "非法参数。需要一个包括来源对象的VoucherDTO。";
		final public static String requireCtrlrec = "找不到匹配的来源控制记录。过滤条件={0},srcAccount={1}";
		
		final public static String PlanMatchCom = "计划调减时，定值规则运算结果无效。请检查规则定义、"
		+ "要素值是否正确。";
		
		
		//业务异常---------------------------------------
		//用户可解决的问题----------------
		public static void exp(String errMsg) throws AppException {
			// Declared void but never returns normally.
			throw new AppException("0", errMsg);
		}
		
		//用户可解决的问题----------------
		public static void requireRule(FmAccountDTO acct) throws AppException {
			// The map carries only the account name, under the key ACCTNAME.
			HashMap errMap = new HashMap();
			errMap.put("ACCTNAME", acct.getAcctname());
			throw new AppException("30052", errMap);
		}
		
		//用户可解决的问题----------------
		public static void requireCtrlrecord(FmAccountDTO acct, VoucherDTO vou, 
				String errMsg) throws AppException {
			HashMap errMap = new HashMap();
			errMap.put("ACCTNAME", acct.getAcctname());
			errMap.put("BILLCODE", vou.getBillcode());
			errMap.put("BILLIDS", vou.getBillids());
			// Concatenating with an empty string stores the int id as text, so every value in the
			// map is a String.
			errMap.put("BCTYPEID", vou.getBctypeid() + "");
			throw new AppException("30053", errMap);
		}

		//用户可解决的问题----------------
		public static void requireTPL(int bctypeid) throws AppException {
			HashMap errMap = new HashMap();
			errMap.put("BCTYPEID", bctypeid + "");
			throw new AppException("30054", errMap);
		}
		
		
		//程序员的问题-----------------------------------
		public static void log(String logMsg, Object obj) {
			// obj supplies only its class as the log source. A null obj throws
			// NullPointerException.
			DTOLogger.log("BC", logMsg, obj.getClass()); 
		}

		public static void log(Object obj, Object classz) {
			// Logs obj itself, with the runtime class of classz as source. Passing a Class object
			// therefore records java.lang.Class.
			DTOLogger.log(obj, classz.getClass(), null); 
		}

		public static void log(String logMsg, String para1, Object obj) {
			// logMsg is formatted with para1 through StringUtils.format before logging.
			logMsg = StringUtils.format(logMsg, para1);					
			DTOLogger.log("BC", logMsg, obj.getClass());
		}

		public static void log(String logMsg, String para1, String para2, Object obj) {
			// Two-argument form of the overload above, filling para1 and para2.
			logMsg = StringUtils.format(logMsg, para1, para2);					
			DTOLogger.log("BC", logMsg, obj.getClass()); 
		}



}
