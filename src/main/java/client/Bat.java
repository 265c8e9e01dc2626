/*
 * A 20 by 60 bat, placed 10 pixels from the left or right edge and centred vertically.
 */
package client;

import java.awt.Dimension;
import java.awt.Point;

public class Bat extends Shape {

	public Bat(Dimension gamePanelSize, boolean left) {
		super();
		this.size = new Dimension(20,60);
		int yPosition = (gamePanelSize.height/2)-(size.height/2);
		if(left)
			this.position = new Point(10, yPosition);
		else
			this.position = new Point(gamePanelSize.width-size.width-10, yPosition);
			
		
	}

	@Override
	public void setPosition(Point position) {
		// Only y moves, and the bat is centred on it: y 100 sets the top to 70.
		this.position = new Point(this.position.x, position.y-(size.height/2));
		
	}
	
}
