/*
 * Implements IFmElementCodeMappingBPO by passing each call unchanged to the injected
 * FmElementCodeMappingBO. The upper-casing of element codes on save and update, and all other
 * rules, therefore live in the BO. setFmElementCodeMappingBO must be called before any other
 * method, or the call throws NullPointerException.
 */
package gov.calridor.fasp.fm.balanceyearinit;

import java.util.List;

public class FmElementCodeMappingBPO
  implements IFmElementCodeMappingBPO
{
  private FmElementCodeMappingBO fmElementCodeMappingBO;

  public void setFmElementCodeMappingBO(FmElementCodeMappingBO fmElementCodeMappingBO)
  {
    this.fmElementCodeMappingBO = fmElementCodeMappingBO;
  }

  @Override
  public FmElementCodeMappingDTO saveMapping(FmElementCodeMappingDTO mapping) {
    return this.fmElementCodeMappingBO.saveMapping(mapping);
  }

  @Override
  public List saveMappings(List mappings) {
    return this.fmElementCodeMappingBO.saveMappings(mappings);
  }

  @Override
  public FmElementCodeMappingDTO updateMapping(FmElementCodeMappingDTO mapping) {
    return this.fmElementCodeMappingBO.updateMapping(mapping);
  }

  @Override
  public List updateMappings(List mappings) {
    return this.fmElementCodeMappingBO.updateMappings(mappings);
  }

  @Override
  public void deleteMapping(FmElementCodeMappingDTO mapping) {
    this.fmElementCodeMappingBO.deleteMapping(mapping);
  }

  @Override
  public void deleteMappings(List mappings) {
    this.fmElementCodeMappingBO.deleteMappings(mappings);
  }

  @Override
  public List findAllMappings() {
    return this.fmElementCodeMappingBO.findAllMappings();
  }

  @Override
  public FmElementCodeMappingDTO getMapping(int mappingid) {
    return this.fmElementCodeMappingBO.getMapping(mappingid);
  }
}
