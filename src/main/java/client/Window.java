package client;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Tato trida obsahuje vse pro rizeni aplikace. Drzi ve sobe vsechny donulezite
 * komponenty a nastavuje jejich provazani. Stara se o zobrazeni spravnych
 * komponent ve stredu okna podle volby uzivatele.
 */
public class Window extends JFrame {

	private static final long serialVersionUID = 1L;
	/**
	 * Null while no connection is open.
	 */
	private Comunication comunication;
	private Component centerComponent;
	private GamePanel gamePanel;
	private ServerConection serverConection;
	private InfoGamesPanel infoGamesPanel;

	private String playerName;
	private String serverInfo;

	// jednotlive polozky menu
	private JMenuItem jmiConection, jmiInformations, jmiQuit;

	public Window() {
		super("Ping-Pong");
		// Closing the window exits directly, without going through Main.exitProgram as the Konec
		// item does.
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(500, 300);
		setResizable(false);
		setLocationRelativeTo(null);
		setJMenuBar(createMenu());
		gamePanel = new GamePanel(this);
		centerComponent = gamePanel;
		add(centerComponent, BorderLayout.CENTER);
		setVisible(true);
	}

	private JMenuBar createMenu() {
		JMenuBar jMenuBar = new JMenuBar();

		JMenu game = new JMenu("Hra");
		jmiConection = new JMenuItem(new ConectionAction());
		jmiInformations = new JMenuItem(new InformationsAction());
		jmiQuit = new JMenuItem(new QuitAction());
		game.add(jmiConection);
		game.addSeparator();
		game.add(jmiInformations);
		game.addSeparator();
		game.add(jmiQuit);

		jMenuBar.add(game);

		return jMenuBar;
	}

	public Comunication getComunication() {
		return comunication;
	}

	public void setComunication(Comunication comunication) {
		this.comunication = comunication;
		// The connection is also published to the static Main.comunication, so both must be
		// changed together through this setter, never by assigning the field alone.
		Main.comunication = this.comunication;
		// The title reads playerName and serverInfo at this moment, so set those first; a null
		// value shows as "null".
		setTitle("Ping-Pong ; " + playerName + " ; " + serverInfo);
	}

	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}

	public String getPlayerName() {
		return playerName;
	}

	public GamePanel getGamePanel() {
		return gamePanel;
	}

	public void setGamePanel(GamePanel gamePanel) {
		this.gamePanel = gamePanel;
	}

	public String getServerInfo() {
		return serverInfo;
	}

	public void setServerInfo(String serverInfo) {
		this.serverInfo = serverInfo;
	}

	public InfoGamesPanel getInfoGamesPanel() {
		return infoGamesPanel;
	}

	public void setInfoGamesPanel(InfoGamesPanel infoGamesPanel) {
		this.infoGamesPanel = infoGamesPanel;
	}

	public ServerConection getServerConection() {
		return serverConection;
	}

	/**
	 * Metoda pro zmenu komponent ve stredu.
	 * 
	 * @param component nova komponenta zobrazena ve stredu okna
	 */
	public void changeCenterComponent(Component component) {
		if (centerComponent != null) {
			// The old component must be removed first, otherwise it stays in the container next to
			// the new one.
			remove(centerComponent);
		}
		centerComponent = component;
		add(centerComponent, BorderLayout.CENTER);
		// The frame is already visible, so the new component needs repainting to show.
		repaint();
		setVisible(true);
	}

	/**
	 * Trida urci akci pro polozku Pripojeni na server.
	 */
	private class ConectionAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public ConectionAction() {
			putValue(NAME, "Pripojeni na server");
		}

		@Override
		public void actionPerformed(ActionEvent arg0) { // prepnuti panelu
			if (comunication != null) {
				// The quit message is sent before the connection is closed, and
				// setComunication(null) then clears Main.comunication too.
				comunication.getComSend().sendQuit();
				comunication.closeComunication();
				// a running game stops, as on every other way out of a connection
				gamePanel.setStart(false);
				setComunication(null);
			}
			// A fresh connection panel is created on every choice; the previous one is dropped.
			serverConection = new ServerConection(Window.this);
			changeCenterComponent(serverConection);
		}
	}

	/**
	 * Trida urci akci pro polozku Informace.
	 */
	private class InformationsAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public InformationsAction() {
			putValue(NAME, "Informace");
		}

		@Override
		public void actionPerformed(ActionEvent arg0) { // zobraezni informaci
			String text = "Semestralni prace KIV/UPS 2011\nPing-pong klient\nAutor Petr Novak - X00X0000X - pnovak@mail.example\n\nJednoduchy sitovy klient pro hrani hry ping-pong.";
			JOptionPane.showMessageDialog(Window.this, text, "Informace",
					JOptionPane.INFORMATION_MESSAGE, null);
		}
	}

	/**
	 * Trida urci akci pro polozku Konec.
	 */
	private class QuitAction extends AbstractAction {

		private static final long serialVersionUID = 1L;

		public QuitAction() {
			putValue(NAME, "Konec");
		}

		@Override
		public void actionPerformed(ActionEvent arg0) { // zavreni programu
			Main.exitProgram();
		}
	}
}
