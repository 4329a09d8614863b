/*
 * Declares the single callback that a timed task implements, which receives one string.
 */
package gov.calridor.fasp2.fw.timer;

/**
 * 定时执行任务的接口
 */
public interface ITimerExecute {
    public void execute(String characters);

}
