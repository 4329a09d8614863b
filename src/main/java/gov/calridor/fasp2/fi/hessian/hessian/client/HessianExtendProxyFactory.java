package gov.calridor.fasp2.fi.hessian.hessian.client;

/**
 * Hessian client for the partner platform's dictionary and user services, whose interfaces
 * overload method names: calls name the method with its argument count.
 */
public class HessianExtendProxyFactory extends HessianProxyFactory {

	public HessianExtendProxyFactory() {
		setOverloadEnabled(true);
	}
}
