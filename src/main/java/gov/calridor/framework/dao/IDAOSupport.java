/*
 * Declares the common data-access contract: query methods that return lists, plus create, update
 * and delete for single objects or for whole collections.
 */
package gov.calridor.framework.dao;

import java.util.Collection;
import java.util.List;

/**
 * <p>Description: 所有的dao都要继承自这个接口</p>
 *
 */





public interface IDAOSupport {
  List find(String query);

  List find(String query, Object value);

  List find(String query, Object[] values);

  void create(Object obj);

  void delete(Object obj);

  void update(Object obj);



  void deleteAll(Collection collects);

  void updateAll(Collection collects);

  List findAll();

  void createAll(Collection collects);
}
