// Stand-in for the outside OA system's com.tjhq.hqoa.handler.service.ICommonDocHandler (not
// served): the hook the OA system calls on a document (handlerType "2": may it be deleted?).
package com.tjhq.hqoa.handler.service;

import com.tjhq.hqoa.handler.dto.HandlerResultDto;
import com.tjhq.hqoa.handler.exception.DocHandlerException;

import java.util.Map;

public interface ICommonDocHandler {
	HandlerResultDto execute(String docId, String busiTypeId, String handlerType, Map<String, Object> extendParams)
			throws DocHandlerException;
}
