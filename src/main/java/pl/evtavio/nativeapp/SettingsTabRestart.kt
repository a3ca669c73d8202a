/*
 * Stores the settings tab's values, its callbacks and two integer flag words, and acts as a
 * function of a Composer and an Int. Calling it passes everything stored, then the given composer
 * and Int, to restartSettingsTab and returns its result.
 */
package pl.evtavio.nativeapp

import androidx.compose.runtime.Composer

// Forwards the captured values, the composer and the change flags to restartSettingsTab.
class SettingsTabRestart(
    @JvmField val me: MeResponse,
    @JvmField val settings: SettingsModel,
    @JvmField val reminders: List<*>,
    @JvmField val backgroundEnabled: Boolean,
    @JvmField val exercises: List<*>,
    @JvmField val massages: List<*>,
    @JvmField val onSaveSettings: Function1<*, *>,
    @JvmField val onChangePassword: Function2<*, *, *>,
    @JvmField val onUpdateReminder: Function3<*, *, *, *>,
    @JvmField val onRequestNotifications: Function0<*>,
    @JvmField val onCreateConfigItem: Function1<*, *>,
    @JvmField val onUpdateConfigItem: Function2<*, *, *>,
    @JvmField val onDeleteAccount: Function1<*, *>,
    @JvmField val changedFlags: Int,
    @JvmField val defaultFlags: Int
) : Function2<Composer, Int, Any?> {

    /**
     * Two kinds of flags reach restartSettingsTab: changedFlags and defaultFlags, fixed at
     * construction, and the changed value given on this call. All three are plain Ints, so
     * swapping them would still compile.
     */
    override fun invoke(composer: Composer, changed: Int): Any? {
        return restartSettingsTab(me, settings, reminders, backgroundEnabled, exercises, massages, onSaveSettings, onChangePassword, onUpdateReminder, onRequestNotifications, onCreateConfigItem, onUpdateConfigItem, onDeleteAccount, changedFlags, defaultFlags, composer, changed)
    }
}
