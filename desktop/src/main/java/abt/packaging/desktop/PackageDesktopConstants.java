package abt.packaging.desktop;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * A static class with various constants for packaging desktop applications.
 */
public class PackageDesktopConstants {

    // ** Desktop packaging properties. **************************************************************************
    /**
     * If a resource file for a concrete platform must be deployed during packaging. Example: Windows.zip.
     */
    public static final String PROPERTY_RESOURCE_FILE = "Package.Desktop.ResourceFile";

    /**
     * Path to resource files for a concrete platform. Example: abt/resources/windows/
     */
    public static final String PROPERTY_RESOURCE_PATH = "Package.Desktop.ResourcePath";

    /**
     * Path to deploy packed version.
     */
    public static final String PROPERTY_DEPLOY_PACKED = "Package.Desktop.Deploy.Packed";

    /**
     * Path to deploy unpacked version.
     */
    public static final String PROPERTY_DEPLOY_UNPACKED = "Package.Desktop.Deploy.Unpacked";

    /**
     * Path to deploy unpacked version in source zip file.
     */
    public static final String PROPERTY_DEPLOY_PREFIX_UNPACKED = "Package.Desktop.Deploy.Prefix.Unpacked";

    /**
     * Path to deploy installation version.
     */
    public static final String PROPERTY_DEPLOY_INSTALLER = "Package.Desktop.Deploy.Installer";

    /**
     * Path to deploy the newest installation version.
     */
    public static final String PROPERTY_DEPLOY_NEWEST_INSTALLER = "Package.Desktop.Deploy.Newest.Installer";

    /**
     * If version information must be echoed before deploying an unpacked version.
     */
    public static final String PROPERTY_DEPLOY_UNPACKED_ECHO = "Package.Desktop.Deploy.Unpacked.Echo";

    /**
     * By default, not echo version information before deploying an unpacked version.
     */
    public static final boolean DEFAULT_DEPLOY_UNPACKED_ECHO = false;

    /**
     * Location of where the zip file content should be located instead of the default output path.
     */
    public static final String PROPERTY_ZIP_CONTENT_OUTPUT_PATH = "Package.Desktop.ZipContentOutputPath";

    /**
     * Name of the zip file including extension.
     */
    public static final String PROPERTY_ZIP_FILE_NAME = "Package.Desktop.ZipFileName";

    /**
     * Path to the jars of installed files.
     */
    public static final String PROPERTY_JARS_PATH = "Package.Desktop.JarsPath";

    /**
     * Kinds of application user interface.
     */
    public enum ApplicationType {
        /**
         * BOTH stands for building both a GUI and a TUI launcher, as the application type property
         * describes.
         */
        GUI,
        TUI,
        BOTH
    }

    /**
     * File.separator is taken from the machine running this code, not from the target platform.
     * The value is "Jars\" on Windows and "Jars/" elsewhere.
     */
    public static final String DEFAULT_JARS_PATH = "Jars" + File.separator;

    /**
     * Path to the sources zip of installed files.
     */
    public static final String PROPERTY_SOURCES_PATH = "Package.Desktop.SourcesPath";
    /**
     * Follows the same host-separator rule as DEFAULT_JARS_PATH, for example "Sources/" on Linux.
     */
    public static final String DEFAULT_SOURCES_PATH = "Sources" + File.separator;

    /**
     * If source zip files must be included or not.
     */
    public static final String PROPERTY_INCLUDE_SOURCE = "Package.Desktop.IncludeSource";
    public static final boolean DEFAULT_INCLUDE_SOURCE = false;

    /**
     * If the configuration backup file must be included or not.
     */
    public static final String PROPERTY_INCLUDE_CONFIGURATION_BACKUP_FILE = "Package.Desktop.IncludeConfigurationBackupFile";
    public static final boolean DEFAULT_INCLUDE_CONFIGURATION_BACKUP_FILE = false;

    /**
     * Application type must be GUI or TUI. If both, two launchers should be created - GUI and TUI.
     */
    public static final String PROPERTY_APPLICATION_TYPE = "Package.Desktop.ApplicationType";
    /**
     * The property text differs from the enum for the combined case. The text is "Both" in mixed
     * case while the enum constant is BOTH, so mapping between them needs a case-insensitive
     * match; GUI and TUI match exactly.
     */
    public static final String APPLICATION_TYPE_GUI = "GUI";
    public static final String APPLICATION_TYPE_TUI = "TUI";
    public static final String APPLICATION_TYPE_BOTH = "Both";
    /**
     * When the property is absent, both launcher kinds are the default.
     */
    public static final String DEFAULT_APPLICATION_TYPE = APPLICATION_TYPE_BOTH;

    /**
     * If the ABT Update Checker for Linux must wait for upgrade.
     */
    public static final String PROPERTY_LINUX_ADD_ABT_UPDATE_CHECKER_WAIT_FOR_UPGRADE = "Package.Desktop.Linux.AddAbtUpdateCheckerWaitForUpgrade";
    public static final boolean DEFAULT_LINUX_ADD_ABT_UPDATE_CHECKER_WAIT_FOR_UPGRADE = true;

    /**
     * If an installer must be built.
     */
    public static final String PROPERTY_BUILD_INSTALLER = "Package.Desktop.BuildInstaller";
    public static final boolean DEFAULT_BUILD_INSTALLER = true;

    /**
     * If a package can be launched after installation.
     */
    public static final String PROPERTY_LAUNCH_AFTER_INSTALL = "Package.Desktop.LaunchAfterInstall";
    public static final boolean DEFAULT_LAUNCH_AFTER_INSTALL = true;

    /**
     * Maximum heap size.
     */
    public static final String PROPERTY_HEAP_SIZE = "Package.Desktop.HeapSize";
    /**
     * Long.MIN_VALUE marks "no heap size given" because no real size can be negative. Test for it
     * with equality against this constant rather than with a range check.
     */
    public static final long HEAP_SIZE_NOT_SET = Long.MIN_VALUE;
    /**
     * Kept equal to HEAP_SIZE_NOT_SET, so an unset property means no heap option is applied.
     */
    public static final long DEFAULT_HEAP_SIZE = HEAP_SIZE_NOT_SET; // Means do not set.

    /**
     * If launch must generate echo messages of separate commands.
     */
    public static final String PROPERTY_GENERATE_LAUNCH_ECHOS = "Package.Desktop.GenerateLaunchEchos";
    public static final boolean DEFAULT_GENERATE_LAUNCH_ECHOS = true;

    /**
     * If Windows launch must generate echos of variables set during installation.
     */
    public static final String PROPERTY_WINDOWS_GENERATE_INSTALLATION_VARIABLES_ECHOS = "Package.Desktop.Windows.GenerateInstallationVariablesEchos";
    public static final boolean DEFAULT_WINDOWS_GENERATE_INSTALLATION_VARIABLES_ECHOS = false;

    /**
     * Extensions of files that may be deleted during package deploy.
     */
    public static final String PROPERTY_VALID_DELETE_EXTENSION = "Package.Desktop.ValidDeleteExtension";

    /**
     * A list of packages to be opened to the application at launch.
     */
    public static final String PROPERTY_ADD_OPENS = "Package.Desktop.AddOpens";

    /**
     * Name of the system property of the path of the installed application.
     */
    public static final String PROPERTY_APPLICATION_START_PATH_SYSTEM_PROPERTY = "Package.Desktop.ApplicationStartPathSystemProperty";

    /**
     * Name of the system property of a user home.
     */
    public static final String PROPERTY_USER_HOME_SYSTEM_PROPERTY = "Package.Desktop.UserHomeSystemProperty";

    /**
     * Name of the system property of a specific settings file name.
     */
    public static final String PROPERTY_SETTINGS_FILE_NAME_SYSTEM_PROPERTY = "Package.Desktop.SettingsFileNameSystemProperty";

    /**
     * Postfix of a settings file name.
     */
    public static final String PROPERTY_SETTINGS_FILE_NAME_POSTFIX = "Package.Desktop.SettingsFileNamePostfix";
    /**
     * On Windows the default is a postfix that includes the word "Settings". Linux and Mac
     * defaults are only the ".xml" extension, so the resulting names differ by platform.
     */
    public static final String DEFAULT_SETTINGS_FILE_NAME_POSTFIX_ON_WINDOWS = "Settings.xml";
    public static final String DEFAULT_SETTINGS_FILE_NAME_EXTENSION_ON_LINUX = ".xml";
    public static final String DEFAULT_SETTINGS_FILE_NAME_EXTENSION_ON_MAC = ".xml";

    /**
     * Name of the system property of a user data path.
     */
    public static final String PROPERTY_USER_DATA_PATH_SYSTEM_PROPERTY = "Package.Desktop.UserDataPathSystemProperty";

    /**
     * Postfix of a user data path.
     */
    public static final String PROPERTY_USER_DATA_PATH_POSTFIX = "Package.Desktop.UserDataPathPostfix";

    /**
     * If a Linux symlink must be created to the main jar file of the application.
     */
    public static final String PROPERTY_LINUX_CREATE_SYMLINK = "Package.Desktop.Linux.CreateSymlink";
    public static final boolean DEFAULT_LINUX_CREATE_SYMLINK = true;

    /**
     * Windows icon for the GUI launchers.
     */
    public static final String PROPERTY_WINDOWS_ICON = "Package.Desktop.Windows.Icon";

    /**
     * Linux icon for the GUI launchers.
     */
    public static final String PROPERTY_LINUX_ICON = "Package.Desktop.Linux.Icon";

    /**
     * Linux categories.
     */
    public static final String PROPERTY_LINUX_CATEGORIES = "Package.Desktop.Linux.Categories";

    /**
     * Linux MimeType.
     */
    public static final String PROPERTY_LINUX_MIME_TYPE = "Package.Desktop.Linux.MimeType";

    /**
     * Mac icon for the GUI launchers.
     */
    public static final String PROPERTY_MAC_ICON = "Package.Desktop.Mac.Icon";

    /**
     * Location of where the installer content should be located instead of the default output path.
     */
    public static final String PROPERTY_INSTALLER_CONTENT_OUTPUT_PATH = "Package.Desktop.InstallerContentOutputPath";

    /**
     * Name for the installer jar instead of the default name.
     */
    public static final String PROPERTY_INSTALLER_JAR_FILE_NAME = "Package.Desktop.InstallerJarFileName";

    /**
     * Path to the compiled installer.
     */
    public static final String PROPERTY_COMPILED_INSTALLER_PATH = "Package.Desktop.CompiledInstallerPath";

    /**
     * If a notification must be sent if launch fails on Windows.
     */
    public static final String PROPERTY_DO_NOTIFY_SEND_IF_LAUNCH_FAILS_ON_WINDOWS = "Package.Desktop.DoNotifySendIfLaunchFailsOnWindows";
    public static final boolean DEFAULT_DO_NOTIFY_SEND_IF_LAUNCH_FAILS_ON_WINDOWS = true;

    /**
     * If a notification must be sent if launch fails on Linux.
     */
    public static final String PROPERTY_DO_NOTIFY_SEND_IF_LAUNCH_FAILS_ON_LINUX = "Package.Desktop.DoNotifySendIfLaunchFailsOnLinux";
    public static final boolean DEFAULT_DO_NOTIFY_SEND_IF_LAUNCH_FAILS_ON_LINUX = true;

    /**
     * Windows file extensions to be associated with the application.
     */
    public static final String PROPERTY_WINDOWS_ADD_FILE_ASSOCIATION = "Package.Desktop.Windows.AddFileAssociation";

    /**
     * If a path hack file must be added on Windows.
     */
    public static final String PROPERTY_WINDOWS_ADD_PATH_HACK_FILE = "Package.Desktop.Windows.AddPathHackFile";
    public static final boolean DEFAULT_WINDOWS_ADD_PATH_HACK_FILE = false;

    /**
     * Linux launcher options.
     */
    public static final String PROPERTY_LINUX_USE_EXIT_WITH_PAUSE = "Package.Desktop.Linux.UseExitWithPause";
    public static final boolean DEFAULT_LINUX_USE_EXIT_WITH_PAUSE = true;
    public static final String PROPERTY_LINUX_USE_NO_PAUSE_PARAMETERS = "Package.Desktop.Linux.UseNoPauseParameters";
    public static final boolean DEFAULT_LINUX_USE_NO_PAUSE_PARAMETERS = false;
    public static final String PROPERTY_LINUX_ADD_ACTIONS = "Package.Desktop.Linux.AddActions";
    public static final boolean DEFAULT_LINUX_ADD_ACTIONS = true;
    public static final String PROPERTY_LINUX_MIME_TYPES_FILES = "Package.Desktop.Linux.MimeTypesFiles";
    public static final String PROPERTY_LINUX_MIME_TYPE_ICON_FILES = "Package.Desktop.Linux.MimeTypeIconFiles";
    // ************************************************************************************************************

    /**
     * A dependency type that corresponds to the desktop packaging.
     */
    public static final String DEPENDENCY_TYPE_PACKAGE_DESKTOP = "Package.Desktop";

    /**
     * Name postfix for launchers with a console.
     */
    public static final String WITH_CONSOLE = " with console";

    /**
     * Environment variable name for no pause in launch.
     */
    public static final String NO_PAUSE_PARAMETER_NAME = "NO_PAUSE";

    /**
     * Environment variable name for no pause on error.
     */
    public static final String NO_ERROR_PAUSE_PARAMETER_NAME = "NO_ERROR_PAUSE";

    /**
     * Values of the above parameters.
     */
    public static final String NO_PAUSE_PARAMETER_VALUE = "TRUE";

    /**
     * A message for generated files.
     */
    public static final String GENERATED_FILE_DO_NOT_MODIFY_MESSAGE = "GENERATED FILE!! DO NOT MODIFY!!!!";

    /**
     * If echo must be on in generated Windows batch files.
     */
    public static final boolean WINDOWS_ECHO = false;

    /**
     * Windows batch file encoding and its chcp parameter.
     */
    public static final String WINDOWS_BATCH_FILE_CHCP_PARAMETER = "1252";
    /**
     * Derived from the chcp parameter, giving "cp1252". The file encoding and the code page
     * switched to in the batch file therefore always stay the same.
     */
    public static final String WINDOWS_BATCH_FILE_ENCODING = "cp" + WINDOWS_BATCH_FILE_CHCP_PARAMETER;
    /**
     * This is a literal, not derived from WINDOWS_BATCH_FILE_CHCP_PARAMETER, so changing that
     * parameter leaves link files at cp1252.
     */
    public static final String WINDOWS_LINK_FILE_ENCODING = "cp1252";
    public static final String WINDOWS_BATCH_FILE_EXTENSION = ".bat";
    public static final String WINDOWS_VB_SCRIPT_FILE_EXTENSION = ".vbs";
    /**
     * Also a literal, not tied to the chcp parameter.
     */
    public static final String WINDOWS_VB_SCRIPT_FILE_ENCODING = "cp1252";
    public static final String WINDOWS_LINK_FILE_EXTENSION = ".lnk";
    /**
     * Evaluates to " with console.lnk".
     */
    public static final String WINDOWS_WITH_CONSOLE_LINK_FILE_NAME_POSTFIX = WITH_CONSOLE + WINDOWS_LINK_FILE_EXTENSION;
    public static final String WINDOWS_UNINSTALL_LINK_FILE_NAME_PREFIX = "Uninstall ";
    public static final String WINDOWS_F_FILE_NAME = "f.txt";
    /**
     * Evaluates to "Elevate privileges.bat".
     */
    public static final String WINDOWS_ELEVATE_PRIVILEGES_FILE_NAME = "Elevate privileges" + WINDOWS_BATCH_FILE_EXTENSION;
    public static final String WINDOWS_NOTIFY_FILE_NAME = "Windows notify" + WINDOWS_BATCH_FILE_EXTENSION;

    /**
     * Creates an array of the current environment variables with the no pause variables added.
     *
     * @return the variables in name=value form
     */
    public static String[] createEnvironmentVariablesArray() {

        // System.getenv() returns an unmodifiable map, so it is copied first; putting into it
        // directly would throw UnsupportedOperationException.
        Map<String, String> environmentVariablesMap = new HashMap<String, String>(System.getenv());
        
        // Both variables are forced to "TRUE" even if the caller's environment already sets them,
        // so the result never carries an inherited pause setting.
        environmentVariablesMap.put(NO_PAUSE_PARAMETER_NAME, NO_PAUSE_PARAMETER_VALUE);
        environmentVariablesMap.put(NO_ERROR_PAUSE_PARAMETER_NAME, NO_PAUSE_PARAMETER_VALUE); 
        
        // The array is sized after both puts, so it has exactly one slot per key: the inherited
        // count, plus zero, one or two depending on whether the names already existed.
        String[] environmentVariablesArray = new String[environmentVariablesMap.size()];

        int index = 0;
        // Entries follow HashMap iteration order, which is unspecified, so callers must not rely
        // on their position. Each entry has the form NAME=value, for example NO_PAUSE=TRUE.
        for (String key : environmentVariablesMap.keySet()) {
            String value = environmentVariablesMap.get(key);
            environmentVariablesArray[index ++] = key + "=" + value;
        }

        return environmentVariablesArray;
    }

    /**
     * The relative path of the Windows notify file in the installation files.
     */
    public static final String FULL_WINDOWS_NOTIFY_FILE_NAME_IN_ABT = "Installation files" + File.separator + WINDOWS_NOTIFY_FILE_NAME;

    /**
     * Scripts for creating Windows shortcuts.
     */
    public static final String CREATE_WINDOWS_XP_SHORTCUT_FILE_NAME = "CreateWindowsXPShortcut" + WINDOWS_VB_SCRIPT_FILE_EXTENSION;
    public static final String CREATE_WINDOWS_7_AND_10_SHORTCUT_FILE_NAME = "CreateWindows7And10Shortcut" + WINDOWS_VB_SCRIPT_FILE_EXTENSION;

    /**
     * Parameter value saying that no elevated privileges are needed for the installation.
     */
    public static final String WINDOWS_NO_ELEVATE_PRIVILEGES_VALUE = "NO_ELEVATE_PRIVILEGES";

    /**
     * Linux installation home.
     */
    public static final String LINUX_INSTALLATION_HOME = "/opt/";
    
    /**
     * Linux script files.
     */
    public static final String LINUX_SCRIPT_FILE_EXTENSION = ".sh";
    public static final String LINUX_SCRIPT_FILE_ENCODING = "UTF-8";
    /**
     * This equals the display-name postfix below, but one is used for the file name and the other
     * for the shown name, so they can be changed independently.
     */
    public static final String LINUX_UNINSTALL_DESKTOP_FILE_NAME_POSTFIX = " uninstall";
    public static final String LINUX_UNINSTALL_DESKTOP_DISPLAY_NAME_POSTFIX = " uninstall";
    
    /**
     * Linux applications location for all users.
     */
    public static final String LINUX_ALL_USERS_DESKTOP_PATH = "/usr/share/applications/";

    /**
     * Linux desktop files.
     */
    public static final String LINUX_DESKTOP_FILE_EXTENSION = ".desktop";
    /**
     * Evaluates to " with console.desktop". The display-name postfix below omits the extension.
     */
    public static final String LINUX_DESKTOP_WITH_CONSOLE_FILE_NAME_POSTFIX = WITH_CONSOLE + LINUX_DESKTOP_FILE_EXTENSION;
    public static final String LINUX_DESKTOP_WITH_CONSOLE_DISPLAY_NAME_POSTFIX = WITH_CONSOLE;
    
    /**
     * Mac OS X specifications.
     */
    public static final String MAC_INFO_PLIST_FILE_NAME = "Info.plist";
    public static final String MAC_INFO_PLIST_FILE_ENCODING = "UTF-8";
    /**
     * Mac scripts carry no extension, so every name built from this constant has none. For
     * example, MAC_INSTALLER_FILE_NAME is "Install on Mac".
     */
    public static final String MAC_SCRIPT_FILE_EXTENSION = "";
    public static final String MAC_SCRIPT_FILE_ENCODING = "UTF-8";
    public static final String MAC_APP_FILE_LAUNCHER_FILE_NAME = "Mac launcher";
    public static final String MAC_APP_FILE_LAUNCHER_FILE_ENCODING = "UTF-8";

    /**
     * Names for the installation launchers.
     */
    public static final String BIN_PATH_FOR_EXTRA_LAUNCHERS = "Bin";
    /**
     * These names begin with a space because they are postfixes appended to a name. For example,
     * "App" gives "App for Windows.bat".
     */
    public static final String WINDOWS_LAUNCHER_BATCH_FILE_NAME = " for Windows" + WINDOWS_BATCH_FILE_EXTENSION;
    public static final String LINUX_LAUNCHER_SCRIPT_FILE_NAME = " for Linux" + LINUX_SCRIPT_FILE_EXTENSION;
    /**
     * With the empty Mac extension this is just " for Mac".
     */
    public static final String MAC_LAUNCHER_SCRIPT_FILE_NAME = " for Mac" + MAC_SCRIPT_FILE_EXTENSION;
    public static final String WINDOWS_LAUNCHER_WITH_CONSOLE_BATCH_FILE_NAME = " for Windows" + WITH_CONSOLE + WINDOWS_BATCH_FILE_EXTENSION;
    public static final String LINUX_LAUNCHER_WITH_CONSOLE_SCRIPT_FILE_NAME = " for Linux" + WITH_CONSOLE + LINUX_SCRIPT_FILE_EXTENSION;
    public static final String MAC_LAUNCHER_WITH_CONSOLE_SCRIPT_FILE_NAME = " for Mac" + WITH_CONSOLE + MAC_SCRIPT_FILE_EXTENSION;
    /**
     * Evaluates to " for Windows without command prompt window.vbs".
     */
    public static final String WINDOWS_WITHOUT_COMMAND_PROMPT_WINDOW_FILE_NAME_POSTFIX = " for Windows without command prompt window" + WINDOWS_VB_SCRIPT_FILE_EXTENSION;
    
    /**
     * Installed launcher with console file name postfixes.
     */
    public static final String INSTALLED_WINDOWS_LAUNCHER_WITH_CONSOLE_BATCH_FILE_NAME_POSTFIX = " with console" + WINDOWS_BATCH_FILE_EXTENSION;
    /**
     * These three postfixes repeat the literal " with console" instead of referencing
     * WITH_CONSOLE, so a change to WITH_CONSOLE does not reach the installed launcher names.
     */
    public static final String INSTALLED_LINUX_LAUNCHER_WITH_CONSOLE_SCRIPT_FILE_NAME_POSTFIX = " with console" + LINUX_SCRIPT_FILE_EXTENSION;
    /**
     * With the empty Mac extension this is just " with console".
     */
    public static final String INSTALLED_MAC_LAUNCHER_WITH_CONSOLE_SCRIPT_FILE_NAME_POSTFIX = " with console" + MAC_SCRIPT_FILE_EXTENSION;
    
    /**
     * Escapes spaces and parentheses in a file name for a Linux shell.
     */
    public static String escapeLinuxFileName(String fileName) {

        // Only spaces and parentheses are escaped. Quotes, dollar signs, ampersands and existing
        // backslashes pass through unchanged, and a null name throws NullPointerException. For
        // example, "My App (2)" becomes "My\ App\ \(2\)". The replacement order does not matter
        // because no replacement inserts a character that a later one matches.
        return fileName.replace(" ", "\\ ").replace("(", "\\(").replace(")", "\\)");
    }
    
    /**
     * Escapes spaces and parentheses in a file name for a Mac shell.
     */
    public static String escapeMacFileName(String fileName) {

        // Uses the same escaping as escapeLinuxFileName, so "My App (2)" also becomes "My\ App\
        // \(2\)" here.
        return fileName.replace(" ", "\\ ").replace("(", "\\(").replace(")", "\\)");
    }
    
    /**
     * Relative path inside the zip file, where all installation resources should be distributed.
     */
    public static final String INSTALLATION_FILES_PATH = "Installation" + File.separator;

    /**
     * Installer for Windows.
     */
    public static final String WINDOWS_INSTALLER_FILE_NAME = "Install on Windows" + WINDOWS_BATCH_FILE_EXTENSION;
    
    /**
     * Installer for Linux.
     */
    public static final String LINUX_INSTALLER_FILE_NAME = "Install on Linux" + LINUX_SCRIPT_FILE_EXTENSION;
    
    /**
     * Installer for Mac OS X.
     */
    public static final String MAC_INSTALLER_FILE_NAME = "Install on Mac" + MAC_SCRIPT_FILE_EXTENSION;

    /**
     * Uninstaller for Windows.
     */
    public static final String WINDOWS_UNINSTALLER_FILE_NAME = "Uninstall on Windows" + WINDOWS_BATCH_FILE_EXTENSION;
    
    /**
     * Uninstaller for Linux.
     */
    public static final String LINUX_UNINSTALLER_FILE_NAME = "Uninstall on Linux" + LINUX_SCRIPT_FILE_EXTENSION;
    
    /**
     * Uninstaller for Mac OS X.
     */
    public static final String MAC_UNINSTALLER_FILE_NAME = "Uninstall on Mac" + MAC_SCRIPT_FILE_EXTENSION;
    
    /**
     * Installed Windows uninstaller file name.
     */
    public static final String INSTALLED_WINDOWS_UNINSTALLER_FILE_NAME = "Uninstall" + WINDOWS_BATCH_FILE_EXTENSION;
    
    /**
     * Installed Linux uninstaller file name.
     */
    public static final String INSTALLED_LINUX_UNINSTALLER_FILE_NAME = "Uninstall" + LINUX_SCRIPT_FILE_EXTENSION;
    
    /**
     * Installed Mac uninstaller file name.
     */
    public static final String INSTALLED_MAC_UNINSTALLER_FILE_NAME = "Uninstall" + MAC_SCRIPT_FILE_EXTENSION;
}
