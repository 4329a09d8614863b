/*
 * Concrete, instantiable form of the abstract statistical-element DTO, adding no fields of its
 * own.
 */
package gov.calridor.fasp.sta.element.dto;

/**
 * <p>Description: (统计元素信息表实体操作类)</p>
 *
 */
public class StaMangeDTO extends AbstractStaManageDTO {

	private static final long serialVersionUID = -6869882047705232133L;
	/**
     * 构造方法
     */
    public StaMangeDTO() {
    }
}
