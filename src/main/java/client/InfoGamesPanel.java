package client;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Trida InfoGamesPanel je potomkem tridy JPanel
 */
public class InfoGamesPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private Window window;
	private JTable games;
	private DefaultTableModel model;

	/**
	 * Konstruktor tridy
	 * 
	 * @param window
	 *            okno ve kterem hrame
	 */
	public InfoGamesPanel(Window window) {
		this.window = window;
		setLayout(new BorderLayout());
		add(createInfo(), BorderLayout.PAGE_START);
		add(createGamesInfo(), BorderLayout.CENTER);
		add(createButtons(), BorderLayout.PAGE_END);
	}

	/**
	 * vytvoreni informacniho panelu
	 */
	private JPanel createInfo() {
		JPanel info = new JPanel(new BorderLayout());
		info.setBorder(BorderFactory.createTitledBorder("Informace"));

		JPanel name = new JPanel(new BorderLayout());
		name.add(new JLabel("Jmeno:"), BorderLayout.WEST);
		name.add(new JLabel(window.getPlayerName()), BorderLayout.EAST);

		JPanel server = new JPanel(new BorderLayout());
		server.add(new JLabel("Server:"), BorderLayout.WEST);
		server.add(new JLabel(window.getServerInfo()), BorderLayout.EAST);

		info.add(name, BorderLayout.PAGE_START);
		info.add(server, BorderLayout.PAGE_END);

		return info;
	}

	/**
	 * vytvoreni skrolovaci tabulky s obsahem vsech her
	 */
	private JScrollPane createGamesInfo() {
		// Cells are never editable, so the table only displays the listed games.
		games = new JTable() {
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int rowIndex, int vColIndex) {
				return false;
			}
		};
		games.setFillsViewportHeight(true);
		createDataModel();
		this.games.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		return new JScrollPane(games);
	}

	/**
	 * vytvoreni panelu s tlacitky ktera zajistuji akci
	 */
	private JPanel createButtons() {
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(new JButton(new RefreshAction()));
		buttons.add(new JButton(new StartAction()));
		buttons.add(new JButton(new JoinAction()));
		return buttons;
	}

	/**
	 * vytvoreni datoveho modelu obsahu
	 */
	public void createDataModel() {
		// A fresh model replaces the old one and drops all rows. The table stays empty until
		// addGame fills it again.
		model = new DefaultTableModel();
		model.addColumn("ID hry");
		model.addColumn("ID status");
		model.addColumn("Status");
		model.addColumn("Levy hrac");
		model.addColumn("Pravy hrac");
		this.games.setModel(model);
	}

	/**
	 * pridani radku do tabulky
	 */
	public void addGame(int gameID, int status, String leftPlayersName, String rightPlayersName) {
		String gameStatus;
		// Status 0 means no game created, 1 means one player is waiting, and any other value means
		// a full game.
		if (status == 0) {
			gameStatus = "hra nezalozena";
		} else if (status == 1) {
			gameStatus = "ve hre jeden hrac";
		} else {
			gameStatus = "plna hra";
		}
		// The numeric status is kept in its own column next to its text.
		model.addRow(new Object[] { gameID, status, gameStatus, leftPlayersName, rightPlayersName });
	}

	/**
	 * trida pro akci aktualizovani her
	 */
	private class RefreshAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public RefreshAction() {
			putValue(NAME, "Aktualizovat");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			System.out.println("aktualizace her");
			window.getComunication().getComSend().refreshGames();
		}
	}

	/**
	 * trida pro akci zakladani nove hry
	 */
	private class StartAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public StartAction() {
			putValue(NAME, "Zalozeni hry");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			// The selected row index, not the value in the ID column, is sent as the game ID.
			if (games.getSelectedRow() != -1) {
				// je vybrana hra
				int gameID = games.getSelectedRow();

				// dialogove okno pro volbu strany
				Object[] options = { "Leva strana", "Prava strana", "Zrusit" };
				// Buttons map by index to the dialog constants: left is YES_OPTION (0), right is
				// NO_OPTION (1) and cancel is CANCEL_OPTION (2).
				int choice = JOptionPane.showOptionDialog(window, "Vyberte si stranu, na ktere chcete hrat.", "Vyber strany",
						JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);

				// nacteni vybrane strany hrace
				if (choice == JOptionPane.YES_OPTION || choice == JOptionPane.NO_OPTION) {
					char side = ' ';
					if (choice == JOptionPane.YES_OPTION) {
						side = 'l';
					}
					if (choice == JOptionPane.NO_OPTION) {
						side = 'r';
					}
					// A new GamePanel is made for each game, so scores, names and ball state start
					// fresh.
					window.setGamePanel(new GamePanel(window));
					window.changeCenterComponent(window.getGamePanel());
					// The player who creates the game computes the ball position; a joining player
					// only receives it.
					window.getGamePanel().setCountBallPosition(true);
					// Only this player's own name is set here. The other name stays empty in the
					// new panel.
					if (side == 'l') {
						window.getGamePanel().setLeftPlayerName(window.getPlayerName());
					} else {
						window.getGamePanel().setRightPlayerName(window.getPlayerName());
					}
					// pozadavek na zalozeni nove hry; the reply #p must reach the new panel, so it
					// goes out once that panel is set up
					window.getComunication().getComSend().startNewGame(gameID, side);
				}
			} else {
				// neni nic vybrano
				errorMessage("Chyba pri zakladani hry", "Nejdrive musite vybrat hru!");
			}
		}
	}

	/**
	 * trida pro akci pripojeni do hry
	 */
	private class JoinAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		public JoinAction() {
			putValue(NAME, "Pripojeni ke hre");
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			if (games.getSelectedRow() != -1) {
				window.setGamePanel(new GamePanel(window));
				window.changeCenterComponent(window.getGamePanel());
				// A joining player never computes the ball.
				window.getGamePanel().setCountBallPosition(false);
				// odes pozadavek na pripojeni; the replies #p, #o and #s must reach the new panel
				window.getComunication().getComSend().joinGame(games.getSelectedRow());
			} else {
				// neni vybrana hra
				errorMessage("Chyba pri pripojeni do hry", "Nejdrive musite vybrat hru!");
			}
		}
	}

	/**
	 * pomocna metoda pro vypis chyby
	 * 
	 * @param title
	 *            nazev okna chyby
	 * @param text
	 *            obsah chyby
	 */
	private void errorMessage(String title, String text) {
		JOptionPane.showMessageDialog(window, text, title, JOptionPane.ERROR_MESSAGE);
	}

}
