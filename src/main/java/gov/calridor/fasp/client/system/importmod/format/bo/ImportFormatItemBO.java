/*
 * Loads, validates and saves the item rows of an import format. Each item pairs a column number in
 * the import file (columnname) with a field id of the format's source table. Reads join items to
 * dictionary columns in memory. Create and update both validate every item and then save the list
 * through the DAO's create call. Validation reads the item's sibling rows from the DAO, so it
 * checks against stored rows, not against other items in the same list.
 */
package gov.calridor.fasp.client.system.importmod.format.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.dao.IImportFormatItemDAO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;

import java.util.Iterator;
import java.util.List;

public class ImportFormatItemBO {
    private IImportFormatItemDAO importFormatItemDAO;
    private IDictionaryService dictionaryService;
	public void setImportFormatItemDAO(IImportFormatItemDAO importFormatItemDAO) {
		this.importFormatItemDAO = importFormatItemDAO;
	}


    /**查询出业务导入格式的字段项 并付予字段项列名称 和业务字段
     * @param importformat
     * @return 业务字段的list
     * @throws AppException
     */
    public List findImportFormatItemByFormat(ImportFormatDTO importformat) throws AppException {
        // Items are loaded by the format's billid, and columns come from the format's source
        // table.
        List importformatitemList = importFormatItemDAO.findImportFormatItemByFormat(importformat.getBillid());
        List columnList = dictionaryService.findColumnByTableCode(importformat.getFromtablecode()); //业务字段
        for (int i = 0; i < importformatitemList.size(); ++i) {
            ImportFormatItemDTO importFormatItem = (ImportFormatItemDTO) importformatitemList.get(i);
            for (int j = 0; j < columnList.size(); ++j) {
                ColumnDTO column = (ColumnDTO) columnList.get(j);
                // The item whose fieldid equals a columnid gets that ColumnDTO; an item with no
                // match keeps whatever columndto it already had.
                if (importFormatItem.getFieldid() == column.getColumnid()) {
                    importFormatItem.setColumndto(column);
                }
            }
        }
        return importformatitemList;
    }

    //创建业务导入字段 集合 importformatitems
    public List createImportFormatItems(List importformatitems) throws AppException
    {
    	// All items are checked before the DAO is called, so one bad item stops the whole save.
    	for (Iterator it = importformatitems.iterator(); it.hasNext();) {
    		ImportFormatItemDTO item=(ImportFormatItemDTO)it.next();
    		checkImportFormatItem(item);
    	}
        return importFormatItemDAO.createImportFormatItems(importformatitems);
    }

    //删除业务导入字段的集合 importformatitems
    public void deleteImportFormatItems(List importformatitems) throws AppException
    {
    	// Items are deleted without any checks.
    	importFormatItemDAO.deleteImportFormatItems(importformatitems);
    }

    //修改业务导入字段项 importformatitemsm
    public List updateImportFormatItems(List importformatitems) throws AppException
    {
    	for (Iterator it = importformatitems.iterator(); it.hasNext();) {
    		ImportFormatItemDTO item=(ImportFormatItemDTO)it.next();
            checkImportFormatItem(item);
    	}
        return importFormatItemDAO.createImportFormatItems(importformatitems);
    }

    private void checkImportFormatItem(ImportFormatItemDTO importformatitem) throws AppException
    {
    	// Zero means the column number or field id was not entered.
    	if (importformatitem.getColumnname() == 0) {
            throw new AppException("20006", "列号不能为空！", " ", "columnname");
        }
    	if (importformatitem.getFieldid() == 0) {
            throw new AppException("20008", "字段名称不能为空！", " ", "fieldid");
        }
    	// Compares against stored items of the same format, skipping the item's own billid so
    	// updates pass. For example, with stored items (column 1, field 10) and (column 2, field
    	// 11), a new item (column 3, field 10) throws 20010.
    	List arrItems=importFormatItemDAO.findImportFormatItemByFormat(importformatitem.getFormatid());


    	for (Iterator it = arrItems.iterator(); it.hasNext();) {
    		ImportFormatItemDTO item=(ImportFormatItemDTO)it.next();
    		if(item.getBillid()==importformatitem.getBillid())
    			continue;
    		if(item.getColumnname()==importformatitem.getColumnname())
    			throw new AppException("20009", "列名不能重复！", " ", "columnname");
    		if(item.getFieldid()==importformatitem.getFieldid())
    			throw new AppException("20010", "字段名不能重复！", " ", "fieldid");
    	}

    }
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}



}
