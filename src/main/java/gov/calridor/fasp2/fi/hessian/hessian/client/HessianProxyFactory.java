package gov.calridor.fasp2.fi.hessian.hessian.client;

/**
 * Hessian client of the partner platform's remote services: the served Hessian client factory.
 */
public class HessianProxyFactory extends com.caucho.hessian.client.HessianProxyFactory {
}
