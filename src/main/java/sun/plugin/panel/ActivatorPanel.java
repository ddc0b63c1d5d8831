package sun.plugin.panel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * This class holds the panes of the control panel in tabs, with the
 * buttons that apply the settings or bring back the saved ones.
 *
 * @see
 *   sun.plugin.panel.BasicPanel
 */
public class ActivatorPanel extends JPanel implements ActionListener {

    /**
     * Builds the Basic tab and the Apply and Reset buttons.
     */
    public ActivatorPanel(ConfigurationInfo model) {
        this.model = model;
        setLayout(new BorderLayout());

        tabs = new JTabbedPane();
        tabs.addTab(mh.getMessage("basic"), new BasicPanel(model));
        add(tabs, BorderLayout.CENTER);

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        apply = new JButton(mh.getMessage("apply"));
        apply.addActionListener(this);
        buttons.add(apply);
        reset = new JButton(mh.getMessage("cancel"));
        reset.addActionListener(this);
        buttons.add(reset);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Apply saves the model to the properties file; Reset reads the file
     * again and shows its values.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == apply) {
            try {
                model.save();
            } catch (IOException ex) {
                JOptionPane.showMessageDialog(this, mh.getMessage("apply_failed"),
                                              mh.getMessage("apply_failed_title"),
                                              JOptionPane.ERROR_MESSAGE);
            }
        }

        if (e.getSource() == reset) {
            model.load();
            // BasicPanel.reset() leaves the parameter field alone, so a new pane
            // is built from the reloaded model.
            tabs.setComponentAt(0, new BasicPanel(model));
        }
    }

    private ConfigurationInfo model;
    private JTabbedPane tabs;
    private JButton apply;
    private JButton reset;
    private MessageHandler mh = new MessageHandler("panel");
}
