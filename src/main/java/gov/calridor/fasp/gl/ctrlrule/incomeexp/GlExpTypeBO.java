/*
 * Business layer for expense types that forwards create, find, delete and list calls to the
 * injected IGlExpTypeDAO. Its only logic of its own is unwrapping the single row in findGlExpType.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import java.util.ArrayList;
import java.util.List;

public class GlExpTypeBO {
  IGlExpTypeDAO glExpTypeDAO;
  public IGlExpTypeDAO getGlExpTypeDAO() {
    return glExpTypeDAO;
  }

  public void setGlExpTypeDAO(IGlExpTypeDAO glExpTypeDAO) {
    this.glExpTypeDAO = glExpTypeDAO;
  }

  public GlExpTypeBO() {
  }

public void createGlExpType(GlExpTypeDTO glExpType){
	  glExpTypeDAO.createGlExpType(glExpType);
};
/**
 * Returns the first DTO of the DAO's list. If no row has that itemid, get(0) throws
 * IndexOutOfBoundsException rather than returning null. If several rows match, the rest are
 * dropped.
 */
public GlExpTypeDTO findGlExpType(int itemid){
	List list =new ArrayList();
	list =glExpTypeDAO.findGlExpType(itemid);
	return (GlExpTypeDTO)list.get(0);
};
public void deleteGlExpType(GlExpTypeDTO glExpType){
	glExpTypeDAO.deleteGlExpType(glExpType);
};
  
public List findAllGlExpType(){
	return glExpTypeDAO.findAllGlExpType();
};
}
