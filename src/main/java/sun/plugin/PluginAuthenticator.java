package sun.plugin;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.Base64;

import sun.net.www.protocol.http.HttpAuthenticator;

/**
 * Asks the user for a name and password when a site or proxy wants Basic authentication.
 */
public class PluginAuthenticator implements HttpAuthenticator {

    public boolean schemeSupported(String scheme) {
	return "basic".equalsIgnoreCase(scheme);
    }

    /**
     * Shows a modal dialog for the site and realm and returns base64 of "name:password", or
     * null when the user cancels.
     */
    public String authString(URL u, String scheme, String realm) {
	String site = u.getHost();
	if (u.getPort() != -1) {
	    site += ":" + u.getPort();
	}
	Prompt prompt = new Prompt(site, realm);
	prompt.setVisible(true);
	if (!prompt.ok) {
	    return null;
	}
	String userPass = prompt.name.getText() + ":" + prompt.password.getText();
	return Base64.getEncoder().encodeToString(userPass.getBytes());
    }

    /**
     * The dialog: site, realm, name, password, OK and Cancel. Showing it blocks until it closes.
     */
    private static class Prompt extends Dialog implements ActionListener {
	TextField name = new TextField(20);
	TextField password = new TextField(20);
	Button okButton = new Button("OK");
	Button cancelButton = new Button("Cancel");
	boolean ok = false;

	Prompt(String site, String realm) {
	    super((Frame) null, "Authentication", true);
	    password.setEchoChar('*');
	    Panel fields = new Panel(new GridLayout(4, 2, 4, 4));
	    fields.add(new Label("Site:"));
	    fields.add(new Label(site));
	    fields.add(new Label("Realm:"));
	    fields.add(new Label(realm));
	    fields.add(new Label("Name:"));
	    fields.add(name);
	    fields.add(new Label("Password:"));
	    fields.add(password);
	    Panel buttons = new Panel(new FlowLayout(FlowLayout.RIGHT));
	    buttons.add(okButton);
	    buttons.add(cancelButton);
	    okButton.addActionListener(this);
	    cancelButton.addActionListener(this);
	    addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    dispose();
		}
	    });
	    add(fields, BorderLayout.CENTER);
	    add(buttons, BorderLayout.SOUTH);
	    pack();
	    setLocationRelativeTo(null);
	}

	public void actionPerformed(ActionEvent e) {
	    ok = e.getSource() == okButton;
	    dispose();
	}
    }
}
