/*
 * Asserts that unreadMessageShowRule caps counts above 99 at 99 and passes 99 and below through
 * unchanged, zero and negative values included.
 */
package com.ralridor.reminder;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ReminderSettingsTest {

    @Test
    public void unreadCountIsCappedAt99() {
        assertEquals(99, ReminderSettings.unreadMessageShowRule(150));
        assertEquals(99, ReminderSettings.unreadMessageShowRule(99));
        assertEquals(98, ReminderSettings.unreadMessageShowRule(98));
        assertEquals(0, ReminderSettings.unreadMessageShowRule(0));
        assertEquals(-3, ReminderSettings.unreadMessageShowRule(-3));
    }
}
