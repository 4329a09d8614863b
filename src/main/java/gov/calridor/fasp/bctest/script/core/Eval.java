/*
 * Runs one script line against the command and validator registry in ExplainFactory and returns a
 * readable result message. A line is routed by its leading keyword, with init, exec and fail
 * parsed as name(params) and validate passed whole to a validator. Errors from the command
 * propagate, except in fail, where an exception from execute counts as success.
 */
package gov.calridor.fasp.bctest.script.core;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.explain.ExplainFactory;
import gov.calridor.fasp.bctest.script.explain.Validate;

import org.apache.commons.lang.StringUtils;

public class Eval{

	/**
	 * 执行单条命令(包含参数)
	 * @param cmd
	 */
	public static String evalCommand(String cmd) throws AppException{
		// Prefixes are checked in order; "out" lines return everything after the first four
		// characters, so "out hello" gives "hello".
		if(cmd.startsWith("init")) return evalInit(cmd);
		
		else if(cmd.startsWith("exec")) return evalExec(cmd);
		
		else if(cmd.startsWith("fail")) return evalFail(cmd);
		
		else if(cmd.startsWith("validate")) return evalValidate(cmd);
		
		else if(cmd.startsWith("out"))return cmd.substring(4,cmd.length());
				
		else return "无效行:";
	}

	/**
	 * 执行初始化命令
	 * @param line
	 * @throws AppException
	 */
	public static String evalInit(String line) throws AppException{
		// Drops the five characters "init " and leaves, for example, "onepoint(create=1,exe=1)".
		// The line must contain "(" and ")", or substring throws.
		line = line.substring(5,line.length()).trim();
		//init onepoint(create=1,exe=1);
		
		int start = line.indexOf("(");
		int end = line.lastIndexOf(")");
				
		String command = line.substring(0, start).trim();
		// The whole text between the first "(" and the last ")" goes to setParam once, unsplit,
		// unlike exec and fail.
		String param = line.substring(start+1, end).trim();			
		
		Command commd = ExplainFactory.getCommand(command);
		StringBuffer msg = new StringBuffer("初始化["+command+"]");
		if(StringUtils.isNotBlank(param)){
			commd.setParam( param );
			msg.append("参数-"+param);
		}
		commd.execute();
		msg.append(" 完成");
		return msg.toString();
	}
	
	/**
	 * 执行执行命令,不返回执行结果，如有异常则抛出
	 * @param line
	 * @throws AppException
	 */
	public static String evalExec(String line) throws AppException{
		line = line.substring(5,line.length()).trim();
		
		int start = line.indexOf("(");
		int end = line.lastIndexOf(")");
		
		String command = line.substring(0, start).trim();
		String params = line.substring(start+1, end).trim();
		
		StringBuffer msg = new StringBuffer("命令["+command+"]执行...\n");
		
		Command commd = ExplainFactory.getCommand(command);
		
		if(StringUtils.isNotBlank(params)){
			// "a=1;b=2" yields two setParam calls, "a=1" then "b=2", before execute runs.
			String[] pms = params.split(ExplainFactory.SEPARATOR_TOKEN_PARAM);
			for (int i = 0; i < pms.length; i++) {
				commd.setParam(pms[i]);
				msg.append("参数解析 - "+pms[i].trim()+"\n");
			}
		}
		commd.execute();
		msg.append("命令执行成功");
		return msg.toString();
	}
	
	/**
	 * 执行断言异常命令，如有异常则继续，如未出现异常则返回失败提示
	 * @param line
	 * @throws AppException
	 */
	public static String evalFail(String line) throws AppException{
		// Parsing mirrors evalExec, so errors in the command name or parameters still propagate
		// instead of counting as the expected exception.
		line = line.substring(5,line.length()).trim();
		
		int start = line.indexOf("(");
		int end = line.lastIndexOf(")");
		
		String command = line.substring(0, start).trim();
		String params = line.substring(start+1, end).trim();
		
		StringBuffer msg = new StringBuffer("断言异常["+command+"]执行...\n");
		
		Command commd = ExplainFactory.getCommand(command);
		if(StringUtils.isNotBlank(params)){
			String[] pms = params.split(ExplainFactory.SEPARATOR_TOKEN_PARAM);
			for (int i = 0; i < pms.length; i++) {
				commd.setParam(pms[i]);
				msg.append("参数解析 - "+pms[i].trim()+"\n");
			}
		}
		
		// Only execute is guarded. Normal completion returns the failure text without the
		// accumulated parameter log.
		try {
			commd.execute();
			return "失败，未发现异常";
		} catch (Exception e) {
			msg.append("成功:异常-"+e.getMessage());
			return msg.toString();
		}
	}
	
	public static String evalValidate(String line) throws AppException{
		// Drops "validate " (nine characters). The remainder selects the validator through
		// getValidate.
		line = line.substring(9,line.length()).trim();
		
		Validate v = ExplainFactory.getValidate(line);
		String msg = v.validate();
		
		return msg;
	}
}
