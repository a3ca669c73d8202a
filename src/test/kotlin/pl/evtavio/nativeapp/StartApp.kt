package pl.evtavio.nativeapp

import android.graphics.Bitmap
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onRoot
import java.io.File
import org.junit.Test

/**
 * The start command (see README): MainActivity hosted by Robolectric against the stub API server,
 * its first screen printed as text and written to target/screenshots/start.png. Not part of the
 * test run; `mvn -B test -Dtest=StartApp` runs it.
 */
class StartApp : AppTestBase() {
    @Test
    fun start() {
        println("[start] API: ${stub.baseUrl}")
        launch()
        waitFor("Zaloguj się z Google")
        compose.waitForIdle()
        println("[start] texts on screen:")
        texts(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode()).forEach { println("[start]   $it") }
        val png = File("target/screenshots/start.png").apply { parentFile.mkdirs() }
        png.outputStream().use { compose.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[start] screenshot: ${png.absolutePath}")
    }

    private fun texts(node: SemanticsNode): List<String> =
        listOfNotNull(node.config.getOrNull(SemanticsProperties.EditableText)?.text?.let { "[$it]" }) +
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
            node.children.flatMap { texts(it) }
}
