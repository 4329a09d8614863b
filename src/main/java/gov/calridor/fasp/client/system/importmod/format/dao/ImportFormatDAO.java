/*
 * Reads and writes import-format rows in T_IMPORTFORMAT using the inherited base-class data
 * methods. The write methods turn each ImportFormatDTO into a map with DTOUtil, add the table
 * name, and pass it to an update, insert or delete keyed on billid. The finders pass a where
 * clause to findPageBySql, which maps the rows back into ImportFormatDTO objects. List arguments
 * are handled element by element and must hold only ImportFormatDTO instances, or the cast fails.
 */
package gov.calridor.fasp.client.system.importmod.format.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.client.system.importmod.format.dto.ImportFormatDTO;
import gov.calridor.framework.util.DTOUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.HashMap;
import java.util.List;

public class ImportFormatDAO extends HibernateVouDAO implements
		IImportFormatDAO {
	// 数据库表名称
	private static String tableName = "T_IMPORTFORMAT";
	/**
	 * Key column list handed to updateData and deleteData, so each write matches its row by
	 * billid.
	 */
	private String[] pkcolumn = { "billid" };

	/**
	 * 创建或更新数据导入格式
	 * 
	 * @param importformats
	 *            ImportFormatDTO 数据导入格式实体的列表
	 * @return 传入的列表
	 * @exception AppException
	 *                操作失败的错误消息提示
	 */
	@Override
	public List createImportFormat(List importformats) throws AppException {
		ImportFormatDTO importFormatDTO;
		for (int i = 0; i < importformats.size(); i++) {
			importFormatDTO = (ImportFormatDTO) importformats.get(i);

			HashMap hmVou = DTOUtil.Object2HashMap(importFormatDTO);
			hmVou.put("tableName", tableName);
			// A positive billid marks an existing row, which is updated. Zero or less takes the
			// next value of the table's sequence and inserts. For example, billid 17 updates while
			// billid 0 inserts.
			if (importFormatDTO.getBillid() > 0)
				updateData(hmVou, pkcolumn);
			else {
				int seq = getSequence(tableName);
				hmVou.put("billid", new Integer(seq));
				insertData(hmVou);
			}
			importformats.set(i, importFormatDTO);

		}
		return importformats;
	}

	/**
	 * 删除数据导入格式
	 * 
	 * @param importformats
	 *            ImportFormatDTO 要删除的数据导入格式实体的列表
	 * @exception AppException
	 *                操作失败的错误消息提示
	 */
	@Override
	public void deleteImportFormat(List importformats) throws AppException {
		ImportFormatDTO importFormatDTO;
		for (int i = 0; i < importformats.size(); i++) {
			importFormatDTO = (ImportFormatDTO) importformats.get(i);
			HashMap hmVou = DTOUtil.Object2HashMap(importFormatDTO);
			hmVou.put("tableName", tableName);
			deleteData(hmVou, pkcolumn);
		}
	}

	/**
	 * 根据主键查找导入格式信息
	 * 
	 * @param billid
	 *            long 导入格式id
	 * @exception AppException
	 *                操作失败的错误消息提示
	 * @return ImportFormatDTO 返回有效的值对象
	 */
	@Override
	public ImportFormatDTO findImportFormatByPK(long billid)
			throws AppException {
		PaginationDTO pageaa = new PaginationDTO();
		pageaa.setAllflag(1);
		java.util.Collection hs = null;
		// The where clause is built only from the numeric key. For example, billid 42 gives
		// "billid=42".
		pageaa = super.findPageBySql(
				hs,
				"billid=" + billid,
				pageaa, tableName, "billid", ImportFormatDTO.class);

		List arr = pageaa.getResult();
		// Takes the first result. If no row matches, get(0) on an empty list throws instead of
		// returning null.
		return (ImportFormatDTO) arr.get(0);
	}

	/**
	 * 查找系统所有的导入格式
	 * 
	 * @return list 返回所有导入格式记录的集合
	 * @exception AppException
	 *                操作失败的错误消息提示
	 */
	@Override
	public List findImportFormats() throws AppException {
		PaginationDTO pageaa = new PaginationDTO();
		pageaa.setAllflag(1);

		java.util.Collection hs = null;
		pageaa = super.findPageBySql(hs, "",pageaa, tableName, "billid",ImportFormatDTO.class);
		return pageaa.getResult();
	}

	/**
	 * 根据单据类型找导入格式
	 * 
	 * @return 符合条件的导入格式记录的集合
	 * @throws AppException
	 *                操作失败的错误消息提示
	 */
	@Override
	public List findImportFormatByVchTypeID(int vchtypeid, String vchtypeflag)
			throws AppException {
		PaginationDTO pageaa = new PaginationDTO();
		pageaa.setAllflag(1);
		java.util.Collection hs = null;
		String sql = null;
		// The flag filter is added only for a non-null, non-empty flag, with single quotes doubled
		// so the value stays inside the SQL literal. Type 5 with flag a'b gives tovchtypeid=5 and
		// vchflagstr='a''b'. A null or empty flag gives tovchtypeid=5.
		if (vchtypeflag != null && !vchtypeflag.equals(""))
			sql = "tovchtypeid=" + vchtypeid + " and vchflagstr='"
					+ vchtypeflag.replace("'", "''") + "'";
		else
			sql = "tovchtypeid=" + vchtypeid;

		pageaa = super.findPageBySql(hs, sql,pageaa, tableName, "billid",ImportFormatDTO.class);
		return pageaa.getResult();
	}
}
