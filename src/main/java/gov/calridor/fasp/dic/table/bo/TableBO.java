/*
 * Manages the table dictionary stored in T_DICTABLE. Reads go either through ITableDAO and its
 * cache, or through a ListDataSet queried with a where clause or whole SQL. Create, bulk update
 * and delete write through the DAO, record a sync version with DataSyncBO, then refresh the DAO
 * cache, in that order. Deletion first asks ColumnBO whether other data still refers to the
 * tables. validateTables compares dictionary entries with the database, reporting missing physical
 * tables and sync tables without usable GUID columns.
 */
package gov.calridor.fasp.dic.table.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.bo.ColumnBO;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.dataset.bo.ListDataSet;
import gov.calridor.fasp.dic.datasync.bo.DataSyncBO;
import gov.calridor.fasp.dic.elementcode.bo.ElementCodeBO;
import gov.calridor.fasp.dic.table.dao.ITableDAO;
import gov.calridor.fasp.dic.table.dto.ElementColumnInfoDTO;
import gov.calridor.fasp.dic.table.dto.TableDTO;
import gov.calridor.fasp.dic.util.GUIDGenerator;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.dao.DataAccessException;

public class TableBO implements ApplicationContextAware{

	
	
	/**
	 * Set by Spring through setApplicationContext; getDataSet needs it to look up the list data
	 * set bean.
	 */
	ApplicationContext applicationContext = null;
	
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
	
	/**
	 * Fetches the bean from the context on each call; validateTables fetches once and reuses that
	 * instance for all its queries.
	 */
	private ListDataSet getDataSet() {
		return (ListDataSet)applicationContext.getBean("fasp.dic.dataset.listDataSet");
	}

    private ITableDAO tableDAO;
    
    private DataSyncBO dataSyncBO;
    
    private ElementCodeBO elementCodeBO;
    
    private ColumnBO columnBO;
    
    
    public ElementCodeBO getElementCodeBO()
	{
		return elementCodeBO;
	}

	public void setElementCodeBO(ElementCodeBO elementCodeBO)
	{
		this.elementCodeBO = elementCodeBO;
	}

	public ColumnBO getColumnBO()
	{
		return columnBO;
	}

	public void setColumnBO(ColumnBO columnBO)
	{
		this.columnBO = columnBO;
	}

	public ITableDAO getTableDAO() {
        return tableDAO;
    }

    public void setTableDAO(ITableDAO tableDAO) {
        this.tableDAO = tableDAO;
    }

    public List findAllTable() throws AppException {
        return tableDAO.findAllTable();
    }
    
    /**
     * Builds a filter such as tableClass in (1,3) from a comma list like "1, 3". Each part is
     * trimmed and parsed as a long, so a non-numeric part throws AppException instead of reaching
     * the SQL. A null or blank argument leaves the filter empty.
     */
    public List findTableByTableClass(String tableClass) throws AppException
    {
        ListDataSet dataSet = (ListDataSet)DBUtil.getBeanByName("fasp.dic.dataset.listDataSet");
        dataSet.setRecordClass(TableDTO.class);
        dataSet.setTableCode("T_DICTABLE");
        String filter = "";
        if( tableClass != null && tableClass.trim().length()>0 )
        {
	        StringBuilder sb = new StringBuilder( "tableClass in (" );
	        String[] classes = tableClass.split( "," );
	        for( int i = 0; i < classes.length; i++ )
	        {
	        	if( i > 0 )
	        		sb.append( ',' );
	        	sb.append( parseTableClass( classes[i] ) );
	        }
	        filter = sb.append( ')' ).toString();
        }
        return dataSet.findByWhereSql( filter );
    }
    
    private long parseTableClass(String value) throws AppException
    {
    	try
    	{
    		return Long.parseLong( value.trim() );
    	}
    	catch( NumberFormatException e )
    	{
    		throw new AppException("0", "表分类不正确：" + value, "0");
    	}
    }
    
    /**
     * Keeps cached tables of type 1 or 4 whose class equals the TABLECLASS id for alias PFTABLE,
     * and whose key, code and name columns are each either null or non-empty. An empty string in
     * any of those three columns excludes the table.
     */
    public List findElementTable() throws AppException
    {
    	List tables = findAllCachedTable();
    	List result = new ArrayList();
    	
            TableDTO tableDTO; 
            for (Iterator ir = tables.iterator(); ir.hasNext(); )
            {
                tableDTO = (TableDTO)ir.next();
                if ((tableDTO.getTabletype() == 1 || tableDTO.getTabletype() == 4
                ) &&
                        tableDTO.getTableclass() ==
                            getElementCodeBO().getIDByAlias("TABLECLASS", "PFTABLE") &&
                        (tableDTO.getKeycolumn() == null || tableDTO.getKeycolumn().length() > 0) &&
                        (tableDTO.getCodecolumn() == null || tableDTO.getCodecolumn().length() > 0) &&
                        (tableDTO.getNamecolumn() == null || tableDTO.getNamecolumn().length() > 0)
                        ) {
                    result.add(tableDTO);
                }
            }
    	
    	return result;
    }

    /**
     * 往够缓存中获取所有的表
     * 
     * @return List
     * @throws AppException
     */
    public List findAllCachedTable() throws AppException {
        return tableDAO.findAllCachedTable();
    }
    
    public List findTableByTableClass(int tableClass) {
        return tableDAO.findTableByTableClass(tableClass);
    }
    
    /**
     * Each table gets a fresh GUID before it is stored, overwriting any GUID already on the DTOs.
     * The same list, now carrying those GUIDs, is returned after the sync version is recorded and
     * the cache refreshed.
     */
    public List createTable(List tables) throws AppException {
		String guid = "";
		for(int i=0;i<tables.size();i++){
			guid = GUIDGenerator.generateGUID();
			((TableDTO)tables.get(i)).setGuid(guid);
		}
		
        tableDAO.createTable(tables);
        dataSyncBO.createSyncVersion("T_DICTABLE",tables);
        tableDAO.refreshCache();
        return tables;
    }
    public List verifyTable(List tables) {
        return null;
    }

    /**
     * Returns the list the DAO gives back, while the sync version is recorded from the input list.
     */
    public List updateTable(List tables) throws AppException {
        List li = tableDAO.updateTable(tables);
        dataSyncBO.createSyncVersion("T_DICTABLE",tables);
        tableDAO.refreshCache();
        return li;
    }
    
    /**
     * Two reference checks run before anything is deleted: custom-data references for the DTOs,
     * then references to their table codes in T_DICTABLE. Either non-empty message aborts with
     * AppException, and database errors during the delete are converted by DBUtil.
     */
    public List deleteTable(List tables) throws AppException {
        List keyValues = new ArrayList();
        for(int i=0;i<tables.size();i++){
        	keyValues.add(((TableDTO)tables.get(i)).getTablecode());
        }
        String refMessage = "";
        refMessage = columnBO.checkCustomDataRefInTips(tables,"Table");
        if(refMessage != null && refMessage.length() >0){
			throw new AppException("0", "不能删除,数据被使用：\n" + refMessage,"");
		}
		
        refMessage = columnBO.existRefDataTips("T_DICTABLE",keyValues);
        
		if(!(refMessage.equals("")))
		{
			throw new AppException("0", "不能删除,数据被使用: \n" + refMessage,"");
		}
        
        
        try {
            tableDAO.deleteTable(tables);
            dataSyncBO.createSyncVersion("T_DICTABLE",tables);
            tableDAO.refreshCache();
            return tables;
        } catch (DataAccessException ae) {
            throw DBUtil.convertException(ae);
        }
    }
    
    public TableDTO findTableByCode(String tableCode)
    {
    	return tableDAO.findTableByCode(tableCode);
    }
    
    /**
     * Matches the column code case-insensitively against the table's loaded columns. A blank code,
     * a null table, a table with no columns, or no match all give null.
     */
    public ColumnDTO findTableColumn(TableDTO tableDTO, String columnCode)
    {
    	if ((columnCode == null) || (columnCode.trim().length() == 0))
    		return null;
    	ColumnDTO columnDTO = null;
    	if ((tableDTO == null) || (tableDTO.getColumns() == null) || (tableDTO.getColumns().size() == 0))
    		return null;
    	for (Iterator ir = tableDTO.getColumns().iterator(); ir.hasNext(); )
    	{
    		columnDTO = (ColumnDTO)ir.next();
    		if (columnCode.equalsIgnoreCase(columnDTO.getColumncode()))
    			return columnDTO;
    	}
    	
    	return null;
    }
    
    public ColumnDTO findTableColumn(String tableCode, String columnCode)
    {
    	// When the table lookup yields null, the overload above returns null.
    	return findTableColumn(findTableByCode(tableCode), columnCode);
    }
    
    /**
     * Unlike the list version, this single-table update records no sync version; it only refreshes
     * the cache.
     */
    public TableDTO updateTable(TableDTO tableDTO)
    {
        TableDTO result =tableDAO.updateTable(tableDTO);
        tableDAO.refreshCache();
        return result;
    }
    
    public ElementColumnInfoDTO findElementColumnInfoDTOByTableCode(String tableCode){
    	return tableDAO.findElementColumnInfoDTOByTableCode(tableCode);
    }
    
    
    public void refreshTableCache()
    {
        tableDAO.refreshCache();
    }

    public DataSyncBO getDataSyncBO()
    {
        return dataSyncBO;
    }

    public void setDataSyncBO(DataSyncBO dataSyncBO)
    {
        this.dataSyncBO = dataSyncBO;
    }
    
    /**
     * Finds dictionary tables of type 1 or 4 with no row of the same name in the TAB catalog view.
     * The name comparison is exact, so a case difference counts as missing.
     */
    private List findNotExistsTables(ListDataSet dataset) throws AppException
    {
    	dataset.setRecordClass(TableDTO.class);
    	StringBuffer sSql = new StringBuffer();
    	sSql.append("SELECT * ");
    	sSql.append("  FROM T_DICTABLE T ");
    	sSql.append(" WHERE (T.TABLETYPE = 1 OR  T.TABLETYPE = 4) ");
    	sSql.append("  AND NOT EXISTS ");
    	sSql.append("  (SELECT TNAME FROM TAB WHERE tname = T.TABLECODE)");
    	return dataset.findByWholeSql(sSql.toString());
    }
    
    /**
     * Returns an empty string when no problem is found. Otherwise it returns a report with up to
     * two sections: tables missing in the database, and GUID problems of tables whose synctag is
     * 1.
     */
    public String validateTables() throws AppException
    {
    	ListDataSet dataset = getDataSet();
    	List list = findNotExistsTables(dataset);
    	StringBuffer msg = new StringBuffer(100);
    	
    	if (list != null && list.size() > 0)
    	{
    		TableDTO tableDTO;
    		msg.append("以下表没有对应的数据库表：\n");
    		for(Iterator ir = list.iterator(); ir.hasNext(); )
    		{
    			tableDTO  = (TableDTO)ir.next();
    			msg.append("  ");
    			msg.append(tableDTO.getTablecode());
    			msg.append("-");
    			msg.append(tableDTO.getName());
    			msg.append("\n");
    		}
    		msg.append("  请确定以上表的表类型是否正确,如果确实不存在，则应设置为逻辑表或模板表\n");
    	}
    	
    	list = findAllTable();
    	boolean flag = false;
    	StringBuffer guidmsg = new StringBuffer();
    	boolean hasguidmsg = false;

    	if (list != null && list.size() > 0)
    	{
    		TableDTO tableDTO;
    		for(Iterator ir = list.iterator(); ir.hasNext(); )
    		{
    			tableDTO = (TableDTO)ir.next();
    			if (tableDTO.getSynctag() == 1)
    			{
    				// The GUID section heading is written once, at the first sync table. The whole
    				// section is appended only if some table actually has a problem, so a heading
    				// alone never appears.
    				if (!flag)
    				{
    					flag = true;
    					guidmsg.append("\n\n以下表没有配置<GUID字段>或GUID字段值为空：\n");
    					guidmsg.append("  (需要与外围系统同步的表必须要配置<GUID字段>并且GUID字段值不得为空)\n");
    				}
    				
    				if ((tableDTO.getGuidcolumn() == null) || (tableDTO.getGuidcolumn().length() == 0))
    				{
    					hasguidmsg = true;
    					guidmsg.append("  ");
    					guidmsg.append(tableDTO.getTablecode());
    					guidmsg.append("-");
    					guidmsg.append(tableDTO.getName());
    					guidmsg.append("没有配置<GUID字段>\n");
    				}
    				else
    				{
    					// Selects at most one row where the GUID column is null; any row found
    					// means the table holds empty GUID values.
    					String sql = new StringBuilder("select ").append(tableDTO.getGuidcolumn()).append(" from ").
    						append(tableDTO.getTablecode()).append(" where rownum <2 and ").
    						append(tableDTO.getGuidcolumn()).append(" is null").toString();
    					try
    					{
	    					List recs = dataset.findByWholeSql(sql);
	    					if (recs != null && recs.size() > 0)
	    					{
	    						hasguidmsg = true;
	    				    	guidmsg.append("  ");
	    				    	guidmsg.append(tableDTO.getTablecode());
	    				    	guidmsg.append("-");
	    				    	guidmsg.append(tableDTO.getName());
	    						guidmsg.append("的GUID字段：");
	    						guidmsg.append(tableDTO.getGuidcolumn());
	    						guidmsg.append("有空值\n");
	    					}
    					}
    					catch(Exception e)
    					{
    						// Any failure of the query above is reported as the GUID column being
    						// absent from the physical table.
    						hasguidmsg = true;
					    	guidmsg.append("  ");
					    	guidmsg.append(tableDTO.getTablecode());
					    	guidmsg.append("-");
					    	guidmsg.append(tableDTO.getName());
    						guidmsg.append("的GUID字段：");
    						guidmsg.append(tableDTO.getGuidcolumn());
    						guidmsg.append("在物理表中不存在\n");
    					}
    				}
    			}
    		}
    	}
    	
    	if (hasguidmsg)
    		msg.append(guidmsg);
    	
    	return msg.toString();
    }
	
    public Map findTableByCodes(List tableCodes) throws AppException{

    	// Looks tables up one at a time; a repeated code yields a single map entry.
    	Iterator it = tableCodes.iterator();
    	
    	Map map = new HashMap();
    	
    	while(it.hasNext()){
    		String tableCode = (String)it.next();
    		
    		TableDTO table = this.findTableByCode(tableCode);
    		
    		map.put(tableCode, table);
    	}
    	
    	return map;
    }
    
    public void refreshTable(String tableCode){
    	tableDAO.refreshTable(tableCode);
    }

    public Map findColumnsMap(){
    	return tableDAO.findColumnsMap();
    }
    
    public String getPKColumnName(String tableCode){
    	return tableDAO.getPKColumnName(tableCode);
    }
    
    public List getColumnByTableCode(String tableCode){
    	return tableDAO.getColumnByTableCode(tableCode);
    }
    
    /**
     * 初始化DBTableShare
     * 
     * @throws AppException
     */
    public void initDBTableShare() throws AppException  {
    	tableDAO.initDBTableShare();
    }
    
}
