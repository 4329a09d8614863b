package gov.calridor.fasp2.dicnorm.dto;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 代码对象实体类.
 * @代码对象 ：数据集的下一级.
 * @标准化 ：所有.
 * @说明 ：代码对象的DTO.
 */

public class DicRangeDTO extends DicDTO {
	/**
	 * Adds no fields. It is a distinct type for code objects that sit one level below a data set.
	 */
	private static final long serialVersionUID = -1074340307063651561L;
	private static Log logger = LogFactory.getLog(DicRangeDTO.class);
	
}
