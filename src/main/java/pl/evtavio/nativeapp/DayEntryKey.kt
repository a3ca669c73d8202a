package pl.evtavio.nativeapp

// Maps a list index to the key of the entry at that index.
class DayEntryKey(
    private val key: (EntryItem) -> Any,
    private val items: List<EntryItem>
) : Function1<Int, Any> {
    /**
     * Index must lie within items; keys must stay unique across them.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
