/*
 * Builds each client request and sends it to the server as one UDP datagram on the shared socket.
 * Apart from the text handshake, each message has byte 35 first, a type code second and the
 * session id, cast to one byte, third, followed by any arguments. Most messages go to the current
 * port, which ComunicationRecieve can offset for a game. sendConnected, sendOppName and sendQuit
 * always use the main port.
 */
package client;

import java.awt.Point;
import java.io.IOException;
import java.net.DatagramPacket;

public class ComunicationSend {
	private Comunication comunication;
	private DatagramPacket packet;
	private String message;
	private byte[] buffer;
	
	/**
	 * Konstruktor rozhrani pro odesilani na server
	 * @param comunication
	 * @param name
	 */
	public ComunicationSend(Comunication comunication, String name){
		this.comunication = comunication;
		// The handshake is "#n" followed by the name in the platform default charset, and the
		// constructor sends it at once.
		this.message = "#n";
		message += name;
		buffer = message.getBytes();
		startConnection();
	}
	
	/**
	 * Sends whatever the buffer field holds, which is the handshake only until startNewGame,
	 * joinGame or sendBatPosition replace the field.
	 */
	public void startConnection(){
		try {
			packet = new DatagramPacket(buffer,buffer.length,comunication.getAddress(),comunication.getPort());
			comunication.getDs().send(packet);
		} catch (IOException | IllegalArgumentException e) {
			// an address that did not resolve is not set; the handshake then gets no answer
			System.err.println(e.getMessage());
		}
	}
	
	public void startNewGame(int idGame, char side){
		try {
			buffer = new byte[5];
			buffer[0] = 35;
			buffer[1] = 115;
			buffer[2] = (byte) comunication.getIdSesion();
			// The game id and the side character go out as single raw bytes.
			buffer[3] = (byte) idGame;
			buffer[4] = (byte) side;
			packet = new DatagramPacket(buffer,buffer.length,comunication.getAddress(),comunication.getPort());
			comunication.getDs().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void joinGame(int idGame){
		try {
			message = "#j";
			message += comunication.getIdSesion()+"";
			message += idGame;
			buffer = new byte[4];
			buffer[0] = 35;
			buffer[1] = 106;
			buffer[2] = (byte) comunication.getIdSesion();
			buffer[3] = (byte) idGame;
			packet = new DatagramPacket(buffer,buffer.length,comunication.getAddress(),comunication.getPort());
			comunication.getDs().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void refreshGames(){
		// Only the first three of the nine bytes are set, and the rest are sent as zeros.
		byte[] bufferRefreshGames = new byte[9];
		bufferRefreshGames[0] = 35;
		bufferRefreshGames[1] = 103;
		bufferRefreshGames[2] = (byte)comunication.getIdSesion();
		try {
			packet = new DatagramPacket(bufferRefreshGames,bufferRefreshGames.length,comunication.getAddress(),comunication.getPort());
			comunication.getDs().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public void sendBallPosition(Point ballPosition){
		byte[] bufferBallPosition = new byte[9];
		bufferBallPosition[0] = 35;
		bufferBallPosition[1] = 98;
		bufferBallPosition[2] = (byte) comunication.getIdSesion();
		int x = ballPosition.x;
		int y = ballPosition.y;
		// Writes three decimal digits per coordinate, with the least significant at the highest
		// index. Only the last three digits survive, so x 1234 is sent as 2,3,4 and x 45 as 0,4,5.
		for (int i = 2; i >= 0; i--){
			bufferBallPosition[3+i] = (byte) (x % 10);
			x /= 10;
			bufferBallPosition[6+i] = (byte) (y % 10);
			y /= 10;
		}
		try {
			packet = new DatagramPacket(bufferBallPosition,bufferBallPosition.length,comunication.getAddress(),comunication.getPort());
			comunication.getDs().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public void sendBatPosition(boolean left, int position){
		buffer = new byte[6];
		buffer[0] = 35;
		if(left) buffer[1] = 108;
		else buffer[1] = 114;
		buffer[2] = (byte)comunication.getIdSesion();
		
		// Same three-digit encoding as the ball: position 75 goes out as 0,7,5.
		for (int i = 2; i >= 0; i--){
			buffer[3+i] = (byte)(position % 10);
			position /= 10;
		}
		try {
			packet = new DatagramPacket(buffer,buffer.length,comunication.getAddress(),comunication.getPort());
			comunication.getDs().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public void sendScore(int scoreLeft, int scoreRight){
		byte[] bufferSendScore = new byte[5];
		bufferSendScore[0] = 35;
		bufferSendScore[1] = 118;
		bufferSendScore[2] = (byte)comunication.getIdSesion();
		// Each score is cast to a byte, so only its low eight bits are sent.
		bufferSendScore[3] = (byte)scoreLeft;
		bufferSendScore[4] = (byte)scoreRight;
		try {
			packet = new DatagramPacket(bufferSendScore,bufferSendScore.length,comunication.getAddress(),comunication.getPort());
			comunication.getDs().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
	
	public void sendConnected(){
		byte[] bufferSendConnected = new byte[3];
		bufferSendConnected[0] = 35;
		bufferSendConnected[1] = 99;
		bufferSendConnected[2] = (byte)comunication.getIdSesion();
		try {
			// Sent to the main port rather than the game port, as the answer to a type 99 packet.
			packet = new DatagramPacket(bufferSendConnected,bufferSendConnected.length,comunication.getAddress(),comunication.getMainPort());
			comunication.getDs().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}

	public void sendOppName(){
		byte[] bufferSendOppName = new byte[3];
		bufferSendOppName[0] = 35;
		bufferSendOppName[1] = 111;
		bufferSendOppName[2] = (byte)comunication.getIdSesion();
		try {
			// Uses type 111, the same code that ComunicationRecieve reads as the opponent's name.
			packet = new DatagramPacket(bufferSendOppName,bufferSendOppName.length,comunication.getAddress(),comunication.getMainPort());
			comunication.getDs().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void sendWin(char winSide){
		byte[] bufferSendWin = new byte[4];
		bufferSendWin[0] = 35;
		bufferSendWin[1] = 119;
		bufferSendWin[2] = (byte)comunication.getIdSesion();
		// The side character is sent as one byte, and the receiver names a winner for 'l' or 'r'.
		bufferSendWin[3] = (byte)winSide;
		try {
			packet = new DatagramPacket(bufferSendWin,bufferSendWin.length,comunication.getAddress(),comunication.getPort());
			comunication.getDs().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void sendQuit(){
		byte[] bufferSendQuit = new byte[3];
		bufferSendQuit[0] = 35;
		bufferSendQuit[1] = 113;
		bufferSendQuit[2] = (byte)comunication.getIdSesion();
		try {
			// Goes to the main port even while a game has moved the current port.
			packet = new DatagramPacket(bufferSendQuit,bufferSendQuit.length,comunication.getAddress(),comunication.getMainPort());
			comunication.getDs().send(packet);
		} catch (IOException e) {
			e.printStackTrace();
		}	
	}
}
