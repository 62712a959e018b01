/*
 * Drives a live Cliente window through its fields and button against its own ImageServer on
 * localhost. All tests share one static window and one temporary PNG, so each test sets the path
 * and checkbox itself before fetching. fetch and waitFor poll the label and time out quietly,
 * leaving failures to the next assertion.
 */
package mrc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.junit.BeforeClass;
import org.junit.Test;

public class ClienteTest {
    static Cliente cliente;
    static File image;

    @BeforeClass
    public static void start() throws Exception {
        cliente = new Cliente();
        image = File.createTempFile("mrc", ".png");
        image.deleteOnExit();
        // The 7 by 5 size lets tests recognize this picture by its icon dimensions alone.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", image);
        // Tests need the bound port, and getPort reads 0 until the server has bound.
        waitFor(() -> cliente.imageServer.getPort() != 0);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for at most 5 seconds, then simply returns.
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) Thread.sleep(20);
    }

    /** Pulsa el boton y espera a que ImageClient haya llamado a actualizoIMG. */
    static Icon fetch(String port) throws Exception {
        // A fresh icon acts as a sentinel: the label counts as updated once it holds anything
        // else, null included, which actualizoIMG sets when no picture arrives.
        Icon before = new ImageIcon();
        Cliente.pictureLabel.setIcon(before);
        cliente.serverField.setText("localhost");
        cliente.portField.setText(port);
        cliente.fetchButton.doClick();
        waitFor(() -> Cliente.pictureLabel.getIcon() != before);
        return Cliente.pictureLabel.getIcon();
    }

    static void share(String path, boolean enabled) {
        cliente.imagePathnameField.setText(path);
        cliente.shareCheckBox.setSelected(enabled);
    }

    @Test
    public void windowShowsServerPort() throws Exception {
        // The label ends in a digit only after PortAdapter has appended the port.
        waitFor(() -> cliente.portLabel.getText().matches(".*\\d"));
        assertEquals("Puerto local: " + cliente.imageServer.getPort(), cliente.portLabel.getText());
    }

    @Test
    public void sharedFileIsServedWhole() throws Exception {
        share(image.getPath(), true);
        try (Socket s = new Socket("localhost", cliente.imageServer.getPort());
                InputStream in = s.getInputStream()) {
            // The server must send the file bytes unchanged and then close, or readAllBytes would
            // not return.
            assertArrayEquals(Files.readAllBytes(image.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void fetchedImageIsShown() throws Exception {
        share(image.getPath(), true);
        Icon icon = fetch("" + cliente.imageServer.getPort());
        assertEquals(7, icon.getIconWidth());
        assertEquals(5, icon.getIconHeight());
    }

    @Test
    public void unsharedOrMissingFileShowsNoPicture() throws Exception {
        share(image.getPath(), false);
        assertNull(fetch("" + cliente.imageServer.getPort()));
        share(image.getPath() + ".missing", true);
        assertNull(fetch("" + cliente.imageServer.getPort()));
    }

    @Test
    public void nothingListeningShowsNoPicture() throws Exception {
        int port;
        // Binding port 0 gets a port the OS reported free, and closing it at once leaves the fetch
        // with no listener expected.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        assertNull(fetch("" + port));
        // A failed connection must not stop later fetches from working.
        share(image.getPath(), true);
        assertEquals(7, fetch("" + cliente.imageServer.getPort()).getIconWidth());
    }
}
