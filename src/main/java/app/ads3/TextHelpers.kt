/*
 * Compose text helpers that fix the font size and default everything else. Each DrawXText passes
 * its arguments, plus its own sp size, to DrawText, which alone calls material Text. Color
 * defaults to TextColor, family to RegularFontFamily (read at each call), alignment to centre and
 * weight to Normal. Only the size tells the helpers apart, so choosing one picks a size rather
 * than a text role.
 */
package app.ads3

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.nbtechnology.screenmirroring.garlaro.R
import theme.TextColor

// Built once at load time; none of the text helpers below read it.
private val MediumFontFamily: FontFamily = FontFamily(listOf(Font(R.font.inter_medium, FontWeight.Normal)))

/**
 * Declared var, and default arguments are evaluated on each call, so reassigning it changes the
 * font of every later helper call that omits fontFamily.
 */
var RegularFontFamily: FontFamily = FontFamily(listOf(Font(R.font.inter_regular, FontWeight.Normal)))


/**
 * This is the one place Text is called. The size helpers below pass textAlign through unchanged,
 * so a new helper should call this rather than Text.
 */
@Composable
fun DrawText(
    text: String,
    color: Color,
    fontFamily: FontFamily,
    fontSize: TextUnit,
    modifier: Modifier,
    textAlign: TextAlign,
    fontWeight: FontWeight = FontWeight.Normal,
) {
    // Apart from fontWeight every parameter is required, so a direct caller must also choose the
    // modifier and alignment that the helpers default. TextAlign.Center aligns lines within the
    // text's own width, so a one-line text looks centred only when the modifier widens it or the
    // parent centres it.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontFamily = fontFamily,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

/**
 * The helpers differ only in their fixed size in sp: Label 42, Overline 36, Button 24,
 * Title 20, Body 16, Headline 14, Caption 10. The names do not follow that order, so Headline
 * comes out smaller than Body and Title.
 */
@Composable
fun DrawHeadlineText(
    text: String,
    color: Color = TextColor,
    fontFamily: FontFamily = RegularFontFamily,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Center,
    fontWeight: FontWeight = FontWeight.Normal,
) {
    // The size has no parameter, so callers can change every setting but this one.
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = 14.sp,
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

/**
 * 20 sp; SelectDeviceScreen's screen title uses it with every default.
 */
@Composable
fun DrawTitleText(
    text: String,
    color: Color = TextColor,
    fontFamily: FontFamily = RegularFontFamily,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Center,
    fontWeight: FontWeight = FontWeight.Normal,
) {
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = 20.sp,
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

/**
 * 42 sp, the largest helper; long strings wrap sooner at this size, and the default centre
 * alignment then centres each wrapped line.
 */
@Composable
fun DrawLabelText(
    text: String,
    color: Color = TextColor,
    fontFamily: FontFamily = RegularFontFamily,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Center,
    fontWeight: FontWeight = FontWeight.Normal,
) {
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = 42.sp,
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

/**
 * 10 sp, the smallest; like the others it fixes nothing but fontSize, so any emphasis must come
 * from color or fontWeight.
 */
@Composable
fun DrawCaptionText(
    text: String,
    color: Color = TextColor,
    fontFamily: FontFamily = RegularFontFamily,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Center,
    fontWeight: FontWeight = FontWeight.Normal,
) {
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = 10.sp,
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

/**
 * 16 sp; SelectDeviceScreen uses it for the mirroring guide, with the default centre alignment.
 */
@Composable
fun DrawBodyText(
    text: String,
    color: Color = TextColor,
    fontFamily: FontFamily = RegularFontFamily,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Center,
    fontWeight: FontWeight = FontWeight.Normal,
) {
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = 16.sp,
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

/**
 * 36 sp, second only to Label; changing it affects no other helper, because each hard-codes its
 * own size.
 */
@Composable
fun DrawOverlineText(
    text: String,
    color: Color = TextColor,
    fontFamily: FontFamily = RegularFontFamily,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Center,
    fontWeight: FontWeight = FontWeight.Normal,
) {
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = 36.sp,
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

/**
 * 24 sp; it draws only the label, so the click target and background come from the caller's
 * wrapper, as in SelectDeviceScreen's Box.
 */
@Composable
fun DrawButtonText(
    text: String,
    color: Color = TextColor,
    fontFamily: FontFamily = RegularFontFamily,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Center,
    fontWeight: FontWeight = FontWeight.Normal,
) {
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = 24.sp,
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}
