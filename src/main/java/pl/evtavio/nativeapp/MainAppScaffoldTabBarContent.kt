/*
 * Shows the bottom tab bar for the current tab and writes the chosen tab back into the state the
 * caller owns.
 */
package pl.evtavio.nativeapp

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

@Composable
internal fun MainAppScaffoldTabBarContent(
    tabDelegate: androidx.compose.runtime.MutableState<MainTab>,
) {
    var tab by tabDelegate
    PortalBottomTabs(tab, { tab = it })
}
