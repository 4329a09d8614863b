/*
 * Registers the left-tree page component under service id buslefttree and view lefttree, reusing
 * LeftTreeService behaviour unchanged while loading two tree scripts in the browser.
 */
package gov.calridor.fasp2.buscommon.ui.lefttree;

import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.busfw.ui.lefttree.LeftTreeService;

@PageComponent(serviceid="buslefttree",viewid="lefttree",jsLib="/busfw/common/ui/ui_lefttree.js,/busfw/common/busui/bus_lefttree.js",jsObjectName="Ext.lt.bus.ui.lefttree")
public class BusLeftTreeComponet extends LeftTreeService{

	private static final long serialVersionUID = 1569711417835760677L;

 
}
