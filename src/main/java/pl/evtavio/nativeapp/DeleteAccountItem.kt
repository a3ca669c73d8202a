/*
 * Places the account-deletion controls in a titled SectionCard as one lazy-list item, passing the
 * password state, delete callback and URI handler straight through.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.UriHandler

internal class DeleteAccountItem(
    private val deletePassword: MutableState<String>,
    private val onDeleteAccount: (String) -> Unit,
    private val uriHandler: UriHandler,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(
        itemScope: LazyItemScope,
    ) {
        SectionCard(
            "Usuń konto rodziny",
        ) {
            // A new content object is built on each composition and invoked with the card's column
            // receiver.
            DeleteAccountSectionContent(
                deletePassword,
                onDeleteAccount,
                uriHandler,
            )(this)
        }
    }
}
