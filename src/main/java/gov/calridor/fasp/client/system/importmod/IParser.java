/*
 * Parser contract used by Importer. The stream form of doParse turns file content into row maps,
 * the DTO form prepares rows and returns a batch number, and doParseNoInsert returns the prepared
 * rows.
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

/**
 *<PRE> 
 *功能： 解析指标和模板列 转成表字段list列表。
 *</PRE>  
 */

public interface IParser {
    /**
     * The map supplies column definitions and template items, which ExcelParser reads under the
     * keys columns and importformatitemlist.
     */
    List doParse(InputStream inputStream,final Map tableColumnMap) throws AppException;
    
    long doParse(ImportFormatDTO importFormatDTO,
                        final List importList, final List arrColumn) throws AppException,
            DataAccessResourceFailureException, HibernateException, IllegalStateException,
            SQLException, IOException;
    
    List doParseNoInsert(ImportFormatDTO importFormatDTO,
    		final List importList, final List arrColumn) throws AppException,
    		DataAccessResourceFailureException, HibernateException, IllegalStateException,
    		SQLException, IOException;
}
