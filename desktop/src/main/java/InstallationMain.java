/*
 * Fills one InstallationData with fixed settings for a resource-type package and passes them, with
 * the command-line arguments, to an AbtInstaller created on the Swing event thread.
 */
import abt.packaging.desktop.PackageDesktopConstants;

import abtinstaller.AbtInstaller;
import abtinstaller.InstallationData;

import javax.swing.SwingUtilities;

public class InstallationMain {

    public static void main(String[] args) {
        final InstallationData installationData = new InstallationData();
        installationData.type = InstallationData.Type.RESOURCE;
        installationData.moduleName = "Combinator";
        installationData.version = "1.0.4";
        installationData.applicationType = PackageDesktopConstants.ApplicationType.TUI;
        installationData.resourceName = "/Combinator-1.0.4.zip";
        installationData.mainJarFileNameWithPathPrefix = "Jars/combinator-";
        // No launch after installation here, unlike the packaging default
        // DEFAULT_LAUNCH_AFTER_INSTALL, which is true.
        installationData.launchAfterInstall = false;
        installationData.compiledBy = "Compiled by ABT version 1.0.20 (Build: 843), AR Common version: 1.1.8 (Build: 1532)";
        
        // invokeLater only queues the construction, so main returns before the installer exists;
        // the anonymous class may read args because it is never reassigned.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                new AbtInstaller(args, installationData);
            }
        }
        );
    }
}
