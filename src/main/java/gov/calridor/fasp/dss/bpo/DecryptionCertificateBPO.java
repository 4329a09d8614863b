/*
 * Exposes decryption-certificate operations by forwarding each call unchanged to an injected
 * IDecryptionCertificateBO and returning whatever it returns. The BO reference is the only state.
 * Each method reads it at call time, so replacing it through the setter redirects all later calls.
 * Finds return lists, saves and updates return a map, and deletes return nothing.
 */
package gov.calridor.fasp.dss.bpo;

import gov.calridor.fasp.dss.bo.IDecryptionCertificateBO;

import java.util.List;
import java.util.Map;

public class DecryptionCertificateBPO
{
  //Сервис для работы с сертификатами дешифрации
  private IDecryptionCertificateBO decryptionCertificateBO;
  public IDecryptionCertificateBO getDecryptionCertificateBO(){ return decryptionCertificateBO;};
  public void setDecryptionCertificateBO( IDecryptionCertificateBO decryptionCertificateBO ){ this.decryptionCertificateBO = decryptionCertificateBO; }

  public List findCertificateByType(String type)
  { return decryptionCertificateBO.findCertificateByType(type);	}

  public List findClientIpBySubId(String subid)
  { return decryptionCertificateBO.findClientIpBySubId(subid);	}

  /**
   * Both arguments are passed through as given, and any filtering on them is left to the BO.
   */
  public List findXCertificateBySubId(String type, String subid)
  { return decryptionCertificateBO.findXCertificateBySubId(type,subid);	}
  
  public List findCertificatedetailsByType(String type, String subid)
  { return decryptionCertificateBO.findCertificatedetailsByType(type,subid);	}


  /**
   * Returns the BO's map rather than paramMap itself, so callers should read results such as a
   * generated id from the return value.
   */
  public Map saveCertificate(Map paramMap)
  { return decryptionCertificateBO.saveCertificate(paramMap);	}

  public Map saveClientIp(Map paramMap)
  { return decryptionCertificateBO.saveClientIp(paramMap);	}

  public Map saveXCertificate(Map paramMap)
  { return decryptionCertificateBO.saveXCertificate(paramMap);	}
  
  public Map saveCertificatedetails(Map paramMap)
  { return decryptionCertificateBO.saveCertificatedetails(paramMap);	}


  public Map updateCertificate(Map paramMap)
  { return decryptionCertificateBO.updateCertificate(paramMap);	}

  public Map updateClientIp(Map paramMap)
  { return decryptionCertificateBO.updateClientIp(paramMap);	}

  public Map updateXCertificate(Map paramMap)
  { return decryptionCertificateBO.updateXCertificate(paramMap);	}
  
  public Map updateCertificatedetails(Map paramMap)
  { return decryptionCertificateBO.updateCertificatedetails(paramMap);	}

  /**
   * The id string is handed over as one value, and how it is split into ids is up to the BO.
   */
  public void deleteCertificateById(String IdsStr)
  {decryptionCertificateBO.deleteCertificateById(IdsStr);	}

  public void deleteClientIpById(String IdsStr)
  {decryptionCertificateBO.deleteClientIpById(IdsStr);	}

  public void deleteXCertificateById(String IdsStr)
  {decryptionCertificateBO.deleteXCertificateById(IdsStr);	}
  
  public void deleteCertificatedetailsById(String IdsStr)
  {decryptionCertificateBO.deleteCertificatedetailsById(IdsStr);	}
  
  public List findpublicBycode(String code)
  { return decryptionCertificateBO.findpublicBycode(code);	}

  public Map updatepublicBycode(Map paramMap)
  { return decryptionCertificateBO.updatepublicBycode(paramMap);	}
  
  /**
   * Removes details by their subid rather than by their own row id, unlike
   * deleteCertificatedetailsById above.
   */
  public void deleteCertificatedetailsBySubId(String subIdsStr)
  { decryptionCertificateBO.deleteCertificatedetailsBySubId(subIdsStr);	}
}
