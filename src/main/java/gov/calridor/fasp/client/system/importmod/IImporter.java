/*
 * Import entry points: doParser reads a file stream into row maps, doFileImport prepares rows and
 * returns a batch number, and doFileImportNoinsert returns the prepared rows instead.
 */
package gov.calridor.fasp.client.system.importmod;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.hibernate.HibernateException;
import org.springframework.dao.DataAccessResourceFailureException;

public interface IImporter {
    long doFileImport(ImportFormatDTO importFormatDTO, List importList, List arrColumn)
        throws AppException, DataAccessResourceFailureException,
               HibernateException, IllegalStateException, SQLException,
               IOException;
    
    public List doFileImportNoinsert(ImportFormatDTO importFormatDTO, List importList, List arrColumn)
    throws AppException, DataAccessResourceFailureException,
           HibernateException, IllegalStateException, SQLException,
           IOException;
    
    /**
     * filetype chooses the parser; in Importer, the map may also carry the format DTO under the
     * key importFormatDTO.
     */
    List doParser(InputStream inputStream, final Map tableColumnMap,String filetype) throws AppException;
}
