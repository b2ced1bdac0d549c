package app.ads3

import androidx.compose.runtime.Composable
import com.nbtechnology.screenmirroring.garlaro.R
import app.font.i_2
import app.font.m_2
import app.font.s_2
import i2.c_2
import k0.w4_2
import s1.d_2
import sl.k_2
import theme.AppColors
import x0.g_2

// Built once at load time; none of the text helpers below read it.
private val MediumFontFamily: i_2 = m_2(k_2.E(s1.s_2.b(R.font.inter_medium, s_2.h, 0, 0, 12)))

/**
 * Declared var, and default arguments are evaluated on each call, so reassigning it changes the
 * font of every later helper call that omits fontFamily.
 */
var RegularFontFamily: i_2 = m_2(k_2.E(s1.s_2.b(R.font.inter_regular, s_2.h, 0, 0, 12)))


/**
 * This is the one place the Int textAlign is wrapped by c_2. The size helpers below pass it
 * through unchanged, so a new helper should call this rather than w4_2.b.
 */
@Composable
fun DrawText(
    text: String,
    color: Long,
    fontFamily: i_2,
    fontSize: Long,
    modifier: g_2,
    textAlign: Int,
    fontWeight: s_2 = s_2.h,
) {
    w4_2.b(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = fontSize,
        fontFamily = fontFamily,
        textAlign = c_2(textAlign),
        fontWeight = fontWeight
    )
}

/**
 * The helpers differ only in the fixed value passed to d_2.r: Label 42, Overline 36, Button 24,
 * Title 20, Body 16, Headline 14, Caption 10. The names do not follow that order, so Headline
 * comes out smaller than Body and Title.
 */
@Composable
fun DrawHeadlineText(
    text: String,
    color: Long = AppColors.defaultText,
    fontFamily: i_2 = RegularFontFamily,
    modifier: g_2 = g_2.a_2.a,
    textAlign: Int = 3,
    fontWeight: s_2 = s_2.h,
) {
    // The size has no parameter, so callers can change every setting but this one.
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = d_2.r(14),
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

@Composable
fun DrawTitleText(
    text: String,
    color: Long = AppColors.defaultText,
    fontFamily: i_2 = RegularFontFamily,
    modifier: g_2 = g_2.a_2.a,
    textAlign: Int = 3,
    fontWeight: s_2 = s_2.h,
) {
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = d_2.r(20),
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

@Composable
fun DrawLabelText(
    text: String,
    color: Long = AppColors.defaultText,
    fontFamily: i_2 = RegularFontFamily,
    modifier: g_2 = g_2.a_2.a,
    textAlign: Int = 3,
    fontWeight: s_2 = s_2.h,
) {
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = d_2.r(42),
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

@Composable
fun DrawCaptionText(
    text: String,
    color: Long = AppColors.defaultText,
    fontFamily: i_2 = RegularFontFamily,
    modifier: g_2 = g_2.a_2.a,
    textAlign: Int = 3,
    fontWeight: s_2 = s_2.h,
) {
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = d_2.r(10),
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

@Composable
fun DrawBodyText(
    text: String,
    color: Long = AppColors.defaultText,
    fontFamily: i_2 = RegularFontFamily,
    modifier: g_2 = g_2.a_2.a,
    textAlign: Int = 3,
    fontWeight: s_2 = s_2.h,
) {
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = d_2.r(16),
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

@Composable
fun DrawOverlineText(
    text: String,
    color: Long = AppColors.defaultText,
    fontFamily: i_2 = RegularFontFamily,
    modifier: g_2 = g_2.a_2.a,
    textAlign: Int = 3,
    fontWeight: s_2 = s_2.h,
) {
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = d_2.r(36),
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}

@Composable
fun DrawButtonText(
    text: String,
    color: Long = AppColors.defaultText,
    fontFamily: i_2 = RegularFontFamily,
    modifier: g_2 = g_2.a_2.a,
    textAlign: Int = 3,
    fontWeight: s_2 = s_2.h,
) {
    DrawText(
        text = text,
        color = color,
        fontFamily = fontFamily,
        fontSize = d_2.r(24),
        modifier = modifier,
        textAlign = textAlign,
        fontWeight = fontWeight
    )
}
