package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaKt
import androidx.compose.ui.platform.UriHandler
import androidx.compose.runtime.ComposerKt
import kotlin.Unit
import kotlin.jvm.functions.Function3

/**
 * Lazy list item that wraps the account deletion section in a SectionCard. It keeps no state of
 * its own and passes its three values straight to DeleteAccountSectionContent.
 */
internal class DeleteAccountItem(
    private val deletePassword: MutableState<String>,
    private val onDeleteAccount: (String) -> Unit,
    private val uriHandler: UriHandler,
) : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(
        itemScope: LazyItemScope,
        composer: Composer,
        changed: Int,
    ) {
        var changed = changed
        // Skips the body when the caller reports no change and the composer allows skipping.
        // Returning right after skipToGroupEnd keeps the group balanced.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                -774618609,
                changed,
                -1,
                "pl.evtavio.nativeapp.SettingsTab.<anonymous>.<anonymous>.<anonymous> (EvtavioApp.kt:1969)",
            )
        }
        // The content lambda is remembered under the same key that DeleteAccountSectionContent
        // passes to traceEventStart.
        EvtavioAppKt.SectionCard(
            "Usuń konto rodziny",
            null,
            null,
            ComposableLambdaKt.rememberComposableLambda(
                -1545409800,
                true,
                DeleteAccountSectionContent(
                    deletePassword,
                    onDeleteAccount,
                    uriHandler,
                ),
                composer,
                54,
            ) as Function3<ColumnScope, Composer, Int, Unit>,
            composer,
            3078,
            6,
        )
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
        }
    }
}
