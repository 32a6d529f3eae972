/*
 * Lists the kinds of profile record, each bound at construction to an Android string resource id
 * that getStringId hands back unchanged.
 */
package com.allator.data;

import com.allator.R;

public enum ProfileRecordType {
    Presents(R.string.m_presents),
    Bonuses(R.string.m_bonuses),
    Notifications(R.string.my_notifications_title),
    Invites(R.string.invite_friend),
    Notices(R.string.m_notices),
    Feedback(R.string.feed_title),
    Choose(R.string.feed_choose);

    private int stringId;

    ProfileRecordType(int stringId) {
        this.stringId = stringId;
    }

    public int getStringId() {
        return stringId;
    }
}
