/*
 * Error type for data-source operations, with paired code and message constants for four fixed
 * errors. The constructors either pass the code and message to AppException, or, when given a
 * data-source DTO, append a summary of that record to the message.
 */
package gov.calridor.fasp2.fsb.change.dbsource.exception;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.change.dbsource.dto.DbsourceDTO;

@SuppressWarnings("serial")
public class DbsourceAppException extends AppException {

	public static final String C11072000 = "11072000";
	public static final String M11072000 = "数据库对象guid为空或不存在此guid的数据库对象";

	public static final String C11072001 = "11072001";
	public static final String M11072001 = "获取所有数据库对象失败";
	
	public static final String C11072002 = "11072002";
	public static final String M11072002 = "数据库对象连接不上";
	
	public static final String C11072003 = "11072003";
	public static final String M11072003 = "数据库dataname长度大于物理表列定义长度";

	public DbsourceAppException(String code, String message) {
		super(code, message);
	}

	public DbsourceAppException(String message) {
		super(message);
	}

	/**
	 * With a DTO, the message gets a braced list of guid, dataname, datatype, dataip, dataport and
	 * dataschme; the user name and password are left out. String.valueOf turns a null message into
	 * the text null instead of failing.
	 */
	public DbsourceAppException(String code, String message, DbsourceDTO dsDTO) {
		if (dsDTO == null) {
			setCode(code);
			setMessage(message);
		} else {
			String dtoString = new StringBuilder(",数据库对象信息:{guid:").append(
					dsDTO.getGuid()).append(",dataname:").append(
					dsDTO.getDataname()).append(",datatype:").append(
					dsDTO.getDatatype()).append(",dataip:")
					.append(dsDTO.getDataip()).append(",dataport:").append(
							dsDTO.getDataport()).append(",dataschme:").append(
							dsDTO.getDataschme()).append("}").toString();

			setCode(code);
			setMessage(new StringBuilder(String.valueOf(message)).append(dtoString).toString());
		}
	}

}
