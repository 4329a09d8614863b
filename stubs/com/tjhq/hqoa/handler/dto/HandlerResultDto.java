// Stand-in for the outside OA system's com.tjhq.hqoa.handler.dto.HandlerResultDto (not served):
// a document handler's answer.
package com.tjhq.hqoa.handler.dto;

public class HandlerResultDto {
	private String procMode;
	private String msgInfo;

	public void setProcMode(String procMode) {
		this.procMode = procMode;
	}

	public void setMsgInfo(String msgInfo) {
		this.msgInfo = msgInfo;
	}
}
