/*
 * The contract for exporting a business object as a serialized TreeNode tree, either to a file
 * path or as a byte array, and for importing such trees back. It also offers typed import of
 * voucher types and bctype records, and a listing of outer relation descriptions.
 */
package gov.calridor.fasp.dm.migration.service;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.dm.migration.engine.TreeNode;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;

import java.util.List;

public interface DataMigrationService {
	/**
	 * 导出指定的VO, 包含其附属表的相关设置
	 * 
	 * @param dto
	 *            VO对象
	 * @param to
	 *            将序列化的VO存储的文件
	 */
	public void doExport(Object dto, String to) throws Exception;

	/**
	 * 导出某个VO及其关联的VO
	 * 
	 * @param dto
	 *            VO对象
	 * @param relationBeanNames
	 *            在「数据迁移的实体关联」表中定义了关联关系的java bean的beanname
	 * @param to
	 *            将序列化的VO存储的文件
	 * @throws Exception
	 */
	public void doMultiExport(Object dto, List relationBeanNames, String to)
			throws Exception;
	
	/**
	 * Returns the serialized tree instead of writing a file. Its output is what doImportEx
	 * accepts, since it carries the export version.
	 */
	public byte[] doMultiExportEx(Object dto, List relationBeanNames)
			throws Exception;

	/**
	 * 读取某个在其他系统中导出文件,以树状图TreeNode返回
	 */
	public TreeNode doImport(String from) throws Exception;

	public VoucherTypeDTO importVoucherType(TreeNode node) throws Exception;

	public BctypeDTO importBctype(TreeNode node) throws Exception;

	public List getAlloutterRelationsDesp() throws AppException;

	/**
	 * Takes boxed Byte objects rather than a primitive byte array.
	 */
	public void doImportEx(Byte[] buffer) throws AppException;
}
