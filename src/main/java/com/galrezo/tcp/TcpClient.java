/*
 * Runs a TCP client on its own looper thread: callers post request codes through sendRequest, and
 * the worker handler connects, writes a line and then reads one reply, or closes the streams.
 * Every outcome goes back as a code plus text to the Callback, on the thread of the response
 * handler. The thread must be started and prepareHandler called before sendRequest, because the
 * worker handler is created there. The socket and its reader and writer are used only on the
 * worker thread, so requests are handled one at a time in posting order.
 */
package com.galrezo.tcp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Class that maintains a socket connection
 */
public class TcpClient extends HandlerThread  {

    private static final String TAG = "[UniqTcpSocket]";
    private Callback mCallback;
    private Handler mResponseHandler;
    /**
     * Created by prepareHandler on this thread's looper and null until then.
     */
    private Handler mWorkerHandler;
    private Handler mInHandler;
    private Handler mOutHandler;

    public static final String SERVER_IP = "192.168.0.198";
    public static final int SERVER_PORT = 64000;
    // last message received from the server
    private String mServerMessage;
    private boolean mRun = false;
    // used to send messages
    private PrintWriter mBufferOut;
    // used to read messages from the server
    private BufferedReader mBufferIn;

    public TcpClient(Handler responseHandler, Callback callback) {
        super(TAG);
        mResponseHandler = responseHandler;
        mCallback = callback;
    }

    public void sendRequest(int messageType, Object messageObject){
        mWorkerHandler.obtainMessage(messageType, messageObject).sendToTarget();
    }

    /**
     * getLooper blocks until the started thread has its looper and returns null if start was never
     * called, so this must follow start.
     */
    public void prepareHandler(){
        mWorkerHandler = new Handler(getLooper(), new Handler.Callback(){
            @Override
            public boolean handleMessage(Message message){
                // Codes: 100001 connects using a TcpConnectMessage, 100003 writes a String and
                // reads the answer, and 100005 closes; any other code is consumed and ignored.
                switch (message.what){
                    case 100001:
                        connect(message.obj);
                        break;
                    case 100003:
                        writeSocket(message.obj);
                        break;
                    case 100005:
                        stopClient();
                        break;
                }
                return true;
            }
        });
    }

    public interface Callback {
        void onResponse(int messageType, String message);
    }


    /**
     * Runs directly or through code 100005; closing the writer closes the socket's output stream
     * and with it the socket, then 100006 is reported with empty text.
     */
    public void stopClient() {
        Log.d(TAG, "stopClient");
        mRun = false;
        if (mBufferOut != null) {
            mBufferOut.flush();
            mBufferOut.close();
        }
        mBufferIn = null;
        mBufferOut = null;
        mServerMessage = null;
        sendReply(100006, "");
    }

    Socket mSocket;

    private void connect(Object obj) {
        try {
            Log.d(TAG, "connect");
            TcpConnectMessage tcpConnectMessage = ((TcpConnectMessage)obj);
            InetAddress serverAddr = InetAddress.getByName(tcpConnectMessage.server);
            // a connection still open is closed before the new one replaces it
            if (mSocket != null) {
                mSocket.close();
            }
            mSocket = new Socket();
            Log.e(TAG, "Connecting to " + tcpConnectMessage.server + ": " + tcpConnectMessage.port);
                // Waits at most 3000 ms for the connection; a timeout, an unknown host or a wrong
                // message object all reach the catch and are reported as 1000015 with the
                // exception message.
                mSocket.connect(new InetSocketAddress(serverAddr, tcpConnectMessage.port), 3000);
            Log.d(TAG, "Connected to " + tcpConnectMessage.server + ": " + mSocket.isConnected());

            mSocket.setKeepAlive(true);
            // Each later read blocks at most 3000 ms before throwing SocketTimeoutException, which
            // readSocket reports as 1000015.
            mSocket.setSoTimeout(3000);
            mBufferOut = new PrintWriter(new BufferedWriter(new OutputStreamWriter(mSocket.getOutputStream())), true);
            mBufferIn = new BufferedReader(new InputStreamReader(mSocket.getInputStream()));
            // Success is reported as 100002 with empty text.
            sendReply(100002, "");
        } catch (Exception e) {
            Log.e(TAG, "Error connecting ", e);
            sendReply(1000015, e.getMessage());
        }
    }

    /**
     * Sends the message entered by client to the server
     *
     * @param data text entered by client
     */
    public void writeSocket(Object data) {
        try {
            String message = (String)data;
            if (mBufferOut != null && !mBufferOut.checkError()) {
                Log.d(TAG,"writeSocket " + message);
                // The writer auto-flushes on println; the reply is then read on this same thread,
                // so each write is followed by exactly one read.
                mBufferOut.println(message);
                mBufferOut.flush();
                readSocket();
            }else{
                Log.d(TAG,"Error at write socket at  point 1");
                sendReply(1000015, "Error writeSocket");
            }
        } catch (Exception e) {
            Log.d(TAG,"Error at write socket " + e.getMessage());
            sendReply(1000015, e.getMessage());
        }
    }

    public void readSocket() {
        try {
            if(mBufferIn == null){
                return;
            }
            mServerMessage = "";
            char[] buffer = new char[1000];
            // Takes at most 1000 chars in one call; at end of stream read returns -1, valueOf
            // throws, and the catch reports 1000015.
            int numberOfReadChars = mBufferIn.read(buffer);
            mServerMessage = String.valueOf(buffer, 0, numberOfReadChars);
            Log.d(TAG,"readSocket: " + mServerMessage);
            // The received text is reported as 100004.
            sendReply(100004, mServerMessage);
        } catch (Exception e) {
            Log.d(TAG,"Error at read socket " + e.getMessage());
            e.printStackTrace();
            sendReply(1000015, e.getMessage());
        }
    }

    public Handler getHandler(){
        return mWorkerHandler;
    }

    /**
     * Posts to the response handler so the callback runs on that handler's thread, not on the
     * worker thread.
     */
    private void sendReply(final int type, final String txt) {
        mResponseHandler.post(new Runnable() {
            @Override
            public void run() {
                mCallback.onResponse(type, txt);
            }
        });
    }
}
