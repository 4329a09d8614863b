/*
 * Reports the version string held in the NEST_VERSION constant of
 * IfmisInitClasspathXmlApplicationContext.
 */
package com.zenmelin.framework.install;

import com.zenmelin.framework.springexp.IfmisInitClasspathXmlApplicationContext;

public class VersionFasp implements IVersion {

    public String getVersion() {
        return IfmisInitClasspathXmlApplicationContext.NEST_VERSION;
    }

}
