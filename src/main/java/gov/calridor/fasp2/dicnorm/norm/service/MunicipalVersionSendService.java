/*
 * Declares an empty public class with no fields or methods.
 */
package gov.calridor.fasp2.dicnorm.norm.service;

public class MunicipalVersionSendService {
}
