/*
 * Draws and drives one pong match. The constructor sizes two bats and a ball to the window, and
 * paint draws the names, the scores and the three shapes. Main's loop calls render on each pass,
 * and render moves the ball ten one-pixel steps through newBallPosition. Only the client with
 * countBallPosition set computes the ball and sends its position, the scores and the winner; the
 * other client receives them through setBallPosition and setScore. Mouse movement moves this
 * player's bat, chosen by setSide, and sends its y while start is true.
 */
package client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Trida GamePanel je potomkem tridy JPanel
 */
public class GamePanel extends JPanel {
	private static final long serialVersionUID = 1L;
	private Window window;
	private Dimension panelSize;
	private Graphics2D g2D;
	private Bat leftBat, rightBat;
	private Ball ball;
	/**
	 * countBallPosition selects whether this client simulates the ball, left is this player's
	 * side, and start gates both ball simulation and bat movement.
	 */
	private boolean countBallPosition, left, start;
	/**
	 * xMove and yMove are per-step ball offsets in pixels that only ever hold 1 or -1; starting at
	 * 1 and -1, the ball first moves right and up.
	 */
	private int width, height, ballSize = 20, xMove = 1, yMove = -1;
	private String leftPlayerName = "", rightPlayerName = "";
	private int leftPlayerScore = 0, rightPlayerScore = 0;

	/**
	 * Konstruktor tridy
	 * 
	 * @param window
	 *            okno ve kterem hrame
	 */
	public GamePanel(Window window) {
		this.window = window;
		// The playing area is the window size minus fixed margins, e.g. an 800 by 600 window gives
		// 794 by 549, and every wall check uses these values.
		this.width = window.getWidth() - 6;
		this.height = window.getHeight() - 51;
		this.panelSize = new Dimension(width, height);
		leftBat = new Bat(panelSize, true);
		rightBat = new Bat(panelSize, false);
		ball = new Ball(panelSize);
		this.start = false;
		addMouseMotionListener(new MouseAdap());// pridani Listineru
	}

	/**
	 * zobrazeni vsech objektu v panelu
	 */
	@Override
	public void paint(Graphics g) {
		this.g2D = (Graphics2D) g;
		g2D.setBackground(Color.BLACK);
		// Clearing to the black background erases the previous frame before anything is redrawn.
		g2D.clearRect(0, 0, this.getWidth(), this.getHeight());

		g2D.setColor(Color.GREEN);
		g2D.drawString(leftPlayerName, 20, 20);
		g2D.drawString(rightPlayerName, window.getWidth() - 70, 20);
		g2D.drawString(leftPlayerScore + "", window.getWidth() / 2 - 33, 20);
		g2D.drawString(rightPlayerScore + "", window.getWidth() / 2 + 17, 20);
		leftBat.fill(g2D);
		rightBat.fill(g2D);
		ball.fill(g2D);
	}

	/**
	 * pri zapnute hre kontroluje polohu mice a odesila ji na server
	 */
	public void render() {
		// Nothing moves unless this client simulates the ball, the game has started and the server
		// counts as connected; the repaint at the end still runs on every call.
		if (countBallPosition && start && window.getComunication().isServerConnected()) {
			if (leftPlayerName == null || rightPlayerName == null) {
				window.getComunication().getComSend().sendOppName();
			}
			Point newPosition = newBallPosition(ball.getPosition(), leftBat.getPosition(), rightBat.getPosition());
			// Ten steps per call in all, so with Main sleeping 50 ms between calls the ball covers
			// roughly 200 pixels a second on each axis.
			for (int i = 0; i < 9; i++) {
				newPosition = newBallPosition(newPosition, leftBat.getPosition(), rightBat.getPosition());
			}
			// Scores change inside newBallPosition, so this check sees points scored during these
			// ten steps; at five points the match ends instead of sending a position.
			if (leftPlayerScore < 5 && rightPlayerScore < 5) {
				window.getComunication().getComSend().sendBallPosition(newPosition);
				ball.setPosition(newPosition);
			} else {
				repaint();
				// start is cleared first so later render calls and mouse events stop acting on the
				// finished match.
				start = false;
				String text = null;
				if (leftPlayerScore == 5) {
					window.getComunication().getComSend().sendWin('l');
					text = "Vyhral levy hrac " + leftPlayerName;
				}
				if (rightPlayerScore == 5) {
					window.getComunication().getComSend().sendWin('r');
					text = "Vyhral pravy hrac " + rightPlayerName;
				}
				JOptionPane.showMessageDialog(window, text, "Vyhra ve hre", JOptionPane.INFORMATION_MESSAGE, null);
				// After the win dialog closes, communication returns to the main port and the game
				// list is shown and refreshed.
				window.getComunication().setPort(window.getComunication().getMainPort());
				window.changeCenterComponent(window.getInfoGamesPanel());
				window.getComunication().getComSend().refreshGames();
			}
		}
		repaint();
	}

	/**
	 * pocita novou pozici micku; pri narazu do leve nebo prave steny se micek
	 * vrati do stredu a protihrac ziska bod
	 */
	private Point newBallPosition(Point oldPosition, Point leftBat, Point rightBat) {
		Point newPostition = new Point(oldPosition.x + xMove, oldPosition.y + yMove);
		// Exact equality finds the wall because x changes by one pixel per step; the ball is then
		// recentred, e.g. width 794 and ballSize 20 give x = 387.
		if (newPostition.x == 0) {
			newPostition = new Point(width / 2 - ballSize / 2, height / 2 - ballSize / 2);
			// Since yMove is read after xMove changes, yMove keeps its value and xMove becomes its
			// negation, e.g. yMove = -1 leaves xMove = 1 and yMove = -1.
			xMove = -yMove;
			yMove = -xMove;
			rightPlayerScore += 1;
			window.getComunication().getComSend().sendScore(leftPlayerScore, rightPlayerScore);
		}
		if (newPostition.x == width - ballSize) {
			newPostition = new Point(width / 2 - ballSize / 2, height / 2 - ballSize / 2);
			xMove = -yMove;
			yMove = -xMove;
			leftPlayerScore += 1;
			window.getComunication().getComSend().sendScore(leftPlayerScore, rightPlayerScore);
		}
		// Top and bottom walls flip only the vertical direction.
		if (newPostition.y == 0 || newPostition.y == height - ballSize) {
			yMove = -yMove;
		}
		// A bat hit needs the ball's y strictly between 25 above and 65 below the bat's y, and the
		// ball's x exactly ballSize pixels from the bat's x.
		if (newPostition.y > leftBat.y - 25 && newPostition.y < leftBat.y + 65) {
			if (newPostition.x == leftBat.x + ballSize) {
				xMove = -xMove;
			}
		}
		if (newPostition.y > rightBat.y - 25 && newPostition.y < rightBat.y + 65) {
			if (newPostition.x == rightBat.x - ballSize) {
				xMove = -xMove;
			}
		}
		return newPostition;
	}

	/**
	 * nastavi ci pocitat pozici micku
	 */
	public void setCountBallPosition(boolean countBallPosition) {
		this.countBallPosition = countBallPosition;
	}

	public boolean isLeft() {
		return left;
	}

	public boolean isStart() {
		return start;
	}

	public void setStart(boolean start) {
		this.start = start;
	}

	public Window getWindow() {
		return window;
	}

	/**
	 * nastavi stranu hrace
	 * 
	 * @param side
	 *            strana hrace
	 */
	public void setSide(char side) {
		// Any character other than 'l' puts this player on the right.
		if (side == 'l') {
			this.left = true;
		} else {
			this.left = false;
		}
	}

	public String getLeftPlayerName() {
		return leftPlayerName;
	}

	public void setLeftPlayerName(String leftPlayerName) {
		this.leftPlayerName = leftPlayerName;
	}

	public String getRightPlayerName() {
		return rightPlayerName;
	}

	public void setRightPlayerName(String rightPlayerName) {
		this.rightPlayerName = rightPlayerName;
	}

	/**
	 * pokud by se shodovala jmena hracu, za jmeno leveho hrace je pridano "1"
	 * a za jmeno praveho hrace "2"
	 */
	public void sameName() {
		// Appends on every call, so calling it twice gives suffixes 11 and 22.
		leftPlayerName = leftPlayerName + "1";
		rightPlayerName = rightPlayerName + "2";
	}

	/**
	 * nastavi skore hru
	 */
	public void setScore(int leftScore, int rightScore) {
		leftPlayerScore = leftScore;
		rightPlayerScore = rightScore;
	}

	/**
	 * metoda pro nastaveni pozice levou paku
	 */
	public void moveLeftBat(int position) {
		// The bat's x is forced to 0; only y comes from the caller.
		leftBat.setPosition(new Point(0, position));
	}

	/**
	 * metoda pro nastaveni pozice pravou paku
	 */
	public void moveRightBat(int position) {
		rightBat.setPosition(new Point(0, position));
	}

	/**
	 * nastavy pozici micku
	 */
	public void setBallPosition(int x, int y) {
		ball.setPosition(new Point(x, y));
	}

	/**
	 * pomocna trida pro zpracovani udalosti polohy mysi pri hnuti nebo
	 * tazeni mysi
	 */
	private class MouseAdap extends MouseAdapter {
		private int y = 0;

		private void moveBat(Point point) {
			// Only a change in mouse y is acted on, so purely horizontal motion sends nothing; y
			// is recorded even before the game starts.
			if (y != point.y) {
				y = point.y;
				if (start) {
					if (left) {
						// The bat takes the whole mouse point, x included.
						leftBat.setPosition(point);
					} else {
						rightBat.setPosition(point);
					}
					window.getComunication().getComSend().sendBatPosition(left, point.y);// posli
																							// aktualni
																							// polohu
																							// paky
				}
			}
		}

		@Override
		public void mouseDragged(MouseEvent e) {
			moveBat(e.getPoint());
		}

		@Override
		public void mouseMoved(MouseEvent e) {
			moveBat(e.getPoint());
		}
	}
}
