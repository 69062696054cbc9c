/*
 * Gets the current time from an NTP server. getDate runs requestTime on a worker thread, adds the
 * time elapsed since the reply (measured on the monotonic clock) to the corrected server time, and
 * posts the formatted result to the main thread. requestTime sends one 48-byte client packet
 * stamped with its send time and reads the reply into the same buffer. It rejects unusable
 * replies, then stores the server time together with the elapsedRealtime value at which that time
 * applied. The three fields mean something only after requestTime has returned normally.
 */
package com.syvitro.beatx.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Simple SNTP client (RFC 4330): one request over UDP to port 123 of an NTP server, the reply
 * corrected for the round trip, as in Android's own SntpClient.
 */
public class SNTPClient {
    /**
     * Byte offsets of the four 8-byte timestamps in the packet; each holds 32 bits of seconds
     * followed by 32 bits of fraction.
     */
    private static final int REFERENCE_TIME_OFFSET = 16;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int TRANSMIT_TIME_OFFSET = 40;
    private static final int NTP_PACKET_SIZE = 48;

    private static final int NTP_PORT = 123;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_MODE_SERVER = 4;
    private static final int NTP_MODE_BROADCAST = 5;
    private static final int NTP_VERSION = 3;
    /**
     * A leap indicator of 3 in the top two bits means the server clock is unsynchronized;
     * checkValidServerReply refuses that, stratum 0 and any stratum above 15.
     */
    private static final int NTP_LEAP_NOSYNC = 3;
    private static final int NTP_STRATUM_DEATH = 0;
    private static final int NTP_STRATUM_MAX = 15;

    /**
     * Seconds from 1900-01-01 (NTP era 0) to 1970-01-01 (Unix epoch): 70 years and 17 leap days.
     */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * Used as the receive timeout. The DNS lookup in requestTime happens before the socket exists
     * and is not bounded by it.
     */
    private static final int TIMEOUT_MS = 10000;

    public interface Listener {
        /**
         * On success rawDate is the server time formatted as yyyy-MM-dd'T'HH:mm:ssZ in the asked
         * time zone, date is that instant and ex is null. On failure both are null and ex says why.
         */
        void onTimeResponse(String rawDate, Date date, Exception ex);
    }

    /**
     * Written together only at the end of a successful requestTime; a throwing call leaves them
     * unchanged, which is 0 on a fresh client.
     */
    private long mNtpTime;
    private long mNtpTimeReference;
    private long mRoundTripTime;

    /**
     * Asks the server for the time on a new thread; the listener is called on the main thread.
     */
    public static void getDate(final TimeZone timeZone, final String server, final Listener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String rawDate = null;
                Date date = null;
                Exception error = null;
                try {
                    SNTPClient client = new SNTPClient();
                    client.requestTime(server, TIMEOUT_MS);
                    // Moves the server time forward by the ticks since the reply. Example: with
                    // ntpTime T, reference 5000 and elapsedRealtime now 5300, the date is T + 300
                    // ms, unaffected by wall-clock changes.
                    date = new Date(client.getNtpTime() + SystemClock.elapsedRealtime() - client.getNtpTimeReference());
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                    format.setTimeZone(timeZone == null ? TimeZone.getDefault() : timeZone);
                    rawDate = format.format(date);
                } catch (Exception e) {
                    error = e;
                    // A failure after date was computed, such as in formatting, still reports a
                    // null date, as Listener promises.
                    date = null;
                }
                final String resultRaw = rawDate;
                final Date resultDate = date;
                final Exception resultError = error;
                // The main looper always exists in an app process, so the listener runs on the UI
                // thread even though the work ran here. A null listener drops the result.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onTimeResponse(resultRaw, resultDate, resultError);
                        }
                    }
                });
            }
        }, "SNTPClient").start();
    }

    /**
     * Sends one request and reads the reply. Throws when the server cannot be reached, does not
     * answer within timeout, or answers with an unusable packet.
     */
    public void requestTime(String host, int timeout) throws Exception {
        if (host == null || host.trim().length() == 0) {
            throw new IllegalArgumentException("No NTP server");
        }
        DatagramSocket socket = null;
        try {
            // UnknownHostException from the lookup propagates and reaches the listener as ex.
            InetAddress address = InetAddress.getByName(host.trim());
            socket = new DatagramSocket();
            socket.setSoTimeout(timeout);
            // The same buffer later receives the reply, so every field must be read after receive,
            // not before.
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);

            // LI = 0, VN = 3, Mode = 3 (client)
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            long requestTime = System.currentTimeMillis();
            // Wall time anchors the request, while elapsedRealtime ticks time the exchange, so a
            // clock change mid-request cannot distort it.
            long requestTicks = SystemClock.elapsedRealtime();
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);

            socket.send(request);

            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            // The wall time at arrival is derived from the ticks rather than read again, for the
            // same reason.
            long responseTime = requestTime + (responseTicks - requestTicks);

            // The mask is needed because >> sign-extends a negative byte; for example, 0xDC gives
            // leap 3 and mode 4.
            byte leap = (byte) ((buffer[0] >> 6) & 0x3);
            byte mode = (byte) (buffer[0] & 0x7);
            int stratum = buffer[1] & 0xff;
            // The server echoes our transmit timestamp here, so this is T1 with our random low
            // byte.
            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);
            long referenceTime = readTimeStamp(buffer, REFERENCE_TIME_OFFSET);

            checkValidServerReply(leap, mode, stratum, transmitTime, referenceTime);

            // round trip = (T4 - T1) - (T3 - T2); offset = ((T2 - T1) + (T3 - T4)) / 2
            long roundTripTime = responseTicks - requestTicks - (transmitTime - receiveTime);
            // Example: T1 10000, T2 10560, T3 10580 and T4 10120 give ((560) + (460)) / 2 = 510,
            // so mNtpTime becomes 10630.
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;

            mNtpTime = responseTime + clockOffset;
            mNtpTimeReference = responseTicks;
            mRoundTripTime = roundTripTime;
        } finally {
            // Runs on every path, including a SocketTimeoutException from receive.
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Server time in ms since the Unix epoch, as measured at getNtpTimeReference().
     */
    public long getNtpTime() {
        return mNtpTime;
    }

    /**
     * SystemClock.elapsedRealtime() when the reply was received.
     */
    public long getNtpTimeReference() {
        return mNtpTimeReference;
    }

    public long getRoundTripTime() {
        return mRoundTripTime;
    }

    /**
     * Each failed check throws a plain Exception whose message names the reason; getDate hands it
     * to the listener.
     */
    private static void checkValidServerReply(byte leap, byte mode, int stratum, long transmitTime, long referenceTime)
            throws Exception {
        if (leap == NTP_LEAP_NOSYNC) {
            throw new Exception("unsynchronized server");
        }
        if (mode != NTP_MODE_SERVER && mode != NTP_MODE_BROADCAST) {
            throw new Exception("untrusted mode: " + mode);
        }
        if (stratum == NTP_STRATUM_DEATH || stratum > NTP_STRATUM_MAX) {
            throw new Exception("untrusted stratum: " + stratum);
        }
        if (transmitTime == 0) {
            throw new Exception("zero transmitTime");
        }
        if (referenceTime == 0) {
            throw new Exception("zero reference timestamp");
        }
    }

    /**
     * Masking each byte with 0xff stops sign extension, so the result is unsigned, from 0 to 2^32
     * - 1.
     */
    private static long read32(byte[] buffer, int offset) {
        return ((long) (buffer[offset] & 0xff) << 24)
                | ((long) (buffer[offset + 1] & 0xff) << 16)
                | ((long) (buffer[offset + 2] & 0xff) << 8)
                | (long) (buffer[offset + 3] & 0xff);
    }

    /**
     * An NTP timestamp (seconds and fraction since 1900) as ms since the Unix epoch; 0 stays 0.
     */
    private static long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        if (seconds == 0 && fraction == 0) {
            return 0;
        }
        // Example: fraction 0x80000000 adds 500 ms; seconds equal to OFFSET_1900_TO_1970 map to 0
        // ms before the fraction.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) / 0x100000000L);
    }

    /**
     * Writes ms since the Unix epoch as an NTP timestamp. The low byte of the fraction is random,
     * as RFC 4330 suggests, so replies can be matched to this request.
     */
    private static void writeTimeStamp(byte[] buffer, int offset, long time) {
        long seconds = time / 1000L;
        // For a non-negative time this is 0 to 999.
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;

        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds);

        // Example: 250 ms gives 0x40000000, whose top three bytes 0x40, 0x00, 0x00 are written;
        // the low byte is replaced by the random one.
        long fraction = milliseconds * 0x100000000L / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) (Math.random() * 255.0);
    }
}
