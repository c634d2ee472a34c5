// Stand-in for the ABTO VoIP SDK's call media statistics (org.welrivel.api).
package org.welrivel.api;

/**
 * In this stub, the setters store values in private fields that no method reads back.
 */
public class AbtoPhoneMediaQuality {
    private int minRtt, maxRtt, avgRtt;
    private int minBufferJitter, maxBufferJitter, avgBufferJitter, devBufferJitter, burstJitter, avgBurstJitter;
    private long rxPackets, txPackets;

    public void setMinRtt(int value) { minRtt = value; }
    public void setMaxRtt(int value) { maxRtt = value; }
    public void setAvgRtt(int value) { avgRtt = value; }
    public void setMinBufferJitter(int value) { minBufferJitter = value; }
    public void setMaxBufferJitter(int value) { maxBufferJitter = value; }
    public void setAvgBufferJitter(int value) { avgBufferJitter = value; }
    public void setDevBufferJitter(int value) { devBufferJitter = value; }
    public void setBurstJitter(int value) { burstJitter = value; }
    public void setAvgBurstJitter(int value) { avgBurstJitter = value; }
    public void setRxPackets(long value) { rxPackets = value; }
    public void setTxPackets(long value) { txPackets = value; }
}
