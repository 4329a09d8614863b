/*
 * Declares the operations ImportDAO implements for import data: running update, batch and delete
 * SQL, reading staging tables whole, by condition, by batch number or by voucher type and creator,
 * fetching sequence values, and resolving codes to element IDs.
 */
package gov.calridor.fasp.client.system.importmod.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;

import java.util.List;

public interface IImportDAO {


    public Object updateImport(final String sql, final TableDTO tableDTO, List columnList, List importList);
    
    /**
     * ImportDAO resolves value through the column's source element and returns 0 whenever nothing
     * can be resolved.
     */
    public long checkElement(final ColumnDTO vo, final String value) throws AppException;
    
    public Object updateImportForBatch(final String sql);
    
    public void deleteImport(final String sql);
    
    public List findImport(final String tableName);

    public List findAllByCondition(String tableName, String query);
    
    public int getSequence(final String tableName);
    
    public List findImportByVchtypeIdAndCreater( ImportFormatDTO importFormatDTO , int creater,List arrColumn);
    
    public List findImportByBatch( ImportFormatDTO importFormatDTO , int batchno);
    
    public List findImportForObjListByBatch(final ImportFormatDTO importFormatDTO,final int batchno);
}
