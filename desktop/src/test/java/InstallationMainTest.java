/*
 * Starts InstallationMain with a target folder, then clicks the installer window's install button
 * on the Swing event thread and reads the status text. It checks that the jar and the example file
 * were unpacked and that the status names them. Last, it runs the installed jar in a separate JVM
 * on the example and checks both its exit code and its printed solutions.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Installs Combinator through the installer window, then runs the installed tool. Needs a display
 * (xvfb-run where there is none).
 */
public class InstallationMainTest {

    @TempDir
    Path folder;

    /**
     * Depth-first search through nested containers for the first component with the given name;
     * gives null if there is none.
     */
    private static Component find(Container container, String name) {
        for (Component component : container.getComponents()) {
            if (name.equals(component.getName())) {
                return component;
            }
            if (component instanceof Container) {
                Component found = find((Container) component, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void installsCombinatorFromItsBundledZip() throws Exception {
        Path target = folder.resolve("Combinator");
        // A one-element array, so the lambda, which may only use effectively final locals, can
        // hand the status text back.
        String[] status = new String[1];

        InstallationMain.main(new String[] { target.toString() });
        // Runs after the installer that main queued on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            for (Frame frame : Frame.getFrames()) {
                // Only the visible window with this title is the installer; other frames are left
                // alone.
                if (frame.isShowing() && frame.getTitle().equals("Install Combinator 1.0.4")) {
                    JFrame installer = (JFrame) frame;
                    ((AbstractButton) find(installer.getContentPane(), "install")).doClick();
                    // Reads the status right after the click, within the same event-thread task.
                    status[0] = ((JTextComponent) find(installer.getContentPane(), "status")).getText();
                    // Disposes of the window so no frame stays open after the test.
                    installer.dispose();
                }
            }
        });

        Path jar = target.resolve("Jars").resolve("combinator-1.0.4.jar");
        Path example = target.resolve("Combinator files").resolve("Example.txt");
        assertTrue(Files.isRegularFile(jar));
        assertTrue(Files.isRegularFile(example));
        assertEquals("Installed Combinator 1.0.4 in " + target + ". Start it with: java -jar " + jar + " <file>", status[0]);

        // Uses the same Java installation that runs the tests.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process process = new ProcessBuilder(java, "-jar", jar.toString(), example.toString())
                .redirectErrorStream(true).start();
        // Reads all output before waitFor, so the child never blocks on a full pipe.
        String printed = new String(process.getInputStream().readAllBytes());
        assertEquals(0, process.waitFor(), printed);
        // The example file's solutions and footer, as the installed jar prints them.
        assertTrue(printed.contains("1: 1 + 2 + 7\n2: 1 + 3 + 6\n3: 1 + 4 + 5\n4: 2 + 3 + 5\n4 solutions, c at most 7\n"), printed);
    }
}
