/*
 * Joins the voucher and control accessor contracts into one type, which GLCommonDTO implements.
 */
package gov.calridor.fasp2.gl.dto;

public interface IGLCommonDTO extends IVoucherDTO, IGLCtrlDTO {

}
