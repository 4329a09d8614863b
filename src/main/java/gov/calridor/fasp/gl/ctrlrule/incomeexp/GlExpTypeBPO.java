/*
 * Service facade implementing IGlExpTypeBPO that passes each call unchanged to the injected
 * GlExpTypeBO. setGlExpTypeBO must run before any other method, or they throw
 * NullPointerException.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import java.util.List;

public class GlExpTypeBPO implements IGlExpTypeBPO {
  GlExpTypeBO glExpTypeBO;
  public GlExpTypeBO getGlExpTypeBO() {
    return glExpTypeBO;
  }
  public void setGlExpTypeBO(GlExpTypeBO glExpTypeBO) {
    this.glExpTypeBO = glExpTypeBO;
  }
  public GlExpTypeBPO() {}
  

	public void createGlExpType(GlExpTypeDTO glExpType){
		  glExpTypeBO.createGlExpType(glExpType);
	};
	
	/**
	 * Inherits the BO's behaviour of throwing when no row has the given itemid.
	 */
	public GlExpTypeDTO findGlExpType(int itemid){
		return glExpTypeBO.findGlExpType(itemid);
	};
	
	public void deleteGlExpType(GlExpTypeDTO glExpType){
		glExpTypeBO.deleteGlExpType(glExpType);
	};
	public List findAllGlExpType(){
		return glExpTypeBO.findAllGlExpType();
	};
	
	
	
}
