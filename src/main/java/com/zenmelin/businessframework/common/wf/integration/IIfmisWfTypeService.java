package com.zenmelin.businessframework.common.wf.integration;

import gov.calridor.fasp.AppException;

import java.util.List;
import java.util.Map;

/** Supplies the voucher-type tree (app types and their voucher types) that workflows are defined for. */
public interface IIfmisWfTypeService {
	List<Map<String, Object>> findIfmisWfType() throws AppException;
}
