/*
 * Interface with release and onDestroy hooks, plus a shared NO_OP instance whose methods do
 * nothing.
 */
package me.lannolix.client.license;

public interface LicenseController {

    LicenseController NO_OP = new LicenseController() {
        @Override
        public void release() {

        }

        @Override
        public void onDestroy() {

        }
    };

    public void release();
    public void onDestroy();
}
