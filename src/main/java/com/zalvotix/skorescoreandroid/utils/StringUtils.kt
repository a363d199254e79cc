package com.zalvotix.skorescoreandroid.utils

/**
 * Text helpers for the notices that the racing API writes in BBCode.
 */
object StringUtils {

    private val BBCODE_TO_HTML = listOf(
        Regex("\\[b](.*?)\\[/b]", RegexOption.DOT_MATCHES_ALL) to "<b>$1</b>",
        Regex("\\[i](.*?)\\[/i]", RegexOption.DOT_MATCHES_ALL) to "<i>$1</i>",
        Regex("\\[u](.*?)\\[/u]", RegexOption.DOT_MATCHES_ALL) to "<u>$1</u>",
        Regex("\\[color=([^]]+)](.*?)\\[/color]", RegexOption.DOT_MATCHES_ALL) to "<font color=\"$1\">$2</font>",
        Regex("\\[url=([^]]+)](.*?)\\[/url]", RegexOption.DOT_MATCHES_ALL) to "<a href=\"$1\">$2</a>",
        Regex("\\[url](.*?)\\[/url]", RegexOption.DOT_MATCHES_ALL) to "<a href=\"$1\">$1</a>",
        Regex("\r?\n") to "<br/>"
    )

    /**
     * Turns the BBCode tags [b], [i], [u], [color=..] and [url] and the line breaks of the text into
     * their HTML equivalent, for Html.fromHtml.
     */
    fun bbcodeToHTML(text: String): String {
        var html = text
        for ((pattern, replacement) in BBCODE_TO_HTML) {
            html = pattern.replace(html, replacement)
        }
        return html
    }
}
