/*
 * Tests of the games list, creating and joining a game, play and the end of a game, with the test
 * answering on the main port and on the game port. Datagrams start with '#' and a type letter,
 * usually followed by the session id byte. create and join leave the client in a started or ready
 * game panel.
 */
package client;

import static client.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Games list, create, join, play and game end */
class GameTest {

	@BeforeAll
	static void setUp() throws Exception {
		serve();
	}

	@Test
	void listFillsTheTable() throws Exception {
		int id = connect("Alice");
		// Each game is index, player count, a side digit, then left name ';' right name; with one
		// player the side digit picks the column, so "412Eve" shows Eve on the right although it
		// has no ';'.
		JTable table = list(id, "000;", "111Bob;", "220Ann;Cid", "312;Dan", "412Eve", "520Ann;");
		String[][] rows = { { "0", "0", "hra nezalozena", "volne misto", "volne misto" },
				{ "1", "1", "ve hre jeden hrac", "Bob", "volne misto" }, { "2", "2", "plna hra", "Ann", "Cid" },
				{ "3", "1", "ve hre jeden hrac", "volne misto", "Dan" }, { "4", "1", "ve hre jeden hrac", "volne misto", "Eve" },
				{ "5", "2", "plna hra", "Ann", "" } };
		// Values compare as text, so numeric cells match the digit strings.
		for (int row = 0; row < rows.length; row++)
			for (int column = 0; column < 5; column++)
				assertEquals(rows[row][column], "" + table.getValueAt(row, column));
	}

	@Test
	void createTakesSideAndGamePortAndComputesTheBall() throws Exception {
		GamePanel panel = create("Alice", 'r');
		// Choosing the right side gives isLeft false.
		await(() -> !panel.isLeft() && panel.isShowing());
		assertEquals("Alice", panel.getRightPlayerName());
		send(server, "#s");
		// the ball comes to the game port, main + 1
		assertEquals('b', expect(game, 'b')[1]);
	}

	@Test
	void createErrors() throws Exception {
		int id = connect("Alice");
		JTable table = list(id, "011Bob;");
		click(window.getInfoGamesPanel(), "Zalozeni hry");
		assertEquals("Chyba pri zakladani hry: Nejdrive musite vybrat hru!", dialog(null));
		// Selection changes run on the event thread, as Swing requires.
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		// the side dialog closed without a choice, as by its close button, creates nothing
		click(window.getInfoGamesPanel(), "Zalozeni hry");
		// dialog(null) sets OK_OPTION, an Integer that is none of the side strings, so the dialog
		// counts as closed without a choice.
		dialog(null);
		assertNull(expect(server, 's', 300));
		assertTrue(window.getInfoGamesPanel().isShowing());
		click(window.getInfoGamesPanel(), "Zalozeni hry");
		dialog("Leva strana");
		expect(server, 's');
		// "#es" refuses the create; the client shows the error and asks for the list.
		send(server, "#es");
		assertEquals("Chyba pri zalozeni hry: Nelze zalozit jiz zalozenou hru!", dialog(null));
		expect(server, 'g');
		await(() -> window.getInfoGamesPanel().isShowing());
	}

	@Test
	void joinedPanelTakesTheAnswersThatComeAtOnce() throws Exception {
		int id = connect("Bob");
		JTable table = list(id, "011Ann;");
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		// the new panel must be in place before the server's first answer comes
		for (int i = 0; i < 20; i++) {
			// Kept so the await can tell the new panel from the one of the previous round.
			GamePanel old = window.getGamePanel();
			click(window.getInfoGamesPanel(), "Pripojeni ke hre");
			// The join carries the session id and the selected game index 0.
			assertEquals("#j" + (char) id + "\0", text(expect(server, 'j')));
			// "#p" with byte 1 and side 'l'; byte 1 puts the game port at main + 1, where the test
			// game socket listens.
			send(server, "#p\1l");
			send(server, "#oAnn");
			send(server, "#s");
			// Twenty rounds make it likely that an answer reaching the old panel in place of the
			// new one would show up.
			await(() -> window.getGamePanel() != old && window.getGamePanel().isStart());
			GamePanel panel = window.getGamePanel();
			assertTrue(panel.isLeft() && panel.isShowing());
			assertEquals("Bob", panel.getLeftPlayerName());
			assertEquals("Ann", panel.getRightPlayerName());
			// back to the list on the main port
			send(server, "#ee");
			dialog(null);
			expect(server, 'g');
		}
	}

	@Test
	void joinErrors() throws Exception {
		int id = connect("Bob");
		JTable table = list(id, "000;");
		onEdt(() -> table.setRowSelectionInterval(0, 0));
		String[][] cases = { { "#ejs", "Chyba pri pripojeni do hry: Nelze se pripojit do nezalozene hry!" },
				{ "#ejf", "Chyba pri pripojeni do hry: Nelze se pripojit do plne hry!" } };
		for (String[] c : cases) {
			click(window.getInfoGamesPanel(), "Pripojeni ke hre");
			expect(server, 'j');
			send(server, c[0]);
			assertEquals(c[1], dialog(null));
			expect(server, 'g');
			await(() -> window.getInfoGamesPanel().isShowing());
		}
	}

	@Test
	void creatorPlays() throws Exception {
		GamePanel panel = create("Alice", 'l');
		int id = window.getComunication().getIdSesion();
		send(server, "#oBob");
		// After "#en" the client shows the names with 1 and 2 appended, as the next asserts
		// expect.
		send(server, "#en");
		send(server, "#s");
		await(() -> panel.isStart());
		assertEquals("Alice1", panel.getLeftPlayerName());
		assertEquals("Bob2", panel.getRightPlayerName());
		// the mouse moves the own bat up, out of the ball's way
		onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 100, 10, 0, false)));
		// The bat position goes as three one-digit bytes: y 10 is sent as 0 1 0.
		assertEquals("#l" + (char) id + "\0\1\0", text(expect(game, 'l')));
		// the ball bounces off the top wall and the right bat and passes the left bat
		byte[] data = expect(game, '?');
		// Reads every datagram on the game port; each ball message carries six bytes, each a digit
		// 0 to 9.
		for (; data[1] == 'b'; data = expect(game, '?'))
			for (int i = 3; i < 9; i++)
				assertTrue(data[i] >= 0 && data[i] <= 9);
		// The first non-ball message must be "#v" with 0 and 1, the score once the ball has passed
		// the left bat.
		assertEquals("#v" + (char) id + "\0\1", text(data));
	}

	@Test
	void joinerFollowsTheOpponent() throws Exception {
		GamePanel panel = join("Bob", "Ann");
		assertEquals("Ann", panel.getLeftPlayerName());
		assertEquals("Bob", panel.getRightPlayerName());
		// Ball from session 5 with digits 1 0 0 0 5 0; the test expects the ball to be drawn over
		// the pixel at 110, 60.
		send(server, "#b\5\1\0\0\0\5\0");
		awaitColor(panel, 110, 60, Color.GREEN);
		// Left bat to 2 0 0, which the test expects to cover the pixel at 20, 190.
		send(server, "#l\5\2\0\0");
		awaitColor(panel, 20, 190, Color.GREEN);
		onEdt(() -> panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_MOVED, 0, 0, 480, 123, 0, false)));
		// The joiner is on the right, so the mouse at y 123 sends "#r" with 1 2 3.
		assertEquals("#r" + (char) window.getComunication().getIdSesion() + "\1\2\3", text(expect(game, 'r')));
	}

	@Test
	void fivePointsEndTheGameOnBothSides() throws Exception {
		GamePanel panel = create("Alice", 'l');
		int id = window.getComunication().getIdSesion();
		send(server, "#oBob");
		send(server, "#s");
		// the opponent's bat out of the way and its score 4:0, so the ball gives the fifth point
		send(game, "#r\5\11\0\0");
		send(game, "#v\5\4\0");
		// The client reports the win itself with "#w", its session id and side 'l'.
		assertEquals("#w" + (char) id + "l", text(expect(game, 'w')));
		assertEquals("Vyhra ve hre: Vyhral levy hrac Alice", dialog(null));
		expect(server, 'g');
		await(() -> window.getInfoGamesPanel().isShowing() && !panel.isStart());
		// the other side learns of the win from #w
		join("Bob", "Ann");
		// This time the win comes from the opponent, session 5, side 'l', and the dialog names
		// Ann.
		send(game, "#w\5l");
		assertEquals("Vyhra ve hre: Vyhral levy hrac Ann", dialog(null));
		expect(server, 'g');
		await(() -> window.getInfoGamesPanel().isShowing());
	}
}
