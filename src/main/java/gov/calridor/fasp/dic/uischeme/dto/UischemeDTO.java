/*
 * Concrete UI scheme type queried by UischemeDAO's HQL.
 */
package gov.calridor.fasp.dic.uischeme.dto;

public class UischemeDTO extends AbstractUischemeDTO
{
  private static final long serialVersionUID = -834680854238571200L;
}
