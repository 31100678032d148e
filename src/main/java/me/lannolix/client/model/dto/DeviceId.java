package me.lannolix.client.model.dto;

/**
 * Identifies the device to the server: the Android id, and the phone's own number where the SIM
 * tells it.
 */
public class DeviceId {
    private final String androidId;
    private final String phoneNumber;

    public DeviceId(String androidId, String phoneNumber) {
        this.androidId = androidId;
        this.phoneNumber = phoneNumber;
    }
}
