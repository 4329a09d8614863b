/*
 * Receives the reply task that XCH delivers back to FSB. It takes the single file identifier from
 * the task's message info, downloads that file through the FUDS service, reads it as text and
 * stores the text in the web service cache under the task's "webguid" entry. The cache write is
 * the only result, and receiveTaskFileService returns null. The app id "fasp" and task type
 * "fsbweb" tie the handler to its tasks, while the other two callbacks only print or return null.
 */
package gov.calridor.fasp2.fsb.webservice.handler;

import com.zenmelin.businessframework.common.fudsclient.impl.FUDSFile;
import com.zenmelin.businessframework.common.fudsclient.service.IFUDSService;
import com.zenmelin.framework.cache.service.ICacheService;
import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.util.ServiceFactory;

import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskDTO;
import gov.calridor.fasp2.xch.exchangeservice.dto.XCHTaskStatusDTO;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class FsbBackHandler implements IFsbBackService {

    @Override
    public String getAppId() {
        return "fasp";
    }

    @Override
    public String getTaskType() {
        return "fsbweb";
    }

    @Override
    public String receiveTaskFileService(XCHTaskDTO xchTaskDTO,
            String provinceCode) throws AppException {
        // Starts as null so that the check after the try also catches a one-element list whose
        // element is null.
        String fileGuid = null;
        try {
            // A message info that is not a List, or a list with zero or several entries, ends in
            // the catch below and is rethrown as an AppException carrying the task.
            @SuppressWarnings("unchecked")
            List<String> fileList = (List<String>) xchTaskDTO.getMessageInfo();
            if (fileList == null || fileList.size() != 1) {
                throw new Exception();
            }
            fileGuid = fileList.get(0);
        } catch (Exception e) {
            throw new AppException("", "Xch返回给FSB的数据接收时出错 xchTaskDto:"
                    + xchTaskDTO);
        }
        if (fileGuid == null) {
            throw new AppException("接收到的文件唯一标识为空", "接收到的文件唯一标识为空");
        }
        // The key under which the downloaded text is cached.
        String webguid = (String) xchTaskDTO.get("webguid");
        IFUDSService service = (IFUDSService) ServiceFactory
                .getBean("fuds.service");
        FUDSFile fudsFile = service.downloadFiles(null, fileGuid);
        InputStream in = fudsFile.getInputStream();
        BufferedReader reader;
        try {
            // Uses the platform default charset, and readLine drops line ends, so lines "a" and
            // "b" are stored as "ab".
            reader = new BufferedReader(new InputStreamReader(in));
            StringBuffer sb = new StringBuffer();
            String temp;
            while ((temp = reader.readLine()) != null) {
                sb.append(temp);
            }
            reader.close();
            System.out.println("received msg is : " + sb.toString());
            getWebServiceCache().put(webguid, sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            throw new AppException("", "读取返回文件或写入缓存时出错 webguid:"
                    + webguid + " " + e);
        }
        return null;
    }

    @Override
    public void returnTaskStatus(String guid, XCHTaskStatusDTO xchTaskStatusDTO)
            throws AppException {
        System.out.println("1111");
    }

    @Override
    public String receiveTaskService(XCHTaskDTO xchTaskDTO)
            throws AppException {
        return null;
    }

    /**
     * The cache bean is looked up again on each call rather than kept in a field.
     */
    public ICacheService getWebServiceCache() {
        return (ICacheService) ServiceFactory
                .getBean("fasp2.fsb.webserviceCache");
    }

}
