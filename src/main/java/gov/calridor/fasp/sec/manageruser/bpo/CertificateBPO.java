/*
 * Process layer for certificate records that forwards each call unchanged to an injected
 * ICertificateBO, which forwards it to the DAO. Return values and failures pass straight back to
 * the caller.
 */
package gov.calridor.fasp.sec.manageruser.bpo;

import gov.calridor.fasp.sec.manageruser.bo.ICertificateBO;
import gov.calridor.fasp.sec.manageruser.dto.CertificateDTO;

import java.util.List;

public class CertificateBPO implements ICertificateBPO {

    /**
     * Null until setCertificateBO runs, so calls made before that throw NullPointerException.
     */
    private ICertificateBO certificateBO;

    public ICertificateBO getCertificateBO() {
        return certificateBO;
    }

    public void setCertificateBO(ICertificateBO certificateBO) {
        this.certificateBO = certificateBO;
    }

    /**
     * The list comes back in whatever order the lower layers produce it.
     */
    public List findAllCertificate() {
        return certificateBO.findAllCertificate();
    }

    public CertificateDTO getCertificateByID(int certificateID){
        return certificateBO.getCertificateByID(certificateID);
    }

    public CertificateDTO createCertificate(CertificateDTO certificateDTO) {
        return certificateBO.createCertificate(certificateDTO);
    }

    public CertificateDTO updateCertificate(CertificateDTO certificateDTO) {
        return certificateBO.updateCertificate(certificateDTO);
    }

    public void deleteCertificate(CertificateDTO certificateDTO) {
        certificateBO.deleteCertificate(certificateDTO);
    }
}
