/*
 * Business logic for import formats, where each format links a source table and a target table to
 * a voucher type and carries a list of field items. Lookups read formats through the DAO and fill
 * them in with table names and the voucher type through setImportFormat, and with items through
 * ImportFormatItemBO. Create checks every format before the DAO saves the batch. Update loads each
 * stored record, copies the new values onto it and saves it through the same DAO create call.
 * Collaborators are injected by setters and are called without null checks, so each must be set
 * before the methods that use it.
 */
package gov.calridor.fasp.client.system.importmod.format.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.common.ServiceFactory;
import gov.calridor.fasp.client.system.importmod.format.dao.IImportFormatDAO;
import gov.calridor.fasp.client.system.importmod.format.dao.IImportFormatItemDAO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.fasp.client.system.importmod.importlog.bpo.IImportLogBPO;
import gov.calridor.fasp.client.system.importmod.importlog.dto.ImportLogDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.table.bpo.ITableService;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImportFormatBO {

    private IDictionaryService dictionaryService;
	private IImportFormatDAO importFormatDAO;
	/**
	 * Used only by deleteImportFormat, to remove a format's items before the format itself.
	 */
	private IImportFormatItemDAO importFormatitemDAO;
    private ITableService tableService;
    /**
     * Voucher type service, used both to list active voucher types and to resolve a format's
     * voucher type by id.
     */
    private IVoucherTypeBPO voucherType;
	/**
	 * Supplies the item list for a format; it is consulted whenever a format is loaded with its
	 * items and by findImportFormat.
	 */
	private ImportFormatItemBO importFormatItemBO;
	
	public void setVoucherType(IVoucherTypeBPO voucherType)
	{
		this.voucherType = voucherType;
	}
	public void setDictionaryService(IDictionaryService dictionaryService) {
		this.dictionaryService = dictionaryService;
	}
	public void setTableService(ITableService tableService) {
		this.tableService = tableService;
	}
	public void setImportFormatDAO(IImportFormatDAO importFormatDAO) {
		this.importFormatDAO = importFormatDAO;
	}

    /**根据业务表的名称 找到相应的数据库字段
     * @param importFormat
     * @return 业务表中的所有字段List
     * @throws AppException
     */
    public List findColumnsByTableCode(ImportFormatDTO importFormat) throws AppException {
        List columns = dictionaryService.findColumnByTableCode(importFormat.getFromtablecode());

        List rtnColumns = new ArrayList();
        Iterator it = columns.iterator();
        while (it.hasNext()) {
            ColumnDTO column = (ColumnDTO) it.next();
            // Only columns whose used flag is exactly 1 are kept, so a column with used 0 never
            // reaches the caller.
            if (column.getUsed() == 1) {
                rtnColumns.add(column);
            }
        }
        return rtnColumns;
    }

    /**查询交易凭证 状态为1的对
     * @return 查询交易凭证 状态为1的所有对象
     * @throws AppException
     */
    public List findVchTypeList() throws AppException {
        // The filter is passed as raw text using the alias c, so only voucher types with status 1
        // come back.
        return voucherType.findVchTypeList(" where c.status=1 ");

    }

    public List findAllOperationTable() throws AppException {
        // Resolves the numeric id of the BUSTABLE alias in the TABLECLASS dictionary, then keeps
        // only tables of that class whose tabletype is 1.
        int tableClassID=dictionaryService.getIDByAlias("TABLECLASS","BUSTABLE");
        List allTableService = dictionaryService.findTableByTableClass(tableClassID);
        List physTableList = new ArrayList();
        for (Iterator it = allTableService.iterator(); it.hasNext();) {
            TableDTO tabledto = (TableDTO) it.next();
            if (tabledto.getTabletype() == 1) {
                physTableList.add(tabledto);
            }
        }
        return physTableList;
    }

    //根据主键 查询业务导入格式
    public ImportFormatDTO findImportFormatByPK(long billid) throws AppException {
        ImportFormatDTO importFormat=importFormatDAO.findImportFormatByPK(billid);
        // The return value is ignored here, so items are loaded even if the source table could not
        // be resolved.
        setImportFormat(importFormat);
        setImportFormatItems(importFormat);
        return importFormat;
    }

    /**查询所有的 业务导入格式
     * @return 所有的对象List
     * @throws AppException
     */
    public List findImportFormats() throws AppException {
        List arr = importFormatDAO.findImportFormats();
        List importFormatList = new ArrayList();
        IImportLogBPO importLogBPO=ServiceFactory.getImportLogBPO();
        
        // One log object is reused for every failure; only its message text is reset before each
        // insert.
        ImportLogDTO importLogDTO=new ImportLogDTO();
        for (int i = 0; i < arr.size(); ++i) {
        	
            ImportFormatDTO im = (ImportFormatDTO) arr.get(i);
            // A null result means the source table lookup failed; that format is logged and left
            // out, so the returned list can be shorter than the DAO's list.
            if (setImportFormat(im) == null)
            {
            	importLogDTO.setIlog(im.getFromtablecode()+"此表不存在!");
            	importLogBPO.insertImportLog(importLogDTO);
            	
            }
            else
            {
            	setImportFormatItems(im);
            	importFormatList.add(im);
            }            

        }

        return importFormatList;
    }

    //创建业务导入格式
    public List createImportFormat(List importformats) throws AppException {
        for (Iterator iter = importformats.iterator(); iter.hasNext();) {
            ImportFormatDTO importformat = (ImportFormatDTO) iter.next();
            // Every format is checked before any is saved, so one invalid entry rejects the whole
            // batch.
            checkImportFormat(importformat);
        }
        return importFormatDAO.createImportFormat(importformats);
    }

    /**
     * Checks run in a fixed order and the first missing value raises its own code; a voucher type
     * id of 0 counts as missing, while an empty name passes the null test.
     */
    private void checkImportFormat(ImportFormatDTO importformat) throws AppException {
        if (importformat.getName() == null) {
            throw new AppException("20001", "请输入格式名称！", " ", "name");
        } else if (importformat.getTovchtypeid() == 0) {
            throw new AppException("20007", "请输入交易凭证！", " ", "tovchtypeid");
        } else if (importformat.getTotablecode() == null) {
            throw new AppException("20002", "请输入数据库业务表！", " ", "totablecode");
        } else if (importformat.getFromtablecode() == null) {
            throw new AppException("20003", "请输入数据库来源表！", " ", "fromtablecode");
        } else if (importformat.getType() == null) {
            throw new AppException("20004", "请输入导入数据文件类型！", " ", "type");
        }
        else
        {
        	// Names must be unique across all stored formats; a stored record with the same billid
        	// is skipped. Example: saving billid 5 named "A" while billid 7 is named "A" throws
        	// 20008, but if only billid 5 holds "A" it passes.
        	List allImportFormat=importFormatDAO.findImportFormats();
        	Iterator it = allImportFormat.iterator();
        	while(it.hasNext())
        	{
        		ImportFormatDTO item=(ImportFormatDTO)it.next();
        		if(item.getBillid()==importformat.getBillid())
        			continue;
        		if(item.getName().equals(importformat.getName()))
        			throw new AppException("20008", "格式名不能重复！", " ", "name");
        	}
        }
    }

    //删除业务导入格式
    public void deleteImportFormat(List importformats) throws AppException {
        // Each format's items are deleted from its own items list first, then all formats are
        // deleted in one DAO call.
        for (int i = 0; i < importformats.size(); i++) {
            ImportFormatDTO importformatdto = (ImportFormatDTO) importformats.get(i);
            importFormatitemDAO.deleteImportFormatItems(importformatdto.getItems());
        }
        importFormatDAO.deleteImportFormat(importformats);
    }

    /**修改业务导入格式
     * @param importformats
     * @return
     * @throws AppException
     */
    public List updateImportFormat(List importformats) throws AppException {
        List oldImportFormats = new ArrayList();
        for (Iterator it = importformats.iterator(); it.hasNext();) {
            ImportFormatDTO newImp = (ImportFormatDTO) it.next();
            // Each incoming format is matched to its stored record by billid and copyTo moves the
            // new values onto that record.
            ImportFormatDTO oldImp = importFormatDAO.findImportFormatByPK(newImp.getBillid());
            if (oldImp != null) {
                newImp.copyTo(oldImp);
            }
            // When no stored record is found, null is still added at that position.
            oldImportFormats.add(oldImp);
        }

        // Saving goes through the same DAO method used for creation, and checkImportFormat is not
        // run on this path.
        return importFormatDAO.createImportFormat(oldImportFormats);
    }

    /**根据交易凭证的类型 name  key  找到相应的业务导入格式
     * @param vchtypeid
     * @param vchtypeflag
     * @return
     * @throws AppException
     */
    public ImportFormatDTO findImportFormatByVchTypeID(int vchtypeid, String vchtypeflag) throws AppException {
        // The DAO may return several formats; the first one with state 1 gets its items and is
        // returned. Example: states [0, 1, 1] yield the second. An empty or null list, or one with
        // no state 1, gives null.
        List arr = importFormatDAO.findImportFormatByVchTypeID(vchtypeid, vchtypeflag);
        if (arr == null || arr.isEmpty())
            return null;
        for (Iterator it = arr.iterator(); it.hasNext();) {
            ImportFormatDTO importformat = (ImportFormatDTO) it.next();
            if(importformat.getState()==1)
            {
                setImportFormatItems(importformat);
                return importformat;
            }

        }
        return null;
    }

    /**
     * Replaces whatever items the format held with the list from ImportFormatItemBO.
     */
    private void setImportFormatItems(ImportFormatDTO importformat) throws AppException {
        importformat.setItems(importFormatItemBO.findImportFormatItemByFormat(importformat));
    }

    /**根据业务导入格式对象查询 对应的相关字段项和所有字段项
     * @param importformat
     * @return
     * @throws AppException
     */
    public Map findImportFormat(ImportFormatDTO importformat) throws AppException {
        // Builds a map with four keys: all source columns, the columns matched to items, the
        // source table, and the item list.
        TableDTO table = tableService.findTableByCode(importformat.getFromtablecode());
        List arrColumn = dictionaryService.findColumnByTableCode(importformat.getFromtablecode());
        List importformatitemList = importFormatItemBO.findImportFormatItemByFormat(importformat);
        //存放对的业务导入字段对象
        List arrReturn = new ArrayList();
        HashMap hmRecord = new HashMap();
        // For each item, every column whose columnid equals the item's fieldid is added in item
        // order. Its code is lowercased on the same object, so the list under arrColumn shows the
        // change too. Example: fieldid 12 with column 12 coded "AMT" appears as "amt" in both
        // lists.
        for (int i = 0; i < importformatitemList.size(); i++) {
            ImportFormatItemDTO item = (ImportFormatItemDTO) importformatitemList.get(i);
            for (Iterator it = arrColumn.iterator(); it.hasNext();) {
                ColumnDTO colu = (ColumnDTO) it.next();
                //字段名称的对应关系 业务导入字段项的字段名称 对应 字典字段项中的columnid
                if (item.getFieldid() == colu.getColumnid()) {
                    colu.setColumncode(colu.getColumncode().toLowerCase());
                    arrReturn.add(colu);
                }
            }
        }

        hmRecord.put("arrColumn", arrColumn);
        hmRecord.put("columns", arrReturn);
        hmRecord.put("table", table);
        hmRecord.put("importformatitemlist", importformatitemList);
        return hmRecord;
    }

//	set通过交易凭证

    private ImportFormatDTO setImportFormat(ImportFormatDTO importFormat) throws AppException {
    	try{
        TableDTO table = tableService.findTableByCode(importFormat.getFromtablecode());
        importFormat.setFromtablename(table.getName());
    	}catch(Exception e)
    	{
    		return null;
    	}
        TableDTO table = tableService.findTableByCode(importFormat.getTotablecode());
        importFormat.setTotablename(table.getName());
        VoucherTypeDTO vch = voucherType.findVchTypeByID(importFormat.getTovchtypeid() + "");
        importFormat.setVchtypename(vch.getName());
        importFormat.setVchtypedto(vch);
        return importFormat;
    }
    public void setImportFormatitemDAO(IImportFormatItemDAO importFormatitemDAO) {
        this.importFormatitemDAO = importFormatitemDAO;
    }
    public void setImportFormatItemBO(ImportFormatItemBO importFormatItemBO) {
        this.importFormatItemBO = importFormatItemBO;
    }


}
