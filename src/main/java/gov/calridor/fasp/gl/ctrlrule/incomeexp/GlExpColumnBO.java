/*
 * Business layer for expense column settings that forwards each call unchanged to the injected
 * IGlExpColumnDAO, with no checks or transformation of its own.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import java.util.List;

public class GlExpColumnBO {
  /**
   * Set by setter injection. Every method dereferences it, so calling any of them before
   * setGlExpColumnDAO throws NullPointerException.
   */
  IGlExpColumnDAO glExpColumnDAO;
  public IGlExpColumnDAO getGlExpColumnDAO() {
    return glExpColumnDAO;
  }

  public void setGlExpColumnDAO(IGlExpColumnDAO glExpColumnDAO) {
    this.glExpColumnDAO = glExpColumnDAO;
  }

  public GlExpColumnBO() {
  }

	public List findAllGlExpColumn(){
		return glExpColumnDAO.findAllGlExpColumn();
	}

public List findGlExpColumn(int exptypeid){

	return glExpColumnDAO.findGlExpColumn(exptypeid);
};
public void saveExpColumn(GlExpColumnDTO config){
	glExpColumnDAO.saveExpColumn(config);
};
public  void updateExpColumn(GlExpColumnDTO config)
{
  glExpColumnDAO.updateExpColumn(config);
};
public void deleteExpColumn(String columncode){
	glExpColumnDAO.deleteExpColumn(columncode);
};

}
