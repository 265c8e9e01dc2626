package client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.WindowEvent;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: runs client.Main in this JVM, plays the game server on two DatagramSockets at
 * 127.0.0.1 (the main port and the game port, main + 1) and closes the client's modal dialogs. As a
 * program it is the client that StartTest ends (arguments: server port, konec or close).
 */
class Harness {
	static Window window;
	static Thread mainLoop;
	static DatagramSocket server, game;
	static volatile SocketAddress client;
	/** like the server, send #c every second to the client that connect() connected */
	static volatile boolean ping = true;
	private static volatile SocketAddress connected;
	private static int lastId = 10;

	static void start() throws Exception {
		mainLoop = new Thread(() -> {
			try {
				Main.main(new String[0]);
			} catch (InterruptedException e) {
			}
		});
		mainLoop.start();
		await(() -> {
			for (Frame frame : Frame.getFrames())
				if (frame instanceof Window && frame.isShowing())
					window = (Window) frame;
			return window != null;
		});
	}

	static void serve() throws Exception {
		start();
		InetAddress local = InetAddress.getByName("127.0.0.1");
		while (game == null) {
			server = new DatagramSocket(0, local);
			try {
				game = new DatagramSocket(server.getLocalPort() + 1, local);
			} catch (SocketException e) {
				server.close();
			}
		}
		Thread pinger = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(1000);
					if (ping && connected != null)
						server.send(new DatagramPacket(new byte[] { '#', 'c' }, 2, connected));
				} catch (Exception e) {
				}
			}
		});
		pinger.setDaemon(true);
		pinger.start();
	}

	static void send(DatagramSocket socket, String message) throws Exception {
		byte[] data = message.getBytes(StandardCharsets.ISO_8859_1);
		socket.send(new DatagramPacket(data, data.length, client));
	}

	static String text(byte... data) {
		return new String(data, StandardCharsets.ISO_8859_1);
	}

	/** the next datagram of this type ('?' for any; others are passed over), or null after the time */
	static byte[] expect(DatagramSocket socket, char type, int millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		byte[] buffer = new byte[64];
		while (System.currentTimeMillis() < end) {
			DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
			socket.setSoTimeout((int) Math.max(1, end - System.currentTimeMillis()));
			try {
				socket.receive(packet);
			} catch (SocketTimeoutException e) {
				break;
			}
			if (packet.getLength() > 1 && (buffer[1] == type || type == '?')) {
				if (type == 'n')
					client = packet.getSocketAddress();
				return Arrays.copyOf(buffer, packet.getLength());
			}
		}
		return null;
	}

	static byte[] expect(DatagramSocket socket, char type) throws Exception {
		byte[] data = expect(socket, type, 5000);
		if (data == null)
			throw new AssertionError("no #" + type);
		return data;
	}

	static void await(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(25);
		if (!condition.getAsBoolean())
			throw new AssertionError("timed out");
	}

	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	/** for actions that open a modal dialog or wait for the server */
	static void later(Runnable action) {
		SwingUtilities.invokeLater(action);
	}

	static <T> T find(Component root, Class<T> type, String text) {
		if (type.isInstance(root) && (text == null || text.equals(root instanceof JLabel ? ((JLabel) root).getText()
				: root instanceof AbstractButton ? ((AbstractButton) root).getText() : null)))
			return type.cast(root);
		if (root instanceof Container)
			for (Component child : ((Container) root).getComponents()) {
				T found = find(child, type, text);
				if (found != null)
					return found;
			}
		return null;
	}

	static void click(Component root, String button) {
		AbstractButton found = find(root, AbstractButton.class, button);
		later(found::doClick);
	}

	/** waits for a modal dialog, answers it with the option (OK when null) and returns "title: text" */
	static String dialog(Object answer) throws Exception {
		JDialog[] shown = new JDialog[1];
		for (int i = 0; i < 800 && shown[0] == null; i++) {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					shown[0] = (JDialog) w;
			Thread.sleep(25);
		}
		if (shown[0] == null)
			throw new AssertionError("no dialog");
		JOptionPane pane = find(shown[0], JOptionPane.class, null);
		later(() -> pane.setValue(answer == null ? JOptionPane.OK_OPTION : answer));
		await(() -> !shown[0].isShowing());
		return shown[0].getTitle() + ": " + pane.getMessage();
	}

	/** Hra - Pripojeni na server, then the form filled in */
	static void form(String name, String address, String port) throws Exception {
		onEdt(() -> window.getJMenuBar().getMenu(0).getItem(0).doClick());
		onEdt(() -> {
			String[] values = { name, address, port };
			Container fields = find(window.getServerConection(), JTextField.class, null).getParent();
			for (int i = 0; i < 3; i++)
				((JTextField) fields.getComponent(i)).setText(values[i]);
		});
	}

	/** connects through the form as the player name and answers with a new session id */
	static int connect(String name) throws Exception {
		form(name, "127.0.0.1", "" + server.getLocalPort());
		Comunication old = window.getComunication();
		click(window, "Pripojit");
		expect(server, 'n');
		int id = ++lastId;
		send(server, "#i" + (char) id);
		connected = client;
		await(() -> window.getComunication() != null && window.getComunication() != old);
		return id;
	}

	/** Aktualizovat, answered with these #g datagrams and #ga */
	static JTable list(int id, String... games) throws Exception {
		click(window.getInfoGamesPanel(), "Aktualizovat");
		if (expect(server, 'g')[2] != id)
			throw new AssertionError("wrong session id");
		for (String g : games)
			send(server, "#g" + g);
		send(server, "#ga");
		JTable table = find(window.getInfoGamesPanel(), JTable.class, null);
		await(() -> table.getRowCount() == games.length);
		return table;
	}

	/** connects, lists one free game, selects it and creates it on this side; #p comes at once */
	static GamePanel create(String name, char side) throws Exception {
		int id = connect(name);
		JTable table = list(id, "000;");
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		click(window.getInfoGamesPanel(), "Zalozeni hry");
		dialog(side == 'l' ? "Leva strana" : "Prava strana");
		if (!Arrays.equals(expect(server, 's'), new byte[] { '#', 's', (byte) id, 0, (byte) side }))
			throw new AssertionError("wrong #s");
		send(server, "#p\1" + side);
		return window.getGamePanel();
	}

	/** connects, lists a game of one player and joins it; #p, #o and #s come at once */
	static GamePanel join(String name, String opponent) throws Exception {
		int id = connect(name);
		JTable table = list(id, "011" + opponent + ";");
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		click(window.getInfoGamesPanel(), "Pripojeni ke hre");
		expect(server, 'j');
		send(server, "#p\1r");
		send(server, "#o" + opponent);
		send(server, "#s");
		await(() -> window.getGamePanel().isStart());
		return window.getGamePanel();
	}

	/** waits until the screen shows this colour at x, y of the component */
	static void awaitColor(Component component, int x, int y, Color color) throws Exception {
		Robot robot = new Robot();
		Point at = component.getLocationOnScreen();
		await(() -> robot.getPixelColor(at.x + x, at.y + y).equals(color));
	}

	public static void main(String[] args) throws Exception {
		start();
		form("Eve", "127.0.0.1", args[0]);
		click(window, "Pripojit");
		await(() -> window.getComunication() != null);
		if (args[1].equals("konec"))
			later(() -> window.getJMenuBar().getMenu(0).getItem(4).doClick());
		else
			later(() -> window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)));
		Thread.sleep(60000);
	}
}
