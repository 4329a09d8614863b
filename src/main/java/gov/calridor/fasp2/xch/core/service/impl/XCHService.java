/*
 * Sends synchronous exchange messages and FUDS files through the injected data service, then waits
 * for the reply matched by a fresh data GUID. The shorter overloads feed into the nine-argument
 * sendSyncMessage, passing a null type and a null target GUID. Every send caches this server's
 * GUID in serverGuid on first use. sendFUDSFile probes the receivers before sending the file, and
 * getXCHConnectedCount reads a connection count from the replies.
 */
package gov.calridor.fasp2.xch.core.service.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.RandomGUID;
import com.zenmelin.framework.util.XCHServerUtil;

import gov.calridor.fasp2.xch.core.bo.XCHResult;
import gov.calridor.fasp2.xch.core.bo.XCHReturn;
import gov.calridor.fasp2.xch.core.service.IXCHDataService;
import gov.calridor.fasp2.xch.core.service.IXCHService;
import gov.calridor.fasp2.xch.core.service.XCHSyncMessageHolder;
import gov.calridor.fasp2.xch.core.statics.XCHExceptionStatics;

import org.apache.log4j.Logger;

/**
 * xch 对外交换服务类
 * 
 */
public class XCHService implements IXCHService {
	private static final Logger logger = Logger.getLogger(XCHService.class);
	/**
	 * Keys of the receiving handlers for the FUDS probe and the connection count query.
	 */
	private final static String FUDS_TEST_HANDLER = "testFUDS";
	private final static String XCH_COUNT_HANDLER="xchconcount";

	private String serverGuid = null;

	private IXCHDataService dataservice = null;

	@Override
	public XCHReturn sendSyncMessage(String fromAppid, String toFinanceCode,
			String toAppid, String key, boolean send2All,
			boolean confidential, Object sendObject) throws AppException {
		// Delegates with a null type, which the nine-argument overload turns into "fasp2".
		return this.sendSyncMessage(fromAppid, toFinanceCode, toAppid, null,
				key, send2All, confidential, sendObject);
	}

	public IXCHDataService getDataservice() {
		return dataservice;
	}

	public void setDataservice(IXCHDataService dataservice) {
		this.dataservice = dataservice;
	}

	@Override
	public XCHReturn sendSyncMessage(String fromAppid, String toFinanceCode,
			String toAppid, String type, String key, boolean send2All,
			boolean confidential, Object sendObject) throws AppException {
		return this.sendSyncMessage(fromAppid, toFinanceCode, toAppid, null,
				type, key, send2All, confidential, sendObject);
	}
	@Override
	public XCHReturn sendSyncMessage(String fromAppid, String xchguid,
			String key, boolean confidential, Object sendObject)
			throws AppException {
		// The new GUID identifies this message, and waitReturn uses the same value to pick out its
		// reply.
		String dataGuid = new RandomGUID().createGUID();
		if (serverGuid == null)
			serverGuid = XCHServerUtil.getServerGUID();
		String charset = null;
		this.dataservice.sendMessage(fromAppid, xchguid,
				key, confidential, sendObject, dataGuid, serverGuid, charset);
		return XCHSyncMessageHolder.getMessageHolder().waitReturn(dataGuid);
	}
	@Override
	public XCHReturn sendSyncMessage(String fromAppid, String toFinanceCode,
			String toAppid, String toFasp2guid, String type, String key,
			boolean send2All, boolean confidential, Object sendObject)
			throws AppException {
		String dataGuid = new RandomGUID().createGUID();
		if (serverGuid == null)
			serverGuid = XCHServerUtil.getServerGUID();
		String charset = null;
		// Example: a null type sends as "fasp2", while type "xch" sends as "xch".
		String sendtype = "fasp2";
		if (type != null)
			sendtype = type;
		this.dataservice.sendMessage(fromAppid, toFinanceCode,
				toAppid, toFasp2guid, key, send2All, confidential, sendObject,
				dataGuid, serverGuid, sendtype, charset);
		return XCHSyncMessageHolder.getMessageHolder().waitReturn(dataGuid);
	}

	/**
	 * 先测试接收方文件服务器，再发送 FUDS 文件到指定的 xch系统
	 * 
	 * @param toFinanceCode
	 * @param fudsFileGuid
	 * @throws AppException
	 */
	@Override
	public XCHReturn sendFUDSFile(String fromAppid, String toFinanceCode,
			String toAppid, String fudsFileGuid) throws AppException {
		// The probe goes to all receivers with type "xch" and payload "fudstest"; the file is sent
		// only if at least one reply has no exception.
		XCHReturn test = this.sendSyncMessage(fromAppid, toFinanceCode, toAppid,
				"xch", FUDS_TEST_HANDLER, true, false,
				"fudstest");
		// allExp stays true when the probe returns null or no results, so both cases abort like a
		// full failure. Example: replies [error, error, ok] set it false at the third, and the
		// file is sent.
		boolean allExp = true;
		if (test != null) {
			for (XCHResult result : test.getReturnObjs()) {
				if (result.getExp() == null) {
					allExp = false;
					break;
				}
			}
		}
		if (allExp) {
			logger.debug("测试接收方文件服务器失败");
			throw new AppException(
					XCHExceptionStatics.XCH_DATA_FUDS_RECIEVE_ERROR.getCode(),
					XCHExceptionStatics.XCH_DATA_FUDS_RECIEVE_ERROR
							.getMessage());
		}
		String dataGuid = new RandomGUID().createGUID();
		if (serverGuid == null)
			serverGuid = XCHServerUtil.getServerGUID();

		this.dataservice.sendFUDSFile(fromAppid, toFinanceCode,
				toAppid, false, fudsFileGuid, dataGuid,
				serverGuid);
		return XCHSyncMessageHolder.getMessageHolder().waitReturn(dataGuid);
	}

	@Override
	public int getXCHConnectedCount(String toFinanceCode) throws AppException {
		// -1 is returned when there is no reply, no result list, or no exception-free result
		// holding a count of zero or more.
		int result = -1;
		XCHReturn xchreturn;
			xchreturn = sendSyncMessage("xch", toFinanceCode,
					"xch", null, "xch",
					XCH_COUNT_HANDLER, true, true, toFinanceCode);
		
		if (xchreturn != null && xchreturn.getReturnObjs() != null) {
			for (XCHResult xchresult : xchreturn.getReturnObjs()) {
				if(xchresult.getExp()==null){
					// Example: results [exception, 3, 5] give 3, the first exception-free count
					// that is not negative.
					int count=(Integer)xchresult.getResult();
					if(count>-1){
						result=count;
						break;
					}
				}
			}
		}
		return result;
	}

}
