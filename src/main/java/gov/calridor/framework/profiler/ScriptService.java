package gov.calridor.framework.profiler;

/**
 * 脚本录制
 * 
 */
public interface ScriptService {

	/**
	 * 开始录制脚本
	 * @param clientXmlString 系统配置文件
	 */
	void startRec(String clientXmlString);
	
	/**
	 * 停止录制脚本，并返回脚本代码
	 * @return 脚本代码
	 */
	String stopRec();
	
}
