/*
 * Records exchanged messages as rows in the T_XCHLOGS table through the inherited executeUpdate,
 * drawing each row's ID from the S_XCHLOGS sequence. writeLog maps a MessageDTO and
 * writeSendJMSMessageLog maps a JMS message plus sender and node details. Both bind thirteen
 * parameters in the column order of the same insert statement. writeJMSMessageLog has an empty
 * body, and printLog writes a human-readable summary of a MessageDTO to standard output.
 */
package gov.calridor.fasp.nxch.util;

import gov.calridor.fasp.nxch.jms.IMessageLoger;
import gov.calridor.fasp.nxch.server.dto.MessageDTO;
import gov.calridor.fasp.nxch.server.dto.NodeInfoDTO;
import gov.calridor.fasp.nxch.server.dto.SendAppInfoDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.jms.DeliveryMode;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.ObjectMessage;

public class MessageLoger extends CommonHibernateDAOSupport implements IMessageLoger {

    /**
     * Inserts one row per call; messageDTO.getObject() must be non-null because its class name
     * fills JAVACLASS.
     */
    public void writeLog(MessageDTO messageDTO, boolean isSend) {
        String sql = "insert into T_XCHLOGS(ID,MESSAGETYPE,MESSAGEID,CORRELATIONMESSAGEID,MESSAGEMODE,JMSTYPE,DELIVERYMODE,PRIORITY,TIMETOLIVE,FROMAPPCODE,FROMAREACODE,TOAPPCODE,TOAREACODE,JAVACLASS)" +
                     " values(S_XCHLOGS.nextval,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // Direction code: "0" means sent and "1" means received.
        String MESSAGETYPE = isSend ? "0" : "1";
        String MESSAGEID = messageDTO.getMessageId();
        String CORRELATIONMESSAGEID = messageDTO.getCorrelationMessageId();
        // Mode code: "0" is synchronous and "1" is asynchronous.
        String MESSAGEMODE = messageDTO.isSyn() ? "0" : "1";
        String JMSTYPE = messageDTO.getJmsType();
        // Stores the same digits as the JMS constants (PERSISTENT is 2, NON_PERSISTENT is 1), so a
        // persistent message logs "2" and any other value logs "99".
        String DELIVERYMODE = messageDTO.getDeliveryMode() == DeliveryMode.PERSISTENT ? "2" : (messageDTO.getDeliveryMode() == DeliveryMode.NON_PERSISTENT ? "1" : "99");
        String PRIORITY = String.valueOf(messageDTO.getPriority());
        String TIMETOLIVE = String.valueOf(messageDTO.getTimeToLive());
        String FROMAPPCODE = messageDTO.getFromCode();
        String FROMAREACODE = messageDTO.getFromAddress();
        String TOAPPCODE = messageDTO.getToCode();
        String TOAREACODE = messageDTO.getToAddress();
        // todo: 把实际对象写进数据库（或序列化后写进数据库）
        String JAVACLASS = messageDTO.getObject().getClass().toString();

        // The list order must match the column list after ID; swapping two entries would write
        // values into the wrong columns without any error.
        List params = new ArrayList();
        params.add(MESSAGETYPE);
        params.add(MESSAGEID);
        params.add(CORRELATIONMESSAGEID);
        params.add(MESSAGEMODE);
        params.add(JMSTYPE);
        params.add(DELIVERYMODE);
        params.add(PRIORITY);
        params.add(TIMETOLIVE);
        params.add(FROMAPPCODE);
        params.add(FROMAREACODE);
        params.add(TOAPPCODE);
        params.add(TOAREACODE);
        params.add(JAVACLASS);
        this.executeUpdate(sql, params);
        //todo: 记录序列化后的对象数据
    }

    public void writeJMSMessageLog(Message message) {
        
    }
    
    /**
     * Always logs as a sent, asynchronous message. The message must be an ObjectMessage, or the
     * cast for JAVACLASS throws ClassCastException.
     */
    public void writeSendJMSMessageLog(SendAppInfoDTO sendAppInfoDTO, NodeInfoDTO nodeInfoDTO, Message message) throws JMSException {
        String sql = "insert into T_XCHLOGS(ID,MESSAGETYPE,MESSAGEID,CORRELATIONMESSAGEID,MESSAGEMODE,JMSTYPE,DELIVERYMODE,PRIORITY,TIMETOLIVE,FROMAPPCODE,FROMAREACODE,TOAPPCODE,TOAREACODE,JAVACLASS)" +
                " values(S_XCHLOGS.nextval,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        String MESSAGETYPE = "0";
        String MESSAGEID = message.getJMSMessageID();
        String CORRELATIONMESSAGEID = message.getJMSCorrelationID();
        String MESSAGEMODE = "1";//1异步
        String JMSTYPE = message.getJMSType();
        // Uses the raw JMS delivery mode, which for the standard constants gives the same "2"/"1"
        // codes that writeLog writes.
        String DELIVERYMODE = "" + message.getJMSDeliveryMode();
        String PRIORITY = "" + message.getJMSPriority();
        Date JMSTIMESTAMP = new Date(message.getJMSTimestamp());
        // Time to live comes from the sending application's configured expiration, not from the
        // message.
        String TIMETOLIVE = "" + sendAppInfoDTO.getJmsExpiration();
        String FROMAPPCODE = sendAppInfoDTO.getCode();
        String FROMAREACODE = "" + nodeInfoDTO.getId();
        // todo: 把实际对象写进数据库（或序列化后写进数据库）
        String JAVACLASS = "" + ((ObjectMessage) message).getObject().getClass().toString();
        
        List params = new ArrayList();
        params.add(MESSAGETYPE);
        params.add(MESSAGEID);
        params.add(CORRELATIONMESSAGEID);
        params.add(MESSAGEMODE);
        params.add(JMSTYPE);
        params.add(DELIVERYMODE);
        params.add(PRIORITY);
        params.add(TIMETOLIVE);
        params.add(FROMAPPCODE);
        params.add(FROMAREACODE);
        // TOAPPCODE and TOAREACODE are bound as SQL nulls.
        params.add(null);
        params.add(null);
        params.add(JAVACLASS);
        this.executeUpdate(sql, params);
        //todo: 记录序列化后的对象数据
    }
    /**
     * Builds a single line of labelled fields, for example a sent persistent message starts with
     * the send label followed by fields in braces.
     */
    private void printLog(MessageDTO messageDTO, boolean isSend) {
        StringBuffer sb = new StringBuffer();
        sb.append(isSend ? "发送消息" : "收到消息");
        sb.append("{");
        sb.append("[消息ID：" + messageDTO.getMessageId() + "]").append(",");
        sb.append("[关联ID：" + messageDTO.getCorrelationMessageId() + "]").append(",");
        sb.append("[消息类型：" + (messageDTO.isSyn() ? "同步" : "异步") + "]").append(",");
        // Same three-way delivery-mode mapping as writeLog, with a text label instead of a numeric
        // code.
        sb.append("[持久模式：" + (messageDTO.getDeliveryMode() == DeliveryMode.PERSISTENT ? "持久" : (messageDTO.getDeliveryMode() == DeliveryMode.NON_PERSISTENT ? "非持久" : "未知")) + "]").append(",");
        sb.append("[优先级：" + messageDTO.getPriority() + "]").append(",");
        sb.append("[有效期：" + messageDTO.getTimeToLive() + "]").append(",");
        sb.append("[发送方：" + messageDTO.getFromAddress() + "-" + messageDTO.getFromCode() + "]").append(",");
        sb.append("[接收方：" + messageDTO.getToAddress() + "-" + messageDTO.getToCode() + "]").append(",");
        // String concatenation calls the payload's toString, so a null payload prints as "null"
        // instead of throwing.
        sb.append("[数据：" + messageDTO.getObject() + "]");
        sb.append("}");
        System.out.println(sb.toString());
    }

}
