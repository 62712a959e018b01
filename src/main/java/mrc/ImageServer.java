/*
 * Shares the file named in a text field with any client that connects over TCP. run binds a server
 * socket to a free port, stores that port for getPort, and then keeps accepting connections. Each
 * connection goes to an ImageFeeder on its own thread, which sends the whole file and closes the
 * socket. The feeder sends zero bytes instead when sharing is unchecked, the path is null or the
 * file does not exist.
 */
package mrc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

/**
 * Componente que permite compartir imagenes.
 * Corresponde a un servidor en el patron cliente-servidor.
 *
 *
 */
class ImageServer implements Runnable {
    JCheckBox shareCheckBox;
    JTextField imagePathnameField;
    private int port;

    ImageServer(JTextField imagePathnameField, JCheckBox shareCheckBox) {
        this.imagePathnameField = imagePathnameField;
        this.shareCheckBox = shareCheckBox;
        // Stays 0 until run has bound the server socket, so getPort returns 0 before that.
        port = 0;
    }

    /**
     * @return int retorna el puerto de este componente
     */
    int getPort() {
        return port;
    }

    class ImageFeeder implements Runnable {
        private Socket socket;
        private String pathname;
        private boolean enabled;

        ImageFeeder(Socket s, String pathname, boolean enabled) {
            socket = s;
            this.pathname = pathname;
            this.enabled = enabled;
        }

        public void run() {
            byte [] mybytearray;
            int filesize = 0;
            File myFile = new File(pathname);
            // Any failed condition sends an empty payload, so the connection still closes normally
            // with no data.
            if (enabled && pathname != null && myFile.exists()) {
                // Obtenemos el tamaño del archivo
                filesize = (int) myFile.length();
                mybytearray = new byte[filesize];
                try (BufferedInputStream bis=new BufferedInputStream(new FileInputStream(pathname))) {
                    bis.read(mybytearray,0,filesize);
                } catch (Exception e) {
                    System.out.println("Leyendo el archivo: "+ e.toString());
                    // Si la lectura falla no se envia nada, como cuando no se comparte
                    mybytearray = new byte[0];
                }
            } else {
                System.out.println("No se comparte " + pathname);
                mybytearray = new byte[0];
            }
            try {
                OutputStream os = socket.getOutputStream();
                BufferedOutputStream bos = new BufferedOutputStream(os);
                bos.write(mybytearray);
                bos.flush();
            } catch (Exception e) {
                System.out.println(e.toString());
            } finally {
                try {
                    // Closing the socket is how the client learns the file has ended, since no
                    // length is sent first.
                    socket.close();
                } catch (IOException ex) {}
            }
        }
    }

    public void run() {
        ServerSocket serverSocket = null;
        try {
            serverSocket = new ServerSocket();
            // Binding to null lets the system pick a free port on any local address.
            serverSocket.bind(null);
            System.out.println("Puerto local: " + serverSocket.getLocalPort());
            port = serverSocket.getLocalPort();
            // Loops until accept throws an IOException, which closes the server socket.
            while (true) {
                Socket socket = serverSocket.accept();
                // The path and checkbox are read at accept time, so later edits affect only new
                // connections.
                ImageFeeder feeder = new ImageFeeder(socket,
                                            imagePathnameField.getText(),
                                            shareCheckBox.isSelected());
                Thread t = new Thread(feeder);
                t.start();
            }
        } catch (IOException ex) {
            System.out.println("Imposible crear el socket: " + ex.toString());
        } finally {
            try {
                if (serverSocket != null) serverSocket.close();
            } catch (IOException ex) {}
        }
    }
}
