/*
 * Builds the basic settings pane: two check boxes stacked vertically above a two-row grid holding
 * a network access combo box and a free-text Java parameter field, all backed by a shared
 * ConfigurationInfo model. Each widget writes its change straight into the model as it happens,
 * through action events for the check boxes and combo box and key events for the text field. reset
 * copies the model back into the check boxes and combo box, and the constructor calls it last,
 * once every widget field it reads is assigned.
 */
package sun.plugin.panel;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class represents the basic pane on the control panel.
 * You may choose to show the Java console, enable Java or
 * set the Java parameter options.
 */
public class BasicPanel extends ActivatorSubPanel
    implements ActionListener, KeyListener {

    BasicPanel(ConfigurationInfo model) {

        super(model);

        setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        add(Box.createGlue());
        add(Box.createRigidArea(new Dimension(1, 5)));
        enableJava = new JCheckBox(mh.getMessage("enable_java"));
        enableJava.addActionListener(this);
        add(enableJava);
        showConsole = new JCheckBox(mh.getMessage("show_console"));
        showConsole.addActionListener(this);
        add(showConsole);
        add(Box.createRigidArea(new Dimension(1, 10)));
        add(Box.createGlue());

        JPanel gridPanel = new JPanel();
        GridLayout layout = new GridLayout(2,2);
        layout.setVgap(5);
        gridPanel.setLayout(layout);

        // The array order fixes the mapping between combo index and access level: 0 is none, 1 is
        // host, 2 is all.
        String[] items = new String [] {
            mh.getMessage("network_none"),
            mh.getMessage("network_host"),
            mh.getMessage("network_all")
        };
        // The model's level is used directly as the selected index, so it has to lie in 0 to 2 for
        // setSelectedIndex to accept it.
        networkAccess = addComboBoxFor(gridPanel, mh.getMessage("network_access"), items, model.getNetworkAccessLevel());

        gridPanel.add(new JLabel(mh.getMessage("java_parms")));
        javaParms = new JTextField(model.getJavaParms());
        gridPanel.add(javaParms);
        javaParms.addKeyListener(this);

        add(gridPanel);
        add(Box.createRigidArea(new Dimension(1, 10)));
        add(Box.createGlue());
        add(Box.createGlue());
        reset();
    }

    private JComboBox addComboBoxFor(JPanel rootPanel, String text, String[] items, int selectedIndex) {

        rootPanel.add(new JLabel(text));

        JComboBox comboBox = new JComboBox();

        for (int i = 0; i < items.length; i++)
            comboBox.addItem(items[i]);

        // Selecting before the listener is attached keeps this initial choice from reaching
        // actionPerformed while networkAccess is still unassigned.
        comboBox.setSelectedIndex(selectedIndex);

        comboBox.addActionListener(this);

        rootPanel.add(comboBox);

        return comboBox;
    }

    /**
     * Sources are matched by identity and the checks are independent, so one event updates at most
     * one model setting.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == networkAccess)
            model.setNetworkAccessLevel(networkAccess.getSelectedIndex());

        if (e.getSource() == enableJava)
            model.setJavaEnabled(enableJava.isSelected());

        if (e.getSource() == showConsole)
            model.setConsoleEnabled(showConsole.isSelected());
    }

    public void keyTyped(KeyEvent e) {
        if (e.getSource() == javaParms) {
            model.setJavaParms(javaParms.getText());
        }
    }

    public void keyPressed(KeyEvent evt) {
    }

    /**
     * Forwarding the release re-reads the whole field after the key has taken effect, so the model
     * gets the current text even when the typed event saw it before the edit.
     */
    public void keyReleased(KeyEvent evt) {
        keyTyped(evt);
    }

    /**
     * The parameter field is not refreshed here; its text comes from the model only in the
     * constructor.
     */
    public void reset() {
        showConsole.setSelected(model.isConsoleEnabled());
        enableJava.setSelected(model.isJavaEnabled());
        networkAccess.setSelectedIndex(model.getNetworkAccessLevel());
    }

    private JCheckBox enableJava;
    private JCheckBox showConsole;
    private JComboBox networkAccess;
    private JTextField javaParms;
    private MessageHandler mh = new MessageHandler("basic");
}
