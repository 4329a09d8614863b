package gov.calridor.fasp2.mu.service;

/**
 * 规范定义
 */
public class NormDefinitionService implements INormDefinitionService {

}
