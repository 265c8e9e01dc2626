package client;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;

/**
 * Abstraktni trida, ktera reprezentuje herni objekt
 */
public abstract class Shape {
	protected Dimension size;
	protected Point position;
	protected Rectangle2D shape;

	/**
	 * abstraktni metoda pro nastaveni pozice herniho objektu
	 * 
	 * @param newPosition
	 *            nova pozice
	 */
	protected abstract void setPosition(Point newPosition);

	/**
	 * metoda pro vykresleni herniho objektu v panelu
	 * 
	 * @param g2D
	 *            grafika aktualniho objektu
	 */
	protected void fill(Graphics2D g2D) {
		g2D.setColor(Color.GREEN);
		// The rectangle is rebuilt from position and size on every paint, so both must be set
		// before the first fill.
		shape = new Rectangle2D.Double(position.x, position.y, size.width, size.height);
		g2D.fill(shape);
	}

	public Point getPosition() {
		return position;
	}

	public Dimension getSize() {
		return size;
	}

	/**
	 * metoda, ktera vypise informace o velikosti a pozici herniho objektu
	 */
	public void getInfo() {
		System.out.println("-------------------------------------");
		System.out.println("SIZE: " + size);
		System.out.println("POSITION: " + position);
		System.out.println("x1 = " + position.x);
		System.out.println("y1 = " + position.y);
		// The far corner is position plus size. For example, position (10, 20) with size 20 x 20
		// gives x2 30 and y2 40.
		System.out.println("x2 = " + (position.x + size.width));
		System.out.println("y2 = " + (position.y + size.height));
	}

}
