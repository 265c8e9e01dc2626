/*
 * Models the ball as a 20 by 20 shape that starts centred in the game panel; setPosition stores a
 * copy of the given point.
 */
package client;

import java.awt.Dimension;
import java.awt.Point;

public class Ball extends Shape{

	/**
	 * Konstruktor mice
	 * @param gamePanelSize
	 */
	public Ball(Dimension gamePanelSize) {
		super();
		this.size = new Dimension(20,20);
		this.position = new Point((gamePanelSize.width/2)-(size.width/2),(gamePanelSize.height/2)-(size.height/2));
	}

	@Override
	public void setPosition(Point position) {
		this.position = new Point(position.x, position.y);
		
	}

}
