package gov.calridor.framework.jms;

/**
 * 定义一个为开发者提供的生命周期管理的最小接口
 * @see SimpleMessageListenerContainer
 */
public interface Lifecycle {

	/**
	 * 启动组件
	 * <p>多次调用该过程没有效果，如果组件已经启动
	 */
	void start();

	/**
	 * 停止组件
	 * <p>多次调用该过程没有效果，如果组件已经被停止
	 */
	void stop();

	/**
	 * 检测组件是否处于运行状态
	 * @return <code>true</code>如果组件已经被启动调用 {@link #start()}，它还没有被停止调用 {@link #stop()}
	 * 否则<code>false</code>，这也包括了开始和结束阶段的组件
	 */
	boolean isRunning();

}
