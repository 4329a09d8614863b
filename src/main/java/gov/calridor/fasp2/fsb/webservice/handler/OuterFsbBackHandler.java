/*
 * Receives the XCH task that carries a remote web service result back to the requesting side and
 * stores the result text in the web service cache under the task's "weboutguid" value, the same
 * key OuterFsbReceiveHandler puts on the task it sends. The first file guid from the message info
 * is downloaded from FUDS, read line by line and joined. Every path returns null, and a missing
 * file guid or a failure leaves the cache without an entry for that key.
 */
package gov.calridor.fasp2.fsb.webservice.handler;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.fsb.webservice.service.IOuterFsbBackService;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OuterFsbBackHandler implements IOuterFsbBackService {

    @Override
    public String getAppId() {
        return "fasp";
    }

    @Override
    public String getTaskType() {
        return"fsbweb";
    }
   
	@Override
	public String receiveTaskService(XCHTaskDTO xchTaskDTO)
			throws AppException {

		@SuppressWarnings("unchecked")
		Map<String, Object> map = new HashMap<String, Object>();
		map = xchTaskDTO.getAdditionalInfo();
		String weboutguid = (String) xchTaskDTO.get("weboutguid");

		try {
			@SuppressWarnings("unchecked")
			List<String> fileList = (List<String>) xchTaskDTO.getMessageInfo();

			String fileGuid = null;
			if (fileList != null) {
				// Unlike FsbBackHandler, any non-empty list is accepted and only its first entry
				// is used.
				if (fileList.size() > 0) {
					fileGuid = fileList.get(0);
					System.out.println("fileGuid is " + fileGuid);
				}

			}
			if (fileGuid != null) {
				IFUDSService service = (IFUDSService) ServiceFactory
						.getBean("fuds.service");
				// Downloads with "fasp" as the first argument, where FsbBackHandler passes null.
				FUDSFile fudsFile = service.downloadFiles("fasp", fileGuid);
				InputStream in = fudsFile.getInputStream();
				BufferedReader reader;

				reader = new BufferedReader(new InputStreamReader(in));
				StringBuffer sb = new StringBuffer();
				String temp;
				// Line terminators are dropped while joining, and decoding uses the platform
				// default charset.
				while ((temp = reader.readLine()) != null) {
					sb.append(temp);
				}
				reader.close();
				System.out.println("get back message is" + sb.toString());

				getWebServiceCache().put(weboutguid, sb.toString());

				return null;

			}

		} catch (IOException e) {
			// Failures are printed and the method still returns null, so nothing is cached for
			// this key.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

    @Override
    public void returnTaskStatus(String guid, XCHTaskStatusDTO xchTaskStatusDTO)
            throws AppException {

    }
    
    /**
     * Same cache bean as FsbBackHandler, so webguid and weboutguid entries share one cache.
     */
    public ICacheService getWebServiceCache(){
    	return (ICacheService) ServiceFactory.getBean("fasp2.fsb.webserviceCache");
    }

}
