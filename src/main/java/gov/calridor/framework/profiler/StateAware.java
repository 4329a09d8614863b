/*
 * Two-state contract for components that can be switched on and off.
 */
package gov.calridor.framework.profiler;

public interface StateAware {
	
	/**
	 * 启用
	 */
	void enable();
	/**
	 * 禁用
	 */
	void disable();

}
