package com.zenmelin.framework.dto;

/**
 * The framework's name for the paging DTO; all members are in
 * gov.calridor.framework.util.PaginationDTO.
 */
public class PaginationDTO extends gov.calridor.framework.util.PaginationDTO {

	private static final long serialVersionUID = 1L;
}
