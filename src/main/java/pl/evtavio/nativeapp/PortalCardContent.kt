/*
 * Draws the static body of a portal card inside a caller's Column: the cropped logo, the title, a
 * tagline, a description, a note on the access model, a tappable privacy-policy link and a version
 * pill. The class is a composable lambda taking ColumnScope, so it can be passed straight into a
 * slot that expects column content. The only state it holds is the UriHandler that the link uses.
 */
package pl.evtavio.nativeapp

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

internal class PortalCardContent(
    private val uriHandler: UriHandler,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(scope: ColumnScope) = with(scope) {
        // Size comes before clip, so the 34 dp rounding cuts the 154 dp square, and Crop fills
        // that square without letterboxing.
        Image(
            painter = painterResource(R.drawable.logo_evtavio),
            contentDescription = "Evtavio logo",
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .size(154.dp)
                .clip(RoundedCornerShape(34.dp)),
            contentScale = ContentScale.Crop,
        )
        Text(
            "Evtavio",
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = MaterialTheme.typography.headlineMedium,
            fontWeight = FontWeight.Black,
        )
        // fillMaxWidth gives TextAlign.Center the full card width, so each of the two
        // newline-split lines is centered on its own.
        Text(
            "Bo pamięć rodzica\nma prawo być zmęczona 😄",
            modifier = Modifier.fillMaxWidth(),
            style = MaterialTheme.typography.headlineSmall,
            fontWeight = FontWeight.Black,
            textAlign = TextAlign.Center,
        )
        Text(
            "Evtavio to prosty, ciepły i bardzo ludzki dzienniczek: karmienie, siku, kupa, waga, szczepienia i wizyty. Jedno konto – jedna rodzina.",
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyLarge,
            textAlign = TextAlign.Center,
        )
        Text(
            "Model dostępu: 30 dni gratis, potem subskrypcja. Jeśli aktywujesz plan na stronie www, aplikacja Android odblokuje konto bez ponownej płatności.",
            modifier = Modifier.fillMaxWidth(),
            color = Color(0xFF4F596D),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
        )
        // The clickable sits on the full-width row, so a tap anywhere across it, not only on the
        // words, hands the policy address to the UriHandler.
        Text(
            "Polityka prywatności",
            modifier = Modifier.fillMaxWidth().clickable {
                uriHandler.openUri("https://parenting-diary.example/polityka-prywatnosci/")
            },
            color = Color(0xFF0F6B9E),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.Center,
        )
        // The version text is a literal here and is not read from the build at runtime.
        VersionPill("Wersja 1.0.15")
    }
}
