/*
 * Maps a list index to that faqItems entry's question text, used as its lazy-list key.
 */
package app.faq

object FaqQuestionKey : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return faqItems[index].question
    }
}
