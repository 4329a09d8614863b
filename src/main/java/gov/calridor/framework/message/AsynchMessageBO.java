/*
 * Business layer that queues and reruns asynchronous messages and forwards queries to the injected
 * IAsynchMessageDAO, which must be set through setAsynchdao before any call. Queuing stores a
 * message with status 0 for the scheduled job to pick up. Redo calls the named process bean
 * directly, outside the job.
 */
package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.framework.exceptions.AppRuntimeException;
import gov.calridor.framework.util.DBUtil;
import gov.calridor.framework.util.PaginationDTO;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class AsynchMessageBO {

	private IAsynchMessageDAO asynchdao = null;

	public void asyschMessage(AsynchMessage msg) {
		// A message without a bean id cannot be dispatched, so both the bean id and the message
		// text are required.
		if (msg.getBeanid() == null || msg.getMessage() == null ) {
			throw new AppRuntimeException("消息内容不完整");
		}
		
		msg.setStartdate(new Date());
		msg.setStatus(( byte ) 0);
		// A logged-in user is required, and that user's id is stored with the message.
		msg.setUserid( SecureUtil.getAuthUser().getUser().getUserid());
		asynchdao.create(msg);

	}

	public void asyschRedo(int id) throws AppException {

		SecureUtil.getAuthUser();
		AsynchMessage msg;
		IAsynchProcess process;
		// Zero or a negative id reruns every status-3 message. An exception from one process stops
		// the loop and leaves the remaining messages untouched.
		if (id <= 0) {
			// 如果没有给出id,则提交所有错误处理
			List result = asynchdao.findByStatus(3);

			Iterator it = result.iterator();
			while (it.hasNext()) {
				msg = (AsynchMessage) it.next();
				process = (IAsynchProcess) DBUtil
						.getBeanByName(msg.getBeanid());
				process.asynch(msg);

			}
			return;
		}
		// A positive id reruns that message whatever its status; an unknown id returns silently.
		msg = asynchdao.find(id);
		if (msg == null)
			return;
		process = (IAsynchProcess) DBUtil.getBeanByName(msg.getBeanid());
		process.asynch(msg);

	}

	public List findAsyschMessage() {

		return asynchdao.findAll();

	}

	public List findAsyschMessage(int value) {

		List result = asynchdao.findByStatus(value);

		return result;

	}

	public List findAsyschMessage(String queryString, Object[] value) {

		return asynchdao.find(queryString, value);

	}

	public boolean isAllMessageInvoked(int vchtypeid, int billid) {
		return asynchdao.isAllMessageInvoked(vchtypeid, billid);
	}

	public void setAsynchdao(IAsynchMessageDAO asynchdao) {
		this.asynchdao = asynchdao;
	}
	/**
	 * 分页查询异步消息,参数使用一个DTO对象PaginationDTO
	 * @param filter 条件
	 * @param page DTO对象
	 * @return 分页结果
	 * @throws AppException
	 */
	public PaginationDTO findAsyschMessagePage(String filter, PaginationDTO page) throws AppException {
		return asynchdao.findAsyschMessagePage(filter,"t_pubasynchmessage","id", AsynchMessage.class,page);
	}
}
