/*
 * Records one handled call: its phone, a numeric date and whether it was blocked, plus an id that
 * starts at 0 until ProcessedCallAdapter stores the database-assigned value.
 */
package app.blocklist.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ProcessedCall extends BaseModel {

    private long id;

    String phone;
    long date;
    boolean blocked;

    public long getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }
}
