/*
 * Serves control graph queries by passing them to GLQueryBO, either without filtering or with
 * rights flags computed per record for a menu and user.
 */
package gov.calridor.fasp.gl.service.query;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.bpo.CommonBPO;

import java.util.Map;

public class GLQueryBPO extends CommonBPO implements IGLQuery
{

	private GLQueryBO glQueryBO;

	public void setGlQueryBO(GLQueryBO glQueryBO)
	{
		this.glQueryBO = glQueryBO;
	}	

	public Map findCtrlGraph(int ctrlId) throws AppException
	{
		return glQueryBO.findCtrlGraph(ctrlId);
	}

	public Map findCtrlGraphByUserRight(int menuid, int userid, int ctrlId) throws AppException
	{
		return glQueryBO.findCtrlGraph(menuid, userid, ctrlId);
	}

}
