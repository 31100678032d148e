/*
 * Holds device details as a data class whose fields are all nullable and default to null, and
 * converts them to and from the device model. toModel chains one builder call per field before
 * build, and fromModel reads the matching model properties.
 */
package com.elnezo.cuebiqsdk.model.wrapper

data class DeviceRawV1(
        val brand: String? = null,
        val isGoogleAdvIDDisabled: Boolean? = null,
        val manufacturer: String? = null,
        val model: String? = null,
        val osv: Int? = null,
        val product: String? = null,
        val locale: String? = null,
        val screenSize: String? = null,
        val timezone: String? = null,
        val timezoneOffset: Int? = null,
        val carrierCode: String? = null,
        val carrierName: String? = null) {

    /**
     * The builder receives every field, null or not, in the order the constructor declares them. A
     * new field must be added here, in the constructor and in fromModel, or it will be lost in a
     * round trip.
     */
    fun toModel(): Device {
        return Device.Builder()
                .withBrand(this.brand)
                .withIsGoogleAdvIDDisabled(this.isGoogleAdvIDDisabled)
                .withManufacturer(this.manufacturer)
                .withModel(this.model)
                .withOsv(this.osv)
                .withProduct(this.product)
                .withLocale(this.locale)
                .withScreenSize(this.screenSize)
                .withTimezone(this.timezone)
                .withTimezoneOffset(this.timezoneOffset)
                .withCarrierCode(this.carrierCode)
                .withCarrierName(this.carrierName)
                .build()
    }

    companion object {

        fun fromModel(device: Device): DeviceRawV1 {
            return DeviceRawV1(
                    brand = device.brand,
                    isGoogleAdvIDDisabled = device.googleAdvIDDisabled,
                    manufacturer = device.manufacturer,
                    model = device.model,
                    osv = device.osv,
                    product = device.product,
                    locale = device.locale,
                    screenSize = device.screenSize,
                    timezone = device.timezone,
                    timezoneOffset = device.timezoneOffset,
                    carrierCode = device.carrierCode,
                    carrierName = device.carrierName
            )
        }

    }
}
