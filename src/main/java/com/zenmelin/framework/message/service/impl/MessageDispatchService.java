/*
 * Turns one message into stored delivery records, one per receiver and per delivery type, and
 * later sends the pending records through drivers and writes back their status.
 * loadMessageDriverBeans, run by init, fills two static maps keyed by driver guid: messageDriver
 * holds the config rows and messageDriverBeans holds the driver instances. saveMessage reads the
 * first map and sendMessage(List) reads the second, so init must run before either of them, and
 * each message type must equal a driver guid. All storage goes through the injected
 * MessageDaoSupport, which must be set before init.
 */
package com.zenmelin.framework.message.service.impl;

import com.zenmelin.framework.exception.AppException;
import com.zenmelin.framework.message.Status;
import com.zenmelin.framework.message.SyncMode;
import com.zenmelin.framework.message.dao.MessageDaoSupport;
import com.zenmelin.framework.message.driver.IMessageDriver;
import com.zenmelin.framework.message.dto.MessageDTO;
import com.zenmelin.framework.message.dto.MessageDriverDTO;
import com.zenmelin.framework.message.dto.MessageSendConfigDTO;
import com.zenmelin.framework.message.service.IMessageDispatchService;
import com.zenmelin.framework.message.service.Message;
import com.zenmelin.framework.message.service.MessageException;
import com.zenmelin.framework.rpcfw.mapper.ObjectWriter;
import com.zenmelin.framework.util.ServiceFactory;
import com.zenmelin.framework.util.StringUtil;

import gov.calridor.fasp2.ca.user.dto.UserDTO;
import gov.calridor.fasp2.ca.user.service.IUserService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 消息发送服务
 * 
 */
public class MessageDispatchService implements IMessageDispatchService {
    private static Log logger = LogFactory.getLog(MessageDispatchService.class);

    /**
     * Looks the user service up again on every call; saveMessage uses it to resolve receivers that
     * are user guids.
     */
    private IUserService getUserService() {
        return (IUserService) ServiceFactory.getBean("fasp2.ca.user.service");
    }

    /**
     * Injected through setMessageDaoSupport; every database step in this class goes through it.
     */
    private MessageDaoSupport messageDaoSupport;

    /**
     * Static, so every instance shares it; keyed by driver guid, filled by loadMessageDriverBeans
     * and read by sendMessage(List).
     */
    private static Map<String, IMessageDriver> messageDriverBeans = new HashMap<String, IMessageDriver>();

    /**
     * Keyed by the same guid as messageDriverBeans; saveMessage takes each driver's userproperty
     * and regex from it.
     */
    public static Map<String, MessageDriverDTO> messageDriver = new HashMap<String, MessageDriverDTO>();

    /**
     * Must run after setMessageDaoSupport, because loading reads the driver config rows through
     * the DAO.
     */
    public void init() {
        loadMessageDriverBeans();
    }

    /**
     * 初始化消息接口驱动
     */
    public void loadMessageDriverBeans() {
        // Each config row adds one entry to both maps; a repeated guid replaces the earlier entry.
        List<MessageDriverDTO> messageDriverList = getMessageDaoSupport()
                .findMsgDriverConfigs();
        for (MessageDriverDTO messageDriverDTO : messageDriverList) {
            String guid = messageDriverDTO.getGuid();
            messageDriver.put(guid, messageDriverDTO);
            String bean = messageDriverDTO.getBean();
            IMessageDriver messageDriver = (IMessageDriver) ServiceFactory
                    .getBean(bean);
            // Templates are set first and the parsed config keys after, so a config key with the
            // same name replaces a template value.
            Properties properties = new Properties();
            if (messageDriverDTO.getTitletemplate() != null) {
                properties.setProperty("titletemplate",
                        messageDriverDTO.getTitletemplate());
            }
            if (messageDriverDTO.getContenttemplate() != null) {
                properties.setProperty("contentemplate",
                        messageDriverDTO.getContenttemplate());
            }
            // The config string is parsed as a map of string keys to string values, e.g.
            // {"host":"h","port":"25"} gives the properties host and port; a parse or cast error
            // is logged, and any keys added before it stay.
            String config = messageDriverDTO.getConfigvalue();
            if (config != null) {
                try {
                    ObjectWriter write = new ObjectWriter();
                    Map configMap = (Map) write
                            .getObjectWithOutStructure(config);
                    Iterator it = configMap.keySet().iterator();
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        String value = (String) configMap.get(key);
                        properties.setProperty(key, value);
                    }
                } catch (Exception e) {
                    logger.error("发送方式的配置属性的JSON串格式不正确", e);
                }
                // Runs only when configvalue is present, and it runs even after a parse error,
                // using whatever properties were collected.
                messageDriver.init(properties);
            }
            // The driver is registered whether or not init was called on it.
            messageDriverBeans.put(guid, messageDriver);
        }
    }

    public static boolean matcher(String regex, String value) {
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(value);
        return m.find();
    }

    /**
     * 保存待发信息到数据库.
     * 
     * @return 保存的消息列表
     */
    public List<MessageDTO> saveMessage(Message message) throws MessageException {
        List<MessageDTO> messageList = new ArrayList<MessageDTO>();
        try {
            // One batch number is shared by every record from this call; findMessageStauts looks
            // status up by it.
            String batchno = StringUtil.createUUID();
            String modelid = message.geModelid();
            String type = null;
            // With a modelid, the type and sync mode come from the send config, which falls back
            // to "default"; a missing sync mode becomes ASYN. Without a modelid, the message's own
            // type is used.
            if (modelid != null) {
                MessageSendConfigDTO messageSendConfigDTO = getMsgSendConfigByModelid(modelid);
                type = messageSendConfigDTO.getType();
                if (type == null) { // 判断是否已经配置消息类型
                    throw new MessageException("1008001","信息发送方式未配置");
                }
                SyncMode syncmode = messageSendConfigDTO.getSyncmode();
                if (syncmode != null) {
                    message.setSyncmode(syncmode);
                } else {
                    message.setSyncmode(SyncMode.ASYN);
                }
            } else {
                type = message.getType();
            }
            // A comma-separated list, e.g. "mail,sms" gives two records for each receiver.
            String[] types = type.split(",");
            List<String> receivers = message.getUsers();
            // The base record holds the common fields: status CREATE unless already set, and zero
            // retries; each copy below gets its own guid.
            MessageDTO baseMessage = new MessageDTO(message.toMap());
            baseMessage.loadSysGuid();
            baseMessage.setCreatetime();
            if (baseMessage.getStatus() == null) {
                baseMessage.setStatus(Status.CREATE);
            }
            baseMessage.setRetrys(0);
            if (receivers.size() > 0) { // 判断是否已经指定发送对象
                // Receivers times types: 3 receivers and 2 types give 6 records, all saved in one
                // DAO call.
                for (Iterator<String> it = receivers.iterator(); it.hasNext();) {
                    String receiver = it.next();
                    for (int i = 0; i < types.length; i++) {
                        String curtype = types[i];
                        MessageDTO dispatchMessage = new MessageDTO(baseMessage);
                        dispatchMessage.setType(curtype);
                        dispatchMessage.loadSysGuid();
                        // The receiver is first treated as a user guid; for a known user the
                        // address is read from the user field named by the driver's userproperty.
                        UserDTO userDTO = getUserService().findUserByGuid(
                                receiver);
                        MessageDriverDTO messageDriverDTO = messageDriver
                                .get(curtype);
                        if (userDTO != null) {
                            String userproperty = messageDriverDTO
                                    .getUserproperty();
                            dispatchMessage.setReceiver(userDTO
                                    .getString(userproperty));
                            dispatchMessage.setUserid(userDTO.getGuid());
                        } else { // 手工维护的receiver读取后判断receiver格式，邮件或手机格式设置相应信息
                            // A receiver that is not a user is stored as given only if it matches
                            // the driver's regex; otherwise the record is still kept, with no
                            // receiver set here.
                            if (matcher(messageDriverDTO.getRegex(), receiver)) {
                                dispatchMessage.setReceiver(receiver);
                            }
                            dispatchMessage.setUserid(null);
                        }
                        dispatchMessage.setBatchno(batchno);
                        messageList.add(dispatchMessage);
                    }
                }
                getMessageDaoSupport().saveMessage(messageList);
            } else {
                // An empty receiver list is rejected before anything is saved.
                throw new MessageException("1008002","信息发送未指定接收者");
            }
        } catch (AppException e) {
            logger.error(e.getMessage(), e);
            // Data-layer errors are rethrown as MessageException and keep their code.
            throw new MessageException(e.getCode(),e.getMessage());
        }
        return messageList;
    }


    /**
     * 查询需要发送的消息
     */
    public List<MessageDTO> findDispatchMessage() throws MessageException {
        try {
            // Any failure is logged and rethrown with its message appended.
            return getMessageDaoSupport().findDispatchMessage();
        } catch (Exception e) {
            logger.error("查询需要发送的消息列表失败", e);
            throw new MessageException("查询需要发送的消息列表失败"
                    + e.getMessage());
        }
    }

    /**
     * 发送消息
     * 
     */
    public void sendMessage() {
        try {
            // Fetches the pending records and sends them; an AppException is only logged, not
            // passed on.
            List<MessageDTO> messages = findDispatchMessage();
            sendMessage(messages);
        } catch (AppException e) {
            logger.error("发送信息失败", e);
        }
    }

    /**
     * 发送消息
     * 
     * @param messages
     */
    public void sendMessage(List<MessageDTO> messages) throws MessageException {
        // Collects the messages of each failed send, joined by commas, so one failure does not
        // stop the rest of the list.
        StringBuffer errbuf = new StringBuffer();
        try {
            for (MessageDTO messageDTO : messages) {
                String type = messageDTO.getType();
                int retrys = messageDTO.getRetrys();
                // The count includes the current attempt and is stored before sending, so failed
                // attempts are counted too.
                retrys++;
                try {
                    messageDTO.setRetrys(retrys);
                    messageDTO.setSendtime();
                    // The driver is chosen by the record's type, which must equal a driver guid.
                    IMessageDriver messageDriver = messageDriverBeans.get(type);
                    messageDriver.sendMessage(messageDTO);
                    messageDTO.setStatus(Status.SENDED);
                } catch (Exception e) {
                    // A record whose tenth attempt fails becomes FAIL; earlier failures leave it
                    // as RETRY. For example, retrys 9 becomes 10 and the record is marked FAIL.
                    if (retrys >= 10) {
                        messageDTO.setStatus(Status.FAIL);
                    } else {
                        messageDTO.setStatus(Status.RETRY);
                    }
                    logger.error(
                            "发送信息异常：" + messages.toString(),
                            e);
                    if (errbuf.length() > 0) {
                        errbuf.append(",");
                    }
                    errbuf.append(e.getMessage());
                }
            }
            // Every status, sent or failed, is written in one update after the loop.
            updateMessage(messages);
        } catch (AppException e) {
            logger.error("发送信息失败", e);
            if (errbuf.length() > 0) {
                errbuf.append(",");
            }
            errbuf.append(e.getMessage());
        }
        // The exception is raised only after the statuses are written, so a failed batch still
        // records its progress.
        if (errbuf.length() > 0) {
            throw new MessageException(errbuf.toString());
        }
    }

    /**
     * 更改消息记录的信息状态
     * 
     * @param messages
     */
    public void updateMessage(List<MessageDTO> messages) throws AppException {
        getMessageDaoSupport().updateMessageStatus(messages);
    }

    /**
     * 根据模块ID获取发送配置，未配置时取默认配置
     * 
     * @param modelid
     */
    public MessageSendConfigDTO getMsgSendConfigByModelid(String modelid) {
        // Reads the whole config map through the DAO on each call; a null or unknown modelid
        // returns the "default" entry, or null if there is none.
        Map<String, MessageSendConfigDTO> msgSendConfigMap = findMsgSendConfig();
        if (modelid != null && msgSendConfigMap.containsKey(modelid)) {
            return msgSendConfigMap.get(modelid);
        } else {
            return msgSendConfigMap.get("default");
        }
    }

    public Map<String, MessageSendConfigDTO> findMsgSendConfig() {
        return getMessageDaoSupport().findMsgSendConfig();
    }

    /**
     * @see com.zenmelin.framework.message.service.IMessageDispatchService#findMessageStauts(java.lang.String)
     */
    public Status findMessageStauts(String batchno) throws MessageException {
        // Returns the status the DAO derives for all records of one batch.
        return getMessageDaoSupport().findMessageStauts(batchno);
    }

    /**
     * @param messageDaoSupport
     *            the messageDaoSupport to set
     */
    public void setMessageDaoSupport(MessageDaoSupport messageDaoSupport) {
        this.messageDaoSupport = messageDaoSupport;
    }

    /**
     * @return the messageDaoSupport
     */
    private MessageDaoSupport getMessageDaoSupport() {
        return messageDaoSupport;
    }

    public static void main(String[] args) {

    }

}
