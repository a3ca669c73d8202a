package pl.evtavio.nativeapp

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ButtonKt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.TextKt
import androidx.compose.runtime.Applier
import androidx.compose.runtime.ComposablesKt
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerKt
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Updater
import androidx.compose.ui.Alignment
import androidx.compose.ui.ComposedModifierKt
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.platform.UriHandler
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowKt
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.ui.unit.dp
import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function3
import kotlin.jvm.internal.Intrinsics

/**
 * Body of the delete-account card: a warning text, a password field, then a row with the delete
 * button and a help link button.
 */
internal class DeleteAccountSectionContent(
    private val deletePassword: MutableState<String>,
    private val onDeleteAccount: (String) -> Unit,
    private val uriHandler: UriHandler,
) : Function3<ColumnScope, Composer, Int, Unit> {

    override fun invoke(
        sectionScope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        var changed = changed
        // Same skip rule as the enclosing item: nothing is emitted when inputs are unchanged and
        // skipping is allowed.
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(
                -1545409800,
                changed,
                -1,
                "pl.evtavio.nativeapp.SettingsTab.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EvtavioApp.kt:1970)",
            )
        }
        TextKt.Text(
            "Ta operacja kasuje konto rodziny, wpisy, pliki z wizyt i zatrzymuje aktywną subskrypcję. Nie da się jej cofnąć.",
            null,
            MaterialTheme.getColorScheme(composer, MaterialTheme.`$stable`)
                .getOnSurfaceVariant(),
            0L,
            null,
            null,
            null,
            0L,
            null,
            null,
            0L,
            0,
            false,
            0,
            0,
            null,
            null,
            composer,
            6,
            0,
            131066,
        )
        val deletePassword = this@DeleteAccountSectionContent.deletePassword
        // The setter lambda is rebuilt only when the state object itself is replaced. The text
        // field therefore keeps the same callback across recompositions caused by typing.
        composer.startReplaceGroup(-2062395473)
        val changedInstance = composer.changed(deletePassword)
        var `it$iv`: Any? = composer.rememberedValue()
        if (changedInstance || (`it$iv` == Composer.Companion.getEmpty())) {
            `it$iv` = { newValue: String ->
                EvtavioAppKt.setDeletePassword(deletePassword, newValue)
                Unit
            }
            composer.updateRememberedValue(`it$iv`)
        }
        composer.endReplaceGroup()
        // The field always shows the current state value, so clearing the state after a delete
        // also empties the field.
        OutlinedTextFieldKt.OutlinedTextField(
            EvtavioAppKt.getDeletePassword(deletePassword),
            `it$iv` as (String) -> Unit,
            SizeKt.`fillMaxWidth$default`(
                Modifier.Companion,
                0f,
                1,
                null,
            ),
            false,
            false,
            null,
            ComposableSingletonsEvtavioAppKt.lambda68,
            null,
            null,
            null,
            null,
            null,
            null,
            false,
            null,
            null,
            null,
            false,
            0,
            0,
            null,
            null,
            null,
            composer,
            1573248,
            0,
            0,
            8388536,
        )
        // Puts a 10 dp gap between the two buttons; the row aligns them to the top.
        val horizontalArrangement = Arrangement.spacedBy(
            10.dp,
        )
        val onDeleteAccount = this@DeleteAccountSectionContent.onDeleteAccount
        val deletePassword2 = deletePassword
        val uriHandler = this@DeleteAccountSectionContent.uriHandler
        // Inlined Row holding the delete button and the help link button
        ComposerKt.sourceInformationMarkerStart(
            composer,
            693286680,
            "CC(Row)P(2,1,3)99@5018L58,100@5081L130:Row.kt#2w3rfo",
        )
        val rowMeasurePolicy = RowKt.rowMeasurePolicy(
            horizontalArrangement,
            Alignment.Companion.getTop(),
            composer,
            6,
        )
        ComposerKt.sourceInformationMarkerStart(
            composer,
            -1323940314,
            "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh",
        )
        val compositeKeyHash = ComposablesKt.getCurrentCompositeKeyHash(composer, 0)
        val localMap = composer.currentCompositionLocalMap
        val modifier = ComposedModifierKt.materializeModifier(
            composer,
            Modifier.Companion,
        )
        val factory = ComposeUiNode.Companion.getConstructor()
        ComposerKt.sourceInformationMarkerStart(
            composer,
            -692256719,
            "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp",
        )
        // Creating the node requires the UI applier; with any other applier, composition stops
        // here.
        if (composer.applier !is Applier<*>) {
            ComposablesKt.invalidApplier()
        }
        composer.startReusableNode()
        // On the first composition a new layout node is created; later passes reuse the existing
        // one.
        if (composer.inserting) {
            composer.createNode(factory)
        } else {
            composer.useNode()
        }
        val updaterConstructor = Updater.constructor_impl(composer)
        Updater.set_impl_2(
            updaterConstructor,
            rowMeasurePolicy,
            ComposeUiNode.Companion.getSetMeasurePolicy(),
        )
        Updater.set_impl_2(
            updaterConstructor,
            localMap,
            ComposeUiNode.Companion.getSetResolvedCompositionLocals(),
        )
        val function2 = ComposeUiNode.Companion.getSetCompositeKeyHash()
        // The key hash is written only when the node is new or the stored hash differs, so an
        // unchanged hash causes no apply on each pass.
        if (updaterConstructor.inserting || (!Intrinsics.areEqual(
                updaterConstructor.rememberedValue(),
                Integer.valueOf(compositeKeyHash)
            ))) {
            updaterConstructor.updateRememberedValue(compositeKeyHash)
            updaterConstructor.apply(
                compositeKeyHash,
                function2
            )
        }
        Updater.set_impl_2(
            updaterConstructor,
            modifier,
            ComposeUiNode.Companion.getSetModifier(),
        )
        ComposerKt.sourceInformationMarkerStart(
            composer,
            -407840262,
            "C101@5126L9:Row.kt#2w3rfo",
        )
        val rowScope: RowScope = RowScopeInstance.INSTANCE
        composer.startReplaceGroup(-31163458)
        // Both captured values key the click lambda. If either one is replaced, a new lambda is
        // built that captures the new ones.
        val `changed$iv` = (composer.changed(onDeleteAccount) or composer.changed(
            deletePassword2
        ))
        var `it$iv2`: Any? = composer.rememberedValue()
        if (`changed$iv` || (`it$iv2` == Composer.Companion.getEmpty())) {
            // The password is read before the field is cleared. Swapping these two steps would
            // hand an empty string to onDeleteAccount.
            `it$iv2` = {
                onDeleteAccount(EvtavioAppKt.getDeletePassword(deletePassword2))
                // Clear the field once the request has been handed over
                EvtavioAppKt.setDeletePassword(deletePassword2, "")
            }
            composer.updateRememberedValue(`it$iv2`)
        }
        composer.endReplaceGroup()
        // Fixed container and content colours set this button apart from the theme defaults. Its
        // label comes from a shared lambda.
        ButtonKt.Button(
            `it$iv2` as Function0<Unit>,
            null,
            false,
            null,
            ButtonDefaults.buttonColors(
                Color(0xFFDC2626),
                Color.Companion.getWhite(),
                0L,
                0L,
                composer,
                ButtonDefaults.`$stable` shl 12 or 54,
                12,
            ),
            null,
            null,
            null,
            null,
            ComposableSingletonsEvtavioAppKt.lambda69,
            composer,
            805306368,
            494,
        )
        composer.startReplaceGroup(-31150881)
        // The link lambda depends only on uriHandler, compared by instance.
        val changedInstance2 = composer.changedInstance(uriHandler)
        var `it$iv3`: Any? = composer.rememberedValue()
        if (changedInstance2 || (`it$iv3` == Composer.Companion.getEmpty())) {
            `it$iv3` = {
                uriHandler.openUri("https://diary-app.example/usun-konto/")
                Unit
            }
            composer.updateRememberedValue(`it$iv3`)
        }
        composer.endReplaceGroup()
        ButtonKt.OutlinedButton(
            `it$iv3` as Function0<Unit>,
            null,
            false,
            null,
            null,
            null,
            null,
            null,
            null,
            ComposableSingletonsEvtavioAppKt.lambda70,
            composer,
            805306368,
            510,
        )
        // The marker ends below close, innermost first, the four markers opened above: row
        // content, reusable node, layout and row. endNode between them closes the node started by
        // startReusableNode.
        ComposerKt.sourceInformationMarkerEnd(composer)
        composer.endNode()
        ComposerKt.sourceInformationMarkerEnd(composer)
        ComposerKt.sourceInformationMarkerEnd(composer)
        ComposerKt.sourceInformationMarkerEnd(composer)
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd()
            return
        }
    }
}
