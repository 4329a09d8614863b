package gov.calridor.fasp.ser.dto;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;

public class SerCallLogDTO  implements Serializable{

    

	 private static final long serialVersionUID = 2678860501690369279L;
	private Long id;
	private SerSerInfoDTO serSerInfo;
	private String client;
	private String url;
    private Date callstarttime;
    private Date callendtime;
    private Long runningtime;
    private String requestcontent;
    private String responstcontent;
    private String succflag;
    private Date inserttime;


    // Constructors

    /** default constructor */
    public SerCallLogDTO() {
    }
    
	/** minimal constructor */
    public SerCallLogDTO(SerSerInfoDTO serSerInfo) {
        this.serSerInfo = serSerInfo;
    }
    
    
	/** full constructor */
	public SerCallLogDTO(SerSerInfoDTO serSerInfo, String client, String url,
			Timestamp callstarttime, Timestamp callendtime, Long runningtime,
			String requestcontent, String responstcontent, String succflag,
			Timestamp inserttime) {
		this.serSerInfo = serSerInfo;
		this.client = client;
		this.url = url;
		this.callstarttime = callstarttime;
		this.callendtime = callendtime;
		this.runningtime = runningtime;
		this.requestcontent = requestcontent;
		this.responstcontent = responstcontent;
		this.succflag = succflag;
		this.inserttime = inserttime;
	}

	/**
	 * get method comment
	 * @return Returns the id.
	 */
	
	public Long getId() {
		return id;
	}
	/**
	 * set method comment
	 * @param id The id to set.
	 */
	
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * get method comment
	 * @return Returns the serSerInfo.
	 */
	
	public SerSerInfoDTO getSerSerInfo() {
		return serSerInfo;
	}
	/**
	 * set method comment
	 * @param serSerInfo The serSerInfo to set.
	 */
	
	public void setSerSerInfo(SerSerInfoDTO serSerInfo) {
		this.serSerInfo = serSerInfo;
	}
	/**
	 * get method comment
	 * @return Returns the client.
	 */
	
	public String getClient() {
		return client;
	}
	/**
	 * set method comment
	 * @param client The client to set.
	 */
	
	public void setClient(String client) {
		this.client = client;
	}
	/**
	 * get method comment
	 * @return Returns the url .
	 */
	
	public String getUrl() {
		return url;
	}
	/**
	 * set method comment
	 * @param url The url  to set.
	 */
	
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * get method comment
	 * @return Returns the callstarttime.
	 */
	
	public Date getCallstarttime() {
		return callstarttime;
	}
	/**
	 * set method comment
	 * @param callstarttime The callstarttime to set.
	 */
	
	public void setCallstarttime(Timestamp callstarttime) {
		this.callstarttime = callstarttime;
	}
	/**
	 * get method comment
	 * @return Returns the callendtime.
	 */
	
	public Date getCallendtime() {
		return callendtime;
	}
	/**
	 * set method comment
	 * @param callendtime The callendtime to set.
	 */
	
	public void setCallendtime(Timestamp callendtime) {
		this.callendtime = callendtime;
	}
	/**
	 * get method comment
	 * @return Returns the runningtime.
	 */
	
	public Long getRunningtime() {
		return runningtime;
	}
	/**
	 * set method comment
	 * @param runningtime The runningtime to set.
	 */
	
	public void setRunningtime(Long runningtime) {
		this.runningtime = runningtime;
	}
	/**
	 * get method comment
	 * @return Returns the requestcontent.
	 */
	
	public String getRequestcontent() {
		return requestcontent;
	}
	/**
	 * set method comment
	 * @param requestcontent The requestcontent to set.
	 */
	
	public void setRequestcontent(String requestcontent) {
		this.requestcontent = requestcontent;
	}
	/**
	 * get method comment
	 * @return Returns the responstcontent.
	 */
	
	public String getResponstcontent() {
		return responstcontent;
	}
	/**
	 * set method comment
	 * @param responstcontent The responstcontent to set.
	 */
	
	public void setResponstcontent(String responstcontent) {
		this.responstcontent = responstcontent;
	}
	/**
	 * get method comment
	 * @return Returns the succflag.
	 */
	
	public String getSuccflag() {
		return succflag;
	}
	/**
	 * set method comment
	 * @param succflag The succflag to set.
	 */
	
	public void setSuccflag(String succflag) {
		this.succflag = succflag;
	}
	/**
	 * get method comment
	 * @return Returns the inserttime.
	 */
	
	public Date getInserttime() {
		return inserttime;
	}
	/**
	 * set method comment
	 * @param inserttime The inserttime to set.
	 */
	
	public void setInserttime(Timestamp inserttime) {
		this.inserttime = inserttime;
	}

}
