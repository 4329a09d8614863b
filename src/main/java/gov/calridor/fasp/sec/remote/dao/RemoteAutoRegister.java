package gov.calridor.fasp.sec.remote.dao;

import gov.calridor.fasp.sec.remote.dto.RemoteServiceDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.remoting.caucho.HessianServiceExporter;

/**
 * This class scans the spring context for Hessian service exporters, checks
 * which of them are not yet registered, and adds those to the database.
 ******************************************************************************
 */
public class RemoteAutoRegister extends CommonHibernateDAOSupport implements
    ApplicationContextAware {
  private ApplicationContext context;

  protected void initDao() throws Exception {
    String[] serviceNames = context
        .getBeanNamesForType(HessianServiceExporter.class);
    List serviceList = find("from RemoteServiceDTO");
    String[] registeredService;

    registeredService = new String[serviceList.size()];
    for (int i = 0; i < serviceList.size(); i++) {
      String url = ((RemoteServiceDTO) serviceList.get(i)).getUrl();
      registeredService[i] = (url == null) ? "" : url.trim();
    }
    List services = new ArrayList();

    for (int i = 0; i < serviceNames.length; i++) {
      boolean unRegistered = (registeredService.length == 0)
          || binarySearch(registeredService, serviceNames[i]) < 0;
      if (unRegistered) {
        RemoteServiceDTO rsd = new RemoteServiceDTO();
        rsd.setUrl(serviceNames[i]);
        rsd.setName(serviceNames[i]);
        rsd.setServicetype(2);
        services.add(rsd);
      }
    }
    if (services.size() > 0) {
      saveAll(services);
    }

  }

  public void setApplicationContext(ApplicationContext context)
      throws BeansException {
    this.context = context;
  }

  /**
   * 其实用不了二分查找法，因为arr没排序过 改成线性查找
   */
  int binarySearch(String[] arr, String target) {
    for (int i = 0; i < arr.length; i++) {
      if (arr[i].equalsIgnoreCase(target)) {
        return i;
      }
    }
    return -1;
  }


}
