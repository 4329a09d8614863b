/*
 * A checked exception that holds one object, set once in the constructor and returned unchanged by
 * getCacheContent, possibly null.
 */
package gov.calridor.framework.cache;

/**
 * 表示缓存数据已超过有效期，但此时还是可以从缓存中取出数据，所以在异常里把缓存内容也作为参数传递进来，
 * 调用这个异常的catch代码块将会得到缓存内容。
 */
public final class OverdueException extends Exception {
	private Object cacheContent = null;
	public OverdueException(Object cacheContent) {
		this.cacheContent = cacheContent;
	}
	public Object getCacheContent() {
		return cacheContent;
	}

}
