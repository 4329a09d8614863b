/*
 * Service facade implementing IGlExpColumnBPO. Each method hands its call to the injected
 * GlExpColumnBO, which passes it to its DAO, giving the chain BPO, BO, DAO.
 */
package gov.calridor.fasp.gl.ctrlrule.incomeexp;

import java.util.List;

public class GlExpColumnBPO implements IGlExpColumnBPO {
  /**
   * Must be set through setGlExpColumnBO before any call, or the delegating methods throw
   * NullPointerException.
   */
  GlExpColumnBO glExpColumnBO;
  public GlExpColumnBO getGlExpColumnBO() {
    return glExpColumnBO;
  }

  public void setGlExpColumnBO(GlExpColumnBO glExpColumnBO) {
    this.glExpColumnBO = glExpColumnBO;
  }

  public GlExpColumnBPO() {
  }

	public List findAllGlExpColumn(){
		return glExpColumnBO.findAllGlExpColumn();
	};

/**
 * Returns only the rows for one expense type id; findAllGlExpColumn returns them unfiltered.
 */
public List findGlExpColumn(int exptypeid){
	return glExpColumnBO.findGlExpColumn(exptypeid);
};
/**
  *业务含义：将收入或支出类别到后台
  */
public void saveExpColumn(GlExpColumnDTO config){
  glExpColumnBO.saveExpColumn(config);
};
/**
  *业务含义：修改收入或支出类别
  */
public  void updateExpColumn(GlExpColumnDTO config)
{
  glExpColumnBO.updateExpColumn(config);
};
/**
  *业务含义：删除收入或支出类别
  */
public void deleteExpColumn(String columncode){
  glExpColumnBO.deleteExpColumn(columncode);
};
}
