/*
 * Tests of connecting through the form, keeping the connection and reconnecting, all against the
 * one client window that serve() starts for the class. The test plays the server: it reads the
 * client's datagrams with expect, answers with send and closes each modal dialog with dialog,
 * which returns "title: message". Because window, sockets and session stay shared, each test
 * begins by opening the form again through the first menu item.
 */
package client;

import static client.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Connect, connection upkeep and reconnect */
class ConnectTest {

	@BeforeAll
	static void setUp() throws Exception {
		// Starts the client once for the class and binds the main and game sockets on adjacent
		// local ports, so the game port is always main + 1.
		serve();
	}

	@Test
	void goodInputConnectsAndShowsTheGames() throws Exception {
		String port = "" + server.getLocalPort();
		form("Alice", "127.0.0.1", port);
		click(window, "Pripojit");
		// An 'n' read also stores the client's source address in Harness.client, and every later
		// send goes there.
		assertEquals("#nAlice", text(expect(server, 'n')));
		// The session id is one byte; "\5" becomes byte 5 under ISO-8859-1.
		send(server, "#i\5");
		// Polls every 25 ms for up to about 5 s, then fails.
		await(() -> window.getComunication() != null && window.getInfoGamesPanel().isShowing());
		assertEquals("Ping-Pong ; Alice ; 127.0.0.1:" + port, window.getTitle());
		assertNotNull(find(window.getInfoGamesPanel(), JLabel.class, "Alice"));
		assertNotNull(find(window.getInfoGamesPanel(), JLabel.class, "127.0.0.1:" + port));
	}

	@Test
	void badInputGivesItsErrorAndNoConnection() throws Exception {
		String port = "" + server.getLocalPort();
		// Each case holds name, address, port and the expected "title: message"; the 16-character
		// name is one over the limit, and 1023 is just below the port range.
		String[][] cases = { { "0123456789abcdef", "127.0.0.1", port, "Spatna delka jmena: Jmeno muze byt maximalne 15 znaku dlouhe!" },
				{ "a;b", "127.0.0.1", port, "Spatne zadane jmeno: Jmeno nesmi obsahovat znak ;!" },
				{ "Alice", "127.0.0", port, "Chyba zadani IP adresy: Spatny format IP adresy!" },
				{ "Alice", "127.0.0.1.1", port, "Chyba zadani IP adresy: Spatny format IP adresy!" },
				{ "Alice", "127.0.0.256", port, "Chyba zadani IP adresy: Spatna hodnota v IP adrese!" },
				{ "Alice", "127.0.x.1", port, "Chyba zadani IP adresy: Spatny format cisel IP adresy!" },
				{ "Alice", "127.0.0.1", "port", "Chyba zadani portu: Zadany port musi byt cislo!" },
				{ "Alice", "127.0.0.1", "1023", "Chyba zadani portu: Zadany port musi byt v rozsahu 1024-65535!" } };
		for (String[] c : cases) {
			form(c[0], c[1], c[2]);
			click(window, "Pripojit");
			assertEquals(c[3], dialog(null));
		}
		// The short form of expect returns null instead of failing, so 300 ms of silence shows
		// that no bad input reached the server.
		assertNull(expect(server, 'n', 300));
		assertNull(window.getComunication());
	}

	@Test
	void fullServerGivesItsErrorAndTheForm() throws Exception {
		form("Alice", "127.0.0.1", "" + server.getLocalPort());
		click(window, "Pripojit");
		expect(server, 'n');
		// "#f" answers the greeting in place of a session id.
		send(server, "#f");
		assertEquals("Plny server: Server je plne obsazen!\nNelze se pripojit.", dialog(null));
		await(() -> window.getServerConection().isShowing());
		assertNull(window.getComunication());
	}

	@Test
	void noAnswerAsksToRetryOrCancel() throws Exception {
		form("Alice", "127.0.0.1", "" + server.getLocalPort());
		click(window, "Pripojit");
		expect(server, 'n');
		// No answer is sent, so the client asks; choosing "Zkusit znova" makes it greet again,
		// which the next line checks.
		assertEquals("Server nedostupny: Nelze se pripojit k zadanemu serveru.\nCo si prejete udelat?", dialog("Zkusit znova"));
		assertEquals("#nAlice", text(expect(server, 'n')));
		dialog("Zrusit");
		await(() -> window.getServerConection().isShowing());
		assertNull(window.getComunication());
		// an address that passes the form but does not resolve gets the same question
		form("Alice", "+127.0.0.1", "" + server.getLocalPort());
		click(window, "Pripojit");
		assertEquals("Server nedostupny: Nelze se pripojit k zadanemu serveru.\nCo si prejete udelat?", dialog("Zrusit"));
		await(() -> window.getServerConection().isShowing());
		assertNull(window.getComunication());
	}

	@Test
	void pingIsAnsweredOnTheMainPortAndServerErrorsAreShown() throws Exception {
		GamePanel panel = create("Alice", 'l');
		send(server, "#oBob");
		send(server, "#s");
		expect(game, 'b');
		// #c is answered to the main port, not to the game port
		send(game, "#c");
		// The reply carries the session id as the byte after "#c"; expect skips any other types
		// that arrive on the main port.
		assertEquals("#c" + (char) window.getComunication().getIdSesion(), text(expect(server, 'c')));
		// #eo pauses the game: no more ball
		send(server, "#eo");
		await(() -> !panel.isStart());
		// A ball still in flight is read and dropped here, so the next 500 ms must bring none.
		expect(game, 'b', 200);
		assertNull(expect(game, 'b', 500));
		// #ee: the opponent is gone, back to the list on the main port
		send(server, "#ee");
		assertEquals("Ukonceni hry: Trvale odpojeni protihrace", dialog(null));
		// After the dialog the client asks for the list again.
		expect(server, 'g');
		await(() -> window.getInfoGamesPanel().isShowing());
	}

	@Test
	void serverQuitAndSilenceShowTheForm() throws Exception {
		// Stops Harness's once-a-second "#c", so the client hears nothing; finally turns it back
		// on for the other tests.
		ping = false;
		try {
			connect("Alice");
			send(server, "#eq");
			assertEquals("Server odpojen: Doslo k vypnuti serveru.", dialog(null));
			await(() -> window.getServerConection().isShowing());
			assertNull(window.getComunication());
			// nothing received for about 15 s
			connect("Alice");
			// dialog waits up to 20 s, long enough for the roughly 15 s of silence.
			assertEquals("Server odpojen: Server trvale odpojen!", dialog(null));
			await(() -> window.getServerConection().isShowing());
			assertNull(window.getComunication());
		} finally {
			ping = true;
		}
	}

	@Test
	void reconnectQuitsAndEndsTheOldConnection() throws Exception {
		create("Alice", 'l');
		send(server, "#s");
		expect(game, 'b');
		// Kept to check, after the quit, that its socket is closed and its receiver thread has
		// ended.
		Comunication old = window.getComunication();
		// Hra - Pripojeni na server in a running game
		form("Alice", "127.0.0.1", "" + server.getLocalPort());
		// Opening the form during a game sends "#q" with the session id.
		assertEquals("#q" + (char) old.getIdSesion(), text(expect(server, 'q')));
		assertTrue(old.getDs().isClosed());
		old.getComRec().join(2000);
		assertFalse(old.getComRec().isAlive());
		assertTrue(window.getServerConection().isShowing());
		assertNull(window.getComunication());
		// The closed connection must not end the thread that runs Main.main.
		Thread.sleep(200);
		assertTrue(mainLoop.isAlive());
		// Pripojit while connected
		int id = connect("Alice");
		Comunication second = window.getComunication();
		// Clicking connect while connected quits with the old id first, then greets; "#i\6" gives
		// a new session, seen as a different Comunication.
		click(window.getServerConection(), "Pripojit");
		assertEquals("#q" + (char) id, text(expect(server, 'q')));
		expect(server, 'n');
		send(server, "#i\6");
		await(() -> window.getComunication() != null && window.getComunication() != second);
		second.getComRec().join(2000);
		assertFalse(second.getComRec().isAlive());
	}
}
