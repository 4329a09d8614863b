/*
 * Reads and writes remote services and their security entries through Hibernate, and copies the
 * urls of servicetype-0 services into the shared GrantDefinitionFactory. The factory must be
 * injected before initDao, which fills it once at start-up. updateRemoteService refills it after
 * each save, and loadSecurity locks on it while clearing and refilling.
 */
package gov.calridor.fasp.sec.remote.dao;

import gov.calridor.fasp.sec.bpo.GrantDefinitionFactory;
import gov.calridor.fasp.sec.remote.dto.RemoteServiceDTO;
import gov.calridor.fasp.sec.remote.dto.ServiceSecurityDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.Iterator;
import java.util.List;

public class RemoteDAO extends CommonHibernateDAOSupport implements
    IRemoteDAO {
  private GrantDefinitionFactory definitions;

  public void setDefinitions(GrantDefinitionFactory definitions) {
    this.definitions = definitions;
  }

  public List findAllRemoteService() {
    
    return this.find("from RemoteServiceDTO order by name");
  }

  public List createRemoteService(List list) {
    saveOrUpdateAll(list);
    return list;
  }

  /**
   * Replaces the security entries of the given services: it collects their ids, deletes their old
   * T_SecServiceSecurity rows, then saves the services. An empty list returns null and leaves the
   * database alone.
   */
  public List updateRemoteService(List list) {
    if (list.size() == 0)
      return null;

    // The leading 0 lets every id be appended as ",id"; ids 3 and 7 give "(0,3,7)".
    String condition = "(0";
    for (int i = 0; i < list.size(); i++) {
      RemoteServiceDTO rsd = (RemoteServiceDTO) list.get(i);
      condition += "," + rsd.getId();
      if (rsd.getSecurityset() != null){
	      Iterator it = rsd.getSecurityset().iterator();
	      while (it.hasNext()) {
	        ServiceSecurityDTO ssd = (ServiceSecurityDTO) it.next();
	        // Points each entry back at its parent service before the save.
	        ssd.setRemoteservice(rsd);
	      }
      }
    }
    condition += ")";

    this.executeUpdate("delete from T_SecServiceSecurity s where s.serviceid in "
        + condition, null);
    saveOrUpdateAll(list);

    loadSecurity();
    return list;
  }

  public void deleteRemoteService(List list) {
    deleteAll(list);
  }

  public List updateSeviceSecurity(List list) {
    saveOrUpdateAll(list);
    return list;
  }

  public List findAllServiceSecurity() {
    return this.find("from ServiceSecurityDTO");
  }

  protected void initDao() {
    loadSecurity();
  }

  public void loadSecurity() {
    // Holding the factory's lock keeps other code that synchronizes on it from seeing the list
    // between the clear and the refill.
    synchronized(definitions){
	    List data = find("from RemoteServiceDTO where servicetype=0");
	    definitions.clearSefeRequestURL();
	    int size = data.size();
	    for (int i = 0; i < size; i++) {
	      RemoteServiceDTO service = (RemoteServiceDTO) data.get(i);
	      String url = service.getUrl();
	      // Null or blank urls are skipped; the rest are stored trimmed and lowercased, so " /Svc
	      // " becomes "/svc".
	      if (url == null || "".equalsIgnoreCase(url.trim())) {
	        continue;
	      }
	      url = url.trim().toLowerCase();
	      definitions.addSefeRequestURL(url);
	    }
    }
  }

  public Object findRemoteServiceById(String id) {
	// Integer.parseInt throws NumberFormatException for a non-numeric id; the result is the List
	// returned by the template query, not a single DTO.
	return getHibernateTemplate().find("from RemoteServiceDTO r where r.id=? " ,Integer.valueOf(Integer.parseInt(id)));
}
}
