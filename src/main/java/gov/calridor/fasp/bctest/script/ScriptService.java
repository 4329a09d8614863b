/*
 * Runs business script commands through the static Eval helpers. exec passes a command path to
 * Eval.evalCommand and returns the report text it produces. batchExecute takes a parsed script
 * file and evaluates its commands in three fixed passes: every init command first, then every exec
 * command, then every validate command.
 */
package gov.calridor.fasp.bctest.script;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.core.Eval;
import gov.calridor.fasp.bctest.script.core.ScriptFileParser;

import java.util.Iterator;
import java.util.List;

/**
 * <p>Description: 提供脚本服务的实现。</p>
 */
public class ScriptService implements IScriptService {

	public ScriptService() {
	}

	/**
	 * 执行业务脚本命令。
	 *
	 * @param command 业务脚本命令文件路径。
	 * @return 验证过程报告。
	 */
	@Override
	public String exec(String command) throws AppException {
		// Returns whatever report string Eval.evalCommand produces for this path.
		return Eval.evalCommand(command);
	}
	/**
	 * Commands within each pass run in list order. An AppException from any of them stops the
	 * remaining commands and passes.
	 */
	private void batchExecute(ScriptFileParser parser) throws AppException{

		List inits = parser.getInitCommands();
		Iterator iter = inits.iterator();
		while (iter.hasNext()) {
			String init = (String) iter.next();
			Eval.evalInit(init);
		}

		List execs = parser.getExeCommands();
		Iterator iter1 = execs.iterator();
		while (iter1.hasNext()) {
			String exec = (String) iter1.next();
			Eval.evalExec(exec);
		}
		List validates = parser.getValidateCommands();
		Iterator iter2 = validates.iterator();
		while (iter2.hasNext()) {
			String validate = (String) iter2.next();
			Eval.evalValidate(validate);
		}

	}
}
