/*
 * Reads a script file once, during construction, and sorts its init, exec and validate lines into
 * three lists in file order. Blank lines and comment lines are skipped. Other lines, such as fail
 * or out, are discarded. The getters return the lists themselves.
 */
package gov.calridor.fasp.bctest.script.core;

import gov.calridor.fasp.AppException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.springframework.util.Assert;

/**
 * 脚本文件解析器
 * 解析出初始化命令、执行命令和验证命令
 */
public class ScriptFileParser {
	private File script;
	
	
	public ScriptFileParser(File script) throws AppException{
		// Spring's Assert throws IllegalArgumentException here, before the try, so a null file is
		// not wrapped in AppException.
		Assert.notNull(script,"未发现脚本文件");
		this.script = script;
		
		try {
			BufferedReader br = new BufferedReader(new FileReader(this.script));
			
			String line = null;
			while ((line = br.readLine())!= null) {	
				if(isIgnoreLine(line)) continue;
				
				// Each kept line is tested against all three prefixes. The prefix test runs on the
				// untrimmed line, so indented commands are not collected.
				addCommand(line,"init",initCommands);					
				addCommand(line,"exec",exeCommands);
				addCommand(line,"validate",validateCommands);				
			}
		} catch (Exception e) {
			// Any read or parse error becomes an AppException with code "0" and the original
			// message.
			throw new AppException("0",e.getMessage());
		}
	}
	
	private void addCommand(String line,final String type,List list){
		if(line.startsWith(type) && StringUtils.isNotBlank(line)){
			list.add(line.trim());
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so these lists exist before it fills
	 * them, even though they are declared below it.
	 */
	private List initCommands = new ArrayList();
	private List exeCommands = new ArrayList();
	private List validateCommands = new ArrayList();
	
	public List getInitCommands(){
		return initCommands;
	}
	
	public List getExeCommands(){
		return exeCommands;
	}
	
	public List getValidateCommands(){
		return validateCommands;
	}	
	
	
	/**
	 * 忽略注释格式 (空行忽略,以--、\\、//、==开头的行忽略)
	 * @param line
	 */
	private static boolean isIgnoreLine(String line){
		// isEmpty, not isBlank, so a whitespace-only line is not skipped here, but it matches no
		// prefix and is dropped anyway.
		if(StringUtils.isEmpty(line)) return true;
		
		if(line.startsWith("--")) return true;
	
		// The Java literal is two backslash characters.
		if(line.startsWith("\\\\")) return true;
		
		if(line.startsWith("//")) return true;
		
		if(line.startsWith("==")) return true;

		return false;
	}
}
