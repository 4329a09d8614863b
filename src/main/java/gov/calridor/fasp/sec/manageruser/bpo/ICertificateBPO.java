/*
 * Process-layer contract for certificate records that mirrors ICertificateBO: list all, fetch by
 * integer id, and create, update and delete of one DTO.
 */
package gov.calridor.fasp.sec.manageruser.bpo;

import gov.calridor.fasp.sec.manageruser.dto.CertificateDTO;

import java.util.List;

public interface ICertificateBPO {

    public List findAllCertificate();

    public CertificateDTO getCertificateByID(int certificateID);

    public CertificateDTO createCertificate(CertificateDTO certificateDTO);

    public CertificateDTO updateCertificate(CertificateDTO certificateDTO);

    public void deleteCertificate(CertificateDTO certificateDTO);
}
