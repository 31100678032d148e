package com.elnezo.cuebiqsdk.model.wrapper;

/**
 * The device a track request comes from.
 */
public class Device {
    private String brand;
    private String deviceType;
    private Boolean googleAdvIDDisabled;
    private String manufacturer;
    private String model;
    private Integer osv;
    private String product;
    private String locale;
    private String screenSize;
    private String timezone;
    private Integer timezoneOffset;
    private String carrierCode;
    private String userAgent;
    private String carrierName;

    public String getBrand() {
        return brand;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public Boolean getGoogleAdvIDDisabled() {
        return googleAdvIDDisabled;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public Integer getOsv() {
        return osv;
    }

    public String getProduct() {
        return product;
    }

    public String getLocale() {
        return locale;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getTimezone() {
        return timezone;
    }

    public Integer getTimezoneOffset() {
        return timezoneOffset;
    }

    public String getCarrierCode() {
        return carrierCode;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getCarrierName() {
        return carrierName;
    }

    public static class Builder {
        private final Device device = new Device();

        public Builder withBrand(String brand) {
            device.brand = brand;
            return this;
        }

        public Builder withIsGoogleAdvIDDisabled(Boolean googleAdvIDDisabled) {
            device.googleAdvIDDisabled = googleAdvIDDisabled;
            return this;
        }

        public Builder withManufacturer(String manufacturer) {
            device.manufacturer = manufacturer;
            return this;
        }

        public Builder withModel(String model) {
            device.model = model;
            return this;
        }

        public Builder withOsv(Integer osv) {
            device.osv = osv;
            return this;
        }

        public Builder withProduct(String product) {
            device.product = product;
            return this;
        }

        public Builder withLocale(String locale) {
            device.locale = locale;
            return this;
        }

        public Builder withScreenSize(String screenSize) {
            device.screenSize = screenSize;
            return this;
        }

        public Builder withTimezone(String timezone) {
            device.timezone = timezone;
            return this;
        }

        public Builder withTimezoneOffset(Integer timezoneOffset) {
            device.timezoneOffset = timezoneOffset;
            return this;
        }

        public Builder withCarrierCode(String carrierCode) {
            device.carrierCode = carrierCode;
            return this;
        }

        public Builder withUserAgent(String userAgent) {
            device.userAgent = userAgent;
            return this;
        }

        public Builder withCarrierName(String carrierName) {
            device.carrierName = carrierName;
            return this;
        }

        public Device build() {
            return device;
        }
    }
}
