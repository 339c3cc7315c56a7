package com.elvalio.itelmobiledialer.media;

/**
 * Counts the received audio packets and the ones lost on the way, told apart by gaps in the
 * sequence numbers. The call screen reads and resets the counts at each link-quality refresh.
 */
public final class NetworkQualityMonitor {
    private static int receivedPackets;
    private static int missingPackets;
    private static int lastSequence = -1;

    public static synchronized void packetReceived(int sequence) {
        if (lastSequence >= 0 && sequence > lastSequence + 1) {
            missingPackets += sequence - lastSequence - 1;
        }
        if (sequence > lastSequence) {
            lastSequence = sequence;
        }
        receivedPackets++;
    }

    public static synchronized int getReceivedPackets() {
        return receivedPackets;
    }

    public static synchronized int getMissingPackets() {
        return missingPackets;
    }

    public static synchronized void resetReceivedPackets() {
        receivedPackets = 0;
    }

    public static synchronized void resetMissingPackets() {
        missingPackets = 0;
    }
}
