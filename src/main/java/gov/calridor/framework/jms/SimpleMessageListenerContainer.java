package gov.calridor.framework.jms;

/**
 * v1 name of Spring's simple JMS listener container (fixed set of consumers, native JMS listener
 * threads).
 */
public class SimpleMessageListenerContainer extends org.springframework.jms.listener.SimpleMessageListenerContainer {
}
