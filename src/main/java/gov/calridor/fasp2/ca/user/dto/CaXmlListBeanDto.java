/*
 * Adds nothing to XmlListBeanDTO; only the type name differs.
 */
package gov.calridor.fasp2.ca.user.dto;

import com.zenmelin.businessframework.common.xmlimp.dto.XmlListBeanDTO;

public class CaXmlListBeanDto extends XmlListBeanDTO{

}
