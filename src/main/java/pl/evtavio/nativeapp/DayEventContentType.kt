package pl.evtavio.nativeapp

// Maps a list index to the content type of the event at that index.
class DayEventContentType(
    private val contentType: (EventItem) -> Any?,
    private val items: List<EventItem>
) : Function1<Int, Any?> {
    /**
     * Index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
