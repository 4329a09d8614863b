/*
 * Data access for certificate records built on the inherited CommonHibernateDAOSupport calls,
 * where create and update hand back the argument they were given.
 */
package gov.calridor.fasp.sec.manageruser.dao;

import gov.calridor.fasp.sec.manageruser.dto.CertificateDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.List;

public class CertificateDAO extends CommonHibernateDAOSupport implements ICertificateDAO {

    public List findAllCertificate() {
        // The query takes no parameters and sorts by id ascending, so all certificates come back
        // in id order.
        return super.find("from CertificateDTO t order by t.id");
    }

    public CertificateDTO getCertificateByID(int certificateID){
        // Boxes the int id into an Integer key and casts the result to CertificateDTO.
        return (CertificateDTO)super.get(CertificateDTO.class,new Integer(certificateID));
    }

    public CertificateDTO createCertificate(CertificateDTO certificateDTO) {
        super.save(certificateDTO);
        return certificateDTO;
    }

    public CertificateDTO updateCertificate(CertificateDTO certificateDTO) {
        super.update(certificateDTO);
        return certificateDTO;
    }

    public void deleteCertificate(CertificateDTO certificateDTO) {
        super.delete(certificateDTO);
    }

}
