/*
 * Builds 64-bit ids from three parts: the milliseconds since a fixed EPOCH in the high bits, a
 * 10-bit machine id, and a 12-bit per-millisecond sequence. The machine id is derived once in the
 * constructor and is then constant. lastTimestamp and sequence are mutable state shared across
 * calls, and nextId is synchronized so that concurrent callers never observe the same (timestamp,
 * sequence) pair.
 */
package brivaza.cxtl.common.id;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.time.Clock;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Enumeration;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SnowflakeIDGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(SnowflakeIDGenerator.class);

    public static final int MACHINE_ID_BITS_N = 10;
    public static final int SEQUENCE_BITS_N = 12;
    /**
     * The timestamp occupies the bits above the 22 bits used by the machine id and sequence.
     */
    public static final int TIMESTAMP_LEFT_SHIFT = (MACHINE_ID_BITS_N + SEQUENCE_BITS_N);

    private static final long EPOCH = Instant.from(
        ZonedDateTime.of(
            2022, 1, 1, 0, 0, 0, 0, ZoneId.of("UTC")
        )
    ).toEpochMilli();

    private final Clock clock;
    private final long machineId;
    private long lastTimestamp = -1L;
    private long sequence = 0L;

    public SnowflakeIDGenerator(Clock clock) {
        long mId;
        try {
            mId = createMachineId();
        } catch (SocketException | UnknownHostException | NullPointerException e) {
            // use random one
            LOGGER.warn("SNOWFLAKE: could not determine machine address; using random machine ID");
            // Fallback range is 1..1023, because nextInt(1023) returns 0..1022 and one is added;
            // it fits the 10 machine-id bits.
            Random rnd = new Random();
            long maxMachineId = 1023;
            mId = rnd.nextInt((int)maxMachineId) + 1;
        }
        this.machineId = mId;
        this.clock = clock;
    }

    public SnowflakeIDGenerator(Clock clock, long machineId) {
        this.machineId = machineId;
        this.clock = clock;
    }

    public long getMachineId() {
        return this.machineId;
    }

    /**
     * Busy-waits on the clock, without sleeping, until it passes lastTimestamp, and returns the
     * first later reading.
     */
    protected long tilNextMillis(long lastTimestamp) {
        long timestamp = clock.millis();
        while (timestamp <= lastTimestamp) {
            timestamp = clock.millis();
        }

        return timestamp;
    }

    /**
     * Combines a random byte (bits 8-15) with the last byte of the first non-loopback hardware
     * address (bits 0-7), then shifts right 6 to get 10 bits. For example, 0x12 and 0x34 give
     * 0x1234 = 4660, and 4660 >> 6 = 72. If no interface qualifies, network stays null and the
     * resulting NullPointerException sends the constructor to its random fallback.
     */
    protected long createMachineId() throws SocketException, UnknownHostException {

        NetworkInterface network = null;
        Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
        while (en.hasMoreElements()) {
            NetworkInterface nint = en.nextElement();
            if (!nint.isLoopback() && nint.getHardwareAddress() != null) {
                network = nint;
                break;
            }
        }

        byte[] mac = network.getHardwareAddress();

        Random rnd = new Random();
        byte rndByte = (byte)(rnd.nextInt() & 0x000000FF);

        return (((0x0000FF00 & (rndByte << 8)) | (0x000000FF & mac[mac.length - 1]))) >> 6;
    }

    public synchronized long nextId() {

        // A clock set back reuses the last timestamp, so earlier ids are never issued again.
        long timestamp = Math.max(clock.millis(), lastTimestamp);

        // Within one millisecond the sequence counts up modulo 4096. The 4096th id wraps it to 0,
        // which forces a wait for the next millisecond, so the sequence part of a millisecond is
        // not reused.
        if (lastTimestamp == timestamp) {
            long sequenceMask = 4095;
            sequence = (sequence + 1) & sequenceMask;
            if (sequence == 0) {
                timestamp = tilNextMillis(lastTimestamp);
            }
        } else {
            // A new millisecond restarts the sequence at 0.
            sequence = 0;
        }

        lastTimestamp = timestamp;

        // For example, 1000 ms after EPOCH with machineId 5 and sequence 3 gives 1000<<22 | 5<<12
        // | 3 = 4194304000 + 20480 + 3 = 4194324483.
        long id = (timestamp - EPOCH) << TIMESTAMP_LEFT_SHIFT | (machineId << SEQUENCE_BITS_N) | sequence;

        if (id < 0) {
            LOGGER.warn("ID is smaller than 0: {}", id);
        }

        return id;
    }
}
