package pl.evtavio.nativeapp

// Default content type of the entry list: every row has none.
object DayEntryDefaultContentType : Function1<EntryItem, Nothing?> {
    /**
     * Null for every row puts all rows in one shared reuse pool.
     */
    override fun invoke(item: EntryItem): Nothing? = null
}
