/*
 * Contract for reading, replacing and deleting page rules grouped by url, and for building the
 * preset toolbar buttons for a rule screen type; every method may raise AppException.
 */
package gov.calridor.fasp2.pa.rule.service;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.busfw.ui.dto.UIconfigDTO;
import gov.calridor.fasp2.pa.rule.PaRuleType;
import gov.calridor.fasp2.pa.rule.dto.PaRuleDTO;

import java.util.List;

public interface IPaRuleService {
    
    public List<PaRuleDTO> findPaRuleByurl(String url)throws AppException;
    
    /**
     * Looks a rule up by its id within the rules stored for url.
     */
    public PaRuleDTO findPaRuleByID(String url,String id)throws AppException;
    
    public void savePaRule(List<PaRuleDTO> dtos)throws AppException;
    
    public void deletePaRule(String url)throws AppException;
    
	public List<UIconfigDTO>  getBaseButtonconfigByRule(PaRuleType root,String classname)throws AppException;
}
