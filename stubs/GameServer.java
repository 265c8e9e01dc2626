/*
 * Stand-in for the ping-pong game server, which is not part of this code. It is written from the
 * client's messages alone (ComunicationSend, ComunicationRecieve, Main, GamePanel), keeps the
 * players and games, and relays what the clients send, so that two clients can play on this
 * machine. Start it with: java stubs/GameServer.java <port> [games] [players]
 */
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class GameServer {

	/** Hrac: session id, jmeno, adresa, hra ve ktere je a kdy byl naposledy slyset */
	private static class Player {
		int id;
		String name;
		SocketAddress address;
		Game game;
		long heard = System.currentTimeMillis();
		boolean silent;
	}

	/** Hra: index, port a hraci na leve a prave strane */
	private static class Game {
		int index;
		Player left, right;

		Player other(Player player) {
			return player == left ? right : left;
		}

		int count() {
			return (left != null ? 1 : 0) + (right != null ? 1 : 0);
		}
	}

	private final DatagramSocket main;
	private final Game[] games;
	private final int maxPlayers;
	private final Map<Integer, Player> players = new TreeMap<>();

	public GameServer(int port, int gameCount, int maxPlayers) throws IOException {
		this.maxPlayers = maxPlayers;
		main = new DatagramSocket(port);
		listen(main);
		games = new Game[gameCount];
		for (int i = 0; i < gameCount; i++) {
			games[i] = new Game();
			games[i].index = i;
			// port hry je hlavni port + index hry + 1
			listen(new DatagramSocket(port + i + 1));
		}
	}

	public static void main(String[] args) throws IOException, InterruptedException {
		if (args.length < 1) {
			System.err.println("usage: java stubs/GameServer.java <port> [games] [players]");
			return;
		}
		int port = Integer.parseInt(args[0]);
		int gameCount = args.length > 1 ? Math.min(10, Integer.parseInt(args[1])) : 5;
		int maxPlayers = args.length > 2 ? Integer.parseInt(args[2]) : 10;
		GameServer server = new GameServer(port, gameCount, maxPlayers);
		Runtime.getRuntime().addShutdownHook(new Thread(server::shutdown));
		System.out.println("listening on port " + port + " and game ports " + (port + 1) + "-" + (port + gameCount)
				+ ", " + maxPlayers + " players at most");
		while (true) {
			Thread.sleep(1000);
			server.tick();
		}
	}

	/**
	 * vlakno ktere prijima datagramy na danem socketu
	 */
	private void listen(DatagramSocket socket) {
		Thread thread = new Thread(() -> {
			byte[] buffer = new byte[64];
			while (true) {
				DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
				try {
					socket.receive(packet);
				} catch (IOException e) {
					return;
				}
				handle(Arrays.copyOf(buffer, packet.getLength()), packet.getSocketAddress());
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	private synchronized void handle(byte[] data, SocketAddress from) {
		if (data.length < 2 || data[0] != '#')
			return;
		if (data[1] == 'n') {
			greeting(new String(data, 2, data.length - 2), from);
			return;
		}
		Player player = data.length > 2 ? players.get((int) data[2]) : null;
		if (player == null)
			return;
		player.address = from;
		player.heard = System.currentTimeMillis();
		Game game = player.game;
		Player other = game == null ? null : game.other(player);
		if (player.silent) {
			// hrac je opet slyset, hra pokracuje
			player.silent = false;
			if (other != null) {
				send("#s", player);
				send("#s", other);
			}
		}
		switch (data[1]) {
		case 'g':
			System.out.println("list for " + player.id);
			for (Game g : games) {
				char side = g.count() != 1 ? '0' : g.left != null ? '1' : '2';
				send("#g" + g.index + g.count() + side + name(g.left) + ";" + name(g.right), player);
			}
			send("#ga", player);
			break;
		case 's':
			if (data.length > 4 && data[3] >= 0 && data[3] < games.length)
				create(player, games[data[3]], (char) data[4]);
			break;
		case 'j':
			if (data.length > 3 && data[3] >= 0 && data[3] < games.length)
				join(player, games[data[3]]);
			break;
		case 'o':
			if (other != null)
				send("#o" + other.name, player);
			break;
		case 'q':
			leave(player, "quit");
			break;
		case 'b':
		case 'l':
		case 'r':
		case 'v':
		case 'w':
			// herni zpravy jdou beze zmeny protihraci
			if (other != null)
				send(data, other);
			if (data[1] == 'w' && game != null) {
				System.out.println("win in game " + game.index + " side " + (data.length > 3 ? (char) data[3] : '?'));
				empty(game);
			}
			break;
		default:
			break;
		}
	}

	private void greeting(String name, SocketAddress from) {
		int id = 1;
		while (players.containsKey(id))
			id++;
		if (players.size() >= maxPlayers || id > 127) {
			System.out.println("greeting from " + name + " " + from + ": server full");
			send(new byte[] { '#', 'f' }, from);
			return;
		}
		Player player = new Player();
		player.id = id;
		player.name = name;
		player.address = from;
		players.put(id, player);
		System.out.println("greeting from " + name + " " + from + ": session " + id);
		send(new byte[] { '#', 'i', (byte) id }, from);
	}

	private void create(Player player, Game game, char side) {
		if (game.count() > 0) {
			send("#es", player);
			return;
		}
		if (side == 'l')
			game.left = player;
		else
			game.right = player;
		player.game = game;
		System.out.println("create game " + game.index + " by " + player.id + " side " + side);
		send(new byte[] { '#', 'p', (byte) (game.index + 1), (byte) side }, player);
	}

	private void join(Player player, Game game) {
		if (game.count() != 1) {
			send(game.count() == 0 ? "#ejs" : "#ejf", player);
			return;
		}
		char side = game.left == null ? 'l' : 'r';
		if (side == 'l')
			game.left = player;
		else
			game.right = player;
		player.game = game;
		Player other = game.other(player);
		System.out.println("join game " + game.index + " by " + player.id + " side " + side);
		send(new byte[] { '#', 'p', (byte) (game.index + 1), (byte) side }, player);
		send("#o" + other.name, player);
		send("#o" + player.name, other);
		if (player.name.equals(other.name)) {
			send("#en", player);
			send("#en", other);
		}
		send("#s", player);
		send("#s", other);
	}

	/**
	 * hrac odchazi; protihrac dostane #ee a hra je prazdna
	 */
	private void leave(Player player, String event) {
		System.out.println(event + " of " + player.id);
		players.remove(player.id);
		Game game = player.game;
		if (game != null) {
			Player other = game.other(player);
			if (other != null)
				send("#ee", other);
			empty(game);
		}
	}

	private void empty(Game game) {
		if (game.left != null)
			game.left.game = null;
		if (game.right != null)
			game.right.game = null;
		game.left = null;
		game.right = null;
	}

	/**
	 * kazdou sekundu: #c vsem hracum, #eo protihraci hrace neslyseneho 3 s, odpojeni po 15 s
	 */
	private synchronized void tick() {
		long now = System.currentTimeMillis();
		for (Player player : new ArrayList<>(players.values())) {
			if (now - player.heard > 15000) {
				leave(player, "drop");
				continue;
			}
			if (now - player.heard > 3000 && player.game != null && !player.silent) {
				player.silent = true;
				Player other = player.game.other(player);
				if (other != null)
					send("#eo", other);
			}
			send("#c", player);
		}
	}

	private synchronized void shutdown() {
		System.out.println("shutdown");
		for (Player player : players.values())
			send("#eq", player);
	}

	private static String name(Player player) {
		return player == null ? "" : player.name;
	}

	private void send(String message, Player player) {
		send(message.getBytes(), player);
	}

	private void send(byte[] data, Player player) {
		send(data, player.address);
	}

	private void send(byte[] data, SocketAddress to) {
		try {
			main.send(new DatagramPacket(data, data.length, to));
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
	}
}
