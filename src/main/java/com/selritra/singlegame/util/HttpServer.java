/*
 * Runs a minimal HTTP file server on its own thread. Binding to port 0 lets the system pick a free
 * port, which callers read through getServer. Each connection is read only for its request line,
 * and GET paths go to fileService. fileService streams the file only when it resolves inside
 * external storage. closeServer clears the loop flag and closes the socket, so the blocked accept
 * throws and the loop exits.
 */
package com.selritra.singlegame.util;

import android.os.Environment;

import com.selritra.singlegame.log.MyLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

public class HttpServer implements Runnable {
	
	private static final String TAG = "HttpServer";
	public static final int PORT = 0;
	ServerSocket server;
	/**
	 * Volatile because closeServer writes it from another thread while run reads it on the server
	 * thread.
	 */
	volatile boolean threadRun = true;
	public HttpServer() {
		
		try {
			server = new ServerSocket(PORT);
		} catch (IOException e) {
			System.out.println(e);
		}
		
		new Thread(this).start();
		
	}

	public void run() {
		while(threadRun)	{
			Socket client = null;
		try {
			client = server.accept();
			if(client == null)	{
				continue;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
			String line = in.readLine();
			// continue still runs the finally block, so a client with an empty request line is
			// closed too.
			if(line == null || line.equals("") || line.equals("\r\n"))	{
				continue;
			}
					// Example: "GET /sdcard/a.png HTTP/1.1" splits into method, path and version;
					// only GET is answered.
					String[] strs = line.split(" ");
					if(strs[0].equalsIgnoreCase("GET"))	{
						fileService(strs[1], client);
						
					
					}
					
									
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (client != null) {
					try {
						client.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

					
		}
	}
	
	public ServerSocket getServer()	{
		return server;
	}

	public void closeServer() {
		try {
			threadRun = false;
			server.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void fileService(String serverPath, Socket socket) {
		
		PrintStream os = null;
        	try{
        	
	            os=new PrintStream(socket.getOutputStream(),true);
	
			// The decoded path is used as an absolute file path, e.g. "/sdcard/My%20Game.png"
			// becomes "/sdcard/My Game.png".
			String path = URLDecoder.decode(serverPath,"utf-8");
	            
	            File file = new File(path);
	            
	            // 只提供外部存储目录内的文件
	            String root = Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator;
	            // Canonical paths resolve ".." and symbolic links before the prefix check, so root
	            // + "../x" gets the 404 line instead of a file.
	            if(!file.exists()||file.isDirectory()||!file.getCanonicalPath().startsWith(root)){
	                os.println("HTTP/1.0 404 FileNotFonud!");
	                os.close();
	                return;
	                
                	
	            }else{
	
		                os.println("HTTP/1.0 200 OK");
		                os.println("Content-Type: "+generateContentType(path));
		                // Content-Length is the file size, and the blank line that follows ends
		                // the headers before the body bytes.
		                os.println("Content-Length: "+file.length());
				MyLog.d(TAG,"file="+file.getName());
		                os.println();
		                
		                FileInputStream fileStream = null;
				
		                try{
		                
			                fileStream = new FileInputStream(file);  
		                }catch(FileNotFoundException e){
				         os.println("HTTP/1.0 404"+e.getMessage());
				         os.close();
				         return;
		                }
		                
		                try{
			                	
				        // Copies in 8 KB chunks until read returns -1 at end of file.
				        byte[] bs = new byte[8192];
				        int n;
				        while ((n = fileStream.read(bs)) != -1) {
				        	os.write(bs, 0, n);
				        }
				        os.flush();
				        os.close();
				        fileStream.close();
					socket.close();

		                }catch(IOException e){
				         os.println("HTTP/1.0 404"+e.getMessage());
				         try {
				        	 fileStream.close();
				         } catch (IOException e1) {
				        	 e1.printStackTrace();
				         }
		                }
		                
	            }
         }  catch(IOException e){
		os.println("HTTP/1.0 404" + e.getMessage());
		}

    	}

    	private String generateContentType(String path){
        
	        String contenttype="";
	        if(path.endsWith("html") || path.endsWith("htm")|| path.endsWith("xml") ){

	            contenttype="text/html";
	        }else if(path.endsWith("png")){

	            contenttype="image/png";
	        }else if(path.endsWith("jpg")){

	            contenttype="image/jpeg";
	        }else if(path.endsWith("js")){

	            contenttype="application/x-javascript";
	        }else if(path.endsWith("swf")){

	            contenttype="application/x-shockwave-flash";
	        }else{

	            contenttype="*/*";
	        }

	        return contenttype;
    	}

}
