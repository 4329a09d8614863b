/*
 * Contract for the UI scheme store: list, create, update and delete scheme rows, look them up by
 * table code, and list edit controls.
 */
package gov.calridor.fasp.dic.uischeme.dao;

import java.util.List;

public interface IUischemeDAO
{

  public abstract List findAllUischeme();

  public abstract List createUischeme(List paramList);

  public abstract List updateUischeme(List paramList);

  public abstract List deleteUischeme(List paramList);

  public abstract List findUischemeByTableCode(String paramString);
  
  public abstract List findAllEditControl();

}
