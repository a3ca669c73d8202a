/*
 * Packs the settings tab's values, form states, lists and callbacks into one function object that
 * takes a LazyListScope. When a list builder calls it with its scope, invoke passes every stored
 * value, then that scope, to settingsTabListItems and returns its result.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler

// Forwards the captured values and the list scope to settingsTabListItems.
class SettingsTabListContent(
    @JvmField val me: MeResponse,
    @JvmField val uriHandler: UriHandler,
    @JvmField val currentPassword: MutableState<*>,
    @JvmField val newPassword: MutableState<*>,
    @JvmField val onChangePassword: Function2<*, *, *>,
    @JvmField val deletePassword: MutableState<*>,
    @JvmField val onSaveSettings: Function1<*, *>,
    @JvmField val backgroundEnabled: Boolean,
    @JvmField val onRequestNotifications: Function0<*>,
    @JvmField val reminders: List<*>,
    @JvmField val onUpdateReminder: Function3<*, *, *, *>,
    @JvmField val childName: MutableState<*>,
    @JvmField val childDob: MutableState<*>,
    @JvmField val birthWeight: MutableState<*>,
    @JvmField val birthHeight: MutableState<*>,
    @JvmField val onCreateConfigItem: Function1<*, *>,
    @JvmField val newExercise: MutableState<*>,
    @JvmField val exercises: List<*>,
    @JvmField val onDeleteAccount: Function1<*, *>,
    @JvmField val onUpdateConfigItem: Function2<*, *, *>,
    @JvmField val newMassage: MutableState<*>,
    @JvmField val massages: List<*>
) : Function1<LazyListScope, Any?> {

    /**
     * Nothing changes between calls, so each call passes the same captured values along with
     * whichever scope it is given.
     */
    override fun invoke(scope: LazyListScope): Any? {
        // Arguments are positional and many share a type (nine are MutableState<*>). Reordering
        // the constructor or this call without the other would still compile, yet hand values to
        // the wrong parameters.
        return settingsTabListItems(me, uriHandler, currentPassword, newPassword, onChangePassword, deletePassword, onSaveSettings, backgroundEnabled, onRequestNotifications, reminders, onUpdateReminder, childName, childDob, birthWeight, birthHeight, onCreateConfigItem, newExercise, exercises, onDeleteAccount, onUpdateConfigItem, newMassage, massages, scope)
    }
}
