package com.allator.logic

import com.allator.data.beans.PushNotification

// Sorts notifications by id in descending order.
class PushNotificationIdComparator : Comparator<PushNotification> {
    /**
     * Arguments are swapped, so ids 7, 3, 9 sort as 9, 7, 3.
     */
    override fun compare(first: PushNotification, second: PushNotification): Int =
        compareValues(second.id, first.id)
}
