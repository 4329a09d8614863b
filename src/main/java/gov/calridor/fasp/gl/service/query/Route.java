/*
 * Holds one directed edge of the control graph: the from and to control ids, voucher identifiers,
 * the amount as display text, a recid used for ordering, and voucher data attached later.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.framework.dto.CommonDTO;

import java.util.Map;

public class Route extends CommonDTO
{

	private String objectids;
	private int vchtypeid;
	private int vchid;

	private String text;
	private int from;
	private int to;
	
	
	//凭证数据map
	private Map vchDataMap;
	/**
	 * First copied from the route item, then replaced with the route's 1-based position after
	 * sorting.
	 */
	private int recid;


	
	public int getRecid() {
		return recid;
	}
	public void setRecid(int recid) {
		this.recid = recid;
	}
	private static final long serialVersionUID = -959775401000779995L;

	public Map getVchDataMap() {
		return vchDataMap;
	}
	public void setVchDataMap(Map vchDataMap) {
		this.vchDataMap = vchDataMap;
	}

	public int getFrom()
	{
		return from;
	}

	public void setFrom(int from)
	{
		this.from = from;
	}

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public int getTo()
	{
		return to;
	}

	public void setTo(int to)
	{
		this.to = to;
	}

	public String getObjectids()
	{
		return objectids;
	}

	public void setObjectids(String objectids)
	{
		this.objectids = objectids;
	}

	public int getVchtypeid()
	{
		return vchtypeid;
	}

	public void setVchtypeid(int vchtypeid)
	{
		this.vchtypeid = vchtypeid;
	}

	public int getVchid()
	{
		return vchid;
	}

	public void setVchid(int vchid)
	{
		this.vchid = vchid;
	}

	/**
	 * A route is invalid only when both ends are 0; a route with one zero end still counts as
	 * valid.
	 */
	public boolean isValidate()
	{
		if (to == 0 && from == 0) { return false; }
		return true;
	}

	/**
	 * Prints only the voucher fields, the text and the two ends, followed by a newline; recid and
	 * vchDataMap are left out.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();

		buf.append("objectids=").append(objectids).append(" vchid=").append(vchid).append(" vchtypeid=").append(
				vchtypeid);

		buf.append(" text=").append(text);

		buf.append(" from=").append(from).append(" to=").append(to).append("\n");
		return buf.toString();

	}
}
