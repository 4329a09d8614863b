/*
 * Log service contract fixed to LogDTO records, adding nothing to ILogService.
 */
package gov.calridor.fasp2.fw.log.remains.service;

import com.zenmelin.framework.log.ILogService;
import com.zenmelin.framework.log.dto.LogDTO;

public interface  IRemainsLogService extends ILogService<LogDTO>{



}
