/*
 * Registers the dictimerservice component with the dictimer script and its JavaScript object; its
 * loader adds nothing and returns the config as it arrived.
 */
package gov.calridor.fasp2.fw.ui.timer.timertaskmodel;

import com.zenmelin.framework.annotation.PageComponent;
import com.zenmelin.framework.component.AbstractComponentService;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@PageComponent(serviceid = "dictimerservice", viewid = "dictimerservice", 
jsLib = "/fasp/dic/dictimer.js",
jsObjectName = "Ext.lt.dic.dictimer")
public class DicTimerService extends AbstractComponentService{

	 public Map loadComponent(HttpServletRequest request, HttpServletResponse response, Map config) throws Exception {
	       
	        return config;
	    }
	
}
