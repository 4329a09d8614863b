package gov.calridor.fasp.fm.receiptimport;

import gov.calridor.fasp.AppException;

import java.util.List;

/**
 * 数据采集数据处理。
 */
public interface IReceiptImportDataBPO {
	
	/** 
	 * 保存采集数据。
	 * 
	 * @param acctSysType 账户实体类型
	 * @param receiptFile 采集文件对象
	 * @param tableCode  采集表 
	 * @param datas 采集数据
	 * @throws AppException
	 */
	public String saveReceiptData(Integer acctSysType,ReceiptFileDTO receiptFile,String tableCode,List datas) throws AppException;
	
}
