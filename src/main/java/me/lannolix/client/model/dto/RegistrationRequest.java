package me.lannolix.client.model.dto;

/**
 * Registers this installation with the lookup server.
 */
public class RegistrationRequest {
    private final DeviceId deviceId;
    private final String countryCode;
    private final String networkOperator;
    private final String packageName;
    private final String locale;

    public RegistrationRequest(DeviceId deviceId, String countryCode, String networkOperator,
            String packageName, String locale) {
        this.deviceId = deviceId;
        this.countryCode = countryCode;
        this.networkOperator = networkOperator;
        this.packageName = packageName;
        this.locale = locale;
    }
}
