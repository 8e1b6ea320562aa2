/*
 * Relays one proxied HTTP connection between a client socket and an upstream server. run starts a
 * thread that copies client bytes to the server, while the calling thread waits for the upstream
 * stream and then copies server bytes back to the client. The client thread opens the upstream
 * socket from the Host header of the first chunk it reads. Both threads share the socket fields
 * and closeConnection.
 */
package net.quatenex.netstudy.common.util.proxy.impl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import net.quatenex.netstudy.common.util.log.LogUtil;

public class HttpHandler implements Runnable {
	
	
	private InputStream clientInputStream;
	private OutputStream clientOutputStream;
	private OutputStream serverOutputStream;
	private InputStream serverInputStream;
	private boolean isNextRequest=true;

	/**
	 * Each direction gets its own 1024-byte buffer because the two copy loops run on different
	 * threads.
	 */
	private final byte[] clientBytes;
	private final byte[] serverBytes;
	
	private Socket clientSocket;
	private Socket serverSocket;
	private ServerSocket localServerSocket;
	
	
	public HttpHandler(Socket client,ServerSocket server) {
		
		this.clientSocket=client;
		this.localServerSocket=server;
		clientBytes=new byte[1024];
		serverBytes=new byte[1024];
	}


	@Override
	public void run() {
		LogUtil.debug("_____123123123");
		sendToServer();
		sendToClient();
		closeConnection();
	}
	
	/**
	 * Returns false after closing both sockets when the host is this proxy's own port or the
	 * connection fails.
	 */
	private boolean createConnection(int length){
		try {
			HttpParser.HttpHeader header=new HttpParser(clientBytes,length).parseHttpHeader(0);

			//判断本地代理
			if(header.host.equals("localhost:"+localServerSocket.getLocalPort())){
				LocalHandler.handleOutputStream(clientOutputStream, "123123");
				closeConnection();
				return false;
			}else{
				int colon=header.host.lastIndexOf(':');
				// The bracket check keeps an IPv6 literal from being split: example.com:8080 uses
				// port 8080, while [::1] gives ']' at 4 after the colon at 3, so it falls back to
				// port 80.
				if(colon>0 && header.host.indexOf(']')<colon){
					serverSocket=new Socket(header.host.substring(0,colon),Integer.parseInt(header.host.substring(colon+1)));
				}else{
					serverSocket=new Socket(header.host,80);
				}
				serverOutputStream=serverSocket.getOutputStream();
				serverInputStream=serverSocket.getInputStream();
				
			}
		} catch (IOException e) {
			closeConnection();
			return false;
		}
		return true;
	} 
	
	
	
	private void sendToServer(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					clientInputStream= clientSocket.getInputStream();
					clientOutputStream=clientSocket.getOutputStream();
					
					int len=-1;
					
					// The first chunk read must hold the request's Host header, because it opens
					// the upstream socket.
					while((len=clientInputStream.read(clientBytes,0, clientBytes.length))>0){
						if(serverSocket==null){
							if(!createConnection(len)){
								return ;
							}
						}
						
						serverOutputStream.write(clientBytes,0,len); 
					
					}
					
				} catch (IOException e) {
				}
				closeConnection();
				
			}
		}).start();
		
	 
	}
	
	
	
	private void sendToClient(){
		try {
			// Checks every five seconds for the upstream stream, and stops if the client socket
			// has already been closed and nulled.
			while(true){
				if(serverInputStream!=null) break;
				if(clientSocket==null) return ;
				Thread.sleep(5000);
			}
			int len=-1;
			while((len=serverInputStream.read(serverBytes, 0, serverBytes.length))>0){
				String s=null;
				HttpParser httpParser=new HttpParser(serverBytes, len);
				// The first chunk of each response must pass isServerVerify. Once isHttpEnd
				// reports the end, the next chunk is checked again.
				if(isNextRequest &&!httpParser.isServerVerify()){
					closeConnection();
					return ;
				}
				isNextRequest=false;
				if(httpParser.isHttpEnd()){
					isNextRequest=true;
				}
				s=new String(serverBytes,0,len, "utf-8");
				
				
				clientOutputStream.write(serverBytes, 0, len);
				if(serverSocket==null) return ;
			}
			closeConnection();
			
		} catch (IOException e) {
			closeConnection();
		} catch (InterruptedException e) {
			closeConnection();
		}
		
	}
	
	/**
	 * Each socket is nulled even when close throws, so both threads see the closed state.
	 */
	private void closeConnection(){
		if(serverSocket!=null){
			try {
				serverSocket.close();
				serverSocket=null;
			} catch (IOException e) {
				e.printStackTrace();
				serverSocket=null;
			}
		}
		if(clientSocket!=null){
			try {
				clientSocket.close();
				clientSocket=null;
			} catch (IOException e) {
				e.printStackTrace();
				clientSocket=null;
			}
		}
	}
}
