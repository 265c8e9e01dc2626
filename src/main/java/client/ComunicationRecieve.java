/*
 * Reads server replies from the shared UDP socket. The constructor runs the handshake
 * synchronously. After that, run(), which Comunication starts only when the handshake succeeds,
 * loops over incoming packets. For each packet whose first byte is 35, it branches on the second
 * byte to update the game panel, the games list, the port and dialogs, and it sometimes answers
 * through ComunicationSend. The loop ends once the socket is closed.
 */
package client;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;

import javax.swing.JOptionPane;

public class ComunicationRecieve extends Thread {
	
	private Comunication comunication;
	private byte[] buffer;
	/**
	 * Set true after every packet that starts with 35; only setRecived clears it.
	 */
	private boolean recived = false;
	
	/**
	 * Konstuktor rozhrani pro prijmani ze serveru
	 * @param comunication
	 */
	public ComunicationRecieve(Comunication comunication) {
		this.comunication = comunication;			
		buffer = new byte[10];
		try {
			// Only three bytes are stored, so longer replies are truncated.
			DatagramPacket recv = new DatagramPacket(buffer,3);
			while(true){
				try {
					// The three second limit applies only to the handshake; it is cleared after a
					// reply so that run() later blocks without limit.
					comunication.getDs().setSoTimeout(3000);
					comunication.getDs().receive(recv);
					comunication.getDs().setSoTimeout(0);
				} catch (SocketTimeoutException e) {
					
					// Retry resends the handshake and waits again, and cancel closes the socket
					// and returns unconnected. The third option exits the program, and closing the
					// dialog waits again without resending.
					Object options[] = {"Zkusit znova", "Zrusit","Ukoncit program"};
					int result = JOptionPane.showOptionDialog(comunication.getWindow(), "Nelze se pripojit k zadanemu serveru.\nCo si prejete udelat?", "Server nedostupny",
							JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[2]);
					if (result==JOptionPane.YES_OPTION) {
						comunication.getComSend().startConnection();
						continue;
					
					}
					else if (result==JOptionPane.NO_OPTION) {
						comunication.closeComunication();
						comunication.setServerConnected(false);
						return;
					}
					else if (result==JOptionPane.CANCEL_OPTION) {
						Main.exitProgram();
					}
					else continue;
				}
				// Type 105 stores byte 2 as the session id and marks the client connected. Type
				// 102 stops the game, closes the socket, drops this object from the window and
				// shows the server connection view.
				if(buffer[0] == 35){
					if(buffer[1] == 105){
						this.comunication.setIdSesion(buffer[2]);
						comunication.setServerConnected(true);
						return;
						}
					else if(buffer[1] == 102){
						comunication.getWindow().getGamePanel().setStart(false);
						comunication.setServerConnected(false);
						comunication.closeComunication();
						comunication.getWindow().setComunication(null);
						errorMessage("Plny server","Server je plne obsazen!\nNelze se pripojit.");
						comunication.getWindow().changeCenterComponent(comunication.getWindow().getServerConection());
						return;
						}
				}
				// Any other reply ends the handshake with the connected flag still false, so run()
				// is never started.
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isRecived() {
		return recived;
	}

	public void setRecived(boolean recived) {
		this.recived = recived;
	}

	public void run(){
		while(true){
			 try {
				// A fresh zeroed buffer on each pass keeps bytes of a longer earlier packet out of
				// the strings parsed below.
				buffer = new byte[41];
				DatagramPacket recv = new DatagramPacket(buffer,buffer.length);
				comunication.getDs().receive(recv);
				if(buffer[0] == 35){
					if(buffer[1] == 98){
						comunication.getWindow().getGamePanel().setStart(true);
						// Bytes 3 to 5 and 6 to 8 are decimal digits, most significant first, as
						// sendBallPosition writes them: 1,2,3 and 0,4,5 give x 123 and y 45.
						int x = 0;
						int y = 0;

						for (int i = 0; i < 3; i++){
							x = (x*10)+buffer[3+i];
							y = (y*10)+buffer[6+i];	
						}
						comunication.getWindow().getGamePanel().setBallPosition(x,y);
					}
					if(buffer[1] == 99){
						comunication.setServerConnected(true);
						// The answer goes to the main port, not the game port.
						comunication.getComSend().sendConnected();
					}
					// Byte 2 is a status code. 111 only pauses, 101 ends the game and returns to
					// the games list, and 110 calls sameName. 115 and 106 show create or join
					// errors, and 113 closes the socket and returns to the server connection view.
					if(buffer[1] == 101){
						if (buffer[2] == 111) comunication.getWindow().getGamePanel().setStart(false);
						if (buffer[2] == 101){ comunication.getWindow().getGamePanel().setStart(false);
							JOptionPane.showMessageDialog(comunication.getWindow(),"Trvale odpojeni protihrace", "Ukonceni hry",JOptionPane.ERROR_MESSAGE,null);
							// Later sends go back to the main port instead of the offset port set
							// by type 112.
							comunication.setPort(comunication.getMainPort());
							comunication.getWindow().changeCenterComponent(comunication.getWindow().getInfoGamesPanel());
							comunication.getComSend().refreshGames();
						}
						if (buffer[2] == 110) comunication.getWindow().getGamePanel().sameName();
						if (buffer[2] == 115){ errorMessage("Chyba pri zalozeni hry", "Nelze zalozit jiz zalozenou hru!");
							comunication.getWindow().changeCenterComponent(comunication.getWindow().getInfoGamesPanel());
							comunication.getComSend().refreshGames();
						}
						if (buffer[2] == 106){
							if (buffer[3] == 115) errorMessage("Chyba pri pripojeni do hry", "Nelze se pripojit do nezalozene hry!");
							if (buffer[3] == 102) errorMessage("Chyba pri pripojeni do hry", "Nelze se pripojit do plne hry!");
							comunication.getWindow().changeCenterComponent(comunication.getWindow().getInfoGamesPanel());
							comunication.getComSend().refreshGames();
						}
						if (buffer[2] == 113){
							comunication.getWindow().getGamePanel().setStart(false);
							comunication.setServerConnected(false);
							// the closed socket also ends this thread
							comunication.closeComunication();
							comunication.getWindow().setComunication(null);
							errorMessage("Server odpojen", "Doslo k vypnuti serveru.");
							comunication.getWindow().changeCenterComponent(comunication.getWindow().getServerConection());
						}
					}
					if(buffer[1] == 103){
						// Each type 103 packet is one games-list entry. Byte 2 equal to 97 ends
						// the list, and 48 rebuilds the data model before that entry is added.
						if (buffer[2] != 97){
							if(buffer[2] == 48) comunication.getWindow().getInfoGamesPanel().createDataModel();
							// Names start at byte 5 and are separated by ';'. trim() removes the
							// zero padding; an empty name is kept, and the right player is the last
							// name, also when the entry holds only that one.
							String[] names = new String(buffer).substring(5).trim().split(";", -1);
							String leftPlayer = "volne misto";
							String rightPlayer = "volne misto";
							// Byte 3 is the player count and byte 4 the taken side when one player
							// waits: count '1', side '2' and names "X" keep the default left label
							// and put X on the right.
							if(buffer[3] == '2' || buffer[4] == '1') leftPlayer = names[0];
							if(buffer[3] == '2' || buffer[4] == '2') rightPlayer = names[names.length - 1];
							comunication.getWindow().getInfoGamesPanel().addGame((buffer[2]-'0'), (buffer[3]-'0'), leftPlayer, rightPlayer);
						}
						else{	
							comunication.getWindow().getInfoGamesPanel().repaint();
						}
					}
					if(buffer[1] == 108){
						comunication.getWindow().getGamePanel().setStart(true);
						// Same three-digit decoding as the ball position, read from bytes 3 to 5.
						int y = 0;
						for (int i = 0; i < 3; i++){
							y = (y*10)+buffer[3+i];
						}
						comunication.getWindow().getGamePanel().moveLeftBat(y);
					}
					if(buffer[1] == 111){
						// The opponent's name fills the packet from byte 2 on.
						String name = new String(buffer);
						name = name.substring(2).trim();
						if(comunication.getWindow().getGamePanel().isLeft()) {
							comunication.getWindow().getGamePanel().setLeftPlayerName(comunication.getWindow().getPlayerName());
							comunication.getWindow().getGamePanel().setRightPlayerName(name);
						}
						else{
							comunication.getWindow().getGamePanel().setLeftPlayerName(name);
							comunication.getWindow().getGamePanel().setRightPlayerName(comunication.getWindow().getPlayerName());
						}
					}
					if(buffer[1] == 112){
						// Byte 2 is added to the current port that later sends use; byte 3 is the
						// side character for the game panel.
						comunication.setPort(comunication.getPort()+buffer[2]);
						comunication.getWindow().getGamePanel().setSide((char)buffer[3]);
					}
					if(buffer[1] == 114){
						comunication.getWindow().getGamePanel().setStart(true);
						int y = 0;
						for (int i = 0; i < 3; i++){
							y = (y*10)+buffer[3+i];
						}
						comunication.getWindow().getGamePanel().moveRightBat(y);
					}
					if(buffer[1] == 115){
						comunication.getWindow().getGamePanel().setStart(true);
					}
					if(buffer[1] == 118){
						// Scores are raw byte values, not digits, matching sendScore.
						comunication.getWindow().getGamePanel().setScore(buffer[3],buffer[4]);
					}
					if (buffer[1] == 119){
						comunication.getWindow().getGamePanel().setStart(false);
						// Byte 3 gives the winning side as 'l' or 'r'; afterwards the port returns
						// to the main port and the games list is refreshed.
						char winSide = (char)buffer[3];	
						String text = null;
						if(winSide == 'l') text = "Vyhral levy hrac " + comunication.getWindow().getGamePanel().getLeftPlayerName();
						else if(winSide == 'r') text = "Vyhral pravy hrac " + comunication.getWindow().getGamePanel().getRightPlayerName();
						JOptionPane.showMessageDialog(comunication.getWindow(),text, "Vyhra ve hre",JOptionPane.INFORMATION_MESSAGE,null);
						comunication.setPort(comunication.getMainPort());
						comunication.getWindow().changeCenterComponent(comunication.getWindow().getInfoGamesPanel());
						comunication.getWindow().getComunication().getComSend().refreshGames();
					}
					recived = true;
				}
				} catch (IOException e) {
					// a closed socket ends the thread
					if (comunication.getDs().isClosed()) return;
					e.printStackTrace();
				}
		}		
	}
	
	private void errorMessage(String title,String text){
		JOptionPane.showMessageDialog(comunication.getWindow(),text, title,JOptionPane.ERROR_MESSAGE);
	}
}
