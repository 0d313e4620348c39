/*
 * Builds a VisualTransformation that displays the text followed by a styled suffix computed from
 * that text, while the stored text stays unchanged.
 */
package compose.widgets

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.withStyle

fun AppendSuffixTransformation(
    suffix: (AnnotatedString) -> String,
    style: SpanStyle = SpanStyle()
): VisualTransformation {
    return VisualTransformation { text ->
        TransformedText(buildAnnotatedString {
            append(text)
            withStyle(style) {
                // The suffix is recomputed from the current text every time the transformation
                // runs.
                append(suffix(text))
            }
        }, object : OffsetMapping {
            // Original offsets are unchanged because the suffix only follows the text; for
            // example, with "12" plus " kg", transformed offset 4 maps back to 2.
            override fun originalToTransformed(offset: Int): Int = offset

            // Offsets inside the appended suffix map back to the end of the original text
            override fun transformedToOriginal(offset: Int): Int = offset.coerceAtMost(text.length)
        })
    }
}
