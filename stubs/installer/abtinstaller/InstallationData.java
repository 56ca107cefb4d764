// Stand-in for the maker's abtinstaller library, which no registry serves: what InstallationMain
// sets, built with the desktop module because applicationType is that module's PackageDesktopConstants.
package abtinstaller;

import abt.packaging.desktop.PackageDesktopConstants;

public class InstallationData {
    public enum Type {
        /**
         * The files come from a zip on the installer's class path.
         */
        RESOURCE
    }

    public Type type;
    public String moduleName;
    public String version;
    public PackageDesktopConstants.ApplicationType applicationType;
    /**
     * Class path name of the zip to install, e.g. "/Combinator-1.0.4.zip".
     */
    public String resourceName;
    /**
     * The main jar is this prefix, the version and ".jar", relative to the installation folder.
     */
    public String mainJarFileNameWithPathPrefix;
    public boolean launchAfterInstall;
    public String compiledBy;
}
