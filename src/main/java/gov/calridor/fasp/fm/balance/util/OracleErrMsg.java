package gov.calridor.fasp.fm.balance.util;

import java.sql.SQLException;

/**
 * 从异常中获取错误信息，这里是从异常中获取oracle错误信息 <br>
 * 
 */
public final class OracleErrMsg {

	/**
	 * 从异常中获取oracle的数据库操作异常信息 <br>
	 * 
	 * @param e
	 *            异常
	 * @return error message 异常的描述信息
	 */
	public static String pickUpMessage(Exception e) {

		// Always returns non-null: empty only when e is null; e.toString() when an SQLException has
		// a blank message, otherwise one of the fixed texts below or a prefixed message.
		String msg = "";

		if (e == null)
			return msg;

		// 针对SQL异常
		if (e instanceof java.sql.SQLException) {
			String tmpMsg = e.getMessage();
			if (tmpMsg == null || "".equalsIgnoreCase(tmpMsg.trim())) {
				return e.toString();
			}
			tmpMsg = tmpMsg.toLowerCase();
			int ora_index = tmpMsg.indexOf("ora-");
			// The five characters after "ora-" are the error code, so "ORA-00904: ..." yields
			// "00904"; a shorter tail falls through to the socket and timeout checks.
			if (ora_index >= 0 && tmpMsg.length() >= ora_index + 9) {
				String msgCode = tmpMsg.substring(ora_index + 4,
						ora_index + 9);
				if (msgCode.equals("00903")) {
					msg = "存储过程执行异常：无效的表名！";
				} else if (msgCode.equals("00904")) {
					msg = "存储过程执行异常：无效的字段名！";
				} else if (msgCode.equals("04068")) {
					msg = "存储过程异常：存储过程所在的包不是可用状态！";
				} else {
					msg = "存储过程执行异常！";
				}
			} else if (tmpMsg.indexOf("socket closed") > 0) { // 数据连接断开的情况
				msg = "数据连结关闭！";
			} else if (tmpMsg.indexOf("timed out") > 0) {
				msg = "数据库操作超时！";
			} else {
				msg = "数据操作异常！";
			}
		} else { // 针对非SQL异常
			// Non-SQL exceptions keep their own message; a null message is appended as the text
			// "null".
			msg = new StringBuilder("结账时出现异常:").append(e.getMessage()).toString();
		}
		return msg;
	}
}
