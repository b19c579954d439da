package com.galrezo.nativeplayer;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Receives an rtp:// stream, joining its group when the host is multicast, and relays it to the
 * player on 127.0.0.1 as plain MPEG-TS over UDP, each packet without its RTP header. What arrives
 * before flush() is kept and sent by flush().
 */
public class FccClient {

    private Context mContext;
    private String TAG = "[UniqTV-FccClient]";

    private int mUdpPort = 10001;
    private int mInitialUdpPort = 10001;
    private int mMaxUdpPort = 15000;
    private boolean mActive = false;
    private boolean mFlushed = false;

    private MulticastSocket mInSocket;
    private DatagramSocket mOutSocket;
    private InetAddress mGroup;
    private InetSocketAddress mPlayerAddress;
    private final List<byte[]> mKept = new ArrayList<byte[]>();

    public FccClient(Context context, String playerType) {
        // Gives this player type its own local UDP range, 16000 to 19000, apart from the default
        // 10001 to 15000, so both players can relay a stream at once.
        if (playerType.equals("ExoPlayer2")) {
            mInitialUdpPort = 16000;
            mMaxUdpPort = 19000;
            mUdpPort = 16000;
            TAG = "[UniqTV-FccClientExo]";
        }
        Log.d(TAG, "FccClient for " + playerType);
        mContext = context;
    }

    /**
     * Takes "rtp://host:port" or "rtp://@host:port" and returns "udp://127.0.0.1:<local port>",
     * where the player reads the relayed stream. A URL that cannot be parsed or received is
     * returned unchanged.
     */
    public String setUrl(String url) {
        Log.d(TAG, "setUrl " + url);
        deactivate();
        try {
            String hostPort = url.substring(url.indexOf("rtp://") + 6).replace("@", "");
            if (hostPort.contains("/"))
                hostPort = hostPort.substring(0, hostPort.indexOf("/"));
            String host = hostPort.substring(0, hostPort.lastIndexOf(":"));
            int port = Integer.parseInt(hostPort.substring(hostPort.lastIndexOf(":") + 1));

            // Advanced before each new URL, so the first URL gets the range start plus one.
            mUdpPort++;
            if (mUdpPort > mMaxUdpPort)
                mUdpPort = mInitialUdpPort;
            InetAddress address = InetAddress.getByName(host);
            synchronized (this) {
                mInSocket = new MulticastSocket(port);
                if (address.isMulticastAddress()) {
                    Log.d(TAG, "join group " + host);
                    mInSocket.joinGroup(address);
                    mGroup = address;
                }
                mOutSocket = new DatagramSocket();
                mPlayerAddress = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), mUdpPort);
                mActive = true;
            }
            final MulticastSocket in = mInSocket;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    relay(in);
                }
            }, TAG).start();
            String source = "udp://127.0.0.1:" + mUdpPort;
            Log.d(TAG, "relay " + host + ":" + port + " to " + source);
            return source;
        } catch (Exception e) {
            Log.d(TAG, "Error at setUrl for " + url + ": " + e.getMessage());
            deactivate();
        }
        return url;
    }

    /**
     * Sends what was kept, then lets each packet go on as it arrives. Sockets are used off the
     * caller's (main) thread.
     */
    public void flush() {
        Log.d(TAG, "flush");
        final DatagramSocket out = mOutSocket;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (FccClient.this) {
                    if (out == null || out != mOutSocket)
                        return;
                    Log.d(TAG, "flushing " + mKept.size() + " packets");
                    for (byte[] payload : mKept)
                        send(payload);
                    mKept.clear();
                    mFlushed = true;
                }
            }
        }).start();
    }

    public boolean isActive() {
        return mActive;
    }

    /**
     * Stops the relay, leaves the group and closes both sockets.
     */
    public synchronized void deactivate() {
        Log.d(TAG, "deactivate");
        mActive = false;
        mFlushed = false;
        mKept.clear();
        if (mInSocket != null) {
            if (mGroup != null) {
                try {
                    mInSocket.leaveGroup(mGroup);
                } catch (IOException e) {
                    Log.d(TAG, "Error leaving group: " + e.getMessage());
                }
            }
            mInSocket.close();
        }
        if (mOutSocket != null)
            mOutSocket.close();
        mInSocket = null;
        mOutSocket = null;
        mGroup = null;
    }

    /**
     * Runs until the socket it reads is closed or replaced.
     */
    private void relay(DatagramSocket in) {
        byte[] buffer = new byte[65536];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                in.receive(packet);
                byte[] payload = stripRtpHeader(packet.getData(), packet.getLength());
                synchronized (this) {
                    if (in != mInSocket)
                        return;
                    if (mFlushed)
                        send(payload);
                    else
                        mKept.add(payload);
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "relay ended: " + e.getMessage());
        }
    }

    /**
     * The fixed 12 bytes, 4 per CSRC, the extension when the X bit is set, and the padding counted
     * in the last byte when the P bit is set.
     */
    private byte[] stripRtpHeader(byte[] data, int length) {
        int offset = 12 + (data[0] & 0x0f) * 4;
        if ((data[0] & 0x10) != 0)
            offset += 4 + (((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff)) * 4;
        if ((data[0] & 0x20) != 0)
            length -= data[length - 1] & 0xff;
        return Arrays.copyOfRange(data, offset, length);
    }

    private void send(byte[] payload) {
        try {
            mOutSocket.send(new DatagramPacket(payload, payload.length, mPlayerAddress));
        } catch (IOException e) {
            Log.d(TAG, "Error sending to player: " + e.getMessage());
        }
    }
}
