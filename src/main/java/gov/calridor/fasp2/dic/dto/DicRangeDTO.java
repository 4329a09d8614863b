/*
 * Code-table DTO for data elements that adds nothing to DicDTO, so it uses all of its keys and
 * conversions.
 */
package gov.calridor.fasp2.dic.dto;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Description: 数据元码表DTO，暂时与基本DTO无区别。
 */

public class DicRangeDTO extends DicDTO 
{
	private static final long serialVersionUID = -1074340307063651561L;
	private static Log logger = LogFactory.getLog(DicRangeDTO.class);
}
