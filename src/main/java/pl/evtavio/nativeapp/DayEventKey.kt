package pl.evtavio.nativeapp

// Maps a list index to the key of the event at that index.
class DayEventKey(
    private val key: (EventItem) -> Any,
    private val items: List<EventItem>
) : Function1<Int, Any> {
    /**
     * Index must lie within items; keys must stay unique across them.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
