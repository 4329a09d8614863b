/*
 * Extends the UI cache contract with storing a list of datatable DTOs under a given key.
 */
package gov.calridor.fasp2.fw.ui.datatable;

import gov.calridor.fasp2.fw.ui.cache.IUICacheInit;
import gov.calridor.fasp2.fw.ui.dto.DatatableDTO;

import java.util.List;

public interface IUIDatatableCacheInit extends IUICacheInit{
    public void addCache(String key, List<DatatableDTO> iconfigDTO) ;
}
