package com.allator.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProfileRecordTypeTest {

    @Test
    public void eachRecordTypeNamesItsOwnText() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Обратная связь", context.getString(ProfileRecordType.Feedback.getStringId()));
        assertEquals("Мои бонусы", context.getString(ProfileRecordType.Bonuses.getStringId()));
    }
}
