package sun.plugin.panel;

import javax.swing.JPanel;

/**
 * This class is the base of the panes on the control panel. Each pane
 * shows and edits the settings held by the model.
 */
public abstract class ActivatorSubPanel extends JPanel {

    ActivatorSubPanel(ConfigurationInfo model) {
        this.model = model;
    }

    /**
     * Loads the model values into the controls of the pane.
     */
    public abstract void reset();

    protected ConfigurationInfo model;
}
