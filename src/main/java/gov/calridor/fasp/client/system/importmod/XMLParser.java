/*
 * Implements IParser for XML input without reading any argument: the list methods return null and
 * the batch method returns zero.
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

public class XMLParser implements IParser {
    
    /**
     * Callers get null, not an empty list, so they must check before iterating.
     */
    @Override
    public List doParse(InputStream inputStream, Map tableColumnMap) throws AppException {
        return null;
    }
    
    /**
     * Returns zero as the batch number, and no rows are stamped or stored.
     */
    @Override
    public long doParse(ImportFormatDTO importFormatDTO, List importList, List arrColumn) throws AppException,
            DataAccessResourceFailureException, HibernateException, IllegalStateException, SQLException, IOException {
        return 0;
    }
    
    @Override
    public List doParseNoInsert(ImportFormatDTO importFormatDTO, List importList, List arrColumn) throws AppException,
            DataAccessResourceFailureException, HibernateException, IllegalStateException, SQLException, IOException {
        return null;
    }

}
