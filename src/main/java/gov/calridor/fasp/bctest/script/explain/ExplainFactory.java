/*
 * Maps script keywords to command and parameter classes and creates a fresh instance by reflection
 * for each request. Class names are built from the package of Save or Bctype plus a registered
 * simple name. It also chooses a validator from the text of a validate line.
 */
package gov.calridor.fasp.bctest.script.explain;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.command.Save;
import gov.calridor.fasp.bctest.script.explain.param.Bctype;
import gov.calridor.fasp.bctest.script.explain.param.StringParam;
import gov.calridor.fasp.bctest.script.explain.validate.DeduceValidator;

import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;
import org.springframework.util.ClassUtils;

public class ExplainFactory {
	/**
	 * Eval passes this to String.split as a regex, and ";" has no special meaning there.
	 */
	public static final String SEPARATOR_TOKEN_PARAM = ";";
	public static final String SEPARATOR_TOKEN_PROPERTY = ",";
	public static final String COMMAND_UPDATE = "update";
	public static final String COMMAND_DELETE = "delete";
	public static final String COMMAND_SAVE = "save";
	public static final String COMMAND_CLEARUP = "clearup";
	public static final String COMMAND_LOGIN = "login";
	public static final String COMMAND_SQLEXEC = "sql";
	
	public static final String PARAM_BCTYPE = "bctype";
	public static final String PARAM_VOUCHER = "voucher";
	public static final String PARAM_CTRLLEVEL = "ctrllevel";
	public static final String PARAM_ACCTNODE = "acctnode";
	public static final String PARAM_BILLID = "billid";
	
	public static final String PARAM_VCHTYPECODE = "vchcode";
	public static final String PARAM_VCHSUB = "vchsub";
	
	public static String VALIDATE_TOKEN_DEDUCE = "=>";
	
	/**
	 * Spring returns the package path plus "/" and an empty resource name, so the slash
	 * replacement gives "gov.calridor.fasp.bctest.script.explain.command." with a trailing dot,
	 * ready to take a simple class name.
	 */
	private static final String SCRIPT_EXPLAIN_COMMAND_CLASSROOT = ClassUtils.addResourcePathToPackagePath(Save.class,"").replaceAll("/", ".");
	private static final String SCRIPT_EXPLAIN_PARAM_CLASSROOT = ClassUtils.addResourcePathToPackagePath(Bctype.class,"").replaceAll("/", ".");
	
	/**
	 * Each map links a script keyword to a simple class name in the matching package.
	 */
	private static Map commands = new HashMap();
	private static Map params = new HashMap();
	static{
		commands.put(COMMAND_SAVE,"Save");
		commands.put(COMMAND_DELETE,"Delete");
		commands.put(COMMAND_UPDATE,"Update");
		commands.put(COMMAND_CLEARUP,"Clearup");
		commands.put(COMMAND_LOGIN,"Login");
		commands.put(COMMAND_SQLEXEC,"SQLExecutor");
		
		params.put(PARAM_ACCTNODE,"Acctnode");
		params.put(PARAM_CTRLLEVEL,"Ctrllevel");
		params.put(PARAM_VOUCHER,"Voucher");
		params.put(PARAM_BCTYPE,"Bctype");
		params.put(PARAM_BILLID,"Billid");
		params.put(PARAM_VCHTYPECODE,"Vchcode");
		params.put(PARAM_VCHSUB,"Vchsub");
	}
	
	/**
	 * The lookup is exact and case-sensitive. An unregistered name makes Spring's Assert throw
	 * IllegalArgumentException, while a failed reflective creation becomes AppException code "0".
	 */
	public static Command getCommand(String name) throws AppException{
		String cmd = (String)commands.get(name);		
		Assert.notNull(cmd,"找不到命令:"+name);
		String className = SCRIPT_EXPLAIN_COMMAND_CLASSROOT+cmd;
		try {
			return (Command)Class.forName(className).newInstance();
		} catch (Exception e) {
			throw new AppException("0",e.getMessage());
		}
	}
	
	
	public static Param getParam(String name) throws AppException{
		name = name.trim();
		// Text after "$" is a table code: "billid$vch" gives name "billid" and table code "vch".
		int idSeqchar = name.indexOf("$");
		String tableCode = null;
		if(idSeqchar != -1){// essr,vch
			tableCode = name.substring(idSeqchar+1, name.length());
			name = name.substring(0, idSeqchar);			
		}
		
		// Unregistered names become a StringParam carrying that name, and any table code is
		// dropped.
		String paramName = (String)params.get(name);	
		// 未登记的参数按普通字符串参数处理
		if(paramName == null)
		{
			StringParam p = new StringParam();
			p.setName(name);
			return p;
		}
		Assert.notNull(paramName, "找不到命令参数:"+name);
		String className = SCRIPT_EXPLAIN_PARAM_CLASSROOT+paramName;
		try {
			Param param = (Param)Class.forName(className).newInstance();
			param.setTableCode(tableCode);
			return param;
		} catch (Exception e) {
			throw new AppException("0",e.getMessage());
		}
	}
	
	/**
	 * 根据脚本内容选择验证器
	 * @param script
	 * @throws AppException 
	 */
	public static Validate getValidate(String script) throws AppException{
		// Any script containing "=>" gets a DeduceValidator; anything else is rejected.
		if( script.indexOf(VALIDATE_TOKEN_DEDUCE) != -1){
			return new DeduceValidator(script);
		}
		
		throw new AppException("0","脚本验证器不支持:"+script);
	}
}
