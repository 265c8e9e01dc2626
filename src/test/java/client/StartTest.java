/*
 * Checks the window at start, the Informace dialog, and both ways of ending the program. The
 * ending test runs Harness.main in a child JVM, so the exit does not stop the test JVM.
 */
package client;

import static client.Harness.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.util.concurrent.TimeUnit;

import javax.swing.JMenu;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Start, Informace, Konec and closing the window */
class StartTest {

	@BeforeAll
	static void setUp() throws Exception {
		serve();
	}

	@Test
	void mainOpensTheWindowWithMenuAndPaintedGame() throws Exception {
		assertEquals("Ping-Pong", window.getTitle());
		JMenu menu = window.getJMenuBar().getMenu(0);
		assertEquals("Hra", menu.getText());
		assertEquals("Pripojeni na server", menu.getItem(0).getText());
		assertEquals("Informace", menu.getItem(2).getText());
		assertEquals("Konec", menu.getItem(4).getText());
		// the ball in the middle, the left bat and the background
		awaitColor(window.getGamePanel(), 247, 124, Color.GREEN);
		awaitColor(window.getGamePanel(), 20, 124, Color.GREEN);
		awaitColor(window.getGamePanel(), 100, 200, Color.BLACK);
	}

	@Test
	void informaceShowsTheInformation() throws Exception {
		// Run with invokeLater, since the modal dialog would block invokeAndWait.
		later(() -> window.getJMenuBar().getMenu(0).getItem(2).doClick());
		String shown = dialog(null);
		assertTrue(shown.startsWith("Informace: ") && shown.contains("Ping-pong klient"), shown);
	}

	@Test
	void konecSendsQuitAndClosingTheWindowEndsTheProgram() throws Exception {
		String java = System.getProperty("java.home") + "/bin/java";
		for (String way : new String[] { "konec", "close" }) {
			// Same class path, so the child finds the client classes; it gets the server port and
			// the way to end.
			Process child = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "client.Harness",
					"" + server.getLocalPort(), way).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
			expect(server, 'n');
			send(server, "#i\7");
			if (way.equals("konec"))
				assertEquals("#q\7", text(expect(server, 'q')));
			// Harness.main sleeps 60 s after triggering the end, so finishing within 20 s with
			// exit value 0 shows the client ended itself; destroyForcibly only clears a hung
			// child.
			boolean ended = child.waitFor(20, TimeUnit.SECONDS);
			child.destroyForcibly();
			assertTrue(ended, way);
			assertEquals(0, child.exitValue(), way);
		}
	}
}
