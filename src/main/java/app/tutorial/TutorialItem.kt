package app.tutorial

data class TutorialItem(
    val image: Int,
    val video: String, // Nên là URL hoặc URI video
    val desc: Int
)
