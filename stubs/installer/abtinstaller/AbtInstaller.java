// Stand-in for the maker's abtinstaller library, which no registry serves: a small window that
// unpacks the zip named by InstallationData.resourceName into a folder.
package abtinstaller;

import abt.packaging.desktop.PackageDesktopConstants;

import java.awt.BorderLayout;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Must be created on the Swing event thread; the window shows itself.
 */
public class AbtInstaller {
    private final InstallationData installationData;
    private final JTextField folderField;
    private final JTextArea statusArea;

    public AbtInstaller(String[] args, InstallationData installationData) {
        this.installationData = installationData;

        String folder = args.length > 0 ? args[0]
                : PackageDesktopConstants.LINUX_INSTALLATION_HOME + installationData.moduleName;
        folderField = new JTextField(folder, 40);
        folderField.setName("folder");
        JButton installButton = new JButton("Install");
        installButton.setName("install");
        installButton.addActionListener(event -> install());
        statusArea = new JTextArea(3, 40);
        statusArea.setName("status");
        statusArea.setEditable(false);
        statusArea.setLineWrap(true);
        statusArea.setWrapStyleWord(true);

        JPanel folderPanel = new JPanel();
        folderPanel.add(new JLabel("Install into:"));
        folderPanel.add(folderField);
        folderPanel.add(installButton);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
        panel.add(new JLabel(installationData.compiledBy), BorderLayout.NORTH);
        panel.add(folderPanel, BorderLayout.CENTER);
        panel.add(statusArea, BorderLayout.SOUTH);

        JFrame frame = new JFrame("Install " + installationData.moduleName + " " + installationData.version);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.add(panel);
        frame.pack();
        frame.setLocationRelativeTo(null);
        frame.setVisible(true);
    }

    private void install() {
        Path folder = Paths.get(folderField.getText().trim()).toAbsolutePath();
        try {
            unzipResource(folder);
            Path mainJar = folder.resolve(installationData.mainJarFileNameWithPathPrefix
                    + installationData.version + ".jar");
            if (!Files.isRegularFile(mainJar)) {
                throw new IOException(mainJar + " is missing after unpacking " + installationData.resourceName);
            }
            String startCommand = "java -jar " + mainJar;
            if (installationData.applicationType == PackageDesktopConstants.ApplicationType.TUI) {
                startCommand += " <file>";
            }
            statusArea.setText("Installed " + installationData.moduleName + " " + installationData.version
                    + " in " + folder + ". Start it with: " + startCommand);
            if (installationData.launchAfterInstall) {
                String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
                new ProcessBuilder(java, "-jar", mainJar.toString()).directory(folder.toFile()).inheritIO().start();
            }
        } catch (IOException | RuntimeException e) {
            statusArea.setText("Installation into " + folder + " failed: " + e);
        }
    }

    private void unzipResource(Path folder) throws IOException {
        InputStream resource = AbtInstaller.class.getResourceAsStream(installationData.resourceName);
        if (resource == null) {
            throw new IOException("Resource " + installationData.resourceName + " is not on the class path");
        }
        try (ZipInputStream zip = new ZipInputStream(resource)) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                Path target = folder.resolve(entry.getName());
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(zip, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
