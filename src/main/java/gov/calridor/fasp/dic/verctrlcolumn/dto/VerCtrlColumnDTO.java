package gov.calridor.fasp.dic.verctrlcolumn.dto;

/**
 * <p>
 * Title: VerCtrlColumnDTO
 * </p>
 * <p>
 * Description: 数据字典管理版本变更字段DTO
 * </p>
 */

public class VerCtrlColumnDTO extends AbstractVerCtrlColumnDTO {
	/**
	 * Fixed serial version so serialized instances stay compatible while the fields are unchanged.
	 */
	private static final long serialVersionUID = 8342111075891542900L;

}
