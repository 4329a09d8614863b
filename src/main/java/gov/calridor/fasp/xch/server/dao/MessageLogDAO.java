/*
 * Declares a Spring HibernateDaoSupport subclass that adds no methods of its own.
 */
package gov.calridor.fasp.xch.server.dao;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class MessageLogDAO extends HibernateDaoSupport {

}
