package mrc;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Ventana principal: comparte una imagen con ImageServer y
 * muestra la imagen de otro par obtenida con ImageClient.
 */
public class Cliente extends JFrame {
    static JLabel pictureLabel;
    JTextField imagePathnameField = new JTextField(20);
    JCheckBox shareCheckBox = new JCheckBox("Compartir");
    JLabel portLabel = new JLabel("Puerto local:");
    JTextField serverField = new JTextField(15);
    JTextField portField = new JTextField(6);
    JButton fetchButton = new JButton("Obtener imagen");
    ImageServer imageServer;

    Cliente() {
        super("mrc");
        pictureLabel = new JLabel();
        JPanel panel = new JPanel(new GridLayout(0, 2));
        panel.add(new JLabel("Imagen:"));
        panel.add(imagePathnameField);
        panel.add(shareCheckBox);
        panel.add(portLabel);
        panel.add(new JLabel("Servidor:"));
        panel.add(serverField);
        panel.add(new JLabel("Puerto:"));
        panel.add(portField);
        panel.add(fetchButton);
        add(panel, BorderLayout.NORTH);
        add(new JScrollPane(pictureLabel), BorderLayout.CENTER);
        fetchButton.addActionListener(new FetchAdapter());

        imageServer = new ImageServer(imagePathnameField, shareCheckBox);
        new Thread(imageServer).start();
        // getPort devuelve 0 hasta que el servidor se enlaza, asi que lo consultamos
        new Timer(100, new PortAdapter()).start();

        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(500, 400);
    }

    /**
     * Obtiene la imagen del servidor y puerto indicados.
     */
    class FetchAdapter extends ActionAdapter {
        public void actionPerformed(ActionEvent e) {
            new Thread(new ImageClient(serverField.getText(),
                    portField.getText(), pictureLabel)).start();
        }
    }

    /**
     * Muestra el puerto local una vez que el servidor lo tiene.
     */
    class PortAdapter extends ActionAdapter {
        public void actionPerformed(ActionEvent e) {
            int port = imageServer.getPort();
            if (port != 0) {
                portLabel.setText("Puerto local: " + port);
                ((Timer) e.getSource()).stop();
            }
        }
    }

    /**
     * Muestra la imagen recibida; null o vacia deja la ventana sin imagen.
     */
    static void actualizoIMG(final byte[] img) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                pictureLabel.setIcon(img == null || img.length == 0 ? null : new ImageIcon(img));
            }
        });
    }

    public static void main(String[] args) {
        new Cliente().setVisible(true);
    }
}
