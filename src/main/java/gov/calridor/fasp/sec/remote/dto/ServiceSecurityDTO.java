/*
 * Links one remote service to one menu entry. RemoteDAO.updateRemoteService deletes and re-saves
 * these entries, calling setRemoteservice first so each entry refers to its owning service.
 */
package gov.calridor.fasp.sec.remote.dto;

import gov.calridor.fasp.ca.menu.MenuDTO;

/**
 * Service security object for remote service access control
 * 
 * 
 ******************************************************************************
 */
public class ServiceSecurityDTO {
  private int id;
  private RemoteServiceDTO remoteservice;
  private MenuDTO menu;

  public int getId() {
    return id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public RemoteServiceDTO getRemoteservice() {
    return remoteservice;
  }

  public void setRemoteservice(RemoteServiceDTO remoteservice) {
    this.remoteservice = remoteservice;
  }

  public MenuDTO getMenu() {
    return menu;
  }

  public void setMenu(MenuDTO menu) {
    this.menu = menu;
  }

}
