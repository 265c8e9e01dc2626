/*
 * Shows a form for player name, server IP and port, and connects when the button is pressed.
 * ConectionAction first closes any open communication, then runs the three validators in order;
 * each stores its parsed value in a field only on success. After all three pass, it records the
 * name and server, builds and shows a new game list, and then creates the Comunication. If that
 * reports no connection, it drops it and shows this form again.
 */
package client;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * trida ServerConection je potomkem tridy JPanel
 */
public class ServerConection extends JPanel {
	private static final long serialVersionUID = 1L;
	private Window window;
	private JTextField playersName;
	private JTextField IPAddress;
	private JTextField port;
	/**
	 * strName, strIPAddress and portNumber are written only by the validators on success and are
	 * read right after all three pass.
	 */
	private String strName;
	private String strIPAddress;
	private int portNumber;

	/**
	 * Konstruktor tridy
	 * 
	 * @param window
	 *            okno ve kterem hrame
	 */
	public ServerConection(Window window) {
		this.window = window;
		setLayout(new BorderLayout());
		add(createComponent(), BorderLayout.CENTER);
	}

	/**
	 * metoda pro vytvoreni panelu
	 */
	private JPanel createComponent() {
		JPanel panel = new JPanel(new BorderLayout());

		JPanel formPanel = new JPanel(new BorderLayout());
		JPanel labelPanel = new JPanel(new GridLayout(3, 1));
		JLabel nameLabel = new JLabel("Jmeno:");
		JLabel ipLabel = new JLabel("Server IP:");
		JLabel portLabel = new JLabel("Server port:");
		labelPanel.add(nameLabel);
		labelPanel.add(ipLabel);
		labelPanel.add(portLabel);
		formPanel.add(labelPanel, BorderLayout.WEST);

		JPanel fieldPanel = new JPanel(new GridLayout(3, 1));
		playersName = new JTextField(10);
		IPAddress = new JTextField(10);
		port = new JTextField(10);
		fieldPanel.add(playersName);
		fieldPanel.add(IPAddress);
		fieldPanel.add(port);
		formPanel.add(fieldPanel, BorderLayout.EAST);

		panel.add(formPanel, BorderLayout.PAGE_START);

		// These limits match the checks in validateName, validateIPAddress and validatePort.
		String txt = "Jmeno muze byt maximalne 15 znaku dlouhe a nesmi obsahovat znak ';'\n"
				+ "IP adresa musi byt ve formatu IPv4 xxx.xxx.xxx.xxx, napr. 192.168.2.2\n"
				+ "Port v rozsahu 1024-65535";
		JTextArea area = new JTextArea(txt);
		area.setEditable(false);
		area.setBorder(BorderFactory.createTitledBorder("Dulezite informace"));
		panel.add(area, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(new JButton(new ConectionAction()));
		panel.add(buttonPanel, BorderLayout.PAGE_END);

		return panel;
	}

	/**
	 * pomocna trida pro zpracovani uzivatelskeho vstupu po stisku tlacitka
	 * "pripojit"
	 */
	private class ConectionAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public ConectionAction() {
			putValue(NAME, "Pripojit");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// Any open connection is closed and dropped before validation, so pressing with
			// invalid input also leaves the client disconnected.
			if (window.getComunication() != null) {
				// porad je otevrena komunikace
				window.getComunication().getComSend().sendQuit();
				window.getComunication().closeComunication();
				window.setComunication(null);
			}
			// kontrola zadanych hodnot
			if (validateName() && validateIPAddress() && validatePort()) {
				System.out.println("kontrola v poradku");

				// Name and server info are set before InfoGamesPanel is built because its header
				// labels read them in its constructor.
				window.setPlayerName(strName);
				window.setServerInfo(strIPAddress + ":" + portNumber);
				window.setInfoGamesPanel(new InfoGamesPanel(window));
				window.changeCenterComponent(window.getInfoGamesPanel());

				// On failure the Comunication is dropped and this form is shown again; the game
				// list built above stays stored in the window.
				window.setComunication(new Comunication(window, strIPAddress, portNumber, strName));
				if (!window.getComunication().isServerConnected()) {
					// spojeni se serverem nenavazano
					System.out.println("komunikace nenavazana");
					window.setComunication(null);
					window.changeCenterComponent(window.getServerConection());
				}
			}
		}

		/**
		 * kontroluje jmeno hrace - pokud je delsi nez 15 znaku - pokud obsahuje
		 * znak ';'
		 */
		private boolean validateName() {
			// An empty name passes both checks and is accepted.
			if (playersName.getText().length() > 15) {
				errorMessage("Spatna delka jmena", "Jmeno muze byt maximalne 15 znaku dlouhe!");
				return false;
			}
			if (playersName.getText().contains(";")) {
				errorMessage("Spatne zadane jmeno", "Jmeno nesmi obsahovat znak ;!");
				return false;
			}
			strName = playersName.getText();
			return true;
		}

		/**
		 * kontroluje IP adresu serveru - jestli je ve spravnem formatu - jestli
		 * je zapsana z platnych cisel - jestli jsou ctyri kolonky v adrese
		 */
		private boolean validateIPAddress() {
			// The dot is escaped because split takes a regex; String.split drops trailing empty
			// parts, so e.g. 1.2.3.4. still yields four parts.
			String[] str = IPAddress.getText().split("\\.");
			if (str.length > 4) {
				errorMessage("Chyba zadani IP adresy", "Spatny format IP adresy!");
				return false;
			}
			try {
				for (int i = 0; i < 4; i++) {
					int num = Integer.parseInt(str[i]);
					// Each part must lie in 0 to 255; -1 parses but fails here, while 1a fails to
					// parse and is caught below.
					if (num < 0 || num > 255) {
						errorMessage("Chyba zadani IP adresy", "Spatna hodnota v IP adrese!");
						return false;
					}
				}
			} catch (NumberFormatException e) {
				errorMessage("Chyba zadani IP adresy", "Spatny format cisel IP adresy!");
				return false;
			} catch (IndexOutOfBoundsException e) {
				errorMessage("Chyba zadani IP adresy", "Spatny format IP adresy!");
				return false;
			}
			strIPAddress = IPAddress.getText();
			return true;
		}

		/**
		 * kontroluje port serveru, jestli je v rozsahu 1024 az 65535 - jestli
		 * je port cislo
		 **/
		private boolean validatePort() {
			int num;
			try {
				// An empty field also throws NumberFormatException and is reported as not a
				// number.
				num = Integer.parseInt(port.getText());
			} catch (NumberFormatException e) {
				errorMessage("Chyba zadani portu", "Zadany port musi byt cislo!");
				return false;
			}
			// Both ends are allowed, e.g. 1024 and 65535 pass while 80 fails.
			if (num < 1024 || num > 65535) {
				errorMessage("Chyba zadani portu", "Zadany port musi byt v rozsahu 1024-65535!");
				return false;
			}
			portNumber = num;
			return true;
		}

		/**
		 * pomocna metoda pro zobrazeni chyby uzivateli
		 */
		private void errorMessage(String title, String text) {
			JOptionPane.showMessageDialog(window, text, title, JOptionPane.ERROR_MESSAGE);
		}
	}
}
