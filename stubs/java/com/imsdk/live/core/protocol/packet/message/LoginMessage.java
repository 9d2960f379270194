// Stand-in for the live IM SDK's LoginMessage (com.imsdk.live.core.protocol.packet.message).
package com.imsdk.live.core.protocol.packet.message;

/** The server's answer to a login. */
public class LoginMessage extends BodyMessage {

    public LoginMessage(byte[] body) {
        super(body);
    }
}
