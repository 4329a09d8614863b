/*
 * Reads framework system settings and T_GLSourceAccount configurations through BcProcessBO, and
 * rejects any configuration whose ids are not positive or whose source or target SQL is empty.
 */
package gov.calridor.fasp.bc.process.component;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.gl.service.dto.GLSourceAccountDTO;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.framework.util.StringUtils;

public class ConfigBO extends Process{
	
	public SystemSetDTO getConfig(String sysCode) throws AppException {
		return bcprocessBO.getFrameworkDepend().findSystemSetByCode(sysCode);
	}
	
	public GLSourceAccountDTO get(String cfgType) throws AppException {
		 GLSourceAccountDTO acctCfg = bcprocessBO.getGlDepend().getGlService().findSourceAccountByType(cfgType);
		 rejectIfAcctCfgInvalid(acctCfg, cfgType);
		 return acctCfg;
	}
	
	private static void rejectIfAcctCfgInvalid(GLSourceAccountDTO acctCfg, String cfgType) throws AppException {
		// All six checks share one message, so a zero refAccount is rejected even when every other
		// field is valid.
		if (acctCfg.getChargeOffBcTypeid() <= 0
				|| acctCfg.getRefAccount() <= 0
				|| acctCfg.getSourceAcctid() <= 0
				|| acctCfg.getTargetAcctid() <= 0
				|| StringUtils.isEmpty(acctCfg.getSourcesql())
				|| StringUtils.isEmpty(acctCfg.getTargetsql())) {
			BcProcessBO.throwExp(new StringBuilder("非法的T_GLSourceAccount配置。 [type='").append(cfgType).append("']").toString());
		}
	}
	public void setBcprocessBO(BcProcessBO bcprocessBO) {
		this.bcprocessBO = bcprocessBO;
	}
	private BcProcessBO bcprocessBO;
	
}
