/*
 * Reads and writes rows of T_ImportFormatItem, the column entries of an import format. The finder
 * runs raw SQL and turns each returned row map into an ImportFormatItemDTO with BeanUtils. The
 * create and delete methods follow the same map-and-write pattern as ImportFormatDAO, keyed on
 * billid.
 */
package gov.calridor.fasp.client.system.importmod.format.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatItemDTO;
import gov.calridor.framework.util.DTOUtil;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;

public class ImportFormatItemDAO extends HibernateVouDAO implements
		IImportFormatItemDAO {
	private String[] pkcolumn = { "billid" };

	private static String tableName = "T_ImportFormatItem";

	@Override
	public List findImportFormatItemByFormat(long formatID) {
		// formatID is a long, so only digits enter the SQL. For example, 7 gives "... where
		// a.formatid =7 order by a.columnname", with rows sorted by columnname.
		String sqlstring="select * from T_ImportFormatItem a where a.formatid ="+formatID+" order by a.columnname";
		List itmeList= executeQuery(sqlstring, null);
		try {
			if (itmeList!=null&&itmeList.size() > 0) {
					// 将查询结果的每一行转换为 ImportFormatItemDTO
					for (int i = 0; i < itmeList.size(); i++) {
						ImportFormatItemDTO item= new ImportFormatItemDTO();
						HashMap hm=(HashMap) itmeList.get(i);
						// BeanUtils copies each map entry whose key names a DTO property. The list
						// is converted in place, with each row map replaced by its DTO.
						BeanUtils.populate(item, hm);
						itmeList.set(i, item); 
					}
				return itmeList;
			}
		} catch (IllegalAccessException e) {
			// On a reflection failure only the stack trace is printed and the same list is
			// returned, so rows after the failing one are still maps. A null or empty query result
			// comes back unchanged.
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return itmeList;
	}

	/**
	 * 创建或更新数据导入格式项
	 * 
	 * @param importformatitems
	 *            ImportFormatItemDTO 数据导入格式项实体的列表
	 * @return 传入的列表
	 * @exception AppException
	 *                操作失败的错误消息提示
	 */
	@Override
	public List createImportFormatItems(List importformatitems)
			throws AppException {

		ImportFormatItemDTO importFormatItemDTO;
		for (int i = 0; i < importformatitems.size(); i++) {
			importFormatItemDTO = (ImportFormatItemDTO) importformatitems.get(i);

			HashMap hmVou = DTOUtil.Object2HashMap(importFormatItemDTO);
			hmVou.put("tableName", tableName);
			// Same rule as for formats: a positive billid updates, otherwise a new sequence value
			// goes into the map and the row is inserted.
			if (importFormatItemDTO.getBillid() > 0)
				updateData(hmVou, pkcolumn);
			else {
				int seq = getSequence(tableName);
				hmVou.put("billid", new Integer(seq));
				insertData(hmVou);
			}
			importformatitems.set(i, importFormatItemDTO);

		}
		return importformatitems;

	}

	/**
	 * 删除数据导入格式项
	 * 
	 * @param importformatitems
	 *            ImportFormatItemDTO 要删除的数据导入格式项实体的列表
	 * @exception AppException
	 *                操作失败的错误消息提示
	 */
	@Override
	public void deleteImportFormatItems(List importformatitems)
			throws AppException {

		ImportFormatItemDTO importFormatItemDTO;
		for (int i = 0; i < importformatitems.size(); i++) {
			importFormatItemDTO = (ImportFormatItemDTO) importformatitems.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(importFormatItemDTO);
			hmVou.put("tableName", tableName);
			deleteData(hmVou, pkcolumn);
		}
	}
}
