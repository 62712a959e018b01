package mrc;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clase que implementa la interfaz ActionListener
 * 
 */
class ActionAdapter implements ActionListener {
    /**
     * Ignores every event; any behaviour comes from overriding this method.
     */
    public void actionPerformed(ActionEvent e) {}
}
