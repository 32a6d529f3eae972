package com.allator.data;

import android.content.Context;

import com.allator.data.beans.ServiceData;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the profile menu: its type and the counter shown beside its title (null for none).
 */
public class ProfileRecord {

    private final ProfileRecordType recordType;
    private String data;

    public ProfileRecord(ProfileRecordType recordType, String data) {
        this.recordType = recordType;
        this.data = data;
    }

    /**
     * One row per type, in the enum's order, which is the order ProfileFragment's taps expect.
     * New presents and the balance show only when above zero; invites show the points for a friend.
     */
    public static List<ProfileRecord> createMenu(Context ctx, ServiceData serviceData, int bonusNew, int balance) {
        List<ProfileRecord> list = new ArrayList<>();
        for (ProfileRecordType type : ProfileRecordType.values()) {
            String data = null;
            switch (type) {
                case Presents:
                    data = bonusNew > 0 ? String.valueOf(bonusNew) : null;
                    break;
                case Bonuses:
                    data = balance > 0 ? String.valueOf(balance) : null;
                    break;
                case Invites:
                    String friend = serviceData.getBonusFriend();
                    data = friend != null && !friend.isEmpty() && !friend.equals("0") ? "+" + friend : null;
                    break;
            }
            list.add(new ProfileRecord(type, data));
        }
        return list;
    }

    /**
     * Sets the counter of the rows of the given type; a count of zero or null hides it.
     */
    public static void addNotificationsData(List<ProfileRecord> list, Integer count, ProfileRecordType type) {
        for (ProfileRecord record : list) {
            if (record.recordType == type)
                record.data = count != null && count > 0 ? String.valueOf(count) : null;
        }
    }

    public ProfileRecordType getRecordType() {
        return recordType;
    }

    public String getData() {
        return data;
    }

    public String getTitle(Context ctx) {
        return ctx.getString(recordType.getStringId());
    }
}
