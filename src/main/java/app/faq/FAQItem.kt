/*
 * Holds one help entry: a question and its answer text.
 */
package app.faq

data class FAQItem(val question: String, val answer: String)
