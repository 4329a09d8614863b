package gov.calridor.fasp.client.system.ui.dto;

/**
 * One column of a detail list setting (T_UIDETAILLISTSET): the same columns as a main list setting.
 */
public class DetailListSetDTO extends MainListSetDTO {

	private static final long serialVersionUID = 1L;
}
