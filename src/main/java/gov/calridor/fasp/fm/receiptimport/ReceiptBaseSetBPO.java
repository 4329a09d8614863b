package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.List;

public class ReceiptBaseSetBPO implements IReceiptBaseSetBPO {
    private ReceiptBaseInfoBO receiptBaseInfoBO;
    private ReceiptTableBO receiptTableBO;
    private ReceiptColumnBO receiptColumnBO;
    
    public void setReceiptBaseInfoBO(ReceiptBaseInfoBO receiptBaseInfoBO) {
        this.receiptBaseInfoBO = receiptBaseInfoBO;
    }

    public void setReceiptTableBO(ReceiptTableBO receiptTableBO) {
        this.receiptTableBO = receiptTableBO;
    }

    public void setReceiptColumnBO(ReceiptColumnBO receiptColumnBO) {
        this.receiptColumnBO = receiptColumnBO;
    }

    /**
     * 创建表字段。
     * 
     * @param receiptColumns
     * @return
     * @throws AppException
     */
    @Override
    public List createReceiptColumns(List receiptColumns) throws AppException {
        return receiptColumnBO.createReceiptColumns(receiptColumns);
    }
    
    /**
     * 删除表字段。
     * 
     * @param receiptColumns 表字段
     * @throws AppException
     */
    @Override
    public void deleteReceiptColumns(List receiptColumns) throws AppException {
        receiptColumnBO.deleteReceiptColumns(receiptColumns);
    }

    /**
     * 查询全部基础数据值信息。
     * 
     * @return
     * @throws AppException
     */
    @Override
    public List findAllCodeInfos() throws AppException {
        return receiptBaseInfoBO.findAllCodeInfos();
    }
    
    /**
     * 创建数据表。
     * 
     * @param receiptTables 数据表
     * @return
     * @throws AppException
     */
    @Override
    public List createReceiptTables(List receiptTables) throws AppException {
        return receiptTableBO.createReceiptTables(receiptTables);
    }

    /**
     * 删除数据表。
     * 
     * @param receiptTables 数据表
     * @throws AppException
     */
    @Override
    public void deleteReceiptTables(List receiptTables) throws AppException {
        receiptTableBO.deleteReceiptTables(receiptTables);
    }

    /**
     * 创建基础数据值。
     * 
     * @param baseInfos 基础数据值
     * @return
     * @throws AppException
     */
    @Override
    public List createCodeInfos(List baseInfos) throws AppException {
        return receiptBaseInfoBO.createCodeInfos(baseInfos);
    }

    /**
     * 更新基础数据值。
     * 
     * @param baseInfos 基础数据值
     * @return
     * @throws AppException
     */
    @Override
    public List updateCodeInfos(List baseInfos) throws AppException {
        return receiptBaseInfoBO.updateCodeInfos(baseInfos);
    }

    /**
     * 删除基础数据值。
     * 
     * @param baseInfos 基础数据值
     * @throws AppException
     */
    @Override
    public void deleteCodeInfos(List baseInfos) throws AppException {
        receiptBaseInfoBO.deleteCodeInfos(baseInfos);
    }

    /**
     * 查询全部数据要素编码。
     * 
     * @return
     * @throws AppException
     */
	@Override
	public List findAllCodes() throws AppException {
        return receiptBaseInfoBO.findAllCodes();
    }
    /**
     * 查询全部数据表信息。
     * 
     * @return
     * @throws AppException
     */
	@Override
	public List findAllReceiptTables() throws AppException {
        return receiptTableBO.findAllReceiptTables();
    }

    /**
     * 查询数据值被引用的次数。
     * 
	 * @param elementCode 要素编码
	 * @param codeValue 数据值
	 * @return
     * @throws AppException
	 */
	@Override
	public Integer getCodeReferedCount(String elementCode,String codeValue) throws AppException {
	    return receiptBaseInfoBO.getCodeReferedCount(elementCode,codeValue);
	}

    /**
     * 更新数据表。
     * 
     * @param receiptTables 数据表
     * @return
     * @throws AppException
     */
	@Override
	public List updateReceiptTables(List receiptTables) throws AppException {
	    return receiptTableBO.updateReceiptTables(receiptTables);
	}

	/**
     * 更新表字段。
     * 
     * @param receiptColumns 表字段
     * @return
     * @throws AppException
     */
	@Override
	public List updateReceiptColumns(List receiptColumns) throws AppException {
	    return receiptColumnBO.updateReceiptColumns(receiptColumns);
	}
	   /**
     * 更新表字段的显示顺序。
     * 
     * @param receiptColumns 表字段
     * @return
     * @throws AppException
     */
	@Override
	public List updateReceiptColumnsDisplayOrder(List receiptColumns) throws AppException {
	    return receiptColumnBO.updateReceiptColumnsDisplayOrder(receiptColumns);
	}
	
    /**
     * 查询全部采集表。
     * 
     * @return
     * @throws AppException
     */
	@Override
	public List findAllPhysicalTable() throws AppException {
        return receiptColumnBO.findAllPftPhysicalTable();
    }
    
    /**
     * 根据采集表编码查询表字段。
     * 
     * @param tableCode 采集表编码
     * @param tableType 表类型
     * @return
     * @throws AppException
     */
	@Override
	public List findColumnsByTableCode(String tableCode,int tableType) throws AppException {
	    return receiptColumnBO.findColumnsByTableCode(tableCode,tableType);
	}

    /**
     * 查询全部表字段的信息。
     * 
     * @return
     * @throws AppException
     */
	@Override
	public List findAllColumns() throws AppException {
      return receiptColumnBO.findAllColumns();
  	}

    /**
     * 查询字典表字段的信息。
     * 
     * @return
     * @throws AppException
     */
	@Override
	public List findDicColumnsByTableCode(String tableCode,String tableCodeInner) throws AppException {
	    return receiptColumnBO.findDicColumnsByTableCode(tableCode,tableCodeInner);
	}
	
	/**
	 * 根据账户实体类型查询接口数据表信息。
	 * 
	 * @param acctSysTypeId  账户实体类型编码
	 * @throws AppException
	 * @return
	 */
	@Override
	public List findReceiptTablesByAcctID(Integer acctSysTypeId) throws AppException {
		return receiptTableBO.findReceiptTablesByAcctID(acctSysTypeId);
	}

	/**
	 * 根据查询参数查询接口数据表信息。
	 * @param searchParams 查询参数
	 * @throws AppException
	 * @return
	 */
	@Override
	public List findReceiptTables(List searchParams) throws AppException {
		return receiptTableBO.findReceiptTables(searchParams);
	}

	@Override
	public List sortColumnIndex(List receiptColumns) throws AppException {
		return receiptColumnBO.sortColumnIndex(receiptColumns);
	}

	@Override
	public ReceiptTableDTO findReceiptTablesByCode(String dataTableCode)
			throws AppException {

		return receiptTableBO.findReceiptTablesByCode(dataTableCode);
	}
	@Override
	public String crateDataTableStru1(String tableCode,int tableType ) throws AppException{
		return receiptColumnBO.crateDataTableStru1(tableCode, tableType);
	}

}
