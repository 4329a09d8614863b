package gov.calridor.fasp2.fw.dto.readonly.exception;

/**
 * 
 * 异常
 *
 */
public class ReadOnlyException extends RuntimeException{

}
