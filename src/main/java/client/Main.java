package client;

import javax.swing.JOptionPane;

/**
 * Vlastni tridau programu klienta, obsahuje metodu main. Ktera kontroluje
 * spojeni se serverem. Trida take obsahuje metodu pro ukonceni programu.
 */
public class Main {
	private static int prubeh = 0;
	private static Window window;
	public static Comunication comunication;

	/**
	 * metoda main hlavni metoda programu. Kontroluje spojeni se serverem
	 */
	public static void main(String[] args) throws InterruptedException {
		for (int i = 0; i < args.length; i++) {
			System.out.print(args[i] + " ");
		}
		System.out.println(); // vytiskni argumenty
		window = new Window();// vytvor hlavni okno

		// kontroluje pokud bylo navazano spojeni se serverem
		while (true) {
			if (comunication != null) {
				if (comunication.getComRec().isRecived()) {
					prubeh = 0;
				}
				// The post-increment runs the check at 0, 50, 100 and so on, about every 2.5 s. It
				// then clears the received flag so the next check sees only new data.
				if (prubeh++ % 50 == 0) {// kontroluje kazdych 50 pruchodu
					comunication.setServerConnected(comunication.getComRec().isRecived());
					comunication.getComRec().setRecived(false);
				}

				// After 300 passes without data, about 15 s, the game stops and the connection
				// panel returns.
				if (prubeh == 300) {
					// po 300 pruchodech bez odpovedi rekne ze se server odpojil
					window.getGamePanel().setStart(false);
					comunication.setServerConnected(false);
					comunication.closeComunication();
					window.setComunication(null);
					JOptionPane.showMessageDialog(window, "Server trvale odpojen!", "Server odpojen",
							JOptionPane.ERROR_MESSAGE);
					window.changeCenterComponent(window.getServerConection());
				}
			}

			window.getGamePanel().render();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Metoda pro vypnuti programu. Nejdrive se serveru odesle pozadavek na
	 * ukonceni a komunikace se uzavre
	 */
	public static void exitProgram() {
		if (comunication != null) {
			// Quit is sent before the receiver stops and the connection closes.
			comunication.getComSend().sendQuit();
			comunication.getComRec().stop();
			comunication.closeComunication();
		}
		System.exit(0);
	}
}
