// Stand-in for Zego's AuxData (com.zego.zegoavkit2).
package com.zego.zegoavkit2;

/** Extra audio to mix into the published stream. */
public class AuxData {

    public byte[] dataBuf;
    public int sampleRate;
    public int channelCount;
}
