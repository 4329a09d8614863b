package gov.calridor.fasp2.mu.service;

/**
 * 规范控制
 */
public class NormControlService implements INormControlService {

}
