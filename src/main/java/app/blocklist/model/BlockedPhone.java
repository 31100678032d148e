/*
 * Holds one blocked number with its reason and the time it was blocked, all as text; the fields
 * are package-private so BlockedPhoneAdapter reads and writes them directly.
 */
package app.blocklist.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class BlockedPhone extends BaseModel {

    String phone;

    String reason;

    String blockedTime;

    /**
     * The adapter's newInstance calls this no-argument constructor before loadFromCursor fills the
     * fields.
     */
    public BlockedPhone() {
    }

    public String getBlockedTime() {
        return blockedTime;
    }


    public String getPhone() {
        return phone;
    }

    public String getReason() {
        return reason;
    }

    public void setBlockedTime(String blockedTime) {
        this.blockedTime = blockedTime;
    }

    public BlockedPhone(String phone, String reason, String blockedTime) {
        this.phone = phone;
        this.reason = reason;
        this.blockedTime = blockedTime;
    }
}
