package com.calldorado.optin.helperInterfaces;

public interface PermissionLogicHandlerInterface {

    void onHandleContactPermission(boolean enabled);

    void onHandleLocationPermission(boolean enabled);

    void onHandleOverlayPermission(boolean enabled);

    void onHandlePhonePermission(boolean enabled);
}
