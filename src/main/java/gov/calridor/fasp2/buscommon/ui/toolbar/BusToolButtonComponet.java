/*
 * Registers the bus toolbar button component, keeping ToolButtonService behaviour and adding the
 * bus-specific toolbar script in the browser.
 */
package gov.calridor.fasp2.buscommon.ui.toolbar;

import com.zenmelin.framework.annotation.PageComponent;

import gov.calridor.fasp2.busfw.ui.toolbutton.ToolButtonService;

@PageComponent(serviceid="bustoolbutton",viewid="bustoolbuttonbar",
		jsLib="/busfw/common/ui/ui_toolbuttonbar.js,/busfw/common/busui/bus_toolbuttonbar.js",
	    jsObjectName="Ext.lt.bus.ui.toolbuttonbar")
public class BusToolButtonComponet extends ToolButtonService{

}
