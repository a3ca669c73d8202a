package pl.evtavio.nativeapp

// Maps a list index to the content type of the entry at that index.
class DayEntryContentType(
    private val contentType: (EntryItem) -> Any?,
    private val items: List<EntryItem>
) : Function1<Int, Any?> {
    /**
     * Index must lie within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
