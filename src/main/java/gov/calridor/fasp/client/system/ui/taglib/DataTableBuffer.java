/*
 * Holds one session's result list and hands it out as JSON in chunks. setDataList copies the list
 * into an array. Each nextJSON call then serializes the next slice, sized by
 * DataTableBufferManager's read limit and prefixed by a cache-node map giving the data id, session
 * id, start point and length. When the remainder fits in one slice, the buffer releases itself
 * from the manager and drops its data. getIdlesse lets the manager's cleanup thread find buffers
 * that have not been read recently.
 */
package gov.calridor.fasp.client.system.ui.taglib;

import com.zenmelin.framework.util.RandomGUID;

import gov.calridor.fasp.client.common.utils.JsonUtils;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class DataTableBuffer {
	private String _dataid = null;// uuid方式.
	private String _sessionid = null;// sessionid.
	private Date startDate = new Date();
	private Date lastGetDate = new Date();
	private Object[] _databuffer = null;
	int position = 0;
	/**
	 * Header map reused across calls: nodetype, dataid and sessionid are set at construction, size
	 * in setDataList, and startpoint and length on each chunked read.
	 */
	private Map nextnode = new HashMap();

	public DataTableBuffer(HttpServletRequest request) {
		_sessionid = request.getSession().getId();
		_dataid = RandomGUID.geneGuid();
		startDate = new Date();
		nextnode.put("nodetype", "cachenode");// 节点类型.
		nextnode.put("dataid", _dataid);
		nextnode.put("sessionid", _sessionid);
	}

	public DataTableBuffer(HttpServletRequest request, List data) {
		this(request);
		setDataList(data);
	}

	public String getSessionId() {
		return _sessionid;
	}

	public Object getDataId() {
		return _dataid;
	}

	public void setDataList(List data) {
		this._databuffer = data.toArray();
		nextnode.put("size", _databuffer.length + "");
	}

	public String nextJSON() {
		if (_databuffer == null)
			return "{}";
		if (position == _databuffer.length)
			return "{}";
		Object[] sendList = null;
		// With the default limit 150 and 400 rows, the first call sends the header plus rows 0-149
		// and the second sends rows 150-299. The third call takes the else branch, sending the
		// header plus the last 100 rows, then releases the buffer.
		if (_databuffer.length - position >DataTableBufferManager.getBufferReadLimit()) {
			sendList = new Object[DataTableBufferManager.getBufferReadLimit() + 1];
			nextnode.put("startpoint", position + "");
			nextnode.put("length",DataTableBufferManager.getBufferReadLimit() + "");
			sendList[0] = nextnode;
			System.arraycopy(_databuffer, position, sendList, 1,DataTableBufferManager.getBufferReadLimit());
			position +=DataTableBufferManager.getBufferReadLimit();
		} else {
			// A list no longer than the limit goes out in one call as a plain array with no
			// header; later calls return {} because the data is cleared.
			if (_databuffer.length <=DataTableBufferManager.getBufferReadLimit()) {
				sendList = new Object[_databuffer.length];
				System.arraycopy(_databuffer, position, sendList, 0,
						_databuffer.length);
			} else {
				sendList = new Object[_databuffer.length - position + 1];
				nextnode.put("startpoint", position + "");// 移动指针.
				nextnode.put("length", (_databuffer.length - position) + "");// 长度.
				sendList[0] = nextnode;
				System
						.arraycopy(_databuffer, position, sendList, 1,
								_databuffer.length - position);
			}
			DataTableBufferManager.release(this);
			this._databuffer = null;
			position = 0;
		}
		String json = null;
		try {
			json = JsonUtils.ObjectToJson(sendList);

		} catch (IOException e) {
		    try{
			json =JsonUtils.ObjectToJson(nextnode);
		    }catch(IOException e1){
			json = "{'nodetype':'cachenode','startpoint':'" + position
						+ "','length':'0','dataid':'" + _dataid
						+ "','sessionid':'" + _sessionid + "'}";
		    }

		}
		lastGetDate = new Date();
		return json;

	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getLastGetDate() {
		return lastGetDate;
	}

	public long getIdlesse() {
		Date c = new Date();
		long c_int = c.getTime();
		long l_int = lastGetDate.getTime();
		return (c_int - l_int);
	}

}
