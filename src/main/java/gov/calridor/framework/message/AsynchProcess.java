/*
 * Template for message processors: subclasses implement asynchProcess, and asynch runs it, then
 * stamps the end date, sets status 2 and saves through the injected IAsynchMessageDAO.
 */
package gov.calridor.framework.message;

import gov.calridor.fasp.AppException;

import java.util.Date;

public abstract class AsynchProcess implements IAsynchProcess {
    
    private IAsynchMessageDAO asynchdao=null;

    public void setAsynchdao(IAsynchMessageDAO asynchdao) {
		this.asynchdao = asynchdao;
	}

	public abstract void asynchProcess(AsynchMessage msg) throws AppException;

    public void asynch(AsynchMessage msg){
            try{
                this.asynchProcess(msg);
                //修改状况为完成
                msg.setEnddate(new Date());
                msg.setStatus((byte)2);
                this.asynchdao.update(msg);
                
            }catch(Exception e){
                // Any failure, including one from the save, becomes a RuntimeException holding
                // only the message text, without the original cause.
                throw new RuntimeException(e.getMessage());
            }
    }
}
