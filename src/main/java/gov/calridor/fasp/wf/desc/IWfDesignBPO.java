/*
 * Loads a workflow design by id and saves a design, returning the saved DTO.
 */
package gov.calridor.fasp.wf.desc;

import gov.calridor.fasp.AppException;

public interface IWfDesignBPO {
    WfDesignDTO findWfDesign(int wfdesignid) throws AppException;

    WfDesignDTO saveWfDesign(WfDesignDTO dto) throws AppException;
}
