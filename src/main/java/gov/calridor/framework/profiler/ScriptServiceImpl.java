/*
 * Forwards to the shared ScriptGenerator singleton: starting passes it the client configuration
 * string and enables it, and stopping disables it and returns its generated code.
 */
package gov.calridor.framework.profiler;

import gov.calridor.framework.profiler.script.ScriptGenerator;

/**
 * 脚本录制
 * 
 */
public class ScriptServiceImpl implements ScriptService {

	private ScriptGenerator gen = ScriptGenerator.getInstance();
	
	/**
	 * 开始录制脚本
	 * @param clientXmlFileString 系统配置文件
	 */
	public void startRec(String clientXmlFileString) {
		gen.setClientXmlString(clientXmlFileString);
		gen.enable();
	}	
	/**
	 * 停止录制脚本
	 * @return 脚本代码
	 */
	public String stopRec() {
		gen.disable();
		return gen.getCode();
	}
}
