/*
 * Empty entity bean type that IEntityBeanService takes and returns.
 */
package gov.calridor.fasp2.dic.entitybean.dto;

public class EntityBeanDTO
{

}
