/*
 * Defines the service-management module's error, an AppException whose code and message either
 * come straight from the caller or are built from the paired constants declared here. Each
 * C-prefixed constant holds a code and the matching M-prefixed constant holds its message;
 * C11073406 alone has no M partner, so its text must come from elsewhere. The constructors that
 * take a DTO append a summary of that DTO's main properties to the message, so the text shows
 * which record was involved. Given a null DTO, they fall back to the plain code and message. By
 * their comments, the codes are grouped by object: services, authorizations, methods and
 * parameters.
 */
package gov.calridor.fasp2.fsb.service.servemanage.exception;

import com.zenmelin.framework.exception.AppException;

import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceAuthDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceMethodDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceParamDTO;
import gov.calridor.fasp2.fsb.service.servemanage.dto.ServiceRegisterDTO;

/**
 * 服务管理模块异常处理
 */
@SuppressWarnings("serial")
public class ServeAppException extends AppException {
    /**
     * Passes the code and message straight to AppException.
     */
    public ServeAppException(String errorType, String message) {
        super(errorType, message);
    }

    /**
     * Sets only the message through AppException; no code is given here.
     */
    public ServeAppException(String message) {
        super(message);
    }

    /**
     * 编码：11073000 信息：服务对象guid为空或不存在此guid的服务对象
     */
    public static final String C11073000 = "11073000";
    /**
     * The message that goes with C11073000. When it is passed to a DTO constructor, the record
     * summary is appended after it.
     */
    public static final String M11073000 = "服务对象guid为空或不存在此guid的服务对象";
    /**
     * 编码：11073001 信息：没有符合条件的服务对象或条件有误
     */
    public static final String C11073001 = "11073001";
    public static final String M11073001 = "没有符合条件的服务对象或条件有误";
    /**
     * 编码：11073002 信息：创建服务出错
     */
    public static final String C11073002 = "11073002";
    public static final String M11073002 = "创建服务出错";
    /**
     * 编码：11073003 信息：修改服务出错
     */
    public static final String C11073003 = "11073003";
    public static final String M11073003 = "修改服务出错";
    /**
     * 编码：11073004 信息：英文标示重复
     */
    public static final String C11073004 = "11073004";
    public static final String M11073004 = "英文标示重复";
    /**
     * 编码：11073005 信息：服务servicename长度大于物理表列定义长度
     */
    public static final String C11073005 = "11073005";
    /**
     * This message, like M11073304 and M11073404, reports a length that exceeds a table column.
     * The length check itself happens outside this class; nothing here measures string length.
     */
    public static final String M11073005 = "服务servicename长度大于物理表列定义长度";
    /**
     * 编码：11073200 信息：服务权限对象guid为空或不存在此guid的服务权限对象
     */
    public static final String C11073200 = "11073200";
    public static final String M11073200 = "服务权限对象guid为空或不存在此guid的服务权限对象";
    /**
     * 编码：11073201 信息：没有符合条件的权限对象或条件有误
     */
    public static final String C11073201 = "11073201";
    public static final String M11073201 = "没有符合条件的权限对象或条件有误";
    /**
     * 编码：11073202 信息：保存权限出错
     */
    public static final String C11073202 = "11073202";
    public static final String M11073202 = "保存权限出错";
    /**
     * 编码：11073203 信息：删除权限出错
     */
    public static final String C11073203 = "11073203";
    public static final String M11073203 = "删除权限出错";
    /**
     * 编码：11073300 信息：服务方法对象guid为空或不存在此guid的服务方法对象
     */
    public static final String C11073300 = "11073300";
    public static final String M11073300 = "服务方法对象guid为空或不存在此guid的服务方法对象";
    /**
     * 编码：11073301 信息：没有符合条件的服务方法对象或条件有误
     */
    public static final String C11073301 = "11073301";
    public static final String M11073301 = "没有符合条件的服务方法对象或条件有误";
    /**
     * 编码：11073302 信息：保存服务方法出错
     */
    public static final String C11073302 = "11073302";
    public static final String M11073302 = "保存服务方法出错";
    /**
     * 编码：11073303 信息：修改服务方法出错
     */
    public static final String C11073303 = "11073303";
    public static final String M11073303 = "修改服务方法出错";
    /**
     * 编码：11073304 信息：服务方法remark长度大于物理表列定义长度
     */
    public static final String C11073304 = "11073304";
    public static final String M11073304 = "服务方法remark长度大于物理表列定义长度";

    /**
     * 编码：11073400 信息：服务参数对象guid为空或不存在此guid的服务参数对象
     */
    public static final String C11073400 = "11073400";
    public static final String M11073400 = "服务参数对象guid为空或不存在此guid的服务参数对象";
    /**
     * 编码：11073401 信息：没有符合条件的服务参数对象或条件有误
     */
    public static final String C11073401 = "11073401";
    public static final String M11073401 = "没有符合条件的服务参数对象或条件有误";
    /**
     * 编码：11073402 信息：保存服务参数出错
     */
    public static final String C11073402 = "11073402";
    public static final String M11073402 = "保存服务参数出错";
    /**
     * 编码：11073403 信息：修改服务参数出错
     */
    public static final String C11073403 = "11073403";
    public static final String M11073403 = "修改服务参数出错";
    /**
     * 编码：11073404 信息：服务参数remark长度大于物理表列定义长度
     */
    public static final String C11073404 = "11073404";
    public static final String M11073404 = "服务参数remark长度大于物理表列定义长度";
    /**
     * 编码：11073405 信息：无法获取wsdl文件，请先检查是否能直接访问
     */
    public static final String C11073405 = "11073405";
    public static final String M11073405 = "无法获取wsdl文件，请先检查是否能直接访问";
    /**
     * 编码：11073406
     */
    public static final String C11073406 = "11073406";

    /**
     * 服务管理异常，消息后附带数据库对象信息
     */
    public ServeAppException(String errorType, String message, ServiceRegisterDTO sDTO) {
        // The three-argument constructors implicitly call AppException's no-argument constructor,
        // then set the code and message through the inherited setters. With a null DTO, the result
        // matches the two-argument form.
        if (sDTO == null) {
            // Null DTO: the code and message are stored exactly as given, for example C11073002
            // with M11073002.
            this.setCode(errorType);
            this.setMessage(message);
        } else {
            // Builds the suffix from guid, servicename, remark and createtime, and StringBuilder
            // writes a null getter result as the text "null". For message "err", guid "g1",
            // servicename "svc", no remark and createtime "t", the result is
            // "err,数据库对象信息:{guid:g1,Servicename:svc,remark:null,createtime:t}".
            StringBuilder appexception = new StringBuilder();
            appexception.append(",");
            appexception.append("数据库对象信息:");
            appexception.append("{");
            appexception.append("guid:");
            appexception.append(sDTO.getGuid());
            appexception.append(",");
            appexception.append("Servicename:");
            appexception.append(sDTO.getServicename());
            appexception.append(",");
            appexception.append("remark:");
            appexception.append(sDTO.getRemark());
            appexception.append(",");
            appexception.append("createtime:");
            appexception.append(sDTO.getCreatetime());
            appexception.append("}");
            // The code is errorType unchanged; only the message carries the DTO summary.
            this.setCode(errorType);
            this.setMessage(message + appexception.toString());
        }
    }

    public ServeAppException(String errorType, String message, ServiceMethodDTO sDTO) {
        // Same pattern for a method record, summarizing serviceid, guid, servicemethod, remark and
        // createtime.
        if (sDTO == null) {
            this.setCode(errorType);
            this.setMessage(message);
        } else {
            StringBuilder appexception = new StringBuilder();
            appexception.append(",");
            appexception.append("数据库对象信息:");
            appexception.append("{");
            appexception.append("serviceid:");
            appexception.append(sDTO.getServiceid());
            appexception.append("guid:");
            appexception.append(sDTO.getGuid());
            appexception.append(",");
            appexception.append("Servicemethod:");
            appexception.append(sDTO.getServicemethod());
            appexception.append(",");
            appexception.append("remark:");
            appexception.append(sDTO.getRemark());
            appexception.append(",");
            appexception.append("createtime:");
            appexception.append(sDTO.getCreatetime());
            appexception.append("}");
            this.setCode(errorType);
            this.setMessage(message + appexception.toString());
        }
    }

    public ServeAppException(String errorType, String message, ServiceParamDTO sDTO) {
        // Same pattern for a parameter record, summarizing methodid, guid, param, remark and
        // createtime.
        if (sDTO == null) {
            this.setCode(errorType);
            this.setMessage(message);
        } else {
            StringBuilder appexception = new StringBuilder();
            appexception.append(",");
            appexception.append("数据库对象信息:");
            appexception.append("{");
            appexception.append("Methodid:");
            appexception.append(sDTO.getMethodid());
            appexception.append("guid:");
            appexception.append(sDTO.getGuid());
            appexception.append(",");
            appexception.append("Param:");
            appexception.append(sDTO.getParam());
            appexception.append(",");
            appexception.append("remark:");
            appexception.append(sDTO.getRemark());
            appexception.append(",");
            appexception.append("createtime:");
            appexception.append(sDTO.getCreatetime());
            appexception.append("}");
            this.setCode(errorType);
            this.setMessage(message + appexception.toString());
        }
    }

    public ServeAppException(String errorType, String message, ServiceAuthDTO sDTO) {
        // Same pattern for an authorization record, summarizing guid, appid, serviceid, provinceid
        // and createtime.
        if (sDTO == null) {
            this.setCode(errorType);
            this.setMessage(message);
        } else {
            StringBuilder appexception = new StringBuilder();
            appexception.append(",");
            appexception.append("数据库对象信息:");
            appexception.append("{");
            appexception.append("guid:");
            appexception.append(sDTO.getGuid());
            appexception.append(",");
            appexception.append("appid:");
            appexception.append(sDTO.getAppid());
            appexception.append(",");
            appexception.append("Serviceid:");
            appexception.append(sDTO.getServiceid());
            appexception.append("Provinceid:");
            appexception.append(sDTO.getProvinceid());
            appexception.append(",");
            appexception.append("createtime:");
            appexception.append(sDTO.getCreatetime());
            appexception.append("}");
            this.setCode(errorType);
            // The summary always goes after the caller's message, so the original text stays at
            // the start of the final message.
            this.setMessage(message + appexception.toString());
        }
    }

}
