/*
 * A background thread that, once started, opens a UDP socket and sends the current message to a
 * multicast group once per second until stopped. setMessage can change the payload at any time,
 * and stopRunning ends the loop and closes the socket. Any failure stops the thread and is passed
 * to the listener.
 */
package com.syrevio.socket.server;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

public abstract class IPBroadcaster extends Thread {
    public boolean isRunning =true;
    public String mMessage = "";
    public String mGroupIp;
    public int mReceiverPort;
    public int mBroadcastPort;
    public DatagramSocket mDatagramSocket;
    public InetAddress mGroupAdd;
    public BroadcasterListener mListener;

    public IPBroadcaster(){
        this("224.2.72.251",2501,2502);
    }
    public IPBroadcaster( String ip, int broadcastPort, int receiverPort){
        this.mGroupIp = ip;
        this.mBroadcastPort = broadcastPort;
        this.mReceiverPort = receiverPort;
    }

    public void setOnBroadcasterListener(BroadcasterListener listener){
        mListener = listener;
    }

    public final void startBroadcasting() throws SocketException, UnknownHostException {
        mDatagramSocket = new DatagramSocket(mBroadcastPort);
        mGroupAdd = InetAddress.getByName(mGroupIp);
    }

    @Override
    public void run() {
        try {
            startBroadcasting();
            while (isRunning) {
                Thread.sleep(1000);
                // The message is read again on each pass, so a setMessage call takes effect on the
                // next send.
                final byte[] b = mMessage.getBytes();
                // Payloads longer than 1024 bytes are cut to their first 1024, and an empty
                // message sends a zero-length packet.
                DatagramPacket dgram = new DatagramPacket(b, b.length < 1024 ? b.length: 1024, mGroupAdd, mReceiverPort);
                mDatagramSocket.send(dgram);
            }
        }catch(Exception eee){
            // stopRunning interrupts the sleep or closes the socket, so a stop requested from
            // another thread usually ends here too and still reaches onError.
            stopRunning();
            if(mListener != null) mListener.onError(eee);
        }

    }

    public void stopRunning(){
        isRunning =false;
        if(mDatagramSocket != null)mDatagramSocket.close();
        try{
            this.interrupt();
        }catch(Exception ex){
            // ignored
        }
    }

    /**
     * change for new broadcast message
     */
    public void setMessage(String message){
        if(message != null) mMessage = message;
    }

    public interface BroadcasterListener {
        void onError(Exception ex);
    }
}
