/*
 * Sets the broadcast message to the box name, the message and the password, joined by a fixed
 * separator.
 */
package com.syrevio.socket.server;

public class HostBroadcaster extends IPBroadcaster {
    public String mBoxName;
    public String mPassword;

    public HostBroadcaster(String boxName){
        this.mBoxName = boxName;
    }

    @Override
    public void setMessage(String message){
        if(mPassword!= null && !mPassword.equals("")){
            super.setMessage(mBoxName + "1----1" + message + "1----1" + mPassword );
        }else{
            // Without a password the literal $$ takes its place, so the message keeps three
            // separator-joined fields.
            super.setMessage(mBoxName + "1----1" + message + "1----1$$");
        }
    }
}
