/*
 * Holds the state that the sending and receiving sides share: the window, one UDP socket, the
 * server address, the session id, the connected flag, the main server port and the current port
 * that messages go to. The constructor resolves the address and opens the socket. It then builds
 * ComunicationSend, which sends the handshake. Next it builds ComunicationRecieve, whose
 * constructor blocks until the handshake ends. The receiving thread starts only if that handshake
 * set the connected flag.
 */
package client;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public class Comunication {
	private Window window;
	private int idSesion;
	private ComunicationSend comSend;
	private ComunicationRecieve comRec;
	private InetAddress address;
	private int mainPort;
	private int port;
	private DatagramSocket ds;
	private boolean serverConnected;
	
	
	/**
	 * Konstruktor komunikacniho objektu
	 * @param window
	 * @param address
	 * @param port
	 * @param name
	 */
	public Comunication(Window window, String address, int port, String name){
		this.window = window;
		serverConnected = false;
		try {
			this.address = InetAddress.getByName(address);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		this.mainPort = port;
		this.port = mainPort;
		try {
			ds = new DatagramSocket();
		} catch (SocketException e) {
			e.printStackTrace(); }
		// Must be built before the receiver, because the receiver's retry path calls getComSend().
		comSend = new ComunicationSend(this, name);
		comRec = new ComunicationRecieve(this);
		if(serverConnected) comRec.start();
	}
	
	public Window getWindow() {
		return window;
	}

	public DatagramSocket getDs() {
		return ds;
	}
	
	public int getIdSesion() {
		return idSesion;
	}
	
	public int getMainPort() {
		return mainPort;
	}

	public void setIdSesion(int idSesion) {
		this.idSesion = idSesion;
	}

	public ComunicationSend getComSend() {
		return comSend;
	}

	public ComunicationRecieve getComRec() {
		return comRec;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
	
	public InetAddress getAddress() {
		return address;
	}

	public boolean isServerConnected() {
		return serverConnected;
	}

	public void setServerConnected(boolean serverConnected) {
		this.serverConnected = serverConnected;
	}
	
	public void closeComunication(){
		ds.close();
	}
}
