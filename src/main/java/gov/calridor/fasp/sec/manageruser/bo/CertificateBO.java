/*
 * Business layer for certificate records that forwards each call unchanged to an injected
 * ICertificateDAO, so results, ordering and failures all come from the DAO.
 */
package gov.calridor.fasp.sec.manageruser.bo;

import gov.calridor.fasp.sec.manageruser.dao.ICertificateDAO;
import gov.calridor.fasp.sec.manageruser.dto.CertificateDTO;

import java.util.List;

public class CertificateBO implements ICertificateBO {

    /**
     * Must be set through setCertificateDAO before any call. While it is null, every method throws
     * NullPointerException.
     */
    private ICertificateDAO certificateDAO;

    public ICertificateDAO getCertificateDAO() {
        return certificateDAO;
    }

    public void setCertificateDAO(ICertificateDAO certificateDAO) {
        this.certificateDAO = certificateDAO;
    }

    /**
     * Returns the DAO's full list, with no filtering or paging added here.
     */
    public List findAllCertificate() {
        return certificateDAO.findAllCertificate();
    }

    public CertificateDTO getCertificateByID(int certificateID){

        return certificateDAO.getCertificateByID(certificateID);
    }

    public CertificateDTO createCertificate(CertificateDTO certificateDTO) {
        return certificateDAO.createCertificate(certificateDTO);
    }

    public CertificateDTO updateCertificate(CertificateDTO certificateDTO) {
        return certificateDAO.updateCertificate(certificateDTO);
    }

    public void deleteCertificate(CertificateDTO certificateDTO) {
        certificateDAO.deleteCertificate(certificateDTO);
    }
}
