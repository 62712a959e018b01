package mrc;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;

/**
 * Clase usada para obtener la imagen desde el servidor
 * 
 */
class ImageClient implements Runnable {
    String server, port;
    JLabel pictureLabel;

    ImageClient(String server, String port, JLabel pictureLabel) {
        this.server = server;
        this.port = port;
        this.pictureLabel = pictureLabel;
    }

    /**
     * Reads until the server closes the connection; no length is sent, so end of stream marks the
     * end of the image.
     */
    public void run() {
        int chunkSize=100, bytesRead, current=0;
        byte[] mybytearray;
        // Stays null if nothing is read or the connection fails, and that null is still passed on.
        byte[] aux_array = null;
        Socket sock = null;
        try {
            InetAddress addr = InetAddress.getByName(server);
            // A non-numeric port throws NumberFormatException, which this catch does not handle;
            // finally still runs.
            int portI = Integer.parseInt(port);
            sock = new Socket(addr, portI);
            mybytearray=new byte[chunkSize];
            BufferedInputStream bis = new BufferedInputStream(sock.getInputStream());

            while ((bytesRead = bis.read(mybytearray, 0, mybytearray.length)) > 0) {
                //copiamos lo acumulado hasta ahora y lo recien leido
                //en un arreglo nuevo que pasa a ser el array auxiliar
                byte[] nuevo_array = new byte[current + bytesRead];
                for (int i = 0; i < current; i++) {
                    nuevo_array[i]=aux_array[i];
                }
                // Example: chunks of 100, 100 and 50 bytes grow the buffer to 100, 200, then 250
                // bytes.
                for (int i = current; i < current+bytesRead; i++) {
                    nuevo_array[i]=mybytearray[i-current];
                }
                aux_array = nuevo_array;

                //sumamos el total actual para saber cuantos bytes llevamos
                current = current + bytesRead;
            }
        } catch (IOException ex) {
            Logger.getLogger(ImageClient.class.getName()).log(
                    Level.SEVERE, null, ex);
        } finally {
            try {
                if (sock != null) sock.close();
            } catch (IOException ex) {}
            Cliente.actualizoIMG(aux_array);
        }

    }
}
